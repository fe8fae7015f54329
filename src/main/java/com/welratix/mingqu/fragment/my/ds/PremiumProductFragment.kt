/*
 * Hosts a Flutter page inside a tab. It builds a fresh Flutter engine that starts at the
 * /live_quality_center route, caches the engine under a package-specific id and shows it through a
 * child NavigationFlutterFragment in flutter_container. Embedding is tried after the view is laid
 * out and again on each tab selection, retrying on a timer until the App's engineGroup exists.
 * Dart calls arrive on the com.mq_module/native method channel and become activity launches, a
 * chat open or a login whose Result stays pending until onResume sees a new token. onResume and
 * onPause drive the engine lifecycle, and onDestroyView unwinds channel, child fragment, cache
 * entry and engine in that order.
 */
package com.welratix.mingqu.fragment.my.ds

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.live.LiveDeliveryOverlayActivity
import com.welratix.mingqu.activity.live.LiveDeliveryPageActivity
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.activity.shop.MallSecondaryPageActivity
import com.welratix.mingqu.activity.shop.ProductDetailActivity
import com.welratix.mingqu.base.App
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.FragmentPremiumProductBinding
import com.welratix.mingqu.flutter.FlutterEngineFactory
import com.welratix.mingqu.flutter.FlutterEventChannelManager
import com.welratix.mingqu.flutter.FlutterHostLoginInfo
import com.welratix.mingqu.flutter.FlutterJniDetachCompat
import com.welratix.mingqu.flutter.LiveDeliveryNativeRouter
import com.welratix.mingqu.flutter.LiveQualityCartHostSync
import com.welratix.mingqu.flutter.LiveQualityCenterHostSync
import com.welratix.mingqu.flutter.MqModuleExternalUrlHelper
import com.welratix.mingqu.flutter.MqModuleLocalVideoDurationHelper
import com.welratix.mingqu.flutter.MqModuleMallShareHelper
import com.welratix.mingqu.flutter.MqModulePrivateChatHelper
import com.welratix.mingqu.flutter.MqModuleWeChatShareHelper
import com.welratix.mingqu.flutter.NavigationFlutterFragment
import com.welratix.mingqu.tool.log.LogTools
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

/**
 * Premium Product fragment for the "优品" tab.
 *
 * Embeds Flutter 优品中心，集成登录处理和数据同步。
 */
class PremiumProductFragment : BaseFragment<FragmentPremiumProductBinding>() {


    /**
     * Created in initFlutterView and nulled in onDestroyView just before being destroyed;
     * ensureFlutterEmbedded treats a non-null engine plus a cache hit as a live embed.
     */
    private var flutterEngine: FlutterEngine? = null
    /**
     * Held only so onDestroyView can clear its handler; overwritten each time initFlutterView
     * registers a new engine.
     */
    private var nativeMethodChannel: MethodChannel? = null
    /**
     * Result of the latest openLogin call. It is answered once: by checkLoginResult, by a newer
     * openLogin (false) or by onDestroyView (CANCELLED).
     */
    private var pendingLoginResult: MethodChannel.Result? = null
    /**
     * Set only after the child fragment transaction runs; ensureFlutterEmbedded re-checks it
     * against the cache and engine because the flag alone can outlive them.
     */
    private var flutterEmbedded = false
    // 打开登录时的 token 快照，以及等待 userId 就绪的轮询次数
    private var loginReadyPollCount = 0
    private var loginTokenBefore = ""
    // engineGroup 尚未就绪时 ensureFlutterEmbedded 的重试次数，有上限
    private var ensureFlutterRetryCount = 0

    companion object {
        /**
         * The application package name is part of the key, e.g. package a.b gives
         * premium_product_tab_engine_a.b. The cache put, the lookups and the
         * NavigationFlutterFragment all take the id from this function.
         */
        fun premiumProductEngineCacheId(context: Context): String {
            val pkg = context.applicationContext.packageName
            return "premium_product_tab_engine_$pkg"
        }

        /** 清掉同一缓存 id 下的旧 Engine */
        private fun releaseStaleCachedEngine(context: Context) {
            // Returns at once when nothing is cached under the id. Otherwise the entry is removed
            // from the cache first, then the engine is unbound and its event channel unregistered,
            // and destroy is still attempted when the unregister step throws.
            val id = premiumProductEngineCacheId(context)
            val cache = FlutterEngineCache.getInstance()
            val stale = cache.get(id) ?: return
            cache.remove(id)
            LiveQualityCenterHostSync.unbindQualityCenterEngine(stale)
            try {
                FlutterEventChannelManager.unregisterEventChannel(stale)
            } catch (_: Exception) {}
            try {
                stale.destroy()
            } catch (e: Exception) {
                LogTools.getInstance()
                    .debug("PremiumProductFragment: 清理陈旧缓存 Engine: ${e.message}")
            }
        }

        /**
         * With the 120 ms delay the retries span about 42 × 120 = 5040 ms, roughly five seconds,
         * before ensureFlutterEmbedded gives up.
         */
        private const val MAX_ENSURE_FLUTTER_RETRIES = 42
        private const val ENSURE_FLUTTER_RETRY_DELAY_MS = 120L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Incoming child state is stripped first, and super.onCreate then receives null, so the
        // base classes see no saved state even after a configuration change or process restart.
        clearIncomingChildFragmentRestoreState(savedInstanceState)
        super.onCreate(null)
        // 清理残留的 Flutter 子片段
        removeEmbeddedFlutterFragmentSafely()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stripping runs after super so that the entries super has just written are there to
        // remove.
        super.onSaveInstanceState(outState)
        stripSavedChildFragmentState(outState)
    }

    // 丢弃传入的子 fragment 状态，避免系统按保存的状态恢复旧的 FlutterFragment
    private fun clearIncomingChildFragmentRestoreState(savedInstanceState: Bundle?) {
        // A null bundle makes both removals no-ops. If the reflective read of Fragment's private
        // mWho field fails, only the "android:fragments" removal takes effect.
        savedInstanceState?.remove("android:fragments")
        try {
            val mWhoField = Fragment::class.java.getDeclaredField("mWho")
            mWhoField.isAccessible = true
            (mWhoField.get(this) as? String)?.let { key -> savedInstanceState?.remove(key) }
        } catch (_: Exception) {}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 延后到视图就绪后再嵌入 Flutter
        view.post {
            ensureFlutterEmbedded()
        }
    }

    /**
     * 切到优品 tab：补齐内嵌页，并通知购物车静默刷新。
     */
    fun onPremiumTabSelected() {
        // Returns early when the embed is already live, so selecting the tab again does not
        // rebuild the engine.
        ensureFlutterEmbedded()
        notifyQualityCartSilentRefreshIfPresent("premiumTabSelected")
    }

    /**
     * 若优品购物车存在，通知其静默刷新。
     */
    fun notifyQualityCartSilentRefreshIfPresent(reason: String = "premiumTabSelected") {
        LiveQualityCartHostSync.notifySilentRefreshIfPresent(reason)
    }

    fun ensureFlutterEmbedded() {
        // A stale flag (cache entry gone or engine null) removes the child fragment and falls
        // through to a full rebuild. A live embed returns immediately.
        if (flutterEmbedded) {
            val id = premiumProductEngineCacheId(requireContext())
            val cachePresent = FlutterEngineCache.getInstance().get(id) != null
            if (cachePresent && flutterEngine != null) return
            LogTools.getInstance().debug(
                "PremiumProductFragment: flutterEmbedded 标记失效（cacheHit=$cachePresent, engine=${flutterEngine != null}），重建"
            )
            removeEmbeddedFlutterFragmentSafely()
            flutterEmbedded = false
        }
        // engineGroup 尚未创建时延迟重试
        if ((requireContext().applicationContext as? App)?.engineGroup != null) {
            // A successful check resets the counter so that a later rebuild gets the full retry
            // budget.
            ensureFlutterRetryCount = 0
            initFlutterView()
            return
        }
        // The post-increment compares the old count: calls seeing 0 to 41 schedule a retry, and
        // the call seeing 42 gives up. That makes 43 attempts in all, including the first.
        if (ensureFlutterRetryCount++ >= MAX_ENSURE_FLUTTER_RETRIES) {
            LogTools.getInstance().debug("PremiumProductFragment: engineGroup 仍为 null，已放弃 Engine 初始化")
            return
        }
        // view is null once the view is destroyed, and then no retry is posted; isAdded guards a
        // retry that fires after the fragment is detached.
        view?.postDelayed({
            if (isAdded) ensureFlutterEmbedded()
        }, ENSURE_FLUTTER_RETRY_DELAY_MS)
    }

    private fun initFlutterView() {
        // Guards against a second embed before onDestroyView or ensureFlutterEmbedded clears the
        // flag.
        if (flutterEmbedded) return
        // Returns before any engine work when the binding or container is missing.
        val container = viewBind?.root?.findViewById<FrameLayout>(R.id.flutter_container) ?: return

        val engineCacheId = premiumProductEngineCacheId(requireContext())
        // An engine left under this id by an earlier embed is destroyed before the new one is
        // made, so the id maps to the engine created below.
        releaseStaleCachedEngine(requireContext())

        val engine: FlutterEngine
        try {
            // A null return or an exception leaves flutterEmbedded false, so the next
            // ensureFlutterEmbedded call tries again.
            val created = FlutterEngineFactory.create(
                requireContext(), "/live_quality_center",
            )
            if (created == null) {
                return
            }
            flutterEngine = created
            engine = created
        } catch (e: Exception) {
            LogTools.getInstance().debug("PremiumProductFragment: 创建 Flutter Engine 失败: ${e.message ?: e.toString()}")
            return
        }
        // Plugins, the method channel and the event channel are all registered before the engine
        // is cached and handed to the fragment. Failures in plugin or event-channel registration
        // are logged and the embed continues.
        try {
            GeneratedPluginRegistrant.registerWith(engine)
        } catch (e: Exception) {
            LogTools.getInstance().debug("PremiumProductFragment: registerWith: ${e.message}")
        }
        registerNativeChannel(engine)
        try {
            FlutterEventChannelManager.registerEventChannel(engine)
        } catch (e: Exception) {
            LogTools.getInstance().debug("PremiumProductFragment: EventChannel 注册失败: ${e.message}")
        }
        // The fragment built below finds its engine by this cache id, so the put has to come
        // before build and commit.
        FlutterEngineCache.getInstance().put(engineCacheId, engine)
        LiveQualityCenterHostSync.bindQualityCenterEngine(engine)
        // Texture render mode draws Flutter into a TextureView, and
        // shouldAttachEngineToActivity(true) gives the engine's plugins access to the host
        // Activity.
        @Suppress("DEPRECATION")
        val flutterFragment: NavigationFlutterFragment = NavigationFlutterFragment.withHostNavigation(engineCacheId)
            .renderMode(RenderMode.texture)
            .shouldAttachEngineToActivity(true)
            .build()

        try {
            // commitNowAllowingStateLoss applies the replace synchronously even after state is
            // saved. If it throws, a plain commit followed by executePendingTransactions applies
            // the same replace, and an exception there propagates.
            childFragmentManager.beginTransaction()
                .replace(R.id.flutter_container, flutterFragment)
                .commitNowAllowingStateLoss()
        } catch (e: Exception) {
            LogTools.getInstance().debug("PremiumProductFragment: commitNow 失败，回退 commit: ${e.message}")
            childFragmentManager.beginTransaction()
                .replace(R.id.flutter_container, flutterFragment)
                .commit()
            childFragmentManager.executePendingTransactions()
        }
        flutterEmbedded = true
        LogTools.getInstance().debug("PremiumProductFragment: Flutter 优品中心已加载")
        // 宿主尚未 RESUMED 时把 Engine 置为 paused
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            // Covers an embed made before the host is resumed, e.g. from the onViewCreated post;
            // onResume later sends appIsResumed.
            FlutterJniDetachCompat.safeLifecycle("PremiumProductFragment.initPaused", engine) {
                it.lifecycleChannel.appIsPaused()
            }
        }
        // 已有 token 时延迟通知 Flutter 登录已同步
        val t = AppData.getToken()
        // A login that existed before the page loaded is pushed to Flutter 1200 ms after
        // embedding, tagged initFlutterView. With no token, nothing is sent here.
        if (t.isNotEmpty()) {
            container.postDelayed({
                notifyFlutterLoginSyncedFromHost("initFlutterView")
            }, 1200L)
        }
    }

    private fun registerNativeChannel(engine: FlutterEngine) {
        val channel = MethodChannel(
            engine.dartExecutor.binaryMessenger,
            "com.mq_module/native"
        )
        nativeMethodChannel = channel

        // Every call goes first to FlutterHostLoginInfo.handleSharedMethod; the cases below are
        // consulted only when it returns false.
        channel.setMethodCallHandler { call, result ->
            if (FlutterHostLoginInfo.handleSharedMethod(call, result)) {
                return@setMethodCallHandler
            }
            when (call.method) {
                "closeFlutterPage" -> {
                    // closeFlutterPage and closePage behave the same. They pop the activity's back
                    // stack only when it is non-empty, and Dart gets success(null) whether or not
                    // anything was popped.
                    requireActivity().runOnUiThread {
                        if (requireActivity().supportFragmentManager.backStackEntryCount > 0) {
                            requireActivity().supportFragmentManager.popBackStack()
                        }
                    }
                    result.success(null)
                }
                "closePage" -> {
                    requireActivity().runOnUiThread {
                        if (requireActivity().supportFragmentManager.backStackEntryCount > 0) {
                            requireActivity().supportFragmentManager.popBackStack()
                        }
                    }
                    result.success(null)
                }
                "openLiveDeliveryPage" -> {
                    // A String argument is the route, null falls back to /live_quality_center, and
                    // any other type uses its toString().
                    val route = when (val arg = call.arguments) {
                        is String -> arg
                        null -> "/live_quality_center"
                        else -> arg.toString()
                    }
                    LogTools.getInstance().debug(
                        "PremiumProductFragment openLiveDeliveryPage: route=$route"
                    )
                    // Dispatch order: a quality-cart route opens LiveDeliveryPageActivity; a route
                    // the parser reads as a product detail opens ProductDetailActivity, with the
                    // extra true argument when isQualityDetail is set; anything else opens
                    // MallSecondaryPageActivity.
                    requireActivity().runOnUiThread {
                        val activity = requireActivity()
                        val hostReq = LiveQualityCartHostSync.isQualityCartRoute(route)
                        if (hostReq) {
                            LiveDeliveryPageActivity.start(activity, route)
                            return@runOnUiThread
                        }
                        val parsed = LiveDeliveryNativeRouter.parseNativeProductDetailRoute(route)
                        if (parsed == null) {
                            MallSecondaryPageActivity.start(requireContext(), route)
                            return@runOnUiThread
                        }
                        if (parsed.isQualityDetail) {
                            ProductDetailActivity.onNewIntent(activity, parsed.productId, true)
                            return@runOnUiThread
                        }
                        ProductDetailActivity.onNewIntent(activity, parsed.productId)
                    }
                    // Answered immediately; the outcome of the navigation is not reported back to
                    // Dart.
                    result.success(null)
                }
                "openMallSecondPage" -> {
                    val route = when (val arg = call.arguments) {
                        is String -> arg
                        null -> "/live_quality_center"
                        else -> arg.toString()
                    }
                    LogTools.getInstance().debug(
                        "PremiumProductFragment openLiveDeliveryPage: route=$route"
                    )
                    requireActivity().runOnUiThread {
                        val activity = requireActivity()
                        // Same routing as openLiveDeliveryPage but without the quality-cart check,
                        // so a cart route here goes through the product-detail parser and then the
                        // mall page.
                        val parsed = LiveDeliveryNativeRouter.parseNativeProductDetailRoute(route)
                        if (parsed == null) {
                            MallSecondaryPageActivity.start(requireContext(), route)
                            return@runOnUiThread
                        }
                        if (parsed.isQualityDetail) {
                            ProductDetailActivity.onNewIntent(activity, parsed.productId, true)
                            return@runOnUiThread
                        }
                        ProductDetailActivity.onNewIntent(activity, parsed.productId)
                    }
                    result.success(null)
                }
                "openPrivateChat" -> {
                    try {
                        val arg = call.arguments
                        // A non-map argument gives a null map and therefore an empty userId,
                        // answered with INVALID_ARGUMENT. A whitespace-only id trims to empty and
                        // is rejected the same way. Missing optional fields become empty strings.
                        val map = arg as? Map<*, *>
                        val userId = map?.get("userId")?.toString()?.trim().orEmpty()
                        if (userId.isEmpty()) {
                            result.error("INVALID_ARGUMENT", "userId is required", null)
                        } else {
                            val nickName = map?.get("nickName")?.toString().orEmpty()
                            val avatarUrl = map?.get("avatarUrl")?.toString().orEmpty()
                            val source = map?.get("source")?.toString().orEmpty()
                            requireActivity().runOnUiThread {
                                MqModulePrivateChatHelper.openC2cChat(
                                    userId, nickName, avatarUrl, source,
                                )
                            }
                            result.success(null)
                        }
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("PremiumProductFragment openPrivateChat: ${e.message}")
                        // Any exception raised in this block reaches Dart as
                        // OPEN_PRIVATE_CHAT_FAILED, carrying the exception message.
                        result.error("OPEN_PRIVATE_CHAT_FAILED", e.message, null)
                    }
                }
                "openLogin" -> {
                    // The Result is not answered here: handleOpenLogin stores it, and
                    // checkLoginResult answers it after the user returns.
                    handleOpenLogin(result, call.arguments)
                }
                "openLiveDeliveryOverlay" -> {
                    val route = when (val arg = call.arguments) {
                        is String -> arg
                        // Unlike the two page routes, a null argument here defaults to
                        // /live_delivery_product_sheet.
                        null -> "/live_delivery_product_sheet"
                        else -> arg.toString()
                    }
                    LogTools.getInstance().debug(
                        "PremiumProductFragment openLiveDeliveryOverlay: route=$route"
                    )
                    requireActivity().runOnUiThread {
                        LiveDeliveryOverlayActivity.start(requireContext(), route)
                    }
                    result.success(null)
                }
                else -> {
                    // 其余方法依次交给各辅助类处理
                    if (LiveQualityCenterHostSync.tryHandle(call, result)) return@setMethodCallHandler
                    if (MqModuleLocalVideoDurationHelper.tryHandle(requireActivity(), call, result)) {
                        return@setMethodCallHandler
                    }
                    if (MqModuleExternalUrlHelper.tryHandle(requireActivity(), call, result)) {
                        return@setMethodCallHandler
                    }
                    if (MqModuleMallShareHelper.tryHandle(requireActivity(), call, result)) {
                        return@setMethodCallHandler
                    }
                    if (MqModuleWeChatShareHelper.tryHandle(requireActivity(), call, result)) {
                        return@setMethodCallHandler
                    }
                    // Reached only when none of the helpers above claimed the method.
                    result.notImplemented()
                }
            }
        }
    }

    // ==================== 登录处理 ====================

    private fun handleOpenLogin(result: MethodChannel.Result, args: Any?) {
        // 记录打开登录前的 token，便于从 LoginActivity 返回后判断登录是否成功
        loginTokenBefore = AppData.getToken()
        // Each login attempt starts with the full userId poll budget.
        loginReadyPollCount = 0
        // An earlier openLogin that is still waiting is answered false before being replaced, so
        // its Dart caller is not left hanging.
        pendingLoginResult?.success(false)
        pendingLoginResult = result

        // The answer comes later, from onResume calling checkLoginResult once this fragment
        // resumes.
        LoginActivity.openFromFlutter(requireActivity(), args)
    }

    private fun checkLoginResult() {
        // Does nothing unless a login is pending. An empty or unchanged token gets one recheck
        // after 800 ms. A changed token with a userId succeeds at once. A changed token without
        // one is polled every 120 ms, and success is reported after 35 polls.
        val cb = pendingLoginResult ?: return
        val token = AppData.getToken()!!
        // Example: token A before opening login and A now counts as no login yet, so the delayed
        // recheck decides the outcome.
        if (token.isEmpty() || token == loginTokenBefore) {
            loginReadyPollCount = 0
            view?.postDelayed({
                // If openLogin replaced the pending Result, or another path answered it during the
                // delay, this delayed run does nothing.
                if (pendingLoginResult !== cb) return@postDelayed
                val latestToken = AppData.getToken()!!
                // A token that arrived during the 800 ms wait re-enters checkLoginResult from the
                // top with the poll count reset.
                if (latestToken.isNotEmpty() && latestToken != loginTokenBefore) {
                    loginReadyPollCount = 0
                    checkLoginResult()
                    return@postDelayed
                }
                if (pendingLoginResult != null) {
                    // cb is the result captured before the delay, and the identity check above guards
                    // against it having been answered or replaced already.
                    cb.success(false)
                    pendingLoginResult = null
                    loginTokenBefore = ""
                }
            }, 800L)
            return
        }
        // A non-empty userId completes the login right away.
        if (UserInfo.getUserId().isNotEmpty()) {
            finishPendingLoginSuccess(cb)
            return
        }
        // token 已变但 userId 尚未就绪：轮询等待，最多 35 次
        if (loginReadyPollCount >= 35) {
            finishPendingLoginSuccess(cb)
            return
        }
        // Each poll re-enters checkLoginResult; a null view stops the polling, and the pending
        // Result is then left for onDestroyView to cancel.
        loginReadyPollCount++
        view?.postDelayed({ checkLoginResult() }, 120L)
    }

    private fun finishPendingLoginSuccess(cb: MethodChannel.Result) {
        // Answers true, clears all pending-login state, then tells Flutter through the event
        // channel with tag openLoginComplete.
        cb.success(true)
        pendingLoginResult = null
        loginTokenBefore = ""
        loginReadyPollCount = 0
        notifyFlutterLoginSyncedFromHost("openLoginComplete")
    }

    /**
     * 通过 EventChannel 通知 Flutter 宿主登录状态已同步。
     */
    private fun notifyFlutterLoginSyncedFromHost(debugTag: String) {
        // Failures are logged and not rethrown to callers such as the delayed post in
        // initFlutterView or finishPendingLoginSuccess.
        try {
            FlutterEventChannelManager.notifyFlutterLoginSynced()
            LogTools.getInstance().debug(
                "PremiumProductFragment: notifyFlutterLoginSynced ($debugTag)"
            )
        } catch (e: Exception) {
            LogTools.getInstance().debug(
                "PremiumProductFragment: notifyFlutterLoginSynced 失败 ($debugTag): ${e.message}"
            )
        }
    }

    // ==================== 生命周期 ====================

    override fun onResume() {
        super.onResume()
        // Runs first so that a pending openLogin is answered on return from LoginActivity; the
        // engine is resumed afterwards. flutterEngine may be null here and is passed to
        // safeLifecycle as is.
        checkLoginResult()
        FlutterJniDetachCompat.safeLifecycle("PremiumProductFragment.onResume", flutterEngine) {
            it.lifecycleChannel.appIsResumed()
        }
        LiveQualityCenterHostSync.notifySyncOnResume("premiumFragmentResume")
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume; before any embed, flutterEngine is null and is passed through
        // unchanged.
        FlutterJniDetachCompat.safeLifecycle("PremiumProductFragment.onPause", flutterEngine) {
            it.lifecycleChannel.appIsPaused()
        }
    }

    override fun onDestroyView() {
        // Teardown order: answer a pending login with CANCELLED, detach the method handler, remove
        // the child FlutterFragment, drop the engine's bindings and cache entry, run super, and
        // only then destroy the engine.
        try {
            pendingLoginResult?.error("CANCELLED", "Fragment destroyed", null)
        } catch (_: Exception) {}
        pendingLoginResult = null

        nativeMethodChannel?.setMethodCallHandler(null)
        nativeMethodChannel = null

        removeEmbeddedFlutterFragmentSafely()

        // Unlike releaseStaleCachedEngine, this block does not destroy the engine; destroyEngine
        // does that after super.onDestroyView returns.
        flutterEngine?.let { engine ->
            LiveQualityCenterHostSync.unbindQualityCenterEngine(engine)
            try {
                FlutterEventChannelManager.unregisterEventChannel(engine)
            } catch (_: Exception) {}
            try {
                FlutterEngineCache.getInstance().remove(premiumProductEngineCacheId(requireContext()))
            } catch (_: Exception) {}
        }

        // FlutterJNI 已 detach 时忽略 super.onDestroyView 抛出的异常
        try {
            super.onDestroyView()
        } catch (e: RuntimeException) {
            // Only the FlutterJNI not-attached error is swallowed; any other RuntimeException
            // propagates.
            if (FlutterJniDetachCompat.isNotAttachedError(e)) {
                LogTools.getInstance().debug(
                    "PremiumProductFragment.onDestroyView: 忽略已 detach 的 FlutterJNI: ${e.message}"
                )
            } else {
                throw e
            }
        }

        // The fields are cleared before destroyEngine is called, so flutterEmbedded is already
        // false whatever destroyEngine does, and the next view rebuilds from scratch.
        val caredEngine = flutterEngine
        flutterEngine = null
        flutterEmbedded = false

        FlutterJniDetachCompat.destroyEngine(
            "PremiumProductFragment",
            caredEngine
        )
    }

    /**
     * Looks up the child by container id, falling back to the first FlutterFragment among the
     * child fragments. Returns when none is found or it is not added. Removal commits
     * synchronously with state loss allowed, and errors are logged. Called from onCreate, from
     * ensureFlutterEmbedded on a stale flag and from onDestroyView.
     */
    private fun removeEmbeddedFlutterFragmentSafely() {
        // 移除子 FlutterFragment 前先屏蔽容器的触摸
        try {
            viewBind?.root?.findViewById<FrameLayout>(R.id.flutter_container)?.apply {
                isEnabled = false
                isClickable = false
                // Returning true consumes every touch event on the container.
                setOnTouchListener { _, _ -> true }
            }
        } catch (_: Exception) {
        }
        try {
            var ff = childFragmentManager.findFragmentById(R.id.flutter_container)
            if (ff == null) {
                ff = childFragmentManager.fragments.firstOrNull { it is FlutterFragment }
            }
            if (ff == null || !ff.isAdded) return
            childFragmentManager.beginTransaction()
                .remove(ff)
                .commitNowAllowingStateLoss()
        } catch (e: Exception) {
            LogTools.getInstance().debug("PremiumProductFragment: 移除 FlutterFragment 异常: ${e.message}")
        }
    }

    /**
     * Mirrors the reflective half of clearIncomingChildFragmentRestoreState by removing the entry
     * keyed by mWho from the outgoing bundle. "android:fragments" is not removed here.
     */
    private fun stripSavedChildFragmentState(outState: Bundle) {
        try {
            val mWhoField = Fragment::class.java.getDeclaredField("mWho")
            mWhoField.isAccessible = true
            val who = mWhoField.get(this) as? String
            who?.let { outState.remove(it) }
        } catch (_: Exception) {
        }
    }
}

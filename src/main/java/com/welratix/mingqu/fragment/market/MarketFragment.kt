/*
 * Shows the market tab as a Flutter screen inside a native fragment and links the two sides. When
 * the tab is selected, ensureFlutterWhenTabSelected waits for App.engineGroup, and initFlutterView
 * then builds an engine by reflection. It registers plugins, a method channel and an event
 * channel, stores the engine in FlutterEngineCache and shows it through a cached-engine
 * FlutterFragment. Flutter calls the native channel for login info, image paths, chat, group-buy
 * pages, city results and login, and native code calls back for city results and the system back
 * key. openLogin is answered later from onResume through checkLoginResult, and onDestroyView
 * cancels any pending call and destroys the engine so the next selection builds a new one.
 */
package com.welratix.mingqu.fragment.market

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.activity.shop.GroupBuyPageActivity
import com.welratix.mingqu.base.App
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.FragmentMarketBinding
import com.welratix.mingqu.flutter.FlutterEngineWarmup
import com.welratix.mingqu.flutter.FlutterEventChannelManager
import com.welratix.mingqu.flutter.GroupBuyOpenFlutterSecondChannel
import com.welratix.mingqu.flutter.MarketTabFlutterFragment
import com.welratix.mingqu.flutter.FlutterHostLoginInfo
import com.welratix.mingqu.flutter.MqModulePrivateChatHelper
import com.welratix.mingqu.flutter.MqModuleResolveLocalImagePath
import com.welratix.mingqu.flutter.MqModuleWeChatShareHelper
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * Also receives HTTP callbacks through HttpListener, keyed by HttpModel.tag.
 */
class MarketFragment : BaseFragment<FragmentMarketBinding>(), HttpListener {

    companion object {
        /** 团购 Tab 使用的 Flutter 缓存 Engine ID */
        fun marketEngineCacheId(context: Context): String =
            "market_tab_engine_" + context.applicationContext.packageName

        /**
         * Removes and destroys any engine still cached under this fragment's id before a new one
         * is cached under the same id. Without this, the later put would replace the entry and
         * leave the old engine running with no reference to it. Errors from unregistering are
         * ignored and errors from destroying are only logged.
         */
        private fun releaseStaleMarketCachedEngine(context: Context) {
            val id = marketEngineCacheId(context)
            val cache = FlutterEngineCache.getInstance()
            val engine = cache.get(id) ?: return
            cache.remove(id)
            try { FlutterEventChannelManager.unregisterEventChannel(engine) } catch (e: Exception) {}
            try {
                engine.destroy()
            } catch (e: Exception) {
                LogTools.getInstance().debug("MarketFragment: 清理陈旧缓存 Engine: ${e.message}")
            }
        }

        /**
         * Delay between retries while engineGroup is null; with at most 42 retries this is 42 ×
         * 120 = 5040 ms, the "about 5 s" noted below.
         */
        private const val ENSURE_FLUTTER_RETRY_DELAY_MS = 120L
        /** engineGroup 未就绪时的最大重试次数，约 5s 后放弃创建 Engine */
        private const val MAX_ENSURE_FLUTTER_RETRIES = 42
    }

    /**
     * Created in initFlutterView, and destroyed and cleared in onDestroyView.
     */
    private var flutterEngine: FlutterEngine? = null
    /**
     * Set to true once an engine exists, so neither entry point builds a second one; reset only in
     * onDestroyView.
     */
    private var flutterEmbedded = false
    /**
     * Null until registerNativeChannel runs and after onDestroyView; handleSystemBack treats null
     * as "let the host close".
     */
    private var nativeMethodChannel: MethodChannel? = null
    /** 等待 Flutter openLogin 返回的 result，登录成功后回调 */
    private var pendingLoginResult: MethodChannel.Result? = null
    /** openLogin 时的 token，用于轮询判断登录是否完成 */
    private var loginTokenBefore: String = ""
    /** 登录后等待 userId 就绪的轮询次数 */
    private var loginReadyPollCount: Int = 0
    /**
     * Counts delayed retries in ensureFlutterWhenTabSelected and is reset only once engineGroup is
     * found.
     */
    private var ensureFlutterRetryCount: Int = 0

    /**
     * The superclass gets null instead of the saved bundle, so it restores no saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ensureFlutterWhenTabSelected does not rely on this finishing; it polls App.engineGroup
        // itself.
        FlutterEngineWarmup.warmEngineGroupWhenUiIdle(view)
    }

    /** 确保 Flutter 已嵌入；engineGroup 未就绪时延迟重试 */
    fun ensureFlutterWhenTabSelected() {
        if (flutterEmbedded) return
        if ((requireContext().applicationContext as? App)?.engineGroup == null) {
            // The count is compared before it is incremented. Counts 0 through 41 each schedule a
            // retry (42 in all), and the call that sees 42 gives up. The counter stays at 43, so
            // later calls give up at once until engineGroup is found.
            if (ensureFlutterRetryCount++ >= MAX_ENSURE_FLUTTER_RETRIES) {
                LogTools.getInstance().debug("MarketFragment: engineGroup 仍为 null，已放弃团购 Engine 初始化")
                return
            }
            // If the view is already gone, no retry is posted. The isAdded check stops the retry
            // from reaching requireContext after the fragment is detached.
            view?.postDelayed({
                if (isAdded) ensureFlutterWhenTabSelected()
            }, ENSURE_FLUTTER_RETRY_DELAY_MS)
            return
        }
        ensureFlutterRetryCount = 0
        // Without a binding nothing is embedded, and a later tab selection tries again.
        if (viewBind != null) initFlutterView()
    }

    /**
     * Creates the engine only once. Each early return before flutterEmbedded is set leaves the
     * fragment able to try again on the next call.
     */
    private fun initFlutterView() {
        if (flutterEmbedded) return
        val root = viewBind?.root ?: return
        val container = root.findViewById<FrameLayout>(R.id.flutter_container) ?: return
        val app = (requireContext().applicationContext as? App) ?: return
        val engineGroup = app.engineGroup ?: return
        val cacheId = marketEngineCacheId(requireContext())
        // Must run before the new engine is cached under the same cacheId below.
        releaseStaleMarketCachedEngine(requireContext())
        try {
            // 通过反射调用 DartExecutor.DartEntrypoint.createDefault() 与 engineGroup.createAndRunEngine()
            val dartEntrypoint = Class.forName("io.flutter.embedding.engine.dart.DartExecutor\$DartEntrypoint")
            // createDefault is static, so it is invoked with a null receiver.
            val createDefault = dartEntrypoint.getMethod("createDefault")
            val defaultEntrypoint = createDefault.invoke(null)
            val createAndRunEngine = engineGroup.javaClass.getMethod(
                "createAndRunEngine", Context::class.java, dartEntrypoint, String::class.java
            )
            // The engine starts with the initial route "/groupBuy". A result that is not a
            // FlutterEngine returns without setting flutterEmbedded, so a later call retries.
            flutterEngine = createAndRunEngine.invoke(engineGroup, requireContext(), defaultEntrypoint, "/groupBuy") as? FlutterEngine ?: return
        } catch (e: Exception) {
            LogTools.getInstance().debug("MarketFragment: create Flutter engine failed: ${e.message ?: e.toString()}")
            LogTools.getInstance().debug("MarketFragment: ${e.stackTraceToString()}")
            return
        }
        // Set before plugin and channel registration, so a failure in those steps cannot lead to a
        // second engine.
        flutterEmbedded = true
        flutterEngine?.let { engine ->
            try {
                GeneratedPluginRegistrant.registerWith(engine)
            } catch (e: Exception) {
                LogTools.getInstance().debug("MarketFragment: registerWith: ${e.message}")
            }
            // Registered before the FlutterFragment is committed, so the native handler exists
            // before Flutter can call it.
            registerNativeChannel(engine)
            // MethodChannel + EventChannel 双通道
            try {
                FlutterEventChannelManager.registerEventChannel(engine)
                LogTools.getInstance().debug("MarketFragment: ✅ EventChannel 已注册")
            } catch (e: Exception) {
                LogTools.getInstance().debug("MarketFragment: ⚠️ EventChannel 注册失败: ${e.message}")
            }
            // 缓存引擎并加载 FlutterFragment
            FlutterEngineCache.getInstance().put(cacheId, engine)
            // The fragment finds its engine by cacheId, so the put above has to come first.
            val fragment = FlutterFragment.CachedEngineFragmentBuilder(MarketTabFlutterFragment::class.java, cacheId)
                .shouldAttachEngineToActivity(true)
                .build<MarketTabFlutterFragment>()
            // The commit is asynchronous; the Flutter view appears in flutter_container after the
            // transaction runs.
            childFragmentManager.beginTransaction()
                .replace(R.id.flutter_container, fragment)
                .commit()
            LogTools.getInstance().debug("MarketFragment: ✅ FlutterFragment 已加载")
            val token = AppData.getToken()
            // The login sync is only sent when the host already has a token, and it is delayed
            // 1200 ms after the fragment is committed.
            if (token.isNotEmpty()) {
                // 延迟 1200ms 后再通知 Flutter 同步登录态
                container.postDelayed({ notifyFlutterLoginSyncedFromHost("initFlutterView") }, 1200)
            }
        }
    }

    private fun registerNativeChannel(engine: FlutterEngine) {
        // The channel name must match the name the Dart side uses.
        val channel = MethodChannel(engine.dartExecutor.binaryMessenger, "com.mq_module/native")
        nativeMethodChannel = channel
        // A second channel is registered on the same engine with the hosting activity.
        GroupBuyOpenFlutterSecondChannel.register(engine, requireActivity())
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "getLoginInfo" -> result.success(getLoginInfo())
                "resolveLocalImagePath" -> {
                    try {
                        // A null path is reported as RESOLVE_FAILED, and a thrown exception as
                        // RESOLVE_EXCEPTION with its message.
                        val path = MqModuleResolveLocalImagePath.resolveToCachedFilePath(
                            requireContext(),
                            call.arguments,
                        )
                        if (path != null) {
                            result.success(path)
                        } else {
                            result.error(
                                "RESOLVE_FAILED",
                                "无法解析媒体 URI",
                                null,
                            )
                        }
                    } catch (e: Exception) {
                        result.error("RESOLVE_EXCEPTION", e.message, null)
                    }
                }
                "openPrivateChat" -> {
                    try {
                        val args = call.arguments as? Map<*, *>
                        // userId is trimmed and required, so a missing or blank value gives
                        // INVALID_ARGUMENT. nickName and avatarUrl default to empty strings.
                        val userId = args?.get("userId")?.toString()?.trim().orEmpty()
                        if (userId.isEmpty()) {
                            result.error("INVALID_ARGUMENT", "userId is required", null)
                            // Leaves only this handler invocation, after the error has been sent.
                            return@setMethodCallHandler
                        }
                        val nickName = args?.get("nickName")?.toString() ?: ""
                        val avatarUrl = args?.get("avatarUrl")?.toString() ?: ""
                        requireActivity().runOnUiThread {
                            MqModulePrivateChatHelper.openC2cChat(userId, nickName, avatarUrl)
                        }
                        // The reply is sent as soon as the chat is posted to the UI thread, not
                        // after it opens.
                        result.success(null)
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("MarketFragment openPrivateChat: ${e.message}")
                        result.error("OPEN_PRIVATE_CHAT_FAILED", e.message, null)
                    }
                }
                "openGroupBuyPage" -> {
                    val raw = call.arguments
                    // A String argument is used as is and any other non-null value through
                    // toString(); null falls back to "/groupBuy".
                    val route = when (raw) {
                        is String -> raw
                        else -> raw?.toString() ?: "/groupBuy"
                    }
                    LogTools.getInstance().debug("MarketFragment openGroupBuyPage: route=$route")
                    requireActivity().runOnUiThread {
                        GroupBuyPageActivity.start(requireContext(), route)
                    }
                    result.success(null)
                }
                "groupBuyChoseCityResult" -> {
                    // Keys are made strings first, so MainActivity and the log see String keys. A
                    // non-map argument is rejected.
                    val map = argumentsToStringKeyMap(call.arguments)
                    if (map == null) {
                        result.error(
                            "INVALID_ARGUMENT",
                            "需要 AddressModel Map（与 toJson 一致）",
                            null,
                        )
                    } else {
                        logGroupBuyChoseCityPayload("MarketFragment", map)
                        // Flutter gets true before the map is delivered on the UI thread.
                        result.success(true)
                        requireActivity().runOnUiThread {
                            MainActivity.deliverGroupBuyChoseCityResult(map)
                        }
                    }
                }
                "openLogin" -> handleOpenLogin(result)
                else -> {
                    // Methods not matched above go to the WeChat share helper; only if it declines
                    // is notImplemented returned.
                    val act = requireActivity()
                    if (!MqModuleWeChatShareHelper.tryHandle(act, call, result)) {
                        result.notImplemented()
                    }
                }
            }
        }
    }

    /** 将 Flutter 传来的 Map（含嵌套的 Map / List）的键统一转为 String。 */
    private fun argumentsToStringKeyMap(arguments: Any?): Map<String, Any?>? {
        // Entries with null keys are dropped, nested maps are converted recursively, and maps
        // directly inside lists are converted. Lists nested inside lists are kept as they are.
        // Keys that become equal after toString collide, and the later put wins. Example: {1: {2:
        // "a"}, null: "x"} becomes {"1": {"2": "a"}}.
        if (arguments !is Map<*, *>) return null
        return buildMap {
            arguments.forEach { (k, v) ->
                if (k != null) {
                    val key = k.toString()
                    val value = when (v) {
                        is Map<*, *> -> argumentsToStringKeyMap(v) ?: emptyMap<String, Any?>()
                        is List<*> -> v.map { item ->
                            when (item) {
                                is Map<*, *> -> argumentsToStringKeyMap(item) ?: item
                                else -> item
                            }
                        }
                        else -> v
                    }
                    put(key, value)
                }
            }
        }
    }

    /**
     * Each field takes the first alternate key whose value is non-null. For example, {"cityName":
     * "X", "lat": 1} logs name=X, lat=1 and the rest as null.
     */
    private fun logGroupBuyChoseCityPayload(tag: String, data: Map<String, Any?>) {
        val name = data["name"] ?: data["cityName"] ?: data["title"]
        val city = data["city"] ?: data["city_name"]
        val areaId = data["id"] ?: data["cityId"] ?: data["areaId"]
        val lat = data["latitude"] ?: data["lat"]
        val lng = data["longitude"] ?: data["lng"] ?: data["lon"]
        LogTools.getInstance().debug(
            "$tag: groupBuyChoseCityResult payload name=$name, city=$city, id=$areaId, lat=$lat, lng=$lng, keys=${data.keys}",
        )
    }

    /** 选完城市后调用：通过 MethodChannel 与 EventChannel 同时通知 Flutter */
    fun notifyGroupBuyChoseCityResult(address: Map<String, Any?>) {
        // Checked first because requireActivity below throws when the fragment is not added.
        if (!isAdded) {
            LogTools.getInstance().debug("MarketFragment: notifyGroupBuyChoseCityResult 跳过，Fragment 未 added")
            return
        }
        // 在主线程通知 Flutter
        requireActivity().runOnUiThread {
            // The reply only affects logging. The elvis branch runs only when nativeMethodChannel
            // is null, because invokeMethod returns Unit.
            nativeMethodChannel?.invokeMethod("onGroupBuyChoseCityResult", address, object : MethodChannel.Result {
                override fun success(result: Any?) {
                    LogTools.getInstance().debug("MarketFragment: onGroupBuyChoseCityResult 已送达 Flutter")
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    LogTools.getInstance().debug("MarketFragment: onGroupBuyChoseCityResult error $errorCode $errorMessage")
                }

                override fun notImplemented() {
                    LogTools.getInstance().debug("MarketFragment: Flutter 未实现 onGroupBuyChoseCityResult")
                }
            }) ?: LogTools.getInstance().debug("MarketFragment: nativeMethodChannel 为 null，跳过 MethodChannel")
            // The event channel is notified even when the method channel is null.
            FlutterEventChannelManager.notifyGroupBuyChoseCityResult(flutterEngine, address)
        }
    }

    /**
     * 系统返回键：先交给 Flutter 的 onSystemBack 处理。
     * @param callback needClose 为 true 表示需由宿主关闭容器。
     */
    fun handleSystemBack(callback: (needClose: Boolean) -> Unit) {
        // Without a channel, for example before embedding or after onDestroyView, the host closes
        // the container at once.
        val channel = nativeMethodChannel
        if (channel == null) {
            LogTools.getInstance().debug("MarketFragment handleSystemBack: nativeMethodChannel 为 null，由宿主关闭容器")
            callback(true)
            return
        }
        LogTools.getInstance().debug("MarketFragment handleSystemBack: 调用 Flutter onSystemBack")
        channel.invokeMethod("onSystemBack", null, object : MethodChannel.Result {
            override fun success(result: Any?) {
                // Only a Boolean true means close; any other reply, including null, means Flutter
                // handled the back press.
                val needClose = (result == true)
                LogTools.getInstance().debug("MarketFragment handleSystemBack: Flutter 返回 needClose=$needClose")
                // Every branch hands the callback to the UI thread.
                requireActivity().runOnUiThread { callback(needClose) }
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                LogTools.getInstance().debug("MarketFragment handleSystemBack: Flutter error $errorCode $errorMessage，由宿主关闭容器")
                requireActivity().runOnUiThread { callback(true) }
            }

            override fun notImplemented() {
                LogTools.getInstance().debug("MarketFragment handleSystemBack: Flutter 未实现 onSystemBack，由宿主关闭容器")
                requireActivity().runOnUiThread { callback(true) }
            }
        })
    }

    /**
     * Only one openLogin call can be pending: an earlier one is answered false before it is
     * replaced. The token is recorded so checkLoginResult can tell a new login from an existing
     * one. The answer comes later from checkLoginResult, run in onResume after the login page
     * returns.
     */
    private fun handleOpenLogin(result: MethodChannel.Result) {
        loginTokenBefore = AppData.getToken()
        loginReadyPollCount = 0
        pendingLoginResult?.success(false)
        pendingLoginResult = result
        LoginActivity.onNewIntent(requireActivity())
        LogTools.getInstance().debug("MarketFragment: 已启动登录页面，等待登录结果...")
    }

    /**
     * 检查 openLogin 后登录是否完成；结果未定时延迟后再检查。
     */
    private fun checkLoginResult() {
        // Returns at once when no openLogin call is pending, which covers every ordinary onResume.
        val result = pendingLoginResult ?: return
        val currentToken = AppData.getToken()
        // 登录成功：token 非空 且 与打开登录页前不同（本次登录产生）
        if (currentToken.isNotEmpty() && currentToken != loginTokenBefore) {
            // Once the token has changed, this waits up to 35 polls of 120 ms (4200 ms) for a
            // userId, then reports success anyway.
            if (UserInfo.getUserId().isNotEmpty()) {
                LogTools.getInstance().debug("MarketFragment: 登录成功，token 与用户信息已就绪")
                finishPendingLoginSuccess(result)
            } else {
                if (loginReadyPollCount >= 35) {
                    LogTools.getInstance().debug("MarketFragment: 等待 userId 超时，仍以 token 完成 openLogin")
                    finishPendingLoginSuccess(result)
                    return
                }
                loginReadyPollCount++
                view?.postDelayed({ checkLoginResult() }, 120)
            }
        } else {
            // This branch covers a token that is unchanged or empty. Each path checks once more
            // after 800 ms, then either reruns the check or answers false.
            loginReadyPollCount = 0
            // Example: the user was logged out (before is "") and backs out of login. The token is
            // still "" after 800 ms, so Flutter gets false.
            if (currentToken.isEmpty() && loginTokenBefore.isEmpty()) {
                // 可能仍在登录中（token 尚未写入），等 800ms 再判
                view?.postDelayed({
                    // The result may have been answered, replaced or cancelled during the 800 ms.
                    if (pendingLoginResult !== result) return@postDelayed
                    // A token that appeared during the wait starts a new success check with the
                    // poll count reset.
                    val t = AppData.getToken()
                    if (t.isNotEmpty() && t != loginTokenBefore) {
                        loginReadyPollCount = 0
                        checkLoginResult()
                    } else {
                        if (pendingLoginResult != null) {
                            LogTools.getInstance().debug("MarketFragment: 登录未完成或已取消")
                            result.success(false)
                            pendingLoginResult = null
                            loginTokenBefore = ""
                        }
                    }
                }, 800)
            } else {
                view?.postDelayed({
                    // Identity comparison, so the delayed check only acts on the request that
                    // scheduled it.
                    if (pendingLoginResult === result) {
                        // Any change of token, including one to empty, causes a recheck; an
                        // unchanged token means the login was cancelled.
                        if (AppData.getToken() != loginTokenBefore) {
                            loginReadyPollCount = 0
                            checkLoginResult()
                        } else {
                            result.success(false)
                            pendingLoginResult = null
                            loginTokenBefore = ""
                        }
                    }
                }, 800)
            }
        }
    }

    /**
     * Answers Flutter and clears all login state before the sync notice, so a later openLogin
     * starts fresh.
     */
    private fun finishPendingLoginSuccess(result: MethodChannel.Result) {
        result.success(true)
        pendingLoginResult = null
        loginTokenBefore = ""
        loginReadyPollCount = 0
        notifyFlutterLoginSyncedFromHost("openLoginComplete")
    }

    /**
     * Served synchronously for the getLoginInfo channel call.
     */
    private fun getLoginInfo(): Map<String, Any?> = FlutterHostLoginInfo.currentLoginInfoMap()

    /**
     * Loads the named PAG asset into a new PAGView, adds it to rlPag and starts playback on each
     * button click; the listener callbacks do nothing.
     */
    private fun initPag(pagStr: String, rlPag: RelativeLayout, btn: Button) {
        val pagFile: PAGFile = PAGFile.Load(getActivity()?.getAssets(), pagStr)
        val pagView = PAGView(getActivity())
        pagView.setComposition(pagFile)
        pagView.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(pagView: PAGView) {
            }

            override fun onAnimationEnd(pagView: PAGView) {
            }

            override fun onAnimationCancel(pagView: PAGView) {
            }

            override fun onAnimationRepeat(pagView: PAGView) {
            }

            override fun onAnimationUpdate(pagView: PAGView) {
            }
        })
        rlPag.addView(pagView)

        btn.setOnClickListener { pagView.play() }
    }

    private fun requestData() {
    }

    /**
     * Only responses whose code is 200 are handled. Tag 1 passes DataRequest.getData(json) to
     * UserInfo.saveData.
     */
    override fun onReceive(model: HttpModel) {
        val json: JSONObject = JSONObject.parseObject(model.json)
        if (DataRequest.getCode(json) == 200) {
            when (model.tag) {
                1 -> {
                    UserInfo.saveData(DataRequest.getData(json))
                }
                2 -> {
                    JsonTools.getDataInt(json, "data")
                }
            }
        }
    }

    override fun onFailure(info: String) {
    }

    /**
     * 宿主登录状态变化后通知 Flutter 同步登录态。
     * [debugTag] 仅写入日志，便于区分触发原因。
     */
    private fun notifyFlutterLoginSyncedFromHost(debugTag: String) {
        // Failures are logged with debugTag and not rethrown, so callers inside posted runnables
        // cannot crash.
        try {
            FlutterEventChannelManager.notifyFlutterLoginSynced()
            LogTools.getInstance().debug("MarketFragment: notifyFlutterLoginSynced ($debugTag)")
        } catch (e: Exception) {
            LogTools.getInstance().debug("MarketFragment: notifyFlutterLoginSynced 失败 ($debugTag): ${e.message}")
        }
    }

    /**
     * Returning from LoginActivity resumes this fragment, which is where a pending openLogin gets
     * its answer. The Flutter lifecycle then follows the fragment's resume.
     */
    override fun onResume() {
        super.onResume()
        checkLoginResult()
        flutterEngine?.lifecycleChannel?.appIsResumed()
    }

    /**
     * Tab 选中时确保 Flutter 已嵌入；已登录时延迟通知 Flutter 同步登录态（与 [notifyFlutterLoginSyncedFromHost] 一致）。
     */
    fun notifyLoginWhenMarketTabSelected() {
        // May only schedule a retry; the login sync below does not wait for embedding to finish.
        ensureFlutterWhenTabSelected()
        if (!isAdded) return
        if (AppData.getToken().isEmpty()) return
        // The 400 ms delay is only posted while the view exists and the host has a token.
        view?.postDelayed({
            notifyFlutterLoginSyncedFromHost("marketTabSelected")
        }, 400)
    }

    override fun onPause() {
        super.onPause()
        // Keeps the Flutter lifecycle paired with onResume.
        flutterEngine?.lifecycleChannel?.appIsPaused()
    }

    /**
     * The pending openLogin gets CANCELLED so the Dart call completes. The handler is cleared so
     * no calls reach a destroyed view. The engine is unregistered, uncached and destroyed, and
     * both fields are reset, so the next tab selection builds a new engine.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        pendingLoginResult?.error("CANCELLED", "Fragment destroyed", null)
        pendingLoginResult = null
        nativeMethodChannel?.setMethodCallHandler(null)
        nativeMethodChannel = null
        flutterEngine?.let {
            try { FlutterEventChannelManager.unregisterEventChannel(it) } catch (e: Exception) {}
            try {
                FlutterEngineCache.getInstance().remove(marketEngineCacheId(requireContext()))
            } catch (_: Exception) {}
            try {
                it.destroy()
            } catch (_: Exception) {}
        }
        flutterEngine = null
        flutterEmbedded = false
    }
}

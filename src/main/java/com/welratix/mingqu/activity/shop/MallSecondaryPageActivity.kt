/*
 * Hosts a Flutter page for a secondary mall screen inside a native activity. onCreate reads a
 * route from the intent, and initFlutterView starts a new engine from the application's engine
 * group with that route, caches it under an ID unique to this instance and shows it in a
 * FlutterFragment. registerNativeChannel answers Dart calls on one method channel: login data,
 * media picking and upload, loading dialogs, navigation and city selection. Back presses and edge
 * swipes are also handed to Dart through that channel. A companion list tracks live instances in
 * opening order, so a city result can close them all at once. onDestroy undoes the setup in
 * reverse: it leaves the list, detaches the channel handler, cancels the loading timeout, and
 * removes and destroys the engine.
 */
package com.welratix.mingqu.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.widget.FrameLayout

import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityProductDetailBinding
import com.welratix.mingqu.flutter.FlutterEventChannelManager
import com.welratix.mingqu.flutter.MqFlutterEdgeBackThreshold
import com.welratix.mingqu.flutter.MqModulePrivateChatHelper
import com.welratix.mingqu.okhttp.AppConfig
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.log.LogTools
import com.blankj.utilcode.util.BarUtils

import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

import java.io.File
import java.util.Collections
import java.util.LinkedHashMap

/**
 * 通过 EngineGroup 创建引擎承载商城二级页；路由由 [EXTRA_INITIAL_ROUTE] 决定。
 */
class MallSecondaryPageActivity : BaseActivity<ActivityProductDetailBinding>() {

    /**
     * Set by initFlutterView. It stays null when the engine group is missing or engine creation
     * throws, and then the lifecycle forwarding in onResume, onPause and onStop does nothing.
     */
    private var flutterEngine: FlutterEngine? = null
    /**
     * Assigned once the Dart call handler is registered. onBackPressed falls back to native back
     * handling while this is null.
     */
    private var nativeMethodChannel: MethodChannel? = null
    /**
     * The pending auto-dismiss for the loading dialog. showLoading cancels any earlier one before
     * scheduling, so at most one is queued on loadingHandler.
     */
    private var loadingTimeoutRunnable: Runnable? = null
    /**
     * Bound to the main looper, so the timeout dismisses the dialog on the UI thread.
     */
    private val loadingHandler = Handler(Looper.getMainLooper())
    /**
     * 15 seconds. A showLoading with no matching dismissLoading closes the dialog on its own after
     * this delay.
     */
    private val loadingTimeoutMs = 15_000L

    companion object {
        /** Dart 侧入口库 */
        const val MALL_SECONDARY_DART_LIBRARY = "package:mq_module/entry/mall_secondary_main.dart"
        const val MALL_SECONDARY_ENTRY_FUNCTION = "mallSecondaryMain"

        /**
         * Primary route key. onDestroy reads this same key when it notifies the chat location
         * helper.
         */
        const val EXTRA_INITIAL_ROUTE = "mall_extra_initial_route"
        /**
         * Alternate route key. onCreate reads its value, written there as a literal, only when
         * EXTRA_INITIAL_ROUTE is absent.
         */
        const val EXTRA_ROUTE = "mall_secondary_route"

        /** 引擎缓存 ID，以包名和页面实例为后缀 */
        fun mallSecondaryEngineCacheId(context: Context): String {
            // The ID holds the page instance's identity, so every instance has its own cache slot.
            return "mall_secondary_engine_${context.applicationContext.packageName}_${System.identityHashCode(context)}"
        }

        /**
         * 新建引擎前释放缓存中同 ID 的旧引擎。
         */
        private fun releaseStaleMallCachedEngine(engineId: String) {
            val cache = FlutterEngineCache.getInstance()
            // Returns early when nothing is cached under the ID.
            val stale = cache.get(engineId) ?: return
            // The engine leaves the cache before it is destroyed, so a lookup by this ID cannot
            // return an engine that is being torn down.
            cache.remove(engineId)
            try {
                // Unregistration errors are swallowed so that destroy still runs.
                FlutterEventChannelManager.unregisterEventChannel(stale)
            } catch (_: Exception) {
            }
            try {
                stale.destroy()
            } catch (e: Exception) {
                LogTools.getInstance().debug("MallSecondaryPageActivity: 清理陈旧缓存 Engine: ${e.message}")
            }
        }

        /** 当前存活的商城二级页实例，按打开顺序排列 */
        private val stackedInstances = Collections.synchronizedList(mutableListOf<MallSecondaryPageActivity>())

        private fun trackStackPush(activity: MallSecondaryPageActivity) {
            // contains and add run under one lock, so the same instance is listed at most once
            // even if pushed twice.
            synchronized(stackedInstances) {
                if (stackedInstances.contains(activity)) return
                stackedInstances.add(activity)
            }
        }

        private fun trackStackPop(activity: MallSecondaryPageActivity) {
            stackedInstances.remove(activity)
        }

        private fun finishEntireMallSecondaryStack() {
            // Takes a snapshot under the list's lock. onDestroy of each finished page removes
            // entries from this list, so the loop walks the copy, not the live list.
            val copy = synchronized(stackedInstances) { stackedInstances.toList() }
            if (copy.isEmpty()) return
            LogTools.getInstance().debug("MallSecondaryPageActivity: finishEntireMallSecondaryStack count=${copy.size}")
            // Newest first. With pages A, B and C opened in that order, C is finished first, then
            // B, then A.
            for (a in copy.asReversed()) {
                // Pages already finishing are skipped, so finish is not called on them again.
                if (!a.isFinishing) {
                    a.finish()
                }
            }
        }

        /**
         * Stores the route under EXTRA_INITIAL_ROUTE, the first key onCreate checks.
         */
        fun createIntent(context: Context, fullRoute: String): Intent =
            Intent(context, MallSecondaryPageActivity::class.java).putExtra(EXTRA_INITIAL_ROUTE, fullRoute)

        fun start(context: Context, fullRoute: String) {
            context.startActivity(createIntent(context, fullRoute))
        }

        /**
         * The caller supplies the whole intent, so the route may come from either key or be
         * missing, in which case onCreate uses "/mall".
         */
        fun start(context: Context, intent: Intent) {
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved fragments are not restored: the previous instance's engine is gone, so the Flutter
        // fragment is rebuilt below with a new one.
        super.onCreate(null)

        // Route order: EXTRA_INITIAL_ROUTE, then the EXTRA_ROUTE value, then "/mall". An intent
        // carrying only EXTRA_ROUTE="/mall/cart" opens "/mall/cart".
        val fullRoute = intent.getStringExtra(EXTRA_INITIAL_ROUTE)
            ?: intent.getStringExtra("mall_secondary_route")
            ?: "/mall"

        LogTools.getInstance().debug("MallSecondaryPageActivity: fullRoute(initialRoute)=$fullRoute")

        viewBind?.root?.setBackgroundColor(android.graphics.Color.WHITE)
        // If the binding root or flutter_container is missing, no engine is created and the page
        // only logs the problem.
        viewBind?.root?.findViewById<android.widget.FrameLayout>(com.welratix.mingqu.R.id.flutter_container)?.apply {
            setBackgroundColor(android.graphics.Color.WHITE)
            initFlutterView(this, fullRoute)
        } ?: run {
            LogTools.getInstance().debug("MallSecondaryPageActivity: 未找到 flutter_container")
        }

        // 0 is the fully transparent ARGB value.
        BarUtils.setStatusBarColor(activity, 0)

        // Pushed after Flutter setup whether or not it succeeded, so
        // finishEntireMallSecondaryStack also closes pages whose engine failed to start.
        trackStackPush(this)
    }

    private fun initFlutterView(container: FrameLayout, fullRoute: String) {
        // Without the App subclass or its engine group, the method returns and no engine or
        // fragment is created.
        val app = applicationContext as? com.welratix.mingqu.base.App
        val engineGroup = app?.engineGroup
        if (engineGroup == null) {
            LogTools.getInstance().debug("MallSecondaryPageActivity: EngineGroup 不可用")
            return
        }

        // Built from this instance, so it matches the ID onDestroy computes when it removes the
        // engine.
        val cacheId = mallSecondaryEngineCacheId(this)
        // Clears anything still cached under this ID before the new engine is put there.
        releaseStaleMallCachedEngine(cacheId)

        try {
            // Looks up DartEntrypoint by its class name and calls its static createDefault, giving
            // the default Dart entry point. That point is then passed to createAndRunEngine, which
            // is also found by reflection.
            val dartEntrypointClass = Class.forName("io.flutter.embedding.engine.dart.DartExecutor\$DartEntrypoint")
            val defaultEntrypoint = dartEntrypointClass.getMethod("createDefault").invoke(null)

            // 以默认入口启动引擎，并传入首条 initialRoute
            flutterEngine = engineGroup::class.java.getMethod(
                "createAndRunEngine",
                android.content.Context::class.java,
                dartEntrypointClass,
                String::class.java
            ).invoke(engineGroup, this, defaultEntrypoint, fullRoute) as? FlutterEngine
        } catch (e: Exception) {
            // A failure anywhere in the reflection leaves flutterEngine null, so no channel, cache
            // entry or fragment is set up.
            LogTools.getInstance().debug("MallSecondaryPageActivity: 创建 Engine 失败: ${e.message}")
            return
        }

        // The as? cast above gives null when the returned object is not a FlutterEngine, and then
        // this whole block is skipped.
        flutterEngine?.let { engine ->
            try {
                // A plugin registration failure is only logged, and setup continues with the event
                // and method channels.
                GeneratedPluginRegistrant.registerWith(engine)
                LogTools.getInstance().debug("MallSecondaryPageActivity: ✅ 插件已注册")
            } catch (e: Exception) {
                LogTools.getInstance().debug("MallSecondaryPageActivity: ⚠️ 插件注册失败: ${e.message}")
            }
            try {
                FlutterEventChannelManager.registerEventChannel(engine)
            } catch (e: Exception) {
                LogTools.getInstance().debug("MallSecondaryPageActivity: 注册 EventChannel 失败: ${e.message}")
            }
            // The Dart call handler is in place before the fragment is created, so calls from the
            // first Dart frame find it.
            registerNativeChannel(engine)
            // Must happen before the fragment attaches, because withCachedEngine looks the engine
            // up by this ID at that point and fails if it is not cached.
            FlutterEngineCache.getInstance().put(cacheId, engine)

            // Texture render mode draws into a TextureView. shouldAttachEngineToActivity(true)
            // lets plugins reach this activity through the engine.
            val flutterFragment = FlutterFragment.withCachedEngine(cacheId)
                .renderMode(RenderMode.texture)
                .shouldAttachEngineToActivity(true)
                .build<FlutterFragment>()

            // 在容器上排队提交 Fragment；立即提交失败时回退为普通 commit
            container.post {
                // The activity may begin finishing between post and this run. Committing then
                // would attach a fragment to a closing page.
                if (isFinishing) return@post
                try {
                    // Runs the transaction at once and does not throw when state has already been
                    // saved.
                    supportFragmentManager.beginTransaction()
                        .replace(com.welratix.mingqu.R.id.flutter_container, flutterFragment)
                        .commitNowAllowingStateLoss()
                } catch (e: Exception) {
                    LogTools.getInstance().debug("MallSecondaryPageActivity: commitNow 失败，回退 commit: ${e.message}")
                    // Fallback path: a normal commit, then executePendingTransactions so the
                    // fragment is placed before this runnable returns.
                    supportFragmentManager.beginTransaction()
                        .replace(com.welratix.mingqu.R.id.flutter_container, flutterFragment)
                        .commit()
                    supportFragmentManager.executePendingTransactions()
                }
            }
            // Logged when the commit is queued, before the fragment is shown.
            LogTools.getInstance().debug("MallSecondaryPageActivity: ✅ FlutterFragment 已调度加载")
        }
    }

    private fun registerNativeChannel(engine: FlutterEngine) {
        // The channel name must match the one the Dart side uses on the same engine's messenger.
        nativeMethodChannel = MethodChannel(
            engine.dartExecutor.binaryMessenger,
            "com.mq_module/native"
        ).also {
            // Each Dart call lands here by method name. Branches answer through result, either
            // success, error or notImplemented.
            it.setMethodCallHandler { call, result ->
                when (call.method) {
                    "resolveLocalImagePath" -> {
                        try {
                            // Turns call.arguments into a cached file path. A null path becomes
                            // RESOLVE_FAILED and a thrown exception becomes RESOLVE_EXCEPTION.
                            val path = com.welratix.mingqu.flutter.MqModuleResolveLocalImagePath.resolveToCachedFilePath(
                                this,
                                call.arguments
                            )
                            if (path != null) result.success(path)
                            else result.error("RESOLVE_FAILED", "无法解析媒体 URI", null)
                        } catch (e: Exception) {
                            result.error("RESOLVE_EXCEPTION", e.message, null)
                        }
                    }
                    "getLoginInfo" -> {
                        // Always succeeds and returns the full login map, logged in or not.
                        result.success(getLoginInfo())
                    }
                    "pickImage" -> {
                        try {
                            // maxCount is truncated and clamped to 1..20. For example 50 becomes
                            // 20, 0 becomes 1, 3.7 becomes 3, and a missing or non-numeric value
                            // becomes 9.
                            val maxCount = (call.arguments as? Map<*, *>)?.get("maxCount")
                                ?.let { (it as? Number)?.toInt() }?.coerceIn(1, 20) ?: 9
                            var replied = false
                            com.welratix.mingqu.tool.image.PictureTool.pickGalleryMediaForFlutter(
                                maxCount,
                                true
                            ) { payload ->
                                // 只回复一次
                                synchronized(this@MallSecondaryPageActivity) {
                                    // Any callback after the first is dropped, because a Flutter
                                    // result may be answered only once.
                                    if (replied) return@pickGalleryMediaForFlutter
                                    replied = true
                                }
                                // Replies outside the lock. The flag already guarantees a single
                                // reply.
                                result.success(payload)
                            }
                        } catch (e: Exception) {
                            result.error("PICK_IMAGE_FAILED", "选择图片失败: ${e.message}", null)
                        }
                    }
                    "takePhoto" -> {
                        try {
                            com.welratix.mingqu.tool.image.PictureTool.takePhoto(object : com.welratix.mingqu.tool.image.PictureTool.PictureBack {
                                override fun onSure(type: Int, url: String, size: String) {
                                    // Replies with the url only; type and size are not forwarded.
                                    result.success(url)
                                }
                            })
                        } catch (e: Exception) {
                            result.error("TAKE_PHOTO_FAILED", "拍照失败: ${e.message}", null)
                        }
                    }
                    "uploadImage" -> {
                        try {
                            val args = call.arguments as? Map<*, *>
                            val path = args?.get("path") as? String
                            val fileName = args?.get("fileName") as? String
                            // subcode defaults to "image" when absent or not a string.
                            val subcode = (args?.get("subcode") as? String) ?: "image"
                            // Both path and fileName must be non-empty, or no upload starts.
                            if (path.isNullOrEmpty() || fileName.isNullOrEmpty()) {
                                result.error("INVALID_ARGUMENT", "path 和 fileName 不能为空", null)
                            } else {
                                val file = File(path)
                                if (!file.exists()) {
                                    result.error("FILE_NOT_FOUND", "文件不存在: $path", null)
                                } else {
                                    // File size in bytes, as a decimal string.
                                    val fileSize = file.length().toString()
                                    TXRequest.upImage(subcode, path, fileSize, object : TXRequest.TXBack {
                                        override fun onSure(type: Int, progress: Int) {
                                            // Type 0 means success and 1 means failure. Any other
                                            // type sends no reply from this callback.
                                            when (type) {
                                                // The uploaded URL is read from TXRequest.avatar,
                                                // not from the callback arguments.
                                                0 -> result.success(mapOf("url" to TXRequest.avatar))
                                                1 -> result.error("UPLOAD_FAILED", "图片上传失败", null)
                                            }
                                        }
                                    })
                                }
                            }
                        } catch (e: Exception) {
                            result.error("UPLOAD_EXCEPTION", "上传异常: ${e.message}", null)
                        }
                    }
                    "openSearch", "openShopSearch", "openOrderSearch" -> {
                        try {
                            // All three method names open the same search screen.
                            com.welratix.mingqu.activity.home.SearchActivity.onNewIntent(this)
                            result.success(null)
                        } catch (e: Exception) {
                            result.error("OPEN_SEARCH_FAILED", e.message, null)
                        }
                    }
                    "openHostVipTaskPage" -> {
                        // The helper answers result itself.
                        com.welratix.mingqu.flutter.MqModuleHostVipTaskPage.handle(this, call, result)
                    }
                    "showLoading" -> {
                        try {
                            // Restarts the timer. Calling showLoading at 0 s and again at 10 s
                            // cancels the first timeout, so the dialog closes at 25 s unless
                            // dismissed sooner.
                            loadingTimeoutRunnable?.let { loadingHandler.removeCallbacks(it) }
                            loadingTimeoutRunnable = null
                            request.showLoading()
                            loadingTimeoutRunnable = Runnable {
                                // The runnable clears the field before dismissing, so a later
                                // dismissLoading finds nothing to cancel.
                                loadingTimeoutRunnable = null
                                try {
                                    request.dismissLoading()
                                    LogTools.getInstance().debug("MallSecondaryPageActivity: loading 超时自动关闭")
                                } catch (_: Exception) { }
                            }
                            // The non-null assertion holds because the field was assigned just
                            // above on the same thread.
                            loadingHandler.postDelayed(loadingTimeoutRunnable!!, loadingTimeoutMs)
                            result.success(null)
                        } catch (e: Exception) {
                            LogTools.getInstance().debug("MallSecondaryPageActivity: ⚠️ showLoading 失败: ${e.message}")
                            result.error("SHOW_LOADING_FAILED", "调用 showLoading 失败: ${e.message}", null)
                        }
                    }
                    "dismissLoading" -> {
                        try {
                            // Cancels the timeout so it cannot fire a second dismiss after this
                            // one.
                            loadingTimeoutRunnable?.let { loadingHandler.removeCallbacks(it) }
                            loadingTimeoutRunnable = null
                            request.dismissLoading()
                            result.success(null)
                        } catch (e: Exception) {
                            LogTools.getInstance().debug("MallSecondaryPageActivity: ⚠️ dismissLoading 失败: ${e.message}")
                            result.error("DISMISS_LOADING_FAILED", "调用 dismissLoading 失败: ${e.message}", null)
                        }
                    }
                    "flutterReady" -> result.success(null)
                    "openLogin" -> {
                        LoginActivity.onNewIntent(this)
                        result.success(null)
                    }
                    "openMallSecondPage" -> {
                        // A String argument is used as given. Any other non-null value uses
                        // toString(), and null becomes "/mall".
                        val route = when (val args = call.arguments) {
                            is String -> args
                            else -> args?.toString() ?: "/mall"
                        }
                        LogTools.getInstance().debug("MallSecondaryPageActivity openMallSecondPage: route=$route")
                        // Opens another instance on top of this one. It gets its own cache ID,
                        // engine and entry in stackedInstances.
                        runOnUiThread { start(this, route) }
                        result.success(null)
                    }
                    "openPrivateChat" -> {
                        try {
                            val args = call.arguments as? Map<*, *>
                            // userId is trimmed, so "  " is rejected like a missing value.
                            // nickName and avatarUrl default to empty strings.
                            val userId = args?.get("userId")?.toString()?.trim().orEmpty()
                            if (userId.isEmpty()) {
                                result.error("INVALID_ARGUMENT", "userId is required", null)
                            } else {
                                val nickName = args?.get("nickName")?.toString().orEmpty()
                                val avatar = args?.get("avatarUrl")?.toString().orEmpty()
                                runOnUiThread {
                                    MqModulePrivateChatHelper.openC2cChat(userId, nickName, avatar)
                                }
                                result.success(null)
                            }
                        } catch (e: Exception) {
                            LogTools.getInstance().debug("MallSecondaryPageActivity openPrivateChat: ${e.message}")
                            result.error("OPEN_PRIVATE_CHAT_FAILED", e.message, null)
                        }
                    }
                    "closeFlutterPage", "closePage" -> {
                        // finish runs on the UI thread. The engine is destroyed later in
                        // onDestroy, after this reply has been sent.
                        runOnUiThread { finish() }
                        result.success(null)
                    }
                    "initTencentMap" -> {
                        try {
                            val args = call.arguments as? Map<*, *>
                            val apiKey = args?.get("apiKey") as? String
                            // The native map setup always runs. The apiKey is applied through
                            // reflection only when it is non-empty, reflection failures are
                            // ignored, and the reply is true in either case.
                            AppConfig.initTencentMap(this)
                            if (!apiKey.isNullOrEmpty()) {
                                try {
                                    val engineClass = Class.forName("com.tencent.map.rastercore.TencentMapEngine")
                                    val getInstance = engineClass.getMethod("getInstance")
                                    val engine = getInstance.invoke(null)
                                    val setApiKey = engine?.javaClass?.getMethod("setApiKey", String::class.java)
                                    setApiKey?.invoke(engine, apiKey)
                                } catch (_: Exception) { }
                            }
                            result.success(true)
                        } catch (e: Exception) {
                            result.error("INIT_TENCENT_MAP_FAILED", "初始化腾讯地图失败: ${e.message}", null)
                        }
                    }
                    "groupBuyChoseCityResult" -> {
                        // Expects a Map. Its keys are turned into strings, including those in
                        // nested maps and lists.
                        val cityMap = argumentsToStringKeyMap(call.arguments)
                        if (cityMap == null) {
                            result.error(
                                "INVALID_ARGUMENT",
                                "需要 AddressModel Map（与 toJson 一致）",
                                null,
                            )
                        } else {
                            // Replies first, before any page in the stack, this one included, is
                            // finished and has its engine destroyed in onDestroy.
                            result.success(true)
                            runOnUiThread {
                                // Finishes every tracked mall page, including this one.
                                finishEntireMallSecondaryStack()
                                // Waits 320 ms after the pages are finished, then hands the city
                                // map to MainActivity.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    MainActivity.deliverGroupBuyChoseCityResult(cityMap)
                                }, 320L)
                            }
                        }
                    }
                    else -> {
                        // Unmatched methods go to the WeChat share helper first, then to the chat
                        // location helper. notImplemented is returned only when both decline.
                        if (!com.welratix.mingqu.flutter.MqModuleWeChatShareHelper.tryHandle(this, call, result)
                            && !com.welratix.mingqu.flutter.MqModuleChatLocationHelper.tryHandle(this, call, result)) {
                            // Reached only when both helpers return false.
                            result.notImplemented()
                        }
                    }
                }
            }
        }
    }

    private fun argumentsToStringKeyMap(arguments: Any?): Map<String, Any?>? {
        // Returns null for anything that is not a Map, and the caller treats null as invalid
        // input.
        if (arguments !is Map<*, *>) return null
        val out = LinkedHashMap<String, Any?>()
        for ((k, v) in arguments) {
            // Null keys are dropped and other keys are stringified. If 1 and "1" are both keys,
            // the one iterated later overwrites the other.
            val key = k?.toString() ?: continue
            // Nested maps are converted recursively. Maps inside lists are converted too, and
            // other values are kept as they are. For example {1: [{2: "x"}], null: 5} becomes
            // {"1": [{"2": "x"}]}.
            out[key] = when (v) {
                is Map<*, *> -> argumentsToStringKeyMap(v) ?: emptyMap<String, Any?>()
                is List<*> -> v.map { item ->
                    when (item) {
                        is Map<*, *> -> argumentsToStringKeyMap(item) ?: item
                        else -> item
                    }
                }
                else -> v
            }
        }
        // LinkedHashMap keeps the input's key order.
        return out
    }

    private fun getLoginInfo(): Map<String, Any?> {
        // A non-empty token is the only test for being logged in.
        val token = AppData.getToken()
        // Both branches return the same 17 keys, with several names for each value, so every key
        // is present whether or not the user is logged in.
        return if (token.isNotEmpty()) {
            mapOf(
                "token" to token,
                "access_token" to token,
                "tokenType" to "Bearer",
                "token_type" to "Bearer",
                "isLoggedIn" to true,
                "uid" to UserInfo.getUserId(),
                "userId" to UserInfo.getUserId(),
                "userName" to UserInfo.getUserName(),
                "nickName" to UserInfo.getUserName(),
                "nick_name" to UserInfo.getUserName(),
                "userAvatar" to UserInfo.getUserAvatar(),
                "avatar" to UserInfo.getUserAvatar(),
                "userPhone" to UserInfo.getUserPhone(),
                "phone" to UserInfo.getUserPhone(),
                "uuid" to UserInfo.uuid,
                "app_secret" to AppData.getAppSecret(),
                "appSecret" to AppData.getAppSecret()
            )
        } else {
            // The logged-out form uses empty strings for every key except isLoggedIn, which is
            // false.
            mapOf(
                "isLoggedIn" to false,
                "token" to "",
                "access_token" to "",
                "tokenType" to "",
                "token_type" to "",
                "uid" to "",
                "userId" to "",
                "userName" to "",
                "nickName" to "",
                "nick_name" to "",
                "userAvatar" to "",
                "avatar" to "",
                "userPhone" to "",
                "phone" to "",
                "uuid" to "",
                "app_secret" to "",
                "appSecret" to ""
            )
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // When the helper reports that the edge swipe was handled, the event is consumed and never
        // reaches the view hierarchy.
        if (MqFlutterEdgeBackThreshold.consumeEdgeSwipeForFlutterBack(this, ev, nativeMethodChannel)) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onResume() {
        super.onResume()
        // Activity lifecycle is mapped onto Flutter's app states: resumed here, inactive on pause,
        // paused on stop.
        flutterEngine?.lifecycleChannel?.appIsResumed()
    }

    override fun onPause() {
        super.onPause()
        flutterEngine?.lifecycleChannel?.appIsInactive()
    }

    override fun onStop() {
        super.onStop()
        flutterEngine?.lifecycleChannel?.appIsPaused()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // With no channel, which means no engine was set up, back behaves natively.
        val methodChannel = nativeMethodChannel
        if (methodChannel == null) {
            super.onBackPressed()
            return
        }
        try {
            LogTools.getInstance().debug("MallSecondaryPageActivity: onBackPressed -> 转发给 Flutter (onSystemBack)")
            // The activity does not finish here; closing is left to Dart, which can call
            // closePage. Only an exception from invokeMethod falls back to native back.
            methodChannel.invokeMethod("onSystemBack", null)
        } catch (e: Exception) {
            LogTools.getInstance().debug("MallSecondaryPageActivity: ⚠️ onBackPressed 转发失败: ${e.message}")
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Leaves the stack first, so a finishEntireMallSecondaryStack running later does not list
        // this page.
        trackStackPop(this)
        // Passes only the EXTRA_INITIAL_ROUTE value. It is null when the page was opened with
        // EXTRA_ROUTE alone.
        com.welratix.mingqu.flutter.MqModuleChatLocationHelper.onPageClosed(intent.getStringExtra(EXTRA_INITIAL_ROUTE))
        loadingTimeoutRunnable?.let { loadingHandler.removeCallbacks(it) }
        loadingTimeoutRunnable = null
        // Detaches the handler, so Dart calls arriving during teardown no longer reach this
        // activity.
        nativeMethodChannel?.setMethodCallHandler(null)
        nativeMethodChannel = null
        super.onDestroy()
        val cacheId = mallSecondaryEngineCacheId(this)
        // Removed from the cache before destroy, under the same per-instance ID used when it was
        // cached.
        FlutterEngineCache.getInstance().remove(cacheId)
        flutterEngine?.let { engine ->
            try {
                FlutterEventChannelManager.unregisterEventChannel(engine)
            } catch (e: Exception) { }
            try {
                engine.destroy()
            } catch (e: Exception) {
                LogTools.getInstance().debug("MallSecondaryPageActivity: 销毁 FlutterEngine 异常: ${e.message}")
            }
        }
        // Cleared so that no later lifecycle call can reach the destroyed engine.
        flutterEngine = null
    }
}

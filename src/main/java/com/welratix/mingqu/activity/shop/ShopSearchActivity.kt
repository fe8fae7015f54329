/*
 * Hosts a Flutter shop search page inside a FlutterFragment and answers that page's calls on the
 * "com.mq_module/native" channel with native actions such as opening screens, picking or uploading
 * media, showing a loading dialog and reporting login state. onCreate calls initFlutterView, which
 * spawns an engine from the App's engine group on route /shop_search_page, registers plugins and
 * the event channel, installs the channel handler, caches the engine under FLUTTER_ENGINE_ID and
 * only then builds the fragment from that cache. Back presses and edge swipes are sent to Flutter
 * through the same channel. The pending loading timeout is shared by the showLoading and
 * dismissLoading branches and onDestroy. onDestroy undoes setup by dropping the cache entry,
 * clearing channel handlers, unregistering the event channel and destroying the engine.
 */
package com.welratix.mingqu.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.base.App
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityShopSearchBinding
import com.welratix.mingqu.flutter.FlutterEventChannelManager
import com.welratix.mingqu.flutter.MqFlutterEdgeBackThreshold
import com.welratix.mingqu.flutter.MqModulePrivateChatHelper
import com.welratix.mingqu.flutter.MqModuleResolveLocalImagePath
import com.welratix.mingqu.flutter.MqModuleWeChatShareHelper
import com.welratix.mingqu.okhttp.AppConfig
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.log.LogTools

import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

import java.io.File
import java.util.LinkedHashMap

/**
 * 商店搜索页Activity
 *
 * 加载 Flutter 页面，使用 MethodChannel 与 Native 通信。
 * 路由：/shop_search_page
 */
class ShopSearchActivity : BaseActivity<ActivityShopSearchBinding>() {
    
    /**
     * Set by initFlutterView and left null when engine creation fails, in which case no channel,
     * cache entry or fragment is created; onDestroy destroys it and resets it to null.
     */
    private var flutterEngine: FlutterEngine? = null

    private var methodChannel: MethodChannel? = null
    /**
     * Carries every Flutter-to-native call handled below, plus the back and edge-swipe events sent
     * to Flutter; it stays null until the engine exists, so the safe calls on it do nothing before
     * that.
     */
    private var nativeMethodChannel: MethodChannel? = null
    
    // 加载窗口保护：如果 Flutter 忘记关闭，自动在超时后关闭
    private val loadingTimeoutMs: Long = 15000L
    /**
     * Bound to the main looper, so the timeout runnable dismisses the dialog on the UI thread
     * whatever thread posted it.
     */
    private val loadingHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Holds the single pending timeout so that a new showLoading, a dismissLoading or onDestroy
     * can cancel it; null when no timeout is scheduled.
     */
    private var loadingTimeoutRunnable: Runnable? = null
    
    companion object {
        /**
         * Key shared by the FlutterEngineCache put in initFlutterView, the withCachedEngine lookup
         * that builds the fragment, and the remove in onDestroy.
         */
        private const val FLUTTER_ENGINE_ID = "shop_search_engine"
        /** 跳转商店搜索页 */
        fun onNewIntent(context: FragmentActivity) {
            // Starts the page with no extras; the Flutter route is fixed inside initFlutterView.
            val intent = Intent(context, ShopSearchActivity::class.java)
            context.startActivity(intent)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved fragments are not restored: the Flutter fragment is rebuilt below, once its
        // engine has been cached under FLUTTER_ENGINE_ID.
        super.onCreate(null)
        // If viewBind is still null after super.onCreate, initFlutterView is skipped and no
        // Flutter page is loaded.
        if (viewBind == null) return
        // 所有逻辑写在 initFlutterView 内，viewBind 已赋值
        initFlutterView()
    }
    
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // When the helper reports the touch as an edge swipe it has handled, the event is consumed
        // here and never reaches the view hierarchy, the Flutter view included.
        if (MqFlutterEdgeBackThreshold.consumeEdgeSwipeForFlutterBack(this, ev, nativeMethodChannel)) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        try {
            LogTools.getInstance().debug("ShopSearchActivity: onBackPressed -> 转发给 Flutter (onSystemBack)")
            // On success super.onBackPressed is not called, so Flutter decides what back means;
            // the activity closes only when Flutter answers with closeFlutterPage. Only an
            // exception thrown while invoking falls back to the default back behaviour.
            nativeMethodChannel?.invokeMethod("onSystemBack", null)
        } catch (e: Exception) {
            LogTools.getInstance().debug("ShopSearchActivity: ⚠️ onBackPressed 转发给 Flutter 失败: ${e.message}")
            super.onBackPressed()
        }
    }
    
    /**
     * 初始化 Flutter 视图
     */
    private fun initFlutterView() {
        // Without a root view or the flutter_container frame there is nowhere to attach the
        // fragment, so setup stops before any engine is created.
        val root = viewBind?.root ?: return
        val flutterContainer = root.findViewById<FrameLayout>(R.id.flutter_container)
        if (flutterContainer == null) {
            LogTools.getInstance().debug("ShopSearchActivity: 未找到 Flutter 容器")
            return
        }

        try {
            LogTools.getInstance().debug("ShopSearchActivity: 使用 FlutterEngineGroup 创建 Engine")
            // The engine group is read from the application object, so a context that is not an
            // App ends setup here.
            val app = applicationContext as? App
            if (app == null) {
                LogTools.getInstance().debug("ShopSearchActivity: ⚠️ App 实例不存在，无法加载商店搜索视图")
                return
            }

            val engineGroup = app.engineGroup
            if (engineGroup == null) {
                LogTools.getInstance().debug("ShopSearchActivity: ⚠️ FlutterEngineGroup 不可用")
                return
            }

            val engine = try {
                // The engine is created by reflection: the default Dart entrypoint comes from
                // DartEntrypoint.createDefault, and createAndRunEngine is looked up with the
                // signature (Context, DartEntrypoint, String), where the string is the initial
                // route.
                val dartEntrypoint = Class.forName("io.flutter.embedding.engine.dart.DartExecutor\$DartEntrypoint")
                val defaultDartEntrypoint = dartEntrypoint.getMethod("createDefault").invoke(null)

                // The as? cast turns a non-FlutterEngine result into null, which the check after
                // this block treats as "engine not ready"; a failure inside the reflection returns
                // early with the stack trace logged.
                engineGroup.javaClass.getMethod(
                    "createAndRunEngine",
                    Context::class.java,
                    dartEntrypoint,
                    String::class.java
                ).invoke(
                    engineGroup,
                    this,
                    defaultDartEntrypoint,
                    "/shop_search_page"
                ) as? FlutterEngine
            } catch (e: Exception) {
                LogTools.getInstance().debug("ShopSearchActivity: ⚠️ 使用 FlutterEngineGroup 创建 Engine 失败: ${e.message}")
                LogTools.getInstance().debug("ShopSearchActivity: ⚠️ 异常堆栈: ${e.stackTraceToString()}")
                return
            }

            flutterEngine = engine
            LogTools.getInstance().debug("ShopSearchActivity: ✅ FlutterEngine 已创建，路由: /shop_search_page")

            flutterEngine?.let { engine ->
                try {
                    // Plugin and event-channel registration are tried separately, and a failure in
                    // either is only logged, so the page still loads with whatever did register.
                    GeneratedPluginRegistrant.registerWith(engine)
                    LogTools.getInstance().debug("ShopSearchActivity: ✅ 插件已注册")
                } catch (e: Exception) {
                    LogTools.getInstance().debug("ShopSearchActivity: ⚠️ 注册插件失败: ${e.message}")
                }
                try {
                    FlutterEventChannelManager.registerEventChannel(engine)
                    LogTools.getInstance().debug("ShopSearchActivity: ✅ EventChannel 已注册")
                } catch (e: Exception) {
                    LogTools.getInstance().debug("ShopSearchActivity: ⚠️ EventChannel 注册失败: ${e.message}")
                }
            }
        } catch (e: Exception) {
            LogTools.getInstance().debug("ShopSearchActivity: 创建 Flutter Engine 失败: ${e.message}")
            LogTools.getInstance().debug("ShopSearchActivity: 异常堆栈: ${e.stackTraceToString()}")
            e.printStackTrace()
            return
        }

        // Copied to a local so the null check and the channel constructor see the same engine.
        val engine = flutterEngine
        if (engine != null) {
            nativeMethodChannel = MethodChannel(
                engine.dartExecutor.binaryMessenger,
                "com.mq_module/native"
            )

            // Every branch answers result once, either straight away or from a callback. The
            // pickImage, takePhoto and uploadImage branches reply only when their callbacks fire.
            nativeMethodChannel?.setMethodCallHandler { call, result ->
                when (call.method) {
                    "openProductDetail" -> {
                        val m = call.arguments as? Map<*, *>
                        // toString accepts a number or a string from Dart; for example 42 becomes
                        // "42". A missing key or non-map arguments give an INVALID_ARGUMENT error.
                        val productId = m?.get("productId")?.toString()
                        if (productId != null) {
                            ProductDetailActivity.onNewIntent(this@ShopSearchActivity, productId)
                            result.success(null)
                        } else {
                            result.error("INVALID_ARGUMENT", "productId is required", null)
                        }
                    }
                    "openPrivateChat" -> {
                        try {
                            val m = call.arguments as? Map<*, *>
                            // The id is trimmed and null becomes "", so an id of only spaces, such
                            // as "  ", is rejected just like a missing one.
                            val userId = m?.get("userId")?.toString()?.trim().orEmpty()
                            if (userId.isEmpty()) {
                                result.error("INVALID_ARGUMENT", "userId is required", null)
                            } else {
                                val nick = m?.get("nickName")?.toString() ?: ""
                                val avatar = m?.get("avatarUrl")?.toString() ?: ""
                                // The chat is opened on the UI thread, while success is replied
                                // straight away and does not wait for the chat screen.
                                runOnUiThread {
                                    MqModulePrivateChatHelper.openC2cChat(userId, nick, avatar)
                                }
                                result.success(null)
                            }
                        } catch (e: Exception) {
                            LogTools.getInstance().debug("ShopSearchActivity openPrivateChat: ${e.message}")
                            result.error("OPEN_PRIVATE_CHAT_FAILED", e.message, null)
                        }
                    }
                    "getLoginInfo" -> {
                        result.success(getLoginInfo())
                    }
                    "pickImage" -> {
                        try {
                            LogTools.getInstance().debug("ShopSearchActivity: 调用 pickImage（含视频）")
                            // The reply is the map built by pickImageFlutterPayload from the
                            // picked item's type and path, so Dart can tell an image from a video.
                            PictureTool.pickImageOrVideo(1, true, object : PictureTool.PictureBack {
                                override fun onSure(type: Int, url: String, size: String) {
                                    result.success(PictureTool.pickImageFlutterPayload(type, url))
                                    LogTools.getInstance().debug("ShopSearchActivity: pickImage 成功 type=$type 路径: $url")
                                }
                            })
                        } catch (e: Exception) {
                            LogTools.getInstance().debug("ShopSearchActivity: ⚠️ pickImage 失败: ${e.message}")
                            result.error("PICK_IMAGE_FAILED", "选择失败: ${e.message}", null)
                        }
                    }
                    "takePhoto" -> {
                        try {
                            LogTools.getInstance().debug("ShopSearchActivity: 调用 takePhoto")
                            PictureTool.takePhoto(object : PictureTool.PictureBack {
                                override fun onSure(type: Int, url: String, size: String) {
                                    // Unlike pickImage, this replies with the bare file path
                                    // string, not a payload map.
                                    result.success(url)
                                    LogTools.getInstance().debug("ShopSearchActivity: takePhoto 成功，路径: $url")
                                }
                            })
                        } catch (e: Exception) {
                            LogTools.getInstance().debug("ShopSearchActivity: ⚠️ takePhoto 失败: ${e.message}")
                            result.error("TAKE_PHOTO_FAILED", "拍照失败: ${e.message}", null)
                        }
                    }
                    "uploadImage" -> {
                        try {
                            val m = call.arguments as? Map<*, *>
                            val path = m?.get("path") as? String
                            val fileName = m?.get("fileName") as? String
                            // subcode falls back to "image" when it is absent or is not a string.
                            val subcode = m?.get("subcode") as? String ?: "image"
                            if (path.isNullOrEmpty() || fileName.isNullOrEmpty()) {
                                LogTools.getInstance().debug("ShopSearchActivity: ⚠️ uploadImage 参数无效 path=$path, fileName=$fileName")
                                result.error("INVALID_ARGUMENT", "path 和 fileName 不能为空", null)
                            } else {
                                val file = File(path)
                                if (!file.exists()) {
                                    LogTools.getInstance().debug("ShopSearchActivity: ⚠️ uploadImage 文件不存在: $path")
                                    result.error("FILE_NOT_FOUND", "文件不存在: $path", null)
                                } else {
                                    // The size is passed to the upload as a decimal byte count
                                    // string; for example a 20480-byte file gives "20480".
                                    val fileSize = file.length().toString()
                                    LogTools.getInstance().debug("ShopSearchActivity: 开始上传图片 path=$path, size=$fileSize, subcode=$subcode")
                                    TXRequest.upImage(subcode, path, fileSize, object : TXRequest.TXBack {
                                        override fun onSure(type: Int, progress: Int) {
                                            // type 0 means success, and the URL is then read from
                                            // TXRequest.avatar instead of from the callback; type
                                            // 1 means failure. Any other type is ignored, which
                                            // leaves the reply to a later callback.
                                            if (type == 0) {
                                                val url = TXRequest.avatar
                                                LogTools.getInstance().debug("ShopSearchActivity: 图片上传成功 url=$url")
                                                result.success(mapOf("url" to url))
                                            } else if (type == 1) {
                                                LogTools.getInstance().debug("ShopSearchActivity: 图片上传失败")
                                                result.error("UPLOAD_FAILED", "图片上传失败", null)
                                            }
                                        }
                                    })
                                }
                            }
                        } catch (e: Exception) {
                            LogTools.getInstance().debug("ShopSearchActivity: ⚠️ uploadImage 异常: ${e.message}")
                            result.error("UPLOAD_EXCEPTION", "上传异常: ${e.message}", null)
                        }
                    }
                    "resolveLocalImagePath" -> {
                        try {
                            // The raw call arguments are passed on unchanged; a null result from
                            // the helper becomes a RESOLVE_FAILED error.
                            val path = MqModuleResolveLocalImagePath.resolveToCachedFilePath(
                                this@ShopSearchActivity,
                                call.arguments,
                            )
                            if (path != null) {
                                result.success(path)
                            } else {
                                result.error("RESOLVE_FAILED", "无法解析媒体 URI", null)
                            }
                        } catch (e: Exception) {
                            result.error("RESOLVE_EXCEPTION", e.message, null)
                        }
                    }
                    "closeFlutterPage" -> {
                        LogTools.getInstance().debug("ShopSearchActivity: 收到 closeFlutterPage 调用，关闭 Activity")
                        // finish only schedules teardown, so the reply below still goes out before
                        // onDestroy clears the channel.
                        finish()
                        result.success(null)
                    }
                    "showLoading" -> {
                        try {
                            // Cancelling the previous timeout first means each showLoading
                            // restarts the 15 s window. For example, calls at t=0 and t=10 s give
                            // an automatic dismiss at t=25 s, not at t=15 s.
                            loadingTimeoutRunnable?.let { loadingHandler.removeCallbacks(it) }
                            loadingTimeoutRunnable = null
                            request.showLoading()
                            loadingTimeoutRunnable = Runnable {
                                // The runnable clears its own reference before dismissing, so a
                                // later dismissLoading or onDestroy finds nothing left to cancel.
                                loadingTimeoutRunnable = null
                                try {
                                    request.dismissLoading()
                                    LogTools.getInstance().debug("ShopSearchActivity: loading 超时自动关闭")
                                } catch (_: Exception) { }
                            }
                            loadingHandler.postDelayed(loadingTimeoutRunnable!!, loadingTimeoutMs)
                            result.success(null)
                        } catch (e: Exception) {
                            LogTools.getInstance().debug("ShopSearchActivity: ⚠️ 调用 showLoading 失败: ${e.message}")
                            result.error("SHOW_LOADING_FAILED", "调用 showLoading 失败: ${e.message}", null)
                        }
                    }
                    "dismissLoading" -> {
                        try {
                            // The timeout is cancelled before dismissing, so it cannot fire later
                            // against a dialog that a newer showLoading has opened.
                            loadingTimeoutRunnable?.let { loadingHandler.removeCallbacks(it) }
                            loadingTimeoutRunnable = null
                            request.dismissLoading()
                            result.success(null)
                        } catch (e: Exception) {
                            LogTools.getInstance().debug("ShopSearchActivity: ⚠️ 调用 dismissLoading 失败: ${e.message}")
                            result.error("DISMISS_LOADING_FAILED", "调用 dismissLoading 失败: ${e.message}", null)
                        }
                    }
                    "initTencentMap" -> {
                        try {
                            val m = call.arguments as? Map<*, *>
                            val apiKey = m?.get("apiKey") as? String
                            // Only the presence of the key is logged; its value is masked.
                            LogTools.getInstance().debug("ShopSearchActivity: 调用 initTencentMap, apiKey: ${if (apiKey != null) "***" else "null"}")
                            try {
                                // AppConfig.initTencentMap always runs. The key is then set by
                                // reflection only when it is non-empty, and a failure in that step
                                // is logged but the call still answers true.
                                AppConfig.initTencentMap(this@ShopSearchActivity)
                                if (!apiKey.isNullOrEmpty()) {
                                    try {
                                        val initClass = Class.forName("com.tencent.map.rastercore.TencentMapEngine")
                                        val getInstanceMethod = initClass.getMethod("getInstance")
                                        val instance = getInstanceMethod.invoke(null)
                                        val setKeyMethod = instance.javaClass.getMethod("setApiKey", String::class.java)
                                        setKeyMethod.invoke(instance, apiKey)
                                        LogTools.getInstance().debug("ShopSearchActivity: ✅ 腾讯地图 API Key 已设置")
                                    } catch (e: Exception) {
                                        LogTools.getInstance().debug("ShopSearchActivity: ⚠️ 设置 API Key 失败: ${e.message}")
                                    }
                                }
                                result.success(true)
                                LogTools.getInstance().debug("ShopSearchActivity: ✅ initTencentMap 成功")
                            } catch (e: Exception) {
                                LogTools.getInstance().debug("ShopSearchActivity: ⚠️ initTencentMap 失败: ${e.message}")
                                result.error("INIT_TENCENT_MAP_FAILED", "初始化腾讯地图失败: ${e.message}", null)
                            }
                        } catch (e: Exception) {
                            LogTools.getInstance().debug("ShopSearchActivity: ⚠️ initTencentMap 异常: ${e.message}")
                            result.error("INIT_TENCENT_MAP_EXCEPTION", "初始化腾讯地图异常: ${e.message}", null)
                        }
                    }
                    "openLogin" -> {
                        openLogin()
                        result.success(null)
                    }
                    "groupBuyChoseCityResult" -> {
                        // Dart maps are rebuilt with string keys, nested maps included; arguments
                        // that are not a map get an INVALID_ARGUMENT error.
                        val map = argumentsToStringKeyMap(call.arguments)
                        if (map == null) {
                            result.error("INVALID_ARGUMENT", "需要 AddressModel Map（与 toJson 一致）", null)
                        } else {
                            logGroupBuyChoseCityPayload("ShopSearchActivity", map)
                            // Flutter gets true before the selection is handed to MainActivity on
                            // the UI thread, so the reply does not depend on delivery.
                            result.success(true)
                            runOnUiThread {
                                MainActivity.deliverGroupBuyChoseCityResult(map)
                            }
                        }
                    }
                    else -> {
                        // Unknown methods are first offered to the WeChat share helper;
                        // notImplemented is sent only when the helper reports it did not handle
                        // the call.
                        if (!MqModuleWeChatShareHelper.tryHandle(this@ShopSearchActivity, call, result)) {
                            LogTools.getInstance().debug("ShopSearchActivity: ⚠️ 未实现的方法: ${call.method}")
                            result.notImplemented()
                        }
                    }
                }
            }
        } else {
            LogTools.getInstance().debug("ShopSearchActivity: Flutter Engine 未准备好，无法加载商店搜索视图")
            return
        }

        // The engine must be in the cache before the fragment is built, because withCachedEngine
        // finds it by FLUTTER_ENGINE_ID.
        FlutterEngineCache.getInstance().put(FLUTTER_ENGINE_ID, flutterEngine!!)

        // 使用 FlutterFragment 宿主，输入/粘贴由 Fragment 接管
        val flutterFragment = FlutterFragment.withCachedEngine(FLUTTER_ENGINE_ID).build<FlutterFragment>()
        // replace swaps out whatever is already in the container; savedInstanceState was dropped
        // in onCreate, so this fragment is always created fresh.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.flutter_container, flutterFragment)
            .commit()
        LogTools.getInstance().debug("ShopSearchActivity: FlutterFragment 已加载（使用缓存 Engine），输入/粘贴由 Fragment 正确接管")
    }
    
    /**
     * Only calls through to BaseActivity; there is no Flutter-specific resume handling here.
     */
    override fun onResume() {
        super.onResume()
    }
    
    override fun onPause() {
        super.onPause()
    }
    
    /**
     * Only calls through to BaseActivity; the engine keeps running until onDestroy.
     */
    override fun onStop() {
        super.onStop()
    }
    
    override fun onDestroy() {
        // The timeout is cancelled first so it cannot fire after teardown, and the dialog is
        // closed in case Flutter left it open; errors from dismissing are ignored.
        loadingTimeoutRunnable?.let { loadingHandler.removeCallbacks(it) }
        loadingTimeoutRunnable = null
        try {
            request.dismissLoading()
        } catch (_: Exception) { }
        super.onDestroy()
        // After the cache entry is removed, the fragment id can no longer resolve to this engine.
        FlutterEngineCache.getInstance().remove(FLUTTER_ENGINE_ID)
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
        // Clearing the handler stops Dart calls from reaching this destroyed activity.
        nativeMethodChannel?.setMethodCallHandler(null)
        nativeMethodChannel = null
        // The event channel is unregistered while the engine is still alive, before destroy below.
        flutterEngine?.let { engine ->
            try {
                FlutterEventChannelManager.unregisterEventChannel(engine)
                LogTools.getInstance().debug("ShopSearchActivity: ✅ EventChannel 已取消注册")
            } catch (e: Exception) {
                LogTools.getInstance().debug("ShopSearchActivity: ⚠️ 取消注册 EventChannel 失败: ${e.message}")
            }
        }
        flutterEngine?.let { engine ->
            try {
                // Failures are logged and the reference is cleared anyway, so destroy runs at most
                // once per activity.
                engine.destroy()
                LogTools.getInstance().debug("ShopSearchActivity: ✅ FlutterEngine 已销毁")
            } catch (e: Exception) {
                LogTools.getInstance().debug("ShopSearchActivity: ⚠️ 销毁 FlutterEngine 失败: ${e.message}")
            }
        }
        flutterEngine = null
    }

    private fun openLogin() {
        LogTools.getInstance().debug("====商店搜索页登录页=====")
        // LoginActivity is started on top, so this page stays open behind it.
        LoginActivity.onNewIntent(this)
    }

    /** 将 MethodChannel 参数转为 `Map<String, Any?>`（嵌套 Map 递归转换） */
    private fun argumentsToStringKeyMap(arguments: Any?): Map<String, Any?>? {
        // Arguments that are not a map give null, which callers treat as invalid input.
        val raw = arguments as? Map<*, *> ?: return null
        val out = LinkedHashMap<String, Any?>()
        for ((k, v) in raw) {
            // Null keys are dropped and other keys go through toString. If two keys give the same
            // string, such as 1 and "1", the one seen later wins.
            val key = k?.toString() ?: continue
            // Nested maps are converted recursively, and so are maps directly inside lists; a list
            // inside a list is copied unchanged. For example {"a":[{1:"x"}]} becomes
            // {"a":[{"1":"x"}]}.
            out[key] = when (v) {
                is Map<*, *> -> argumentsToStringKeyMap(v) ?: emptyMap<String, Any?>()
                is List<*> -> v.map { e ->
                    when (e) {
                        is Map<*, *> -> argumentsToStringKeyMap(e) ?: e
                        else -> e
                    }
                }
                else -> v
            }
        }
        // LinkedHashMap keeps the source's iteration order in the result.
        return out
    }

    private fun logGroupBuyChoseCityPayload(tag: String, data: Map<String, Any?>) {
        // Each field takes the first alias whose value is not null, so {"cityName":"X"} logs
        // name=X. An empty string under an earlier alias still wins, because only null falls
        // through.
        val name = data["name"] ?: data["cityName"] ?: data["title"]
        val city = data["city"] ?: data["city_name"]
        val id = data["id"] ?: data["cityId"] ?: data["areaId"]
        val lat = data["latitude"] ?: data["lat"]
        val lng = data["longitude"] ?: data["lng"] ?: data["lon"]
        LogTools.getInstance().debug("$tag: groupBuyChoseCityResult payload name=$name, city=$city, id=$id, lat=$lat, lng=$lng, keys=${data.keys}")
    }

    private fun getLoginInfo(): Map<String, Any> {
        val token = AppData.getToken()
        // Login state depends only on whether the stored token is non-empty; user fields are not
        // checked.
        val isLoggedIn = token.isNotEmpty()

        // The token is masked in the log, and only whether it is empty is recorded.
        LogTools.getInstance().debug("ShopSearchActivity: getLoginInfo - token: ${if (token.isNotEmpty()) "***" else "empty"}, isLoggedIn: $isLoggedIn")

        if (isLoggedIn) {
            // Each value is written under both camelCase and snake_case keys, and the token also
            // under access_token, so Dart code can read either spelling.
            val userInfo = mutableMapOf<String, Any>()
            userInfo["token"] = token
            userInfo["access_token"] = token
            userInfo["tokenType"] = "Bearer"
            userInfo["token_type"] = "Bearer"
            userInfo["isLoggedIn"] = true
            userInfo["uid"] = UserInfo.getUserId()
            userInfo["userId"] = UserInfo.getUserId()
            userInfo["userName"] = UserInfo.getUserName()
            userInfo["nickName"] = UserInfo.getUserName()
            userInfo["nick_name"] = UserInfo.getUserName()
            userInfo["userAvatar"] = UserInfo.getUserAvatar()
            userInfo["avatar"] = UserInfo.getUserAvatar()
            userInfo["userPhone"] = UserInfo.getUserPhone()
            userInfo["phone"] = UserInfo.getUserPhone()
            userInfo["uuid"] = UserInfo.uuid
            userInfo["app_secret"] = AppData.getAppSecret()
            userInfo["appSecret"] = AppData.getAppSecret()

            return userInfo
        } else {
            // The logged-out map has the same keys as the logged-in one, with isLoggedIn false and
            // every other value "", so Dart never meets a missing key.
            return mapOf(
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
}

/*
 * Shows a product detail page drawn by Flutter inside a native activity. onCreate reads the
 * product id, and initFlutterView starts an engine from the application's engine group on a route
 * built from that id plus a query string taken from the intent. It then registers plugins and an
 * event channel, attaches two method channels, and hosts the engine in a FlutterFragment through
 * the global engine cache. Calls from Dart on those channels drive native actions such as login,
 * search, media picking, upload, a timed loading indicator and closing the page, while back
 * presses and edge swipes are sent to Dart on the native channel. onDestroy undoes this setup in
 * reverse, and the companion builds the launching intent.
 */
package com.welratix.mingqu.activity.shop

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.SearchActivity
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.base.App
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityProductDetailBinding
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
import java.io.File

/**
 * 商品详情页 Activity
 * 使用 Flutter 渲染页面
 * 
 * @param productId 商品ID（通过 intent 传递，path: /productDetail）
 */
class ProductDetailActivity : BaseActivity<ActivityProductDetailBinding>() {

    /**
     * Read from the "productId" extra, or empty when the extra is absent; in that case the route
     * still contains "productId=" with no value. An openProductDetail call from Dart overwrites
     * it, so afterwards it names the most recently pushed product rather than the one that
     * launched the page.
     */
    private var productId: String = ""

    /**
     * Null until initFlutterView succeeds and again after onDestroy. onDestroy compares it by
     * identity with the cache entry, so it must stay the same instance that was put into the
     * cache.
     */
    private var flutterEngine: FlutterEngine? = null
    /**
     * Answers only a small set of calls (login info, login and the search screens);
     * nativeMethodChannel handles everything else.
     */
    private var methodChannel: MethodChannel? = null
    /**
     * Besides receiving calls from Dart, this channel is used to send onSystemBack and is handed
     * to the edge-swipe helper. While it is null, back presses take the default path.
     */
    private var nativeMethodChannel: MethodChannel? = null

    /** loading 超时保护，避免 Flutter 未调用 dismissLoading 时一直转圈 */
    private val loadingHandler = Handler(Looper.getMainLooper())
    /**
     * At most one timeout is pending at a time, because showLoading removes the previous runnable
     * before it posts a new one.
     */
    private var loadingTimeoutRunnable: Runnable? = null
    /**
     * If Dart calls showLoading and no dismissLoading follows within 15 seconds, the posted
     * runnable dismisses the indicator by itself.
     */
    private val loadingTimeoutMs = 15_000L

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved fragments are not restored: the previous instance's engine is gone, so the Flutter
        // fragment is rebuilt below with a new one.
        super.onCreate(null)
        
        // 从 Intent 中获取 productId
        productId = intent.getStringExtra("productId") ?: ""
        
        // initFlutterView builds the route from productId, so it must run after the extra is read.
        // Without a binding, no engine is created and both channels stay null.
        if (viewBind != null) {
            initFlutterView()
        }
    }

    /**
     * Works in two phases. First the engine is created, run on the route and given its plugins,
     * and any failure returns early with nothing attached. Then, only if flutterEngine is
     * non-null, both channels get handlers, the engine is stored in FlutterEngineCache under
     * "product_detail_engine", and a FlutterFragment built from that cached id replaces the
     * content of the flutter_container view.
     */
    private fun initFlutterView() {
        viewBind?.root?.let { rootView ->
            val flutterContainer = rootView.findViewById<FrameLayout>(R.id.flutter_container)

            // Without the container, no engine is created, so onDestroy later finds nothing to
            // remove or destroy.
            if (flutterContainer == null) {
                com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: 未找到 Flutter 容器")
                return
            }

            Log.e("MinQu", "ProductDetailActivity: ========== 开始创建 FlutterEngine ==========")
            com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ========== 开始创建 FlutterEngine ==========")
            
            try {
                Log.e("MinQu", "ProductDetailActivity: 使用 FlutterEngineGroup 创建 Engine")
                com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: 使用 FlutterEngineGroup 创建 Engine")

                // The engine group belongs to the application object. The safe cast yields null
                // instead of throwing when the application is some other class.
                val app = applicationContext as? App
                if (app == null) {
                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ App 实例不存在，无法加载商品详情视图")
                    return
                }

                // For example, productId "42" with routeQuery
                // "&isQualityDetail=false&attachAttribution=true" gives
                // "/productDetail?productId=42&isQualityDetail=false&attachAttribution=true". The
                // query already starts with "&", so it is appended directly, and a missing extra
                // adds nothing.
                val initialRoute = "/productDetail?productId=$productId" + intent.getStringExtra("routeQuery").orEmpty()

                val engineGroup = app.engineGroup
                if (engineGroup == null) {
                    Log.e("MinQu", "ProductDetailActivity: ⚠️ FlutterEngineGroup 不可用")
                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ FlutterEngineGroup 不可用")
                    return
                }

                // 使用反射调用 FlutterEngineGroup.createAndRunEngine
                try {
                    // The entry point class and createAndRunEngine are looked up by name at run
                    // time. If either is missing, or no method takes exactly (Context,
                    // DartEntrypoint, String), the catch below logs the error and returns with
                    // flutterEngine still null.
                    val dartEntrypointClass = Class.forName("io.flutter.embedding.engine.dart.DartExecutor\$DartEntrypoint")
                    // createDefault is static, so it is invoked with a null receiver; it selects
                    // the default Dart entry point.
                    val dartEntrypoint = dartEntrypointClass.getMethod("createDefault").invoke(null)
                    val createAndRunEngineMethod = engineGroup.javaClass.getMethod(
                        "createAndRunEngine",
                        Context::class.java,
                        dartEntrypointClass,
                        String::class.java
                    )

                    // The activity is passed as the Context, and the third argument is the initial
                    // route, so Dart starts directly on the product page. A return value that is
                    // not a FlutterEngine becomes null through the safe cast, and the run block
                    // below treats that as failure.
                    flutterEngine = createAndRunEngineMethod.invoke(
                        engineGroup,
                        this,
                        dartEntrypoint,
                        initialRoute
                    ) as? FlutterEngine

                    Log.e("MinQu", "ProductDetailActivity: Engine 创建完成，flutterEngine = ${flutterEngine != null}")
                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: Engine 创建完成，flutterEngine = ${flutterEngine != null}")
                } catch (engineGroupException: Exception) {
                    Log.e("MinQu", "ProductDetailActivity: ⚠️ 使用 FlutterEngineGroup 创建 Engine 失败: ${engineGroupException.message}")
                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ 使用 FlutterEngineGroup 创建 Engine 失败: ${engineGroupException.message}")
                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ 异常堆栈: ${engineGroupException.stackTraceToString()}")
                    return
                }

                Log.e("MinQu", "ProductDetailActivity: ✅ FlutterEngine 已创建，flutterEngine = ${flutterEngine != null}, 路由: $initialRoute")
                com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ✅ FlutterEngine 已创建（通过 EngineGroup），路由: $initialRoute")

                // 注册插件
                flutterEngine?.let { engine ->
                    try {
                        // Plugin registration and event channel registration each have their own
                        // try, so a failure in one is only logged and the page still loads.
                        io.flutter.plugins.GeneratedPluginRegistrant.registerWith(engine)
                        com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ✅ 插件已注册")
                    } catch (e: Exception) {
                        com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ 注册插件失败: ${e.message}")
                    }

                    // 注册 EventChannel
                    try {
                        // Paired with unregisterEventChannel in onDestroy, which runs before the
                        // engine is destroyed.
                        FlutterEventChannelManager.registerEventChannel(engine)
                        com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ✅ EventChannel 已注册")
                    } catch (e: Exception) {
                        com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ EventChannel 注册失败: ${e.message}")
                    }
                } ?: run {
                    Log.e("MinQu", "ProductDetailActivity: ⚠️ flutterEngine 为 null，无法继续初始化")
                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ flutterEngine 为 null，无法继续初始化")
                    // Returning here skips channel and fragment setup. The outer catch covers any
                    // other exception thrown while the engine is being created.
                    return
                }
            } catch (e: Exception) {
                com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: 创建 Flutter Engine 失败: ${e.message}")
                com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: 异常堆栈: ${e.stackTraceToString()}")
                e.printStackTrace()
                return
            }

            // 创建 MethodChannel 用于接收 Flutter 的调用
            flutterEngine?.let { initializedEngine ->
                methodChannel = MethodChannel(
                    initializedEngine.dartExecutor.binaryMessenger,
                    "com.welratix.mingqu/productDetail"
                ).apply {
                    // Each matched branch answers Dart through result. Names that are not matched
                    // get notImplemented rather than being passed on to the share helper that the
                    // native channel uses.
                    setMethodCallHandler { call, result ->
                        when (call.method) {
                            "getLoginInfo" -> {
                                // Gives the same map as the native channel's getLoginInfo. See
                                // getLoginInfo for how the values are chosen.
                                result.success(getLoginInfo())
                            }
                            "openLogin" -> {
                                openLogin()
                                // success is sent as soon as the login screen is started, without
                                // waiting for login to finish. Dart has to call getLoginInfo again
                                // later to see a new token.
                                result.success(null)
                            }
                            "openSearch" -> {
                                // Flutter 请求跳转到搜索页面，跳转到 SearchActivity
                                try {
                                    // Arguments sent with the call are ignored; the search screen
                                    // opens with no input from Dart.
                                    SearchActivity.onNewIntent(this@ProductDetailActivity)
                                    result.success(null)
                                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: 已跳转到搜索页面（通过 methodChannel）")
                                } catch (e: Exception) {
                                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ 跳转到搜索页面失败: ${e.message}")
                                    result.error("OPEN_SEARCH_FAILED", "跳转到搜索页面失败: ${e.message}", null)
                                }
                            }
                            "openOrderSearch" -> {
                                // Flutter 请求跳转到订单搜索页面，跳转到 SearchActivity
                                try {
                                    // Opens the same search screen as openSearch. Only the log
                                    // text and the error code differ.
                                    SearchActivity.onNewIntent(this@ProductDetailActivity)
                                    result.success(null)
                                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: 已跳转到订单搜索页面（通过 methodChannel）")
                                } catch (e: Exception) {
                                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ 跳转到订单搜索页面失败: ${e.message}")
                                    result.error("OPEN_ORDER_SEARCH_FAILED", "跳转到订单搜索页面失败: ${e.message}", null)
                                }
                            }
                            else -> {
                                com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ 未实现的方法（methodChannel）: ${call.method}")
                                // Dart receives notImplemented as a missing-plugin error for this
                                // method name.
                                result.notImplemented()
                            }
                        }
                    }
                }

                // 创建 com.mq_module/native 的 MethodChannel，用于处理 Flutter 的各种请求（如 openLogin、openSearch 等）
                nativeMethodChannel = MethodChannel(
                    initializedEngine.dartExecutor.binaryMessenger,
                    "com.mq_module/native"
                ).apply {
                    // Handles the wider set of calls. A name that matches no branch is first
                    // offered to the share helper in the else branch and is reported as not
                    // implemented only if the helper does not take it.
                    setMethodCallHandler { call, result ->
                        when (call.method) {
                            "getLoginInfo" -> {
                                result.success(getLoginInfo())
                            }
                            "openLogin" -> {
                                openLogin()
                                result.success(null)
                            }
                            "openSearch" -> {
                                // Flutter 请求跳转到搜索页面
                                try {
                                    // Same behaviour as on the productDetail channel: arguments
                                    // are ignored and the search screen opens.
                                    SearchActivity.onNewIntent(this@ProductDetailActivity)
                                    result.success(null)
                                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: 已跳转到搜索页面")
                                } catch (e: Exception) {
                                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ 跳转到搜索页面失败: ${e.message}")
                                    result.error("OPEN_SEARCH_FAILED", "跳转到搜索页面失败: ${e.message}", null)
                                }
                            }
                            "openOrderSearch" -> {
                                // Flutter 请求跳转到订单搜索页面
                                try {
                                    // Opens the same search screen as openSearch. Only the log
                                    // text and the error code differ.
                                    SearchActivity.onNewIntent(this@ProductDetailActivity)
                                    result.success(null)
                                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: 已跳转到订单搜索页面")
                                } catch (e: Exception) {
                                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ 跳转到订单搜索页面失败: ${e.message}")
                                    result.error("OPEN_ORDER_SEARCH_FAILED", "跳转到订单搜索页面失败: ${e.message}", null)
                                }
                            }
                            "openShopSearch" -> {
                                // Flutter 请求搜索商家商品，跳转到 Android 搜索页
                                try {
                                    // Opens the same search screen again; any shop or keyword
                                    // arguments in the call are not read.
                                    SearchActivity.onNewIntent(this@ProductDetailActivity)
                                    result.success(null)
                                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: 已跳转到商店搜索页面")
                                } catch (e: Exception) {
                                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ 跳转到商店搜索页面失败: ${e.message}")
                                    result.error("OPEN_SHOP_SEARCH_FAILED", "跳转到商店搜索页面失败: ${e.message}", null)
                                }
                            }
                            "flutterReady" -> {
                                // Flutter 视图已准备好，productId 已通过 createAndRunEngine 的初始路由传递
                                com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: Flutter 已准备好（productId 已通过路由参数传递）")
                                // Only an acknowledgement. The product id already reached Dart in
                                // the initial route, so nothing is sent back.
                                result.success(null)
                            }
                            "openProductDetail" -> {
                                // 更新 productId 并推送新路由
                                val productId = call.arguments as? Map<*, *>
                                // The local named productId holds the argument map and shadows the
                                // field, which is why the field is set through
                                // this@ProductDetailActivity below. A non-map argument and a map
                                // without the key both lead to INVALID_ARGUMENT.
                                val productIdValue = productId?.get("productId")
                                if (productIdValue != null) {
                                    // 统一转换为字符串
                                    val productIdStr = when {
                                        // Non-string values are turned into text, so an Int 42
                                        // becomes "42" and a Double 42.0 becomes "42.0".
                                        productIdValue is String -> productIdValue
                                        else -> productIdValue.toString()
                                    }
                                    
                                    // The pushed route carries only productId, without the extra
                                    // query parameters from the launching intent. It is pushed on
                                    // top of the current route, so Dart's back stack grows with
                                    // each call.
                                    this@ProductDetailActivity.productId = productIdStr
                                    // 通过 navigationChannel 推送新路由，更新商品详情内容
                                    initializedEngine.navigationChannel.pushRoute("/productDetail?productId=$productIdStr")
                                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: 已更新 productId 并 pushRoute: $productIdStr")
                                    result.success(null)
                                } else {
                                    result.error("INVALID_ARGUMENT", "productId is required", null)
                                }
                            }
                            "closeFlutterPage" -> {
                                com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: 收到 closeFlutterPage 调用，关闭 Activity")
                                // finish does not destroy the activity synchronously, so success
                                // can still be sent. onDestroy then tears down the channels and
                                // the engine.
                                finish()
                                result.success(null)
                            }
                            "groupBuyChoseCityResult" -> {
                                // Keys are converted to strings recursively, including keys of
                                // maps nested in lists, before the data is handed to MainActivity.
                                val map = argumentsToStringKeyMap(call.arguments)
                                if (map != null) {
                                    logGroupBuyChoseCityPayload(
                                        "ProductDetailActivity",
                                        map
                                    )
                                    // Dart receives true before delivery. Channel handlers run on
                                    // the main thread, so runOnUiThread runs the delivery at once,
                                    // right after success is sent.
                                    result.success(true)
                                    this@ProductDetailActivity.runOnUiThread {
                                        MainActivity.deliverGroupBuyChoseCityResult(map)
                                    }
                                } else {
                                    // Reached when the arguments are not a map.
                                    result.error(
                                        "INVALID_ARGUMENT",
                                        "需要 AddressModel Map（与 toJson 一致）",
                                        null
                                    )
                                }
                            }
                            "openPrivateChat" -> {
                                try {
                                    val args = call.arguments as? Map<*, *>
                                    // A numeric id such as 7 becomes "7". Surrounding spaces are
                                    // trimmed, so "  " becomes empty and is rejected.
                                    val userId = args?.get("userId")?.toString()?.trim().orEmpty()
                                    if (userId.isEmpty()) {
                                        result.error("INVALID_ARGUMENT", "userId is required", null)
                                        // The labelled return leaves only the handler lambda, so
                                        // result is not called a second time for this call.
                                        return@setMethodCallHandler
                                    }
                                    // The nickname and the avatar are optional and fall back to
                                    // empty strings. Unlike userId, they are not trimmed.
                                    val nick = args?.get("nickName")?.toString().orEmpty()
                                    val avatar = args?.get("avatarUrl")?.toString().orEmpty()
                                    runOnUiThread {
                                        MqModulePrivateChatHelper.openC2cChat(userId, nick, avatar)
                                    }
                                    // success is sent without waiting for the chat screen.
                                    // Anything openC2cChat throws later on the UI thread is not
                                    // reported back to Dart.
                                    result.success(null)
                                } catch (e: Exception) {
                                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity openPrivateChat: ${e.message}")
                                    result.error("OPEN_PRIVATE_CHAT_FAILED", e.message, null)
                                }
                            }
                            "pickImage" -> {
                                // 从相册选择图片或视频
                                try {
                                    LogTools.getInstance().debug("ProductDetailActivity: 调用 pickImage（含视频）")
                                    // The reply is sent from onSure, not when this branch returns.
                                    // It carries the payload PictureTool builds from type and url.
                                    // The catch covers only exceptions thrown while starting the
                                    // picker.
                                    PictureTool.pickImageOrVideo(1, true, object : PictureTool.PictureBack {
                                        override fun onSure(type: Int, url: String, size: String) {
                                            result.success(PictureTool.pickImageFlutterPayload(type, url))
                                            LogTools.getInstance().debug("ProductDetailActivity: pickImage 成功 type=$type 路径: $url")
                                        }
                                    })
                                } catch (e: Exception) {
                                    LogTools.getInstance().debug("ProductDetailActivity: ⚠️ pickImage 失败: ${e.message}")
                                    result.error("PICK_IMAGE_FAILED", "选择失败: ${e.message}", null)
                                }
                            }
                            "showLoading" -> {
                                try {
                                    // The earlier timeout is cancelled first, so two showLoading
                                    // calls in a row leave only the newer timer. For example,
                                    // calls at 0 s and 10 s lead to an automatic dismiss at 25 s,
                                    // not at 15 s.
                                    loadingTimeoutRunnable?.let { loadingHandler.removeCallbacks(it) }
                                    loadingTimeoutRunnable = null
                                    request.showLoading()
                                    // The runnable clears the field before dismissing, so the
                                    // field no longer points at a timer that has already run.
                                    // Dismiss errors are swallowed because no Dart call is waiting
                                    // for this outcome.
                                    val clearOnTimeout = Runnable {
                                        loadingTimeoutRunnable = null
                                        try {
                                            request.dismissLoading()
                                            LogTools.getInstance().debug("ProductDetailActivity: loading 超时自动关闭")
                                        } catch (_: Exception) { }
                                    }
                                    loadingTimeoutRunnable = clearOnTimeout
                                    // loadingHandler uses the main looper, so the timeout runs on
                                    // the UI thread alongside these handlers.
                                    loadingHandler.postDelayed(clearOnTimeout, loadingTimeoutMs)
                                    result.success(null)
                                } catch (e: Exception) {
                                    LogTools.getInstance().debug("ProductDetailActivity: ⚠️ 调用 showLoading 失败: ${e.message}")
                                    result.error("SHOW_LOADING_FAILED", "调用 showLoading 失败: ${e.message}", null)
                                }
                            }
                            "dismissLoading" -> {
                                try {
                                    // Cancelling the timer before dismissing keeps a pending
                                    // timeout from firing later and dismissing a loading shown by
                                    // a newer showLoading call.
                                    loadingTimeoutRunnable?.let { loadingHandler.removeCallbacks(it) }
                                    loadingTimeoutRunnable = null
                                    request.dismissLoading()
                                    result.success(null)
                                } catch (e: Exception) {
                                    LogTools.getInstance().debug("ProductDetailActivity: ⚠️ 调用 dismissLoading 失败: ${e.message}")
                                    result.error("DISMISS_LOADING_FAILED", "调用 dismissLoading 失败: ${e.message}", null)
                                }
                            }
                            "takePhoto" -> {
                                // 拍照，返回图片路径
                                try {
                                    LogTools.getInstance().debug("ProductDetailActivity: 调用 takePhoto")
                                    // Replies with the path string only, unlike pickImage, which
                                    // returns PictureTool's payload built from type and url.
                                    PictureTool.takePhoto(object : PictureTool.PictureBack {
                                        override fun onSure(type: Int, url: String, size: String) {
                                            result.success(url)
                                            LogTools.getInstance().debug("ProductDetailActivity: takePhoto 成功，路径: $url")
                                        }
                                    })
                                } catch (e: Exception) {
                                    LogTools.getInstance().debug("ProductDetailActivity: ⚠️ takePhoto 失败: ${e.message}")
                                    result.error("TAKE_PHOTO_FAILED", "拍照失败: ${e.message}", null)
                                }
                            }
                            "uploadImage" -> {
                                // 上传图片（参数 Map：path 文件路径，fileName，可选 subcode）
                                try {
                                    val args = call.arguments as? Map<*, *>
                                    val imagePath = args?.get("path") as? String
                                    val fileName = args?.get("fileName") as? String
                                    // Defaults to "image" when the key is absent or its value is
                                    // not a string.
                                    val subcode = args?.get("subcode") as? String ?: "image"
                                    
                                    // A path or file name that is null, empty or of the wrong type
                                    // is rejected before any file access.
                                    if (imagePath.isNullOrEmpty() || fileName.isNullOrEmpty()) {
                                        LogTools.getInstance().debug("ProductDetailActivity: ⚠️ uploadImage 参数无效 path=$imagePath, fileName=$fileName")
                                        result.error("INVALID_ARGUMENT", "path 和 fileName 不能为空", null)
                                        return@setMethodCallHandler
                                    }
                                    
                                    val file = File(imagePath)
                                    if (!file.exists()) {
                                        LogTools.getInstance().debug("ProductDetailActivity: ⚠️ uploadImage 文件不存在: $imagePath")
                                        result.error("FILE_NOT_FOUND", "文件不存在: $imagePath", null)
                                        return@setMethodCallHandler
                                    }
                                    
                                    // The size is the file length in bytes, written as decimal
                                    // text. For example, a 2048-byte file gives "2048".
                                    val fileSize = file.length().toString()
                                    
                                    LogTools.getInstance().debug("ProductDetailActivity: 开始上传图片 path=$imagePath, size=$fileSize, subcode=$subcode")
                                    
                                    // 使用 TXRequest.upImage 上传图片
                                    TXRequest.upImage(subcode, imagePath, fileSize, object : TXRequest.TXBack {
                                        // Only types 0 and 1 answer Dart. Any other type value is
                                        // ignored, so the call stays open until one of those two
                                        // arrives, and progress is not read here.
                                        override fun onSure(type: Int, progress: Int) {
                                            when (type) {
                                                0 -> {
                                                    // 上传成功
                                                    val imageUrl = TXRequest.avatar
                                                    // The URL is read from TXRequest.avatar when the
                                                    // callback fires, not from the callback's arguments.
                                                    LogTools.getInstance().debug("ProductDetailActivity: 图片上传成功 url=$imageUrl")
                                                    result.success(mapOf("url" to imageUrl))
                                                }
                                                1 -> {
                                                    // 上传失败
                                                    LogTools.getInstance().debug("ProductDetailActivity: 图片上传失败")
                                                    result.error("UPLOAD_FAILED", "图片上传失败", null)
                                                }
                                            }
                                        }
                                    })
                                } catch (e: Exception) {
                                    LogTools.getInstance().debug("ProductDetailActivity: ⚠️ uploadImage 异常: ${e.message}")
                                    result.error("UPLOAD_EXCEPTION", "上传异常: ${e.message}", null)
                                }
                            }
                            "initTencentMap" -> {
                                // 初始化腾讯地图 SDK（参数 Map：apiKey 可选，如果提供则设置 API Key）
                                try {
                                    val args = call.arguments as? Map<*, *>
                                    val apiKey = args?.get("apiKey") as? String
                                    
                                    // The key itself is never logged; the log shows only whether
                                    // one was passed.
                                    LogTools.getInstance().debug("ProductDetailActivity: 调用 initTencentMap, apiKey: ${if (apiKey != null) "***" else "null"}")
                                    
                                    // The inner try separates failures during map setup
                                    // (INIT_TENCENT_MAP_FAILED) from errors while reading the
                                    // arguments (INIT_TENCENT_MAP_EXCEPTION).
                                    try {
                                        // 初始化腾讯地图 SDK
                                        AppConfig.initTencentMap(this@ProductDetailActivity)
                                        
                                        // 如果提供了 API Key，通过反射设置到 TencentMapEngine 单例
                                        if (!apiKey.isNullOrEmpty()) {
                                            try {
                                                // The key is set on the engine singleton by name
                                                // through reflection. If that fails, the error is
                                                // only logged and the call still returns true.
                                                val tencentMapEngineClass = Class.forName("com.tencent.map.rastercore.TencentMapEngine")
                                                val getInstanceMethod = tencentMapEngineClass.getMethod("getInstance")
                                                val tencentMapEngine = getInstanceMethod.invoke(null)
                                                val setApiKeyMethod = tencentMapEngine.javaClass.getMethod("setApiKey", String::class.java)
                                                setApiKeyMethod.invoke(tencentMapEngine, apiKey)
                                                LogTools.getInstance().debug("ProductDetailActivity: ✅ 腾讯地图 API Key 已设置")
                                            } catch (e: Exception) {
                                                LogTools.getInstance().debug("ProductDetailActivity: ⚠️ 设置 API Key 失败: ${e.message}")
                                            }
                                        }
                                        
                                        result.success(true)
                                        LogTools.getInstance().debug("ProductDetailActivity: ✅ initTencentMap 成功")
                                    } catch (e: Exception) {
                                        LogTools.getInstance().debug("ProductDetailActivity: ⚠️ initTencentMap 失败: ${e.message}")
                                        result.error("INIT_TENCENT_MAP_FAILED", "初始化腾讯地图失败: ${e.message}", null)
                                    }
                                } catch (e: Exception) {
                                    LogTools.getInstance().debug("ProductDetailActivity: ⚠️ initTencentMap 异常: ${e.message}")
                                    result.error("INIT_TENCENT_MAP_EXCEPTION", "初始化腾讯地图异常: ${e.message}", null)
                                }
                            }
                            "resolveLocalImagePath" -> {
                                try {
                                    // call.arguments is passed through unchanged. A null return is
                                    // answered with RESOLVE_FAILED, and a thrown exception with
                                    // RESOLVE_EXCEPTION.
                                    val path = MqModuleResolveLocalImagePath.resolveToCachedFilePath(
                                        this@ProductDetailActivity,
                                        call.arguments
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
                            else -> {
                                // tryHandle reports whether it took the call. When it returns
                                // true, this branch sends nothing and leaves the reply to the
                                // helper.
                                if (!MqModuleWeChatShareHelper.tryHandle(
                                        this@ProductDetailActivity,
                                        call,
                                        result
                                    )
                                ) {
                                    com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ 未实现的方法: ${call.method}")
                                    result.notImplemented()
                                }
                            }
                        }
                    }
                }

                // 将 Engine 缓存到全局，供 FlutterFragment 使用
                FlutterEngineCache.getInstance().put("product_detail_engine", initializedEngine)

                // 创建 FlutterFragment，使用已缓存的 Engine
                val flutterFragment = FlutterFragment
                    .withCachedEngine("product_detail_engine")
                    .build<FlutterFragment>()

                // 将 FlutterFragment 添加到容器中
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.flutter_container, flutterFragment)
                    .commit()

                // The fragment finds the engine through the same literal key that was used with
                // FlutterEngineCache.put just above. A later instance of this activity overwrites
                // that entry, which is why onDestroy checks identity before removing it.
                com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: FlutterFragment 已加载（使用缓存 Engine）, productId: $productId")
            } ?: run {
                com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: Flutter Engine 未准备好，无法加载商品详情视图")
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The helper sees every touch before the view tree does, and when it returns true no view
        // receives the event. It is called with a null channel before setup and after onDestroy.
        if (MqFlutterEdgeBackThreshold.consumeEdgeSwipeForFlutterBack(this, ev, nativeMethodChannel)) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * These three overrides only call through to the base class and add nothing for the engine.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * 将系统返回转发给 Flutter 处理，转发失败时走默认返回
     */
    override fun onBackPressed() {
        // The default back only runs when there is no channel or invokeMethod throws; otherwise
        // closing is left to Flutter, for example through closeFlutterPage.
        val channel = nativeMethodChannel
        if (channel == null) {
            super.onBackPressed()
            return
        }
        try {
            com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: onBackPressed -> 转发给 Flutter (onSystemBack)")
            // invokeMethod is sent without a callback, so Dart's answer is not awaited. The
            // default back therefore does not run even when Dart has no handler for onSystemBack.
            channel.invokeMethod("onSystemBack", null)
        } catch (e: Exception) {
            com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ onBackPressed 转发给 Flutter 失败: ${e.message}")
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The loading timeout is cancelled first, so it cannot fire on a destroyed activity.
        loadingTimeoutRunnable?.let { loadingHandler.removeCallbacks(it) }
        loadingTimeoutRunnable = null
        try {
            // Errors are ignored so that the rest of the teardown still runs.
            request.dismissLoading()
        } catch (_: Exception) {
        }
        // Teardown of the cache entry, channels and engine happens after the base class has
        // finished its own onDestroy.
        super.onDestroy()

        // When the cached engine is this activity's own, it is removed from the global cache
        // before it is destroyed, so no later FlutterFragment lookup by this id gets a destroyed
        // engine.
        if (FlutterEngineCache.getInstance().get("product_detail_engine") === flutterEngine) {
            FlutterEngineCache.getInstance().remove("product_detail_engine")
        }
        // Clearing the handlers before the engine is destroyed means late calls from Dart no
        // longer reach this activity.
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
        nativeMethodChannel?.setMethodCallHandler(null)
        nativeMethodChannel = null

        // 取消注册 EventChannel（如果已注册）
        flutterEngine?.let { engine ->
            try {
                // Runs only when an engine was created, matching the registration in
                // initFlutterView.
                FlutterEventChannelManager.unregisterEventChannel(engine)
                com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ✅ EventChannel 已取消注册")
            } catch (e: Exception) {
                com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ 取消注册 EventChannel 失败: ${e.message}")
            }
        }

        flutterEngine?.let { engine ->
            try {
                // The engine is destroyed whether or not the cache still held it, because it was
                // created from the group for this activity.
                engine.destroy()
                com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ✅ FlutterEngine 已销毁")
            } catch (e: Exception) {
                com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: ⚠️ 销毁 FlutterEngine 失败: ${e.message}")
            }
        }
        // Cleared so the identity check and the channel code see no engine afterwards.
        flutterEngine = null
    }

    /**
     * 处理跳转到登录页
     */
    private fun openLogin() {
        com.welratix.mingqu.tool.log.LogTools.getInstance().debug("====商品详情页跳登录页=====")
        // Used by openLogin on both channels. It returns as soon as the login screen has been
        // started.
        LoginActivity.onNewIntent(this)
    }

    /**
     * Example: {1: "a", null: "b", "m": {2: 3}} becomes {"1": "a", "m": {"2": 3}}. Null keys are
     * dropped, and keys that become equal as text, such as 1 and "1", keep the last value seen.
     * Inside lists, only map items are converted; nested lists are left as they are.
     */
    private fun argumentsToStringKeyMap(arguments: Any?): Map<String, Any?>? {
        // A non-map returns null, which the groupBuyChoseCityResult caller answers with
        // INVALID_ARGUMENT.
        if (arguments !is Map<*, *>) return null
        return arguments.entries.mapNotNull { (k, v) ->
            val key = k?.toString() ?: return@mapNotNull null
            key to
                when (v) {
                    is Map<*, *> -> argumentsToStringKeyMap(v) ?: emptyMap<String, Any?>()
                    is List<*> ->
                        v.map { item ->
                            when (item) {
                                is Map<*, *> -> argumentsToStringKeyMap(item) ?: item
                                else -> item
                            }
                        }
                    else -> v
                }
        }.toMap()
    }

    /**
     * 打印拼团选择城市回传的关键字段，便于排错。
     */
    private fun logGroupBuyChoseCityPayload(tag: String, data: Map<String, Any?>) {
        // Each field tries its alternative key names in order. Because ?: tests for null, a key
        // that is present with a null value also falls through to the next name. For example,
        // {"lat": 30.5, "lng": 120.1} logs lat=30.5 and lng=120.1.
        val name = data["name"] ?: data["cityName"] ?: data["title"]
        val city = data["city"] ?: data["city_name"]
        val id = data["id"] ?: data["cityId"] ?: data["areaId"]
        val lat = data["latitude"] ?: data["lat"]
        val lng = data["longitude"] ?: data["lng"] ?: data["lon"]
        com.welratix.mingqu.tool.log.LogTools.getInstance().debug(
            "$tag: groupBuyChoseCityResult payload name=$name, city=$city, id=$id, lat=$lat, lng=$lng, keys=${data.keys}"
        )
    }

    /**
     * A user counts as logged in when the token is non-empty. Both branches return the same 17
     * keys, several of which carry one value under alternative names, for example token and
     * access_token, or uid and userId.
     */
    private fun getLoginInfo(): Map<String, Any?> {
        val token = AppData.getToken()
        val isLoggedIn = token.isNotEmpty()
        
        // The token is masked; the log shows only whether it is empty.
        com.welratix.mingqu.tool.log.LogTools.getInstance().debug("ProductDetailActivity: getLoginInfo - token: ${if (token.isNotEmpty()) "***" else "empty"}, isLoggedIn: $isLoggedIn")

        return if (isLoggedIn) {
            // tokenType is the fixed string "Bearer". The user fields are read from UserInfo on
            // each call, so they reflect the state at the time Dart asks.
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
            // When logged out, isLoggedIn is false and every other value is an empty string rather
            // than null.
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

    companion object {
        /**
         * Holds the same text as the literal cache key used in initFlutterView and onDestroy.
         */
        private const val FLUTTER_ENGINE_ID = "product_detail_engine"

        /**
         * 跳转到商品详情页的便捷方法
         */
        fun onNewIntent(
            context: FragmentActivity,
            productId: String,
            isQualityDetail: Boolean = false,
            talentUserId: String = "",
            attachAttribution: Boolean = true,
            entrySource: String = "",
            fromMyShowcase: Boolean = false,
            isAd: Boolean = false,
        ) {
            // Starts the intent that createIntent builds from the same arguments, with the given
            // activity as the starting context.
            context.startActivity(
                createIntent(context, productId, isQualityDetail, talentUserId, attachAttribution, entrySource, fromMyShowcase, isAd)
            )
        }

        fun createIntent(
            context: Context,
            productId: String,
            isQualityDetail: Boolean = false,
            talentUserId: String = "",
            attachAttribution: Boolean = true,
            entrySource: String = "",
            fromMyShowcase: Boolean = false,
            isAd: Boolean = false,
        ): Intent {
            // Example: productId "42" with defaults gives routeQuery
            // "&isQualityDetail=false&attachAttribution=true". Adding talentUserId "a b" and isAd
            // true gives
            // "&isQualityDetail=false&attachAttribution=true&talentUserId=a%20b&isAd=true".
            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra("productId", productId)
            // The other values go into the detail page's route query.
            val query = buildString {
                // The two boolean flags are always written, so the query is never empty and starts
                // with "&", which lets initFlutterView append it right after productId.
                append("&isQualityDetail=$isQualityDetail&attachAttribution=$attachAttribution")
                // Text values are passed through Uri.encode so that characters like "&" or spaces
                // cannot break the query. They are left out entirely when empty.
                if (talentUserId.isNotEmpty()) append("&talentUserId=${Uri.encode(talentUserId)}")
                if (entrySource.isNotEmpty()) append("&entrySource=${Uri.encode(entrySource)}")
                // These two flags are written only when true, so Dart finds them missing rather
                // than false in the default case.
                if (fromMyShowcase) append("&fromMyShowcase=true")
                if (isAd) append("&isAd=true")
            }
            intent.putExtra("routeQuery", query)
            return intent
        }
    }
}

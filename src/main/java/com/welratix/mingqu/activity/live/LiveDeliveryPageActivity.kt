/*
 * Hosts a Flutter page inside a native screen, and each screen instance creates and owns its own
 * FlutterEngine, started at a route taken from the intent. onCreate reads the route, builds the
 * engine, registers the "com.mq_module/native" method channel and the plugins, caches the engine
 * under a per-instance id, and then posts a fragment attach into the container. Calls from Dart on
 * that channel are dispatched to native screens, media picking and upload, payment and a chain of
 * helper objects. Back presses and edge swipes are sent back to Dart over the same channel.
 * onDestroy blocks input, cancels the pending attach, clears the handler, removes the fragment and
 * destroys the engine after a short delay.
 */
package com.welratix.mingqu.activity.live

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.widget.FrameLayout
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.activity.my.ds.DsCoreDataActivity
import com.welratix.mingqu.activity.my.ds.MyCommissionActivity
import com.welratix.mingqu.activity.shop.GroupBuyPageActivity
import com.welratix.mingqu.activity.shop.MallSecondaryPageActivity
import com.welratix.mingqu.activity.shop.ProductDetailActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityProductDetailBinding
import com.welratix.mingqu.flutter.FlutterEngineFactory
import com.welratix.mingqu.flutter.FlutterEventChannelManager
import com.welratix.mingqu.flutter.FlutterHostLoginInfo
import com.welratix.mingqu.flutter.LiveDeliveryNativeRouter
import com.welratix.mingqu.flutter.LiveQualityCartHostSync
import com.welratix.mingqu.flutter.LiveQualityCenterHostSync
import com.welratix.mingqu.flutter.MqFlutterEdgeBackThreshold
import com.welratix.mingqu.flutter.MqModuleAddBankCardHelper
import com.welratix.mingqu.flutter.MqModuleExternalUrlHelper
import com.welratix.mingqu.flutter.MqModuleMallShareHelper
import com.welratix.mingqu.flutter.MqModulePayPasswordHelper
import com.welratix.mingqu.flutter.MqModulePrivateChatHelper
import com.welratix.mingqu.flutter.MqModuleResolveLocalImagePath
import com.welratix.mingqu.flutter.MqModuleVideoWindowAddGoodsHelper
import com.welratix.mingqu.flutter.MqModuleWeChatShareHelper
import com.welratix.mingqu.flutter.NavigationFlutterFragment
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.system.SystemBarInsets
import com.welratix.mingqu.wxapi.util.WeChatApiTool
import com.blankj.utilcode.util.BarUtils
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.File
import java.util.Locale

/**
 * 带货中心宿主：每个实例使用独立的 FlutterEngine。
 */
class LiveDeliveryPageActivity : BaseActivity<ActivityProductDetailBinding>() {

    companion object {

        /**
         * Delay in milliseconds between onDestroy returning and destroyOwnedEngine running, so the
         * engine is destroyed 150 ms after the activity's own teardown.
         */
        private const val ENGINE_DESTROY_DEFER_MS = 150L

        /**
         * Main-looper handler shared by every instance; the engine destroy is posted here so it
         * runs on a later main-thread turn, after super.onDestroy has finished.
         */
        private val destroyHandler = Handler(Looper.getMainLooper())

        /**
         * Intent extra key for the starting route; onCreate falls back to ROUTE_PRODUCT_CENTER
         * when the extra is absent.
         */
        const val EXTRA_INITIAL_ROUTE = "initialRoute"

        /** 带货中心首页路由 */
        const val ROUTE_PRODUCT_CENTER = "/live_quality_center"

        /**
         * @param route 初始路由；默认带货中心首页。
         */
        fun start(context: Context, route: String = ROUTE_PRODUCT_CENTER) {
            val intent = Intent(context, LiveDeliveryPageActivity::class.java)
            intent.putExtra(EXTRA_INITIAL_ROUTE, route)
            // Starting an activity from a non-Activity context such as the application needs
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Key under which this instance's engine is stored in FlutterEngineCache; the fragment
     * receives only this id, so it must be set before initFlutterView runs, and it is removed
     * again in destroyOwnedEngine.
     */
    private lateinit var engineCacheId: String
    /**
     * Holds the posted fragment-attach runnable until it runs, which clears it itself, so that
     * onDestroy can cancel an attach that has not run yet.
     */
    private var attachFlutterRunnable: Runnable? = null
    /**
     * Engine owned by this instance; it stays null if creation fails or the container is missing,
     * and onDestroy sets it to null before posting the deferred destroy.
     */
    private var flutterEngine: FlutterEngine? = null
    /**
     * Used for both directions: Dart calls into the handler below, and native code sends
     * onSystemBack and edge-swipe back to Dart; while it is null, back falls through to the
     * default behaviour.
     */
    private var nativeMethodChannel: MethodChannel? = null
    private var initialRoute: String = ROUTE_PRODUCT_CENTER
    /** 是否为品质购物车路由，用于静默刷新与购物车绑定 */
    private var tracksQualityCartEngine: Boolean = false

    /**
     * Set to true at the start of teardown and never reset; from then on dispatchTouchEvent
     * swallows every event and onBackPressed does nothing.
     */
    @Volatile
    private var isFlutterTearingDown = false
    /**
     * Created in onCreate before the channel handler that calls its tryHandle in the fallback
     * chain can receive any call.
     */
    private lateinit var addBankCardHelper: MqModuleAddBankCardHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved fragments are not restored: the previous instance's engine is gone, so the Flutter
        // fragment is rebuilt below with a new one.
        super.onCreate(null)
        // 每个实例单独的引擎缓存 id
        engineCacheId = "live_delivery_page_${hashCode()}"
        addBankCardHelper = MqModuleAddBankCardHelper.register(this)
        // A missing route extra falls back to the product center home route.
        initialRoute = intent.getStringExtra(EXTRA_INITIAL_ROUTE) ?: ROUTE_PRODUCT_CENTER
        // Decided once from the starting route; it controls the cart bind and unbind and the
        // silent refresh in onResume.
        tracksQualityCartEngine = LiveQualityCartHostSync.isQualityCartRoute(initialRoute)
        LogTools.getInstance().debug("LiveDeliveryPageActivity: route=$initialRoute")
        viewBind?.root?.setBackgroundColor(Color.WHITE)
        BarUtils.setStatusBarColor(activity, Color.TRANSPARENT)
        val flutterContainer = viewBind?.root?.findViewById<FrameLayout>(R.id.flutter_container)
        // Without the container there is nowhere to attach Flutter, so the screen finishes before
        // any engine exists; flutterEngine stays null and onDestroy schedules no destroy.
        if (flutterContainer == null) {
            finish()
            return
        }
        flutterContainer.setBackgroundColor(Color.WHITE)
        val window = this.window
        SystemBarInsets.drawContentBehindNavigationBar(window, flutterContainer)
        initFlutterView(flutterContainer, initialRoute)
    }

    /**
     * Builds the engine, wires the channels, caches the engine, and then defers the fragment
     * commit to a later main-loop turn.
     */
    private fun initFlutterView(flutterContainer: FrameLayout, fullRoute: String) {
        // An exception from the factory and a null engine both end the screen before any channel
        // or cache entry is created; flutterEngine is assigned only when create returns.
        val engine = try {
            FlutterEngineFactory.create(this, fullRoute).also { flutterEngine = it }
        } catch (e: Exception) {
            LogTools.getInstance().debug("LiveDeliveryPageActivity: 创建 Engine 失败: ${e.message}")
            finish()
            return
        }
        if (engine == null) {
            finish()
            return
        }
        registerNativeChannel(engine)
        try {
            // Errors from plugin or event-channel registration are swallowed, so the page still
            // opens with whatever registered.
            GeneratedPluginRegistrant.registerWith(engine)
            FlutterEventChannelManager.registerEventChannel(engine)
        } catch (_: Exception) {
        }
        // If finish() was requested while the engine was being set up, the engine is destroyed
        // here and is never cached or attached.
        if (isFinishing || isDestroyed) {
            engine.destroy()
            return
        }
        // The fragment finds the engine by engineCacheId when it attaches, so the cache entry must
        // exist before the posted commit runs.
        FlutterEngineCache.getInstance().put(engineCacheId, engine)
        if (tracksQualityCartEngine) {
            LiveQualityCartHostSync.bind(engine, this)
        }
        // shouldAttachEngineToActivity(true) binds the engine to this activity;
        // removeFlutterFragmentSafely undoes that through
        // activityControlSurface.detachFromActivity.
        val flutterFragment = NavigationFlutterFragment.withHostNavigation(engineCacheId)
            .renderMode(RenderMode.texture)
            .shouldAttachEngineToActivity(true)
            .build<NavigationFlutterFragment>()
        // The runnable drops its own reference first and commits only while the activity is alive;
        // commitNowAllowingStateLoss lets the commit go through even after the state has been
        // saved.
        val run = Runnable {
            attachFlutterRunnable = null
            if (!isFinishing && !isDestroyed) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flutter_container, flutterFragment)
                    .commitNowAllowingStateLoss()
            }
        }
        attachFlutterRunnable = run
        // Posting through the container defers the commit until after onCreate has returned.
        flutterContainer.post(run)
    }

    /**
     * First stage of teardown: it marks teardown, makes the container swallow all touches, removes
     * the Flutter fragment, and detaches the engine from this activity, while keeping the engine
     * itself alive.
     */
    private fun removeFlutterFragmentSafely() {
        isFlutterTearingDown = true
        try {
            viewBind?.root?.findViewById<FrameLayout>(R.id.flutter_container)?.apply {
                isEnabled = false
                isClickable = false
                setOnTouchListener { _, _ -> true }
            }
        } catch (_: Exception) {
        }
        try {
            // When no fragment is found in the container, any FlutterFragment in the manager is
            // used, so the fragment is still removed if it is not bound to that id.
            var fragment = supportFragmentManager.findFragmentById(R.id.flutter_container)
            if (fragment == null) {
                fragment = supportFragmentManager.fragments.firstOrNull { it is FlutterFragment }
            }
            // Removing a fragment that was never added, for example when the attach runnable was
            // cancelled, is skipped.
            if (fragment != null && fragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitNowAllowingStateLoss()
            }
        } catch (e: Exception) {
            LogTools.getInstance().debug("LiveDeliveryPageActivity: 移除 FlutterFragment 异常: ${e.message}")
        }
        val engine = flutterEngine
        if (engine != null) {
            // activityControlSurface may be null; a failure to detach is only logged, and teardown
            // continues.
            engine.activityControlSurface?.let { surface ->
                try {
                    surface.detachFromActivity()
                } catch (e: Exception) {
                    LogTools.getInstance().debug("LiveDeliveryPageActivity: detachFromActivity: ${e.message}")
                }
            }
        }
    }

    /**
     * Runs from the deferred post. The cache entry is removed first so that nothing can look the
     * engine up by id, then event-channel errors are swallowed, and errors from engine.destroy are
     * logged.
     */
    private fun destroyOwnedEngine(engine: FlutterEngine) {
        FlutterEngineCache.getInstance().remove(engineCacheId)
        if (tracksQualityCartEngine) {
            LiveQualityCartHostSync.unbind(engine)
        }
        try {
            FlutterEventChannelManager.unregisterEventChannel(engine)
        } catch (_: Exception) {
        }
        try {
            engine.destroy()
        } catch (e: Exception) {
            LogTools.getInstance().debug("LiveDeliveryPageActivity: 销毁 FlutterEngine 异常: ${e.message}")
        }
    }

    /**
     * Every Dart call first goes to the shared login handler; if that does not take it, the call
     * is matched by name, and unknown names go through the helper chain.
     */
    private fun registerNativeChannel(engine: FlutterEngine) {
        val channel = MethodChannel(engine.dartExecutor.binaryMessenger, "com.mq_module/native")
        nativeMethodChannel = channel
        channel.setMethodCallHandler { call, result ->
            if (FlutterHostLoginInfo.handleSharedMethod(call, result)) return@setMethodCallHandler
            when (call.method) {
                "openLiveDeliveryPage" -> {
                    // Argument handling: a String is used as is, null becomes the product center
                    // route, and any other value is turned into a string with toString().
                    val route = when (val arg = call.arguments) {
                        is String -> arg
                        null -> ROUTE_PRODUCT_CENTER
                        else -> arg.toString()
                    }
                    LogTools.getInstance().debug("LiveDeliveryPageActivity openLiveDeliveryPage: route=$route")
                    runOnUiThread {
                        // Sheet-host routes open AnchorWindowSheetActivity; every other route
                        // opens another LiveDeliveryPageActivity, which gets its own engine.
                        if (LiveDeliveryOverlayActivity.isAnchorWindowSheetHostRoute(route)) {
                            AnchorWindowSheetActivity.start(this@LiveDeliveryPageActivity, route)
                        } else {
                            LiveDeliveryPageActivity.start(this@LiveDeliveryPageActivity, route)
                        }
                    }
                    // The reply is sent right away, before the posted navigation runs, so Dart
                    // learns only that the call was accepted.
                    result.success(null)
                }
                "openLiveDeliveryOverlay" -> {
                    val route = when (val arg = call.arguments) {
                        is String -> arg
                        null -> "/live_delivery_product_sheet"
                        else -> arg.toString()
                    }
                    LogTools.getInstance().debug("LiveDeliveryPageActivity openLiveDeliveryOverlay: route=$route")
                    if (LiveDeliveryOverlayActivity.isAnchorWindowSheetHostRoute(route)) {
                        runOnUiThread {
                            AnchorWindowSheetActivity.start(this@LiveDeliveryPageActivity, route)
                        }
                    } else {
                        // The play URL comes from this activity's own "livePlayUrl" extra and is
                        // empty when absent; it is passed on to the overlay unchanged.
                        val playUrl = intent.getStringExtra("livePlayUrl") ?: ""
                        runOnUiThread {
                            LiveDeliveryOverlayActivity.start(
                                this@LiveDeliveryPageActivity,
                                route,
                                playUrl,
                            )
                        }
                    }
                    result.success(null)
                }
                "openMallSecondPage" -> {
                    val route = when (val arg = call.arguments) {
                        is String -> arg
                        null -> "/mall"
                        else -> arg.toString()
                    }
                    LogTools.getInstance().debug("LiveDeliveryPageActivity openMallSecondPage: route=$route")
                    runOnUiThread { openMallSecondPageRoute(route) }
                    result.success(null)
                }
                "openGroupBuyPage" -> {
                    val route = when (val arg = call.arguments) {
                        is String -> arg
                        null -> "/groupBuy"
                        else -> arg.toString()
                    }
                    LogTools.getInstance().debug("LiveDeliveryPageActivity openGroupBuyPage: route=$route")
                    runOnUiThread {
                        GroupBuyPageActivity.start(this@LiveDeliveryPageActivity, route)
                    }
                    result.success(null)
                }
                "openGroupBuyTalentPage" -> {
                    // Accepts either a bare string or a map with "page"; for example
                    // {"page":"core_data"} opens DsCoreDataActivity, while any other value becomes
                    // "" and gets notImplemented.
                    val page = when (val arg = call.arguments) {
                        is String -> arg
                        is Map<*, *> -> arg["page"]?.toString() ?: ""
                        else -> ""
                    }
                    LogTools.getInstance().debug("LiveDeliveryPageActivity openGroupBuyTalentPage: page=$page")
                    when (page) {
                        "core_data" -> {
                            runOnUiThread {
                                DsCoreDataActivity.onNewIntent(
                                    this,
                                    true,
                                )
                            }
                            result.success(null)
                        }
                        "my_commission" -> {
                            runOnUiThread {
                                MyCommissionActivity.onNewIntent(
                                    this,
                                    true,
                                )
                            }
                            result.success(null)
                        }
                        else -> {
                            result.notImplemented()
                        }
                    }
                }
                "uploadImage" -> {
                    try {
                        // path and fileName are required, and subcode defaults to "image"; a
                        // missing file is reported before any upload starts.
                        val args = call.arguments as? Map<*, *>
                        val filePath = args?.get("path") as? String
                        val fileName = args?.get("fileName") as? String
                        val subcode = args?.get("subcode") as? String ?: "image"
                        if (filePath.isNullOrEmpty() || fileName.isNullOrEmpty()) {
                            result.error("INVALID_ARGUMENT", "path 和 fileName 不能为空", null)
                            return@setMethodCallHandler
                        }
                        val file = File(filePath)
                        if (!file.exists()) {
                            result.error("FILE_NOT_FOUND", "文件不存在: $filePath", null)
                            return@setMethodCallHandler
                        }
                        // The file's byte length is passed to upImage as a decimal string.
                        val fileSize = file.length().toString()
                        // The extension is the text after the last dot, lowercased: "clip.MP4"
                        // gives "mp4" and takes the video path, while a name with no dot gives ""
                        // and takes the image path.
                        val ext = fileName.substringAfterLast('.', "").lowercase(Locale.ROOT)
                        val videoExts = setOf("mp4", "mov", "avi", "mkv", "webm", "3gp", "m4v")
                        if (ext in videoExts) {
                            // Callback type 0 replies with the URL read from TXRequest.videoUrl,
                            // type 1 replies with an error, and other type values send no reply.
                            TXRequest.upVideo(filePath, object : TXRequest.TXBack {
                                override fun onSure(type: Int, progress: Int) {
                                    when (type) {
                                        0 -> result.success(mapOf("url" to TXRequest.videoUrl))
                                        1 -> result.error("UPLOAD_FAILED", "视频上传失败", null)
                                    }
                                }
                            })
                        } else {
                            @Suppress("DEPRECATION")
                            TXRequest.upImage(subcode, filePath, fileSize, object : TXRequest.TXBack {
                                override fun onSure(type: Int, progress: Int) {
                                    when (type) {
                                        // On success the image URL is read from TXRequest.avatar.
                                        0 -> result.success(mapOf("url" to TXRequest.avatar))
                                        1 -> result.error("UPLOAD_FAILED", "图片上传失败", null)
                                    }
                                }
                            })
                        }
                    } catch (e: Exception) {
                        result.error("UPLOAD_EXCEPTION", "上传异常: ${e.message}", null)
                    }
                }
                "pickImage" -> {
                    try {
                        LogTools.getInstance().debug("LiveDeliveryPageActivity: 调用 pickImage（含视频）")
                        // The reply is built by pickImageFlutterPayload from the picked type and
                        // url; the catch covers only exceptions thrown while starting the picker.
                        PictureTool.pickImage(
                            1,
                            true,
                            { type, url, _ ->
                                result.success(
                                    PictureTool.pickImageFlutterPayload(type, url),
                                )
                                LogTools.getInstance().debug(
                                    "LiveDeliveryPageActivity: pickImage 成功 type=$type 路径: $url",
                                )
                            },
                        )
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("LiveDeliveryPageActivity: ⚠️ pickImage 失败: ${e.message}")
                        result.error("PICK_IMAGE_FAILED", "选择失败: ${e.message}", null)
                    }
                }
                "takePhoto" -> {
                    try {
                        LogTools.getInstance().debug("LiveDeliveryPageActivity: 调用 takePhoto")
                        // Replies with the url only, and ignores the other two callback values.
                        PictureTool.takePhoto { _, url, _ ->
                            result.success(url)
                            LogTools.getInstance().debug("LiveDeliveryPageActivity: takePhoto 成功，路径: $url")
                        }
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("LiveDeliveryPageActivity: ⚠️ takePhoto 失败: ${e.message}")
                        result.error("TAKE_PHOTO_FAILED", "拍照失败: ${e.message}", null)
                    }
                }
                "resolveLocalImagePath" -> {
                    try {
                        val path = MqModuleResolveLocalImagePath.resolveToCachedFilePath(
                            this,
                            call.arguments,
                        )
                        // A null path, meaning the URI could not be resolved, is sent as
                        // RESOLVE_FAILED, while exceptions become RESOLVE_EXCEPTION.
                        if (path != null) {
                            result.success(path)
                        } else {
                            result.error("RESOLVE_FAILED", "无法解析媒体 URI", null)
                        }
                    } catch (e: Exception) {
                        result.error("RESOLVE_EXCEPTION", e.message, null)
                    }
                }
                "openLogin" -> {
                    // The raw arguments are passed to LoginActivity unchanged, and the reply is
                    // sent at once.
                    LoginActivity.openFromFlutter(this, call.arguments)
                    result.success(null)
                }
                "wechatAppletPay" -> {
                    val args = call.arguments as? Map<*, *>
                    // Both fields are trimmed, and a missing, non-string or blank value is
                    // rejected before WeChat is called.
                    val paymentUrl = (args?.get("payment_url") as? String)?.trim().orEmpty()
                    val baseId = (args?.get("base_id") as? String)?.trim().orEmpty()
                    if (paymentUrl.isEmpty() || baseId.isEmpty()) {
                        result.error("INVALID_ARGUMENT", "payment_url / base_id 不能为空", null)
                        return@setMethodCallHandler
                    }
                    WeChatApiTool.launchMiniProgram(
                        activity,
                        baseId,
                        paymentUrl,
                    ) { success, _, extMsg ->
                        LogTools.getInstance().debug("openPaymentWx callback success=$success extMsg=$extMsg")
                        // The reply is the callback's extMsg whatever success is, so Dart has to
                        // judge the outcome from that message.
                        result.success(extMsg)
                    }
                }
                "videoWindowAddGoodsResult" -> {
                    // The helper sends the reply itself.
                    MqModuleVideoWindowAddGoodsHelper.handle(this, call.arguments, result)
                }
                "openPrivateChat" -> {
                    try {
                        val args = call.arguments as? Map<*, *>
                        // userId is required after trimming; nickName, avatarUrl and source
                        // default to empty strings.
                        val userId = args?.get("userId")?.toString()?.trim().orEmpty()
                        if (userId.isEmpty()) {
                            result.error("INVALID_ARGUMENT", "userId is required", null)
                            return@setMethodCallHandler
                        }
                        val nickName = args?.get("nickName")?.toString().orEmpty()
                        val avatarUrl = args?.get("avatarUrl")?.toString().orEmpty()
                        val source = args?.get("source")?.toString().orEmpty()
                        runOnUiThread {
                            MqModulePrivateChatHelper.openC2cChat(
                                userId,
                                nickName,
                                avatarUrl,
                                source,
                            )
                        }
                        result.success(null)
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("LiveDeliveryOverlayActivity openPrivateChat: ${e.message}")
                        result.error("OPEN_PRIVATE_CHAT_FAILED", e.message, null)
                    }
                }
                "closeFlutterPage", "closePage" -> {
                    // finish is posted to the UI thread; engine and fragment cleanup then happens
                    // in onDestroy.
                    runOnUiThread { finish() }
                    result.success(null)
                }
                else -> {
                    // 其余方法依次交给各辅助类处理
                    if (!MqModuleMallShareHelper.tryHandle(this, call, result) &&
                        !LiveQualityCenterHostSync.tryHandle(call, result) &&
                        !addBankCardHelper.tryHandle(call, result, this) &&
                        !MqModuleExternalUrlHelper.tryHandle(this, call, result) &&
                        !MqModulePayPasswordHelper.tryHandle(this, call, result) &&
                        !MqModuleWeChatShareHelper.tryHandle(this, call, result)
                    ) {
                        // Reached only when no helper accepted the method.
                        LogTools.getInstance().debug("LiveDeliveryPageActivity: ⚠️ 未实现的方法: ${call.method}")
                        result.notImplemented()
                    }
                }
            }
        }
    }

    /** 能解析为商品详情的路由打开原生商品详情，否则打开商城二级页 */
    private fun openMallSecondPageRoute(route: String) {
        // A null parse result means the route is not a product detail, so it goes to the mall
        // secondary page.
        val nativeRoute = LiveDeliveryNativeRouter.parseNativeProductDetailRoute(route)
        if (nativeRoute == null) {
            MallSecondaryPageActivity.start(this, route)
            return
        }
        when {
            nativeRoute.isQualityDetail -> {
                // Both branches pass "2"; only the boolean changes, and it follows
                // isQualityDetail.
                ProductDetailActivity.onNewIntent(this, nativeRoute.productId, true, "2")
            }
            else -> {
                ProductDetailActivity.onNewIntent(this, nativeRoute.productId, false, "2")
            }
        }
    }

    /**
     * Cart routes ask for a silent refresh on every resume, including the first one after
     * onCreate.
     */
    override fun onResume() {
        super.onResume()
        if (tracksQualityCartEngine) {
            LiveQualityCartHostSync.notifySilentRefreshIfPresent("qualityCartPageResume")
        }
    }

    /**
     * While tearing down or finishing, every touch is consumed so that none reaches the Flutter
     * view; otherwise an edge swipe may be claimed as Flutter back, using a channel that may be
     * null.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isFlutterTearingDown || isFinishing || isDestroyed) {
            return true
        }
        if (MqFlutterEdgeBackThreshold.consumeEdgeSwipeForFlutterBack(
                this,
                ev,
                nativeMethodChannel,
            )
        ) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Back is handed to Dart as onSystemBack; the native default runs only when there is no
     * channel or the invoke throws.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back is ignored entirely once teardown has started.
        if (isFlutterTearingDown || isFinishing || isDestroyed) {
            return
        }
        val channel = nativeMethodChannel
        if (channel == null) {
            super.onBackPressed()
            return
        }
        try {
            channel.invokeMethod("onSystemBack", null)
        } catch (e: Exception) {
            super.onBackPressed()
        }
    }

    /**
     * The order matters: input is blocked, the pending attach is cancelled, the Dart handler is
     * cleared, and the fragment is removed and detached, all before super.onDestroy; the engine
     * itself is destroyed later.
     */
    override fun onDestroy() {
        isFlutterTearingDown = true
        // If the activity dies before the posted attach runs, removing the callback stops a
        // fragment being committed into a destroyed activity.
        attachFlutterRunnable?.let { run ->
            viewBind?.root?.findViewById<FrameLayout>(R.id.flutter_container)?.removeCallbacks(run)
        }
        attachFlutterRunnable = null
        // Clearing the handler means late Dart calls are not dispatched into this destroyed
        // activity.
        nativeMethodChannel?.setMethodCallHandler(null)
        nativeMethodChannel = null
        removeFlutterFragmentSafely()
        val engine = flutterEngine
        if (tracksQualityCartEngine && engine != null) {
            LiveQualityCartHostSync.unbind(engine)
        }
        // super.onDestroy can throw once FlutterJNI is detached; only exceptions whose message or
        // cause message contains "FlutterJNI is not attached" are swallowed, and all others are
        // rethrown.
        try {
            super.onDestroy()
        } catch (e: RuntimeException) {
            val msg = e.message ?: ""
            val causeMsg = e.cause?.message ?: ""
            if (!msg.contains("FlutterJNI is not attached") &&
                !causeMsg.contains("FlutterJNI is not attached")
            ) throw e
            LogTools.getInstance().debug("LiveDeliveryPageActivity: onDestroy 忽略已 detach 的 FlutterJNI: $msg")
        }
        // The field is cleared before the post, and the local engine reference is the only one
        // handed to the deferred destroy.
        flutterEngine = null
        if (engine != null) {
            // The engine is destroyed ENGINE_DESTROY_DEFER_MS later on the shared main-looper
            // handler, which removes its cache entry at that time.
            destroyHandler.postDelayed(
                {
                    destroyOwnedEngine(engine)
                },
                ENGINE_DESTROY_DEFER_MS,
            )
        }
    }
}

/*
 * Shows a transparent, slide-up Flutter sheet over the current screen and, when a livePlayUrl is
 * passed, a small native live window plus control of the underlying live room's audio. onCreate
 * gets an engine from the pool and stores it in FlutterEngineCache under a per-instance key. It
 * binds the "com.mq_module/native" MethodChannel to handleNativeMethodCall and posts the fragment
 * attach to the container. Flutter calls drive navigation, media picking and upload, and
 * sheet-phase messages that show or hide the native window and mute or restore the underlying
 * audio; onStop and onStart mute and restore that audio around backgrounding. Closing sets a
 * teardown flag that drops touches; onDestroy then removes the fragment, detaches the engine and
 * returns it to the pool last. The companion keeps weak references to open overlays and to the
 * batch-add engine, so other code can close sheets, refresh the batch-add cart or push sound state
 * to Flutter.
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
import androidx.lifecycle.Lifecycle
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.activity.shop.GroupBuyPageActivity
import com.welratix.mingqu.activity.shop.MallSecondaryPageActivity
import com.welratix.mingqu.activity.shop.ProductDetailActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityLiveDeliveryOverlayBinding
import com.welratix.mingqu.flutter.FlutterEventChannelManager
import com.welratix.mingqu.flutter.FlutterHostLoginInfo
import com.welratix.mingqu.flutter.FlutterJniDetachCompat
import com.welratix.mingqu.flutter.LiveDeliveryNativeRouter
import com.welratix.mingqu.flutter.LiveDeliveryOverlayEnginePool
import com.welratix.mingqu.flutter.LiveDeliveryProductSheetPhaseBus
import com.welratix.mingqu.flutter.LiveQualityCenterHostSync
import com.welratix.mingqu.flutter.MqFlutterEdgeBackThreshold
import com.welratix.mingqu.flutter.MqModuleAddBankCardHelper
import com.welratix.mingqu.flutter.MqModuleExternalUrlHelper
import com.welratix.mingqu.flutter.MqModuleLocalVideoDurationHelper
import com.welratix.mingqu.flutter.MqModuleMallShareHelper
import com.welratix.mingqu.flutter.MqModulePayPasswordHelper
import com.welratix.mingqu.flutter.MqModulePrivateChatHelper
import com.welratix.mingqu.flutter.MqModuleResolveLocalImagePath
import com.welratix.mingqu.flutter.MqModuleVideoWindowAddGoodsHelper
import com.welratix.mingqu.flutter.MqModuleWeChatShareHelper
import com.welratix.mingqu.flutter.NavigationFlutterFragment
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.lifecycle.ActivityTracker
import com.welratix.mingqu.tool.live.LiveDeliveryOverlayPlaybackCoordinator
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.system.SheetNavBarTool
import com.welratix.mingqu.viewmodel.live.shop.ShopLiveWindowView
import com.welratix.mingqu.wxapi.util.WeChatApiTool
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic

/**
 * 半屏 Overlay，以 FlutterFragment 承载商品浮窗、批量添加等 Flutter 页面。
 */
class LiveDeliveryOverlayActivity : BaseActivity<ActivityLiveDeliveryOverlayBinding>() {

    /**
     * Assigned in onCreate before the engine and channel exist, so the fallback chain in
     * handleNativeMethodCall always finds it initialized.
     */
    private lateinit var addBankCardHelper: MqModuleAddBankCardHelper
    /**
     * Fragment-attach task posted to the container. It is kept so onDestroy can remove it if the
     * activity dies before it runs; the task clears this field itself once it runs.
     */
    private var attachFlutterRunnable: Runnable? = null
    /**
     * Background-mute check posted from onStop, kept so onStart and onDestroy can cancel it before
     * it runs.
     */
    private var backgroundAudioCheck: Runnable? = null
    /**
     * Key under which the engine is put into FlutterEngineCache, looked up by the fragment and
     * handed to the pool on release.
     */
    private lateinit var engineCacheId: String
    /**
     * Set once by releaseOwnedEngine, so the engine goes back to the pool at most once; after
     * that, touch and back input are ignored.
     */
    private var engineReleased = false
    /**
     * Engine held between the pool acquire in initFlutterView and releaseOwnedEngine, which nulls
     * it.
     */
    private var flutterEngine: FlutterEngine? = null
    /**
     * Restore task posted by scheduleForegroundAudioRestore; cancelled when Flutter leaves the
     * half phase, when a newer restore is scheduled, or on destroy.
     */
    private var foregroundAudioRestore: Runnable? = null
    /**
     * Once true it is never reset; dispatchTouchEvent and onBackPressed drop all input while it is
     * set.
     */
    @Volatile
    private var isFlutterTearingDown = false
    /** 带 livePlayUrl 打开时为 true */
    private var keepsUnderlyingLiveAudio = false
    /**
     * Channel on this activity's engine. The companion's notifySetLiveRoomSound and the edge-swipe
     * back helper also read it; its handler is removed in onDestroy.
     */
    private var nativeMethodChannel: MethodChannel? = null
    /**
     * Passed to the pool's release call as the recycle flag.
     */
    private var recycleEngineOnDismiss: Boolean = false
    /**
     * Holds what the coordinator returned when muting for the background; onStart resets it and
     * schedules a restore only when it was true.
     */
    private var restoreUnderlyingAudioAfterBackground = false
    /**
     * Native small live window, created only when a livePlayUrl was passed and destroyed in
     * onDestroy.
     */
    private var shopLiveWindowView: ShopLiveWindowView? = null
    /**
     * True when the initial route path is one of the two batch-add sheet routes. The engine is
     * then registered for cart refreshes, and this activity is tracked as the visible batch-add
     * sheet while it is resumed.
     */
    private var tracksBatchAddSheetEngine = false
    /**
     * Last half-phase flag reported by Flutter. It starts true, so returning to the foreground
     * before any phase report restores audio; both the scheduling and the run of a foreground
     * restore check it.
     */
    private var halfPhaseAllowsUnderlyingAudio = true
    /**
     * Audio tasks are posted here as named Runnables so they can later be removed by identity.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun usesEdgeToEdge(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Transparent window background so the screen beneath shows around the sheet.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        addBankCardHelper = MqModuleAddBankCardHelper.register(this)

        val livePlayUrl = intent.getStringExtra(EXTRA_LIVE_PLAY_URL).orEmpty()
        // A non-blank livePlayUrl switches on every audio path: the background mute, the
        // foreground restore, phase-driven audio and the coordinator's session start and end.
        keepsUnderlyingLiveAudio = livePlayUrl.isNotBlank()

        // For example "live_delivery_overlay_" followed by this object's hash code. The fragment
        // and the pool release both use this same string.
        engineCacheId = "live_delivery_overlay_${hashCode()}"
        // Without a route extra the product sheet route opens.
        val route = intent.getStringExtra(EXTRA_INITIAL_ROUTE) ?: ROUTE_PRODUCT_SHEET
        // The query string is ignored, so "/live_delivery_batch_add_sheet?x=1" still counts as a
        // batch-add sheet.
        tracksBatchAddSheetEngine = isBatchAddSheetRoute(route)
        LogTools.getInstance().debug(
            "LiveDeliveryOverlayActivity: route=$route batchAdd=$tracksBatchAddSheetEngine",
        )
        viewBind?.root?.setBackgroundColor(Color.TRANSPARENT)
        // If the binding has no Flutter container the activity finishes without attaching Flutter,
        // and the steps below still run.
        viewBind?.flutterContainer?.let { container ->
            container.setBackgroundColor(Color.TRANSPARENT)
            // 先设置导航栏，再挂载 FlutterFragment
            applyWhiteNavBar()
            initFlutterView(container, route)
        } ?: finish()
        initShopLiveWindow()
        applyOverlayOpenTransition()
        registerActiveOverlay()
        // Pairs with markLaunchPending in start().
        LiveDeliveryOverlayPlaybackCoordinator.clearLaunchPending()
        // Session start is reported only for overlays that carry a URL, matching the end call in
        // onDestroy.
        if (keepsUnderlyingLiveAudio) {
            LiveDeliveryOverlayPlaybackCoordinator.onOverlaySessionStarted()
        }
    }

    /**
     * Builds the small native live window only when a livePlayUrl was passed and the binding
     * includes its view. It passes finish as the window's close action and the coordinator's mute
     * and restore functions as its audio hooks, then calls init().
     */
    private fun initShopLiveWindow() {
        val livePlayUrl = intent.getStringExtra(EXTRA_LIVE_PLAY_URL).orEmpty()
        if (livePlayUrl.isBlank()) {
            LogTools.getInstance().debug("LiveDeliveryOverlayActivity: 无 livePlayUrl，跳过小窗直播")
            return
        }
        val binding = viewBind?.includeShopLiveWindow ?: return
        shopLiveWindowView = ShopLiveWindowView(
            this,
            binding,
            livePlayUrl,
            { finish() },
            LiveDeliveryOverlayPlaybackCoordinator::setUnderlyingLiveAudioMuted,
            LiveDeliveryOverlayPlaybackCoordinator::restoreUnderlyingLiveAudio,
        ).apply { init() }
        LogTools.getInstance().debug("LiveDeliveryOverlayActivity: 小窗直播已初始化 url=$livePlayUrl")
    }

    private fun applyOverlayOpenTransition() {
        overridePendingTransition(R.anim.slide_in_up, 0)
    }

    /**
     * Used from finish() after super.finish(), so this exit animation replaces the default one.
     */
    private fun applyOverlayCloseTransition() {
        overridePendingTransition(0, R.anim.dialog_out)
    }

    /**
     * Every close path goes through here. Teardown starts before super.finish(), so touches are
     * already blocked while the sheet animates out.
     */
    override fun finish() {
        beginFlutterTeardown()
        super.finish()
        applyOverlayCloseTransition()
    }

    /**
     * Obtains an engine from the pool for the route and binds the native channel to it. It caches
     * the engine under engineCacheId and builds a NavigationFlutterFragment on that cached engine
     * with texture rendering and transparency. The fragment commit is posted to the container
     * instead of run inline, and the posted task rechecks finishing state. A null engine or a
     * failed commit finishes the activity.
     */
    private fun initFlutterView(container: FrameLayout, route: String) {
        val engine = LiveDeliveryOverlayEnginePool.acquire(this, route) ?: run {
            LogTools.getInstance().debug("LiveDeliveryOverlayActivity: 无法创建半窗 Engine")
            finish()
            return
        }

        flutterEngine = engine
        registerNativeChannel(engine)
        if (tracksBatchAddSheetEngine) {
            registerBatchAddSheetEngine(engine)
        }

        // If the activity started closing during the acquire, the engine is returned at once and
        // never cached. releaseOwnedEngine is idempotent, so the later call in onDestroy does
        // nothing.
        if (isFinishing || isDestroyed) {
            releaseOwnedEngine()
            return
        }

        // The fragment finds its engine by this key, so the put must come before the fragment is
        // built and attached.
        FlutterEngineCache.getInstance().put(engineCacheId, engine)

        val flutterFragment = NavigationFlutterFragment.withHostNavigation(engineCacheId)
            .renderMode(RenderMode.texture)
            .transparencyMode(TransparencyMode.transparent)
            .shouldAttachEngineToActivity(true)
            .build<NavigationFlutterFragment>()

        attachFlutterRunnable = Runnable {
            // The task clears its own reference first, so onDestroy does not try to remove a task
            // that has already run.
            attachFlutterRunnable = null
            if (isFinishing || isDestroyed) return@Runnable
            try {
                // commitNowAllowingStateLoss applies the replace synchronously and does not throw
                // if state was already saved.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flutter_container, flutterFragment)
                    .commitNowAllowingStateLoss()
                LogTools.getInstance().debug("LiveDeliveryOverlayActivity: FlutterFragment 已挂载（texture + transparent）")
                // The nav bar is applied again now that the Flutter view is in the container.
                applyWhiteNavBar()
            } catch (e: Exception) {
                LogTools.getInstance().debug("LiveDeliveryOverlayActivity: 挂载 FlutterFragment 失败: ${e.message}")
                finish()
            }
        }
        attachFlutterRunnable?.let { container.post(it) }
    }

    /**
     * Flutter 商品浮窗阶段：仅 isFull 且 isHalf 时展示原生底部直播窗，否则隐藏。
     */
    private fun applyProductSheetPhase(isFull: Boolean, isHalf: Boolean) {
        // Example: isFull=true with isHalf=false hides the window; only true and true shows it.
        val floatVisible = isFull && isHalf
        LogTools.getInstance().debug(
            "LiveDeliveryOverlayActivity: applyProductSheetPhase isFull=$isFull isHalf=$isHalf floatVisible=$floatVisible",
        )
        shopLiveWindowView?.setFullscreenVisible(floatVisible)
        // The phase is broadcast on the bus even when no native window exists.
        LiveDeliveryProductSheetPhaseBus.notifyPhase(isFull, isHalf)
    }

    private fun setProductSheetFullscreenFloatVisible(visible: Boolean) {
        // Passing one value for both flags means false always hides the window and true shows it.
        applyProductSheetPhase(isFull = visible, isHalf = visible)
    }

    /**
     * 半屏阶段恢复底层直播间声音；离开半屏（全屏下级页）时静音底层直播间。
     */
    private fun applyProductSheetHalfPhaseAudio(isHalf: Boolean?) {
        // A null isHalf means Flutter sent no usable flag, so both the stored phase and the audio
        // are left unchanged; overlays without a live URL ignore this too.
        if (!keepsUnderlyingLiveAudio || isHalf == null) return
        val allowUnderlyingAudio = isHalf
        val shouldMute = !allowUnderlyingAudio
        // Stored so a foreground restore, whether scheduled later or already posted, sees the new
        // phase.
        halfPhaseAllowsUnderlyingAudio = allowUnderlyingAudio
        if (!allowUnderlyingAudio) {
            // Leaving the half phase cancels any pending foreground restore, so it cannot undo
            // this mute.
            cancelForegroundAudioRestore()
        }
        val applyAudio = Runnable {
            if (shouldMute) {
                LiveDeliveryOverlayPlaybackCoordinator.setUnderlyingLiveAudioMuted(true)
            } else {
                LiveDeliveryOverlayPlaybackCoordinator.restoreUnderlyingLiveAudio()
            }
        }
        // Queued on the UI thread through the small window's root view when it exists; otherwise
        // applied at once.
        val hostView = viewBind?.includeShopLiveWindow?.root
        if (hostView != null) {
            hostView.post(applyAudio)
        } else {
            applyAudio.run()
        }
    }

    /**
     * The handler holds only a weak reference to the activity. When the activity is gone or
     * closing, it replies ACTIVITY_GONE instead of calling into it.
     */
    private fun registerNativeChannel(engine: FlutterEngine) {
        nativeMethodChannel = MethodChannel(engine.dartExecutor.binaryMessenger, "com.mq_module/native")
        val activityRef = WeakReference(this)
        nativeMethodChannel?.setMethodCallHandler { call, result ->
            val activity = activityRef.get()
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                result.error("ACTIVITY_GONE", "LiveDeliveryOverlayActivity destroyed", null)
                return@setMethodCallHandler
            }
            activity.handleNativeMethodCall(call, result)
        }
    }

    /**
     * Dispatches one Flutter call. Shared login-info methods are tried first, then the named
     * cases; anything else runs through a chain of helper tryHandle calls and ends in
     * notImplemented. Most cases reply success at once and do their UI work through runOnUiThread.
     * Payment, picking, photo, upload and add-goods hand the result to callbacks or helpers that
     * reply later.
     */
    private fun handleNativeMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (FlutterHostLoginInfo.handleSharedMethod(call, result)) return
        when (call.method) {
            "closeAnchorWindowHostPage" -> {
                LogTools.getInstance().debug("LiveDeliveryOverlayActivity closeAnchorWindowHostPage")
                runOnUiThread {
                    // The native window is hidden before the activity finishes.
                    setProductSheetFullscreenFloatVisible(false)
                    finish()
                }
                result.success(null)
            }
            "enterUserHomeFromAnchorWindow" -> {
                val args = call.arguments as? Map<*, *>
                // Takes the first of userId, anchorUserId and talent_user_id that is non-blank
                // after trimming. For example {userId:" ", anchorUserId:"42"} gives "42". If none
                // qualifies, nothing opens but the call still succeeds.
                val anchorId = listOfNotNull(
                    args?.get("userId")?.toString(),
                    args?.get("anchorUserId")?.toString(),
                    args?.get("talent_user_id")?.toString(),
                ).map { it.trim() }.firstOrNull { it.isNotEmpty() }.orEmpty()
                LogTools.getInstance().debug("LiveDeliveryOverlayActivity enterUserHomeFromAnchorWindow $anchorId")
                if (anchorId.isNotEmpty()) {
                    runOnUiThread {
                        UserRequest.otherUser(this@LiveDeliveryOverlayActivity, anchorId)
                    }
                }
                result.success(null)
            }
            "closeFlutterPage", "closePage" -> {
                runOnUiThread {
                    setProductSheetFullscreenFloatVisible(false)
                    finish()
                }
                result.success(null)
            }
            "resolveLocalImagePath" -> {
                try {
                    // Replies with the cached file path, or RESOLVE_FAILED when the helper returns
                    // null.
                    val path = MqModuleResolveLocalImagePath.resolveToCachedFilePath(this, call.arguments)
                    if (path != null) {
                        result.success(path)
                    } else {
                        result.error("RESOLVE_FAILED", "无法解析媒体 URI", null)
                    }
                } catch (e: Exception) {
                    result.error("RESOLVE_EXCEPTION", e.message, null)
                }
            }
            "enterLiveRoomFromAnchorWindow" -> {
                // This case only logs and acknowledges.
                LogTools.getInstance().debug("橱窗进入直播间")
                result.success(null)
            }
            "onLiveDeliveryProductSheetPhase" -> {
                val args = call.arguments as? Map<*, *>
                // When isFull is missing or unparseable, it is read from phase == "full".
                val isFull = parseFlutterPhaseBoolean(args, "isFull")
                    ?: (args?.get("phase")?.toString()?.trim() == "full")
                val isHalfRaw = parseFlutterPhaseBoolean(args, "isHalf")
                // isHalf defaults to true for visibility only. The raw, possibly null, value goes
                // to the audio step, so a message without isHalf changes visibility but leaves
                // audio alone. Example: {phase:"full"} gives isFull=true and isHalf=true, so the
                // window shows and audio is untouched.
                val isHalf = isHalfRaw ?: true
                // isSound is only logged here.
                val isSound = parseFlutterPhaseBoolean(args, "isSound")
                val floatVisible = isFull && isHalf
                LogTools.getInstance().debug(
                    "LiveDeliveryOverlayActivity: Flutter回调 onLiveDeliveryProductSheetPhase " +
                        "isFull=$isFull isHalf=$isHalf isHalfRaw=$isHalfRaw isSound=$isSound floatVisible=$floatVisible args=${call.arguments}",
                )
                runOnUiThread {
                    applyProductSheetPhase(isFull, isHalf)
                    applyProductSheetHalfPhaseAudio(isHalfRaw)
                }
                result.success(null)
            }
            "videoWindowAddGoodsResult" -> {
                MqModuleVideoWindowAddGoodsHelper.handle(this, call.arguments, result)
            }
            "openLiveDeliveryPage" -> {
                // Arguments are used as a String, otherwise through toString(); the default
                // applies only when arguments are null.
                val route = (call.arguments as? String)
                    ?: (call.arguments?.toString())
                    ?: "/live_quality_center"
                LogTools.getInstance().debug("LiveDeliveryOverlayActivity openLiveDeliveryPage: route=$route")
                runOnUiThread {
                    // Anchor-window host routes mute the underlying audio first and open
                    // AnchorWindowSheetActivity; every other route opens LiveDeliveryPageActivity.
                    if (isAnchorWindowSheetHostRoute(route)) {
                        LiveDeliveryOverlayPlaybackCoordinator.muteUnderlyingForCoveringPlayback()
                        AnchorWindowSheetActivity.start(this, route)
                    } else {
                        LiveDeliveryPageActivity.start(this, route)
                    }
                }
                result.success(null)
            }
            "openLiveDeliveryOverlay" -> {
                val route = (call.arguments as? String)
                    ?: (call.arguments?.toString())
                    ?: ROUTE_PRODUCT_SHEET
                LogTools.getInstance().debug("LiveDeliveryOverlayActivity openLiveDeliveryOverlay: route=$route")
                if (isAnchorWindowSheetHostRoute(route)) {
                    runOnUiThread {
                        LiveDeliveryOverlayPlaybackCoordinator.muteUnderlyingForCoveringPlayback()
                        AnchorWindowSheetActivity.start(this, route)
                    }
                } else {
                    // Other routes open another overlay of this class with the same livePlayUrl,
                    // so the new overlay also manages the underlying audio.
                    val livePlayUrl = intent.getStringExtra(EXTRA_LIVE_PLAY_URL).orEmpty()
                    runOnUiThread {
                        start(this, route, livePlayUrl)
                    }
                }
                result.success(null)
            }
            "openGroupBuyPage" -> {
                val route = (call.arguments as? String)
                    ?: (call.arguments?.toString())
                    ?: "/groupBuy"
                LogTools.getInstance().debug("LiveDeliveryOverlayActivity openGroupBuyPage: route=$route")
                runOnUiThread {
                    GroupBuyPageActivity.start(this, route)
                }
                result.success(null)
            }
            "openMallSecondPage" -> {
                val route = (call.arguments as? String)
                    ?: (call.arguments?.toString())
                    ?: "/mall"
                LogTools.getInstance().debug("LiveDeliveryOverlayActivity openMallSecondPage: route=$route")
                runOnUiThread {
                    openMallSecondPageRoute(route)
                }
                result.success(null)
            }
            "openProductDetail" -> {
                val args = call.arguments as? Map<*, *>
                // The first non-null of productId, goodsId and goods_id wins. A value such as
                // "abc" or 0 then fails the check below with INVALID_ARGUMENT.
                val productId = args?.get("productId")
                    ?: args?.get("goodsId")
                    ?: args?.get("goods_id")
                val id = productId?.toString()?.trim()?.toLongOrNull()
                if (id == null || id <= 0) {
                    result.error("INVALID_ARGUMENT", "productId is required", null)
                    return
                }
                // These flags accept a Boolean, a number, or "true"/"1" strings; anything else,
                // including a missing key, counts as false.
                val isQualityDetail = parseFlutterPhaseBoolean(args, "isQualityDetail") == true
                val isAd = parseFlutterPhaseBoolean(args, "isAd") == true
                // entrySource defaults to "2" when it is missing or blank.
                val entrySource = args?.get("entrySource")?.toString()?.trim().orEmpty()
                    .ifEmpty { "2" }
                runOnUiThread {
                    ProductDetailActivity.onNewIntent(
                        this,
                        id.toString(),
                        isQualityDetail,
                        "",
                        false,
                        entrySource,
                        isAd = isAd,
                    )
                }
                result.success(null)
            }
            "openPrivateChat" -> {
                try {
                    val args = call.arguments as? Map<*, *>
                    // userId is required; nickName, avatarUrl and source default to empty strings.
                    val userId = args?.get("userId")?.toString()?.trim().orEmpty()
                    if (userId.isEmpty()) {
                        result.error("INVALID_ARGUMENT", "userId is required", null)
                        return
                    }
                    val nickName = args?.get("nickName")?.toString().orEmpty()
                    val avatarUrl = args?.get("avatarUrl")?.toString().orEmpty()
                    val source = args?.get("source")?.toString().orEmpty()
                    runOnUiThread {
                        MqModulePrivateChatHelper.openC2cChat(userId, nickName, avatarUrl, source)
                    }
                    result.success(null)
                } catch (e: Exception) {
                    LogTools.getInstance().debug("LiveDeliveryOverlayActivity openPrivateChat: ${e.message}")
                    result.error("OPEN_PRIVATE_CHAT_FAILED", e.message, null)
                }
            }
            "openLogin" -> {
                LoginActivity.openFromFlutter(this, call.arguments)
                result.success(null)
            }
            "wechatAppletPay" -> {
                val map = call.arguments as? Map<*, *>
                // Both values must be Strings; a non-String value is treated as empty and
                // rejected. The reply is sent from the mini-program callback with extMsg.
                val paymentUrl = (map?.get("payment_url") as? String)?.trim().orEmpty()
                val baseId = (map?.get("base_id") as? String)?.trim().orEmpty()
                if (paymentUrl.isEmpty() || baseId.isEmpty()) {
                    result.error("INVALID_ARGUMENT", "payment_url / base_id 不能为空", null)
                    return
                }
                WeChatApiTool.launchMiniProgram(activity, baseId, paymentUrl) { success, _, extMsg ->
                    LogTools.getInstance().debug("openPaymentWx callback success=$success extMsg=$extMsg")
                    result.success(extMsg)
                }
            }
            "setLiveRoomSound" -> {
                // Acknowledged but not acted on in this activity.
                LogTools.getInstance().debug(
                    "LiveDeliveryOverlayActivity: setLiveRoomSound 已忽略（仅橱窗主页生效） args=${call.arguments}",
                )
                result.success(null)
            }
            "pickImage" -> {
                try {
                    LogTools.getInstance().debug("LiveDeliveryOverlayActivity: 调用 pickImage（含视频）")
                    // The reply is sent by PickImageCallback once picking finishes.
                    PictureTool.pickImage(1, true, PickImageCallback(result))
                } catch (e: Exception) {
                    LogTools.getInstance().debug("LiveDeliveryOverlayActivity: ⚠️ pickImage 失败: ${e.message}")
                    result.error("PICK_IMAGE_FAILED", "选择失败: ${e.message}", null)
                }
            }
            "takePhoto" -> {
                try {
                    LogTools.getInstance().debug("LiveDeliveryOverlayActivity: 调用 takePhoto")
                    PictureTool.takePhoto(TakePhotoCallback(result))
                } catch (e: Exception) {
                    LogTools.getInstance().debug("LiveDeliveryOverlayActivity: ⚠️ takePhoto 失败: ${e.message}")
                    result.error("TAKE_PHOTO_FAILED", "拍照失败: ${e.message}", null)
                }
            }
            "uploadImage" -> {
                try {
                    val map = call.arguments as? Map<*, *>
                    val path = map?.get("path") as? String
                    val fileName = map?.get("fileName") as? String
                    // subcode defaults to "image".
                    val subcode = map?.get("subcode") as? String ?: "image"
                    if (path.isNullOrEmpty() || fileName.isNullOrEmpty()) {
                        result.error("INVALID_ARGUMENT", "path 和 fileName 不能为空", null)
                        return
                    }
                    val file = File(path)
                    if (!file.exists()) {
                        result.error("FILE_NOT_FOUND", "文件不存在: $path", null)
                        return
                    }
                    val sizeString = file.length().toString()
                    // The extension comes from fileName, not path. "clip.MP4" gives "mp4" and goes
                    // to video upload. "photo" has no dot, gives "" and goes to image upload with
                    // the subcode and the file length as a string.
                    val ext = fileName.substringAfterLast('.', "").lowercase(Locale.ROOT)
                    val videoExt = setOf("mp4", "mov", "avi", "mkv", "webm", "3gp", "m4v")
                    if (ext in videoExt) {
                        TXRequest.upVideo(path, VideoUploadCallback(result))
                    } else {
                        TXRequest.upImage(subcode, path, sizeString, ImageUploadCallback(result))
                    }
                } catch (e: Exception) {
                    result.error("UPLOAD_EXCEPTION", "上传异常: ${e.message}", null)
                }
            }
            else -> {
                // The helpers are tried in order, and the first one that returns true owns the
                // reply; notImplemented is sent only when none claims the call.
                if (!MqModuleMallShareHelper.tryHandle(this, call, result) &&
                    !LiveQualityCenterHostSync.tryHandle(call, result) &&
                    !MqModuleLocalVideoDurationHelper.tryHandle(this, call, result) &&
                    !addBankCardHelper.tryHandle(call, result, this) &&
                    !MqModulePayPasswordHelper.tryHandle(this, call, result) &&
                    !MqModuleExternalUrlHelper.tryHandle(this, call, result) &&
                    !MqModuleWeChatShareHelper.tryHandle(this, call, result)
                ) {
                    LogTools.getInstance().debug("LiveDeliveryOverlayActivity: ⚠️ 未实现的方法: ${call.method}")
                    result.notImplemented()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A pending background-mute check is dropped first, so a quick stop and start never mutes.
        cancelBackgroundAudioCheck()
        if (!restoreUnderlyingAudioAfterBackground) return
        restoreUnderlyingAudioAfterBackground = false
        scheduleForegroundAudioRestore()
    }

    /** 回到前台：半屏阶段允许时恢复底层直播间声音 */
    private fun scheduleForegroundAudioRestore() {
        // Any earlier pending restore is replaced.
        cancelForegroundAudioRestore()
        if (!keepsUnderlyingLiveAudio || isFinishing || isDestroyed) return
        if (!halfPhaseAllowsUnderlyingAudio) {
            LogTools.getInstance().debug(
                "LiveDeliveryOverlayActivity: 回到前台时已进入全屏下级页，不恢复底层声音",
            )
            return
        }
        // The conditions are checked again when the task runs, because the phase or finishing
        // state can change between the post and the run.
        val restore = Runnable {
            foregroundAudioRestore = null
            if (!keepsUnderlyingLiveAudio || isFinishing || isDestroyed) return@Runnable
            if (!halfPhaseAllowsUnderlyingAudio) {
                LogTools.getInstance().debug("LiveDeliveryOverlayActivity: 回前台恢复被全屏下级页取消")
                return@Runnable
            }
            LogTools.getInstance().debug("LiveDeliveryOverlayActivity: 回到前台，恢复底层直播间声音")
            LiveDeliveryOverlayPlaybackCoordinator.restoreUnderlyingLiveAudio()
        }
        foregroundAudioRestore = restore
        mainHandler.post(restore)
    }

    private fun cancelForegroundAudioRestore() {
        foregroundAudioRestore?.let { mainHandler.removeCallbacks(it) }
        foregroundAudioRestore = null
    }

    override fun onResume() {
        super.onResume()
        applyWhiteNavBar()
        // Marks this activity as the visible batch-add sheet while it is resumed; onPause and
        // onDestroy clear the mark.
        if (tracksBatchAddSheetEngine) {
            visibleBatchAddSheet = WeakReference(this)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus changes are passed on to the nav bar tool.
        SheetNavBarTool.onWindowFocus(activity, hasFocus)
    }

    /** 以根布局和 Flutter 容器设置白色导航栏 */
    private fun applyWhiteNavBar() {
        // Runs only when both the root and the Flutter container are bound; it is called from
        // onCreate, after the fragment attaches, and on every resume.
        viewBind?.root?.let { wrapper ->
            viewBind?.flutterContainer?.let { container ->
                SheetNavBarTool.applyWhite(activity, wrapper, container)
            }
        }
    }

    override fun onPause() {
        // The identity check keeps a newer batch-add overlay's mark from being wiped by this one
        // pausing.
        if (tracksBatchAddSheetEngine && visibleBatchAddSheet?.get() === this) {
            visibleBatchAddSheet = null
        }
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Runs after super.onStop(), so the lifecycle already reports below STARTED when the
        // posted check looks at it.
        scheduleMuteUnderlyingLiveIfAppBackground()
    }

    /** 切到后台时静音底层直播间；应用内其他页面处于前台时不处理 */
    private fun scheduleMuteUnderlyingLiveIfAppBackground() {
        // Configuration changes and finishing stops do not mute.
        if (!keepsUnderlyingLiveAudio || isChangingConfigurations || isFinishing) return
        cancelBackgroundAudioCheck()
        // The check runs on a later main-loop turn. It does nothing if this activity has started
        // again or any other app activity is resumed by then.
        val check = Runnable {
            backgroundAudioCheck = null
            if (!keepsUnderlyingLiveAudio || isFinishing || isDestroyed || isChangingConfigurations) {
                return@Runnable
            }
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return@Runnable
            if (hasResumedActivityInApp()) return@Runnable
            // The coordinator's return value decides whether onStart restores audio later.
            restoreUnderlyingAudioAfterBackground =
                LiveDeliveryOverlayPlaybackCoordinator.muteUnderlyingForAppBackground()
            LogTools.getInstance().debug(
                "LiveDeliveryOverlayActivity: 挂后台，底层直播间静音 restoreLater=$restoreUnderlyingAudioAfterBackground",
            )
        }
        backgroundAudioCheck = check
        mainHandler.post(check)
    }

    private fun cancelBackgroundAudioCheck() {
        backgroundAudioCheck?.let { mainHandler.removeCallbacks(it) }
        backgroundAudioCheck = null
    }

    /**
     * True when either ActivityTracker lookup reports a resumed activity other than this one;
     * false when both are null or this activity.
     */
    private fun hasResumedActivityInApp(): Boolean {
        ActivityTracker.currentResumedActivity()?.let { resumed ->
            if (resumed !== this) return true
        }
        ActivityTracker.currentResumedNonFragmentActivity()?.let { resumed ->
            if (resumed !== this) return true
        }
        return false
    }

    /**
     * Input is handled in this order. It is dropped during teardown or after release. If the
     * engine exists but is not executing Dart, teardown starts and the event is swallowed. Next,
     * an edge swipe may be consumed as Flutter back. Otherwise the event dispatches normally: a
     * detached-JNI error starts teardown instead of propagating, and other runtime errors are
     * rethrown.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isFlutterTearingDown || engineReleased || isFinishing || isDestroyed) {
            return true
        }
        if (flutterEngine != null && !isFlutterEngineSafeForTouch()) {
            beginFlutterTeardown()
            return true
        }
        if (MqFlutterEdgeBackThreshold.consumeEdgeSwipeForFlutterBack(this, ev, nativeMethodChannel)) {
            return true
        }
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: RuntimeException) {
            if (FlutterJniDetachCompat.isNotAttachedError(e)) {
                LogTools.getInstance().debug(
                    "LiveDeliveryOverlayActivity: dispatchTouchEvent 捕获已 detach 的 FlutterJNI，进入 teardown",
                )
                beginFlutterTeardown()
                true
            } else {
                throw e
            }
        }
    }

    private fun isFlutterEngineSafeForTouch(): Boolean {
        if (engineReleased) return false
        // With no engine, touch counts as allowed; a released engine or a throwing check counts as
        // not allowed.
        val engine = flutterEngine ?: return true
        return try {
            engine.dartExecutor.isExecutingDart
        } catch (_: Exception) {
            false
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back is ignored during teardown. Otherwise it is sent to Flutter as onSystemBack, and
        // the system default runs only when there is no channel or the invoke throws.
        if (isFlutterTearingDown || engineReleased || isFinishing || isDestroyed) return
        val channel = nativeMethodChannel
        if (channel == null) {
            super.onBackPressed()
            return
        }
        try {
            channel.invokeMethod("onSystemBack", null)
        } catch (_: Exception) {
            super.onBackPressed()
        }
    }

    /**
     * The flag is set only once, but every call disables the container touch again.
     */
    private fun beginFlutterTeardown() {
        if (isFlutterTearingDown) {
            disableFlutterContainerTouch()
            return
        }
        isFlutterTearingDown = true
        disableFlutterContainerTouch()
    }

    private fun disableFlutterContainerTouch() {
        try {
            viewBind?.flutterContainer?.let { container ->
                container.isEnabled = false
                container.isClickable = false
                container.isFocusable = false
                // A listener returning true consumes every touch that reaches the container.
                container.setOnTouchListener { _, _ -> true }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Finds the fragment by container id, or else the first FlutterFragment, and removes it
     * synchronously. It then detaches the engine's activity control surface. Each step catches and
     * logs its own exception, so the detach still runs if the removal fails.
     */
    private fun removeFlutterFragmentSafely() {
        beginFlutterTeardown()
        try {
            var fragment = supportFragmentManager.findFragmentById(R.id.flutter_container)
            if (fragment == null) {
                fragment = supportFragmentManager.fragments.firstOrNull { it is FlutterFragment }
            }
            if (fragment != null && fragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitNowAllowingStateLoss()
            }
        } catch (e: Exception) {
            LogTools.getInstance().debug("LiveDeliveryOverlayActivity: 移除 FlutterFragment 异常: ${e.message}")
        }
        try {
            flutterEngine?.activityControlSurface?.detachFromActivity()
        } catch (e: Exception) {
            LogTools.getInstance().debug("LiveDeliveryOverlayActivity: detachFromActivity: ${e.message}")
        }
    }

    /**
     * Runs once. It nulls the field before handing the engine to the pool, and unregisters the
     * batch-add engine only if it is still the registered one.
     */
    private fun releaseOwnedEngine() {
        if (engineReleased) return
        engineReleased = true
        val engine = flutterEngine
        flutterEngine = null
        if (tracksBatchAddSheetEngine) {
            unregisterBatchAddSheetEngine(engine)
        }
        if (engine != null) {
            LogTools.getInstance().debug(
                "LiveDeliveryOverlayActivity: 归还 Engine hash=${System.identityHashCode(engine)} recycle=$recycleEngineOnDismiss",
            )
            LiveDeliveryOverlayEnginePool.release(engine, recycleEngineOnDismiss, engineCacheId)
        }
    }

    /**
     * Steps run in this order: cancel audio tasks, block input, drop overlay and batch-add
     * tracking, send the dismissal on the bus, destroy the small window and end the audio session.
     * It then removes the pending attach and unhooks the channel, removes the fragment and
     * detaches the engine. super.onDestroy() runs next, ignoring detached-JNI errors, and the
     * engine returns to the pool last.
     */
    override fun onDestroy() {
        cancelBackgroundAudioCheck()
        cancelForegroundAudioRestore()
        beginFlutterTeardown()
        unregisterActiveOverlay()
        if (tracksBatchAddSheetEngine && visibleBatchAddSheet?.get() === this) {
            visibleBatchAddSheet = null
        }
        LiveDeliveryProductSheetPhaseBus.notifyPhaseDismissed()
        shopLiveWindowView?.destroy()
        shopLiveWindowView = null
        if (keepsUnderlyingLiveAudio) {
            LiveDeliveryOverlayPlaybackCoordinator.onOverlaySessionEnded()
        }
        attachFlutterRunnable?.let { viewBind?.flutterContainer?.removeCallbacks(it) }
        attachFlutterRunnable = null
        // With the handler removed, no further Flutter call reaches this activity.
        nativeMethodChannel?.setMethodCallHandler(null)
        nativeMethodChannel = null
        removeFlutterFragmentSafely()
        try {
            super.onDestroy()
        } catch (e: RuntimeException) {
            if (FlutterJniDetachCompat.isNotAttachedError(e)) {
                LogTools.getInstance().debug(
                    "LiveDeliveryOverlayActivity.onDestroy: 忽略已 detach 的 FlutterJNI: ${e.message}",
                )
            } else {
                throw e
            }
        }
        releaseOwnedEngine()
    }

    private fun registerActiveOverlay() {
        // Adds a weak entry, then drops entries whose activities have been collected.
        activeOverlays.add(WeakReference(this))
        pruneDeadOverlays()
    }

    private fun unregisterActiveOverlay() {
        // Removes this activity's entry together with any collected ones.
        activeOverlays.removeAll { it.get() == null || it.get() === this }
    }

    private fun openMallSecondPageRoute(route: String) {
        // Routes that parse as a native product detail open ProductDetailActivity with entry
        // source "2", passing the quality flag; any other route opens MallSecondaryPageActivity.
        val detail = LiveDeliveryNativeRouter.parseNativeProductDetailRoute(route)
        if (detail == null) {
            MallSecondaryPageActivity.start(this, route)
            return
        }
        if (detail.isQualityDetail) {
            ProductDetailActivity.onNewIntent(this, detail.productId, true, "2")
        } else {
            ProductDetailActivity.onNewIntent(this, detail.productId, entrySource = "2")
        }
    }

    companion object {
        const val EXTRA_INITIAL_ROUTE = "initialRoute"
        const val ROUTE_PRODUCT_SHEET = "/live_delivery_product_sheet"
        const val ROUTE_LIVE_PRODUCT_SHEET = "/live_delivery_live_product_sheet"
        const val ROUTE_ANCHOR_WINDOW_SHEET_HOST = "/anchor_window_sheet_host"
        const val ROUTE_BATCH_ADD_SHEET = "/live_delivery_batch_add_sheet"
        const val ROUTE_GROUP_BUY_BATCH_ADD_SHEET = "/group_buy_live_batch_add_sheet"

        private const val EXTRA_LIVE_PLAY_URL = "livePlayUrl"
        private const val METHOD_REFRESH_BATCH_ADD_SHEET = "refreshLiveDeliveryBatchAddSheet"
        private const val METHOD_REFRESH_GROUP_BUY_BATCH_ADD_SHEET = "refreshGroupBuyLiveBatchAddSheet"
        /**
         * Weak entries in opening order, so the last live entry is the most recently opened
         * overlay. The list is copy-on-write, so each iteration works on a snapshot while entries
         * are added or removed.
         */
        private val activeOverlays = CopyOnWriteArrayList<WeakReference<LiveDeliveryOverlayActivity>>()

        /** 当前显示批量添加购物车半窗的 Activity */
        @Volatile
        private var visibleBatchAddSheet: WeakReference<LiveDeliveryOverlayActivity>? = null

        /**
         * Drops entries whose activities have been garbage collected.
         */
        private fun pruneDeadOverlays() {
            activeOverlays.removeAll { it.get() == null }
        }

        fun isBatchAddSheetRoute(route: String): Boolean {
            // Only the path before '?' is compared, after trimming.
            val path = route.substringBefore('?').trim()
            return path == ROUTE_BATCH_ADD_SHEET || path == ROUTE_GROUP_BUY_BATCH_ADD_SHEET
        }

        fun isAnchorWindowSheetHostRoute(route: String): Boolean =
            route.substringBefore('?').trim() == ROUTE_ANCHOR_WINDOW_SHEET_HOST

        /**
         * Booleans pass through, and numbers are true when toInt() is non-zero: 2.7 gives true and
         * 0.5 gives false. Strings accept "true"/"1" and "false"/"0", trimmed and case-insensitive
         * for the words. A missing key or any other value gives null.
         */
        private fun parseFlutterPhaseBoolean(args: Map<*, *>?, key: String): Boolean? {
            val value = args?.get(key) ?: return null
            when (value) {
                is Boolean -> return value
                is Number -> return value.toInt() != 0
                is String -> {
                    val trimmed = value.trim()
                    if (trimmed.equals("true", ignoreCase = true) || trimmed == "1") return true
                    if (trimmed.equals("false", ignoreCase = true) || trimmed == "0") return false
                }
            }
            return null
        }

        /** 小黄车 Engine 注册表：用于刷新已打开的批量添加半窗购物车 */
        @Volatile
        private var batchAddSheetEngineRef: WeakReference<FlutterEngine>? = null

        @JvmStatic
        fun isBatchAddSheetShowing(): Boolean {
            // True only while the marked batch-add overlay is neither finishing nor destroyed.
            return visibleBatchAddSheet?.get()?.let { !it.isFinishing && !it.isDestroyed } == true
        }

        @JvmStatic
        fun finishAllOverlays() {
            val runFinish = Runnable {
                pruneDeadOverlays()
                val sheets = activeOverlays.mapNotNull { it.get() }
                    .filter { !it.isFinishing && !it.isDestroyed }
                if (sheets.isEmpty()) return@Runnable
                LogTools.getInstance().debug("LiveDeliveryOverlayActivity: finishAllOverlays count=${sheets.size}")
                sheets.forEach { it.finish() }
                activeOverlays.clear()
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runFinish.run()
            } else {
                destroyHandler.post(runFinish)
            }
        }

        /**
         * 关闭当前打开的批量添加半窗。
         */
        @JvmStatic
        fun finishBatchAddSheetIfPresent() {
            // Unlike finishAllOverlays this leaves the list alone; each finished overlay removes
            // its own entry in onDestroy.
            val run = Runnable {
                pruneDeadOverlays()
                val sheets = activeOverlays.mapNotNull { it.get() }
                    .filter { !it.isFinishing && !it.isDestroyed && it.tracksBatchAddSheetEngine }
                if (sheets.isEmpty()) {
                    LogTools.getInstance().debug("LiveDeliveryOverlayActivity: finishBatchAddSheetIfPresent 无小黄车半窗")
                    return@Runnable
                }
                LogTools.getInstance().debug(
                    "LiveDeliveryOverlayActivity: finishBatchAddSheetIfPresent count=${sheets.size}",
                )
                sheets.forEach { it.finish() }
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                run.run()
            } else {
                destroyHandler.post(run)
            }
        }

        /**
         * Main-looper handler shared by the companion's posted work.
         */
        private val destroyHandler = Handler(Looper.getMainLooper())

        /**
         * Overwrites any engine registered by an earlier batch-add overlay.
         */
        private fun registerBatchAddSheetEngine(engine: FlutterEngine) {
            batchAddSheetEngineRef = WeakReference(engine)
            LogTools.getInstance().debug(
                "LiveDeliveryOverlayActivity: 小黄车 Engine 已注册 hash=${System.identityHashCode(engine)}",
            )
        }

        /**
         * Clears the slot only when it holds this engine or its engine has been collected, so
         * releasing an older overlay's engine keeps a newer registration.
         */
        private fun unregisterBatchAddSheetEngine(engine: FlutterEngine?) {
            val current = batchAddSheetEngineRef?.get()
            if (engine != null && current === engine) {
                batchAddSheetEngineRef = null
                LogTools.getInstance().debug(
                    "LiveDeliveryOverlayActivity: 小黄车 Engine 已注销 hash=${System.identityHashCode(engine)}",
                )
            } else if (current == null) {
                batchAddSheetEngineRef = null
            }
        }

        /**
         * 通知批量添加半窗所在 Engine 刷新购物车。
         *
         * @param reason 刷新原因
         * @param extra 附加字段，合并进 payload
         * @param update 写入 payload 的 update 字段
         */
        @JvmStatic
        @JvmOverloads
        fun refreshLiveDeliveryBatchAddSheet(
            reason: String = "explainChanged",
            extra: Map<String, Any?> = emptyMap(),
            update: Boolean = false,
        ) {
            refreshCartSheet(METHOD_REFRESH_BATCH_ADD_SHEET, reason, extra, update)
        }

        /**
         * Group-buy variant: the same payload building with a different method name and default
         * reason.
         */
        @JvmStatic
        @JvmOverloads
        fun refreshGroupBuyLiveBatchAddSheet(
            reason: String = "goodsListChanged",
            extra: Map<String, Any?> = emptyMap(),
            update: Boolean = false,
        ) {
            refreshCartSheet(METHOD_REFRESH_GROUP_BUY_BATCH_ADD_SHEET, reason, extra, update)
        }

        /**
         * The map-only overloads send the payload as given, without adding reason or update.
         */
        @JvmStatic
        fun refreshLiveDeliveryBatchAddSheet(payload: Map<String, Any?>) {
            invokeCartSheetRefresh(METHOD_REFRESH_BATCH_ADD_SHEET, payload)
        }

        @JvmStatic
        fun refreshGroupBuyLiveBatchAddSheet(payload: Map<String, Any?>) {
            invokeCartSheetRefresh(METHOD_REFRESH_GROUP_BUY_BATCH_ADD_SHEET, payload)
        }

        private fun refreshCartSheet(
            method: String,
            reason: String,
            extra: Map<String, Any?>,
            update: Boolean,
        ) {
            // Builds an ordered payload of reason, update, then extra. Extra keys override, so
            // extra {"update": true} with update=false sends true.
            val payload = linkedMapOf<String, Any?>("reason" to reason)
            payload["update"] = update
            payload.putAll(extra)
            invokeCartSheetRefresh(method, payload)
        }

        private fun invokeCartSheetRefresh(method: String, payload: Map<String, Any?>) {
            // The engine is read now and checked again on the main thread; the send is skipped if
            // it was collected or another engine has been registered since.
            val engine = batchAddSheetEngineRef?.get()
            if (engine == null) {
                batchAddSheetEngineRef = null
                LogTools.getInstance().debug("LiveDeliveryOverlayActivity: $method 跳过，无活跃小黄车 Engine")
                return
            }
            val engineRef = WeakReference(engine)
            destroyHandler.post {
                val e = engineRef.get()
                if (e == null || batchAddSheetEngineRef?.get() !== e) {
                    LogTools.getInstance().debug("LiveDeliveryOverlayActivity: $method 跳过，Engine 已释放/切换")
                    return@post
                }
                try {
                    // Sent on a new channel with the same name as the activity's own channel, on
                    // the registered engine.
                    MethodChannel(e.dartExecutor.binaryMessenger, "com.mq_module/native").invokeMethod(
                        method,
                        payload,
                        CartSheetRefreshResult(method),
                    )
                } catch (ex: Exception) {
                    LogTools.getInstance().debug("LiveDeliveryOverlayActivity: $method MethodChannel 异常: ${ex.message}")
                }
                // The event-channel notification is sent even when the method invoke threw.
                FlutterEventChannelManager.notifyBatchAddSheetRefresh(e, method, payload)
            }
        }

        /**
         * 通知最近打开且仍活跃的半窗 Flutter 侧更新直播间声音状态。
         */
        @JvmStatic
        fun notifySetLiveRoomSound(isSound: Boolean) {
            pruneDeadOverlays()
            // Walks the list from its end and picks the most recently opened overlay that is not
            // finishing or destroyed.
            val latest = activeOverlays.asReversed().asSequence().mapNotNull { it.get() }.firstOrNull { !it.isFinishing && !it.isDestroyed }
            if (latest == null) {
                LogTools.getInstance().debug("LiveDeliveryOverlayActivity: setLiveRoomSound(to Flutter) 跳过，无活跃半窗")
                return
            }
            val channel = latest.nativeMethodChannel
            if (channel == null) {
                LogTools.getInstance().debug("LiveDeliveryOverlayActivity: setLiveRoomSound(to Flutter) 跳过，MethodChannel 未就绪")
                return
            }
            // The channel is captured before posting, and the overlay's state is checked again
            // when the post runs.
            destroyHandler.post {
                if (latest.isFinishing || latest.isDestroyed) return@post
                try {
                    channel.invokeMethod(
                        "setLiveRoomSound",
                        mapOf("isSound" to isSound),
                        SetLiveRoomSoundResult(isSound),
                    )
                } catch (e: Exception) {
                    LogTools.getInstance().debug("LiveDeliveryOverlayActivity: setLiveRoomSound(to Flutter) 异常: ${e.message}")
                }
            }
        }

        @JvmStatic
        fun hasActiveOverlay(): Boolean {
            pruneDeadOverlays()
            return activeOverlays.any { wr ->
                val o = wr.get()
                o != null && !o.isFinishing && !o.isDestroyed
            }
        }

        /** 存在带 livePlayUrl 的活跃半窗时为 true */
        @JvmStatic
        fun hasActiveOverlayWithLiveUrl(): Boolean {
            // Same as hasActiveOverlay, limited to overlays opened with a non-blank livePlayUrl.
            pruneDeadOverlays()
            return activeOverlays.any { wr ->
                val o = wr.get()
                o != null && !o.isFinishing && !o.isDestroyed && o.keepsUnderlyingLiveAudio
            }
        }

        fun start(context: Context, route: String, livePlayUrl: String = "") {
            // Marks a launch as pending, noting whether a URL is present, before the activity
            // starts; onCreate clears the mark.
            LiveDeliveryOverlayPlaybackCoordinator.markLaunchPending(livePlayUrl.isNotBlank())
            val intent = Intent(context, LiveDeliveryOverlayActivity::class.java).apply {
                putExtra(EXTRA_INITIAL_ROUTE, route)
                // The URL extra is added only when non-blank, so onCreate sees an empty URL
                // otherwise.
                if (livePlayUrl.isNotBlank()) {
                    putExtra(EXTRA_LIVE_PLAY_URL, livePlayUrl)
                }
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }

}

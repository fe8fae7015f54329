/*
 * Hosts a Flutter page, built on its own engine, over a Tencent live player that streams the
 * anchor's feed underneath, plus a ShopLiveWindowView fed from the same play URL. onCreate reads
 * anchorUserId and liveId from the route query and mutes any underlying live through the playback
 * coordinator. It then builds the engine, defers attaching the Flutter fragment, requests the
 * anchor's play_url and starts both players. Dart calls native through the "com.mq_module/native"
 * MethodChannel, and native calls Dart through the static notify methods, which target the newest
 * live instance in activeAnchorWindows. The playback flags are shared by the reconnect callbacks,
 * the sheet-phase handler and release; once released, only a cancelled live-room entry restarts
 * playback. Teardown releases playback, restores underlying audio, removes the fragment and
 * destroys the engine after a short delay.
 */
package com.welratix.mingqu.activity.live

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle

import com.welratix.mingqu.R
import com.welratix.mingqu.activity.shop.GroupBuyPageActivity
import com.welratix.mingqu.activity.shop.MallSecondaryPageActivity
import com.welratix.mingqu.activity.shop.ProductDetailActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityAnchorWindowSheetBinding
import com.welratix.mingqu.flutter.FlutterEngineFactory
import com.welratix.mingqu.flutter.FlutterEventChannelManager
import com.welratix.mingqu.flutter.FlutterHostLoginInfo
import com.welratix.mingqu.flutter.LiveDeliveryNativeRouter
import com.welratix.mingqu.flutter.MqFlutterEdgeBackThreshold
import com.welratix.mingqu.flutter.MqModuleExternalUrlHelper
import com.welratix.mingqu.flutter.MqModuleLocalVideoDurationHelper
import com.welratix.mingqu.flutter.MqModuleMallShareHelper
import com.welratix.mingqu.flutter.MqModulePrivateChatHelper
import com.welratix.mingqu.flutter.MqModuleResolveLocalImagePath
import com.welratix.mingqu.flutter.MqModuleWeChatShareHelper
import com.welratix.mingqu.flutter.NavigationFlutterFragment
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveDeliveryOverlayPlaybackCoordinator
import com.welratix.mingqu.tool.live.LiveStreamReconnectHelper
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.system.SystemNavBarHelper
import com.welratix.mingqu.viewmodel.live.shop.ShopLiveWindowView
import com.blankj.utilcode.util.BarUtils
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.tencent.rtmp.ui.TXCloudVideoView

import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 承载 /anchor_window_sheet_host 的 Flutter 页面，底层同时播放主播直播（tx_live）与小窗直播。
 */
class AnchorWindowSheetActivity : BaseActivity<ActivityAnchorWindowSheetBinding>() {

    /**
     * Key for FlutterEngineCache, built from hashCode in onCreate so each instance has its own
     * entry. The fragment finds the engine by this key, and destroyOwnedEngine removes it. It must
     * be set before initFlutterView runs.
     */
    private lateinit var engineCacheId: String
    /**
     * Engine owned by this Activity. It stays null if creation fails, and onDestroy takes it out
     * and schedules its destruction.
     */
    private var flutterEngine: FlutterEngine? = null

    /**
     * Non-null from registerNativeChannel until onDestroy. The static notify methods, edge-swipe
     * back and onBackPressed all read it and skip or fall back when it is null.
     */
    private var nativeMethodChannel: MethodChannel? = null

    /**
     * At most one player exists at a time. startBackgroundLiveWhenSurfaceReady compares identity
     * with this field, so retries queued for a replaced or released player stop on their own.
     */
    private var backgroundLivePlayer: V2TXLivePlayer? = null
    /**
     * Set true when the background player is created and on recovery, false on stream loss and on
     * release. It gates the floating window in applyProductSheetPhase and keeps loss and recovery
     * handling from repeating.
     */
    private var liveStreamAvailable = false
    /**
     * Created once per playback cycle by initShopLiveWindow, destroyed and nulled by
     * releaseAnchorLivePlayback. While it is null, sound changes go straight to the background
     * player.
     */
    private var shopLiveWindowView: ShopLiveWindowView? = null


    /**
     * Rebuilt by attachStreamReconnectHelper and released before each rebuild and on playback
     * release, so at most one helper watches the player.
     */
    private var streamReconnectHelper: LiveStreamReconnectHelper? = null

    /** Prevent double-tap entering live detail while the room is already being opened */
    private var enteringLiveRoom = false

    /** Whether background live + shop window have been released */
    private var anchorLiveReleased = false

    /**
     * URL the background player streams. forceReconnectBackgroundLive reuses it. Release clears
     * it, which is why enterLiveRoomFromAnchorWindow copies it before releasing.
     */
    private var backgroundLivePlayUrl = ""
    /**
     * Desired mute state. applyBackgroundLiveAudio applies it to whatever player exists, including
     * after each restart. Release forces it to true.
     */
    private var backgroundLiveMuted = false

    /** Whether the underlying live was muted while this page covers it */
    private var mutedUnderlyingLiveForCover = false

    /** 主播直播间播放 URL（ShopLiveWindowView 用同源 tx_live 拉流） */
    private var anchorPlayUrl = ""

    /**
     * Read from the touch and back-key paths and set during teardown. Once true, every touch and
     * back press is swallowed.
     */
    @Volatile
    private var isFlutterTearingDown = false

    /** Deferred Flutter fragment attach — cancelled on destroy */
    private var attachFlutterRunnable: Runnable? = null
    /**
     * Read from the route's anchorUserId query; blank means no live is fetched or played.
     */
    private var anchorUserId = ""
    /**
     * Starts from the route's liveId and is overwritten by live_record_id from the server
     * response, which may be empty.
     */
    private var anchorLiveRecordId = ""
    /**
     * Created lazily by fetchAnchorLivePlayUrl and reused on later requests.
     */
    private var netRequest: MyNetRequest? = null
    /**
     * Full route passed to the Flutter engine; defaults to the host route when the intent has no
     * extra.
     */
    private var initialRoute: String = ""

    companion object {
        const val EXTRA_INITIAL_ROUTE = "initialRoute"
        /**
         * Delay between onDestroy and the actual engine destruction, in milliseconds.
         */
        private const val ENGINE_DESTROY_DEFER_MS = 150L
        /**
         * Number of posted re-checks before play starts even though the surface is still not
         * ready.
         */
        private const val SURFACE_READY_MAX_RETRIES = 30
        /**
         * Main-looper handler shared by all instances. It runs the deferred engine destruction and
         * moves outgoing MethodChannel calls onto the main thread.
         */
        private val destroyHandler = Handler(Looper.getMainLooper())

        /** 已打开的小窗 Activity（弱引用） */
        private val activeAnchorWindows = CopyOnWriteArrayList<WeakReference<AnchorWindowSheetActivity>>()

        /**
         * Returns true if any registered instance is still alive and not finishing. Cleared
         * references are pruned first.
         */
        @JvmStatic
        fun hasActiveCoveringWindow(): Boolean {
            // Drops entries whose Activity has already been garbage collected.
            pruneDeadAnchorWindows()
            return activeAnchorWindows.any { ref ->
                val activity = ref.get()
                activity != null && !activity.isFinishing && !activity.isDestroyed
            }
        }

        private fun pruneDeadAnchorWindows() {
            activeAnchorWindows.removeAll { it.get() == null }
        }

        /**
         * 将直播间声音开关同步到 Flutter（MethodChannel("com.mq_module/native")）
         */
        @JvmStatic
        fun notifySetLiveRoomSound(isSound: Boolean) {
            // Forwards the sound switch to the newest live instance; nothing is sent if no
            // instance or channel is ready.
            invokeActiveAnchorWindowMethod("setLiveRoomSound", mapOf("isSound" to isSound), "isSound=$isSound")
        }

        /** Notify Flutter live overlay whether native live is streaming */
        @JvmStatic
        fun notifySetLiveRoomLiving(isLiving: Boolean) {
            // A non-living notice also closes the batch-add sheet of LiveDeliveryOverlayActivity,
            // whether or not any instance received the call.
            invokeActiveAnchorWindowMethod("setLiveRoomLiving", mapOf("isLiving" to isLiving), "isLiving=$isLiving")
            if (!isLiving) {
                LiveDeliveryOverlayActivity.finishBatchAddSheetIfPresent()
            }
        }

        /**
         * Entries are appended in registerActiveAnchorWindow, so reversing the list checks the
         * newest first and picks the latest instance that is not finishing. The channel is
         * captured now, but the call is posted, and liveness is checked again when the post runs
         * because the Activity may finish in between. Failures are logged and never thrown to the
         * caller.
         */
        private fun invokeActiveAnchorWindowMethod(
            method: String,
            arguments: Map<String, Any?>,
            logValue: String,
        ) {
            pruneDeadAnchorWindows()
            // 最近打开且仍存活的小窗页
            val activity = activeAnchorWindows
                .asReversed()
                .firstNotNullOfOrNull { ref -> ref.get()?.takeIf { !it.isFinishing && !it.isDestroyed } }
            if (activity == null) {
                LogTools.getInstance().debug("AnchorWindowSheetActivity: $method(to Flutter) 跳过，无活跃橱窗页")
                return
            }
            val channel = activity.nativeMethodChannel
            if (channel == null) {
                LogTools.getInstance().debug("AnchorWindowSheetActivity: $method(to Flutter) 跳过，MethodChannel 未就绪")
                return
            }
            destroyHandler.post {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    try {
                        channel.invokeMethod(method, arguments, object : MethodChannel.Result {
                            override fun success(result: Any?) {
                                LogTools.getInstance().debug("AnchorWindowSheetActivity: $method(to Flutter) 已送达 $logValue")
                            }

                            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                                LogTools.getInstance().debug("AnchorWindowSheetActivity: $method(to Flutter) error $errorCode $errorMessage")
                            }

                            override fun notImplemented() {
                                LogTools.getInstance().debug("AnchorWindowSheetActivity: Flutter 未实现 $method")
                            }
                        })
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("AnchorWindowSheetActivity: $method(to Flutter) 异常: ${e.message}")
                    }
                }
            }
        }

        private fun parseRouteQuery(route: String, key: String): String {
            val candidate = route.trim()
            val uri = when {
                candidate.contains("://") -> Uri.parse(candidate)
                // The prefix only gives Uri a scheme and authority so the query can be read from a
                // hierarchical URI; the host is never used.
                candidate.startsWith("/") -> Uri.parse("https://route.example$candidate")
                else -> Uri.parse("https://route.example/$candidate")
            }
            return uri.getQueryParameter(key)?.trim() ?: ""
        }

        /**
         * Lenient boolean read for Flutter arguments. A Boolean passes through. A Number is true
         * when toInt() is nonzero, so 2 gives true and 0.5 gives false. "true"/"1" and "false"/"0"
         * are matched after trimming, case-insensitively. A null map, a missing key or any other
         * value gives null, so each caller chooses its own default.
         */
        private fun Map<*, *>?.parseFlutterPhaseBoolean(key: String): Boolean? {
            val raw = this?.get(key) ?: return null
            return when (raw) {
                is Boolean -> raw
                is Number -> raw.toInt() != 0
                is String -> {
                    val value = raw.trim()
                    when {
                        value.equals("true", ignoreCase = true) || value == "1" -> true
                        value.equals("false", ignoreCase = true) || value == "0" -> false
                        else -> null
                    }
                }
                else -> null
            }
        }

        /**
         * JvmOverloads adds a Java overload with the default route. NEW_TASK is added only for
         * non-Activity contexts, which cannot start an Activity inside an existing task.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, route: String = "/anchor_window_sheet_host") {
            val intent = Intent(context, AnchorWindowSheetActivity::class.java).apply {
                putExtra(EXTRA_INITIAL_ROUTE, route)
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * anchorUserId 非空时拉取主播 play_url，小窗与底层同源拉流
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved fragments are not restored: the previous instance's engine is gone, so the Flutter
        // fragment is rebuilt below with a new one.
        super.onCreate(null)
        // hashCode keeps the cache key distinct when several instances are stacked, for example
        // when openLiveDeliveryOverlay starts this page again.
        engineCacheId = "anchor_window_sheet_${hashCode()}"
        initialRoute = intent.getStringExtra(EXTRA_INITIAL_ROUTE) ?: "/anchor_window_sheet_host"
        anchorUserId = parseRouteQuery(initialRoute, "anchorUserId")
        anchorLiveRecordId = parseRouteQuery(initialRoute, "liveId")
        LogTools.getInstance().debug("AnchorWindowSheetActivity: route=$initialRoute anchorUserId=$anchorUserId")
        // Registered early, but the notify methods still skip this instance until
        // registerNativeChannel sets the channel.
        registerActiveAnchorWindow()
        viewBind?.root?.setBackgroundColor(0xFFFFFFFF.toInt())
        // Color int 0 is fully transparent in ARGB.
        BarUtils.setStatusBarColor(activity as android.app.Activity, 0)
        applyWhiteNavBar()
        // 覆盖期间静音底层直播
        mutedUnderlyingLiveForCover =
            LiveDeliveryOverlayPlaybackCoordinator.muteUnderlyingForCoveringPlayback()
        val flutterContainer = viewBind?.flutterContainer
        // Without a container, the underlying audio is restored now and the flag is cleared, so
        // the restore in onDestroy passes false and does not undo it a second time.
        if (flutterContainer == null) {
            LiveDeliveryOverlayPlaybackCoordinator.restoreUnderlyingAfterCoveringPlayback(
                mutedUnderlyingLiveForCover,
            )
            mutedUnderlyingLiveForCover = false
            finish()
            return
        }
        // The engine is created before the network request, so a failed engine finishes the page,
        // and a finishing page drops the late response.
        initFlutterView(flutterContainer, initialRoute)
        fetchAnchorLivePlayUrl()
    }

    /** 主动进入直播间：先释放底层直播，再打开 LiveDetailActivity（覆盖整屏） */
    private fun enterLiveRoomFromAnchorWindow() {
        // Blocks double taps while an entry is pending, and any entry after playback was released
        // or the page is closing.
        if (enteringLiveRoom || anchorLiveReleased || isFinishing || isDestroyed) return
        // The server may have overwritten the id with a blank value, so the route's liveId is
        // tried again.
        val liveRecordId = anchorLiveRecordId.ifBlank { parseRouteQuery(initialRoute, "liveId") }
        if (liveRecordId.isEmpty()) return
        enteringLiveRoom = true
        // 记录当前播放地址与静音状态，取消进入时用于恢复
        val resumePlayUrl = backgroundLivePlayUrl.ifBlank { anchorPlayUrl }
        val resumeMuted = backgroundLiveMuted
        // Playback here stops before LiveDetailActivity is opened.
        releaseAnchorLivePlayback("enterLiveRoom")
        LogTools.getInstance().debug("AnchorWindowSheetActivity: enterLiveRoomFromAnchorWindow liveId=$liveRecordId")
        // canOpen refuses once this page is destroyed. A successful entry finishes this page. A
        // refused entry clears the pending flag and restarts playback with the captured URL and
        // mute state.
        LiveDetailActivity.onNewIntent(
            activity,
            liveRecordId,
            "user_profile",
            canOpen = { !isDestroyed },
            onEnterResult = { entered ->
                if (!isDestroyed) {
                    if (entered) {
                        if (!isFinishing) finish()
                    } else {
                        enteringLiveRoom = false
                        if (!isFinishing) {
                            restoreAnchorLivePlaybackAfterCancelledEntry(resumePlayUrl, resumeMuted)
                        }
                    }
                }
            },
        )
    }

    /**
     * Clears anchorLiveReleased so the guards in initAnchorLivePlayback pass again. Both players
     * are rebuilt, because release nulled the background player and the shop window.
     */
    private fun restoreAnchorLivePlaybackAfterCancelledEntry(
        playUrl: String,
        resumeMuted: Boolean,
    ) {
        if (playUrl.isBlank() || isFinishing || isDestroyed) return
        anchorLiveReleased = false
        backgroundLiveMuted = resumeMuted
        initAnchorLivePlayback(playUrl)
        // When there is no shop window, the mute state goes straight to the background player.
        shopLiveWindowView?.setSoundEnabled(!resumeMuted) ?: setBackgroundLiveAudioMuted(resumeMuted)
    }

    /**
     * 用户头像 → [UserRequest.otherUser] 打开他人主页。
     */
    private fun enterUserHomeFromAnchorWindow(args: Map<*, *>?) {
        // Takes the first non-empty trimmed value among the userId, anchorUserId and
        // talent_user_id arguments, then this page's anchorUserId. Example: {"userId":" ",
        // "anchorUserId":"7"} gives "7". Number arguments work through toString.
        val userId =
            sequenceOf(
                args?.get("userId")?.toString(),
                args?.get("anchorUserId")?.toString(),
                args?.get("talent_user_id")?.toString(),
                anchorUserId,
            ).mapNotNull { it?.trim() }.firstOrNull { it.isNotEmpty() }.orEmpty()
        LogTools.getInstance().debug("AnchorWindowSheetActivity: enterUserHomeFromAnchorWindow $userId")
        if (userId.isEmpty()) return
        UserRequest.otherUser(this, userId)
    }

    /**
     * 按 anchorUserId 获取主播直播 live_record_id 与 play_url
     */
    private fun fetchAnchorLivePlayUrl() {
        // With no anchor, no player is started and the page shows only Flutter.
        if (anchorUserId.isBlank()) {
            LogTools.getInstance().debug("AnchorWindowSheetActivity: anchorUserId 为空，跳过拉流")
            return
        }
        val client = netRequest ?: MyNetRequest(this).also { netRequest = it }
        val map = hashMapOf<String, Any>("user_id" to anchorUserId)
        // Responses that fail or arrive after the page started finishing are dropped.
        // live_record_id is stored even when play_url is blank.
        UserRequest(client) { data, isSuccess ->
            if (!isSuccess || isFinishing || isDestroyed) return@UserRequest
            val dataNode = JsonTools.getData(data, "data")
            val liveId = JsonTools.getDataStr(dataNode, "live_record_id")
            anchorLiveRecordId = liveId
            val playUrl = JsonTools.getDataStr(dataNode, "play_url")
            if (playUrl.isBlank()) {
                LogTools.getInstance().debug("AnchorWindowSheetActivity: 无 play_url，跳过小窗直播")
                return@UserRequest
            }
            // Player and view work is moved to the main thread whatever thread the callback runs
            // on.
            runOnUiThread { initAnchorLivePlayback(playUrl) }
        }.requestData(3, map)
    }

    /**
     * Records anchorPlayUrl, which release keeps and which later feeds product detail and
     * cancelled-entry resume. It then starts the background player first and the shop window
     * second.
     */
    private fun initAnchorLivePlayback(playUrl: String) {
        if (anchorLiveReleased || playUrl.isBlank() || isFinishing || isDestroyed) return
        anchorPlayUrl = playUrl
        initBackgroundLive(playUrl)
        // 初始化小窗
        initShopLiveWindow(playUrl)
    }

    /** 用主播 playUrl 在底层 tx_live 拉流 */
    private fun initBackgroundLive(playUrl: String) {
        // Idempotent: an existing player means nothing is done.
        if (anchorLiveReleased || backgroundLivePlayer != null) return
        val txLive = viewBind?.txLive ?: return
        // Without a video view, no player is made and liveStreamAvailable stays false.
        val videoView = txLive.videoView ?: return
        backgroundLivePlayUrl = playUrl
        // Marked available before the stream actually plays, so the floating window may show right
        // away.
        liveStreamAvailable = true
        txLive.visibility = View.VISIBLE
        txLive.alpha = 1f
        val player = V2TXLivePlayerImpl(this)
        player.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0)
        backgroundLivePlayer = player
        attachStreamReconnectHelper(player)
        // The real start waits until the video view has a laid-out surface.
        startBackgroundLiveWhenSurfaceReady(player, videoView, playUrl)
        LogTools.getInstance().debug("AnchorWindowSheetActivity: 底层 tx_live 已拉流 url=$playUrl")
    }

    /**
     * Releases any previous helper first. The new helper gets a liveness check that also requires
     * the RESUMED state, plus the lost, recovered and force-reconnect handlers below.
     */
    private fun attachStreamReconnectHelper(player: V2TXLivePlayer) {
        streamReconnectHelper?.release()
        streamReconnectHelper = LiveStreamReconnectHelper(
            { !isFinishing && !isDestroyed && this.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) },
            { onAnchorLiveStreamLost() },
            { onAnchorLiveStreamRecovered() },
            { forceReconnectBackgroundLive() },
        ).also { it.attach(player) }
    }

    /** 断流：隐藏底层控件 */
    private fun onAnchorLiveStreamLost() {
        if (isFinishing || isDestroyed) return
        // Only the first loss after the stream was available changes the UI and notifies Flutter;
        // later calls just log.
        if (!liveStreamAvailable) {
            LogTools.getInstance().debug("AnchorWindowSheetActivity: 仍断流，跳过重复刷新通知，继续重连")
            return
        }
        liveStreamAvailable = false
        val container = viewBind?.txLive
        // Hidden with alpha but left VISIBLE, because the surface check in
        // startBackgroundLiveWhenSurfaceReady needs VISIBLE and a nonzero size to restart play.
        container?.alpha = 0f
        container?.visibility = View.VISIBLE
        shopLiveWindowView?.setFullscreenVisible(false)
        LogTools.getInstance().debug("AnchorWindowSheetActivity: 直播断流，已隐藏控件与小浮窗")
        // Also closes the batch-add sheet, since the notify method does so for false.
        notifySetLiveRoomLiving(false)
    }

    /** 重连成功：恢复底层控件显示 */
    private fun onAnchorLiveStreamRecovered() {
        // Does nothing if the stream is already marked available, so a recovery is handled only
        // once.
        if (isFinishing || isDestroyed || liveStreamAvailable) return
        liveStreamAvailable = true
        val container = viewBind?.txLive
        container?.visibility = View.VISIBLE
        container?.alpha = 1f
        // Reapplies the stored mute state to the player.
        applyBackgroundLiveAudio()
        LogTools.getInstance().debug("AnchorWindowSheetActivity: 直播重连成功，已显示底层控件")
        notifySetLiveRoomLiving(true)
    }

    /** 断流时直接重建底层播放器 */
    private fun forceReconnectBackgroundLive() {
        // Tears down the old player and builds a new one on the same URL. Because the field's
        // identity changes, any surface retries still queued for the old player stop.
        if (anchorLiveReleased || isFinishing || isDestroyed) return
        val playUrl = backgroundLivePlayUrl
        val container = viewBind?.txLive ?: return
        val videoView = container.videoView ?: return
        if (playUrl.isBlank()) return
        LogTools.getInstance().debug("AnchorWindowSheetActivity: 重建底层拉流 url=$playUrl")
        val oldPlayer = backgroundLivePlayer
        oldPlayer?.stopPlay()
        oldPlayer?.setObserver(null)
        oldPlayer?.setRenderView(null as TXCloudVideoView?)
        backgroundLivePlayer = null
        container.visibility = View.VISIBLE
        // While the stream is still lost, the new view stays transparent until recovery.
        if (!liveStreamAvailable) container.alpha = 0f
        val player = V2TXLivePlayerImpl(this)
        player.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0)
        backgroundLivePlayer = player
        // An existing helper is pointed at the new player instead of being rebuilt.
        if (streamReconnectHelper != null) {
            streamReconnectHelper?.replacePlayer(player)
        } else {
            attachStreamReconnectHelper(player)
        }
        startBackgroundLiveWhenSurfaceReady(player, videoView, playUrl)
    }

    /**
     * Polls the view through post until it is attached, VISIBLE and has a nonzero size. Example:
     * not ready at attempt 0 posts attempt 1, and so on; at attempt 30 play starts anyway and the
     * log shows surfaceReady=false.
     */
    private fun startBackgroundLiveWhenSurfaceReady(
        player: V2TXLivePlayer,
        videoView: TXCloudVideoView,
        playUrl: String,
        attempt: Int = 0,
    ) {
        // Stops if playback was released, the page is closing, or this player has been replaced.
        if (anchorLiveReleased || isFinishing || isDestroyed || backgroundLivePlayer !== player) return
        val surfaceReady = videoView.isAttachedToWindow &&
                videoView.windowToken != null &&
                videoView.visibility == View.VISIBLE &&
                videoView.width > 0 &&
                videoView.height > 0
        if (!surfaceReady && attempt < SURFACE_READY_MAX_RETRIES) {
            videoView.post { startBackgroundLiveWhenSurfaceReady(player, videoView, playUrl, attempt + 1) }
            return
        }
        if (anchorLiveReleased || backgroundLivePlayer !== player) return
        // The render view is bound before play starts, and the stored mute state is applied right
        // after.
        player.setRenderView(videoView)
        player.startLivePlay(playUrl)
        player.resumeVideo()
        applyBackgroundLiveAudio()
        streamReconnectHelper?.onPlayStarted()
        LogTools.getInstance().debug(
            "AnchorWindowSheetActivity: 底层拉流已 start surfaceReady=$surfaceReady attempt=$attempt " +
                "${videoView.width}x${videoView.height}",
        )
    }

    /**
     * Stores the state even when no player exists, so it is applied once playback starts.
     */
    internal fun setBackgroundLiveAudioMuted(muted: Boolean) {
        backgroundLiveMuted = muted
        applyBackgroundLiveAudio()
    }

    internal fun restoreBackgroundLiveAudio() {
        setBackgroundLiveAudioMuted(false)
    }

    /**
     * Unmute sets volume 100 and then resumes audio; mute pauses audio and then sets volume 0.
     */
    private fun applyBackgroundLiveAudio() {
        val player = backgroundLivePlayer ?: return
        if (!backgroundLiveMuted) {
            player.setPlayoutVolume(100)
            player.resumeAudio()
        } else {
            player.pauseAudio()
            player.setPlayoutVolume(0)
        }
    }

    /** 使用与底层同源 playUrl 初始化小窗直播 */
    private fun initShopLiveWindow(playUrl: String) {
        // Only one shop window per playback cycle; the null check blocks a second one.
        if (anchorLiveReleased || playUrl.isBlank() || isFinishing || isDestroyed || shopLiveWindowView != null) return
        val windowBinding = viewBind?.includeShopLiveWindow ?: return
        // The shop window's return action enters the live room, its mute and restore actions drive
        // the background player, and the user's sound switch is forwarded to Flutter.
        shopLiveWindowView = ShopLiveWindowView(
            this,
            windowBinding,
            playUrl = playUrl,
            onReturnToLive = { enterLiveRoomFromAnchorWindow() },
            onLiveRoomAudioMuteChanged = { setBackgroundLiveAudioMuted(it) },
            onRestoreLiveRoomAudio = { restoreBackgroundLiveAudio() },
            onUserSoundStateChanged = { isSound -> notifySetLiveRoomSound(isSound) },
        ).also { it.init() }
        LogTools.getInstance().debug("AnchorWindowSheetActivity: 小窗直播已初始化 url=$playUrl")
    }

    /**
     * Flutter phase 回调：isFull 且 isHalf 且直播可用时展示小浮窗。
     */
    private fun applyProductSheetPhase(isFull: Boolean, isHalf: Boolean, isSound: Boolean?) {
        // Example: isFull and isHalf both true with the stream lost gives false, so the floating
        // window stays hidden until recovery and the next phase call.
        val showFloatingWindow = isFull && isHalf && liveStreamAvailable
        LogTools.getInstance().debug(
            "AnchorWindowSheetActivity: applyProductSheetPhase isFull=$isFull isHalf=$isHalf " +
                "isSound=$isSound liveStreamAvailable=$liveStreamAvailable floatVisible=$showFloatingWindow",
        )
        shopLiveWindowView?.setFullscreenVisible(showFloatingWindow)
        applyProductSheetHalfPhaseAudio(isHalf, isSound)
    }

    /**
     * 按 phase 调整直播声音：sub_page 静音；有 isSound 时按其开关；sheet 恢复声音状态。
     */
    private fun applyProductSheetHalfPhaseAudio(isHalf: Boolean?, isSound: Boolean?) {
        // Priority: isHalf == false mutes regardless of isSound; otherwise a given isSound sets
        // the sound; otherwise isHalf == true restores the previous state.
        if (isHalf == null && isSound == null) return
        val applyAudio = Runnable {
            when {
                isHalf == false -> {
                    LogTools.getInstance().debug("AnchorWindowSheetActivity: applyProductSheetHalfPhaseAudio mute for sub_page")
                    setBackgroundLiveAudioMuted(true)
                }
                isSound != null -> {
                    LogTools.getInstance().debug("AnchorWindowSheetActivity: applyProductSheetHalfPhaseAudio isSound=$isSound")
                    shopLiveWindowView?.setSoundEnabled(isSound) ?: setBackgroundLiveAudioMuted(!isSound)
                }
                isHalf == true -> {
                    LogTools.getInstance().debug("AnchorWindowSheetActivity: applyProductSheetHalfPhaseAudio restore for sheet")
                    shopLiveWindowView?.reapplyAudioState() ?: restoreBackgroundLiveAudio()
                }
            }
        }
        // Posting on the window root runs the change after the current call, including the
        // setFullscreenVisible just made; without a root it runs inline.
        val liveWindowRoot = viewBind?.includeShopLiveWindow?.root
        if (liveWindowRoot != null) {
            liveWindowRoot.post(applyAudio)
        } else {
            applyAudio.run()
        }
    }

    /**
     * A creation exception or a null engine finishes the page. An engine whose Dart is not running
     * is destroyed and the page finishes. Plugin registration failures are only logged. If the
     * page is already closing, the engine is destroyed before it is cached.
     */
    private fun initFlutterView(container: FrameLayout, fullRoute: String) {
        val engine: FlutterEngine?
        try {
            engine = FlutterEngineFactory.create(this, fullRoute)
        } catch (e: Exception) {
            LogTools.getInstance().debug("AnchorWindowSheetActivity: 创建 Engine 失败: ${e.message}")
            finish()
            return
        }
        flutterEngine = engine
        if (engine == null) {
            finish()
            return
        }

        // The engine is only usable when the factory has already started Dart execution.
        if (!engine.dartExecutor.isExecutingDart) {
            LogTools.getInstance().debug("AnchorWindowSheetActivity: Dart 未启动，请重新集成 mq_module AAR")
            engine.destroy()
            finish()
            return
        }

        // 同步注册插件
        try {
            GeneratedPluginRegistrant.registerWith(engine)
            FlutterEventChannelManager.registerEventChannel(engine)
        } catch (e: Exception) {
            LogTools.getInstance().debug("AnchorWindowSheetActivity: 插件注册跳过: ${e.message}")
        }

        // The channel is registered before the fragment attaches, so handlers exist when Dart
        // starts calling.
        registerNativeChannel(engine)

        if (isFinishing || isDestroyed) {
            engine.destroy()
            return
        }

        val cache = FlutterEngineCache.getInstance()
        // The fragment looks the engine up by this key, so the key must be cached before the
        // fragment is built and attached.
        cache.put(engineCacheId, engine)

        val flutterFragment = NavigationFlutterFragment.withHostNavigation(engineCacheId)
            .renderMode(RenderMode.texture)
            .shouldAttachEngineToActivity(true)
            .build<NavigationFlutterFragment>()

        // Runs after onCreate returns. It clears its own field, checks the lifecycle again, and
        // uses a state-loss-tolerant commit because the state may already have been saved.
        val attachRunnable = Runnable {
            attachFlutterRunnable = null
            if (isFinishing || isDestroyed) return@Runnable
            try {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flutter_container, flutterFragment)
                    .commitNowAllowingStateLoss()
                applyWhiteNavBar()
            } catch (e: Exception) {
                LogTools.getInstance().debug("AnchorWindowSheetActivity: 挂载 FlutterFragment 失败: ${e.message}")
                finish()
            }
        }
        attachFlutterRunnable = attachRunnable
        // onDestroy removes this callback if it has not run yet.
        container.post(attachRunnable)
    }

    /** 注册 MethodChannel("com.mq_module/native")，处理 Dart 侧发往原生的调用 */
    private fun registerNativeChannel(engine: FlutterEngine) {
        // The channel name must match the one used on the Dart side.
        val methodChannel = MethodChannel(engine.dartExecutor.binaryMessenger, "com.mq_module/native")
        nativeMethodChannel = methodChannel

        methodChannel.setMethodCallHandler { call, result ->
            when {
                // Shared login-info methods are handled first; a handled call goes no further.
                FlutterHostLoginInfo.handleSharedMethod(call, result) -> return@setMethodCallHandler
            }

            when (call.method) {
                "closeFlutterPage",
                "closeAnchorWindowHostPage",
                "closePage",
                -> {
                    // closeBatchAddSheet is optional and defaults to false. The reply is sent at
                    // once, without waiting for the finish posted to the UI thread.
                    val args = call.arguments as? Map<*, *>
                    val closeBatchAddSheet =
                        args.parseFlutterPhaseBoolean("closeBatchAddSheet") ?: false
                    LogTools.getInstance().debug(
                        "AnchorWindowSheetActivity ${call.method} closeBatchAddSheet=$closeBatchAddSheet",
                    )
                    runOnUiThread {
                        finish()
                        if (closeBatchAddSheet) {
                            LiveDeliveryOverlayActivity.finishBatchAddSheetIfPresent()
                        }
                    }
                    result.success(null)
                }
                // 进入主播直播间
                "enterLiveRoomFromAnchorWindow" -> {
                    // Replies before entering; the entry itself runs on the UI thread.
                    result.success(null)
                    runOnUiThread { enterLiveRoomFromAnchorWindow() }
                }
                "onLiveDeliveryProductSheetPhase" -> {
                    val args = call.arguments as? Map<*, *>
                    // isFull comes from the flag, or else from phase == "full". isHalf defaults to
                    // true when missing. Example: {"phase":"full"} gives isFull true, isHalf true
                    // and isSound null, so the floating window shows if live is available and
                    // sound is restored.
                    val isFull =
                        args.parseFlutterPhaseBoolean("isFull")
                            ?: (args?.get("phase")?.toString()?.trim() == "full")
                    val isHalfRaw = args.parseFlutterPhaseBoolean("isHalf")
                    val isHalf = isHalfRaw ?: true
                    val isSound = args.parseFlutterPhaseBoolean("isSound")
                    LogTools.getInstance().debug(
                        "AnchorWindowSheetActivity onLiveDeliveryProductSheetPhase isFull=$isFull isHalf=$isHalf " +
                            "isHalfRaw=$isHalfRaw isSound=$isSound floatVisible=${isFull && isHalf} " +
                            "args=${call.arguments}",
                    )
                    runOnUiThread {
                        applyProductSheetPhase(isFull = isFull, isHalf = isHalf, isSound = isSound)
                    }
                    result.success(null)
                }
                "pickImage" -> {
                    try {
                        // The reply is sent only from onSure; a thrown exception replies with
                        // PICK_IMAGE_FAILED.
                        PictureTool.pickImage(1, true, object : PictureTool.PictureBack {
                            override fun onSure(type: Int, url: String, size: String) {
                                result.success(PictureTool.pickImageFlutterPayload(type, url))
                            }
                        })
                    } catch (e: Exception) {
                        result.error("PICK_IMAGE_FAILED", "选择失败: ${e.message}", null)
                    }
                }
                "openGroupBuyPage" -> {
                    // A String argument is the route, null uses the default, and any other value
                    // is converted with toString.
                    val route = when (val args = call.arguments) {
                        is String -> args
                        null -> "/groupBuy"
                        else -> args.toString()
                    }
                    LogTools.getInstance().debug("AnchorWindowSheetActivity openGroupBuyPage: route=$route")
                    runOnUiThread {
                        GroupBuyPageActivity.start(this@AnchorWindowSheetActivity, route)
                    }
                    result.success(null)
                }
                "closeLiveDeliveryBatchAddSheet" -> {
                    LogTools.getInstance().debug("AnchorWindowSheetActivity closeLiveDeliveryBatchAddSheet")
                    runOnUiThread { LiveDeliveryOverlayActivity.finishBatchAddSheetIfPresent() }
                    // Replies true, unlike the other handlers, which reply null.
                    result.success(true)
                }
                // 打开直播带货页面（LiveDeliveryPageActivity）
                "openLiveDeliveryPage" -> {
                    val route = when (val args = call.arguments) {
                        is String -> args
                        null -> "/live_quality_center"
                        else -> args.toString()
                    }
                    runOnUiThread {
                        LiveDeliveryPageActivity.start(this, route)
                    }
                    result.success(null)
                }
                // 橱窗浮窗用户头像：进入对应用户主页。
                "enterUserHomeFromAnchorWindow" -> {
                    val args = call.arguments as? Map<*, *>
                    runOnUiThread { enterUserHomeFromAnchorWindow(args) }
                    result.success(null)
                }
                "openPrivateChat" -> {
                    try {
                        val args = call.arguments as? Map<*, *>
                        // A blank or missing userId is rejected before anything opens; the other
                        // fields default to "".
                        val userId = args?.get("userId")?.toString()?.trim().orEmpty()
                        if (userId.isEmpty()) {
                            result.error("INVALID_ARGUMENT", "userId is required", null)
                        } else {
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
                        }
                    } catch (e: Exception) {
                        result.error("OPEN_PRIVATE_CHAT_FAILED", e.message, null)
                    }
                }
                "openMallSecondPage" -> {
                    val route = when (val args = call.arguments) {
                        is String -> args
                        null -> "/mall"
                        else -> args.toString()
                    }
                    runOnUiThread {
                        openMallSecondPageRoute(route)
                    }
                    result.success(null)
                }
                "setLiveRoomSound" -> {
                    // Only a present Boolean value is accepted. Only the shop window is updated;
                    // there is no fallback to the background player here.
                    val isSound = call.argument<Boolean>("isSound")
                    if (isSound == null) {
                        result.error("INVALID_ARGUMENT", "isSound must be a boolean", null)
                        return@setMethodCallHandler
                    }
                    LogTools.getInstance().debug(if (isSound) "开启直播声音" else "关闭直播声音")
                    runOnUiThread {
                        shopLiveWindowView?.setSoundEnabled(isSound)
                    }
                    result.success(null)
                }
                "resolveLocalImagePath" -> {
                    // 将媒体 URI 解析为本地缓存文件路径
                    try {
                        // A null path returns RESOLVE_FAILED and an exception returns
                        // RESOLVE_EXCEPTION.
                        val absolutePath =
                            MqModuleResolveLocalImagePath.resolveToCachedFilePath(
                                this@AnchorWindowSheetActivity,
                                call.arguments,
                            )
                        if (absolutePath != null) {
                            result.success(absolutePath)
                        } else {
                            result.error("RESOLVE_FAILED", "无法解析媒体 URI", null)
                        }
                    } catch (e: Exception) {
                        result.error("RESOLVE_EXCEPTION", e.message, null)
                    }
                }
                "takePhoto" -> {
                    // 拍照，回传图片路径
                    try {
                        // Only the url from onSure is returned to Dart.
                        PictureTool.takePhoto(object : PictureTool.PictureBack {
                            override fun onSure(type: Int, url: String, size: String) {
                                result.success(url)
                            }
                        })
                    } catch (e: Exception) {
                        result.error("TAKE_PHOTO_FAILED", "拍照失败: ${e.message}", null)
                    }
                }
                // 打开带货浮层；小窗宿主路由则重新打开本页
                "openLiveDeliveryOverlay" -> {
                    val route = when (val args = call.arguments) {
                        is String -> args
                        null -> "/live_delivery_product_sheet"
                        else -> args.toString()
                    }
                    // A host route starts a new instance of this Activity, which registers itself
                    // and becomes the newest target of the notify methods.
                    if (LiveDeliveryOverlayActivity.isAnchorWindowSheetHostRoute(route)) {
                        runOnUiThread {
                            start(this, route)
                        }
                    } else {
                        runOnUiThread { LiveDeliveryOverlayActivity.start(this, route) }
                    }
                    result.success(null)
                }
                // 商品详情（普通 / 品质详情）
                "openProductDetail" -> {
                    val args = call.arguments as? Map<*, *>
                    // Takes the first non-null of productId, goodsId and goods_id. Numbers are
                    // truncated and strings parsed. Example: "42" gives 42, "42a" gives null, and
                    // null, 0 or negative values reply INVALID_ARGUMENT.
                    val productId = when (val pid = args?.get("productId") ?: args?.get("goodsId") ?: args?.get("goods_id")) {
                        is Int -> pid
                        is Number -> pid.toInt()
                        is String -> pid.toIntOrNull()
                        null -> null
                        else -> pid.toString().toIntOrNull()
                    }
                    if (productId != null && productId > 0) {
                        val isQualityDetail = args.parseFlutterPhaseBoolean("isQualityDetail") ?: false
                        // entrySource defaults to "3" when missing or blank.
                        val entrySource = args?.get("entrySource")?.toString()?.trim()?.takeIf { it.isNotEmpty() } ?: "3"
                        LogTools.getInstance().debug(
                            "AnchorWindowSheetActivity openProductDetail productId=$productId " +
                                "isQualityDetail=$isQualityDetail entrySource=$entrySource",
                        )
                        runOnUiThread {
                            // Passes the anchor's play URL and live-room context so the product
                            // sheet can refer to the same live.
                            LiveDeliveryNativeRouter.openProductDetailSheet(
                                this,
                                productId,
                                isQualityDetail = isQualityDetail,
                                livePlayUrl = anchorPlayUrl,
                                entrySource = entrySource,
                                liveRoom = LiveDeliveryNativeRouter.liveRoomContext(
                                    anchorUserId,
                                    "",
                                    "",
                                    anchorLiveRecordId,
                                ),
                            )
                        }
                        result.success(null)
                    } else {
                        result.error("INVALID_ARGUMENT", "productId is required", null)
                    }
                }
                else -> {
                    // Fallback helpers are tried in order, and the first that reports handling the
                    // call ends it; if none does, the reply is notImplemented.
                    if (MqModuleLocalVideoDurationHelper.tryHandle(this, call, result)) {
                        return@setMethodCallHandler
                    }
                    if (MqModuleExternalUrlHelper.tryHandle(this, call, result)) {
                        return@setMethodCallHandler
                    }
                    if (MqModuleMallShareHelper.tryHandle(this, call, result)) {
                        return@setMethodCallHandler
                    }
                    if (MqModuleWeChatShareHelper.tryHandle(this, call, result)) {
                        return@setMethodCallHandler
                    }

                    LogTools.getInstance().debug("AnchorWindowSheetActivity: 未实现的方法: ${call.method}")
                    result.notImplemented()
                }
            }
        }
    }

    /**
     * Product-detail routes open ProductDetailActivity, with the quality flag when set; any other
     * route opens MallSecondaryPageActivity.
     */
    private fun openMallSecondPageRoute(route: String) {
        val productRoute = LiveDeliveryNativeRouter.parseNativeProductDetailRoute(route)
        if (productRoute == null) {
            MallSecondaryPageActivity.start(this@AnchorWindowSheetActivity, route)
            return
        }
        if (productRoute.isQualityDetail) {
            ProductDetailActivity.onNewIntent(this, productRoute.productId, true)
        } else {
            ProductDetailActivity.onNewIntent(this, productRoute.productId)
        }
    }

    override fun onResume() {
        super.onResume()
        applyWhiteNavBar()
        // After returning to the page, the reconnect helper is told play is active, unless a
        // live-room entry is pending or nothing is playing.
        if (!enteringLiveRoom && backgroundLivePlayer != null && backgroundLivePlayUrl.isNotBlank()) {
            streamReconnectHelper?.onPlayStarted()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        SystemNavBarHelper.onWindowFocusNavBar(activity, hasFocus)
    }

    private fun applyWhiteNavBar() {
        SystemNavBarHelper.scheduleNavBarApply(activity)
    }

    /**
     * Opts out of the base class's default system bars; this page sets them through BarUtils and
     * SystemNavBarHelper.
     */
    override fun shouldApplyDefaultSystemBars(): Boolean = false

    /** 关闭/销毁中拦截全部触摸；边缘滑动交给 Flutter 处理返回 */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // During teardown every touch is consumed so none reaches a fragment or engine being
        // removed.
        if (isFlutterTearingDown || isFinishing || isDestroyed) return true
        // An edge swipe the helper claims for Flutter back is consumed here and not dispatched
        // further.
        if (MqFlutterEdgeBackThreshold.consumeEdgeSwipeForFlutterBack(this, ev, nativeMethodChannel)) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /** 返回键转发给 Flutter（onSystemBack）；无通道或调用失败时走系统返回 */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Ignored during teardown. With a channel, back is sent to Dart as onSystemBack with no
        // reply handler; the system back runs only when there is no channel or the call throws.
        if (isFlutterTearingDown || isFinishing || isDestroyed) return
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

    override fun finish() {
        // Playback stops as soon as finish is called, not at onDestroy; release is idempotent, so
        // the later call there does nothing.
        releaseAnchorLivePlayback("finish")
        super.finish()
    }

    /** Stop background live and release the shop live window */
    private fun releaseAnchorLivePlayback(reason: String) {
        // The flag makes release run once and also blocks the init, reconnect and surface-retry
        // paths until a cancelled entry clears it.
        if (anchorLiveReleased) return
        anchorLiveReleased = true
        LogTools.getInstance().debug("AnchorWindowSheetActivity: releaseAnchorLivePlayback reason=$reason")
        streamReconnectHelper?.release()
        streamReconnectHelper = null
        // Marked muted so any later applyBackgroundLiveAudio call keeps audio off.
        backgroundLiveMuted = true
        backgroundLivePlayer?.apply {
            pauseAudio()
            setPlayoutVolume(0)
            stopPlay()
            setObserver(null)
            setRenderView(null as TXCloudVideoView?)
        }
        backgroundLivePlayer = null
        backgroundLivePlayUrl = ""
        liveStreamAvailable = false
        // The view is hidden with GONE and alpha reset to 1, so a rebuild starts from a visible
        // view.
        viewBind?.txLive?.apply {
            alpha = 1f
            visibility = View.GONE
        }
        shopLiveWindowView?.destroy()
        shopLiveWindowView = null
    }

    /**
     * 先禁用容器触摸并移除 FlutterFragment，再让引擎脱离 Activity。
     */
    private fun removeFlutterFragmentSafely() {
        // Sets the teardown flag, then makes the container swallow touches, then removes the
        // fragment, then detaches the engine from the Activity. Each step catches its own
        // exception so the later steps still run.
        isFlutterTearingDown = true

        try {
            viewBind?.flutterContainer?.apply {
                isEnabled = false
                isClickable = false
                setOnTouchListener { _, _ -> true }
            }
        } catch (_: Exception) {
        }

        try {
            // Falls back to any FlutterFragment when none is found by container id.
            val flutterFragment = supportFragmentManager.findFragmentById(R.id.flutter_container)
                ?: supportFragmentManager.fragments.firstOrNull { it is FlutterFragment }
            if (flutterFragment != null && flutterFragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .remove(flutterFragment)
                    .commitNowAllowingStateLoss()
            }
        } catch (e: Exception) {
            LogTools.getInstance().debug("AnchorWindowSheetActivity: 移除 FlutterFragment 异常: ${e.message}")
        }

        flutterEngine?.activityControlSurface?.let { control ->
            try {
                control.detachFromActivity()
            } catch (e: Exception) {
                LogTools.getInstance().debug("AnchorWindowSheetActivity: detachFromActivity: ${e.message}")
            }
        }
    }

    /**
     * Removes the cache entry first, then unregisters the event channel, then destroys the engine;
     * failures are swallowed or logged.
     */
    private fun destroyOwnedEngine(engine: FlutterEngine) {
        FlutterEngineCache.getInstance().remove(engineCacheId)
        try {
            FlutterEventChannelManager.unregisterEventChannel(engine)
        } catch (_: Exception) {
        }
        try {
            engine.destroy()
        } catch (e: Exception) {
            LogTools.getInstance().debug("AnchorWindowSheetActivity: 销毁 FlutterEngine 异常: ${e.message}")
        }
    }

    /** 销毁容器，引擎延迟销毁 */
    override fun onDestroy() {
        // Order: block input, unregister so notify calls skip this page, release playback, restore
        // underlying audio, cancel a pending attach, clear the channel handler, then remove the
        // fragment before super.onDestroy.
        isFlutterTearingDown = true
        unregisterActiveAnchorWindow()
        releaseAnchorLivePlayback("onDestroy")
        // Restores only what this page muted in onCreate; the flag is then cleared.
        LiveDeliveryOverlayPlaybackCoordinator.restoreUnderlyingAfterCoveringPlayback(mutedUnderlyingLiveForCover)
        mutedUnderlyingLiveForCover = false
        attachFlutterRunnable?.let { runnable ->
            viewBind?.flutterContainer?.removeCallbacks(runnable)
        }
        attachFlutterRunnable = null
        // With the handler cleared, later Dart calls are not dispatched to this destroyed
        // Activity.
        nativeMethodChannel?.setMethodCallHandler(null)
        nativeMethodChannel = null
        removeFlutterFragmentSafely()
        // Only a RuntimeException mentioning a detached FlutterJNI, in its message or its cause,
        // is swallowed. Any other one is rethrown, and then the engine destruction below is never
        // scheduled.
        try {
            super.onDestroy()
        } catch (e: RuntimeException) {
            val message = e.message.orEmpty()
            val causeMessage = e.cause?.message.orEmpty()
            if (message.contains("FlutterJNI is not attached") || causeMessage.contains("FlutterJNI is not attached")) {
                // 忽略 FlutterJNI 已 detach 引发的异常
                LogTools.getInstance().debug("AnchorWindowSheetActivity: onDestroy 忽略已 detach 的 FlutterJNI: $message")
            } else {
                throw e
            }
        }
        // The field is cleared and the engine captured, and destroyOwnedEngine runs 150 ms later
        // on the main looper.
        val engineToDestroy = flutterEngine
        flutterEngine = null
        engineToDestroy?.let { engine ->
            destroyHandler.postDelayed({ destroyOwnedEngine(engine) }, ENGINE_DESTROY_DEFER_MS)
        }
    }

    /**
     * Appends this instance, so it becomes the newest target of the notify methods.
     */
    private fun registerActiveAnchorWindow() {
        activeAnchorWindows.add(WeakReference(this))
        pruneDeadAnchorWindows()
    }

    private fun unregisterActiveAnchorWindow() {
        // Removes this instance together with any cleared references.
        activeAnchorWindows.removeAll {
            val window = it.get()
            window == null || window === this@AnchorWindowSheetActivity
        }
    }

}

/*
 * Drives one live-stream player for an activity: it starts, pauses, freezes and stops playback,
 * binds the player to TXCloudVideoView render views once their surfaces are ready, and reports
 * first frames, pulling state and failures to list or detail screens through callbacks. Player
 * events arrive through the observer built in createPlayer, which updates isPlayOk,
 * hasPlayedVideoFrame and the fill mode, and re-arms a frame-timeout check that shows the
 * host-leave state when no new frame arrives. Deferred binds and checks capture bindGeneration or
 * streamRecoveryGeneration and do nothing once that counter has moved on, so any call that rebinds
 * or tears down bumps them. Quality changes either switch the stream natively or preload a second
 * muted player on an overlay texture, which takes over after its first frame. A companion registry
 * lets one instance at a time claim live audio, muting every other registered instance.
 */
package com.welratix.mingqu.viewmodel.live.playback

import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.adapter.live.LiveDetailAdapter
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.lifecycle.ActivityTracker
import com.welratix.mingqu.tool.live.LiveQualityTextureView
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.view.live.TxCloudVideoContainer
import com.welratix.mingqu.viewmodel.home.HomeLiveView
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.IdentityHashMap
import java.util.WeakHashMap

/**
 * Wraps one player session for the given activity, which is used to create players and overlay
 * textures and whose finishing and lifecycle state gate stream recovery. The instance is
 * registered in the companion registry on construction and again in initLivePlayer, so
 * claimLiveAudioOwner can mute it when another instance takes audio.
 */
class LivePlayerView(private val activity: FragmentActivity) {

    /**
     * Main-looper handler for preload timeouts, recovery checks, preload completion and failure
     * notices raised off the main thread.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Players already stopped through stopPlayerOnce, compared by identity, so a second stop
     * request is skipped; startPlayer removes a player before starting it again, and
     * notifyListStreamFailure ignores events from players still in the set.
     */
    private val stoppedPlayers = Collections.newSetFromMap(IdentityHashMap<V2TXLivePlayer, Boolean>())
    /**
     * Bumped by nextBindGeneration and invalidateBindings; deferred binds, frame hooks and failure
     * notices capture it and give up once it has moved on, which is how a newer start, rebind or
     * teardown cancels older queued work.
     */
    private var bindGeneration = 0
    private var player: V2TXLivePlayer? = null
    /**
     * Player parked by freeze together with frozenUrl; ensurePlayer or unfreeze turns it back into
     * the active player, and ensurePlayer stops it when a different URL is requested.
     */
    private var frozenPlayer: V2TXLivePlayer? = null
    /**
     * URL bound to the active player; empty means nothing is bound, and most resume, switch and
     * recovery paths return early in that case.
     */
    private var currentUrl: String = ""
    private var frozenUrl: String = ""
    /**
     * LiveBack from initLivePlayer; ensurePlayer and preloadQuality create players only while it
     * is set, so after destroyAllPlayers nothing can start until initLivePlayer runs again.
     */
    private var callback: LiveBack? = null
    /**
     * live_record_id set by bindDetailRoomLiveId; empty means no room is bound, which
     * isCurrentDetailRoomCallback treats as current.
     */
    private var boundDetailLiveId: String = ""

    /**
     * Cleared by error code -8, a failed startLivePlay, stop, decoder release and mixed-stream
     * suspension; while false, ensurePlayer replaces the active player on the next start.
     */
    var isPlayOk: Boolean = true
        private set
    /**
     * Set once the active stream is known to have produced video, from onVideoPlaying, statistics
     * with fps above zero or a completed preload; hasVideoFrameFor and the frame hook require it.
     */
    private var hasPlayedVideoFrame = false
    /**
     * View the active player is actually bound to; requestedRenderView is the most recently
     * requested one, set before a bind that may still be waiting for a surface, so the two differ
     * while a bind is pending.
     */
    private var lastRenderView: WeakReference<TXCloudVideoView>? = null
    private var requestedRenderView: WeakReference<TXCloudVideoView>? = null
    /**
     * Record of the last frame seen: URL, view, texture and SurfaceTexture. hasRenderedFrame needs
     * URL, texture and surface to match, so a recreated SurfaceTexture or a new URL counts as no
     * frame yet.
     */
    private var renderedFrameUrl: String = ""
    private var renderedFrameView: WeakReference<TXCloudVideoView>? = null
    private var renderedFrameTexture: WeakReference<TextureView>? = null
    private var renderedFrameSurface: WeakReference<SurfaceTexture>? = null
    /**
     * Hook installed on observedFrameTexture.onFrameUpdated by observeRenderFrames;
     * clearRenderFrameListener unhooks it from the texture only if the texture still holds this
     * same lambda.
     */
    private var renderFrameListener: (() -> Unit)? = null
    private var observedFrameTexture: WeakReference<LiveQualityTextureView>? = null
    /**
     * roomRenderFit is the fit preference passed in by the room, seiRenderFit the broadcaster's
     * preference from SEI (null until one arrives, reset on a new URL), and landscapeVideo the
     * orientation from decoded size; setDetailRenderFit combines the three.
     */
    private var roomRenderFit: Boolean = false
    private var seiRenderFit: Boolean? = null
    private var landscapeVideo: Boolean = false
    /**
     * Makes onStatisticsUpdate log one decoded-size line after each start or switch, then turns
     * itself off.
     */
    private var logNextVideoStatistics = true
    /**
     * While true, applyAudioState keeps the player silent, recovery is not armed, SEI is not
     * logged and list failures are not reported.
     */
    private var forceMuted = false
    /**
     * Cached fill mode; setDetailRenderFit compares against it to skip player calls, so the paths
     * here that set a mode on a player also update this field.
     */
    private var currentRenderFillMode: V2TXLiveDef.V2TXLiveFillMode =
        V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill
    /**
     * Overlay texture adopted from a completed preload; while set, bindPlayerRenderView moves it
     * into each new render view instead of binding the player to the view's own texture.
     */
    private var qualityTexture: LiveQualityTextureView? = null
    /**
     * Weak reference to a view's existing LiveQualityTextureView kept by
     * retainCurrentRenderTextureForHandoff, so switchRenderView can carry the same texture to
     * another view.
     */
    private var renderHandoffTextureRef: WeakReference<LiveQualityTextureView>? = null
    /**
     * At most one quality switch in flight. A null texture marks a native switchStream request
     * finished by onStreamSwitched; a texture marks a preload on a second player finished by
     * completePreloadedQuality.
     */
    private var pendingQualitySwitch: PendingQualitySwitch? = null
    /**
     * Timeout of the current preload, removed when the preload completes or is discarded.
     */
    private var qualityPreloadTimeout: Runnable? = null
    /**
     * Set by starts and resumes, cleared by pause, mute, stop and release paths;
     * completePreloadedQuality discards a preload that finishes while it is false, and
     * onStreamSwitched falls back to preloading only while it is true.
     */
    private var allowQualityPreload = false

    /**
     * Last value sent through pullingStateCallback; setPullingActive skips unchanged values unless
     * forced.
     */
    private var pullingActive = false
    var pullingStateCallback: ((Boolean) -> Unit)? = null

    var videoPlayingCallback: ((String) -> Unit)? = null

    var mainActivity: MainActivity? = null

    /**
     * Fallback source of the list recovery target, used by currentListStreamRecoveryTarget only
     * when listStreamRecoveryResolver is missing or returns null.
     */
    var mixLiveHostLeaveResolver: (() -> HomeLiveView?)? = null

    /**
     * Snapshot of the list item on screen. Recovery and failure checks compare its liveId and
     * playUrl with the bound stream and act only while isActive is true; the failure notifier also
     * skips items still waiting for their first frame.
     */
    data class StreamRecoveryTarget(
        /** 当前列表流所属 live_record_id。 */
        val liveId: String,
        /** 当前列表流地址。 */
        val playUrl: String,
        val isActive: Boolean,
        val showHostLeave: () -> Unit,
        val onVideoFrameRecovered: () -> Unit,
        val onStreamFailure: (() -> Unit)? = null,
        /** 列表流是否仍在等待首帧。 */
        val isWaitingForVideo: Boolean = false
    )

    /**
     * videoPlaying and textureUpdated are set by onVideoPlaying and by the texture's first-frame
     * hook; whichever arrives second triggers completePreloadedQuality, so the new stream takes
     * over only once the player reports playing and the texture has drawn.
     */
    private data class PendingQualitySwitch(
        val targetPlayer: V2TXLivePlayer,
        val targetUrl: String,
        val onComplete: (Boolean) -> Unit,
        val texture: LiveQualityTextureView? = null,
        val renderView: TXCloudVideoView? = null,
        var videoPlaying: Boolean = false,
        var textureUpdated: Boolean = false
    )

    /**
     * List-page state saved by beginListPlayerDetailBorrow while a detail screen drives this
     * player; endListPlayerDetailBorrow writes every field back.
     */
    private data class DetailBorrowSnapshot(
        val boundDetailLiveId: String,
        val forceMuted: Boolean,
        val renderFillMode: V2TXLiveDef.V2TXLiveFillMode,
        val firstFrameCallback: (() -> Unit)?,
        val keepMixLiveType: Int,
        val finishCallback: ((Boolean) -> Unit)?,
        val removeCallback: ((Int, String) -> Boolean)?,
        val adapter: LiveDetailAdapter?,
        val pullingCallback: ((Boolean) -> Unit)?,
        val playingCallback: ((String) -> Unit)?
    )

    /**
     * Value returned by prepareListToDetailHandoff; building it changes nothing in this player.
     */
    data class ListToDetailHandoff(
        val keepType: Int,
        val liveId: String,
        val playUrl: String,
        val player: LivePlayerView,
        val sourceRenderView: TXCloudVideoView,
        val onReturned: (String, Boolean) -> Unit,
        val detachSourcePlayer: (() -> Unit)?
    )

    /** 由列表页提供当前列表流的恢复目标。 */
    var listStreamRecoveryResolver: (() -> StreamRecoveryTarget?)? = null
    /**
     * Scheduled frame-timeout check from armCurrentStreamRecovery, or null.
     */
    internal var pendingStreamRecovery: Runnable? = null
    /**
     * Timeouts fired since the last healthy frame; reset to 0 by video frames and by
     * cancelCurrentStreamRecovery unless resetAttempt is false.
     */
    internal var streamRecoveryAttempt = 0
    /**
     * Bumped by each arm and cancel; a check compares its captured value, so a task already
     * dequeued does nothing once superseded.
     */
    internal var streamRecoveryGeneration = 0

    var liveDetailPagerFinishCallback: ((Boolean) -> Unit)? = null
    var liveDetailPagerRemoveCallback: ((Int, String) -> Boolean)? = null
    /**
     * A non-null adapter puts recovery, host-leave and SEI-logging logic into detail mode; with it
     * null and listStreamRecoveryResolver set, the instance is in list mode.
     */
    var liveDetailAdapter: LiveDetailAdapter? = null

    /**
     * 全屏详情首帧稳定后的回调；keepMixLiveType 为 1..3 且回调存在时延后开启详情声音。
     */
    var fullScreenDetailFirstFrameCallback: (() -> Unit)? = null
    /**
     * A value in 1..3 together with fullScreenDetailFirstFrameCallback keeps detail audio muted
     * until completeFullScreenDetailMixHandoff or cancelFullScreenDetailMixHandoffForHostResume
     * clears the callback.
     */
    var fullScreenDetailKeepMixLiveType: Int = 0
    /**
     * Non-null while a detail screen borrows this list player; it blocks a second borrow and new
     * handoff preparation.
     */
    private var detailBorrowSnapshot: DetailBorrowSnapshot? = null
    /**
     * Wall-clock time of the last pause or pauseKeepFrame, 0 when unknown; reJoinChat resets it
     * and resumeLiveRoomAfterCover compares it with STREAM_RECONNECT_BG_MS.
     */
    private var liveRoomBackgroundAt = 0L

    /**
     * Set when a detail frame timeout fires before the detail view has a video view, so the
     * host-leave state can be applied later through consumePendingHostLeave;
     * pendingHostLeaveLiveId names the room, and empty matches any.
     */
    var pendingHostLeave = false
        private set
    private var pendingHostLeaveLiveId = ""

    companion object {
        /**
         * A preload gets 15 s to show a first frame, detail recovery checks wait 15 s, and a
         * resume after 60 s or more in the background reconnects instead of resuming.
         */
        private const val QUALITY_PRELOAD_TIMEOUT_MS = 15_000L
        private const val CURRENT_STREAM_RECOVERY_INTERVAL_MS = 15_000L
        private const val STREAM_RECONNECT_BG_MS = 60_000L

        // 全局仅允许一个实例输出直播音轨。
        private val livePlayerRegistry = WeakHashMap<LivePlayerView, Unit>()
        /**
         * Weak references let instances and the audio owner be collected even if destroyAllPlayers
         * never unregisters them.
         */
        private var liveAudioOwner: WeakReference<LivePlayerView>? = null

        /**
         * Called from init and again from initLivePlayer, because destroyAllPlayers removes the
         * instance.
         */
        private fun registerLivePlayerInstance(instance: LivePlayerView) {
            synchronized(livePlayerRegistry) {
                livePlayerRegistry[instance] = Unit
            }
        }

        /**
         * Also drops audio ownership if this instance held it.
         */
        private fun unregisterLivePlayerInstance(instance: LivePlayerView) {
            synchronized(livePlayerRegistry) {
                livePlayerRegistry.remove(instance)
                if (liveAudioOwner?.get() === instance) {
                    liveAudioOwner = null
                }
            }
        }

        /**
         * Records the owner and collects all other registered instances under the lock, then mutes
         * them after releasing it; each other instance is muted whether or not it was the previous
         * owner.
         */
        private fun claimLiveAudioOwner(owner: LivePlayerView) {
            val silencedInstances = synchronized(livePlayerRegistry) {
                liveAudioOwner = WeakReference(owner)
                livePlayerRegistry.keys.filter { it !== owner }
            }
            silencedInstances.forEach(LivePlayerView::muteForExternalLiveAudioOwner)
        }

        /**
         * Clears ownership only if this instance still holds it, so a late release does not undo
         * another instance's claim.
         */
        private fun releaseLiveAudioOwner(owner: LivePlayerView) {
            synchronized(livePlayerRegistry) {
                if (liveAudioOwner?.get() === owner) {
                    liveAudioOwner = null
                }
            }
        }
    }

    init {
        registerLivePlayerInstance(this)
    }

    /**
     * List mode selects the 5 s recovery interval, lets a render frame re-arm recovery, and makes
     * onVideoPlaying and healthy statistics keep an already armed check instead of restarting it.
     */
    private val isHomeLiveList: Boolean
        get() = liveDetailAdapter == null && listStreamRecoveryResolver != null

    /**
     * onBack(true, 0) reports a first play or a quality takeover; onBack(false, code) reports
     * error code -8 or a non-zero startLivePlay result.
     */
    interface LiveBack {
        fun onBack(isPlay: Boolean, code: Int)
    }

    /**
     * 初始化播放器并创建直播播放器
     */
    fun initLivePlayer(isPlay: LiveBack) {
        // Resets the instance for a fresh player. Pending switches, recovery and frame hooks are
        // cancelled and the generation bumped before the old players stop, so their queued work is
        // dropped; then the old active and frozen players stop, portable textures are detached, a
        // new player is created with the fill mode reset to Fill, and stoppedPlayers is emptied so
        // it forgets the discarded players.
        registerLivePlayerInstance(this)
        cancelPendingQualitySwitch()
        cancelCurrentStreamRecovery()
        setPullingActive(active = false)
        releaseLiveAudioFocus()
        invalidateBindings()
        clearRenderedFrame()
        callback = isPlay
        currentRenderFillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill
        roomRenderFit = false
        seiRenderFit = null
        landscapeVideo = false
        frozenPlayer?.let { stopPlayerOnce(it) }
        frozenPlayer = null
        frozenUrl = ""
        player?.let { stopPlayerOnce(it) }
        clearQualityTexture()
        player = createPlayer(isPlay)
        stoppedPlayers.clear()
        currentUrl = ""
        lastRenderView = null
        requestedRenderView = null
        hasPlayedVideoFrame = false
        isPlayOk = true
        detailBorrowSnapshot = null
    }

    /**
     * Builds a player whose observer reports through isPlay and compares each event's player with
     * player, frozenPlayer or the pending switch target, so events from replaced or discarded
     * players are ignored.
     */
    private fun createPlayer(isPlay: LiveBack): V2TXLivePlayer {
        return V2TXLivePlayerImpl(activity).also { newPlayer ->
            // 设置直播事件监听
            newPlayer.setObserver(object : V2TXLivePlayerObserver() {
                override fun onError(p: V2TXLivePlayer?, code: Int, msg: String?, extraInfo: Bundle?) {
                    super.onError(p, code, msg, extraInfo)
                    if (p == null) {
                        return
                    }
                    // An error from a preload target fails only that switch, and is handled before
                    // the active-player check.
                    val pendingSwitch = pendingQualitySwitch
                    if (pendingSwitch?.texture != null && pendingSwitch.targetPlayer === p) {
                        discardQualityPreload(pendingSwitch)
                        pendingSwitch.onComplete(false)
                        LogTools.getInstance().debug("LiveQuality: preload failed code=$code")
                        return
                    }
                    // Errors from any other non-active player are ignored.
                    if (p !== player) {
                        return
                    }
                    LogTools.getInstance().debug("====$code=====live onError====$msg====")
                    // Ends the pulling state, keeps or arms the frame-timeout check and lets the
                    // list page react; only code -8 also marks the stream broken and reports it
                    // through LiveBack.
                    setPullingActive(active = false)
                    armCurrentStreamRecovery(reason = "onError:$code")
                    notifyListStreamFailure(p, currentUrl)
                    if (code == -8) {
                        isPlayOk = false
                        hasPlayedVideoFrame = false
                        isPlay.onBack(false, code)
                    }
                }

                override fun onWarning(p: V2TXLivePlayer?, code: Int, msg: String?, extraInfo: Bundle?) {
                    super.onWarning(p, code, msg, extraInfo)
                    if (p == null) {
                        return
                    }
                    // Warning code 2105 is passed to the list page, but only once a frame has been
                    // rendered for the current URL.
                    if (code == 2105) {
                        notifyListStreamFailure(p, currentUrl, requireRenderedFrame = true)
                    }
                }

                // Only the active player's size counts; updateVideoRenderAspect reacts to
                // orientation flips only.
                override fun onVideoResolutionChanged(p: V2TXLivePlayer?, width: Int, height: Int) {
                    if (p == null || p !== player) {
                        return
                    }
                    updateVideoRenderAspect(width, height)
                }

                override fun onVideoPlaying(p: V2TXLivePlayer?, firstPlay: Boolean, extraInfo: Bundle?) {
                    super.onVideoPlaying(p, firstPlay, extraInfo)
                    if (p == null) {
                        return
                    }
                    val pendingSwitch = pendingQualitySwitch
                    // For a preload target, record that it plays; if the texture already drew,
                    // completion is posted and re-checks that this switch is still pending when it
                    // runs.
                    if (pendingSwitch?.texture != null && pendingSwitch.targetPlayer === p) {
                        pendingSwitch.videoPlaying = true
                        if (pendingSwitch.textureUpdated) {
                            mainHandler.post {
                                if (pendingQualitySwitch === pendingSwitch) {
                                    completePreloadedQuality(pendingSwitch)
                                }
                            }
                        }
                        return
                    }
                    if (p !== player) {
                        return
                    }
                    // The active player produced video: mark it healthy, clear the timeout count
                    // and, after re-arming, hide host-leave UI.
                    isPlayOk = true
                    hasPlayedVideoFrame = true
                    setPullingActive(active = true)
                    streamRecoveryAttempt = 0
                    // In list mode resetDelay is false, so an already armed check keeps its
                    // deadline and the frame hook restarts it; in detail mode the check restarts
                    // here.
                    armCurrentStreamRecovery(reason = "onVideoPlaying", resetDelay = !isHomeLiveList)
                    hideHostLeaveAfterVideoFrame()
                    videoPlayingCallback?.invoke(currentUrl)
                    // LiveBack hears only the first play, while videoPlayingCallback runs on every
                    // playing event.
                    if (firstPlay) {
                        isPlay.onBack(true, 0)
                    }
                    notifyFullScreenDetailFirstFrameIfReady()
                }

                override fun onVideoLoading(p: V2TXLivePlayer?, extraInfo: Bundle?) {
                    super.onVideoLoading(p, extraInfo)
                    if (p == null || p !== player) {
                        return
                    }
                    setPullingActive(active = false)
                    armCurrentStreamRecovery(reason = "onVideoLoading", resetDelay = false)
                    notifyListStreamFailure(p, currentUrl, requireRenderedFrame = true)
                }

                override fun onReceiveSeiMessage(p: V2TXLivePlayer?, payLoadType: Int, data: ByteArray?) {
                    // SEI from the frozen player is honoured too, so its fill preference survives
                    // freezing.
                    if (p == null || (p !== player && p !== frozenPlayer)) {
                        return
                    }
                    val dataStr = data?.toString(Charsets.UTF_8)
                    // Only payload type 242 is parsed; app_data.m set to 1 selects fill and 2
                    // selects fit, and other values change nothing.
                    if (payLoadType == 242) {
                        val json = JSONObject.parseObject(dataStr)
                        val type = JsonTools.getDataInt(JsonTools.getData(json, "app_data"), "m").toInt()
                        if (shouldLogSeiMessage(p)) {
                            LogTools.getInstance().debug("=====SEI=数据===${json}")
                        }
                        when (type) {
                            1 -> { // 全屏
                                seiRenderFit = false
                                // In full screen the full-screen mode stays; otherwise the mode is
                                // recomputed with the stored room preference. Example: portrait
                                // stream, roomRenderFit false, m = 2 sets seiRenderFit true, so
                                // setDetailRenderFit picks Fit.
                                if (!CurrentLiveRoomManager.isFullScreenActiveFor(this@LivePlayerView)) {
                                    setDetailRenderFit(roomRenderFit)
                                }

                            }
                            2 -> { // 等比例
                                seiRenderFit = true
                                if (!CurrentLiveRoomManager.isFullScreenActiveFor(this@LivePlayerView)) {
                                    setDetailRenderFit(roomRenderFit)
                                }
                            }
                        }
                    }
                }

                override fun onStatisticsUpdate(
                    p: V2TXLivePlayer?,
                    statistics: V2TXLiveDef.V2TXLivePlayerStatistics?
                ) {
                    super.onStatisticsUpdate(p, statistics)
                    if (p == null) {
                        return
                    }
                    if (p === player && statistics != null) {
                        // Statistics with fps above zero count as a video frame even without
                        // onVideoPlaying, and also refresh orientation from the decoded size.
                        if (statistics.fps > 0) {
                            updateVideoRenderAspect(statistics.width, statistics.height)
                            if (logNextVideoStatistics) {
                                logNextVideoStatistics = false
                                LogTools.getInstance().debug(
                                    "LiveQuality: decoded width=${statistics.width} " +
                                        "height=${statistics.height} fps=${statistics.fps} " +
                                        "videoKbps=${statistics.videoBitrate}"
                                )
                            }
                            // The room id for the host-leave check is the bound detail room in
                            // detail mode, or the list target's id otherwise.
                            val isDetailPlayer = liveDetailAdapter != null
                            val recoveryTarget = if (isDetailPlayer) null else currentListStreamRecoveryTarget()
                            val currentLiveId = if (isDetailPlayer) {
                                boundDetailLiveId
                            } else {
                                recoveryTarget?.liveId.orEmpty()
                            }
                            // When the stream was already healthy and no host-leave state is
                            // pending or marked, hiding host-leave UI is skipped, so repeated
                            // statistics do not repeat that work.
                            val alreadyHealthy = hasPlayedVideoFrame &&
                                isPlayOk &&
                                !pendingHostLeave &&
                                recoveryTarget?.isWaitingForVideo != true &&
                                !LiveData.isHostLeave(currentLiveId)
                            isPlayOk = true
                            hasPlayedVideoFrame = true
                            setPullingActive(active = true)
                            streamRecoveryAttempt = 0
                            if (!alreadyHealthy) {
                                hideHostLeaveAfterVideoFrame()
                            }
                            armCurrentStreamRecovery(reason = "statistics_healthy", resetDelay = !isHomeLiveList)
                        } else {
                            // fps of 0 keeps the existing check's deadline and reports a stall to
                            // the list page if a frame had been rendered.
                            armCurrentStreamRecovery(reason = "statistics_fps_0")
                            notifyListStreamFailure(p, currentUrl, requireRenderedFrame = true)
                        }
                    }
                }

                override fun onStreamSwitched(p: V2TXLivePlayer?, url: String?, extraInfo: Int) {
                    super.onStreamSwitched(p, url, extraInfo)
                    if (p == null) {
                        return
                    }
                    // Only a switch aimed at this player and URL, on the active or frozen player,
                    // is finished here; it is cleared first so nothing else completes it.
                    val pendingSwitch = pendingQualitySwitch
                        ?.takeIf {
                            it.targetPlayer === p &&
                                (p === player || p === frozenPlayer) &&
                                it.targetUrl == url
                        }
                        ?: return
                    pendingQualitySwitch = null
                    // A non-zero result falls back to preloading on the active player when
                    // preloads are allowed and a ready view exists; preloadQuality then owns
                    // onComplete, so this returns.
                    if (extraInfo != 0) {
                        val fallbackRenderView = requestedRenderView?.get() ?: lastRenderView?.get()
                        if (allowQualityPreload &&
                            fallbackRenderView != null &&
                            isVideoViewSurfaceReady(fallbackRenderView) &&
                            p === player &&
                            preloadQuality(pendingSwitch.targetUrl, fallbackRenderView, pendingSwitch.onComplete)
                        ) {
                            return
                        }
                    }
                    // Success adopts the new URL on the player that switched, re-watches frames on
                    // the bound view and re-enables the statistics log.
                    if (extraInfo == 0) {
                        currentUrl = pendingSwitch.targetUrl
                        observeRenderFrames(p, lastRenderView?.get())
                        if (p === frozenPlayer) {
                            frozenUrl = pendingSwitch.targetUrl
                        }
                        isPlayOk = true
                        logNextVideoStatistics = true
                    }
                    LogTools.getInstance().debug("LiveQuality: switch completed code=$extraInfo")
                    pendingSwitch.onComplete(extraInfo == 0)
                    // The stream was already playing before the switch, so the playing callback is
                    // sent here for the new URL.
                    if (extraInfo == 0 &&
                        allowQualityPreload &&
                        p === player &&
                        hasPlayedVideoFrame &&
                        isVideoViewSurfaceReady(lastRenderView?.get())
                    ) {
                        videoPlayingCallback?.invoke(currentUrl)
                    }
                    // Restarts the frame-timeout check after each switch result.
                    armCurrentStreamRecovery(reason = "stream_switched:$extraInfo", resetDelay = true)
                }
            })
            // Enables SEI payload types 5 and 242 and logs each result; only type 242 is handled
            // by the observer.
            val seiTypes = intArrayOf(5, 242)
            seiTypes.forEach { type ->
                val result = newPlayer.enableReceiveSeiMessage(true, type)
                LogTools.getInstance().debug("LiveSEI: enable payloadType=$type result=$result")
            }

            // A new player, including a preload target, starts with the current fill mode so the
            // handover keeps the framing.
            newPlayer.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0)
            newPlayer.setRenderFillMode(currentRenderFillMode)
        }
    }

    /**
     * SEI is logged only for the active, unmuted player whose bound view is shown in the resumed
     * activity's window, and then only when it is the current detail room or the active list item
     * with the same URL.
     */
    private fun shouldLogSeiMessage(sourcePlayer: V2TXLivePlayer?): Boolean {
        if (sourcePlayer !== player || forceMuted || currentUrl.isEmpty()) {
            return false
        }
        val foregroundActivity = ActivityTracker.currentResumedActivity() ?: return false
        val renderView = lastRenderView?.get() ?: return false
        if (renderView.rootView !== foregroundActivity.window.decorView || !renderView.isShown) {
            return false
        }
        if (liveDetailAdapter != null) {
            return LiveData.liveDetailPlayer === this &&
                boundDetailLiveId.isNotEmpty() &&
                isCurrentDetailRoomCallback
        }
        val target = currentListStreamRecoveryTarget() ?: return false
        return target.isActive && target.liveId.isNotEmpty() && target.playUrl == currentUrl
    }

    /**
     * 启动直播
     * @param liveUrl 直播源
     * @param tv 渲染视图
     */
    fun startLivePlay(liveUrl: String, tv: TXCloudVideoView?) {
        // forceMuted is cleared first so applyAudioState can claim audio once the view is bound.
        forceMuted = false
        startSingle(liveUrl, tv)
    }

    /**
     * Same as startLivePlay but rebinds even when tv is already the bound view.
     */
    fun startLivePlayOnForeground(liveUrl: String, tv: TXCloudVideoView?) {
        forceMuted = false
        startSingle(liveUrl, tv, forceRenderViewRebind = true)
    }

    /**
     * 启动直播（静音拉流）
     */
    fun startLivePlayMuted(liveUrl: String, tv: TXCloudVideoView?) {
        // forceMuted keeps a deferred bind silent and blocks recovery; muteAudioKeepVideo then
        // turns allowQualityPreload back off, cancels any recovery armed by an immediate bind and
        // mutes both players.
        forceMuted = true
        startSingle(liveUrl, tv)
        muteAudioKeepVideo()
    }

    /**
     * Muted start that also forces a rebind to tv.
     */
    fun startLivePlayMutedOnForeground(liveUrl: String, tv: TXCloudVideoView?) {
        forceMuted = true
        startSingle(liveUrl, tv, forceRenderViewRebind = true)
        muteAudioKeepVideo()
    }

    /**
     * Ignored while a detail screen borrows this player, so the list page cannot change the
     * detail's framing.
     */
    fun setListRenderFit(fit: Boolean) {
        if (isListPlayerBorrowedByDetail) return
        setDetailRenderFit(fit)
    }

    /** 横屏直播固定等比例；竖屏优先采用主播 SEI 的设置。 */
    fun setDetailRenderFit(fit: Boolean) {
        // Landscape video fits. For portrait, a broadcaster SEI value wins over fit (seiRenderFit
        // false gives Fill, true gives Fit); with no SEI value, fit true gives Fit and false gives
        // Fill. The result goes to the active, frozen and pending target players.
        roomRenderFit = fit
        val fillMode = if (landscapeVideo) {
            V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit
        } else if (seiRenderFit?.not() ?: !fit) {
            V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill
        } else {
            V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit
        }
        // Nothing is sent when the cached mode already matches, but roomRenderFit is stored either
        // way.
        if (currentRenderFillMode == fillMode) return
        currentRenderFillMode = fillMode
        player?.setRenderFillMode(fillMode)
        frozenPlayer?.setRenderFillMode(fillMode)
        pendingQualitySwitch?.targetPlayer?.setRenderFillMode(fillMode)
    }

    /**
     * Acts only when orientation flips. Example: 1920x1080 marks landscape, and the mode becomes
     * Fit through updateFullScreenAspectRatio(0) in full screen, otherwise through
     * setDetailRenderFit.
     */
    private fun updateVideoRenderAspect(width: Int, height: Int) {
        if (width <= 0 || height <= 0) return
        val isLandscape = width > height
        if (landscapeVideo == isLandscape) return
        landscapeVideo = isLandscape
        if (CurrentLiveRoomManager.isFullScreenActiveFor(this)) {
            updateFullScreenAspectRatio(0)
        } else {
            setDetailRenderFit(roomRenderFit)
        }
    }

    /**
     * 切换清晰度：可原生切流时直接切流，否则预加载目标流，首帧出现后再接管画面。
     */
    fun switchLiveQuality(liveUrl: String, fallbackRenderView: TXCloudVideoView? = null, onComplete: (Boolean) -> Unit): Boolean {
        val targetUrl = liveUrl.trim()
        val activePlayer = player ?: return false
        // Refused with false, without calling onComplete, when there is no URL, the player is not
        // playing, or another switch is pending.
        if (targetUrl.isEmpty() || currentUrl.isEmpty() || activePlayer.isPlaying != 1 || pendingQualitySwitch != null) return false
        // The same URL completes at once and reports success.
        if (targetUrl == currentUrl) {
            onComplete(true)
            return true
        }
        // Needs a render view with a ready surface, taken from the requested view, then the bound
        // view, then the caller's fallback.
        val activeRenderView = requestedRenderView?.get()
            ?: lastRenderView?.get()
            ?: fallbackRenderView
            ?: return false
        if (!isVideoViewSurfaceReady(activeRenderView)) return false
        allowQualityPreload = true
        // Native switch first; when switchStream returns non-zero the pending entry is removed and
        // a preload is tried instead. true means onComplete will be called later.
        if (canSwitchNatively(currentUrl, targetUrl)) {
            pendingQualitySwitch = PendingQualitySwitch(activePlayer, targetUrl, onComplete)
            val code = activePlayer.switchStream(targetUrl)
            LogTools.getInstance().debug("LiveQuality: native switch requested code=$code")
            if (code == 0) return true
            pendingQualitySwitch = null
        }
        return preloadQuality(targetUrl, activeRenderView, onComplete)
    }

    private fun canSwitchNatively(source: String, target: String): Boolean {
        val sourceUri = Uri.parse(source)
        val targetUri = Uri.parse(target)
        if (sourceUri.scheme == "webrtc" && targetUri.scheme == "webrtc") {
            val bitrates = sourceUri.getQueryParameter("tabr_bitrates")
            return bitrates.orEmpty().isNotEmpty() &&
                bitrates == targetUri.getQueryParameter("tabr_bitrates") &&
                sourceUri.getQueryParameter("tabr_control") != "auto" &&
                targetUri.getQueryParameter("tabr_control") != "auto" &&
                sourceUri.host == targetUri.host &&
                sourceUri.path == targetUri.path
        }
        return sourceUri.path.orEmpty().endsWith(".flv", ignoreCase = true) &&
            targetUri.path.orEmpty().endsWith(".flv", ignoreCase = true)
    }

    private fun preloadQuality(
        targetUrl: String,
        renderView: TXCloudVideoView,
        onComplete: (Boolean) -> Unit
    ): Boolean {
        // The second player needs the LiveBack; without it false is returned.
        val holder = callback ?: return false
        val targetPlayer = createPlayer(holder)
        lateinit var pendingSwitch: PendingQualitySwitch
        val texture = LiveQualityTextureView(activity)
        pendingSwitch = PendingQualitySwitch(targetPlayer, targetUrl, onComplete, texture, renderView)
        pendingQualitySwitch = pendingSwitch
        // The texture fills the view at child index 0, behind what is showing, until completion
        // raises it.
        renderView.addView(texture, 0, FrameLayout.LayoutParams(-1, -1))
        // The first-frame hook is posted to the main thread and completes only if this switch is
        // still pending and its player already reported playing.
        texture.onFirstFrame = {
            mainHandler.post {
                pendingSwitch.textureUpdated = true
                if (pendingQualitySwitch === pendingSwitch && pendingSwitch.videoPlaying) {
                    completePreloadedQuality(pendingSwitch)
                }
            }
        }
        // The target stays silent; audio is applied only at handover.
        targetPlayer.setPlayoutVolume(0)
        targetPlayer.pauseAudio()
        // A binding or start failure discards the texture and player and returns false without
        // onComplete, leaving the report to the caller.
        var code = targetPlayer.setRenderView(texture)
        if (code == 0) code = targetPlayer.startLivePlay(targetUrl)
        LogTools.getInstance().debug("LiveQuality: preload requested code=$code")
        if (code != 0) {
            discardQualityPreload(pendingSwitch)
            return false
        }
        targetPlayer.resumeVideo()
        // With no takeover within QUALITY_PRELOAD_TIMEOUT_MS the preload is discarded and fails,
        // unless another switch has replaced it.
        qualityPreloadTimeout = Runnable {
            if (pendingQualitySwitch === pendingSwitch) {
                discardQualityPreload(pendingSwitch)
                pendingSwitch.onComplete(false)
                LogTools.getInstance().debug("LiveQuality: preload first frame timeout")
            }
        }
        mainHandler.postDelayed(qualityPreloadTimeout!!, QUALITY_PRELOAD_TIMEOUT_MS)
        return true
    }

    private fun completePreloadedQuality(pendingSwitch: PendingQualitySwitch) {
        val targetTexture = pendingSwitch.texture ?: return
        val renderView = pendingSwitch.renderView ?: return
        // The preload fails when preloads were disallowed meanwhile, there is no active player,
        // the surface is not ready, or the view is no longer the requested or bound one.
        if (!allowQualityPreload ||
            player == null ||
            !isVideoViewSurfaceReady(renderView) ||
            (requestedRenderView?.get() ?: lastRenderView?.get()) !== renderView
        ) {
            discardQualityPreload(pendingSwitch)
            pendingSwitch.onComplete(false)
            return
        }
        // The old player and texture are captured before the swap; bindings are invalidated so
        // deferred work for the old player stops.
        val oldPlayer = player
        val oldTexture = qualityTexture
        qualityPreloadTimeout?.let(mainHandler::removeCallbacks)
        qualityPreloadTimeout = null
        pendingQualitySwitch = null
        invalidateBindings()
        player = pendingSwitch.targetPlayer
        qualityTexture = targetTexture
        currentUrl = pendingSwitch.targetUrl
        lastRenderView = WeakReference(renderView)
        requestedRenderView = WeakReference(renderView)
        hasPlayedVideoFrame = true
        // The texture already drew, so the frame is recorded directly instead of waiting for the
        // frame hook.
        recordRenderedFrame(renderView, targetTexture, currentUrl)
        isPlayOk = true
        logNextVideoStatistics = true
        // Raised above the old content so the new stream is what is shown.
        targetTexture.elevation = 1f
        targetTexture.bringToFront()
        // The old player is stopped directly and removed from stoppedPlayers, so the set keeps no
        // reference to it.
        oldPlayer?.let {
            mutePlayer(it)
            it.stopPlay()
            stoppedPlayers.remove(it)
        }
        oldTexture?.let {
            (it.parent as? ViewGroup)?.removeView(it)
        }
        // Audio, pulling state, callbacks and recovery then follow the same steps as a first
        // frame.
        applyAudioState(pendingSwitch.targetPlayer, renderView)
        setPullingActive(active = true)
        pendingSwitch.onComplete(true)
        streamRecoveryAttempt = 0
        hideHostLeaveAfterVideoFrame()
        callback?.onBack(true, 0)
        videoPlayingCallback?.invoke(currentUrl)
        notifyFullScreenDetailFirstFrameIfReady()
        armCurrentStreamRecovery(reason = "quality_first_frame", resetDelay = true)
        LogTools.getInstance().debug("LiveQuality: target rendered; playback handed over")
    }

    /**
     * Cancels the timeout and clears the pending entry only if it is this one. A native switch has
     * no texture, so its player is left alone; for a preload the target player stops and the
     * texture leaves its parent. onComplete is not called here.
     */
    private fun discardQualityPreload(pendingSwitch: PendingQualitySwitch) {
        qualityPreloadTimeout?.let(mainHandler::removeCallbacks)
        qualityPreloadTimeout = null
        if (pendingQualitySwitch === pendingSwitch) pendingQualitySwitch = null
        val texture = pendingSwitch.texture ?: return
        texture.onFirstFrame = null
        pendingSwitch.targetPlayer.stopPlay()
        (texture.parent as? ViewGroup)?.removeView(texture)
    }

    /**
     * Also covers a native switch: its onComplete gets false, and the later onStreamSwitched for
     * it is ignored because nothing is pending.
     */
    private fun cancelPendingQualitySwitch() {
        val pendingSwitch = pendingQualitySwitch ?: return
        discardQualityPreload(pendingSwitch)
        pendingSwitch.onComplete(false)
    }

    private fun bindPlayerRenderView(
        activePlayer: V2TXLivePlayer,
        renderView: TXCloudVideoView?,
        onFirstFrame: (() -> Unit)? = null
    ) {
        val resolvedHandoffTexture =
            qualityTexture ?: renderHandoffTextureRef?.get()
        // Without a portable texture, or for a non-active player or a null view, the player binds
        // to the view itself after healing a detached texture, and a first-frame hook goes on the
        // view's own LiveQualityTextureView.
        if (resolvedHandoffTexture == null || activePlayer !== player || renderView == null) {
            if (renderView != null) healDetachedCloudTexture(renderView)
            activePlayer.setRenderView(renderView)
            onFirstFrame?.let {
                (renderView?.videoView as? LiveQualityTextureView)?.onFirstFrame = it
            }
            observeRenderFrames(activePlayer, renderView)
            return
        }
        // With a portable texture, the texture moves into the view as its video view and the
        // player renders into it directly.
        placeTextureOnCloudView(resolvedHandoffTexture, renderView)
        activePlayer.setRenderView(resolvedHandoffTexture)
        onFirstFrame?.let { resolvedHandoffTexture.onFirstFrame = it }
        observeRenderFrames(activePlayer, renderView)
    }

    /**
     * Replaces any previous frame hook; only LiveQualityTextureView can be watched. If this URL
     * already has a frame on this texture and surface, only renderedFrameView is updated;
     * otherwise the container prepares frame recovery and a hook waits for the next frame.
     */
    private fun observeRenderFrames(activePlayer: V2TXLivePlayer, renderView: TXCloudVideoView?) {
        clearRenderFrameListener()
        if (renderView == null) return
        val texture = renderTexture(renderView) as? LiveQualityTextureView ?: return
        val expectedUrl = currentUrl
        val sameUrlFrameAlreadyReady =
            hasRenderedFrame(expectedUrl, texture)
        if (sameUrlFrameAlreadyReady) {
            renderedFrameView = WeakReference(renderView)
            return
        }
        (renderView.parent as? TxCloudVideoContainer)?.preparePlaybackFrameRecovery()
        // The hook ignores frames once the player, generation, URL, bound view or texture has
        // changed, and frames arriving before the stream is marked playing and healthy, staying
        // installed until a qualifying frame.
        val generation = bindGeneration
        renderFrameListener = listener@{
            if (activePlayer !== player || !isBindingCurrent(generation, expectedUrl)) return@listener
            if (lastRenderView?.get() !== renderView ||
                renderTexture(renderView) !== texture ||
                !hasPlayedVideoFrame ||
                !isPlayOk
            ) {
                return@listener
            }
            // First qualifying frame: record it, unhook, and in list mode restart the timeout
            // check from this frame before notifying.
            recordRenderedFrame(renderView, texture, expectedUrl)
            clearRenderFrameListener()
            if (isHomeLiveList) armCurrentStreamRecovery("render_frame", resetDelay = true)
            hideHostLeaveAfterVideoFrame()
            videoPlayingCallback?.invoke(expectedUrl)
            notifyFullScreenDetailFirstFrameIfReady()
        }
        observedFrameTexture = WeakReference(texture)
        texture.onFrameUpdated = renderFrameListener
    }

    /**
     * The surface reference is null when the texture has none, which makes hasRenderedFrame false
     * for it.
     */
    private fun recordRenderedFrame(
        renderView: TXCloudVideoView,
        texture: TextureView,
        expectedUrl: String
    ) {
        renderedFrameUrl = expectedUrl
        renderedFrameView = WeakReference(renderView)
        renderedFrameTexture = WeakReference(texture)
        renderedFrameSurface = texture.surfaceTexture?.let(::WeakReference)
    }

    private fun clearRenderFrameListener() {
        observedFrameTexture?.get()?.let { texture ->
            if (texture.onFrameUpdated === renderFrameListener) {
                texture.onFrameUpdated = null
            }
        }
        observedFrameTexture = null
        renderFrameListener = null
    }

    private fun clearRenderedFrame() {
        renderedFrameUrl = ""
        renderedFrameView = null
        renderedFrameTexture = null
        renderedFrameSurface = null
    }

    /**
     * A portable texture counts only while it is a child of this view; otherwise the view's own
     * video view is used.
     */
    private fun renderTexture(renderView: TXCloudVideoView): TextureView? =
        (qualityTexture?.takeIf { it.parent === renderView }
            ?: renderHandoffTextureRef?.get()?.takeIf { it.parent === renderView })
            ?: renderView.videoView

    /**
     * A texture held as another cloud view's video view is removed through removeVideoView so that
     * view drops its reference; any other parent uses removeView.
     */
    private fun placeTextureOnCloudView(texture: TextureView, renderView: TXCloudVideoView) {
        if (texture.parent !== renderView) {
            val parent = texture.parent
            if (parent is TXCloudVideoView && parent.videoView === texture) {
                parent.removeVideoView()
            } else {
                (parent as? ViewGroup)?.removeView(texture)
            }
        }
        if (renderView.videoView !== texture) {
            renderView.addVideoView(texture)
        }
    }

    /**
     * A video view that lost its parent is removed from the cloud view, then the container is
     * asked to host its tracked texture again.
     */
    private fun healDetachedCloudTexture(renderView: TXCloudVideoView) {
        val videoView = renderView.videoView
        if (videoView != null && videoView.parent == null) {
            renderView.removeVideoView()
        }
        (renderView.parent as? TxCloudVideoContainer)?.ensureTrackedTextureHosted()
    }

    /** 返回当前挂在 tv 上用于渲染的 TextureView。 */
    fun currentRenderTextureForHandoff(tv: TXCloudVideoView?): TextureView? =
        (qualityTexture ?: renderHandoffTextureRef?.get())?.takeIf { it.parent === tv }
            ?: tv?.videoView

    /**
     * 当前播放器正在 sourceRenderView 上正常播放 liveUrl 时，生成列表到详情的交接描述；否则返回 null。
     */
    fun prepareListToDetailHandoff(
        keepType: Int,
        liveId: String,
        liveUrl: String,
        sourceRenderView: TXCloudVideoView?,
        detachSourcePlayer: (() -> Unit)? = null,
        onReturned: (String, Boolean) -> Unit
    ): ListToDetailHandoff? {
        if (sourceRenderView == null) return null
        val activePlayer = player ?: return null
        // A handoff is offered only for keepType 1..3 with non-empty ids, while this player plays
        // that URL on that view, healthily, and is not already borrowed.
        if (keepType !in 1..3 ||
            liveId.isEmpty() ||
            liveUrl.isEmpty() ||
            currentUrl != liveUrl ||
            lastRenderView?.get() !== sourceRenderView ||
            activePlayer.isPlaying != 1 ||
            !isPlayOk ||
            detailBorrowSnapshot != null
        ) {
            return null
        }
        return ListToDetailHandoff(
            keepType = keepType,
            liveId = liveId,
            playUrl = liveUrl,
            player = this,
            sourceRenderView = sourceRenderView,
            onReturned = onReturned,
            detachSourcePlayer = detachSourcePlayer
        )
    }

    /**
     * Drops the retained handoff texture reference only when neither a borrow nor a quality
     * texture is active; the texture itself stays in its view.
     */
    fun cancelPreparedListToDetailHandoff() {
        if (detailBorrowSnapshot != null || qualityTexture != null) return
        renderHandoffTextureRef?.clear()
        renderHandoffTextureRef = null
    }

    /**
     * Returns false when a borrow is already active; nothing but the snapshot changes here.
     */
    fun beginListPlayerDetailBorrow(): Boolean {
        if (detailBorrowSnapshot != null) return false
        detailBorrowSnapshot = DetailBorrowSnapshot(
            boundDetailLiveId = boundDetailLiveId,
            forceMuted = forceMuted,
            renderFillMode = currentRenderFillMode,
            firstFrameCallback = fullScreenDetailFirstFrameCallback,
            keepMixLiveType = fullScreenDetailKeepMixLiveType,
            finishCallback = liveDetailPagerFinishCallback,
            removeCallback = liveDetailPagerRemoveCallback,
            adapter = liveDetailAdapter,
            pullingCallback = pullingStateCallback,
            playingCallback = videoPlayingCallback
        )
        return true
    }

    /**
     * Recovery is cancelled first because the ids and callbacks it checks are being replaced. Fill
     * mode on return: landscape gives Fit; otherwise returnedRenderFit true or false picks Fit or
     * Fill, and null restores the saved mode. Only the active player receives it.
     */
    fun endListPlayerDetailBorrow(returnedRenderFit: Boolean? = null) {
        val snapshot = detailBorrowSnapshot ?: return
        cancelCurrentStreamRecovery()
        fullScreenDetailFirstFrameCallback = snapshot.firstFrameCallback
        fullScreenDetailKeepMixLiveType = snapshot.keepMixLiveType
        liveDetailPagerFinishCallback = snapshot.finishCallback
        liveDetailPagerRemoveCallback = snapshot.removeCallback
        liveDetailAdapter = snapshot.adapter
        pullingStateCallback = snapshot.pullingCallback
        videoPlayingCallback = snapshot.playingCallback
        boundDetailLiveId = snapshot.boundDetailLiveId
        forceMuted = snapshot.forceMuted
        val returnedRenderMode = if (landscapeVideo) {
            V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit
        } else when (returnedRenderFit) {
            true -> V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit
            false -> V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill
            null -> snapshot.renderFillMode
        }
        currentRenderFillMode = returnedRenderMode
        player?.setRenderFillMode(returnedRenderMode)
        detailBorrowSnapshot = null
    }

    val isListPlayerBorrowedByDetail: Boolean
        get() = detailBorrowSnapshot != null

    /**
     * True for a non-empty entry id when no detail room is bound or the bound room is that entry.
     */
    fun retainsBorrowedEntryLive(entryLiveId: String): Boolean =
        entryLiveId.isNotEmpty() &&
            (boundDetailLiveId.isEmpty() || boundDetailLiveId == entryLiveId)

    fun currentStreamUrl(): String = currentUrl

    /**
     * Requires the texture to have a SurfaceTexture identical to the recorded one, so a recreated
     * surface reads as no frame.
     */
    private fun hasRenderedFrame(expectedUrl: String, texture: TextureView): Boolean {
        val frameSurface = texture.surfaceTexture ?: return false
        return renderedFrameUrl == expectedUrl &&
            renderedFrameTexture?.get() === texture &&
            renderedFrameSurface?.get() === frameSurface
    }

    /**
     * All must hold: same URL, the view is both the bound and the last framed view, the stream
     * played and is healthy, the player reports playing, and the texture still holds the recorded
     * frame.
     */
    fun hasVideoFrameFor(liveUrl: String, view: TXCloudVideoView?): Boolean {
        if (view == null || liveUrl.isEmpty() || liveUrl != currentUrl) return false
        val texture = renderTexture(view) ?: return false
        return renderedFrameView?.get() === view &&
            lastRenderView?.get() === view &&
            hasPlayedVideoFrame &&
            isPlayOk &&
            player?.isPlaying == 1 &&
            hasRenderedFrame(liveUrl, texture)
    }

    /** 目标视图已稳定出帧时直接复用，否则切换渲染视图。 */
    fun switchRenderViewForLiveDetail(tv: TXCloudVideoView?): Boolean {
        // Otherwise the view is switched without keeping portable textures, so the player binds
        // straight to the detail view.
        if (requestedRenderView?.get() === tv &&
            isFullScreenDetailFrameStable(tv)
        ) return true
        return switchRenderView(tv, currentRenderFillMode, false)
    }

    /**
     * Only when no portable texture is held yet: prefers the container's handoff texture, else the
     * bound view's video view, and keeps it only if it is a LiveQualityTextureView still inside
     * that view.
     */
    private fun retainCurrentRenderTextureForHandoff() {
        if (qualityTexture != null || renderHandoffTextureRef?.get() != null) return
        val oldRenderView = lastRenderView?.get() ?: return
        // 优先取 TxCloudVideoContainer 提供的交接纹理
        val texture = ((oldRenderView.parent as? TxCloudVideoContainer)
            ?.renderTextureForHandoff()
            ?: oldRenderView.videoView) as? LiveQualityTextureView
        if (texture != null && texture.parent === oldRenderView) {
            renderHandoffTextureRef = WeakReference(texture)
        }
    }

    private fun clearQualityTexture() {
        // distinct stops the same texture from being detached twice when both references point to
        // it.
        listOfNotNull(qualityTexture, renderHandoffTextureRef?.get())
            .distinct()
            .forEach(::detachOwnedTexture)
        qualityTexture = null
        renderHandoffTextureRef?.clear()
        renderHandoffTextureRef = null
    }

    /**
     * Clears the first-frame hook and takes the texture out of its parent, through removeVideoView
     * when it is that cloud view's video view.
     */
    private fun detachOwnedTexture(texture: LiveQualityTextureView?) {
        if (texture == null) return
        texture.onFirstFrame = null
        val currentCloudView = texture.parent as? TXCloudVideoView
        if (currentCloudView?.videoView === texture) {
            currentCloudView.removeVideoView()
        } else {
            (texture.parent as? ViewGroup)?.removeView(texture)
        }
    }

    private fun startSingle(
        liveUrl: String,
        tv: TXCloudVideoView?,
        forceRenderViewRebind: Boolean = false,
        onFirstFrameBound: (() -> Unit)? = null
    ) {
        // Empty URLs are ignored.
        if (liveUrl.isEmpty()) return
        allowQualityPreload = true
        // A new URL cancels any quality switch, forgets the recorded frame and resets SEI and
        // orientation before reapplying the room fit.
        if (liveUrl != currentUrl) {
            cancelPendingQualitySwitch()
            clearRenderedFrame()
            seiRenderFit = null
            landscapeVideo = false
            setDetailRenderFit(roomRenderFit)
        }
        tv?.let { requestedRenderView = WeakReference(it) }
        // May reuse the frozen player or replace the active one; without a LiveBack there may be
        // no player, and the call ends.
        ensurePlayer(liveUrl)
        val activePlayer = player ?: return
        // New generation: queued binds and frame hooks from earlier calls stop applying.
        val generation = nextBindGeneration()
        val isSameUrl = liveUrl == currentUrl
        // 已绑定到同一可用视图时只需继续监听画面帧，不必重新绑定
        val reuseRenderBinding = !forceRenderViewRebind &&
            onFirstFrameBound == null &&
            lastRenderView?.get() === tv &&
            isVideoViewSurfaceReady(tv)
        // A healthy same-URL stream keeps running. Example: starting URL A again on the same ready
        // view while A plays healthily only re-watches frames, re-reports pulling and re-sends the
        // playing callback two frames later.
        val preserveDecodedFrame = isSameUrl && isPlayOk
        if (!isSameUrl) {
            hasPlayedVideoFrame = false
        }
        if (!preserveDecodedFrame) {
            setPullingActive(active = false)
        }
        // Set before the deferred bind, so isBindingCurrent matches only this call's URL.
        currentUrl = liveUrl
        // The bind waits for tv's surface; a null tv runs the second block instead.
        runWhenSurfaceReady(tv, {
            if (!isBindingCurrent(generation, liveUrl)) return@runWhenSurfaceReady
            if (!reuseRenderBinding) {
                val firstFrameBinding = onFirstFrameBound?.let { bound ->
                    {
                        if (isBindingCurrent(generation, liveUrl) &&
                            activePlayer === player &&
                            requestedRenderView?.get() === tv
                        ) {
                            bound()
                        }
                    }
                }
                bindPlayerRenderView(activePlayer, tv, firstFrameBinding)
            } else {
                observeRenderFrames(activePlayer, tv)
            }
            lastRenderView = tv?.let { WeakReference(it) }
            // Restarts when the stream was not preserved or the player stopped; stopPlayerOnce
            // skips a player already stopped.
            if (!preserveDecodedFrame || activePlayer.isPlaying != 1) {
                hasPlayedVideoFrame = false
                stopPlayerOnce(activePlayer)
                startPlayer(activePlayer, liveUrl)
            }
            activePlayer.resumeVideo()
            applyAudioState(activePlayer, tv)
            armCurrentStreamRecovery(
                reason = "start_or_resume",
                resetDelay = true
            )
            // A preserved stream reports pulling again at once and the playing callback after two
            // frames.
            if (preserveDecodedFrame) {
                setPullingActive(active = true, forceNotify = true)
                notifyVideoPlayingAfterSurfaceRebind(activePlayer, tv, generation, liveUrl)
            }
        }, 0) {
            // No view: the stream still starts or keeps running, but muted.
            if (!isBindingCurrent(generation, liveUrl)) return@runWhenSurfaceReady
            if (!preserveDecodedFrame || activePlayer.isPlaying != 1) {
                hasPlayedVideoFrame = false
                stopPlayerOnce(activePlayer)
                startPlayer(activePlayer, liveUrl)
            }
            activePlayer.resumeVideo()
            mutePlayer(activePlayer)
        }
    }

    /** 同一路流已在该视图静音播放时，直接恢复声音。 */
    fun promoteMutedPreloadIfSameStream(
        liveUrl: String,
        tv: TXCloudVideoView?
    ): Boolean {
        // Succeeds only when the same URL already plays healthily on this ready view; it then
        // unmutes without rebinding or restarting.
        val activePlayer = player ?: return false
        if (liveUrl.isEmpty() || liveUrl != currentUrl || !isPlayOk) return false
        if (lastRenderView?.get() !== tv || !isVideoViewSurfaceReady(tv)) return false
        forceMuted = false
        activePlayer.resumeVideo()
        applyAudioState(activePlayer, tv)
        armCurrentStreamRecovery(reason = "promote_preload", resetDelay = true)
        return true
    }

    private fun ensurePlayer(liveUrl: String) {
        // A frozen player for the same URL becomes active; one for another URL is stopped and
        // forgotten along with portable textures.
        frozenPlayer?.let {
            if (liveUrl == frozenUrl) {
                player = it
                frozenPlayer = null
                frozenUrl = ""
            } else {
                stopPlayerOnce(it)
                clearQualityTexture()
                frozenPlayer = null
                frozenUrl = ""
                stoppedPlayers.remove(it)
            }
        }
        // 切到新地址或当前流异常时重建播放器
        if (player != null && ((currentUrl.isNotEmpty() && currentUrl != liveUrl) || !isPlayOk)) {
            // Example: currentUrl A with liveUrl B, or any URL after stop left isPlayOk false,
            // stops the old player and creates a new one; lastRenderView is cleared so the next
            // bind is fresh.
            player?.let {
                stopPlayerOnce(it)
                stoppedPlayers.remove(it)
            }
            clearQualityTexture()
            player = callback?.let { createPlayer(it) }
            lastRenderView = null
            hasPlayedVideoFrame = false
            isPlayOk = true
        }
        // Covers a missing player, for example after freeze when the frozen URL differed.
        if (player == null) {
            player = callback?.let { createPlayer(it) }
        }
    }

    private fun applyAudioState(activePlayer: V2TXLivePlayer, renderView: TXCloudVideoView?) {
        // Muted when forced, while detail audio is deferred for a handoff, or while the view is
        // not ready; otherwise this instance claims audio, which mutes every other registered
        // instance, and plays at full volume.
        if (forceMuted || shouldDeferDetailAudioForHandoff() || !isVideoViewSurfaceReady(renderView)) {
            mutePlayer(activePlayer)
            return
        }
        claimLiveAudioFocus()
        activePlayer.setPlayoutVolume(100)
        activePlayer.resumeAudio()
        notifyFullScreenDetailFirstFrameIfReady()
    }

    private fun shouldDeferDetailAudioForHandoff(): Boolean =
        fullScreenDetailKeepMixLiveType in 1..3 && fullScreenDetailFirstFrameCallback != null

    /**
     * Checks the view once per animation frame: attempt 0 first heals a detached texture, a null
     * view runs noSurface and a ready view binds. After 30 retries (31 checks) it binds anyway.
     */
    private fun runWhenSurfaceReady(
        renderView: TXCloudVideoView?,
        bind: Runnable,
        attempt: Int,
        noSurface: () -> Unit
    ) {
        if (attempt == 0) renderView?.let(::healDetachedCloudTexture)
        if (renderView == null) {
            noSurface()
            return
        }
        if (isVideoViewSurfaceReady(renderView)) {
            bind.run()
            return
        }
        if (attempt >= 30) {
            bind.run()
            return
        }
        renderView.postOnAnimation {
            runWhenSurfaceReady(renderView, bind, attempt + 1, noSurface)
        }
    }

    /** 重新绑定 Surface 后，隔两帧再确认仍在播放，然后补发播放中回调。 */
    private fun notifyVideoPlayingAfterSurfaceRebind(
        activePlayer: V2TXLivePlayer,
        renderView: TXCloudVideoView?,
        generation: Int,
        liveUrl: String
    ) {
        // Needs an earlier frame; the delayed callback then fires only if player, generation, URL
        // and bound view are unchanged and the player still plays healthily with a ready surface.
        if (!hasPlayedVideoFrame || renderView == null) return
        renderView.postOnAnimation {
            renderView.postOnAnimation {
                if (activePlayer !== player ||
                    !isBindingCurrent(generation, liveUrl) ||
                    lastRenderView?.get() !== renderView ||
                    !isVideoViewSurfaceReady(renderView) ||
                    activePlayer.isPlaying != 1 ||
                    !isPlayOk ||
                    !hasPlayedVideoFrame
                ) return@postOnAnimation
                videoPlayingCallback?.invoke(liveUrl)
                notifyFullScreenDetailFirstFrameIfReady()
            }
        }
    }

    /**
     * Requires the view attached, with a window token, and visible along with its window. A
     * present texture or surface must be available and valid; a view with none of them passes.
     */
    private fun isVideoViewSurfaceReady(renderView: TXCloudVideoView?): Boolean {
        if (renderView == null ||
            !renderView.isAttachedToWindow ||
            renderView.windowToken == null ||
            renderView.visibility != View.VISIBLE ||
            renderView.windowVisibility != View.VISIBLE
        ) return false
        val videoView = renderView.videoView
        if (videoView != null && (!videoView.isAvailable || videoView.surfaceTexture == null)) {
            return false
        }
        val surface = renderView.surface
        if (surface != null && !surface.isValid) return false
        val holderSurface = renderView.surfaceView?.holder?.surface
        if (holderSurface != null && !holderSurface.isValid) return false
        return true
    }

    /**
     * Also drops the frame hook; invalidateBindings does the same without returning the value.
     */
    private fun nextBindGeneration(): Int {
        clearRenderFrameListener()
        bindGeneration += 1
        return bindGeneration
    }

    private fun invalidateBindings() {
        clearRenderFrameListener()
        bindGeneration += 1
    }

    /**
     * A binding stays current only while both the generation and the URL are unchanged.
     */
    private fun isBindingCurrent(generation: Int, liveUrl: String): Boolean =
        generation == bindGeneration && liveUrl == currentUrl

    private fun stopActivePlayerIfNeeded() {
        player?.let(::stopPlayerOnce)
    }

    private fun stopFrozenPlayerIfNeeded() {
        frozenPlayer?.let(::stopPlayerOnce)
    }

    private fun stopPlayerOnce(target: V2TXLivePlayer) {
        // add returns false for a player already in the set, so stopPlay runs once per start.
        if (!stoppedPlayers.add(target)) return
        target.stopPlay()
    }

    private fun startPlayer(target: V2TXLivePlayer, liveUrl: String) {
        stoppedPlayers.remove(target)
        logNextVideoStatistics = true
        val result = target.startLivePlay(liveUrl)
        LogTools.getInstance().debug(
            "LiveQuality: code=$result protocol=${liveUrl.substringBefore(':')}"
        )
        if (result != 0) {
            isPlayOk = false
            notifyListStreamFailure(target, liveUrl)
            callback?.onBack(false, result)
        }
    }

    /**
     * Stops the active player but keeps the object; with isPlayOk false the next ensurePlayer
     * replaces it. The frozen player is left alone.
     */
    fun stop() {
        allowQualityPreload = false
        cancelPendingQualitySwitch()
        cancelCurrentStreamRecovery()
        setPullingActive(active = false)
        releaseLiveAudioFocus()
        invalidateBindings()
        clearRenderedFrame()
        stopActivePlayerIfNeeded()
        clearQualityTexture()
        currentUrl = ""
        lastRenderView = null
        requestedRenderView = null
        hasPlayedVideoFrame = false
        isPlayOk = false
    }

    /**
     * 仅当 URL + 渲染 view 都匹配时才 stop，避免误停别人刚接管的播放器。
     */
    fun stopIfBoundTo(liveUrl: String, tv: TXCloudVideoView?): Boolean {
        // Stops only while this view still holds this URL, so a caller cannot stop a stream
        // another page has taken over.
        if (liveUrl.isEmpty() || currentUrl != liveUrl) return false
        if (lastRenderView?.get() !== tv) return false
        stop()
        return true
    }

    fun stopBoundStreamForRemoval(liveUrl: String, tv: TXCloudVideoView?): Boolean {
        if (liveUrl.isEmpty() || currentUrl != liveUrl) return false
        if (lastRenderView?.get() !== tv) return false
        // Read before stop clears state; a frozen player for the same URL is then stopped and
        // dropped as well.
        val shouldStopFrozen = frozenUrl == liveUrl
        stop()
        if (shouldStopFrozen) {
            stopFrozenPlayerIfNeeded()
            frozenPlayer = null
            frozenUrl = ""
        }
        return true
    }

    /**
     * 停掉活动与冻结的播放器，并清空所有引用和回调。
     */
    fun destroyAllPlayers() {
        // Full teardown: cancels work, unregisters from the audio registry and nulls every
        // reference and callback, then stops the captured players, the frozen one only if it is a
        // different object, and empties stoppedPlayers. initLivePlayer is needed before this
        // instance can play again.
        allowQualityPreload = false
        cancelPendingQualitySwitch()
        cancelCurrentStreamRecovery()
        setPullingActive(active = false)
        releaseLiveAudioFocus()
        unregisterLivePlayerInstance(this)
        invalidateBindings()
        val active = player
        val frozen = frozenPlayer
        player = null
        frozenPlayer = null
        clearRenderedFrame()
        frozenUrl = ""
        currentUrl = ""
        lastRenderView = null
        requestedRenderView = null
        hasPlayedVideoFrame = false
        isPlayOk = false
        fullScreenDetailFirstFrameCallback = null
        fullScreenDetailKeepMixLiveType = 0
        pullingStateCallback = null
        videoPlayingCallback = null
        listStreamRecoveryResolver = null
        liveDetailPagerFinishCallback = null
        liveDetailPagerRemoveCallback = null
        liveDetailAdapter = null
        callback = null
        detailBorrowSnapshot = null
        clearPendingHostLeave()
        active?.let { stopPlayerOnce(it) }
        if (frozen != null && frozen !== active) stopPlayerOnce(frozen)
        clearQualityTexture()
        stoppedPlayers.clear()
    }

    /**
     * Pauses without stopping; only a preload switch is cancelled, so a native switch stays
     * pending. The pause time feeds resumeLiveRoomAfterCover.
     */
    fun pause() {
        allowQualityPreload = false
        if (pendingQualitySwitch?.texture != null) cancelPendingQualitySwitch()
        cancelCurrentStreamRecovery()
        setPullingActive(active = false)
        releaseLiveAudioFocus(); invalidateBindings()
        liveRoomBackgroundAt = System.currentTimeMillis()
        player?.pauseVideo()
        player?.pauseAudio()
    }

    /**
     * Runs the same steps as pause.
     */
    fun pauseKeepFrame() {
        allowQualityPreload = false
        if (pendingQualitySwitch?.texture != null) cancelPendingQualitySwitch()
        cancelCurrentStreamRecovery()
        setPullingActive(active = false)
        releaseLiveAudioFocus(); invalidateBindings()
        liveRoomBackgroundAt = System.currentTimeMillis()
        player?.pauseVideo()
        player?.pauseAudio()
    }

    /** 被其他页面完整遮盖时停止拉流以释放解码器。 */
    fun releaseDecoderForCoveringActivity() {
        // Stops the stream instead of pausing, marks it broken and cancels either kind of switch.
        // A later start replaces the player through ensurePlayer, and resumeOrReconnect restarts
        // it because it is no longer playing.
        allowQualityPreload = false
        cancelPendingQualitySwitch()
        cancelCurrentStreamRecovery()
        setPullingActive(active = false)
        releaseLiveAudioFocus()
        invalidateBindings()
        player?.let {
            it.pauseAudio()
            stopPlayerOnce(it)
        }
        isPlayOk = false
    }

    /**
     * Mutes both players and gives up audio while video continues; forceMuted is not set, so a
     * later applyAudioState may unmute.
     */
    fun muteAudioKeepVideo() {
        allowQualityPreload = false
        if (pendingQualitySwitch?.texture != null) cancelPendingQualitySwitch()
        cancelCurrentStreamRecovery(); releaseLiveAudioFocus(); mutePlayer(player); mutePlayer(frozenPlayer)
    }

    fun resumeAudioOnly() {
        forceMuted = false
        // Falls back to the frozen player; claiming audio mutes the other instances.
        val p = player ?: frozenPlayer ?: return
        claimLiveAudioFocus()
        p.setPlayoutVolume(100)
        p.resumeAudio()
        armCurrentStreamRecovery(reason = "resume_audio", resetDelay = true)
    }

    fun resumeAudioKeepVideo() {
        forceMuted = false
        val p = player ?: frozenPlayer ?: return
        p.resumeVideo()
        claimLiveAudioFocus()
        p.setPlayoutVolume(100)
        p.resumeAudio()
        armCurrentStreamRecovery(reason = "resume_audio_video", resetDelay = true)
    }

    /** 暂停所有播放器的音视频。 */
    fun forceQuietDecoders() {
        // Pauses both players without recording a pause time.
        allowQualityPreload = false
        if (pendingQualitySwitch?.texture != null) cancelPendingQualitySwitch()
        cancelCurrentStreamRecovery()
        setPullingActive(active = false)
        releaseLiveAudioFocus(); invalidateBindings()
        player?.pauseVideo()
        player?.pauseAudio()
        frozenPlayer?.pauseVideo()
        frozenPlayer?.pauseAudio()
    }

    /** 暂停并保留当前播放器，以便 unfreeze 复用。 */
    fun freeze() {
        // The active player moves to frozenPlayer with its URL; player becomes null, so most play
        // paths do nothing until unfreeze or a start through ensurePlayer reuses it.
        allowQualityPreload = false
        if (pendingQualitySwitch?.texture != null) cancelPendingQualitySwitch()
        cancelCurrentStreamRecovery()
        setPullingActive(active = false)
        releaseLiveAudioFocus()
        invalidateBindings()
        val activePlayer = player ?: return
        player = null
        frozenPlayer = activePlayer
        frozenUrl = currentUrl
        activePlayer.pauseVideo()
        activePlayer.pauseAudio()
    }

    fun unfreeze(tv: TXCloudVideoView? = null) {
        // With no frozen player, the current player is simply resumed.
        frozenPlayer?.let {
            player = it
            currentUrl = frozenUrl
            frozenPlayer = null
            frozenUrl = ""
        }
        resumeOrReconnect(tv)
    }

    fun resume() {
        resumeOrReconnect(lastRenderView?.get())
    }

    /**
     * 恢复播放：等渲染视图的 Surface 可用后绑定，播放器未在播放时重新拉流。
     */
    fun resumeOrReconnect(
        tv: TXCloudVideoView? = null,
        onFirstFrame: (() -> Unit)? = null,
        reuseRenderedView: Boolean = false
    ) {
        // Needs an active player and URL. tv becomes the requested view and is bound once its
        // surface is ready, unless reuseRenderedView is set, no hook is given and its frame is
        // stable. A stopped player restarts and audio is applied; a healthy playing stream
        // re-reports pulling and playing.
        allowQualityPreload = true
        val activePlayer = player ?: return
        if (currentUrl.isEmpty()) return
        tv?.let { requestedRenderView = WeakReference(it) }
        val generation = nextBindGeneration()
        val surfaceView = tv ?: lastRenderView?.get()
        runWhenSurfaceReady(surfaceView, {
            // Only the generation and player are checked here, not the URL.
            if (generation != bindGeneration || activePlayer !== player) return@runWhenSurfaceReady
            if (tv != null &&
                (!reuseRenderedView || onFirstFrame != null || !isFullScreenDetailFrameStable(tv))
            ) {
                val firstFrameBinding = onFirstFrame?.let { bound ->
                    {
                        // 首帧须来自本次请求的渲染视图
                        if (generation == bindGeneration &&
                            activePlayer === player &&
                            requestedRenderView?.get() === tv
                        ) {
                            bound()
                        }
                    }
                }
                bindPlayerRenderView(activePlayer, tv, firstFrameBinding)
                lastRenderView = WeakReference(tv)
            }
            if (activePlayer.isPlaying != 1) {
                hasPlayedVideoFrame = false
                startPlayer(activePlayer, currentUrl)
            }
            activePlayer.resumeVideo()
            applyAudioState(activePlayer, tv ?: lastRenderView?.get())
            if (activePlayer.isPlaying == 1 && isPlayOk) {
                setPullingActive(active = true, forceNotify = true)
                notifyVideoPlayingAfterSurfaceRebind(
                    activePlayer,
                    tv ?: lastRenderView?.get(),
                    generation,
                    currentUrl
                )
            }
        }, 0) {
            // No view to bind: restart if needed and keep it muted.
            if (generation != bindGeneration || activePlayer !== player) return@runWhenSurfaceReady
            if (activePlayer.isPlaying != 1) {
                hasPlayedVideoFrame = false
                startPlayer(activePlayer, currentUrl)
            }
            activePlayer.resumeVideo()
            mutePlayer(activePlayer)
        }
    }

    /**
     * Unmutes and resumes with a full rebind to tv.
     */
    fun stabilizeCurrentVideoSurface(tv: TXCloudVideoView? = null, onFirstFrame: (() -> Unit)? = null) {
        forceMuted = false
        resumeOrReconnect(tv, onFirstFrame)
    }

    /**
     * Keeps the portable texture so the same picture moves to the full-screen view.
     */
    fun switchRenderViewForFullScreen(tv: TXCloudVideoView?, aspectRatio: Int): Boolean =
        switchRenderView(tv, fullScreenFillMode(aspectRatio))

    /**
     * Changes the mode of the active player only.
     */
    fun updateFullScreenAspectRatio(aspectRatio: Int): Boolean {
        val activePlayer = player ?: return false
        currentRenderFillMode = fullScreenFillMode(aspectRatio)
        activePlayer.setRenderFillMode(currentRenderFillMode)
        return true
    }

    /**
     * Recomputes the small-view mode from landscapeVideo, SEI and roomRenderFit by the rule of
     * setDetailRenderFit, without changing roomRenderFit.
     */
    fun restoreRenderViewFromFullScreen(tv: TXCloudVideoView?): Boolean {
        val fillMode = if (landscapeVideo) {
            V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit
        } else if (seiRenderFit?.not() ?: !roomRenderFit) {
            V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill
        } else {
            V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit
        }
        return switchRenderView(tv, fillMode, true)
    }

    /**
     * Fill only for portrait video with aspectRatio 3; every other case fits, including the 0
     * passed by updateVideoRenderAspect.
     */
    private fun fullScreenFillMode(aspectRatio: Int): V2TXLiveDef.V2TXLiveFillMode =
        if (!landscapeVideo && aspectRatio == 3) {
            V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill
        } else {
            V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit
        }

    /**
     * 转移渲染视图和填充模式，生成递增并复用现有播放器。
     */
    private fun switchRenderView(
        renderView: TXCloudVideoView?,
        fillMode: V2TXLiveDef.V2TXLiveFillMode,
        preservePortableTexture: Boolean = true
    ): Boolean {
        // Returns true once the bind is done or scheduled, false without a view, player or URL. A
        // preload switch is cancelled first.
        if (renderView == null) return false
        if (pendingQualitySwitch?.texture != null) cancelPendingQualitySwitch()
        val activePlayer = player ?: return false
        val expectedUrl = currentUrl
        if (expectedUrl.isEmpty()) return false
        // Keeping portable textures retains the current one for the move; otherwise any quality or
        // handoff texture is detached.
        if (preservePortableTexture) retainCurrentRenderTextureForHandoff() else if (qualityTexture == null) {
            if (renderHandoffTextureRef?.get() != null) clearQualityTexture()
        } else clearQualityTexture()
        requestedRenderView = WeakReference(renderView)
        // The fill mode applies right away, before the bind.
        currentRenderFillMode = fillMode
        activePlayer.setRenderFillMode(fillMode)
        val generation = nextBindGeneration()
        // The bind is skipped once a newer bind or another requested view supersedes it.
        val bindResolvedView = Runnable {
            if (generation != bindGeneration || activePlayer !== player) return@Runnable
            if (requestedRenderView?.get() !== renderView) return@Runnable
            // Without portable textures the player binds straight to the view, with no healing
            // step.
            if (preservePortableTexture) {
                bindPlayerRenderView(activePlayer, renderView, null)
            } else {
                activePlayer.setRenderView(renderView)
                observeRenderFrames(activePlayer, renderView)
            }
            lastRenderView = WeakReference(renderView)
            if (activePlayer.isPlaying == 1 && isPlayOk) {
                notifyVideoPlayingAfterSurfaceRebind(
                    activePlayer,
                    renderView,
                    generation,
                    currentUrl
                )
            }
        }
        // 持有可转移纹理且目标视图已挂到窗口时立即绑定，无需等待 Surface
        val canAdoptPortableTexture = preservePortableTexture &&
            (qualityTexture != null || renderHandoffTextureRef?.get() != null) &&
            renderView.isAttachedToWindow
        if (canAdoptPortableTexture) {
            bindResolvedView.run()
            return true
        }
        // Otherwise the bind waits for the surface, up to the retry limit of runWhenSurfaceReady.
        runWhenSurfaceReady(renderView, bindResolvedView, 0) {
            bindResolvedView.run()
        }
        return true
    }

    /**
     * 连麦期间停止当前拉流并解除渲染视图。
     */
    fun suspendMixedStreamForGuest() {
        // Stops and unbinds the stream but keeps currentUrl, which resumeMixedStreamAfterGuest
        // reuses.
        cancelPendingQualitySwitch()
        cancelCurrentStreamRecovery()
        invalidateBindings(); setPullingActive(active = false); releaseLiveAudioFocus()
        isPlayOk = false; hasPlayedVideoFrame = false
        player?.let { p -> p.pauseAudio(); stopPlayerOnce(p); p.setRenderView(null as TXCloudVideoView?) }
    }

    fun resumeMixedStreamAfterGuest(renderView: TXCloudVideoView?) {
        val liveUrl = currentUrl.takeIf { it.isNotEmpty() }
        if (liveUrl == null || renderView == null) return
        forceReconnectSingleAfterHostResume(liveUrl, renderView)
    }

    /**
     * 停止当前拉流并重新拉取 liveUrl。
     */
    fun forceReconnectSingleAfterHostResume(
        liveUrl: String,
        tv: TXCloudVideoView?,
        onFirstFrame: (() -> Unit)? = null
    ) {
        cancelPendingQualitySwitch()
        // With isPlayOk false, ensurePlayer replaces the player, so the reconnect starts on a
        // fresh player. forceMuted is not changed here.
        isPlayOk = false
        hasPlayedVideoFrame = false
        setPullingActive(active = false)
        // 清空 currentUrl，使 startSingle 按新地址重新拉流
        currentUrl = ""
        player?.let(::stopPlayerOnce)
        startSingle(
            liveUrl,
            tv,
            onFirstFrameBound = onFirstFrame
        )
    }

    /**
     * 当前详情房间仍是 expectedLiveId 时，重建当前直播拉流。
     */
    fun reconnectCurrentDetailStream(expectedLiveId: String) {
        // Only when the bound and current detail room is expectedLiveId, a URL is bound and a view
        // is known.
        if (expectedLiveId.isEmpty() || boundDetailLiveId != expectedLiveId || !isCurrentDetailRoomCallback) return
        val expectedUrl = currentUrl.ifEmpty { return }
        val expectedView = requestedRenderView?.get() ?: lastRenderView?.get() ?: return
        LogTools.getInstance().debug(
            "LivePlayerView: 连线状态变化后重建当前直播拉流"
        )
        forceReconnectSingleAfterHostResume(expectedUrl, expectedView)
    }

    fun resumeLiveRoomAsCurrent(
        tv: TXCloudVideoView? = null,
        onFirstFrame: (() -> Unit)? = null,
        reuseRenderedView: Boolean = true
    ) {
        // Unmutes and resumes, reusing a stable rendered view by default. Pulling is re-reported
        // at once when the player already plays healthily, and the chat room is checked for a
        // rejoin.
        forceMuted = false
        resumeOrReconnect(
            tv,
            onFirstFrame,
            reuseRenderedView
        )
        player?.let { p ->
            if (p.isPlaying == 1 && isPlayOk) {
                setPullingActive(active = true, forceNotify = true)
            }
        }
        reJoinChat()
    }

    /**
     * 后台停留超过 STREAM_RECONNECT_BG_MS 时重新拉流，否则直接恢复当前播放。
     */
    fun resumeLiveRoomAfterCover(
        tv: TXCloudVideoView? = null,
        onFirstFrame: (() -> Unit)? = null
    ) {
        // Example: paused at T and resumed 75 000 ms later gives 75 000 ≥ 60 000, so the stream
        // reconnects; a zero timestamp counts as no time away and the room resumes with a rebind.
        val pausedForMs = if (liveRoomBackgroundAt != 0L) {
            System.currentTimeMillis() - liveRoomBackgroundAt
        } else {
            0L
        }
        val sameSessionPlayUrl = currentUrl
        forceMuted = false
        if (pausedForMs >= STREAM_RECONNECT_BG_MS && sameSessionPlayUrl.isNotEmpty()) {
            forceReconnectSingleAfterHostResume(
                sameSessionPlayUrl,
                tv,
                onFirstFrame
            )
            reJoinChat()
        } else {
            resumeLiveRoomAsCurrent(
                tv,
                onFirstFrame,
                reuseRenderedView = false
            )
        }
    }

    /**
     * True only for the bound detail room while pulling is reported and the player plays
     * healthily.
     */
    fun isActivelyPullingRoom(liveId: String): Boolean =
        liveId.isNotEmpty() &&
            boundDetailLiveId == liveId &&
            pullingActive &&
            isPlayOk &&
            currentUrl.isNotEmpty() &&
            player?.isPlaying == 1

    fun completeFullScreenDetailMixHandoff(keepMixLiveType: Int, resumePlayback: Boolean) {
        // Clears the type only when it is the one finishing; the callback is dropped regardless,
        // which alone ends audio deferral.
        if (fullScreenDetailKeepMixLiveType == keepMixLiveType) {
            fullScreenDetailKeepMixLiveType = 0
        }
        fullScreenDetailFirstFrameCallback = null
        if (resumePlayback) resumeAudioKeepVideo()
    }

    /**
     * No-op when no handoff is set; otherwise clears both and tells the detail view to cancel its
     * handoff.
     */
    fun cancelFullScreenDetailMixHandoffForHostResume() {
        if (fullScreenDetailKeepMixLiveType !in 1..3 &&
            fullScreenDetailFirstFrameCallback == null
        ) {
            return
        }
        fullScreenDetailKeepMixLiveType = 0
        fullScreenDetailFirstFrameCallback = null
        currentLiveDetailView()?.cancelMixDetailVideoHandoff()
    }

    fun isFullScreenDetailFrameStable(renderView: TXCloudVideoView?): Boolean =
        hasVideoFrameFor(currentUrl, renderView) && isVideoViewSurfaceReady(renderView)

    /**
     * The callback is not cleared here, so it can run again on later calls until
     * completeFullScreenDetailMixHandoff or cancelFullScreenDetailMixHandoffForHostResume clears
     * it.
     */
    private fun notifyFullScreenDetailFirstFrameIfReady() {
        val callback = fullScreenDetailFirstFrameCallback ?: return
        if (isFullScreenDetailFrameStable(lastRenderView?.get())) callback()
    }

    /** 绑定当前详情房间的 live_record_id。 */
    fun bindDetailRoomLiveId(liveId: String) {
        // 切换房间时取消异步恢复，避免旧房间在新房间错挂 HOST_LEAVE
        if (boundDetailLiveId != liveId) cancelCurrentStreamRecovery()
        // A pending host-leave for a different room is dropped; one recorded without an id is
        // kept.
        if (boundDetailLiveId != liveId && pendingHostLeaveLiveId.isNotEmpty() &&
            pendingHostLeaveLiveId != liveId
        ) {
            clearPendingHostLeave()
        }
        boundDetailLiveId = liveId
    }

    /**
     * Schedules a frame-timeout check for the current stream. If the stream is not recoverable,
     * any check is cancelled. An existing check is kept unless resetDelay is set; otherwise it is
     * replaced while keeping the attempt count.
     */
    internal fun armCurrentStreamRecovery(reason: String, resetDelay: Boolean = false) {
        val activePlayer = player ?: return
        val expectedUrl = currentUrl
        val expectedLiveId = currentStreamRecoveryLiveId()
        val expectedView = lastRenderView?.get()
        if (!isCurrentStreamRecoverable(activePlayer, expectedUrl, expectedLiveId, expectedView)) {
            cancelCurrentStreamRecovery()
            return
        }
        if (pendingStreamRecovery != null && !resetDelay) return
        cancelCurrentStreamRecovery(resetAttempt = false)
        // 列表页已记录过画面帧时，以最后一帧时间为基准、用较短间隔检测断帧
        val liveLogicalFrame = expectedView
            ?.takeIf { isHomeLiveList }
            ?.let { view ->
                val texture = renderTexture(view) as? LiveQualityTextureView ?: return@let null
                texture.takeIf {
                    renderedFrameUrl == expectedUrl && renderedFrameTexture?.get() === it
                }
            }
        // Delay: 1.5 s after the last frame in list mode with a recorded frame on this texture, 5
        // s in list mode otherwise, 15 s in detail mode.
        val intervalMs = if (isHomeLiveList) 5_000L else CURRENT_STREAM_RECOVERY_INTERVAL_MS
        val delayMs = if (liveLogicalFrame != null) 1_500L else intervalMs
        val armedAt = SystemClock.uptimeMillis()
        val generation = ++streamRecoveryGeneration
        val task = object : Runnable {
            // Time up to which frames have been checked; starts at arming.
            private var checkedFrameAt = armedAt

            override fun run() {
                if (generation != streamRecoveryGeneration) return
                pendingStreamRecovery = null
                if (!isCurrentStreamRecoverable(activePlayer, expectedUrl, expectedLiveId, expectedView)) return
                // Example: list mode, last frame at 10 000, armed at 10 800: the check runs at 11
                // 500; a frame stamped 11 200 reschedules it for 12 700, while nothing newer than
                // 10 800 fires the timeout. Without a watched texture frameAt is 0, so the first
                // run times out.
                val frameAt = liveLogicalFrame?.lastFrameAt ?: 0L
                if (frameAt > checkedFrameAt) {
                    // 期间收到了新画面：从最新一帧重新计时
                    checkedFrameAt = frameAt
                    pendingStreamRecovery = this
                    mainHandler.postAtTime(this, frameAt + delayMs)
                    return
                }
                // A timeout increments the attempt count and shows host-leave for the captured
                // room and URL.
                streamRecoveryAttempt++
                showHostLeaveOnFrameTimeout(expectedLiveId, expectedUrl)
            }
        }
        pendingStreamRecovery = task
        val previousFrameAt = liveLogicalFrame?.lastFrameAt?.takeIf { it > 0L }
        // postAtTime uses the uptime base; the first check counts from the last frame when one is
        // known, else from arming.
        mainHandler.postAtTime(task, (previousFrameAt ?: armedAt) + delayMs)
    }

    internal fun isCurrentStreamRecoverable(
        expectedPlayer: V2TXLivePlayer,
        expectedUrl: String,
        expectedLiveId: String,
        expectedView: TXCloudVideoView?
    ): Boolean {
        // Recovery runs only for a live activity that is resumed or whose instance is full screen,
        // with the same URL, player and bound view, a ready surface, and not while muted.
        if (activity.isFinishing || activity.isDestroyed) return false
        val lifecycleDirectlyAttached =
            activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) ||
                CurrentLiveRoomManager.isFullScreenActiveFor(this)
        if (!lifecycleDirectlyAttached) return false
        if (expectedUrl.isEmpty() ||
            expectedUrl != currentUrl ||
            expectedPlayer !== player ||
            forceMuted ||
            lastRenderView?.get() !== expectedView ||
            !isVideoViewSurfaceReady(expectedView)
        ) {
            return false
        }
        // Detail mode: this must be the global detail player on the bound, current room.
        if (liveDetailAdapter != null) {
            return LiveData.liveDetailPlayer === this &&
                expectedLiveId.isNotEmpty() &&
                expectedLiveId == boundDetailLiveId &&
                isCurrentDetailRoomCallback
        }
        // List mode: the active target must match the captured id and URL.
        val target = currentListStreamRecoveryTarget() ?: return false
        return target.isActive &&
            expectedLiveId.isNotEmpty() &&
            target.liveId == expectedLiveId &&
            target.playUrl.isNotEmpty() &&
            target.playUrl == expectedUrl
    }

    private fun currentStreamRecoveryLiveId(): String =
        if (liveDetailAdapter != null) boundDetailLiveId else currentListStreamRecoveryTarget()?.liveId.orEmpty()

    private fun currentListStreamRecoveryTarget(): StreamRecoveryTarget? =
        listStreamRecoveryResolver?.invoke()
            ?: mixLiveHostLeaveResolver?.invoke()?.streamRecoveryTarget()

    internal fun notifyListStreamFailure(
        sourcePlayer: V2TXLivePlayer,
        expectedUrl: String,
        requireRenderedFrame: Boolean = false
    ) {
        // Only list pages with a resolver are notified; the generation is captured now and checked
        // when the notice runs.
        if (listStreamRecoveryResolver == null) return
        val generation = bindGeneration
        val notifyFailure = Runnable {
            if (forceMuted ||
                liveDetailAdapter != null ||
                sourcePlayer !== player ||
                sourcePlayer in stoppedPlayers ||
                !isBindingCurrent(generation, expectedUrl)
            ) {
                return@Runnable
            }
            val target = listStreamRecoveryResolver?.invoke() ?: return@Runnable
            if (!target.isActive || target.playUrl != expectedUrl || target.isWaitingForVideo) return@Runnable
            // Stall-type reports need a frame rendered for this URL.
            if (requireRenderedFrame && renderedFrameUrl != expectedUrl) return@Runnable
            // The recorded frame is invalidated by dropping its surface and frames are watched
            // again, so the next frame re-runs the recovered path.
            lastRenderView?.get()?.let { renderView ->
                // 已记录的画面帧作废，重新监听新画面
                renderTexture(renderView)?.takeIf { hasRenderedFrame(expectedUrl, it) }?.let {
                    renderedFrameSurface = null
                    observeRenderFrames(sourcePlayer, renderView)
                }
            }
            target.onStreamFailure?.invoke()
        }
        // Runs inline on the main thread, otherwise posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyFailure.run()
        } else {
            mainHandler.post(notifyFailure)
        }
    }

    fun cancelCurrentStreamRecovery() = cancelCurrentStreamRecovery(resetAttempt = true)

    /**
     * resetAttempt false is used when re-arming so the timeout count survives the replacement.
     */
    private fun cancelCurrentStreamRecovery(resetAttempt: Boolean) {
        // 即使旧 Runnable 已被 HandlerQueue 取出并等待主线程，也必须让它复查时失效。
        streamRecoveryGeneration += 1
        pendingStreamRecovery?.let(mainHandler::removeCallbacks)
        pendingStreamRecovery = null
        if (resetAttempt) streamRecoveryAttempt = 0
    }

    /**
     * Returns true and clears when a host-leave is pending for liveId, or pending without an id.
     */
    fun consumePendingHostLeave(liveId: String): Boolean {
        if (!pendingHostLeave) return false
        if (pendingHostLeaveLiveId.isNotEmpty() && pendingHostLeaveLiveId != liveId) return false
        clearPendingHostLeave()
        return true
    }

    /**
     * Records the currently bound room, which may be empty.
     */
    private fun markPendingHostLeave() {
        pendingHostLeave = true
        pendingHostLeaveLiveId = boundDetailLiveId
    }

    private fun clearPendingHostLeave() {
        pendingHostLeave = false
        pendingHostLeaveLiveId = ""
    }

    /**
     * Detail mode: ignored unless the room is still bound and current; guest playback clears any
     * pending state; with a video view the room is marked host-left and shown, otherwise it stays
     * pending. List mode: an active matching target is marked and shown.
     */
    internal fun showHostLeaveOnFrameTimeout(expectedLiveId: String, expectedUrl: String) {
        if (liveDetailAdapter != null) {
            if (!isCurrentDetailRoomCallback || expectedLiveId != boundDetailLiveId) return
            val detailView = currentLiveDetailView()
            if (detailView?.isGuestPlayback() == true) {
                clearPendingHostLeave()
                return
            }
            // 详情视图还没有视频视图时先记为待处理
            if (detailView?.streamVideoView() != null) {
                LiveData.markHostLeave(expectedLiveId)
                detailView.showHostLeave()
            } else markPendingHostLeave()
        } else {
            currentListStreamRecoveryTarget()?.let { target ->
                if (target.isActive && target.liveId == expectedLiveId && target.playUrl == expectedUrl) {
                    LiveData.markHostLeave(expectedLiveId)
                    target.showHostLeave()
                }
            }
        }
    }

    private fun hideHostLeaveAfterVideoFrame() {
        val expectedUrl = currentUrl
        // Acts only when the bound view really holds a frame for the current URL.
        if (!hasVideoFrameFor(expectedUrl, lastRenderView?.get())) return
        if (liveDetailAdapter != null) {
            if (!isCurrentDetailRoomCallback) return
            clearPendingHostLeave()
            currentLiveDetailView()?.onStreamVideoPlaying(boundDetailLiveId)
        } else {
            currentListStreamRecoveryTarget()?.let { target ->
                if (!target.isActive) return
                if (target.liveId.isEmpty()) return
                if (target.playUrl == currentUrl) target.onVideoFrameRecovered()
            }
        }
    }

    /**
     * True in list mode and when no room is bound; otherwise the adapter item at
     * LiveData.currentLiveIndex must carry the bound live_record_id.
     */
    private val isCurrentDetailRoomCallback: Boolean
        get() = liveDetailAdapter?.let { adapter ->
            boundDetailLiveId.isEmpty() ||
                liveDetailLiveIdAt(adapter, LiveData.currentLiveIndex) == boundDetailLiveId
        } ?: true

    /**
     * Reads live_record_id at the top level, else under data; empty when the position is out of
     * range.
     */
    private fun liveDetailLiveIdAt(adapter: LiveDetailAdapter, position: Int): String {
        val root = adapter.items.getOrNull(position) ?: return ""
        return JsonTools.getDataStr(root, "live_record_id")
            .ifEmpty { JsonTools.getDataStr(JsonTools.getData(root, "data"), "live_record_id") }
    }

    /**
     * Finds the view by bound room id first, else by the current index.
     */
    private fun currentLiveDetailView(): LiveDetailView? {
        val adapter = liveDetailAdapter ?: return null
        val views = adapter.liveDetailViewList ?: return null
        if (boundDetailLiveId.isNotEmpty()) {
            views.firstOrNull { it.liveId == boundDetailLiveId }?.let { return it }
        }
        return views.getOrNull(LiveData.currentLiveIndex)
    }

    fun restoreLiveRoomSlide() {
        currentLiveDetailView()?.liveSlide(false)
    }

    /**
     * IM 房间与当前详情房间不一致或需要重连时，重新加入聊天室。
     */
    fun reJoinChat() {
        // Rejoins when both ids are non-blank and differ, or LiveIMTool asks for it.
        // liveRoomBackgroundAt is reset only when a detail view exists, even if no rejoin happens.
        if (activity.isFinishing || activity.isDestroyed) return
        val detailView = currentLiveDetailView() ?: return
        val imChannelChanged = detailView.liveId.isNotBlank() &&
            LiveIMTool.liveId.isNotBlank() &&
            detailView.liveId != LiveIMTool.liveId
        val needsRoomRejoin = LiveIMTool.shouldRejoinRoom(
            detailView.anchorId,
            detailView.liveId
        )
        liveRoomBackgroundAt = 0
        if (imChannelChanged || needsRoomRejoin) detailView.rejoinChatRoom()
    }

    /**
     * 关闭直播详情：优先由 LiveDetailActivity 关闭，其次交给分页回调，在 MainActivity 中交给首页详情播放器，否则直接 finish。
     */
    fun hideLiveDetail(suppressHomePlayback: Boolean = false) {
        // Order: a LiveDetailActivity closes itself, else the pager callback runs, else
        // MainActivity's detail player view hides, else the activity finishes.
        clearPendingHostLeave()
        val liveActivity = activity as? LiveDetailActivity
        when {
            liveActivity != null -> liveActivity.requestCloseLiveRoom(suppressHomePlayback)
            liveDetailPagerFinishCallback != null -> liveDetailPagerFinishCallback!!.invoke(suppressHomePlayback)
            activity is MainActivity -> activity.liveDetailPlayerView?.hideLiveDetail()
            else -> activity.finish()
        }
    }

    /**
     * Volume 0 plus paused audio; video is untouched.
     */
    private fun mutePlayer(target: V2TXLivePlayer?) {
        if (target == null) return
        target.setPlayoutVolume(0)
        target.pauseAudio()
    }

    private fun claimLiveAudioFocus() {
        claimLiveAudioOwner(this)
    }

    private fun releaseLiveAudioFocus() {
        releaseLiveAudioOwner(this)
    }

    /**
     * Called for each other instance when one claims audio; forceMuted is not set.
     */
    private fun muteForExternalLiveAudioOwner() {
        mutePlayer(player)
        mutePlayer(frozenPlayer)
    }

    /**
     * Reports true only when asked and the URL is set, the player plays and the stream is healthy.
     * Example: active true while the player is not playing reports false. Unchanged values are
     * skipped unless forced.
     */
    private fun setPullingActive(active: Boolean, forceNotify: Boolean = false) {
        val stable = active &&
            currentUrl.isNotEmpty() &&
            player?.isPlaying == 1 &&
            isPlayOk
        if (!forceNotify && pullingActive == stable) return
        pullingActive = stable
        pullingStateCallback?.invoke(stable)
    }
}

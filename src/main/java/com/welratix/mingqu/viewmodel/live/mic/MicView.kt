package com.welratix.mingqu.viewmodel.live.mic

import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewConfiguration
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.databinding.ItemLiveDetailsBinding
import com.welratix.mingqu.dialog.live.link.LiveLinkAvPreviewDialog
import com.welratix.mingqu.dialog.live.link.LiveLinkControlAction
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.beautify.BeautyScene
import com.welratix.mingqu.tool.beautify.BeautySessionStore
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveLinkCameraPreview
import com.welratix.mingqu.tool.live.LiveLinkSeatLayout
import com.welratix.mingqu.tool.live.LiveMicEmojiAnimator
import com.welratix.mingqu.tool.live.LiveMicPresenceState
import com.welratix.mingqu.tool.live.LiveMicSpeakingAnimator
import com.welratix.mingqu.view.live.TxCloudVideoContainer
import com.welratix.mingqu.viewmodel.live.common.LiveRoomView
import com.blankj.utilcode.util.ClickUtils
import com.liys.dialoglib.LDialog

/** 麦位：观众端连麦与视频连麦。 */
class MicView(
    private val activity: FragmentActivity,
    private val binding: () -> ItemLiveDetailsBinding?,
    private val dialog: () -> LiveDialog,
    private val roomId: () -> String?,
    private val anchorUserId: () -> String,
    private val anchorDisplayName: () -> String,
    private val anchorAvatarUrl: () -> String,
    private val anchorNickname: () -> String,
    private val isDestroyed: () -> Boolean,
    private val isCovered: () -> Boolean,
    private val uiGeneration: () -> Int,
    private val isActiveWatchingRoom: () -> Boolean,
    private val ownsCurrentImSession: () -> Boolean,
    private val prepareDialogOverlay: () -> Unit,
    private val applyMicCommentInset: (visible: Boolean, layoutType: String) -> Unit,
    private val finishAudienceMixHandoff: () -> Unit,
    private val restoreAudienceCanvas: () -> Unit,
    private val updateFollow: (Boolean, Boolean) -> Unit,
    private val closeLiveDetail: () -> Unit,
    private val showHostLeave: () -> Unit,
    private val hostBack: () -> Unit,
    private val roomView: () -> LiveRoomView?,
) {

    /**
     * The getter reads through to the host on every access, so a replaced or released binding is
     * seen. It may be null.
     */
    private val viewBind: ItemLiveDetailsBinding?
        get() = binding()

    private val liveDialog: LiveDialog
        get() = dialog()

    private val liveRoomView: LiveRoomView?
        get() = roomView()

    internal val liveId: String?
        get() = roomId()

    private val anchorId: String
        get() = anchorUserId()

    private val anchorName: String
        get() = anchorDisplayName()

    private val anchorAvatar: String
        get() = anchorAvatarUrl()

    private var userLiveConnect: UserLiveConnect? = null
    private var audienceMicEnabled = false
    private var audienceMicApplied = false
    private var audienceMicClosed = false
    private val micSeatRequests = mutableMapOf<String, MicRequest>()
    private var audienceMicLayoutType = 2
    private var audienceSeatLimit = 0
    private var audienceLinkApplyCount: Int? = null
    private var initialMicStatusLiveId = ""
    private var canHandleMicApply = false
    private var canOperateMic = false
    private var pendingVideoLink = false
    /** 等待用户选择音视频 */
    internal var awaitingAvChoice = false
    private var audienceDefaultMute = true
    private var selfMicPenaltyHold = false
    private var selfLinkBanned = false
    private var selfLinkThreeMinuteLatched = false
    private var audienceDefaultVideo = false
    private var audienceAllowGuestCamera: Boolean? = null
    private var audienceBeautyConfig: JSONObject? = null
    private var audienceDefaultBeautyConfig: JSONObject? = null
    private var beautyAdjustGeneration = 0
    private var audienceInviteOnly = false
    private var micCooldownWriteGeneration = 0
    private var micCooldownUntilElapsed = 0L
    private var guestMode = false
    private var guestEntering = false
    internal var guestGeneration = 0
    private var guestPushRequested = false
    internal var guestCameraOpenRequested = false
    private var guestCameraOn = false
    private var guestMicOn = false
    private var guestMuteFollowsDefault = true
    private var guestPreviewFrontCamera = true
    private var avPreviewFrontCamera = true
    private val guestRemoteIds = linkedSetOf<String>()
    private var guestPreviewView: TxCloudVideoContainer? = null
    private var guestNetworkErrorDialog: LDialog? = null

    private companion object {
        private const val MIC_SPEAKING_SAMPLE_GAP_MS = 500L
        private const val MIC_SPEAKING_INTERVAL_MS = 4000L
        private const val MIC_SPEAKING_HITS = 2
        private const val MIC_SPEAKING_VOLUME = 40
        private const val TWO_MINUTE_SECONDS = 120L
        private const val LINK_THREE_MINUTE_SECONDS = 180L
        private const val LINK_THREE_MINUTE_SKEW_SECONDS = 5L
        private const val MIC_SESSION_RECONNECT_DELAY_MS = 2500L
    }

    private val guestControlDialogs = linkedMapOf<LiveLinkControlAction, LDialog>()
    internal val guestControlRequests = linkedMapOf<LiveLinkControlAction, MicRequest>()
    /**
     * Created on first use from the shared session store for the link scene.
     */
    private val beautifyTool: BeautifyTool by lazy { BeautySessionStore.get(activity, BeautyScene.LIVE_LINK) }
    private var linkCameraPreview: LiveLinkCameraPreview? = null
    private var linkPreviewTexture: TextureView? = null
    private var linkAvPreview: LiveLinkAvPreviewDialog? = null
    private var linkSeatLayout: LiveLinkSeatLayout? = null
    private var linkSeatData: JSONObject? = null
    private var guestCameraPushed = false
    private var micSpeakingAnimator: LiveMicSpeakingAnimator? = null
    private var micEmojiAnimator: LiveMicEmojiAnimator? = null
    private var guestSeenSeatMute: String? = null
    private var seatControlUserId = ""
    private var seatControlFollowed = false
    private var seatFollowRequest: MicRequest? = null
    private var seatFollowPending = false
    private var seatFollowLoaded = false
    private var pendingGuestFinish = false
    internal var guestPreferVoice = false
    private var linkSeatSeq = 0L
    private var speechHits = 0
    private var lastSpeechSampleAt = 0L
    private var voiceMonitorOn = false
    private var lastMicSpeakingAt = 0L
    private var guestHostStreamLost = false
    private val presence = LiveMicPresenceState()
    private var micStatusPresenceUpdates: Map<String, Boolean>? = null
    private var micCommentInsetGeneration = 0
    private var micSessionReconnectGeneration = 0
    private var guestCameraPermissionGeneration = 0
    private val guestVideoUsers = linkedSetOf<String>()
    private val remotePenaltyUntil = mutableMapOf<String, Long>()
    /**
     * A single Runnable instance is kept so removeCallbacks can find and remove the pending
     * cooldown tick.
     */
    private val micCooldownTick = Runnable { onMicCooldownTick() }

    internal val isDestroy: Boolean
        get() = destroyed || isDestroyed()

    private val hostCovered: Boolean
        get() = isCovered()

    private val transientUiGeneration: Int
        get() = uiGeneration()

    /** 观众默认开视频，且未被禁止嘉宾开摄像头 */
    private val audiencePrefersVideo: Boolean
        get() = audienceDefaultVideo && audienceAllowGuestCamera != false

    private var destroyed = false

    /**
     * A guest still entering counts as playback, so link applies and presence handling already
     * treat it as a guest.
     */
    fun isGuestPlayback(): Boolean = guestMode || guestEntering

    /** 连麦中把嘉宾画布重新挂回并同步音视频。 */
    fun resumeGuestPlayback() {
        if (!guestMode || isDestroy) return
        val bind = viewBind ?: return
        val glv = bind.txGuestLive
        glv.post {
            // Runs later on the view's queue, so guest mode, destruction and the binding are
            // checked again. A view that is no longer the current txGuestLive drops the work.
            if (!guestMode || isDestroy || viewBind?.txGuestLive !== glv) return@post
            showGuestCanvas()
            syncGuestMedia()
        }
    }

    fun resetForRoom() {
        // Bumping these counters marks any earlier generation value as stale.
        micSessionReconnectGeneration++
        micCommentInsetGeneration++
        initialMicStatusLiveId = ""
        audienceMicEnabled = false
        audienceMicApplied = false
        audienceMicClosed = false
        // In-flight seat requests are cancelled before the map is emptied, so their results are
        // not left running against the previous room.
        micSeatRequests.values.forEach { it.cancel() }
        micSeatRequests.clear()
        viewBind?.root?.removeCallbacks(micCooldownTick)
        micCooldownUntilElapsed = 0L
        selfMicPenaltyHold = false
        selfLinkBanned = false
        canHandleMicApply = false
        canOperateMic = false
        // This runs after the ban and penalty flags are reset, so the entry reflects the cleared
        // state.
        applySelfLinkBanEntry()
        micCooldownWriteGeneration = 0
        remotePenaltyUntil.clear()
        audienceDefaultVideo = false
        audienceDefaultMute = true
        audienceInviteOnly = false
        audienceLinkApplyCount = null
        // The badge is refreshed after the count becomes null, so no count from the previous room
        // stays visible.
        refreshAudienceLinkBadge()
        audienceAllowGuestCamera = null
        clearLinkAvChoice()
        audienceBeautyConfig = null
        audienceDefaultBeautyConfig = null
        presence.clear()
        micStatusPresenceUpdates = null
    }

    /** 是否由消息驱动 presence */
    fun drivesPresenceByMessage(): Boolean = audienceMicEnabled || isGuestPlayback()

    fun initialize() {
        val bind = viewBind ?: return
        ClickUtils.applySingleDebouncing(bind.ivLiveConnect) {
            showAudienceLinkListDialog()
        }
        ClickUtils.applySingleDebouncing(bind.includeMainGuest.root) {
            // With no main guest seat, the tap opens controls for the anchor's seat.
            showPictureSeatControl(mainGuestSeat() ?: anchorControlSeat())
        }
        val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop.toFloat()
        var controlPressed = false
        var pressDownX = 0f
        var pressDownY = 0f
        val linkTouch = View.OnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    val seatLayout = linkSeatLayout
                    // A down press claims the gesture only when it lands on a seat control point.
                    // Returning false for other presses lets those touches reach whatever lies
                    // underneath.
                    controlPressed = seatLayout?.containsControlPoint(event.rawX.toInt(), event.rawY.toInt()) == true
                    if (controlPressed) {
                        pressDownX = event.rawX
                        pressDownY = event.rawY
                    }
                    controlPressed
                }
                MotionEvent.ACTION_UP -> {
                    if (!controlPressed) return@OnTouchListener false
                    // A release counts as a tap only if the finger stayed within the touch slop on
                    // both axes. A drag that ends on a control is still consumed but never clicks.
                    val tap = Math.abs(event.rawX - pressDownX) <= touchSlop &&
                        Math.abs(event.rawY - pressDownY) <= touchSlop
                    controlPressed = false
                    if (tap) {
                        linkSeatLayout?.performControlClick(event.rawX.toInt(), event.rawY.toInt())
                    }
                    true
                }
                MotionEvent.ACTION_MOVE -> controlPressed
                MotionEvent.ACTION_CANCEL -> {
                    val wasPressed = controlPressed
                    controlPressed = false
                    // The gesture is still consumed if it had been claimed, but the pressed state
                    // is cleared, so no click follows.
                    wasPressed
                }
                else -> controlPressed
            }
        }
        // Both views share one listener, so the pressed flag and down coordinates are shared too.
        // A press that starts on one view and ends on the other is handled as one gesture.
        bind.viewLinkInteraction.setOnTouchListener(linkTouch)
        bind.rlClearLive.setOnTouchListener(linkTouch)
        userLiveConnect = UserLiveConnect(activity).apply {
            setOnRemoteVideo { trtcUserId, available ->
                onAudienceRemoteVideo(trtcUserId, available)
            }
            setOnLocalVoiceVolume { volume -> onGuestVoiceDetected(volume) }
            setLinkConnectionListener(
                { showGuestNetworkErrorDialog() },
                { dismissGuestNetworkErrorDialog() },
            )
        }
    }

    fun bindDialog() {
        liveDialog.setOnLinkApplySubmitted {
            // An apply submitted while already a guest, or after destruction, leaves the applied
            // flag and icon untouched.
            if (isDestroy || isGuestPlayback()) return@setOnLinkApplySubmitted
            audienceMicApplied = true
            showAudienceConnectIcon(R.mipmap.ic_connect_starting)
        }
        liveDialog.setOnLinkIdle {
            audienceMicApplied = false
            // The applied flag is always cleared, but the icon changes only while the view is
            // alive.
            if (!isDestroy) showAudienceConnectIcon(R.mipmap.ic_connect)
        }
        liveDialog.updateLinkAnchor(anchorId, anchorName, anchorAvatar)
    }

    fun applyDetail(data: JSONObject) {
        val micConfig = JsonTools.getData(data, "mic_config")
        // A locally closed mic overrides the server flag, so the entry stays hidden even when
        // mic_enabled is "1".
        val micEnabled = !audienceMicClosed && JsonTools.getDataInt(micConfig, "mic_enabled") == "1"
        rememberAudienceMicLayout(micConfig!!)
        applyAudienceMicConfig(micConfig)
        setAudienceLinkEntryVisible(micEnabled)
        applyMicCommentInset(micEnabled, JsonTools.getDataInt(micConfig, "layout_type"))
        // The initial status is requested after the layout and config are stored, so its handling
        // sees this room's settings.
        requestInitialMicStatus()
    }

    fun onRoomCanvasChanged() {
        if (!guestMode) return
        // Seats are rebuilt for the new canvas only in guest mode and only once seat data has
        // arrived.
        linkSeatData?.let { bindAudienceSeats(it) }
    }

    /** 判定屏幕坐标是否落在连麦席位的表情点击区 */
    fun containsEmojiClickPoint(screenX: Int, screenY: Int): Boolean =
        linkSeatLayout?.containsEmojiClickPoint(screenX, screenY) == true

    fun resetTransientUi() {
        liveDialog.cancelAudienceLinkPrepare()
        micEmojiAnimator?.clear()
    }

}

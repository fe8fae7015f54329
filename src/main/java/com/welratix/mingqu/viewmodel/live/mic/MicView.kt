/*
 * Drives the audience side of mic linking in a live room. Mic config, status pulls and IM messages
 * all feed one seat payload, linkSeatData, which is ordered by linkSeatSeq and drawn through
 * LiveLinkSeatLayout in bindAudienceSeats. When the current user's id shows up among the seats,
 * the view enters guest mode: it hides the pull canvas, pushes through UserLiveConnect and then
 * keeps local camera, microphone and remote videos in step through syncGuestMedia, while
 * leaveGuestRoom undoes all of it. Penalties, cooldowns and bans filter seats and disable the
 * entry, and invitations, audio/video choice and beauty previews gate when the camera opens. Async
 * callbacks capture a generation counter or room id and drop stale results, and initialize must
 * run first because it creates the connection.
 */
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
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.tool.im.MsgType
import com.welratix.mingqu.tool.live.LiveMicPresence
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import android.os.SystemClock
import com.alibaba.fastjson2.JSONArray
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.live.LiveMicSeatState
import com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager
import com.blankj.utilcode.util.ThreadUtils
import android.view.Gravity
import android.widget.TextView
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.live.hideMainGuestAvatar
import com.welratix.mingqu.dialog.live.link.LiveLinkAnchorTab
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.dialog.live.link.LiveLinkControlScene
import com.welratix.mingqu.dialog.live.link.LiveLinkDialogListener
import com.welratix.mingqu.tool.image.GlideUtil
import android.widget.ImageView
import com.welratix.mingqu.dialog.live.link.GuestMainGuestInviteDialog
import com.welratix.mingqu.tool.permission.PermissionTool
import kotlin.jvm.internal.Ref
import com.welratix.mingqu.tool.live.showMainGuestAvatar
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.tool.live.LiveHostLeaveAlign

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
     * Each getter below calls its constructor lambda on every access, so the binding, dialog, room
     * view and anchor data always reflect the host's current values. viewBind turns null once the
     * host drops its binding, which is why most methods check it and return early.
     */
    private val viewBind: ItemLiveDetailsBinding?
        get() = binding()

    private val liveDialog: LiveDialog
        get() = dialog()

    private val liveRoomView: LiveRoomView?
        get() = roomView()

    /**
     * A null room id becomes an empty string here, so callers test liveId.isBlank() rather than
     * null, and every request and comparison sees a non-null id.
     */
    internal val liveId: String
        get() = roomId().orEmpty()

    private val anchorId: String
        get() = anchorUserId()

    private val anchorName: String
        get() = anchorDisplayName()

    private val anchorAvatar: String
        get() = anchorAvatarUrl()

    /**
     * Created in initialize and set back to null in destroy. Every push, preview, microphone and
     * remote video call goes through it, so none of that media work happens before initialize or
     * after destroy.
     */
    private var userLiveConnect: UserLiveConnect? = null
    /**
     * Whether audience linking is on for this room. It is written from mic_enabled in configs and
     * session payloads, and it is forced false while audienceMicClosed is set, whatever the server
     * sends.
     */
    private var audienceMicEnabled = false
    /**
     * True from an apply submission until the apply is accepted, expires, is rejected or linking
     * turns off. refreshMicStatusIfApplied only re-pulls status when this flag is set or the user
     * is already a guest.
     */
    private var audienceMicApplied = false
    /**
     * Latched by the whole-room close penalty (action 4) and cleared only by reopen (action 7) or
     * resetForRoom. While it is set, every mic_enabled value read in applyDetail,
     * applyAudienceMicConfig and syncAudienceLinkEntry counts as off.
     */
    private var audienceMicClosed = false
    /**
     * Seat refreshes in flight, keyed by user id. A new refresh for a user cancels that user's
     * previous one, and a callback removes its entry only when it is still the registered
     * instance.
     */
    private val micSeatRequests = mutableMapOf<String, MicRequest>()
    /**
     * The last non-zero layout_type seen, starting at 2. It fills payloads that lack a layout, and
     * enterGuestMode treats layout 2 as the full-video guest layout that defers finishing until
     * the canvas is placed.
     */
    private var audienceMicLayoutType = 2
    /**
     * The last positive seat_limit seen. Zero means unknown and is never written into seat
     * payloads.
     */
    private var audienceSeatLimit = 0
    /**
     * Null until a count arrives. While it is null the badge stays hidden and the apply dialog
     * receives a null total.
     */
    private var audienceLinkApplyCount: Int? = null
    /**
     * The room id whose initial status pull has already been issued. applyDetail may run many
     * times, but each room is pulled once until resetForRoom clears this value.
     */
    private var initialMicStatusLiveId = ""
    /**
     * Manager permissions taken from mic_permission. They only take effect together with
     * MsgType.userRole "2", as checked in canManageLink.
     */
    private var canHandleMicApply = false
    private var canOperateMic = false
    /**
     * Set when video was chosen or approved but the camera could not start yet.
     * openGuestCameraAfterApproved then opens the camera without checking the seat's camera status
     * and reports the open to the server afterwards.
     */
    private var pendingVideoLink = false
    /** 等待用户选择音视频 */
    internal var awaitingAvChoice = false
    /**
     * The room default for a new guest's microphone: true (muted) unless default_mute is "2".
     * selfShouldMute returns it while guestMuteFollowsDefault holds.
     */
    private var audienceDefaultMute = true
    /**
     * While set, seatsIgnoringSelfPenalty drops the current user's seat from every incoming list.
     * A forced-off or banned user is therefore not put back into guest mode by server data that
     * still lists the seat.
     */
    private var selfMicPenaltyHold = false
    /**
     * Permanent link ban for the current user. It disables the entry for non-managers, stops
     * cooldown and ban sync from status responses, and stops the cooldown tick from releasing the
     * hold.
     */
    private var selfLinkBanned = false
    /**
     * Set once the remaining-time check has either shown its toast or found more than 185 s left.
     * leaveGuestRoom clears it, so each guest session checks again.
     */
    private var selfLinkThreeMinuteLatched = false
    /**
     * Room default of video linking, true when default_video is "2". It combines with
     * audienceAllowGuestCamera into audiencePrefersVideo.
     */
    private var audienceDefaultVideo = false
    /**
     * Null until the server states a value. Only an explicit false blocks the guest camera, and
     * the first value learned shows no toast unless it is false.
     */
    private var audienceAllowGuestCamera: Boolean? = null
    /**
     * Deep copies of my_status.beauty_config and default_beauty_config. The preview dialogs read
     * them through lambdas, and applyGuestBeautyConfig passes them to the beauty tool, using empty
     * objects when they are null.
     */
    private var audienceBeautyConfig: JSONObject? = null
    private var audienceDefaultBeautyConfig: JSONObject? = null
    /**
     * Bumped whenever a preview dialog opens, fails to show or is cleared. Close, confirm and
     * camera-ready callbacks compare their captured value with it, so a preview that has been
     * replaced cannot resume the camera or confirm.
     */
    private var beautyAdjustGeneration = 0
    private var audienceInviteOnly = false
    /**
     * Bumped by local penalty handling (force-off, ban and lift). A status response whose request
     * started before a bump skips its cooldown and ban sync, so it cannot undo the newer local
     * state.
     */
    private var micCooldownWriteGeneration = 0
    /**
     * Deadline of the current user's cooldown in elapsedRealtime milliseconds, or 0 when there is
     * none. Elapsed realtime does not jump when the wall clock changes.
     */
    private var micCooldownUntilElapsed = 0L
    /**
     * guestEntering is set while the push into the link room is pending, and guestMode once the
     * room is joined. isGuestPlayback treats either one as being a guest.
     */
    private var guestMode = false
    private var guestEntering = false
    /**
     * Bumped each time guest entry starts and each time the guest room is left. Push, invitation,
     * permission and camera callbacks that captured an older value do nothing.
     */
    internal var guestGeneration = 0
    /**
     * Limits the push to one start per guest session. leaveGuestRoom clears it.
     */
    private var guestPushRequested = false
    /**
     * True from sending an OPEN_CAMERA request until that request fails or the choice state is
     * cleared. The approved preview's confirm also reads it as proof of video approval.
     */
    internal var guestCameraOpenRequested = false
    /**
     * The local camera and microphone states last applied through userLiveConnect. syncSelfCapture
     * compares against them so start and stop calls are not repeated.
     */
    private var guestCameraOn = false
    private var guestMicOn = false
    /**
     * While true, the guest's mute state follows audienceDefaultMute instead of the seat's
     * mute_status. See selfShouldMute for when it switches.
     */
    private var guestMuteFollowsDefault = true
    /**
     * Camera facing used when publishing. chooseVideoLink sets it from the preview dialog, and
     * clearLinkAvChoice resets it to front.
     */
    private var guestPreviewFrontCamera = true
    /**
     * Camera facing that the preview dialog's own camera starts with. Each preview flow sets it
     * before opening the dialog.
     */
    private var avPreviewFrontCamera = true
    /**
     * User ids whose remote video is currently started. syncGuestMedia stops every id it no longer
     * wants and then replaces the set with the wanted ones.
     */
    private val guestRemoteIds = linkedSetOf<String>()
    /**
     * The canvas the local preview is attached to, compared by identity to decide between moving
     * and binding the preview.
     */
    private var guestPreviewView: TxCloudVideoContainer? = null
    /**
     * Holds the single network error dialog, so repeated connection-lost callbacks show only one.
     */
    private var guestNetworkErrorDialog: LDialog? = null

    internal companion object {
        /** 邀请弹窗的拒绝/确认两个按钮一起启用或禁用。 */
        internal fun setInviteActionsEnabled(reject: TextView, confirm: TextView, enabled: Boolean) {
            // Both buttons change together, so an invitation can never be left with only one
            // button active while its request is in flight.
            reject.isEnabled = enabled
            confirm.isEnabled = enabled
        }

        private const val MIC_SPEAKING_SAMPLE_GAP_MS = 500L
        private const val MIC_SPEAKING_INTERVAL_MS = 4000L
        private const val MIC_SPEAKING_HITS = 2
        private const val MIC_SPEAKING_VOLUME = 40
        private const val TWO_MINUTE_SECONDS = 120L
        private const val LINK_THREE_MINUTE_SECONDS = 180L
        private const val LINK_THREE_MINUTE_SKEW_SECONDS = 5L
        private const val MIC_SESSION_RECONNECT_DELAY_MS = 2500L
    }

    /**
     * At most one open invitation dialog per control action. A dialog's dismiss listener removes
     * it only if it is still the registered instance.
     */
    private val guestControlDialogs = linkedMapOf<LiveLinkControlAction, LDialog>()
    /**
     * At most one accept-or-reject request in flight per invitation, keyed by the accept action.
     * While an entry exists, new invitations and further submissions for that action are ignored.
     */
    internal val guestControlRequests = linkedMapOf<LiveLinkControlAction, MicRequest>()
    /**
     * Fetched lazily from BeautySessionStore for the LIVE_LINK scene, so it is first obtained when
     * beauty is applied or a control dialog reads the beauty config.
     */
    private val beautifyTool: BeautifyTool by lazy { BeautySessionStore.get(activity, BeautyScene.LIVE_LINK) }
    /**
     * Camera preview used only inside the audio/video preview dialog, separate from the push
     * preview. stopLinkCameraPreview stops it and drops both it and the texture.
     */
    private var linkCameraPreview: LiveLinkCameraPreview? = null
    private var linkPreviewTexture: TextureView? = null
    /**
     * The latest preview dialog. Several flows check isShowing on it and reuse an open dialog
     * instead of building a new one.
     */
    private var linkAvPreview: LiveLinkAvPreviewDialog? = null
    /**
     * Created on the first bindAudienceSeats call and reused from then on. Its click and canvas
     * callbacks are wired once, at creation.
     */
    private var linkSeatLayout: LiveLinkSeatLayout? = null
    /**
     * The current seat payload (enabled, layout_type, seat_limit, seats, my_status). Local actions
     * change it in place, and it is rebound after each change.
     */
    private var linkSeatData: JSONObject? = null
    private var guestCameraPushed = false
    private var micSpeakingAnimator: LiveMicSpeakingAnimator? = null
    private var micEmojiAnimator: LiveMicEmojiAnimator? = null
    /**
     * The first mute_status seen for the own seat while the mute follows the room default. A later
     * different value ends the following.
     */
    private var guestSeenSeatMute: String? = null
    /**
     * The user whose seat control dialog is open, or empty when none is. syncAudienceSeatControl
     * and the follow callbacks check it before acting.
     */
    private var seatControlUserId = ""
    private var seatControlFollowed = false
    /**
     * The follow query or toggle in flight for the open control dialog. pending blocks a second
     * toggle, and loaded gates the first one.
     */
    private var seatFollowRequest: MicRequest? = null
    private var seatFollowPending = false
    private var seatFollowLoaded = false
    /**
     * Set when joining a full-video layout while already in the room. Finishing then waits until
     * the seat layout places the guest canvas and onGuestCanvasPlaced runs.
     */
    private var pendingGuestFinish = false
    /**
     * Once true, automatic video prompts and camera opens are suppressed for this guest session.
     * clearLinkAvChoice resets it.
     */
    internal var guestPreferVoice = false
    /**
     * Highest seat-change seq applied. A change message whose seq is between 1 and this value is
     * treated as stale, and setting it to 0 drops the ordering.
     */
    private var linkSeatSeq = 0L
    /**
     * Speech detection state: consecutive loud samples, time of the last sample, whether volume
     * monitoring is on, and time of the last speaking event sent.
     */
    private var speechHits = 0
    private var lastSpeechSampleAt = 0L
    private var voiceMonitorOn = false
    private var lastMicSpeakingAt = 0L
    /**
     * Set by onHostLeave while a guest. It drives the host-leave overlay on the guest canvas and
     * is cleared when the guest room is left.
     */
    private var guestHostStreamLost = false
    /**
     * Tracks which link users are away and which were on video before going away. It is fed by
     * seat snapshots and presence messages.
     */
    private val presence = LiveMicPresenceState()
    /**
     * While a status pull is in flight, presence messages are also recorded in this map. The
     * pull's snapshot merge then applies them over its older server data.
     */
    private var micStatusPresenceUpdates: MutableMap<String, Boolean>? = null
    /**
     * Bumped by each status pull, config refresh and room reset. A response that carries an older
     * value is dropped, or in the initial pull only merged into the current seats.
     */
    private var micCommentInsetGeneration = 0
    /**
     * Bumped by each session change and each reset. Only the latest delayed reconnect still
     * matches when it runs.
     */
    private var micSessionReconnectGeneration = 0
    /**
     * Bumped when video is forcibly cancelled or link dialogs are dismissed. Permission and camera
     * request callbacks that carry an older value are ignored.
     */
    private var guestCameraPermissionGeneration = 0
    /**
     * Remote users currently reporting video. It is handed to the seat layout as streamingUserIds,
     * and forceGuestsToVoice trims it to the anchor.
     */
    private val guestVideoUsers = linkedSetOf<String>()
    /**
     * Elapsed-realtime deadline for each penalised remote user, with Long.MAX_VALUE marking a ban.
     * seatsIgnoringSelfPenalty hides their seats until then and prunes expired entries.
     */
    private val remotePenaltyUntil = mutableMapOf<String, Long>()
    /**
     * One shared Runnable instance, so removeCallbacks on the root view can always find and cancel
     * a pending tick.
     */
    private val micCooldownTick = Runnable { onMicCooldownTick() }

    /**
     * Combines the local destroy flag with the host's state, so either one stops late callbacks.
     */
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

    val isGuestPlayback: Boolean get() = guestMode || guestEntering

    /** 连麦中把嘉宾画布重新挂回并同步音视频。 */
    fun resumeGuestPlayback() {
        // Only a joined guest is resumed. Posting runs the reattach after the current message, and
        // the canvas identity check drops it if the binding was replaced meanwhile.
        if (!guestMode || isDestroy) return
        val bind = viewBind ?: return
        val glv = bind.txGuestLive
        glv.post {
            if (!guestMode || isDestroy || viewBind?.txGuestLive !== glv) return@post
            showGuestCanvas()
            syncGuestMedia()
        }
    }

    fun resetForRoom() {
        // Clears all per-room state. Bumping both generations first makes any status pull or
        // delayed reconnect still in flight ignore its result. Guest mode is not left here, which
        // is why onRoomExit calls leaveGuestRoom before this.
        micSessionReconnectGeneration++
        micCommentInsetGeneration++
        initialMicStatusLiveId = ""
        audienceMicEnabled = false
        audienceMicApplied = false
        audienceMicClosed = false
        micSeatRequests.values.forEach { it.cancel() }
        micSeatRequests.clear()
        // Removes a pending cooldown tick from the current root before the deadline is cleared, so
        // no tick fires for the previous room.
        viewBind?.root?.removeCallbacks(micCooldownTick)
        micCooldownUntilElapsed = 0L
        selfMicPenaltyHold = false
        selfLinkBanned = false
        canHandleMicApply = false
        canOperateMic = false
        // Re-enables the connect entry now that selfLinkBanned has been cleared.
        applySelfLinkBanEntry()
        micCooldownWriteGeneration = 0
        remotePenaltyUntil.clear()
        audienceDefaultVideo = false
        audienceDefaultMute = true
        audienceInviteOnly = false
        audienceLinkApplyCount = null
        // The count is null again, so the badge is hidden.
        refreshAudienceLinkBadge()
        audienceAllowGuestCamera = null
        clearLinkAvChoice()
        audienceBeautyConfig = null
        audienceDefaultBeautyConfig = null
        presence.clear()
        micStatusPresenceUpdates = null
    }

    /** 是否由消息驱动 presence */
    fun drivesPresenceByMessage(): Boolean = audienceMicEnabled || isGuestPlayback

    fun initialize() {
        // Without a binding nothing is wired and no connection object is made, so guest mode
        // cannot start until initialize runs again with a binding.
        val bind = viewBind ?: return
        ClickUtils.applySingleDebouncing(bind.ivLiveConnect) {
            showAudienceLinkListDialog()
        }
        ClickUtils.applySingleDebouncing(bind.includeMainGuest.root) {
            // Tapping the main-guest area opens controls for the main guest's seat, or for a
            // virtual anchor seat when no main guest is seated.
            showPictureSeatControl(mainGuestSeat() ?: anchorControlSeat())
        }
        val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop.toFloat()
        var controlPressed = false
        var pressDownX = 0f
        var pressDownY = 0f
        // One listener shared by two overlay views. It only claims a gesture that starts inside a
        // seat control region, and treats the release as a tap when it lies within touch slop of
        // the press on both axes. Example: slop 8 px, press at (100,200), release at (105,203) is
        // a tap; release at (120,200) is not, but the event is still consumed.
        val linkTouch = View.OnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    val seatLayout = linkSeatLayout
                    // Returning controlPressed from DOWN decides whether this view receives the
                    // rest of the gesture, so touches outside control regions pass through to the
                    // views below.
                    controlPressed = seatLayout?.containsControlPoint(event.rawX.toInt(), event.rawY.toInt()) == true
                    if (controlPressed) {
                        pressDownX = event.rawX
                        pressDownY = event.rawY
                    }
                    controlPressed
                }
                MotionEvent.ACTION_UP -> {
                    if (!controlPressed) return@OnTouchListener false
                    val tap = Math.abs(event.rawX - pressDownX) <= touchSlop &&
                        Math.abs(event.rawY - pressDownY) <= touchSlop
                    controlPressed = false
                    if (tap) {
                        linkSeatLayout?.performControlClick(event.rawX.toInt(), event.rawY.toInt())
                    }
                    true
                }
                MotionEvent.ACTION_MOVE -> controlPressed
                // A cancelled gesture clears the press and reports whether it had been claimed.
                MotionEvent.ACTION_CANCEL -> {
                    val wasPressed = controlPressed
                    controlPressed = false
                    wasPressed
                }
                else -> controlPressed
            }
        }
        bind.viewLinkInteraction.setOnTouchListener(linkTouch)
        bind.rlClearLive.setOnTouchListener(linkTouch)
        // Remote video changes, local volume samples and connection loss/recovery from the
        // connection are routed into this class.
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
        // A submitted apply shows the starting icon and marks the apply pending. Guests ignore it
        // because their icon shows disconnect.
        liveDialog.setOnLinkApplySubmitted {
            if (isDestroy || isGuestPlayback) return@setOnLinkApplySubmitted
            audienceMicApplied = true
            showAudienceConnectIcon(R.mipmap.ic_connect_starting)
        }
        liveDialog.setOnLinkIdle {
            audienceMicApplied = false
            if (!isDestroy) showAudienceConnectIcon(R.mipmap.ic_connect)
        }
        // The anchor shown in the link dialog is refreshed every time the dialog is bound.
        liveDialog.updateLinkAnchor(anchorId, anchorName, anchorAvatar)
    }

    fun applyDetail(data: JSONObject) {
        // Applies mic_config from the room detail: layout, defaults, entry visibility and comment
        // inset. It then starts the once-per-room status pull, which reads the audienceMicEnabled
        // value applyAudienceMicConfig has just set. Here micEnabled also respects
        // audienceMicClosed.
        val micConfig = JsonTools.getData(data, "mic_config")
        val micEnabled = !audienceMicClosed && JsonTools.getDataInt(micConfig, "mic_enabled") == "1"
        rememberAudienceMicLayout(micConfig!!)
        applyAudienceMicConfig(micConfig)
        setAudienceLinkEntryVisible(micEnabled)
        applyMicCommentInset(micEnabled, JsonTools.getDataInt(micConfig, "layout_type"))
        requestInitialMicStatus()
    }

    fun onRoomCanvasChanged() {
        // Only guests rebind after a canvas change, since the guest seat layout is placed over the
        // room canvas.
        if (!guestMode) return
        linkSeatData?.let { bindAudienceSeats(it) }
    }

    /** 判定屏幕坐标是否落在连麦席位的表情点击区 */
    fun containsEmojiClickPoint(screenX: Int, screenY: Int): Boolean =
        linkSeatLayout?.containsEmojiClickPoint(screenX, screenY) == true

    fun resetTransientUi() {
        liveDialog.cancelAudienceLinkPrepare()
        micEmojiAnimator?.clear()
    }

    fun onRoomExit() {
        // The order matters: leaving the guest room first uses the still-current room id and seat
        // state, resetForRoom then clears the config, and the seat data, seq and follow request
        // are cleared afterwards. resumeMix is false, so the pull stream is not restarted on exit.
        leaveGuestRoom(resumeMix = false)
        resetForRoom()
        linkSeatData = null; linkSeatSeq = 0L; seatControlUserId = ""
            seatFollowRequest?.cancel(); seatFollowRequest = null
        liveDialog.dismissLinkInviteDialog(); liveDialog.dismissMicCooldownDialog(); liveDialog.dismissMicPenaltyWarn()
        showAudienceConnectIcon(R.mipmap.ic_connect)
    }

    fun onHostCovered(covered: Boolean) {
        if (covered) {
            micEmojiAnimator?.clear()
            micSpeakingAnimator?.clear()
        }
    }

    val isEnabled: Boolean get() = audienceMicEnabled

    val hasLostHostStream: Boolean get() = isGuestPlayback && guestHostStreamLost

    fun onHostLeave(): Boolean {
        // Returns false when not a guest so the caller handles the leave. As a guest it marks the
        // host stream lost, rebinds seats, resyncs media and shows the leave overlay over the
        // guest canvas.
        if (!isGuestPlayback) return false
        guestHostStreamLost = true
        linkSeatData?.let { bindAudienceSeats(it) }
        syncGuestMedia()
        presentGuestHostLeaveVisual()
        return true
    }

    fun updateManagerRole(role: String) {
        // Also writes the shared MsgType.userRole. Role "2" grants both mic permissions and any
        // other role revokes both, so later mic_permission messages can narrow them.
        MsgType.userRole = role
        val manager = role == "2"
        setMicPermissions(canHandleApply = manager, canOperate = manager)
        refreshAudienceLinkBadge()
    }

    fun handleMessage(type: Int, data: JSONObject): Boolean {
        // Routes IM custom message types to handlers. It returns true when the type is a mic
        // message, even if the handler then ignores it for another room, and false so the caller
        // can try other handlers.
        when (type) {
            48 -> onAudienceMicApplyAccepted(data)
            // Type 53 counts only for role "2". Each permission keeps its old value when its key
            // is missing from the source.
            53 -> if (MsgType.userRole == "2") {
                // An empty mic_permission object falls back to the message itself.
                val source = JsonTools.getData(data, "mic_permission")!!
                    .takeIf { it.isNotEmpty() }
                    ?: data
                setMicPermissions(
                    canHandleApply = if (source.containsKey("can_handle_mic_apply")) {
                        JsonTools.getDataInt(source, "can_handle_mic_apply") == "1"
                    } else {
                        canHandleMicApply
                    },
                    canOperate = if (source.containsKey("can_operate_mic")) {
                        JsonTools.getDataInt(source, "can_operate_mic") == "1"
                    } else {
                        canOperateMic
                    },
                )
            }
            49 -> showMicInvite(data)
            51 -> playMicSpeaking(data)
            45 -> handleMicPenalty(data)
            44 -> showMicNotice(data)
            50 -> handleMicControlMessage(data)
            41 -> {
                // Type 41 carries a session object. Guest camera permission is applied with a
                // toast, paid priority is forwarded, a delayed stream reconnect is scheduled and
                // the full config is refreshed. The refresh only re-applies the camera flag when
                // the session carried none, so it does not override the value just applied.
                if (!LiveMicPresence.matchesRoom(data, liveId)) return true
                val sess = JsonTools.getData(data, "session")!!
                applyAudienceGuestCamera(sess, true)
                applyAllowPaidPriority(sess)
                onMicSessionChange()
                refreshAudienceMicConfig(updateGuestCamera = LiveMicSettings.allowGuestCameraOf(sess) == null)
            }
            42 -> applyAudienceSeatChange(data)
            54 -> applyMicPresence(data)
            47 -> ToastTool.setCenterToast(
                JsonTools.getDataStr(data, "text"))
            else -> return false
        }
        return true
    }

    fun destroy() {
        // Guarded by destroyed, so a second call does nothing. leaveGuestRoom runs while destroyed
        // is still false, so its own isDestroy checks can still reset the icon when the host is
        // not destroyed. userLiveConnect is dropped, so initialize is needed again before any
        // media use.
        if (destroyed) return
        leaveGuestRoom(resumeMix = false)
        destroyed = true
        micEmojiAnimator?.destroy(); micEmojiAnimator = null
        micSpeakingAnimator?.destroy(); micSpeakingAnimator = null
        micSessionReconnectGeneration++; micCommentInsetGeneration++
        for (req in micSeatRequests.values) req.cancel()
        micSeatRequests.clear(); viewBind?.root?.removeCallbacks(micCooldownTick)
        micCooldownUntilElapsed = 0L; selfMicPenaltyHold = false
        selfLinkBanned = false; audienceMicApplied = false
            // The entry is re-enabled and made opaque in case a ban had dimmed it.
            viewBind?.ivLiveConnect?.apply { isEnabled = true; alpha = 1f }
        remotePenaltyUntil.clear(); presence.clear()
        seatFollowRequest?.cancel(); seatFollowRequest = null
        userLiveConnect = null
        liveDialog.dismissMicCooldownDialog(); liveDialog.dismissMicPenaltyWarn()
        liveDialog.dismissLinkInviteDialog(); liveDialog.cancelAudienceLinkPrepare()
    }

    private fun showAudienceConnectIcon(icon: Int) {
        viewBind?.ivLiveConnect?.setImageResource(icon)
    }

    private fun requestInitialMicStatus() {
        // Pulls the current link status once per room. It captures the room id, seat seq, a fresh
        // inset generation and the cooldown generation, and opens a presence tracker so presence
        // messages that arrive meanwhile are not lost.
        if (initialMicStatusLiveId == liveId) return
        initialMicStatusLiveId = liveId
        if (!audienceMicEnabled) return
        val liveIdArg = liveId
        val seatSeqArg = linkSeatSeq
        val insetGen = ++micCommentInsetGeneration
        val cdGen = micCooldownWriteGeneration
        val statusUpdates = trackMicStatusPresence()
        // Only the pull that owns the active tracker consumes it. If a newer pull replaced the
        // tracker, this response returns without changing anything.
        MicRequest(activity) { json: JSONObject, ok: Boolean ->
            if (micStatusPresenceUpdates !== statusUpdates) return@MicRequest
            micStatusPresenceUpdates = null
            if (!ok || isDestroy || viewBind == null || liveId != liveIdArg || !audienceMicEnabled) return@MicRequest
            val seats = JsonTools.getList(json, "seats")
            // A newer request or seat update happened meanwhile: only merge presence into the current seats.
            if (insetGen != micCommentInsetGeneration || seatSeqArg != linkSeatSeq) {
                if (JsonTools.getDataInt(json, "enabled") != "1") return@MicRequest
                val data = linkSeatData ?: return@MicRequest
                val linked = JsonTools.getList(data, "seats")
                // A stale response only provides beauty config when none is known yet and the user
                // sits in the current seats.
                if (audienceBeautyConfig == null && selfSeat(linked) != null) {
                    rememberAudienceBeauty(json)
                }
                // The presence snapshot is checked against the current seats, not the response's
                // seats, so users who have left are not marked.
                presence.applyStatusSnapshot(seats, statusUpdates, linked)
                bindAudienceSeats(data, false)
                if (isGuestPlayback) syncGuestMedia()
                return@MicRequest
            }
            LogTools.getInstance().debug("$ok==观众端当前连线状态==$json")
            // Fresh response: comment inset, layout, limit and beauty config come from this
            // status.
            val layoutType = JsonTools.getDataInt(json, "layout_type")
            applyMicCommentInset(JsonTools.getDataInt(json, "enabled") == "1", layoutType)
            rememberAudienceMicLayout(json)
            rememberAudienceBeauty(json)
            // Cooldown and ban sync only when no local penalty happened after the request was
            // sent, otherwise the response would undo it.
            if (cdGen == micCooldownWriteGeneration) {
                syncMicCooldownFromStatus(json)
                syncSelfLinkBan(json)
            }
            // A disabled status resets seq, leaves guest mode with the pull stream resumed, and
            // binds the disabled payload as the new seat data.
            if (JsonTools.getDataInt(json, "enabled") != "1") {
                linkSeatSeq = 0L
                if (isGuestPlayback) leaveGuestRoom(resumeMix = true)
                linkSeatData = json
                bindAudienceSeats(json)
            } else {
                // If seat-change messages already set a seq, their seats are newer than this
                // snapshot, so the current seats replace the response's seats before filtering.
                if (linkSeatSeq > 0L) {
                    linkSeatData?.getJSONArray("seats")?.let { json["seats"] = it }
                }
                val myStatusSeats = JsonTools.getList(json, "seats")
                val filteredSeats = seatsIgnoringSelfPenalty(myStatusSeats)
                json["seats"] = filteredSeats
                presence.applyStatusSnapshot(seats, statusUpdates, filteredSeats)
                // Finding the user's own seat means the user is already linked, so guest mode is
                // entered with this payload instead of just binding seats.
                if (selfSeat(filteredSeats) != null) {
                    enterGuestMode(json)
                } else {
                    linkSeatData = json
                    bindAudienceSeats(json)
                }
            }
        }.requestData(
            3,
            hashMapOf("live_record_id" to liveIdArg),
        )
    }

    /**
     * Installs a fresh map as the active tracker. Any older pull's map stops getting updates and
     * is recognised as stale by identity.
     */
    private fun trackMicStatusPresence(): MutableMap<String, Boolean> =
        LinkedHashMap<String, Boolean>().also { micStatusPresenceUpdates = it }

    fun refreshMicStatusIfApplied() {
        // Re-pulls status after returning to the room. It only does so while linking is on, the
        // activity is alive and the user has a pending apply or is a guest, since otherwise
        // nothing needs reconciling.
        val guest = isGuestPlayback
        if (isDestroy || !audienceMicEnabled || liveId.isBlank() ||
            (!audienceMicApplied && !guest) || activity.isFinishing
        ) return
        val liveSnapshot = liveId
        val seatSnapshot = linkSeatSeq
        val insetGeneration = ++micCommentInsetGeneration
        val cooldownGeneration = micCooldownWriteGeneration
        // This local presence map shadows the presence field inside this method. It is passed on
        // as payloadUpdates.
        val presence = trackMicStatusPresence()
        MicRequest(activity) { json: JSONObject, ok: Boolean ->
            if (micStatusPresenceUpdates === presence) micStatusPresenceUpdates = null
            if (!ok || isDestroy || viewBind == null || liveId != liveSnapshot || !audienceMicEnabled) return@MicRequest
            if (insetGeneration != micCommentInsetGeneration || seatSnapshot != linkSeatSeq) return@MicRequest
            // If the user became a guest through a seat message while the request was in flight,
            // only the pending apply is cleared.
            if (!guest && isGuestPlayback) { audienceMicApplied = false; return@MicRequest }
            LogTools.getInstance().debug("$ok==返回直播间补拉连线状态==$json")
            val layoutType = JsonTools.getDataInt(json, "layout_type")
            applyMicCommentInset(JsonTools.getDataInt(json, "enabled") == "1", layoutType)
            rememberAudienceMicLayout(json)
            rememberAudienceBeauty(json)
            if (cooldownGeneration == micCooldownWriteGeneration) {
                syncMicCooldownFromStatus(json)
                syncSelfLinkBan(json)
            }
            applyMicStatusAfterResume(json, presence)
        }.requestData(
            3,
            hashMapOf("live_record_id" to liveSnapshot),
        )
    }

    private fun applyMicStatusAfterResume(
        json: JSONObject,
        payloadUpdates: MutableMap<String, Boolean>,
    ) {
        // Disabled status also clears a pending apply and resets the icon before the same teardown
        // as in the initial pull.
        if (JsonTools.getDataInt(json, "enabled") != "1") {
            audienceMicApplied = false
            showAudienceConnectIcon(R.mipmap.ic_connect)
            linkSeatSeq = 0L
            if (isGuestPlayback) leaveGuestRoom(resumeMix = true)
            linkSeatData = json
            bindAudienceSeats(json)
            return
        }
        // A status without seats leaves the seat state as it is.
        if (!json.containsKey("seats")) return
        val seq = JsonTools.getDataInt(json, "seq").toLongOrNull() ?: 0L
        // seq only moves forward here. Example: linkSeatSeq 8 and status seq 5 keeps 8, so a later
        // seat message with seq 7 is still stale.
        if (seq > linkSeatSeq) linkSeatSeq = seq
        json["seats"] = seatsIgnoringSelfPenalty(JsonTools.getList(json, "seats"))
        presence.applyStatusSnapshot(JsonTools.getList(json, "seats"), payloadUpdates)
        val mine = selfSeat(JsonTools.getList(json, "seats"))
        // Still seated: the accept handler runs only when not yet a guest, so the voice toast and
        // AV choice are not repeated for an active guest.
        if (mine != null) {
            audienceMicApplied = false
            showAudienceConnectIcon(R.mipmap.ic_connect_disconnect)
            if (!isGuestPlayback) onAudienceMicApplyAccepted(mine)
            enterGuestMode(json)
            return
        }
        // No seat in the status: an active guest session is left, the apply state is checked, and
        // the filtered seats are bound.
        if (isGuestPlayback) leaveGuestRoom(resumeMix = true)
        clearApplyIfNoLongerPending(json)
        linkSeatData = json
        bindAudienceSeats(json)
    }

    // 下麦补拉后若申请已过期/被拒，须清除「申请中」态。
    private fun clearApplyIfNoLongerPending(json: JSONObject) {
        // my_status.apply_status wins over a top-level apply_status, and with neither nothing
        // changes. Any parsed status other than 1 clears the pending apply. Example: 2 resets the
        // icon, 1 keeps it pending, a non-numeric value is ignored.
        val snapshot = when {
            JsonTools.getData(json, "my_status").containsKey("apply_status") ->
                JsonTools.getData(json, "my_status")
            json.containsKey("apply_status") -> json
            else -> return
        }
        val applyStatus = JsonTools.getDataInt(snapshot, "apply_status").toIntOrNull()
        if (applyStatus != null && applyStatus != 1) {
            audienceMicApplied = false
            if (!isGuestPlayback) showAudienceConnectIcon(R.mipmap.ic_connect)
        }
    }

    // 判断上麦/下麦。
    private fun refreshMicSeat(userId: String = UserInfo.userId) {
        // Ignored while linking is off or the id is blank or "0". The current user is the default
        // target.
        if (!audienceMicEnabled || userId.isBlank() || userId == "0") return
        val liveIdSnapshot = liveId
        val seatSeqSnapshot = linkSeatSeq
        val cooldownGeneration = micCooldownWriteGeneration
        // Cancels this user's earlier refresh so only the latest result applies.
        micSeatRequests.remove(userId)?.cancel()
        // lateinit lets the callback compare itself with the registered request before removing
        // it.
        lateinit var request: MicRequest
        request = MicRequest(activity) { data: JSONObject, ok: Boolean ->
            val selfGuestRecovering = userId == UserInfo.userId &&
                !isGuestPlayback && linkSeatSeq > 0L
            if (isDestroy || !audienceMicEnabled || liveId != liveIdSnapshot || !ok ||
                (linkSeatSeq != seatSeqSnapshot && !selfGuestRecovering)) return@MicRequest
            if (micSeatRequests[userId] === request) micSeatRequests.remove(userId)
            // Only the current user's result changes state: cooldown and ban sync, leaving guest
            // mode when the own seat is gone or its status is not "1", and the accept flow when
            // the status is "1". Results for other users only clear their pending entry.
            if (userId == UserInfo.userId) {
                if (cooldownGeneration == micCooldownWriteGeneration) {
                    syncMicCooldownFromStatus(data); syncSelfLinkBan(data)
                }
                val seat = selfSeat(JsonTools.getList(data, "seats"))
                val seatStatus = seat?.let { JsonTools.getDataInt(it, "status") }
                if (isGuestPlayback && seatStatus != "1") {
                    leaveGuestRoom(resumeMix = true)
                }
                if (seat != null && seatStatus == "1") onAudienceMicApplyAccepted(seat)
            }
        }
        // Registered before sending, so the callback's identity check matches this request.
        micSeatRequests[userId] = request
        request.requestData(
            19,
            hashMapOf(
                "live_record_id" to liveId,
                "user_id" to userId,
            ),
        )
    }

    /** 观众侧读取服务端连麦配置（mic_config），应用后刷新麦位。 */
    private fun refreshAudienceMicConfig(updateGuestCamera: Boolean) {
        // Bumping micCommentInsetGeneration also invalidates any status pull in flight, and a
        // later pull or refresh invalidates this one in turn.
        val roomId = liveId
        val generation = ++micCommentInsetGeneration
        LiveRequest(activity) { data: JSONObject, ok: Boolean ->
            if (!ok || isDestroy || viewBind == null
                || liveId != roomId || generation != micCommentInsetGeneration
            ) {
                return@LiveRequest
            }
            // The config is read from the response's data, then from its mic_config object.
            val config = JsonTools.getData(DataRequest.getData(data), "mic_config")
            applyAudienceMicConfig(config, updateGuestCamera)
            // After the config is applied, the own seat is checked again against it.
            refreshMicSeat()
        }.requestData(
            3,
            hashMapOf("live_record_id" to roomId)
        )
    }

    /** 连麦会话变化后延迟 2.5 秒，若仍是本场且持有 IM 会话则重连当前详情流。 */
    private fun onMicSessionChange() {
        // Nothing is scheduled in guest playback. Every other call bumps the generation, so a
        // burst of session changes within 2.5 s leads to one reconnect, run by the last call.
        if (isGuestPlayback) {
            return
        }
        val seq = ++micSessionReconnectGeneration
        val roomId = liveId
        ThreadUtils.runOnUiThreadDelayed({
            if (isDestroy || seq != micSessionReconnectGeneration
                || liveId != roomId || !ownsCurrentImSession()
            ) {
                return@runOnUiThreadDelayed
            }
            val params = CurrentLiveRoomManager.renderParams()
            // Reconnects only when the global render params still belong to this room.
            val ownedParams = params?.takeIf { it.liveId == roomId }
            ownedParams?.player?.reconnectCurrentDetailStream(roomId)
        }, 2500)
    }

    private fun rememberAudienceMicLayout(data: JSONObject) {
        // A missing or zero layout and a non-positive seat limit keep the earlier values, so
        // partial payloads never erase them. Example: layout_type "0" with seat_limit "6" keeps
        // the old layout and stores 6.
        JsonTools.getDataInt(data, "layout_type").toIntOrNull()
            ?.takeIf { it != 0 }
            ?.let { audienceMicLayoutType = it }
        JsonTools.getDataInt(data, "seat_limit").toIntOrNull()
            ?.takeIf { it > 0 }
            ?.let { audienceSeatLimit = it }
    }

    private fun showMicNotice(data: JSONObject) {
        // The reason "unverified" also opens the real-name dialog; the text toast is shown either
        // way.
        if (JsonTools.getDataStr(data, "reason") == "unverified") {
            liveDialog.showLinkRealNameDialog()
        }
        ToastTool.setCenterToast(JsonTools.getDataStr(data, "text"))
    }

    private fun showMicInvite(data: JSONObject) {
        // "0" as live_record_id or invitee_user_id matches any room or user, and invitations sent
        // by the current user are ignored. After the capture step, acceptance leads to the
        // audio/video choice and refusal marks the guest as preferring voice.
        if (isDestroy || activity.isFinishing) {
            return
        }
        val recordId = JsonTools.getDataInt(data, "live_record_id")
        if (recordId != "0" && recordId != liveId) {
            return
        }
        if (JsonTools.getDataInt(data, "inviter_user_id") == UserInfo.userId) {
            return
        }
        val inviteeId = JsonTools.getDataInt(data, "invitee_user_id")
        if (inviteeId != "0" && inviteeId != UserInfo.userId) {
            return
        }
        prepareDialogOverlay()
        liveDialog.setOnInviteCaptureFinished { accepted ->
            if (isDestroy) {
                return@setOnInviteCaptureFinished
            }
            if (accepted) {
                showLinkAvChoice()
            } else {
                guestPreferVoice = true
            }
        }
        // The dialog is told whether the room prefers video, so it can set up capture accordingly.
        liveDialog.showLinkInviteDialog(data, audiencePrefersVideo)
    }

    private fun applyAudienceSeatChange(json: JSONObject) {
        // A seq from 1 to linkSeatSeq is not newer than the applied state, so only mute status is
        // merged from it, and seats rebind only if something changed. Example: linkSeatSeq 12 and
        // seq 10 merges mute; seq 13 replaces seats and advances to 13; seq 0 replaces seats
        // without touching linkSeatSeq.
        val seq = JsonTools.getDataInt(json, "seq").toLongOrNull() ?: 0L
        val seats = JsonTools.getList(json, "seats")
        if (seq in 1L..linkSeatSeq) {
            if (LiveMicPresence.matchesRoom(json, liveId)) {
                val previous = linkSeatData
                if (previous != null && LiveMicSeatState.mergeMuteStatus(previous, seats)) {
                    bindAudienceSeats(previous, false)
                    if (isGuestPlayback) syncGuestMedia()
                }
            }
            return
        }
        if (!LiveMicPresence.matchesRoom(json, liveId)) return
        if (seq > 0L) linkSeatSeq = seq
        // Penalised seats are removed first, then video flags for users no longer seated are
        // dropped.
        val visibleSeats = seatsIgnoringSelfPenalty(seats)
        retainGuestVideos(visibleSeats)
        // seatPayload edits and returns the current payload object, filling in layout and limit.
        val payload = seatPayload(visibleSeats)
        // Finding the own seat switches the view into guest mode and shows the disconnect icon.
        if (selfSeat(visibleSeats) != null) {
            audienceMicApplied = false
            showAudienceConnectIcon(R.mipmap.ic_connect_disconnect)
            enterGuestMode(payload)
            return
        }
        if (isGuestPlayback) leaveGuestRoom(resumeMix = true)
        linkSeatData = payload
        bindAudienceSeats(payload)
    }

    /**
     * 处理连麦惩罚事件：按 action 分派到强制下麦、禁麦、关闭连麦、警告、解除禁麦和重开连麦。
     */
    private fun handleMicPenalty(data: JSONObject) {
        // "0" as record id applies the penalty to whatever room is open.
        val recordId = JsonTools.getDataInt(data, "live_record_id")
        if (recordId != "0" && recordId != liveId) {
            return
        }
        // Unknown or non-numeric actions are ignored. Actions 1, 2, 3 and 6 also need a target id
        // that is neither blank nor "0".
        when (JsonTools.getDataInt(data, "action").toIntOrNull()) {
            2,
            3 -> {
                micPenaltyTargetId(data)?.let { targetId ->
                    applyMicLinkBan(data, targetId)
                }
            }

            6 -> {
                micPenaltyTargetId(data)?.let { targetId ->
                    liftMicLinkBan(targetId)
                }
            }

            1 -> {
                micPenaltyTargetId(data)?.let { targetId ->
                    applyMicForceOff(data, targetId)
                }
            }

            4 -> closeAudienceMic(data)
            5 -> showMicPenaltyWarnIfSelf(data)
            7 -> reopenAudienceMic()
        }
    }

    private fun showMicPenaltyWarnIfSelf(data: JSONObject) {
        // Only the targeted user sees the warning.
        if (JsonTools.getDataInt(data, "target_user_id") != UserInfo.userId) return
        liveDialog.showMicPenaltyWarn(data)
    }

    private fun micPenaltyTargetId(data: JSONObject): String? {
        val targetId = JsonTools.getDataInt(data, "target_user_id")
        if (targetId.isBlank() || targetId == "0") return null
        return targetId
    }

    /** 整场连麦被关闭：提示后以 mic_enabled=0 停用观众连麦配置。 */
    private fun closeAudienceMic(data: JSONObject) {
        val guestTip = JsonTools.getDataStr(data, "tip").takeIf { it.isNotBlank() }
        if (guestTip != null) {
            ToastTool.setCenterToast(guestTip)
        }
        // Setting audienceMicClosed before the synthetic config makes applyAudienceMicConfig
        // dismiss open link dialogs and clear seats even when linking was already off.
        audienceMicClosed = true
        applyAudienceMicConfig(JSONObject().apply { put("mic_enabled", 0) })
    }

    /** 房间匹配时关闭已打开的连麦弹窗。 */
    internal fun dismissCoveredLinkDialogs(data: JSONObject) {
        if (LiveMicPresence.matchesRoom(data, liveId)) {
            dismissOpenedLinkDialogs()
        }
    }

    /** 重开只解除服务端整场停用，绝不立即清除本人冷却/永久禁麦。 */
    private fun reopenAudienceMic() {
        audienceMicClosed = false
        // The close left audienceMicEnabled false, so this keeps the entry hidden until a later
        // config sets mic_enabled to "1" again; a ban is re-applied to the entry only when linking
        // is on.
        setAudienceLinkEntryVisible(audienceMicEnabled)
        if (audienceMicEnabled) applySelfLinkBanEntry()
    }

    /**
     * 惩罚提示展示规则：
     * - 目标是本人：展示 guest_tip，为空时退回 tip；
     * - 目标是其他人：展示 tip。
     * 文案为空时不提示。
     */
    private fun showMicPenaltyToast(data: JSONObject, isSelf: Boolean) {
        val tip = if (isSelf) {
            JsonTools.getDataStr(data, "guest_tip").ifBlank { JsonTools.getDataStr(data, "tip") }
        } else {
            JsonTools.getDataStr(data, "tip")
        }
        if (tip.isNotBlank()) {
            ToastTool.setCenterToast(tip)
        }
    }

    /** 强制下麦：自己 → 本地离开麦位并写入冷却；他人 → 记录冷却期并移除其麦位。 */
    private fun applyMicForceOff(data: JSONObject, targetId: String) {
        val isSelf = targetId == UserInfo.userId
        showMicPenaltyToast(data, isSelf)
        if (!isSelf) {
            // Negative or non-numeric cooldowns count as 0. A remote user with cooldown 0 is
            // removed but not held back. Example: cooldown_seconds 30 hides that user's seat for
            // 30 s of elapsed time.
            val cooldownSeconds = JsonTools.getDataInt(data, "cooldown_seconds")
                .toIntOrNull()?.coerceAtLeast(0) ?: 0
            if (cooldownSeconds > 0) {
                remotePenaltyUntil[targetId] =
                    SystemClock.elapsedRealtime() + cooldownSeconds * 1000L
            }
            removeAudienceOccupiedSeat(targetId)
            return
        }
        val cooldownSeconds = JsonTools.getDataInt(data, "cooldown_seconds")
            .toIntOrNull()?.coerceAtLeast(0) ?: 0
        // The generation is bumped before leaving, so status pulls in flight skip their cooldown
        // sync and cannot clear the new cooldown.
        micCooldownWriteGeneration++
        forceSelfOffMic()
        // The hold is only set for a positive cooldown; writeMicCooldown with 0 clears it anyway.
        if (cooldownSeconds > 0) {
            selfMicPenaltyHold = true
        }
        liveDialog.onSelfForcedOffMic(cooldownSeconds)
        // updateDialog is false because onSelfForcedOffMic has already received the seconds.
        writeMicCooldown(cooldownSeconds, updateDialog = false)
    }

    /** 禁止连麦：必须按被处罚人区分，本人下麦并停用入口，他人标记禁麦并移除其麦位。 */
    private fun applyMicLinkBan(data: JSONObject, targetId: String) {
        val isSelf = targetId == UserInfo.userId
        showMicPenaltyToast(data, isSelf)
        if (!isSelf) {
            // Long.MAX_VALUE never expires, so the user stays hidden until liftMicLinkBan removes
            // the entry.
            remotePenaltyUntil[targetId] = Long.MAX_VALUE
            removeAudienceOccupiedSeat(targetId)
            return
        }
        micCooldownWriteGeneration++
        selfLinkBanned = true
        selfMicPenaltyHold = true
        // A ban replaces any running cooldown: the tick is removed and the deadline cleared before
        // the user is taken off the seat.
        viewBind?.root?.removeCallbacks(micCooldownTick)
        micCooldownUntilElapsed = 0L
        forceSelfOffMic()
        applySelfLinkBanEntry()
        liveDialog.onSelfLinkBanned()
    }

    /** 解除禁麦：清除该用户的惩罚记录；目标是本人时恢复连麦入口。 */
    private fun liftMicLinkBan(targetId: String) {
        remotePenaltyUntil.remove(targetId)
        if (targetId != UserInfo.userId) return
        // The bump stops in-flight status pulls from re-applying a stale ban or cooldown after the
        // lift.
        micCooldownWriteGeneration++
        selfLinkBanned = false
        selfMicPenaltyHold = false
        applySelfLinkBanEntry()
        liveDialog.onSelfLinkUnbanned()
    }

    /**
     * Managers are role "2" with at least one of the two permissions.
     */
    private fun canManageLink(): Boolean =
        MsgType.userRole == "2" && (canHandleMicApply || canOperateMic)

    /** 更新房间详情下发的 mic_permission 并刷新连麦入口角标。 */
    private fun setMicPermissions(canHandleApply: Boolean, canOperate: Boolean) {
        canHandleMicApply = canHandleApply
        canOperateMic = canOperate
        refreshAudienceLinkBadge()
    }

    fun applyDetailMicPermissions(data: JSONObject) {
        // An empty mic_permission leaves both flags as they were, and each flag changes only when
        // its key is present. Unlike message type 53, no role check is made here.
        val permission = JsonTools.getData(data, "mic_permission")
        if (permission.isEmpty()) return
        setMicPermissions(
            if (permission.containsKey("can_handle_mic_apply")) {
                JsonTools.getDataInt(permission, "can_handle_mic_apply") == "1"
            } else {
                canHandleMicApply
            },
            if (permission.containsKey("can_operate_mic")) {
                JsonTools.getDataInt(permission, "can_operate_mic") == "1"
            } else {
                canOperateMic
            }
        )
    }

    private fun applySelfLinkBanEntry() {
        // The entry is disabled only for banned non-managers, so managers keep access to the
        // management list. An alpha of 0.45 shows the disabled state.
        val entry = viewBind?.ivLiveConnect ?: return
        val disabled = selfLinkBanned && !canManageLink()
        entry.isEnabled = !disabled
        entry.alpha = if (disabled) 0.45f else 1f
    }

    /** 从服务端状态同步本人禁麦：优先取 my_status.is_banned，其次取顶层 is_banned。 */
    private fun syncSelfLinkBan(details: JSONObject) {
        // Only turns a ban on. Unbanning comes from liftMicLinkBan, so a status without is_banned,
        // or with false, never clears a local ban.
        if (selfLinkBanned) return
        val status = JsonTools.getData(details, "my_status")
        val persisted = when {
            status.containsKey("is_banned") -> JsonTools.getDataBool(status, "is_banned")
            details.containsKey("is_banned") -> JsonTools.getDataBool(details, "is_banned")
            else -> return
        }
        if (persisted) {
            selfLinkBanned = true
            selfMicPenaltyHold = true
            applySelfLinkBanEntry()
            liveDialog.onSelfLinkBanned()
        }
    }

    /** 处理强制下麦：客户端本地移除自己麦位，视图回到普通观看态。 */
    private fun forceSelfOffMic() {
        // The own seat is removed from the current payload in place.
        val current = linkSeatData
        val seats = current?.getJSONArray("seats")
        if (seats != null) {
            val selfId = UserInfo.userId
            val filtered = JSONArray()
            for (seat in seats) {
                if (seat is JSONObject && JsonTools.getDataInt(seat, "user_id") == selfId) continue
                filtered.add(seat)
            }
            current!!.put("seats", filtered)
        }
        if (isGuestPlayback) {
            // 离开连麦房间后，以未停用状态重新绑定麦位。
            leaveGuestRoom(resumeMix = true)
            val data = current
            if (data != null) {
                // leaveGuestRoom cleared linkSeatData and bound a disabled layout. The kept
                // payload is restored, an enabled value of "0" is rewritten to 1, and the filtered
                // seats are bound again.
                if (JsonTools.getDataInt(data, "enabled") == "0") data.put("enabled", 1)
                linkSeatData = data
                bindAudienceSeats(data)
            }
        } else {
            current?.let { bindAudienceSeats(it) }
        }
    }

    private fun removeAudienceOccupiedSeat(userId: String) {
        // Nothing happens when the user is not seated, so repeated penalties do not rebind.
        // Otherwise the seat is dropped, video flags of users no longer seated are pruned, and
        // seats rebind with the inset refreshed.
        val data = linkSeatData ?: return
        val seats = data.getJSONArray("seats") ?: return
        val remaining = JSONArray()
        var removed = false
        for (item in seats) {
            if (item is JSONObject && JsonTools.getDataInt(item, "user_id") == userId) {
                removed = true
                continue
            }
            remaining.add(item)
        }
        if (!removed) return
        data.put("seats", remaining)
        retainGuestVideos(remaining)
        linkSeatData = data
        bindAudienceSeats(data, updateInset = true)
        if (guestMode) {
            syncGuestMedia()
        }
    }

    private fun seatsIgnoringSelfPenalty(seats: JSONArray): JSONArray {
        // Expired remote penalties are pruned on every call. Example: now 1000, A held until 5000,
        // B until 900 — B is pruned and A's seat is dropped.
        val now = SystemClock.elapsedRealtime()
        remotePenaltyUntil.entries.removeAll { it.value <= now }
        val selfId = UserInfo.userId
        val selfHold = selfMicPenaltyHold || selfLinkBanned
        // With nothing held the same array is returned, and it is also returned unchanged when no
        // seat was removed, so callers cannot count on getting a copy.
        if (!selfHold && remotePenaltyUntil.isEmpty()) return seats
        val sanitized = JSONArray()
        var removed = false
        for (item in seats) {
            if (item !is JSONObject) {
                sanitized.add(item)
                continue
            }
            val uid = JsonTools.getDataInt(item, "user_id")
            if (selfHold && uid == selfId) {
                removed = true
                continue
            }
            if ((remotePenaltyUntil[uid] ?: 0L) > now) {
                removed = true
                continue
            }
            sanitized.add(item)
        }
        return if (removed) sanitized else seats
    }

    private fun syncMicCooldownFromStatus(data: JSONObject) {
        // Reconciles the local cooldown with my_status.cooldown_seconds. The server clears a local
        // cooldown only when no hold is active, and a positive server value wins when there is no
        // local cooldown or it is shorter. Example: 40 s left locally, server 25 → 25; server 60 →
        // 40 kept.
        if (selfLinkBanned) return
        val status = JsonTools.getData(data, "my_status")
        if (!status.containsKey("cooldown_seconds")) return
        val backend = JsonTools.getDataInt(status, "cooldown_seconds").toIntOrNull()
            ?.coerceAtLeast(0) ?: 0
        val local = remainingMicCooldownSeconds()
        when {
            backend == 0 && local > 0 && !selfMicPenaltyHold -> {
                writeMicCooldown(0, updateDialog = true)
            }
            backend > 0 && (local == 0 || backend < local) -> {
                writeMicCooldown(backend, updateDialog = true)
            }
        }
    }

    private fun writeMicCooldown(seconds: Int, updateDialog: Boolean) {
        // A pending tick is removed first, so at most one tick is ever scheduled.
        viewBind?.root?.removeCallbacks(micCooldownTick)
        val safe = seconds.coerceAtLeast(0)
        // Zero clears the deadline and the hold and writes 0 into my_status. A positive value sets
        // the deadline, writes the seconds and starts a one-second tick.
        if (safe == 0) {
            micCooldownUntilElapsed = 0L
            selfMicPenaltyHold = false
            writeMyStatusCooldown(0)
            if (updateDialog) liveDialog.applyMicCooldown(0, force = true)
            return
        }
        micCooldownUntilElapsed = SystemClock.elapsedRealtime() + safe * 1000L
        writeMyStatusCooldown(safe)
        if (updateDialog) liveDialog.applyMicCooldown(safe)
        viewBind?.root?.postDelayed(micCooldownTick, 1000L)
    }

    private fun writeMyStatusCooldown(seconds: Int) {
        // Writes into linkSeatData's my_status and creates it when missing; without seat data
        // nothing is recorded.
        val data = linkSeatData ?: return
        val status = data.getJSONObject("my_status") ?: JSONObject()
        status.put("cooldown_seconds", seconds)
        data.put("my_status", status)
    }

    private fun remainingMicCooldownSeconds(): Int {
        // Rounds up to whole seconds and clears a deadline that has passed. Example: 1500 ms left
        // gives (1500+999)/1000 = 2, 1 ms gives 1, and 0 or less gives 0.
        if (micCooldownUntilElapsed <= 0L) return 0
        val remaining = micCooldownUntilElapsed - SystemClock.elapsedRealtime()
        if (remaining <= 0L) {
            micCooldownUntilElapsed = 0L
            return 0
        }
        return ((remaining + 999L) / 1000L).toInt()
    }

    private fun onMicCooldownTick() {
        // Reposts itself each second while time remains. At expiry it releases the hold and tells
        // the dialog, unless a ban arrived meanwhile, which keeps the hold in place.
        if (isDestroy) return
        if (remainingMicCooldownSeconds() > 0) {
            viewBind?.root?.postDelayed(micCooldownTick, 1000L)
            return
        }
        if (selfLinkBanned) return
        selfMicPenaltyHold = false
        writeMyStatusCooldown(0)
        liveDialog.applyMicCooldown(0, force = true)
    }

    private fun selfSeat(seats: JSONArray): JSONObject? {
        // Matches the current user by user_id string; the first match wins.
        val selfId = UserInfo.userId
        for (item in seats) {
            if (item is JSONObject && JsonTools.getDataInt(item, "user_id") == selfId) return item
        }
        return null
    }

    private fun seatPayload(seats: JSONArray): JSONObject {
        // Reuses and edits linkSeatData when it exists, so the returned object is that same
        // instance. Missing layout and seat limit come from the remembered values.
        val data = linkSeatData ?: JSONObject()
        data.put("enabled", 1)
        if (JsonTools.getDataInt(data, "layout_type") == "0") {
            data.put("layout_type", audienceMicLayoutType)
        }
        if (JsonTools.getDataInt(data, "seat_limit") == "0" && audienceSeatLimit > 0) {
            data.put("seat_limit", audienceSeatLimit)
        }
        data.put("seats", seats)
        return data
    }

    private fun enterGuestMode(data: JSONObject) {
        // Seat data is stored even if there is no connection yet. Already in the link room: the
        // guest becomes active at once, and a full-video layout waits for the canvas while other
        // layouts finish now.
        if (isDestroy || viewBind == null) return
        linkSeatData = data
        val connect = userLiveConnect ?: return
        val fullVideoGuest = JsonTools.getDataInt(data, "layout_type") == "2"
        if (connect.isInRoom()) {
            guestMode = true
            guestEntering = false
            viewBind?.txLive?.visibility = View.INVISIBLE
            if (fullVideoGuest) {
                pendingGuestFinish = true
                bindAudienceSeats(data, updateInset = true)
                return
            }
            showGuestCanvas()
            bindAudienceSeats(data, updateInset = true)
            finishGuestEnter()
            return
        }
        // Starting entry: bumps guestGeneration, suspends the mixed pull stream, hides the pull
        // canvas and, except for full-video layouts, starts the push. For full-video layouts the
        // push starts in onGuestCanvasPlaced. Calls made while still entering only rebind seats.
        if (!guestEntering) {
            if (viewBind?.txGuestLive == null) return
            // The mute state follows the room default again for the new session.
            guestMuteFollowsDefault = true
            guestSeenSeatMute = null
            guestEntering = true
            guestGeneration++
            LiveData.liveDetailPlayer?.suspendMixedStreamForGuest()
            viewBind?.txLive?.visibility = View.INVISIBLE
            finishAudienceMixHandoff()
            if (!fullVideoGuest) {
                showGuestCanvas()
                viewBind?.txGuestLive?.let { requestGuestPush(it) }
            }
        }
        bindAudienceSeats(data, updateInset = true)
    }

    private fun showGuestCanvas() {
        val vb = viewBind ?: return
        vb.txLive.visibility = View.INVISIBLE
        vb.txGuestLive.visibility = View.VISIBLE
    }

    private fun showAudienceCanvas() {
        val vb = viewBind ?: return
        vb.txGuestLive.visibility = View.GONE
        vb.txLive.visibility = View.VISIBLE
    }

    private fun requestGuestPush(guestCanvas: TxCloudVideoContainer) {
        // Pushes at most once per session. A canvas without a video view ends the entry at once.
        // Beauty config is applied first unless a preview dialog is showing.
        if (guestPushRequested) return
        if (userLiveConnect?.isInRoom() == true) return
        val connect = userLiveConnect ?: return
        if (guestCanvas.videoView == null) {
            leaveGuestRoom(resumeMix = true)
            return
        }
        if (linkAvPreview?.isShowing() != true) applyGuestBeautyConfig()
        guestPushRequested = true
        // Both callbacks compare this captured generation, so a push from a session already left
        // cannot leave or enter again.
        val generation = guestGeneration
        connect.startGuestPush(
            liveId,
            guestCanvas,
            onFailed = {
                if (generation == guestGeneration && !isDestroy) {
                    leaveGuestRoom(resumeMix = true)
                }
            },
            onEntered = {
                if (generation == guestGeneration && !isDestroy && viewBind != null) {
                    guestMode = true
                    guestEntering = false
                    finishGuestEnter()
                }
            }
        )
    }

    private fun leaveGuestRoom(resumeMix: Boolean) {
        // Tears down guest state in one place. It also runs when the user is not a guest, and then
        // still clears choices, invitations and the seat layout.
        dismissGuestNetworkErrorDialog()
        clearLinkAvChoice()
        clearGuestControlInvitations()
        liveDialog.dismissLinkControlDialog()
        val isGuest = isGuestPlayback
        // The overlay shown for a lost host stream is hidden here only when LiveData does not
        // report the host as having left.
        val showLeaveOverlay = isGuest && guestHostStreamLost && !LiveData.isHostLeave(
            liveId
        )
        // The bump happens before the media is stopped, so late push or camera callbacks from this
        // session are ignored.
        guestGeneration++
        guestEntering = false
        guestMode = false
        guestHostStreamLost = false
        if (showLeaveOverlay) hideGuestLeaveOverlay()
        guestCameraOn = false
        guestCameraPushed = false
        guestVideoUsers.clear()
        guestMicOn = false
        stopSpeakingMonitor()
        guestMuteFollowsDefault = true
        guestSeenSeatMute = null
        guestPreviewView = null
        guestPushRequested = false
        pendingGuestFinish = false
        selfLinkThreeMinuteLatched = false
        guestRemoteIds.forEach { userLiveConnect?.stopRemoteVideo(it) }
        guestRemoteIds.clear()
        userLiveConnect?.stopLocalPreview()
        userLiveConnect?.stopMicrophone()
        userLiveConnect?.releaseGuestPush()
        viewBind?.includeMainGuest?.let { it.hideMainGuestAvatar() }
        viewBind?.txGuestLive?.uncoverMainCanvas()
        viewBind?.txLive?.uncoverMainCanvas()
        showAudienceCanvas()
        // The seat data is dropped, and an enabled value of 2 binds the layout in its disabled
        // state.
        linkSeatData = null
        if (isGuest || linkSeatLayout != null) {
            bindAudienceSeats(JSONObject().apply { put("enabled", 2) }, updateInset = false)
        }
        if (isGuest && !isDestroy) showAudienceConnectIcon(R.mipmap.ic_connect)
        // Only a former guest restores the audience canvas. With resumeMix the pull stream resumes
        // on the audience canvas, and host-leave is shown if the host has already left.
        if (isGuest) {
            restoreAudienceCanvas()
            if (resumeMix && !isDestroy) {
                LiveData.liveDetailPlayer?.resumeMixedStreamAfterGuest(
                    viewBind?.txLive?.videoView
                )
                if (LiveData.isHostLeave(liveId)) {
                    showHostLeave()
                }
            }
        }
    }

    private fun showGuestNetworkErrorDialog() {
        // Shown only for guests with a live activity, and only once. Its cancel button closes the
        // live detail.
        if (!isGuestPlayback || isDestroy || activity.isFinishing || activity.isDestroyed) return
        if (guestNetworkErrorDialog?.isShowing == true) return
        val dialog = AppDialog.create(activity, R.layout.dialog_guest_link_network)
        dialog.setGravity(Gravity.CENTER)
        dialog.setAnimations("default")
        dialog.setOnTouchOutside(false)
        dialog.show()
        val tvCancel = dialog.getView(R.id.tv_cancel) as TextView
        DrawableTool.strokeRound(tvCancel, "#FE3469", 8f)
        dialog.setOnClickListener({ _, _ -> closeLiveDetail() }, R.id.tv_cancel)
        AppDialog.wrapContentHeight(dialog)
        guestNetworkErrorDialog = dialog
    }

    private fun dismissGuestNetworkErrorDialog() {
        guestNetworkErrorDialog?.dismiss()
        guestNetworkErrorDialog = null
    }

    private fun syncGuestUserIds(data: JSONObject) {
        // Collects seated user ids other than blank, "0" and the anchor, and passes them to the
        // dialog.
        val ids = HashSet<String>()
        JsonTools.getList(data, "seats").forEach { item ->
            if (item is JSONObject) {
                val uid = JsonTools.getDataInt(item, "user_id")
                if (uid.isNotEmpty() && uid != "0" && uid != anchorId) ids.add(uid)
            }
        }
        liveDialog.setGuestUserIds(ids)
    }

    private fun bindAudienceSeats(data: JSONObject, updateInset: Boolean = false) {
        // Central render step. It applies the no-camera rule, permission limits and presence to
        // the payload, configures the layout for guest or audience view and binds it, then
        // refreshes the name chip, the time hint, the optional inset and the control dialog. data
        // is changed in place, so these rules persist.
        audienceAllowGuestCamera?.let { allow ->
            if (!allow) LiveMicSeatState.forceGuestVoice(data, anchorId)
        }
        syncGuestUserIds(data)
        val bind = viewBind ?: return
        val layout = linkSeatLayout ?: LiveLinkSeatLayout(
            bind.includeLayoutLink,
            bind.txGuestLive
        ).also { seatLayout ->
            seatLayout.onOccupiedSeatClick = { seat -> showPictureSeatControl(seat) }
            seatLayout.onCanvasPlaced = {
               onGuestCanvasPlaced()
            }
            linkSeatLayout = seatLayout
        }
        layout.mainGuestClickTarget = bind.includeMainGuest.root
        layout.mainGuestNameChip = bind.includeMainGuestName.root
        // Permission limits are written into the own seat before binding, so a missing microphone
        // permission shows as muted.
        limitSelfSeatByPermission(data)
        publishPresence(layout, data)
        layout.streamingUserIds = guestVideoUsers
        layout.localPreviewUserId = if (isGuestPlayback) UserInfo.userId else ""
        layout.stageAnchor = anchorStage()
        layout.clickOnly = false
        // Audiences get a layout in mix-cover mode that counts as ready only once the pull canvas
        // has a video frame; for guests it is always ready.
        layout.mixCover = !isGuestPlayback
        layout.mixCanvasReady = !layout.mixCover || audienceMixCanvasReady()
        // Only audiences can tap an empty seat, which opens the invite tab.
        layout.onEmptySeatClick = if (isGuestPlayback) null else ({ _ ->
            showAudienceLinkListDialog(LiveLinkAnchorTab.INVITE)
        })
        layout.linkBand = true
        layout.emptySeatTextRes = R.string.live_link_join
        layout.bind(data)
        micSpeakingAnimator?.onSeatsRebound(layout)
        syncMainGuestName()
        // The name chip stays hidden until the mix canvas is ready.
        if (!layout.mixCanvasReady) bind.includeMainGuestName.root.visibility = View.GONE
        syncSelfLinkThreeMinuteHint()
        if (updateInset) {
            applyMicCommentInset(
                JsonTools.getDataInt(data, "enabled") == "1",
                JsonTools.getDataInt(data, "layout_type")
            )
        }
        syncAudienceSeatControl()
    }

    /** 主流画布上屏后重绑连麦槽位。 */
    fun onAudiencePullCanvasReady() {
        // Audiences rebind once the pull canvas shows frames, so mixCanvasReady becomes true.
        if (isDestroy || isGuestPlayback) return
        linkSeatData?.let { bindAudienceSeats(it) }
    }

    /**
     * 主播离开或主流画布尚无视频帧时，合流画布未就绪。
     */
    private fun audienceMixCanvasReady(): Boolean {
        if (LiveData.isHostLeave(liveId)) return false
        val player = LiveData.liveDetailPlayer ?: return false
        val canvas = viewBind?.txLive?.videoView ?: return false
        return player.hasVideoFrameFor(player.currentStreamUrl(), canvas)
    }

    private fun publishPresence(layout: LiveLinkSeatLayout, data: JSONObject) {
        // Only an enabled payload updates presence: the anchor and every seated user count as
        // online, each seat's video state is noted and absent users are pruned. A seat counts as
        // video when mic_type is "2" and camera_status is not "2".
        if (JsonTools.getDataInt(data, "enabled") == "1") {
            val onlineIds = linkedSetOf<String>()
            if (anchorId.isNotBlank()) onlineIds.add(anchorId)
            JsonTools.getList(data, "seats").forEach { item ->
                if (item is JSONObject) {
                    val userId = JsonTools.getDataInt(item, "user_id")
                    if (userId.isEmpty() || userId == "0") return@forEach
                    onlineIds.add(userId)
                    val streaming = JsonTools.getDataInt(item, "mic_type") == "2" &&
                        JsonTools.getDataInt(item, "camera_status") != "2"
                    presence.noteSeatMedia(userId, streaming)
                }
            }
            presence.prune(onlineIds)
        }
        // The away and video sets are copied into the layout even for a disabled payload.
        layout.awayUserIds = presence.awayUserIds.toSet()
        layout.videoLinkUserIds = presence.videoLinkUserIds.toSet()
    }

    private fun applyMicPresence(data: JSONObject) {
        // Ignored unless linking or guest mode is on. The update also goes into the active status
        // tracker, so a pull in flight does not overwrite it. When a user goes away, whether they
        // were showing video is read first so it can be remembered.
        if (!drivesPresenceByMessage()) return
        if (!LiveMicPresence.matchesRoom(data, liveId)) return
        val away = LiveMicPresence.awayOf(data) ?: return
        val userId = LiveMicPresence.userId(
            data,
            anchorId,
            linkSeatData?.getJSONArray("seats")
        )
        if (userId.isBlank()) return
        micStatusPresenceUpdates?.put(userId, away)
        presence.apply(
            userId = userId,
            awayNow = away,
            wasVideo = if (away) wasShowingVideo(userId) else false
        )
        linkSeatData?.let { bindAudienceSeats(it) }
        if (isGuestPlayback) syncGuestMedia()
    }

    private fun wasShowingVideo(userId: String): Boolean {
        // Uses the rendered face unless it is already away, then the seat data, and finally treats
        // only the anchor as having had video.
        val fromLayout = linkSeatLayout?.renderFace(userId)
        if (fromLayout != null && !fromLayout.presenceAway) return fromLayout.showVideo
        val seat = linkSeatData?.getJSONArray("seats")
            ?.filterIsInstance<JSONObject>()
            ?.firstOrNull { JsonTools.getDataInt(it, "user_id") == userId }
        if (seat != null) return JsonTools.getDataInt(seat, "mic_type") == "2" &&
            JsonTools.getDataInt(seat, "camera_status") != "2"
        return userId == anchorId
    }

    private fun userIdAway(userId: String): Boolean = userId.isNotBlank() && presence.awayUserIds.contains(userId)

    /** 自己是否在视频连麦记录中。 */
    private fun selfIdInVideoMemory(): Boolean {
        val memo = presence.videoLinkUserIds
        return memo.contains(UserInfo.userId)
    }

    fun playMicEmoji(data: JSONObject) {
        // Needs a bound layout and a visible, active room. The animator checks the same
        // conditions, plus ownership of the IM session, again when it plays.
        val bind = viewBind ?: return
        val layout = linkSeatLayout ?: return
        if (hostCovered || !isActiveWatchingRoom()) return
        val animator = micEmojiAnimator ?: LiveMicEmojiAnimator(
            container = bind.root,
            speaker = bind.includeMainGuest.root,
            canPlay = { !hostCovered && isActiveWatchingRoom() && ownsCurrentImSession() }
        ).also { micEmojiAnimator = it }
        animator.play(
            message = data,
            anchorId = anchorId,
            seats = layout
        )
    }

    private fun playMicSpeaking(data: JSONObject, fromSelf: Boolean = false) {
        // Messages about the current user are skipped unless generated locally, so the IM echo of
        // the user's own speaking event does not play twice.
        if (!fromSelf && JsonTools.getDataInt(data, "user_id") == UserInfo.userId) return
        val bind = viewBind ?: return
        val layout = linkSeatLayout ?: return
        if (hostCovered || !isActiveWatchingRoom()) return
        val animator = micSpeakingAnimator ?: LiveMicSpeakingAnimator(
            mainSpeaker = bind.includeMainGuest.rlMainGuestVoice,
            canPlay = { !hostCovered && isActiveWatchingRoom() && ownsCurrentImSession() }
        ).also { micSpeakingAnimator = it }
        animator.play(
            message = data,
            liveId = liveId,
            seats = layout
        )
    }

    private fun syncSpeakingMonitor() {
        // Volume monitoring runs only for an unmuted, voice-only guest outside the AV choice. The
        // connection is toggled only on change, and turning it off resets the last-speaking time.
        val player = userLiveConnect
        val self = linkSeatLayout?.renderFace(UserInfo.userId)
        val should = player != null &&
            guestMode &&
            guestMicOn &&
            !awaitingAvChoice &&
            self != null &&
            !self.showVideo &&
            !selfShouldMute(self.seat)
        if (should == voiceMonitorOn) return
        voiceMonitorOn = should
        if (!should) lastMicSpeakingAt = 0L
        player?.setVoiceVolumeMonitor(should)
    }

    private fun stopSpeakingMonitor() {
        lastMicSpeakingAt = 0L
        speechHits = 0
        lastSpeechSampleAt = 0L
        if (!voiceMonitorOn) return
        voiceMonitorOn = false
        userLiveConnect?.setVoiceVolumeMonitor(false)
    }

    private fun onGuestVoiceDetected(volume: Int) {
        // Emits a speaking event after two loud samples (volume 40 or more) in a row, each within
        // 500 ms of the previous, at most once every 4 s. Example: samples at 0 ms (45) and 300 ms
        // (50) trigger; a 700 ms gap or a sample of 30 resets the count.
        if (!voiceMonitorOn || isDestroy || liveId.isBlank()) return
        val now = SystemClock.elapsedRealtime()
        if (now - lastSpeechSampleAt > 500) speechHits = 0
        lastSpeechSampleAt = now
        if (volume < 40) {
            speechHits = 0
            return
        }
        speechHits++
        if (speechHits < 2) return
        if (now - lastMicSpeakingAt < 4_000) return
        // The event needs the own voice seat numbered 1 to 6. It plays locally first and is then
        // sent over IM.
        val seat = linkSeatData?.getJSONArray("seats")?.let { selfSeat(it) } ?: return
        val self = linkSeatLayout?.renderFace(UserInfo.userId) ?: return
        if (self.showVideo || selfShouldMute(seat)) return
        val no = JsonTools.getDataInt(seat, "seat_no").toIntOrNull() ?: return
        if (no !in 1..6) return
        lastMicSpeakingAt = now
        val payload = JSONObject().apply {
            put("live_record_id", liveId)
            put("user_id", UserInfo.userId)
            put("seat_no", JsonTools.getDataInt(seat, "seat_no"))
        }
        playMicSpeaking(payload, fromSelf = true)
        LiveIMTool.sendCustomMessage(
            MsgType.sendLiveMsg(payload, "live_mic_speaking"),
            GuestVoiceSpeakingCallBack()
        )
    }

    private fun showAudienceLinkListDialog(initialTab: LiveLinkAnchorTab = LiveLinkAnchorTab.APPLICATIONS) {
        // Banned non-managers cannot open it. Managers get the anchor list on a tab they are
        // allowed to use. Example: INVITE requested without operate permission but with apply
        // permission falls back to APPLICATIONS.
        if (selfLinkBanned && !canManageLink()) return
        if (isDestroy || viewBind == null) return
        prepareDialogOverlay()
        val json = JSONObject().apply { put("live_record_id", liveId) }
        liveDialog.rememberAudienceLinkCapture(audiencePrefersVideo)
        if (canManageLink()) {
            val safeTab = when {
                initialTab == LiveLinkAnchorTab.APPLICATIONS && canHandleMicApply -> LiveLinkAnchorTab.APPLICATIONS
                initialTab == LiveLinkAnchorTab.INVITE && canOperateMic -> LiveLinkAnchorTab.INVITE
                canHandleMicApply -> LiveLinkAnchorTab.APPLICATIONS
                else -> LiveLinkAnchorTab.INVITE
            }
            liveDialog.linkListAnchorDialog(
                JSONObject().apply {
                    put("selected_anchor_tab", safeTab.value)
                    put("can_handle_mic_apply", canHandleMicApply)
                    put("can_operate_mic", canOperateMic)
                },
                json
            ) { _ -> }
        } else {
            // Non-managers are refused in invite-only rooms. Otherwise the dialog's prepare step
            // runs first, and the user list opens in its callback after the same checks pass
            // again.
            if (audienceInviteOnly) {
                ToastTool.setCenterToast("只能通过主播邀请连线哦")
                return
            }
            liveDialog.updateLinkAnchor(anchorId, anchorName, anchorAvatar)
            liveDialog.prepareAudienceLink(audiencePrefersVideo) {
                if (isDestroy || viewBind == null) return@prepareAudienceLink
                prepareDialogOverlay()
                liveDialog.setAudienceLinkApplyTotal(audienceLinkApplyCount)
                liveDialog.linkListUserDialog(JSONObject(), json) { _, _ -> }
            }
        }
    }

    private fun showPictureSeatControl(seat: JSONObject) {
        // The anchor seat opens controls only for viewers who are seated themselves; others
        // tapping it get nothing.
        val seatUserId = JsonTools.getDataInt(seat, "user_id")
        val seats = linkSeatData?.getJSONArray("seats") ?: JSONArray()
        val selfSeatedInLink = selfSeat(seats) != null
        if (seatUserId == anchorId && !selfSeatedInLink) {
            return
        }
        showAudienceSeatControl(seat)
    }

    private fun showAudienceSeatControl(seat: JSONObject) {
        // The scene depends on the viewer: the anchor viewing themselves or a guest, or a seated
        // guest viewing themselves or the anchor. Everyone else, including unseated viewers, gets
        // PROFILE. Example: a seated guest tapping another guest gets PROFILE.
        val targetId = JsonTools.getDataInt(seat, "user_id")
        if (isDestroy || targetId.isBlank() || targetId == "0") return
        val selfId = UserInfo.userId
        val seats = linkSeatData?.getJSONArray("seats") ?: JSONArray()
        val selfSeated = selfSeat(seats) != null
        val scene = when {
            selfId == anchorId && targetId == selfId -> LiveLinkControlScene.HOST_SELF
            selfId == anchorId -> LiveLinkControlScene.HOST_GUEST
            targetId == selfId && selfSeated -> LiveLinkControlScene.GUEST_SELF
            !selfSeated -> LiveLinkControlScene.PROFILE
            targetId == anchorId -> LiveLinkControlScene.GUEST_HOST
            else -> LiveLinkControlScene.PROFILE
        }
        prepareDialogOverlay()
        liveDialog.linkControlDialog(
            liveRecordId = liveId,
            seat = seat,
            listener = object : LiveLinkDialogListener {
                override fun onControlActionClick(action: LiveLinkControlAction) {
                    when (action) {
                        LiveLinkControlAction.VIEW_PROFILE ->
                            liveDialog.liveUserCard(targetId, null, null, true)
                        LiveLinkControlAction.FOLLOWED ->
                            toggleControlFollow(targetId)
                        LiveLinkControlAction.BEAUTIFY -> showGuestBeautify()
                        LiveLinkControlAction.OPEN_CAMERA -> {
                            // Opening one's own camera goes through permission and preview instead
                            // of a direct seat change.
                            if (scene == LiveLinkControlScene.GUEST_SELF) {
                                showSelfOpenCameraPreview()
                            } else {
                                applyAudienceSeatControl(targetId, action)
                            }
                        }
                        LiveLinkControlAction.FLIP_CAMERA ->
                            userLiveConnect?.switchCamera()
                        // Disconnect in the guest's own or host scene targets the viewer, so a
                        // guest tapping the anchor disconnects themselves.
                        LiveLinkControlAction.DISCONNECT ->
                            applyAudienceSeatControl(
                                if (scene == LiveLinkControlScene.GUEST_SELF ||
                                    scene == LiveLinkControlScene.GUEST_HOST
                                ) selfId else targetId,
                                action
                            )
                        else ->
                            applyAudienceSeatControl(targetId, action)
                    }
                }

                override fun controlBeautyConfig(): JSONObject =
                    beautifyTool.beautyConfigData
            },
            scene = scene,
            onDismiss = {
                if (seatControlUserId == targetId) {
                    seatControlUserId = ""
                    seatFollowRequest?.cancel()
                    seatFollowRequest = null
                    seatFollowPending = false
                }
            }
        )
        // Scenes other than PROFILE register the target so seat updates refresh the dialog; follow
        // state is fetched only in the two anchor-and-guest scenes.
        if (scene != LiveLinkControlScene.PROFILE) {
            seatControlUserId = targetId
            seatFollowLoaded = false
            if (scene == LiveLinkControlScene.GUEST_HOST ||
                scene == LiveLinkControlScene.HOST_GUEST
            ) {
                requestControlFollow(targetId)
            }
        }
    }

    /** 自己连线剩余约3分钟时弹一次提示；剩余时间更长时直接锁定 */
    private fun syncSelfLinkThreeMinuteHint() {
        if (!isGuestPlayback || selfLinkThreeMinuteLatched) return
        val seats = linkSeatData?.getJSONArray("seats") ?: return
        val seat = selfSeat(seats) ?: return
        // expire_at values above 10^12 count as milliseconds. Example: more than 185 s left
        // latches silently; 121 to 185 s latches and shows the toast; 120 s or less, or already
        // expired, does nothing and is checked again on the next bind.
        val expireAt = JsonTools.getDataInt(seat, "expire_at")
        val raw = expireAt.toLongOrNull() ?: 0L
        if (raw <= 0L) return
        // 毫秒时间戳转为秒
        val expireSec = if (raw > 1_000_000_000_000L) raw / 1000L else raw
        val nowSec = System.currentTimeMillis() / 1000L
        val left = expireSec - nowSec
        if (left <= 0L) return
        if (left > 185L) {
            selfLinkThreeMinuteLatched = true
            return
        }
        if (left > 120L) {
            selfLinkThreeMinuteLatched = true
            ToastTool.setCenterToast("\u8fde\u7ebf\u65f6\u95f4\u53ea\u52693\u5206\u949f")
        }
    }

    private fun syncMainGuestName() {
        // The chip shows the main guest's name and avatar and is hidden when no main guest is
        // seated.
        val includeMainGuestName = viewBind?.includeMainGuestName ?: return
        val mainGuest = mainGuestSeat()
        if (mainGuest == null) {
            includeMainGuestName.root.visibility = View.GONE
            return
        }
        includeMainGuestName.root.visibility = View.VISIBLE
        includeMainGuestName.tvMainGuestName.text = JsonTools.getDataStr(mainGuest, "nick_name")
        GlideUtil.loadImage(
            JsonTools.getDataStr(mainGuest, "avatar"),
            includeMainGuestName.ivMainGuestNameAvatar,
            R.mipmap.ic_default_avatar
        )
    }

    private fun hasMainGuest(data: JSONObject): Boolean =
        data.getJSONArray("seats")?.filterIsInstance<JSONObject>().orEmpty()
            .any { JsonTools.getDataInt(it, "is_main_guest") == "1" && JsonTools.getDataInt(it, "user_id") != "0" }

    /**
     * A main guest is a seat with is_main_guest "1" and a real user id.
     */
    private fun mainGuestSeat(): JSONObject? =
        linkSeatData?.getJSONArray("seats")?.filterIsInstance<JSONObject>()
            ?.firstOrNull { JsonTools.getDataInt(it, "is_main_guest") == "1" && JsonTools.getDataInt(it, "user_id") != "0" }

    /** 构造主播控制面板用的虚拟座位 */
    private fun anchorControlSeat(): JSONObject {
        // Copies the viewer's own seat fields, when seated, then sets user_id and nick_name to the
        // anchor's.
        val virtual = JSONObject()
        val seats = linkSeatData?.getJSONArray("seats") ?: JSONArray()
        selfSeat(seats)?.let { virtual.putAll(it) }
        virtual["user_id"] = anchorId
        virtual["nick_name"] = anchorNickname()
        return virtual
    }

    /** 同步座位管理弹窗里的当前数据 */
    private fun syncAudienceSeatControl() {
        val uid = seatControlUserId
        if (uid.isBlank()) return
        val seats = linkSeatData?.getJSONArray("seats") ?: JSONArray()
        // The anchor entry uses the virtual seat while the viewer is seated. A target no longer
        // seated closes the dialog.
        val seat = if (uid == anchorId && selfSeat(seats) != null) {
            anchorControlSeat()
        } else {
            seats.filterIsInstance<JSONObject>().firstOrNull { JsonTools.getDataInt(it, "user_id") == uid }
        }
        if (seat == null) {
            liveDialog.dismissLinkControlDialog()
            return
        }
        liveDialog.updateLinkControlSeat(seat)
    }

    private fun applyAudienceSeatControl(userId: String, action: LiveLinkControlAction) {
        // Applies a control to the seat in linkSeatData locally and rebinds. mute_status 2 is
        // muted and 1 unmuted, and camera_status 2 is off. Explicit mute changes stop following
        // the room default.
        val data = linkSeatData ?: return
        val seats = data.getJSONArray("seats") ?: return
        val seat = seats.filterIsInstance<JSONObject>()
            .firstOrNull { JsonTools.getDataInt(it, "user_id") == userId }
            ?: return
        when (action) {
            LiveLinkControlAction.MUTE -> {
                guestMuteFollowsDefault = false
                seat["mute_status"] = 2
            }
            LiveLinkControlAction.UNMUTE -> {
                guestMuteFollowsDefault = false
                seat["mute_status"] = 1
            }
            LiveLinkControlAction.OPEN_CAMERA -> {
                // Opening a camera is refused locally while guest cameras are disallowed.
                if (audienceAllowGuestCamera == false) return
                seat["mic_type"] = 2
                seat["camera_status"] = 1
            }
            LiveLinkControlAction.CLOSE_CAMERA -> {
                // Closing the camera turns the own seat into voice (mic_type 1); for other users
                // only camera_status changes.
                if (userId == UserInfo.userId) seat["mic_type"] = 1
                seat["camera_status"] = 2
            }
            LiveLinkControlAction.SET_MAIN_GUEST -> {
                // Every seat is cleared before the flag is set, so only one main guest remains.
                seats.filterIsInstance<JSONObject>().forEach { it["is_main_guest"] = 2 }
                seat["is_main_guest"] = 1
            }
            LiveLinkControlAction.CANCEL_MAIN_GUEST ->
                seat["is_main_guest"] = 2
            LiveLinkControlAction.DISCONNECT -> {
                // Leaving the guest room clears linkSeatData, so the edited data is restored right
                // after.
                seats.remove(seat)
                if (userId == UserInfo.userId) {
                    leaveGuestRoom(true)
                    linkSeatData = data
                }
            }
            else -> return
        }
        bindAudienceSeats(data)
        if (guestMode) syncGuestMedia()
    }

    private fun handleMicControlMessage(data: JSONObject) {
        // Results "3" and "4" only show a toast to managers or the anchor. Other events look up
        // the seat by seat_no in the current data; an unknown seat or a non-numeric action is
        // dropped.
        if (JsonTools.getDataInt(data, "live_record_id") == liveId) {
            val result = JsonTools.getDataInt(data, "result")
            if (result in listOf("3", "4")) {
                if (MsgType.userRole == "2" || UserInfo.userId == anchorId) {
                    ToastTool.setCenterToast(JsonTools.getDataStr(data, "text").ifBlank { null } ?: return)
                }
                return
            }
            // 麦位事件：按 seat_no 反查占位用户，更新该麦位并按 action 处理对自己的影响。
            val seatNo = JsonTools.getDataInt(data, "seat_no")
            val seats = linkSeatData?.getJSONArray("seats") ?: return
            val seat = seats.filterIsInstance<JSONObject>()
                .firstOrNull { JsonTools.getDataInt(it, "seat_no") == seatNo } ?: return
            val targetUserId = JsonTools.getDataInt(seat, "user_id")
            val action = JsonTools.getDataInt(data, "action").toIntOrNull() ?: return
            // timeout（秒）大于 0 表示这是发给目标用户、需要其确认的邀请。
            val timeoutSec = JsonTools.getDataInt(data, "timeout").toIntOrNull() ?: 0
            if (timeoutSec > 0) {
                // Only a guest sitting in that seat sees the invitation. Action 4 maps to opening
                // the camera and 6 to main guest; other actions are ignored.
                if (targetUserId == UserInfo.userId && isGuestPlayback) {
                    val inviteAction = when (action) {
                        4 -> LiveLinkControlAction.OPEN_CAMERA
                        6 -> LiveLinkControlAction.SET_MAIN_GUEST
                        else -> return
                    }
                    showGuestControlInvitation(inviteAction, timeoutSec)
                }
                return
            }
            if (targetUserId == UserInfo.userId) {
                // 主播关闭了自己的摄像头：若本地仍在选择音视频或等待开摄像头，取消该流程并改为只开麦。
                if (action == LiveLinkControlAction.CLOSE_CAMERA.seatAction &&
                    (linkAvPreview?.isShowing() == true || awaitingAvChoice)) {
                    // The bump makes pending permission callbacks do nothing, and the camera open
                    // is rolled back locally.
                    guestCameraPermissionGeneration++
                    clearLinkAvChoice()
                    guestPreferVoice = true
                    guestControlRequests.remove(LiveLinkControlAction.OPEN_CAMERA)?.cancel()
                    guestControlDialogs.remove(LiveLinkControlAction.OPEN_CAMERA)?.dismiss()
                    rollbackGuestCameraOpen()
                }
                // An empty tip falls back to a built-in text for actions 1, 2, 3 and 5; other
                // actions show nothing.
                JsonTools.getDataStr(data, "tip").ifEmpty {
                    when (action) {
                        1 -> "主播关闭了你的麦克风"
                        2 -> "主播打开了你的麦克风"
                        3 -> "主播关闭了你的摄像头"
                        5 -> "主播断开了和你的连线"
                        else -> null
                    }
                }?.let { ToastTool.setCenterToast(it) }
            }
            // 所有人都刷新对应麦位。
            refreshMicSeat(targetUserId)
        }
    }

    /**
     * 展示主播发来的连麦控制邀请（OPEN_CAMERA / SET_MAIN_GUEST）。
     */
    private fun showGuestControlInvitation(action: LiveLinkControlAction, timeoutSec: Int) {
        // 不允许开摄像头或正在等待音视频选择时不展示摄像头邀请。
        if (action == LiveLinkControlAction.OPEN_CAMERA &&
            (audienceAllowGuestCamera == false || awaitingAvChoice)) return
        // 同一 action 上已有展示中的邀请或在途请求则忽略。
        if (guestControlDialogs.containsKey(action) || guestControlRequests.containsKey(action)) return
        // The room id and guest generation are captured so answers sent after a room or session
        // change are ignored.
        val liveId = this.liveId
        val generation = guestGeneration
        // 截止时刻在创建弹窗时算定。
        val expiresAt = SystemClock.elapsedRealtime() + timeoutSec * 1000L
        val isMainGuest = action == LiveLinkControlAction.SET_MAIN_GUEST
        val rejectAction = if (isMainGuest) LiveLinkControlAction.REJECT_MAIN_GUEST
            else LiveLinkControlAction.REJECT_OPEN_CAMERA
        prepareDialogOverlay()
        if (isMainGuest) {
            showMainGuestInviteDialog(action, rejectAction, timeoutSec, liveId, generation, expiresAt)
            return
        }
        showCameraInviteDialog(action, rejectAction, liveId, generation, expiresAt)
    }

    /**
     * 主播邀请设为主嘉宾时的邀请弹窗。
     */
    private fun showMainGuestInviteDialog(
        action: LiveLinkControlAction,
        rejectAction: LiveLinkControlAction,
        timeoutSec: Int,
        liveId: String,
        generation: Int,
        expiresAt: Long,
    ) {
        // Both buttons go through the same submit path, with accepted set to true or false. The
        // dialog's dismiss callback unregisters it only if it is still the registered instance,
        // and a null from show registers nothing.
        val inviteDialog = GuestMainGuestInviteDialog(activity)
        // lateinit lets the button callbacks refer to the dialog that show returns.
        lateinit var invitation: LDialog
        invitation = inviteDialog.show(
            UserInfo.userAvatar, timeoutSec,
            {
                submitGuestControlInvitation(action, rejectAction, true, liveId, generation, expiresAt,
                    dismiss = MainGuestInviteDismissAction(invitation),
                    setActionsEnabled = MainGuestInviteActionsToggle(inviteDialog))
            },
            {
                submitGuestControlInvitation(action, rejectAction, false, liveId, generation, expiresAt,
                    dismiss = MainGuestInviteAltDismissAction(invitation),
                    setActionsEnabled = MainGuestInviteAltActionsToggle(inviteDialog))
            },
            { if (guestControlDialogs[action] === invitation) guestControlDialogs.remove(action) },
        ) ?: return
        guestControlDialogs[action] = invitation
    }

    private fun showCameraInviteDialog(
        action: LiveLinkControlAction,
        rejectAction: LiveLinkControlAction,
        liveId: String,
        generation: Int,
        expiresAt: Long,
    ) {
        // The dialog is registered before it is built, so a second invitation for the same action
        // is blocked at once. Accepting asks for camera permission first, and denial sends a
        // rejection.
        val dialog = AppDialog.create(activity, R.layout.dialog_live_link_invite)
        guestControlDialogs[action] = dialog
        val decorView = activity.window.decorView
        val rejectBtn = dialog.getView(R.id.tv_link_invite_reject) as TextView
        val acceptBtn = dialog.getView(R.id.tv_link_invite_confirm) as TextView

        // 正在等待系统权限结果，期间忽略再次点击接受。
        val awaitingPermission = Ref.BooleanRef()
        // 已在授权后提交接受并打开预览。
        val confirmed = Ref.BooleanRef()
        // 每秒刷新拒绝倒计时，到截止时刻自动关闭弹窗。
        val absoluteCountdown = CameraInviteCountdown(dialog, expiresAt, decorView)

        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("default")
        dialog.setCancelable(false)
        dialog.setOnTouchOutside(false)
        GlideUtil.loadImage(anchorAvatar, dialog.getView(R.id.iv_link_invite_avatar) as ImageView,
            R.mipmap.ic_default_avatar)
        dialog.setText(R.id.tv_link_invite_title, "主播邀请你开启摄像头")
        dialog.setText(R.id.tv_link_invite_confirm, activity.getString(R.string.live_link_accept))

        dialog.setOnClickListener({ _, _ ->
            if (confirmed.element || awaitingPermission.element || !dialog.isShowing) return@setOnClickListener
            // 已过截止时间则只关闭弹窗，不再申请权限。
            if (SystemClock.elapsedRealtime() >= expiresAt) { dialog.dismiss(); return@setOnClickListener }
            // Set before the permission request so taps during the system prompt are ignored.
            awaitingPermission.element = true
            PermissionTool.cameraOnlyPermission(activity, CameraInvitePermissionCallback(awaitingPermission, confirmed,
                dialog, this, liveId, generation, expiresAt, action, rejectAction, rejectBtn, acceptBtn), false, {
                // 未获得摄像头权限：按拒绝邀请提交。
                awaitingPermission.element = false
                if (!confirmed.element && dialog.isShowing && !isDestroy) {
                    // A rejection is sent only for the same room and guest session.
                    if (this@MicView.liveId == liveId && generation == guestGeneration) {
                        submitGuestControlInvitation(action, rejectAction, false, liveId, generation, expiresAt,
                            DismissRetryInviteAction(dialog), RetryInviteActionsToggle(rejectBtn, acceptBtn))
                    }
                }
            })
        }, R.id.tv_link_invite_confirm)

        // Rejecting needs no permission, and the submit itself ignores a duplicate while a request
        // is in flight.
        dialog.setOnClickListener({ _, _ ->
            submitGuestControlInvitation(action, rejectAction, false, liveId, generation, expiresAt,
                DismissInviteAction(dialog), InviteActionsToggle(rejectBtn, acceptBtn))
        }, R.id.tv_link_invite_reject)

        // 关闭时停止倒计时，并清除 guestControlDialogs 中的登记。
        dialog.setOnDismissListener({
            // The countdown stops with the dialog, and the registry entry is removed only if this
            // dialog still owns it.
            decorView.removeCallbacks(absoluteCountdown)
            if (guestControlDialogs[action] === dialog) guestControlDialogs.remove(action)
        })
        dialog.show()
        AppDialog.wrapContentHeight(dialog)
        absoluteCountdown.run()
    }

    /**
     * 提交访客对主播控制邀请的接受或拒绝。
     */
    internal fun submitGuestControlInvitation(acceptAction: LiveLinkControlAction, rejectAction: LiveLinkControlAction,
                                             accepted: Boolean, expectedLiveId: String, generation: Int, deadline: Long,
                                             dismiss: () -> Unit, setActionsEnabled: (Boolean) -> Unit,
                                             onAccepted: (() -> Unit)? = null) {
        // 已过截止时间则不再提交，直接关闭弹窗。
        if (SystemClock.elapsedRealtime() >= deadline) { onAccepted?.let { awaitingAvChoice = false }; dismiss(); return }
        // 同一邀请已有在途请求则忽略。
        if (acceptAction in guestControlRequests) return
        // The server action is the selfAction of the accept or reject action; requireNotNull
        // throws if that action has none.
        val realAction = if (accepted) acceptAction else rejectAction
        val selfAction = requireNotNull(realAction.selfAction)
        val seat = hashMapOf<String, Any>("live_record_id" to expectedLiveId, "action" to selfAction)
        // 请求期间禁用弹窗按钮。
        setActionsEnabled(false)
        lateinit var request: MicRequest
        val controlDecorView = activity.window.decorView
        // The request instance is passed along, so a result from a request that was replaced is
        // recognised and ignored.
        request = MicRequest(activity, { data, success ->
            onGuestControlInvitationResult(acceptAction, request, controlDecorView, expectedLiveId, generation, dismiss, accepted, onAccepted, setActionsEnabled, data, success)
        })
        // Registered under the accept action even for rejections, so accepting and rejecting one
        // invitation share one in-flight slot.
        guestControlRequests[acceptAction] = request
        request.requestData(16, seat)
    }

    // Result of a guest control invitation; stale requests and results from another room or guest session are ignored.
    private fun onGuestControlInvitationResult(
        action: LiveLinkControlAction,
        request: MicRequest,
        anchorView: View,
        liveId: String?,
        generation: Int,
        onAccepted: () -> Unit,
        applyOnSuccess: Boolean,
        onApply: (() -> Unit)?,
        setEnabled: (Boolean) -> Unit,
        result: JSONObject,
        success: Boolean,
    ) {
        // The arguments arrive by position: the dismiss callback as onAccepted, the accepted flag
        // as applyOnSuccess and the caller's onAccepted as onApply. On success the dialog closes
        // and, for acceptance, onApply or a local seat change runs.
        if (guestControlRequests[action] !== request) return
        guestControlRequests.remove(action)
        // The finished request is cancelled on a later frame rather than inside its own callback.
        anchorView.post { request.cancel() }
        // The slot is freed before the stale check, so an outdated result still unblocks new
        // invitations.
        if (isDestroy || this@MicView.liveId != liveId || generation != guestGeneration) return
        if (success) {
            onAccepted()
            if (applyOnSuccess) {
                if (onApply != null) {
                    onApply()
                } else {
                    // Without onApply the accept action is applied to the own seat locally, for
                    // example OPEN_CAMERA turns it into a video seat and SET_MAIN_GUEST makes it
                    // the main guest.
                    applyAudienceSeatControl(UserInfo.userId, action)
                }
            }
        } else {
            // On failure the buttons come back, and the server message is shown unless it is blank
            // or "0".
            if (onApply != null) {
                awaitingAvChoice = false
            }
            setEnabled(true)
            val message = DataRequest.getMsg(result)
            ToastTool.setCenterToast(message.takeIf { it.isNotBlank() && it != "0" } ?: "连线操作失败")
        }
    }

    private fun clearGuestControlInvitations() {
        guestControlRequests.forEach { it.value.cancel() }
        guestControlRequests.clear()
        // Dismisses from a copy, since each dialog's dismiss listener removes itself from the map.
        guestControlDialogs.values.toList().forEach { it.dismiss() }
        guestControlDialogs.clear()
    }

    private fun requestControlFollow(userId: String) {
        // Replaces any earlier follow query. The result counts only if the same user's dialog is
        // still open and this request is current, and only then can the follow button toggle.
        seatFollowRequest?.cancel()
        lateinit var followRequest: MicRequest
        followRequest = MicRequest(activity) { data, success ->
            if (success && !isDestroy && seatControlUserId == userId && seatFollowRequest === followRequest) {
                seatControlFollowed = JsonTools.getDataBool(data, "is_store")
                seatFollowLoaded = true
                liveDialog.updateLinkControlFollow(seatControlFollowed, JsonTools.getDataBool(data, "is_fans"))
            }
        }
        seatFollowRequest = followRequest
        followRequest.requestData(
            20,
            hashMapOf(
                "user_id" to userId,
                "anchor_user_id" to anchorId,
            ),
        )
    }

    private fun toggleControlFollow(userId: String) {
        // Ignored until follow state has loaded and while a toggle is pending. The direction is
        // fixed from the state at tap time, so a quick double tap cannot send both directions.
        if (seatControlUserId != userId || !seatFollowLoaded || seatFollowPending) return
        val shouldUnfollow = seatControlFollowed
        seatFollowPending = true
        seatFollowRequest?.cancel()
        lateinit var followRequest: MicRequest
        followRequest = MicRequest(activity) { data, success ->
            if (isDestroy || seatControlUserId != userId || seatFollowRequest !== followRequest) return@MicRequest
            seatFollowPending = false
            if (success) {
                seatControlFollowed = !shouldUnfollow
                liveDialog.updateLinkControlFollow(seatControlFollowed)
                ToastTool.setCenterToast(if (seatControlFollowed) "已关注" else "取消关注")
                // Following the anchor also updates the room's own follow display.
                if (userId == anchorId) {
                    updateFollow(seatControlFollowed, seatControlFollowed)
                }
            } else {
                // An empty response gets a generic failure text.
                val message = if (data.isEmpty()) "关注失败" else DataRequest.getMsg(data)
                ToastTool.setCenterToast(if (message.isNullOrBlank()) "关注失败" else message)
            }
        }
        seatFollowRequest = followRequest
        followRequest.requestData(
            21,
            hashMapOf(
                "user_id" to userId,
                "anchor_user_id" to anchorId,
                "action" to if (shouldUnfollow) "unfollow" else "follow",
            ),
        )
    }

    private fun showGuestBeautify() {
        // Opens the preview dialog for beauty tuning during a link. A running camera is stopped
        // first because the dialog opens its own camera, and only that case resumes the camera on
        // close, with the facing confirmed in the dialog or the one it had.
        if (audienceAllowGuestCamera == false || !guestMode || isDestroy ||
            awaitingAvChoice || linkAvPreview?.isShowing() == true
        ) return
        val avPreviewGeneration = ++beautyAdjustGeneration
        val suspendedCamera = guestCameraOn
        // Facing comes from the running camera, and defaults to front when the camera was off.
        val beautifySourceFront = if (guestCameraOn) userLiveConnect?.isFrontCamera() != false else true
        var avResumeFront: Boolean? = null
        avPreviewFrontCamera = beautifySourceFront
        if (guestCameraOn) {
            userLiveConnect?.stopLocalPreview()
            guestCameraOn = false
            guestPreviewView = null
        }
        prepareDialogOverlay()

        val preview = LiveLinkAvPreviewDialog(
            activity,
            { audienceBeautyConfig },
            { audienceDefaultBeautyConfig },
            onVoice = { },
            onVideo = { },
            onPreview = { texture ->
                linkPreviewTexture = texture
                startAvPreview()
            },
            onFlip = {
                linkCameraPreview?.switchCamera()
            },
            onSubmitBeauty = GuestBeautifyPreviewSubmitter(this),
            chooseConfirm = true,
            onChooseConfirm = { config, setOpening ->
                confirmAvPreview(config, setOpening) {
                    // The facing left in the preview is kept, so the camera resumes the way the
                    // user last saw it.
                    avResumeFront = linkCameraPreview?.isFrontCamera() ?: beautifySourceFront
                }
            },
            onClosed = { _ ->
                // Only a camera that was live before the preview is resumed afterwards.
                releaseAvPreview(
                    avPreviewGeneration,
                    if (suspendedCamera) avResumeFront ?: beautifySourceFront else null,
                )
            },
        )
        linkAvPreview = preview
        // While the choice is pending, syncSelfCapture handles only the microphone and leaves the
        // camera to the dialog.
        awaitingAvChoice = true
        preview.show()
        // If the dialog failed to show, the generation bump makes its callbacks do nothing, and
        // the camera is resumed at once.
        if (!preview.isShowing()) {
            beautyAdjustGeneration++
            awaitingAvChoice = false
            resumeGuestCameraAfterBeauty(beautifySourceFront)
        }
    }

    private fun releaseAvPreview(
        generation: Int,
        resumeFront: Boolean?,
        cameraPendingOpen: Boolean = false,
        fromHostInvite: Boolean = false,
    ) {
        // Always stops the dialog camera. With nothing to resume it only ends the choice, and only
        // if this preview is still the current one.
        stopLinkCameraPreview()
        if (resumeFront == null) {
            if (generation == beautyAdjustGeneration) awaitingAvChoice = false
            return
        }
        // The resume is posted to the next frame and skipped if a newer preview has started
        // meanwhile.
        activity.window?.decorView?.post {
            if (!isDestroy && generation == beautyAdjustGeneration) {
                resumeGuestCameraAfterBeauty(resumeFront, cameraPendingOpen, fromHostInvite)
            }
        }
    }

    private fun resumeGuestCameraAfterBeauty(
        front: Boolean,
        cameraPendingOpen: Boolean = false,
        fromHostInvite: Boolean = false,
    ) {
        // With cameraPendingOpen the seat is first marked as video locally. Any later failure — no
        // connection, not in the room, no face canvas, or the preview failing to start — undoes
        // that open. The choice ends on every path after the permission check.
        if (audienceAllowGuestCamera == false) return
        stopLinkCameraPreview()
        if (cameraPendingOpen) {
            guestPreferVoice = false
            applyAudienceSeatControl(UserInfo.userId, LiveLinkControlAction.OPEN_CAMERA)
        }
        awaitingAvChoice = false
        val connect = userLiveConnect
        if (connect == null || !guestMode || !connect.isInRoom()) {
            if (cameraPendingOpen) undoCameraOpen(fromHostInvite)
            return
        }
        val preview = linkSeatLayout?.renderFace(UserInfo.userId)?.video ?: run {
            if (cameraPendingOpen) undoCameraOpen(fromHostInvite)
            return
        }
        connect.bindLocalPreview(preview)
        if (connect.startLocalPreview(front)) {
            connect.muteLocalVideo(false)
            guestCameraOn = true
            guestCameraPushed = true
            guestPreviewView = preview
        } else if (cameraPendingOpen) {
            undoCameraOpen(fromHostInvite)
        }
    }

    private fun onGuestCanvasPlaced() {
        // Called by the seat layout after placing the guest canvas, and the work is posted to run
        // after that layout. Not yet in the room: the push starts if entry is pending. A deferred
        // finish completes now; otherwise media is resynced.
        if (!isGuestPlayback) return
        val canvas = viewBind?.txGuestLive ?: return
        canvas.post {
            if (!isGuestPlayback || isDestroy || viewBind?.txGuestLive !== canvas) return@post
            showGuestCanvas()
            val connect = userLiveConnect ?: return@post
            when {
                !connect.isInRoom() -> if (guestEntering) requestGuestPush(canvas)
                pendingGuestFinish -> {
                    pendingGuestFinish = false
                    finishGuestEnter()
                }
                guestMode -> syncGuestMedia()
            }
        }
    }

    /** 主播邀请开摄像头且嘉宾已同意：按待开视频打开本地摄像头推流。 */
    private fun onGuestCameraApproved() {
        // The camera opens as a pending video link, which skips the seat's camera-status check and
        // reports the open to the server.
        awaitingAvChoice = false
        pendingVideoLink = true
        openGuestCameraAfterApproved()
    }

    private fun openGuestCameraAfterApproved() {
        // Every gate must pass: camera allowed, no pending choice or voice preference, guest mode,
        // camera permission, and a pending video link or the room's default video. With only the
        // default, the camera opens once per session and only on a video seat whose camera is on.
        if (audienceAllowGuestCamera == false) return
        if (awaitingAvChoice || guestPreferVoice) return
        if (!guestMode) return
        if (!PermissionTool.cameraGranted(activity)) return
        val autoPush = pendingVideoLink || audienceDefaultVideo
        if (!autoPush) return
        if (!pendingVideoLink && guestCameraPushed) return
        val my = UserInfo.userId
        val seats =
            linkSeatData?.getJSONArray("seats") ?: return
        val mySeat = seats.filterIsInstance<JSONObject>().firstOrNull {
            JsonTools.getDataInt(it, "user_id") == my
        }
        if (mySeat == null) return
        // 非待开视频时，仅视频麦位且摄像头未关闭才开启
        if (!pendingVideoLink &&
            (JsonTools.getDataInt(mySeat, "mic_type") != "2" ||
                    JsonTools.getDataInt(mySeat, "camera_status") == "2")
        ) return
        val face = linkSeatLayout?.renderFace(my) ?: return
        val canvas = face.video ?: return
        val wasPending = pendingVideoLink
        if (userLiveConnect?.openGuestCamera(canvas, guestPreviewFrontCamera) == true) {
            userLiveConnect?.muteLocalVideo(false)
            guestCameraPushed = true
            guestCameraOn = true
            guestPreviewView = canvas
            pendingVideoLink = false
            // A pending open is reported to the server only after the camera has started.
            if (wasPending) {
                requestGuestCameraOpen()
            }
        }
    }

    private fun onAudienceRemoteVideo(trtcUserId: String, hasVideo: Boolean) {
        // Remote ids lose their "u_" prefix to become user ids. When guest cameras are disallowed
        // only the anchor's video is recorded, while video turning off always is. Seats and media
        // rebind only when the set actually changed.
        if (!guestMode || isDestroy) return
        val uid = trtcUserId.removePrefix("u_")
        if (uid.isBlank() || uid == UserInfo.userId) return
        if (hasVideo && uid != anchorId && audienceAllowGuestCamera == false) return
        val changed = if (hasVideo) guestVideoUsers.add(uid) else guestVideoUsers.remove(uid)
        if (changed) {
            linkSeatData?.let { bindAudienceSeats(it) }
            syncGuestMedia()
        }
    }

    private fun retainGuestVideos(seats: JSONArray) {
        // Drops video flags for users who are no longer seated.
        guestVideoUsers.retainAll(
            seats.filterIsInstance<JSONObject>()
                .map { JsonTools.getDataInt(it, "user_id") }
                .toMutableSet()
        )
    }

    private fun syncGuestMedia() {
        // Matches what the connection plays to the bound layout. Every face other than the stage,
        // the user and blank or "0" gets its remote stream on its own canvas when it shows video,
        // and is stopped otherwise.
        val connect = userLiveConnect ?: return
        val canvas = viewBind?.txGuestLive ?: return
        if (!connect.isInRoom()) return
        val myId = UserInfo.userId
        val layout = linkSeatLayout
        val wanted = linkedSetOf<String>()
        val stage = layout?.canvasFace()
        val stageUid = stage?.let { JsonTools.getDataInt(it.seat, "user_id") }.orEmpty()
        layout?.boundFaces()?.forEach { face ->
            val uid = JsonTools.getDataInt(face.seat, "user_id")
            if (uid.isBlank() || uid == "0" || uid == myId || uid == stageUid) return@forEach
            if (face.showVideo && connect.startRemoteVideo(uid, face.video)) {
                wanted.add(uid)
            } else {
                connect.stopRemoteVideo(uid)
            }
        }
        val mainAvatar = viewBind?.includeMainGuest
        // The main canvas shows an avatar when the anchor is away with no stage, or when the stage
        // has no video; otherwise it plays the stage user's stream, or the anchor's when there is
        // no stage.
        when {
            stage == null && userIdAway(anchorId) -> {
                if (anchorId.isNotBlank() && anchorId != myId) connect.stopRemoteVideo(anchorId)
                canvas.coverMainCanvas(false)
                mainAvatar?.let { it.showMainGuestAvatar(anchorAvatar) }
            }

            stage != null && !stage.showVideo -> {
                if (stageUid.isNotBlank() && stageUid != myId) connect.stopRemoteVideo(stageUid)
                canvas.coverMainCanvas(false)
                mainAvatar?.let {
                    it.showMainGuestAvatar(
                        JsonTools.getDataStr(stage.seat, "avatar")
                    )
                }
            }

            else -> {
                canvas.uncoverMainCanvas()
                mainAvatar?.let { it.hideMainGuestAvatar() }
                val stageRemote = when {
                    stageUid.isNotBlank() && stageUid != myId -> stageUid
                    stage == null && anchorId.isNotBlank() && anchorId != myId -> anchorId
                    else -> ""
                }
                if (stageRemote.isNotBlank() &&
                    connect.startRemoteVideo(stageRemote, canvas, true)
                ) {
                    wanted.add(stageRemote)
                }
            }
        }
        // Streams started earlier but no longer wanted are stopped, then local capture and the
        // host-leave overlay are synced.
        guestRemoteIds.filter { it !in wanted }.forEach { connect.stopRemoteVideo(it) }
        guestRemoteIds.clear()
        guestRemoteIds.addAll(wanted)
        syncSelfCapture(connect, layout?.renderFace(myId))
        presentGuestHostLeaveVisual()
    }

    /**
     * A synthetic stage seat for the anchor with video on and the microphone unmuted, given to the
     * layout as stageAnchor.
     */
    private fun anchorStage(): JSONObject = JSONObject().apply {
        put("user_id", anchorId)
        put("nick_name", anchorName.ifBlank { "主播" })
        put("avatar", anchorAvatar)
        put("mic_type", 2)
        put("camera_status", 1)
        put("mute_status", 1)
    }

    private fun finishGuestEnter() {
        // Media is synced first. A pending AV choice then starts the dialog preview instead of
        // opening the camera.
        syncGuestMedia()
        if (awaitingAvChoice) {
            startAvPreview()
            return
        }
        openGuestCameraAfterApproved()
    }

    /** 记录 `my_status` 里的美颜配置；预览弹窗显示中时直接交给弹窗。 */
    private fun rememberAudienceBeauty(data: JSONObject) {
        val ms = JsonTools.getData(data, "my_status")
        if (ms.isEmpty()) return
        // Configs are deep-copied by a JSON round trip, so later edits to the message do not reach
        // stored values. A null value stores an empty object.
        if (ms.containsKey("default_beauty_config")) {
            audienceDefaultBeautyConfig =
                JSONObject.parseObject((ms.getJSONObject("default_beauty_config") ?: JSONObject()).toJSONString())
        }
        if (!ms.containsKey("beauty_config")) return
        val wasFallbackConfig = audienceBeautyConfig == null
        audienceBeautyConfig =
            JSONObject.parseObject((ms.getJSONObject("beauty_config") ?: JSONObject()).toJSONString())
        // An open preview receives the late config and the beauty tool is left alone; otherwise
        // the tool gets it only when this is the first config during guest playback.
        val previewDialog = linkAvPreview?.takeIf { it.isShowing() }
        if (previewDialog != null) {
            previewDialog.applyLateBeautyConfig(audienceBeautyConfig)
            return
        }
        if (wasFallbackConfig && isGuestPlayback) {
            applyGuestBeautyConfig()
        }
    }

    /** 把嘉宾美颜配置交给美颜工具，缺省时用空配置。 */
    private fun applyGuestBeautyConfig() {
        beautifyTool.replaceBeautyConfigFromServer(
            audienceBeautyConfig ?: JSONObject(),
            audienceDefaultBeautyConfig ?: JSONObject(),
        )
        // The config is re-applied to frames only when the camera is running.
        if (guestCameraOn) {
            beautifyTool.reapplyBeautyFromCurrentConfig()
        }
    }

    /** 嘉宾申麦被接受：语音连线提示，偏好视频时弹出连线方式选择。 */
    private fun onAudienceMicApplyAccepted(data: JSONObject) {
        if (isDestroy) return
        // "0" as record id matches any room.
        val liveRecord = JsonTools.getDataInt(data, "live_record_id")
        if (liveRecord != "0" && liveRecord != liveId) return
        // If any of the three id fields names someone else, the acceptance is for another user and
        // ignored, with "0" counting as absent. Example: user_id "0" and apply_user_id equal to
        // the user → handled.
        val applyUser = listOf("user_id", "apply_user_id", "applicant_user_id")
            .asSequence()
            .map { JsonTools.getDataInt(data, it) }
            .firstOrNull { it != "0" && it != UserInfo.userId }
        if (applyUser != null) return
        if (JsonTools.getDataInt(data, "mic_type") == "1") {
            ToastTool.setCenterToast("语音连线成功\n点击你的头像可设置连线效果")
        }
        if (audiencePrefersVideo && !guestPreferVoice) {
            showLinkAvChoice()
        }
    }

    /** 嘉宾自行开启摄像头：先申请相机权限，再请求开摄像头并弹出预览。 */
    private fun showSelfOpenCameraPreview() {
        if (isDestroy || !guestMode || liveId.isBlank()) return
        if (audienceAllowGuestCamera == false) {
            ToastTool.setCenterToast("主播关闭了视频连线功能")
            return
        }
        // An open preview is reused; its camera is only restarted.
        linkAvPreview?.takeIf { it.isShowing() }?.let {
            startAvPreview()
            return
        }
        // 已在等待选择或开摄像头请求在途时不重复发起。
        if (awaitingAvChoice || guestControlRequests.containsKey(LiveLinkControlAction.OPEN_CAMERA)) return
        val generation = guestGeneration
        val permissionGeneration = guestCameraPermissionGeneration
        awaitingAvChoice = true
        guestPreferVoice = false
        guestCameraOpenRequested = false
        PermissionTool.cameraOnlyPermission(activity, object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                if (isDestroy || generation != guestGeneration ||
                    permissionGeneration != guestCameraPermissionGeneration
                ) return
                requestGuestCameraOpen {
                    showApprovedGuestCameraPreview(fromHostInvite = false)
                }
            }
        }, promptSettings = false, onDenied = {
            if (isDestroy || generation != guestGeneration ||
                permissionGeneration != guestCameraPermissionGeneration
            ) return@cameraOnlyPermission
            awaitingAvChoice = false
        })
    }

    /** 弹出连线音视频预览，确认后再开启摄像头。 */
    internal fun showApprovedGuestCameraPreview(fromHostInvite: Boolean) {
        if (isDestroy) return
        if (audienceAllowGuestCamera == false) return
        guestPreferVoice = false
        awaitingAvChoice = true
        avPreviewFrontCamera = true
        // The running camera is stopped because the preview dialog uses its own camera.
        if (guestCameraOn) {
            userLiveConnect?.stopLocalPreview()
            guestCameraOn = false
            guestPreviewView = null
        }
        linkAvPreview?.takeIf { it.isShowing() }?.let {
            startAvPreview()
            return
        }
        prepareDialogOverlay()
        val previewVersion = ++beautyAdjustGeneration
        var cameraOpenResult: (() -> Unit)? = null
        // Armed when the dialog's texture appears and run on confirm. It opens the camera only if
        // permission was granted, video is still allowed and wanted, the same preview is current
        // and an OPEN_CAMERA request is registered. Once run, it ends the choice and closes the
        // dialog.
        val onCameraReady: (Boolean) -> Unit = { granted ->
            val dialog = linkAvPreview
            cameraOpenResult =
                if (!isDestroy && guestGeneration != 0 &&
                    previewVersion == beautyAdjustGeneration &&
                    dialog?.isShowing() == true
                ) {
                    {
                        if (granted && audienceAllowGuestCamera != false && awaitingAvChoice &&
                            !guestPreferVoice && dialog.isShowing() &&
                            previewVersion == beautyAdjustGeneration &&
                            guestControlRequests.containsKey(LiveLinkControlAction.OPEN_CAMERA)
                        ) {
                            startAvPreview()
                            if (fromHostInvite) {
                                onGuestCameraApproved()
                            } else {
                                openGuestCameraAfterApproved()
                            }
                        }
                        awaitingAvChoice = false
                        if (!isDestroy && dialog.isShowing()) dialog.dismiss()
                    }
                } else {
                    null
                }
        }
        val previewDialog = LiveLinkAvPreviewDialog(
            activity,
            { audienceBeautyConfig },
            { audienceDefaultBeautyConfig },
            {},
            {},
            { texture ->
                linkPreviewTexture = texture
                startAvPreview()
                // The preview texture is up, so the camera is ready for this dialog.
                onCameraReady(PermissionTool.cameraGranted(activity))
            },
            { linkCameraPreview?.switchCamera() },
            ApprovedGuestBeautySubmitter(this),
            chooseConfirm = true,
            onChooseConfirm = { beauty, done ->
                confirmAvPreview(
                    beauty, done,
                    hasVideoApproval = guestCameraOpenRequested,
                ) {
                    // Confirming without a sent open request turns the link to voice through
                    // rejectDisabledVideoChoice; otherwise the armed result runs once.
                    cameraOpenResult?.invoke()
                    cameraOpenResult = null
                }
            },
            onClosed = { _ ->
                releaseAvPreview(previewVersion, null)
            },
        )
        linkAvPreview = previewDialog
        previewDialog.show()
        // If the dialog failed to show, its callbacks are voided and the seat is switched to voice
        // on the server.
        if (!previewDialog.isShowing()) {
            beautyAdjustGeneration++
            awaitingAvChoice = false
            stopLinkCameraPreview()
            switchGuestCameraToVoice()
        }
    }

    private fun showLinkAvChoice() {
        // Offered only when the room prefers video and the guest has not chosen voice. Without
        // camera permission it settles on voice at once.
        if (isDestroy || !audiencePrefersVideo || guestPreferVoice) { return }
        if (!PermissionTool.cameraGranted(activity)) { guestPreferVoice = true; return }

        awaitingAvChoice = true
        guestCameraOpenRequested = false
        avPreviewFrontCamera = true
        linkAvPreview?.let {
            if (it.isShowing()) {
                startAvPreview()
                return
            }
        }

        prepareDialogOverlay()

        val preview = LiveLinkAvPreviewDialog(
            activity = activity,
            beautyConfig = { audienceBeautyConfig },
            defaultBeautyConfig = { audienceDefaultBeautyConfig },
            onVoice = { chooseVoiceLink() },
            onVideo = { chooseVideoLink() },
            onPreview = { texture ->
                linkPreviewTexture = texture
                startAvPreview()
            },
            onFlip = { linkCameraPreview?.switchCamera() },
            onSubmitBeauty = LinkAvChoiceBeautySubmitter(this),
            onClosed = { _ ->
                awaitingAvChoice = false
                stopLinkCameraPreview()
            }
        )

        linkAvPreview = preview
        preview.show()
    }

    private fun chooseVoiceLink() {
        // Voice ends the choice, turns off the dialog camera and closes the dialog; no server
        // request is made.
        awaitingAvChoice = false
        guestPreferVoice = true
        pendingVideoLink = false
        stopLinkCameraPreview()
        linkAvPreview?.dismiss()
    }

    private fun chooseVideoLink() {
        if (rejectDisabledVideoChoice()) return
        awaitingAvChoice = false
        guestPreferVoice = false
        // The facing picked in the preview becomes the publishing facing.
        val selectedFront = linkCameraPreview?.isFrontCamera() != false
        guestPreviewFrontCamera = selectedFront
        stopLinkCameraPreview()
        linkAvPreview?.dismiss()
        // Publish once the dialog is gone, unless the choice or permission state changed meanwhile
        val permissionGeneration = guestCameraPermissionGeneration
        activity.window?.decorView?.post {
            if (!isDestroy && !guestPreferVoice && permissionGeneration == guestCameraPermissionGeneration &&
                !publishChosenVideo()
            ) {
                pendingVideoLink = true
            }
        }
    }

    private fun rejectDisabledVideoChoice(hasVideoApproval: Boolean = true): Boolean {
        // Returns true and switches to voice when guest cameras are disallowed or no approval
        // exists.
        if (audienceAllowGuestCamera != false && hasVideoApproval) { return false }
        ToastTool.setCenterToast("暂时不能视频连线，已自动转为语音连线")
        chooseVoiceLink()
        return true
    }

    private fun confirmAvPreview(
        config: JSONObject,
        done: (success: Boolean) -> Unit,
        hasVideoApproval: Boolean = true,
        onConfirmed: () -> Unit
    ) {
        // The beauty config is submitted first. Confirmation counts only if the submission
        // succeeded and no newer preview has started since.
        if (rejectDisabledVideoChoice(hasVideoApproval)) {
            done(false)
            return
        }
        val generation = beautyAdjustGeneration
        submitAudienceBeauty(config) { success ->
            val confirmed = success && generation == beautyAdjustGeneration
            if (confirmed) onConfirmed()
            done(confirmed)
        }
    }

    private fun publishChosenVideo(): Boolean {
        // Returns false when it cannot publish, and the caller then marks video as pending. A
        // running preview is stopped before the camera reopens on the seat canvas.
        if (audienceAllowGuestCamera == false) return false
        val micImpl = userLiveConnect ?: return false
        if (!micImpl.isInRoom()) return false
        val userId = UserInfo.userId
        val preview = linkSeatLayout?.renderFace(userId)?.video ?: return false
        val removeLocalPreview = (guestCameraOn)
        if (removeLocalPreview) micImpl.stopLocalPreview()
        if (!micImpl.openGuestCamera(preview, guestPreviewFrontCamera)) return false
        micImpl.muteLocalVideo(false)
        guestCameraOn = true
        guestCameraPushed = true
        guestPreviewView = preview
        pendingVideoLink = false
        requestGuestCameraOpen()
        return true
    }

    private fun startAvPreview() {
        // Starts the dialog camera on its texture. If the texture is not laid out yet, it waits
        // for the next layout change once, and then checks that the same dialog and texture are
        // still current.
        if (isDestroy) { return }
        val previewDialog = linkAvPreview ?: return
        if (!previewDialog.isShowing()) { return }
        val texture = linkPreviewTexture ?: return
        val preview = linkCameraPreview ?: LiveLinkCameraPreview(activity).also { linkCameraPreview = it }
        if (texture.isLaidOut && !texture.isLayoutRequested) {
            if (isDestroy) { return }
            val shownDialog = linkAvPreview ?: return
            if (!shownDialog.isShowing() || linkPreviewTexture !== texture) { return }
            preview.start(texture, avPreviewFrontCamera)
            return
        }
        texture.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                view.removeOnLayoutChangeListener(this)
                if (isDestroy) { return }
                val shownDialog = linkAvPreview ?: return
                if (!shownDialog.isShowing() || linkPreviewTexture !== texture) { return }
                preview.start(texture, avPreviewFrontCamera)
            }
        })
    }

    private fun stopLinkCameraPreview() {
        linkCameraPreview?.stop()
        linkCameraPreview = null
        linkPreviewTexture = null
    }

    private fun undoCameraOpen(fromHostInvite: Boolean) {
        // If the guest already sent an open request, the camera goes back to voice and the server
        // is told to close it. For a host invite the local open is rolled back and the invite
        // rejected; without a sent request only the local state rolls back.
        val pendingOpen = (guestCameraOpenRequested)
        guestPreferVoice = true
        if (pendingOpen && !fromHostInvite) { switchGuestCameraToVoice(); return }
        rollbackGuestCameraOpen()
        if (pendingOpen) { rejectHostCameraInvite() }
    }

    private fun switchGuestCameraToVoice() {
        // Resets every choice flag to voice, rolls back the local camera and tells the server to
        // close it.
        if (isDestroy || liveId.isBlank()) { return }
        awaitingAvChoice = false
        guestCameraOpenRequested = false
        guestPreferVoice = true
        pendingVideoLink = false
        rollbackGuestCameraOpen()
        requestGuestCameraClose()
    }

    private fun requestGuestCameraClose(reportFailure: Boolean = true) {
        // The server is not waited on. A failure toast appears only when reportFailure is set and
        // the room has not changed.
        val action = LiveLinkControlAction.CLOSE_CAMERA.selfAction ?: return
        if (isDestroy || liveId.isBlank()) { return }
        val targetLiveId = liveId
        MicRequest(activity) { data, isSuccess ->
            if (!reportFailure || isSuccess || isDestroy || liveId != targetLiveId) { return@MicRequest }
            ToastTool.setCenterToast(DataRequest.getMsg(data).takeIf { it.isNotBlank() && it != "0" } ?: "连线操作失败")
        }.requestData(16, hashMapOf(
            "live_record_id" to targetLiveId,
            "action" to action
        ))
    }

    private fun rejectHostCameraInvite() {
        // The seat is marked camera-off locally before the rejection is sent.
        val action = LiveLinkControlAction.REJECT_OPEN_CAMERA.selfAction ?: return
        if (isDestroy || liveId.isBlank()) { return }
        guestCameraOpenRequested = false
        applyAudienceSeatControl(UserInfo.userId, LiveLinkControlAction.CLOSE_CAMERA)
        MicRequest(activity) { data, isSuccess ->
            if (!isSuccess && !isDestroy) {
                ToastTool.setCenterToast(DataRequest.getMsg(data).takeIf { it.isNotBlank() && it != "0" } ?: "连线操作失败")
            }
        }.requestData(16, hashMapOf(
            "live_record_id" to liveId,
            "action" to action
        ))
    }

    private fun requestGuestCameraOpen(onApproved: (() -> Unit)? = null) {
        // Only one open request at a time. On approval onApproved runs if given, otherwise the own
        // seat is marked as video locally. On failure the flag clears, the camera rolls back and,
        // in the preview flow, voice is chosen.
        if (guestCameraOpenRequested || liveId.isBlank() || audienceAllowGuestCamera == false) { return }
        val action = LiveLinkControlAction.OPEN_CAMERA.selfAction ?: return
        guestCameraOpenRequested = true
        val targetLiveId = liveId
        val generation = guestGeneration
        val permissionGeneration = guestCameraPermissionGeneration
        MicRequest(activity) { data, isSuccess ->
            if (isDestroy || liveId != targetLiveId || generation != guestGeneration ||
                permissionGeneration != guestCameraPermissionGeneration
            ) { return@MicRequest }
            if (isSuccess) {
                onApproved?.invoke() ?: run {
                    applyAudienceSeatControl(
                        UserInfo.userId,
                        LiveLinkControlAction.OPEN_CAMERA
                    )
                }
                return@MicRequest
            }
            guestCameraOpenRequested = false
            if (onApproved != null) { awaitingAvChoice = false; guestPreferVoice = true }
            rollbackGuestCameraOpen()
            ToastTool.setCenterToast(DataRequest.getMsg(data).takeIf { it.isNotBlank() && it != "0" } ?: "连线操作失败")
        }.requestData(16, hashMapOf(
            "live_record_id" to targetLiveId,
            "action" to action
        ))
    }

    private fun rollbackGuestCameraOpen() {
        // Stops the local camera and marks the own seat camera-off, so the layout shows voice
        // again.
        userLiveConnect?.stopLocalPreview()
        guestCameraOn = false
        guestCameraPushed = false
        guestPreviewView = null
        applyAudienceSeatControl(UserInfo.userId, LiveLinkControlAction.CLOSE_CAMERA)
    }

    internal fun submitAudienceBeauty(config: JSONObject, done: (success: Boolean) -> Unit) {
        // The stored config is replaced only after the server accepts it. If the view was
        // destroyed before the result, done is never called.
        val action = LiveLinkControlAction.UPDATE_BEAUTY.selfAction
        if (action == null || liveId.isBlank()) {
            done(false)
            return
        }
        MicRequest(activity) { data, isSuccess ->
            if (isDestroy) { return@MicRequest }
            if (isSuccess) {
                audienceBeautyConfig = JSONObject.parseObject(config.toJSONString())
            } else {
                ToastTool.setCenterToast(DataRequest.getMsg(data).takeIf { it.isNotBlank() && it != "0" } ?: "美颜设置失败")
            }
            done(isSuccess)
        }.requestData(16, hashMapOf(
            "live_record_id" to liveId,
            "action" to action,
            "beauty_config" to JSONObject.parseObject(config.toJSONString())
        ))
    }

    private fun clearLinkAvChoice(keepPreviewDialog: Boolean = false) {
        // The bump voids callbacks of any open preview. keepPreviewDialog keeps an open dialog and
        // its camera while the choice flags reset.
        beautyAdjustGeneration ++
        awaitingAvChoice = false
        guestPreferVoice = false
        pendingVideoLink = false
        guestCameraOpenRequested = false
        guestPreviewFrontCamera = true
        if (!keepPreviewDialog) {
            avPreviewFrontCamera = true
            stopLinkCameraPreview()
            linkAvPreview?.dismiss()
            linkAvPreview = null
        }
    }

    private fun syncSelfCapture(
        connect: UserLiveConnect,
        self: LiveLinkSeatLayout.SeatFace?,
    ) {
        // The own canvas is offered for the camera only when guest cameras are allowed and voice
        // is not preferred.
        val camera = self?.video?.takeIf {
            audienceAllowGuestCamera != false && !guestPreferVoice
        }
        // During an AV choice only the microphone follows the seat; the camera is left to the
        // preview dialog.
        if (awaitingAvChoice) {
            if (selfShouldMute(self?.seat)) {
                if (guestMicOn) {
                    connect.stopMicrophone()
                    guestMicOn = false
                }
            } else {
                if (!guestMicOn && connect.startMicrophone()) {
                    guestMicOn = true
                }
            }
            syncSpeakingMonitor()
            return
        }

        // A guest who is away but remembered as on video keeps a running preview attached to its
        // canvas instead of stopping it.
        val memoryCamera = if (self?.presenceAway == true && selfIdInVideoMemory()) camera else null
        if (self?.showVideo == true && camera != null) {
            if (guestPreviewView !== camera) {
                if (guestCameraOn) {
                    connect.moveLocalPreview(camera)
                } else {
                    connect.bindLocalPreview(camera)
                }
                guestPreviewView = camera
            }
            if (!guestCameraOn && connect.startLocalPreview(guestPreviewFrontCamera)) {
                guestCameraOn = true
            }
        } else if (memoryCamera != null && guestCameraOn) {
            // Keep a running preview attached while the guest is away but still remembered as video.
            if (guestPreviewView !== memoryCamera) {
                connect.moveLocalPreview(memoryCamera)
            }
            guestPreviewView = memoryCamera
        } else if (guestCameraOn) {
            connect.stopLocalPreview()
            guestCameraOn = false
            guestPreviewView = null
        }
        if (selfShouldMute(self?.seat)) {
            if (guestMicOn) {
                connect.stopMicrophone()
                guestMicOn = false
            }
        } else {
            if (!guestMicOn && connect.startMicrophone()) {
                guestMicOn = true
            }
        }
        syncSpeakingMonitor()
    }

    private fun selfShouldMute(seat: JSONObject?): Boolean {
        // Without a seat or microphone permission it mutes. While following the default, the first
        // mute_status is recorded, and a later different non-"0" value ends the following.
        // Example: first "1", later "2" → following ends and the seat reads muted.
        if (seat == null || !PermissionTool.recordAudioGranted(activity)) return true
        val status = JsonTools.getDataInt(seat, "mute_status")
        // Follow the room default until the seat reports a different non-zero mute status.
        if (guestMuteFollowsDefault) {
            val seen = guestSeenSeatMute
            if (seen == null) {
                guestSeenSeatMute = status
            } else if (status != "0" && status != seen) {
                guestMuteFollowsDefault = false
            }
        }
        return if (guestMuteFollowsDefault) audienceDefaultMute else status == "2"
    }

    private fun limitSelfSeatByPermission(data: JSONObject) {
        // Missing permissions are written into the own seat so the layout shows them: no
        // microphone → muted, and with default video but no camera → camera off.
        val self = data.getJSONArray("seats")?.let { selfSeat(it) } ?: return
        if (!PermissionTool.recordAudioGranted(activity)) self["mute_status"] = 2
        if (audienceDefaultVideo && !PermissionTool.cameraGranted(activity)) {
            self["camera_status"] = 2
        }
    }

    fun updateAudienceLinkApplyCount(raw: String?) {
        // Non-numeric input is ignored, so the last known count stays.
        val parsed = raw?.trim()?.toIntOrNull() ?: return
        audienceLinkApplyCount = parsed
        liveDialog.setAudienceLinkApplyTotal(parsed)
        refreshAudienceLinkBadge()
    }

    fun applyAudienceMicSession(raw: String?) {
        // Unparseable JSON is ignored. Otherwise the config is applied, then entry state follows
        // the payload's enabled field.
        val data = raw?.let { runCatching { JSONObject.parseObject(it) }.getOrNull() } ?: return
        applyAudienceMicConfig(data)
        syncAudienceLinkEntry(JsonTools.getDataInt(data, "enabled") == "1")
    }

    private fun syncAudienceLinkEntry(enabled: Boolean) {
        // Without a change only visibility refreshes. Turning off closes dialogs, cancels seat
        // refreshes, clears presence and seq, marks the data disabled with no seats and leaves
        // guest mode.
        val next = !audienceMicClosed && enabled
        if (next == audienceMicEnabled) {
            setAudienceLinkEntryVisible(next)
            return
        }
        audienceMicEnabled = next
        setAudienceLinkEntryVisible(next)
        if (next) return

        dismissOpenedLinkDialogs()
        micSeatRequests.values.forEach { it.cancel() }
        micSeatRequests.clear()
        presence.clear()
        linkSeatSeq = 0L
        val data = linkSeatData ?: JSONObject()
        data["enabled"] = 2
        data["seats"] = JSONArray()
        linkSeatData = data
        if (isGuestPlayback) leaveGuestRoom(resumeMix = true)
        bindAudienceSeats(data)
    }

    private fun dismissOpenedLinkDialogs() {
        // The bump voids pending camera permission callbacks before choices and invitations are
        // cleared.
        guestCameraPermissionGeneration ++
        clearLinkAvChoice(false)
        clearGuestControlInvitations()
        liveDialog.dismissOpenedLinkDialogs()
    }

    private fun applyAudienceMicConfig(config: JSONObject, updateGuestCamera: Boolean = true) {
        // Each setting changes only when its key is present: default_video "2" means video,
        // default_mute "2" means unmuted and invite_only "1" means invite-only. mic_enabled
        // rebuilds the enabled, layout and limit fields and rebinds.
        rememberAudienceMicLayout(config)
        if (config.containsKey("default_video")) {
            audienceDefaultVideo = JsonTools.getDataInt(config, "default_video") == "2"
        }
        if (config.containsKey("default_mute")) {
            audienceDefaultMute = JsonTools.getDataInt(config, "default_mute") != "2"
        }
        if (config.containsKey("invite_only")) {
            audienceInviteOnly = JsonTools.getDataInt(config, "invite_only") == "1"
        }
        if (updateGuestCamera) applyAudienceGuestCamera(config, notifyChange = false)
        liveDialog.rememberAudienceLinkCapture(audiencePrefersVideo)
        if (config.containsKey("mic_enabled")) {
            val before = audienceMicEnabled
            audienceMicEnabled = !audienceMicClosed &&
                JsonTools.getDataInt(config, "mic_enabled") == "1"
            setAudienceLinkEntryVisible(audienceMicEnabled)
            val data = linkSeatData ?: JSONObject()
            data["enabled"] = if (audienceMicEnabled) 1 else 2
            data["layout_type"] = audienceMicLayoutType
            if (audienceSeatLimit > 0) data["seat_limit"] = audienceSeatLimit
            // Turning off also clears the pending apply, requests, presence, seq and seats, and
            // leaves guest mode; dialogs close if linking was on before or a close penalty is
            // active.
            if (!audienceMicEnabled) {
                audienceMicApplied = false
                if (before || audienceMicClosed) dismissOpenedLinkDialogs()
                micSeatRequests.values.forEach { it.cancel() }
                micSeatRequests.clear()
                presence.clear()
                linkSeatSeq = 0L
                data["seats"] = JSONArray()
                if (isGuestPlayback) leaveGuestRoom(resumeMix = true)
            }
            linkSeatData = data
            bindAudienceSeats(data)
        }
        applyAllowPaidPriority(config)
    }

    private fun setAudienceLinkEntryVisible(visible: Boolean) {
        AppView.setGone(viewBind?.layoutLiveConnect, !visible)
        refreshAudienceLinkBadge()
    }

    private fun refreshAudienceLinkBadge() {
        // Shown only to role "2" with linking on, the entry visible and a positive count; above 99
        // it reads "99+". Example: 150 → "99+", 0 → hidden.
        val binding = viewBind ?: return
        val count = audienceLinkApplyCount?.coerceAtLeast(0) ?: 0
        val visible = MsgType.userRole == "2" &&
            audienceMicEnabled && binding.layoutLiveConnect.visibility == View.VISIBLE &&
            count > 0
        binding.tvLiveConnectCount.visibility = if (visible) View.VISIBLE else View.GONE
        binding.tvLiveConnectCount.text = when {
            !visible -> ""
            count > 99 -> "99+"
            else -> count.toString()
        }
    }

    private fun applyAudienceGuestCamera(config: JSONObject, notifyChange: Boolean) {
        // No key or no change does nothing. The toast appears when disallowing, or when allowing
        // after an earlier known value, so the first allow is silent. Disallowing forces guests to
        // voice and keeps an open preview dialog.
        val allow = LiveMicSettings.allowGuestCameraOf(config) ?: return
        val before = audienceAllowGuestCamera
        if (before == allow) return
        audienceAllowGuestCamera = allow
        liveDialog.rememberAudienceLinkCapture(audiencePrefersVideo)
        if (notifyChange && (!allow || before != null)) {
            ToastTool.setCenterToast(
                if (allow) "\u4e3b\u64ad\u5f00\u542f\u4e86\u89c6\u9891\u8fde\u7ebf\u529f\u80fd"
                else "\u4e3b\u64ad\u5173\u95ed\u4e86\u89c6\u9891\u8fde\u7ebf\u529f\u80fd"
            )
        }
        if (!allow) forceGuestsToVoice(keepPreviewDialog = linkAvPreview?.isShowing() == true)
    }

    private fun forceGuestsToVoice(keepPreviewDialog: Boolean) {
        // Whether the own seat was on camera is read before the reset, which clears the flags it
        // reads. Voice is preferred when seated or a preview is open, and only the anchor's video
        // remains.
        val self = linkSeatData?.getJSONArray("seats")?.let { selfSeat(it) }
        val wasCamera = self != null && UserInfo.userId != anchorId &&
            (guestCameraOn || guestCameraOpenRequested ||
                (JsonTools.getDataInt(self, "mic_type") == "2" &&
                    JsonTools.getDataInt(self, "camera_status") != "2"))
        guestCameraPermissionGeneration ++
        clearLinkAvChoice(keepPreviewDialog)
        guestPreferVoice = self != null || keepPreviewDialog
        guestControlRequests.remove(LiveLinkControlAction.OPEN_CAMERA)?.cancel()
        guestControlDialogs.remove(LiveLinkControlAction.OPEN_CAMERA)?.dismiss()
        if (guestCameraOn) userLiveConnect?.stopLocalPreview()
        guestCameraOn = false
        guestCameraPushed = false
        guestPreviewView = null
        guestVideoUsers.retainAll(setOf(anchorId))
        presence.clearGuestVideoMemory(anchorId)
        linkSeatData?.let { bindAudienceSeats(it) }
        if (isGuestPlayback) syncGuestMedia()
        // The server is told to close the camera only if the own seat was on video, and without a
        // failure toast.
        if (wasCamera) requestGuestCameraClose(reportFailure = false)
    }

    private fun applyAllowPaidPriority(config: JSONObject) {
        // Forwarded only when the config states a value.
        LiveMicSettings.allowPaidPriorityOf(config)?.let { liveDialog.setAllowPaidPriority(it) }
    }

    private fun presentGuestHostLeaveVisual() {
        // The overlay shows only while the host stream is lost, LiveData does not report the host
        // as gone and no main guest is seated; otherwise it is hidden. It is aligned to stay clear
        // of the seat band.
        if (!isGuestPlayback || roomView() == null) return
        if (LiveData.isHostLeave(liveId)) return
        if (!guestHostStreamLost || mainGuestSeat() != null) {
            hideGuestLeaveOverlay()
            return
        }
        val binding = viewBind ?: return
        binding.txGuestLive.coverMainCanvas(false)
        if (binding.rlLivePga.visibility != View.VISIBLE || binding.tvHostLeave.visibility != View.VISIBLE) {
            AppView.setGone(binding.ivLiveMask, true)
            AppView.setGone(binding.ivLiveMaskLeave, true)
            liveRoomView?.showHostLeave(
                binding.rlLivePga, binding.tvHostLeave, binding.ivLiveMask, showMask = false
            )
        }
        LiveHostLeaveAlign.apply(
            container = binding.txGuestLive,
            overlay = binding.rlLivePga,
            caption = binding.tvHostLeave,
            avoid = binding.includeLayoutLink.root
        )
    }

    private fun hideGuestLeaveOverlay() {
        val binding = viewBind ?: return
        // hostBack runs only when some part of the overlay is visible.
        if (binding.rlLivePga.visibility == View.VISIBLE ||
            binding.tvHostLeave.visibility == View.VISIBLE ||
            binding.ivLiveMask.visibility == View.VISIBLE
        ) {
            hostBack()
        }
    }
}

/*
 * Runs the host side of the mic link (guest seats) in a live room. It reads the room's mic
 * configuration and keeps a merged seat payload in linkSeatData. It redraws the seat layout, the
 * main canvas and the remote video pulls whenever seats, presence, camera permission, control
 * messages or penalties change. Every update path ends in bindLinkSeats, which feeds presence,
 * streaming ids and the host's own stage entry into LiveLinkSeatLayout and then attaches local
 * preview or remote streams. A sequence number drops stale seat changes, and penalizedGuestUntil
 * hides punished guests until a deadline passes or a status query confirms them. initialize must
 * run before applyLiveConfig and the message handlers do anything, and destroy cancels pending
 * requests and animators.
 */
package com.welratix.mingqu.viewmodel.live.mic

import android.os.SystemClock
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityHostLiveDetailsBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.dialog.live.link.HostLiveLinkModeDialog
import com.welratix.mingqu.dialog.live.link.HostLiveLinkSettingsDialog
import com.welratix.mingqu.dialog.live.link.LiveLinkAnchorTab
import com.welratix.mingqu.dialog.live.link.LiveLinkControlAction
import com.welratix.mingqu.dialog.live.link.LiveLinkControlScene
import com.welratix.mingqu.dialog.live.link.LiveLinkDialogListener
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.dialog.live.start.StartLiveDialog
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveLinkSeatLayout
import com.welratix.mingqu.tool.live.hideMainGuestAvatar
import com.welratix.mingqu.tool.live.showMainGuestAvatar
import com.welratix.mingqu.tool.live.LiveMicEmojiAnimator
import com.welratix.mingqu.tool.live.LiveMicPresence
import com.welratix.mingqu.tool.live.LiveMicPresenceState
import com.welratix.mingqu.tool.live.LiveMicSeatState
import com.welratix.mingqu.tool.live.LiveMicSpeakingAnimator
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.live.playback.HostLivePushController
import com.welratix.mingqu.viewmodel.live.shop.LiveShopView

/**
 * Collaborators arrive as lambdas, so every property read below fetches the current value; the
 * binding can be null and the dialog can be absent at times.
 */
class HostMicView(
    private val activity: FragmentActivity,
    private val binding: () -> ActivityHostLiveDetailsBinding?,
    private val roomId: () -> String,
    private val isPartialVisibility: () -> Boolean,
    private val dialog: () -> LiveDialog?,
    private val config: () -> StartLiveDialog?,
    private val push: () -> HostLivePushController,
    private val shop: () -> LiveShopView,
    private val initialLayout: () -> Int,
    private val onApplyPreview: (JSONObject?) -> Unit,
    private val initLiveData: (JSONObject) -> Unit,
    private val markConfigReady: () -> Unit,
    private val tryStartInitialPush: () -> Unit
) {
    private val viewBind get() = binding()
    private val liveId: String get() = roomId()
    /**
     * Throws when dialog() yields null, so paths that may run without a dialog test dialog()
     * before touching this.
     */
    private val liveDialog: LiveDialog get() = dialog()!!
    private val startLive: StartLiveDialog? get() = config()
    private val pushController: HostLivePushController get() = push()
    private val shopView: LiveShopView get() = shop()
    private val startLayoutType: Int get() = initialLayout()
    private val isFinishing get() = activity.isFinishing
    private val isDestroyed get() = activity.isDestroyed
    private val lifecycle get() = activity.lifecycle
    private val window get() = activity.window

    /**
     * Created in initialize; while it is null, applyLiveConfig and the link entry points return
     * early or treat the link as off.
     */
    var hostLiveConnect: HostLiveConnect? = null
    private var linkSeatLayout: LiveLinkSeatLayout? = null
    private var micEmojiAnimator: LiveMicEmojiAnimator? = null
    private var micSpeakingAnimator: LiveMicSpeakingAnimator? = null
    /**
     * Current seat payload with enabled, layout_type, seat_limit and seats; null while the link is
     * closed. Later updates mutate this same object and reuse its seats array.
     */
    var linkSeatData: JSONObject? = null
        private set
    /**
     * Highest positive seq applied so far; 0 means none yet, and hideLinkLayout resets it so a new
     * session starts fresh.
     */
    private var linkSeatSeq: Long = 0L
    private var hostSelfMuted: Boolean = false
    /**
     * Set on the first applyLiveConfig call, even when the link is off, so the status read there
     * happens at most once.
     */
    private var initialMicStatusRequested: Boolean = false
    /**
     * User whose seat control panel is open, or empty when none; async follow results and dismiss
     * callbacks check it before acting.
     */
    private var seatControlUserId: String = ""
    private var seatControlFollowed: Boolean = false
    private var seatFollowRequest: MicRequest? = null
    /**
     * Maps a penalized guest to an elapsedRealtime deadline in milliseconds; Long.MAX_VALUE lasts
     * until action 6 or a confirming status lifts it.
     */
    private val penalizedGuestUntil: MutableMap<String, Long> = LinkedHashMap()
    /**
     * At most one in-flight seat status request per user; starting a new one cancels the previous
     * request for that user.
     */
    private val micControlStatusRequests: MutableMap<String, MicRequest> = LinkedHashMap()
    /**
     * Guests whose remote video is reported available, stored without the "u_" prefix; trimmed to
     * the current seats on each seat update.
     */
    private val guestVideoUsers = LinkedHashSet<String>()

    /**
     * Seat limit from the host session; 0 means unset, and only values 1 to 6 are ever stored.
     */
    private var hostSeatLimit: Int = 0
    private var hostAllowsGuestCamera: Boolean = true
    /**
     * Remote streams started by the last syncHostSeatVideos, so the next sync can stop the ones it
     * no longer needs.
     */
    private val hostPulledIds = LinkedHashSet<String>()
    private val presence = LiveMicPresenceState()

    /**
     * Set from outside; shouldForceHideHostLink reads it to hide the link entry.
     */
    var hostPromotionBlocksLink: Boolean = false

    /**
     * Does nothing when the binding is gone. Otherwise it wires the mic toggle callback and the
     * link entry click.
     */
    fun initialize() {
        val bind = viewBind ?: return
        hostLiveConnect = HostLiveConnect(activity).apply {
            onMicEnabledChanged = { enabled ->
                if (enabled) {
                    showLinkLayout()
                } else {
                    // Closing the link clears the host's self-mute in both the flag and the push
                    // controller, so the microphone is not left muted after the link ends.
                    hostSelfMuted = false
                    pushController.muteMicrophoneInput(false)
                    hideLinkLayout()
                    showMicCloseToast("本场连线已关闭")
                }
            }
        }
        bind.layoutHostLink.setOnClickListener {
            // The ban check runs first, so a banned chat room opens neither dialog.
            if (hostLiveConnect?.interceptChatRoomBan() == true) return@setOnClickListener
            // With the link on, the click opens the applications list; with it off, it opens the
            // mode picker that turns the link on.
            if (hostLiveConnect?.isMicEnabled == true) {
                showHostLinkListDialog()
            } else {
                showHostLinkModeDialog()
            }
        }
    }

    fun applyLiveConfig(data: JSONObject) {
        // Requires initialize to have run. The caller's config handlers run first, the mic section
        // is applied next, and tryStartInitialPush runs last.
        val connect = hostLiveConnect ?: return
        initLiveData(data)
        markConfigReady()
        val micConfig = JsonTools.getData(data, "mic_config")

        rememberHostSeatLimit(micConfig)
        syncAllowPaidPriority(micConfig)
        // hostAllowsGuestCamera changes only when the config carries the flag; otherwise the
        // previous value stays, which is initially true.
        LiveMicSettings.allowGuestCameraOf(micConfig)?.let { hostAllowsGuestCamera = it }
        syncAllowGuestCamera(micConfig)

        // Flags count as on only when they read "1"; any other value turns them off.
        connect.isMicEnabled = JsonTools.getDataInt(micConfig, "mic_enabled") == "1"
        connect.chatRoomBaned = JsonTools.getDataInt(micConfig, "chat_room_banned") == "1"
        connect.banEndTime = JsonTools.getDataStr(micConfig, "ban_end_at")
        applyHostLinkEntryVisible(micConfig)
        applyMicCommentInset(connect.isMicEnabled, JsonTools.getDataInt(micConfig, "layout_type"))
        // Computed before the flag is set, so the status is read only if the link is already
        // enabled on the very first call.
        val shouldReadMicStatus = connect.isMicEnabled && !initialMicStatusRequested
        initialMicStatusRequested = true
        if (shouldReadMicStatus) {
            val recordId = liveId
            // recordId is captured so that a reply for a room that has since changed, a failed
            // request, or a finishing activity is ignored.
            MicRequest(activity) { micStatus, ok ->
                if (!ok || isFinishing || isDestroyed || liveId != recordId) return@MicRequest
                applyMicStatus(micStatus)
            }.requestData(3, hashMapOf("live_record_id" to recordId))
        }
        tryStartInitialPush()
    }

    /**
     * The default argument is evaluated at each call, so it uses the start config's current
     * liveData.
     */
    private fun applyHostPreviewAndComment(config: JSONObject? = startLive?.liveData) {
        onApplyPreview(config)
    }

    fun onPause() {
        // Drops pending emoji animations while paused; the animator itself survives until destroy.
        micEmojiAnimator?.clear()
    }

    fun destroy() {
        // Clears presence, cancels the follow and per-user status requests, and tears down both
        // animators. hostLiveConnect is released but the reference is kept.
        presence.clear()
        seatFollowRequest?.cancel()
        seatFollowRequest = null
        hostLiveConnect?.release()
        micEmojiAnimator?.destroy()
        micEmojiAnimator = null
        micSpeakingAnimator?.destroy()
        micSpeakingAnimator = null
        micControlStatusRequests.values.forEach { it.cancel() }
        micControlStatusRequests.clear()
    }

    fun applyMicSeatChange(json: JSONObject) {
        // Ignored while the link is off. Example with linkSeatSeq 12: seq 10 is dropped, seq 12 is
        // applied again, seq 15 is applied and stored, and seq 0 or a missing seq is applied
        // without touching linkSeatSeq.
        if (hostLiveConnect?.isMicEnabled != true) return
        val seq = JsonTools.getDataInt(json, "seq").toLongOrNull() ?: 0L
        if (seq in 1 until linkSeatSeq) return
        if (seq > 0L) linkSeatSeq = seq
        // Reuses the existing payload object and fills in its defaults, so references to
        // linkSeatData stay valid.
        val data = ensureLinkSeatPayload()
        val seats = JsonTools.getList(json, "seats")
        // Penalized guests are removed before storing, but refreshPenalizedSeats gets the
        // unfiltered list so guests still on the server's seats get a status check.
        val effectiveSeats = seatsIgnoringPenalty(seats)
        retainGuestVideos(effectiveSeats)
        data.put("seats", effectiveSeats)
        linkSeatData = data
        LogTools.getInstance().debug("=====连麦席位变更===seq=$seq==$data")
        bindLinkSeats(data)
        // Keeps an open control panel in step with the new seats, or closes it if its user is
        // gone.
        syncSeatControlDialog()
        refreshPenalizedSeats(seats)
    }

    /**
     * Forces enabled to 1, fills layout_type when it reads "0", and fills seat_limit when it reads
     * "0" and a positive limit is known.
     */
    private fun ensureLinkSeatPayload(): JSONObject {
        return (linkSeatData ?: JSONObject()).apply {
            put("enabled", 1)
            if (JsonTools.getDataInt(this, "layout_type") == "0") {
                put("layout_type", currentLinkLayoutType())
            }
            val limit = currentSeatLimit()
            if (JsonTools.getDataInt(this, "seat_limit") == "0" && limit > 0) {
                put("seat_limit", limit)
            }
        }
    }

    private fun applyMicStatus(data: JSONObject) {
        // Applies the one-time status reply. A non-"1" state is not rejected here: "0" becomes 1,
        // so a reply never closes the layout.
        if (hostLiveConnect?.isMicEnabled != true) return
        if (JsonTools.getDataInt(data, "enabled") == "0") data.put("enabled", 1)
        rememberHostSeatLimit(data)
        val limit = currentSeatLimit()
        if (JsonTools.getDataInt(data, "seat_limit") == "0" && limit > 0) {
            data.put("seat_limit", limit)
        }
        // Once a sequenced seat change has been applied, its seats replace the reply's seats, so a
        // reply in flight cannot roll back newer seats.
        if (linkSeatSeq > 0L) {
            linkSeatData?.getJSONArray("seats")?.let { data.put("seats", it) }
        }
        val seats = JsonTools.getList(data, "seats")
        val effectiveSeats = seatsIgnoringPenalty(seats)
        data.put("seats", effectiveSeats)
        retainGuestVideos(effectiveSeats)
        linkSeatData = data
        bindLinkSeats(data)
        // Passes the unfiltered seats so penalized users who are still listed get re-checked.
        refreshPenalizedSeats(seats)
    }

    private fun syncAllowPaidPriority(config: JSONObject?) {
        // A null result means the flag is absent, so nothing is pushed; it is pushed only when the
        // live dialog exists.
        val allowed = LiveMicSettings.allowPaidPriorityOf(config) ?: return
        if (dialog() != null) {
            liveDialog.setAllowPaidPriority(allowed)
        }
    }

    private fun syncAllowGuestCamera(config: JSONObject?) {
        val allowed = LiveMicSettings.allowGuestCameraOf(config) ?: return
        if (dialog() != null) {
            liveDialog.setAllowGuestCamera(allowed)
        }
    }

    /** 会话设置消息：同步付费优先与嘉宾摄像头开关 */
    fun applySessionSettingsMessage(json: JSONObject) {
        // Skips messages for other rooms. Flags are written into micSettings as 1 for allowed and
        // 2 for not, so dialogs opened later read the new value.
        if (isFinishing || isDestroyed) return
        if (!LiveMicPresence.matchesRoom(json, liveId)) return
        val settings = json.getJSONObject("session") ?: return
        LiveMicSettings.allowPaidPriorityOf(settings)?.let { allowed ->
            hostLiveConnect?.micSettings?.put("allow_paid_priority", if (allowed) 1 else 2)
            syncAllowPaidPriority(settings)
        }
        LiveMicSettings.allowGuestCameraOf(settings)?.let { allowed ->
            hostAllowsGuestCamera = allowed
            hostLiveConnect?.micSettings?.put("allow_guest_camera", if (allowed) 1 else 2)
            syncAllowGuestCamera(settings)
            // Turning guest cameras off drops all remembered guest video, including the presence
            // video memory, and rebinds so seats render as voice.
            if (!allowed) {
                guestVideoUsers.clear()
                presence.clearGuestVideoMemory(UserInfo.userId)
                linkSeatData?.let { bindLinkSeats(it) }
                syncSeatControlDialog()
            }
        }
    }

    private fun rememberHostSeatLimit(data: JSONObject?) {
        // Keeps only limits 1 to 6: "4" is stored, while "0", "8" or a non-number leave the
        // previous value.
        JsonTools.getDataInt(data, "seat_limit").toIntOrNull()?.let { limit ->
            if (limit in 1 until 7) hostSeatLimit = limit
        }
    }

    private fun syncGuestUserIds(data: JSONObject) {
        // Collects every seated user id that is not empty, not "0" and not the host, and hands the
        // set to the live dialog; skipped when there is no dialog.
        if (dialog() == null) return
        val anchorId = UserInfo.userId
        val guestIds = HashSet<String>()
        for (seat in JsonTools.getList(data, "seats")) {
            if (seat is JSONObject) {
                val uid = JsonTools.getDataInt(seat, "user_id")
                if (uid.isNotEmpty() && uid != "0" && uid != anchorId) {
                    guestIds.add(uid)
                }
            }
        }
        liveDialog.setGuestUserIds(guestIds)
    }

    fun playMicEmoji(data: JSONObject) {
        // Needs a seat layout, which exists only after bindLinkSeats has run, and a resumed
        // activity. The animator is built once and rechecks canPlay itself.
        val bind = viewBind ?: return
        val layout = linkSeatLayout ?: return
        if (isFinishing || isDestroyed || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        val animator = micEmojiAnimator ?: run {
            LiveMicEmojiAnimator(
                container = bind.root,
                speaker = bind.includeMainGuest.root,
                canPlay = {
                    !isFinishing && !isDestroyed &&
                        lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                }
            ).also { micEmojiAnimator = it }
        }
        animator.play(data, UserInfo.userId, layout)
    }

    fun playMicSpeaking(data: JSONObject) {
        // Same guards as playMicEmoji. The lazily built speaking animator gets the room id with
        // each event.
        val bind = viewBind ?: return
        val layout = linkSeatLayout ?: return
        if (isFinishing || isDestroyed || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        val animator = micSpeakingAnimator ?: run {
            LiveMicSpeakingAnimator(
                mainSpeaker = bind.includeMainGuest.rlMainGuestVoice,
                canPlay = {
                    !isFinishing && !isDestroyed &&
                        lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                }
            ).also { micSpeakingAnimator = it }
        }
        animator.play(data, liveId, layout)
    }

    fun bindLinkSeats(data: JSONObject) {
        // Camera permission off rewrites data in place to voice seats before anything reads it, so
        // the stored payload also loses guest video.
        if (!hostAllowsGuestCamera) {
            LiveMicSeatState.forceGuestVoice(data, UserInfo.userId)
        }
        // Runs before the binding check, so the dialog's guest ids update even when the views are
        // gone.
        syncGuestUserIds(data)
        val bind = viewBind ?: return
        // The layout is created on the first bind. An empty seat opens the invite tab, and an
        // occupied seat opens the control panel, as the host's own scene when the seat is the
        // host's.
        val layout = linkSeatLayout ?: LiveLinkSeatLayout(
            viewBind = bind.includeLayoutLink,
            tvLive = bind.txLive
        ).also { created ->
            created.onEmptySeatClick = {
                showHostLinkListDialog(LiveLinkAnchorTab.INVITE)
            }
            created.onOccupiedSeatClick = { seat ->
                val isGuest = JsonTools.getDataInt(seat, "user_id") != UserInfo.userId
                showHostSeatControl(
                    seat,
                    if (isGuest) LiveLinkControlScene.HOST_GUEST else LiveLinkControlScene.HOST_SELF
                )
            }
            linkSeatLayout = created
        }
        // Layout inputs are all set before layout.bind, which reads them while rendering.
        layout.mainGuestClickTarget = bind.includeMainGuest.root
        layout.mainGuestNameChip = bind.includeMainGuestName.root
        publishPresence(layout, data)
        layout.streamingUserIds = guestVideoUsers
        layout.localPreviewUserId = UserInfo.userId
        layout.stageAnchor = hostStageAnchor()
        layout.bind(data)
        // Lets the speaking animator re-attach to the newly bound seat views.
        micSpeakingAnimator?.onSeatsRebound(layout)
        syncMainGuestName()
        val enabled = JsonTools.getDataInt(data, "enabled") == "1"
        applyMicCommentInset(enabled, JsonTools.getDataInt(data, "layout_type"))
        // Runs last because it reads the faces that layout.bind just produced.
        syncHostSeatVideos()
    }

    /**
     * 把在麦成员的离开状态与视频连线状态同步到席位布局（主播本人除外）。
     */
    private fun publishPresence(layout: LiveLinkSeatLayout, data: JSONObject) {
        // Presence bookkeeping runs only when enabled is "1"; otherwise the previous away and
        // video sets are published unchanged. A seat counts as video when mic_type is "2" and
        // camera_status is not "2", so mic_type 2 with camera 1 is video, and camera 2 or mic_type
        // 1 is not.
        if (JsonTools.getDataInt(data, "enabled") == "1") {
            val activeIds = LinkedHashSet<String>()
            val anchorId = UserInfo.userId
            if (anchorId.isNotBlank()) {
                activeIds.add(anchorId)
            }
            val seats = JsonTools.getList(data, "seats")
            for (seat in seats) {
                if (seat !is JSONObject) continue
                val uid = JsonTools.getDataInt(seat, "user_id")
                if (uid.isEmpty() || uid == "0") continue
                activeIds.add(uid)
                val seatSaysVideo = JsonTools.getDataInt(seat, "mic_type") == "2" &&
                    JsonTools.getDataInt(seat, "camera_status") != "2"
                presence.noteSeatMedia(uid, seatVideo = seatSaysVideo)
            }
            // Forgets presence for users no longer seated; the host id is in the active set so it
            // is never pruned.
            presence.prune(activeIds)
        }
        // The host is filtered out of both sets, since the host's own tile is driven by local
        // preview.
        layout.awayUserIds = presence.awayUserIds.filter { it != UserInfo.userId }.toSet()
        layout.videoLinkUserIds = presence.videoLinkUserIds.filter { it != UserInfo.userId }.toSet()
    }

    fun applyMicPresence(data: JSONObject) {
        // Drops the event when the link is off, the room differs, or it has no away flag. The
        // host's own presence is ignored.
        if (hostLiveConnect?.isMicEnabled != true) return
        if (!LiveMicPresence.matchesRoom(data, liveId)) return
        val away = LiveMicPresence.awayOf(data) ?: return
        val anchorId = UserInfo.userId
        val userId = LiveMicPresence.userId(
            data,
            anchorId,
            seats = linkSeatData?.getJSONArray("seats")
        )
        if (userId.isBlank() || userId == anchorId) return
        // For an away event, whether the user was showing video is read before the rebind below
        // changes the rendered face.
        presence.apply(userId, away, wasVideo = if (away) wasShowingVideo(userId) else false)
        linkSeatData?.let { bindLinkSeats(it) }
    }

    /**
     * 判断该用户离开前是否正在显示视频。
     */
    private fun wasShowingVideo(userId: String): Boolean {
        // The rendered face is trusted only when it is not already in away state; an away face's
        // showVideo no longer reflects the seat.
        linkSeatLayout?.renderFace(userId)?.let { old ->
            if (!old.presenceAway) return old.showVideo
        }
        // Falls back to the seat's media flags, using the same video rule as publishPresence.
        val seat = linkSeatData?.getJSONArray("seats")
            ?.filterIsInstance<JSONObject>()
            ?.firstOrNull { JsonTools.getDataInt(it, "user_id") == userId }
        if (seat != null) {
            return JsonTools.getDataInt(seat, "mic_type") == "2" &&
                JsonTools.getDataInt(seat, "camera_status") != "2"
        }
        // With no face and no seat, only the host counts as having shown video.
        return userId == UserInfo.userId
    }

    fun onGuestRemoteVideo(userId: String, available: Boolean) {
        // Remote ids may carry a "u_" prefix, for example "u_123" becomes "123".
        val uid = userId.removePrefix("u_")
        if (uid.isBlank()) return
        // New video is ignored while guest cameras are off, but losing video is still recorded.
        if (available && !hostAllowsGuestCamera) return
        // The set's add or remove result tells whether anything changed, so repeated events cause
        // no redraw.
        val changed = if (available) {
            guestVideoUsers.add(uid)
        } else {
            guestVideoUsers.remove(uid)
        }
        if (changed) {
            // Without seat data there is nothing to rebind, so only the video attachments are
            // refreshed.
            linkSeatData?.let { bindLinkSeats(it) } ?: syncHostSeatVideos()
        }
    }

    private fun retainGuestVideos(seats: JSONArray) {
        // Every seat object's user id, as read, goes into the keep set; guests not in it lose
        // their video entry.
        val validIds = LinkedHashSet<String>()
        for (seat in seats) {
            if (seat is JSONObject) {
                validIds.add(JsonTools.getDataInt(seat, "user_id"))
            }
        }
        guestVideoUsers.retainAll(validIds)
    }

    /**
     * The host's own stage entry always shows video (mic_type 2, camera 1). mute_status is 2 while
     * self-muted, and a blank name falls back to a fixed label.
     */
    private fun hostStageAnchor(): JSONObject {
        return JSONObject().apply {
            put("user_id", UserInfo.userId)
            put("nick_name", UserInfo.userName.ifBlank { "主播" })
            put("avatar", UserInfo.userAvatar)
            put("mic_type", 2)
            put("camera_status", 1)
            put("mute_status", if (hostSelfMuted) 2 else 1)
        }
    }

    /**
     * 把各席位和主画布挂到本地预览或远端视频上（无视频时主画布显示头像），
     * 并停止不再需要的远端拉流。
     */
    private fun syncHostSeatVideos() {
        val layout = linkSeatLayout ?: return
        val host = viewBind?.txLive ?: return
        val anchorId = UserInfo.userId
        val active = LinkedHashSet<String>()

        // For each face: the host's tile gets the local preview, a guest with a view and video on
        // gets a remote pull, and any other real guest has its pull stopped. A guest counts as
        // active only if startRemoteVideo returns true.
        layout.boundFaces().forEach { face ->
            val userId = JsonTools.getDataInt(face.seat, "user_id")
            val videoView = face.video.videoView
            when {
                userId == anchorId -> {
                    videoView?.let { pushController.moveLocalPreview(it) }
                }
                userId.isNotBlank() && userId != "0" && videoView != null && face.showVideo -> {
                    if (pushController.startRemoteVideo(userId, videoView)) active.add(userId)
                }
                userId.isNotBlank() && userId != "0" -> pushController.stopRemoteVideo(userId)
            }
        }

        val canvas = layout.canvasFace()
        val canvasUserId = canvas?.let { JsonTools.getDataInt(it.seat, "user_id") }.orEmpty()
        val hostVideo = host.videoView
        val mainGuest = viewBind?.includeMainGuest
        when {
            // A guest on the canvas shows their video in the main view, or, without video, an
            // opaque cover with their avatar. With no canvas face, or the host on it, the main
            // view shows the local preview.
            canvas != null && canvasUserId != anchorId -> {
                if (canvas.showVideo && hostVideo != null) {
                    host.uncoverMainCanvas()
                    mainGuest?.let { it.hideMainGuestAvatar() }
                    if (pushController.startRemoteVideo(canvasUserId, hostVideo)) active.add(canvasUserId)
                } else {
                    if (canvasUserId.isNotBlank()) pushController.stopRemoteVideo(canvasUserId)
                    host.coverMainCanvas(opaque = true)
                    mainGuest?.let { it.showMainGuestAvatar(JsonTools.getDataStr(canvas.seat, "avatar")) }
                }
            }
            else -> {
                host.uncoverMainCanvas()
                mainGuest?.let { it.hideMainGuestAvatar() }
                hostVideo?.let { pushController.moveLocalPreview(it) }
            }
        }

        // Stops pulls started last time but not needed now, then records this round. Example:
        // previous {A, B} and active {B, C} stops A and stores {B, C}.
        hostPulledIds.filterNot { it in active }.forEach { pushController.stopRemoteVideo(it) }
        hostPulledIds.clear()
        hostPulledIds.addAll(active)
    }

    private fun clearHostSeatVideos() {
        // Used when the link closes: stops every stream pulled last time and returns the local
        // preview to the main view.
        guestVideoUsers.clear()
        hostPulledIds.forEach { pushController.stopRemoteVideo(it) }
        hostPulledIds.clear()
        viewBind?.includeMainGuest?.let { it.hideMainGuestAvatar() }
        viewBind?.txLive?.let { host ->
            host.uncoverMainCanvas()
            host.videoView?.let { pushController.moveLocalPreview(it) }
        }
    }

    fun showLinkLayout() {
        // Applies the layout preference first, then replaces the payload with a fresh one. Only
        // the existing seats are carried over, and other keys are dropped.
        val layoutType = currentLinkLayoutType()
        syncLinkLayout(layoutType)
        val data = JSONObject().apply {
            put("enabled", 1)
            put("layout_type", layoutType)
            val limit = currentSeatLimit()
            if (limit > 0) put("seat_limit", limit)
            linkSeatData?.getJSONArray("seats")?.let { put("seats", it) }
        }
        linkSeatData = data
        bindLinkSeats(data)
    }

    private fun hideLinkLayout() {
        // Cancels pending status queries and resets the seq so the next session's sequence numbers
        // are accepted from scratch.
        micControlStatusRequests.values.forEach { it.cancel() }
        micControlStatusRequests.clear()
        linkSeatSeq = 0L
        linkSeatData = null
        presence.clear()
        clearHostSeatVideos()
        dialog()?.dismissLinkControlDialog()
        // Binding enabled 2 makes the layout render its closed state and skips presence
        // bookkeeping.
        bindLinkSeats(JSONObject().apply { put("enabled", 2) })
        // Posted so the preview and comment area are reapplied after the closed layout has been
        // laid out.
        viewBind?.txLive?.post {
            applyHostPreviewAndComment()
        }
    }

    private fun syncMainGuestName() {
        // The name chip is hidden whenever there is no main guest.
        val nameBind = viewBind?.includeMainGuestName ?: return
        val mainGuest = mainGuestSeat()
        if (mainGuest == null) {
            nameBind.root.visibility = View.GONE
            return
        }
        nameBind.root.visibility = View.VISIBLE
        nameBind.tvMainGuestName.text = JsonTools.getDataStr(mainGuest, "nick_name")
        GlideUtil.loadImage(
            JsonTools.getDataStr(mainGuest, "avatar"),
            nameBind.ivMainGuestNameAvatar,
            R.mipmap.ic_default_avatar
        )
    }

    fun showCanvasControl() {
        // Opens the main guest's panel when one exists, otherwise the host's own panel.
        val mainGuest = mainGuestSeat()
        if (mainGuest != null) {
            showHostSeatControl(mainGuest)
            return
        }
        showHostSeatControl(hostCanvasSeat(), LiveLinkControlScene.HOST_SELF)
    }

    private fun mainGuestSeat(): JSONObject? {
        // First seat with is_main_guest "1" and a user id other than "0".
        return linkSeatData?.getJSONArray("seats")
            ?.filterIsInstance<JSONObject>()
            ?.firstOrNull {
                JsonTools.getDataInt(it, "is_main_guest") == "1" &&
                    JsonTools.getDataInt(it, "user_id") != "0"
            }
    }

    /**
     * Differs from hostStageAnchor: it has no avatar or mic_type, and the name is used even when
     * blank.
     */
    private fun hostCanvasSeat(): JSONObject {
        return JSONObject().apply {
            put("user_id", UserInfo.userId)
            put("nick_name", UserInfo.userName)
            put("camera_status", 1)
            put("mute_status", if (hostSelfMuted) 2 else 1)
        }
    }

    private fun applyHostSelfMute(muted: Boolean) {
        // Mutes the microphone input and rebinds so the host's stage entry shows the new
        // mute_status.
        hostSelfMuted = muted
        pushController.muteMicrophoneInput(muted)
        linkSeatData?.let { bindLinkSeats(it) }
    }

    private fun showHostSeatControl(seat: JSONObject, scene: LiveLinkControlScene = LiveLinkControlScene.HOST_GUEST) {
        // Empty seats (blank or "0" user) open nothing. The host's own scene always shows the
        // synthetic host seat instead of the tapped one.
        val userId = JsonTools.getDataInt(seat, "user_id")
        if (userId.isBlank() || userId == "0") return
        val panelSeat = if (scene == LiveLinkControlScene.HOST_SELF) {
            hostCanvasSeat()
        } else {
            seat
        }
        // Pushes the current camera permission to the dialog before the panel opens.
        syncAllowGuestCamera(hostLiveConnect?.micSettings)
        liveDialog.linkControlDialog(
            liveRecordId = liveId,
            seat = panelSeat,
            listener = object : LiveLinkDialogListener {
                override fun onControlActionClick(action: LiveLinkControlAction) {
                    when (action) {
                        LiveLinkControlAction.VIEW_PROFILE -> {
                            liveDialog.liveUserCard(userId, fromSeat = true)
                        }

                        LiveLinkControlAction.FOLLOWED -> toggleSeatFollow(userId)

                        LiveLinkControlAction.DISCONNECT -> removeOccupiedSeat(userId)

                        // Muting one's own seat goes to the push controller; muting a guest only
                        // edits the local seat through applyControlToSeat.
                        LiveLinkControlAction.MUTE, LiveLinkControlAction.UNMUTE -> {
                            if (scene == LiveLinkControlScene.HOST_SELF) {
                                applyHostSelfMute(action == LiveLinkControlAction.MUTE)
                            } else {
                                applyControlToSeat(userId, action)
                            }
                        }

                        else -> applyControlToSeat(userId, action)
                    }
                }
            },
            scene = scene,
            onDismiss = {
                if (seatControlUserId == userId) {
                    seatControlUserId = ""
                    seatFollowRequest?.cancel()
                    seatFollowRequest = null
                }
            }
        )
        // Set after the panel opens. The follow state is fetched only for guests, starting from
        // not-followed.
        seatControlUserId = userId
        if (scene != LiveLinkControlScene.HOST_SELF) {
            seatControlFollowed = false
            requestSeatFollow(userId)
        }
    }

    private fun syncSeatControlDialog() {
        // Nothing is open when the id is blank. The host's own panel is refreshed from the
        // synthetic seat, and a guest panel closes if the guest left.
        if (seatControlUserId.isBlank()) return
        if (seatControlUserId == UserInfo.userId) {
            liveDialog.updateLinkControlSeat(hostCanvasSeat())
            return
        }
        val seat = linkSeatData?.let { data ->
            JsonTools.getList(data, "seats").filterIsInstance<JSONObject>()
                .firstOrNull { JsonTools.getDataInt(it, "user_id") == seatControlUserId }
        }
        if (seat == null) {
            liveDialog.dismissLinkControlDialog()
        } else {
            liveDialog.updateLinkControlSeat(seat)
        }
    }

    private fun applyControlToSeat(userId: String, action: LiveLinkControlAction) {
        // Edits the seat objects inside linkSeatData in place and rebinds; no request is sent from
        // here.
        val data = linkSeatData ?: return
        val seats = data.getJSONArray("seats")?.filterIsInstance<JSONObject>() ?: return
        val seat = seats.find { JsonTools.getDataInt(it, "user_id") == userId } ?: return
        when (action) {
            LiveLinkControlAction.MUTE -> seat.put("mute_status", 2)
            LiveLinkControlAction.UNMUTE -> seat.put("mute_status", 1)
            LiveLinkControlAction.OPEN_CAMERA -> seat.put("camera_status", 1)
            LiveLinkControlAction.CLOSE_CAMERA -> seat.put("camera_status", 2)
            // Clears every seat's main-guest flag first, so at most one seat is main guest.
            LiveLinkControlAction.SET_MAIN_GUEST -> {
                seats.forEach { it.put("is_main_guest", 2) }
                seat.put("is_main_guest", 1)
            }
            LiveLinkControlAction.CANCEL_MAIN_GUEST -> seat.put("is_main_guest", 2)
            else -> return
        }
        bindLinkSeats(data)
    }

    fun handleMicControlMessage(data: JSONObject) {
        // Drops messages for another room or while finishing. Results "3" and "4" only show their
        // text, and nothing happens when the text is blank.
        val recordId = JsonTools.getDataInt(data, "live_record_id")
        if (recordId != liveId || isFinishing || isDestroyed) return
        val result = JsonTools.getDataInt(data, "result")
        if (result in listOf("3", "4")) {
            val text = JsonTools.getDataStr(data, "text").takeIf { it.isNotBlank() } ?: return
            ToastTool.setCenterToast(text)
            return
        }

        val timeout = JsonTools.getDataInt(data, "timeout").toIntOrNull() ?: 0
        // Messages with a positive timeout change nothing.
        if (timeout > 0) return

        // Finds the seat by seat_no in the current payload and re-queries that user's status;
        // empty or unknown seats are ignored.
        val seatNo = JsonTools.getDataInt(data, "seat_no")
        val seat = linkSeatData?.getJSONArray("seats")
            ?.filterIsInstance<JSONObject>()
            ?.find { JsonTools.getDataInt(it, "seat_no") == seatNo }
            ?: return
        val userId = JsonTools.getDataInt(seat, "user_id")
        if (userId.isBlank() || userId == "0") return
        refreshMicSeat(userId)
    }

    private fun refreshMicSeat(userId: String, snapshotSeat: JSONObject? = null) {
        // Captures the room, seq and penalty entry at request time; the reply is dropped if any of
        // them changed meanwhile.
        val recordId = liveId
        val requestSeq = linkSeatSeq
        val penaltyToken = penalizedGuestUntil[userId]
        micControlStatusRequests.remove(userId)?.cancel()
        // lateinit lets the callback compare itself with the map entry, so only the newest request
        // for this user is applied.
        lateinit var request: MicRequest
        request = MicRequest(activity) { micStatus, ok ->
            if (micControlStatusRequests[userId] !== request) return@MicRequest
            micControlStatusRequests.remove(userId)
            // The cancel is posted so it runs after this callback has returned.
            window.decorView.post { request.cancel() }
            if (!ok || isFinishing || isDestroyed ||
                liveId != recordId || linkSeatSeq != requestSeq ||
                hostLiveConnect?.isMicEnabled != true ||
                penalizedGuestUntil[userId] != penaltyToken
            ) return@MicRequest
            // A reply without in_seat carries no seat state and is ignored.
            if (!micStatus.containsKey("in_seat")) return@MicRequest
            // A penalized user's penalty is lifted only when the reply shows them in the seat and
            // not banned; otherwise the seat stays hidden.
            if (penaltyToken != null) {
                if (!JsonTools.getDataBool(micStatus, "in_seat") || JsonTools.getDataBool(micStatus, "is_banned")) {
                    return@MicRequest
                }
                penalizedGuestUntil.remove(userId)
            }
            val data = ensureLinkSeatPayload()
            // The seat snapshot is laid down first and the status overrides it. Example: snapshot
            // {user_id 5, nick_name a, mute_status 1} plus status {in_seat, mute_status 2} gives
            // mute_status 2 with the nickname kept.
            val statusPatch = if (snapshotSeat == null) {
                micStatus
            } else {
                JSONObject().apply {
                    putAll(snapshotSeat)
                    putAll(micStatus)
                }
            }
            LiveMicSeatState.merge(data, statusPatch, userId)
            // Re-enters applyMicSeatChange without a seq, so the order check is skipped and the
            // full filter and rebind pipeline runs.
            applyMicSeatChange(JSONObject().apply { put("seats", data.getJSONArray("seats")) })
        }
        micControlStatusRequests[userId] = request
        request.requestData(19, hashMapOf("live_record_id" to recordId, "user_id" to userId))
    }

    private fun refreshPenalizedSeats(seats: JSONArray) {
        // Each still-listed penalized user gets a status check, with their seat as the merge
        // snapshot.
        seats.filterIsInstance<JSONObject>().forEach { seat ->
            val userId = JsonTools.getDataInt(seat, "user_id")
            if (penalizedGuestUntil.containsKey(userId)) refreshMicSeat(userId, seat)
        }
    }

    fun handleMicPenalty(json: JSONObject) {
        // Record id "0" is accepted along with this room's id.
        if (isFinishing || isDestroyed) return
        val recordId = JsonTools.getDataInt(json, "live_record_id")
        if (recordId != "0" && recordId != liveId) return
        when (JsonTools.getDataInt(json, "action").toIntOrNull()) {
            1, 2, 3 -> {
                // Actions 1 to 3 skip a missing target or the host. They cancel any pending status
                // query and then remove the seat locally.
                val userId = hostMicPenaltyTargetId(json) ?: return
                micControlStatusRequests.remove(userId)?.cancel()
                if (JsonTools.getDataInt(json, "action").toIntOrNull() == 1) {
                    // Action 1 sets a timed penalty only when cooldown is positive, for example 30
                    // at elapsed 100000 ms gives a deadline of 130000. Actions 2 and 3 penalize
                    // until lifted.
                    val cooldown = JsonTools.getDataInt(json, "cooldown_seconds").toIntOrNull()?.coerceAtLeast(0) ?: 0
                    if (cooldown > 0) {
                        penalizedGuestUntil[userId] = SystemClock.elapsedRealtime() + cooldown * 1_000L
                    }
                } else {
                    penalizedGuestUntil[userId] = Long.MAX_VALUE
                }
                JsonTools.getDataStr(json, "tip").takeIf { it.isNotBlank() }?.let {
                    ToastTool.setCenterToast(it)
                }
                removeOccupiedSeat(userId)
            }
            4 -> {
                // Action 4 shows the tip and shuts the link down on the host side.
                showMicCloseToast(JsonTools.getDataStr(json, "tip"))
                restoreHostLiveMode()
            }
            5 -> showMicPenaltyWarnIfSelf(json)
            // Action 6 lifts a penalty only if one existed, and re-queries the seat only while the
            // link is on.
            6 -> {
                val userId = JsonTools.getDataInt(json, "target_user_id")
                if (userId.isNotBlank() && userId != "0" && penalizedGuestUntil.remove(userId) != null &&
                    hostLiveConnect?.isMicEnabled == true
                ) {
                    refreshMicSeat(userId)
                }
            }
            // Action 7 makes the host link label visible.
            7 -> AppView.setGone(viewBind?.tvHostLink, false)
        }
    }

    private fun showMicPenaltyWarnIfSelf(json: JSONObject) {
        // Warns only when the host is the target and the dialog exists.
        if (JsonTools.getDataInt(json, "target_user_id") != UserInfo.userId) return
        if (dialog() == null || isFinishing || isDestroyed) return
        liveDialog.showMicPenaltyWarn(json)
    }

    private fun showMicCloseToast(message: String) {
        // A blank message shows no toast.
        if (message.isBlank()) return
        ToastTool.setCenterToast(message)
    }

    private fun restoreHostLiveMode() {
        // Closes open link dialogs and any pending mic switch. The link is torn down when it is on
        // or a switch was pending.
        dialog()?.dismissOpenedLinkDialogs()
        val connect = hostLiveConnect ?: return
        val hadPendingSwitch = connect.cancelMicSwitch()
        connect.dismissLinkDialogs()
        if (connect.isMicEnabled || hadPendingSwitch) {
            connect.isMicEnabled = false
            connect.apply(micEnabled = false)
            hostSelfMuted = false
            pushController.muteMicrophoneInput(false)
            hideLinkLayout()
        }
    }

    private fun hostMicPenaltyTargetId(json: JSONObject): String? {
        // Returns null for a blank or "0" id or the host, so the host never penalizes or removes
        // themself.
        val userId = JsonTools.getDataInt(json, "target_user_id")
        return userId.takeIf { it.isNotBlank() && it != "0" && it != UserInfo.userId }
    }

    private fun seatsIgnoringPenalty(seats: JSONArray): JSONArray {
        // Expired entries are pruned first. With none left, the same array is returned.
        val now = SystemClock.elapsedRealtime()
        penalizedGuestUntil.entries.removeAll { it.value <= now }
        if (penalizedGuestUntil.isEmpty()) return seats
        val filtered = JSONArray()
        var changed = false
        // Example: penalties {A: now+5000} and seats [A, B] give [B]. Non-object items and seats
        // without a user id are kept. The original array is returned when nothing was removed.
        for (item in seats) {
            val seat = item as? JSONObject
            val userId = seat?.let { JsonTools.getDataInt(it, "user_id") }.orEmpty()
            if (userId.isEmpty() || (penalizedGuestUntil[userId] ?: 0L) <= now) {
                filtered.add(item)
            } else {
                changed = true
            }
        }
        return if (changed) filtered else seats
    }

    private fun removeOccupiedSeat(userId: String) {
        // Removes the user's seat locally and rebinds; no request is made here.
        val data = linkSeatData ?: return
        val seats = data.getJSONArray("seats") ?: return
        val filtered = JSONArray()
        for (item in seats) {
            if (item !is JSONObject || JsonTools.getDataInt(item, "user_id") != userId) {
                filtered.add(item)
            }
        }
        data.put("seats", filtered)
        bindLinkSeats(data)
    }

    private fun requestSeatFollow(userId: String) {
        // Only the newest follow query counts, and only while the panel is still open for this
        // user; is_store drives the followed state.
        seatFollowRequest?.cancel()
        val params = hashMapOf<String, Any>(
            "live_record_id" to liveId,
            "user_id" to userId,
            "anchor_user_id" to UserInfo.userId
        )
        lateinit var request: MicRequest
        request = MicRequest(activity) { card, ok ->
            if (ok && !isFinishing && !isDestroyed && seatControlUserId == userId &&
                seatFollowRequest === request
            ) {
                seatControlFollowed = JsonTools.getDataBool(card, "is_store")
                liveDialog.updateLinkControlFollow(seatControlFollowed, JsonTools.getDataBool(card, "is_fans"))
            }
        }
        seatFollowRequest = request
        request.requestData(20, params)
    }

    private fun toggleSeatFollow(userId: String) {
        // Flips the cached follow state. Failure shows the server message or a default text;
        // success updates the cache and the panel.
        if (seatControlUserId != userId) return
        val nextFollowed = !seatControlFollowed
        val params = hashMapOf<String, Any>(
            "live_record_id" to liveId,
            "user_id" to userId,
            "action" to if (nextFollowed) "follow" else "unfollow",
            "anchor_user_id" to UserInfo.userId
        )
        MicRequest(activity) { result, ok ->
            if (isFinishing || isDestroyed || seatControlUserId != userId) return@MicRequest
            if (!ok) {
                val msg = if (result.isEmpty()) "关注失败" else DataRequest.getMsg(result)
                ToastTool.setCenterToast(msg.ifBlank { "关注失败" })
                return@MicRequest
            }
            seatControlFollowed = nextFollowed
            liveDialog.updateLinkControlFollow(seatControlFollowed)
            ToastTool.setCenterToast(if (nextFollowed) "已关注" else "取消关注")
        }.requestData(21, params)
    }

    private fun applyOpenedLayout(layoutType: Int) {
        // Callback from the settings dialog. It applies only while the link is on and keeps the
        // existing seats while switching layout_type.
        val connect = hostLiveConnect ?: return
        if (!connect.isMicEnabled) return
        syncLinkLayout(layoutType)
        val data = linkSeatData ?: JSONObject()
        data.put("enabled", 1)
        data.put("layout_type", layoutType)
        val limit = currentSeatLimit()
        if (JsonTools.getDataInt(data, "seat_limit") == "0" && limit > 0) {
            data.put("seat_limit", limit)
        }
        linkSeatData = data
        bindLinkSeats(data)
    }

    private fun currentLinkLayoutType(): Int {
        // A nonzero layout from the live micSettings wins; otherwise the start config's layout is
        // used.
        return hostLiveConnect?.micSettings?.let { LiveMicSettings.from(it).layoutType }
            ?.takeIf { it != 0 }
            ?: LiveMicConfig.from(startLive?.liveData).layoutType
    }

    private fun currentSeatLimit(): Int {
        // The first valid value (1 to 6) wins: session, then micSettings, then start config, then
        // 6. Example: session 0, micSettings 8 and config 3 give 3.
        val fromHostSession = hostSeatLimit.takeIf { it in 1..6 }
        if (fromHostSession != null) return fromHostSession
        val connect = hostLiveConnect
        val fromConnect = connect?.micSettings?.let { LiveMicSettings.from(it).seatLimit } ?: 0
        if (fromConnect in 1..6) return fromConnect
        val configLimit = LiveMicConfig.from(startLive?.liveData).seatLimit
        return configLimit.takeIf { it in 1..6 } ?: 6
    }

    private fun syncLinkLayout(layoutType: Int) {
        // Speak mode defaults to 1 when there are no micSettings.
        val speakMode = hostLiveConnect?.micSettings?.let { LiveMicSettings.from(it).micMode } ?: 1
        hostLiveConnect?.applyPreference(startLive?.liveData, speakMode, layoutType)
    }

    private fun applyHostLinkEntryVisible(micConfig: JSONObject?) {
        // Hidden when the config says "2" or any forced-hide condition holds.
        val hidden = JsonTools.getDataInt(micConfig, "mic_entry_visible") == "2"
        AppView.setGone(viewBind?.layoutHostLink, hidden || shouldForceHideHostLink())
    }

    /** 部分可视、起播布局为 1 或主持人推广时隐藏连线入口 */
    fun shouldForceHideHostLink(): Boolean {
        return isPartialVisibility() || startLayoutType == 1 ||
            hostPromotionBlocksLink || isHostPromotion(startLive?.liveData)
    }

    fun isHostPromotion(data: JSONObject?): Boolean {
        // Only commerce_type "1" or "2" counts as host promotion.
        val type = JsonTools.getDataInt(data, "commerce_type")
        return type == "1" || type == "2"
    }

    private fun applyMicCommentInset(enabled: Boolean, layoutType: String? = null) {
        // A null layoutType falls back to the start config's mic layout. The inset's second flag
        // is true only for layout "2".
        val effectiveLayoutType = layoutType ?: JsonTools.getDataInt(
            JsonTools.getData(startLive?.liveData, "mic_config"),
            "layout_type"
        )
        shopView.setMicCommentInset(enabled, effectiveLayoutType == "2")
    }

    private fun showHostLinkListDialog(
        initialTab: LiveLinkAnchorTab = LiveLinkAnchorTab.APPLICATIONS
    ) {
        // Pushes the current settings to the dialog before opening. Function 1 opens settings, and
        // function 2 asks to close the link, with that confirm dialog tracked by the connect
        // object.
        syncAllowPaidPriority(hostLiveConnect?.micSettings)
        syncAllowGuestCamera(hostLiveConnect?.micSettings)
        liveDialog.linkListAnchorDialog(
            data = JSONObject().apply { put("selected_anchor_tab", initialTab.value) },
            query = JSONObject().apply { put("live_record_id", liveId) }
        ) { function ->
            when (function) {
                1 -> showHostLinkSettingsDialog()
                2 -> {
                    liveDialog.dismissLinkListAnchorDialog()
                    val dialog = HintDialog.horizontalDialog(
                        activity,
                        DialogBean(2, "提示", "确认要关闭本场连线吗？", "确定", "取消", true),
                        HostLinkListSureCallback(this@HostMicView)
                    )
                    hostLiveConnect?.trackLinkDialog(dialog)
                }
            }
        }
    }

    private fun showHostLinkModeDialog() {
        // Once the link mode is chosen, the applications list opens.
        val connect = hostLiveConnect ?: return
        HostLiveLinkModeDialog(activity, connect).show(startLive?.liveData, {
            showHostLinkListDialog()
        })
    }

    private fun showHostLinkSettingsDialog(reopenListOnBack: Boolean = true) {
        val connect = hostLiveConnect ?: return
        // The list closes first. The first callback reopens it only when reopenListOnBack is set,
        // the second always reopens it, and the trailing lambda applies the chosen layout type.
        liveDialog.dismissLinkListAnchorDialog()
        HostLiveLinkSettingsDialog(activity, connect).show(
            startLive?.liveData,
            {
                if (reopenListOnBack) {
                    showHostLinkListDialog()
                }
            },
            { showHostLinkListDialog() }
        ) { applyOpenedLayout(it) }
    }

    fun applyHostMicSession(raw: String?) {
        // Malformed JSON is ignored; only the seat limit is read from the session.
        if (raw == null) return
        runCatching { JSONObject.parseObject(raw) }.getOrNull()?.let {
            rememberHostSeatLimit(it)
        }
    }

    fun updateHostLinkApplyCount(raw: String?) {
        // Non-numeric input changes nothing. Counts of 0 or less hide the badge, and counts above
        // 99 show "99+", for example 150.
        val count = raw?.trim()?.toIntOrNull() ?: return
        val countView = viewBind?.tvHostLinkCount ?: return
        if (count <= 0) {
            countView.visibility = View.GONE
            countView.text = ""
            return
        }
        countView.visibility = View.VISIBLE
        countView.text = if (count > 99) "99+" else count.toString()
    }

    fun linkCanvasAligned(): Boolean {
        // True only when the link is enabled, uses layout "2", and the seat layout is currently
        // shown.
        val data = linkSeatData ?: return false
        return JsonTools.getDataInt(data, "enabled") == "1" &&
            JsonTools.getDataInt(data, "layout_type") == "2" &&
            linkSeatLayout?.isLinkShown() == true
    }

}

package com.welratix.mingqu.viewmodel.live.mic

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.live.link.LiveLinkAnchorTab
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.im.MsgType
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveLinkSeatLayout
import com.welratix.mingqu.tool.live.LiveMicEmojiAnimator
import com.welratix.mingqu.tool.live.LiveMicPresence
import com.welratix.mingqu.tool.live.LiveMicPresenceState
import com.welratix.mingqu.tool.live.LiveMicSeatState
import com.welratix.mingqu.tool.live.LiveMicSpeakingAnimator
import com.welratix.mingqu.tool.log.ToastTool

class MicView(
    private val ownsCurrentImSession: () -> Boolean,
    private val isActiveWatchingRoom: () -> Boolean,
    private val prepareDialogOverlay: () -> Unit,
    private val applyMicCommentInset: (enabled: Boolean, layoutType: String) -> Unit
) {

    private var audienceAllowGuestCamera: Boolean? = null

    /** 观众申请连麦数。 */
    private var audienceLinkApplyCount: Int? = null

    /** 上麦只能被主播邀请。 */
    private var audienceInviteOnly: Boolean = false

    private var canHandleMicApply: Boolean = false
    private var canOperateMic: Boolean = false
    private var selfLinkBanned: Boolean = false

    private var guestMode: Boolean = false
    internal var awaitingAvChoice: Boolean = false
    private var guestMicOn: Boolean = false
    private var linkSeatLayout: LiveLinkSeatLayout? = null
    private var linkSeatData: JSONObject? = null
    /** 视频流在画布上的用户。 */
    private val guestVideoUsers = linkedSetOf<String>()
    private var userLiveConnect: UserLiveConnect? = null
    private val presence = LiveMicPresenceState()
    private var micEmojiAnimator: LiveMicEmojiAnimator? = null
    private var micSpeakingAnimator: LiveMicSpeakingAnimator? = null
    private var voiceMonitorOn = false
    private var lastMicSpeakingAt = 0L
    private var lastSpeechSampleAt = 0L
    private var speechHits = 0

    /** 最近一次在线状态写入。 */
    private var micStatusPresenceUpdates: MutableMap<String, Boolean>? = null

    private fun bindAudienceSeats(data: JSONObject, updateInset: Boolean = false) {
        // When guest camera is off, the seat data itself is forced to voice before ids are synced
        // and seats are bound.
        audienceAllowGuestCamera?.let { allow ->
            if (!allow) LiveMicSeatState.forceGuestVoice(data, getAnchorId())
        }
        syncGuestUserIds(data)
        // Without a view binding, guest ids are still synced but nothing is drawn.
        val bind = getViewBind() ?: return
        // The layout is created once and reused, so the click and canvas listeners are attached
        // only once.
        val layout = linkSeatLayout ?: LiveLinkSeatLayout(
            bind.includeLayoutLink,
            bind.txGuestLive
        ).also { seatLayout ->
            seatLayout.setOnOccupiedSeatClick { seat -> showPictureSeatControl(seat) }
            seatLayout.setOnCanvasPlaced {
               onGuestCanvasPlaced()
            }
            linkSeatLayout = seatLayout
        }
        layout.setMainGuestClickTarget(bind.includeMainGuest.root)
        layout.setMainGuestNameChip(bind.includeMainGuestName.root)
        limitSelfSeatByPermission(data)
        publishPresence(layout, data)
        layout.streamingUserIds = guestVideoUsers
        layout.localPreviewUserId = if (isGuestPlayback()) UserInfo.userId else ""
        layout.setStageAnchor(anchorStage())
        layout.clickOnly = false
        layout.mixCover = !isGuestPlayback()
        // With no mix cover the canvas counts as ready. Otherwise it waits for a video frame on
        // the main stream.
        layout.mixCanvasReady = !layout.mixCover || audienceMixCanvasReady()
        layout.onEmptySeatClick = if (isGuestPlayback()) null else ({ _ ->
            showAudienceLinkListDialog(LiveLinkAnchorTab.INVITE)
        })
        layout.linkBand = true
        layout.emptySeatTextRes = R.string.live_link_join
        layout.bind(data)
        // Must run after layout.bind so the animator follows the newly bound seat views.
        micSpeakingAnimator?.onSeatsRebound(layout)
        syncMainGuestName()
        // Runs after syncMainGuestName so that hiding the chip wins while the canvas is not ready.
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
        // Guest playback binds its seats elsewhere, so it skips the rebind on canvas ready.
        if (isDestroy() || isGuestPlayback()) return
        linkSeatData?.let { bindAudienceSeats(it) }
    }

    /**
     * 主播离开或主流画布尚无视频帧时，合流画布未就绪。
     */
    private fun audienceMixCanvasReady(): Boolean {
        if (LiveData.isHostLeave(getLiveId())) return false
        val player = LiveData.liveDetailPlayer ?: return false
        val canvas = getViewBind()?.txLive?.videoView ?: return false
        return player.hasVideoFrameFor(player.currentStreamUrl(), canvas)
    }

    private fun publishPresence(layout: LiveLinkSeatLayout, data: JSONObject) {
        // Presence records are updated and pruned only while linking is enabled. Otherwise the
        // last away and video sets are published unchanged.
        if (JsonTools.getDataInt(data, "enabled") == "1") {
            val onlineIds = linkedSetOf<String>()
            // The anchor is always counted online so prune never drops the anchor's presence.
            if (getAnchorId().isNotBlank()) onlineIds.add(getAnchorId())
            JsonTools.getList(data, "seats").forEach { item ->
                if (item is JSONObject) {
                    val userId = JsonTools.getDataInt(item, "user_id")
                    // An empty or "0" user_id is an empty seat and is left out of the online set.
                    if (userId.isEmpty() || userId == "0") return@forEach
                    onlineIds.add(userId)
                    // A seat is streaming only with mic_type "2" and a camera_status other than
                    // "2".
                    val streaming = JsonTools.getDataInt(item, "mic_type") == "2" &&
                        JsonTools.getDataInt(item, "camera_status") != "2"
                    presence.noteSeatMedia(userId, streaming)
                }
            }
            presence.prune(onlineIds)
        }
        layout.awayUserIds = presence.getAwayUserIds().toSet()
        layout.videoLinkUserIds = presence.getVideoLinkUserIds().toSet()
    }

    private fun applyMicPresence(data: JSONObject) {
        if (!drivesPresenceByMessage()) return
        if (!LiveMicPresence.matchesRoom(data, getLiveId())) return
        val away = LiveMicPresence.awayOf(data) ?: return
        val userId = LiveMicPresence.userId(
            data,
            getAnchorId(),
            linkSeatData?.getJSONArray("seats")
        )
        if (userId.isBlank()) return
        // Updates are recorded only while the map exists. A null map skips recording but presence
        // is still applied.
        micStatusPresenceUpdates?.put(userId, away)
        presence.apply(
            userId = userId,
            away = away,
            videoWasShowing = if (away) wasShowingVideo(userId) else false
        )
        linkSeatData?.let { bindAudienceSeats(it) }
        if (isGuestPlayback()) syncGuestMedia()
    }

    private fun wasShowingVideo(userId: String): Boolean {
        val fromLayout = linkSeatLayout?.renderFace(userId)
        // A face that is already away no longer shows its real video state, so seat data is used
        // next. With no seat entry, only the anchor counts as showing video.
        if (fromLayout != null && !fromLayout.presenceAway) return fromLayout.showVideo
        val seat = linkSeatData?.getJSONArray("seats")
            ?.filterIsInstance<JSONObject>()
            ?.firstOrNull { JsonTools.getDataInt(it, "user_id") == userId }
        if (seat != null) return JsonTools.getDataInt(seat, "mic_type") == "2" &&
            JsonTools.getDataInt(seat, "camera_status") != "2"
        return userId == getAnchorId()
    }

    private fun userIdAway(userId: String): Boolean = userId.isNotBlank() && presence.getAwayUserIds().contains(userId)

    /** 自己是否在视频连麦记录中。 */
    private fun selfIdInVideoMemory(): Boolean {
        val memo = presence.getVideoLinkUserIds()
        return memo.contains(UserInfo.userId)
    }

    fun playMicEmoji(data: JSONObject) {
        val bind = getViewBind() ?: return
        val layout = linkSeatLayout ?: return
        if (getHostCovered() || !isActiveWatchingRoom()) return
        val animator = micEmojiAnimator ?: LiveMicEmojiAnimator(
            overlay = bind.root as ViewGroup,
            anchorCard = bind.includeMainGuest.root,
            canPlay = { !getHostCovered() && isActiveWatchingRoom() && ownsCurrentImSession() }
        ).also { micEmojiAnimator = it }
        animator.play(
            data = data,
            anchorId = getAnchorId(),
            seatLayout = layout
        )
    }

    private fun playMicSpeaking(data: JSONObject, fromSelf: Boolean = false) {
        // Our own speaking message coming back over IM is ignored. The local copy was already
        // played with fromSelf = true.
        if (!fromSelf && JsonTools.getDataInt(data, "user_id") == UserInfo.userId) return
        val bind = getViewBind() ?: return
        val layout = linkSeatLayout ?: return
        if (getHostCovered() || !isActiveWatchingRoom()) return
        val animator = micSpeakingAnimator ?: LiveMicSpeakingAnimator(
            overlay = bind.includeMainGuest.rlMainGuestVoice as ViewGroup,
            canPlay = { !getHostCovered() && isActiveWatchingRoom() && ownsCurrentImSession() }
        ).also { micSpeakingAnimator = it }
        animator.play(
            data = data,
            liveId = getLiveId(),
            seatLayout = layout
        )
    }

    private fun syncSpeakingMonitor() {
        val player = userLiveConnect
        val self = linkSeatLayout?.renderFace(UserInfo.userId)
        val should = player != null &&
            guestMode &&
            guestMicOn &&
            !awaitingAvChoice &&
            self != null &&
            !self.showVideo &&
            !selfShouldMute(self.seat)
        // The monitor is toggled only when the desired state changes, so repeated syncs do not
        // call the player again.
        if (should == voiceMonitorOn) return
        voiceMonitorOn = should
        if (!should) lastMicSpeakingAt = 0L
        player?.setVoiceVolumeMonitor(should)
    }

    private fun stopSpeakingMonitor() {
        lastMicSpeakingAt = 0L
        speechHits = 0
        lastSpeechSampleAt = 0L
        // The counters are cleared even if the monitor is already off.
        if (!voiceMonitorOn) return
        voiceMonitorOn = false
        userLiveConnect?.setVoiceVolumeMonitor(false)
    }

    private fun onGuestVoiceDetected(volume: Int) {
        if (!voiceMonitorOn || isDestroy() || getLiveId().isBlank()) return
        val now = SystemClock.elapsedRealtime()
        // Samples more than 500 ms apart break the streak, so only closely spaced loud samples
        // count toward a speaking event.
        if (now - lastSpeechSampleAt > 500) speechHits = 0
        lastSpeechSampleAt = now
        // Any sample below volume 40 resets the streak. Example: 50 at 0 ms and 60 at 300 ms reach
        // two hits and fire, but 50, 30, 60 never does.
        if (volume < 40) {
            speechHits = 0
            return
        }
        speechHits++
        if (speechHits < 2) return
        // Sends at most one speaking event every 4 s. The timestamp is set just before sending, so
        // a failed send still starts the 4 s wait.
        if (now - lastMicSpeakingAt < 4_000) return
        val seat = linkSeatData?.getJSONArray("seats")?.let { selfSeat(it) } ?: return
        val self = linkSeatLayout?.renderFace(UserInfo.userId) ?: return
        if (self.showVideo || selfShouldMute(seat)) return
        val no = JsonTools.getDataInt(seat, "seat_no").toIntOrNull() ?: return
        // Only seat numbers 1 to 6 broadcast speaking. A missing or non-numeric seat_no returns
        // earlier.
        if (no !in 1..6) return
        lastMicSpeakingAt = now
        val payload = JSONObject().apply {
            put("live_record_id", getLiveId())
            put("user_id", UserInfo.userId)
            put("seat_no", JsonTools.getDataInt(seat, "seat_no"))
        }
        playMicSpeaking(payload, fromSelf = true)
        LiveIMTool.sendCustomMessage(
            MsgType.sendLiveMsg(payload, "live_mic_speaking"),
            object : LiveIMTool.SendCallBack {}
        )
    }

    private fun showAudienceLinkListDialog(initialTab: LiveLinkAnchorTab = LiveLinkAnchorTab.APPLICATIONS) {
        // A link-banned user cannot open the list unless they can manage links.
        if (selfLinkBanned && !canManageLink()) return
        if (isDestroy() || getViewBind() == null) return
        prepareDialogOverlay()
        val json = JSONObject().apply { put("live_record_id", getLiveId()) }
        getLiveDialog().rememberAudienceLinkCapture(getAudiencePrefersVideo())
        if (canManageLink()) {
            // Falls back to a tab the user has permission for. The invite tab is the last resort.
            val safeTab = when {
                initialTab == LiveLinkAnchorTab.APPLICATIONS && canHandleMicApply -> LiveLinkAnchorTab.APPLICATIONS
                initialTab == LiveLinkAnchorTab.INVITE && canOperateMic -> LiveLinkAnchorTab.INVITE
                canHandleMicApply -> LiveLinkAnchorTab.APPLICATIONS
                else -> LiveLinkAnchorTab.INVITE
            }
            getLiveDialog().linkListAnchorDialog(
                JSONObject().apply {
                    put("selected_anchor_tab", safeTab.value)
                    put("can_handle_mic_apply", canHandleMicApply)
                    put("can_operate_mic", canOperateMic)
                },
                json
            ) { _ -> }
        } else {
            if (audienceInviteOnly) {
                ToastTool.setCenterToast("只能通过主播邀请连线哦")
                return
            }
            getLiveDialog().updateLinkAnchor(getAnchorId(), getAnchorName(), getAnchorAvatar())
            getLiveDialog().prepareAudienceLink(getAudiencePrefersVideo()) {
                // The callback can run after the view is gone, so the check is repeated.
                if (isDestroy() || getViewBind() == null) return@prepareAudienceLink
                prepareDialogOverlay()
                getLiveDialog().setAudienceLinkApplyTotal(audienceLinkApplyCount)
                getLiveDialog().linkListUserDialog(JSONObject(), json) { _, _ -> }
            }
        }
    }

}

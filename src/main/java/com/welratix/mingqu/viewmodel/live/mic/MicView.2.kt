package com.welratix.mingqu.viewmodel.live.mic

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.im.MsgType
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveMicEmojiAnimator
import com.welratix.mingqu.tool.live.LiveMicPresence
import com.welratix.mingqu.tool.live.LiveMicPresenceState
import com.welratix.mingqu.tool.live.LiveMicSpeakingAnimator
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool

// Handles the audience side of live microphone seats: connection state, seat refresh,
// permissions and guest mode.
class MicView(
    private val activity: FragmentActivity,
    // 连麦布局切换：根据开关刷新评论区
    private val applyMicCommentInset: (Boolean, String) -> Unit,
) {

    private var userLiveConnect: UserLiveConnect? = null

    private var seatControlUserId: String = ""

    private var canOperateMic = false
    private var canHandleMicApply = false

    private var audienceBeautyConfig: JSONObject? = null
    private var audienceMicApplied = false
    private var audienceMicEnabled = false
    private var destroyed = false
    private var guestHostStreamLost = false
    private var linkSeatData: JSONObject? = null
    private var linkSeatSeq = 0L
    private var micCommentInsetGeneration = 0
    private var micCooldownUntilElapsed = 0L
    private var micCooldownWriteGeneration = 0
    private var micEmojiAnimator: LiveMicEmojiAnimator? = null
    private var micSessionReconnectGeneration = 0
    private var micSpeakingAnimator: LiveMicSpeakingAnimator? = null
    private var micStatusPresenceUpdates: MutableMap<String, Boolean>? = null
    private var seatFollowRequest: MicRequest? = null
    private var selfLinkBanned = false
    private var selfMicPenaltyHold = false
    private var initialMicStatusLiveId: String? = null
    private val micSeatRequests: MutableMap<String, MicRequest> = LinkedHashMap()
    private val remotePenaltyUntil: MutableMap<String, Long> = LinkedHashMap()
    private val micCooldownTick: Runnable
    private val presence = LiveMicPresenceState()

    fun onRoomExit() {
        leaveGuestRoom(resumeMix = false)
        resetForRoom()
        // Sequence goes back to 0 so the next room's seat updates are not measured against this
        // room's.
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
        // Returns false outside guest playback so the caller handles the host leaving itself.
        if (!isGuestPlayback) return false
        guestHostStreamLost = true
        linkSeatData?.let { bindAudienceSeats(it) }
        syncGuestMedia()
        presentGuestHostLeaveVisual()
        return true
    }

    fun updateManagerRole(role: String) {
        MsgType.userRole = role
        // Role "2" grants both permissions at once; any other role revokes both.
        val manager = role == "2"
        setMicPermissions(handleApply = manager, operateMic = manager)
        refreshAudienceLinkBadge()
    }

    fun handleMessage(type: Int, data: JSONObject): Boolean {
        when (type) {
            48 -> onAudienceMicApplyAccepted(data)
            // Permission changes apply only while the local role is "2"; a key missing from the
            // source keeps the current value.
            53 -> if (MsgType.userRole == "2") {
                // An empty mic_permission object falls back to the message itself.
                val source = JsonTools.getData(data, "mic_permission")!!
                    .takeIf { it.isNotEmpty() }
                    ?: data
                setMicPermissions(
                    handleApply = if (source.containsKey("can_handle_mic_apply")) {
                        JsonTools.getDataInt(source, "can_handle_mic_apply") == "1"
                    } else {
                        canHandleMicApply
                    },
                    operateMic = if (source.containsKey("can_operate_mic")) {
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
                // A message for another room is still reported as handled.
                if (!LiveMicPresence.matchesRoom(data, liveId)) return true
                val sess = JsonTools.getData(data, "session")!!
                applyAudienceGuestCamera(sess, true)
                applyAllowPaidPriority(sess)
                onMicSessionChange()
                // Guest camera config is refreshed from the server only when the session message
                // did not carry the setting.
                refreshAudienceMicConfig(updateGuestCamera = LiveMicSettings.allowGuestCameraOf(sess) == null)
            }
            42 -> applyAudienceSeatChange(data)
            54 -> applyMicPresence(data)
            47 -> ToastTool.centerToast =
                JsonTools.getDataStr(data, "text")
            else -> return false
        }
        return true
    }

    fun destroy() {
        // Safe to call twice; the second call returns here.
        if (destroyed) return
        leaveGuestRoom(resumeMix = false)
        destroyed = true
        micEmojiAnimator?.destroy(); micEmojiAnimator = null
        micSpeakingAnimator?.destroy(); micSpeakingAnimator = null
        // Bumping both generations makes in-flight callbacks that compare them discard their
        // responses.
        micSessionReconnectGeneration++; micCommentInsetGeneration++
        for (req in micSeatRequests.values) req.cancel()
        micSeatRequests.clear(); viewBind?.root?.removeCallbacks(micCooldownTick)
        micCooldownUntilElapsed = 0L; selfMicPenaltyHold = false
        selfLinkBanned = false; audienceMicApplied = false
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
        // Runs at most once per room: the room id is recorded before the enabled check, so a room
        // with mic disabled is not queried again later.
        if (initialMicStatusLiveId == liveId) return
        initialMicStatusLiveId = liveId
        if (!audienceMicEnabled) return
        val liveIdArg = liveId
        val seatSeqArg = linkSeatSeq
        // Bumping the generation marks any earlier status response as stale; the callback compares
        // against it before replacing seats.
        val insetGen = ++micCommentInsetGeneration
        val cdGen = micCooldownWriteGeneration
        // The fresh map is this request's token: a later status request replaces
        // micStatusPresenceUpdates, and this callback then drops its response.
        val statusUpdates = trackMicStatusPresence()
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
                if (audienceBeautyConfig == null && selfSeat(linked) != null) {
                    rememberAudienceBeauty(json)
                }
                presence.applyStatusSnapshot(seats, statusUpdates, linked)
                bindAudienceSeats(data, false)
                if (isGuestPlayback) syncGuestMedia()
                return@MicRequest
            }
            LogTools.getInstance().debug("$ok==观众端当前连线状态==$json")
            val layoutType = JsonTools.getDataInt(json, "layout_type")
            applyMicCommentInset(JsonTools.getDataInt(json, "enabled") == "1", layoutType)
            rememberAudienceMicLayout(json)
            rememberAudienceBeauty(json)
            // A cooldown write after this request started is newer than the snapshot and must not
            // be overwritten by it.
            if (cdGen == micCooldownWriteGeneration) {
                syncMicCooldownFromStatus(json)
                syncSelfLinkBan(json)
            }
            if (JsonTools.getDataInt(json, "enabled") != "1") {
                linkSeatSeq = 0L
                if (isGuestPlayback) leaveGuestRoom(resumeMix = true)
                linkSeatData = json
                bindAudienceSeats(json)
            } else {
                // Seat pushes already arrived (sequence above zero), so the pushed seat list is
                // kept instead of the snapshot's.
                if (linkSeatSeq > 0L) {
                    linkSeatData?.getJSONArray("seats")?.let { json["seats"] = it }
                }
                val myStatusSeats = JsonTools.getList(json, "seats")
                val filteredSeats = seatsIgnoringSelfPenalty(myStatusSeats)
                json["seats"] = filteredSeats
                presence.applyStatusSnapshot(seats, statusUpdates, filteredSeats)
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

    private fun trackMicStatusPresence(): MutableMap<String, Boolean> =
        LinkedHashMap<String, Boolean>().also { micStatusPresenceUpdates = it }

    fun refreshMicStatusIfApplied() {
        val guest = isGuestPlayback
        if (isDestroy || !audienceMicEnabled || liveId.isBlank() ||
            (!audienceMicApplied && !guest) || activity.isFinishing
        ) return
        val liveSnapshot = liveId
        val seatSnapshot = linkSeatSeq
        val insetGeneration = ++micCommentInsetGeneration
        val cooldownGeneration = micCooldownWriteGeneration
        val presence = trackMicStatusPresence()
        MicRequest(activity) { json: JSONObject, ok: Boolean ->
            if (micStatusPresenceUpdates === presence) micStatusPresenceUpdates = null
            if (!ok || isDestroy || viewBind == null || liveId != liveSnapshot || !audienceMicEnabled) return@MicRequest
            if (insetGeneration != micCommentInsetGeneration || seatSnapshot != linkSeatSeq) return@MicRequest
            // Guest playback started while this refresh was in flight, so the pending apply is
            // cleared and the response is dropped.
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
        // Mic turned off: drop the apply state, reset the sequence and leave guest playback.
        if (JsonTools.getDataInt(json, "enabled") != "1") {
            audienceMicApplied = false
            showAudienceConnectIcon(R.mipmap.ic_connect)
            linkSeatSeq = 0L
            if (isGuestPlayback) leaveGuestRoom(resumeMix = true)
            linkSeatData = json
            bindAudienceSeats(json)
            return
        }
        if (!json.containsKey("seats")) return
        // A missing or non-numeric seq counts as 0; the stored sequence only ever moves forward.
        val seq = JsonTools.getDataInt(json, "seq").toLongOrNull() ?: 0L
        if (seq > linkSeatSeq) linkSeatSeq = seq
        json["seats"] = seatsIgnoringSelfPenalty(JsonTools.getList(json, "seats"))
        presence.applyStatusSnapshot(JsonTools.getList(json, "seats"), payloadUpdates)
        val mine = selfSeat(JsonTools.getList(json, "seats"))
        if (mine != null) {
            audienceMicApplied = false
            showAudienceConnectIcon(R.mipmap.ic_connect_disconnect)
            // Acceptance handling runs only when not already in guest playback, so an existing
            // guest session is not accepted twice.
            if (!isGuestPlayback) onAudienceMicApplyAccepted(mine)
            enterGuestMode(json)
            return
        }
        // Not seated any more: leave guest playback and resume the mixed stream.
        if (isGuestPlayback) leaveGuestRoom(resumeMix = true)
        clearApplyIfNoLongerPending(json)
        linkSeatData = json
        bindAudienceSeats(json)
    }

    // 下麦补拉后若申请已过期/被拒，须清除「申请中」态。
    private fun clearApplyIfNoLongerPending(json: JSONObject) {
        // The apply_status inside my_status wins over a top-level one; with neither present, the
        // apply state is left as is.
        val snapshot = when {
            JsonTools.getData(json, "my_status").containsKey("apply_status") ->
                JsonTools.getData(json, "my_status")
            json.containsKey("apply_status") -> json
            else -> return
        }
        val applyStatus = JsonTools.getDataInt(snapshot, "apply_status").toIntOrNull()
        // Status 1 still counts as pending; an unparsable value changes nothing.
        if (applyStatus != null && applyStatus != 1) {
            audienceMicApplied = false
            if (!isGuestPlayback) showAudienceConnectIcon(R.mipmap.ic_connect)
        }
    }

    // 判断上麦/下麦。
    private fun refreshMicSeat(userId: String = UserInfo.userId) {
        // Blank ids and "0" are not real users, so no request is sent.
        if (!audienceMicEnabled || userId.isBlank() || userId == "0") return
        val liveIdSnapshot = liveId
        val seatSeqSnapshot = linkSeatSeq
        val cooldownGeneration = micCooldownWriteGeneration
        // Only one seat request per user is in flight; starting a new one cancels the old one.
        micSeatRequests.remove(userId)?.cancel()
        // Declared first so the callback can compare the map entry with its own request.
        lateinit var request: MicRequest
        request = MicRequest(activity) { data: JSONObject, ok: Boolean ->
            val selfGuestRecovering = userId == UserInfo.userId &&
                !isGuestPlayback && linkSeatSeq > 0L
            if (isDestroy || !audienceMicEnabled || liveId != liveIdSnapshot || !ok ||
                (linkSeatSeq != seatSeqSnapshot && !selfGuestRecovering)) return@MicRequest
            // Removes the entry only if no newer request for this user replaced it.
            if (micSeatRequests[userId] === request) micSeatRequests.remove(userId)
            if (userId == UserInfo.userId) {
                if (cooldownGeneration == micCooldownWriteGeneration) {
                    syncMicCooldownFromStatus(data); syncSelfLinkBan(data)
                }
                val seat = selfSeat(JsonTools.getList(data, "seats"))
                val seatStatus = seat?.let { JsonTools.getDataInt(it, "status") }
                // No own seat, or a status other than "1", means the guest session has ended.
                if (isGuestPlayback && seatStatus != "1") {
                    leaveGuestRoom(resumeMix = true)
                }
                if (seat != null && seatStatus == "1") onAudienceMicApplyAccepted(seat)
            }
        }
        micSeatRequests[userId] = request
        request.requestData(
            19,
            hashMapOf(
                "live_record_id" to liveId,
                "user_id" to userId,
            ),
        )
    }
}

package com.welratix.mingqu.viewmodel.live.mic

import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.im.MsgType
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveMicPresence
import com.welratix.mingqu.tool.live.LiveMicSeatState
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager
import com.blankj.utilcode.util.ThreadUtils

class MicView {
    private var audienceMicApplied = false
    private var audienceMicClosed = false
    private var audienceMicEnabled = false
    internal var guestPreferVoice = false
    private var linkSeatData: JSONObject? = null
    private var linkSeatSeq = 0L
    private var selfLinkBanned = false
    private val activity: FragmentActivity
    private val ownsCurrentImSession: () -> Boolean
    private val prepareDialogOverlay: () -> Unit
    private val micSeatRequests: MutableMap<String, MicRequest>
    private val remotePenaltyUntil: MutableMap<String, Long>
    private val micCooldownTick: Runnable

    private var micCommentInsetGeneration = 0

    /** 观众侧读取服务端连麦配置（mic_config），应用后刷新麦位。 */
    private fun refreshAudienceMicConfig(updateGuestCamera: Boolean) {
        val roomId = getLiveId()
        // Each call bumps the generation, so only the latest request applies its result. Older
        // responses, and responses that arrive after a room switch or teardown, are dropped.
        val generation = ++micCommentInsetGeneration
        LiveRequest(activity) { data: JSONObject, ok: Boolean ->
            if (!ok || isDestroy() || getViewBind() == null
                || getLiveId() != roomId || generation != micCommentInsetGeneration
            ) {
                return@LiveRequest
            }
            val config = JsonTools.getData(DataRequest.getData(data), "mic_config")
            applyAudienceMicConfig(config, updateGuestCamera)
            refreshMicSeat()
        }.requestData(
            3,
            hashMapOf("live_record_id" to roomId)
        )
    }

    private var micSessionReconnectGeneration = 0

    private var micCooldownUntilElapsed = 0L
    private var micCooldownWriteGeneration = 0

    /** 连麦会话变化后延迟 2.5 秒，若仍是本场且持有 IM 会话则重连当前详情流。 */
    private fun onMicSessionChange() {
        if (isGuestPlayback()) {
            return
        }
        // Repeated session changes within 2.5 s collapse into one reconnect, because only the last
        // scheduled callback still matches the generation.
        val seq = ++micSessionReconnectGeneration
        val roomId = getLiveId()
        ThreadUtils.runOnUiThreadDelayed({
            if (isDestroy() || seq != micSessionReconnectGeneration
                || getLiveId() != roomId || !ownsCurrentImSession()
            ) {
                return@runOnUiThreadDelayed
            }
            val params = CurrentLiveRoomManager.renderParams()
            // The stream is reconnected only if the current render params belong to the room
            // captured at scheduling time.
            val ownedParams = params?.takeIf { it.liveId == roomId }
            ownedParams?.player?.reconnectCurrentDetailStream(roomId)
        }, 2500)
    }

    private var selfMicPenaltyHold = false

    private var audienceMicLayoutType = 0

    private var audienceSeatLimit = 0

    private fun rememberAudienceMicLayout(data: JSONObject) {
        // A layout of 0 or a non-positive seat limit is ignored, so the previous value is kept.
        JsonTools.getDataInt(data, "layout_type").toIntOrNull()
            ?.takeIf { it != 0 }
            ?.let { audienceMicLayoutType = it }
        JsonTools.getDataInt(data, "seat_limit").toIntOrNull()
            ?.takeIf { it > 0 }
            ?.let { audienceSeatLimit = it }
    }

    private fun showMicNotice(data: JSONObject) {
        if (JsonTools.getDataStr(data, "reason") == "unverified") {
            getLiveDialog().showLinkRealNameDialog()
        }
        ToastTool.setCenterToast(JsonTools.getDataStr(data, "text"))
    }

    private fun showMicInvite(data: JSONObject) {
        if (isDestroy() || activity.isFinishing) {
            return
        }
        val recordId = JsonTools.getDataInt(data, "live_record_id")
        // A record id of "0" means the invite is not tied to a room.
        if (recordId != "0" && recordId != getLiveId()) {
            return
        }
        if (JsonTools.getDataInt(data, "inviter_user_id") == UserInfo.userId) {
            return
        }
        val inviteeId = JsonTools.getDataInt(data, "invitee_user_id")
        // An invitee of "0" addresses every viewer except the inviter.
        if (inviteeId != "0" && inviteeId != UserInfo.userId) {
            return
        }
        prepareDialogOverlay()
        getLiveDialog().setOnInviteCaptureFinished { accepted ->
            if (isDestroy()) {
                return@setOnInviteCaptureFinished
            }
            if (accepted) {
                showLinkAvChoice()
            } else {
                // Declining the invite leaves the guest preferring voice.
                guestPreferVoice = true
            }
        }
        getLiveDialog().showLinkInviteDialog(data, getAudiencePrefersVideo())
    }
    private fun applyAudienceSeatChange(json: JSONObject) {
        val seq = JsonTools.getDataInt(json, "seq").toLongOrNull() ?: 0L
        val seats = JsonTools.getList(json, "seats")
        // A positive seq at or below the last applied one is stale or repeated. Only its mute
        // flags are merged into the stored seats, and the seats are rebound only when the merge
        // reports a change. A seq of 0 is treated as unsequenced and is always applied in full.
        if (seq in 1L..linkSeatSeq) {
            if (LiveMicPresence.matchesRoom(json, getLiveId())) {
                val previous = linkSeatData
                if (previous != null && LiveMicSeatState.mergeMuteStatus(previous, seats)) {
                    bindAudienceSeats(previous, false)
                    if (isGuestPlayback()) syncGuestMedia()
                }
            }
            return
        }
        // Only positive seqs advance the high-water mark, so unsequenced updates never block later
        // ones.
        if (seq > 0L) linkSeatSeq = seq
        val visibleSeats = seatsIgnoringSelfPenalty(seats)
        retainGuestVideos(visibleSeats)
        val payload = seatPayload(visibleSeats)
        // When the user is in a seat, guest mode takes over and linkSeatData is not replaced by
        // this payload.
        if (selfSeat(visibleSeats) != null) {
            audienceMicApplied = false
            showAudienceConnectIcon(R.mipmap.ic_connect_disconnect)
            enterGuestMode(payload)
            return
        }
        if (isGuestPlayback()) leaveGuestRoom(resumeMix = true)
        linkSeatData = payload
        bindAudienceSeats(payload)
    }

    /**
     * 处理连麦惩罚事件：按 action 分派到强制下麦、禁麦、关闭连麦、警告、解除禁麦和重开连麦。
     */
    private fun handleMicPenalty(data: JSONObject) {
        val recordId = JsonTools.getDataInt(data, "live_record_id")
        if (recordId != "0" && recordId != getLiveId()) {
            return
        }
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
        if (JsonTools.getDataInt(data, "target_user_id") != UserInfo.userId) return
        getLiveDialog().showMicPenaltyWarn(data)
    }

    private fun micPenaltyTargetId(data: JSONObject): String? {
        val targetId = JsonTools.getDataInt(data, "target_user_id")
        // A blank or "0" target is treated as no target, so the targeted actions do nothing.
        if (targetId.isBlank() || targetId == "0") return null
        return targetId
    }

    /** 整场连麦被关闭：提示后以 mic_enabled=0 停用观众连麦配置。 */
    private fun closeAudienceMic(data: JSONObject) {
        val guestTip = JsonTools.getDataStr(data, "tip").takeIf { it.isNotBlank() }
        if (guestTip != null) {
            ToastTool.setCenterToast(guestTip)
        }
        audienceMicClosed = true
        // The closed flag is set before the config is applied, so that state is already in place
        // while it is applied.
        applyAudienceMicConfig(JSONObject().apply { put("mic_enabled", 0) })
    }

    /** 房间匹配时关闭已打开的连麦弹窗。 */
    internal fun dismissCoveredLinkDialogs(data: JSONObject) {
        if (LiveMicPresence.matchesRoom(data, getLiveId())) {
            dismissOpenedLinkDialogs()
        }
    }

    /** 重开只解除服务端整场停用，绝不立即清除本人冷却/永久禁麦。 */
    private fun reopenAudienceMic() {
        // Only the room-wide closure is lifted. selfLinkBanned and any cooldown stay in effect,
        // and the entry is shown only when mic is enabled in config.
        audienceMicClosed = false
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
            val cooldownSeconds = JsonTools.getDataInt(data, "cooldown_seconds")
                .toIntOrNull()?.coerceAtLeast(0) ?: 0
            if (cooldownSeconds > 0) {
                // The deadline uses elapsedRealtime, so wall-clock changes do not shorten it. For
                // example, 30 s gives now + 30000 ms. Without a positive cooldown, no deadline is
                // recorded for the remote user.
                remotePenaltyUntil[targetId] =
                    SystemClock.elapsedRealtime() + cooldownSeconds * 1000L
            }
            removeAudienceOccupiedSeat(targetId)
            return
        }
        val cooldownSeconds = JsonTools.getDataInt(data, "cooldown_seconds")
            .toIntOrNull()?.coerceAtLeast(0) ?: 0
        // Every change to the self penalty bumps this generation.
        micCooldownWriteGeneration++
        forceSelfOffMic()
        if (cooldownSeconds > 0) {
            // The hold is set only for a positive cooldown. A zero cooldown still forces the user
            // off the mic.
            selfMicPenaltyHold = true
        }
        getLiveDialog().onSelfForcedOffMic(cooldownSeconds)
        writeMicCooldown(cooldownSeconds, updateDialog = false)
    }

    /** 禁止连麦：必须按被处罚人区分，本人下麦并停用入口，他人标记禁麦并移除其麦位。 */
    private fun applyMicLinkBan(data: JSONObject, targetId: String) {
        val isSelf = targetId == UserInfo.userId
        showMicPenaltyToast(data, isSelf)
        if (!isSelf) {
            // Long.MAX_VALUE marks a ban with no expiry, because every elapsed time stays below
            // it.
            remotePenaltyUntil[targetId] = Long.MAX_VALUE
            removeAudienceOccupiedSeat(targetId)
            return
        }
        micCooldownWriteGeneration++
        selfLinkBanned = true
        selfMicPenaltyHold = true
        // A ban supersedes any running cooldown, so the tick is cancelled and the deadline
        // cleared.
        getViewBind()?.root?.removeCallbacks(micCooldownTick)
        micCooldownUntilElapsed = 0L
        forceSelfOffMic()
        applySelfLinkBanEntry()
        getLiveDialog().onSelfLinkBanned()
    }

    /** 解除禁麦：清除该用户的惩罚记录；目标是本人时恢复连麦入口。 */
    private fun liftMicLinkBan(targetId: String) {
        // The record is removed for any target, including this user.
        remotePenaltyUntil.remove(targetId)
        if (targetId != UserInfo.userId) return
        micCooldownWriteGeneration++
        selfLinkBanned = false
        selfMicPenaltyHold = false
        applySelfLinkBanEntry()
        getLiveDialog().onSelfLinkUnbanned()
    }

    /** 是否可处理上麦申请（由 mic_permission 下发）。 */
    private var canHandleMicApply = false

    /** 是否可操作麦位（由 mic_permission 下发）。 */
    private var canOperateMic = false
    /**
     * A manager with role "2" and either mic permission keeps the entry enabled even when banned.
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
        val permission = JsonTools.getData(data, "mic_permission")
        // An absent or empty mic_permission keeps both flags. A missing key keeps only that flag's
        // current value.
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
        val entry = getViewBind()?.ivLiveConnect ?: return
        val disabled = selfLinkBanned && !canManageLink()
        entry.isEnabled = !disabled
        entry.alpha = if (disabled) 0.45f else 1f
    }

    /** 从服务端状态同步本人禁麦：优先取 my_status.is_banned，其次取顶层 is_banned。 */
    private fun syncSelfLinkBan(details: JSONObject) {
        // Once banned locally, a server snapshot cannot clear the ban; only liftMicLinkBan does. A
        // snapshot without either key leaves the state unchanged.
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
            getLiveDialog().onSelfLinkBanned()
        }
    }

    /** 处理强制下麦：客户端本地移除自己麦位，视图回到普通观看态。 */
    private fun forceSelfOffMic() {
        val current = linkSeatData
        val seats = current?.getJSONArray("seats")
        if (seats != null) {
            val selfId = UserInfo.userId
            val filtered = JSONArray()
            for (seat in seats) {
                if (seat is JSONObject && JsonTools.getDataInt(seat, "user_id") == selfId) continue
                filtered.add(seat)
            }
            // This filters the stored object in place, so linkSeatData no longer lists this user.
            current!!.put("seats", filtered)
        }
        if (isGuestPlayback()) {
            // 离开连麦房间后，以未停用状态重新绑定麦位。
            leaveGuestRoom(resumeMix = true)
            val data = current
            if (data != null) {
                // Seats are rebound with enabled forced to 1 after leaving the guest room, so the
                // layout is not shown as disabled.
                if (JsonTools.getDataInt(data, "enabled") == "0") data.put("enabled", 1)
                linkSeatData = data
                bindAudienceSeats(data)
            }
        } else {
            current?.let { bindAudienceSeats(it) }
        }
    }
}

/*
 * Holds the host's link (mic) switch state and chat-room ban state. switchMic allows only one
 * MicRequest in flight and captures the live id at send time. A response is dropped if the
 * instance was released, the activity is ending, or the live id has changed. On success it updates
 * isMicEnabled and notifies onMicEnabledChanged. Link dialogs are tracked weakly and dismissed
 * together. release() blocks later switches and drops pending results.
 */
package com.welratix.mingqu.viewmodel.live.mic

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.time.DateTool
import com.liys.dialoglib.LDialog
import java.util.WeakHashMap

/**
 * 主播侧直播间连线开关与聊天室封禁状态。
 */
class HostLiveConnect(private val activity: FragmentActivity) {

    private companion object {
        private const val PERMANENT_BAN_TIP = "聊天室已被永久封禁，请联系平台客服"
    }

    /**
     * Changed only by a successful switch; switchMic returns early when it already equals the
     * requested state.
     */
    var isMicEnabled: Boolean = false

    var chatRoomBaned: Boolean = false

    /**
     * An empty or blank value means a permanent ban in interceptChatRoomBan.
     */
    var banEndTime: String = ""

    /**
     * apply does nothing while this is null.
     */
    var micSettings: JSONObject? = null

    /** 连线弹窗代次，每次关闭全部连线弹窗时递增。 */
    internal var linkDialogGeneration: Int = 0
        /**
         * Only dismissLinkDialogs increments it.
         */
        private set

    /** 连线开关切换成功后的回调。 */
    var onMicEnabledChanged: ((Boolean) -> Unit)? = null

    /**
     * Used as a weak set: dialogs no longer referenced elsewhere drop out without explicit
     * removal.
     */
    private val linkDialogs = WeakHashMap<LDialog, Unit>()
    private var micRequest: MicRequest? = null

    /** 释放后不再发起或处理连线切换。 */
    private var released = false

    internal fun trackLinkDialog(dialog: LDialog) {
        linkDialogs[dialog] = Unit
    }

    internal fun dismissLinkDialogs() {
        linkDialogGeneration++
        val dialogs = linkDialogs.keys.toList()
        // The keys are copied and the map cleared before dismissing, so the dismiss calls never
        // run while the map is being iterated.
        linkDialogs.clear()
        dialogs.filter { it.isShowing }.forEach { dialog ->
            dialog.dismiss()
        }
    }

    fun switchMic(opening: Boolean, onComplete: () -> Unit = {}) {
        if (released || activity.isFinishing || activity.isDestroyed) return
        // A second call during a pending switch only shows a toast; it is not queued.
        if (micRequest != null) {
            ToastTool.setCenterToast("正在切换连线，请稍后")
            return
        }
        if (isMicEnabled == opening) return

        // Captured here and compared in isActive, so a reply for a previous live room is ignored.
        val requestLiveId = LiveIMTool.liveId
        val params = LiveMicSettings.updateParams(micSettings).apply {
            put("live_record_id", requestLiveId)
        }
        LogTools.getInstance().debug("主播连线请求 liveId=$requestLiveId enabled=$opening")
        val request = MicRequest(activity) { _, success ->
            micRequest = null
            if (!isActive(requestLiveId)) return@MicRequest
            if (success) {
                isMicEnabled = opening
                onMicEnabledChanged?.invoke(opening)
                onComplete()
            } else {
                ToastTool.setCenterToast("连线切换失败，请稍后重试")
            }
        }
        micRequest = request
        // Request type 1 opens linking and 2 closes it.
        request.requestData(if (opening) 1 else 2, params)
    }

    private fun isActive(requestLiveId: String?): Boolean {
        return !released &&
                !activity.isFinishing &&
                !activity.isDestroyed &&
                LiveIMTool.liveId == requestLiveId
    }

    fun cancelMicSwitch(): Boolean {
        val hadRequest = micRequest != null
        micRequest?.cancel()
        micRequest = null
        return hadRequest
    }

    /**
     * 聊天输入 / 语音等入口：若处于封禁并拦截，返回 true；否则返回 false 继续执行。
     */
    fun interceptChatRoomBan(): Boolean {
        if (!chatRoomBaned) return false
        // A blank value such as "  " trims to empty and is shown as a permanent ban.
        val raw = banEndTime.trim()
        if (raw.isEmpty()) {
            ToastTool.setCenterToast(PERMANENT_BAN_TIP)
            return true
        }
        // Three outcomes are used: null for an unparsable time, empty for an expired ban,
        // otherwise the remaining-time text for the toast.
        val status = DateTool.formatChatRoomBanRemain(raw)
        if (status == null) {
            // 无法解析到期时间：按永久封禁处理，避免误放行
            ToastTool.setCenterToast(PERMANENT_BAN_TIP)
            return true
        }
        if (status.isEmpty()) {
            // 已到期：本地解除拦截，随后由调用方继续执行原指令
            chatRoomUnblock()
            return false
        }
        ToastTool.setCenterToast("聊天室被禁止使用，距离解封还剩$status，请联系平台客服")
        return true
    }

    fun chatRoomUnblock() {
        chatRoomBaned = false
        banEndTime = ""
    }

    fun release() {
        // Set before cancelling, so any reply still arriving fails isActive.
        released = true
        cancelMicSwitch()
        dismissLinkDialogs()
        onMicEnabledChanged = null
    }

    fun applyPreference(
        liveData: JSONObject?,
        mode: Int,
        layout: Int,
        enabled: Boolean? = null
    ) {
        // Delegates to LiveMicConfig; this instance's fields are not read or changed.
        LiveMicConfig.apply(liveData, mode, layout, enabled)
    }

    fun apply(
        mode: Int? = null,
        layout: Int? = null,
        micEnabled: Boolean? = null,
        allowPaidPriority: Boolean? = null,
        allowGuestCamera: Boolean? = null,
        defaultVideo: Boolean? = null,
        defaultMute: Boolean? = null,
        applyPermission: Int? = null,
        fansOnly: Boolean? = null,
        inviteOnly: Boolean? = null
    ) {
        val data = micSettings ?: return
        val current = LiveMicSettings.from(data)
        // Each null argument keeps its current value; the stored defaultVideo counts as true only
        // when it equals 2.
        LiveMicSettings.apply(
            data,
            mode ?: current.micMode,
            layout ?: current.layoutType,
            micEnabled ?: current.micEnabled,
            allowPaidPriority ?: current.allowPaidPriority,
            allowGuestCamera ?: current.allowGuestCamera,
            defaultVideo ?: (current.defaultVideo == 2),
            defaultMute ?: current.defaultMute,
            applyPermission ?: current.applyPermission,
            fansOnly ?: current.fansOnly,
            inviteOnly ?: current.inviteOnly
        )
    }

}

package com.welratix.mingqu.viewmodel.live.mic

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.live.link.LiveLinkAvPreviewDialog
import com.welratix.mingqu.dialog.live.link.LiveLinkControlAction
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.im.MsgType
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveHostLeaveAlign
import com.welratix.mingqu.tool.live.LiveLinkSeatLayout
import com.welratix.mingqu.tool.live.LiveMicPresenceState
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.view.live.TxCloudVideoContainer
import com.welratix.mingqu.viewmodel.live.common.LiveRoomView
import com.liys.dialoglib.LDialog

/**
 * Link-mic state for one live room. The request and dialog maps and the video user set are passed
 * in, so they are shared with the caller and changed in place here.
 */
class MicView(
    private val activity: FragmentActivity,
    private val hostBack: () -> Unit,
    private val roomView: () -> LiveRoomView?,
    private val micSeatRequests: MutableMap<String, MicRequest>,
    private val guestVideoUsers: LinkedHashSet<String>,
    private val presence: LiveMicPresenceState,
    private val guestControlDialogs: MutableMap<LiveLinkControlAction, LDialog>,
    internal val guestControlRequests: MutableMap<LiveLinkControlAction, MicRequest>,
) {
    private companion object
    private var guestMicOn = false
    private var guestCameraOn = false
    private var guestCameraPushed = false
    internal var guestCameraOpenRequested = false
    internal var guestPreferVoice = false
    private var pendingVideoLink = false
    private var audienceMicEnabled = false
    private var audienceMicLayoutType = LiveMicSettings.LAYOUT_MESH
    private var audienceSeatLimit = 0
    private var audienceMicApplied = false
    private var audienceMicClosed = false
    private var audienceDefaultVideo = false
    private var audienceDefaultMute = false
    private var audienceInviteOnly = false
    private var audienceAllowGuestCamera: Boolean? = null
    private var audienceLinkApplyCount: Int? = null
    private var guestCameraPermissionGeneration = 0
    private var linkAvPreview: LiveLinkAvPreviewDialog? = null
    internal var awaitingAvChoice = false
    private var beautyAdjustGeneration = 0
    private var guestMuteFollowsDefault = false
    private var guestSeenSeatMute: String? = null
    private var avPreviewFrontCamera = true
    private var guestPreviewFrontCamera = true
    private var linkSeatData: JSONObject? = null
    private var linkSeatSeq = 0L
    private var userLiveConnect: UserLiveConnect? = null
    private var guestPreviewView: TxCloudVideoContainer? = null
    private var guestHostStreamLost = false

    private fun clearLinkAvChoice(keepPreviewDialog: Boolean) {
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
        // A null camera permission counts as allowed. Only an explicit false, or the guest
        // choosing voice, drops the camera.
        val camera = self?.video?.takeIf {
            audienceAllowGuestCamera != false && !guestPreferVoice
        }
        // While the guest is still choosing audio or video, only the microphone is synced and the
        // camera state is left as it is.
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

        // A guest who is away but still remembered as video keeps the preview that is already
        // running, but no new one is started.
        val memoryCamera = if (self?.presenceAway == true && selfIdInVideoMemory()) camera else null
        if (self?.showVideo == true && camera != null) {
            // This is an identity check. A running preview is moved to the new container, while a
            // stopped one is bound before it starts.
            if (guestPreviewView !== camera) {
                if (guestCameraOn) {
                    connect.moveLocalPreview(camera)
                } else {
                    connect.bindLocalPreview(camera)
                }
                guestPreviewView = camera
            }
            // The flag is set only when the start succeeds, so a failed start is tried again on
            // the next sync.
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
        // With no seat of its own, or no record-audio permission, the guest is always muted.
        if (seat == null || !PermissionTool.recordAudioGranted(activity)) return true
        val status = JsonTools.getDataInt(seat, "mute_status")
        // Follow the room default until the seat reports a different non-zero mute status.
        if (guestMuteFollowsDefault) {
            val seen = guestSeenSeatMute
            // The first status seen is the baseline. Only a later non-zero status that differs
            // from it ends following the room default.
            if (seen == null) {
                guestSeenSeatMute = status
            } else if (status != "0" && status != seen) {
                guestMuteFollowsDefault = false
            }
        }
        // Outside the default, only mute_status "2" mutes.
        return if (guestMuteFollowsDefault) audienceDefaultMute else status == "2"
    }

    private fun limitSelfSeatByPermission(data: JSONObject) {
        val self = data.getJSONArray("seats")?.let { selfSeat(it) } ?: return
        // This edits the self seat in place, so the seats that are bound later show the limits set
        // by permissions.
        if (!PermissionTool.recordAudioGranted(activity)) self["mute_status"] = 2
        if (audienceDefaultVideo && !PermissionTool.cameraGranted(activity)) {
            self["camera_status"] = 2
        }
    }

    fun updateAudienceLinkApplyCount(raw: String?) {
        // A null or non-numeric value keeps the previous count.
        val parsed = raw?.trim()?.toIntOrNull() ?: return
        audienceLinkApplyCount = parsed
        liveDialog.setAudienceLinkApplyTotal(parsed)
        refreshAudienceLinkBadge()
    }

    fun applyAudienceMicSession(raw: String?) {
        // Malformed JSON is ignored and changes no state.
        val data = raw?.let { runCatching { JSONObject.parseObject(it) }.getOrNull() } ?: return
        applyAudienceMicConfig(data)
        syncAudienceLinkEntry(JsonTools.getDataInt(data, "enabled") == "1")
    }

    private fun syncAudienceLinkEntry(enabled: Boolean) {
        // A closed audience mic overrides enabled. If nothing changed, only the entry visibility
        // and badge are refreshed.
        val next = !audienceMicClosed && enabled
        if (next == audienceMicEnabled) {
            setAudienceLinkEntryVisible(next)
            return
        }
        audienceMicEnabled = next
        setAudienceLinkEntryVisible(next)
        if (next) return

        // When linking turns off, pending seat requests are cancelled, presence and the sequence
        // are reset, and the seats are bound empty with enabled = 2.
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
        guestCameraPermissionGeneration ++
        clearLinkAvChoice(false)
        clearGuestControlInvitations()
        liveDialog.dismissOpenedLinkDialogs()
    }

    private fun applyAudienceMicConfig(config: JSONObject, updateGuestCamera: Boolean = true) {
        rememberAudienceMicLayout(config)
        if (config.containsKey("default_video")) {
            audienceDefaultVideo = JsonTools.getDataInt(config, "default_video") == "2"
        }
        if (config.containsKey("default_mute")) {
            // This is the reverse of default_video: any value other than "2" means muted by
            // default.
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
            if (!audienceMicEnabled) {
                audienceMicApplied = false
                // Dialogs are dismissed only when linking was on before or the mic is closed.
                // Requests and seats are cleared every time.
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
        val binding = viewBind ?: return
        // Negative counts show as 0. The badge is capped, so 150 shows as "99+". It appears only
        // for role "2".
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
        val allow = LiveMicSettings.allowGuestCameraOf(config) ?: return
        val before = audienceAllowGuestCamera
        // An absent setting or an unchanged value is a no-op, so the toast and the forced switch
        // to voice happen once for each change.
        if (before == allow) return
        audienceAllowGuestCamera = allow
        liveDialog.rememberAudienceLinkCapture(audiencePrefersVideo)
        // Turning the camera off always shows a toast. Turning it on shows one only when an
        // earlier value was known, so the first config received stays silent.
        if (notifyChange && (!allow || before != null)) {
            ToastTool.setCenterToast(
                if (allow) "\u4e3b\u64ad\u5f00\u542f\u4e86\u89c6\u9891\u8fde\u7ebf\u529f\u80fd"
                else "\u4e3b\u64ad\u5173\u95ed\u4e86\u89c6\u9891\u8fde\u7ebf\u529f\u80fd"
            )
        }
        if (!allow) forceGuestsToVoice(keepPreviewDialog = linkAvPreview?.isShowing == true)
    }

    private fun forceGuestsToVoice(keepPreviewDialog: Boolean) {
        val self = linkSeatData?.getJSONArray("seats")?.let { selfSeat(it) }
        // Taken before any reset. The anchor never counts. A seat counts as video when mic_type is
        // "2" and camera_status is not "2".
        val wasCamera = self != null && UserInfo.userId != anchorId &&
            (guestCameraOn || guestCameraOpenRequested ||
                (JsonTools.getDataInt(self, "mic_type") == "2" &&
                    JsonTools.getDataInt(self, "camera_status") != "2"))
        guestCameraPermissionGeneration ++
        clearLinkAvChoice(keepPreviewDialog)
        // This must come after clearLinkAvChoice, which resets guestPreferVoice to false.
        guestPreferVoice = self != null || keepPreviewDialog
        guestControlRequests.remove(LiveLinkControlAction.OPEN_CAMERA)?.cancel()
        guestControlDialogs.remove(LiveLinkControlAction.OPEN_CAMERA)?.dismiss()
        if (guestCameraOn) userLiveConnect?.stopLocalPreview()
        guestCameraOn = false
        guestCameraPushed = false
        guestPreviewView = null
        // Only the anchor may remain in the video set.
        guestVideoUsers.retainAll(setOf(anchorId))
        presence.clearGuestVideoMemory(anchorId)
        linkSeatData?.let { bindAudienceSeats(it) }
        if (isGuestPlayback) syncGuestMedia()
        // The close request is sent after local state is already voice, and a failure is not
        // reported.
        if (wasCamera) requestGuestCameraClose(reportFailure = false)
    }

    private fun applyAllowPaidPriority(config: JSONObject) {
        LiveMicSettings.allowPaidPriorityOf(config)?.let { liveDialog.setAllowPaidPriority(it) }
    }

    private fun presentGuestHostLeaveVisual() {
        if (!isGuestPlayback || roomView() == null) return
        if (LiveData.isHostLeave(liveId)) return
        // The overlay shows only when the host stream is lost and no main guest seat fills the
        // canvas. Otherwise any overlay is hidden.
        if (!guestHostStreamLost || mainGuestSeat() != null) {
            hideGuestLeaveOverlay()
            return
        }
        val binding = viewBind ?: return
        binding.txGuestLive.coverMainCanvas(false)
        // showHostLeave runs only when the leave views are not already visible, so the entry is
        // not repeated. Alignment is reapplied every time.
        if (binding.rlLivePga.visibility != View.VISIBLE || binding.tvHostLeave.visibility != View.VISIBLE) {
            AppView.setGone(binding.ivLiveMask, true)
            AppView.setGone(binding.ivLiveMaskLeave, true)
            liveRoomView?.showHostLeave(
                binding.rlLivePga, binding.tvHostLeave, binding.ivLiveMask, entering = false
            )
        }
        LiveHostLeaveAlign.apply(
            playView = binding.txGuestLive,
            pgaView = binding.rlLivePga,
            lockPgaWidth = true,
            tvHostLeaveView = binding.tvHostLeave,
            layoutLinkView = binding.includeLayoutLink.root
        )
    }

    private fun hideGuestLeaveOverlay() {
        val binding = viewBind ?: return
        if (binding.rlLivePga.visibility == View.VISIBLE ||
            binding.tvHostLeave.visibility == View.VISIBLE ||
            binding.ivLiveMask.visibility == View.VISIBLE
        ) {
            // hostBack runs only if some part of the leave overlay is visible.
            hostBack()
        }
    }

}

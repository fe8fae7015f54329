package com.welratix.mingqu.viewmodel.live.mic

import android.view.TextureView
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.live.link.LiveLinkAvPreviewDialog
import com.welratix.mingqu.dialog.live.link.LiveLinkControlAction
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.live.LiveLinkCameraPreview
import com.welratix.mingqu.tool.live.LiveLinkSeatLayout
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.view.live.TxCloudVideoContainer

/**
 * Drives the audience side of a mic link: choosing between voice and video, the camera preview
 * before joining, publishing the guest camera to the seat and the related server requests.
 */
class MicView(
    private val activity: FragmentActivity,
    private val dialog: () -> LiveDialog,
    private val prepareDialogOverlay: () -> Unit
) {
    /**
     * Null means not yet known. Only an explicit false blocks video; null is treated as allowed.
     */
    private var audienceAllowGuestCamera: Boolean? = null

    private var audienceBeautyConfig: JSONObject? = null

    private var audienceDefaultBeautyConfig: JSONObject? = null

    internal var awaitingAvChoice = false

    private var beautyAdjustGeneration = 0

    private var guestCameraOn = false

    internal var guestCameraOpenRequested = false

    private var guestCameraPermissionGeneration = 0

    private var guestCameraPushed = false

    internal var guestGeneration = 0

    internal var guestPreferVoice = false

    private var guestPreviewView: TxCloudVideoContainer? = null

    private var linkAvPreview: LiveLinkAvPreviewDialog? = null

    private var linkCameraPreview: LiveLinkCameraPreview? = null

    private var linkPreviewTexture: TextureView? = null

    private var linkSeatLayout: LiveLinkSeatLayout? = null

    private var pendingVideoLink = false

    private var userLiveConnect: UserLiveConnect? = null

    private var guestPreviewFrontCamera = true

    private var avPreviewFrontCamera = true

    private fun showLinkAvChoice() {
        // Returns quietly when the audience does not prefer video, or has already settled on
        // voice.
        if (isDestroy() || !getAudiencePrefersVideo() || guestPreferVoice) { return }
        // Without camera permission the choice falls back to voice and no dialog is shown.
        if (!PermissionTool.cameraGranted(activity)) { guestPreferVoice = true; return }

        awaitingAvChoice = true
        guestCameraOpenRequested = false
        avPreviewFrontCamera = true
        // Reuses a dialog that is already showing and only restarts its camera, so two dialogs
        // never stack.
        linkAvPreview?.let {
            if (it.isShowing) {
                startAvPreview()
                return
            }
        }

        prepareDialogOverlay()

        val preview = LiveLinkAvPreviewDialog(
            activity = activity,
            beautyConfigProvider = { audienceBeautyConfig },
            defaultBeautyConfigProvider = { audienceDefaultBeautyConfig },
            onVoiceConfirm = { chooseVoiceLink() },
            onVideoConfirm = { chooseVideoLink() },
            onPreviewViewReady = { texture ->
                linkPreviewTexture = texture
                startAvPreview()
            },
            onSwitchCamera = { linkCameraPreview?.switchCamera() },
            onBeautySubmit = this::submitAudienceBeauty,
            onDismiss = { _ ->
                awaitingAvChoice = false
                stopLinkCameraPreview()
            }
        )

        linkAvPreview = preview
        preview.show()
    }

    private fun chooseVoiceLink() {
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
        // With no preview object, the front camera is assumed.
        val selectedFront = linkCameraPreview?.isFrontCamera() != false
        guestPreviewFrontCamera = selectedFront
        stopLinkCameraPreview()
        linkAvPreview?.dismiss()
        // Publish once the dialog is gone, unless the choice or permission state changed meanwhile
        val permissionGeneration = guestCameraPermissionGeneration
        activity.window?.decorView?.post {
            if (!isDestroy() && !guestPreferVoice && permissionGeneration == guestCameraPermissionGeneration &&
                !publishChosenVideo()
            ) {
                pendingVideoLink = true
            }
        }
    }

    private fun rejectDisabledVideoChoice(hasVideoApproval: Boolean = true): Boolean {
        // A null setting passes here too; only false, or missing approval, rejects video.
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
        if (rejectDisabledVideoChoice(hasVideoApproval)) {
            done(false)
            return
        }
        // The result only counts if no other beauty change began while this request was in flight.
        val generation = beautyAdjustGeneration
        submitAudienceBeauty(config) { success ->
            val confirmed = success && generation == beautyAdjustGeneration
            if (confirmed) onConfirmed()
            done(confirmed)
        }
    }

    private fun publishChosenVideo(): Boolean {
        // Returning false lets the caller keep pendingVideoLink set and publish later.
        if (audienceAllowGuestCamera == false) return false
        val micImpl = userLiveConnect ?: return false
        if (!micImpl.isInRoom()) return false
        val userId = UserInfo.userId
        val preview = linkSeatLayout?.renderFace(userId)?.video ?: return false
        // If the guest camera is already on, the old local preview is stopped before the camera is
        // reopened on the seat view.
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
        if (isDestroy()) { return }
        val previewDialog = linkAvPreview ?: return
        if (!previewDialog.isShowing) { return }
        val texture = linkPreviewTexture ?: return
        val preview = linkCameraPreview ?: LiveLinkCameraPreview(activity).also { linkCameraPreview = it }
        // The camera starts at once only on a texture that is laid out with no layout pending.
        // Otherwise it waits for the next layout pass.
        if (texture.isLaidOut && !texture.isLayoutRequested) {
            if (isDestroy()) { return }
            val shownDialog = linkAvPreview ?: return
            if (!shownDialog.isShowing || linkPreviewTexture !== texture) { return }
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
                // One-shot listener. The dialog and texture are checked again because either may
                // have been dismissed or replaced before layout ran.
                view.removeOnLayoutChangeListener(this)
                if (isDestroy()) { return }
                val shownDialog = linkAvPreview ?: return
                if (!shownDialog.isShowing || linkPreviewTexture !== texture) { return }
                preview.start(texture, avPreviewFrontCamera)
            }
        })
    }

    private fun stopLinkCameraPreview() {
        linkCameraPreview?.stop()
        // Clearing the texture makes any pending layout listener skip its start, and the next
        // preview gets a fresh camera object.
        linkCameraPreview = null
        linkPreviewTexture = null
    }

    private fun undoCameraOpen(fromHostInvite: Boolean) {
        val pendingOpen = (guestCameraOpenRequested)
        guestPreferVoice = true
        // A guest-started request is cancelled by switching to voice, which also tells the server.
        // A host invite is rolled back locally and then rejected.
        if (pendingOpen && !fromHostInvite) { switchGuestCameraToVoice(); return }
        rollbackGuestCameraOpen()
        if (pendingOpen) { rejectHostCameraInvite() }
    }

    private fun switchGuestCameraToVoice() {
        if (isDestroy() || getLiveId().isBlank()) { return }
        awaitingAvChoice = false
        guestCameraOpenRequested = false
        guestPreferVoice = true
        pendingVideoLink = false
        rollbackGuestCameraOpen()
        requestGuestCameraClose()
    }

    private fun requestGuestCameraClose(reportFailure: Boolean = true) {
        val action = LiveLinkControlAction.CLOSE_CAMERA.selfAction ?: return
        if (isDestroy() || getLiveId().isBlank()) { return }
        val targetLiveId = getLiveId()
        MicRequest(activity) { data, isSuccess ->
            if (!reportFailure || isSuccess || isDestroy() || getLiveId() != targetLiveId) { return@MicRequest }
            // A blank or "0" server message is replaced by the generic text.
            ToastTool.setCenterToast(DataRequest.getMsg(data).takeIf { it.isNotBlank() && it != "0" } ?: "连线操作失败")
        }.requestData(16, hashMapOf(
            "live_record_id" to targetLiveId,
            "action" to action
        ))
    }

    private fun rejectHostCameraInvite() {
        val action = LiveLinkControlAction.REJECT_OPEN_CAMERA.selfAction ?: return
        if (isDestroy() || getLiveId().isBlank()) { return }
        // The flag and the seat state are reset before the request, whatever the server replies.
        guestCameraOpenRequested = false
        applyAudienceSeatControl(UserInfo.userId, LiveLinkControlAction.CLOSE_CAMERA)
        MicRequest(activity) { data, isSuccess ->
            if (!isSuccess && !isDestroy()) {
                ToastTool.setCenterToast(DataRequest.getMsg(data).takeIf { it.isNotBlank() && it != "0" } ?: "连线操作失败")
            }
        }.requestData(16, hashMapOf(
            "live_record_id" to getLiveId(),
            "action" to action
        ))
    }

    private fun requestGuestCameraOpen(onApproved: (() -> Unit)? = null) {
        // The flag is set before the request goes out, so repeated calls send only one open
        // request.
        if (guestCameraOpenRequested || getLiveId().isBlank() || audienceAllowGuestCamera == false) { return }
        val action = LiveLinkControlAction.OPEN_CAMERA.selfAction ?: return
        guestCameraOpenRequested = true
        val targetLiveId = getLiveId()
        val generation = guestGeneration
        val permissionGeneration = guestCameraPermissionGeneration
        // A reply is dropped if the live record, the guest generation or the permission generation
        // changed meanwhile.
        MicRequest(activity) { data, isSuccess ->
            if (isDestroy() || getLiveId() != targetLiveId || generation != guestGeneration ||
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
            // A caller waiting for approval is moved to voice when the request fails.
            if (onApproved != null) { awaitingAvChoice = false; guestPreferVoice = true }
            rollbackGuestCameraOpen()
            ToastTool.setCenterToast(DataRequest.getMsg(data).takeIf { it.isNotBlank() && it != "0" } ?: "连线操作失败")
        }.requestData(16, hashMapOf(
            "live_record_id" to targetLiveId,
            "action" to action
        ))
    }

    /**
     * Local only: stops the preview and marks the seat camera closed, with no server request.
     */
    private fun rollbackGuestCameraOpen() {
        userLiveConnect?.stopLocalPreview()
        guestCameraOn = false
        guestCameraPushed = false
        guestPreviewView = null
        applyAudienceSeatControl(UserInfo.userId, LiveLinkControlAction.CLOSE_CAMERA)
    }

    internal fun submitAudienceBeauty(config: JSONObject, done: (success: Boolean) -> Unit) {
        val action = LiveLinkControlAction.UPDATE_BEAUTY.selfAction
        if (action == null || getLiveId().isBlank()) {
            done(false)
            return
        }
        MicRequest(activity) { data, isSuccess ->
            if (isDestroy()) { return@MicRequest }
            if (isSuccess) {
                // Stores a copy made by reparsing the JSON, so later changes to the caller's
                // config object do not alter the stored one.
                audienceBeautyConfig = JSONObject.parseObject(config.toJSONString())
            } else {
                ToastTool.setCenterToast(DataRequest.getMsg(data).takeIf { it.isNotBlank() && it != "0" } ?: "美颜设置失败")
            }
            done(isSuccess)
        }.requestData(16, hashMapOf(
            "live_record_id" to getLiveId(),
            "action" to action,
            "beauty_config" to JSONObject.parseObject(config.toJSONString())
        ))
    }

}

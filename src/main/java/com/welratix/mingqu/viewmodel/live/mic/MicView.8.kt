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
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveLinkCameraPreview
import com.welratix.mingqu.tool.live.LiveLinkSeatLayout
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.view.live.TxCloudVideoContainer
import com.liys.dialoglib.LDialog

class MicView(
    private val activity: FragmentActivity,
    private val dialog: () -> LiveDialog,
    private val prepareDialogOverlay: () -> Unit,
    private val updateFollow: (Boolean, Boolean) -> Unit,
    ) {

    private val guestControlDialogs: MutableMap<LiveLinkControlAction, LDialog> = mutableMapOf()
    private val guestControlRequests: MutableMap<LiveLinkControlAction, MicRequest> = mutableMapOf()
    private var userLiveConnect: UserLiveConnect? = null
    private var guestMode = false
    private var guestEntering = false
    private var pendingGuestFinish = false
    private var guestGeneration = 0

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
        // Only the request currently registered for this action may act on its result. A replaced
        // request's late result returns here and changes nothing.
        if (guestControlRequests[action] !== request) return
        guestControlRequests.remove(action)
        // Posted, so the request is cancelled after this callback returns rather than from inside
        // it.
        anchorView.post { request.cancel() }
        // The map slot is already freed at this point, so a result from another room or an older
        // guest session still clears its entry before being ignored.
        if (isDestroy() || getLiveId() != liveId || generation != guestGeneration) return
        if (success) {
            onAccepted()
            if (applyOnSuccess) {
                if (onApply != null) {
                    onApply()
                } else {
                    applyAudienceSeatControl(UserInfo.userId, action)
                }
            }
        } else {
            if (onApply != null) {
                // Invitations that carried onApply came from the AV preview flow. Clearing the
                // flag lets showGuestBeautify open again, since it returns early while a choice is
                // awaited.
                awaitingAvChoice = false
            }
            setEnabled(true)
            val message = DataRequest.getMsg(result)
            // A blank message or "0" falls back to the fixed text.
            ToastTool.setCenterToast(message.takeIf { it.isNotBlank() && it != "0" } ?: "连线操作失败")
        }
    }

    private fun clearGuestControlInvitations() {
        guestControlRequests.forEach { it.value.cancel() }
        guestControlRequests.clear()
        guestControlDialogs.values.toList().forEach { it.dismiss() }
        guestControlDialogs.clear()
    }

    private var linkCameraPreview: LiveLinkCameraPreview? = null
    private var linkSeatLayout: LiveLinkSeatLayout? = null
    private var guestPreviewView: TxCloudVideoContainer? = null
    private var seatControlUserId: String? = null
    private var seatControlFollowed = false
    private var seatFollowLoaded = false
    private var seatFollowPending = false
    private var seatFollowRequest: MicRequest? = null

    private fun requestControlFollow(userId: String) {
        seatFollowRequest?.cancel()
        lateinit var followRequest: MicRequest
        // lateinit lets the callback compare against its own request. A response from a cancelled
        // or replaced request fails the identity check.
        followRequest = MicRequest(activity) { data, success ->
            if (success && !isDestroy() && seatControlUserId == userId && seatFollowRequest === followRequest) {
                seatControlFollowed = JsonTools.getDataBool(data, "is_store")
                seatFollowLoaded = true
                getLiveDialog().updateLinkControlFollow(seatControlFollowed, JsonTools.getDataBool(data, "is_fans"))
            }
        }
        seatFollowRequest = followRequest
        followRequest.requestData(
            20,
            hashMapOf(
                "user_id" to userId,
                "anchor_user_id" to getAnchorId(),
            ),
        )
    }

    private fun toggleControlFollow(userId: String) {
        // A toggle is allowed only after this user's follow state has loaded, and only while no
        // other toggle is in flight.
        if (seatControlUserId != userId || !seatFollowLoaded || seatFollowPending) return
        // Captured at send time, so success flips the state the request was based on.
        val shouldUnfollow = seatControlFollowed
        seatFollowPending = true
        seatFollowRequest?.cancel()
        lateinit var followRequest: MicRequest
        followRequest = MicRequest(activity) { data, success ->
            if (isDestroy() || seatControlUserId != userId || seatFollowRequest !== followRequest) return@MicRequest
            seatFollowPending = false
            if (success) {
                seatControlFollowed = !shouldUnfollow
                getLiveDialog().updateLinkControlFollow(seatControlFollowed)
                ToastTool.setCenterToast(if (seatControlFollowed) "已关注" else "取消关注")
                if (userId == getAnchorId()) {
                    // When the controlled user is the anchor, the room-level follow state is
                    // updated as well.
                    updateFollow(seatControlFollowed, seatControlFollowed)
                }
            } else {
                val message = if (data.isEmpty()) "关注失败" else DataRequest.getMsg(data)
                ToastTool.setCenterToast(if (message.isNullOrBlank()) "关注失败" else message)
            }
        }
        seatFollowRequest = followRequest
        followRequest.requestData(
            21,
            hashMapOf(
                "user_id" to userId,
                "anchor_user_id" to getAnchorId(),
                "action" to if (shouldUnfollow) "unfollow" else "follow",
            ),
        )
    }

    private var audienceDefaultBeautyConfig: JSONObject? = null
    private var audienceBeautyConfig: JSONObject? = null
    private var audienceAllowGuestCamera: Boolean? = null
    private var guestCameraOn = false
    private var guestCameraPushed = false
    private var guestPreferVoice = false
    var awaitingAvChoice = false
    private var beautyAdjustGeneration = 0
    private var linkAvPreview: LiveLinkAvPreviewDialog? = null
    private var linkPreviewTexture: TextureView? = null
    private var avPreviewFrontCamera = true

    private fun showGuestBeautify() {
        if (audienceAllowGuestCamera == false || !guestMode || isDestroy() ||
            awaitingAvChoice || linkAvPreview?.isShowing == true
        ) return
        // Each preview gets a new generation. Callbacks and posted work from older previews
        // compare against it and drop out.
        val avPreviewGeneration = ++beautyAdjustGeneration
        val suspendedCamera = guestCameraOn
        // Front is the default. Only a live camera that reports isFrontCamera() == false resumes
        // on the back camera.
        val beautifySourceFront = if (guestCameraOn) userLiveConnect?.isFrontCamera() != false else true
        var avResumeFront: Boolean? = null
        avPreviewFrontCamera = beautifySourceFront
        // The guest's local preview is stopped before the dialog's own preview starts.
        // suspendedCamera remembers whether to restart it afterwards.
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
            onClose = { },
            onEnd = { },
            onReady = { texture ->
                linkPreviewTexture = texture
                startAvPreview()
            },
            onSwitchCamera = {
                linkCameraPreview?.switchCamera()
            },
            onBeautyApplied = GuestBeautifyPreviewCallback(this),
            fromAudience = true,
            onAvConfirm = { config, setOpening ->
                confirmAvPreview(config, setOpening) {
                    // A facing switched inside the preview overrides the facing the preview
                    // started with.
                    avResumeFront = linkCameraPreview?.isFrontCamera() ?: beautifySourceFront
                }
            },
            onAvCameraOpen = { _ ->
                // Only a camera that was live before the preview is resumed afterwards.
                releaseAvPreview(
                    avPreviewGeneration,
                    if (suspendedCamera) avResumeFront ?: beautifySourceFront else null,
                )
            },
        )
        linkAvPreview = preview
        awaitingAvChoice = true
        preview.show()
        // If the dialog did not show, bumping the generation makes any of its later callbacks
        // stale.
        if (!preview.isShowing) {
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
        stopLinkCameraPreview()
        // Null means no camera to restore. The flag is cleared only if no newer preview has
        // started since.
        if (resumeFront == null) {
            if (generation == beautyAdjustGeneration) awaitingAvChoice = false
            return
        }
        // The resume is deferred and re-checked against the generation, so a preview opened in
        // between wins.
        activity.window?.decorView?.post {
            if (!isDestroy() && generation == beautyAdjustGeneration) {
                resumeGuestCameraAfterBeauty(resumeFront, cameraPendingOpen, fromHostInvite)
            }
        }
    }

    private fun resumeGuestCameraAfterBeauty(
        front: Boolean,
        cameraPendingOpen: Boolean = false,
        fromHostInvite: Boolean = false,
    ) {
        if (audienceAllowGuestCamera == false) return
        stopLinkCameraPreview()
        // OPEN_CAMERA is applied first. Every failure path below undoes it.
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
        // Only a successful start marks the camera as on and pushed.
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
        if (!isGuestPlayback()) return
        val canvas = getViewBind()?.txGuestLive ?: return
        canvas.post {
            // Rechecked after the post, because playback may have ended or the canvas may have
            // been replaced.
            if (!isGuestPlayback() || isDestroy() || getViewBind()?.txGuestLive !== canvas) return@post
            showGuestCanvas()
            val connect = userLiveConnect ?: return@post
            when {
                !connect.isInRoom() -> if (guestEntering) requestGuestPush(canvas)
                // A deferred finish runs once, after the canvas is placed.
                pendingGuestFinish -> {
                    pendingGuestFinish = false
                    finishGuestEnter()
                }
                guestMode -> syncGuestMedia()
            }
        }
    }
}

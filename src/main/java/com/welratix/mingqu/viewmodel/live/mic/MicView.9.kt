package com.welratix.mingqu.viewmodel.live.mic

import android.view.TextureView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.live.link.LiveLinkAvPreviewDialog
import com.welratix.mingqu.dialog.live.link.LiveLinkControlAction
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveLinkCameraPreview
import com.welratix.mingqu.tool.live.LiveLinkSeatLayout
import com.welratix.mingqu.tool.live.hideMainGuestAvatar
import com.welratix.mingqu.tool.live.showMainGuestAvatar
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.view.live.TxCloudVideoContainer

class MicView(
    private val activity: FragmentActivity,
    private val prepareDialogOverlay: () -> Unit,
    private val dialog: () -> LiveDialog?,
) {
    private var audienceAllowGuestCamera: Boolean? = null

    /** 嘉宾美颜配置：来自 my_status 的 default_beauty_config / beauty_config。 */
    private var audienceDefaultBeautyConfig: JSONObject? = null
    private var audienceBeautyConfig: JSONObject? = null

    /** 预览弹窗代次，用于丢弃过期回调。 */
    private var beautyAdjustGeneration = 0

    /** 已开启远端视频的连线用户。 */
    private val guestVideoUsers = linkedSetOf<String>()

    private var linkSeatData: JSONObject? = null
    private var linkSeatLayout: LiveLinkSeatLayout? = null
    private var userLiveConnect: UserLiveConnect? = null
    private val guestRemoteIds = linkedSetOf<String>()
    private var guestCameraPushed = false

    private var guestMode = false
    internal var guestGeneration = 0

    /** 为 true 时不自动开启摄像头。 */
    internal var guestPreferVoice = false
    private var guestCameraOn = false
    private var guestPreviewView: TxCloudVideoContainer? = null
    private var guestPreviewFrontCamera = false

    /** 待开启视频连线，开启摄像头后需再请求一次。 */
    private var pendingVideoLink = false
    private var audienceDefaultVideo = false
    private var linkPreviewTexture: TextureView? = null
    private var linkCameraPreview: LiveLinkCameraPreview? = null
    private var linkAvPreview: LiveLinkAvPreviewDialog? = null
    private var avPreviewFrontCamera = true

    /** 正在等待音视频预览选择。 */
    internal var awaitingAvChoice = false

    /** 是否已请求开启摄像头。 */
    internal var guestCameraOpenRequested = false

    /** 相机权限请求代次，权限回调据此丢弃过期结果。 */
    private var guestCameraPermissionGeneration = 0

    /** 在途的嘉宾连线控制请求。 */
    internal val guestControlRequests =
        mutableMapOf<LiveLinkControlAction, MicRequest>()

    private fun openGuestCameraAfterApproved() {
        // Null means not yet known and does not block; only an explicit false does.
        if (audienceAllowGuestCamera == false) return
        if (awaitingAvChoice || guestPreferVoice) return
        if (!guestMode) return
        if (!PermissionTool.cameraGranted(activity)) return
        val autoPush = pendingVideoLink || audienceDefaultVideo
        if (!autoPush) return
        // Default video is pushed at most once per seat. A pending video link bypasses this check
        // and reopens the camera even when it was already pushed.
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
        // The pending flag is captured before it is cleared below, so the camera-open request is
        // still sent after a successful push.
        val wasPending = pendingVideoLink
        if (userLiveConnect?.openGuestCamera(canvas, guestPreviewFrontCamera) == true) {
            userLiveConnect?.muteLocalVideo(false)
            guestCameraPushed = true
            guestCameraOn = true
            guestPreviewView = canvas
            pendingVideoLink = false
            if (wasPending) {
                requestGuestCameraOpen()
            }
        }
    }

    private fun onAudienceRemoteVideo(trtcUserId: String, hasVideo: Boolean) {
        if (!guestMode || isDestroy) return
        // Remote ids carry a "u_" prefix that seat user_id values lack. It is stripped before
        // comparing, and our own stream is ignored.
        val uid = trtcUserId.removePrefix("u_")
        if (uid.isBlank() || uid == UserInfo.userId) return
        // When guest camera is disallowed, only the anchor's video is accepted. Video-off events
        // are still processed so stale entries get removed.
        if (hasVideo && uid != anchorId && audienceAllowGuestCamera == false) return
        // Rebinding and syncing happen only when the set actually changed, so repeated callbacks
        // for the same state cost nothing.
        val changed = if (hasVideo) guestVideoUsers.add(uid) else guestVideoUsers.remove(uid)
        if (changed) {
            linkSeatData?.let { bindAudienceSeats(it) }
            syncGuestMedia()
        }
    }

    private fun retainGuestVideos(seats: JSONArray) {
        guestVideoUsers.retainAll(
            seats.filterIsInstance<JSONObject>()
                .map { JsonTools.getDataInt(it, "user_id") }
                .toMutableSet()
        )
    }

    private fun syncGuestMedia() {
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
            // Empty seats ("0"), our own seat and the stage user are skipped. The stage user is
            // rendered on the main canvas below, not in a seat.
            if (uid.isBlank() || uid == "0" || uid == myId || uid == stageUid) return@forEach
            if (face.showVideo && connect.startRemoteVideo(uid, face.video)) {
                wanted.add(uid)
            } else {
                connect.stopRemoteVideo(uid)
            }
        }
        val mainAvatar = viewBind?.includeMainGuest
        when {
            // With no stage seat and the anchor away, the main canvas is covered with the anchor's
            // avatar.
            stage == null && userIdAway(anchorId) -> {
                if (anchorId.isNotBlank() && anchorId != myId) connect.stopRemoteVideo(anchorId)
                canvas.coverMainCanvas(false)
                mainAvatar?.let { showMainGuestAvatar(it, anchorAvatar) }
            }

            stage != null && !stage.showVideo -> {
                if (stageUid.isNotBlank() && stageUid != myId) connect.stopRemoteVideo(stageUid)
                canvas.coverMainCanvas(false)
                mainAvatar?.let {
                    showMainGuestAvatar(
                        it,
                        JsonTools.getDataStr(stage.seat, "avatar")
                    )
                }
            }

            else -> {
                canvas.uncoverMainCanvas()
                mainAvatar?.let { hideMainGuestAvatar(it) }
                // The main canvas shows the stage user, or the anchor when no stage seat exists.
                // It stays empty when that user is us.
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
        // The old remote ids are needed to find streams that are no longer wanted. They are
        // stopped before the set is replaced with this pass's ids.
        guestRemoteIds.filter { it !in wanted }.forEach { connect.stopRemoteVideo(it) }
        guestRemoteIds.clear()
        guestRemoteIds.addAll(wanted)
        syncSelfCapture(connect, layout?.renderFace(myId))
        presentGuestHostLeaveVisual()
    }

    private fun anchorStage(): JSONObject = JSONObject().apply {
        put("user_id", anchorId)
        put("nick_name", anchorName.ifBlank { "主播" })
        put("avatar", anchorAvatar)
        put("mic_type", 2)
        put("camera_status", 1)
        put("mute_status", 1)
    }

    /**
     * Media is synced first. A pending audio/video choice opens the preview instead of
     * auto-opening the camera.
     */
    private fun finishGuestEnter() {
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
        if (ms.containsKey("default_beauty_config")) {
            // Serialising and reparsing gives a copy detached from the message. An absent key
            // keeps the old value, while a null value becomes an empty object.
            audienceDefaultBeautyConfig =
                JSONObject.parseObject((ms.getJSONObject("default_beauty_config") ?: JSONObject()).toJSONString())
        }
        if (!ms.containsKey("beauty_config")) return
        // Only the first config that arrives is applied live during playback. Later updates are
        // stored without reapplying.
        val wasFallbackConfig = audienceBeautyConfig == null
        audienceBeautyConfig =
            JSONObject.parseObject((ms.getJSONObject("beauty_config") ?: JSONObject()).toJSONString())
        // A visible preview dialog receives the config itself and nothing is applied here.
        val previewDialog = linkAvPreview?.takeIf { it.isShowing }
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
        // The config is reapplied only while the camera is on. Otherwise it is stored and used
        // when capture starts.
        if (guestCameraOn) {
            beautifyTool.reapplyBeautyFromCurrentConfig()
        }
    }

    /** 嘉宾申麦被接受：语音连线提示，偏好视频时弹出连线方式选择。 */
    private fun onAudienceMicApplyAccepted(data: JSONObject) {
        if (isDestroy) return
        val liveRecord = JsonTools.getDataInt(data, "live_record_id")
        // A record id of "0" is treated as unscoped and accepted; any other id must match the
        // current live.
        if (liveRecord != "0" && liveRecord != liveId) return
        // A non-zero applicant other than us means the acceptance is for someone else.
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
        linkAvPreview?.takeIf { it.isShowing }?.let {
            startAvPreview()
            return
        }
        // 已在等待选择或开摄像头请求在途时不重复发起。
        if (awaitingAvChoice || guestControlRequests.containsKey(LiveLinkControlAction.OPEN_CAMERA)) return
        // The generations are captured so a permission result arriving after re-entry or a newer
        // request is dropped.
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
        }, customTip = false, cancelBack = {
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
        // A running local preview is stopped first, so the preview dialog can take over the
        // camera.
        if (guestCameraOn) {
            userLiveConnect?.stopLocalPreview()
            guestCameraOn = false
            guestPreviewView = null
        }
        linkAvPreview?.takeIf { it.isShowing }?.let {
            startAvPreview()
            return
        }
        prepareDialogOverlay()
        // Bumping the generation makes camera-ready callbacks from any earlier preview dialog fail
        // their version check.
        val previewVersion = ++beautyAdjustGeneration
        var cameraOpenResult: (() -> Unit)? = null
        val previewDialog = LiveLinkAvPreviewDialog(
            activity,
            { audienceBeautyConfig },
            { audienceDefaultBeautyConfig },
            {},
            {},
            { texture ->
                linkPreviewTexture = texture
                startAvPreview()
            },
            { linkCameraPreview?.switchCamera() },
            PreviewDialogCallback(this),
            initialVideo = true,
            onBeforeDismiss = { beauty, done ->
                confirmAvPreview(
                    beauty, done,
                    hasVideoApproval = guestCameraOpenRequested,
                ) {
                    // The result runs at most once; it is cleared so a second dismiss does
                    // nothing.
                    cameraOpenResult?.invoke()
                    cameraOpenResult = null
                }
            },
            onCameraReady = { granted ->
                val dialog = linkAvPreview
                cameraOpenResult =
                    if (!isDestroy && guestGeneration != 0 &&
                        previewVersion == beautyAdjustGeneration &&
                        dialog?.isShowing == true
                    ) {
                        {
                            // Conditions are rechecked at dismiss time, because state may change
                            // between camera-ready and the user confirming. The open-camera
                            // request must still be in flight.
                            if (granted && audienceAllowGuestCamera != false && awaitingAvChoice &&
                                !guestPreferVoice && dialog.isShowing &&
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
                            // The choice ends on every dismiss, whether or not the camera was
                            // opened.
                            awaitingAvChoice = false
                            if (!isDestroy && dialog.isShowing) dialog.dismiss()
                        }
                    } else {
                        null
                    }
            },
        )
        linkAvPreview = previewDialog
        previewDialog.show()
        // If the dialog failed to show, the generation is bumped to invalidate its callbacks, and
        // the guest falls back to voice.
        if (!previewDialog.isShowing) {
            beautyAdjustGeneration++
            awaitingAvChoice = false
            stopLinkCameraPreview()
            switchGuestCameraToVoice()
        }
    }

}

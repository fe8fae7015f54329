package com.welratix.mingqu.dialog.live.link

import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.blankj.utilcode.util.SizeUtils
import com.liys.dialoglib.LDialog

class LiveLinkDialogModule(private val activity: FragmentActivity) {
    private var actionPending = false
    private var confirmationDialog: LDialog? = null
    private var controlCanVideo = false
    private var controlFollowed = false
    private var controlMainGuest = false
    private var controlMuted = false
    private var dialog: LDialog? = null

    private var controlCameraOff = false

    private var listener: LiveLinkDialogListener? = null

    private val activeRequests = mutableMapOf<Int, MicRequest>()

    private var linkAnchorName: String = ""
    private var controlUserId: String = ""
    private var controlName: String = ""
    private var controlScene: LiveLinkControlScene = LiveLinkControlScene.HOST_GUEST

    private var anchorLiveRecordId: String = ""

    /**
     * Only one control request may be in flight. A blank live record id or a missing action code
     * for the current scene drops the click without any message.
     */
    private fun send(dialog: LDialog, action: LiveLinkControlAction, success: () -> Unit) {
        if (actionPending) return
        val recordId = anchorLiveRecordId.trim()
        if (recordId.isBlank()) return

        // Self actions apply to the caller's own seat. Seat actions target controlUserId and use
        // the other code of the action.
        val isSelf = isGuestControl() || controlScene == LiveLinkControlScene.HOST_SELF
        val commandAction = (if (isSelf) action.selfAction else action.seatAction)
            ?: return
        // Request command: 16 for the user's own controls, 18 for controlling another seat
        val command = if (isSelf) 16 else 18
        // Seat commands need a positive numeric user id, because controlParams converts
        // controlUserId with toLong(), which would throw on a non-number.
        if (!isSelf && (controlUserId.toLongOrNull() ?: 0L) <= 0L) {
            ToastTool.setCenterToast("嘉宾信息不完整")
            return
        }

        actionPending = true
        // A newer request with the same command replaces the older one, so the older one's
        // callback is ignored.
        activeRequests.remove(command)?.cancel()

        lateinit var request: MicRequest
        // The callback refers to its own request, so that it can tell whether it is still the
        // latest one for this command.
        request = MicRequest(activity) { controlData, succeeded ->
            if (activeRequests[command] !== request) return@MicRequest
            activeRequests.remove(command)
            // The cancel is posted rather than called here, so the request is not cancelled from
            // inside its own callback.
            activity.window.decorView.post { request.cancel() }
            if (succeeded) {
                if (this.dialog === dialog && dialog.isShowing) {
                    actionPending = false
                    // The listener is read before success() runs, because success() may dismiss
                    // the dialog.
                    val client = listener
                    success()
                    client?.onControlActionClick(action)
                }
            } else {
                if (this.dialog === dialog && dialog.isShowing) {
                    actionPending = false
                    ToastTool.setCenterToast(
                        micErrorMessage(controlData, "连线操作数据解析失败")
                    )
                } else {
                    actionPending = false
                }
            }
        }
        activeRequests[command] = request
        request.requestData(command, controlParams(commandAction, isSelf))
    }

    private fun disconnect(dialog: LDialog) {
        // This also blocks a second confirmation while one is already on screen.
        if (actionPending || confirmationDialog?.isShowing == true) return
        // These values are captured now and checked again on confirm, so a dialog rebound to
        // another user cannot disconnect the wrong one.
        val targetUserId = controlUserId
        val targetName = when (controlScene) {
            LiveLinkControlScene.GUEST_SELF -> linkAnchorName.takeIf { it.isNotBlank() } ?: "主播"
            LiveLinkControlScene.GUEST_HOST -> controlName.takeIf { it.isNotBlank() } ?: "主播"
            else -> controlName.takeIf { it.isNotBlank() } ?: "嘉宾"
        }
        showConfirmationDialog(
            title = "提示",
            content = "确认要与${targetName}断开连线吗？",
            onCancel = {},
        ) {
            if (this.dialog !== dialog || !dialog.isShowing || controlUserId != targetUserId) return@showConfirmationDialog
            send(dialog, LiveLinkControlAction.DISCONNECT) { dialog.dismiss() }
        }
    }

    private fun bindControlActions(targetDialog: LDialog) {
        if (controlScene == LiveLinkControlScene.GUEST_SELF) {
            targetDialog.setOnClickListener({ _, _ -> disconnect(targetDialog) }, R.id.tv_close)
        }
        val controls = controlArea(targetDialog)
        controls.findViewById<View?>(R.id.layout_setting_info)?.setOnClickListener {
            listener?.onControlActionClick(LiveLinkControlAction.VIEW_PROFILE)
        }
        // This blocks repeated permission prompts from fast taps. Both the grant callback and the
        // deny callback reset it.
        var audioPermissionRequesting = false
        controls.findViewById<View?>(R.id.layout_setting_mute)?.setOnClickListener {
            if (audioPermissionRequesting || actionPending) return@setOnClickListener
            // controlMuted is the current state, so a click on a muted control unmutes it.
            val unmute = controlMuted
            val action = if (unmute) LiveLinkControlAction.UNMUTE else LiveLinkControlAction.MUTE
            // The host muting itself only toggles local state through the listener and sends no
            // request.
            if (controlScene == LiveLinkControlScene.HOST_SELF) {
                listener?.onControlActionClick(action)
                applyMuteState(unmute, targetDialog)
                return@setOnClickListener
            }
            // Unmuting one's own mic as a guest first needs the record-audio permission. The
            // change is sent only after the permission is granted and while the dialog is still
            // open.
            if (unmute
                && controlScene == LiveLinkControlScene.GUEST_SELF
                && !PermissionTool.recordAudioGranted(activity)
            ) {
                audioPermissionRequesting = true
                PermissionTool.audioPermission(
                    activity,
                    object : PermissionTool.PermissionBack {
                        override fun yes() {
                            audioPermissionRequesting = false
                            if (!targetDialog.isShowing) return
                            submitMuteChange(action, unmute, targetDialog)
                        }
                    },
                ) {
                    audioPermissionRequesting = false
                }
            } else {
                submitMuteChange(action, unmute, targetDialog)
            }
        }
        if (controlScene == LiveLinkControlScene.GUEST_SELF) {
            controls.findViewById<View>(R.id.iv_setting_voice).setOnClickListener {
                setCamera(targetDialog, false)
            }
            controls.findViewById<View>(R.id.tv_setting_voice).setOnClickListener {
                setCamera(targetDialog, false)
            }
            controls.findViewById<View>(R.id.iv_setting_camera).setOnClickListener {
                setCamera(targetDialog, true)
            }
            controls.findViewById<View>(R.id.tv_setting_camera).setOnClickListener {
                setCamera(targetDialog, true)
            }
            controls.findViewById<View>(R.id.layout_setting_flip).setOnClickListener {
                if (controlCanVideo && !controlCameraOff && !actionPending) {
                    listener?.onControlActionClick(LiveLinkControlAction.FLIP_CAMERA)
                }
            }
            controls.findViewById<View>(R.id.layout_setting_beautify).setOnClickListener {
                val client = listener
                // The listener is captured before dismiss, in case dismissing changes it.
                targetDialog.dismiss()
                client?.onControlActionClick(LiveLinkControlAction.BEAUTIFY)
            }
        } else {
            controls.findViewById<View?>(R.id.layout_setting_camera)?.setOnClickListener {
                // Passing the off flag toggles the camera: a camera that is off gets opened, and
                // one that is on gets closed.
                setCamera(targetDialog, controlCameraOff)
            }
        }
        controls.findViewById<View?>(R.id.layout_setting_close)?.setOnClickListener {
            disconnect(targetDialog)
        }
        controls.findViewById<View?>(R.id.layout_setting_main)?.setOnClickListener {
            val alreadyMainGuest = controlMainGuest
            // The result is fixed at click time, so the toast matches the action that was sent
            // even if controlMainGuest changes before the reply.
            val dismissAfterSuccess = !alreadyMainGuest
            send(
                targetDialog,
                if (alreadyMainGuest) {
                    LiveLinkControlAction.CANCEL_MAIN_GUEST
                } else {
                    LiveLinkControlAction.INVITE_MAIN_GUEST
                },
            ) {
                targetDialog.dismiss()
                ToastTool.setCenterToast(
                    if (dismissAfterSuccess) {
                        "已向嘉宾发送申请\n同意后嘉宾画面放大到左侧位置"
                    } else {
                        "已取消嘉宾主咖"
                    },
                )
            }
        }
        controls.findViewById<View?>(R.id.layout_setting_sub)?.setOnClickListener {
            if (controlScene == LiveLinkControlScene.GUEST_HOST && controlFollowed) {
                confirmControlUnfollow(targetDialog)
            } else {
                listener?.onControlActionClick(LiveLinkControlAction.FOLLOWED)
            }
        }
    }

    private fun applyMuteState(unmute: Boolean, dialog: LDialog) {
        controlMuted = !unmute
        bindControlLabels(dialog)
    }

    private fun submitMuteChange(
        action: LiveLinkControlAction,
        unmute: Boolean,
        dialog: LDialog,
    ) {
        send(dialog, action) {
            val message = if (controlScene == LiveLinkControlScene.GUEST_SELF) {
                if (unmute) "已取消静音" else "已静音"
            } else {
                if (unmute) "已打开用户声音" else "已将用户静音"
            }
            applyMuteState(unmute, dialog)
            ToastTool.setCenterToast(message)
        }
    }

    private fun setCamera(dialog: LDialog, open: Boolean) {
        // Nothing happens when the requested state already holds; for example, open=true with
        // controlCameraOff=false returns here.
        if (isHostGuestCameraLockedOff()
            || controlScene == LiveLinkControlScene.GUEST_SELF && !controlCanVideo
            || open == !controlCameraOff
        ) {
            return
        }
        // A guest opening its own camera goes through a local preview via the listener, not a
        // server request, once camera and audio permission are granted.
        if (open && controlScene == LiveLinkControlScene.GUEST_SELF) {
            if (!PermissionTool.cameraGranted(activity)) {
                PermissionTool.cameraAudioPermission(
                    activity,
                    object : PermissionTool.PermissionBack {
                        override fun yes() {
                            if (dialog.isShowing) openPreview(dialog)
                        }
                    },
                )
            } else {
                openPreview(dialog)
            }
            return
        }
        val action = when {
            // A host cannot turn a guest's camera on directly; it can only send an invitation.
            open && controlScene == LiveLinkControlScene.HOST_GUEST -> LiveLinkControlAction.INVITE_OPEN_CAMERA
            open -> LiveLinkControlAction.OPEN_CAMERA
            else -> LiveLinkControlAction.CLOSE_CAMERA
        }
        send(dialog, action) {
            if (controlScene == LiveLinkControlScene.GUEST_SELF) {
                controlCameraOff = !open
                bindControlLabels(dialog)
            } else {
                dialog.dismiss()
                ToastTool.setCenterToast(
                    if (open) "已发送打开摄像头请求" else "已关闭用户摄像头",
                )
            }
        }
    }

    private fun openPreview(dialog: LDialog) {
        if (this.dialog !== dialog || !dialog.isShowing) return
        val client = listener
        dialog.dismiss()
        client?.onControlActionClick(LiveLinkControlAction.OPEN_CAMERA)
    }

    private fun confirmControlUnfollow(targetDialog: LDialog) {
        if (confirmationDialog?.isShowing == true) return
        val targetUserId = controlUserId
        val confirm = AppDialog.create(activity, R.layout.dialog_full_screen_live_user_follow)
        confirmationDialog = confirm
        val widthPx = SizeUtils.dp2px(289f)
        val heightPx = SizeUtils.dp2px(169f)
        confirm.setGravity(Gravity.CENTER)
        confirm.setAnimations("default")
        confirm.setOnTouchOutside(true)
        confirm.setCancelBtn(R.id.tv_cancel)
        DrawableTool.strokeRound(confirm.getView(R.id.tv_cancel), "#F4F4F4", 24f)
        confirm.setOnClickListener({ _, _ ->
            confirm.dismiss()
            // State is rechecked on confirm: the same dialog, user and scene, and the user is
            // still followed.
            if (dialog !== targetDialog || !targetDialog.isShowing
                || controlUserId != targetUserId
                || controlScene != LiveLinkControlScene.GUEST_HOST
                || !controlFollowed
            ) return@setOnClickListener
            listener?.onControlActionClick(LiveLinkControlAction.FOLLOWED)
        }, R.id.tv_unfollow)
        confirm.setOnDismissListener {
            // Only this dialog's own reference is cleared, so a newer confirmation dialog is kept.
            if (confirmationDialog === confirm) confirmationDialog = null
        }
        confirm.show()
        // The size is applied after show() and again on a post, so it holds once the window is
        // laid out.
        confirm.setWidthPX(widthPx)
        confirm.setHeightPX(heightPx)
        confirm.window?.setLayout(widthPx, heightPx)
        confirm.window?.decorView?.post {
            if (confirm.isShowing) confirm.window?.setLayout(widthPx, heightPx)
        }
    }

    private fun controlParams(action: Int, isSelf: Boolean): HashMap<String, Any> {
        val params = hashMapOf<String, Any>(
            "live_record_id" to anchorLiveRecordId.trim(),
            "action" to action,
        )
        if (!isSelf) {
            params["target_user_id"] = controlUserId.toLong()
            return params
        }

        // Only the self beauty-update action carries beauty_config. A fresh JSONObject is parsed
        // from the config's JSON string.
        val updateBeauty = LiveLinkControlAction.UPDATE_BEAUTY.selfAction
        if (updateBeauty != null && action == updateBeauty) {
            listener?.controlBeautyConfig()?.let { config ->
                params["beauty_config"] = JSONObject.parseObject(config.toJSONString())
            }
        }
        return params
    }

}

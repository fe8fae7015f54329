package com.welratix.mingqu.dialog.live.link

import android.os.CountDownTimer
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.blankj.utilcode.util.SizeUtils
import com.liys.dialoglib.LDialog

class LiveLinkDialogModule(
    private val activity: FragmentActivity,
) {
    private var dialog: LDialog? = null
    private val activeRequests = mutableMapOf<Int, MicRequest>()

    private var linkAnchorId = ""
    private var linkAnchorName = ""
    private var linkAnchorAvatar = ""

    private var inviteDialog: LDialog? = null
    private var inviteTimer: CountDownTimer? = null
    private var inviteInvitationId = ""
    private var onInviteCaptureFinished: ((Boolean) -> Unit)? = null
    private var fansApplyDialog: LDialog? = null
    private var fansApplyRequest: LiveRequest? = null
    private var fansApplyLiveRecordId = ""
    private var fansApplying = false
    private var fansApplyFollowed = false
    private var onApplySubmitted: (() -> Unit)? = null
    private var onAnchorFollowed: (() -> Unit)? = null

    fun showInviteDialog(data: JSONObject, needsCamera: Boolean) {
        if (activity.isFinishing || activity.isDestroyed) return
        val invitationId = JsonTools.getDataInt(data, "invitation_id")!!
        if (invitationId.isBlank() || invitationId == "0") return
        // A repeat of the invitation already on screen is ignored, so its countdown is not
        // restarted.
        if (inviteDialog?.isShowing() == true && inviteInvitationId == invitationId) return
        val remainMs = inviteRemainMillis(data)
        // An invitation with no time left is never shown.
        if (remainMs <= 0L) return

        // The old dialog is closed before the new id is stored. Its dismiss listener then sees a
        // different dialog and leaves the new state alone.
        dismissInviteDialog()
        inviteInvitationId = invitationId
        val liveRecordId = JsonTools.getDataInt(data, "live_record_id")

        val d = AppDialog.create(activity, R.layout.dialog_live_link_invite)
        inviteDialog = d
        d.setGravity(Gravity.BOTTOM)
        d.setAnimations("default")
        d.setCancelable(false)
        d.setOnTouchOutside(false)

        d.setText(R.id.tv_link_invite_title, inviteTitle(data))
        GlideUtil.loadImage(
            JsonTools.getDataStr(data, "inviter_avatar"),
            d.getView(R.id.iv_link_invite_avatar) as ImageView,
            R.mipmap.ic_default_avatar
        )
        d.setText(R.id.tv_link_invite_reject, inviteRejectText(remainMs))

        // This is shared by both buttons, so only the first tap on either one sends a response.
        var responded = false
        d.setOnClickListener({ _, _ ->
            if (responded || !inviteTargetReady(liveRecordId!!, invitationId)) return@setOnClickListener
            responded = true
            // Dismissing first stops the countdown and clears the stored invitation before the
            // request goes out.
            dismissInviteDialog()
            acceptInvite(liveRecordId, invitationId, needsCamera)
        }, R.id.tv_link_invite_confirm)
        d.setOnClickListener({ _, _ ->
            if (responded || !inviteTargetReady(liveRecordId!!, invitationId)) return@setOnClickListener
            responded = true
            dismissInviteDialog()
            fireInviteRespond(liveRecordId, invitationId, 2)
        }, R.id.tv_link_invite_reject)
        d.setOnDismissListener {
            // The identity check stops a replaced dialog, when it is dismissed late, from
            // releasing the timer and id of the current one.
            if (inviteDialog === d) releaseInviteDialog()
        }
        d.show()
        AppDialog.wrapContentHeight(d)

        inviteTimer = object : CountDownTimer(remainMs, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                inviteDialog?.setText(R.id.tv_link_invite_reject, inviteRejectText(millisUntilFinished))
            }

            override fun onFinish() { }
        }.start()
    }

    fun dismissInviteDialog() {
        // With no dialog present, the state is released directly. Otherwise the release is left to
        // the dialog's dismiss listener.
        inviteDialog?.dismiss() ?: releaseInviteDialog()
    }

    private fun inviteTargetReady(liveRecordId: String, invitationId: String): Boolean {
        if (liveRecordId.isBlank() || liveRecordId == "0" ||
            invitationId.isBlank() || invitationId == "0"
        ) {
            ToastTool.setCenterToast("邀请信息不完整")
            return false
        }
        return true
    }

    private fun acceptInvite(
        liveRecordId: String,
        invitationId: String,
        needsCamera: Boolean,
    ) {
        PermissionTool.liveLinkCapturePermission(activity, needsCamera) {
            if (activity.isFinishing || activity.isDestroyed) return@liveLinkCapturePermission
            // Posting to the window runs the response on the main thread after the permission flow
            // returns. The activity is checked again in case it closed meanwhile.
            activity.window.decorView.post {
                if (activity.isFinishing || activity.isDestroyed) return@post
                // The capture callback fires only when the camera was requested. It reports true
                // only if both microphone and camera were granted.
                if (needsCamera) {
                    val ready = PermissionTool.recordAudioGranted(activity) &&
                        PermissionTool.cameraGranted(activity)
                    onInviteCaptureFinished?.invoke(ready)
                }
                // The accept (action 1) is sent whether or not the permissions were granted.
                fireInviteRespond(liveRecordId, invitationId, 1)
            }
        }
    }

    /**
     * Action 1 accepts and 2 rejects. Numeric ids are sent as Long and others as the raw string,
     * so "123" becomes 123L.
     */
    private fun fireInviteRespond(liveRecordId: String, invitationId: String, action: Int) {
        MicRequest(activity) { data, success ->
            if (!success && !activity.isFinishing && !activity.isDestroyed) {
                ToastTool.setCenterToast(micErrorMessage(data, "连线操作失败"))
            }
        }.requestData(15, hashMapOf(
            "live_record_id" to (liveRecordId.toLongOrNull() ?: liveRecordId),
            "invitation_id" to (invitationId.toLongOrNull() ?: invitationId),
            "action" to action
        ))
    }

    /** 非粉丝申请连麦 */
    private fun showFansApplyDialog(liveRecordId: String) {
        if (activity.isFinishing || activity.isDestroyed) return
        if (liveRecordId.isBlank() || liveRecordId == "0") return
        // The record id is stored before the early return, so a repeat call while the dialog is
        // showing still updates the id used by the apply step.
        fansApplyLiveRecordId = liveRecordId
        dialog?.takeIf { it.isShowing() }?.dismiss()
        if (fansApplyDialog?.isShowing() == true) return

        val d = AppDialog.create(activity, R.layout.dialog_live_link_invite)
        fansApplyDialog = d
        // This is reset per dialog, so cancelling before a successful follow shows the fans-only
        // toast.
        fansApplyFollowed = false
        d.setGravity(Gravity.BOTTOM)
        d.setAnimations("default")
        d.setCancelable(true)
        d.setOnTouchOutside(true)
        GlideUtil.loadImage(
            linkAnchorAvatar,
            d.getView(R.id.iv_link_invite_avatar) as ImageView,
            R.mipmap.ic_default_avatar
        )
        d.setText(R.id.tv_link_invite_title, linkAnchorName)
        d.setText(R.id.tv_link_invite_hint, "当前仅粉丝可连线，关注一下吧")
        d.setGone(R.id.tv_link_invite_hint, true)
        d.setGone(R.id.tv_link_invite_reject, false)

        val confirmView = d.getView(R.id.tv_link_invite_confirm) as TextView
        confirmView.layoutParams = (confirmView.layoutParams as ViewGroup.LayoutParams).apply {
            width = SizeUtils.dp2px(305f)
        }
        d.setText(R.id.tv_link_invite_confirm, "关注并申请连线")
        d.setOnClickListener({ _, _ ->
            followThenApply(confirmView)
        }, R.id.tv_link_invite_confirm)
        d.setOnCancelListener {
            if (fansApplyDialog !== d || fansApplyFollowed) return@setOnCancelListener
            if (activity.isFinishing || activity.isDestroyed) return@setOnCancelListener
            ToastTool.setCenterToast("申请连线失败，仅粉丝可连线")
        }
        d.setOnDismissListener {
            // Cleanup runs only if this is still the current dialog.
            if (fansApplyDialog === d) {
                fansApplyRequest?.cancel()
                fansApplyRequest = null
                fansApplying = false
                fansApplyDialog = null
            }
        }
        d.show()
        AppDialog.wrapContentHeight(d)
    }

    private fun followThenApply(confirmView: TextView) {
        // This blocks a second tap while a follow or apply is in flight. The button stays dimmed
        // at 0.45 until it is reset.
        if (fansApplying) return
        if (fansApplyDialog?.isShowing() != true) return
        if (linkAnchorId.isBlank() || linkAnchorId == "0") {
            ToastTool.setCenterToast("主播信息获取失败")
            return
        }
        fansApplying = true
        confirmView.isEnabled = false
        confirmView.alpha = 0.45f
        fansApplyRequest?.cancel()
        // lateinit lets the callback compare itself with fansApplyRequest, so responses from
        // cancelled or replaced requests are dropped.
        lateinit var request: LiveRequest
        request = LiveRequest(activity) { data, success ->
            if (fansApplyRequest !== request || fansApplyDialog?.isShowing() != true) return@LiveRequest
            if (!success) {
                resetFansApplyButton(confirmView)
                // A blank message or "0" is treated as no message.
                val msg = DataRequest.getMsg(data).takeIf { it.isNotBlank() && it != "0" } ?: "关注失败"
                ToastTool.setCenterToast(msg)
                return@LiveRequest
            }
            // This is set before applying, so a cancel after the follow no longer reports the
            // fans-only failure.
            fansApplyFollowed = true
            onAnchorFollowed?.invoke()
            submitFansApply(confirmView)
        }
        fansApplyRequest = request
        request.requestData(
            2,
            hashMapOf(
                "anchor_user_id" to linkAnchorId,
                "user_id" to linkAnchorId,
                "action" to "follow"
            )
        )
    }

    private fun submitFansApply(confirmView: TextView) {
        if (fansApplyLiveRecordId.isBlank() || fansApplyLiveRecordId == "0") {
            resetFansApplyButton(confirmView)
            ToastTool.setCenterToast("连线信息获取失败")
            return
        }
        // Key 10 matches the request code, and any earlier apply request is cancelled first.
        activeRequests.remove(10)?.cancel()
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, success ->
            if (activeRequests[10] !== request) return@MicRequest
            activeRequests.remove(10)
            // The request is cancelled on a later main-thread pass, not inside its own callback.
            activity.window.decorView.post {
                request.cancel()
            }
            if (fansApplyDialog?.isShowing() != true) return@MicRequest
            if (success) {
                onApplySubmitted?.invoke()
                dismissFansApplyDialog()
                ToastTool.setCenterToast("连麦申请已提交")
            } else {
                resetFansApplyButton(confirmView)
                // Code 39001 shows the fans-only message.
                val msg = if (DataRequest.getCode(data) == 39001) {
                    "申请连线失败，仅粉丝可连线"
                } else {
                    micErrorMessage(data, "连线操作失败")
                }
                ToastTool.setCenterToast(msg)
            }
        }
        activeRequests[10] = request
        request.requestData(10, hashMapOf(
            "live_record_id" to (fansApplyLiveRecordId.toLongOrNull() ?: fansApplyLiveRecordId)
        ))
    }

    private fun resetFansApplyButton(confirmView: TextView) {
        fansApplying = false
        confirmView.isEnabled = true
        confirmView.alpha = 1f
    }

    fun dismissFansApplyDialog() {
        fansApplyRequest?.cancel()
        fansApplyRequest = null
        fansApplying = false
        fansApplyDialog?.dismiss()
        fansApplyDialog = null
    }

    private fun releaseInviteDialog() {
        inviteTimer?.cancel()
        inviteTimer = null
        inviteDialog = null
        inviteInvitationId = ""
    }

    /** 区分主播邀请与管理员邀请 */
    private fun inviteTitle(data: JSONObject): String {
        val inviterId = JsonTools.getDataInt(data, "inviter_user_id")
        val anchorId = JsonTools.getDataInt(data, "anchor_user_id")
        // Matching ids mark the anchor's own invitation. Any other inviter is shown as an admin.
        return if (inviterId == anchorId) "主播邀请你连线" else "管理员邀请你连线"
    }

}

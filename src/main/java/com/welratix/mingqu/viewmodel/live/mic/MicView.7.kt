package com.welratix.mingqu.viewmodel.live.mic

import android.os.SystemClock
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.live.link.GuestMainGuestInviteDialog
import com.welratix.mingqu.dialog.live.link.LiveLinkAvPreviewDialog
import com.welratix.mingqu.dialog.live.link.LiveLinkControlAction
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.im.MsgType
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.liys.dialoglib.LDialog
import kotlin.jvm.internal.Ref

class MicView(private val activity: FragmentActivity,
              private val dialog: () -> LiveDialog,
              private val prepareDialogOverlay: () -> Unit) {

    /**
     * At most one in-flight request and one open dialog exist per action.
     */
    private val guestControlRequests = mutableMapOf<LiveLinkControlAction, MicRequest>()
    private val guestControlDialogs = mutableMapOf<LiveLinkControlAction, LDialog>()
    private var linkAvPreview: LiveLinkAvPreviewDialog? = null

    /** 连麦会话代号，邀请的回调据此判断是否已过期。 */
    internal var guestGeneration = 0

    var guestPreferVoice = false

    /** 递增以作废进行中的开摄像头授权。 */
    private var guestCameraPermissionGeneration = 0

    var awaitingAvChoice: Boolean = false

    private var audienceAllowGuestCamera: Boolean? = null

    /** 上麦座位数据，用于按 seat_no 反查占位用户。 */
    private var linkSeatData: JSONObject? = null

    private fun handleMicControlMessage(data: JSONObject) {
        if (JsonTools.getDataInt(data, "live_record_id") == getLiveId()) {
            val result = JsonTools.getDataInt(data, "result")
            // Results 3 and 4 only show text to role "2" or the anchor. Blank text shows no toast.
            if (result in listOf("3", "4")) {
                if (MsgType.userRole == "2" || UserInfo.userId == getAnchorId()) {
                    ToastTool.setCenterToast(JsonTools.getDataStr(data, "text").ifBlank { null } ?: return)
                }
                return
            }
            // 麦位事件：按 seat_no 反查占位用户，更新该麦位并按 action 处理对自己的影响。
            val seatNo = JsonTools.getDataInt(data, "seat_no")
            // Without seat data, or without a seat matching seat_no, the event is dropped and no
            // seat is refreshed.
            val seats = linkSeatData?.getJSONArray("seats") ?: return
            val seat = seats.filterIsInstance<JSONObject>()
                .firstOrNull { JsonTools.getDataInt(it, "seat_no") == seatNo } ?: return
            val targetUserId = JsonTools.getDataInt(seat, "user_id")
            // A non-numeric action drops the event.
            val action = JsonTools.getDataInt(data, "action").toIntOrNull() ?: return
            // timeout（秒）大于 0 表示这是发给目标用户、需要其确认的邀请。
            val timeoutSec = JsonTools.getDataInt(data, "timeout").toIntOrNull() ?: 0
            if (timeoutSec > 0) {
                // Only the targeted user in guest playback sees the invitation. Nobody refreshes
                // the seat for invitation events.
                if (targetUserId == UserInfo.userId && isGuestPlayback()) {
                    val inviteAction = when (action) {
                        4 -> LiveLinkControlAction.OPEN_CAMERA
                        6 -> LiveLinkControlAction.SET_MAIN_GUEST
                        else -> return
                    }
                    showGuestControlInvitation(inviteAction, timeoutSec)
                }
                return
            }
            if (targetUserId == UserInfo.userId) {
                // 主播关闭了自己的摄像头：若本地仍在选择音视频或等待开摄像头，取消该流程并改为只开麦。
                if (action == LiveLinkControlAction.CLOSE_CAMERA.seatAction &&
                    (linkAvPreview?.isShowing() == true || awaitingAvChoice)) {
                    // Bumping this generation makes any pending camera grant stale before the
                    // choice state is reset.
                    guestCameraPermissionGeneration++
                    clearLinkAvChoice()
                    guestPreferVoice = true
                    guestControlRequests.remove(LiveLinkControlAction.OPEN_CAMERA)?.cancel()
                    guestControlDialogs.remove(LiveLinkControlAction.OPEN_CAMERA)?.dismiss()
                    rollbackGuestCameraOpen()
                }
                // A non-empty server tip wins. An unknown action with no tip shows nothing.
                JsonTools.getDataStr(data, "tip").ifEmpty {
                    when (action) {
                        1 -> "主播关闭了你的麦克风"
                        2 -> "主播打开了你的麦克风"
                        3 -> "主播关闭了你的摄像头"
                        5 -> "主播断开了和你的连线"
                        else -> null
                    }
                }?.let { ToastTool.setCenterToast(it) }
            }
            // 所有人都刷新对应麦位。
            refreshMicSeat(targetUserId)
        }
    }

    /**
     * 展示主播发来的连麦控制邀请（OPEN_CAMERA / SET_MAIN_GUEST）。
     */
    private fun showGuestControlInvitation(action: LiveLinkControlAction, timeoutSec: Int) {
        // 不允许开摄像头或正在等待音视频选择时不展示摄像头邀请。
        if (action == LiveLinkControlAction.OPEN_CAMERA &&
            (audienceAllowGuestCamera == false || awaitingAvChoice)) return
        // 同一 action 上已有展示中的邀请或在途请求则忽略。
        if (guestControlDialogs.containsKey(action) || guestControlRequests.containsKey(action)) return
        val liveId = getLiveId()
        // This captures the session generation. Later callbacks compare it with guestGeneration
        // and drop their result if the session has changed meanwhile.
        val generation = guestGeneration
        // 截止时刻在创建弹窗时算定。
        val expiresAt = SystemClock.elapsedRealtime() + timeoutSec * 1000L
        val isMainGuest = action == LiveLinkControlAction.SET_MAIN_GUEST
        val rejectAction = if (isMainGuest) LiveLinkControlAction.REJECT_MAIN_GUEST
            else LiveLinkControlAction.REJECT_OPEN_CAMERA
        prepareDialogOverlay()
        if (isMainGuest) {
            showMainGuestInviteDialog(action, rejectAction, timeoutSec, liveId, generation, expiresAt)
            return
        }
        showCameraInviteDialog(action, rejectAction, liveId, generation, expiresAt)
    }

    /**
     * 主播邀请设为主嘉宾时的邀请弹窗。
     */
    private fun showMainGuestInviteDialog(
        action: LiveLinkControlAction,
        rejectAction: LiveLinkControlAction,
        timeoutSec: Int,
        liveId: String,
        generation: Int,
        expiresAt: Long,
    ) {
        val inviteDialog = GuestMainGuestInviteDialog(activity)
        // lateinit is needed because the callbacks refer to the dialog before show returns. A null
        // result means nothing is registered.
        lateinit var invitation: LDialog
        invitation = inviteDialog.show(
            UserInfo.userAvatar, timeoutSec,
            {
                submitGuestControlInvitation(action, rejectAction, true, liveId, generation, expiresAt,
                    dismiss = invitation::dismiss,
                    setActionsEnabled = inviteDialog::setActionsEnabled)
            },
            {
                submitGuestControlInvitation(action, rejectAction, false, liveId, generation, expiresAt,
                    dismiss = invitation::dismiss,
                    setActionsEnabled = inviteDialog::setActionsEnabled)
            },
            { if (guestControlDialogs[action] === invitation) guestControlDialogs.remove(action) },
        ) ?: return
        guestControlDialogs[action] = invitation
    }

    private fun showCameraInviteDialog(
        action: LiveLinkControlAction,
        rejectAction: LiveLinkControlAction,
        liveId: String,
        generation: Int,
        expiresAt: Long,
    ) {
        val dialog = AppDialog.create(activity, R.layout.dialog_live_link_invite)
        // The dialog is registered before it is shown, so a repeated invitation for the same
        // action is rejected at once.
        guestControlDialogs[action] = dialog
        val decorView = activity.window.decorView
        val rejectBtn = dialog.getView(R.id.tv_link_invite_reject) as TextView
        val acceptBtn = dialog.getView(R.id.tv_link_invite_confirm) as TextView

        fun setActionsEnabled(enabled: Boolean) {
            rejectBtn.isEnabled = enabled
            acceptBtn.isEnabled = enabled
        }

        // 正在等待系统权限结果，期间忽略再次点击接受。
        val awaitingPermission = Ref.BooleanRef()
        // 已在授权后提交接受。
        val confirmed = Ref.BooleanRef()
        // 到截止时刻自动关闭弹窗。
        val absoluteCountdown = object : Runnable {
            override fun run() {
                if (!dialog.isShowing) return
                val remaining = expiresAt - SystemClock.elapsedRealtime()
                if (remaining <= 0) {
                    dialog.dismiss()
                    return
                }
                // This reposts once for the whole remaining time instead of ticking, and stops as
                // soon as the dialog is no longer showing.
                decorView.postDelayed(this, remaining)
            }
        }

        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("default")
        // The dialog cannot be cancelled or closed by tapping outside. It closes only by
        // accepting, rejecting, or timing out.
        dialog.setCancelable(false)
        dialog.setOnTouchOutside(false)
        GlideUtil.loadImage(getAnchorAvatar(), dialog.getView(R.id.iv_link_invite_avatar) as ImageView,
            R.mipmap.ic_default_avatar)
        dialog.setText(R.id.tv_link_invite_title, "主播邀请你开启摄像头")
        dialog.setText(R.id.tv_link_invite_confirm, activity.getString(R.string.live_link_accept))

        dialog.setOnClickListener({ _, _ ->
            if (confirmed.element || awaitingPermission.element || !dialog.isShowing) return@setOnClickListener
            // 已过截止时间则只关闭弹窗，不再申请权限。
            if (SystemClock.elapsedRealtime() >= expiresAt) { dialog.dismiss(); return@setOnClickListener }
            // This is set before the system prompt, so repeated accept taps cannot open a second
            // permission request.
            awaitingPermission.element = true
            PermissionTool.cameraOnlyPermission(activity, object : PermissionTool.PermissionBack {
                override fun onSuccess() {
                    awaitingPermission.element = false
                    // The permission result arrives asynchronously. In the meantime the dialog may
                    // have closed, the room may have changed, or a new link session may have
                    // started.
                    if (confirmed.element || !dialog.isShowing || isDestroy()) return
                    if (getLiveId() != liveId || generation != guestGeneration) return
                    confirmed.element = true
                    submitGuestControlInvitation(action, rejectAction, true, liveId, generation, expiresAt,
                        dialog::dismiss, { setActionsEnabled(it) })
                }
            }, false, {
                // 未获得摄像头权限：按拒绝邀请提交。
                awaitingPermission.element = false
                if (!confirmed.element && dialog.isShowing && !isDestroy()) {
                    if (getLiveId() == liveId && generation == guestGeneration) {
                        submitGuestControlInvitation(action, rejectAction, false, liveId, generation, expiresAt,
                            dialog::dismiss, { setActionsEnabled(it) })
                    }
                }
            })
        }, R.id.tv_link_invite_confirm)

        dialog.setOnClickListener({ _, _ ->
            submitGuestControlInvitation(action, rejectAction, false, liveId, generation, expiresAt,
                dialog::dismiss, { setActionsEnabled(it) })
        }, R.id.tv_link_invite_reject)

        // 关闭时停止倒计时，并清除 guestControlDialogs 中的登记。
        dialog.setOnDismissListener({
            decorView.removeCallbacks(absoluteCountdown)
            // The identity check stops a closing old dialog from unregistering a newer one for the
            // same action.
            if (guestControlDialogs[action] === dialog) guestControlDialogs.remove(action)
        })
        dialog.show()
        AppDialog.wrapContentHeight(dialog)
        // The first run happens right after show, so an invitation that has already expired is
        // dismissed immediately.
        absoluteCountdown.run()
    }

    /**
     * 提交访客对主播控制邀请的接受或拒绝。
     */
    internal fun submitGuestControlInvitation(acceptAction: LiveLinkControlAction, rejectAction: LiveLinkControlAction,
                                             accepted: Boolean, expectedLiveId: String, generation: Int, deadline: Long,
                                             dismiss: () -> Unit, setActionsEnabled: (Boolean) -> Unit,
                                             onAccepted: (() -> Unit)? = null) {
        // 已过截止时间则不再提交，直接关闭弹窗。
        if (SystemClock.elapsedRealtime() >= deadline) { onAccepted?.let { awaitingAvChoice = false }; dismiss(); return }
        // 同一邀请已有在途请求则忽略。
        if (acceptAction in guestControlRequests) return
        val realAction = if (accepted) acceptAction else rejectAction
        // This throws if the chosen action has no selfAction.
        val selfAction = requireNotNull(realAction.selfAction)
        val seat = hashMapOf("live_record_id" to expectedLiveId, "action" to selfAction)
        // 请求期间禁用弹窗按钮。
        setActionsEnabled(false)
        // lateinit lets the result callback refer to its own request so it can be matched and
        // removed.
        lateinit var request: MicRequest
        val controlDecorView = activity.window.decorView
        request = MicRequest(activity, { shouldDismiss, errorMessage ->
            submitGuestControlInvitationResult(acceptAction, request, controlDecorView, expectedLiveId, generation, accepted, shouldDismiss, errorMessage, onAccepted, setActionsEnabled, dismiss)
        })
        // The request is registered before it is sent, so a second tap while it is in flight hits
        // the containsKey check and is ignored.
        guestControlRequests[acceptAction] = request
        request.requestData(16, seat)
    }
}

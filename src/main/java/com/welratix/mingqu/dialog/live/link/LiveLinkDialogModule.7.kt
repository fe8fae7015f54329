package com.welratix.mingqu.dialog.live.link

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.ui.IntegerKeyboardHelper
import com.liys.dialoglib.LDialog
import kotlin.jvm.internal.Ref

class LiveLinkDialogModule(
    private val activity: FragmentActivity,
    private var listener: LiveLinkDialogListener?,
    private var onApplySubmitted: (() -> Unit)? = null,
    private var onOwnLinkIdle: (() -> Unit)? = null
) {

    private enum class DialogMode {
        AUDIENCE, ANCHOR, CONTROL
    }

    private var dialog: LDialog? = null
    private var dialogMode: DialogMode? = null
    private var confirmationDialog: LDialog? = null
    private var sortRuleDialog: LDialog? = null
    private var controlDismiss: (() -> Unit)? = null
    /**
     * Keyed by request code, with at most one request in flight per code. Starting a new one
     * cancels the previous one.
     */
    private val activeRequests = mutableMapOf<Int, MicRequest>()
    private val loadingApplicationQueues = mutableSetOf<LiveLinkQueueType>()
    private var applicationsCurrentQuery: JSONObject? = null
    private var selectedSort = LiveLinkSortType.COINS_DESC
    private var canCancelApplication = false
    private var anchorApplicationSearchQuery = ""
    private var anchorInviteSearchQuery = ""
    private var anchorLiveRecordId = ""
    private var invitableUsersCurrentQuery: JSONObject? = null
    private var isInvitableUsersLoading = false
    private var audienceSkeletonVisible = false
    private var audienceSkeletonDataReady = false
    private var anchorSkeletonVisible = false
    private var anchorSkeletonDataReady = false
    private val paginationStates = mutableMapOf<LiveLinkQueueType, PaginationState>()
    private val audienceCurrentUsers = mutableMapOf<LiveLinkQueueType, JSONObject>()
    private var invitePaginationState = PaginationState(0, false)
    private var micStatusRequest: MicRequest? = null
    private var micStatusLoaded = false
    private var inSeat = false
    private var applyStatus = 0
    private var actionPending = false
    private var linkPermissionRequesting = false
    private var audiencePrepareGeneration = 0
    private var audienceLinkNeedsCamera = false
    private var priorityPayDialog: LDialog? = null

    private fun priorityPayOnInputShown(
        isKeyboardVisible: Ref.BooleanRef,
        monitorRoot: View?,
        keyboardHelper: IntegerKeyboardHelper,
        initialDialogHeight: Ref.IntRef,
        tv_title: TextView?,
        tv_tip: TextView?,
        et_amount: TextView?,
        keyboardHeight: Ref.IntRef,
        content_root: LDialog,
        targetDialog: LDialog
    ) {
        isKeyboardVisible.element = true
        // The keyboard panel is already laid out, so it is shown again without another resize.
        if (monitorRoot!!.visibility == View.VISIBLE) {
            keyboardHelper.show()
        } else {
            val contentRoot = priorityPayDialogContentRoot(content_root)
            initialDialogHeight.element =
                priorityPayOccupiedHeight(tv_title!!) +
                        priorityPayOccupiedHeight(tv_tip!!) +
                        priorityPayOccupiedHeight(et_amount!!)
            keyboardHeight.element = keyboardHelper.measuredHeight(contentRoot?.width ?: 0)
            // Grows the dialog by the keyboard and removes the three input rows, e.g. content 600,
            // rows 200, keyboard 300 gives 700. It stays 0 while the content is unmeasured.
            val nextHeight = (contentRoot?.height ?: 0).let { measuredContentHeight ->
                if (measuredContentHeight > 0) measuredContentHeight - initialDialogHeight.element + keyboardHeight.element else 0
            }
            // The footer is hidden and the keyboard shown only after the resize finishes, so the
            // panel does not appear in a dialog that is still too short.
            priorityPayResizeDialog(content_root, nextHeight) {
                priorityPaySetFooterVisible(targetDialog, false)
                keyboardHelper.show()
            }
        }
    }

    private fun priorityPayOnInputHidden(
        isKeyboardVisible: Ref.BooleanRef,
        monitorRoot: View?,
        keyboardHeight: Ref.IntRef,
        initialDialogHeight: Ref.IntRef,
        targetDialog: LDialog,
        keyboardHelper: IntegerKeyboardHelper,
        targetDialog1: LDialog
    ) {
        isKeyboardVisible.element = false
        if (monitorRoot!!.visibility == View.VISIBLE) {
            val contentRoot = priorityPayDialogContentRoot(targetDialog)
            val currentHeight = contentRoot?.height ?: 0
            // Reverses the earlier growth, e.g. 700 - 300 + 200 = 600. The stored keyboard height
            // is used when the panel reports no height yet.
            val keyboardFrameHeight = monitorRoot.height.takeIf { it > 0 } ?: keyboardHeight.element
            val nextHeight = if (currentHeight > 0) {
                currentHeight - keyboardFrameHeight + initialDialogHeight.element
            } else {
                0
            }
            priorityPayResizeDialog(targetDialog, nextHeight) {
                keyboardHelper.hide()
                priorityPaySetFooterVisible(targetDialog1, true)
            }
        }
    }

    private fun priorityPayOnConfirm(
        amount: Ref.IntRef,
        minCoins: Int,
        targetDialog: LDialog,
        confirmView: TextView,
        targetDialog1: LDialog,
        liveRecordId: String,
        tv_amount: EditText,
        isKeyboardVisible: Ref.BooleanRef,
        payDialog: LDialog,
        tv_tip: ImageView,
        et_amount: ImageView,
        clickedView: View,
        clickedDialog: LDialog
    ) {
        // An amount below the minimum is raised to it and redrawn, even when the submit below then
        // returns early.
        if (amount.element < minCoins) {
            amount.element = minCoins
            priorityPayUpdateAmount(amount, minCoins, tv_amount, isKeyboardVisible, targetDialog1, tv_tip, et_amount)
        }
        // Stops if another action is in flight, or this dialog was replaced or closed.
        if (actionPending || dialog !== targetDialog || !targetDialog.isShowing) {
            return
        }

        actionPending = true
        confirmView.isEnabled = false
        targetDialog1.setAlpha(R.id.tv_priority_pay_confirm, 0.45f)
        render(targetDialog)
        // 11: priority (paid) link application
        activeRequests.remove(11)?.cancel()
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, isSuccess ->
            if (activeRequests[11] !== request) return@MicRequest
            activeRequests.remove(11)
            // The cancel is posted to a later main-thread pass so it does not run inside this
            // request's own callback.
            activity.window.decorView.post { request.cancel() }
            if (isSuccess) {
                actionPending = false
                if (priorityPayDialog === payDialog) payDialog.dismiss()
                if (dialog === targetDialog && targetDialog.isShowing) {
                    // The PRIORITY tab is selected and refreshed. The NORMAL tab is then reloaded
                    // from page 1 without switching to it, so both lists show the new application.
                    selectQueue(LiveLinkQueueType.PRIORITY, refreshCurrentQueue = true)
                    requestApplications(JSONObject().apply {
                        applicationsCurrentQuery?.let { putAll(it) }
                        put("live_record_id", liveRecordId.trim())
                        put("tab", LiveLinkQueueType.NORMAL.apiValue)
                        put("page", 1)
                        put("sort", selectedSort.apiValue)
                    }, selectRequestedQueue = false)
                }
                ToastTool.setCenterToast("抢先连麦已提交")
            } else {
                actionPending = false
                if (priorityPayDialog === payDialog && payDialog.isShowing) {
                    confirmView.isEnabled = true
                    targetDialog1.setAlpha(R.id.tv_priority_pay_confirm, 1f)
                }
                if (dialog === targetDialog && targetDialog.isShowing) {
                    render(targetDialog)
                }
                if (isDiamondBalanceInsufficient(data)) {
                    // The amount is clamped to at least 0 before it is passed to the recharge
                    // flow.
                    showMicPaymentRecharge(amount.element.coerceAtLeast(0).toString())
                } else {
                    ToastTool.setCenterToast(micErrorMessage(data, "连线操作数据解析失败"))
                }
            }
        }
        activeRequests[11] = request
        request.requestData(11, hashMapOf(
            "live_record_id" to liveRecordId.trim(),
            "add_coin" to amount.element
        ))
    }

    private fun bindDismissCleanup(targetDialog: LDialog) {
        // Only the dialog that is still current resets shared state; dismissing an older dialog
        // must not wipe the state of a newer one.
        targetDialog.setOnDismissListener {
            if (dialog === targetDialog) {
                confirmationDialog?.dismiss()
                sortRuleDialog?.dismiss()
                priorityPayDialog?.dismiss()
                activeRequests.values.forEach(MicRequest::cancel)
                activeRequests.clear()
                applicationsCurrentQuery = null
                invitableUsersCurrentQuery = null
                loadingApplicationQueues.clear()
                isInvitableUsersLoading = false
                micStatusRequest?.cancel()
                micStatusRequest = null
                cancelApplicationSearch()
                cancelInviteSearch()
                dismissSortPopup()
                paginationStates.clear()
                audienceCurrentUsers.clear()
                dialog = null
                dialogMode = null
                anchorApplicationSearchQuery = ""
                anchorInviteSearchQuery = ""
                anchorLiveRecordId = ""
                audienceSkeletonVisible = false
                audienceSkeletonDataReady = false
                anchorSkeletonVisible = false
                anchorSkeletonDataReady = false
                invitePaginationState = PaginationState(0, false)
                linkPermissionRequesting = false
                clearQueuePager()
                clearAnchorSectionPager()
                clearControlEmojiPager()
                stopControlCountdown()
                // The callback is read and cleared before it is invoked, so it runs only once even
                // if it re-enters this module.
                val dismiss = controlDismiss
                controlDismiss = null
                listener = null
                dismiss?.invoke()
            }
        }
    }

    private fun handleOwnLinkAction() {
        val targetDialog = dialog?.takeIf { it.isShowing } ?: return
        if (!micStatusLoaded || actionPending || linkPermissionRequesting || interceptCooldownApply()) return
        val liveRecordId = anchorLiveRecordId.takeIf(String::isNotEmpty) ?: return
        // Nothing happens when an application exists (applyStatus 1) but can no longer be
        // cancelled.
        if (inSeat || applyStatus != 1 || canCancelApplication) {
            // 16: hang up, 12: cancel application, 10: apply
            val requestCode = when {
                inSeat -> 16
                applyStatus == 1 -> 12
                else -> 10
            }
            if (requestCode == 10) {
                // The generation and camera need are captured now, so the permission flow works
                // with the state at the time of the tap.
                val permissionGeneration = audiencePrepareGeneration
                val needsCamera = audienceLinkNeedsCamera
                requestAudienceLinkPermission(permissionGeneration, needsCamera) {
                    // State may change while the permission prompt is open, so every precondition
                    // is checked again before submitting.
                    if (dialog !== targetDialog || !targetDialog.isShowing
                        || !micStatusLoaded || actionPending || inSeat || applyStatus == 1) return@requestAudienceLinkPermission
                    if (interceptCooldownApply()) return@requestAudienceLinkPermission
                    submitOwnLinkAction(targetDialog, requestCode, liveRecordId)
                }
            } else submitOwnLinkAction(targetDialog, requestCode, liveRecordId)
        }
    }

    private fun submitOwnLinkAction(targetDialog: LDialog, requestCode: Int, liveRecordId: String) {
        actionPending = true
        render(targetDialog)
        val onSuccess: (JSONObject) -> Unit = { data ->
            if (dialog === targetDialog && targetDialog.isShowing) {
                actionPending = false
                // In audience mode, cancelling or hanging up closes the dialog. Applying keeps it
                // open and reloads the mic status and the list.
                if (dialogMode == DialogMode.AUDIENCE && requestCode != 10) {
                    targetDialog.dismiss()
                } else {
                    requestMicStatus(JSONObject().apply {
                        put("live_record_id", liveRecordId)
                    })
                    // The list is reloaded from page 1, and only if a list query was made before.
                    applicationsCurrentQuery?.let { query ->
                        requestApplications(JSONObject().apply {
                            putAll(query)
                            put("page", 1)
                        })
                    }
                }
            }
        }
        val onError: (String?) -> Unit = { fallbackMessage ->
            if (dialog === targetDialog && targetDialog.isShowing) {
                actionPending = false
                render(targetDialog)
                ToastTool.setCenterToast(fallbackMessage ?: "连麦操作失败")
            }
        }
        val payload = hashMapOf<String, Any>("live_record_id" to liveRecordId.trim())
        if (inSeat) payload["action"] = 5
        activeRequests.remove(requestCode)?.cancel()
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, isSuccess ->
            val trackedRequest = activeRequests[requestCode] ?: return@MicRequest
            if (trackedRequest !== request) return@MicRequest
            activeRequests.remove(requestCode)
            activity.window.decorView.post { request.cancel() }
            if (isSuccess) {
                when (requestCode) {
                    // These callbacks run on success even when the dialog has since closed.
                    // onSuccess only acts while it is still shown.
                    10 -> onApplySubmitted?.invoke()
                    12,
                    16 -> onOwnLinkIdle?.invoke()
                }
                onSuccess(data)
                ToastTool.setCenterToast(when (requestCode) {
                    10 -> "连麦申请已提交"
                    12 -> "连麦申请已撤销"
                    else -> "直播连线已断开"
                })
            } else {
                // 39001: the audience must join the fans group before applying
                if (requestCode == 10
                    && DataRequest.getCode(data) == 39001) {
                    // A rejection with code 39001 opens the fans-group dialog instead of an error
                    // toast.
                    actionPending = false
                    showFansApplyDialog(liveRecordId)
                } else {
                    onError(micErrorMessage(data, "连线操作数据解析失败"))
                }
            }
        }
        activeRequests[requestCode] = request
        when (requestCode) {
            12 -> request.requestData(12, payload)
            16 -> request.requestData(16, payload)
            else -> request.requestData(10, payload)
        }
    }
}

package com.welratix.mingqu.dialog.live.link

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.InviteUserAdapter
import com.welratix.mingqu.adapter.live.WaitingUserAdapter
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.im.MsgType
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.liys.dialoglib.LDialog

/**
 * Request codes sent to MicRequest.requestData; they also key activeRequests, so each code has at
 * most one request in flight.
 */
private const val MIC_REQUEST_INVITE_CONNECT = 14
private const val MIC_REQUEST_ACCEPT_CONNECT = 13

// This excerpt shows one part of the class LiveLinkDialogModule. It covers rendering the
// anchor-side panels, inviting and accepting users on the mic, removing accepted
// applications from the queues, and binding the queue counts and titles.
// Members used here but declared in other parts of the class:
//   private fun bindOwnLinkButton(dialog: LDialog, buttonId: Int)
//   private fun micErrorMessage(data: JSONObject, fallback: String): String
//   private fun bindAnchorSectionTabs(dialog: LDialog)
//   private fun bindAnchorQueueTabs(root: View)
//   private fun bindQueueTab(dialog: LDialog, tabId: Int, text: String, selected: Boolean)
//   private fun formatQueueCount(count: Int): String
//   private companion object
//   private class PaginationState
class LiveLinkDialogModule(private val activity: FragmentActivity) {
    private var dialog: LDialog? = null
    private var listener: LiveLinkDialogListener? = null
    private var dialogMode = DialogMode.AUDIENCE

    private var normalUsers: List<JSONObject> = emptyList()
    private var priorityUsers: List<JSONObject> = emptyList()
    private var inviteUsers: List<JSONObject> = emptyList()

    private var linkAnchorId: String = ""
    private var allowPaidPriority = false
    private var normalCount = 0
    private var priorityCount = 0
    private var waitingCount = 0
    private var selectedQueue = LiveLinkQueueType.NORMAL
    private var kvApplyTotal: Int? = null

    /**
     * Set while an invite or accept is in flight, so the anchor cannot start another action.
     */
    private var actionPending = false
    private val activeRequests = mutableMapOf<Int, MicRequest>()
    private var selectedSort = LiveLinkSortType.WAITING_TIME
    private var selectedAnchorTab = LiveLinkAnchorTab.APPLICATION_LIST
    private var canHandleMicApply = false
    private var canOperateMic = false
    private var canChangeSort = false
    private var anchorSkeletonVisible = false
    private var anchorSkeletonDataReady = false
    private var anchorLiveRecordId: String = ""
    private var anchorApplicationAdapter: WaitingUserAdapter? = null
    private var anchorApplicationPage: View? = null
    private var anchorInviteAdapter: InviteUserAdapter? = null
    private var anchorSectionPager: ViewPager2? = null
    private var anchorApplicationSearchQuery = ""
    private var anchorInviteSearchQuery = ""
    private val paginationStates = mutableMapOf(
        LiveLinkQueueType.NORMAL to PaginationState(),
        LiveLinkQueueType.PRIORITY to PaginationState()
    )
    private var invitePaginationState = PaginationState()

    private enum class DialogMode {
        AUDIENCE, ANCHOR, CONTROL
    }

    private fun renderAnchor(dialog: LDialog) {
        // Controls show only when the current user is not the link anchor and MsgType.userRole is
        // "2"; a blank linkAnchorId counts as not the current user.
        val canControl = !(linkAnchorId.isNotBlank() && linkAnchorId == UserInfo.userId) && MsgType.userRole == "2"
        dialog.setGone(R.id.iv_link_settings, !canControl)
        dialog.setGone(R.id.iv_stop_link, !canControl)
        dialog.setGone(R.id.tv_link_manager, canControl)
        if (canControl) {
            bindOwnLinkButton(dialog, R.id.tv_link_manager)
        }
        dialog.setGone(R.id.layout_anchor_skeleton, anchorSkeletonVisible)
        bindAnchorSectionTabs(dialog)
        anchorSectionPager?.let { pager ->
            pager.isUserInputEnabled = canHandleMicApply && canOperateMic
            val tabIndex = anchorTabPosition(selectedAnchorTab)
            if (pager.currentItem != tabIndex) {
                // Jumps without animation, and only when the page differs, so repeated renders
                // don't reset the pager.
                pager.setCurrentItem(tabIndex, false)
            }
        }
        anchorApplicationPage?.let { page ->
            bindAnchorQueueTabs(page)
            val searchKey = anchorApplicationSearchQuery
            val items = when (selectedQueue) {
                LiveLinkQueueType.NORMAL -> normalUsers
                LiveLinkQueueType.PRIORITY -> priorityUsers
            }
            anchorApplicationAdapter?.submitList(
                items,
                paginationStates[selectedQueue]?.hasNext == true,
                if (searchKey.isNotEmpty()) R.string.live_link_search_empty else R.string.live_link_applications_empty
            )
            bindSortControl(page)
            // The skeleton is dropped once data is ready and the page exists; clearing the flag
            // keeps later renders from showing it again.
            if (anchorSkeletonVisible && anchorSkeletonDataReady) {
                anchorSkeletonVisible = false
                dialog.setGone(R.id.layout_anchor_skeleton, false)
            }
        }
        anchorInviteAdapter?.submitList(
            inviteUsers,
            invitePaginationState.hasNext,
            if (anchorInviteSearchQuery.isNotEmpty()) R.string.live_link_search_empty else R.string.live_link_invite_empty
        )
    }

    private fun inviteAnchorUser(user: JSONObject) {
        val currentDialog = dialog?.takeIf {
            it.isShowing && dialogMode == DialogMode.ANCHOR
        } ?: return
        if (actionPending) return
        val liveRecordId = anchorLiveRecordId.trim()
        val inviteeUserId = JsonTools.getDataStr(user, "user_id").trim()
            .ifEmpty { JsonTools.getDataStr(user, "id").trim() }
        if (liveRecordId.isEmpty() || inviteeUserId.isEmpty() || inviteeUserId == "0") {
            ToastTool.setCenterToast("邀请信息不完整")
            return
        }
        // An invite that has already been sent is not sent again.
        if (JsonTools.getDataInt(user, "invite_status") == "1") return
        actionPending = true
        // Any earlier invite request is cancelled so that only the newest one can deliver a
        // result.
        activeRequests.remove(MIC_REQUEST_INVITE_CONNECT)?.cancel()
        // lateinit lets the callback compare itself with its own request object.
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, success ->
            if (activeRequests[MIC_REQUEST_INVITE_CONNECT] !== request) return@MicRequest
            activeRequests.remove(MIC_REQUEST_INVITE_CONNECT)
            // Cancels the finished request on a later main-thread pass, not from inside its own
            // callback.
            activity.window.decorView.post { request.cancel() }
            // Results that arrive after the dialog was dismissed or replaced are dropped without
            // touching the UI.
            if (dialog !== currentDialog || currentDialog.isShowing.not()) return@MicRequest
            actionPending = false
            if (success) {
                ToastTool.setCenterToast(
                    JsonTools.getDataStr(data, "toast").ifEmpty { "已发出连线邀请，等待对方应答" }
                )
                // The passed object and every invite row with the same id are both marked, so the
                // row stays marked even if it is a different object.
                user.put("invite_status", 1)
                inviteUsers.forEach { inviteUser ->
                    val currentUserId = JsonTools.getDataStr(inviteUser, "user_id").trim()
                        .ifEmpty { JsonTools.getDataStr(inviteUser, "id").trim() }
                    if (currentUserId == inviteeUserId) {
                        inviteUser.put("invite_status", 1)
                    }
                }
                renderAnchor(currentDialog)
                listener?.onInviteUser(user)
            } else {
                ToastTool.setCenterToast(micErrorMessage(data, "邀请连麦失败"))
            }
        }
        activeRequests[MIC_REQUEST_INVITE_CONNECT] = request
        request.requestData(
            MIC_REQUEST_INVITE_CONNECT,
            hashMapOf("live_record_id" to liveRecordId, "invitee_user_id" to inviteeUserId)
        )
    }

    internal fun acceptAnchorApplication(user: JSONObject) {
        val currentDialog = dialog?.takeIf {
            it.isShowing && dialogMode == DialogMode.ANCHOR
        } ?: return
        if (actionPending) return
        val liveRecordId = anchorLiveRecordId
        val applicationId = JsonTools.getDataStr(user, "application_id").trim()
        if (liveRecordId.isEmpty() || applicationId.isEmpty()) {
            ToastTool.setCenterToast("申请信息不完整")
            return
        }
        actionPending = true
        activeRequests.remove(MIC_REQUEST_ACCEPT_CONNECT)?.cancel()
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, success ->
            if (activeRequests[MIC_REQUEST_ACCEPT_CONNECT] !== request) return@MicRequest
            activeRequests.remove(MIC_REQUEST_ACCEPT_CONNECT)
            activity.window.decorView.post { request.cancel() }
            if (success) {
                // Same staleness rule as for invites, applied on both outcomes.
                if (dialog !== currentDialog || currentDialog.isShowing.not()) return@MicRequest
                actionPending = false
                removeAcceptedApplication(applicationId)
            } else {
                if (dialog !== currentDialog || currentDialog.isShowing.not()) return@MicRequest
                actionPending = false
                ToastTool.setCenterToast(micErrorMessage(data, "连线操作数据解析失败"))
            }
        }
        activeRequests[MIC_REQUEST_ACCEPT_CONNECT] = request
        request.requestData(
            MIC_REQUEST_ACCEPT_CONNECT,
            hashMapOf(
                "live_record_id" to liveRecordId.trim(),
                "application_id" to applicationId
            )
        )
    }

    private fun removeAcceptedApplication(applicationId: String) {
        // Ranks are renumbered from 1 only when a row was removed. For example, removing the
        // second of three rows leaves ranks "1" and "2".
        fun removeFrom(items: List<JSONObject>): List<JSONObject> {
            val filtered = items.filterNot {
                JsonTools.getDataStr(it, "application_id").trim() == applicationId
            }
            if (filtered.size != items.size) {
                filtered.forEachIndexed { index, item ->
                    item.put("_link_rank", (index + 1).toString())
                }
            }
            return filtered
        }

        val originalNormalCount = normalUsers.size
        val originalPriorityCount = priorityUsers.size
        normalUsers = removeFrom(normalUsers)
        priorityUsers = removeFrom(priorityUsers)
        // Counts are server totals that can exceed the loaded rows, so they drop by the number of
        // removed rows and never go below 0. For example, a total of 12 with one row removed gives
        // 11.
        normalCount = (normalCount - (originalNormalCount - normalUsers.size)).coerceAtLeast(0)
        priorityCount = (priorityCount - (originalPriorityCount - priorityUsers.size)).coerceAtLeast(0)
        // waitingCount always mirrors the count of the selected queue.
        waitingCount = if (selectedQueue == LiveLinkQueueType.NORMAL) normalCount else priorityCount
        anchorApplicationAdapter?.removeApplication(applicationId)
        anchorApplicationPage?.let { bindAnchorQueueTabs(it) }
    }

    private fun bindAnchorSkeleton(dialog: LDialog) {
        intArrayOf(
            R.id.item_skeleton_row_1,
            R.id.item_skeleton_row_2,
            R.id.item_skeleton_row_3,
            R.id.item_skeleton_row_4,
            R.id.item_skeleton_row_5
        ).forEachIndexed { index, viewId ->
            dialog.getView(viewId).findViewById<TextView>(R.id.tv_skeleton_rank).text = (index + 1).toString()
        }
        dialog.setGone(R.id.layout_anchor_skeleton, anchorSkeletonVisible)
    }

    private fun bindSortControl(root: View) {
        val normalQueue = selectedQueue == LiveLinkQueueType.NORMAL
        val sortVisibility = if (normalQueue) View.VISIBLE else View.GONE
        root.findViewById<TextView>(R.id.tv_waiting_sort)
            .setText(
                when (selectedSort) {
                    LiveLinkSortType.WAITING_TIME -> R.string.live_link_waiting_duration
                    LiveLinkSortType.CONTRIBUTION -> R.string.live_link_contribution
                }
            )
        val sortToggle = root.findViewById<View>(R.id.layout_waiting_sort)
        sortToggle.visibility = sortVisibility
        // The sort can be changed only on the normal queue, and only with permission.
        sortToggle.isEnabled = canChangeSort && normalQueue
        // Dims the toggle when it is disabled.
        sortToggle.alpha = if (sortToggle.isEnabled) 1f else 0.45f
        root.findViewById<View>(R.id.tv_sort_rule).visibility = sortVisibility
    }

    fun setKvApplyTotal(count: Int?) {
        // Negative totals are clamped to 0. A null total makes the title fall back to
        // waitingCount.
        kvApplyTotal = count?.coerceAtLeast(0)
        // Only the audience layout shows this title, so other modes are not refreshed.
        dialog?.takeIf { it.isShowing && dialogMode == DialogMode.AUDIENCE }?.let { bindWaitingTitle(it) }
    }

    private fun bindWaitingTitle(dialog: LDialog) {
        val visibleCount = kvApplyTotal ?: waitingCount
        dialog.setText(R.id.tv_waiting_title, formatQueueCount(visibleCount.coerceAtLeast(0)))
    }

    private fun bindQueueTabs(dialog: LDialog) {
        val normalText = activity.getString(R.string.live_link_normal_count, formatQueueCount(normalCount))
        bindQueueTab(dialog, R.id.tv_normal_queue, normalText, selectedQueue == LiveLinkQueueType.NORMAL)
        // The priority tab exists only when paid priority is allowed.
        dialog.setGone(R.id.tv_priority_queue, allowPaidPriority)
        if (allowPaidPriority) {
            val priorityText = activity.getString(R.string.live_link_priority_count, formatQueueCount(priorityCount))
            bindQueueTab(dialog, R.id.tv_priority_queue, priorityText, selectedQueue == LiveLinkQueueType.PRIORITY)
        }
        (dialog.getView(R.id.view_pager_link_waiting) as ViewPager2).run {
            // Without paid priority, swiping is disabled and the pager is forced back to the first
            // page.
            isUserInputEnabled = allowPaidPriority
            if (!allowPaidPriority && currentItem != 0) {
                setCurrentItem(0, false)
            }
        }
    }
}

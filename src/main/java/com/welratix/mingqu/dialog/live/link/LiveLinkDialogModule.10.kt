package com.welratix.mingqu.dialog.live.link

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.liys.dialoglib.LDialog
import kotlin.jvm.internal.Ref

class LiveLinkDialogModule(
    private val activity: FragmentActivity,
) {

    private var listener: LiveLinkDialogListener? = null
    private var dialog: LDialog? = null
    private var dialogMode: DialogMode? = null
    private var anchorSkeletonDataReady = false
    private var audienceSkeletonDataReady = false
    private var selectedQueue = LiveLinkQueueType.NORMAL
    private var selectedSort = LiveLinkSortType.HEAT
    private var selectedAnchorTab = LiveLinkAnchorTab.APPLICATION
    private var normalUsers: List<JSONObject> = emptyList()
    private var priorityUsers: List<JSONObject> = emptyList()
    private var normalCount = 0
    private var priorityCount = 0
    private var waitingCount = 0
    private var inviteUsers: List<JSONObject> = emptyList()
    private var invitePaginationState = PaginationState(0, false)
    private var isInvitableUsersLoading = false
    private var anchorSkeletonVisible = false
    private var audienceSkeletonVisible = false
    private var anchorInviteSearchQuery = ""
    private var anchorLiveRecordId = ""
    private var applicationsCurrentQuery: JSONObject? = null
    private var invitableUsersCurrentQuery: JSONObject? = null
    private val paginationStates = mutableMapOf<LiveLinkQueueType, PaginationState>()
    private val activeRequests = mutableMapOf<Int, MicRequest>()
    private val loadingApplicationQueues = mutableSetOf<LiveLinkQueueType>()
    private val audienceCurrentUsers = mutableMapOf<LiveLinkQueueType, JSONObject>()
    private var currentUser: JSONObject? = null

    private fun onApplicationsResponse(
        micType: Int,
        request: Ref.ObjectRef<MicRequest>,
        queueType: LiveLinkQueueType,
        query: JSONObject,
        data: JSONObject,
        success: Boolean
    ) {
        // Only the request still registered for this micType is handled; a response from a request
        // that was replaced or removed is dropped, so an older page can never overwrite a newer
        // one.
        if (activeRequests[micType] !== request.element) return
        activeRequests.remove(micType)
        // The cancel is posted to the main queue so it runs after this callback has returned, not
        // from inside the request's own callback.
        activity.window.decorView.post { request.element.cancel() }
        loadingApplicationQueues.remove(queueType)
        if (success) {
            // The skeleton is marked ready only when the response matches the queue it covers.
            if (dialogMode == DialogMode.AUDIENCE && audienceSkeletonVisible && queueType == selectedQueue) {
                audienceSkeletonDataReady = true
            }
            if (dialogMode == DialogMode.ANCHOR && anchorSkeletonVisible && queueType == selectedQueue) {
                anchorSkeletonDataReady = true
            }
            applyApplicationsPage(query, data)
            listener?.onApplicationsLoaded(query, data)
            listener?.onApplicationsPageLoaded(query, data)
        } else {
            listener?.onApplicationsLoadFailed(query, micErrorMessage(data, "申请队列数据解析失败"))
        }
    }

    private fun refreshInvitableUsers() {
        // Refreshing always restarts at page 1 with 10 per page and needs a live record id.
        if (anchorLiveRecordId.isEmpty()) return
        requestInvitableUsers(
            JSONObject().apply {
                put("live_record_id", anchorLiveRecordId)
                put("page", 1)
                put("per_page", 10)
                if (anchorInviteSearchQuery.isNotEmpty()) {
                    put("keyword", anchorInviteSearchQuery)
                }
            }
        )
    }

    internal fun requestNextInvitableUsersPage() {
        if (selectedAnchorTab != LiveLinkAnchorTab.INVITE || isInvitableUsersLoading || !invitePaginationState.hasNext) return
        val currentQuery = invitableUsersCurrentQuery ?: return
        requestInvitableUsers(
            JSONObject().apply {
                putAll(currentQuery)
                put("page", invitePaginationState.currentPage + 1)
            }
        )
    }

    private fun requestInvitableUsers(query: JSONObject) {
        val page = JsonTools.getDataInt(query, "page").toIntOrNull() ?: 1
        // A first-page request clears the list and paging before sending, so old results are not
        // shown under a new search.
        if (page <= 1) {
            inviteUsers = emptyList()
            invitePaginationState = PaginationState(0, false)
            dialog?.takeIf { it.isShowing }?.let { render(it) }
        }
        val requestQuery = JSONObject().apply {
            put("live_record_id", JsonTools.getDataStr(query, "live_record_id").trim())
            put("page", (JsonTools.getDataInt(query, "page").toIntOrNull() ?: 1).coerceAtLeast(1))
            // Missing or non-positive values become 10 and larger ones are capped, e.g. 0 gives 10
            // and 250 gives 100.
            put(
                "per_page",
                (JsonTools.getDataInt(query, "per_page").toIntOrNull() ?: 10)
                    .takeIf { it > 0 }
                    ?.coerceAtMost(100)
                    ?: 10
            )
            put("keyword", JsonTools.getDataStr(query, "keyword").trim())
        }
        val liveRecordId = JsonTools.getDataStr(requestQuery, "live_record_id")
        // A blank id after trimming cancels any pending request and clears the current query,
        // which also stops requestNextInvitableUsersPage, then hides the skeleton and reports
        // failure.
        if (liveRecordId.isEmpty()) {
            activeRequests.remove(8)?.cancel()
            invitableUsersCurrentQuery = null
            isInvitableUsersLoading = false
            if (dialogMode == DialogMode.ANCHOR && selectedAnchorTab == LiveLinkAnchorTab.INVITE) {
                anchorSkeletonVisible = false
                dialog?.setGone(R.id.layout_anchor_skeleton, false)
            }
            listener?.onInvitableUsersLoadFailed(requestQuery, "live_record_id不能为空")
            return
        }
        invitableUsersCurrentQuery = requestQuery
        isInvitableUsersLoading = true
        val params = hashMapOf<String, Any>(
            "live_record_id" to liveRecordId,
            "page" to JsonTools.getDataInt(requestQuery, "page"),
            "per_page" to JsonTools.getDataInt(requestQuery, "per_page")
        )
        val keyword = JsonTools.getDataStr(requestQuery, "keyword")
        if (keyword.isNotEmpty()) {
            params["keyword"] = keyword
        }
        // Only one invitable-users request lives under key 8; starting a new one cancels the
        // pending one, whose late response then fails the identity check.
        activeRequests.remove(8)?.cancel()
        // Declared lateinit so the callback can compare itself with the request stored under 8.
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, success ->
            if (activeRequests[8] !== request) return@MicRequest
            activeRequests.remove(8)
            activity.window.decorView.post { request.cancel() }
            isInvitableUsersLoading = false
            if (dialogMode == DialogMode.ANCHOR && anchorSkeletonVisible && selectedAnchorTab == LiveLinkAnchorTab.INVITE) {
                anchorSkeletonVisible = false
                dialog?.setGone(R.id.layout_anchor_skeleton, false)
            }
            if (success) {
                applyInvitableUsersPage(requestQuery, data)
                listener?.onInvitableUsersLoaded(requestQuery, data)
            } else {
                listener?.onInvitableUsersLoadFailed(requestQuery, micErrorMessage(data, "可邀请观众数据解析失败"))
            }
        }
        activeRequests[8] = request
        request.requestData(8, params)
    }

    private fun applyInvitableUsersPage(query: JSONObject, data: JSONObject) {
        // The server's current_page wins when positive; otherwise the requested page, then 1.
        val currentPage = JsonTools.getDataInt(data, "current_page").toIntOrNull()
            ?.takeIf { it > 0 }
            ?: JsonTools.getDataInt(query, "page").toIntOrNull()
            ?: 1
        val items = JsonTools.toLists(JsonTools.getList(data, "list"))
        inviteUsers = if (currentPage <= 1) {
            items
        } else {
            (inviteUsers + items).distinctBy { JsonTools.getDataStr(it, "user_id").ifBlank { JsonTools.getDataStr(it, "id") } }
        }
        invitePaginationState = PaginationState(
            currentPage = currentPage,
            hasNext = JsonTools.getDataBool(data, "has_next")
        )
        dialog?.takeIf { it.isShowing }?.let { render(it) }
    }

    fun requestNextApplicationsPage() {
        requestNextApplicationsPage(selectedQueue)
    }

    internal fun requestNextApplicationsPage(queueType: LiveLinkQueueType) {
        // Paging is skipped while this queue is loading or when it is not the selected one.
        if (queueType in loadingApplicationQueues || queueType != selectedQueue) return
        val currentQuery = applicationsCurrentQuery
            ?.takeIf { JsonTools.getDataInt(it, "tab") == queueType.apiValue.toString() } ?: return
        val state = paginationStates[queueType] ?: return
        if (!state.hasNext) return
        requestApplications(JSONObject().apply {
            putAll(currentQuery)
            put("page", state.currentPage + 1)
        })
    }

    private fun applyApplicationsPage(query: JSONObject, data: JSONObject) {
        val queueType = queueTypeOf(JsonTools.getDataInt(query, "tab"))
        val currentPage = JsonTools.getDataInt(data, "current_page").toIntOrNull()
            ?.takeIf { it > 0 }
            ?: JsonTools.getDataInt(query, "page").toIntOrNull()
            ?: 1
        val perPage = JsonTools.getDataInt(query, "per_page").toIntOrNull() ?: 20
        val items = JsonTools.toLists(JsonTools.getList(data, "list"))
        items.forEachIndexed { index, item ->
            item["_link_rank"] = ((currentPage - 1) * perPage + index + 1).toString()
        }
        // A total key that does not parse counts as 0; with no key, only this page's item count is
        // used.
        val total = if (data.containsKey("total")) {
            JsonTools.getDataInt(data, "total").toIntOrNull()?.coerceAtLeast(0) ?: 0
        } else {
            items.size
        }
        paginationStates[queueType] = PaginationState(
            currentPage = currentPage,
            hasNext = JsonTools.getDataBool(data, "has_next")
        )
        // my_rank is kept only when its rank is positive.
        var myRank = JsonTools.getData(data, "my_rank").takeIf { (JsonTools.getDataInt(it, "rank").toIntOrNull() ?: 0) > 0 }
        myRank?.put("_link_rank", JsonTools.getDataInt(myRank, "rank"))
        // In audience mode the caller's own entry is cached per queue, so a response for one queue
        // does not clear the other's.
        if (dialogMode == DialogMode.AUDIENCE) {
            if (myRank != null) {
                audienceCurrentUsers[queueType] = myRank
            } else {
                audienceCurrentUsers.remove(queueType)
            }
        }
        val currentUserState = if (dialogMode == DialogMode.AUDIENCE) {
            audienceCurrentUsers[queueType]
        } else {
            currentUser
        }
        when (queueType) {
            LiveLinkQueueType.NORMAL -> {
                normalUsers = if (currentPage <= 1) items else (normalUsers + items).distinctBy { JsonTools.getDataStr(it, "application_id").ifBlank { JsonTools.getDataStr(it, "user_id") } }
                normalCount = total
                // Sort is read back only from a normal-queue response for the selected queue.
                if (queueType == selectedQueue) selectedSort = sortTypeOf(JsonTools.getDataInt(query, "sort"))
            }
            LiveLinkQueueType.PRIORITY -> {
                priorityUsers = if (currentPage <= 1) items else (priorityUsers + items).distinctBy { JsonTools.getDataStr(it, "application_id").ifBlank { JsonTools.getDataStr(it, "user_id") } }
                priorityCount = total
            }
        }
        // waitingCount and currentUser follow only the selected queue; a response for the other
        // queue updates just its list and count.
        if (queueType == selectedQueue) {
            waitingCount = if (queueType == LiveLinkQueueType.NORMAL) normalCount else priorityCount
            currentUser = currentUserState
        }
        dialog?.takeIf { it.isShowing }?.let { render(it) }
    }

    private enum class DialogMode {
        AUDIENCE,
        ANCHOR,
        CONTROL,
    }
}

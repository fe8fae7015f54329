package com.welratix.mingqu.dialog.live.link

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.live.LinkEmojiPagerAdapter
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.liys.dialoglib.LDialog

class LiveLinkDialogModule(
    private val activity: FragmentActivity,
) {
    private var actionPending = false
    private var applicationsCurrentQuery: JSONObject? = null
    private var controlEmojiPager: ViewPager2? = null
    private var controlEmojiPagerAdapter: LinkEmojiPagerAdapter? = null
    private var dialog: LDialog? = null
    private var dialogMode = DialogMode.AUDIENCE
    private var listener: LiveLinkDialogListener? = null
    private val activeRequests = mutableMapOf<Int, MicRequest>()
    private val loadingApplicationQueues = mutableSetOf<LiveLinkQueueType>()
    private var controlEmojis: List<JSONObject> = emptyList()
    private var selectedQueue = LiveLinkQueueType.NORMAL
    private var selectedAnchorTab = LiveLinkAnchorTab.entries.first()
    private var canHandleMicApply = false
    private var canOperateMic = false
    private var controlUserId = ""
    private var anchorApplicationSearchQuery = ""
    private var anchorLiveRecordId = ""

    private enum class DialogMode {
        AUDIENCE,
        ANCHOR,
        CONTROL,
    }

    fun requestInitialApplications(query: JSONObject) {
        if (dialogMode == DialogMode.ANCHOR) {
            // A blank id in the query keeps the previously saved anchor id.
            anchorLiveRecordId = JsonTools.getDataStr(query, "live_record_id").trim().takeIf { it.isNotEmpty() }
                ?: anchorLiveRecordId
            if (selectedAnchorTab == LiveLinkAnchorTab.INVITE && canOperateMic) {
                refreshInvitableUsers()
            }
            // An anchor without mic-apply permission gets only the invite refresh, with no list
            // requests.
            if (!canHandleMicApply) return
        }
        // Only "2" selects the priority queue. Any other value, or none, means the normal queue.
        val selectedTab = if (JsonTools.getDataInt(query, "tab") == "2") 2 else 1
        val priorityQuery = JSONObject().apply {
            putAll(query)
            // The id is taken from the query first, then the anchor's saved id, then the current
            // live id.
            put("live_record_id", JsonTools.getDataStr(query, "live_record_id").trim().ifEmpty {
                anchorLiveRecordId.ifEmpty { LiveIMTool.getLiveId() }
            })
            put("page", 1)
        }
        requestApplications(priorityQuery)

        // 额外预取另一个队列，不改变当前选中的队列。
        val normalTab = if (selectedTab == 2) 1 else 2
        requestApplications(JSONObject().apply {
            putAll(priorityQuery)
            put("tab", normalTab)
        }, selectRequestedQueue = false)
    }

        /** 请求某个队列的申请列表，并将其设为当前选中的队列。 */
        fun requestApplications(query: JSONObject) = requestApplications(query, selectRequestedQueue = true)

        private fun requestApplications(query: JSONObject, selectRequestedQueue: Boolean) {
            // Only an anchor request that selects its queue clears the search and updates the
            // saved id. Prefetches leave both alone.
            if (dialogMode == DialogMode.ANCHOR && selectRequestedQueue) {
                cancelApplicationSearch()
                JsonTools.getDataStr(query, "live_record_id").trim()
                    .takeIf { it.isNotEmpty() }
                    ?.let {
                        anchorLiveRecordId = it
                        if (selectedAnchorTab == LiveLinkAnchorTab.INVITE) refreshInvitableUsers()
                    }
            }
            val tab = if (JsonTools.getDataInt(query, "tab") == "2") 2 else 1
            val listQueue = if (tab == 2) LiveLinkQueueType.PRIORITY else LiveLinkQueueType.NORMAL
            val requestId = if (tab == 2) RequestMicId.LINK_PRIORITY_APPLICATION_LIST else RequestMicId.MIC_APPLICATION_LIST
            val requiredQuery = JSONObject().apply {
                put("live_record_id", JsonTools.getDataStr(query, "live_record_id").trim())
                put("tab", tab)
                // page is at least 1, and non-numbers become 1. per_page is kept within 1..100,
                // defaulting to 20: "0" gives 20, "250" gives 100.
                put("page", JsonTools.getDataInt(query, "page").toIntOrNull()?.coerceAtLeast(1) ?: 1)
                put("per_page", JsonTools.getDataInt(query, "per_page").toIntOrNull()?.takeIf { it > 0 }?.coerceAtMost(100) ?: 20)
                // Only the normal queue sends sort. Any value other than "2" becomes 1.
                if (tab == 1) put("sort", if (JsonTools.getDataInt(query, "sort") == "2") 2 else 1)
                put("keyword", if (dialogMode == DialogMode.ANCHOR) {
                    // 主播侧使用弹窗内的搜索关键词。
                    anchorApplicationSearchQuery
                } else {
                    JsonTools.getDataStr(query, "keyword").trim()
                })
            }
            val liveRecordId = JsonTools.getDataStr(requiredQuery, "live_record_id")
            if (liveRecordId.isEmpty()) {
                // A blank id still cancels this queue's in-flight request so its late reply cannot
                // fill the list.
                activeRequests.remove(requestId)?.cancel()
                if (selectRequestedQueue) applicationsCurrentQuery = null
                loadingApplicationQueues.remove(listQueue)
                listener?.onApplicationsLoadFailed(requiredQuery, "live_record_id不能为空")
                return
            }
            if (selectRequestedQueue) {
                applicationsCurrentQuery = requiredQuery
                selectedQueue = listQueue
            }
            // Loading is tracked per queue, so both queues can load at once.
            loadingApplicationQueues += listQueue
            val request = hashMapOf<String, Any>(
                "live_record_id" to liveRecordId,
                "tab" to tab,
                "page" to JsonTools.getDataInt(requiredQuery, "page"),
                "per_page" to JsonTools.getDataInt(requiredQuery, "per_page"),
            )
            if (tab == 1) request["sort"] = JsonTools.getDataInt(requiredQuery, "sort")
            // keyword is sent only when non-empty.
            JsonTools.getDataStr(requiredQuery, "keyword").takeIf { it.isNotEmpty() }?.let { request["keyword"] = it }

            activeRequests.remove(requestId)?.cancel()
            lateinit var micRequest: MicRequest
            // lateinit lets the callback refer to its own request, so a late reply from a replaced
            // request can be recognised.
            micRequest = MicRequest(activity) { data, success ->
                onApplicationsResponse(requestId, micRequest, listQueue, requiredQuery, data, success)
            }
            activeRequests[requestId] = micRequest
            // Both queues call the same list endpoint and differ only by "tab". requestId just
            // keys activeRequests, so each queue keeps its own in-flight request.
            micRequest.requestData(RequestMicId.GL_MIC_APPLICATION_LIST, request)
        }

    private fun sendControlEmoji(emoji: JSONObject) {
        val activeDialog = dialog?.takeIf { it.isShowing && dialogMode == DialogMode.CONTROL } ?: return
        // actionPending blocks a second send until the reply arrives.
        if (!hasControlEmojis() || actionPending) return
        val liveRecordId = anchorLiveRecordId.trim()
        val targetUserId = controlUserId.trim()
        // emoji_id falls back to id.
        val emojiId = JsonTools.getDataStr(emoji, "emoji_id").trim().ifEmpty { JsonTools.getDataStr(emoji, "id").trim() }
        // "0" counts as a missing user or emoji id.
        if (liveRecordId.isEmpty() || targetUserId.isEmpty() || targetUserId == "0" || emojiId.isEmpty() || emojiId == "0") {
            ToastTool.setCenterToast("表情发送信息不完整")
            return
        }

        actionPending = true
        activeRequests.remove(RequestMicId.SEND_MIC_INTERACTIVE_EXPRESSION)?.cancel()
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, success ->
            if (activeRequests[RequestMicId.SEND_MIC_INTERACTIVE_EXPRESSION] !== request) return@MicRequest
            activeRequests.remove(RequestMicId.SEND_MIC_INTERACTIVE_EXPRESSION)
            // Cancellation is posted to run after this callback returns, not from inside it.
            activity.window.decorView.post { request.cancel() }
            // A reply is ignored if its dialog was replaced or closed in the meantime.
            if (this.dialog !== activeDialog || !activeDialog.isShowing) return@MicRequest
            actionPending = false
            if (success) {
                // The listener is read before dismiss, so the send is reported to the listener
                // held at that point.
                val currentListener = listener
                activeDialog.dismiss()
                currentListener?.onEmojiSend(emoji)
            } else if (DataRequest.getCode(data) == 1001) {
                showMicPaymentRecharge(
                    sequenceOf("coin_price", "coin", "price", "diamond")
                        .map { JsonTools.getDataStr(emoji, it).trim() }
                        .firstOrNull { it.isNotEmpty() } ?: "0"
                )
            } else {
                ToastTool.setCenterToast(micErrorMessage(data, "连线表情发送失败"))
            }
        }
        activeRequests[RequestMicId.SEND_MIC_INTERACTIVE_EXPRESSION] = request
        request.requestData(RequestMicId.SEND_MIC_INTERACTIVE_EXPRESSION, hashMapOf(
            "live_record_id" to liveRecordId,
            "emoji_id" to emojiId,
            "target_user_id" to targetUserId,
        ))
    }

    private fun requestControlEmojis(liveRecordId: String) {
        val targetId = liveRecordId.trim()
        if (targetId.isEmpty()) {
            activeRequests.remove(RequestMicId.GET_MIC_INTERACTIVE_EXPRESSION_LIST)?.cancel()
            listener?.onEmojisLoadFailed("live_record_id不能为空")
            return
        }
        activeRequests.remove(RequestMicId.GET_MIC_INTERACTIVE_EXPRESSION_LIST)?.cancel()
        lateinit var request: MicRequest
        request = MicRequest(activity) { data, success ->
            if (activeRequests[RequestMicId.GET_MIC_INTERACTIVE_EXPRESSION_LIST] !== request) return@MicRequest
            activeRequests.remove(RequestMicId.GET_MIC_INTERACTIVE_EXPRESSION_LIST)
            activity.window.decorView.post { request.cancel() }
            if (!success) {
                listener?.onEmojisLoadFailed(micErrorMessage(data, "连麦表情数据解析失败"))
                return@MicRequest
            }
            val responseArray = DataRequest.getArray(data)
            // Emojis come from the response array first, then "list", "emojis" or "items" under
            // data, or under the whole response if data is empty.
            val payload = DataRequest.getData(data).takeIf { it.isNotEmpty() } ?: data
            val rawList = when {
                responseArray.isNotEmpty() -> responseArray
                else -> listOf("list", "emojis", "items").firstNotNullOfOrNull { key ->
                    JsonTools.getList(payload, key).takeIf { it.isNotEmpty() }
                }
            }
            // No list found gives an empty list.
            controlEmojis = rawList?.let { JsonTools.toLists(it) }.orEmpty()
            controlEmojiPagerAdapter?.submitList(controlEmojis)
            val currentDialog = dialog?.takeIf { it.isShowing && dialogMode == DialogMode.CONTROL }
            val pager = controlEmojiPager
            if (currentDialog != null && pager != null) {
                // 等 ViewPager 布局完成后再按当前页刷新指示器。
                pager.post {
                    // The dialog and pager are checked again because either may have changed
                    // before the post runs.
                    if (dialog === currentDialog && currentDialog.isShowing && controlEmojiPager === pager) {
                        renderControlEmojiIndicators(currentDialog, pager.currentItem)
                    }
                }
            }
            listener?.onEmojisLoaded(controlEmojis)
        }
        activeRequests[RequestMicId.GET_MIC_INTERACTIVE_EXPRESSION_LIST] = request
        request.requestData(
            RequestMicId.GET_MIC_INTERACTIVE_EXPRESSION_LIST,
            hashMapOf("live_record_id" to targetId),
        )
    }

    /**
     * A blank or "0" message falls back to the given text.
     */
    private fun micErrorMessage(data: JSONObject, fallback: String): String =
        DataRequest.getMsg(data).takeIf { !it.isBlank() && it != "0" } ?: fallback

    private companion object {
        object RequestMicId {
            // 申请列表接口，tab 1 为普通申请队列，tab 2 为优先申请队列。
            const val GL_MIC_APPLICATION_LIST = 7

            // activeRequests 中按队列区分的请求键。
            const val MIC_APPLICATION_LIST = 7
            /**
             * activeRequests keys must stay distinct from each other, or one request would cancel
             * another.
             */
            const val LINK_PRIORITY_APPLICATION_LIST = -8
            const val GET_MIC_INTERACTIVE_EXPRESSION_LIST = 9
            const val SEND_MIC_INTERACTIVE_EXPRESSION = 17
        }
    }
}

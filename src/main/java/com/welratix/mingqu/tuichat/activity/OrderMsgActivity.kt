/*
 * Shows a paged list of group-buy order messages from the "s_shop" sender, opens the matching
 * order or refund page when a row is tapped, and deletes a row after the user confirms. The list
 * fetch (tag 1) and the delete (tag 2) both report back through onReceive or onFailure, which tell
 * them apart by tag. Paging relies on the shared currentPage and hasNext values: a refresh resets
 * the page to 1, and scrolling to the end asks for another page. After deletes, and when the first
 * page comes back empty, the official IM conversation for "s_shop" is updated to match the list.
 */
package com.welratix.mingqu.tuichat.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityOrderMsgBinding
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.dialog.profile.OtherDataDialog
import com.welratix.mingqu.flutter.GroupBuyNativeRouter
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tuichat.adapter.OrderMsgAdapter
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.ConversationUtils

/**
 * 团购订单消息
 */
class OrderMsgActivity : BaseActivity<ActivityOrderMsgBinding>(), HttpListener {
    companion object {
        /**
         * Adds no extras, so the "faceUrl" extra read in onCreate is null when the screen is
         * started this way.
         */
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, OrderMsgActivity::class.java).apply{
            }
            context.startActivity(intent)
        }

        /**
         * Only these two child types lead to the refund detail page; every other type opens the
         * order detail page by object_id.
         */
        private const val CHILD_GROUP_BUY_REFUND_APPROVED = "group_buy_refund_approved"
        private const val CHILD_GROUP_BUY_REFUND_SUCCESS = "group_buy_refund_success"
    }

    /**
     * The adapter is created once. The first page replaces its items and later pages are appended
     * to them.
     */
    private val dateAdapter: OrderMsgAdapter = OrderMsgAdapter(ArrayList())
    /**
     * Only holds a real index inside the tag 2 branch of onReceive, and is reset to -1 there.
     */
    private var deletePosition: Int = -1
    /**
     * Stops scrolling from sending a second list request while one is in flight. A tag 1 reply or
     * any failure clears it.
     */
    private var loadingMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dateAdapter.iconUrl = intent.getStringExtra("faceUrl")
        init()
    }

    /**
     * 初始化页面
     */
    private fun init() {
        // If viewBind is null, no listeners are attached, but the first page is still requested at
        // the end of init.
        viewBind?.apply {
            //初始化标题
            setTopTitle("团购订单", includeTitle)
            includeTitle.ivBack.setImageResource(R.mipmap.icon_return_msg)
            //初始化RecyclerView
            RecyclerViewTool.setLinearLayoutManager(recyclerMsg,activity,5)
            recyclerMsg.apply {
                adapter = dateAdapter
                // This cast relies on the layout manager set by setLinearLayoutManager just above.
                val manager:LinearLayoutManager = layoutManager as LinearLayoutManager
                //当当前页面的最后一个item显示后，自动去请求更多的数据
                recyclerMsg.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Runs only when scrolling stops. With 20 items, size - 2 is 18, so it
                            // fires once position 19, the last row, is visible and hasNext is
                            // true.
                            if (manager.findLastVisibleItemPosition() > dateAdapter.items.size - 2 && hasNext && !loadingMore) {
                                loadingMore = true
                                requestData()
                            }
                        }
                    }
                })
                swipeLoad.setOnRefreshListener {
                    swipeLoad.setEnableLoadMore(false)
                    // Page 1 makes onReceive clear hasNext, so the list is replaced rather than
                    // appended.
                    currentPage = 1
                    requestData()
                }
            }
            // 打开订单消息
            dateAdapter.onFollowClick = { item: JSONObject, position: Int ->
                openGroupBuyMessage(item)
            }
            // 删除
            dateAdapter.onMoreClick = { item: JSONObject, position: Int ->
                // 删除确认弹窗
                OtherDataDialog.systemMsgDeleteDialog(activity,object : HintDialog.HintBack{
                    override fun onSure(type: String) {
                        // 确认删除
                        if (type=="0"){
                            deleteMessage(JsonTools.getDataInt(item,"id"))
                        }
                    }
                })
            }
        }
        requestData()
    }

    /**
     * 打开对应的订单消息
     */
    private fun openGroupBuyMessage(item: JSONObject) {
        // A child_type at the top level wins; ext_data is checked only when that value is blank.
        val childType = JsonTools.getDataStr(item, "child_type").ifBlank {
            JsonTools.getDataStr(extData(item), "child_type")
        }
        if (childType == CHILD_GROUP_BUY_REFUND_APPROVED || childType == CHILD_GROUP_BUY_REFUND_SUCCESS) {
            val refundRecordId = refundRecordId(item)
            if (refundRecordId.isNotEmpty()) {
                GroupBuyNativeRouter.openGroupOrderRefundDetailFromNotification(activity, refundRecordId)
            } else {
                GroupBuyNativeRouter.openGroupOrderList(activity)
                ToastTool.setCenterToast("订单不存在或已失效")
            }
            return
        }
        val orderId = JsonTools.getDataStr(item, "object_id")
        LogTools.getInstance().debug("=" + item + "===订单id=====" + orderId + "=")
        GroupBuyNativeRouter.openGroupOrderDetail(activity, orderId)
    }

    /**
     * Takes the first non-blank value among three keys, in order, and trims it. It is kept only if
     * it is all digits and not "0": " 45 " gives "45", while "0" or "4a" give "". A blank result
     * sends the user to the order list. An invalid first value is not replaced by a later key.
     */
    private fun refundRecordId(item: JSONObject): String {
        val ext = extData(item)
        val id = listOf(
            JsonTools.getDataStr(item, "refund_id"),
            JsonTools.getDataStr(ext, "refund_id"),
            JsonTools.getDataStr(ext, "refund_application_id"),
        ).firstOrNull { it.isNotBlank() }?.trim().orEmpty()
        return if (id.isNotEmpty() && id != "0" && id.all { it.isDigit() }) id else ""
    }

    /**
     * Accepts ext_data as an object or as a JSON string. A string that fails to parse gives an
     * empty object, and any other type falls back to JsonTools.getData.
     */
    private fun extData(item: JSONObject): JSONObject {
        val value = item.get("ext_data")
        return when (value) {
            is JSONObject -> value
            is String -> runCatching { JSONObject.parseObject(value) }.getOrNull() ?: JSONObject()
            else -> JsonTools.getData(item, "ext_data")
        }
    }

    /**
     * 请求订单列表数据
     */
    private fun requestData() {
        val map = HashMap<String, Any>()
        map["sender_system_id"] = "s_shop"
        map["page"] = currentPage
        map["per_page"] = 20
        // Tag 1 sends list replies to the first branch in onReceive. Pages hold 20 items.
        request.okhttpRequestGet(1, Url.messageBySender, map, this)
    }

    /**
     * 删除消息
     */
    private fun deleteMessage(str: String) {
        val map = HashMap<String, Any>()
        map["id"] = str
        // Tag 2 is what makes onReceive read the deleted id back from the request params.
        request.okhttpRequestDelete(2, Url.deleteSystemMessage, map, this)
    }

    override fun onReceive(model: HttpModel) {
        cancelRefresh(viewBind?.swipeLoad)
        // Delete replies leave loadingMore alone, so only list requests release the scroll guard.
        if (model.tag == 1) loadingMore = false
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debugLazy {
            model.tag.toString() + "--LogisticsMsgActivity--" + json
        }
        if (DataRequest.getCode(json) == 0) {
            when (model.tag) {
                1 -> {
                    val data: JSONObject = DataRequest.getData(json)
                    val lists: List<JSONObject> = JsonTools.toLists(JsonTools.getList(data, "list"))
                    // Later pages only arrive while hasNext was true, so they take the append path
                    // on the next line.
                    if (currentPage == 1) hasNext = false
                    if (viewBind != null) {
                        if (!hasNext) dateAdapter.submitList(lists) else dateAdapter.addAll(lists)
                    }
                    getPagesNo(data)
                    if (currentPage == 1 && lists.isEmpty()) {
                        ConversationUtils.clearOfficialImHistoryWhenBusinessEmpty("s_shop")
                    }
                }
                2 -> {
                    // The reply names the message it deleted, so a second delete sent before it removes its own row.
                    val deletedId = JSONObject.parseObject(model.params).getString("id")
                    // indexOfFirst gives -1 when no row has that id, for example after a refresh
                    // has already dropped it. The indices check below then skips the removal.
                    deletePosition = dateAdapter.items.indexOfFirst { JsonTools.getDataInt(it, "id") == deletedId }
                    // Only removing row 0, the newest message, changes what the conversation
                    // preview should show.
                    val isRefresh = deletePosition == 0
                    if (deletePosition in dateAdapter.items.indices) dateAdapter.removeAt(deletePosition)
                    if (isRefresh) {
                        syncConversationPreviewAfterDelete()
                    }
                    deletePosition = -1
                    ToastTool.setCenterToast("已删除")
                }
            }
        } else {
            // For a non-zero code the list is left unchanged and only the server message is shown.
            ToastTool.setCenterToast(DataRequest.getMsg(json))
        }
        viewBind?.apply {
            // Runs after every reply, errors included, so the empty-state view always matches the
            // adapter's contents.
            layoutNot.visibility = if (dateAdapter.items.isNotEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun onFailure(info: String) {
        // Failures show no message. Whichever request failed, loadingMore is cleared so that
        // scrolling can ask for a page again.
        cancelRefresh(viewBind?.swipeLoad)
        loadingMore = false
    }

    /**
     * 删除最新一条官方消息后，把当前列表第一条的摘要同步为会话预览。
     * 当前列表无数据时，直接清空 IM 里的官方消息。
     */
    private fun syncConversationPreviewAfterDelete() {
        // Called after row 0 is removed, so the current first item is the new latest message.
        val latestItem = dateAdapter.items.firstOrNull()
        if (latestItem == null) {
            ConversationUtils.clearOfficialImHistoryWhenBusinessEmpty("s_shop")
            return
        }

        // Falls back from preview_text to content to title, and then to "暂无消息" when all three are
        // blank.
        val preview = JsonTools.getDataStr(latestItem, "preview_text").ifBlank {
            JsonTools.getDataStr(latestItem, "content").ifBlank {
                JsonTools.getDataStr(latestItem, "title")
            }
        }
        ConversationUtils.setOfficialConversationPreviewAfterDelete(
            "s_shop",
            preview.ifBlank { "暂无消息" }
        )
    }
}

/*
 * Shows a paged list of trade-logistics system messages for sender "s_trade", with
 * pull-to-refresh, load-more on scroll and per-item delete. Page fetches are sent with tag 1 and
 * deletes with tag 2. Both replies arrive in onReceive, which branches on the tag. The loadingMore
 * flag and the inherited currentPage and hasNext are shared by the scroll listener, the refresh
 * handler and onReceive. After a delete of the top row or an empty first page, the IM conversation
 * preview for "s_trade" is updated to match the list.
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
import com.welratix.mingqu.databinding.ActivityLogisticsMsgBinding
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.dialog.profile.OtherDataDialog
import com.welratix.mingqu.flutter.MallNativeRouter
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tuichat.adapter.LogisticsMsgAdapter
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.ConversationUtils

/**
 * The activity is its own HttpListener, so every request it sends reports back through onReceive
 * or onFailure.
 */
class LogisticsMsgActivity : BaseActivity<ActivityLogisticsMsgBinding>(), HttpListener {
    /**
     * Starts empty and is filled only by onReceive, then shrunk row by row by deletes.
     */
    val dateAdapter: LogisticsMsgAdapter = LogisticsMsgAdapter(ArrayList())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dateAdapter.iconUrl = intent.getStringExtra("faceUrl")
        init()
    }

    private fun init() {
        val binding = viewBind
        if (binding != null) {
            setTopTitle("交易物流", binding.includeTitle)
            binding.includeTitle.ivBack.setImageResource(R.mipmap.icon_return_msg)
            RecyclerViewTool.setLinearLayoutManager(binding.recyclerMsg, activity, 5)
            binding.recyclerMsg.adapter = dateAdapter
            // The cast relies on setLinearLayoutManager having installed a LinearLayoutManager.
            val manager = binding.recyclerMsg.getLayoutManager() as LinearLayoutManager
            binding.recyclerMsg.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // State 0 is idle, so the check runs once scrolling stops. With 20 rows, only
                    // a last visible position of 19 passes (19 > 18), so loading starts at the
                    // final row.
                    if (newState == 0 && manager.findLastVisibleItemPosition() > dateAdapter.items.size - 2) {
                        // loadingMore blocks a second page request while one is in flight;
                        // onReceive and onFailure clear it.
                        if (hasNext && !loadingMore) {
                            loadingMore = true
                            requestData()
                        }
                    }
                }
            })
            binding.swipeLoad.setOnRefreshListener {
                binding.swipeLoad.setEnableLoadMore(false)
                // Resetting to page 1 makes onReceive replace the list rather than append to it.
                currentPage = 1
                requestData()
            }
            // The item's object_id is passed as the order id.
            dateAdapter.onFollowClick = { data: JSONObject, i: Int ->
                val orderId = JsonTools.getDataStr(data, "object_id")
                MallNativeRouter.openShopOrderDetail(activity, orderId!!)
            }
            dateAdapter.onMoreClick = { data: JSONObject, i: Int ->
                OtherDataDialog.systemMsgDeleteDialog(activity, object : HintDialog.HintBack {
                    override fun onSure(type: String) {
                        // Only a dialog result of "0" sends a delete; other results send nothing.
                        if (type == "0") {
                            val deleteId = JsonTools.getDataInt(data, "id")
                            deleteMessage(deleteId)
                        }
                    }
                })
            }
        }
        // Runs even when viewBind is null, so the first page is always requested.
        requestData()
    }

    /**
     * Holds a row index only inside the tag 2 branch of onReceive and is -1 otherwise.
     */
    var deletePosition: Int = -1
    private var loadingMore = false

    private fun requestData() {
        val map = HashMap<String, Any>()
        map["sender_system_id"] = "s_trade"
        map["page"] = currentPage
        map["per_page"] = 20
        // Tag 1 marks a page fetch for onReceive.
        request.okhttpRequestGet(
            1,
            Url.messageBySender,
            map,
            this@LogisticsMsgActivity
        )
    }

    private fun deleteMessage(deleteId: String) {
        val map = HashMap<String, Any>()
        map["id"] = deleteId
        // Tag 2 marks a delete; its params carry the id that onReceive reads back.
        request.okhttpRequestDelete(
            2,
            Url.deleteSystemMessage,
            map,
            this@LogisticsMsgActivity
        )
    }

    override fun onReceive(model: HttpModel) {
        cancelRefresh(viewBind?.swipeLoad)
        // Only page replies clear loadingMore, so a delete reply never unblocks a pending
        // load-more.
        if (model.getTag() == 1) loadingMore = false
        val json = JSONObject.parseObject(model.getJson())
        LogTools.getInstance().debugLazy { "${model.getTag()}--LogisticsMsgActivity--$json" }
        // A code of 0 means success; any other code shows the server message as a toast.
        if (DataRequest.getCode(json!!) == 0) {
            when (model.getTag()) {
                1 -> {
                    val data = DataRequest.getData(json)
                    val listJson = JsonTools.getList(data, "list")
                    val list = JsonTools.toLists(listJson)
                    // On page 1, hasNext is cleared so the rows below replace the list instead of
                    // being appended, dropping the old rows after a refresh.
                    if (currentPage == 1) {
                        hasNext = false
                    }
                    if (viewBind != null) {
                        if (!hasNext) {
                            dateAdapter.submitList(list)
                        } else {
                            dateAdapter.addAll(list!!)
                        }
                    }
                    // Runs after the rows are applied, with the page's data.
                    getPagesNo(data)
                    // An empty first page also clears the IM history for "s_trade".
                    if (currentPage == 1 && list.isEmpty()) {
                        ConversationUtils.clearOfficialImHistoryWhenBusinessEmpty(
                            "s_trade"
                        )
                    }
                }
                2 -> {
                    // The reply names the message it deleted, so a second delete sent before it removes its own row.
                    val deletedId = JSONObject.parseObject(model.getParams()).getString("id")
                    // The lookup matches by id, not by tapped position, so it still finds a row
                    // that has moved since the tap. It yields -1 when no row has that id.
                    deletePosition = dateAdapter.items.indexOfFirst { JsonTools.getDataInt(it, "id") == deletedId }
                    // True when the removed row was the top one, the row the conversation preview
                    // is built from.
                    val hadOneItem = deletePosition == 0
                    if (deletePosition >= 0) dateAdapter.removeAt(deletePosition)
                    if (hadOneItem) {
                        syncConversationPreviewAfterDelete()
                    }
                    deletePosition = -1
                    ToastTool.setCenterToast("已删除")
                }
            }
        } else {
            val message = DataRequest.getMsg(json)
            ToastTool.setCenterToast(message)
        }
        // The empty-state view follows the adapter after every reply, success or error.
        if (viewBind != null) {
            viewBind!!.layoutNot.visibility =
                if (dateAdapter.items.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onFailure(info: String?) {
        cancelRefresh(viewBind?.swipeLoad)
        // Clears the flag for either tag, so a failed page fetch can be retried by scrolling
        // again.
        loadingMore = false
    }

    /**
     * 接口删除成功后更新「交易物流」入口 IM 预览。
     */
    private fun syncConversationPreviewAfterDelete() {
        // After removal, the new top row, if any, becomes the preview source.
        val first = dateAdapter.items.firstOrNull()
        if (first == null) {
            ConversationUtils.clearOfficialImHistoryWhenBusinessEmpty(
                "s_trade"
            )
            return
        }
        // The preview falls back from preview_text to content to title, and to "暂无消息" when all are
        // blank.
        var preview = JsonTools.getDataStr(first, "preview_text")
        if (preview.isBlank()) {
            preview = JsonTools.getDataStr(first, "content")
        }
        if (preview.isBlank()) {
            preview = JsonTools.getDataStr(first, "title")
        }
        ConversationUtils.setOfficialConversationPreviewAfterDelete(
            "s_trade",
            preview.ifBlank { "暂无消息" }
        )
    }

    companion object {
        /**
         * Starts the activity without extras, so the faceUrl read in onCreate is null on this
         * path.
         */
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, LogisticsMsgActivity::class.java))
        }
    }
}

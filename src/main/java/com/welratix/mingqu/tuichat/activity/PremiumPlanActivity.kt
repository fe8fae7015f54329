/*
 * Shows the premium-plan system messages from one sender as a paged list, and routes a tap on a
 * message to a native group-buy plan page. Callers usually enter through routeBySender, which uses
 * a first page of results to open the list, open one plan directly, or first send the user to
 * ApplyLiveShopActivity and wait for its result. The activity keeps currentPage, hasNext and the
 * loadingMore and deletePosition flags across requests. Both requests return through onReceive,
 * told apart by tag 1 (page) and tag 2 (delete).
 */
package com.welratix.mingqu.tuichat.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.add.ApplyLiveShopActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityPremiumPlanBinding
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
import com.welratix.mingqu.tuichat.adapter.PremiumPlanAdapter
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.ConversationUtils

/**
 * 臻享计划系统消息
 */
class PremiumPlanActivity : BaseActivity<ActivityPremiumPlanBinding>(), HttpListener {
    /**
     * Guards showList so the views, listeners and first request are set up once, even when
     * showList is reached both from onCreate and after the talent result.
     */
    private var listReady = false
    private val dateAdapter = PremiumPlanAdapter(ArrayList())
    /**
     * Row index picked in the delete dialog and read when the tag 2 response arrives; it is set
     * back to -1 after that row is removed.
     */
    private var deletePosition = -1
    /**
     * True while a scroll-triggered page request is pending, which stops repeated idle scroll
     * events from sending duplicate requests.
     */
    private var loadingMore = false
    /**
     * An OK result continues into the list or the detail page; any other result, such as backing
     * out, closes this screen.
     */
    private val talentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            continueAfterTalent()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In the await-certification mode the list stays hidden until ApplyLiveShopActivity
        // returns a result.
        if (intent.getBooleanExtra(EXTRA_AWAIT_CERT, false)) {
            viewBind?.root?.isVisible = false
            // A null savedInstanceState means a fresh start, so a recreated activity does not
            // launch the application screen a second time.
            if (savedInstanceState == null) {
                talentLauncher.launch(ApplyLiveShopActivity.createIntent(this, 1))
            }
            return
        }
        showList()
    }

    private fun continueAfterTalent() {
        val msg = intent.getStringExtra(EXTRA_MESSAGE)
        val hasMore = intent.getBooleanExtra(EXTRA_HAS_MORE, true)
        // A single stored message with nothing more to load opens its detail and closes this
        // screen; otherwise the list is shown.
        if (!msg.isNullOrEmpty() && !hasMore) {
            val json = JSONObject.parseObject(msg)
            openDetail(this, json)
            finish()
            return
        }
        showList()
    }

    private fun showList() {
        viewBind?.root?.isVisible = true
        if (listReady) return
        listReady = true
        dateAdapter.iconUrl = intent.getStringExtra("faceUrl")
        init()
    }

    private fun init() {
        viewBind?.apply {
            setTopTitle("臻享计划消息", includeTitle)
            includeTitle.ivBack.setImageResource(R.mipmap.icon_return_msg)
            RecyclerViewTool.setLinearLayoutManager(recyclerMsg, activity, 5)
            recyclerMsg.adapter = dateAdapter
            val layoutManager = recyclerMsg.layoutManager as LinearLayoutManager
            recyclerMsg.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Load-more fires only once the last item is visible: with 20 items, size
                        // - 2 is 18, so only position 19 passes the check.
                        val lastPosition: Int = layoutManager.findLastVisibleItemPosition()
                        if (lastPosition > dateAdapter.items.size - 2 && hasNext && !loadingMore) {
                            loadingMore = true
                            requestData()
                        }
                    }
                }
            })
            // A pull-to-refresh disables load-more and restarts from page 1, so the tag 1 response
            // replaces the list rather than appending to it.
            swipeLoad.setOnRefreshListener {
                swipeLoad.setEnableLoadMore(false)
                currentPage = 1
                requestData()
            }
            dateAdapter.onFollowClick = { messageData, position ->
                openDetail(activity, messageData)
            }

            // deletePosition is recorded for any confirmed choice, but the delete request is only
            // sent when the dialog reports type "0".
            dateAdapter.onMoreClick = { messageData, position ->
                OtherDataDialog.systemMsgDeleteDialog(activity, object : HintDialog.HintBack {
                    override fun onSure(type: String) {
                        deletePosition = position
                        if (type == "0") {
                            val id = JsonTools.getDataInt(messageData, "id")
                            deleteMessage(id)
                        }
                    }
                })
            }
        }
        requestData()
    }

    /**
     * The sender id and page size are fixed; the page number is read from currentPage when the
     * request is built.
     */
    private fun requestData() {
        val params = HashMap<String, Any>()
        params["sender_system_id"] = "s_premium"
        params["page"] = currentPage
        params["per_page"] = 20
        request.okhttpRequestGet(1, Url.messageBySender, params, this)
    }

    private fun deleteMessage(id: String) {
        val params = HashMap<String, Any>()
        params["id"] = id
        request.okhttpRequestDelete(2, Url.deleteSystemMessage, params, this)
    }

    /**
     * Both the refresh spinner and loadingMore are reset before the response code is checked, so
     * an error response also allows the next scroll to load.
     */
    override fun onReceive(model: HttpModel) {
        cancelRefresh(viewBind?.swipeLoad)
        if (model.tag == 1) loadingMore = false
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debugLazy { "${model.tag}--PremiumPlanActivity--$json" }
        val code = DataRequest.getCode(json)
        if (code == 0) {
            when (model.tag) {
                1 -> {
                    val data = DataRequest.getData(json)
                    val msgArray = JsonTools.toLists(JsonTools.getList(data, "list"))
                    // A response for page 1 is treated as a fresh list. It replaces the adapter
                    // items and clears hasNext, so no load-more runs unless hasNext is set again
                    // afterward.
                    val isClear = currentPage == 1
                    if (isClear) {
                        hasNext = false
                    }
                    if (viewBind != null) {
                        if (isClear) {
                            dateAdapter.submitList(msgArray)
                        } else {
                            dateAdapter.addAll(msgArray)
                        }
                    }
                    getPagesNo(data)
                    // An empty first page also clears the IM conversation history for this sender.
                    if (isClear && msgArray.isEmpty()) {
                        ConversationUtils.clearOfficialImHistoryWhenBusinessEmpty(SENDER_SYSTEM_ID)
                    }
                }

                2 -> {
                    // Removing row 0 changes which message is newest, so the conversation preview
                    // has to be rebuilt from the new first row.
                    val clearPreview = deletePosition == 0
                    dateAdapter.removeAt(deletePosition)
                    if (clearPreview) {
                        syncConversationPreviewAfterDelete()
                    }
                    deletePosition = -1
                    ToastTool.setCenterToast("已删除")
                }
            }
        } else ToastTool.setCenterToast(DataRequest.getMsg(json))
        // The empty-state layout is updated after every response, including errors and deletes.
        viewBind?.apply {
            layoutNot.isVisible = dateAdapter.items.isEmpty()
        }
    }

    /**
     * The preview is taken from the first non-blank field, checking preview_text, then content,
     * then title, and falls back to "暂无消息". If no rows are left, the conversation history is
     * cleared instead.
     */
    private fun syncConversationPreviewAfterDelete() {
        val firstMessage = dateAdapter.items.firstOrNull()
        if (firstMessage == null) {
            ConversationUtils.clearOfficialImHistoryWhenBusinessEmpty(SENDER_SYSTEM_ID)
            return
        }
        val preview = JsonTools.getDataStr(firstMessage, "preview_text")
            .ifBlank { JsonTools.getDataStr(firstMessage, "content") }
            .ifBlank { JsonTools.getDataStr(firstMessage, "title") }
        ConversationUtils.setOfficialConversationPreviewAfterDelete(
            SENDER_SYSTEM_ID,
            preview.ifBlank { "暂无消息" }
        )
    }

    /**
     * A failed request of either tag resets loadingMore.
     */
    override fun onFailure(info: String) {
        cancelRefresh(viewBind?.swipeLoad)
        loadingMore = false
    }

    companion object {
        /**
         * Matches the sender_system_id that requestData sends, so the list and the conversation
         * preview refer to the same sender.
         */
        private const val SENDER_SYSTEM_ID = "s_premium"
        private const val EXTRA_AWAIT_CERT = "await_group_buy_talent"
        private const val EXTRA_MESSAGE = "premium_message"
        private const val EXTRA_HAS_MORE = "premium_has_more"

        fun onNewIntent(context: FragmentActivity, iconUrl: String? = null) {
            val intent = Intent(context, PremiumPlanActivity::class.java)
            intent.putExtra("faceUrl", iconUrl)
            context.startActivity(intent)
        }

        /**
         * The message is passed as a JSON string extra and parsed again in continueAfterTalent.
         * The extra is left out when the message is null, and then the list is shown after
         * certification.
         */
        fun awaitGroupBuyTalent(
            context: FragmentActivity,
            iconUrl: String?,
            message: JSONObject?,
            hasMore: Boolean
        ) {
            val intent = Intent(context, PremiumPlanActivity::class.java)
            intent.putExtra(EXTRA_AWAIT_CERT, true)
            intent.putExtra(EXTRA_HAS_MORE, hasMore)
            intent.putExtra("faceUrl", iconUrl)
            if (message != null) {
                intent.putExtra(EXTRA_MESSAGE, message.toJSONString())
            }
            context.startActivity(intent)
        }

        /**
         * Returns true only when a route is opened. Every failed check shows "暂无详情" and returns
         * false. Only the first entry of plans is used, and its plan_id must not be empty or "0".
         */
        fun openDetail(context: Context, item: JSONObject, token: String = ""): Boolean {
            val list = JsonTools.getList(item, "plans")
            val first = if (list.isEmpty()) null else list.getJSONObject(0)
            if (first == null) {
                ToastTool.setCenterToast("暂无详情")
                return false
            }
            val planId = JsonTools.getDataStr(first, "plan_id")
            if (planId.isEmpty() || planId == "0") {
                ToastTool.setCenterToast("暂无详情")
                return false
            }
            // A missing or non-numeric goods_count becomes 0. A value of 1 opens the single goods
            // page, above 1 opens the plan detail, and 0 or less opens nothing.
            val goodsCount = (JsonTools.getDataInt(first, "goods_count").toIntOrNull()) ?: 0
            if (goodsCount == 1) {
                val goodsList = JsonTools.getList(first, "local_goods_ids")
                // The first local goods id is trimmed before the empty and "0" checks.
                val localGoodsId = if (goodsList.isEmpty()) "" else goodsList.getString(0).trim()
                if (localGoodsId.isEmpty() || localGoodsId == "0") {
                    ToastTool.setCenterToast("暂无详情")
                    return false
                }
                GroupBuyNativeRouter.openEnjoyPlanGoods(
                    context,
                    planId,
                    localGoodsId,
                    token = token
                )
            } else if (goodsCount > 1) {
                GroupBuyNativeRouter.openEnjoyPlanDetail(context, planId, token = token)
            } else {
                ToastTool.setCenterToast("暂无详情")
                return false
            }
            return true
        }

        /**
         * An empty first page always opens the empty list. Otherwise talent_status picks the
         * route: "1" is the normal entry, "2" waits for certification, "3" shows a ban toast, and
         * any other value does nothing.
         */
        fun routeBySender(
            context: FragmentActivity,
            data: JSONObject,
            iconUrl: String?
        ) {
            val msgArray = JsonTools.toLists(JsonTools.getList(data, "list"))
            if (msgArray.isEmpty()) {
                onNewIntent(context, iconUrl)
                return
            }
            when (JsonTools.getDataInt(data, "talent_status")) {
                "1" -> openLoadedEntry(context, data, iconUrl)
                "2" -> {
                    // More items exist when has_next parses as true, or when total is non-blank
                    // and not "1"; for example, has_next "false" with total "3" still counts as
                    // more.
                    val total = JsonTools.getDataStr(data, "total")
                    val hasMore = java.lang.Boolean.parseBoolean(JsonTools.getDataStr(data, "has_next")) ||
                        (total.isNotBlank() && total != "1")
                    awaitGroupBuyTalent(context, iconUrl, msgArray.firstOrNull(), hasMore)
                }
                "3" -> ToastTool.setCenterToast("你的达人身份已被封禁，请联系平台客服处理")
            }
        }

        /**
         * Opens one message's detail directly only when exactly one message was returned and no
         * more exist; in every other case it opens the list.
         */
        private fun openLoadedEntry(
            context: FragmentActivity,
            data: JSONObject,
            iconUrl: String?
        ) {
            val msgArray = JsonTools.toLists(JsonTools.getList(data, "list"))
            val total = JsonTools.getDataStr(data, "total")
            val hasMore = java.lang.Boolean.parseBoolean(JsonTools.getDataStr(data, "has_next")) ||
                (total.isNotBlank() && total != "1")
            val first = msgArray.firstOrNull()
            if (first != null && msgArray.size == 1 && !hasMore) {
                openDetail(context, first)
                return
            }
            onNewIntent(context, iconUrl)
        }
    }
}

/*
 * Shows the paged list of system messages from sender "s_admin", opens each message in a screen
 * chosen by its card type, and deletes messages through a dialog. Every network reply arrives in
 * onReceive and is told apart by tag: 1 for a page load, 2 for a delete. The paging state
 * (currentPage, hasNext) lives in BaseActivity and is shared by pull-to-refresh, the scroll-end
 * listener and the reply handler. loadingMore stops the scroll listener from starting a second
 * page load while one is still running. An empty first page, or deleting the top row, also updates
 * the official conversation's IM history or preview.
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
import com.welratix.mingqu.activity.my.property.BillDetailActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.TuiActivitySystemMsgBinding
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.dialog.profile.OtherDataDialog
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tuichat.adapter.SystemMsgAdapter
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.ConversationUtils

/**
 * @describe:系统消息
 */
class SystemMsgActivity : BaseActivity<TuiActivitySystemMsgBinding>(), HttpListener {

    /**
     * Starts empty. Page replies fill it, replacing the list for page 1 and appending for later
     * pages, and delete replies shrink it.
     */
    private val dateAdapter: SystemMsgAdapter = SystemMsgAdapter(mutableListOf())
    /**
     * Set and reset only inside the delete branch of onReceive, so it holds -1 at all other times.
     */
    private var deletePosition = -1
    /**
     * Set before a scroll-triggered load and cleared by every tag-1 reply and by onFailure, so the
     * scroll listener starts at most one such load at a time.
     */
    private var loadingMore = false

    companion object {
        /**
         * Opens this screen with no extras.
         */
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, SystemMsgActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        val viewBind = viewBind
        if (viewBind != null) {
            setTopTitle("系统消息", viewBind.includeTitle)
            viewBind.includeTitle.ivBack.setImageResource(R.mipmap.icon_return_msg)

            RecyclerViewTool.setLinearLayoutManager(viewBind.recyclerMsg, activity, 5)
            viewBind.recyclerMsg.adapter = dateAdapter
            // Relies on the manager set by setLinearLayoutManager above being a
            // LinearLayoutManager.
            val linearManager = viewBind.recyclerMsg.layoutManager as LinearLayoutManager
            viewBind.recyclerMsg.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Example: with 20 items, size - 2 is 18, so a load starts only once
                        // position 19 (the last row) is visible, more pages exist and no scroll
                        // load is running.
                        if (linearManager.findLastVisibleItemPosition() > dateAdapter.items.size - 2 && hasNext && !loadingMore) {
                            loadingMore = true
                            requestData()
                        }
                    }
                }
            })

            // Restarts at page 1, and onReceive then replaces the list instead of appending to it.
            viewBind.swipeLoad.setOnRefreshListener {
                viewBind.swipeLoad.setEnableLoadMore(false)
                currentPage = 1
                requestData()
            }

            // A blank card_type is treated as "text", so such items open the detail screen with
            // the item's full JSON. Card types not listed below do nothing on click.
            dateAdapter.onFollowClick = { item, _ ->
                val cardType = JsonTools.getDataStr(item, "card_type").ifBlank { "text" }
                val childType = JsonTools.getDataStr(item, "child_type")
                when (cardType) {
                    "permission", "text", "order", "audit" -> {
                        val json = item.toJSONString()
                        SystemMsgDetailActivity.onNewIntent(activity, json)
                    }
                    "payment" -> {
                        // Group red-packet refund payments open nothing. Other payment messages
                        // open their bill by object_id.
                        if (childType != "group_red_packet_refund") {
                            val objectId = JsonTools.getDataInt(item, "object_id")
                            BillDetailActivity.onNewIntent(activity, objectId)
                        }
                    }
                    "report" -> {
                        val objectId = JsonTools.getDataInt(item, "object_id")
                        // A blank report_scene falls back to "private_message".
                        val scene = JsonTools.getDataStr(item, "report_scene").ifBlank { "private_message" }
                        ReportDetailsActivity.onNewIntent(activity, objectId, scene)
                    }
                }
            }

            dateAdapter.onMoreClick = { item, position ->
                OtherDataDialog.systemMsgDeleteDialog(activity, object : HintDialog.HintBack {
                    override fun onSure(type: String) {
                        // Only option "0" sends a delete.
                        when (type) {
                            "0" -> {
                                val id = JsonTools.getDataInt(item, "id")
                                deleteMessage(id)
                            }
                        }
                    }
                })
            }
        }

        requestData()
    }

    private fun requestData() {
        val params = HashMap<String, Any>()
        params["sender_system_id"] = "s_admin"
        params["page"] = currentPage
        params["per_page"] = 20
        // Tag 1 sends the reply to the page branch of onReceive.
        request.okhttpRequestGet(1, Url.messageBySender, params, this)
    }

    private fun deleteMessage(deleteId: String) {
        val params = HashMap<String, Any>()
        params["id"] = deleteId
        // Tag 2 sends the reply to the delete branch of onReceive.
        request.okhttpRequestDelete(2, Url.deleteSystemMessage, params, this)
    }

    override fun onReceive(model: HttpModel) {
        // Runs before the result code is checked, so the refresh spinner also stops on an error
        // reply.
        cancelRefresh(viewBind?.swipeLoad)
        // Cleared before the code check, so an error reply does not block later scroll loads.
        if (model.tag == 1) loadingMore = false
        val result = JSONObject.parseObject(model.json)
        LogTools.getInstance().debugLazy { "${model.tag}--SystemMsgActivity--$result" }
        val code = DataRequest.getCode(result)
        if (code == 0) {
            when (model.tag) {
                1 -> {
                    val data = DataRequest.getData(result)
                    val listStr = JsonTools.getList(data, "list")
                    val listBean = JsonTools.toLists(listStr)
                    // For page 1, hasNext is forced false, so the list is replaced. Later pages
                    // keep the hasNext left by the previous reply and are appended. getPagesNo
                    // runs only after this, so the paging data it reads affects the next reply.
                    if (currentPage == 1) hasNext = false
                    if (viewBind != null) {
                        if (!hasNext) {
                            dateAdapter.submitList(listBean)
                        } else {
                            dateAdapter.addAll(listBean)
                        }
                    }
                    getPagesNo(data)
                    // An empty first page also clears the official conversation's IM history for
                    // "s_admin".
                    if (currentPage == 1 && listBean.isEmpty()) {
                        ConversationUtils.clearOfficialImHistoryWhenBusinessEmpty("s_admin")
                    }
                }
                2 -> {
                    // The reply names the message it deleted, so a second delete sent before it removes its own row.
                    val deletedId = JSONObject.parseObject(model.params).getString("id")
                    // If the row is already gone, the index is -1, nothing is removed and the
                    // toast still shows.
                    deletePosition = dateAdapter.items.indexOfFirst { JsonTools.getDataInt(it, "id") == deletedId }
                    val itemPosition = deletePosition
                    if (itemPosition >= 0) dateAdapter.removeAt(itemPosition)
                    // Only removing the top row changes the preview, because the first item is
                    // taken as the latest message.
                    if (itemPosition == 0) {
                        syncConversationPreviewAfterDelete()
                    }
                    deletePosition = -1
                    ToastTool.setCenterToast("已删除")
                }
            }
        } else {
            ToastTool.setCenterToast(DataRequest.getMsg(result))
        }
        // Checked after every reply, errors included, so the empty-state view follows whatever the
        // adapter holds.
        viewBind?.layoutNot?.visibility = if (dateAdapter.items.isEmpty()){ View.VISIBLE } else{ View.GONE }
    }

    override fun onFailure(info: String) {
        cancelRefresh(viewBind?.swipeLoad)
        // Clearing the guard here lets a later scroll retry a page load that failed.
        loadingMore = false
    }

    /**
     * 删除后会话预览：有剩余消息用最新一条文案更新，无剩余则清空官方会话 IM 历史
     */
    private fun syncConversationPreviewAfterDelete() {
        val latest = dateAdapter.items.firstOrNull()
        if (latest == null) {
            ConversationUtils.clearOfficialImHistoryWhenBusinessEmpty("s_admin")
            return
        }
        // Fallback order: preview_text, then content, then title. If all three are blank, the text
        // is "暂无消息".
        val text = JsonTools.getDataStr(latest, "preview_text").ifBlank {
            JsonTools.getDataStr(latest, "content").ifBlank { JsonTools.getDataStr(latest, "title") }
        }.ifBlank { "暂无消息" }
        ConversationUtils.setOfficialConversationPreviewAfterDelete("s_admin", text)
    }

}

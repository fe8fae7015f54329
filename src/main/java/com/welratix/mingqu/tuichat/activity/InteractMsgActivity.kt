/*
 * Lists interaction messages in pages of 20 through a RecyclerView inside a pull-to-refresh
 * layout, fed by one GET request whose results come back through the HttpListener callbacks.
 * Paging is driven by currentPage and hasNext, which are not declared in this class. Refresh
 * resets to page one, and scrolling to the end asks for the next page. loadingMore blocks
 * duplicate scroll loads until onReceive or onFailure clears it. Tapping an item marks it read in
 * place and then routes by msg_type to a work detail, new-fans or visitor page, or shows a toast
 * when the work or comment was deleted.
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
import com.welratix.mingqu.activity.my.MyVisitorActivity
import com.welratix.mingqu.activity.my.NewFansActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.TuiActivityInteractMsgBinding
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tuichat.adapter.InteractMsgAdapter

class InteractMsgActivity : BaseActivity<TuiActivityInteractMsgBinding>(), HttpListener {

    /**
     * Items are JSONObjects, and the tap handling mutates them in place.
     */
    val dateAdapter = InteractMsgAdapter(ArrayList())
    /**
     * Set only by the scroll trigger and cleared in both callbacks, so scrolling cannot start a
     * second load while one is pending.
     */
    private var loadingMore = false
    override fun onCreate(savedInstanceState: Bundle?) {//传入savedInstanceState，从异常中恢复。挂掉的时候会存在bundle。
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.run {
            setTopTitle("互动消息", includeTitle)
            includeTitle.ivBack.setImageResource(R.mipmap.icon_return_msg)
            recyclerMsg.run {
                RecyclerViewTool.setLinearLayoutManager(this, activity, 5)
                adapter = dateAdapter
                val manager = layoutManager as LinearLayoutManager
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val lastVisibleItemPos = manager.findLastVisibleItemPosition()
                            // With 20 items, the last visible position must exceed 18, so the
                            // final item at position 19 must be on screen.
                            if (lastVisibleItemPos > dateAdapter.items.size - 2 && hasNext && !loadingMore) {
                                loadingMore = true
                                requestData()
                            }
                        }
                    }
                })
            }
            swipeLoad.setOnRefreshListener {//下拉刷新：从第一页重新请求
                // The refresh layout's own load-more is switched off, so paging relies on the
                // scroll listener above.
                swipeLoad.setEnableLoadMore(false)
                currentPage = 1
                requestData()
            }
            dateAdapter.setOnFollowClick { item, position ->
                markMessageRead(item, position)
                val msgType =  JsonTools.getDataInt(item, "msg_type")
                val work = JsonTools.getData(item, "work")
                val workId =  JsonTools.getDataInt(work, "id")//视频ID
                val workIsDeleted =  JsonTools.getDataInt(work, "is_deleted")//视频状态[0 未删除 1 已删除]
                val aggregateId =  JsonTools.getDataInt(item, "aggregate_id")//消息聚合ID
                val commentData = JsonTools.getData(item, "comment")
                val commentVisible = JsonTools.getDataInt(commentData, "is_visible") == "1"
                // The comment id and first comment id are taken only for a visible comment;
                // otherwise both are empty strings.
                val commentId = if (commentVisible) JsonTools.getDataInt(commentData, "id") ?: "" else ""
                val firstCommentId = if (commentVisible) JsonTools.getDataInt(commentData, "first_comment_id") ?: "" else ""
                val latestUsers = JsonTools.getList(item, "latest_users")
                // Types 0 and 5 open the work with check types 1 and 2, passing the aggregate id
                // and latest users. Types 1 to 4 open it at the comment with check type 0. Type 6
                // opens new fans and type 7 opens visitors. Any other type only marks the item
                // read.
                when (msgType) {
                    "5" -> {
                        if (workIsDeleted == "0") {
                            openWorkDetail(workId, 2, aggregateId, latestUsers = latestUsers.toJSONString())
                        } else {
                            ToastTool.setCenterToast("视频被删除")
                        }
                    }
                    "1", "3", "2", "4" -> {
                        if (workIsDeleted == "0") {
                            if (JsonTools.getDataInt(commentData, "is_visible") == "1") {
                                openWorkDetail(
                                    workId,
                                    0,
                                    commentId,
                                    if (firstCommentId.isNotBlank() && firstCommentId != "0") firstCommentId else ""
                                )
                            } else {
                                ToastTool.setCenterToast("评论被删除")
                            }
                        } else {
                            ToastTool.setCenterToast("视频被删除")
                        }
                    }
                    "0" -> {
                        if (workIsDeleted == "0") {
                            openWorkDetail(workId, 1, aggregateId, latestUsers = latestUsers.toJSONString())
                        } else {
                            ToastTool.setCenterToast("视频被删除")
                        }
                    }
                    "6" -> {
                        NewFansActivity.onNewIntent(activity, aggregateId)//用户关注
                    }
                    "7" -> {
                        MyVisitorActivity.onNewIntent(activity)//主页
                    }
                }
            }
        }
        requestData()
    }

    private fun markMessageRead(item: JSONObject, position: Int) {
        // Items that are already read are left alone, which avoids a needless redraw.
        if (JsonTools.getDataInt(item, "is_read") == "1") return
        item["is_read"] = 1
        // The range check skips a position that no longer fits the adapter.
        if (position in 0 until dateAdapter.itemCount) {
            dateAdapter.notifyItemChanged(position)
        }
    }

    private fun openWorkDetail(
        workId: String,
        checkType: Int,
        aggregateId: String,
        parentCommentId: String = "",
        latestUsers: String = ""
    ) {
        // A blank or "0" work id opens nothing, so the tap only marks the item read.
        if (workId.isNotBlank() && workId != "0") {
            WorkDetailActivity.onNewIntent(activity, workId, checkType, aggregateId, parentCommentId, latestUsers)
        }
    }

    fun requestData() {//获取消息列表请求
        val params: MutableMap<String, Any> = HashMap()
        params["type"] = "all"
        params["page"] = currentPage
        params["per_page"] = 20
        // Tag 1 is what onReceive matches to handle this list response.
        request.okhttpRequestGet(1, Url.messageInteractive, params, this)
    }

    override fun onReceive(model: HttpModel) {//接收请求结果
        // The indicator stops and the paging flag clears before parsing, whatever code the
        // response carries.
        cancelRefresh(viewBind?.swipeLoad)
        loadingMore = false
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debugLazy {//延迟构造日志字符串
            model.tag.toString() + "--InteractMsgActivity--" + json
        }
        if (DataRequest.getCode(json) == 0) {
            when (model.tag) {
                1 -> {
                    val data = DataRequest.getData(json)
                    val list = JsonTools.toLists(JsonTools.getList(data, "list"))
                    // On page one hasNext is cleared, so submitList replaces the list. On later
                    // pages hasNext keeps its earlier value, so a page that follows a response
                    // with more data is appended with addAll.
                    if (currentPage == 1) hasNext = false
                    viewBind?.run {
                        if (hasNext) dateAdapter.addAll(list) else dateAdapter.submitList(list)
                    }
                    getPagesNo(data)
                }
            }
        }
        // The empty view tracks the adapter contents after every response, including responses
        // with a non-zero code.
        viewBind?.layoutNot?.visibility = if (dateAdapter.items.isNotEmpty()) View.GONE else View.VISIBLE
    }

    override fun onFailure(info: String) {
        // On failure the indicator stops and paging may request again. The list and empty view keep their last state.
        cancelRefresh(viewBind?.swipeLoad)
        loadingMore = false
    }

    companion object {
        fun onNewIntent(context: FragmentActivity){//FragmentActivity是AppCompatActivity的父类。
            context.startActivity(Intent(context, InteractMsgActivity::class.java))
        }
    }

}

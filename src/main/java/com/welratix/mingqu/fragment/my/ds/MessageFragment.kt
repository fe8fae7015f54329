/*
 * Shows a paged list of messages, filtered by the `type` string from the fragment arguments.
 * `init` installs three loaders: a scroll listener that asks for the next page near the end of the
 * list, pull-to-refresh that resets to page 1, and the first request. Every list response has tag
 * 1. It either replaces the adapter contents (page 1) or appends to them, depending on
 * `currentPage` and `hasNext`. Read marking runs on a separate request. When that request
 * succeeds, it flips `is_read` on the matching row.
 */
package com.welratix.mingqu.fragment.my.ds

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.my.ds.MessageDetailActivity
import com.welratix.mingqu.adapter.mine.MessListAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.FragmentLiveRoomRecommendBinding
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool

class MessageFragment : BaseFragment<FragmentLiveRoomRecommendBinding>(), HttpListener {

    /**
     * The adapter and `requestData` are `internal`, so other code in the module can reach them.
     */
    internal var mAdapter = MessListAdapter(arrayListOf())
    /**
     * Blocks a second next-page request while one is pending. Both `onReceive` and `onFailure`
     * clear it, so a failed load can be retried by scrolling again.
     */
    private var loadingMore = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }
    private fun init() = viewBind?.apply {
        RecyclerViewTool.setLinearLayoutManager(recycleLive, requireActivity(), 10)
        // This cast relies on `setLinearLayoutManager` having installed a `LinearLayoutManager`.
        val manager = recycleLive.layoutManager as LinearLayoutManager
        recycleLive.adapter = mAdapter
        recycleLive.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The check fires only when the last row is visible. For example, with 10 items,
                // last visible position 9 > 8 triggers a load, but position 8 does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && manager.findLastVisibleItemPosition() > mAdapter.itemCount - 2
                    && hasNext && !loadingMore
                ) {
                    loadingMore = true
                    requestData()
                }
            }
        })
        // This must be enabled for the empty view set in `onReceive` to show when the list is
        // empty.
        mAdapter.isStateViewEnable = true
        mAdapter.setOnItemClickListener { adapter, view, position ->
            // 先调用已读接口
            val item = adapter.getItem(position)
            // Only unread rows send a read request. The detail screen opens at once either way and
            // receives the row as a JSON string.
            if (JsonTools.getDataStr(item, "is_read") != "1")
                readMessage(JsonTools.getDataStr(item, "id"))
            MessageDetailActivity.onNewIntent(requireActivity(), item.toString())
        }
        // The read button sends the request even if the row is already read.
        mAdapter.addOnItemChildClickListener(R.id.tv_read) { adapter, view, position ->
            readMessage(JsonTools.getDataStr(adapter.getItem(position), "id"))
        }
        swipeLoadRefresh.setOnRefreshListener {
            // Load-more is disabled during refresh, and page 1 makes the next response replace the
            // list instead of appending to it.
            swipeLoadRefresh.setEnableLoadMore(false)
            currentPage = 1
            requestData()
        }
        requestData()
    }

    internal fun requestData() {
        val map = HashMap<String, Any?>()
        map["page"] = currentPage
        map["per_page"] = "10"//每页显示数量
        // If the arguments or the key are missing, `toString()` on null sends the literal string
        // "null".
        map["type"] = arguments?.getString("type").toString()

        request.okhttpRequestGet(1, Url.getMessList, map, this)
    }

    private fun readMessage(id: String) {
        // Each read request has its own request and listener, which marks the row with the sent id
        // as read when its response arrives.
        val map = HashMap<String, Any>()
        // This uses a new `MyNetRequest` for each call instead of the fragment's shared `request`,
        // with its own listener.
        MyNetRequest(requireActivity())
            .okhttpRequestPut(2, Url.readMessage + "?id=$id", map, object : HttpListener {
                override fun onReceive(httpModel: HttpModel) {
                    if (DataRequest.getCode(JSONObject.parseObject(httpModel.json)) != 0) return
                    // The row is found by id at response time, so rows that moved or were added
                    // meanwhile do not matter. If a refresh removed the row, nothing changes.
                    val pos = mAdapter.items.indexOfFirst { JsonTools.getDataStr(it, "id") == id }
                    if (pos < 0) return
                    val jsonObject = mAdapter.items[pos]
                    jsonObject.put("is_read", 1)
                    // Writing the row back through the adapter's setter makes the adapter rebind
                    // that position.
                    mAdapter[pos] = jsonObject
                }

                // On failure the row stays unread and nothing is retried.
                override fun onFailure(s: String?) {
                }
            })
    }

    override fun onReceive(httpModel: HttpModel) {
        // These run before the code check, so even an error response stops the spinner and
        // unblocks paging.
        cancelRefresh(viewBind?.swipeLoadRefresh)
        loadingMore = false
        httpModel.apply {
            val json = JSONObject.parseObject(this.json)
            LogTools.getInstance().debugLazy { "${tag}=====MessageFragment===$json" }
            if (DataRequest.getCode(json) == 0) {
                val dataBean: JSONObject

                when (tag) {
                    1 -> {
                        dataBean = JsonTools.getData(json, "data")
                        val lists:JSONArray = JsonTools.getList(dataBean, "list")
                        // On page 1, `hasNext` is forced false so the list is replaced. On later
                        // pages, `hasNext` (as left by `getPagesNo` after the previous page)
                        // decides whether the new items are appended.
                        if (currentPage == 1) //如果是刷新，则移除旧的消息，否则追加新的消息
                            hasNext = false
                        if (!hasNext) {
                            mAdapter.submitList(JsonTools.toLists(lists))
                        } else {
                            mAdapter.addAll(JsonTools.toLists(lists))
                        }
                        //判断是否还有下一页
                        getPagesNo(dataBean, viewBind?.swipeLoadRefresh)
                        // This is reassigned on every successful list response. It shows only
                        // while the adapter has no items.
                        mAdapter.stateView = AppView.setEmptyView(
                            requireActivity(), "暂无消息", "", R.mipmap.ic_no_message
                        )
                    }
                }

            }
        }

    }


    /**
     * The existing rows stay. Only the refresh spinner and the paging guard are reset.
     */
    override fun onFailure(s: String?) {
        cancelRefresh(viewBind?.swipeLoadRefresh)
        loadingMore = false
    }

}

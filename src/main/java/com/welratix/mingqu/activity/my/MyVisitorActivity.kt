/*
 * Shows a paged list of the user's profile visitors, loaded from Url.visitorIndex with a cursor
 * and loaded further as the list is scrolled. init sends the first request and wires the list and
 * its scroll listener. Each response reaches onReceive, which updates the cursor, the list, the
 * empty view and the no-more label. The loadingMore flag stops a second request from starting
 * while one is still pending.
 */
package com.welratix.mingqu.activity.my

import android.os.Bundle
import android.content.Intent

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.home.friend.MyVisitorAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityMyVisitorBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool

/**
 * 我的访客
 */
class MyVisitorActivity : BaseActivity<ActivityMyVisitorBinding>(),
    HttpListener {

    companion object {
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, MyVisitorActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Starts empty and is filled only by onReceive; onResume passes it to UserInfo.upFollow.
     */
    private var mAdapter = MyVisitorAdapter(mutableListOf())

    /**
     * Sent with every request and replaced by the response's next_cursor after each successful
     * load.
     */
    private var cursor: String = ""
    /**
     * Set by the scroll listener before it requests and cleared in both onReceive and onFailure,
     * so a failed request does not block later paging.
     */
    private var loadingMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // The request is sent before the views are wired; its result arrives later through
        // onReceive.
        requestData()
        viewBind?.run {
            setTopBar(ivBack)
            val activity = this@MyVisitorActivity
            ivBack.setOnClickListener {
                activity.finish()
            }
            mAdapter.mActivity = activity
            mAdapter.isStateViewEnable = true
            mAdapter.setOnItemClickListener { _, _, position ->
                DataRequest.otherUser(JsonTools.getDataStr(mAdapter.getItem(position), "id"),
                    position)
            }
            recycleMyVisitor.run {
                adapter = mAdapter
                RecyclerViewTool.setLinearLayoutManager(this, activity, 10)
                val manager = layoutManager as LinearLayoutManager
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // The check runs only when scrolling settles, not on every scrolled pixel.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // All three must hold: the last visible row is past the preload
                            // threshold for the current item count, the base class reports another
                            // page, and no request is pending.
                            if (manager.findLastVisibleItemPosition() > AppView.getPreloadNum(manager.itemCount) && activity.hasNext && !loadingMore) {
                                loadingMore = true
                                activity.requestData()
                            }
                        }
                    }
                })
            }
        }
    }

    fun requestData() {
        val map: MutableMap<String, Any?> = HashMap()
        map["page"] = currentPage
        // The page size is fixed at 20 items, sent together with the base class's currentPage and
        // the stored cursor.
        map["per_page"] = "20"
        map["cursor"] = cursor
        request.okhttpRequestGet(1, Url.visitorIndex, map, this)
    }

    override fun onReceive(model: HttpModel) {
        loadingMore = false
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--MyVisitorActivity--$json")
        // Any non-zero code leaves the list untouched; only loadingMore has been reset.
        if (DataRequest.getCode(json) == 0) {
            // A success response must contain a "data" object holding a "data" list, or these
            // non-null assertions throw.
            val data = JsonTools.getData(json, "data")!!
            val dataArr = JsonTools.getList(data, "data")!!
            cursor = JsonTools.getDataStr(data, "next_cursor")
            hidView(dataArr.size)
            // hasNext is read here before getPagesNo(data) runs below, so this branch uses the
            // value left by the previous response: when it is false the list is replaced by this
            // page, otherwise the page is appended.
            if (!hasNext) {
                mAdapter.submitList(JsonTools.toLists(dataArr))
            } else {
                mAdapter.addAll(JsonTools.toLists(dataArr))
            }
            // The adapter shows this view when its list is empty, because init turned
            // isStateViewEnable on.
            mAdapter.stateView = (AppView.setEmptyView(activity, "近期还没有人来看过你",
                "多发作品会有更多人关注哦～",
                R.mipmap.ic_no_follow))
            getPagesNo(data)
            // The label is read after getPagesNo(data), and appears only when this page had items
            // and hasNext is false.
            AppView.isVisible(viewBind?.tvNoMore, !dataArr.isEmpty() && !hasNext)
        }
    }

    private fun hidView(size: Int) {
        viewBind?.run {
            // An empty page gives the list a 1000 px minimum height on a transparent background;
            // any items drop the minimum to 0 and use the white rounded background.
            recycleMyVisitor.minimumHeight = if (size == 0) 1000 else 0
            recycleMyVisitor.setBackgroundResource(if (size > 0) R.drawable.bg_white_radius_15 else R.color.transparent)
        }
    }

    override fun onResume() {
        super.onResume()
        UserInfo.upFollow(mAdapter)
    }

    override fun onFailure(info: String?) {
        loadingMore = false
    }

}

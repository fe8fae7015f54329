/*
 * Shows the user's followed accounts in a paged list with a search box that switches the same list
 * to user search results. Every reload path (typing, cancel, pull-to-refresh, first load) resets
 * currentPage to 1 before calling requestData, while the scroll listener requests the next page
 * without resetting. requestData sends type 1 or 2 as the request tag, and onReceive uses that tag
 * to pick the empty-state view and decide whether to hide the search box. loadingMore and the
 * inherited currentPage and hasNext are shared between the scroll listener and the response
 * callbacks.
 */
package com.welratix.mingqu.activity.my

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.home.friend.MyFollowAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityMyFansBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.blankj.utilcode.util.KeyboardUtils

class MyFollowActivity : BaseActivity<ActivityMyFansBinding>(), HttpListener {

    //我的关注列表适配器
    private var mAdapter = MyFollowAdapter(ArrayList())
    /**
     * Set just before a scroll-triggered request and cleared in both onReceive and onFailure, so
     * only one load-more request is in flight at a time.
     */
    private var loadingMore = false

    companion object {
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, MyFollowActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        val v = viewBind ?: return
        v.tvTitle.text = "关注列表"
        setTopBar(v.ivBack)
        v.ivBack.setOnClickListener { finish() }
        DrawableTool.strokeRound(v.editFans, "#E7E7E7", 46f)
        EditTextUtils.editListener(v.editFans, object : EditTextUtils.EditBack {
            override fun onTextChanged(str: String) {
                // Every text change restarts from page 1, so an empty box reloads the follow list
                // and a non-empty one runs a fresh search.
                currentPage = 1
                requestData()
            }
        })

        KeyboardUtils.fixSoftInputLeaks(activity)
        // A positive height means the soft keyboard is showing. The cancel and hide buttons are
        // gone whenever the height is 0 and appear only while the keyboard is up.
        KeyboardUtils.registerSoftInputChangedListener(activity) { height ->
            if (height > 0) {
                v.editFans.run {
                    requestFocus()
                    isFocusable = true
                    isFocusableInTouchMode = true
                }
            }
            AppView.setGone(v.tvCancel, height == 0)
            AppView.setGone(v.tvHid, height == 0)
        }

        v.tvCancel.setOnClickListener {
            // Clears the keyword so requestData falls back to type 1 and reloads the plain follow
            // list.
            v.editFans.setText("")
            currentPage = 1
            requestData()
            KeyboardUtils.hideSoftInput(v.editFans)
        }

        v.tvHid.setOnClickListener {
            KeyboardUtils.hideSoftInput(v.editFans)
        }

        v.recycleMyFans.run {
            adapter = mAdapter
            RecyclerViewTool.setLinearLayoutManager(this, activity, 10)
        }

        //滚动监听
        val manager = v.recycleMyFans.layoutManager as LinearLayoutManager
        v.recycleMyFans.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一条可见的item的位置
                    val lastVisibleItemPosition = manager.findLastVisibleItemPosition()
                    // Loads the next page only after scrolling stops past the preload threshold
                    // computed from the current item count, and only if hasNext says more exists.
                    if (lastVisibleItemPosition > AppView.getPreloadNum(manager.itemCount)) {
                        //有新数据就请求，没有数据了保留滑动到底位置
                        if (hasNext && !loadingMore) {
                            loadingMore = true
                            requestData()
                        }
                    }
                }
            }
        })

        //适配器
        mAdapter.mActivity = activity
        mAdapter.isStateViewEnable = true
        mAdapter.setOnItemClickListener { _, _, p ->
            val uid = JsonTools.getDataStr(mAdapter.getItem(p), "id")
            // Opens the tapped user by the item's "id" field, passing the adapter position along
            // with it.
            DataRequest.otherUser(uid, p)
        }

        v.swipeLoadRefresh.run {
            // Pull-down refresh is kept, but its load-more is disabled because paging comes from
            // the scroll listener above.
            setEnableLoadMore(false)
            setOnRefreshListener {
                currentPage = 1
                requestData()
            }
        }

        //请求列表
        requestData()
    }

    //获取列表数据
    fun requestData() {
        val v = viewBind
        val key = v?.editFans?.text.toString().trim()
        // The type is also passed as the request tag, so onReceive can tell a follow-list response
        // from a search response.
        var type = if (key.isEmpty()) 1 else 2 //类型 1:我的关注 2:搜索
        val map: HashMap<String, Any> = HashMap()
        map["page"] = currentPage
        map["per_page"] = "20"
        when (type) {
            1 -> {
                request.okhttpRequestGet(type, Url.followList, map, this)
            }

            2 -> {
                // Search requests add a fixed type value and the trimmed keyword to the shared
                // paging parameters.
                map["type"] = "1"
                map["keywords"] = key
                request.okhttpRequestGet(type, Url.searchUserList, map, this)
            }
        }
    }

    override fun onReceive(model: HttpModel) {
        val v = viewBind
        // Stops the refresh indicator and releases the load-more guard before parsing, so both
        // happen even when the response code is non-zero.
        cancelRefresh(v?.swipeLoadRefresh)
        loadingMore = false
        val json = model.json
        val obj = JSONObject.parseObject(json)
        LogTools.getInstance().debug("${model.tag}--MyFollowActivity--${obj}")
        if (DataRequest.getCode(obj) == 0) {
            val data = JsonTools.getData(obj, "data")
            mAdapter.run {
                val list = JsonTools.toLists(JsonTools.getList(data, "list"))
                hidView(model.tag, list.size)

                // On page 1, hasNext is forced false so the list is replaced. On later pages it is
                // appended only while hasNext is still true from the previous response. getPagesNo
                // runs afterwards with this response's data.
                if (currentPage == 1) hasNext = false
                if (!hasNext) {
                    submitList(list)
                } else {
                    addAll(list)
                }

                when (model.tag) {
                    1 -> {
                        // The state view only shows when the adapter holds no items, because
                        // isStateViewEnable is on.
                        stateView = AppView.setEmptyView(
                            activity,
                            "你还没有关注任何用户",
                            "快去关注感兴趣的用户吧～",
                            R.mipmap.ic_no_follow
                        )
                    }

                    2 -> {
                        stateView = AppView.setEmptyView(
                            activity,
                            "搜索结果为空",
                            "没有搜索到相关的内容",
                            R.mipmap.ic_search_result
                        )
                    }
                }
            }
            getPagesNo(data)
        }
    }

    override fun onFailure(info: String) {
        val v = viewBind
        cancelRefresh(v?.swipeLoadRefresh)
        loadingMore = false
    }

    private fun hidView(tag: Int, size: Int) {
        //隐藏搜索框
        if (currentPage == 1) {
            val v = viewBind
            v?.run {
                // An empty follow list hides the search box. An empty search keeps it visible so
                // the user can edit the keyword.
                if (tag == 1) isVisible(editFans, size > 0) //隐藏搜索框
                // When the list is empty it gets a minimum height of 1000 px and a transparent
                // background instead of the white rounded card.
                recycleMyFans.minimumHeight = if (size == 0) 1000 else 0
                recycleMyFans.setBackgroundResource(if (size > 0) R.drawable.bg_white_radius_15 else R.color.transparent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from a profile opened by an item click, and
        // hands the adapter to UserInfo.upFollow.
        UserInfo.upFollow(mAdapter)
    }

    override fun onDestroy() {
        // Pairs with the registration in init so the keyboard listener does not outlive the
        // activity.
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        super.onDestroy()
    }
}

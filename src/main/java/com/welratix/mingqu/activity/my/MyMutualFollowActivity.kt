/*
 * Shows the current user's mutual-follow list, and switches to a user search whenever the search
 * box holds non-blank text. Typing, the cancel button, pull-to-refresh and scrolling near the
 * list's end all lead to requestData. requestData picks the endpoint from the search text and
 * passes 1 or 2 as the request tag. onReceive then uses that tag and currentPage to decide whether
 * to replace or append adapter items and which empty view to show. The loadingMore flag stops
 * scroll-triggered paging from sending another request until a response or failure arrives.
 */
package com.welratix.mingqu.activity.my

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.home.friend.MyMutualFollowAdapter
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

class MyMutualFollowActivity : BaseActivity<ActivityMyFansBinding>(), HttpListener {
    /**
     * Starts empty and is filled only in onReceive; its items come from JsonTools.toLists and are
     * read by the key "id" when clicked.
     */
    private var mAdapter = MyMutualFollowAdapter(mutableListOf())
    /**
     * Set only by the scroll listener and cleared in both onReceive and onFailure; while it is
     * true, scrolling to the end sends no request.
     */
    private var loadingMore = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.apply {
            setTopBar(ivBack)
            tvTitle.text = "互关列表"
            ivBack.setOnClickListener { finish() }
            DrawableTool.strokeRound(editFans, "#E7E7E7", 46F)
            EditTextUtils.editListener(editFans, object : EditTextUtils.EditBack {
                override fun onTextChanged(str: String) {
                    // Each text change restarts from page 1, so the list is queried again on every
                    // keystroke and the result replaces the current items.
                    currentPage = 1
                    requestData()
                }
            })
            KeyboardUtils.fixSoftInputLeaks(activity)
            // A height above 0 means the keyboard is showing: the box takes focus and the cancel
            // and hide buttons appear. At 0 both buttons are gone. The listener is unregistered in
            // onDestroy.
            KeyboardUtils.registerSoftInputChangedListener(activity) { height -> //此处回调软键盘高度，可根据此高度布置应用界面
                if (height > 0) {
                    editFans.requestFocus()
                    editFans.isFocusable = true;
                    editFans.isFocusableInTouchMode = true
                }
                AppView.setGone(tvCancel, height == 0)
                AppView.setGone(tvHid, height == 0)
            }
            tvCancel.setOnClickListener {
                // Clearing the text makes requestData choose the friend list (type 1) again,
                // starting from page 1.
                editFans.setText("")
                currentPage = 1
                requestData()
                KeyboardUtils.hideSoftInput(editFans)
            }
            tvHid.setOnClickListener { KeyboardUtils.hideSoftInput(editFans) }
            recycleMyFans.apply {
                adapter = mAdapter
                RecyclerViewTool.setLinearLayoutManager(this,activity,10)
                val layoutManager = recycleMyFans.layoutManager as LinearLayoutManager
                recycleMyFans.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // The paging check runs only once scrolling stops. It needs three things:
                        // the last visible row past AppView.getPreloadNum of the item count, a
                        // further page flagged by hasNext, and no paging request already pending.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (layoutManager.findLastVisibleItemPosition() > AppView.getPreloadNum(
                                    layoutManager.itemCount
                                ) && hasNext && !loadingMore
                            ) {
                                loadingMore = true
                                requestData()
                            }
                        }
                    }
                })
            }
            mAdapter.run {
                mActivity = activity
                isStateViewEnable = true
                setOnItemClickListener { adapter, view, position ->
                    val id = JsonTools.getDataStr(mAdapter.getItem(position), "id")
                    DataRequest.otherUser(id, position)
                }
            }
            swipeLoadRefresh.apply {
                // Load-more on the refresh layout is off; further pages come only from the scroll
                // listener above.
                setEnableLoadMore(false)
                setOnRefreshListener {
                    currentPage = 1
                    requestData()
                }
            }
            // The first load runs with an empty search box, so it uses the friend-list endpoint.
            requestData()
        }
    }


    /**
     * Builds a GET for 20 items at currentPage. requestType is also the response tag, which lets
     * onReceive tell friend-list results (1) from search results (2).
     */
    fun requestData() {
        var requestType = 1
        // True only when the trimmed search text is non-empty; for example, "  " trims to empty
        // and keeps type 1.
        if (!viewBind?.editFans?.text.toString().trim().isNullOrEmpty()==true) {
            requestType = 2
        }
        val map: MutableMap<String, Any> = HashMap()
        map["page"] = currentPage
        map["per_page"] = "20"
        when (requestType) {
            1 -> {
                request.okhttpRequestGet(requestType, Url.friendList, map, this)
            }

            2 -> {
                // A search adds a fixed type of 3 and the trimmed text as keywords.
                map["type"] = "3"
                map["keywords"] = viewBind?.editFans?.text.toString().trim()
                request.okhttpRequestGet(requestType, Url.searchUserList, map, this)
            }
        }
    }


    /**
     * Parses the body and reads data.list only when DataRequest.getCode returns 0. With any other
     * code the list is left as it is, and only the refresh animation stops.
     */
    override fun onReceive(model: HttpModel) {
        cancelRefresh(viewBind?.swipeLoadRefresh)
        loadingMore = false
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--MyMutualFollowActivity--${json}")
        if (DataRequest.getCode(json) == 0) {
            val data = JsonTools.getData(json, "data")
            val dataList = JsonTools.getList(data, "list")
            val list = JsonTools.toLists(dataList)
            hidView(model.tag, dataList.size)
            // Page 1 forces hasNext to false, so the next branch replaces the whole list, for
            // example after a refresh or a new search. On later pages hasNext still holds its
            // value from before this response, so the items are appended.
            if (currentPage==1){
                hasNext = false
            }
            if (!hasNext){
                mAdapter.submitList(list)
            }else{
                mAdapter.addAll(list)
            }
              // Set after the list is updated, so an empty result shows the message that matches
              // the request which produced it.
              when (model.tag) {
                1->mAdapter.stateView = AppView.setEmptyView(activity,"你还没有互关好友","快去和身边使用鸣趣的朋友互相关注吧～",R.mipmap.ic_no_follow)
                2->mAdapter.stateView = AppView.setEmptyView(activity,"搜索结果为空","没有搜索到相关的内容",R.mipmap.ic_search_result)
            }
            // Reads paging data only after the list is merged, so the replace-or-append choice
            // above never uses values from this response.
            getPagesNo(data)
        }
    }

    /**
     * A failure only stops the refresh and clears loadingMore; the list keeps its current items.
     */
    override fun onFailure(info: String) {
        cancelRefresh(viewBind?.swipeLoadRefresh)
        loadingMore = false
    }


    /**
     * Acts on first-page responses only. For the friend list, the search box is shown only when
     * the list has items. An empty first page gets a 1000-pixel minimum height and a transparent
     * background; a non-empty one gets the white rounded background.
     */
    private fun hidView(index: Int, size: Int) {
        if (currentPage == 1) {
            viewBind?.apply {
                if (index == 1) {
                    isVisible(editFans, size > 0)
                }
                recycleMyFans.minimumHeight = if (size == 0) 1000 else 0
                recycleMyFans.setBackgroundResource(if (size > 0) R.drawable.bg_white_radius_15 else R.color.transparent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Hands the adapter to UserInfo.upFollow on every resume, including the first one after
        // onCreate.
        UserInfo.upFollow(mAdapter)
    }

    override fun onDestroy() {
        // Pairs with the registration in init and runs before super.onDestroy.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        super.onDestroy()
    }

    companion object {
        /**
         * Starts this screen from the given activity with no extras.
         */
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, MyMutualFollowActivity::class.java))
        }
    }
}

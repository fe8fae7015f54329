/*
 * Lists the current user's fans in pages of 20 and switches to a user search whenever the search
 * box has text; both requests report back through onReceive. Each request carries a tag (1 for the
 * fan list, 2 for search) that is read back from model.tag. The tag picks the empty-state view and
 * decides whether hidView toggles the search box. Paging uses the inherited currentPage and
 * hasNext. Text changes, Cancel and pull-to-refresh reset to page 1, while the scroll listener
 * asks for more once the list nears its end and no load is running.
 */
package com.welratix.mingqu.activity.my

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.home.friend.MyFansAdapter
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

class MyFansActivity : BaseActivity<ActivityMyFansBinding>(), HttpListener {

    companion object {
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, MyFansActivity::class.java))
        }
    }


    /**
     * The adapter is created with an empty list so the scroll listener and onResume can use it
     * before the first response arrives.
     */
    private var mAdapter: MyFansAdapter = MyFansAdapter(mutableListOf())
    /**
     * Set when a scroll-triggered load starts and cleared in both onReceive and onFailure, so that
     * stopping the scroll again cannot send a duplicate request.
     */
    private var loadingMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.let {
            setTopBar(it.ivBack)
            it.ivBack.setOnClickListener { finish() }
            DrawableTool.strokeRound(it.editFans, "#E7E7E7", 46f)


            EditTextUtils.editListener(it.editFans, object : EditTextUtils.EditBack {
                override fun onTextChanged(str: String) {
                    // Every text change restarts at page 1 and requests at once, so typing three
                    // characters sends three requests.
                    currentPage = 1
                    requestData()
                }
            })

            KeyboardUtils.fixSoftInputLeaks(activity)
            // A positive height means the keyboard is showing, so focus moves to the search box.
            // Cancel and hide are toggled on whether the height is zero.
            KeyboardUtils.registerSoftInputChangedListener(activity) { height ->
                if (height > 0) {
                    //默认获取焦点
                    it.editFans.requestFocus()
                    it.editFans.isFocusable = true
                    it.editFans.isFocusableInTouchMode = true
                }

                AppView.setGone(it.tvCancel, height == 0)
                AppView.setGone(it.tvHid, height == 0)
            }

            //取消焦点
            it.tvCancel.setOnClickListener { _ ->
                it.editFans.setText("")
                // Clearing the query makes requestData fall back to the plain fan list (tag 1).
                currentPage = 1
                requestData()
                KeyboardUtils.hideSoftInput(it.editFans) /*隐藏键盘*/
            }

            it.tvHid.setOnClickListener { _ -> KeyboardUtils.hideSoftInput(it.editFans) }


            it.recycleMyFans.adapter = mAdapter
            RecyclerViewTool.setLinearLayoutManager(it.recycleMyFans, activity, 10)

            val layoutManager = it.recycleMyFans.layoutManager as LinearLayoutManager
            it.recycleMyFans.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // More is requested only when scrolling stops with the last visible row
                        // past AppView.getPreloadNum(itemCount), hasNext is true and no load is
                        // already running.
                        if (layoutManager.findLastVisibleItemPosition() > AppView.getPreloadNum(
                                layoutManager.itemCount
                            )
                        ) {
                            if (hasNext && !loadingMore) {
                                loadingMore = true
                                requestData()
                            }
                        }
                    }
                }
            })

            mAdapter.apply {
                mActivity = activity
                isStateViewEnable = true
                // Reads "id" from the clicked item's JSON and passes it, along with the row
                // position, to DataRequest.otherUser.
                setOnItemClickListener { _, _, position ->
                    val id =
                        JsonTools.getDataStr(mAdapter.getItem(position), "id")
                    DataRequest.otherUser(id, position)
                }
            }

            it.swipeLoadRefresh.apply {
                // The refresh layout's own load-more is off because paging is driven by the scroll
                // listener above.
                setEnableLoadMore(false)
                setOnRefreshListener {
                    currentPage = 1
                    requestData()
                }
            }

            requestData()
        }
    }


    /**
     * 网络请求数据
     */
    fun requestData() {
        // The trimmed query chooses the endpoint: "" gives tag 1 (fansList), while "  ab " becomes
        // "ab" and gives tag 2 (searchUserList, with type "2" and keywords "ab").
        val search = viewBind?.editFans?.text.toString().trim()
        val tag = if (search.isEmpty()) 1 else 2
        val map: HashMap<String, Any> = HashMap()
        map["page"] = currentPage
        map["per_page"] = "20"

        when (tag) {
            1 -> {
                request.okhttpRequestGet(tag, Url.fansList, map, this)
            }

            2 -> {
                map["type"] = "2"
                map["keywords"] = search
                request.okhttpRequestGet(tag, Url.searchUserList, map, this)
            }
        }
    }

    override fun onReceive(model: HttpModel) {
        cancelRefresh(viewBind?.swipeLoadRefresh)
        loadingMore = false
        val jsonObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--MyFansActivity--$jsonObject")
        // Only code 0 updates the list; any other code just stops the refresh and clears
        // loadingMore.
        when (DataRequest.getCode(jsonObject)) {
            0 -> {
                val data = JsonTools.getData(jsonObject, "data")
                val list = JsonTools.getList(data, "list")
                hidView(model.tag, list.size)
                // On page 1, hasNext is forced to false so the response replaces the list; on
                // later pages with hasNext true, it is appended.
                if (currentPage == 1) {
                    hasNext = false
                }
                when {
                    //第一页
                    !hasNext -> {
                        mAdapter.submitList(JsonTools.toLists(list))
                    }

                    else -> {
                        mAdapter.addAll(JsonTools.toLists(list))
                    }
                }

                when (model.tag) {
                    1 -> {
                        mAdapter.stateView = (
                            AppView.setEmptyView(
                                activity,
                                "你还没有粉丝",
                                "去发布精彩作品吸引更多人关注吧～",
                                R.mipmap.ic_no_follow
                            )
                        )
                    }

                    2 -> {
                        mAdapter.stateView = (
                            AppView.setEmptyView(
                                activity,
                                "搜索结果为空",
                                "没有搜索到相关的内容",
                                R.mipmap.ic_search_result
                            )
                        )
                    }
                }

                // getPagesNo receives the response data after the list is applied; the next scroll
                // check reads hasNext.
                getPagesNo(data)
            }
        }
    }

    /**
     * Clearing loadingMore here lets a later scroll try again after a failed request.
     */
    override fun onFailure(info: String?) {
        cancelRefresh(viewBind?.swipeLoadRefresh)
        loadingMore = false
    }

    /**
     * Runs only for page 1. For the fan list, the search box is shown only when there are fans. An
     * empty result gets a minimum height of 1000 and a transparent background; a non-empty one
     * gets the rounded white background.
     */
    private fun hidView(tag: Int, num: Int) {
        if (currentPage == 1) {
            viewBind?.let {
                if (tag == 1) {
                    isVisible(it.editFans, num > 0)
                }
                it.recycleMyFans.minimumHeight =
                    if (num == 0) 1000 else 0
                it.recycleMyFans.setBackgroundResource(
                    if (num > 0) R.drawable.bg_white_radius_15
                    else R.color.transparent
                )

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Passes the adapter to UserInfo.upFollow on every resume, including the return from a
        // profile opened by an item click.
        UserInfo.upFollow(mAdapter)
    }

    override fun onDestroy() {
        // Removes the keyboard listener registered in init before the window goes away.
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        super.onDestroy()
    }
}

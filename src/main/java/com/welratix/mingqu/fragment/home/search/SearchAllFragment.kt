/*
 * Runs the combined search tab of SearchActivity, showing works, live rooms and users together in
 * a two-column staggered grid. A keyword arrives as a UiMessageUtils message with id 111111 and is
 * acted on only while the fragment is shown. firstRequestData resets to page 1, clears the list
 * and calls requestData, which sends a GET to Url.allSearch with tag 1. onReceive then replaces or
 * appends rows depending on hasNext. currentPage, hasNext, request, isLogin and isShowView are
 * inherited from BaseFragment and shared by these steps. Follow and like taps are throttled per
 * action and item, then send the request and update the row's JSON at once without waiting for a
 * reply.
 */
package com.welratix.mingqu.fragment.home.search

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.SearchActivity
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.adapter.home.search.SearchAllAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.FragmentSearchUserBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.ui.InteractionThrottleTool
import com.welratix.mingqu.tool.value.NumberTool
import com.welratix.mingqu.view.refresh.SearchLoadMoreFooter
import com.blankj.utilcode.util.UiMessageUtils

class SearchAllFragment : BaseFragment<FragmentSearchUserBinding>(), HttpListener {

    /**
     * Holds the latest keyword from message 111111. An empty keyword is stored, but it starts no
     * request.
     */
    private var searchTxt = ""
    private lateinit var messUtil: UiMessageUtils
    private lateinit var mAdapter: SearchAllAdapter
    private var mActivity: SearchActivity? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messUtil = UiMessageUtils.getInstance()
        // The unchecked cast throws ClassCastException if this fragment is hosted by any activity
        // other than SearchActivity.
        mActivity = requireActivity() as SearchActivity
        init()
    }

    private fun init() {
        viewBind?.run {
            swipeLoadRefresh.setBackgroundColor(Color.parseColor("#F8F8F8"))
            mAdapter = SearchAllAdapter(requireActivity(), ArrayList())
            // The activity's allVideoView and this fragment work on the same adapter instance, and
            // onResume passes it back to the activity through updateFollow.
            mActivity?.allVideoView?.workListAdapter = mAdapter
            //开启空布局提示
            mAdapter.isStateViewEnable = true
            mAdapter.run {
                //关注、取消关注
                addOnItemChildClickListener(R.id.tv_follow) { adapter, view, position ->
                    if (isLogin) return@addOnItemChildClickListener
                    val model = adapter.getItem(position)
                    model?.run {
                        // is_store "0" means the user is not yet followed, so the tap follows. For
                        // example, "0" sends followRequest(1, id), raises the fan count and stores
                        // "1". "1" sends type 2, lowers the count and stores "0".
                        val isFollowing = JsonTools.getDataInt(model, "is_store") == "0"
                        val sourceId = JsonTools.getDataStr(model, "id")
                        // The key joins the action and the item id, so following and unfollowing
                        // the same user are throttled separately.
                        val clickId =
                            "${if (isFollowing) "user_follow_add" else "user_follow_remove"}:$sourceId"
                        // When tryAcquire refuses the key, the tap is dropped: no request is sent
                        // and the row is not changed.
                        if (InteractionThrottleTool.tryAcquire(clickId)) {
                            val count = JsonTools.getDataStr(model, "format_total_fans")
                            DataRequest.followRequest(if (isFollowing) 1 else 2, sourceId)
                            // The row is updated right after the request is sent, and adapter.set
                            // redraws only that position.
                            put("format_total_fans", NumberTool.calculateCount(count, isFollowing))
                            put("is_store", if (isFollowing) "1" else "0")
                            adapter.set(position, model)
                        }
                    }
                }
                //点赞
                addOnItemChildClickListener(R.id.iv_video_like_no) { adapter, view, position ->
                    if (isLogin) return@addOnItemChildClickListener
                    val model = adapter.getItem(position)
                    model?.run {
                        val sourceId = JsonTools.getDataStr(model, "id")
                        // Liking and unliking use different throttle keys, so an unlike is not
                        // blocked by a recent like.
                        val clickId = "works_like_add:$sourceId"
                        if (InteractionThrottleTool.tryAcquire(clickId)) {
                            val count = JsonTools.getDataStr(model, "format_like_count")
                            // Type 3 adds a like here, and type 4 in the handler below removes it.
                            DataRequest.likeRequest(3, sourceId)
                            put("format_like_count", NumberTool.calculateCount(count, true))
                            put("is_like", "1")
                            adapter.set(position, model)
                        }
                    }
                }
                //取消点赞
                addOnItemChildClickListener(R.id.iv_video_like_yes) { adapter, view, position ->
                    val model = adapter.getItem(position)
                    model?.run {
                        val sourceId = JsonTools.getDataStr(model, "id")
                        val clickId = "works_like_remove:$sourceId"
                        if (InteractionThrottleTool.tryAcquire(clickId)) {
                            val count = JsonTools.getDataStr(model, "format_like_count")
                            DataRequest.likeRequest(4, sourceId)
                            put("format_like_count", NumberTool.calculateCount(count, false))
                            put("is_like", "0")
                            adapter.set(position, model)
                        }
                    }
                }
                //跳转
                setOnItemClickListener { adapter, view, position ->
                    val model = adapter.getItem(position)
                    model?.run {
                        // Routing depends on the item's "type" field. A value other than works,
                        // live or user does nothing.
                        when (JsonTools.getDataStr(model, "type")) {
                            "works" -> mActivity?.enterAllVideoDetail(model, position)
                            "live" -> {
                                val liveId = JsonTools.getDataStr(model, "live_record_id")
                                LiveDetailActivity.onNewIntent(
                                    requireActivity(),
                                    liveId,
                                    "search_user"
                                )
                            }

                            "user" -> {
                                // fastjson2 getBooleanValue returns false when "is_live" is
                                // absent, so such users take the profile branch.
                                if (model.getBooleanValue("is_live")) {//在直播
                                    val liveId = JsonTools.getDataStr(model, "live_record_id")
                                    LiveDetailActivity.onNewIntent(
                                        requireActivity(),
                                        liveId,
                                        "search_user"
                                    )
                                } else {
                                    val sourceId = JsonTools.getDataStr(model, "id")
                                    DataRequest.otherUser(sourceId, position)
                                }
                            }

                        }
                    }
                }
            }
            recycleSearchUser.apply {
                adapter = mAdapter
                // Two columns, which gives the staggered grid of mixed cards.
                RecyclerViewTool.setStaggeredGridLayoutManager(this, 2)
            }
            swipeLoadRefresh.apply {
                // Pull-to-refresh is off, so a new result set comes only from a keyword message
                // through firstRequestData.
                setEnableRefresh(false)
                setEnableLoadMore(true)
                setOnLoadMoreListener {//加载更多
                    // When hasNext is false, the load-more animation is just finished and nothing
                    // is requested.
                    if (hasNext) {
                        requestData()
                    } else {
                        finishLoadMore()
                    }
                }
            }
        }
        // Messages are ignored while isShowView is false, so only the visible tab searches.
        // onDestroy removes this listener.
        messUtil.addListener(111111) { data ->
            if (isShowView) {
                val keyword = data.getObject().toString()
                searchTxt = keyword
                if (searchTxt.isNotEmpty()) {
                    firstRequestData()
                }
            }
        }
    }

    private fun firstRequestData() {
        // Resetting the page and clearing the list before the request stops rows from the previous
        // keyword from mixing with the new ones.
        currentPage = 1
        mAdapter.submitList(ArrayList())
        request.showLoading()
        requestData()
    }

    private fun requestData() {
        // Sends the current page, 10 items per page, the "comprehensive" type and the keyword.
        val data = HashMap<String, Any>().apply {
            put("page", currentPage)
            put("per_page", 10)
            put("type", "comprehensive")
            put("keywords", searchTxt)
        }
        // Tag 1 is the only tag that onReceive processes.
        request.okhttpRequestGet(1, Url.allSearch, data, this)
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--SearchAllFragment--$json")
        request.dismissLoading()
        // This endpoint treats code 0 as success. Any other code only logs and dismisses the
        // loading view.
        if (DataRequest.getCode(json) == 0 && model.tag == 1) {
            val dataMap = JsonTools.getData(json, "data")
            val newList = JsonTools.toLists(JsonTools.getList(dataMap, "list"))
            // hasNext still holds the previous response's value here, because getPagesNo runs only
            // after the list update. Forcing it false on page 1 makes a first page replace the
            // list through submitList. A later page with hasNext true is appended through addAll.
            if (currentPage == 1) hasNext = false
            if (hasNext) {
                mAdapter.addAll(newList)
            } else {
                mAdapter.submitList(newList)
            }
            // The empty-state view is reassigned after every successful response and shows
            // whenever the list is empty.
            mAdapter.stateView = AppView.setEmptyView(requireActivity(), "搜不到您想要的内容","",R.mipmap.ic_search_record)
            getPagesNo(dataMap)
            viewBind?.run {
                swipeLoadRefresh.finishLoadMore()
                // Posting delays the footer update until after the pending layout, so it follows
                // finishLoadMore. The footer receives hasNext exactly as getPagesNo left it.
                recycleSearchUser.post {
                    val refreshFooter = swipeLoadRefresh.refreshFooter as? SearchLoadMoreFooter
                    refreshFooter?.setNoMoreData(hasNext)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each time the fragment resumes, the activity receives the shared adapter so it can
        // update follow state in the rows.
        mActivity?.updateFollow(mAdapter)
    }

    /**
     * Lets the host request the next page. It does nothing when hasNext is false.
     */
    fun requestMoreData() {
        if (hasNext) {
            requestData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // UiMessageUtils.removeListeners drops every listener registered under id 111111, not only
        // the one added in init.
        messUtil.removeListeners(111111)
    }

    override fun onFailure(info: String?) {
        LogTools.getInstance().debug("SearchAllFragment--onFailure--$info")
        // Dismissing the loading view and finishing load-more keeps the footer from spinning after
        // a failed request. The list is left as it was.
        request.dismissLoading()
        viewBind?.swipeLoadRefresh?.finishLoadMore()

    }
}

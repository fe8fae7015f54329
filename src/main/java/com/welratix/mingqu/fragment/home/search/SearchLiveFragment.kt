/*
 * Shows live-stream search results in a paged list and plays the item nearest the top as the user
 * scrolls. The adapter, play position and player views live on the hosting SearchActivity, which
 * this fragment reads and writes rather than owning. A search-text message with id 111111 resets
 * to page 1 and fetches results. Each reply with tag 1 replaces or extends the adapter's items and
 * copies them into livePlayerView's detail adapter. When scrolling stops, switchPlayItem pauses
 * the old stream, starts the new one and pre-pulls its neighbours' URLs, and the lifecycle
 * callbacks resume, pause or stop the stream at playPosition.
 */
package com.welratix.mingqu.fragment.home.search

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.SearchActivity
import com.welratix.mingqu.adapter.home.search.SearchLiveAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.FragmentSearchUserBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.view.refresh.SearchLoadMoreFooter
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import com.blankj.utilcode.util.UiMessageUtils

class SearchLiveFragment : BaseFragment<FragmentSearchUserBinding>(), HttpListener {
    private lateinit var messUtil: UiMessageUtils
    private var  mActivity:SearchActivity?=null
    private var  searchTxt:String= ""
    /**
     * Runs for each message posted under id 111111. The message object becomes the keyword, and
     * the list restarts from page 1, but only while isShowView is true.
     */
    private val searchTextListener = UiMessageUtils.UiMessageCallback { m ->
        if (isShowView) {
            searchTxt = m.getObject().toString()
            firstRequestData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messUtil= UiMessageUtils.getInstance()
        mActivity= requireActivity() as SearchActivity
        init()
    }
    private fun init(){
        viewBind?.let { bind ->
            DrawableTool.strokeTopRound(bind.swipeLoadRefresh,"#FFFFFF","#F8F8F8",0F)
            val rv = bind.recycleSearchUser
            mActivity?.let { act ->
                rv.adapter = act.searchLiveAdapter
                // Gives the activity's live player view a reference to this list as its live-list
                // RecyclerView.
                act.livePlayerView?.liveListRecycleView = bind.recycleSearchUser
                RecyclerViewTool.setLinearLayoutManager(rv,requireActivity(),10)
                rv.layoutManager = LinearLayoutManager(requireActivity())
                // The cast relies on the plain LinearLayoutManager assigned on the line above.
                val lm = rv.layoutManager as LinearLayoutManager
                rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Choosing the playing item only when scrolling settles avoids starting
                        // and pausing streams on every frame of a fling.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            checkAndPlayCurrentItem(lm) // 核心：切换播放
                        }
                    }
                })
            }
            val slr = bind.swipeLoadRefresh
            slr.setEnableRefresh(false)
            slr.setEnableLoadMore(true)
            slr.setOnLoadMoreListener {
                // Without a next page, the footer is closed at once so the load-more spinner does
                // not hang.
                if (hasNext) requestData() else slr.finishLoadMore()
            }
        }
        // Removing before adding keeps a single registration when the view is created again for
        // the same fragment.
        messUtil.removeListener(111111, searchTextListener)
        messUtil.addListener(111111, searchTextListener)
    }

    private fun checkAndPlayCurrentItem(linearManager: LinearLayoutManager) {
        // The first visible item is the default choice. It is replaced by the next item if its
        // tv_center view has already scrolled past the list top.
        var pos = linearManager.findFirstVisibleItemPosition()
        val itemView = linearManager.findViewByPosition(pos)
        itemView?.let { view ->
            val bottomView = view.findViewById<View>(R.id.tv_center)
            bottomView?.let { child ->
                val childBottom = child.top + view.top // tv_center 距离列表顶端的距离
                // For example, an item at top -60 with tv_center at 40 gives -20, so the next item
                // plays instead.
                if (childBottom <= 0) pos++ // 小于等于0说明已滑出顶部，pos加1跳到下一项
            }
        }
        mActivity?.let {

            // Switches only when the chosen item differs from the playing one and has a player
            // entry in liveViewList.
            if (pos != it.playPosition && pos < it.searchLiveAdapter.liveViewList.size) {
                switchPlayItem(it.playPosition, pos)
            }
        }
    }

    /** 切换播放项：暂停旧 -> 播放新，并对相邻项预拉流 */
    private fun switchPlayItem(oldPosition: Int, newPosition: Int) {
        mActivity?.let {
            // An old index of -1, as passed after the first page loads, skips the pause because
            // nothing is playing yet.
            if (oldPosition >= 0 && oldPosition < it.searchLiveAdapter.liveViewList.size) {
                it.searchLiveAdapter.liveViewList[oldPosition].pauseLive()
            }
            if (newPosition >= 0 && newPosition < it.searchLiveAdapter.liveViewList.size) {
                // playPosition is updated before starting, so later lifecycle calls act on the new
                // item.
                it.playPosition = newPosition
                it.searchLiveAdapter.liveViewList[newPosition].startLive()
                prePullAdjacentSearchLive(newPosition)
            }
        }
    }

    private fun firstRequestData() {
        currentPage = 1
        // Clearing the list first means a new keyword never shows results from the previous one.
        mActivity?.searchLiveAdapter?.submitList(mutableListOf())
        request.showLoading()
        requestData()
    }

    override fun onFailure(info: String?) {
        request.dismissLoading()
        viewBind?.swipeLoadRefresh?.finishLoadMore()

    }

    private fun requestData(){
        val map=HashMap<String,Any>()
        map["page"]=currentPage
        // Page size is sent as the string "10", while the page number is sent as an Int.
        map["per_page"]="10"
        map["type"]="live"
        map["keywords"]=searchTxt
        // Tag 1 is the value onReceive checks, so replies with any other tag are ignored there.
        request.okhttpRequestGet(1, Url.allSearch, map,this)
    }

    override fun onReceive(httpModel: HttpModel) {
        val json= JSONObject.parseObject(httpModel.json)
        LogTools.getInstance().debug("${httpModel.tag}--SearchLiveFragment--${json}")
        request.dismissLoading()
        if (DataRequest.getCode(json)==0&&httpModel.tag==1) {
            mActivity?.let { act ->
                val data = JsonTools.getData(json, "data")
                val list = JsonTools.getList(data, "list")
                JsonTools.toLists(list).let{
                    act.currentPage = currentPage
                    act.hasNext = hasNext
                    // Page 1 forces hasNext false so the branch below replaces the list, and later
                    // pages with hasNext true are appended.
                    if (act.currentPage == 1) act.hasNext = false
                    if (!act.hasNext) {
                        act.searchLiveAdapter.submitList(it)
                    } else {
                        act.searchLiveAdapter.addAll(it)
                    }

                    act.searchLiveAdapter.stateView =
                        AppView.setEmptyView(requireActivity(), "搜不到您想要的内容", "", R.mipmap.ic_search_record)
                    act.getPagesNo(data)
                    currentPage = act.currentPage
                    hasNext = act.hasNext
                    // The detail adapter gets the same items. Its LiveDetailView list is rebuilt
                    // with one entry per item, indexed 0 to itemCount-1.
                    act.livePlayerView?.liveDetailAdapter?.let { d ->
                        d.submitList(act.searchLiveAdapter.items)
                        d.liveDetailViewList.clear()
                        for (i in 0 until d.itemCount) {
                            d.liveDetailViewList.add(LiveDetailView(null,i))
                        }
                    }
                    // On a fresh first page with position 0, item 0 is started after 300 ms. The
                    // delay gives the adapter time to create liveViewList entries.
                    if (act.currentPage == 1 && act.playPosition == 0) {
                        viewBind?.let { b ->
                            b.recycleSearchUser?.postDelayed({
                                switchPlayItem(-1, act.playPosition)
                            }, 300)
                        }
                    }
                    viewBind?.let { b ->
                        b.swipeLoadRefresh.finishLoadMore()
                        b.recycleSearchUser.post {
                            (b.swipeLoadRefresh.getRefreshFooter() as? SearchLoadMoreFooter)?.setNoMoreData(act.hasNext)
                        }
                    }

                }

            }
        }
    }

    fun requestMoreData(){
        // Skips the request when there is no next page, so callers can invoke this freely.
        if (hasNext){
            requestData()
        }
    }

    /** Fragment 可见时恢复当前播放 */
    override fun onResume() {
        super.onResume()
        resumeCurrentPlay()
    }

    /** 恢复当前播放：resumeLive + 相邻预拉流 */
    fun resumeCurrentPlay() {
        mActivity?.let { act ->
            if (act.playPosition < act.searchLiveAdapter.liveViewList.size) {
                // Posting waits for pending layout. The bounds are checked again inside because
                // the list may change before the runnable runs.
                viewBind?.recycleSearchUser?.post {
                    if (act.playPosition >= 0 && act.playPosition < act.searchLiveAdapter.liveViewList.size) {
                        act.searchLiveAdapter.liveViewList[act.playPosition].resumeLive()
                        prePullAdjacentSearchLive(act.playPosition)
                    }
                }
            }
        }
    }

    /** Fragment 不可见时暂停当前播放 */
    override fun onPause() {
        super.onPause()
        pauseCurrentPlay()
    }

    /** 暂停当前播放并停止预拉流 */
    private fun pauseCurrentPlay() {
        mActivity?.let {
            if (it.playPosition >= 0 && it.playPosition < it.searchLiveAdapter.liveViewList.size) {
                it.searchLiveAdapter.liveViewList[it.playPosition].pauseLive()
            }
            // Stopping the pre-pull as well keeps neighbouring streams from downloading while the
            // fragment is hidden.
            it.searchPlayerView?.stopPrePull()
        }
    }

    /**
     * Returns an empty URL for positions outside the list. For example, the first item has no
     * previous neighbour.
     */
    private fun liveUrlAt(adapter: SearchLiveAdapter, i: Int): String =
        if (i in 0 until adapter.liveViewList.size) adapter.liveViewList[i].playUrl else ""

    /** 搜索页列表：预拉流相邻搜索用直播流地址 */
    private fun prePullAdjacentSearchLive(currentPos: Int) {
        mActivity?.let {
            it.searchPlayerView?.let { player ->
                player.prePullAdjacentLives(liveUrlAt(it.searchLiveAdapter, currentPos - 1), liveUrlAt(it.searchLiveAdapter, currentPos + 1))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mActivity?.let {
            // Stops the current stream and neighbour pre-pulls, then drops the message listener so
            // no further search text reaches this fragment.
            if (it.playPosition < it.searchLiveAdapter.liveViewList.size) {
                it.searchLiveAdapter.liveViewList[it.playPosition].stopLive()
            }
            it.searchPlayerView?.stopPrePull()
        }
        messUtil.removeListener(111111, searchTextListener)
    }
}

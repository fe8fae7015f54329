/*
 * Runs the search screen: a history of recent queries, a three-tab result pager (users, videos,
 * live), and full-screen overlays for video and live details. A query typed in or picked from the
 * history goes through searchData, which saves it to AppData, refreshes the history grid and
 * broadcasts the text with UiMessageUtils for the result fragments. Tapping a result in a fragment
 * calls back into enterVideoDetail, enterAllVideoDetail or enterLiveDetail, which point the shared
 * VideoData or LiveData state at this screen's player views. onResume, onPause, onKeyDown and
 * onDestroy then check which overlay is visible to decide what to resume, pause, close or hand
 * back.
 */
package com.welratix.mingqu.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.adapter.home.search.SearchLiveAdapter
import com.welratix.mingqu.adapter.home.search.SearchRecordAdapter
import com.welratix.mingqu.adapter.live.LiveDetailAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ActivitySearchBinding
import com.welratix.mingqu.fragment.home.search.SearchAllFragment
import com.welratix.mingqu.fragment.home.search.SearchLiveFragment
import com.welratix.mingqu.fragment.home.search.SearchUserFragment
import com.welratix.mingqu.fragment.home.search.SearchVideoFragment
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.system.WorkDetailSystemBars
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.value.NumberTool
import com.welratix.mingqu.viewmodel.home.SearchLiveView
import com.welratix.mingqu.viewmodel.home.WorkDetailView
import com.welratix.mingqu.viewmodel.live.LivePlayerView
import com.welratix.mingqu.viewmodel.video.WorkPlayerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.UiMessageUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class SearchActivity : BaseActivity<ActivitySearchBinding>() {
    /**
     * Starts with an empty list; the grid gets its rows only through setSearchData.
     */
    private var searchRecordAdapter = SearchRecordAdapter(ArrayList())
    /**
     * Set up in initSearchLive; tabSearchLiveRoom reads its per-item live views.
     */
    lateinit var searchLiveAdapter: SearchLiveAdapter
    /**
     * Holds the user, video and live pages in tab order. allFragment is created but not added, so
     * the pager has exactly three pages.
     */
    private val mFragments = ArrayList<BaseFragment<*>>()
    private lateinit var videoFragment: SearchVideoFragment
    private lateinit var allFragment: SearchAllFragment
    private lateinit var liveFragment: SearchLiveFragment

    companion object {
        fun onNewIntent(context: FragmentActivity?) {
            val intent = Intent(context, SearchActivity::class.java)
            context?.startActivity(intent)
        }
    }

    /**
     * Recent queries as objects shaped {"txt": query}, newest first. It is loaded from AppData in
     * initView and changed in place by searchData.
     */
    private var searchList = JSONArray()
    /**
     * Index of the pager page now shown; it keeps the isShowView flags in step and is recorded by
     * searchData.
     */
    private var pagerIndex = 0
    var videoView: WorkPlayerView? = null
    var allVideoView: WorkPlayerView? = null
    var livePlayerView: LivePlayerView? = null
    var searchPlayerView: LivePlayerView? = null
    /**
     * Pages that have already received the current query. A page missing from this list is sent
     * the query again when it is selected.
     */
    private val searchIndexes = ArrayList<Int>()
    /**
     * Passed to tabSearchLiveRoom as the position to pause when a live item is tapped.
     */
    var playPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        // Sets a shared type flag while this screen is open; onDestroy puts it back to 0.
        VideoData.videoType = 3
        mFragments.add(SearchUserFragment())
        videoFragment = SearchVideoFragment()
        mFragments.add(videoFragment)
        liveFragment = SearchLiveFragment()
        mFragments.add(liveFragment)
        allFragment = SearchAllFragment()


        viewBind?.run {
            setTopBar(layoutSearch)
            setTopBar(ivVideoBack)
            setTopBar(ivAllBack)
            ivSearchBack.setOnClickListener { finish() }

            DrawableTool.strokeRound(editSearch, "#F6F5F8", 4f)


            //初始化历史搜索记录
            val searchRecordStr = AppData.getSearchRecordStr()
            // An empty stored string means no history, and searchList stays an empty array.
            if (searchRecordStr != "") { //历史记录不为空
                searchList = JSONArray.parse(searchRecordStr)
            }
            // Lays the history out in four columns.
            RecyclerViewTool.setGridLayoutManager(recycleSearchRecord, activity, 4, 2)
            recycleSearchRecord.adapter = searchRecordAdapter
            searchRecordAdapter.run {
                setSearchData(searchList)
                setOnItemClickListener { _, _, position ->
                    val txt = JsonTools.getDataStr(getItem(position), "txt")
                    // Skips records with no text, so a blank entry never starts a search.
                    if (txt != "") searchData(editSearch, layoutTab, txt)
                }
            }

            tvSearch.setOnClickListener {
                val txt = editSearch.text.toString().trim()
                // The input is trimmed first, so input made only of spaces counts as empty and
                // triggers the toast instead of a search.
                if (txt.isEmpty()) {
                    ToastTool.setCenterToast("请输入搜索内容")
                    return@setOnClickListener
                }
                searchData(editSearch, layoutTab, txt)
            }

            // Both icons call setDeleteView, which switches between the delete icon and the X icon
            // with the "delete all" controls.
            ivDeleteRecord.setOnClickListener { setDeleteView(0) }
            ivDeleteRecordX.setOnClickListener { setDeleteView(1) }
            tvAllDelete.setOnClickListener {
                // Clears the saved string and empties the grid, which setSearchData hides because
                // the list is empty.
                AppData.setSearchRecordStr("")
                setSearchData(JSONArray())
            }

            // Turns off view state saving for the pager.
            viewPager2Name.isSaveEnabled = false
            // With three pages this is 2, so every page stays attached while swiping.
            viewPager2Name.offscreenPageLimit = mFragments.size - 1
            viewPager2Name.adapter =
                ViewPagerAdapter(supportFragmentManager, lifecycle, mFragments)
            AppView.tabInit(arrayOf("用户", "视频", "直播"), tabSearch, viewPager2Name, false)
            viewPager2Name.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    //隐藏原先位置的Fragment
                    mFragments[pagerIndex].isShowView = false
                    //显示新的Fragment
                    pagerIndex = position
                    // Only the selected fragment has isShowView set; the old one is cleared first
                    // so just one page counts as shown.
                    mFragments[position].isShowView = true
                    // Example: a search made on page 0 leaves [0]. Swiping to page 1 sends the
                    // query and gives [0, 1]. Going back to page 0 sends nothing.
                    if (!searchIndexes.contains(position)) {
                        searchIndexes.add(position)
                        UiMessageUtils.getInstance()
                            .send(111111, editSearch.text.toString().trim())
                    }
                }
            })
            EditTextUtils.editListener(editSearch, object : EditTextUtils.EditBack {
                override fun onTextChanged(txt: String) {
                    // Clearing the text hides both the clear button and the result tabs, which
                    // brings the history back into view. Typing shows only the clear button; the
                    // tabs come back on the next search.
                    ivClear.visibility = if (txt.isEmpty()) {
                        layoutTab.visibility = View.GONE
                        View.GONE
                    } else View.VISIBLE
                }
            })
            editSearch.requestFocus()
            ivClear.setOnClickListener { editSearch.setText("") }
            // The four init calls below create the player views that the enter methods and the
            // lifecycle overrides later use.
            initSearchLive()
            initLiveDetail()
            initVideoDetail()
            initAllVideoDetail()
        }
    }

    private fun initSearchLive() {
        searchLiveAdapter = SearchLiveAdapter(activity, ArrayList())
        searchLiveAdapter.run {
            isStateViewEnable = true
            setOnItemClickListener { _, _, position ->
                tabSearchLiveRoom(playPosition, -1)
                enterLiveDetail(position)
            }
        }
        searchPlayerView = LivePlayerView(activity)
        searchPlayerView?.initLivePlayer(object : LivePlayerView.LiveBack {
            override fun onBack(isRefresh: Boolean, position: Int) {}
        })
    }

    private fun initLiveDetail() {
        viewBind?.run {
            livePlayerView = LivePlayerView(activity)
            livePlayerView?.run {
                liveDetailRecycleView = recycleLiveDetail
                searchActivity = this@SearchActivity
                initLiveDetail(false, object : LivePlayerView.LiveBack {
                    override fun onBack(isRefresh: Boolean, position: Int) {
                        // A refresh callback asks the live fragment for more results so the detail
                        // list can keep paging.
                        if (isRefresh) {
                            liveFragment.requestMoreData()
                        }
                    }
                })
                initLivePlayer(object : LivePlayerView.LiveBack {
                    override fun onBack(isRefresh: Boolean, position: Int) {
                        val detailViewList = livePlayerView?.liveDetailAdapter?.liveDetailViewList
                        detailViewList?.run {
                            LogTools.getInstance().debug("=" + isRefresh + "==搜索的直播详情回调==" + position + "=")
                            // Bounds check on the shared index. On a callback that is not a
                            // refresh, the item at that index recovers its live playback.
                            if (size > LiveData.currentLiveIndex && !isRefresh) {
                                this[LiveData.currentLiveIndex].recoverLive()
                            }
                        }
                    }
                })
            }
        }
    }

    fun enterLiveDetail(position: Int) {
        // Points the shared LiveData state at this screen's tapped index before the detail list
        // is filled.
        LiveData.currentLiveType = 3
        LiveData.currentLiveIndex = position
        livePlayerView?.run {
            addListDetail()
            setLiveDetail(position)
        }
    }

    /** 综合或视频的作品详情层是否显示中 */
    fun isWorkDetailOverlayVisible(): Boolean = viewBind?.let {
        // "== true" turns a missing binding into false.
        it.rlSearchAll.visibility == View.VISIBLE || it.rlSearchVideo.visibility == View.VISIBLE
    } == true

    /** 弹窗关闭后按当前显示的层恢复导航栏：作品详情用深色，否则用页面的浅色 */
    fun reapplyNavBarForVisibleLayers() {
        if (isWorkDetailOverlayVisible()) WorkDetailSystemBars.applyDetailDark(this)
        else AppView.setNavBar(this, 0)
    }

    fun recoverSearchLive() {
        // Hands playback back to the live tab, for when a live detail is left.
        liveFragment.resumeCurrentPlay()
    }

    private fun initVideoDetail() {
        viewBind?.run {
            videoView = WorkPlayerView(activity)
            videoView?.run {
                // The player view shows and hides this overlay. isWorkDetailOverlayVisible and the
                // lifecycle overrides test the same view.
                rlView = rlSearchVideo
                workDetailRecycleView = recycleVideoDetail
                initPlayer()
                initWorkDetailData(object : WorkPlayerView.WorkBack {
                    override fun onBack(isRefresh: Boolean, position: Int) {
                        if (isRefresh) {
                            // The detail list pages through the video tab's results, so a refresh
                            // fetches more from that fragment.
                            videoFragment.requestMoreData()
                        }
                    }
                })
            }
            ivVideoBack.setOnClickListener { videoView?.hideWorkDetail() }
        }
    }

    private fun initAllVideoDetail() {
        viewBind?.run {
            allVideoView = WorkPlayerView(activity)
            allVideoView?.run {
                rlView = rlSearchAll
                workDetailRecycleView = recycleAllDetail
                initPlayer()
                initWorkDetailData(object : WorkPlayerView.WorkBack {
                    override fun onBack(isRefresh: Boolean, position: Int) {
                        if (isRefresh) {
                            // This overlay's paging goes to allFragment, which is separate from
                            // the pager.
                            allFragment.requestMoreData()
                        }
                    }
                })
            }
            ivAllBack.setOnClickListener { allVideoView?.hideWorkDetail() }
        }
    }

    fun enterAllVideoDetail(data: JSONObject, position: Int) {
        allVideoView?.workDetailAdapter?.run {
            // The detail list is rebuilt with a single entry: one fresh WorkDetailView paired with
            // the tapped item. Index 0 is therefore the only valid position, and that is why the
            // indexes below are all set to 0.
            workDetailViewList.clear()
            workDetailViewList.add(WorkDetailView(null, 0))
            submitList(arrayListOf<JSONObject>(data))
        }
        VideoData.workPlayerView = allVideoView
        VideoData.workPlayerView?.videoIndex = 0
        VideoData.videoIndex = 0
        allVideoView?.setWorkDetails(0, 5, position)
    }

    fun enterVideoDetail(position: Int) {
        // The shared player pointer and index must be set before addWorkDetail and setWorkDetails
        // run, so that the global playback state follows this overlay.
        VideoData.workPlayerView = videoView
        VideoData.workPlayerView?.videoIndex = position
        VideoData.videoIndex = position
        videoView?.run {
            addWorkDetail()
            setWorkDetails(position, 4)
        }
    }

    fun tabSearchLiveRoom(oldPos: Int, newPos: Int) {
        // Out-of-range positions are skipped, which lets callers pass -1 as "none".
        val liveViewList: ArrayList<SearchLiveView> = searchLiveAdapter.liveViewList
        if (liveViewList.isNotEmpty()) {
            if (oldPos in 0..<liveViewList.size) {
                liveViewList[oldPos].pauseLive()
            }
            if (newPos in 0..<liveViewList.size) {
                liveViewList[newPos].startLive()
            }
        }
    }

    private fun searchData(editSearch: EditText, layoutTab: LinearLayout, txt: String) {
        val dataJson = JSONObject()
        dataJson.put("txt", txt)
        // record is the same array as searchList, so the changes below also update the in-memory
        // history.
        val record = searchList
        // JSONObject compares by contents, so an earlier {"txt": query} is removed and the query
        // moves to the front instead of showing twice.
        record.remove(dataJson)
        record.add(0, dataJson)
        // Caps the history at nine. Example: nine saved queries plus a new one make ten, and the
        // oldest is dropped. A repeated query keeps the count the same.
        if (record.size > 9) {
            record.removeLastOrNull()
        }
        editSearch.setText(txt)
        editSearch.setSelection(txt.length)
        AppData.setSearchRecordStr(JsonTools.getStrJSON(record))
        setSearchData(record)
        layoutTab.visibility = View.VISIBLE
        KeyboardUtils.hideSoftInput(editSearch)
        // Only the current page has the new query at this point. Other pages get it when they are
        // first selected.
        searchIndexes.clear()
        searchIndexes.add(pagerIndex)
        UiMessageUtils.getInstance().send(111111, editSearch.text.toString().trim())
    }

    private fun setSearchData(list: JSONArray) {
        // The history block is hidden when the list is empty.
        viewBind?.run { rlSearchRecord.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE }
        searchRecordAdapter.submitList(JsonTools.toLists(list))

    }

    private fun setDeleteView(t: Int) {
        viewBind?.run {
            // setDeleteView(0) hides the delete icon and shows the X, the divider and "delete
            // all". setDeleteView(1) does the reverse.
            ivDeleteRecord.visibility = if (t == 0) View.GONE else View.VISIBLE
            ivDeleteRecordX.visibility = if (t == 1) View.GONE else View.VISIBLE
            tvDeleteLine.visibility = if (t == 1) View.GONE else View.VISIBLE
            tvAllDelete.visibility = if (t == 1) View.GONE else View.VISIBLE
        }

    }

    override fun onResume() {
        super.onResume()
        viewBind?.run {
            // The checks go from top overlay to bottom; only the first visible one is resumed. The
            // shared player pointer is pointed at it first, because another screen may have
            // changed it.
            if (rlSearchAll.visibility == View.VISIBLE) {
                VideoData.workPlayerView = allVideoView
                allVideoView?.resume()
            } else if (rlSearchVideo.visibility == View.VISIBLE) {
                VideoData.workPlayerView = videoView
                videoView?.resume()
            } else if (recycleLiveDetail.visibility == View.VISIBLE) {
                livePlayerView?.run {
                    resumeOrReconnect()
                    reJoinChat()
                    // Playback is recovered only when the player reports it is not already
                    // playing, after a reconnect has been tried.
                    if (!isPlayOk){
                        recoverLive()
                    }
                    prePullAdjacentSearchLiveDetail()
                }
            }
        }
    }

    private fun prePullAdjacentSearchLiveDetail() {
        val pv = livePlayerView ?: return
        if (pv == null) return
        val adapter = pv.liveDetailAdapter ?: return
        // Example: at index 0 the previous URL is "" (index -1 is out of range), and the next is
        // the URL of item 1 when it exists.
        val idx = LiveData.currentLiveIndex
        val prev = liveUrlAt(adapter, idx - 1)
        val next = liveUrlAt(adapter, idx + 1)
        pv.prePullAdjacentLives(prev, next)
    }

    private fun liveUrlAt(adapter: LiveDetailAdapter, i: Int): String {
        // Returns "" for out-of-range indexes or missing items, so neighbours at either end give
        // an empty URL.
        if (i !in 0..<adapter.itemCount) return ""
        val obj = adapter.getItem(i) ?: return ""
        // Reads the play_url inside the item's data object.
        return JsonTools.getDataStr(JsonTools.getData(obj, "data"), "play_url")
    }

    override fun onPause() {
        super.onPause()
        viewBind?.run {
            // Pauses the same overlay that onResume would resume, using the same order.
            if (rlSearchAll.visibility == View.VISIBLE) {
                allVideoView?.pause()
            } else if (rlSearchVideo.visibility == View.VISIBLE) {
                videoView?.pause()
            } else if (recycleLiveDetail.visibility == View.VISIBLE) {
                livePlayerView?.pause()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val backKey = keyCode == KeyEvent.KEYCODE_BACK
        viewBind?.run {
            // Back closes the topmost visible overlay and consumes the key. The activity closes
            // only when no overlay is showing.
            if (backKey && rlSearchAll.visibility == View.VISIBLE) {
                allVideoView?.hideWorkDetail()
                return true
            } else if (backKey && rlSearchVideo.visibility == View.VISIBLE) {
                videoView?.hideWorkDetail()
                return true
            } else if (backKey && recycleLiveDetail.visibility == View.VISIBLE) {
                livePlayerView?.hideLiveDetail()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    fun updateFollow(adapter: BaseQuickAdapter<JSONObject, QuickViewHolder>) {
        // A storeIndex of -1 means nothing is pending, and the item count check keeps getItem in
        // range.
        if (UserInfo.storeIndex != -1 && adapter.itemCount > UserInfo.storeIndex) {
            val obj = adapter.getItem(UserInfo.storeIndex)
            obj?.run {
                // The update runs only when the item's is_store flag differs from
                // UserInfo.isStore. The flag is then written as "1" or "0", and the fan count is
                // recalculated from the formatted string.
                if (UserInfo.isStore != (this["is_store"]?.toString() == "1")) {
                    val fansStr = JsonTools.getDataStr(this, "format_total_fans")
                    this["is_store"] = if (UserInfo.isStore) "1" else "0"
                    this["format_total_fans"] =
                        NumberTool.calculateCount(fansStr, UserInfo.isStore)
                    adapter.set(UserInfo.storeIndex, this)
                }
                // The pending index is cleared after it is handled, whether or not anything
                // changed, so the same item is not updated twice.
                UserInfo.storeIndex = -1
            }
        }
    }

    override fun onDestroy() {
        allVideoView?.hideWorkDetail()
        videoView?.hideWorkDetail()
        // If the shared pointer still refers to this screen's players, it is handed back to the
        // recommend player, or to the follow player when that is null, so it does not keep a
        // destroyed view.
        if (VideoData.workPlayerView == videoView || VideoData.workPlayerView == allVideoView) {
            VideoData.workPlayerView = VideoData.recommendWorkPlayer ?: VideoData.followWorkPlayer
        }
        super.onDestroy()
        // Undoes the flag set in initView and drops any pending follow update.
        VideoData.videoType = 0
        UserInfo.storeIndex = -1
    }
}

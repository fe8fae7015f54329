/*
 * Drives the home live screen: a vertically paged live-room list that sits lowered below a tab
 * area, a horizontal type-tab bar shown in two RecyclerViews, and a watch-history strip.
 * onViewCreated registers the fragment with MainActivity, and init hands the list adapter, list
 * RecyclerView and overlay container to the activity's two player views, which do the room
 * switching when a scroll settles. The isTabExpanded flag, the list's translationY and clLiveTab
 * visibility change together through expandTabLayout and collapseTabLayout. An auto timer on the
 * main handler runs only while isTabExpanded is false and a token exists. Network results come
 * back through onReceive, keyed by tag 1 for tabs, 2 for history and 3 for the empty-list check.
 */
package com.welratix.mingqu.fragment.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.LiveRecordActivity
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.adapter.home.HomeLiveListAdapter
import com.welratix.mingqu.adapter.home.HomeLiveTabAdapter
import com.welratix.mingqu.adapter.home.HomeLiveWatchHistoryAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.callback.AnimationEndBack
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.FragmentHomeLiveBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.animation.AnimationUtil
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.TextViewUtils
import com.welratix.mingqu.viewmodel.home.HomeLiveView
import com.welratix.mingqu.tool.live.LiveAudienceCanvas
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils

import kotlin.math.abs

/**
 * Acts as the HttpListener for its own requests, so every response from requestData and
 * requestLiveList arrives in onReceive and is told apart only by the integer tag passed with the
 * request.
 */
class HomeLiveFragment : BaseFragment<FragmentHomeLiveBinding>(), HttpListener {

    /**
     * One adapter backs both recycleLiveTab and recycleLiveTab2, so a change notified once redraws
     * both bars; its index is the selected tab, and index 0 is the 推荐 tab once onReceive has
     * inserted the fixed tabs.
     */
    private val tabAdapter: HomeLiveTabAdapter = HomeLiveTabAdapter(arrayListOf())
    /**
     * Watch-history strip; after a successful load its last item is an empty JSONObject, which the
     * click handler treats as the entry to the watch-record screen.
     */
    private lateinit var liveAdapter: HomeLiveWatchHistoryAdapter
    private var mActivity: MainActivity? = null
    /**
     * init also assigns this same instance to MainActivity and both player views, so they all read
     * one item list.
     */
    private lateinit var mAdapter: HomeLiveListAdapter  // 直播列表 Adapter

    /**
     * When true, the list sits lowered by collapsedListOffset with clLiveTab hidden, list item
     * clicks are ignored and vertical drags are intercepted; when false, the list is at
     * translationY 0 and the auto timer may run.
     */
    var isTabExpanded: Boolean = true
    private var countDownTimer: CountDownTimer? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Wall-clock start of the auto timer; run() derives whole elapsed seconds from it rather than
     * counting its own posts.
     */
    private var timerStartTime: Long = 0
    /**
     * Held so resetAutoTimer can remove exactly the pending callback; null when no timer is
     * running.
     */
    private var autoTimerRunnable: Runnable? = null
    // 标签区展开时列表的 translationY
    private var collapsedListOffset: Int = 0
    // 详情态保存的标签栏状态，用于退出详情浮层时恢复
    private var savedClLiveTabVis: Int = View.GONE
    private var savedTvFindLiveVis: Int = View.GONE
    /**
     * The cast requires the host to be MainActivity; init returns without setting anything up if
     * viewBind is still null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mActivity = requireActivity() as MainActivity
        mActivity!!.homeLiveFragment = this

        init()
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    private fun init() {
        val mBind = viewBind ?: return
        mAdapter = HomeLiveListAdapter(requireActivity(), mutableListOf())
        liveAdapter = HomeLiveWatchHistoryAdapter(requireActivity(), mutableListOf())
        mAdapter.isStateViewEnable = true

        // The same adapter instance is shared with the activity and both players; assigning a new
        // mAdapter later would leave them pointing at the old one.
        mActivity?.liveAdapter = mAdapter
        mActivity?.liveListPlayerView?.liveListAdapter = mAdapter
        mActivity?.liveDetailPlayerView?.liveListAdapter = mAdapter

        // Tapping a room only opens it while the list is raised (isTabExpanded false); liveIndex
        // is set before enterLive so the activity works on the tapped position, and the auto timer
        // is reset because the user picked a room.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (isTabExpanded || isLogin) return@setOnItemClickListener
            mActivity?.apply {
                liveIndex = position
                liveDetailPlayerView?.mainActivity = mActivity
                enterLive(position, 0)
                resetAutoTimer()
            }
        }

        // 将详情浮层容器交给详情播放器
        mActivity?.liveDetailPlayerView?.liveDetailOverlayContainer = mBind.flLiveDetailContainer

        val mRecyclerView = mBind.recycleLiveList
        // 列表收放由 translationY 控制
        mBind.root.listRecyclerView = mRecyclerView

        mRecyclerView.setItemViewCacheSize(8)
        mRecyclerView.adapter = mAdapter
        // 绑定列表 RecyclerView 到播放器
        mActivity?.liveListPlayerView?.liveListRecycleView = mBind.recycleLiveList
        mActivity?.liveDetailPlayerView?.liveListRecycleView = mBind.recycleLiveList

        // 线性布局 + 分页滚动
        RecyclerViewTool.setLinearLayoutManager(mRecyclerView, requireActivity(), 10)
        // PagerSnapHelper makes each fling settle on a single item, which the idle handler below
        // reads back with findSnapView.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(mRecyclerView)

        val linearManager = mRecyclerView.layoutManager as LinearLayoutManager

        // 滑动监听：停止时统一跳转 Activity 直播间
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // While the detail overlay is visible, the overlay is repositioned on every scroll
            // step so it follows the list.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mActivity?.isLiveDetailVis() == true) {
                    mActivity?.liveDetailPlayerView?.updateOverlayTranslation()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only an idle state triggers room switching; any other state (dragging or
                // settling) resets the auto timer so it does not fire mid-scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {   // 停止滑动

                    // 取吸附的项，没有时取第一个完全可见项，再没有取最后一个可见项
                    val snapCenterView = snapHelper.findSnapView(linearManager)
                    // Fallback order: the snapped view, else the first completely visible item,
                    // else the last visible item; on an empty list that last value can be
                    // NO_POSITION, which the check below filters out.
                    val mostVisiblePos = snapCenterView?.let { linearManager.getPosition(it) }
                        ?: (linearManager.findFirstCompletelyVisibleItemPosition()
                            .takeIf { it != RecyclerView.NO_POSITION })
                        ?: linearManager.findLastVisibleItemPosition()

                    val fromLiveDetail = mActivity?.isLiveDetailVis() == true
                    val act = mActivity

                    // 滑到新直播间：统一交给 Activity 处理跳转
                    if (act != null && mostVisiblePos != RecyclerView.NO_POSITION
                        && mostVisiblePos != act.liveIndex
                    ) {
                        // 取消离开项的自动入场动画
                        val oldLiveView = mAdapter.liveCellAt(act.liveIndex)
                        oldLiveView?.cancelAutoEnterAnimation()
                        // 交给 Activity 统一处理直播间跳转
                        act.tabLiveRoom(act.liveIndex, mostVisiblePos)
                        // 接近底部且还有下一页时加载下一页
                        if (mostVisiblePos > mAdapter.itemCount - 4 &&
                            act.liveHasNext
                        ) {
                            act.requestLiveList()
                        }
                    }

                    // fromLiveDetail was read before tabLiveRoom ran, so this branch follows the
                    // detail state at the moment the scroll went idle.
                    if (fromLiveDetail) {
                        act?.liveDetailPlayerView?.onScrollSettledForDetail()
                    } else {
                        // 列表滑动结束，重新开始自动计时
                        startAutoTimer()
                    }
                } else {
                    // 开始拖拽/滑动：重置计时器
                    resetAutoTimer()
                }
            }
        })

        // ── 拦截竖向滑动：直接接管本次手势，松手时展开标签栏 ──
        val vc = ViewConfiguration.get(mRecyclerView.context)
        // These locals hold gesture state shared by onInterceptTouchEvent and onTouchEvent of the
        // listener below; each ACTION_DOWN resets them.
        var downX = 0f
        var downY = 0f
        var isVertical = false
        var hasIntercepted = false

        mRecyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // With the list raised, touches pass through and the list scrolls normally.
                if (!isTabExpanded) {
                    hasIntercepted = false
                    return false
                }
                when (e.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = e.rawX
                        downY = e.rawY
                        isVertical = false
                        hasIntercepted = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = abs(e.rawX - downX)
                        val dy = abs(e.rawY - downY)
                        // Direction is decided once, the first time movement passes the touch slop
                        // on either axis; ties count as vertical because of dy >= dx.
                        if (!isVertical && (dx > vc.scaledTouchSlop || dy > vc.scaledTouchSlop)) {
                            isVertical = dy >= dx
                        }
                        if (isVertical) {
                            hasIntercepted = true
                            // Returning true makes the RecyclerView send the rest of this gesture
                            // to onTouchEvent below instead of scrolling the list itself.
                            return true
                        }
                    }
                    // Reached only for gestures not intercepted, such as a tap or a horizontal
                    // move; a tap has dx = dy = 0, and 0 >= 0 still expands the tab layout.
                    MotionEvent.ACTION_UP -> {
                        if (!hasIntercepted) {
                            val dx = abs(e.rawX - downX)
                            val dy = abs(e.rawY - downY)
                            if (dy >= dx) {
                                expandTabLayout()
                            }
                        }
                        hasIntercepted = false
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        hasIntercepted = false
                    }
                }
                return false
            }

            // Finishes an intercepted vertical gesture: on release or cancel the tab layout
            // expands when the total movement is at least as vertical as horizontal.
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                if (!isTabExpanded || !hasIntercepted) return
                when (e.actionMasked) {
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        hasIntercepted = false
                        val dx = abs(e.rawX - downX)
                        val dy = abs(e.rawY - downY)
                        if (dy >= dx) {
                            expandTabLayout()
                        }
                    }
                }
            }
        })

        // 初始化标签栏
        liveTabInit()
    }

    /** isShow 为 true 时：推荐标签显示列表空状态，其他标签请求直播列表；否则隐藏空提示 */
    fun setEmptyTextView(isShow: Boolean) {
        val mBind = viewBind ?: return
        if (isShow) {
            // Index 0 is 推荐; its empty case uses the adapter's state view and hides
            // layoutLiveEmpty, while other tabs recheck through requestLiveList, whose tag 3 reply
            // decides what is shown.
            if (tabAdapter.index == 0) {        //推荐
                mBind.layoutLiveEmpty.visibility = View.GONE
                hasEmptyView(true)
            } else {                            //其他标签
                requestLiveList()
            }

        } else {
            mBind.layoutLiveEmpty.visibility = View.GONE
        }
    }

    /**
     * Sets or clears the adapter's state view; the empty view's onBack callback is empty, so
     * tapping it triggers nothing here.
     */
    private fun hasEmptyView(hasEmptyView: Boolean) {
        mAdapter.stateView = (
            if (hasEmptyView) {
                AppView.setEmpty(
                    requireActivity(), R.layout.view_no_network,
                    object : AppView.Back {
                        override fun onBack(tag: Int, title: String) {
                        }
                    },
                    R.mipmap.ic_no_live_data, "", "暂无直播信息，先看看短视频吧~", ""
                )
            } else null
        )
    }

    //启动自动跳转倒计时
    private fun startCountdown() {
        // Cancelling first keeps at most one countdown alive, so each call restarts the full 3.5
        // seconds.
        stopCountdown()
        // With 3500 ms total and a 1000 ms interval, ticks arrive at about 3500, 2500 and 1500 ms
        // left, shown as 3, 2 and 1 by whole-second division, before onFinish fires.
        countDownTimer = object : CountDownTimer(3500, 1000) {
            override fun onTick(ms: Long) {
                val totalSecond = (ms / 1000).toInt()
                val text = TextViewUtils.setSpanSize(
                    "$totalSecond 秒后自动跳转", 26, 0, 1, true
                )

                // 显示倒计时文字
                viewBind?.tvSkipTime?.apply {
                    this.text = text
                }

            }

            override fun onFinish() {
                // 倒计时结束：切换到推荐标签
                if (tabAdapter.index != 0) {
                    // 切换到推荐标签并将标签列表滚动到开头
                    switchLiveTab(0, "0")
                    viewBind?.apply {
                        layoutLiveEmpty.visibility = View.GONE
                        recycleLiveTab.scrollToPosition(0)
                        recycleLiveTab2.scrollToPosition(0)
                    }
                }
            }
        }.start()
    }

    private fun stopCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * 切换直播标签：写入页码与类型 ID 后由 Activity 重新请求直播列表。
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun switchLiveTab(position: Int, id: String) {
        val tab = tabAdapter
        // Switching tabs while the list is raised restarts the auto timer for the new list.
        if (!isTabExpanded)
            startAutoTimer()

        val old = tab.index
        tab.index = position

        // The page resets to 1 so the activity's request starts the chosen type from its first
        // page.
        mActivity?.apply {
            livePage = 1
            liveTypeId = id
            requestLiveList()
        }
        // Only the old and new selections are redrawn; if both are the same position, that item is
        // notified twice.
        tab.notifyItemChanged(old)
        tab.notifyItemChanged(tab.index)
    }

    @SuppressLint("SetTextI18n")
    private fun liveTabInit() {
        val mBind = viewBind ?: return
        setTopBarHeight(mBind.layoutLiveTab)
        setTopBar(mBind.clLiveTab)

        // 找直播按钮：
        DrawableTool.strokeRound(mBind.tvFindLive,  "#4D1C1C1E", 23f)
        AppView.setMargin(
            mBind.tvFindLive, 0,
            BarUtils.getStatusBarHeight() + SizeUtils.dp2px(40f),
            0, 0
        )

        // 标签栏展开时列表偏移量
        collapsedListOffset  = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(200f)
        mBind.recycleLiveList.translationY = collapsedListOffset.toFloat()

        val context = requireActivity()
        val recycleWatchLive = mBind.recycleWatchLive
        RecyclerViewTool.setHorizontalLinearLayoutManager(recycleWatchLive, context, 5, false)
        recycleWatchLive.adapter = liveAdapter

        // 直播类型标签横向列表（两处共用同一 Adapter）
        val recycleLiveTab = mBind.recycleLiveTab
        RecyclerViewTool.setHorizontalLinearLayoutManager(recycleLiveTab, context, 5, false)
        recycleLiveTab.adapter = tabAdapter
        val recycleLiveTab2 = mBind.recycleLiveTab2
        RecyclerViewTool.setHorizontalLinearLayoutManager(recycleLiveTab2, context, 5, false)
        recycleLiveTab2.adapter = tabAdapter

        tabAdapter.setOnItemClickListener { _, _, position ->
            val item: JSONObject? = tabAdapter.getItem(position)
            val id = JsonTools.getDataStr(item, "id")
            // The 关注 tab (id "-1") is skipped when isLogin is true, and the countdown keeps
            // running.
            if (id == "-1" && isLogin)   return@setOnItemClickListener

            // A real tab click cancels the countdown so its onFinish cannot later override the
            // user's choice.
            stopCountdown()
            switchLiveTab(position, id)
        }


        // 观看历史数据
        liveAdapter.setOnItemClickListener { _, _, position ->
            val item: JSONObject = liveAdapter.getItem(position) ?: return@setOnItemClickListener
            // The empty trailing item opens the watch-record list; any other item opens its room
            // by its id.
            if (item.isEmpty()) {
                if (isLogin) return@setOnItemClickListener
                LiveRecordActivity.onNewIntent(context)
            } else {
                val id = JsonTools.getDataStr(item, "id")
                LiveDetailActivity.onNewIntent(context, id, "top_view_history")
            }
        }

        mBind.tvLiveMore.setOnClickListener { collapseTabLayout() }
        mBind.tvFindLive.setOnClickListener {
            mBind.tvFindLive.visibility = View.GONE
            collapseTabLayout()
        }

        // Tabs are always requested; history only when a token exists, otherwise the strip holds
        // just the single empty item that leads to the watch record.
        requestData(1)
        if (AppData.getToken().isEmpty()){
            // 未登录时只放一个空项
            liveAdapter.submitList(arrayListOf(JSONObject()))
        } else {
            requestData(2)
        }

    }

    /** 竖向滑动时展开标签栏 */
    private fun expandTabLayout() {
        val mBind = viewBind ?: return
        // The list slides to translationY 0; the tab bar appears, the flag flips and the auto
        // timer starts only when the animation ends, so touches during the slide are still handled
        // as if isTabExpanded were true.
        AnimationUtil.slideDownAnimation(mBind.recycleLiveList, 0f, object :
            AnimationEndBack {
            override fun animationEnd(tag: Int) {
                mBind.clLiveTab.visibility = View.VISIBLE
                isTabExpanded = false
                startAutoTimer()        //开始直播间自动倒计时
            }
        })
    }

    /** 点击收起标签栏 */
    private fun collapseTabLayout() {
        val mBind = viewBind ?: return
        // Unlike expandTabLayout, the flag flips and the timer stops at once, without waiting for
        // the slide back to collapsedListOffset.
        mBind.clLiveTab.visibility = View.GONE
        resetAutoTimer()        //暂停直播间自动倒计时
        AnimationUtil.slideDownAnimation(mBind.recycleLiveList, collapsedListOffset.toFloat(), null)
        isTabExpanded = true
    }

    fun startAutoTimer() {
        // With an empty token no auto timer runs at all.
        if(AppData.getToken() == "") return
        // Resetting before the isTabExpanded check means a call while the list is lowered still
        // cancels any running timer and animation.
        resetAutoTimer()
        if (isTabExpanded) return       //判断tab是否显示
        timerStartTime = System.currentTimeMillis()
        autoTimerRunnable = object : Runnable {
            override fun run() {
                // The runnable reposts itself every second: at elapsed 3 the current cell starts
                // its auto-enter animation if UserInfo.getCancelNum() is below 3, at 9 a visible
                // tab bar is swapped for the find-live button, and from 10 on it stops reposting.
                val elapsed = (System.currentTimeMillis() - timerStartTime) / 1000
                when {
                    elapsed in 3..3 ->   {      //3秒 开启直播间自动进入
                        if(UserInfo.getCancelNum() < 3)
                        getCurrentHomeLiveView()?.startAutoEnterAnimation()
                    }
                    elapsed in 9..9 ->       //9秒 显示找直播按钮
                        viewBind?.apply {
                            if (clLiveTab.visibility == View.VISIBLE){
                                clLiveTab.visibility = View.GONE
                                tvFindLive.visibility = View.VISIBLE
                            }
                        }
                    elapsed >= 10 -> return
                }
                handler.postDelayed(this, 1000)
            }
        }
        handler.postDelayed(autoTimerRunnable!!, 1000)
    }

    private fun getCurrentHomeLiveView(): HomeLiveView? {
        return try {
            // A missing activity maps to -1 so no cell is looked up; any exception from liveCellAt
            // is logged and treated as no cell.
            val idx = mActivity?.liveIndex ?: -1
            if (idx < 0) null else mAdapter.liveCellAt(idx)
        } catch (e: Exception) {
            LogTools.getInstance().debug("====$e=")
            null
        }
    }

    /** 直播详情浮层打开时由详情持有直播列表 */
    fun isDetailListOwnershipActive(): Boolean = mActivity?.isLiveDetailVis() == true

    /** 从详情返回的直播间把画面适配方式写回列表数据 */
    fun syncReturnedRoomRenderFit(liveId: String, fit: Boolean) {
        // Only the first item whose live_record_id equals liveId is updated; with no match the
        // call does nothing.
        val item = mAdapter.items.firstOrNull { JsonTools.getDataStr(it, "live_record_id") == liveId } ?: return
        LiveAudienceCanvas.setFixedMicRenderFit(item, fit)
    }

    /** 停掉自动进房倒计时与进房动画（直播间弹窗打开时） */
    fun cancelAutoEnterTimer() = resetAutoTimer()

    /**
     * Also cancels the current cell's auto-enter animation, so every stop of the timer ends a
     * running entry animation as well.
     */
    private fun resetAutoTimer() {
        autoTimerRunnable?.let { handler.removeCallbacks(it) }
        autoTimerRunnable = null
        timerStartTime = 0
        getCurrentHomeLiveView()?.cancelAutoEnterAnimation()
    }

    /**
     * 刷新标签与观看历史；1 秒后若未处于直播详情，则重置标签栏与列表位置。
     */
    fun refreshData() {
        requestData(1)
        requestData(2)
        // The reset runs 1 s later and returns the list to the lowered, tab-hidden state, with the
        // timer stopped and isTabExpanded set back to true.
        viewBind?.apply {
            recycleLiveList.postDelayed({
                // 处于直播详情时不重置标签栏、translationY、isTabExpanded
                if (mActivity?.liveAdapter?.isDetail == true) return@postDelayed
                tvFindLive.visibility = View.GONE
                clLiveTab.visibility = View.GONE
                resetAutoTimer()
                isTabExpanded = true
                recycleLiveList.translationY = collapsedListOffset.toFloat()
            }, 1000)
        }
    }

    /**
     * The tag equals type, so onReceive parses tag 1 as the tab list and tag 2 as watch history;
     * any other type sends nothing.
     */
    private fun requestData(type: Int) {
        val postHashMap: MutableMap<String, Any> = HashMap()
        when (type) {
            1 -> request.okhttpRequestGet(type, Url.getLiveType, postHashMap, this)
            2 -> request.okhttpRequestGet(type, Url.liveBroadcastList, postHashMap, this)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        VideoData.homeIndex = 0
        mActivity?.homeIndex = 2
        viewBind?.let { mBind ->
            if (mBind.layoutLiveEmpty.visibility == View.VISIBLE) startCountdown()
        }
        //判断直播详情是否显示
        if (!isTabExpanded && mActivity?.isLiveDetailVis() == false) startAutoTimer()  //启动直播间自动切换
        // 登录状态变化或有删除时，刷新观看历史与直播列表
        if(logoToken != AppData.getToken() || LiveData.isDelete){
            // Storing the new token and clearing the flag makes this refresh run once per change
            // rather than on every resume.
            logoToken = AppData.getToken()
            LiveData.isDelete = false
            requestData(2)
            mActivity?.apply {
                livePage = 1
                requestLiveList()
            }
        }

        mActivity?.reconnectionLive()       //重连
    }

    override fun onPause() {
        super.onPause()
        // Both timers stop here; onResume restarts the countdown only if layoutLiveEmpty is
        // visible, and the auto timer only if the list is raised and no detail is showing.
        stopCountdown()
        resetAutoTimer()
        mActivity?.apply {
            // Only the player whose view is showing is paused.
            if (isLiveDetailVis()) {
                liveDetailPlayerView?.pause()
            } else {
                liveListPlayerView?.pause()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopCountdown()
        resetAutoTimer()
        // Clearing these references stops the activity and the detail player from reaching this
        // fragment or its overlay container after the views are gone.
        mActivity?.homeLiveFragment = null
        mActivity?.liveDetailPlayerView?.liveDetailOverlayContainer = null
    }

    /** 请求第一页直播列表（每页 1 条），用于判断是否有直播 */
    fun requestLiveList() {
        val postHashMap: MutableMap<String, Any> = HashMap()
        postHashMap["page"] = 1
        postHashMap["per_page"] = "1"
        // Tag 3 makes onReceive treat the reply as an emptiness check; it is separate from
        // MainActivity.requestLiveList, which this class calls when switching tabs or resetting
        // pages.
        request.okhttpRequestGet(3, Url.liveList, postHashMap, this)
    }

    override fun onReceive(model: HttpModel) {
        //解析数据
        val json: JSONObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--FragmentHomeLiveBinding--" + json)
        // Response codes other than 0 and 401 are ignored, as are tags outside 1 to 3.
        when (DataRequest.getCode(json)) {
            0 -> when (model.tag) {
                1 -> {
                    val list = JsonTools.getList(DataRequest.getData(json), "parent_classes")
                    // Inserting at 0 twice yields 推荐 (id "0"), then 关注 (id "-1"), then the server
                    // classes, which is why index 0 means 推荐 elsewhere in this class.
                    list.add(0, addTab("关注", "-1"))
                    list.add(0, addTab("推荐", "0"))
                    tabAdapter.submitList(JsonTools.toLists(list))
                }
                2 -> {
                    val list = JsonTools.getList(json, "data")
                    // This keeps the strip non-empty even when the server returns no history.
                    list.add(JSONObject())  //末尾追加一个空项（点击进入观看记录）
                    liveAdapter.submitList(JsonTools.toLists(list))
                }
                3 -> {
                    val list = JsonTools.getList(DataRequest.getData(json), "list")
                    val isEmpty = list.isEmpty()
                    viewBind?.apply {
                        // layoutLiveEmpty and the adapter's state view both follow isEmpty; a
                        // non-empty page also starts the countdown, but only while the fragment is
                        // resumed.
                        isVisible(layoutLiveEmpty, isEmpty)
                        hasEmptyView(isEmpty)
                    }
                    if (!isEmpty && isResumed) startCountdown()
                }
            }
            401 -> {
                // 未登录时只放一个空项
                liveAdapter.submitList(mutableListOf(JSONObject()))
            }
        }
    }

    override fun onFailure(info: String) {
    }

    /**
     * Builds a tab item with the same name and id keys that the tab click handler reads.
     */
    private fun addTab(name: String, id: String): JSONObject {
        val jsonObject = JSONObject()
        jsonObject["name"] = name
        jsonObject["id"] = id
        return jsonObject
    }

    /** 详情页移除了首页直播间：从第一页重新拉取直播列表，[scrollToTop] 时列表回到顶部 */
    fun onHomeLiveDataChanged(scrollToTop: Boolean) {
        mActivity?.apply {
            livePage = 1
            requestLiveList()
        }
        if (scrollToTop) scrollToFirstPosition()
    }

    /**
     * 将直播列表 RecyclerView 滚动到第一个位置。
     */
    fun scrollToFirstPosition() {
        viewBind?.recycleLiveList?.scrollToPosition(0)
    }

    /**
     * 进入/退出直播详情时控制直播首页标签栏显隐，退出时恢复进入前的状态。
     */
    fun setDetailMode(isDetail: Boolean) {
        // Visibility is saved before hiding and restored on exit; calling with true twice saves
        // the already-hidden GONE values, and calling false first restores the GONE defaults.
        viewBind?.apply {
            if (isDetail) {
                savedClLiveTabVis = clLiveTab.visibility
                savedTvFindLiveVis = tvFindLive.visibility
                clLiveTab.visibility = View.GONE
                tvFindLive.visibility = View.GONE
            } else {
                clLiveTab.visibility = savedClLiveTabVis
                tvFindLive.visibility = savedTvFindLiveVis
            }
            root.isDetailOverlayShowing = isDetail
        }
    }
}

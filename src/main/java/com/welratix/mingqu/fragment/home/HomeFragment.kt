/*
 * Runs the home screen's four inner tabs (mall, follow, live, recommend) in a ViewPager2 under a
 * CommonTabLayout top bar. init builds the page list and wires the adapter and tabs. It then
 * registers a page-change callback that restyles the bar, toggles pull-to-refresh and writes
 * VideoData.homeIndex. The fragment registers itself on MainActivity as homeFragment while its
 * view exists, and it reads and writes shared singletons (VideoData, LiveData, UserInfo). Public
 * methods let callers switch tabs, enter or leave detail mode, and sync state when the bottom tab
 * changes; homeIndex is -1 whenever the home screen is hidden.
 */
package com.welratix.mingqu.fragment.home

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.SearchActivity
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.callback.AnimationEndBack
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.FragmentHomeBinding
import com.blankj.utilcode.util.SizeUtils
import com.flyco.tablayout.CommonTabLayout

class HomeFragment : BaseFragment<FragmentHomeBinding>() {
    /**
     * The order fixes the tab indices used everywhere below: 0 mall, 1 follow, 2 live, 3
     * recommend.
     */
    private val mFragments = arrayListOf<BaseFragment<*>>()
    /**
     * Hex strings written in onPageSelected just before Color.parseColor reads them.
     */
    private var selectColor = ""
    private var unselectColor = ""
    private var mActivity: MainActivity? = null
    /** 当前首页子 tab：0 商城、1 关注、2 直播、3 推荐 */
    var homeInnerViewPagerIndex = 3
    /**
     * Set only by setDetailMode; while true, onMixFeedLiveVisualStateChanged leaves
     * pull-to-refresh alone.
     */
    private var isDetailMode = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if the host activity is not a MainActivity.
        mActivity = context as MainActivity
        mActivity?.homeFragment = this

        init()
    }

    /**
     * 初始化
     * */
    private fun init() {
        mFragments.add(MallFragment())
        mFragments.add(HomeFollowFragment())
        mFragments.add(HomeLiveFragment())
        mFragments.add(RecommendFragment())

        // Returns early if the binding is gone, after the pages were already added.
        val viewBind = viewBind ?: return
        setTopBar(viewBind.layoutTabHome)

        // 默认选中最后一个 Tab（推荐）
        var currentIndex = mFragments.size - 1

        viewBind.viewPager2Name.viewPager.apply {
            // Pager state is not saved or restored, so the starting tab is always set explicitly
            // below.
            isSaveEnabled = false
            // With four pages this limit is 3, which keeps every other page alive off screen.
            offscreenPageLimit = currentIndex
            adapter = ViewPagerAdapter(childFragmentManager, lifecycle, mFragments)
        }
        AppView.tabInit(
            arrayOf("商城", "关注", "直播", "推荐"), viewBind.tabHome,
            viewBind.viewPager2Name.viewPager, false,
            object : AnimationEndBack {
                override fun animationEnd(tag: Int) {
                    // For any tag other than 0, the end of the tab animation starts a refresh.
                    if (tag != 0){
                        viewBind.homeSwipe.autoRefresh()
                    }
                }
            })
        // Index 3 gives the shadowed, non-mall text style before the first page selection.
        viewBind.tabHome.setTabTextShadow(3)
        viewBind.viewPager2Name.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                homeInnerViewPagerIndex = position
                // Leaving the mall page tells MallFragment to close its Flutter overlays.
                if (position != 0) {
                    notifyShopTabDismissFlutterOverlaysFromHost()
                }

                // 如果切换页面不是"商城"选项则允许手势下拉刷新
                viewBind.homeSwipe.setEnableRefresh( position != 0)

                // 商城页使用深色搜索图标和文字颜色，其余页使用白色
                viewBind.ivSearch.setImageResource(if (position != 0){
                    // For example, selecting recommend (3) gives white text, with unselected tabs
                    // at alpha CC (about 80%).
                    selectColor = "#FFFFFF"
                    unselectColor ="#CCFFFFFF"
                    R.mipmap.ic_search
                }else{
                    selectColor = "#1C1C1E"
                    unselectColor = "#CC1C1C1E"
                    R.mipmap.ic_black_search
                })

                viewBind.tabHome.apply {
                    // 指示器颜色
                    indicatorColor = if (position == 0) Color.BLACK else Color.WHITE

                    // 字体色
                    setTextSelectColor(Color.parseColor(selectColor))
                    setTextUnselectColor(Color.parseColor(unselectColor))
                    setTabTextShadow(position)
                }



                // On the live tab, fetches the list only if the activity's adapter exists and has
                // no items.
                if (position == 2) { // 切换到直播频道：列表为空时补发拉取
                    mActivity?.apply {
                        liveAdapter?.let {
                            if (it.itemCount == 0) requestLiveList()
                        }
                    }
                }

                mActivity?.tabView(0)
                // Passes true only on the mall tab, which uses dark icons and text.
                mActivity?.statusBarAppearance(position == 0)
                // 记录当前页对应的 VideoData.homeIndex
                syncVideoDataHomeIndexFromPager(position)

            }
        })

        viewBind.tabHome.apply {
            // The callback is registered above, so this first selection also passes through it and
            // applies colours, refresh and homeIndex for the start tab.
            if (LiveData.isLiveMaidan) currentIndex = 2
            currentTab = currentIndex
            viewBind.viewPager2Name.viewPager.setCurrentItem(currentIndex, false)
        }


        // 搜索
        viewBind.ivSearch.setOnClickListener {
            SearchActivity.onNewIntent(requireActivity())
        }

        viewBind.homeRefreshHeader.bindView(viewBind.layoutTabHome)
        viewBind.homeSwipe.apply {
            setOnRefreshListener {
                refreshChannelData()
                // The header closes 1500 ms later whether or not the requests have finished.
                viewBind.homeSwipe.postDelayed({ cancelRefresh(viewBind.homeSwipe) }, 1500)
            }
        }
    }

    fun scrollRecommend(){
        val viewBind = viewBind ?: return
        // Jumps to recommend with no scroll animation.
        viewBind.viewPager2Name.viewPager.setCurrentItem(3, false)
    }

    /** 切换到商城 Tab（索引 0） */
    fun scrollToMallTab() {
        // Jumps to the mall tab with no scroll animation.
        viewBind?.viewPager2Name?.viewPager?.setCurrentItem(0, false) // 切换到商城 Tab
    }

    fun notifyShopTabDismissFlutterOverlaysFromHost() { // 通知商城关闭 Flutter 叠层
        (mFragments.getOrNull(0) as? MallFragment)?.dismissFlutterOverlaysFromHost() // 取商城 Fragment 调用 dismissFlutterOverlaysFromHost
    }

    /**
     * A missing view gives a null currentItem, which also fails the check and returns.
     */
    fun setLiveEmptyView(isEmpty: Boolean) {
        // 判空；当前不在直播 Tab 则忽略
        if (viewBind?.viewPager2Name?.viewPager?.currentItem != 2) return
        (mFragments[2] as? HomeLiveFragment)?.setEmptyTextView(isEmpty)
    }

    /**
     * viewpager滚动到指定界面
     */
    fun viewpagerSkip(p: Int) {
        // Unlike the jumps above, this uses the pager's default smooth scroll.
        viewBind?.viewPager2Name?.viewPager?.setCurrentItem(p) // p 为 Tab 索引
    }

    fun scrollTop() {
        // Mall (0) and a missing view match no branch, so nothing scrolls.
        when (viewBind?.viewPager2Name?.viewPager?.currentItem) { // 读当前选中 Tab
            1 -> (mFragments[1] as? HomeFollowFragment)?.scrollToFirstPosition() // 关注：滚列表到首格
            2 -> (mFragments[2] as? HomeLiveFragment)?.scrollToFirstPosition() // 直播：同上
            3 -> (mFragments[3] as? RecommendFragment)?.scrollToFirstPosition() // 推荐：同上
        }
    }

    private fun refreshChannelData() {
        val activity = mActivity ?: return
        // A missing view counts as 0 (mall), which has no branch, so nothing is requested.
        when (viewBind?.viewPager2Name?.viewPager?.currentItem ?: 0) {
            1 -> { //关注
                // Each channel resets its page to 1 before requesting, so the list reloads from
                // the start.
                activity.followPage = 1
                activity.requestFollowList()
            }
            2 -> { //直播
                activity.livePage = 1
                activity.requestLiveList()
                (mFragments[2] as? HomeLiveFragment)?.refreshData()
            }
            3 -> { //推荐
                activity.recommendPage = 1
                activity.requestDataList()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets shared flags every time the home screen comes back to the foreground.
        VideoData.videoType = 0
        UserInfo.isMain = false

        // For example, liveFinish 1 moves to recommend and liveFinish 2 moves to live.
        if (LiveData.liveFinish > 0) { // >0：在下方切回对应 Tab
            tabView()
        }

        // 使 VideoData.homeIndex 与当前选中 Tab 同步
        viewBind?.viewPager2Name?.viewPager?.currentItem?.let { syncVideoDataHomeIndexFromPager(it) }
    }

    /**
     * 将 ViewPager2 position 映射为 VideoData.homeIndex 取值。
     *
     * 映射关系：
     * - position 0（商城）→ 0
     * - position 2（直播）→ 0
     * - position 1（关注）→ 2
     * - position 3（推荐）→ 1
     * - 其他 → -1
     */
    private fun syncVideoDataHomeIndexFromPager(position: Int) {
        // For example, follow (1) maps to 2, and an index outside 0–3 gives -1.
        VideoData.homeIndex = when (position) {
            0, 2 -> 0   // 商城和直播
            1 -> 2      // 关注
            3 -> 1      // 推荐
            else -> -1
        }
    }

    override fun onPause() {
        super.onPause()
        // -1 marks the home screen as not visible.
        VideoData.homeIndex = -1
    }

    private fun tabView() {
        // Any positive value other than 1 selects the live tab.
        val n = if (LiveData.liveFinish == 1) 3 else 2 // 1 走推荐 Tab(3)，否则直播 Tab(2)
        viewBind?.viewPager2Name?.viewPager?.setCurrentItem(n, false)
        // Any value at or below 0 stops onResume from switching again.
        LiveData.liveFinish = -1 // 用过即复位，免重复切页
    }

    private fun CommonTabLayout.setTabTextShadow(index: Int) {
        // 延迟到下一帧再给 Tab 中的 TextView 设置阴影；商城 Tab(0) 去掉阴影
        post {
            // A 4 dp blur, 2 dp down and black at alpha 64 (about 25%).
            val radius = SizeUtils.dp2px(4f).toFloat()
            val dx = SizeUtils.dp2px(0f).toFloat()
            val dy = SizeUtils.dp2px(2f).toFloat()
            val color = Color.argb(64, 0, 0, 0)
            findTextViews { textView ->
                if (index != 0) {
                    textView.setShadowLayer(radius, dx, dy, color)
                } else {
                    // A zero radius removes the shadow on the mall tab.
                    textView.setShadowLayer(0f, 0f, 0f, Color.argb(0, 0, 0, 0))
                }
            }
        }
    }

    private fun View.findTextViews(action: (TextView) -> Unit) {
        // Depth-first walk that applies action to every TextView in the tree and ignores other
        // leaf views.
        when (this) {
            is TextView -> action(this)
            is ViewGroup -> {
                for (i in 0 until childCount) {
                    getChildAt(i).findTextViews(action)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the activity's reference so it doesn't point at a fragment without a view.
        mActivity?.homeFragment = null
    }

    /** 底部切离首页：首页不再可见，VideoData.homeIndex 同 [onPause] */
    fun onMainTabPaused() {
        VideoData.homeIndex = -1
    }

    /** 底部切回首页：按当前子 tab 恢复 VideoData.homeIndex */
    fun onMainTabResumed() {
        // Order matters: the index is read from the pager first, then mapped to homeIndex and used
        // for the mall's visibility.
        syncInnerTabFromViewPagerIfReady()
        syncVideoDataHomeIndexFromPager(homeInnerViewPagerIndex)
        // Passes 0 because the home bottom tab is showing again.
        syncMallFlutterVisibilityForCurrentInnerTab(0)
    }

    /** 视图已建好时从 ViewPager 同步当前子 tab */
    fun syncInnerTabFromViewPagerIfReady() {
        viewBind?.viewPager2Name?.viewPager?.currentItem?.let { homeInnerViewPagerIndex = it }
    }

    /** 商城 Flutter 仅在首页且子 tab 为商城时显示 */
    fun syncMallFlutterVisibilityForCurrentInnerTab(mainTab: Int = mActivity?.currentMainTabIndex() ?: 0) {
        val mall = mFragments.getOrNull(0) as? MallFragment ?: return
        // INVISIBLE hides the mall page but keeps its layout space.
        mall.view?.visibility =
            if (mainTab == 0 && homeInnerViewPagerIndex == 0) View.VISIBLE else View.INVISIBLE
    }

    /** 详情模式残留（直播详情已不可见）时退出详情模式 */
    fun recoverFromStaleDetailMode() {
        // A null activity also counts as the live detail not being visible, so detail mode is
        // left.
        if (isDetailMode && mActivity?.isLiveDetailVis() != true) setDetailMode(false)
    }

    /** 混排当前条目是否为直播：停在直播上时关闭下拉刷新，交给直播卡片手势 */
    fun onMixFeedLiveVisualStateChanged(streamType: Int, onLive: Boolean) {
        // For example, streamType 1 refers to recommend (3); any other value refers to follow (1).
        val tab = if (streamType == 1) 3 else 1
        // Ignored unless that tab is current and detail mode is off.
        if (homeInnerViewPagerIndex != tab || isDetailMode) return
        viewBind?.homeSwipe?.setEnableRefresh(!onLive)
    }

    /**
     * 设置详情模式：隐藏/显示首页的 tab，以及控制滑动
     */
    fun setDetailMode(isDetail: Boolean) {
        // With no view, isDetailMode keeps its old value.
        val viewBind = viewBind ?: return // 视图未就绪直接返回
        isDetailMode = isDetail
        if (isDetail) {
            viewBind.layoutTabHome.visibility = View.GONE // 隐藏顶栏 Tab
            viewBind.homeSwipe.setEnableRefresh(false) // 禁下拉刷新
            viewBind.viewPager2Name.isInputEnabled = false // 禁 ViewPager 横划
        } else {
            viewBind.layoutTabHome.visibility = View.VISIBLE // 恢复顶栏
            // 仅商城 Tab 关下拉刷新，其余 Tab 开启
            viewBind.homeSwipe.setEnableRefresh(viewBind.viewPager2Name.viewPager.currentItem != 0) // currentItem==0 商城不刷新
            viewBind.viewPager2Name.isInputEnabled = true // 恢复横划
        }
    }
}

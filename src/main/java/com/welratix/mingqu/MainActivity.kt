/*
 * Hosts the bottom-navigation screen: four tab fragments in a pager that cannot be swiped, plus
 * the state of the home feeds (recommend and follow mixed feeds, live list, live detail, my-works
 * drawer). That state is held here as public fields that fragments and adapters fill and read.
 * Requests go out through the inherited request object with an integer tag. onReceive and
 * onFailure route each reply by that tag: 0 version, 1 recommend, 2 publish, 3 live list, 4 my
 * works, 5 follow. Playback gating, the bottom bar, mixed-feed slot switching and video publishing
 * are handed to helper objects that call back into this activity. Intent extras captured in
 * onCreate or onNewIntent are acted on later, in onResume.
 */
package com.welratix.mingqu

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.add.PublishOkActivity
import com.welratix.mingqu.activity.add.StartVideoLiveActivity
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.activity.my.EditHomePageActivity
import com.welratix.mingqu.activity.my.set.RealNameActivity
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.adapter.home.HomeLiveListAdapter
import com.welratix.mingqu.adapter.home.HomeRecommendListAdapter
import com.welratix.mingqu.adapter.video.WorkListAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ActivityMainBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.dialog.UpgradeDialog
import com.welratix.mingqu.fragment.home.HomeFragment
import com.welratix.mingqu.fragment.home.HomeLiveFragment
import com.welratix.mingqu.fragment.market.MarketFragment
import com.welratix.mingqu.fragment.my.MyFragment
import com.welratix.mingqu.fragment.social.SocialFragment
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.live.LivePlayerView
import com.welratix.mingqu.viewmodel.live.playback.LivePlayerView as MixLivePlayerView
import com.welratix.mingqu.activity.login.GuideAdvertLanding
import com.welratix.mingqu.dialog.marketing.MarketingPopupHelper
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.system.HomePlaybackGateCoordinator
import com.welratix.mingqu.tool.system.TabInteractionGuard
import com.welratix.mingqu.tool.share.ShareDeepLinkRouter
import com.welratix.mingqu.tuichat.helper.ConversationTabUnreadCoordinator
import com.welratix.mingqu.viewmodel.video.WorkPlayerView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils

/**
 * Serves as the HTTP callback for its own requests and as the Host that
 * HomePlaybackGateCoordinator queries for tab indexes, the mixed-feed players and the kept live
 * type.
 */
class MainActivity : BaseActivity<ActivityMainBinding>(), HttpListener, HomePlaybackGateCoordinator.Host {

    /** [onNewIntent]：[EXTRA_MQ_OPEN_HOST_VIP_TASK] → 本 Activity [onResume] 消费 */
    private var mqPendingOpenHostVipTaskPage: String? = null
    /** [MainActivityRegistry.open] 的 main_destination：本 Activity [onResume] 切到该底部 tab */
    private var pendingMainDestination = -1

    /**
     * initView fixes the fragment order, and code elsewhere relies on it by index: 0 home, 1
     * market, 2 social, 3 my (for example getOrNull(1) as MarketFragment and mFragments[3] as
     * MyFragment).
     */
    private val mFragments = ArrayList<BaseFragment<*>>()
    /**
     * Recommend mixed-feed state: the adapter, the shared live player, the current slot, the next
     * page to request and whether the server reported more pages. The page only advances when
     * has_next is true.
     */
    var recommendAdapter: HomeRecommendListAdapter? = null
    var recommendLive: MixLivePlayerView? = null
    var recommendIndex = 0
    var recommendPage = 1
    var recommendHasNext = false
    var recommendIsPlay = true
    /**
     * Live list and live detail state. liveTypeId picks the request in requestLiveList: "-1" is
     * the followed-live list, "0" is the plain live list, and any other value is sent as
     * live_class_id.
     */
    var liveAdapter: HomeLiveListAdapter? = null
    var liveListPlayerView: LivePlayerView? = null
    var homeLiveFragment: HomeLiveFragment? = null
    var homeFragment: HomeFragment? = null
    var liveDetailPlayerView: LivePlayerView? = null
    var liveIndex = 0
    var liveTypeId = "0"
    var livePage = 1
    var liveHasNext = false
    /**
     * Follow mixed-feed state, the same as the recommend fields and handled the same way by
     * onReceive tag 5.
     */
    var followAdapter: HomeRecommendListAdapter? = null
    var followLive: MixLivePlayerView? = null
    var followIndex = 0
    var followPage = 1
    var followHasNext = false
    /**
     * State of the my-works drawer list. workTab picks the server tab (1 favorite, 2 like, 3
     * private, otherwise works) and also the empty-view text and image.
     */
    var myWorkListAdapter: WorkListAdapter? = null
    var workPage = 1
    var workHasNext = false
    var workTab = 0

    var homeIndex = 3
    /**
     * True while the upgrade dialog opened by onReceive tag 0 is showing; the dialog's close
     * callback clears it.
     */
    var isShowUpdate = false
    var deviceRemovedLoginPromptShowing = false
    /** 全屏直播详情期间保持播放的混排直播流类型（1 推荐、2 关注、3 直播列表），0 为无 */
    private var keptMixLiveType = 0
    /** 进入直播时底部 tab 淡出的请求代号，0 为未淡出 */
    private var liveEntryFadeGeneration = 0
    /**
     * Built with this activity as its Host, so the gate reads tab indexes and players through the
     * override methods below instead of holding its own copies.
     */
    private val playbackGate = HomePlaybackGateCoordinator(this)
    /**
     * Created lazily, on first use after onCreate. viewBind, homeFragment and isLogo are passed as
     * lambdas, so the controller reads their current values at each call rather than values
     * captured when it was built.
     */
    private val bottomBarController by lazy {
        MainActivityBottomBarController(
            this, { viewBind }, { homeFragment }, { isLogo() },
            ::silenceHomeMixLiveAndVodWhenMainNavNotHome, ::applyHomeInnerTabPlaybackGate,
            ::isMyWorksDetailOverlayVisible
        )
    }
    /**
     * Public and lazy. tabPlayer, tabFollowPlayer and the mixed-feed removal and resume methods
     * all forward to this one instance.
     */
    val mixFeedController by lazy {
        MainActivityMixFeedController(this, { activity }, MixLiveDetailOverlayCallback(this))
    }
    private val videoPublisher by lazy {
        MainActivityVideoPublisher(activity, { viewBind }, PublishVideoDataAction(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this instance with MainActivityRegistry so peekMainActivity and the static
        // delivery helpers can reach it; onDestroy unregisters it.
        registerMainActivityRef(this)
        KeyboardUtils.fixSoftInputLeaks(activity)//修复输入法内存泄漏

        // The request helpers and the upload helper are set up before requestDataList sends the
        // first feed request at the end of onCreate.
        DataRequest.init(activity)//OkHttp 网络请求
        com.welratix.mingqu.okhttp.app.DataRequest.init(activity)
        TXRequest.init(activity)//发布视频 腾讯云

        // IM login is attempted only when a token is stored; without one the app starts logged out
        // of IM.
        if (AppData.getToken().isNotEmpty()) LiveIMTool.login()

        VideoData.setVidePlayer(activity)
        initView()
        // The extras are only stored here. They are acted on in onResume, which runs after
        // initView has built the pager and bottom bar.
        mqPendingOpenHostVipTaskPage =
            intent?.getStringExtra(EXTRA_MQ_OPEN_HOST_VIP_TASK)
        pendingMainDestination = intent?.getIntExtra(EXTRA_MAIN_DESTINATION, -1) ?: -1
        MarketingPopupHelper.prefetchOnHomeEnter(activity)
        // recommendPage starts at 1, so onReceive treats this reply as a fresh list and also
        // triggers the version check.
        requestDataList()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so MainActivityRegistry.takeSplashAd in onResume reads the
        // new extras. An absent page key resets the pending page to null, and an absent
        // destination resets it to -1, which onResume ignores.
        setIntent(intent)
        mqPendingOpenHostVipTaskPage =
            intent.getStringExtra(EXTRA_MQ_OPEN_HOST_VIP_TASK)
        pendingMainDestination = intent.getIntExtra(EXTRA_MAIN_DESTINATION, -1)
    }

    /**
     * Maps a page key to navigation. "mall_home" selects the home tab and scrolls the home
     * fragment to its mall tab, and "app_home" only selects the home tab. The two profile keys
     * open their screens only when isLogo() returns false. Unknown keys do nothing.
     */
    fun mqConsumeOpenHostVipTaskPage(page: String) {
        when (page) {
            "mall_home" -> {
                tabView(0)
                (mFragments.getOrNull(0) as? HomeFragment)?.scrollToMallTab()
            }

            "profile_edit_home" -> {
                if (!isLogo()) {
                    EditHomePageActivity.onNewIntent(this)
                }
            }

            "real_name_verify" -> {
                if (!isLogo()) {
                    RealNameActivity.onNewIntent(this)
                }
            }

            "app_home" -> tabView(0)

            else -> Unit
        }
    }

    /**
     * Builds the four tab fragments, sets up the pager and bottom bar, and creates the long-lived
     * players for the two mixed feeds, the live list and the live detail. The list is cleared
     * first, so a repeated call still leaves exactly four fragments.
     */
    private fun initView() {
        //首页4个Fragment
        if (mFragments.isNotEmpty()) {
            mFragments.clear()
        }
        mFragments.add(HomeFragment())
        mFragments.add(MarketFragment())
        mFragments.add(SocialFragment())
        mFragments.add(MyFragment())
        viewBind?.apply {
            DrawableTool.strokeRound(maskProgress, "#000000", 12f)
            //防止Fragment重复创建
            viewPager2Main.apply {
                isSaveEnabled = false
                // With four fragments the limit is 3, so every page stays within range of the
                // current one and no tab page is torn down when another tab is selected.
                offscreenPageLimit = mFragments.size - 1
                // Swiping is turned off, so the page only changes through tabView and the bottom
                // bar controller.
                isUserInputEnabled = false
                overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                setCurrentItem(0,false)
                adapter = ViewPagerAdapter(
                    supportFragmentManager, lifecycle, mFragments
                )
                // Posted so the pager's first child is looked up after the current pass. The safe
                // cast skips the change if that child is not a RecyclerView.
                post {
                    (getChildAt(0) as? RecyclerView)?.apply {
                        overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                        //不绘制边缘回弹效果
                        edgeEffectFactory = MainEdgeEffectFactory()
                    }
                }
                //3秒后设置状态栏样式
                postDelayed({ statusBarAppearance(false) }, 3000)
                //切到市场页时确保 Flutter 已加载并同步登录状态
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    // Only position 1 (market) reacts. Both the Flutter check and the login sync
                    // run every time that tab is selected, not only the first time.
                    override fun onPageSelected(position: Int) {
                        if (position == 1) {
                            val market = mFragments.getOrNull(1) as? MarketFragment
                            market?.ensureFlutterWhenTabSelected()
                            market?.notifyLoginWhenMarketTabSelected()
                        }
                    }
                })
            }
            //底部导航栏点击
            layoutHome.setOnClickListener { tabView(0) }
            layoutMarket.setOnClickListener { tabView(1) }
            layoutSocial.setOnClickListener { tabView(2) }
            layoutMy.setOnClickListener { tabView(3) }
            //社交 tab 未读数
            ConversationTabUnreadCoordinator.onTabUnreadChanged = ::showConversationNum
            showConversationNum(ConversationTabUnreadCoordinator.tabUnread)
            //底部+按钮 发布视频
            ivAddVideo.setOnClickListener {
                // While a publish is running, the toast shows and the second check keeps the start
                // screen closed. Otherwise the start screen opens only when isLogo() returns
                // false.
                if (VideoData.isPublish) ToastTool.setCenterToast("有视频正在发布中~")
                if (!isLogo() && !VideoData.isPublish) StartVideoLiveActivity.onNewIntent(activity)
            }
            //首页推荐混合流直播
            recommendLive = MixLivePlayerView(activity).apply {
                mainActivity = this@MainActivity
                //主播离开时解析推荐混合流当前槽位的直播
                mixLiveHostLeaveResolver = {
                    recommendAdapter?.recommendViewList?.getOrNull(recommendIndex)?.homeListLive
                }
                initLivePlayer(MixLivePlayerBack(1, this@MainActivity))
            }
            //首页关注混合流直播
            followLive = MixLivePlayerView(activity).apply {
                mainActivity = this@MainActivity
                mixLiveHostLeaveResolver = {
                    followAdapter?.recommendViewList?.getOrNull(followIndex)?.homeListLive
                }
                initLivePlayer(MixLivePlayerBack(2, this@MainActivity))
            }
            //我的作品抽屉
            setTopBar(ivMyBackWorks)
            // The back callback asks for more works only when the player requests a refresh and
            // workHasNext is true.
            VideoData.initMyWork(
                recycleMyWorkDetail,rlMyWorks, object : WorkPlayerView.WorkBack {
                    override fun onBack(isRefresh: Boolean, position: Int) {
                        if (isRefresh) if (workHasNext) requestWorkData()
                    }
                }, activity
            )
            ivMyBackWorks.setOnClickListener { VideoData.myWorksPlayer?.hideWorkDetail() }
            //首页直播列表播放器
            liveListPlayerView = LivePlayerView(activity, true).apply {
                mainActivity = this@MainActivity
                initLivePlayer(object: LivePlayerView.LiveBack{
                    override fun onBack(isPlay: Boolean, code: Int) {
                        LogTools.getInstance().debug("==" + isPlay + "=====首页直播的拉流容器======" + code + "===")
                    }
                })
            }
            //首页直播详情
            liveDetailPlayerView = LivePlayerView(activity).apply {
                // The detail player is bound to the in-activity detail RecyclerView, which
                // isLiveDetailVis checks for visibility.
                liveDetailRecycleView = recycleLiveDetail
                initLiveDetail(false,object : LivePlayerView.LiveBack{
                    override fun onBack(isPlay: Boolean, code: Int) {
                        //到底请求下一页
                        if (isPlay && liveHasNext) requestLiveList()
                    }
                })
                // When the player reports that it is not playing and LiveData.currentLiveIndex is
                // inside the detail list, that detail cell recovers its live. The size check keeps
                // the index from running past the list.
                initLivePlayer(object : LivePlayerView.LiveBack {
                    override fun onBack(isPlay: Boolean, code: Int) {
                        liveDetailPlayerView?.liveDetailAdapter?.liveDetailViewList?.let { list ->
                            LogTools.getInstance().debug("=" + isPlay + "==首页直播详情回调==" + code + "=")
                            if (list.size > LiveData.currentLiveIndex && !isPlay) {
                                list[LiveData.currentLiveIndex].recoverLive()
                            }
                        }
                    }
                })
            }
        }
        //键盘监听
        KeyboardUtils.registerSoftInputChangedListener(activity) { keyboard ->
            LogTools.getInstance().debug("=======键盘监听=======$keyboard=")
            // Stores each value the listener reports in VideoData.keyboard for other code to read.
            // onDestroy removes the listener.
            VideoData.keyboard = keyboard
        }
    }

    /** 推荐 Tab 混合流切换当前槽位，编排见 [MainActivityMixFeedController] */
    fun tabPlayer(oldPos: Int, newPos: Int) = mixFeedController.tabPlayer(oldPos, newPos)

    /** 关注 Tab 混合流切换当前槽位 */
    fun tabFollowPlayer(oldPos: Int, newPos: Int) = mixFeedController.tabFollowPlayer(oldPos, newPos)

    /**
     * 混合流里某直播移除后续播。[streamType]：1=推荐混合流，2=关注混合流。
     */
    fun resumeMixedFlowAfterLiveRemoved(removedIndex: Int, streamType: Int) =
        mixFeedController.resumeMixedFlowAfterLiveRemoved(removedIndex, streamType)

    /**
     * Forwards the removal to mixFeedController. streamType uses the same codes, 1 recommend and 2
     * follow.
     */
    fun removeMixLiveFromMixFeed(removedIndex: Int, streamType: Int, expectedLiveId: String = "") =
        mixFeedController.removeMixLiveFromMixFeed(removedIndex, streamType, expectedLiveId)

    /** 混排当前槽位为直播时显示/隐藏卡片覆盖层。[mode]：1=推荐，2=关注 */
    fun setMixLiveDetailOverlayMode(mode: Int, show: Boolean) {
        // Mode 1 or 2 picks the adapter and its current index. Any other mode returns without
        // change, and so does a missing slot or a slot without a live cell.
        val adapter = when (mode) {
            1 -> recommendAdapter
            2 -> followAdapter
            else -> null
        } ?: return
        val index = if (mode == 1) recommendIndex else followIndex
        adapter.recommendViewList.getOrNull(index)?.homeListLive?.setDetailOverlayMode(show)
    }

    /**
     * True only when the position is still the recommend feed's current index, the gate allows
     * auto playback for feed 1, and the adapter item there has type "live". A position the user
     * has since scrolled away from fails the first check.
     */
    fun isRecommendMixLiveStillCurrent(livePos: Int): Boolean =
        recommendIndex == livePos && shouldAllowHomeFeedAutoPlayback(1) &&
            JsonTools.getDataStr(recommendAdapter?.items?.getOrNull(livePos), "type") == "live"

    fun isFollowMixLiveStillCurrent(livePos: Int): Boolean =
        followIndex == livePos && shouldAllowHomeFeedAutoPlayback(2) &&
            JsonTools.getDataStr(followAdapter?.items?.getOrNull(livePos), "type") == "live"

    /** 混排下一页请求进行中，收到响应或失败后清除 */
    private var recommendNextLoading = false
    private var followNextLoading = false

    /** 混排当前位置接近末尾且还有下一页时请求下一页 */
    fun requestMixFeedNextPageIfNeeded(streamType: Int, index: Int) {
        // The loading flags block a second next-page request while one is outstanding; onReceive
        // and onFailure clear them for tags 1 and 5. The trigger covers the last three items: with
        // 10 items loaded, index 7, 8 or 9 requests the next page (index > 6), while index 6 does
        // not. Stream types other than 1 and 2 are ignored.
        when (streamType) {
            1 -> if (!recommendNextLoading && recommendHasNext && index > (recommendAdapter?.itemCount ?: 0) - 4) {
                recommendNextLoading = true
                requestDataList()
            }
            2 -> if (!followNextLoading && followHasNext && index > (followAdapter?.itemCount ?: 0) - 4) {
                followNextLoading = true
                requestFollowList()
            }
        }
    }

    /** 按段比较版本号数字部分 */
    private fun compareVersion(a: String, b: String): Int {
        // Splits both strings on dots and compares each segment's leading digits as numbers; a
        // missing or non-numeric segment counts as 0. For example, "1.10.2" against "1.9" gives a
        // positive result because 10 > 9, "2.0" against "2" gives 0, and "3b" counts as 3.
        val x = a.split('.')
        val y = b.split('.')
        for (i in 0 until maxOf(x.size, y.size)) {
            val p = x.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
            val q = y.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
            if (p != q) return p.compareTo(q)
        }
        return 0
    }

    /**
     * These gate methods give their answers from the Host overrides below (main tab, home inner
     * tab, players, kept type).
     */
    fun isHomeFeedSelected(feedType: Int): Boolean = playbackGate.isHomeFeedSelected(feedType)

    fun shouldAllowHomeFeedAutoPlayback(feedType: Int): Boolean =
        playbackGate.shouldAllowHomeFeedAutoPlayback(feedType)

    private fun silenceHomeMixLiveAndVodWhenMainNavNotHome() =
        playbackGate.silenceHomeMixLiveAndVodWhenMainNavNotHome()

    private fun applyHomeInnerTabPlaybackGate(inner: Int) = playbackGate.applyHomeInnerTabPlaybackGate(inner)

    /**
     * Returns 0 when the binding is null, so a missing view reads as the home tab.
     */
    fun currentMainTabIndex(): Int = viewBind?.viewPager2Main?.currentItem ?: 0

    override fun getMainTabIndex(): Int = currentMainTabIndex()

    /**
     * Null until homeFragment is assigned, which the gate sees as no inner tab.
     */
    override fun homeInnerTabIndex(): Int? = homeFragment?.homeInnerViewPagerIndex

    override fun recommendLivePlayer(): MixLivePlayerView? = recommendLive

    override fun followLivePlayer(): MixLivePlayerView? = followLive

    /**
     * Reports the stream type that the full-screen detail handoff chose to keep playing, so the
     * gate leaves that player alone; 0 keeps none.
     */
    override fun fullScreenDetailKeepMixLiveType(): Int = keptMixLiveType

    override fun isPreparingMixLiveReturn(streamType: Int): Boolean =
        mixFeedController.isPreparingLiveReturn(streamType)

    /** 从首页列表进入全屏直播详情前：记下要保持播放的混排直播流 */
    fun prepareListToDetailPlayerHandoff(keepMixLiveType: Int, liveId: String) {
        // A liveId with no characters stores 0, so no mixed stream is kept for a detail opened
        // without an id.
        keptMixLiveType = if (liveId.isNotEmpty()) keepMixLiveType else 0
    }

    fun cancelPendingListToDetailPlayerHandoff() {
        keptMixLiveType = 0
    }

    /** 全屏直播详情打开时静默首页；[keep] 为 true 时保持 [keepType] 对应的直播流 */
    fun muteUnderlyingHomeLiveForFullScreenDetail(keepType: Int, keep: Boolean) {
        // The kept type is stored first because applyCoveredMixPlayback takes it and the Host
        // getter reports it. Type 3 is the live list, so the list player is paused for every other
        // kept type.
        keptMixLiveType = if (keep) keepType else 0
        playbackGate.applyCoveredMixPlayback(keptMixLiveType)
        if (keptMixLiveType != 3) liveListPlayerView?.pause()
    }

    fun clearKeptMixLiveForFullScreenDetail() {
        keptMixLiveType = 0
    }

    /** 详情首帧已出：停掉仍在底层保持播放的混排直播 */
    fun pauseKeptMixLiveAfterFullScreenDetailFirstFrame(type: Int) {
        // Acts only on the type still being kept. If 2 is kept and the call comes with 1, nothing
        // happens. A matching call clears the value before quieting that player, so a second call
        // does nothing.
        if (keptMixLiveType != type) return
        keptMixLiveType = 0
        when (type) {
            1 -> recommendLive?.forceQuietDecoders()
            2 -> followLive?.forceQuietDecoders()
            3 -> liveListPlayerView?.pause()
        }
    }

    /** 直播结束页即将打开：停掉首页全部播放 */
    fun stopHomePlaybackForLiveEndTransition() {
        // Passing 0 keeps no mixed-feed stream. The live-list player is stopped here rather than
        // paused.
        keptMixLiveType = 0
        playbackGate.applyCoveredMixPlayback(0)
        liveListPlayerView?.stop()
    }

    /** 全屏直播详情关闭：恢复首页当前分区的播放 */
    fun onFullScreenLiveDetailClosed() {
        // The kept type is cleared first, so the gate and the mixed-feed restore no longer treat
        // any stream as held for the detail.
        keptMixLiveType = 0
        playbackGate.reapplyHomeMixVodPauseIfFeedNotVisible()
        mixFeedController.restoreCurrentMixLiveAfterFullScreenDetailClosed()
    }

    /** 进入直播间时淡出底部 tab，[restoreLiveEntryBottomTabBackground] 按同一 [generation] 恢复 */
    fun startLiveEntryBottomTabFade(generation: Int) {
        // The generation ties a fade to its restore. After start(5), restore(4) is ignored, while
        // restore(5) resets the value to 0, cancels the running fade and sets the bar back to full
        // alpha.
        liveEntryFadeGeneration = generation
        viewBind?.layoutTabHome?.animate()?.alpha(0f)?.setDuration(150)?.start()
    }

    fun restoreLiveEntryBottomTabBackground(generation: Int) {
        if (generation != liveEntryFadeGeneration) return
        liveEntryFadeGeneration = 0
        viewBind?.layoutTabHome?.animate()?.cancel()
        viewBind?.layoutTabHome?.alpha = 1f
    }

    /**
     * Nonzero while a fade started by startLiveEntryBottomTabFade has not yet been restored.
     */
    fun isLiveEntryPreviewExpanded(): Boolean = liveEntryFadeGeneration != 0

    fun homeLiveCanvasBoundsView(): View? = viewBind?.rlViewPager2

    fun bottomTabBarView(): View? = viewBind?.layoutTabHome

    /**
     * Only GONE counts. A bar that showHideBottomTab has slid out keeps its visibility, so this
     * does not report it as hidden.
     */
    fun shouldKeepBottomTabHidden(): Boolean = viewBind?.layoutTabHome?.visibility == View.GONE

    fun recoverTabInteractionIfNeeded() = TabInteractionGuard.recoverIfNeeded(this)

    fun reapplySystemBarsForCurrentTab() = bottomBarController.reapplySystemBarsForCurrentTab()

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        bottomBarController.onWindowFocusChanged(hasFocus)
    }

    /**
     * The works detail overlay counts as visible when rlMyWorks is VISIBLE.
     */
    fun isMyWorksDetailOverlayVisible(): Boolean = isMyWorks()

    /** 关闭我的作品详情，播放器指回推荐列表 */
    fun closeMyWorksDetail() {
        // Restores a white navigation bar and the status bar look, then points the shared
        // VideoData.workPlayerView back at the recommend player. A set refresh flag is used once:
        // it reloads works from the current workPage.
        BarUtils.setNavBarColor(activity, Color.WHITE)
        statusBarAppearance(true)
        VideoData.myWorksPlayer?.hideWorkDetail()
        VideoData.workPlayerView = VideoData.recommendWorkPlayer
        if (VideoData.isRefresh) {
            VideoData.isRefresh = false
            requestWorkData()
        }
    }

    fun reportWorksAdExposure(id: Long) {
        // Sends the work id through VideoRequest using request code 60.
        VideoRequest(request).requestData(60, hashMapOf<String, Any?>("id" to id))
    }

    /** 按当前底部 tab / 首页子 tab 展示营销弹窗 */
    fun tryShowMarketingForCurrentPage() {
        // On the home tab, inner tab 3 maps to the recommend scene and inner tab 0 to the mall
        // scene. The market tab maps to group buy. Any other combination returns without showing a
        // popup.
        val scene = when (currentMainTabIndex()) {
            0 -> when (homeInnerTabIndex()) {
                3 -> MarketingPopupHelper.SCENE_HOME_RECOMMEND
                0 -> MarketingPopupHelper.SCENE_MALL
                else -> return
            }
            1 -> MarketingPopupHelper.SCENE_GROUP_BUY
            else -> return
        }
        MarketingPopupHelper.tryShow(activity, scene)
    }

    /**
     * liveIndex is updated first, so reconnectionLive and later cleanup use the new slot.
     * consumeListSquareStep is asked once, and its result goes to both the old cell's
     * onDestroyView and the new cell's startLive. The item-count checks skip positions outside the
     * adapter, and a newPos of -1 starts nothing.
     */
    fun tabLiveRoom(oldPos: Int, newPos: Int) {
        liveIndex = newPos
        LogTools.getInstance().debug("==" + oldPos + "===直播列表得切换===" + newPos + "=")
        liveAdapter?.let { adapter ->
            val lpv = liveListPlayerView
            val isHeadShake = lpv?.consumeListSquareStep(oldPos, newPos, adapter) == true
            //停掉旧槽位，再起当前槽位
            if (oldPos != newPos && adapter.getItemCount() > oldPos) {
                adapter.liveCellAt(oldPos)?.onDestroyView(isHeadShake)
            }
            if (newPos != -1 && adapter.getItemCount() > newPos) {
                adapter.liveCellAt(newPos)?.startLive(isHeadShake)
            }
        }
        //仅在直播详情已打开时才切换详情内直播
        if (LiveData.currentLiveType == 1 && isLiveDetailVis()) {
            // A currentLiveType of 1 is the value enterLive sets for entries from the live list
            // (type 0).
            liveDetailPlayerView?.tabLiveRoom(oldPos, newPos)
        }
    }

    /**
     * Checks connectivity through an async DNS lookup and only shows a toast when it fails. The
     * type maps to LiveData.currentLiveType as 0→1 (detail inside this activity), 1→2 and 2→4
     * (LiveDetailActivity). Any other type gives 0 and no navigation.
     */
    fun enterLive(
        position: Int,
        type: Int,
        liveId: String = ""
    ) {
        NetworkUtils.isAvailableByDnsAsync { isAvailable ->
            if (!isAvailable) {
                ToastTool.setCenterToast("网络异常，请检查网络连接")
                return@isAvailableByDnsAsync
            }
            if (type == 0) {
                liveIndex = position
                liveDetailPlayerView?.mainActivity = this
            }
            LiveData.currentLiveType = when (type) {
                0 -> 1
                1 -> 2
                2 -> 4
                else -> 0
            }
            when (type) {
                0 -> {
                    liveListPlayerView?.primeSquareWindowForHomeDetailOpen(position)
                    liveDetailPlayerView?.apply {
                        addListDetail()
                        setLiveDetail(position)
                    }
                }
                1 -> {
                    //打开全屏详情前先释放推荐混合流的解码器
                    recommendLive?.releaseDecoderForCoveringActivity()
                    LiveDetailActivity.onNewIntent(activity, liveId, "recommend_works_live_entry")
                }
                2 -> {
                    //打开全屏详情前先释放关注混合流的解码器
                    followLive?.releaseDecoderForCoveringActivity()
                    LiveDetailActivity.onNewIntent(activity, liveId, "follow_mix")
                }
                else -> {}
            }
        }
    }

    /**
     * 重连：直播详情可见时重连详情对应的播放器，否则重连直播列表当前槽位。
     */
    fun reconnectionLive() {
        val inDetail = isLiveDetailVis()
        if (inDetail) {
            if (LiveData.currentLiveType == 1) {
                //首页直播列表详情：列表播放器恢复，失败时由详情播放器恢复直播
                liveListPlayerView?.resume()
                liveDetailPlayerView?.reJoinChat()
                LogTools.getInstance().debug("=" + liveListPlayerView?.isPlayOk + "===首页列表详情重连(共用三槽)====" + liveIndex + "=")
                if (liveListPlayerView?.isPlayOk == true) return
                liveDetailPlayerView?.recoverLive()
            } else {
                //其他详情：重连详情播放器
                liveDetailPlayerView?.apply {
                    resume()
                    reJoinChat()
                    LogTools.getInstance().debug("=" + isPlayOk + "===直播详情重连====" + liveIndex + "=")
                    if (!isPlayOk) recoverLive()
                }
            }
        } else {
            //直播 Tab 列表模式：只对列表 LivePlayerView 当前槽重连
            liveAdapter?.liveCellAt(liveIndex)?.let {
                // Nothing happens without a live cell at liveIndex or without a list player.
                // Otherwise the cell restarts its live only when resume leaves isPlayOk false.
                // Chat is rejoined only in the detail branches.
                liveListPlayerView?.let { playerView ->
                    LogTools.getInstance().debug("=" + playerView.isPlayOk + "===直播列表重连====" + liveIndex + "=")
                    playerView.resume()
                    if (!playerView.isPlayOk) it.startLive()
                }
            }
        }
    }

    fun tabView(index: Int) {
        //底部 tab、系统栏与首页播放门控见 [MainActivityBottomBarController]
        bottomBarController.tabView(index)
        // Runs after the controller switches tabs, so the popup scene is picked from the newly
        // selected tab.
        tryShowMarketingForCurrentPage()
    }

    /**
     * Tag 0 sends the installed version name; onReceive compares the server's version against it
     * with compareVersion.
     */
    fun requestVersion() {
        val map = mutableMapOf<String, Any>()
        map["system_type"] = "0"
        map["app_type"] = "1"
        map["version"] = AppUtils.getAppVersionName()
        request.okhttpRequestGet(0, Url.versionUpdate, map, this)
    }

    /**
     * Tag 1 uses recommendPage as it stands, so a refresh needs the page reset to 1 first. A page
     * of 1 is what makes onReceive replace the list.
     */
    fun requestDataList() {
        val map = mutableMapOf<String, Any>()
        map["page"] = recommendPage
        map["per_page"] = "10"
        request.okhttpRequestGet(1, Url.feedMix, map, this)
    }

    /**
     * All three variants use tag 3, so onReceive handles them alike. A first-page request resets
     * LiveData.currentLiveIndex before it is sent.
     */
    fun requestLiveList() {
        if (livePage == 1) LiveData.currentLiveIndex = 0
        val map = mutableMapOf<String, Any>()
        map["page"] = livePage
        map["per_page"] = "10"
        when (liveTypeId) {
            "-1" -> request.okhttpRequestGet(3, Url.followLiveList, map, this)
            "0" -> request.okhttpRequestGet(3, Url.liveList, map, this)
            else -> {
                map["live_class_id"] = liveTypeId
                request.okhttpRequestGet(3, Url.liveList, map, this)
            }
        }
    }

    /**
     * Tag 5; a followPage of 1 makes onReceive clear the follow feed and replace its list.
     */
    fun requestFollowList() {
        val map = mutableMapOf<String, Any>()
        map["page"] = followPage
        map["per_page"] = "10"
        request.okhttpRequestGet(5, Url.homeFollowList, map, this)
    }

    /**
     * Tag 4 with 18 items per page; workTab and workPage decide what comes back.
     */
    fun requestWorkData() {
        val map = mutableMapOf<String, Any>()
        map["tab"] = when (workTab) {
            1 ->"favorite"
            2 ->"like"
            3 ->"private"
            else ->"works"
        }
        map["page"] = workPage
        map["per_page"] = "18"
        request.okhttpRequestGet(4, Url.myWorkList, map, this)
    }

    /**
     * Reads the upload results from TXRequest at call time into the shared VideoData.publishData
     * map, then posts the whole map as JSON with tag 2.
     */
    fun publishVideoData(){
        //发布作品
        VideoData.publishData["video_url"] = TXRequest.videoUrl
        VideoData.publishData["file_id"] = TXRequest.videoId
        VideoData.publishData["duration"] = TXRequest.videoTime
        LogTools.getInstance().debug("========发布视频的值======" + VideoData.publishData+ "==")
        request.jsonListRequestPost(2, Url.publishWorks, VideoData.publishData, this)
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--MainActivity--" + json)
        // The loading flags are cleared before the code check, so a reply with a nonzero code also
        // allows the next page request again.
        if (model.tag == 1) recommendNextLoading = false
        if (model.tag == 5) followNextLoading = false
        // Only replies whose code is 0 change state; for other codes none of the branches below
        // run.
        if (DataRequest.getCode(json) == 0) {
            when (model.tag) {
                0 -> {
                    val newData = DataRequest.getData(json)
                    val version = JsonTools.getDataStr(newData, "version")
                    val localVersion = AppUtils.getAppVersionName()
                    // For example, server "1.10.0" against local "1.9.5" is positive, so the
                    // dialog shows. Equal or older server versions show nothing.
                    if (compareVersion(version, localVersion) > 0) {
                        isShowUpdate = true
                        //Mute the recommend player while the upgrade dialog is shown.
                        VideoData.recommendWorkPlayer?.videoPlayer?.setMute(true)
                        // The callback given to the dialog clears isShowUpdate and unmutes the
                        // same player that was muted above.
                        UpgradeDialog.upGradeDialog(activity, newData){
                            isShowUpdate = false
                            VideoData.recommendWorkPlayer?.videoPlayer?.setMute(false)
                        }
                    }
                }
                1 -> {
                    // A reply that arrives before the recommend adapter is set is dropped, after
                    // its loading flag was already cleared.
                    val adapter = recommendAdapter ?: return
                    val data = JsonTools.getData(json, "data")
                    val itemList = JsonTools.toLists(JsonTools.getList(data, "list"))
                    // A page of 1 marks a refresh. clearRecommend stops the current slot and sets
                    // recommendHasNext to false, which makes the check below replace the list
                    // rather than append to it.
                    val newData = recommendPage == 1
                    if (newData) {
                        clearRecommend()
                        (mFragments[0] as? HomeFragment)?.scrollTop()
                        // isFirst is inherited. The version request fires from the first fresh
                        // recommend page that arrives while that flag is set, and then the flag is
                        // turned off.
                        if (isFirst) {
                            isFirst = false
                            requestVersion()
                        }

                    }
                    // recommendHasNext still holds the previous reply's value here. For example,
                    // page 1 comes back with has_next true, so the page becomes 2. Page 2 then
                    // arrives with the flag still true, so its items are appended with addAll.
                    if (!recommendHasNext) {
                        adapter.submitList(itemList)
                    } else adapter.addAll(itemList)
                    recommendHasNext = JsonTools.getDataStr(data, "has_next").toBoolean()
                    // dataSize is set to the item count after the merge.
                    adapter.dataSize = adapter.itemCount
                    if (recommendHasNext) recommendPage++
                    //列表提交后延后两帧再播放首条
                    if (newData) {
                        val a = adapter
                        a.recyclerView.post {
                            a.recyclerView.post {
                                //首条为直播则开播，为作品则切播作品
                                val firstItem = a.recommendViewList?.getOrNull(0) ?: return@post
                                // If no shell is bound yet, the lookup returns and nothing starts.
                                // A live first item starts its stream, and a works item switches
                                // the player to it. A third post then warms neighbour preloading
                                // for a works item.
                                when (firstItem.mixType) {
                                    "live" -> firstItem.homeListLive?.startLive()
                                    "works" -> firstItem.homeListWork?.tabWork(a.activity)
                                }
                                a.recyclerView.post {
                                    a.recommendViewList?.getOrNull(0)?.homeListWork?.warmMixNeighborPreloadAfterBind()
                                }
                            }
                        }
                    }
                }
                // Stores the new work id. The success screen then opens with type 2 when
                // publishData's publish_type equals 2, and with type 3 otherwise.
                2 -> {
                    val data = JsonTools.getData(json, "data")
                    VideoData.workId = JsonTools.getDataStr(data, "id")
                    ToastTool.setCenterToast("视频发布成功")
                    val type = if (VideoData.publishData["publish_type"] == 2) 2 else 3
                    PublishOkActivity.onNewIntent(activity, type)
                }
                3 -> {
                    // Handled only when liveAdapter exists. On a first page, the playing cell is
                    // stopped before the cells are cleared, the indexes and liveHasNext are reset,
                    // and the home fragment gets whether that page is empty. The detail list is
                    // then rebuilt from a copy of the adapter's full item list, not just this
                    // page.
                    val data = JsonTools.getData(json, "data")
                    val itemList = JsonTools.toLists(JsonTools.getList(data, "list"))
                    val newList = livePage == 1
                    liveAdapter?.let { adapter ->
                        if (newList) {
                            //刷新：先停当前直播再清空直播格
                            adapter.liveCellAt(liveIndex)?.onDestroyView()
                            adapter.clearLiveCells()
                            liveIndex = 0
                            LiveData.currentLiveIndex = 0
                            liveHasNext = false
                            (mFragments[0] as? HomeFragment)?.apply {
                                setLiveEmptyView(itemList.isEmpty())
                                scrollTop()
                            }
                        }
                        if (!liveHasNext) {
                            adapter.submitList(itemList)
                        } else adapter.addAll(itemList)
                        //同步直播详情列表
                        LiveData.addLiveDetail(liveDetailPlayerView?.liveDetailAdapter, adapter.items.toMutableList())
                        liveHasNext = JsonTools.getDataStr(data, "has_next").toBoolean()
                        if (liveHasNext) livePage++
                    }
                }
                // A first-page reply resets workHasNext so submitList replaces the list, and later
                // pages append. The empty view is rebuilt on every successful reply from workTab,
                // so the text and image follow the tab that was loaded.
                4 -> { //我的作品列表数据
                    val adapter = myWorkListAdapter ?: return
                    val data = JsonTools.getData(json, "data")
                    val itemList = JsonTools.toLists(JsonTools.getList(data, "list"))
                    if (workPage == 1) workHasNext = false
                    if (!workHasNext) adapter.submitList(itemList) else adapter.addAll(itemList)
                    VideoData.addWorkDetail(VideoData.myWorksPlayer?.workDetailAdapter,
                        adapter.items.toMutableList())
                    workHasNext = JsonTools.getDataStr(data, "has_next").toBoolean()
                    if (workHasNext) workPage++
                    adapter.stateView = (
                        AppView.setEmptyView(
                            activity,
                            when(workTab){
                                1 -> "暂无收藏内容"
                                2 -> "暂无喜欢内容"
                                3 -> "暂无私密内容"
                                else -> "暂无作品"
                            }, when(workTab){
                                1 -> "收藏的作品会在这里展示哦～"
                                2 -> "喜欢的作品会在这里展示哦～"
                                3 -> "私密的作品会在这里展示哦～"
                                else -> "快去发布作品吧～"
                            }, when(workTab){
                                1 -> R.mipmap.ic_no_collect
                                2 -> R.mipmap.ic_no_love
                                3 -> R.mipmap.ic_no_secret
                                else ->R.mipmap.ic_no_work
                            }
                        )
                    )
                    adapter.recyclerView.requestLayout()
                }
                5 -> {
                    // Follows the same replace-or-append and two-post first-play steps as tag 1,
                    // but without the version check.
                    val adapter = followAdapter ?: return
                    val data = JsonTools.getData(json, "data")
                    val itemList = JsonTools.toLists(JsonTools.getList(data, "list"))
                    val newData = followPage == 1
                    if (newData) {
                        clearFollow()
                        (mFragments[0] as? HomeFragment)?.scrollTop()
                    }
                    if (!followHasNext) {
                        adapter.submitList(itemList)
                    } else adapter.addAll(itemList)
                    followHasNext = JsonTools.getDataStr(data, "has_next").toBoolean()
                    if (followHasNext) followPage++
                    //列表提交后延后两帧再播放首条
                    if (newData) {
                        val a = adapter
                        a.recyclerView.post {
                            a.recyclerView.post {
                                val firstItem = a.recommendViewList?.getOrNull(0) ?: return@post
                                when (firstItem.mixType) {
                                    "live" -> firstItem.homeListLive?.startLive()
                                    "works" -> firstItem.homeListWork?.tabWork(a.activity)
                                }
                                a.recyclerView.post {
                                    a.recommendViewList?.getOrNull(0)?.homeListWork?.warmMixNeighborPreloadAfterBind()
                                }
                            }
                        }
                    }
                    // In this empty view, an action of type 1 scrolls the home fragment to the
                    // recommend feed.
                    adapter.stateView = (
                        AppView.setEmpty(
                            adapter.activity,R.layout.view_no_network,
                            object : AppView.Back {
                                override fun onBack(type: Int, name: String) {
                                    if (type == 1) (mFragments[0] as? HomeFragment)?.scrollRecommend()
                                }
                            },
                            R.mipmap.ic_no_home_follow,"暂无关注人状态","看看其他推荐吧～",
                            "去看看推荐"
                        )
                    )
                }
            }
        }
    }

    /**
     * Any pending toast is cancelled first. The failed request's tag is read from the JSON info,
     * and the loading flags are cleared as in onReceive. Only tags 1, 3 and 5 switch their list to
     * the retry view; other tags end after the toast is cancelled.
     */
    override fun onFailure(info: String) {
        ToastUtils.cancel()
        val tag = JsonTools.getDataStr(JSONObject.parseObject(info),"tag").toInt()
        if (tag == 1) recommendNextLoading = false
        if (tag == 5) followNextLoading = false
        // The view is built for every tag, but only tags 1, 3 and 5 attach it. FailureRetryBack
        // receives the tag so the retry can be tied to that list.
        val emptyView = AppView.setEmpty(
            activity,R.layout.view_no_network,
            //点击重试：列表已清空，从第一页重新请求
            FailureRetryBack(tag, this),
            0,"网络错误","请检查网络连接后重试", "重试"
        )
        when (tag) {
            1 -> {
                // The page is reset before the adapter check, so a later retry starts from page 1
                // even when no adapter was set.
                recommendPage = 1
                val adapter = recommendAdapter ?: return
                clearRecommend()
                adapter.submitList(ArrayList())
                adapter.stateView = emptyView
            }
            3 -> {
                livePage = 1
                val adapter = liveAdapter ?: return
                adapter.clearLiveCells()
                adapter.submitList(ArrayList())
                adapter.stateView = emptyView
            }
            5 -> {
                followPage = 1
                val adapter = followAdapter ?: return
                clearFollow()
                adapter.submitList(ArrayList())
                adapter.stateView = emptyView
            }
        }
    }

    /**
     * Stops only the shell at recommendIndex, as live or works depending on its mixType. It then
     * clears the view-shell list and resets recommendIndex, the shared VideoData indexes and
     * recommendHasNext. The adapter's items are not touched, so the caller submits the new list
     * afterwards.
     */
    private fun clearRecommend() {
        val adapter = recommendAdapter ?: return
        val list = adapter.recommendViewList ?: return
        list.getOrNull(recommendIndex)?.let { shell ->
            when (shell.mixType) {
                "live" -> shell.homeListLive?.onDestroyView()
                "works" -> shell.homeListWork?.onDestroyView()
            }
        }
        list.clear()
        recommendIndex = 0
        VideoData.workPlayerView?.videoIndex = 0
        VideoData.videoIndex = 0
        recommendHasNext = false
    }

    /**
     * Same steps for the follow feed. It resets the same shared VideoData.videoIndex and
     * workPlayerView.videoIndex that clearRecommend resets.
     */
    private fun clearFollow() {
        val adapter = followAdapter ?: return
        val list = adapter.recommendViewList ?: return
        list.getOrNull(followIndex)?.let { shell ->
            when (shell.mixType) {
                "live" -> shell.homeListLive?.onDestroyView()
                "works" -> shell.homeListWork?.onDestroyView()
            }
        }
        list.clear()
        followIndex = 0
        VideoData.workPlayerView?.videoIndex = 0
        VideoData.videoIndex = 0
        followHasNext = false
    }

    /**
     * Pending work runs in a fixed order, so pendingMainDestination, applied last, sets the final
     * tab even after a running publish or LiveData.liveFinish > 0 has selected the home tab. Each
     * pending value is cleared before or right after use, so it acts once per intent.
     */
    override fun onResume() {
        super.onResume()
        // A running publish is resumed only when the binding exists.
        if (VideoData.isPublish && viewBind != null) {
            tabView(0)
            publishVideo()
        }
        val pending = mqPendingOpenHostVipTaskPage
        if (pending != null) {
            mqPendingOpenHostVipTaskPage = null
            mqConsumeOpenHostVipTaskPage(pending)
        }
        if (LiveData.liveFinish > 0) {
            tabView(0)
        }
        // main_destination from MainActivityRegistry.open opens its tab once.
        if (pendingMainDestination >= 0) {
            tabView(pendingMainDestination)
            pendingMainDestination = -1
        }
        // takeSplashAd reads the current intent, which onNewIntent may have replaced.
        MainActivityRegistry.takeSplashAd(intent)?.let { GuideAdvertLanding.open(activity, it) }
        ShareDeepLinkRouter.openPending(this)
    }

    private fun publishVideo() {
        //封面、上传进度与失败重试见 [MainActivityVideoPublisher]
        videoPublisher.publish()
    }

    /**
     * The dialog reports "0" to publish again or "1" to reopen the start screen; any other string
     * does nothing.
     */
    fun publishDialog() {
        val dialogBean = DialogBean(1,"发布失败", "作品发布失败，请稍后再试",
            "重新发布","返回编辑",false)
        HintDialog.dialog(activity,dialogBean, object : HintDialog.HintBack {
            override fun onSure(str: String) {
                if (str == "0") publishVideo()
                else if (str == "1") StartVideoLiveActivity.onNewIntent(activity)
            }
        })
    }

    /**
     * Detail counts as visible when the in-activity detail RecyclerView is VISIBLE or when the
     * detail player reports its overlay as visible.
     */
    fun isLiveDetailVis() = viewBind?.recycleLiveDetail?.visibility == View.VISIBLE || liveDetailPlayerView?.isOverlayDetailVisible() == true

    /**
     * 进入直播详情模式：隐藏底部导航栏，并通知首页、直播页和直播列表进入详情模式
     */
    fun enterLiveDetailMode() {
        // Setting GONE here is what shouldKeepBottomTabHidden detects; exitLiveDetailMode sets
        // VISIBLE again.
        viewBind?.layoutTabHome?.visibility = View.GONE
        homeFragment?.setDetailMode(true)
        homeLiveFragment?.setDetailMode(true)
        liveListPlayerView?.liveListAdapter?.setDetailMode(true)
    }

    /**
     * 退出直播详情模式：恢复底部导航栏，并通知各页面退出详情模式
     */
    fun exitLiveDetailMode() {
        viewBind?.layoutTabHome?.visibility = View.VISIBLE
        homeFragment?.setDetailMode(false)
        homeLiveFragment?.setDetailMode(false)
        liveListPlayerView?.liveListAdapter?.setDetailMode(false)
    }

    private fun isMyWorks() = viewBind?.rlMyWorks?.visibility == View.VISIBLE

    fun showBottomTab(type :Int){
        AppView.setGone(viewBind?.layoutTabHome, type == 1)
    }

    /**
     * 显示/隐藏底部导航：用 translationY 滑入/滑出。
     */
    fun showHideBottomTab(type: Int) {
        val typeStr = if (type == 1) "隐藏" else "显示"
        if (viewBind == null) {
            LogTools.getInstance().debug("MainActivity showHideBottomTab: viewBind 为 null，type=$type ($typeStr) 未执行")
            return
        }
        viewBind?.apply {
            val tab = layoutTabHome
            //getHeight() 在 GONE 或未完成 layout 时可能为 0，用 56dp 保证隐藏后完全移出
            val hideOffset = if (tab.height > 0) tab.height.toFloat() else (56f * resources.displayMetrics.density)
            LogTools.getInstance().debug("MainActivity showHideBottomTab: type=$type ($typeStr), tab.visibility=${tab.visibility}, translationY=${tab.translationY}, tab.height=${tab.height}, hideOffset=$hideOffset")
            when (type) {
                1 -> {
                    // 隐藏：向下移出屏幕
                    tab.animate().translationY(hideOffset).setDuration(200).withEndAction {
                        tab.isClickable = false
                        tab.isFocusable = false
                    }.start()
                }
                else -> {
                    // 显示：恢复可见并平移回原位
                    tab.isClickable = true
                    tab.isFocusable = true
                    tab.visibility = View.VISIBLE
                    tab.animate().translationY(0f).setDuration(200).start()
                    LogTools.getInstance().debug("MainActivity showHideBottomTab: 已设置 visibility=VISIBLE 并启动 translationY=0 动画")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data : Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 888 reloads the live list from page 1.
        if (requestCode == 888) {
            livePage = 1
            requestLiveList()
        }
    }

    /**
     * 在主线程把团购选城结果交给市场页。
     */
    fun deliverGroupBuyChoseCityToHome(address: Map<String, Any?>) {
        // Switches to the UI thread, then posts to the root view so the market fragment gets the
        // result after work already queued there. With no binding the result is delivered at once.
        // The fragment is looked up at delivery time.
        runOnUiThread {
            fun post() {
                val market = mFragments.getOrNull(1) as? MarketFragment
                market?.notifyGroupBuyChoseCityResult(address)
            }
            val decor = viewBind?.root
            decor?.post(::post) ?: post()
        }
    }

    /**
     * For example, 0 hides the badge, 42 shows "42" and 150 shows "99+". Nothing happens if the
     * view is missing from the layout.
     */
    private fun showConversationNum(count: Int) {
        findViewById<TextView>(R.id.tv_conversation_num)?.apply {
            visibility = if (count > 0) View.VISIBLE else View.GONE
            text = if (count > 99) "99+" else count.toString()
        }
    }

    override fun onDestroy() {
        // Cleanup runs before super.onDestroy: keyboard listener, unread callback, registry entry.
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        // A newer main screen may have taken the count already.
        if (ConversationTabUnreadCoordinator.onTabUnreadChanged == ::showConversationNum) {
            ConversationTabUnreadCoordinator.onTabUnreadChanged = null
        }
        unregisterMainActivityRef(this)
        super.onDestroy()
    }

    /**
     * Every back press returns true and never reaches super. On the my tab: when isScroll is false
     * the fragment restores its home state; otherwise an open works drawer is closed; otherwise
     * the double-press exit hint runs. On other tabs a visible live detail is hidden first. Other
     * keys go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val exit = keyCode == KeyEvent.KEYCODE_BACK
        viewBind?.apply {
            if (exit) {
                if (viewPager2Main.currentItem == 3) {
                    val myFragment = mFragments[3] as MyFragment
                    if (!myFragment.isScroll) myFragment.reStoreHome()
                    else if (isMyWorks()) {
                        //关闭我的作品详情
                        closeMyWorksDetail()
                    }
                    else ClickUtils.back2HomeFriendly("再次点击退出悦途APP")
                    return true
                }
                else if (isLiveDetailVis()) {
                    liveDetailPlayerView?.hideLiveDetail()
                    return true
                }
            }
        }
        if (exit) { ClickUtils.back2HomeFriendly("再次点击退出悦途APP"); return true }
        return super.onKeyDown(keyCode, event)
    }

    companion object {

        /** 拉起宿主时要打开的页面 key，在 [onResume] 中消费 */
        const val EXTRA_MQ_OPEN_HOST_VIP_TASK = "mq_open_host_vip_task"

        /** [MainActivityRegistry.open] 要切到的底部 tab，在 [onResume] 中消费 */
        const val EXTRA_MAIN_DESTINATION = "main_destination"

        // The weak reference to the current MainActivity is kept by MainActivityRegistry.
        private fun registerMainActivityRef(a: MainActivity) = MainActivityRegistry.register(a)

        private fun unregisterMainActivityRef(a: MainActivity) = MainActivityRegistry.unregister(a)

        /** 当前 MainActivity，没有时为 null */
        fun peekMainActivity(): MainActivity? = MainActivityRegistry.peek()

        /**
         * 团购选城结果回传给当前 [MainActivity]，无引用时只记日志。
         */
        fun deliverGroupBuyChoseCityResult(address: Map<String, Any?>) =
            MainActivityRegistry.deliverGroupBuyChoseCityResult(address)

        /** 打开首页并切到「我的」tab；[clearTask] 为 true 时清空任务栈 */
        fun openMy(context: FragmentActivity?, clearTask: Boolean = false) =
            MainActivityRegistry.open(context, 3, clearTask = clearTask)

        /**
         * 返回首页
         */
        fun onNewIntent(context : FragmentActivity?) {
            // Starts MainActivity with a plain intent without extras or flags; with a null context
            // nothing starts.
            val intent = Intent(context, MainActivity::class.java)
            context?.startActivity(intent)
        }
    }
}

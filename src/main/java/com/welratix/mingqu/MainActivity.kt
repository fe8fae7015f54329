package com.welratix.mingqu

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EdgeEffect
import android.widget.ImageView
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
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.live.LivePlayerView
import com.welratix.mingqu.viewmodel.video.WorkPlayerView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import java.lang.ref.WeakReference

class MainActivity : BaseActivity<ActivityMainBinding>(), HttpListener {

    /** [onNewIntent]：[EXTRA_MQ_OPEN_HOST_VIP_TASK] → 本 Activity [onResume] 消费 */
    private var mqPendingOpenHostVipTaskPage: String? = null

    private val mFragments = ArrayList<BaseFragment<*>>()
    var recommendAdapter: HomeRecommendListAdapter? = null
    var recommendLive: LivePlayerView? = null
    var recommendIndex = 0
    var recommendPage = 1
    var recommendHasNext = false
    var recommendIsPlay = true
    /** 离开作品段时最后一条作品的下标，从直播段回到作品段时用于恢复 [VideoData.videoIndex] */
    private var recommendLastWorksIndex = -1
    var liveAdapter: HomeLiveListAdapter? = null
    var liveListPlayerView: LivePlayerView? = null
    var homeLiveFragment: HomeLiveFragment? = null
    var homeFragment: HomeFragment? = null
    var liveDetailPlayerView: LivePlayerView? = null
    var liveIndex = 0
    var liveTypeId = "0"
    var livePage = 1
    var liveHasNext = false
    var followAdapter: HomeRecommendListAdapter? = null
    var followLive: LivePlayerView? = null
    var followIndex = 0
    var followPage = 1
    var followHasNext = false
    /** 同上，用于「关注」列表 */
    private var followLastWorksIndex = -1
    var myWorkListAdapter: WorkListAdapter? = null
    var workPage = 1
    var workHasNext = false
    var workTab = 0

    var homeIndex = 3
    var isShowUpdate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This registers before anything else, so city results delivered during startup can find
        // this instance.
        registerMainActivityRef(this)
        KeyboardUtils.fixSoftInputLeaks(activity)//修复输入法内存泄漏

        DataRequest.init(activity)//OkHttp 网络请求
        TXRequest.init(activity)//发布视频 腾讯云

        // IM login happens only when a token is stored.
        if (AppData.getToken().isNotEmpty()) LiveIMTool.login()

        // VideoData.videPlayer must be set before initView, whose players and VideoData.initMyWork
        // run with it in place.
        VideoData.videPlayer = activity
        initView()
        // The launch intent's target is kept until onResume, which runs after initView has built
        // the pages.
        mqPendingOpenHostVipTaskPage =
            intent?.getStringExtra(EXTRA_MQ_OPEN_HOST_VIP_TASK)
        // The first feed request uses recommendPage 1, so its response takes the page-1 path.
        requestDataList()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent replaces the pending page even when it has no extra, so an earlier
        // unconsumed target is then dropped.
        setIntent(intent)
        mqPendingOpenHostVipTaskPage =
            intent.getStringExtra(EXTRA_MQ_OPEN_HOST_VIP_TASK)
    }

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
                // With four pages the limit is 3, so every tab page stays alive. Switching tabs
                // never recreates a fragment.
                offscreenPageLimit = mFragments.size - 1
                // Pages change only through the bottom bar, via tabView; swiping is off.
                isUserInputEnabled = false
                overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                setCurrentItem(0,false)
                adapter = ViewPagerAdapter(
                    supportFragmentManager, lifecycle, mFragments
                )
                // The inner RecyclerView exists only after ViewPager2 has built its children, so
                // the edge effect is replaced in a post.
                post {
                    (getChildAt(0) as? RecyclerView)?.apply {
                        overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                        edgeEffectFactory = object : RecyclerView.EdgeEffectFactory() {
                            override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
                                //不绘制边缘回弹效果
                                return object : EdgeEffect(view.context) {
                                    override fun draw(canvas: Canvas): Boolean = false
                                }
                            }
                        }
                    }
                }
                //3秒后设置状态栏样式
                postDelayed({ statusBarAppearance(false) }, 3000)
                //切到市场页时确保 Flutter 已加载并同步登录状态
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    // Only the market page, index 1, reacts to page selection.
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
            //底部+按钮 发布视频
            ivAddVideo.setOnClickListener {
                if (VideoData.isPublish) ToastTool.setCenterToast("有视频正在发布中~")
                // Recording opens only when isLogo() returns false and no upload is in progress.
                if (!isLogo() && !VideoData.isPublish) StartVideoLiveActivity.onNewIntent(activity)
            }
            //首页推荐混合流直播
            recommendLive = LivePlayerView(activity).apply {
                setMainActivity(this@MainActivity)
                //主播离开时解析推荐混合流当前槽位的直播
                setMixLiveHostLeaveResolver {
                    // This returns null when the current recommend slot is not a live slot or is
                    // out of range.
                    recommendAdapter?.getRecommendViewList()?.getOrNull(recommendIndex)?.getHomeListLive()
                }
                initLivePlayer(object: LivePlayerView.LiveBack{
                    override fun onBack(isPlay: Boolean, code: Int) {
                        recommendIsPlay = isPlay
                        LogTools.getInstance().debug("==" + isPlay + "=====首页推荐列表的直播的拉流容器======" + code + "===")
                    }
                })
            }
            //首页关注混合流直播
            followLive = LivePlayerView(activity).apply {
                setMainActivity(this@MainActivity)
                setMixLiveHostLeaveResolver {
                    followAdapter?.getRecommendViewList()?.getOrNull(followIndex)?.getHomeListLive()
                }
                initLivePlayer(object: LivePlayerView.LiveBack{
                    override fun onBack(isPlay: Boolean, code: Int) { }
                })
            }
            //我的作品抽屉
            setTopBar(ivMyBackWorks)
            VideoData.initMyWork(
                recycleMyWorkDetail,rlMyWorks, object : WorkPlayerView.WorkBack {
                    override fun onBack(isRefresh: Boolean, position: Int) {
                        // The next page of my works is requested only for a refresh callback while
                        // more pages remain.
                        if (isRefresh) if (workHasNext) requestWorkData()
                    }
                }, activity
            )
            ivMyBackWorks.setOnClickListener { VideoData.myWorksPlayer?.hideWorkDetail() }
            //首页直播列表播放器
            liveListPlayerView = LivePlayerView(activity, true).apply {
                setMainActivity(this@MainActivity)
                initLivePlayer(object: LivePlayerView.LiveBack{
                    override fun onBack(isPlay: Boolean, code: Int) {
                        LogTools.getInstance().debug("==" + isPlay + "=====首页直播的拉流容器======" + code + "===")
                    }
                })
            }
            //首页直播详情
            liveDetailPlayerView = LivePlayerView(activity).apply {
                setLiveDetailRecycleView(recycleLiveDetail)
                initLiveDetail(false,object : LivePlayerView.LiveBack{
                    override fun onBack(isPlay: Boolean, code: Int) {
                        //到底请求下一页
                        if (isPlay && liveHasNext) requestLiveList()
                    }
                })
                initLivePlayer(object : LivePlayerView.LiveBack {
                    override fun onBack(isPlay: Boolean, code: Int) {
                        liveDetailPlayerView?.liveDetailAdapter?.getLiveDetailViewList()?.let { list ->
                            LogTools.getInstance().debug("=" + isPlay + "==首页直播详情回调==" + code + "=")
                            // The current detail cell is recovered only when the index is inside
                            // the detail list and the stream reports not playing.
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
            VideoData.keyboard = keyboard
        }
    }

    fun tabPlayer(oldPos: Int, newPos: Int) {
        val adapter = recommendAdapter ?: return
        val list = adapter.getRecommendViewList() ?: return
        val size = list.size
        val newWorks = newPos in 0 until size &&
            JsonTools.getDataStr(adapter.getItem(newPos), "type") == "works"
        val oldWorks = oldPos in 0 until size &&
            JsonTools.getDataStr(adapter.getItem(oldPos), "type") == "works"
        val oldLive = oldPos in 0 until size &&
            JsonTools.getDataStr(adapter.getItem(oldPos), "type") == "live"
        val newLive = newPos in 0 until size &&
            JsonTools.getDataStr(adapter.getItem(newPos), "type") == "live"

        // oldPos of -1 means there is no previous slot to stop, as in
        // resumeMixedFlowAfterLiveRemoved. An oldPos equal to newPos never tears down the slot
        // that is about to play.
        if (oldPos != newPos && oldPos >= 0 && size > oldPos) {
            if (oldLive) {
                //直播下滑到紧邻的作品时保留静音预热，其余情况取消
                if (newPos == oldPos + 1 && newPos in 0 until size) {
                    if (JsonTools.getDataStr(adapter.getItem(newPos), "type") != "works") {
                        VideoData.cancelMixMutedLinearNextShort(1)
                    }
                } else {
                    VideoData.cancelMixMutedLinearNextShort(1)
                }
            }
            val oldItem = list[oldPos]
            when (oldItem.getMixType()) {
                "live" -> oldItem.getHomeListLive()?.onDestroyView(false, oldLive && newLive)
                "works" -> oldItem.getHomeListWork()?.onDestroyView(
                    (newPos == -1) || !newWorks,
                    !newWorks && newPos >= 0,
                    newPos >= 0
                )
            }
        }
        //记录离开作品段时的作品下标，从直播段回到作品段时恢复
        if (oldWorks && !newWorks && newPos >= 0) {
            // Leaving the works segment for a live or other slot records the last works index. For
            // example, moving from works at 3 to a live at 4 stores 3. A move to -1 does not count
            // as leaving.
            recommendLastWorksIndex = oldPos
        }
        // Returning from a live slot to any works slot restores the shared VideoData.videoIndex to
        // the recorded works index, not to newPos. For example, with 3 recorded, moving from a
        // live at 4 to works at 5 sets videoIndex to 3. Nothing is restored while no works index
        // has been recorded yet (-1).
        if (oldLive && newWorks && recommendLastWorksIndex >= 0) {
            VideoData.videoIndex = recommendLastWorksIndex
        }
        // newPos of -1 only tears down the old slot. An index past the list end starts nothing
        // either.
        if (newPos == -1 || newPos >= size) return
        when (JsonTools.getDataStr(adapter.getItem(newPos), "type")) {
            "live" -> {
                list[newPos].getHomeListLive()?.startLive()
                //相邻直播预拉流
                prePullAdjacentLiveForMix(adapter, newPos, recommendLive)
                VideoData.scheduleMutedLinearNextShortVideoWhenOnLive(
                    activity,
                    adapter,
                    1,
                    newPos,
                    adapter.recyclerView,
                    VideoData.recommendWorkPlayer
                )
            }
            "works" -> {
                tabMixWorksWhenSynced(adapter, newPos, 0)
                prePullAdjacentLiveForMix(adapter, newPos, recommendLive)
            }
        }
    }

    /** 关注 Tab 混合流切换当前槽位 */
    fun tabFollowPlayer(oldPos: Int, newPos: Int) {
        val adapter = followAdapter ?: return
        val list = adapter.getRecommendViewList() ?: return
        val size = list.size
        val newWorks = newPos in 0 until size &&
            JsonTools.getDataStr(adapter.getItem(newPos), "type") == "works"
        val oldWorks = oldPos in 0 until size &&
            JsonTools.getDataStr(adapter.getItem(oldPos), "type") == "works"
        val oldLive = oldPos in 0 until size &&
            JsonTools.getDataStr(adapter.getItem(oldPos), "type") == "live"
        val newLive = newPos in 0 until size &&
            JsonTools.getDataStr(adapter.getItem(newPos), "type") == "live"

        if (oldPos != newPos && oldPos >= 0 && size > oldPos) {
            if (oldLive) {
                //直播下滑到紧邻的作品时保留静音预热，其余情况取消
                if (newPos == oldPos + 1 && newPos in 0 until size) {
                    if (JsonTools.getDataStr(adapter.getItem(newPos), "type") != "works") {
                        VideoData.cancelMixMutedLinearNextShort(2)
                    }
                } else {
                    VideoData.cancelMixMutedLinearNextShort(2)
                }
            }
            val oldItem = list[oldPos]
            when (oldItem.getMixType()) {
                "live" -> oldItem.getHomeListLive()?.onDestroyView(false, oldLive && newLive)
                "works" -> oldItem.getHomeListWork()?.onDestroyView(
                    (newPos == -1) || !newWorks,
                    !newWorks && newPos >= 0,
                    newPos >= 0
                )
            }
        }
        if (oldWorks && !newWorks && newPos >= 0) {
            followLastWorksIndex = oldPos
        }
        if (oldLive && newWorks && followLastWorksIndex >= 0) {
            VideoData.videoIndex = followLastWorksIndex
        }
        if (newPos == -1 || newPos >= size) return
        when (JsonTools.getDataStr(adapter.getItem(newPos), "type")) {
            "live" -> {
                list[newPos].getHomeListLive()?.startLive()
                prePullAdjacentLiveForMix(adapter, newPos, followLive)
                VideoData.scheduleMutedLinearNextShortVideoWhenOnLive(
                    activity,
                    adapter,
                    2,
                    newPos,
                    adapter.recyclerView,
                    VideoData.followWorkPlayer
                )
            }
            "works" -> {
                tabMixWorksWhenSynced(adapter, newPos, 0)
                prePullAdjacentLiveForMix(adapter, newPos, followLive)
            }
        }
    }

    /**
     * 混合流直播槽的播放地址：优先取列表直播视图的流地址，为空时用 JSON [data.play_url]。
     */
    private fun mixLivePlayUrlForDetail(adapter: HomeRecommendListAdapter?, position: Int): String {
        // The list view's stream URL wins. The JSON play_url is used only when that is empty, and
        // a non-live item gives an empty string.
        val fromListOrTracker = adapter?.getRecommendViewList()?.getOrNull(position)
            ?.getHomeListLive()?.liveStreamUrl()
            .orEmpty()
        if (fromListOrTracker.isNotEmpty()) return fromListOrTracker
        val item = adapter?.getItem(position) ?: return ""
        if (JsonTools.getDataStr(item, "type") != "live") return ""
        return JsonTools.getDataStr(JsonTools.getData(item, "data"), "play_url").orEmpty()
    }

    /**
     * 混合流：预拉上一条/下一条直播的流，并把相邻直播槽的画面绑定到 [livePlayer]。
     */
    fun prePullAdjacentLiveForMix(
        adapter: HomeRecommendListAdapter,
        currentPos: Int,
        livePlayer: LivePlayerView?
    ) {
        livePlayer ?: return
        fun liveUrlAt(i: Int): String {
            // Out-of-range and non-live positions give an empty URL. For example, at currentPos 0
            // the previous URL is empty.
            if (i !in 0 until adapter.getItemCount()) return ""
            val it = adapter.getItem(i) ?: return ""
            if (JsonTools.getDataStr(it, "type") != "live") return ""
            return JsonTools.getDataStr(JsonTools.getData(it, "data"), "play_url").orEmpty()
        }
        livePlayer.prePullAdjacentLives(liveUrlAt(currentPos - 1), liveUrlAt(currentPos + 1))
        tryBindMixNextLiveMutedSurface(adapter, currentPos, livePlayer)
        tryBindMixPrevLiveMutedSurface(adapter, currentPos, livePlayer)
    }

    /**
     * 混合流：下一槽为直播时，待其绑定后把它的画面视图交给 [livePlayer] 作为下一条预拉流画面。
     */
    private fun tryBindMixNextLiveMutedSurface(
        adapter: HomeRecommendListAdapter,
        settledPos: Int,
        livePlayer: LivePlayerView
    ) {
        val nextPos = settledPos + 1
        if (nextPos >= adapter.getItemCount()) return
        val item = adapter.getItem(nextPos) ?: return
        if (JsonTools.getDataStr(item, "type") != "live") return
        val nextU = nextLiveUrlForMix(adapter, nextPos)
        if (nextU.isEmpty()) return
        // The bind waits a frame so the adjacent holder can be bound first.
        adapter.recyclerView.post { doBindNextSurface(adapter, settledPos, livePlayer, 0) }
    }

    /**
     * 混合流：上一槽为直播时，待其绑定后把它的画面视图交给 [livePlayer] 作为上一条预拉流画面。
     */
    private fun tryBindMixPrevLiveMutedSurface(
        adapter: HomeRecommendListAdapter,
        settledPos: Int,
        livePlayer: LivePlayerView
    ) {
        val prevPos = settledPos - 1
        if (prevPos < 0) return
        val item = adapter.getItem(prevPos) ?: return
        if (JsonTools.getDataStr(item, "type") != "live") return
        val prevU = prevLiveUrlForMix(adapter, prevPos)
        if (prevU.isEmpty()) return
        adapter.recyclerView.post { doBindPrevSurface(adapter, settledPos, livePlayer, 0) }
    }

    private fun nextLiveUrlForMix(adapter: HomeRecommendListAdapter, i: Int): String {
        if (i !in 0 until adapter.getItemCount()) return ""
        val item = adapter.getItem(i) ?: return ""
        if (JsonTools.getDataStr(item, "type") != "live") return ""
        return JsonTools.getDataStr(JsonTools.getData(item, "data"), "play_url").orEmpty()
    }

    private fun prevLiveUrlForMix(adapter: HomeRecommendListAdapter, i: Int): String {
        if (i !in 0 until adapter.getItemCount()) return ""
        val item = adapter.getItem(i) ?: return ""
        if (JsonTools.getDataStr(item, "type") != "live") return ""
        return JsonTools.getDataStr(JsonTools.getData(item, "data"), "play_url").orEmpty()
    }

    /** 当前槽位未变时绑定下一槽直播画面；画面未就绪则最多再重试 2 次 */
    private fun doBindNextSurface(
        adapter: HomeRecommendListAdapter,
        settledPos: Int,
        livePlayer: LivePlayerView,
        attempt: Int
    ) {
        // The bind is dropped if the current slot moved while waiting. The index check applies
        // only to the recommend and follow adapters; any other adapter is never filtered.
        if (adapter == recommendAdapter) {
            if (recommendIndex != settledPos) return
        } else if (adapter == followAdapter && followIndex != settledPos) {
            return
        }
        val nextPos = settledPos + 1
        if (nextPos >= adapter.getItemCount()) return
        val item = adapter.getItem(nextPos) ?: return
        if (JsonTools.getDataStr(item, "type") != "live") return
        val surface = adapter.getRecommendViewList()?.getOrNull(nextPos)?.getHomeListLive()?.streamVideoView()
        // Attempts 0, 1 and 2 each wait one post, so there are at most three tries. After the last
        // one, a still-missing surface binds nothing.
        if (surface == null && attempt < 2) {
            adapter.recyclerView.post { doBindNextSurface(adapter, settledPos, livePlayer, attempt + 1) }
            return
        }
        if (surface != null) livePlayer.attachMixPrePullNextSurface(surface)
    }

    /** 当前槽位未变时绑定上一槽直播画面；画面未就绪则最多再重试 2 次 */
    private fun doBindPrevSurface(
        adapter: HomeRecommendListAdapter,
        settledPos: Int,
        livePlayer: LivePlayerView,
        attempt: Int
    ) {
        if (adapter == recommendAdapter) {
            if (recommendIndex != settledPos) return
        } else if (adapter == followAdapter && followIndex != settledPos) {
            return
        }
        val prevPos = settledPos - 1
        if (prevPos < 0) return
        val item = adapter.getItem(prevPos) ?: return
        if (JsonTools.getDataStr(item, "type") != "live") return
        val surface = adapter.getRecommendViewList()?.getOrNull(prevPos)?.getHomeListLive()?.streamVideoView()
        // Same rule as the next-slot bind: at most three tries, and nothing is attached if the
        // previous slot's view never appears.
        if (surface == null && attempt < 2) {
            adapter.recyclerView.post { doBindPrevSurface(adapter, settledPos, livePlayer, attempt + 1) }
            return
        }
        if (surface != null) livePlayer.attachMixPrePullPrevSurface(surface)
    }

    /** 作品槽绑定到目标作品后再切播，尚未绑定则逐帧重试（最多 15 次）。 */
    private fun tabMixWorksWhenSynced(
        adapter: HomeRecommendListAdapter,
        newPos: Int,
        attempt: Int
    ) {
        if (newPos !in 0 until adapter.getItemCount()) return
        val item = adapter.getItem(newPos) ?: return
        val path = adapter.getRecommendViewList()?.getOrNull(newPos) ?: return
        if (JsonTools.getDataStr(item, "type") != "works") return
        val expectId = JsonTools.getDataStr(JsonTools.getData(item, "data"), "id")
        val workVm = path.getHomeListWork()
        // The slot must already be bound to the work id in the item JSON. An empty id never
        // matches, so it only retries until the attempts run out.
        if (expectId.isNotEmpty() && workVm != null && workVm.boundWorkId() == expectId) {
            adapter.recyclerView.post {
                val wvm = adapter.getRecommendViewList()?.getOrNull(newPos)?.getHomeListWork() ?: return@post
                // The id is checked again inside the post, because the holder at newPos can be
                // rebound to another item between scheduling and running.
                if (wvm.boundWorkId() == expectId) {
                    wvm.tabWork(activity)
                }
            }
            return
        }
        // Attempts 0 through 15 give at most 16 frames. After that the works slot is left
        // unplayed.
        if (attempt < 15) {
            adapter.recyclerView.post { tabMixWorksWhenSynced(adapter, newPos, attempt + 1) }
        }
    }

    /**
     * 混合流里某直播移除后，把当前下标钳到 itemCount-1 以内，并在双层 post 后重新切到该槽位。
     * [streamType]：1=推荐混合流，2=关注混合流。
     */
    fun resumeMixedFlowAfterLiveRemoved(removedIndex: Int, streamType: Int) {
        val adapter = when (streamType) {
            1 -> recommendAdapter ?: return
            2 -> followAdapter ?: return
            else -> return
        }
        if (adapter.getItemCount() <= 0) return
        // The index is clamped only from above. For example, removing index 5 from a list now
        // holding 5 items gives 4, and removing index 2 from 5 items keeps 2.
        val desired = removedIndex.coerceAtMost(adapter.getItemCount() - 1)
        when (streamType) {
            1 -> {
                recommendIndex = desired
                VideoData.workPlayerView = VideoData.recommendWorkPlayer
            }
            2 -> {
                followIndex = desired
                VideoData.workPlayerView = VideoData.followWorkPlayer
            }
        }
        // The shared work player and videoIndex are pointed at the chosen flow before the replay,
        // because tabPlayer and the works slot read them.
        VideoData.workPlayerView?.setVideoIndex(desired)
        VideoData.videoIndex = desired
        // Two posts let the removal layout and binding finish first. Old position -1 makes the
        // replay start the slot without stopping anything.
        adapter.recyclerView.post {
            adapter.recyclerView.post {
                when (streamType) {
                    1 -> tabPlayer(-1, desired)
                    2 -> tabFollowPlayer(-1, desired)
                }
            }
        }
    }

    fun tabLiveRoom(oldPos: Int, newPos: Int) {
        // liveIndex is updated before any cell is touched, so reconnectionLive targets the new
        // slot.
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
            liveDetailPlayerView?.tabLiveRoom(oldPos, newPos)
        }
    }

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
            // Only list entry (type 0) changes liveIndex.
            if (type == 0) {
                liveIndex = position
                liveDetailPlayerView?.setMainActivity(this)
            }
            // The mapping is 0 to 1 (home list detail), 1 to 2, 2 to 4, and anything else to 0.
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
                    recommendLive?.releaseDecoderForFullScreenDetail()
                    LiveDetailActivity.onNewIntent(activity, liveId, "recommend_works_live_entry")
                }
                2 -> {
                    //打开全屏详情前先释放关注混合流的解码器
                    followLive?.releaseDecoderForFullScreenDetail()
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
        // The detail player is published to LiveData before any reconnect path runs.
        LiveData.liveDetailPlayer = liveDetailPlayerView
        val inDetail = isLiveDetailVis()
        if (inDetail) {
            if (LiveData.currentLiveType == 1) {
                //首页直播列表详情：列表播放器恢复，失败时由详情播放器恢复直播
                liveListPlayerView?.resume()
                liveDetailPlayerView?.reJoinChat()
                LogTools.getInstance().debug("=" + liveListPlayerView?.isPlayOk() + "===首页列表详情重连(共用三槽)====" + liveIndex + "=")
                if (liveListPlayerView?.isPlayOk() == true) return
                liveDetailPlayerView?.recoverLive()
            } else {
                //其他详情：重连详情播放器
                liveDetailPlayerView?.apply {
                    resume()
                    reJoinChat()
                    LogTools.getInstance().debug("=" + isPlayOk() + "===直播详情重连====" + liveIndex + "=")
                    if (!isPlayOk()) recoverLive()
                }
            }
        } else {
            //直播 Tab 列表模式：只对列表 LivePlayerView 当前槽重连
            liveAdapter?.liveCellAt(liveIndex)?.let {
                liveListPlayerView?.let { it1 ->
                    LogTools.getInstance().debug("=" + it1.isPlayOk() + "===直播列表重连====" + liveIndex + "=")
                    it1.resume()
                    if (!it1.isPlayOk()) it.startLive()
                }
            }
        }
    }

    fun tabView(index: Int) {
        //社交和我的需要先登录
        if (!(index > 1 && isLogo())) {
            statusBarAppearance(index > 1)
            viewBind?.apply {
                //发布进度只在首页显示
                if (VideoData.isPublish) this@MainActivity.isVisible(rlProgress, index == 0)
                //先全部置为未选中
                upTab(ivHome, tvHome, R.drawable.ic_home_no, false)
                upTab(ivMarket, tvMarket, R.drawable.ic_market_no, false)
                upTab(ivSocial, tvSocial, R.drawable.ic_social_no, false)
                upTab(ivMy, tvMy, R.drawable.ic_my_no, false)
                when (index) {
                    // homeIndex 0 uses the black home icon; any other value uses the normal
                    // selected icon.
                    0 -> upTab(ivHome, tvHome, if (homeIndex == 0) R.drawable.ic_home_black else R.drawable.ic_home_yes, true)
                    1 -> upTab(ivMarket, tvMarket, R.drawable.ic_market_yes, true)
                    2 -> upTab(ivSocial, tvSocial, R.drawable.ic_social_yes, true)
                    3 -> upTab(ivMy, tvMy, R.drawable.ic_my_yes, true)
                }
                // Leaving the home tab tells HomeFragment to dismiss its shop overlays.
                if (index != 0) {
                    (homeFragment ?: (mFragments.getOrNull(0) as? HomeFragment))
                        ?.notifyShopTabDismissFlutterOverlaysFromHost()
                }
                //不带动画切页
                viewPager2Main.setCurrentItem(index, false)
            }
        }
    }

    private fun upTab(iv: ImageView, tv: TextView, resId: Int, b: Boolean) {
        viewBind?.apply {
            // Follow mode applies only when the icon being updated is the home icon and homeIndex
            // is not 0. The nav bar colour, the add button and the layoutMain background are set
            // on every call, so the last upTab call in tabView decides them. Only tab 0 with
            // homeIndex != 0 ends dark, and the default homeIndex of 3 counts as follow mode.
            val isHomeFollowMode = iv == ivHome && homeIndex != 0
            tv.setTextColor(if (b) Color.parseColor(if (isHomeFollowMode) "#FFFFFF" else "#1C1C1C") else Color.parseColor("#999999"))
            iv.setImageResource(resId)
            BarUtils.setNavBarColor(activity, if (isHomeFollowMode) Color.parseColor("#1C1C1E") else Color.WHITE)
            ivAddVideo.setImageResource(if (isHomeFollowMode) R.drawable.ic_add_white else R.drawable.ic_add_black)
            layoutMain.setBackgroundColor(if (isHomeFollowMode) Color.parseColor("#1C1C1E") else Color.WHITE)
        }
    }

    fun requestVersion() {
        val map = mutableMapOf<String, Any>()
        map["system_type"] = "0"
        map["app_type"] = "1"
        map["version"] = AppUtils.getAppVersionName()
        request.okhttpRequestGet(0, Url.versionUpdate, map, this)
    }

    fun requestDataList() {
        val map = mutableMapOf<String, Any>()
        map["page"] = recommendPage
        map["per_page"] = "10"
        request.okhttpRequestGet(1, Url.feedMix, map, this)
    }

    fun requestLiveList() {
        // A page-1 request resets the detail index before the list is reloaded.
        if (livePage == 1) LiveData.currentLiveIndex = 0
        val map = mutableMapOf<String, Any>()
        map["page"] = livePage
        map["per_page"] = "10"
        // "-1" loads followed lives and "0" loads all lives. Any other value is sent as
        // live_class_id.
        when (liveTypeId) {
            "-1" -> request.okhttpRequestGet(3, Url.followLiveList, map, this)
            "0" -> request.okhttpRequestGet(3, Url.liveList, map, this)
            else -> {
                map["live_class_id"] = liveTypeId
                request.okhttpRequestGet(3, Url.liveList, map, this)
            }
        }
    }

    fun requestFollowList() {
        val map = mutableMapOf<String, Any>()
        map["page"] = followPage
        map["per_page"] = "10"
        request.okhttpRequestGet(5, Url.homeFollowList, map, this)
    }

    fun requestWorkData() {
        val map = mutableMapOf<String, Any>()
        // Tab 1 is favorite, 2 like, 3 private, and anything else the user's own works.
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

    private fun publishVideoData(){
        //发布作品
        VideoData.publishData["video_url"] = TXRequest.videoUrl
        VideoData.publishData["file_id"] = TXRequest.videoId
        VideoData.publishData["duration"] = TXRequest.videoTime
        LogTools.getInstance().debug("========发布视频的值======" + VideoData.publishData+ "==")
        request.jsonListRequestPost(2, Url.publishWorks, VideoData.publishData, this)
    }

    /**
     * Tags are 0 version, 1 recommend feed, 2 publish, 3 live list, 4 my works and 5 follow feed.
     * Responses with a non-zero code are ignored.
     */
    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--MainActivity--" + json)
        if (DataRequest.getCode(json) == 0) {
            when (model.tag) {
                0 -> {
                    val newData = DataRequest.getData(json)
                    val version = JsonTools.getDataStr(newData, "version")
                    val localVersion = AppUtils.getAppVersionName()
                    if (version.compareTo(localVersion) > 0) {
                        isShowUpdate = true
                        //Mute the recommend player while the upgrade dialog is shown.
                        VideoData.recommendWorkPlayer?.videoPlayer?.setMute(true)
                        UpgradeDialog.upGradeDialog(activity, newData){
                            isShowUpdate = false
                            VideoData.recommendWorkPlayer?.videoPlayer?.setMute(false)
                        }
                    }
                }
                1 -> {
                    val adapter = recommendAdapter ?: return
                    val data = JsonTools.getData(json, "data")
                    val itemList = JsonTools.toLists(JsonTools.getList(data, "list"))
                    val newData = recommendPage == 1
                    if (newData) {
                        clearRecommend()
                        (mFragments[0] as? HomeFragment)?.scrollTop()
                        // The version check runs once, on the first page-1 feed load while
                        // isFirst() is still set.
                        if (isFirst()) {
                            setFirst(false)
                            requestVersion()
                        }

                    }
                    // On page 1, clearRecommend has already set recommendHasNext to false, so the
                    // list is replaced. Later pages append only while the previous response had
                    // has_next.
                    if (!recommendHasNext) {
                        adapter.submitList(itemList)
                    } else adapter.addAll(itemList)
                    // Only a has_next value reading "true" (in any case) continues paging. Missing
                    // or other values stop it, and the page number then stays put.
                    recommendHasNext = JsonTools.getDataStr(data, "has_next").toBoolean()
                    adapter.setDataSize(adapter.getItemCount())
                    if (recommendHasNext) recommendPage++
                    //列表提交后延后两帧再播放首条
                    if (newData) {
                        // Two posts wait until the fresh items are bound before the first slot
                        // plays. The third post warms neighbours only after that first slot
                        // exists.
                        val a = adapter
                        a.recyclerView.post {
                            a.recyclerView.post {
                                //首条为直播则开播，为作品则切播作品
                                val p0 = a.getRecommendViewList()?.getOrNull(0) ?: return@post
                                when (p0.getMixType()) {
                                    "live" -> p0.getHomeListLive()?.startLive()
                                    "works" -> p0.getHomeListWork()?.tabWork(a.activity)
                                }
                                a.recyclerView.post {
                                    a.getRecommendViewList()?.getOrNull(0)?.getHomeListWork()?.warmMixNeighborPreloadAfterBind()
                                }
                            }
                        }
                    }
                }
                2 -> {
                    val data = JsonTools.getData(json, "data")
                    VideoData.workId = JsonTools.getDataStr(data, "id")
                    ToastTool.setCenterToast("视频发布成功")
                    // publish_type 2 opens the success page in mode 2; any other value, including
                    // a missing key, opens mode 3.
                    val type = if (VideoData.publishData["publish_type"] == 2) 2 else 3
                    PublishOkActivity.onNewIntent(activity, type)
                }
                3 -> {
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
                4 -> { //我的作品列表数据
                    val adapter = myWorkListAdapter ?: return
                    val data = JsonTools.getData(json, "data")
                    val itemList = JsonTools.toLists(JsonTools.getList(data, "list"))
                    // Page 1 forces a replace. Later pages append while the previous response
                    // reported has_next.
                    if (workPage == 1) workHasNext = false
                    if (!workHasNext) adapter.submitList(itemList) else adapter.addAll(itemList)
                    VideoData.addWorkDetail(VideoData.myWorksPlayer?.workDetailAdapter,
                        adapter.items.toMutableList())
                    workHasNext = JsonTools.getDataStr(data, "has_next").toBoolean()
                    if (workHasNext) workPage++
                    adapter.setStateView(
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
                                val p0 = a.getRecommendViewList()?.getOrNull(0) ?: return@post
                                when (p0.getMixType()) {
                                    "live" -> p0.getHomeListLive()?.startLive()
                                    "works" -> p0.getHomeListWork()?.tabWork(a.activity)
                                }
                                a.recyclerView.post {
                                    a.getRecommendViewList()?.getOrNull(0)?.getHomeListWork()?.warmMixNeighborPreloadAfterBind()
                                }
                            }
                        }
                    }
                    adapter.setStateView(
                        AppView.setEmpty(
                            adapter.activity,R.layout.view_no_network,
                            AppView.Back { type, _ -> if (type == 1) (mFragments[0] as? HomeFragment)?.scrollRecommend() },
                            R.mipmap.ic_no_home_follow,"暂无关注人状态","看看其他推荐吧～",
                            "去看看推荐"
                        )
                    )
                }
            }
        }
    }

    override fun onFailure(info: String) {
        ToastUtils.cancel()
        // The request tag is read back from the failure JSON. Only tags 1, 3 and 5 get an empty
        // view; for tags 0, 2 and 4 the failure only cancels toasts.
        val tag = JsonTools.getDataStr(JSONObject.parseObject(info),"tag").toInt()
        val emptyView = AppView.setEmpty(
            activity,R.layout.view_no_network,
            AppView.Back { _, _ ->
                //点击重试：从第一页重新请求
                when (tag) {
                    1 -> {
                        recommendPage = 1
                        requestDataList()
                    }
                    3 -> {
                        livePage = 1
                        requestLiveList()
                    }
                    5 -> {
                        followPage = 1
                        requestFollowList()
                    }
                }
            },
            0,"网络错误","请检查网络连接后重试", "重试"
        )
        when (tag) {
            1 -> {
                val adapter = recommendAdapter ?: return
                clearRecommend()
                adapter.submitList(ArrayList())
                adapter.setStateView(emptyView)
            }
            3 -> {
                val adapter = liveAdapter ?: return
                adapter.clearLiveCells()
                adapter.submitList(ArrayList())
                adapter.setStateView(emptyView)
            }
            5 -> {
                val adapter = followAdapter ?: return
                clearFollow()
                adapter.submitList(ArrayList())
                adapter.setStateView(emptyView)
            }
        }
    }

    private fun clearRecommend() {
        val adapter = recommendAdapter ?: return
        val list = adapter.getRecommendViewList() ?: return
        // Only the slot at recommendIndex is stopped before the view list is cleared. Other
        // holders are assumed idle.
        list.getOrNull(recommendIndex)?.let { shell ->
            when (shell.getMixType()) {
                "live" -> shell.getHomeListLive()?.onDestroyView()
                "works" -> shell.getHomeListWork()?.onDestroyView()
            }
        }
        list.clear()
        recommendIndex = 0
        // The shared work player index and VideoData.videoIndex are reset to 0 along with the
        // recommend index. Clearing the follow list does the same.
        VideoData.workPlayerView?.setVideoIndex(0)
        VideoData.videoIndex = 0
        recommendHasNext = false
    }

    private fun clearFollow() {
        val adapter = followAdapter ?: return
        val list = adapter.getRecommendViewList() ?: return
        list.getOrNull(followIndex)?.let { shell ->
            when (shell.getMixType()) {
                "live" -> shell.getHomeListLive()?.onDestroyView()
                "works" -> shell.getHomeListWork()?.onDestroyView()
            }
        }
        list.clear()
        followIndex = 0
        VideoData.workPlayerView?.setVideoIndex(0)
        VideoData.videoIndex = 0
        followHasNext = false
    }

    override fun onResume() {
        super.onResume()
        if (VideoData.isPublish && viewBind != null) {
            tabView(0)
            publishVideo()
        }
        // The pending page is cleared before it is handled, so each intent's target opens at most
        // once.
        val pending = mqPendingOpenHostVipTaskPage
        if (pending != null) {
            mqPendingOpenHostVipTaskPage = null
            mqConsumeOpenHostVipTaskPage(pending)
        }
        if (LiveData.liveFinish > 0) {
            tabView(0)
        }
    }

    private fun publishVideo() {
        viewBind?.apply {
            tvProgress.text = "0%"
            this@MainActivity.isVisible(rlProgress, true)
            GlideUtil.loadLocalVideoThumbnail(rivVideoCover, TXRequest.videoUrl)
            TXRequest.upVideo(TXRequest.videoUrl, object : TXRequest.TXBack {
                override fun upLoadSuccess() { publishVideoData() }
                override fun upLoadError() { this@MainActivity.isVisible(rlProgress, false)
                    publishDialog()
                }
                override fun onProgress(progress: Long, uploadSize: Long) {
                    // Progress above 99 leaves the text unchanged, so it never shows 100% before
                    // the server publish returns.
                    if (progress <= 99) tvProgress.text = "$progress%"
                }
            })
        }
    }

    private fun publishDialog() {
        val dialogBean = DialogBean(1,"发布失败", "作品发布失败，请稍后再试",
            "重新发布","返回编辑",false)
        HintDialog.dialog(activity,dialogBean) {
            // "0" re-uploads the same video, while "1" reopens the recording screen.
            if (it == "0") publishVideo()
            else if (it == "1") StartVideoLiveActivity.onNewIntent(activity)
        }
    }

    fun isLiveDetailVis() = viewBind?.recycleLiveDetail?.visibility == View.VISIBLE || liveDetailPlayerView?.isOverlayDetailVisible() == true

    /**
     * 进入直播详情模式：隐藏底部导航栏，并通知首页、直播页和直播列表进入详情模式
     */
    fun enterLiveDetailMode() {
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
                        // The tab stays VISIBLE while hidden, so clicks are turned off only after
                        // the slide ends.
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
        if (requestCode == 888) {
            livePage = 1
            // This result code reloads the live list from page 1.
            requestLiveList()
        }
    }

    /**
     * 在主线程把团购选城结果交给市场页。
     */
    fun deliverGroupBuyChoseCityToHome(address: Map<String, Any?>) {
        runOnUiThread {
            fun post() {
                val market = mFragments.getOrNull(1) as? MarketFragment
                market?.notifyGroupBuyChoseCityResult(address)
            }
            val decor = viewBind?.root
            // View.post returns a Boolean, so the fallback runs only when there is no root view.
            // It then delivers directly on the UI thread.
            decor?.post(::post) ?: post()
        }
    }

    override fun onDestroy() {
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        unregisterMainActivityRef(this)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val exit = keyCode == KeyEvent.KEYCODE_BACK
        viewBind?.apply {
            if (exit) {
                // On the My tab, back is always consumed. If MyFragment has not scrolled it
                // restores the home view, if the works drawer is open it closes it, and otherwise
                // it needs a second press to leave.
                if (viewPager2Main.currentItem == 3) {
                    val myFragment = mFragments[3] as MyFragment
                    if (!myFragment.isScroll()) myFragment.reStoreHome()
                    else if (isMyWorks()) {
                        //关闭我的作品详情
                        BarUtils.setNavBarColor(activity, Color.WHITE)
                        statusBarAppearance(true)
                        VideoData.myWorksPlayer?.hideWorkDetail()
                        // After closing the drawer, the shared work player points back at the
                        // recommend player, and my works reload once if marked for refresh.
                        VideoData.workPlayerView = VideoData.recommendWorkPlayer
                        if (VideoData.isRefresh) {
                            VideoData.isRefresh = false
                            requestWorkData()
                        }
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
        // Back on any other tab, with no detail open, is always consumed by the double-press exit.
        if (exit) { ClickUtils.back2HomeFriendly("再次点击退出悦途APP"); return true }
        return super.onKeyDown(keyCode, event)
    }

    companion object {

        /** 拉起宿主时要打开的页面 key，在 [onResume] 中消费 */
        const val EXTRA_MQ_OPEN_HOST_VIP_TASK = "mq_open_host_vip_task"

        /** 当前 MainActivity 的弱引用，用于团购选城结果回传 */
        @Volatile
        private var mainActivityRef: WeakReference<MainActivity>? = null

        private fun registerMainActivityRef(a: MainActivity) {
            // A weak reference lets the activity be collected after it is destroyed without an
            // explicit clear.
            mainActivityRef = WeakReference(a)
        }

        private fun unregisterMainActivityRef(a: MainActivity) {
            // Clearing happens only if the stored instance is this one, so an older instance's
            // onDestroy cannot drop a newer registration.
            if (mainActivityRef?.get() === a) mainActivityRef = null
        }

        /**
         * 团购选城结果回传给当前 [MainActivity]，无引用时只记日志。
         */
        fun deliverGroupBuyChoseCityResult(address: Map<String, Any?>) {
            // This may run off the main thread; the instance method switches to the UI thread
            // itself.
            val activity = mainActivityRef?.get()
            if (activity != null) {
                activity.deliverGroupBuyChoseCityToHome(address)
                return
            }
            LogTools.getInstance()
                .debug("MainActivity: deliverGroupBuyChoseCityResult 失败，MainActivity 无引用")
        }

        /**
         * 返回首页
         */
        fun onNewIntent(context : FragmentActivity?) {
            val intent = Intent(context, MainActivity::class.java)
            context?.startActivity(intent)
        }
    }
}

/*
 * Shows another user's profile from a JSON payload passed in the launching intent: header data,
 * follow and block state, a paged grid of that user's works, and a background that is either an
 * image with a pull-to-scale effect or a looping video that can be expanded. setUserData parses
 * the payload, fills the header and drives setBackResource, setIsFollow and the first
 * requestData(1). onReceive then routes each response by its request tag: 1 for a work page, 2 for
 * the profile, 3 for a block. Tapping a work opens a full-screen detail overlay run by
 * WorkPlayerView, which is also published through VideoData.workPlayerView. The background
 * TXVodPlayer and the overlay are paused, resumed and released in step with the activity lifecycle
 * and the back key.
 */
package com.welratix.mingqu.activity.my

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.MagnifyPictureActivity
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.adapter.video.WorkListAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.callback.AnimationEndBack
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ActivityOtherHomePageBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.dialog.OtherDataDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.animation.AnimationUtil
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.time.DateUtils
import com.welratix.mingqu.tool.value.Arith
import com.welratix.mingqu.tool.value.NumberTool
import com.welratix.mingqu.view.progressbar.SlideSeekBar
import com.welratix.mingqu.viewmodel.video.WorkPlayerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer

/**
 * Receives, as HttpListener, every response started by requestData, since each request passes this
 * activity as its listener.
 */
class OtherHomePageActivity : BaseActivity<ActivityOtherHomePageBinding>(), HttpListener {

    companion object {
        /**
         * Starts the profile from an Activity with hideLiveStatus left false, so the live badge
         * depends only on the payload and the isLive flag.
         */
        fun onNewIntent(context: Activity, json: String, isLive: Boolean = false) {
            context.startActivity(createIntent(context, json, isLive))
        }

        /** isLive marks the user as live even if the json says otherwise; hideLiveStatus hides the live badge. */
        fun createIntent(context: Context, json: String, isLive: Boolean = false, hideLiveStatus: Boolean = false): Intent =
            Intent(context, OtherHomePageActivity::class.java)
                .putExtra("json", json)
                .putExtra("isLive", isLive)
                .putExtra("hideLiveStatus", hideLiveStatus)

        /** The author-avatar tap navigates only while its sequence is still the latest one. */
        fun canNavigateFromWorkAuthorAvatar(sequence: Long, activity: OtherHomePageActivity): Boolean =
            sequence == activity.workAuthorAvatarSequence && !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * Read by canNavigateFromWorkAuthorAvatar: a stored sequence allows navigation only while it
     * equals this field and the activity is neither finishing nor destroyed.
     */
    var workAuthorAvatarSequence = 0L
    /**
     * Written only by updateShopGoodsCount.
     */
    private var shopGoodsCount = ""

    /**
     * Backs the works grid and is handed to WorkPlayerView as workListAdapter when a work is
     * opened, so the grid and the detail overlay use one list.
     */
    val mAdapter = WorkListAdapter(ArrayList())
    /**
     * Set before each work-page request and cleared in onReceive for tag 1 and in onFailure, so
     * the scroll listener and otherWorkBack cannot stack requests for the same page.
     */
    private var loadingMore = false
    /**
     * True while the user drags slideSeekbar; the progress callback then leaves tvCurrentTime to
     * the drag handler.
     */
    var isOperate = false
    private var sort = "latest" //latest最新排序 hot最热排序
    private var workPlayerView: WorkPlayerView? = null //作品播放控制器
    /**
     * Empty until setUserData reads "id"; every request sends it as user_id, and startPrivateChat
     * does nothing while it is empty.
     */
    private var userId: String = ""
    private var isFans = false //用户是否已关注我
    private var userData = JSONObject()
    private var liveId = ""
    private var isLive = false //是否正在直播 true可跳转直播间
    /**
     * Set from the payload in setUserData and set to 1 after a successful block request; any
     * non-zero value blocks follow and message actions and triggers the block layout.
     */
    private var blockTag = 0 //0正常 1我拉黑了对方 2我被对方拉黑
    private var avatar = ""
    /**
     * Cleared the first time the app bar is fully collapsed and never set back, so the forced
     * collapse in the offset listener runs at most once.
     */
    private var isAppBarLayout = true
    private var originalBgHeight = 0 //原始高度
    /**
     * Turns the triangle next to the work count; showWork starts it to open the sort panel and
     * reverses it to close the panel.
     */
    private var rotaAnimator: ValueAnimator? = null

    /**
     * Handles choices from the more-menu and unfollow dialogs: "0" unfollows, "1" asks for block
     * confirmation and sends requestData(3) when that dialog answers "0", and "2" tries a private
     * chat.
     */
    private val callback = object : HintDialog.HintBack {
        override fun onSure(isType: String) {
            when (isType) {
                "0" -> {
                    // After unfollowing, the button shows state 1 (follow back) if the other user
                    // still follows me, otherwise state 0; the fan count text is changed locally
                    // before the request goes out, and followRequest gets 2 here and 1 on the
                    // follow path.
                    setIsFollow(if (isFans) 1 else 0)
                    setFansNum(false)
                    DataRequest.followRequest(2, userId)
                }

                "1" -> {
                    OtherDataDialog.userBlockDialog(activity, object : HintDialog.HintBack {
                        override fun onSure(isType: String) {
                            if (isType == "0") requestData(3)
                        }
                    })
                }

                "2" -> {
                    startPrivateChat()
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBarAppearance(false)
        init()
    }

    /**
     * WorkPlayerView calls this from the detail overlay; when it asks for a refresh while hasNext
     * is set and no page is loading, the next work page is requested so the overlay can keep
     * scrolling.
     */
    private val otherWorkBack = object : WorkPlayerView.WorkBack {
        override fun onBack(isRefresh: Boolean, position: Int) {
            if (isRefresh && hasNext && !loadingMore) {
                loadingMore = true
                requestData(1)
            }
        }

    }

    /**
     * Wires every click and scroll listener, the app bar fade, the works grid, the rotation
     * animator and WorkPlayerView, then applies the intent payload last so setUserData finds all
     * views and listeners in place.
     */
    private fun init() {
        viewBind?.apply {
            setTopBar(ivBack)
            setTopBar(ivBackWhite)
            setTopBar(ivBackWorks)
            DrawableTool.strokeGradRound(layoutLiving, "#FFFF12A0", "#FFFC0E58", 2f)
            DrawableTool.strokeRound(tvWorkLine, "#1C1C1E", 24f)
            DrawableTool.strokeRound(tvMyIp, "#121C1C1E", 7f)
            DrawableTool.strokeRound(tvSexAge, "#121C1C1E", 7f)

            ivBackWhite.setOnClickListener { finish() }
            ivBack.setOnClickListener { finish() }

            // Both more buttons open the same dialog; it gets tvMutualFollow, and its choices come
            // back through callback.
            ivMyMore.setOnClickListener { OtherDataDialog.otherMoreDialog(activity, tvMutualFollow, callback) }
            ivBlackMore.setOnClickListener { OtherDataDialog.otherMoreDialog(activity, tvMutualFollow, callback) }

            tvLikedNum.setOnClickListener { OtherDataDialog.gainLikeDialog(activity, userData) }
            tvLiked.setOnClickListener { OtherDataDialog.gainLikeDialog(activity, userData) }
            // Taps on the counts show the raw totals from userData, while the labels themselves
            // show the formatted values set in setUserData.
            tvFollowNum.setOnClickListener { ToastTool.setCenterToast("该用户共有${JsonTools.getDataStr(userData, "total_follow")}位关注") }
            tvFollow.setOnClickListener { ToastTool.setCenterToast("该用户共有${JsonTools.getDataStr(userData, "total_follow")}位关注") }
            tvFansNum.setOnClickListener { ToastTool.setCenterToast("该用户共有${JsonTools.getDataStr(userData, "total_fans")}位粉丝") }
            tvFans.setOnClickListener { ToastTool.setCenterToast("该用户共有${JsonTools.getDataStr(userData, "total_fans")}位粉丝") }

            // A blocked relation in either direction only shows a one-button notice and stops the
            // follow action.
            rlMutualFollow.setOnClickListener {
                //0正常 1我拉黑了对方 2我被对方拉黑
                if (blockTag != 0) {
                    var msg = if (blockTag == 1) "你已拉黑对方" else "你已被对方拉黑"
                    msg += "，无法关注该用户"
                    val bean = DialogBean(1, "提示", msg, "确定", "", true)
                    HintDialog.horizontalDialog(activity, bean, object : HintDialog.HintBack {
                        override fun onSure(isType: String) {
                        }

                    })
                    return@setOnClickListener
                }
                // The button text encodes the state: "关注" and "回关" have two characters, while
                // "已关注" and "互相关注" have three or more. Under three means not yet following, so the
                // tap follows at once, moving to state 2, or to state 3 when the other user
                // already follows me. Otherwise the unfollow dialog opens.
                if (tvMutualFollow.text.length < 3) {
                    setIsFollow(if (!isFans) 2 else 3)
                    setFansNum(true)
                    DataRequest.followRequest(1, userId)
                } else {
                    OtherDataDialog.unfollowDialog(activity, callback)
                }
            }

            civMyAvatar.setOnClickListener {  //直播中进入直播间，否则查看头像大图
                if (isLive) {
                    LiveDetailActivity.onNewIntent(activity, liveId, "user_profile")
                } else {
                    PhotoViewerActivity.onNewIntent(activity, 2, 0, arrayListOf(avatar))
                }
            }

            // Removes the app bar's elevation and, from Android P, its shadow colors, so the
            // transparent bar casts no shadow over the header.
            ViewCompat.setElevation(appbarLayout, 0f)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appbarLayout.outlineSpotShadowColor = Color.TRANSPARENT
                appbarLayout.outlineAmbientShadowColor = Color.TRANSPARENT
            }
            appbarLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent))
            // verticalOffset runs from 0 when expanded to -totalScrollRange when collapsed, so
            // alpha runs from 1 down to 0.
            appbarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
                val alpha = 1f + verticalOffset.toFloat() / appBarLayout.totalScrollRange
                // The title appears only over the last part of the collapse: alpha 0.1 gives 1 -
                // 0.5 = 0.5 and the title shows; alpha 0.15 gives 0.25 and it still shows; at 0.16
                // or more the value is 0 and the title is gone.
                val title = if (alpha < 0.16) 1f - alpha * 5 else 0f//控制顶部黑色标题出现
                toolbarTopTitle.visibility = if (title > 0.2) View.VISIBLE else View.GONE  // 显示标题
                toolbarTopTitle.alpha = title
                // On the first full collapse, the bar is collapsed again without animation 50 ms
                // later.
                if (isAppBarLayout && appBarLayout.totalScrollRange + verticalOffset <= 0) {
                    isAppBarLayout = false //避免重复调用
                    appbarLayout.postDelayed({ appBarLayout.setExpanded(false, false) }, 50)
                }
            }

            recycleWork.adapter = mAdapter
            RecyclerViewTool.setGridLayoutManager(recycleWork, activity, 9, 3)
            // The cast requires the manager set by RecyclerViewTool to extend LinearLayoutManager,
            // since findLastVisibleItemPosition comes from that class.
            val manager = recycleWork.layoutManager as LinearLayoutManager
            recycleWork.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Loads the next page when scrolling stops near the end: with 20 items and
                    // item 12 last visible, 12 > 20 - 9 = 11, so page loading starts, and
                    // loadingMore stops a second stop from firing again before the response.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && manager.findLastVisibleItemPosition() > mAdapter.itemCount - 9 && hasNext && !loadingMore) {
                        loadingMore = true
                        requestData(1)
                    }
                }

            })

            // Copies the bare uuid, not the prefixed text shown in tvCopyAccount.
            tvCopyAccount.setOnClickListener {
                ToastTool.setCenterToast("复制成功")
                ClipboardUtils.copyText(JsonTools.getDataStr(userData, "uuid"))
            }
            // ivSendMessage is visible only in follow state 0 (see setIsFollow). Blocked relations
            // get a toast; otherwise startPrivateChat runs its mutual-follow check.
            ivSendMessage.setOnClickListener {
                if (blockTag != 0) {
                    ToastTool.setCenterToast(if (blockTag == 1) "你已拉黑对方，无法私信" else "你已被对方拉黑，无法私信")
                    return@setOnClickListener
                }
                startPrivateChat()
            }
            rlSendMessage.setOnClickListener {
                startPrivateChat()
            }

            // The animated value runs from 0.5 to 1; it and "360" go through Arith.mul, and the
            // result becomes the triangle's rotation. reverse() in showWork plays the same values
            // backwards.
            rotaAnimator = ValueAnimator.ofFloat(0.5f, 1f).apply { // 创建旋转动画
                duration = 200// 动画持续时间（毫秒）
                interpolator = DecelerateInterpolator() // 添加动画曲线
                addUpdateListener { // 动画更新时调整旋转角度
                    val floats = it.animatedValue.toString()
                    val strVal = Arith.mul(floats, "360").toFloat()
                    ivUpTriangle.rotation = strVal  // 设置View的旋转角度
                }
            }
            tvWorkNum.setOnClickListener { showWork(true) }
            ivUpTriangle.setOnClickListener { showWork(true) }
            tvWorkHid.setOnClickListener { showWork(false) }
            tvNewest.setOnClickListener { setWork(true) }
            tvHottest.setOnClickListener { setWork(false) }

            // Hands the controller the overlay container, the app bar, both lists and this
            // activity, then sets up its player and its detail list with otherWorkBack for paging.
            // VideoData.workPlayerView is pointed at it so shared code reaches this page's
            // controller; onResume points it back here again.
            workPlayerView = WorkPlayerView(activity).apply {
                rlView = rlWorks
                appBarLayout = appbarLayout
                otherHomePage = activity as OtherHomePageActivity
                workListRecycleView = recycleWork
                workDetailRecycleView = recycleWorkDetail
                initPlayer()
                initWorkDetailData(otherWorkBack)
            }
            VideoData.workPlayerView = workPlayerView //赋值

            ivBackWorks.setOnClickListener { closeWorkDetail() }

            // Opening a work records its id and videoType 1 in VideoData, pauses the background
            // video, rebuilds the detail list from mAdapter and shows the tapped position; the
            // navigation bar turns dark for the overlay.
            mAdapter.setOnItemClickListener { adapter, _, position ->
                VideoData.workId = JsonTools.getDataStr(adapter.getItem(position), "id")
                VideoData.videoType = 1
                player?.pause() //进入全屏前先暂停背景播放器
                workPlayerView?.apply {
                    workListAdapter = mAdapter
                    addWorkDetail()
                    setWorkDetails(position, 4)
                }
                BarUtils.setNavBarColor(activity, Color.parseColor("#1C1C1E"))
            }
        }
        // Applied only after every listener above is in place, because setUserData calls
        // setIsFollow, setBackResource and requestData, which rely on them.
        val json = intent.getStringExtra("json") ?: ""
        setUserData(json) //设置用户数据
    }

    /**
     * Background video player, created in setBackResource only when bg_type is not "0"; it is
     * paused, resumed and released by the lifecycle methods.
     */
    var player: TXVodPlayer? = null
    /**
     * Playback position on videoSeekbar, updated by each progress event; when a drag is cancelled,
     * the slide handle snaps back to this value.
     */
    var currentProgress = 0
    /**
     * Last value reported by slideSeekbar; the slide callback seeks to it when a drag is
     * confirmed.
     */
    var endProgress = 0
    /**
     * Duration taken from the latest progress event; it stays 0 until the first one arrives.
     */
    var backgroundVideoDurationMs = 0L
    var resumeAfterBackgroundSeek = false
    var backgroundSeekOperationId = 0

    /**
     * Maps a seek bar value to milliseconds: progress 25 of max 100 on a 60000 ms video gives
     * 60000 * 25 / 100 = 15000. A max of 0 or less returns 0 instead of dividing, and because the
     * product is taken in Long first, only the final division truncates.
     */
    fun progressToPosition(progress: Int, durationMs: Long, max: Int): Long =
        if (max <= 0) 0L else durationMs * progress / max

    fun isCurrentProfileUser(id: String): Boolean = id == userId

    /**
     * The overlay counts as open whenever rlWorks is visible; a missing binding reads as closed.
     */
    fun isWorkDetailOverlayVisible(): Boolean = viewBind?.rlWorks?.visibility == View.VISIBLE

    /**
     * Hides the overlay and returns the background player to the state the play button last chose,
     * so a paused video stays paused.
     */
    fun closeWorkDetail() {
        workPlayerView?.hideWorkDetail()
        player?.apply {
            if (isPlay) resume() else pause()
        }
    }

    /**
     * Only stores the value; nothing else runs.
     */
    fun updateShopGoodsCount(count: String) {
        shopGoodsCount = count
    }

    /** The expanded background video gets a dark navigation bar; the profile a white one. */
    fun applyProfileVideoNavigation(expanded: Boolean) {
        BarUtils.setNavBarColor(activity, if (expanded) Color.BLACK else Color.WHITE)
    }

    /**
     * Sets up the header background from bg_type. "0" means bg_img is an image with pull-to-scale
     * and a tap that opens MagnifyPictureActivity. Any other value means bg_img is a video URL
     * played by a new TXVodPlayer, with seek, play/pause, pull-to-expand and restore controls.
     */
    private fun setBackResource(data: JSONObject) {
        viewBind?.apply {
            includeVideoBg.apply {
                setTopBar(ivVideoClose)
                // videoSeekbar only shows progress; seeking is done through slideSeekbar.
                videoSeekbar.setOnTouchListener { _, _ -> true } //禁止滑动进度条
                tvChangeBg.visibility = View.INVISIBLE
                tvRestoreHome.visibility = View.VISIBLE

                val type = JsonTools.getDataInt(data, "bg_type") //0 图片 1 视频
                val bgImg = JsonTools.getDataStr(data, "bg_img")
                rlOtherTop.setOnClickListener {
                    if (type == "0") { //图片大屏展示
                        val intent = Intent(activity, MagnifyPictureActivity::class.java)
                        intent.putExtra("img", bgImg)
                        intent.putExtra("isMine", false)
                        startActivity(intent)
                    } else { //背景视频放大
                        expandVideoBackground()
                    }
                }

                if (type == "0") { //图片 适用回弹动效
                    ivBgImg.apply {
                        originalBgHeight = height  //获取原始高度
                        // Scaling from the top center keeps the image pinned to the top edge while
                        // it grows down and sideways during a pull.
                        pivotX = ScreenUtils.getScreenWidth() / 2f
                        pivotY = 0f
                        if (bgImg.isNotEmpty()) GlideUtil.loadImage(bgImg, ivBgImg, R.mipmap.ic_my_top)
                    }
                } else {  //视频播放
                    videoSwipe.visibility = View.VISIBLE
                    player = TXVodPlayer(activity)
                    player?.apply { //vodPlayer用来播放点播视频
                        setConfig(VideoData.buildStandardVodPlayConfig()) //设置播放器配置
                        setLoop(true) //设置是否循环播放
                        setAutoPlay(true) //设置是否自动播放
                        // Starts muted because isScroll is true until the video is expanded;
                        // expandVideoBackground and reStoreHome switch the sound.
                        setMute(isScroll) //设置静音
                        setRenderMode(0) //铺满容器
                        setPlayerView(bgVideo) //vodSurface 用来显示视频画面
                        startVodPlay(bgImg) //设置视频地址
                        setVodListener(object : ITXVodPlayListener {
                            override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
                                // Each progress event refreshes the duration, the time labels and
                                // videoSeekbar; tvCurrentTime is left alone while isOperate is
                                // true, so it does not fight the drag.
                                if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                                    val currentTime = param?.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS)
                                    val totalTime = param?.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS)
                                    backgroundVideoDurationMs = (totalTime ?: 0).toLong()
                                    each = Arith.div("100", totalTime.toString(), 0).toString() //得到每个百分比数
                                    currentProgress = Arith.div(each, currentTime.toString(), 0).toInt() //当前进度百分比

                                    tvTotalTime.text = DateUtils.milliseconds(totalTime.toString()) //总时间
                                    if (!isOperate) { //滑块
                                        tvCurrentTime.text = DateUtils.milliseconds(currentTime.toString()) //当前时间
                                    }
                                    videoSeekbar.progress = currentProgress
                                }
                            }

                            override fun onNetStatus(player: TXVodPlayer?, param: Bundle?) {

                            }
                        })
                    }
                    slideSeekbar.apply {
                        setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                // fromUser is true only for drags, so programmatic updates of the
                                // handle clear isOperate.
                                isOperate = fromUser
                                val times = Arith.mul(progress.toString(), each).toString() //百分比*每个的数值=当前
                                tvCurrentTime.text = DateUtils.milliseconds(times)

                                // Kept for the slide callback, which seeks to it once the drag is
                                // confirmed.
                                endProgress = progress
                            }

                            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                            }

                            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                            }

                        })
                        // Tag 1 confirms a drag: the handle hides, endProgress is turned into
                        // seconds for seek, playback is forced on with the pause icon, and
                        // videoSeekbar reappears 200 ms later. Any other tag shows the handle,
                        // hides videoSeekbar and resets the handle to currentProgress.
                        setSlideParent(includeVideoBg.rlSeekbarTime, object : SlideSeekBar.SlideBack {
                            override fun onSure(tag: Int) {
                                slideSeekbar.visibility = if (tag == 1) View.INVISIBLE else View.VISIBLE
                                if (tag == 1) {
                                    val seekTime = (Arith.mul(endProgress.toString(), each).toFloat()) / 1000
                                    player?.apply { //毫秒 /1000 =秒
                                        seek(seekTime, true)
                                        isPlay = true
                                        ivVideoBt.setImageResource(R.mipmap.ic_video_bg_pause)
                                        resume()
                                    }

                                    videoSeekbar.postDelayed({ videoSeekbar.visibility = View.VISIBLE }, 200)
                                } else {
                                    videoSeekbar.visibility = View.GONE
                                    slideSeekbar.progress = currentProgress //避免松手后滑块进度回第一秒
                                }
                            }

                        })
                    }

                    // Toggles the play state that the icon, closeWorkDetail, onKeyDown and
                    // onResume all read.
                    ivVideoBt.setOnClickListener {
                        isPlay = !isPlay
                        ivVideoBt.setImageResource(if (isPlay) R.mipmap.ic_video_bg_pause else R.mipmap.ic_video_bg_play)
                        player?.apply {
                            if (isPlay) resume() else pause()
                        }
                    }

                    // With refresh off, only a pull up reaches onLoadMore, which ends the load
                    // state at once and restores the normal header.
                    videoSwipe.apply {
                        setEnableRefresh(false) // 禁用刷新
                        setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                            override fun onRefresh(refreshLayout: RefreshLayout) {
                            }

                            override fun onLoadMore(refreshLayout: RefreshLayout) {
                                finishLoadMore()
                                reStoreHome()
                            }
                        })
                    }

                    ivVideoClose.setOnClickListener {
                        reStoreHome()
                    }
                }

                // The header drag on mySwipe drives both background kinds, chosen by the same type
                // value as above.
                mySwipe.setOnMultiListener(object : SimpleMultiListener() {

                    override fun onHeaderMoving(
                        header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int,
                        extendHeight: Int,
                    ) {
                        // Image: the pull fraction offset / extendHeight, with the height kept at
                        // least 1, is turned into a scale by
                        // AnimationUtil.calculateScaleWithCurve. Releasing ends the refresh so the
                        // header springs back.
                        if (type == "0") {
                            if (!isDragging) mySwipe.finishRefresh()
                            val maxDragHeight = extendHeight.coerceAtLeast(1) // 确保最大拉动高度大于0
                            val progress = offset / maxDragHeight.toFloat() // 计算拉动进度0-1
                            val scaleFactor = AnimationUtil.calculateScaleWithCurve(progress) //大小
                            ivBgImg.scaleX = scaleFactor
                            ivBgImg.scaleY = scaleFactor
                        } else {
                            // Video: percent is capped at 1, so with moveDistance 180 a half pull
                            // moves bgVideo down 90 px. Releasing short of a full pull springs
                            // back; releasing at or past it expands the video from the current
                            // distance.
                            val percentage = if (percent < 1f) percent else 1f
                            val distance = percentage * moveDistance
                            bgVideo.translationY = distance
                            if (!isDragging) {
                                if (percent < 1f) {
                                    mySwipe.finishRefresh()
                                } else {
                                    expandVideoBackground(distance)
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * The user's chosen play state; it starts true to match setAutoPlay(true).
     */
    var isPlay = true
    /**
     * Translation of a full pull, and the default offset when the video is expanded by a tap.
     */
    var moveDistance = 180
    /**
     * Filled by the progress listener and used to turn seek bar values into times.
     */
    private var each = "0" //1%的时间值
    /**
     * True while the header is in its normal state and false while the video is expanded; it also
     * serves as the mute flag.
     */
    private var isScroll = true

    /**
     * Runs only from the normal state and clears isScroll, so repeat calls do nothing until
     * reStoreHome. It unmutes the video, hides the mask, slides mySwipe to screen height minus the
     * offset and bgVideo to dp2px(360 - offset); the default 180 gives dp2px(180). When the video
     * animation ends, the close button appears and mySwipe is hidden.
     */
    fun expandVideoBackground(distance: Float? = null) {
        viewBind?.apply {
            includeVideoBg.apply {
                if (isScroll) {
                    isScroll = false
                    player?.apply {
                        setMute(false) //放大全屏才有声音
                    }
                    ivBgMask.visibility = View.GONE
                    val moveY = distance ?: moveDistance.toFloat()
                    AnimationUtil.slideDownAnimation(mySwipe, ScreenUtils.getScreenHeight() - moveY, null)
                    val px = SizeUtils.dp2px(360f - moveY)
                    AnimationUtil.slideDownAnimation(bgVideo, px.toFloat(), object : AnimationEndBack {
                        override fun animationEnd(tag: Int) {
                            includeVideoBg.ivVideoClose.visibility = View.VISIBLE
                            mySwipe.visibility = View.GONE
                        }
                    })
                }
            }
        }
    }

    /**
     * Undoes expandVideoBackground: mySwipe is made visible before it slides back, the mask
     * returns after 300 ms, the video is muted again, and the close button hides once bgVideo is
     * back at 0.
     */
    fun reStoreHome() {
        viewBind?.apply {
            includeVideoBg.apply {
                isScroll = true
                ivBgMask.postDelayed({ ivBgMask.visibility = View.VISIBLE }, 300)
                mySwipe.visibility = View.VISIBLE
                player?.apply {
                    setMute(isScroll) //恢复静音
                }
                AnimationUtil.slideDownAnimation(mySwipe, 0f, null)
                AnimationUtil.slideDownAnimation(bgVideo, 0f, object : AnimationEndBack {
                    override fun animationEnd(tag: Int) {
                        mySwipe.finishRefresh()
                        includeVideoBg.ivVideoClose.visibility = View.GONE
                    }
                })
            }
        }
    }

    /**
     * Switching the sort resets to page 1, so onReceive replaces the grid instead of appending,
     * and closes the sort panel.
     */
    private fun setWork(isNew: Boolean) {
        sort = if (isNew) "latest" else "hot"
        val left = if (isNew) "#1C1C1E" else "#999999"
        val right = if (isNew) "#999999" else "#1C1C1E"
        viewBind?.apply {
            tvNewest.setTextColor(Color.parseColor(left))
            tvHottest.setTextColor(Color.parseColor(right))
            isVisible(ivNewest, isNew)
            isVisible(ivHottest, !isNew)
        }
        currentPage = 1
        requestData(1)
        showWork(false)
    }

    private fun showWork(show: Boolean) {
        viewBind?.apply {
            isVisible(rlWorkTime, show)
            isVisible(tvWorkHid, show)
            rotaAnimator?.apply {
                if (show) start() else reverse()
            }
        }
    }

    /**
     * Runs for the intent payload and again for each profile response (tag 2); it reads the object
     * under "data" and fills the header, the live badge, block state and follow state.
     */
    private fun setUserData(json: String) {
        val obj = JSONObject.parseObject(json)
        viewBind?.apply {
            userData = JsonTools.getData(obj, "data")
            liveId = JsonTools.getDataStr(userData, "live_record_id")
            // is_live counts only when its string reads "true" under String.toBoolean; the isLive
            // extra can force it on either way.
            isLive = JsonTools.getDataStr(userData, "is_live").toBoolean() || intent.getBooleanExtra("isLive", false)
            val isBlacked = userData.getBooleanValue("is_blacked_by_me", false)
            val isBlackedByOther = userData.getBooleanValue("is_blacked_me", false) //我被对方拉黑了
            // If both block flags are set, blocking by me wins and blockTag becomes 1.
            blockTag = if (isBlacked) 1 else if (isBlackedByOther) 2 else 0
            // The badge shows only when the user is live and the caller did not pass
            // hideLiveStatus.
            val showLive = isLive && !intent.getBooleanExtra("hideLiveStatus", false)
            AppView.setVisible(tvLiving, showLive)
            AppView.setVisible(layoutLiving, showLive)
            setBackResource(userData)

            userId = JsonTools.getDataStr(userData, "id")
            val nickName = JsonTools.getDataStr(userData, "nick_name")
            avatar = JsonTools.getDataStr(userData, "avatar") //头像
            GlideUtil.loadImage(avatar, civMyAvatar)
            tvMyName.text = nickName
            tvUserName.text = nickName
            tvCopyAccount.text = "鸣趣号：" + JsonTools.getDataStr(userData, "uuid")
            tvLikedNum.text = JsonTools.getDataStr(userData, "format_total_like")
            tvFansNum.text = JsonTools.getDataStr(userData, "format_total_fans")
            tvFollowNum.text = JsonTools.getDataStr(userData, "format_total_follow")

            tvMySignature.apply {
                setTrimCollapsedText("查看更多")
                setTrimExpandedText("收起")
                val signature = JsonTools.getDataStr(userData, "signature")
                text = if (signature != "") signature else "暂无签名"
                setTextColor(Color.parseColor(if (signature == "") "#999999" else "#1C1C1E"))
            }

            val ipLocation = JsonTools.getDataStr(userData, "ip_location")
            tvMyIp.text = ipLocation //IP属地
            AppView.setGone(tvMyIp, ipLocation == "") //IP属地

            val info = UserInfo
            info.getSexAge(tvSexAge, userData) //按性别显示

            // Both flags use the same "true" string rule as is_live; anything else reads as false.
            isFans = JsonTools.getDataStr(userData, "is_fans").toBoolean()
            val followed = JsonTools.getDataStr(userData, "is_store").toBoolean()
            UserInfo.isStore = followed //要在刷新列表前设置

            // On my own profile the follow bar and both more menus are hidden, and the follow
            // state is not set.
            if (userId == UserInfo.getUserId()) {
                isVisible(layoutFollowView, false)
                ivMyMore.visibility = View.INVISIBLE
                ivBlackMore.visibility = View.INVISIBLE
            } else {
                if (followed) {
                    setIsFollow(if (isFans) 3 else 2)
                } else {
                    setIsFollow(if (isFans) 1 else 0)
                }
            }

            // The first work page is requested only once, guarded by isFirst, and only when not
            // blocked; later calls only refresh the header, and a blocked relation shows the block
            // layout instead.
            if (isFirst && blockTag == 0) {
                isFirst = false
                requestData(1)
            }
            if (blockTag != 0) setBlockLayout()
        }
    }

    /**
     * Clears the grid, hides the work count and sort controls, resets the follow button to state 0
     * and shows a message naming who blocked whom.
     */
    private fun setBlockLayout() {
        viewBind?.apply {
            setIsFollow(0)
            ivMyMore.visibility = View.INVISIBLE
            ivBlackMore.visibility = View.INVISIBLE
            tvWorkNum.visibility = View.INVISIBLE
            ivUpTriangle.visibility = View.INVISIBLE
            tvWorkLine.visibility = View.INVISIBLE

            val title = if (blockTag == 1) "对方已被您拉黑" else "您已被对方拉黑"
            var txt = if (blockTag == 1) "你已拉黑对方" else "你已被对方拉黑"
            txt += "，无法查看其作品"
            mAdapter.submitList(ArrayList())
            tvTitle.apply {
                visibility = View.VISIBLE
                text = title
                setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_no_black_list, 0, 0)
            }
            tvTxt.apply {
                visibility = View.VISIBLE
                text = txt
            }
        }
    }

    /**
     * Changes only the shown fan count text through NumberTool.calculateCount, ahead of the
     * server; isFollow is true for a follow and false for an unfollow.
     */
    private fun setFansNum(isFollow: Boolean) {
        viewBind?.apply {
            val fansNum = tvFansNum.text.toString()
            tvFansNum.text = NumberTool.calculateCount(fansNum, isFollow)
        }
    }

    private fun startPrivateChat() {
        if (userId.isEmpty()) return
        viewBind?.apply {
            val mutualFollow = tvMutualFollow.text.length > 2
            if (!mutualFollow || !isFans) {
                var msg = "互关的好友，才能发私信哦"
                if (!mutualFollow && !isFans) {
                    msg = "互关的好友，才能发私信哦"
                } else if (!mutualFollow) {
                    msg = "你还没有关注对方，暂不能发私信哦"
                } else if (!isFans) {
                    msg = "对方还没有关注你，暂不能发私信哦"
                }
                val bean = DialogBean(1, msg, "", "确定", "", true)
                HintDialog.horizontalDialog(activity, bean, object : HintDialog.HintBack {
                    override fun onSure(isType: String) {
                    }

                })
                return
            }
        }
        // 会话ID格式为 "u_" + userId
        val finalUserId = "u_$userId"
        val nickname = JsonTools.getDataStr(userData, "nick_name")
        val bundle = Bundle()
        bundle.putInt("chatType", 1)
        bundle.putString("chatId", finalUserId)
        bundle.putString("chatName", nickname)
        bundle.putString("faceUrl", avatar)
        TUICore.startActivity("TUIC2CChatActivity", bundle)
    }

    // 0未关注 1回关 2已关注 3互相关注
    private fun setIsFollow(isType: Int) {
        viewBind?.apply {
            // States 0 and 1 get the dark background with white text; states 2 and 3 the light
            // background with dark text.
            val show = isType in 0..1
            isVisible(ivSendMessage, isType == 0)
            isVisible(rlSendMessage, isType != 0)
            val ivPlusSignRes = if (isType == 0) R.mipmap.ic_plus_sign else if (isType == 1) R.mipmap.ic_mutual_follow_no else R.mipmap.ic_mutual_follow
            val rlBgRes = if (show) R.drawable.bg_1c1e_radius_8 else R.drawable.bg_101c1e_radius_8
            ivPlusSign.setImageResource(ivPlusSignRes)
            rlMutualFollow.setBackgroundResource(rlBgRes)
            tvMutualFollow.setTextColor(Color.parseColor(if (show) "#FFFFFF" else "#1C1C1E"))
            // These labels are what the length checks in the follow click and startPrivateChat
            // read: two characters for states 0 and 1, three or more for states 2 and 3; any other
            // value falls back to "关注".
            tvMutualFollow.text = when (isType) {
                0 -> "关注"
                1 -> "回关"
                2 -> "已关注"
                3 -> "互相关注"
                else -> "关注"
            }
        }
    }

    /**
     * The tag is sent with the request and comes back as HttpModel.tag, so onReceive knows what
     * answered. Tag 1 sends the current sort and page with 20 per page, tag 2 fetches the profile,
     * and tag 3 posts a block with source 1; other tags send nothing.
     */
    fun requestData(tag: Int) {
        val maps = HashMap<String, Any>()
        maps["user_id"] = userId
        when (tag) {
            1 -> {
                maps["sort"] = sort // latest最新排序 hot最热排序
                maps["page"] = currentPage
                maps["per_page"] = "20"
                request.okhttpRequestGet(tag, Url.userWorkList, maps, this)
            }

            2 -> request.okhttpRequestGet(tag, Url.info, maps, this)

            3 -> {
                maps["source"] = 1 //来源：1=用户主页
                request.jsonRequestPosts(tag, Url.addBlackList, maps, this)
            }
        }
    }

    override fun onReceive(model: HttpModel) {
        // Cleared before the code check, so a page response with an error code also releases the
        // paging guard.
        if (model.tag == 1) loadingMore = false
        val obj = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--OtherHomePageActivity--$obj")
        // Responses with a non-zero code are dropped without feedback, and onFailure only lets
        // paging request again.
        if (DataRequest.getCode(obj) == 0) {
            when (model.tag) {
                1 -> { // 作品列表
                    val adapter: WorkListAdapter = mAdapter
                    val data = JsonTools.getData(obj, "data")
                    val list = JsonTools.toLists(JsonTools.getList(data, "list"))
                    // On page 1 hasNext is forced false, so the list is replaced. A later page
                    // could only be requested while hasNext was true, so its items are appended;
                    // getPagesNo then takes the new paging data.
                    if (currentPage == 1) hasNext = false
                    if (!hasNext) adapter.submitList(list) else adapter.addAll(list)

                    // If the overlay is open, the detail list is rebuilt and the current work
                    // kept: index 25 with 20 items is clamped to 19. tabPlayer is posted so it
                    // runs after the list has scrolled to that position.
                    workPlayerView?.apply {
                        val isWorks = rlView != null && rlView?.visibility == View.VISIBLE
                        val currentIndex = videoIndex
                        addWorkDetail()
                        if (isWorks) {
                            val workAdapter = workDetailAdapter
                            val listSize = workAdapter?.itemCount ?: 0
                            if (listSize > 0) {
                                val index = currentIndex.coerceIn(0, listSize - 1)// 将当前索引限制在有效范围内
                                videoIndex = index
                                VideoData.videoIndex = index
                                workDetailRecycleView?.scrollToPosition(index) //恢复到当前播放的位置
                                workDetailRecycleView?.post {
                                    tabPlayer(-1, index) //播放当前位置的作品
                                }
                            }
                        }
                    }

                    viewBind?.apply {
                        // The total is compared as a string: "0" leaves tvWorkNum unchanged and
                        // keeps tvTitle and tvTxt as the empty-state message, while any other
                        // value updates the count and hides them.
                        val total = JsonTools.getDataInt(data, "total")
                        val empty = total == "0"
                        if (!empty) tvWorkNum.text = "作品" + total
                        AppView.setGone(tvTitle, !empty)
                        AppView.setGone(tvTxt, !empty)
                    }
                    getPagesNo(data)
                }

                2 -> { //(别人)个人信息
                    val json = model.json
                    setUserData(json)
                }

                // After a successful block the page switches to the blocked state at once, without
                // reloading the profile.
                3 -> { //拉黑成功
                    blockTag = 1
                    UserInfo.isStore = false
                    setBlockLayout()
                }
            }
        }
    }

    /**
     * Only the paging guard is reset; the failure text is not shown.
     */
    override fun onFailure(info: String?) {
        loadingMore = false
    }

    /**
     * The back key closes the work overlay first, restoring the white navigation bar and the
     * background player's state, then an expanded video, and only then falls through to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val back = keyCode == KeyEvent.KEYCODE_BACK
        viewBind?.apply {
            if (back && rlWorks.visibility == View.VISIBLE) { //返回键 关闭全屏
                BarUtils.setNavBarColor(activity, Color.WHITE) // 使用颜色值设置为白色
                workPlayerView?.hideWorkDetail()
                player?.apply {
                    if (isPlay) resume() else pause()
                }
                return true
            }
            if (back && !isScroll) { //返回键 关闭放大视频
                reStoreHome()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The background video resumes only if the user left it playing and the overlay is closed, so
     * it does not play under a work.
     */
    override fun onResume() {
        super.onResume()
        VideoData.workPlayerView = workPlayerView //重新绑定当前页面的播放控制器
        viewBind?.apply {
            if (rlWorks.visibility == View.VISIBLE) {
                workPlayerView?.resume()
            }
        }
        if (isPlay && viewBind?.rlWorks?.visibility != View.VISIBLE) player?.resume()
    }

    /**
     * Both players pause whenever the activity leaves the foreground, whatever isPlay holds.
     */
    override fun onPause() {
        super.onPause()
        viewBind?.apply {
            if (rlWorks.visibility == View.VISIBLE) {
                workPlayerView?.pause()
            }
        }
        player?.pause()
    }

    /**
     * The shared controller reference is cleared only if it still points to this page, so a newer
     * profile page keeps its own. The listener is removed before stopPlay, and player is set to
     * null.
     */
    override fun onDestroy() {
        super.onDestroy()
        VideoData.videoType = 0
        viewBind?.apply {
            workPlayerView?.releaseWork()
            if (VideoData.workPlayerView === workPlayerView) VideoData.workPlayerView = null
            includeVideoBg.bgVideo.onDestroy()
            player?.apply {
                setVodListener(null)
                stopPlay(true)
            }
            player = null
        }
    }
}

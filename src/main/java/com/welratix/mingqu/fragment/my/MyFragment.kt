/*
 * Shows the signed-in user's own profile page: a header whose background is either an image or a
 * looping video, profile counts, a VIP card, and four video tabs in a ViewPager2 under a
 * collapsing AppBarLayout. init wires the views and, when a token is stored, calls requestData(1).
 * Its reply in onReceive saves the user data, fills the header through initInfo and then chains
 * requestData(3) for the VIP card. Changing the background goes upPickMedia, upload,
 * requestData(2), then onReceive tag 2, which reloads the profile with requestData(1). The
 * fragment state is shared across these steps: isRefresh decides whether onResume reloads,
 * isScroll tracks whether the video header is expanded and unmuted, and each, currentProgress and
 * endProgress link player progress to the two seek bars.
 */
package com.welratix.mingqu.fragment.my

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.MagnifyPictureActivity
import com.welratix.mingqu.activity.my.EditHomePageActivity
import com.welratix.mingqu.activity.my.LookAvatarActivity
import com.welratix.mingqu.activity.my.MyFansActivity
import com.welratix.mingqu.activity.my.MyFollowActivity
import com.welratix.mingqu.activity.my.MyMutualFollowActivity
import com.welratix.mingqu.activity.my.MyQrCodeActivity
import com.welratix.mingqu.activity.my.MyVisitorActivity
import com.welratix.mingqu.activity.my.property.MyDiamondActivity
import com.welratix.mingqu.activity.my.property.MyPropertyActivity
import com.welratix.mingqu.activity.my.set.SystemSetActivity
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.callback.AnimationEndBack
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.FragmentMyBinding
import com.welratix.mingqu.dialog.OtherDataDialog
import com.welratix.mingqu.flutter.MallNativeRouter
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.animation.AnimationUtil
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.time.DateUtils
import com.welratix.mingqu.tool.value.Arith
import com.welratix.mingqu.view.progressbar.SlideSeekBar
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer

/**
 * Passes itself as the HttpListener in every request and uses the request type as the tag, so
 * onReceive tells replies apart by model.tag.
 */
class MyFragment : BaseFragment<FragmentMyBinding>(), HttpListener {
    private var originalBgHeight: Int = 0
    /**
     * Holds the fromUser flag of the last slideSeekbar change. While it is true, player progress
     * events stop overwriting tvCurrentTime, so the dragged time stays on screen.
     */
    private var isOperate = false
    /**
     * Last position of slideSeekbar. Confirming the slide converts it to a seek time through each.
     */
    private var endProgress: Int = 0
    /**
     * Seek bar position derived from the latest play progress event. It is written back into
     * slideSeekbar when a slide is cancelled.
     */
    private var currentProgress: Int = 0
    /**
     * Conversion factor between seek bar progress and milliseconds, kept as a string for Arith. It
     * is recomputed on every play progress event and read by both seek bar callbacks.
     */
    private var each: String = "0"

    /**背景视频*/
    private var player: TXVodPlayer? = null

    /**
     * True while the video header is collapsed. The player is muted with setMute(isScroll),
     * expandVideoBackground only acts while it is true, and reStoreHome sets it back to true.
     */
    var isScroll: Boolean = true
    /**
     * Play or pause state shown by ivVideoBt. Confirming a seek forces it to true and resumes
     * playback.
     */
    var isPlay: Boolean = true
    /**
     * onResume reloads the profile only while this is true. upPickMedia clears it so returning
     * from the picker does not reload mid-upload. A failed upload, a successful save (tag 2) or
     * onFailure sets it again.
     */
    var isRefresh: Boolean = true

    /**背景图片移动的距离 dp*/
    private var moveDistance: Int = 180
    /**
     * Raw total_like value passed to the like dialog. The header shows the formatted count
     * instead.
     */
    private var totalLike: String = "0"
    /**
     * The host activity, used to switch the bottom tabs when the video header expands or
     * collapses.
     */
    var mActivity: MainActivity? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The `as` cast throws ClassCastException if the fragment is hosted by anything other than
        // MainActivity.
        mActivity = requireActivity() as MainActivity
        init()
    }

    /**刷新AppBarLayout的ScrollRange*/
    private fun refreshAppBarLayoutScrollRange() {
        viewBind?.let { binding ->
            binding.appbarLayout.post {
                binding.appbarLayout.setExpanded(false, false)
                // Posting the expand again makes it run on a later message, after the collapse has
                // already been applied.
                binding.appbarLayout.post { binding.appbarLayout.setExpanded(true, false) }
            }
        }
    }

    /**
     * Styles the header, builds the four-tab pager, fades the toolbar with the AppBarLayout offset
     * and routes every tap. The profile load at the end runs only when a token is stored.
     */
    private fun init() {
        viewBind?.run {
            setTopBar(rlMyTop)
            setTopBar(layoutTopMenu)
            DrawableTool.strokeRound(tvEditHome, "#1A1C1C1E", 17f)
            DrawableTool.strokeRound(tvMyIp, "#121C1C1E", 7f)
            DrawableTool.strokeRound(tvSexAge, "#121C1C1E", 7f)
            DrawableTool.strokeRound(tvOpen, "#A77236", 12f)
            // 1. 准备数据
            val fragmentList = ArrayList<Fragment>()
            // Creates four MyVideoFragment pages with type 0 to 3 in their arguments, in the same
            // order as the tab titles below.
            for (i in 0..3) {
                val fragment = MyVideoFragment()
                val bundle = Bundle()
                bundle.putInt("type", i)
                fragment.arguments = bundle
                fragmentList.add(fragment)
            }

            // 2. 配置ViewPager
            viewPager2Name.apply {
                // With state saving off, ViewPager2 does not restore page state on recreation, so
                // the pages always come fresh from fragmentList.
                isSaveEnabled = false
                // The limit of size - 1 (3) keeps all four pages alive, so switching tabs does not
                // recreate them.
                offscreenPageLimit = fragmentList.size - 1
                val adapter = ViewPagerAdapter(childFragmentManager, lifecycle, fragmentList)
                setAdapter(adapter)
                setCurrentItem(0, false)
            }
            val tabs = arrayOf("作品", "收藏", "喜欢", "私密")
            AppView.tabInit(tabs, tabMyVideo, viewPager2Name, false)

            appbarLayout.let {
                // Hands the AppBarLayout to the shared works player. Nothing happens if
                // VideoData.myWorksPlayer is null.
                VideoData.myWorksPlayer?.appBarLayout = appbarLayout
                ViewCompat.setElevation(it, 0f)
                // The outline shadow colours exist only from API 28. Clearing them, together with
                // zero elevation, removes the bar's shadow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    it.outlineSpotShadowColor = 0
                    it.outlineAmbientShadowColor = 0
                }
                it.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
                // verticalOffset runs from 0 (fully expanded) to -totalScrollRange (fully
                // collapsed), so progress runs from 1 down to 0. The title fades in over the last
                // 16% of the collapse, and the top menu stays transparent until the bar is at
                // least half expanded.
                it.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
                    val totalScrollRange = appBarLayout.totalScrollRange
                    val progress = 1f + verticalOffset.toFloat() / totalScrollRange
                    // For example, a range of 600 with offset -540 gives progress 0.1 and title
                    // alpha 0.5, so the title is visible. Progress 0.17 gives alpha 0 and the
                    // title is hidden. The menu alpha equals progress from 0.5 up, so at 0.6 it is
                    // 0.6.
                    val titleAlpha = if (progress < 0.16) 1f - 5 * progress else 0f
                    toolbarTopTitle.visibility = if (titleAlpha > 0.2) View.VISIBLE else View.GONE
                    toolbarTopTitle.alpha = titleAlpha
                    val contentAlpha = if (progress < 0.5) 0f else progress
                    layoutTopMenu.alpha = contentAlpha
                }
            }
            // The post plus a 200 ms delay gives the pager pages time to lay out before the scroll
            // range is refreshed.
            viewPager2Name.post {
                viewPager2Name.postDelayed({
                    refreshAppBarLayoutScrollRange()
                }, 200)
            }
            val activity = requireActivity()
            tvCopyAccount.setOnClickListener {
                ToastTool.setCenterToast("复制成功")
                ClipboardUtils.copyText(UserInfo.uuid)
            }
            tvUserName.setOnClickListener { EditHomePageActivity.onNewIntent(activity) }
            tvEditHome.setOnClickListener { EditHomePageActivity.onNewIntent(activity) }
            // Uses the same "0" check as setBackResource to tell image mode from video mode. An
            // image opens the magnifier marked as the user's own picture; a video expands the
            // header in place.
            rlMyTop.setOnClickListener {
                if (UserInfo.bgType == "0") {
                    val intent = Intent(activity, MagnifyPictureActivity::class.java)
                    intent.putExtra("img", UserInfo.bgImg)
                    intent.putExtra("isMine", true)
                    startActivity(intent)
                } else {
                    expandVideoBackground()
                }
            }
            civMyAvatar.setOnClickListener { LookAvatarActivity.onNewIntent(activity) }
            // Both the count and its label open the dialog with the raw totalLike.
            tvLikedNum.setOnClickListener { OtherDataDialog.userGainLikeDialog(activity, totalLike) }
            tvLiked.setOnClickListener { OtherDataDialog.userGainLikeDialog(activity, totalLike) }
            initBackGround()
            includeVideoBg.tvChangeBg.setOnClickListener { upPickMedia() }
            ivMyHome.setOnClickListener { MyVisitorActivity.onNewIntent(activity) }
            ivMyCode.setOnClickListener { MyQrCodeActivity.onNewIntent(activity) }
            ivMyMore.setOnClickListener { SystemSetActivity.onNewIntent(activity) }
            ivBlackMore.setOnClickListener { SystemSetActivity.onNewIntent(activity) }
            tvFans.setOnClickListener { MyFansActivity.onNewIntent(activity) }
            tvFansNum.setOnClickListener { MyFansActivity.onNewIntent(activity) }
            tvFollow.setOnClickListener { MyFollowActivity.onNewIntent(activity) }
            tvFollowNum.setOnClickListener { MyFollowActivity.onNewIntent(activity) }
            tvMutualFollow.setOnClickListener { MyMutualFollowActivity.onNewIntent(activity) }
            tvMutualFollowNum.setOnClickListener { MyMutualFollowActivity.onNewIntent(activity) }
            tvMyOrder.setOnClickListener {
            }
            tvMyAssets.setOnClickListener { MyPropertyActivity.onNewIntent(activity) }
            tvMyVouchers.setOnClickListener {
            }
            tvMyRecharge.setOnClickListener { MyDiamondActivity.onNewIntent(activity) }

            // The routes open pages of the mall module through MallNativeRouter instead of a local
            // activity.
            rlMyVip.setOnClickListener {
                MallNativeRouter.open(activity, "/vip_free_center_page")
            }
            tvNewOrder.setOnClickListener {
                MallNativeRouter.open(activity, "/shop_order")
            }
            tvNewVouchers.setOnClickListener {
                MallNativeRouter.open(activity, "/shop_my_coupons")
            }
            tvNewAssets.setOnClickListener { MyPropertyActivity.onNewIntent(activity) }
            tvNewRecharge.setOnClickListener { MyDiamondActivity.onNewIntent(activity) }
            tvNewVip.setOnClickListener { MallNativeRouter.open(activity, "/vip_free_center_page") }
        }
        // Without a stored token no profile request is sent, and the header keeps its layout
        // defaults.
        if (AppData.getToken() != "")
            requestData(1)
    }

    /**
     * Fills the header from the user payload. It also mirrors the avatar and nick name into the
     * stored account-manager JSON, under this user's id, and saves that JSON back through AppData.
     */
    @SuppressLint("SetTextI18n")
    private fun initInfo(data: JSONObject) {
        viewBind?.run {
            UserInfo.apply {
                val accountManager = JSONObject.parseObject(AppData.getAccountManager())
                val his = JsonTools.getData(accountManager, userId)
                // bgType and bgImg must be set before setBackResource, which reads them to choose
                // between image and video.
                bgType = JsonTools.getDataInt(data, "bg_type")
                bgImg = JsonTools.getDataStr(data, "bg_img")
                setBackResource()
                setAvatarIcon(civMyAvatar)
                val name = JsonTools.getDataStr(data, "nick_name")
                viewBind?.run {
                    // Writes into the entry read from the parsed account-manager object, then
                    // saves the whole object back as a string.
                    his!!["image"] = userAvatar
                    his["name"] = name
                    accountManager.let {
                        AppData.setAccountManager(it.toString())
                    }
                }
                tvMyName.text = name
                tvUserName.text = name
                tvCopyAccount.text = "鸣趣号：$uuid"
                // The raw total is kept for the dialog, while the formatted value is shown in the
                // view.
                totalLike = JsonTools.getDataStr(data, "total_like")
                tvLikedNum.text = JsonTools.getDataStr(data, "format_total_like")
                tvFansNum.text = JsonTools.getDataStr(data, "format_total_fans")
                tvFollowNum.text = JsonTools.getDataStr(data, "format_total_follow")
                tvMutualFollowNum.text = JsonTools.getDataStr(data, "format_total_friend")
                // Collapsed, the signature shows a "see more" label; expanded, it shows a blank
                // one.
                tvMySignature.apply {
                    setTrimCollapsedText("查看更多")
                    setTrimExpandedText(" ")
                    text = JsonTools.getDataStr(data, "signature")
                }
                getCity(tvMyIp, data)
                getSexAge(tvSexAge, data)
            }
        }
    }

    /**
     * Wires the background controls and both pull gestures once, from init: the video seek bars,
     * the play toggle, the close actions and the header drag.
     */
    private fun initBackGround() {
        viewBind?.run {
            includeVideoBg.apply {
                setTopBar(ivVideoClose)
                ivBgImg.let {
                    // This reads the height at the time init runs.
                    originalBgHeight = it.height
                    // 设置图片缩放中心点为顶部中心
                    it.pivotX = ScreenUtils.getScreenWidth() / 2f
                    it.pivotY = 0f
                }

                slideSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    // f is the fromUser flag. The shown time is progress × each milliseconds.
                    override fun onProgressChanged(v: SeekBar, progress: Int, f: Boolean) {
                        isOperate = f
                        tvCurrentTime.text =
                            DateUtils.milliseconds(Arith.mul(progress.toString(), each).toString())
                        endProgress = progress
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {}
                })

                // On confirm (type 1) it seeks to endProgress × each / 1000 seconds, forces
                // playback on and shows videoSeekbar again after 200 ms. Any other type hides
                // videoSeekbar and puts slideSeekbar back at the player's currentProgress.
                slideSeekbar.setSlideParent(rlSeekbarTime, object : SlideSeekBar.SlideBack {
                    override fun onSure(type: Int) {
                        slideSeekbar.visibility =
                            if (type == 1) View.INVISIBLE else View.VISIBLE
                        if (type == 1) {
                            // For example, endProgress 50 with each "300" gives 15000 ms, so
                            // seek(15.0).
                            val time = Arith.mul(endProgress.toString(), each).toFloat() / 1000
                            player?.run {
                                seek(time, true)
                                isPlay = true
                                ivVideoBt.setImageResource(R.mipmap.ic_video_bg_pause)
                                resume()
                            }
                            videoSeekbar.postDelayed({
                                videoSeekbar.visibility = View.VISIBLE
                            }, 200)
                        } else {
                            videoSeekbar.visibility = View.INVISIBLE
                            slideSeekbar.progress = currentProgress
                        }
                    }
                })
                // Flips isPlay, swaps the icon to match, and then resumes or pauses the player if
                // one exists.
                ivVideoBt.setOnClickListener {
                    isPlay = !isPlay
                    ivVideoBt.setImageResource(
                        if (isPlay) R.mipmap.ic_video_bg_pause else R.mipmap.ic_video_bg_play
                    )
                    player?.run {
                        if (isPlay) {
                            resume()
                        } else {
                            pause()
                        }
                    }
                }

                // Refresh is disabled on the expanded video view. Pulling up for load more works
                // as a close gesture: it ends the load-more state and collapses back through
                // reStoreHome.
                videoSwipe.apply {
                    setEnableRefresh(false)
                    setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                        override fun onRefresh(refreshLayout: RefreshLayout) {
                        }

                        override fun onLoadMore(refreshLayout: RefreshLayout) {
                            videoSwipe.finishLoadMore()
                            reStoreHome()
                        }
                    })
                }

                ivVideoClose.setOnClickListener {
                    reStoreHome()
                }
                // In image mode, dragging the header zooms the background and the refresh ends as
                // soon as the finger lifts, so no data reload happens. In video mode, bgVideo
                // follows the drag. Releasing at full pull expands the video; releasing earlier
                // just ends the refresh.
                mySwipe.setOnMultiListener(object : SimpleMultiListener() {
                    override fun onHeaderMoving(
                        header: RefreshHeader?,
                        isDragging: Boolean,
                        percent: Float,
                        offset: Int,
                        headerHeight: Int,
                        maxDragHeight: Int
                    ) {
                        if (UserInfo.bgType == "0") {
                            if (!isDragging)
                                mySwipe.finishRefresh()
                            // 计算缩放比例 - 根据offset动态计算
                            // offset是下拉的偏移量，maxDragHeight是最大可下拉的高度
                            val dragProgress = offset / maxDragHeight.coerceAtLeast(1).toFloat()
                            // 使用非线性曲线来模拟下拉刷新的效果
                            val animatedProgress = AnimationUtil.calculateScaleWithCurve(
                                dragProgress
                            )
                            ivBgImg.scaleX = animatedProgress
                            ivBgImg.scaleY = animatedProgress
                        } else {
                            // The pull is capped at 1. For example, percent 0.5 moves bgVideo by
                            // 90 and percent 1.4 moves it by 180.
                            val progress = if (percent >= 1.0f) 1.0f else percent
                            val expandedHeight = moveDistance * progress
                            bgVideo.translationY = expandedHeight
                            if (!isDragging) {
                                if (percent >= 1.0f) {
                                    expandVideoBackground(expandedHeight)
                                } else {
                                    mySwipe.finishRefresh()
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Always releases the current player first. Image mode then hides the video container and
     * loads bgImg, if it is not empty, with ic_my_top as the fallback. Video mode builds a new
     * looping, auto-playing player into bgVideo.
     */
    private fun setBackResource() {
        viewBind?.run {
            includeVideoBg.apply {
                cleanupPlayer()
                if (UserInfo.bgType == "0") {
                    videoSwipe.visibility = View.GONE
                    if (UserInfo.bgImg.isNotEmpty()) {
                        GlideUtil.loadImage(
                            UserInfo.bgImg, ivBgImg,
                            R.mipmap.ic_my_top
                        )
                    }
                } else {
                    videoSwipe.visibility = View.VISIBLE
                    player = TXVodPlayer(requireActivity()).apply {
                        setConfig(VideoData.buildStandardVodPlayConfig())
                        setLoop(true)
                        setAutoPlay(true)
                        // Muted while the header is collapsed (isScroll true).
                        // expandVideoBackground turns the sound on.
                        setMute(isScroll)
                        setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
                        setPlayerView(bgVideo)
                        // In video mode bgImg holds the video address.
                        startVodPlay((UserInfo.bgImg))
                        setVodListener(object : ITXVodPlayListener {
                            override fun onPlayEvent(
                                vodPlayer: TXVodPlayer,
                                event: Int,
                                param: Bundle?
                            ) {
                                // On every progress event, each and currentProgress are recomputed
                                // with Arith at scale 0 from the played position and the duration,
                                // and both time labels are refreshed.
                                if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                                    val progress =
                                        param?.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS)
                                    val total =
                                        param?.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS)
                                    each = Arith.div("100", total.toString(), 0).toString()
                                    currentProgress = Arith.div(
                                        each,
                                        progress.toString(),
                                        0
                                    ).toInt()
                                    tvTotalTime.text = DateUtils.milliseconds(total.toString())
                                    // While the user is dragging slideSeekbar, the dragged time is
                                    // left on screen.
                                    if (!isOperate)
                                        tvCurrentTime.text =
                                            DateUtils.milliseconds(progress.toString())
                                    videoSeekbar.progress = currentProgress
                                    // A touch listener that consumes every touch makes
                                    // videoSeekbar display-only. It is set again on each event.
                                    videoSeekbar.setOnTouchListener { _, _ ->
                                        true
                                    }
                                }
                            }

                            override fun onNetStatus(vodPlayer: TXVodPlayer?, status: Bundle?) {
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Acts only while collapsed (isScroll). It unmutes the video, hides the mask, then slides
     * mySwipe toward the screen bottom and bgVideo down by dp2px(360 - distance). When the
     * animation ends it shows the close button and hides the page, and it switches the activity's
     * bottom tab with showBottomTab(1).
     */
    fun expandVideoBackground(moveDistance: Float? = null) {
        viewBind?.run {
            includeVideoBg.run {
                if (isScroll) {
                    isScroll = false
                    player?.setMute(false)
                    ivBgMask.visibility = View.GONE
                    val h = ScreenUtils.getScreenHeight() - (moveDistance ?: this@MyFragment.moveDistance.toFloat())
                    AnimationUtil.slideDownAnimation(mySwipe, h, null)
                    val bgVideoDistance = SizeUtils.dp2px(360f - (moveDistance
                        ?: this@MyFragment.moveDistance.toFloat()))
                    AnimationUtil.slideDownAnimation(bgVideo, bgVideoDistance.toFloat(), object : AnimationEndBack {
                        override fun animationEnd(tag: Int) {
                            ivVideoClose.visibility = View.VISIBLE
                            layoutTopMenu.visibility = View.GONE
                            mySwipe.visibility = View.GONE
                        }
                    })
                    mActivity?.showBottomTab(1)
                }
            }
        }
    }

    /**
     * Reverses expandVideoBackground: sets isScroll back to true and mutes the video, then slides
     * both views back to 0. When the animation ends it closes the refresh, hides the close button,
     * shows the top menu and calls showBottomTab(2). The mask comes back after 300 ms.
     */
    fun reStoreHome() {
        viewBind?.run {
            isScroll = true
            ivBgMask.run {
                postDelayed({
                    visibility = View.VISIBLE
                }, 300)
            }
            // mySwipe is made visible before its slide back so the movement can be seen.
            mySwipe.visibility = View.VISIBLE
            player?.setMute(isScroll)
            AnimationUtil.slideDownAnimation(mySwipe, 0f, null)
            includeVideoBg.run {
                AnimationUtil.slideDownAnimation(bgVideo, 0f, object : AnimationEndBack {
                    override fun animationEnd(tag: Int) {
                        mySwipe.finishRefresh()
                        ivVideoClose.visibility = View.GONE
                        layoutTopMenu.visibility = View.VISIBLE
                        mActivity?.showBottomTab(2)
                    }
                })

            }
        }
    }

    /**
     * After the permission check and media pick, bgType is set to the picked type (0 for image,
     * otherwise video) before the upload, because requestData(2) reads it to choose the uploaded
     * URL. The upload callback's type 1 means failure: it restores the old bgType and isRefresh
     * and sends -1, which only dismisses loading. Type 0 saves the new background.
     */
    private fun upPickMedia() {
        val activity = requireActivity()
        PermissionTool.cameraPhotoPermission(
            activity,
            object : PermissionTool.PermissionBack {
                override fun onSure(type: Int) {
                    PictureTool.pickMedia(object : PictureTool.PictureBack {
                        override fun onSure(type: Int, url: String, size: String) {
                            isRefresh = false
                            val oldType = UserInfo.bgType
                            UserInfo.bgType = type.toString()
                            request.showLoading()
                            viewBind?.run {
                                if (type == 0) {
                                    TXRequest.upImage("3092", url, size, object : TXRequest.TXBack {
                                        override fun onSure(type: Int, progress: Int) {
                                            if (type == 1) {
                                                isRefresh = true
                                                UserInfo.bgType = oldType
                                            }
                                            requestData(if (type == 0) 2 else -1)
                                            if (type == 1)
                                                ToastTool.setCenterToast("图片上传失败")
                                        }
                                    })
                                } else {
                                    TXRequest.upVideo(url, object : TXRequest.TXBack {
                                        override fun onSure(type: Int, progress: Int) {
                                            if (type == 1) {
                                                isRefresh = true
                                                UserInfo.bgType = oldType
                                            }
                                            requestData(if (type == 0) 2 else -1)
                                            if (type == 1)
                                                ToastTool.setCenterToast("视频上传失败")
                                        }
                                    })
                                }
                            }
                            // This runs right after the upload has been started, not when its
                            // callback fires.
                            TXRequest.clearData()
                        }
                    })
                }
            })
    }

    /**
     * Request types: -1 only dismisses loading, 1 loads the profile, 2 saves the background, 3
     * loads the VIP card. Any other value sends nothing.
     */
    fun requestData(type: Int) {
        if (type == -1)
            request.dismissLoading()
        val map = HashMap<String, Any?>()
        when (type) {
            1 -> request.okhttpRequestGet(type, Url.user, map, this)

            2 -> {
                // Picks the uploaded image or video address to match bgType. If it is empty, the
                // PUT is sent with an empty map.
                val url = if (UserInfo.bgType == "0") TXRequest.avatar else TXRequest.videoUrl
                if (url != "") {
                    map["bg_img"] = url
                    map["bg_type"] = UserInfo.bgType
                }
                request.okhttpRequestPut(type, Url.update, map, this)
            }

            3 -> request.okhttpRequestGet(type, Url.vipCard, map, this)
        }
    }

    /**
     * Loading is dismissed for every reply, but only code 0 is handled. Tag 1 chains into tag 3.
     * Tag 2 collapses the header only in image mode, then reloads the profile, which rebuilds the
     * background through initInfo and setBackResource.
     */
    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance()?.debug("${model.tag}--MyFragment--${json}")
        request.dismissLoading()
        if (DataRequest.getCode(json) == 0) {
            when (model.tag) {
                1 -> {
                    val data = DataRequest.getData(json)
                    UserInfo.saveData(data)
                    initInfo(data)
                    requestData(3)
                }

                2 -> {
                    isRefresh = true
                    if (UserInfo.bgType == "0")
                        reStoreHome()
                    requestData(1)
                    ToastTool.setCenterToast("保存成功")
                }

                3 -> {
                    viewBind?.run {
                        val data = DataRequest.getData(json)
                        tvVipPrice.text = JsonTools.getDataStr(data, "card_title")
                        tvFold.text = JsonTools.getDataStr(data, "discount")
                        tvOpen.text = JsonTools.getDataStr(data, "button_text")
                        val commodityList = JsonTools.getList(data, "goods")
                        // Only the first two goods have views; any further items are read but not
                        // shown.
                        for (i in 0..<commodityList.size) {
                            val item = commodityList.getJSONObject(i)
                            when (i) {
                                0 -> {
                                    GlideUtil.loadImage(
                                        JsonTools.getDataStr(item, "cover"),
                                        rivCommodityOne
                                    )
                                    tvOriginalPriceOne.text = JsonTools.getDataStr(item, "sale_price")
                                    tvCurrentPriceOne.text = JsonTools.getDataStr(item, "retail_price")
                                }
                                1 -> {
                                    GlideUtil.loadImage(
                                        JsonTools.getDataStr(item, "cover"),
                                        rivCommodityTwo
                                    )
                                    tvOriginalPriceTwo.text = JsonTools.getDataStr(item, "sale_price")
                                    tvCurrentPriceTwo.text = JsonTools.getDataStr(item, "retail_price")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-enables the reload in onResume, so a failed request is retried the next time the page
     * resumes.
     */
    override fun onFailure(info: String?) {
        isRefresh = true
    }

    /**
     * Reloads the profile when a token exists and isRefresh allows it. It then resumes the
     * background player and makes this page's works player the shared one before syncing and
     * resuming it.
     */
    override fun onResume() {
        super.onResume()
        if (AppData.getToken() != "" && isRefresh)//刷新
            requestData(1)
        player?.resume()
        mActivity?.let {
            VideoData.workPlayerView = VideoData.myWorksPlayer
            VideoData.workPlayerView?.syncCurrentPlayer()
            VideoData.workPlayerView?.resume()
        }
    }

    /**
     * Pauses both the background player and the shared works player so neither keeps playing
     * off-screen.
     */
    override fun onPause() {
        super.onPause()
        player?.pause()
        VideoData.workPlayerView?.pause()
    }

    /**
     * Releases the background player and then destroys the video view.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewBind?.run {
            cleanupPlayer()
            includeVideoBg.bgVideo.onDestroy()
        }
    }

    /**
     * Detaches the listener before stopping, so late progress events no longer touch the views.
     * Nulling the player makes setBackResource create a fresh one, and when no player exists only
     * the nulling runs.
     */
    private fun cleanupPlayer() {
        player?.run {
            setVodListener(null)
            stopPlay(false)
        }
        player = null
    }
}

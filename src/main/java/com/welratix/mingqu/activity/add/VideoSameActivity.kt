/*
 * Shows the list of works that share one piece of music, plays that music with a MediaPlayer, and
 * opens a full-screen work player over the list. init reads the launch extras; parseData then sets
 * musicId and sourceType and fires both the music-detail request and the works-page request. Each
 * response is checked against the ids captured at request time before bindMusic (which rebuilds
 * the player) or bindWorks runs. Playback is gated by the flags playWhenReady, playerPrepared,
 * activityStarted, playerReleased and videoDetailActive, which the lifecycle callbacks and the
 * detail overlay toggle. Further pages come from scrolling to the bottom or from the detail
 * player's back callback, guarded by isWorksRequesting and hasNext.
 */
package com.welratix.mingqu.activity.add

import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.view.KeyEvent
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.video.VideoSameAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ActivityVideoSameBinding
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.animation.DiscRotationController
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.ui.InteractionThrottleTool
import com.welratix.mingqu.tool.value.NumberTool
import com.welratix.mingqu.viewmodel.video.WorkPlayerView

/**
 * 拍同款作品列表页，负责：
 * - 顶部音乐封面/名称
 * - 旋转的唱片 + 音乐播放/停止
 * - 根据 music_id + music_source_type 请求音乐详情和作品列表（分页）
 * - 作品列表分页加载（滚动到底部加载更多）
 * - 作品列表中的点赞操作（点赞/取消点赞按钮）
 * - 点击作品进入同款作品详情（WorkPlayerView）
 * - 同款作品详情页的系统栏、播放暂停与列表页音乐互斥
 */
class VideoSameActivity : BaseActivity<ActivityVideoSameBinding>() {

    /**
     * Holds the launch helper and the like request; requestLike takes the activity as a parameter
     * because it is declared outside the instance.
     */
    companion object {
        /**
         * 供外部启动本页。
         * @param stringJson 包含 music_id / music_source_type / works_id 的 JSON 字符串
         * @param worksId 当前作品 ID，用于直播入口
         */
        fun onNewIntent(context: FragmentActivity, stringJson: String = "", worksId: Long = 0) {
            // With the default arguments, init takes its no-JSON branch, and parseData may then
            // read works_id from the JSON instead of the extra.
            context.startActivity(
                Intent(context, VideoSameActivity::class.java).apply {
                    putExtra("stringJson", stringJson)
                    putExtra("works_id", worksId)
                }
            )
        }

        /**
         * 根据用户点赞/取消点赞操作，请求服务端并更新列表数据。
         * 成功后再使用服务端返回的 is_like 更新列表；若服务端状态未变化则不刷新 Adapter。
         */
        private fun requestLike(activity: VideoSameActivity, adapter: VideoSameAdapter, workId: String, like: Boolean) {
            // A blank id sends nothing and leaves the row unchanged.
            if (workId.isBlank()) return
            // 防抖：防止重复快速点击
            val throttleKey = if (like) "works_like_add:$workId" else "works_like_remove:$workId"
            // The key includes both direction and id, so liking and unliking the same work are
            // throttled separately, and different works never block each other.
            if (!InteractionThrottleTool.tryAcquire(throttleKey)) return
            // A like is sent as type 3 and an unlike as type 4.
            val type = if (like) 3 else 4
            VideoRequest.likeRequest(activity.request, type, workId) { serverLiked ->
                val position = adapter.items.indexOfFirst { JsonTools.getDataStr(it, "id") == workId }
                if (position < 0) return@likeRequest
                val item = adapter.getItem(position) ?: return@likeRequest
                // If the row already shows the server's state, the count is left alone, so a
                // repeated response cannot adjust it twice.
                if (JsonTools.getDataBool(item, "is_like") == serverLiked) return@likeRequest
                val formatLikeCount = JsonTools.getDataStr(item, "format_like_count")
                // The new count text is derived from the displayed formatted count and the
                // server's direction, for example a not-liked row with serverLiked true gets its
                // count recomputed and is_like "1".
                item["format_like_count"] = NumberTool.calculateCount(formatLikeCount, serverLiked)
                item["is_like"] = if (serverLiked) "1" else "0"
                // Replacing only this position refreshes one cell instead of the whole grid.
                adapter.set(position, item)
            }
        }

    }

    /** 唱片旋转控制器 */
    private var discRotationController: DiscRotationController? = null

    /** MediaPlayer 实例，页面销毁或重新准备时需 release */
    private var mediaPlayer: MediaPlayer? = null
    /** 播放器是否已 prepareAsync 完成并可开始播放 */
    private var playerPrepared = false
    /** 用户是否希望播放；Activity 不可见时仍可保持用户意图 */
    private var playWhenReady = false
    /** 音乐当前实际是否在播放的状态标志 */
    private var playbackActive = false
    /** Activity 是否处于 STARTED 之后（可见） */
    private var activityStarted = false
    /** MediaPlayer 是否已被释放（播放器异步回调里需检查此标志） */
    private var playerReleased = false
    /** WorkPlayerView 中同款作品详情页是否正在展示 */
    private var videoDetailActive = false

    /**
     * Taken from the intent extra, or from the JSON works_id when the extra is 0 or less; a
     * non-positive value makes the layoutVideo tap show a toast instead of navigating.
     */
    private var worksId = 0L
    private var musicCover = ""
    private var musicUrl = ""
    private var musicName = ""
    private var musicSinger = ""
    /**
     * The same adapter is handed to WorkPlayerView as workListAdapter, so the grid and the detail
     * player read one item list.
     */
    private var mAdapter = VideoSameAdapter(arrayListOf())
    /** 作品列表分页相关标记 */
    private var isWorksRequesting = false
    /**
     * Server total used with hasNext to stop paging; when the response lacks it, the loaded count
     * is used, which makes the next-page check fail.
     */
    private var totalWorks = 0
    /** 当前音乐 ID，用于异步请求返回后校验是否仍是最新请求 */
    private var musicId = "4"

    /** 解析 stringJson 得到的音乐来源类型 */
    private var sourceType = "2"

    /** 作品详情播放器，在 initVideoDetail 中创建 */
    var videoView: WorkPlayerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // An empty value selects the branch that skips parseData and binds the initial empty music
        // fields.
        var tempStringJson = intent.getStringExtra("stringJson") ?: ""
        worksId = intent.getLongExtra("works_id", 0L)
        viewBind?.apply {
            // 沉浸式适配
            setTopBar(rlTitle)
            setTopBar(ivVideoBack)
            // 监听事件
            ivBack.setOnClickListener { finish() }
            // 初始化唱片旋转动画
            discRotationController = DiscRotationController(layoutDisc, 15000L).also {
                // Added as a lifecycle observer so the disc animation follows the activity
                // lifecycle.
                lifecycle.addObserver(it)
            }
            // 关闭自动定时器驱动，由播放状态手动控制
            shadowProjectionView.setAutoStart(false)
            // 播放前初始禁用按钮，播放器就绪后再启用
            ivMusicStatus.setOnClickListener { toggleMusicPlayback() }
            // The button stays disabled and dimmed until onMusicPrepared enables it, or until
            // prepareMusic re-enables it after a blank URL or an exception so a tap can retry.
            setPlaybackControlsEnabled(false)
            updatePlaybackUi(false)
            // 配置布局背景
            DrawableTool.strokeTopRound(swipeLoadRefresh, "#FFFFFF", "#F8F8F8", 0f)
            // 设置滚动相关配置
            tvMusicName.isSelected = true
            tvMusicSinger.isSelected = true
            // 作品列表点击进入同款作品详情
            mAdapter.apply {
                isStateViewEnable = true
                setOnItemClickListener { _, _, pos -> enterVideoDetail(pos) }
                addOnItemChildClickListener(R.id.iv_video_like_no) { _, _, pos ->
                    if (isLogin()) return@addOnItemChildClickListener
                    val workId = JsonTools.getDataStr(getItem(pos), "id")
                    // Passes the adapter from the apply scope, so the lookup in requestLike
                    // searches this same list.
                    requestLike(this@VideoSameActivity, this, workId, true)
                }
                addOnItemChildClickListener(R.id.iv_video_like_yes) { _, _, pos ->
                    val workId = JsonTools.getDataStr(getItem(pos), "id")
                    requestLike(this@VideoSameActivity, this, workId, false)
                }
            }
            // Opens the live-start screen only when a positive works id is known.
            layoutVideo.setOnClickListener {
                val id = worksId.takeIf { it > 0 }
                if (id == null) {
                    ToastTool.setCenterToast("拍同款作品信息不存在")
                    return@setOnClickListener
                }
                StartVideoLiveActivity.onNewIntent(activity, 0, id)
            }
            // 作品列表 RecyclerView 配置
            rvVideo.adapter = mAdapter
            videoView?.workListRecycleView = rvVideo
            RecyclerViewTool.setGridLayoutManager(rvVideo, activity, 3, 3, false)
            // Grid height grows as pages are appended, so fixed size is off and
            // updateWorksListLayout re-measures after each bind.
            rvVideo.setHasFixedSize(false)

            // 关闭 SmartRefresh 的默认刷新/加载，改为 NestedScrollView 滚动到底部触发分页
            swipeLoadRefresh.setEnableRefresh(false)
            swipeLoadRefresh.setEnableLoadMore(false)
            nestedScrollVideoSame.setOnScrollChangeListener(
                NestedScrollView.OnScrollChangeListener { scrollView, _, scrollY, _, oldScrollY ->
                    val isScrollingDown = scrollY > oldScrollY
                    // canScrollVertically(1) returning false means the view cannot scroll further
                    // down, i.e. it sits at the bottom.
                    val reachedBottom = !scrollView.canScrollVertically(1)
                    // Requiring a downward move keeps small upward adjustments at the bottom from
                    // firing requests; canRequestNextPage blocks repeats while a page is in
                    // flight.
                    if (isScrollingDown && reachedBottom && canRequestNextPage()) {
                        requestData(2)
                    }
                }
            )
            if (tempStringJson.isNotBlank()) {
                parseData(tempStringJson)
            } else {
                // In this branch the music fields still hold their initial values, so prepareMusic
                // ends with its invalid-URL toast and the page request uses the field defaults.
                GlideUtil.loadImage(musicCover, ivCoverBg)
                GlideUtil.loadImage(musicCover, ivCover)
                GlideUtil.loadImage(musicCover, ivCoverDisc)
                tvMusicName.text = musicName
                tvMusicSinger.text = musicSinger
                prepareMusic()
                requestData(2)
            }
        }
        // Must run after the binding block, because it wires rvVideo and mAdapter into the player
        // and assigns videoView.
        initVideoDetail()
    }

    /**
     * 根据来源页面传入的 JSON 字符串，解析 music_id / source_type / works_id。
     * intent 中未传入有效 works_id 时，从 JSON 中读取 works_id。
     */
    private fun parseData(musicData: String) {
        val jsonObject = JSONObject.parseObject(musicData)
        // The intent extra takes priority; a missing or non-numeric JSON works_id yields 0.
        if (worksId <= 0L) {
            worksId = JsonTools.getDataStr(jsonObject, "works_id").toLongOrNull() ?: 0L
        }
        musicId = JsonTools.getDataStr(jsonObject, "music_id")
        sourceType = JsonTools.getDataStr(jsonObject, "music_source_type")
        // Both requests go out together; their responses are validated independently, so either
        // may arrive first.
        requestData(1)
        requestData(2)
    }

    /**
     * 发起数据请求。
     * @param type 1=拉取音乐详情，2=拉取同款作品列表（分页），已在加载中时不重复请求
     */
    private fun requestData(type: Int) {
        // Only page requests are deduplicated; music-detail requests are never skipped here.
        if (type == 2 && isWorksRequesting) return
        // The ids are snapshotted so the callback can compare them with the fields as they stand
        // when the response arrives.
        val capturedMusicId = musicId
        val capturedSourceType = sourceType
        val capturedData = hashMapOf<String, Any?>("music_id" to capturedMusicId, "source_type" to capturedSourceType)
        when (type) {
            1 -> {
                VideoRequest(request) { response, success ->
                    // 请求返回时需校验 music_id / source_type 是否仍是当前页面最新的，避免快速切换时旧请求覆盖新数据
                    onMusicInfoResponse(
                        capturedMusicId = capturedMusicId,
                        activity = this@VideoSameActivity,
                        capturedSourceType = capturedSourceType,
                        response = response,
                        success = success
                    )
                }.requestData(44, capturedData)
            }

            2 -> {
                isWorksRequesting = true
                // Records the page this request was made for; onWorksResponse drops the reply if
                // currentPage has moved on since.
                val capturedPage = currentPage
                capturedData["page"] = capturedPage
                // The page size is fixed at 15.
                capturedData["per_page"] = 15
                VideoRequest(request) { response, success ->
                    // 校验 music_id / source_type / page 是否与当前列表页一致，防止快速切歌或滚动时旧数据覆盖新数据
                    onWorksResponse(
                        activity = this@VideoSameActivity,
                        capturedMusicId = capturedMusicId,
                        capturedSourceType = capturedSourceType,
                        capturedPage = capturedPage,
                        response = response,
                        success = success
                    )
                }.requestData(45, capturedData)
            }
        }
    }

    /** 音乐详情请求回调：仍是当前音乐时绑定音乐信息 */
    private fun onMusicInfoResponse(
        capturedMusicId: String,
        activity: VideoSameActivity,
        capturedSourceType: String,
        response: JSONObject,
        success: Boolean
    ) {
        // A failed or stale detail response is discarded with no UI change and no toast.
        if (success && capturedMusicId == activity.musicId && capturedSourceType == activity.sourceType) {
            activity.bindMusic(JsonTools.getData(response, "data"))
        }
    }

    /** 作品列表请求回调：仍是当前音乐和页码时绑定列表，请求失败时结束加载更多 */
    private fun onWorksResponse(
        activity: VideoSameActivity,
        capturedMusicId: String,
        capturedSourceType: String,
        capturedPage: Int,
        response: JSONObject,
        success: Boolean
    ) {
        // Cleared before any check, so a stale or failed response still unblocks paging.
        activity.isWorksRequesting = false
        // Example: page 2 is requested and bound, so currentPage becomes 3; a second late page-2
        // reply then mismatches 3 and is discarded.
        if (success && capturedMusicId == activity.musicId && capturedSourceType == activity.sourceType
            && capturedPage == activity.currentPage
        ) {
            activity.bindWorks(JsonTools.getData(response, "data"), capturedPage)
        } else if (!success) {
            // Only a failure ends the load-more state; a stale success does nothing.
            activity.viewBind?.swipeLoadRefresh?.finishLoadMore(false)
        }
    }

    /**
     * 绑定音乐信息到 UI：封面背景、旋转封面、名称、歌手。
     * 同时触发 prepareMusic 准备播放器。
     */
    private fun bindMusic(data: JSONObject) {
        musicCover = JsonTools.getDataStr(data, "cover_url")
        musicUrl = JsonTools.getDataStr(data, "file_url")
        musicName = JsonTools.getDataStr(data, "name")
        musicSinger = JsonTools.getDataStr(data, "singer")
        viewBind?.apply {
            GlideUtil.loadImage(musicCover, ivCoverBg)
            GlideUtil.loadImage(musicCover, ivCover)
            GlideUtil.loadImage(musicCover, ivCoverDisc)
            tvMusicName.text = musicName
            tvMusicSinger.text = musicSinger
            // Every accepted detail response rebuilds the MediaPlayer, dropping any playback in
            // progress and resetting the button state.
            prepareMusic()
        }
    }

    /**
     * 绑定作品列表分页数据。
     * page=1 时替换列表，否则在现有列表末尾追加。
     * 同步更新 WorkPlayerView 的列表数据。
     */
    private fun bindWorks(data: JSONObject, page: Int) {
        val list = JsonTools.toLists(JsonTools.getList(data, "list"))
        // The server's current_page is preferred, falling back to the requested page when it is
        // absent or not numeric.
        val currentPage = JsonTools.getDataInt(data, "current_page").toIntOrNull() ?: page
        val isFirstPage = currentPage == 1
        if (isFirstPage) {
            // The first page replaces the grid contents and later pages append.
            mAdapter.submitList(list)
        } else {
            mAdapter.addAll(list)
        }
        // 同步数据到 WorkPlayerView（作品详情页用）
        val workItems = if (isFirstPage) list else mAdapter.items
        // On the first page the detail player gets the new list with the replace flag; later pages
        // send the adapter's full accumulated list.
        videoView?.syncWorkDetailList(workItems, isFirstPage)
        totalWorks = JsonTools.getDataInt(data, "total").toIntOrNull() ?: mAdapter.items.size
        // Example: total 40 with 15 per page gives 15<40, then 30<40, and after a third page of 10
        // items 40<40 is false, so paging stops; an empty page also stops it.
        hasNext = list.isNotEmpty() && mAdapter.items.size < totalWorks
        // Stores the next page to request, not the one just loaded.
        this.currentPage = currentPage + 1
        updateWorksListLayout()
    }

    private fun canRequestNextPage(): Boolean {
        // Requires no request in flight, a known next page and fewer loaded items than the total.
        return !isWorksRequesting && hasNext && mAdapter.items.size < totalWorks
    }

    /**
     * 更新 RecyclerView 和外层 NestedScrollView 的布局，确保内容完整展示。
     */
    private fun updateWorksListLayout() {
        viewBind?.apply {
            rvVideo.requestLayout()
            nestedScrollVideoSame.requestLayout()
            // A second layout pass is posted so the nested grid is measured again after the new
            // items have been laid out.
            nestedScrollVideoSame.post {
                rvVideo.requestLayout()
                nestedScrollVideoSame.requestLayout()
            }
        }
    }

    /**
     * 初始化 WorkPlayerView：
     * - 创建并配置 WorkPlayerView
     * - 设置返回按钮点击事件（关闭作品详情时恢复系统栏和音乐播放）
     */
    private fun initVideoDetail() {
        viewBind?.apply {
            videoView = WorkPlayerView(activity, VideoData.commonVodPlayers).apply {
                rlView = rlSearchVideo
                workDetailRecycleView = recycleVideoDetail
                workListRecycleView = rvVideo
                workListAdapter = mAdapter
                // Hiding the detail routes to onVideoDetailHidden, which decides whether the music
                // resumes.
                setOnWorkDetailHidden { onVideoDetailHidden() }
                initPlayer()
                initWorkDetailData(object : WorkPlayerView.WorkBack {
                    override fun onBack(isRefresh: Boolean, playerPosition: Int) {
                        // A refresh flag from the detail player asks for the next page only when
                        // canRequestNextPage allows it.
                        if (isRefresh) {
                            requestMoreData()
                        }
                    }

                })
            }
            // The detail's back button shares the same close path as the back key.
            ivVideoBack.setOnClickListener { closeVideoDetail() }
        }
    }

    /** 提供给 WorkPlayerView 分页回调使用：只有还能请求下一页时才继续请求 */
    fun requestMoreData() {
        if (canRequestNextPage()) {
            requestData(2)
        }
    }

    /**
     * 点击作品列表项：
     * - 标记进入作品详情并暂停列表页音乐播放
     * - 切换系统栏为作品详情样式
     * - 设置 WorkPlayerView 当前索引，显示播放器并定位到指定作品
     */
    fun enterVideoDetail(position: Int) {
        // Set before pausing, so any start attempt during the transition is suppressed by
        // isMusicSuppressedByVideoDetail.
        videoDetailActive = true
        // Pausing leaves playWhenReady untouched, so the music can resume once the detail closes.
        pauseMusicPlayback()
        applySearchAllVideoDetailNavBarStyle()
        // The shared VideoData player and index are pointed at this screen; onResume reassigns the
        // player while the overlay is visible.
        VideoData.workPlayerView = videoView
        VideoData.workPlayerView?.videoIndex = position
        VideoData.videoIndex = position
        videoView?.apply {
            addWorkDetail()
            setWorkDetails(position, 4)
        }
    }

    /**
     * 通过返回按钮或返回键关闭视频详情。
     * 若播放器未创建则直接执行隐藏回调。
     */
    private fun closeVideoDetail() {
        // Bars are restored first, so they are reset even when no player exists.
        restoreSearchPageSystemBars()
        val workPlayerView = videoView
        if (workPlayerView == null) {
            onVideoDetailHidden()
            return
        }
        // This branch does not call onVideoDetailHidden directly; music resumption depends on the
        // hidden callback registered in initVideoDetail.
        workPlayerView.hideWorkDetail()
    }

    /**
     * 作品详情隐藏后的回调：
     * - 标记详情未活跃
     * - 如果用户之前处于播放状态且音乐已准备好，恢复播放
     * - 否则只更新 UI 状态
     */
    private fun onVideoDetailHidden() {
        videoDetailActive = false
        // Resumes only if the user wanted playback, the player is ready and the activity is
        // visible; startMusicPlayback rechecks release and overlay state.
        if (playWhenReady && playerPrepared && activityStarted) {
            startMusicPlayback()
        } else {
            updatePlaybackState()
        }
    }

    /**
     * 应用作品详情页的系统栏样式（白色导航栏图标）。
     * 进入作品详情时调用。
     */
    private fun applySearchAllVideoDetailNavBarStyle() {
        statusBarAppearance(false)
        AppView.setNavBar(activity, 1)
        // false selects light navigation bar icons for the dark video layer.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = false
    }

    internal fun restoreSearchPageSystemBars() {
        applySearchNavBarStyle()
        statusBarAppearance(true)
    }

    /**
     * 应用搜索页的系统栏样式（黑色导航栏图标）。
     */
    private fun applySearchNavBarStyle() {
        AppView.setNavBar(activity)
        // true selects dark navigation bar icons for the light list page.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = true
    }

    /**
     * 初始化或重新初始化 MediaPlayer：
     * - 释放旧播放器
     * - 创建新实例并设置音频属性（USAGE_MEDIA）
     * - 注册 prepared / completion / error 监听
     * - 异步 prepare
     */
    private fun prepareMusic() {
        // The old player is released first so its listeners are cleared; the callbacks also
        // compare identity against mediaPlayer.
        releaseMediaPlayer()
        // Reset after releaseMediaPlayer, which sets it to true.
        playerReleased = false
        playerPrepared = false
        playbackActive = false
        setPlaybackControlsEnabled(false)
        updatePlaybackUi(false)
        if (musicUrl.isBlank()) {
            // Enabled despite the missing URL so a tap goes through toggleMusicPlayback's
            // null-player path and retries.
            setPlaybackControlsEnabled(true)
            ToastTool.setCenterToast("音乐地址无效")
            return
        }
        val player = MediaPlayer()
        // Assigned before prepareAsync so onMusicPrepared's identity check matches this instance.
        mediaPlayer = player
        try {
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()
            )
            player.setOnPreparedListener { mediaPlayer -> onMusicPrepared(mediaPlayer) }
            player.setOnCompletionListener { mediaPlayer -> onMusicCompletion(mediaPlayer) }
            player.setOnErrorListener { mediaPlayer, what, extra -> onMusicError(mediaPlayer, what, extra) }
            player.setDataSource(musicUrl)
            // prepareAsync 异步准备，不阻塞主线程
            player.prepareAsync()
        } catch (error: Exception) {
            LogTools.getInstance().debug("VideoSameActivity prepare music: ${error.message}")
            // Clears the user's intent so a later onStart or prepare does not auto-play after the
            // failure.
            playWhenReady = false
            releaseMediaPlayer()
            setPlaybackControlsEnabled(true)
            ToastTool.setCenterToast("音乐播放失败，请稍后重试")
        }
    }

    /**
     * 播放/暂停按钮点击处理：
     * - 播放器未初始化 → 标记 playWhenReady=true 并创建播放器
     * - 已准备好但暂停 → 切换播放状态
     * - 正在播放 → 暂停
     */
    private fun toggleMusicPlayback() {
        val player = mediaPlayer
        // With no player, a tap records the wish to play and prepares; actual playback starts in
        // onMusicPrepared.
        if (player == null) {
            playWhenReady = true
            prepareMusic()
            return
        }
        // Taps during preparation are ignored.
        if (!playerPrepared) {
            return
        }
        // Either the flag or the player's own state counts as playing; runCatching covers
        // isPlaying throwing in an invalid player state.
        val isPlaying = playbackActive || runCatching { player.isPlaying }.getOrDefault(false)
        if (isPlaying) {
            playWhenReady = false
            pauseMusicPlayback()
        } else {
            playWhenReady = true
            startMusicPlayback()
        }
    }

    /**
     * 启动/恢复播放：
     * - 确保播放器就绪、Activity 可见、未被释放、无视频详情遮罩
     * - 条件不满足时仅刷新播放 UI，不立即播放
     */
    private fun startMusicPlayback() {
        val player = mediaPlayer ?: return
        // When blocked, playWhenReady is kept, so onStart, onMusicPrepared or onVideoDetailHidden
        // can start playback later.
        if (!playerPrepared || !activityStarted || playerReleased || isMusicSuppressedByVideoDetail()) {
            updatePlaybackState()
            return
        }
        // A failed start leaves playback inactive and clears the user's intent.
        playbackActive = runCatching {
            player.start()
            true
        }.getOrElse { error ->
            LogTools.getInstance().debug("VideoSameActivity start music: ${error.message}")
            playWhenReady = false
            false
        }
        updatePlaybackState()
    }

    /**
     * 暂停音乐播放：
     * - 判断当前是否正在播放（playbackActive 或 player.isPlaying）
     * - 仅在播放中时调用 player.pause()
     * - 重置 playbackActive 为 false
     */
    private fun pauseMusicPlayback() {
        val player = mediaPlayer
        // Read before playbackActive is reset, so a flagged-but-unconfirmed play still triggers
        // pause.
        val isPlaying = playbackActive || runCatching { player?.isPlaying == true }.getOrDefault(false)
        playbackActive = false
        // pause is called only on a prepared player that is playing, avoiding calls in states
        // where MediaPlayer rejects them.
        if (playerPrepared && player != null && isPlaying) {
            runCatching {
                player.pause()
            }.onFailure { error ->
                LogTools.getInstance().debug("VideoSameActivity pause music: ${error.message}")
            }
        }
        updatePlaybackState()
    }

    private fun updatePlaybackState() {
        updatePlaybackUi(playbackActive)
    }

    /**
     * 判断同款作品详情页是否将音乐播放压制掉。
     */
    private fun isMusicSuppressedByVideoDetail(): Boolean {
        // Either the flag or the overlay being visible suppresses music, covering the moments when
        // they disagree.
        return videoDetailActive || isWorkDetailOverlayVisible()
    }

    /**
     * 同步唱片/投影动画与播放按钮图标。
     */
    private fun updatePlaybackUi(isPlaying: Boolean) {
        discRotationController?.setPlaying(isPlaying)
        viewBind?.apply {
            // Auto-start was turned off in init, so the projection animation is driven only from
            // here.
            shadowProjectionView?.apply { if (isPlaying) resume() else pause() }
            ivMusicStatus?.setImageResource(if (isPlaying) R.mipmap.ic_same_music_start else R.mipmap.ic_same_music_stop)
        }
    }

    /**
     * 启用/禁用播放控制按钮（播放/暂停按钮）。
     */
    private fun setPlaybackControlsEnabled(enabled: Boolean) {
        viewBind?.apply {
            ivMusicStatus?.apply {
                isEnabled = enabled
                // 0.55 alpha dims the disabled button.
                alpha = if (enabled) 1f else 0.55f
            }
        }
    }

    /**
     * 作品详情可见时通知 WorkPlayerView 宿主已暂停。
     */
    override fun onPause() {
        super.onPause()
        viewBind?.apply {
            // The detail player is notified only while its overlay is visible.
            if (rlSearchVideo?.isVisible == true) videoView?.onCommonDetailHostPause()
        }
    }

    /**
     * 恢复时重新根据可见图层应用系统栏样式，并刷新播放状态。
     * 如果存在未关闭的作品详情，额外通知作品详情恢复。
     */
    override fun onResume() {
        super.onResume()
        // System bars are reapplied because another screen may have changed them while this one
        // was paused.
        applyNavBarStyleMatchingVisibleLayers()
        updatePlaybackState()
        viewBind?.apply {
            if (rlSearchVideo?.isVisible == true) {
                VideoData.workPlayerView = videoView
                videoView?.onCommonDetailHostResume()
            }
        }
    }

    /**
     * 根据当前可见的图层（作品详情 vs 搜索列表）应用对应的系统栏样式。
     */
    internal fun applyNavBarStyleMatchingVisibleLayers() =
        if (isWorkDetailOverlayVisible()) applySearchAllVideoDetailNavBarStyle() else applySearchNavBarStyle()

    /**
     * 判断作品详情全屏视频叠加层是否可见。
     */
    fun isWorkDetailOverlayVisible(): Boolean {
        return viewBind?.rlSearchVideo?.isVisible == true
    }

    /**
     * 拦截系统返回键：
     * - 如果作品详情正在显示，关闭它而不退出
     * - 其他情况交给系统默认处理
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the overlay first; the activity finishes only on a back press with no
        // overlay.
        if (keyCode == KeyEvent.KEYCODE_BACK && isWorkDetailOverlayVisible()) {
            closeVideoDetail()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Activity 回到前台时，若用户希望播放且播放器已就绪则恢复播放音乐。
     */
    override fun onStart() {
        super.onStart()
        // Set before the check so startMusicPlayback sees the activity as visible.
        activityStarted = true
        if (playWhenReady && playerPrepared) {
            startMusicPlayback()
        }
    }

    /**
     * Activity 不可见时强制暂停播放器
     */
    override fun onStop() {
        // Cleared before pausing so nothing restarts playback; playWhenReady survives so onStart
        // can resume.
        activityStarted = false
        pauseMusicPlayback()
        super.onStop()
    }

    /**
     * 销毁时清理资源：
     * - 清理作品详情回调
     * - 释放 MediaPlayer
     */
    override fun onDestroy() {
        // The hidden callback is cleared so a late hide cannot touch the released player.
        videoView?.setOnWorkDetailHidden(null)
        releaseMediaPlayer()
        super.onDestroy()
    }

    /**
     * 完全释放 MediaPlayer：
     * - 清空所有状态标记
     * - 清除所有播放器监听器
     * - 调用 release() 并置空
     * - 最后更新播放 UI
     */
    private fun releaseMediaPlayer() {
        // Set first so a pending prepared callback from this player is ignored.
        playerReleased = true
        playerPrepared = false
        playbackActive = false
        mediaPlayer?.apply {
            setOnPreparedListener(null)
            setOnCompletionListener(null)
            setOnErrorListener(null)
            // Release errors are swallowed so teardown always finishes and clears the reference.
            runCatching { release() }
        }
        mediaPlayer = null
        updatePlaybackUi(false)
    }

    /** MediaPlayer 准备完成回调：启用控制按钮，如需要则立即开始播放 */
    private fun onMusicPrepared(player: MediaPlayer) {
        // Ignores callbacks from a released or replaced player.
        if (playerReleased || mediaPlayer !== player) return
        playerPrepared = true
        playbackActive = false
        // Looping off means the completion callback fires at the end of the track.
        player.isLooping = false
        setPlaybackControlsEnabled(true)
        if (playWhenReady && activityStarted) {
            startMusicPlayback()
        } else {
            updatePlaybackState()
        }
    }

    /** MediaPlayer 播放结束回调：重置播放标记 */
    private fun onMusicCompletion(player: MediaPlayer) {
        if (mediaPlayer !== player) return
        // Completion clears the intent, so the next tap starts the prepared player again instead
        // of leaving the button in the playing state.
        playWhenReady = false
        playbackActive = false
        updatePlaybackState()
    }

    /** MediaPlayer 错误回调：记录日志，重置状态，提示用户重试 */
    private fun onMusicError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        // Returning false for a foreign player leaves the error unhandled; returning true below
        // tells MediaPlayer the error was handled.
        if (mediaPlayer !== player) return false
        LogTools.getInstance().debug("VideoSameActivity music error: what=$what extra=$extra")
        playWhenReady = false
        releaseMediaPlayer()
        // Re-enabled so the user can retry; the next tap finds no player and prepares a new one.
        setPlaybackControlsEnabled(true)
        ToastTool.setCenterToast("音乐播放失败，请稍后重试")
        return true
    }
}

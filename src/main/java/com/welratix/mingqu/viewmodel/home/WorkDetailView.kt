/*
 * Binds one work item of a vertically paged video feed to its layout, and drives that item's
 * playback, interaction animations and server checks. init keeps the activity and the item JSON,
 * fills fields and text through setVideoData and setUserData, then wires gestures and buttons in
 * setVideoView. When the page becomes current, tabWork rotates a three-player pool so slot 1 is
 * the current player and slots 0 and 2 preload the neighbours, then requestData(1) asks the server
 * for the work's status. A "normal" status chains to the detail request, and upVideoData refreshes
 * the UI and starts the shared player unless the first frame is already out. onDestroyView cancels
 * pending preloads, stops the PAG animations, drops late HTTP replies and stops or silences the
 * shared player, while much of the playback state lives in the global VideoData.
 */
package com.welratix.mingqu.viewmodel.home

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.base.AppView.setGone
import com.welratix.mingqu.base.AppView.setVisible
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ItemWorkDetailBinding
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.dialog.share.ShareDialog
import com.welratix.mingqu.dialog.video.CommentDialog
import com.welratix.mingqu.dialog.video.VideoShareDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.animation.PagTool
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.share.ShareTool
import com.welratix.mingqu.tool.time.DateUtils
import com.welratix.mingqu.tool.value.Arith
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlin.random.Random
import org.libpag.PAGView

/**
 * position is this item's index in its adapter list and drives pool rotation direction, removal
 * and neighbour lookup. A null viewBind turns most UI steps into no-ops. homeMixLiveType 1 or 2
 * selects the home mix pools and VideoData.recommendAdapter, and 0 selects workPlayerView's
 * adapter and VideoData.videoPlayerList. size only appears in a log line here.
 */
class WorkDetailView(
    val viewBind: ItemWorkDetailBinding? = null,
    private var position: Int,
    /** 0 非首页混排；1 首页推荐混排；2 首页关注混排 */
    private val homeMixLiveType: Int = 0,
    private var size: Int = 0
) : HttpListener {
    /**
     * Set from author.is_live in upVideoData; when true, an avatar click opens the live room
     * instead of the author's page.
     */
    private var isLive = false
    private var liveId: String = ""
    /**
     * Parsed from the item's "anyway" field in setVideoView and passed to the comment animator and
     * to resetVideoCommentTransform.
     */
    private var anyway: Float = 0f
    private var videoUrl: String = ""
    /**
     * Read from operation_status. "0" blocks comments and makes like or collect show a toast, and
     * like, collect and chat share only act when it is "1".
     */
    private var workType: String = "0"
    private var scheduledAt: String = ""
    private var userId: String = ""
    private var title: String = ""
    private var drawableWidth: Int = 0
    private var workId: String = ""
    /**
     * Cleared in onDestroyView and set again by init and requestData(1), so replies that arrive
     * after the card is torn down are ignored.
     */
    private var acceptHttpCallbacks = true

    /** 双击点赞后在此时间点之前忽略单击暂停/播放 */
    var suppressSingleTapUntilUptime: Long = 0L

    /**
     * 当前绑定的作品 works_id。
     */
    fun boundWorkId(): String = workId

    private lateinit var request: MyNetRequest
    private lateinit var activity: FragmentActivity
    private var isFavorite = false
    private var isLike = false
    /**
     * String value of is_scheduled; "1" makes shareDialog copy the scheduling data into
     * VideoData.publishData.
     */
    private var isTimed: String = "0"
    private var pagFollow: PAGView? = null
    private var pagLike: PAGView? = null
    private var pagCollect: PAGView? = null
    private var pagLive: PAGView? = null
    /**
     * Set by onVodFirstFrame and cleared on rebind, tabWork, destroy or a URL change; upVideoData
     * starts playback only while it is false, so a late detail reply does not restart a video that
     * is already showing.
     */
    private var playerOutputStarted: Boolean = false

    /**
     * Start offset written by setVideoSeek and passed to setStartTime when the player has to load
     * the URL fresh; reset to 0 for a handoff that starts from the head.
     */
    private var playPro = 0f
    /**
     * The first setVideoSeek call configures the seekbar and sets this; later calls only move the
     * progress.
     */
    private var isInitSeek = false
    /**
     * Main-thread handler that owns the single delayed preload retry, so it can be cancelled on
     * the next pass or on destroy.
     */
    private val neighborPreloadHandler = Handler(Looper.getMainLooper())
    private var neighborPreloadDelayedRunnable: Runnable? = null
    private val neighborPreloadRetryDelayMs = 100L

    /** 点赞状态写回来源数据 JSON。 */
    private fun persistLikeStateToSourceItem() {
        // Writes the toggle back into the item JSON, so binding the same JSON again reads the
        // current is_like in setUserData.
        workSourceJson?.put("is_like", if (isLike) "1" else "0")
    }

    private var videoCommentAnimator: ValueAnimator? = null
    /** 与 [VideoData.createVideoCommentAnimator] 入参 anyway 对齐，用于判断是否需重建动画。 */
    private var videoCommentAnimatorAnyway: Float = Float.NaN

    /**
     * Builds the animator only when none is cached or the ratio changed, cancelling the old one
     * first. NaN never equals anything, so the first call after a release always builds. Example:
     * a call with 0.5 builds, a second call with 0.5 returns the cached animator, and a call with
     * 0.6 cancels and rebuilds.
     */
    fun ensureCommentVideoAnimator(tx: TXCloudVideoView, ratio: Float): ValueAnimator {
        if (videoCommentAnimator == null || videoCommentAnimatorAnyway != ratio) {
            videoCommentAnimator?.cancel()
            videoCommentAnimator = VideoData.createVideoCommentAnimator(tx, ratio)
            videoCommentAnimatorAnyway = ratio
        }
        return videoCommentAnimator!!
    }

    /**
     * Cancels the animator and drops the cache, then resets the video view's transform with the
     * current anyway so a recycled view does not keep a shifted layout.
     */
    private fun releaseCommentVideoAnimator() {
        val tx = viewBind?.txRecommendVideo
        videoCommentAnimator?.cancel()
        videoCommentAnimator = null
        videoCommentAnimatorAnyway = Float.NaN
        if (tx != null) {
            VideoData.resetVideoCommentTransform(tx, anyway)
        }
    }

    /**
     * PAG 被释放后按当前 [viewBind] 重新创建，有新建时重新绑定点赞、收藏点击。
     */
    private fun ensureInteractionPagsReady() {
        // Recreates only the PAGs that onDestroyView set to null. Rewiring is needed because
        // setPag captures the PAGView in its click closure, so old listeners would keep pointing
        // at the stopped instance.
        val includeHomeVideo = viewBind?.includeHomeVideo ?: return
        var needWire = false
        if (pagFollow == null) {
            pagFollow = PagTool.startPag(activity, "follow.pag", includeHomeVideo.rlFollow, InteractionPagsReadyPlay(includeHomeVideo))
            needWire = true
        }
        if (pagLike == null) {
            pagLike = PagTool.startPag(activity, "like.pag", includeHomeVideo.rlLike)
            needWire = true
        }
        if (pagCollect == null) {
            pagCollect = PagTool.startPag(activity, "collect.pag", includeHomeVideo.rlCollect)
            needWire = true
        }
        if (needWire) {
            // Both the icon (type 0) and its container (type 1) get a listener. Only the icon tap
            // plays the animation when turning a state on.
            setPag(0, includeHomeVideo.ivLike, includeHomeVideo.rlLike, pagLike, true)
            setPag(1, includeHomeVideo.ivLike, includeHomeVideo.rlLike, pagLike, true)
            setPag(0, includeHomeVideo.ivCollect, includeHomeVideo.rlCollect, pagCollect, false)
            setPag(1, includeHomeVideo.ivCollect, includeHomeVideo.rlCollect, pagCollect, false)
        }
    }

    /**
     * 重新准备互动 PAG，并在评论动画已释放时重建。
     */
    fun restoreInteractionPagsIfNeeded() {
        // Rebuilds the comment animator only when it was released, using the current anyway.
        ensureInteractionPagsReady()
        val tx = viewBind?.txRecommendVideo
        if (videoCommentAnimator == null && tx != null) {
            ensureCommentVideoAnimator(tx, anyway)
        }
    }

    /**
     * activity and request are lateinit and must be set before setVideoView uses them.
     * workSourceJson must be set before setUserData writes is_like back into it.
     */
    fun init(context: FragmentActivity, data: JSONObject) {
        activity = context
        request = MyNetRequest(activity)
        acceptHttpCallbacks = true
        workSourceJson = data
        setVideoData(data)
        setVideoView(data)
    }

    @SuppressLint("SetTextI18n")
    private fun setVideoView(data: JSONObject) {
        // Without a binding nothing is wired and anyway is not parsed.
        viewBind ?: return

        // The field must hold a numeric string, because toFloat throws NumberFormatException
        // otherwise.
        anyway = JsonTools.getDataStr(data, "anyway").toFloat()
        val includeHomeVideo = viewBind.includeHomeVideo
        DrawableTool.strokeRound(includeHomeVideo.tvVideoLocation, "#CC1C1C1E", 4f)

        VideoData.commentShow(workId, activity, includeHomeVideo, viewBind.txRecommendVideo, anyway, this::ensureCommentVideoAnimator)
        // The comment area is hidden on the home mix feeds (type 1 or 2).
        setGone(includeHomeVideo.layoutComment, homeMixLiveType != 0)
        // The width is only known after layout, so it is read in a posted task.
        includeHomeVideo.tvLike.post {
            drawableWidth = includeHomeVideo.tvLike.width
        }

        // Fresh PAG instances are created on each init, and the four setPag calls bind them to the
        // like and collect icons and containers.
        pagFollow = PagTool.startPag(activity, "follow.pag", includeHomeVideo.rlFollow, SetVideoViewPagPlay(includeHomeVideo))
        pagLike = PagTool.startPag(activity, "like.pag", includeHomeVideo.rlLike)
        pagCollect = PagTool.startPag(activity, "collect.pag", includeHomeVideo.rlCollect)
        setPag(0, includeHomeVideo.ivLike, includeHomeVideo.rlLike, pagLike, true)
        setPag(1, includeHomeVideo.ivLike, includeHomeVideo.rlLike, pagLike, true)
        setPag(0, includeHomeVideo.ivCollect, includeHomeVideo.rlCollect, pagCollect, false)
        setPag(1, includeHomeVideo.ivCollect, includeHomeVideo.rlCollect, pagCollect, false)

        // The window is the platform double-tap timeout plus 350 ms; with a 300 ms timeout, single
        // taps are ignored for 650 ms after a double tap.
        val suppressWindowMs: Long = (ViewConfiguration.getDoubleTapTimeout() + 350).toLong()
        val detector =
            GestureDetector(
                activity,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onDoubleTap(e: MotionEvent): Boolean {
                        // Blocks the single-tap pause or resume that a quick extra tap right after
                        // the double tap would otherwise confirm.
                        suppressSingleTapUntilUptime = SystemClock.uptimeMillis() + suppressWindowMs
                        likeStar(e)
                        // The star burst plays on every double tap, but a double tap only likes
                        // and never unlikes, and only with a network connection.
                        if (!isLike && UserInfo.isNetwork()) {
                            VideoData.showPag(includeHomeVideo.rlLike, includeHomeVideo.ivLike, true)
                            GlideUtil.setImageViewTint(includeHomeVideo.ivLike, "#FF2D6E")
                            includeHomeVideo.rlLike.post {
                                PagTool.playPag(pagLike)
                            }
                            VideoData.setLike(viewBind.includeHomeVideo, workId, true, true, position)
                            isLike = true
                            persistLikeStateToSourceItem()
                        }
                        return true
                    }

                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        // Swallows single taps inside the suppression window without toggling
                        // playback.
                        if (SystemClock.uptimeMillis() < suppressSingleTapUntilUptime) {
                            return true
                        }

                        // A visible play icon means paused. The tap toggles the shared player in
                        // VideoData.workPlayerView, not a per-card player, and the icon is hidden
                        // when resuming.
                        val isPause = includeHomeVideo.ivVideoPlay.visibility == View.VISIBLE
                        VideoData.workPlayerView?.videoPlayer?.let {
                            if (isPause) it.resume() else it.pause()
                        }
                        setGone(includeHomeVideo.ivVideoPlay, isPause)

                        return true
                    }
                },
            )

        // Returning true consumes every event, so the detector sees full down/up sequences and can
        // recognise double taps.
        includeHomeVideo.rlLikeStar.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
            true
        }

        // The avatar follows the live flag, while the name always opens the user page.
        includeHomeVideo.civVideoAvatar.setOnClickListener {
            otherHome(isLive)
        }

        includeHomeVideo.tvName.setOnClickListener {
            otherHome(false)
        }

        // Updates the UI optimistically: it sends the follow request, hides the follow button and
        // plays the follow animation without waiting for a reply.
        includeHomeVideo.ivFollowNo.setOnClickListener {
            if (VideoData.isLogo(activity)) return@setOnClickListener
            if (!UserInfo.isNetwork()) return@setOnClickListener
            DataRequest.followRequest(1, userId)
            setGone(includeHomeVideo.ivFollowNo, true)
            setGone(includeHomeVideo.rlFollow, false)
            PagTool.playPag(pagFollow)
        }
        // Debounced so rapid taps open only one comment dialog.
        ClickUtils.applySingleDebouncing( includeHomeVideo.tvComment) {
            if (workType == "0") {
                ToastTool.setCenterToast("视频未发布，无法评论")
                return@applySingleDebouncing
            }
            // The id comes from the data captured at init, not from workId.
            val id = JsonTools.getDataStr(data, "id")
            VideoData.openCommentDialog(
                id,
                activity,
                includeHomeVideo,
                viewBind.txRecommendVideo,
                anyway,
                this::ensureCommentVideoAnimator,
                userId,
                SetVideoViewCommentBinder(this),
            )
        }
        ClickUtils.applySingleDebouncing( includeHomeVideo.tvShare) {
            shareDialog()
        }
    }

    private fun likeStar(e: MotionEvent) {
        val includeHomeVideo = viewBind?.includeHomeVideo ?: return
        val angle = Random.nextInt(-15, 16).toFloat()
        PagTool.playPagOnceAt(
            activity,
            "big_like_star.pag",
            includeHomeVideo.rlLikeStarPag,
            e.x,
            e.y,
            angle,
        )
    }

    private fun shareDialog() {
        if (VideoData.isLogo(activity)) return
        val dialog = VideoShareDialog(activity, request)
        dialog.scheduledAtStr = scheduledAt
        if (isTimed == "1") {
            VideoData.publishData.put("publish_type", 2)
            VideoData.publishData.put("scheduled_at", scheduledAt)
            VideoData.publishData["title"] = title
            TXRequest.videoUrl = videoUrl
            VideoData.workId = workId
        }
        // Marks whether the current user is the author of this work.
        val isSelf = userId == UserInfo.userId
        dialog.dialog(workId, workType, isTimed, isSelf, object : com.welratix.mingqu.dialog.common.HintDialog.HintBack {
            override fun onSure(data: String) {
                // Maps dialog codes to actions. "0" opens chat share only for a published work,
                // "1" and "2" fetch share info with tags 3 and 4 for a WeChat share, and "6" uses
                // tag 5 to copy a link.
                when (data) {
                    "0" -> if (workType == "1") ShareDialog(activity).shareChatDialog(JsonTools.getDataStr(workSourceJson, "thumb"), workId)
                    "1" -> fetchShareWorkInfo(3)
                    "2" -> fetchShareWorkInfo(4)
                    "3" -> {
                        // For "3", list types 1 to 3 only show a toast; other types remove the
                        // item.
                        if (VideoData.videoType in 1..3) {
                            ToastTool.setCenterToast("操作成功，将减少此类视频推荐")
                        } else removeVideo()
                    }
                    "4" -> {
                        VideoData.workPlayerView?.let {
                            // For "4", type 0 removes the item, while other types mark this
                            // position "-1" in videoLikeMap; both then hide the detail view.
                            if (VideoData.videoType == 0){
                                removeVideo()
                            }else{
                                VideoData.videoLikeMap.put(position,"-1")
                            }
                            it.hideWorkDetail()
                        }
                    }
                    "6" -> fetchShareWorkInfo(5)
                }
            }
        }, back = ShareDialogTimeChangeListener(this))
    }

    /** 分享弹窗里修改了定时发布时间 */
    fun onScheduledPublishTimeChanged(time: String) {
        // Stored so that the next share dialog and the publish data use the new time.
        scheduledAt = time
    }

    /** 当前作品打开的评论弹窗；视图销毁时释放。 */
    private var commentController: CommentDialog? = null

    /**
     * Holds the comment dialog opened for this work; onDestroyView drops it.
     */
    fun bindCommentController(dialog: CommentDialog) {
        commentController = dialog
    }

    /** 用详情数据刷新点赞数，0 显示「赞」 */
    fun applyDetailLikeCount(data: JSONObject) {
        // A count of exactly "0" shows the placeholder text instead of the number.
        val count = JsonTools.getDataStr(data, "format_like_count")
        viewBind?.includeHomeVideo?.tvLike?.text = if (count == "0") "赞" else count
    }

    /**
     * For videoType 1 or 2, tapping the author closes the detail view instead of opening the
     * author's page.
     */
    private fun otherHome(isLive: Boolean) {
        if (isLive){
            LiveDetailActivity.onNewIntent(activity,liveId,"recommend_works")
        }else{
            if (VideoData.videoType in 1..2) {
                VideoData.workPlayerView?.hideWorkDetail()
                return
            }
            if (VideoData.isLogo(activity)) return
            DataRequest.otherUser(userId)
        }
    }

    /**
     * 作品删除、下架或私密后从列表移除，并切换到相邻位置的作品。
     */
    fun removeVideo() {
        // Tears this card down first, stopping the shared player. The list is then updated in the
        // detail adapter if one exists, or in the home recommend adapter otherwise.
        onDestroyView()
        val wpv = VideoData.workPlayerView ?: return

        wpv.workDetailAdapter?.let { rvAdapter ->
            if (rvAdapter.itemCount == 1) {
                rvAdapter.submitList(arrayListOf())
            } else {
                rvAdapter.removeAt(position)
            }
            if (rvAdapter.itemCount > 0) {
                // Clamps to the new last index. Example: with 5 items, removing position 4 leaves
                // 4 and nextPos = min(4, 3) = 3; removing position 1 gives nextPos 1, which is the
                // former item 2.
                val nextPos = position.coerceAtMost(rvAdapter.itemCount - 1)
                rvAdapter.notifyItemRangeChanged(nextPos, rvAdapter.itemCount - nextPos)
                rvAdapter.recyclerView.smoothScrollToPosition(nextPos)
                // Posted so scrolling and rebinding happen before the player switches to the new
                // index.
                rvAdapter.recyclerView.post {
                    VideoData.workPlayerView?.tabPlayer(-1, nextPos)
                    VideoData.workPlayerView?.videoIndex = nextPos
                }
            }
        }

        // Home mix path; the item is removed from VideoData.recommendAdapter.
        if (wpv.workDetailAdapter == null) {
            val adapter = VideoData.recommendAdapter ?: return
            adapter.removeAt(position)
            if (adapter.itemCount > 0) {
                val idx = position.coerceAtMost(adapter.itemCount - 1)
                adapter.notifyItemRangeChanged(idx, adapter.itemCount - idx)
                adapter.recyclerView.smoothScrollToPosition(idx)
                adapter.recyclerView.post {
                    val act = adapter.activity as? MainActivity ?: return@post
                    // Type 1 switches the recommend tab and type 2 the follow tab; any other type
                    // only updates videoIndex.
                    when (homeMixLiveType) {
                        1 -> {
                            act.tabPlayer(-1, idx)
                            act.recommendIndex = idx
                        }
                        2 -> {
                            act.tabFollowPlayer(-1, idx)
                            act.followIndex = idx
                        }
                    }
                    VideoData.workPlayerView?.videoIndex = idx
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setPag(type: Int, iv: ImageView, rl: RelativeLayout, pag: PAGView?, itsLike: Boolean) {
        // type 0 attaches the listener to the icon and type 1 to its container; itsLike chooses
        // like or collect.
        val view = if (type == 0) iv else rl
        val msg = if (itsLike) "点赞" else "收藏"
        view.setOnClickListener {
            // Nothing toggles when VideoData.isLogo returns true, the work is not "1" or there is
            // no network; only workType "0" shows a toast.
            if (VideoData.isLogo(activity) || workType != "1" || !UserInfo.isNetwork()) {
                if (workType == "0") ToastTool.setCenterToast("视频未发布，无法${msg}")
                return@setOnClickListener
            }

            // The animation plays only when the icon is tapped while the state is off. Example:
            // like off and the container tapped gives post false, so the PAG stops but the like
            // still toggles on.
            val post = if (itsLike) type == 0 && !isLike else type == 0 && !isFavorite
            // The new state that is sent to the server.
            val saveDb = if (itsLike) !isLike else !isFavorite

            if (pag != null) {
                if (post) PagTool.playPag(pag) else pag.stop()
            }
            VideoData.showPag(rl, iv, post)
            viewBind?.includeHomeVideo?.let {
                // The tint comes from the pre-toggle state: not yet liked becomes pink, liked
                // becomes white.
                if (itsLike) GlideUtil.setImageViewTint(it.ivLike, if (!isLike) "#FF2D6E" else "#FFFFFF")
                if (!itsLike) GlideUtil.setImageViewTint(it.ivCollect, if (!isFavorite) "#FFE134" else "#FFFFFF")

                VideoData.setLike(it, workId, saveDb, itsLike, position)
                // The collect and uncollect dialogs also read the pre-toggle favourite state.
                if (!itsLike && !isFavorite) HintDialog.collectDialog(activity)
                if (!itsLike && isFavorite) HintDialog.noCollectDialog(activity)
            }
            // Flags flip only after the UI and server calls, and only the like state is written
            // back to the JSON.
            if (itsLike) {
                isLike = !isLike
                persistLikeStateToSourceItem()
            }
            if (!itsLike) isFavorite = !isFavorite
        }
    }

    private fun setVideoData(data: JSONObject) {
        playerOutputStarted = false
        // getDataInt returns a string here and is compared with "1" in shareDialog.
        isTimed = JsonTools.getDataInt(data, "is_scheduled")
        scheduledAt = JsonTools.getDataStr(data, "scheduled_at")
        viewBind?.includeHomeVideo?.tvReadMore?.let {
            it.setTrimCollapsedText("展开")
            it.setTrimExpandedText("收起")
        }
        setUserData(data)
    }

    /**
     * 首帧已输出；之后详情数据返回时不再重复起播。
     */
    fun onVodFirstFrame() {
        playerOutputStarted = true
    }

    /**
     * 首页混排绑定后预载相邻作品。
     */
    fun warmMixNeighborPreloadAfterBind() {
        // Only the home mix feeds preload at bind, and only when their pool has at least three
        // players.
        if (homeMixLiveType !in 1..2) return
        val pool = homeMixVodPoolOrNull() ?: return
        if (pool.size < 3) return
        preloadNeighbors(pool)
    }

    private fun homeMixVodPoolOrNull(): ArrayList<TXVodPlayer>? = when (homeMixLiveType) {
        1 -> VideoData.homeRecommendMixPlayers
        2 -> VideoData.homeFollowMixPlayers
        else -> null
    }

    /** [fromListIndex]：切换前的列表位置，决定池的旋转方向，默认 VideoData.videoIndex */
    fun tabWork(context: FragmentActivity?, fromListIndex: Int = VideoData.videoIndex) {
        // Ensures the PAGs and the matching player pool exist before anything else, and recreates
        // the request helper with the given activity.
        context ?: return
        ensureInteractionPagsReady()
        when (homeMixLiveType) {
            1 -> VideoData.ensureHomeRecommendMixPool(context)
            2 -> VideoData.ensureHomeFollowMixPool(context)
            else -> VideoData.ensureVideoPlayerPool(context)
        }
        playerOutputStarted = false
        request = MyNetRequest(context)
        // Falls back to the global workId when this card has none yet.
        if (workId == "") workId = VideoData.workId

        val pool = homeMixVodPoolOrNull() ?: VideoData.videoPlayerList
        if (pool.size < 3) {
            return
        }

        // The sign of the move picks the rotation. Moving from 3 to 4 (diff 1) rotates left: the
        // old next player becomes current, the old current becomes previous, and the old previous
        // is stopped and reused to preload the new next. A jump larger than one still rotates
        // once.
        val diff = position - fromListIndex
        if (diff > 0) {
            rotatePoolLeft(pool)
        } else if (diff < 0) {
            rotatePoolRight(pool)
        } else {
            pool.getOrNull(0)?.apply {
                stopPlay(false)
                VideoData.clearPreloadUrl(this)
            }
            pool.getOrNull(2)?.apply {
                stopPlay(false)
                VideoData.clearPreloadUrl(this)
            }
        }

        // Side slots are silenced so only the current slot is heard.
        pool.getOrNull(0)?.let { VideoData.silencePooledSidePlayer(it) }
        pool.getOrNull(2)?.let { VideoData.silencePooledSidePlayer(it) }

        // 槽位旋转后同步当前播放器
        VideoData.workPlayerView?.syncCurrentPlayer()

        // The current index is published afterwards, then the status request runs and playback is
        // attempted.
        preloadNeighbors(pool)

        VideoData.workPlayerView?.videoIndex = position
        VideoData.videoIndex = position
        LogTools.getInstance().debug("==" + position + "==" + size + "===tabWork====" + workId + "=")
        requestData(1)
    }

    /**
     * Stops the recycled player and clears its recorded URL before it moves to slot 2, so
     * playVideoInner will not treat it as holding a loaded video.
     */
    private fun rotatePoolLeft(pool: ArrayList<TXVodPlayer>) {
        if (pool.size < 3) return
        val firstPlayer = pool[0]
        firstPlayer.stopPlay(false)
        VideoData.clearPreloadUrl(firstPlayer)
        pool[0] = pool[1]
        pool[1] = pool[2]
        pool[2] = firstPlayer
    }

    /**
     * Mirror of rotatePoolLeft: slot 2 is stopped, cleared and moved to slot 0 for the new
     * previous item.
     */
    private fun rotatePoolRight(pool: ArrayList<TXVodPlayer>) {
        if (pool.size < 3) return
        val lastPlayer = pool[2]
        lastPlayer.stopPlay(false)
        VideoData.clearPreloadUrl(lastPlayer)
        pool[2] = pool[1]
        pool[1] = pool[0]
        pool[0] = lastPlayer
    }

    private fun runPreloadNeighbors(pool: ArrayList<TXVodPlayer>) {
        if (pool.size < 3) return
        // Slot 0 takes the previous item and slot 2 the next; missing neighbours give an empty URL
        // and a null view.
        VideoData.preLoadPlayer(pool[0], getAdjacentVideoUrl(-1), getAdjacentView(-1))
        VideoData.preLoadPlayer(pool[2], getAdjacentVideoUrl(1), getAdjacentView(1))
    }

    private fun preloadNeighbors(pool: ArrayList<TXVodPlayer>) {
        if (pool.size < 3) return
        // Preload runs three times: now, after the next post (once the RecyclerView has laid out
        // the neighbour views), and after 100 ms. Each deferred run is skipped if a newer pass
        // began, the pool shrank, or VideoData.videoIndex moved away from this position.
        val passToken = VideoData.beginNeighborPreloadPass()
        // Cancels the previous pass's delayed retry so only one is ever pending.
        neighborPreloadDelayedRunnable?.let { neighborPreloadHandler.removeCallbacks(it) }
        runPreloadNeighbors(pool)

        val posCap = position
        fun stale(): Boolean =
            VideoData.isNeighborPreloadPassStale(passToken) || pool.size < 3 ||
                VideoData.videoIndex != posCap

        // Posts on the RecyclerView when one exists and on a main-thread handler when it is null.
        VideoData.workPlayerView?.workDetailRecycleView?.post {
            if (stale()) return@post
            runPreloadNeighbors(pool)
        } ?: Handler(Looper.getMainLooper()).post {
            if (stale()) return@post
            runPreloadNeighbors(pool)
        }

        val delayed = Runnable {
            if (stale()) return@Runnable
            runPreloadNeighbors(pool)
        }
        neighborPreloadDelayedRunnable = delayed
        neighborPreloadHandler.postDelayed(delayed, neighborPreloadRetryDelayMs)
    }

    private fun getAdjacentView(offset: Int): TXCloudVideoView? {
        // In a home mix list a neighbour that is not "works" is skipped once. Example: at position
        // 5 with offset 1, if item 6 is another type, item 7 is used when it is "works"; two such
        // items in a row return null.
        var targetPosition = position + offset
        if (targetPosition < 0) return null

        if (homeMixLiveType == 1 || homeMixLiveType == 2) {
            val rvAdapter = VideoData.recommendAdapter ?: return null
            if (targetPosition >= rvAdapter.itemCount) return null
            val item = rvAdapter.getItem(targetPosition) ?: return null
            if (JsonTools.getDataStr(item, "type") != "works") {
                // 相邻项不是作品时再跳过一格
                targetPosition += offset
                if (targetPosition < 0 || targetPosition >= rvAdapter.itemCount) return null
                val altItem = rvAdapter.getItem(targetPosition) ?: return null
                if (JsonTools.getDataStr(altItem, "type") != "works") return null
            }
            return rvAdapter.recommendViewList.getOrNull(targetPosition)?.homeListWork?.viewBind?.txRecommendVideo
        }

        // In the detail list, the view held by the neighbour's WorkDetailView is preferred, with a
        // fallback to the laid-out view holder's tx_recommend_video.
        val wpv = VideoData.workPlayerView ?: return null
        wpv.workDetailAdapter?.let { rvAdapter ->
            if (targetPosition >= rvAdapter.itemCount) return null
            rvAdapter.workDetailViewList.getOrNull(targetPosition)?.viewBind?.txRecommendVideo?.let { return it }
            return wpv.workDetailRecycleView?.findViewHolderForAdapterPosition(targetPosition)?.itemView
                ?.findViewById<View>(R.id.tx_recommend_video) as? TXCloudVideoView
        }
        return null
    }

    /**
     * Uses the same skip rule as getAdjacentView. Mix items keep the URL in the nested "data"
     * object, while detail items keep it at the top level.
     */
    private fun getAdjacentVideoUrl(offset: Int): String {
        val targetPosition = position + offset
        if (targetPosition < 0) return ""

        if (homeMixLiveType == 1 || homeMixLiveType == 2) {
            val adapter = VideoData.recommendAdapter ?: return ""
            if (targetPosition >= adapter.itemCount) return ""
            val item = adapter.getItem(targetPosition) ?: return ""
            if (JsonTools.getDataStr(item, "type") != "works") {
                val alt = targetPosition + offset
                if (alt < 0 || alt >= adapter.itemCount) return ""
                val altItem = adapter.getItem(alt) ?: return ""
                if (JsonTools.getDataStr(altItem, "type") != "works") return ""
                return JsonTools.getDataStr(JsonTools.getData(altItem, "data"), "video_url")
            }
            return JsonTools.getDataStr(JsonTools.getData(item, "data"), "video_url")
        }

        val wpv = VideoData.workPlayerView ?: return ""
        wpv.workDetailAdapter?.let { rvAdapter ->
            if (targetPosition >= rvAdapter.itemCount) return ""
            val item = rvAdapter.getItem(targetPosition) ?: return ""
            return JsonTools.getDataStr(item, "video_url")
        }
        return ""
    }

    fun setVideoSeek(totalMs: Int?, progressMs: Int?) {
        playPro = Arith.div("1000", progressMs.toString(), 2).toFloat()
        val second = Arith.div("1000", totalMs.toString(), 2).toFloat()
        // Videos under 45 by this measure hide the seekbar and keep rlSeekbarTime visible; longer
        // ones get a configured seekbar and total time.
        val isTime = second < 45f
        viewBind?.let {
            it.includeHomeVideo.let { includeHomeVideo ->
                setGone(includeHomeVideo.ivVideoPlay, true)
                if (!isInitSeek){
                    isInitSeek = true
                    if (!isTime){
                        VideoData.setSeekBar(includeHomeVideo, VideoData.workPlayerView?.videoPlayer)
                        includeHomeVideo.tvTotalTime.text = DateUtils.milliseconds(totalMs.toString())
                    }
                    setGone(includeHomeVideo.videoSeekbar, isTime)
                    includeHomeVideo.rlSeekbarTime.visibility = if (!isTime) View.INVISIBLE else View.VISIBLE
                }else{
                    // After the first call, progress comes from VideoData.currentProgress, not
                    // from progressMs.
                    includeHomeVideo.videoSeekbar.progress = VideoData.currentProgress
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setUserData(data: JSONObject) {
        // workId and videoUrl are replaced here, which is why upVideoData saves the old URL before
        // calling this.
        workId = JsonTools.getDataStr(data, "id")
        videoUrl = JsonTools.getDataStr(data, "video_url")
        val authorData = JsonTools.getData(data, "author")
        userId = JsonTools.getDataStr(authorData, "id")
        liveId = JsonTools.getDataStr(authorData, "live_record_id")
        title = JsonTools.getDataStr(data, "title")
        // A global flag, true unless visibility is "3".
        VideoData.isOpen = JsonTools.getDataStr(data, "visibility") != "3"
        viewBind?.let {
            it.includeHomeVideo.let { holder ->
                GlideUtil.loadImage(JsonTools.getDataStr(authorData, "avatar"), holder.civAvatar)
                holder.tvName.text = "@" + JsonTools.getDataStr(authorData, "nick_name")
                // workType is only updated while a binding exists.
                workType = JsonTools.getDataStr(data, "operation_status")
                if (workType == "0") setGone(holder.layoutComment, true)
                holder.tvReadMore.text = title
                setGone(holder.tvReadMore, holder.tvReadMore.text.isEmpty())

                VideoData.setAtDataForTitle(data,holder.tvReadMore)

                holder.tvPublishTime.text = JsonTools.getDataStr(data, "created_at")
                // The publish time is shown only when VideoData.videoType is 1.
                setGone(holder.tvPublishTime, VideoData.videoType != 1)

                val city = JsonTools.getDataStr(JsonTools.getData(data, "location"), "city")

                holder.tvVideoLocation.text = city
                setGone(holder.tvVideoLocation, city.isEmpty())
                val likeCount = JsonTools.getDataStr(data, "format_like_count")
                holder.tvLike.text = if (likeCount == "0") "赞" else likeCount
                val commentCount = JsonTools.getDataStr(data, "format_comment_count")
                holder.tvComment.text = if (commentCount == "0") "评论" else commentCount
                val favoriteCount = JsonTools.getDataStr(data, "format_favorite_count")
                holder.tvCollect.text = if (favoriteCount == "0") "收藏" else favoriteCount
                val shareCount = JsonTools.getDataStr(data, "format_share_count")
                holder.tvShare.text = if (shareCount == "0") "分享" else shareCount

                // is_store "1" hides the follow button.
                val attention = JsonTools.getDataInt(data, "is_store")
                isLike = JsonTools.getDataInt(data, "is_like") == "1"
                isFavorite = JsonTools.getDataInt(data, "is_favorite") == "1"
                setGone(holder.ivFollowNo, attention == "1")
                GlideUtil.setImageViewTint(holder.ivLike, if (isLike) "#FF2D6E" else "#FFFFFF")
                GlideUtil.setImageViewTint(holder.ivCollect, if (isFavorite) "#FFE134" else "#FFFFFF")
            }
        }
        // Normalises the JSON's is_like to "1" or "0" after reading it.
        persistLikeStateToSourceItem()

        // Rebuilds the comment animator if anyway differs from the cached ratio.
        viewBind?.txRecommendVideo?.let { tx ->
            ensureCommentVideoAnimator(tx, anyway)
        }
    }

    private var workSourceJson: JSONObject? = null

    /**
     * Stops the live badge PAG and cancels any running animation on its container.
     */
    private fun stopPagLive() {
        viewBind?.let { vb ->
            vb.includeHomeVideo.let { holder ->
                pagLive?.stop()
                holder.tvLiving.tag
                holder.rlLivePag.animate().cancel()
            }
        }
    }

    /**
     * Handles the detail reply: publishes workId globally and calls DataRequest.playNum before
     * refreshing the fields and UI.
     */
    fun upVideoData(data: JSONObject) {
        val oldUrl = videoUrl
        VideoData.workId = workId
        DataRequest.playNum(workId)
        setUserData(data)
        viewBind?.let {
            it.includeHomeVideo.let { holder ->
                stopPagLive()
                // The live flag defaults to false when is_live is absent.
                isLive = JsonTools.getData(data, "author").getBooleanValue("is_live", false)
                setGone(holder.ivLiving, !isLive)
                setVisible(holder.rlLiving, isLive)
                // Shows the 直播中 badge while the author is on air and hides it otherwise (a card is rebound).
                pagLive = LiveData.isLiveShow(activity, holder.tvLiving, holder.rlLivePag, holder.rlLiving, isLive)
            }
        }
        // A changed URL forces a restart. Example: old "a.mp4" and new "b.mp4" clear the
        // first-frame flag, so the new video starts even after the old one rendered.
        if (oldUrl.isNotEmpty() && videoUrl != oldUrl) {
            playerOutputStarted = false
        }
        if (!playerOutputStarted) {
            playVideoAfterDetailIfVisible()
        }
    }

    /** 首页混排只在所在 tab 为当前 tab 时起播。 */
    private fun playVideoAfterDetailIfVisible() {
        // Type 1 or 2 plays only when VideoData.homeIndex equals that type.
        if (homeMixLiveType in 1..2) {
            if (VideoData.homeIndex == homeMixLiveType) playVideo()
            return
        }
        playVideo()
    }

    /**
     * 页面返回后重新绑定视频画面（仅非首页混排）。
     */
    /** 滚动回弹同一条：共享播放器仍载着本作品时直接恢复，返回 false 表示需重新起播 */
    fun resumeScrollPausedPlayback(): Boolean {
        // Resumes only if the shared player's recorded URL is this work's URL; otherwise returns
        // false so the caller starts playback.
        val player = VideoData.workPlayerView?.videoPlayer ?: return false
        if (videoUrl.isEmpty() || VideoData.getPreloadUrl(player) != videoUrl) return false
        player.resume()
        return true
    }

    /** 共享播放器未在播放时重新绑定本作品并起播 */
    fun ensureVodPlaybackIfNeeded() {
        // A null player also counts as not playing, but playVideo then returns at its own null
        // check.
        if (VideoData.workPlayerView?.videoPlayer?.isPlaying != true) playVideo()
    }

    /**
     * Non-mix feeds only.
     */
    fun refreshVideoSurfaceAfterActivityReturn() {
        if (homeMixLiveType != 0) return
        playVideo()
    }

    /**
     * 把共享播放器绑定到本页视频视图并起播；视图未布局完成时延后一帧。
     */
    private fun playVideo() {
        // Needs a binding, a URL and a shared player.
        val txVideoView = viewBind?.txRecommendVideo ?: return
        if (videoUrl.isEmpty()) return
        val player = VideoData.workPlayerView?.videoPlayer ?: return

        VideoData.removeDetachedPreloadSurface(player)

        // Non-mix fast path: the player already holds this URL on this attached, laid-out view.
        val oldview = VideoData.getPreloadView(player)
        if (
            homeMixLiveType !in 1..2 &&
            VideoData.getPreloadUrl(player) == videoUrl && oldview == txVideoView && txVideoView.isAttachedToWindow && oldview.isAttachedToWindow &&
            txVideoView.width > 0 && txVideoView.height > 0
        ) {
            playVideoInner(txVideoView)
            return
        }
        // Captured so the deferred start is skipped if the card was rebound to another work before
        // the view was laid out.
        val pageWorkId = workId
        val pageUrl = videoUrl
        if (txVideoView.isAttachedToWindow && txVideoView.width > 0 && txVideoView.height > 0) {
            playVideoInner(txVideoView)
            return
        }
        txVideoView.post {
            if (txVideoView.isAttachedToWindow && pageWorkId == workId && pageUrl == videoUrl) {
                playVideoInner(txVideoView)
            }
        }
    }

    private fun playVideoInner(tx: TXCloudVideoView) {
        val player = VideoData.workPlayerView?.videoPlayer ?: return
        if (videoUrl.isEmpty()) return

        // The handoff flag is only peeked here and consumed when it is acted on.
        val mixRemindStartFromHead =
            homeMixLiveType in 1..2 &&
                VideoData.peekMixHandoffFromLiveAtLinearNext(position, workId)
        player.setRenderMode(1)
        // Same URL already loaded: unmute, rebind the view when needed (always on mix feeds), and
        // resume without reloading.
        if (VideoData.getPreloadUrl(player) == videoUrl) {
            player.setMute(false)
            val preloadView = VideoData.getPreloadView(player)
            if (homeMixLiveType in 1..2 || preloadView == null || preloadView != tx || !preloadView.isAttachedToWindow) {
                player.setPlayerView(tx)
            }
            if (mixRemindStartFromHead) {
                playPro = 0f
                isInitSeek = false
                VideoData.seekTxVodToHead(player)
                VideoData.consumeMixHandoffFromLiveAtLinearNext()
            }
            player.resume()
        } else {
            // Different URL: bind the view and load from playPro, or from 0 for a handoff.
            player.setMute(false)
            player.setPlayerView(tx)
            if (mixRemindStartFromHead) {
                playPro = 0f
                isInitSeek = false
                player.setStartTime(0f)
                VideoData.consumeMixHandoffFromLiveAtLinearNext()
            } else {
                // 从记录的进度起播
                player.setStartTime(playPro)
            }
            player.startVodPlay(videoUrl)
            player.resume()
        }
        // Records the URL and view so later calls and neighbour preloads know what this player
        // holds.
        VideoData.setPreloadUrl(player, videoUrl)
        VideoData.syncPreloadSurface(player, tx)
    }

    /**
     * Resets the follow, like and collect animation state before requesting.
     */
    fun requestData(type: Int) {
        ensureInteractionPagsReady()
        // 重置关注、点赞、收藏动画的显示状态
        viewBind?.let {
            it.includeHomeVideo.let { include ->
                setGone(include.rlFollow, true)
                VideoData.showPag(include.rlLike, include.ivLike, false)
                VideoData.showPag(include.rlCollect, include.ivCollect, false)
            }
        }

        val params = HashMap<String, Any>().apply { put("works_id", workId) }
        // Tag 1 also tries to start playback right away instead of waiting for the status reply;
        // tag 2 fetches the detail.
        when (type) {
            1 -> {
                acceptHttpCallbacks = true
                playVideoAfterDetailIfVisible()
                request.okhttpRequestGet(type, Url.myWorkStatus, params, this)
            }
            2 -> request.okhttpRequestGet(type, Url.myWorkDetail, params, this)
        }
    }

    /**
     * type becomes the reply tag: 3 and 4 lead to WeChat shares and 5 copies the link.
     */
    private fun fetchShareWorkInfo(type: Int) {
        val params = HashMap<String, Any>().apply { put("works_id", workId) }
        request.okhttpRequestGet(type, Url.shareWorkInfo, params, this)
    }

    /**
     * Skipped when the token is empty; tag 10 has no branch in onReceive.
     */
    private fun shareWorkPost() {
        if (AppData.getToken()=="") return
        val params = HashMap<String, Any>()
        request.jsonRequestPosts(10,Url.shareWork+workId+"",params,this)
    }

    /**
     * Tags 1 and 2 come from requestData and 3 to 5 from share actions. A non-zero code removes
     * the item only for tags 1 and 2.
     */
    override fun onReceive(model: HttpModel) {
        if (!acceptHttpCallbacks) return
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString()+"--WorkDetailView--"+json)
        if (DataRequest.getCode(json) == 0) {
            when (model.tag) {
                1 -> {
                    // "normal" chains to the detail request; "offline", "private" or any other
                    // status removes the item.
                    when (JsonTools.getDataStr(JsonTools.getData(json, "data"), "status")) {
                        "normal" -> requestData(2)
                        "offline" -> {
                            ToastTool.setCenterToast("作品已下架不可查看")
                            removeVideo()
                        }
                        "private" -> {
                            ToastTool.setCenterToast("作品已私密不可查看")
                            removeVideo()
                        }
                        else -> removeVideo()
                    }
                }
                2 -> upVideoData(JsonTools.getData(json, "data"))
                3 -> {
                    val data = DataRequest.getData(json)
                    shareWorkPost()
                    ShareTool.wxShare(activity,"1",data)
                }
                4 -> {
                    val data = DataRequest.getData(json)
                    shareWorkPost()
                    ShareTool.wxShare(activity,"2",data)
                }
                5 -> {
                    val data = DataRequest.getData(json)
                    ClipboardUtils.copyText(JsonTools.getDataStr(data,"link"))
                    ToastTool.setCenterToast("复制成功")
                }
            }
        } else {
            if (model.tag < 3) removeVideo()
        }
    }

    /**
     * Failures only cancel the current toast.
     */
    override fun onFailure(info: String) {
        if (!acceptHttpCallbacks) return
        ToastUtils.cancel()
    }

    /**
     * stopSharedPlayer false leaves the shared player alone, silenceOnly silences it instead of
     * stopping it, and releaseCommentVideoAnimator false keeps the animator. The delayed preload
     * is cancelled first so it cannot reload neighbours after teardown.
     */
    fun onDestroyView(stopSharedPlayer: Boolean = true, silenceOnly: Boolean = false, releaseCommentVideoAnimator: Boolean = true) {
        neighborPreloadDelayedRunnable?.let { neighborPreloadHandler.removeCallbacks(it) }
        neighborPreloadDelayedRunnable = null
        if (releaseCommentVideoAnimator) {
            this.releaseCommentVideoAnimator()
        }
        acceptHttpCallbacks = false
        commentController = null
        pagLike?.stop()
        pagCollect?.stop()
        pagFollow?.stop()
        pagLike = null
        pagCollect = null
        pagFollow = null
        playerOutputStarted = false
        stopPagLive()
        setGone(viewBind?.includeHomeVideo?.ivLiving, true)
        LogTools.getInstance().debug("=" + position + "=====onDestroyView销毁========")
        if (stopSharedPlayer) {
            VideoData.workPlayerView?.videoPlayer?.let { player ->
                if (silenceOnly) {
                    VideoData.silencePooledSidePlayer(player)
                } else {
                    player.stopPlay(false)
                    VideoData.clearPreloadUrl(player)
                }
            }
        }
    }
}

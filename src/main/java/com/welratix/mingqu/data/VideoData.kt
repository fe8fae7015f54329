/*
 * Holds shared video state for the app in one object: pools of TXVodPlayer instances for the
 * recommend and follow home feeds, a three-player general pool, preload bookkeeping, per-work
 * permission flags, and helpers for comment dialogs, seek bars, like and collect counters,
 * @-mention text and media orientation. Pools are filled to three players by
 * ensureHomeMixPoolSlots or setVidePlayer. After that, preLoadPlayer and
 * scheduleMutedLinearNextShortVideoWhenOnLive start streams and record each player's URL and view
 * in preloadUrlMap and preloadViewMap. Late asynchronous work is discarded by two counters: the
 * neighbour-preload pass number and a per-player pause session. The handlers run on the main
 * looper, and the plain HashMaps have no locking of their own.
 */
package com.welratix.mingqu.data

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.activity.my.PhotoViewerActivity
import com.welratix.mingqu.adapter.home.HomeRecommendListAdapter
import com.welratix.mingqu.adapter.home.comment.AddPictureAdapter
import com.welratix.mingqu.adapter.video.WorkDetailAdapter
import com.welratix.mingqu.databinding.IncludeHomeVideoBinding
import com.welratix.mingqu.dialog.video.CommentBean
import com.welratix.mingqu.dialog.video.CommentDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.SpanUtil
import com.welratix.mingqu.view.progressbar.SlideSeekBar
import com.welratix.mingqu.viewmodel.home.WorkDetailView
import com.welratix.mingqu.viewmodel.video.WorkPlayerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.borjabravo.readmoretextview.ReadMoreTextView
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 视频播放器数据管理类
 * 管理所有视频播放类型、评论相关数据、播放器状态
 */
object VideoData {

    /** 首次起播缓冲时长（ms） */
    private const val VOD_FIRST_START_BUFFER_MS = 85

    /** 最大缓冲（MB） */
    private const val VOD_MAX_BUFFER_MB = 50.0f

    /** 预加载下载上限（MB） */
    private const val VOD_MAX_PRELOAD_MB = 12.0f

    /** 播放进度回调间隔（ms） */
    private const val VOD_PROGRESS_INTERVAL_MS = 200

    /** 非首次起播缓冲时长（ms） */
    private const val VOD_NEXT_START_BUFFER_MS = 200

    /** 直播位下一条短视频静音起播的延迟重试（ms） */
    private const val MIX_MUTED_NEXT_RETRY_MS = 80L

    var videoType = 0

    // 发布数据缓存
    val publishData: MutableMap<String, Any?> = HashMap()

    /** 首页当前页 */
    var homeIndex: Int = 1

    var isOpen = false
    var isRefresh = false

    /** 各作品的权限开关（作品 id -> 开关），没有记录时按开启算 */
    private val workOpen = HashMap<String, Boolean>()
    /**
     * The comment and download flags follow the same rule as workOpen: a missing entry reads as
     * allowed, and entries are dropped only by removeWorkPermissionState.
     */
    private val workCommentAllowed = HashMap<String, Boolean>()
    private val workDownloadAllowed = HashMap<String, Boolean>()

    /**
     * A work with no stored flag counts as open, so isWorkOpen("42") stays true until
     * setWorkOpen("42", false) stores an entry.
     */
    fun isWorkOpen(workId: String): Boolean = workOpen[workId] ?: true
    fun setWorkOpen(workId: String, open: Boolean) { workOpen[workId] = open }
    fun isWorkCommentAllowed(workId: String): Boolean = workCommentAllowed[workId] ?: true
    fun setWorkCommentAllowed(workId: String, allowed: Boolean) { workCommentAllowed[workId] = allowed }
    fun isWorkDownloadAllowed(workId: String): Boolean = workDownloadAllowed[workId] ?: true
    fun setWorkDownloadAllowed(workId: String, allowed: Boolean) { workDownloadAllowed[workId] = allowed }

    /**
     * Forgets all three flags for one work, so each falls back to the default of true; entries
     * that are never removed stay for the life of this object.
     */
    fun removeWorkPermissionState(workId: String) {
        workOpen.remove(workId)
        workCommentAllowed.remove(workId)
        workDownloadAllowed.remove(workId)
    }

    /** 推荐 RecyclerView 的 WorkPlayerView */
    var recommendWorkPlayer: WorkPlayerView? = null
    /** 推荐 mix 播放器池 */
    val homeRecommendMixPlayers = ArrayList<TXVodPlayer>()
    /** 关注 RecyclerView 的 WorkPlayerView */
    var followWorkPlayer: WorkPlayerView? = null
    /** 关注 mix 播放器池 */
    val homeFollowMixPlayers = ArrayList<TXVodPlayer>()
    /**
     * Set once by initMyWork and built without a mix pool, unlike the two home players.
     */
    var myWorksPlayer: WorkPlayerView? =null
    /** 首页以外的作品页（作品详情、拍同款）共用的播放器池 */
    val commonVodPlayers = ArrayList<TXVodPlayer>()

    var recommendAdapter :HomeRecommendListAdapter?=null

    var each = "0"

    /**
     * resolveMixRemoveTabFromListIndex falls back to this value when no usable old position is
     * given.
     */
    var videoIndex = 0
    var workPlayerView: WorkPlayerView? = null
    var isPublish = false
    /** 首页发布的视频正在上传中 */
    var isVideoUploadInProgress = false
    /** 当前播放器进度 */
    var currentProgress: Int = 0
    var workId = ""

    /**
     * openCommentDialog passes this as the h argument to CommentDialog.dialog.
     */
    var keyboard = 0

    var videoLikeMap: MutableMap<Int, String> = HashMap()
    var videoCollectMap: MutableMap<Int, String> = HashMap()

    /** 通用播放器池 */
    var videoPlayerList = ArrayList<TXVodPlayer>()

    // 当前打开的评论弹窗
    internal var currentCommentDialog: CommentDialog? = null

    // 进度条滑动结束时的进度
    internal var endProgress = 0

    // 最近一次点击@链接的时间
    internal var commentAtLinkLastTime = ""

    // 直播位下一条短视频的 adapter 位置与作品 id
    private var mixSeekZeroAdapterPos: Int = -1
    /**
     * Together with mixSeekZeroAdapterPos, this marks the item that the pool's third player was
     * started for. The values -1 and "" mean nothing is marked; peekMixHandoffFromLiveAtLinearNext
     * reads the pair, and the consume and cancel methods reset it.
     */
    private var mixSeekZeroWorkId: String = ""
    /**
     * Main-looper handler for the muted next-item attempts. Only the delayed retry is kept in
     * mixMutedNextRunnable, so it is the only attempt a later schedule or cancel can remove.
     */
    private val mixMutedNextHandler = Handler(Looper.getMainLooper())
    private var mixMutedNextRunnable: Runnable? = null

    // 每个播放器当前预加载的 URL
    private val preloadUrlMap = HashMap<TXVodPlayer, String>()
    /** 预加载时绑定的 TXCloudVideoView */
    private val preloadViewMap = HashMap<TXVodPlayer, TXCloudVideoView>()

    /** 预加载首帧后延迟暂停（ms） */
    private const val PRELOAD_PAUSE_AFTER_FIRST_IFRAME_MS = 66L

    /**
     * Runs the delayed pause that follows the first frame. Each player has at most one pending
     * Runnable in preloadPauseRunnables, and cancelPreloadPauseWork removes it from both the map
     * and this handler.
     */
    internal val preloadMainHandler = Handler(Looper.getMainLooper())
    internal val preloadPauseRunnables = ConcurrentHashMap<TXVodPlayer, Runnable>()
    /**
     * Holds the latest session number per player. A first-frame callback or delayed pause whose
     * captured number no longer matches does nothing, so a listener left from an earlier preload
     * cannot pause the reused player.
     */
    internal val preloadPauseSessions = ConcurrentHashMap<TXVodPlayer, Int>()
    /**
     * Only grows, so every preload with a view gets a session number no earlier call had.
     */
    private val preloadPauseSessionGen = AtomicInteger(0)
    /** 邻页预加载的代次，每轮开始时递增，旧轮的异步任务据此判断是否过期 */
    private val neighborPreloadPassGen = AtomicInteger(0)

    /**
     * Returns at once once recommendWorkPlayer exists. The pool is filled and the player built
     * only while the field is still null.
     */
    fun initRecommendWorkPlayer(activity: FragmentActivity) {
        if (recommendWorkPlayer != null) return
        ensureHomeMixPoolSlots(activity, homeRecommendMixPlayers)
        recommendWorkPlayer = WorkPlayerView(activity, homeRecommendMixPlayers).apply {
            initPlayer(RecommendWorkPlayerBack())
        }
    }

    /**
     * Same guard and order as the recommend player, but using the follow pool and
     * FollowWorkPlayerBack.
     */
    fun initFollowWorkPlayer(activity: FragmentActivity) {
        if (followWorkPlayer != null) return
        ensureHomeMixPoolSlots(activity, homeFollowMixPlayers)
        followWorkPlayer = WorkPlayerView(activity, homeFollowMixPlayers).apply {
            initPlayer(FollowWorkPlayerBack())
        }
    }

    fun initMyWork(
        detailRecyclerView: RecyclerView,
        overlay: RelativeLayout,
        workBack: WorkPlayerView.WorkBack,
        activity: FragmentActivity
    ) {
        // Same null guard; the recycler and overlay are assigned inside apply before initPlayer
        // and initWorkDetailData run.
        if (myWorksPlayer != null) return
        myWorksPlayer = WorkPlayerView(activity).apply {
            workDetailRecycleView = detailRecyclerView
            rlView = overlay
            initPlayer()
            initWorkDetailData(workBack)
        }
    }

    /** 开始新一轮邻页预加载，返回本轮代次 */
    fun beginNeighborPreloadPass(): Int = neighborPreloadPassGen.incrementAndGet()

    /**
     * A token goes stale as soon as any later pass begins. For example, a task holding 5 sees
     * itself stale once setVidePlayer or a new next-item schedule moves the counter to 6.
     */
    fun isNeighborPreloadPassStale(token: Int): Boolean = neighborPreloadPassGen.get() != token

    /** 预加载与正式播放公共配置 */
    private fun createVodPlayConfig(): TXVodPlayConfig {
        // Builds a new config on every call, so each player gets its own instance: 12 MB preload
        // cap, 50 MB buffer, progress events every 200 ms, 85 ms of buffer before the first start
        // and 200 ms before later starts.
        val config = TXVodPlayConfig()
        config.setMaxPreloadSize(VOD_MAX_PRELOAD_MB)
        config.setMaxBufferSize(VOD_MAX_BUFFER_MB)
        config.setProgressInterval(VOD_PROGRESS_INTERVAL_MS)
        config.setFirstStartPlayBufferTime(VOD_FIRST_START_BUFFER_MS)
        config.setNextStartPlayBufferTime(VOD_NEXT_START_BUFFER_MS)
        return config
    }

    /**
     * TXVodPlayer 统一 Config（与 [setVidePlayer] 内配置一致）。
     */
    fun buildStandardVodPlayConfig(): TXVodPlayConfig = createVodPlayConfig()

    /** 解除该播放器上的「首帧后暂停」排队任务 */
    private fun cancelPreloadPauseWork(player: TXVodPlayer) {
        // Removing the Runnable from the handler means a pause that has not yet run never fires;
        // the player's session entry is left unchanged.
        preloadPauseRunnables.remove(player)?.let { preloadMainHandler.removeCallbacks(it) }
    }

    /**
     * 将池内副本静音并暂停。
     */
    fun silencePooledSidePlayer(player: TXVodPlayer?) {
        // A null player is ignored. A pending first-frame pause is cancelled first so it cannot
        // run after this call.
        if (player == null) return
        cancelPreloadPauseWork(player)
        player.pause()
        player.setMute(true)
    }

    /**
     * 暂停 [videoPlayerList] 内所有播放器并静音。
     */
    fun pauseGlobalVodPool() {
        // Touches only videoPlayerList; the two home mix pools are silenced by
        // forceSilenceHomeMixPoolsForMainNavLeave instead.
        videoPlayerList.forEach {
            cancelPreloadPauseWork(it)
            it.pause()
            it.setMute(true)
        }
    }

    /** 确保已初始化 3 路 [videoPlayerList] */
    fun ensureVideoPlayerPool(context: FragmentActivity) {
        // Rebuilds only when fewer than three players exist. Because setVidePlayer clears the list
        // first, a partial pool is replaced rather than topped up, and all preload records are
        // dropped with it.
        if (videoPlayerList.size >= 3) return
        setVidePlayer(context)
    }

    /** 离开首页时，推荐和关注两个混排池全部静音并暂停 */
    fun forceSilenceHomeMixPoolsForMainNavLeave() {
        (homeRecommendMixPlayers + homeFollowMixPlayers).forEach {
            // The + builds a temporary combined list, so both pools are covered in one pass,
            // recommend first; each player is muted and then paused.
            it.setMute(true)
            it.pause()
        }
    }

    /** 例："你好@小" -> "小"；没有 @ 时为 "" */
    fun textAfterLastAt(text: CharSequence?): String = text?.toString()?.substringAfterLast('@', "") ?: ""

    /** 例："去 #旅" -> "旅"；没有 # 时为 "" */
    fun textAfterLastHash(text: CharSequence?): String = text?.toString()?.substringAfterLast('#', "") ?: ""

    /** 把播放器池补足到 3 个 */
    fun ensureHomeMixPoolSlots(context: FragmentActivity, pool: ArrayList<TXVodPlayer>) {
        // Adds players until the pool holds three and leaves existing ones alone, so a pool of one
        // gains two. Each new player loops, does not auto-play and gets its own config.
        while (pool.size < 3) {
            val p = TXVodPlayer(context)
            p.setLoop(true)
            p.setAutoPlay(false)
            p.setBitrateIndex(-1)
            p.setConfig(createVodPlayConfig())
            pool.add(p)
        }
    }

    fun ensureHomeRecommendMixPool(context: FragmentActivity) {
        // Thin wrapper that tops up the recommend pool.
        ensureHomeMixPoolSlots(context, homeRecommendMixPlayers)
    }

    fun ensureHomeFollowMixPool(context: FragmentActivity) {
        // Thin wrapper that tops up the follow pool.
        ensureHomeMixPoolSlots(context, homeFollowMixPlayers)
    }

    /** 清空预加载状态并重建 3 个通用播放器 */
    fun setVidePlayer(context: FragmentActivity) {
        // Queued pause Runnables are taken off the handler before the map is cleared; clearing the
        // map alone would leave them queued.
        preloadPauseRunnables.values.forEach { preloadMainHandler.removeCallbacks(it) }
        preloadPauseRunnables.clear()
        preloadPauseSessions.clear()
        videoPlayerList.clear()
        preloadUrlMap.clear()
        preloadViewMap.clear()
        // Bumps the pass counter so any neighbour-preload attempt still pending against the old
        // players finds itself stale.
        beginNeighborPreloadPass()
        // 创建 3 个通用播放器
        repeat(3) {
            // Same setup as ensureHomeMixPoolSlots: loop on, autoplay off, and a fresh config per
            // player.
            val vodPlayer = TXVodPlayer(context)
            vodPlayer.setLoop(true)
            vodPlayer.setAutoPlay(false)
            vodPlayer.setBitrateIndex(-1)
            vodPlayer.setConfig(createVodPlayConfig())
            videoPlayerList.add(vodPlayer)
        }
    }

    /**
     * 预加载指定 URL 的视频（同一 URL 不重复加载）。传入 [tx] 时绑定画面静音起播，首帧后短延时暂停；
     * [preloadPauseSessions] 用于丢弃过期的首帧回调。
     */
    fun preLoadPlayer(player: TXVodPlayer?, url: String, tx: TXCloudVideoView? = null) {
        // A null player is ignored.
        if (player == null) return
        // An empty URL fully stops the player and forgets its URL and view, so the next non-empty
        // URL loads from scratch.
        if (url.isEmpty()) {
            cancelPreloadPauseWork(player)
            player.pause()
            player.setMute(true)
            player.stopPlay(false)
            clearPreloadUrl(player)
            return
        }
        // The same URL is already recorded, so nothing is reloaded. The player is only silenced,
        // and its view record is dropped if that view has left the window; a tx passed in this
        // case is not bound.
        if (preloadUrlMap[player] == url) {
            removeDetachedPreloadSurface(player)
            cancelPreloadPauseWork(player)
            player.pause()
            player.setMute(true)
            return
        }
        // Any earlier pending pause is cancelled before the new stream starts, so it cannot fire
        // against it.
        cancelPreloadPauseWork(player)
        player.setAutoPlay(false)
        player.setMute(true)
        if (tx != null) {
            // Each call with a view gets a new session. If this call gets 7 and a later one gets
            // 8, the listener holding 7 stops acting on first frames.
            val session = preloadPauseSessionGen.incrementAndGet()
            preloadPauseSessions[player] = session
            player.setRenderMode(1)
            player.setPlayerView(tx)
            player.setVodListener(object : ITXVodPlayListener {
                override fun onPlayEvent(p: TXVodPlayer?, code: Int, params: Bundle?) {
                    // Only the first I-frame event matters; every other event code returns at
                    // once.
                    val isFirstIFrame = code == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME
                    if (!isFirstIFrame) return
                    if (preloadPauseSessions[player] != session) return
                    // Keeps at most one pending pause per player: a repeated first I-frame
                    // replaces the earlier Runnable.
                    val prev = preloadPauseRunnables.remove(player)
                    if (prev != null) {
                        preloadMainHandler.removeCallbacks(prev)
                    }
                    // Checks the session again when it runs, because a newer preload may have
                    // started during the 66 ms delay.
                    val r = Runnable {
                        preloadPauseRunnables.remove(player)
                        if (preloadPauseSessions[player] != session) {
                            return@Runnable
                        }
                        p?.setMute(true)
                        p?.pause()
                    }
                    preloadPauseRunnables[player] = r
                    preloadMainHandler.postDelayed(r, PRELOAD_PAUSE_AFTER_FIRST_IFRAME_MS)
                }

                override fun onNetStatus(p: TXVodPlayer?, bundle: Bundle?) {}
            })
            // Autoplay is off, but resume() starts the muted stream, which then plays until the
            // delayed pause after its first I-frame.
            player.startVodPlay(url)
            player.resume()
            preloadViewMap[player] = tx
        } else {
            // 无 [tx] 只预拉流，不保留画面绑定
            player.startVodPlay(url)
            preloadViewMap.remove(player)
        }
        // The URL is recorded last, so the same-URL check above matches only loads that got this
        // far.
        preloadUrlMap[player] = url
    }

    /**
     * Returns null for a null player or when no view is recorded.
     */
    fun getPreloadView(player: TXVodPlayer?): TXCloudVideoView? = player?.let { preloadViewMap[it] }

    /**
     * 预加载绑定的 view 已不在视图树上时，只移除绑定记录。
     */
    fun removeDetachedPreloadSurface(player: TXVodPlayer?) {
        player ?: return
        val v = preloadViewMap[player] ?: return
        // Only the record is removed; the player keeps whatever view it was last given.
        if (!v.isAttachedToWindow) {
            preloadViewMap.remove(player)
        }
    }

    /** 记录池内播放器当前绑定的 [TXCloudVideoView] */
    fun syncPreloadSurface(player: TXVodPlayer?, view: TXCloudVideoView?) {
        // Needs both arguments; it overwrites any earlier binding without checking whether the
        // view is attached.
        if (player == null || view == null) return
        preloadViewMap[player] = view
    }

    /** 记录某 TXVodPlayer 的预加载 URL，供切换恢复时比对 */
    fun setPreloadUrl(player: TXVodPlayer?, url: String) {
        player ?: return
        // Records the URL without loading anything, so a later preLoadPlayer call with this URL
        // takes the no-reload path.
        preloadUrlMap[player] = url
    }

    /**
     * Returns "" when the player is null or has no record.
     */
    fun getPreloadUrl(player: TXVodPlayer?): String = player?.let { preloadUrlMap[it] } ?: ""

    /** 取消某 TXVodPlayer 的预加载记录（切换失败 / 停播时调用） */
    fun clearPreloadUrl(player: TXVodPlayer?) {
        // Also cancels the pending pause. It neither stops the player nor resets its session
        // number.
        player?.let {
            cancelPreloadPauseWork(it)
            preloadUrlMap.remove(it)
            preloadViewMap.remove(it)
        }
    }

    /** 停止池内第 0、2 个预加载播放器 */
    fun stopPreloadPlayers() {
        // Index 1, the current player, keeps running; getOrNull makes this safe on a pool with
        // fewer entries.
        videoPlayerList.getOrNull(0)?.let {
            it.stopPlay(false)
            clearPreloadUrl(it)
        }
        videoPlayerList.getOrNull(2)?.let {
            it.stopPlay(false)
            clearPreloadUrl(it)
        }
    }

    /** 切换首页 tab 时：停掉 mix 池的两侧预加载，暂停并静音当前播放器，取消直播位下一条的静音起播。 */
    fun pauseHomeMixTabHandoff(mixPool: ArrayList<TXVodPlayer>) {
        // The side players at 0 and 2 are stopped and forgotten. Player 1 is only paused and
        // muted, so it keeps its loaded stream.
        mixPool.getOrNull(0)?.let {
            it.stopPlay(false)
            clearPreloadUrl(it)
        }
        mixPool.getOrNull(2)?.let {
            it.stopPlay(false)
            clearPreloadUrl(it)
        }
        mixPool.getOrNull(1)?.let {
            it.pause()
            it.setMute(true)
        }
        when {
            // Identity comparison decides which live type to cancel; any list other than the two
            // home pools cancels nothing.
            mixPool === homeRecommendMixPlayers -> cancelMixMutedLinearNextShort(1)
            mixPool === homeFollowMixPlayers -> cancelMixMutedLinearNextShort(2)
        }
    }

    /**
     * 取消直播位下一条短视频的静音起播，并停掉对应池的第 2 个播放器。
     * @param homeMixLiveType 1 推荐、2 关注
     */
    fun cancelMixMutedLinearNextShort(homeMixLiveType: Int) {
        // Only types 1 and 2 pass; anything else leaves the marker and the pending retry as they
        // are.
        if (homeMixLiveType < 1 || homeMixLiveType >= 3) {
            return
        }
        // Removes only the delayed retry, then clears the marker, so
        // peekMixHandoffFromLiveAtLinearNext returns false until the next schedule.
        mixMutedNextRunnable?.let { mixMutedNextHandler.removeCallbacks(it) }
        mixMutedNextRunnable = null
        mixSeekZeroAdapterPos = -1
        mixSeekZeroWorkId = ""
        val pool = when (homeMixLiveType) {
            1 -> homeRecommendMixPlayers
            2 -> homeFollowMixPlayers
            else -> return
        }
        // The listener is detached before the stop, so a first-frame callback from the old stream
        // cannot act on this player.
        pool.getOrNull(2)?.let {
            cancelPreloadPauseWork(it)
            it.setVodListener(null)
            silencePooledSidePlayer(it)
            it.stopPlay(false)
            clearPreloadUrl(it)
        }
    }

    /**
     * 当前停在直播位时，用池内第 2 个播放器把下一条短视频静音起播。
     * @param homeMixLiveType 1 推荐、2 关注
     * @param recyclerView 非空时用它 post 一次起播
     * @param workPlayerView 仅当其 videoIndex 仍为直播位时才起播
     */
    fun scheduleMutedLinearNextShortVideoWhenOnLive(
        activity: FragmentActivity,
        adapter: HomeRecommendListAdapter,
        homeMixLiveType: Int,
        liveAdapterPos: Int,
        recyclerView: RecyclerView?,
        workPlayerView: WorkPlayerView?,
    ) {
        if (homeMixLiveType < 1 || homeMixLiveType >= 3) return
        val pool = when (homeMixLiveType) {
            1 -> homeRecommendMixPlayers
            2 -> homeFollowMixPlayers
            else -> return
        }
        // Nothing is scheduled until the pool already holds three players.
        if (pool.size < 3) return
        when (homeMixLiveType) {
            1 -> ensureHomeRecommendMixPool(activity)
            2 -> ensureHomeFollowMixPool(activity)
        }
        // The next short video is the item right after the live slot; live at 4 means item 5. A
        // missing or null item, a type other than works, or an empty URL or id cancels the pending
        // start instead.
        val itemIndex = liveAdapterPos + 1
        if (itemIndex >= adapter.itemCount) {
            cancelMixMutedLinearNextShort(homeMixLiveType)
            return
        }
        val t = adapter.getItem(itemIndex)
        if (t == null) {
            cancelMixMutedLinearNextShort(homeMixLiveType)
            return
        }
        if (JsonTools.getDataStr(t, "type") != "works") {
            cancelMixMutedLinearNextShort(homeMixLiveType)
            return
        }
        val d = JsonTools.getData(t, "data")
        val url = JsonTools.getDataStr(d, "video_url")
        val wid = JsonTools.getDataStr(d, "id")
        if (url!!.isEmpty() || wid!!.isEmpty()) {
            cancelMixMutedLinearNextShort(homeMixLiveType)
            return
        }
        // A new pass makes attempts from any earlier schedule stale. The marker is set before any
        // attempt runs, so the handoff can be recognised even if starting is delayed.
        val myPass = beginNeighborPreloadPass()
        mixMutedNextRunnable?.let { mixMutedNextHandler.removeCallbacks(it) }
        mixSeekZeroAdapterPos = itemIndex
        mixSeekZeroWorkId = wid
        // The pool's third player is the one reserved for the muted next item.
        val worker = pool[2]

        // Each attempt checks again that this pass is current, the pool is full, the player still
        // sits on the live position and the next item's video view exists. Only then does it reset
        // the worker and start the URL muted with autoplay on.
        fun tryStartMutedNext() {
            if (isNeighborPreloadPassStale(myPass)) {
                return
            }
            if (pool.size < 3) return
            // A null workPlayerView means no attempt ever starts.
            if (workPlayerView == null || workPlayerView.videoIndex != liveAdapterPos) return
            val view = adapter.recommendViewList.getOrNull(itemIndex)?.homeListWork?.viewBind?.txRecommendVideo ?: return
            // The worker is fully reset, including its listener and records, so a leftover
            // first-frame pause from an earlier preload cannot stop this playback.
            cancelPreloadPauseWork(worker)
            worker.setVodListener(null)
            worker.stopPlay(false)
            clearPreloadUrl(worker)
            worker.setAutoPlay(true)
            worker.setMute(true)
            worker.setRenderMode(1)
            worker.setPlayerView(view)
            worker.startVodPlay(url)
            worker.resume()
            // Recording the URL and view lets a later preLoadPlayer call with the same URL skip
            // reloading.
            setPreloadUrl(worker, url)
            syncPreloadSurface(worker, view)
        }

        // Up to three attempts: now, after a post, and after 80 ms. Each one that passes its
        // checks resets and starts the worker again.
        tryStartMutedNext()
        if (recyclerView != null) {
            recyclerView.post { tryStartMutedNext() }
        } else {
            mixMutedNextHandler.post { tryStartMutedNext() }
        }
        val r = Runnable { tryStartMutedNext() }
        mixMutedNextRunnable = r
        // The retry is kept in mixMutedNextRunnable so cancelMixMutedLinearNextShort and the next
        // schedule can remove it.
        mixMutedNextHandler.postDelayed(r, MIX_MUTED_NEXT_RETRY_MS)
    }

    /**
     * Any value other than 1 maps to the follow player.
     */
    private fun mixWorkPlayer(homeMixLiveType: Int): WorkPlayerView? =
        if (homeMixLiveType == 1) recommendWorkPlayer else followWorkPlayer

    /** 停在直播位时，用池内第 0 个播放器静音预载上一条短视频（首帧后暂停）。 */
    fun scheduleMutedLinearPrevShortVideoWhenOnLive(
        activity: FragmentActivity,
        adapter: HomeRecommendListAdapter,
        homeMixLiveType: Int,
        liveListIndex: Int,
        outerRecycler: RecyclerView?,
        isOnLiveStillCurrent: () -> Boolean,
    ) {
        // Unlike the next-item path, this uses pool index 0, has no pass token and goes through
        // preLoadPlayer, so the previous item is paused shortly after its first I-frame instead of
        // playing on.
        val pool = when (homeMixLiveType) {
            1 -> homeRecommendMixPlayers
            2 -> homeFollowMixPlayers
            else -> return
        }
        // Live at 4 means item 3. Live at 0 gives -1, where getOrNull finds no item or view, so
        // nothing is preloaded.
        val itemIndex = liveListIndex - 1
        val start = {
            val t = adapter.items.getOrNull(itemIndex)
            val view = adapter.recommendViewList.getOrNull(itemIndex)?.homeListWork?.viewBind?.txRecommendVideo
            if (pool.size >= 3 && isOnLiveStillCurrent() && view != null && JsonTools.getDataStr(t, "type") == "works") {
                // All checks run when the posted block runs, not when it is scheduled, so a scroll
                // away from live before then prevents the preload.
                preLoadPlayer(pool[0], JsonTools.getDataStr(JsonTools.getData(t, "data"), "video_url"), view)
            }
        }
        // Exactly one deferred attempt, with no delayed retry.
        if (outerRecycler != null) outerRecycler.post(start) else mixMutedNextHandler.post(start)
    }

    /** 直播位相邻的作品画面已就绪：重新起播该方向的静音预载。 */
    fun onMixWorksSurfaceReadyAt(
        activity: FragmentActivity,
        adapter: HomeRecommendListAdapter,
        homeMixLiveType: Int,
        livePos: Int,
        cellPosition: Int,
        isOnLiveStillCurrent: () -> Boolean,
    ) {
        // The direction is the cell's offset from live. Cell 6 with live 5 gives 1 and schedules
        // the next item, cell 4 gives -1 and the previous one, and the live cell itself gives 0
        // and does nothing.
        preloadLinearWorksFromLiveOnScroll(activity, adapter, homeMixLiveType, livePos, cellPosition - livePos, isOnLiveStillCurrent)
    }

    /** 从直播位滑动时按方向 [dy] 静音预载下一条 / 上一条短视频。 */
    fun preloadLinearWorksFromLiveOnScroll(
        activity: FragmentActivity,
        adapter: HomeRecommendListAdapter,
        homeMixLiveType: Int,
        livePos: Int,
        dy: Int,
        isOnLiveStillCurrent: () -> Boolean,
    ) {
        // Once the live slot is no longer current nothing is scheduled; a dy of zero also does
        // nothing.
        if (!isOnLiveStillCurrent()) return
        if (dy > 0) {
            scheduleMutedLinearNextShortVideoWhenOnLive(
                activity, adapter, homeMixLiveType, livePos, adapter.recyclerView, mixWorkPlayer(homeMixLiveType)
            )
        } else if (dy < 0) {
            scheduleMutedLinearPrevShortVideoWhenOnLive(
                activity, adapter, homeMixLiveType, livePos, adapter.recyclerView, isOnLiveStillCurrent
            )
        }
    }

    /** 混排切到作品位时 tabWork 的旋转基准：有旧位置用旧位置，列表移除后续播（-1）用当前 videoIndex。 */
    fun resolveMixRemoveTabFromListIndex(oldPos: Int, newPos: Int): Int =
        if (oldPos >= 0 && oldPos != newPos) oldPos else videoIndex

    /** 只读：该位置与作品是否就是直播位下一条已静音起播的短视频。 */
    fun peekMixHandoffFromLiveAtLinearNext(adapterPos: Int, workId: String): Boolean {
        // An empty workId never matches. After scheduling for item 5 with id "a1", peek(5, "a1")
        // is true until it is consumed or cancelled.
        return adapterPos == mixSeekZeroAdapterPos && workId.isNotEmpty() && workId == mixSeekZeroWorkId
    }

    /**
     * Clears the marker without touching the player; cancelMixMutedLinearNextShort clears it and
     * also stops the player.
     */
    fun consumeMixHandoffFromLiveAtLinearNext() {
        mixSeekZeroAdapterPos = -1
        mixSeekZeroWorkId = ""
    }

    /** 通过反射查找 seek(float) 或 seek(int)，把进度拨回开头。 */
    fun seekTxVodToHead(player: TXVodPlayer?) {
        // Scans the public methods for a one-argument seek and calls the first one taking a float
        // or int with zero. The non-local return inside the inline runCatching leaves the function
        // after one successful call; a failing call is swallowed and the scan goes on, and if
        // nothing matches nothing happens.
        player ?: return
        for (seekM in TXVodPlayer::class.java.methods) {
            if (seekM.name == "seek" && seekM.parameterTypes.size == 1) {
                val type = seekM.parameterTypes[0]
                runCatching {
                    if (type == Float::class.javaPrimitiveType || type == Float::class.java) {
                        seekM.invoke(player, 0f)
                        return
                    }
                    if (type == Int::class.javaPrimitiveType || type == Int::class.java) {
                        seekM.invoke(player, 0)
                        return
                    }
                }
            }
        }
    }


    //弹出弹窗
    fun openCommentDialog(
        id: String,
        activity: FragmentActivity,
        v: IncludeHomeVideoBinding,
        tx: TXCloudVideoView? = null,
        anyway: Float,
        provideCommentVideoAnim: (TXCloudVideoView, Float) -> ValueAnimator?,
        authorUserId: String = "",
        callback: (dialog: CommentDialog) -> Unit
    ) {
        // With no tx given, the method looks up tx_recommend_video in the parent of the binding
        // root. If neither source yields a view, no animation runs.
        val videoViewToAnimate: TXCloudVideoView? = tx ?: run {
            val parent = v.root.parent as? ViewGroup
            parent?.findViewById<TXCloudVideoView>(R.id.tx_recommend_video)
        }

        val animator = videoViewToAnimate?.let {
            provideCommentVideoAnim(it, anyway)
        }

        // The animation starts before the dialog is built. The dialog's onSure callback reverses
        // it, so progress goes back to 0 and the video returns to scale 1 or zero offset.
        animator?.start()

        // 创建评论弹窗
        val commentDialog: CommentDialog = CommentDialog(activity)
        // Each call replaces the stored dialog with the new one.
        currentCommentDialog = commentDialog
        // True only when a non-empty authorUserId equals the logged-in user's id; with the default
        // empty id it is always false.
        val isAuthor = authorUserId.isNotEmpty() && authorUserId == UserInfo.userId
        commentDialog.dialog(id, isAuthor, "", tv = v.tvComment, h = keyboard, authorUserId = authorUserId, b = object : CommentDialog.CommentBack {
            override fun onSure(type: Int, commentBean: CommentBean, p: Int?) {
                animator?.reverse()
            }
        })

        // The callback runs after a post on the root view, so it sees the dialog after dialog()
        // has returned.
        v.root.post {
            callback.invoke(commentDialog)
        }
    }

    /**
     * 创建视频评论动画
     * 支持横屏和竖屏两种模式的动画效果
     */
    fun createVideoCommentAnimator(tx: TXCloudVideoView, anyway: Float): ValueAnimator {
        // In portrait (anyway >= 1) the view scales about its top centre from 1 down to
        // navBarHeight/screenHeight. With a 2000 px screen and navBarHeight 960 px, progress 1
        // gives 1 - (1 - 0.48) = 0.48.
        val fingerH = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()

        val navBarHeight = SizeUtils.dp2px(320f)

        // 定义动画参数
        val isPortrait = anyway >= 1
        // Only the landscape branch uses this. With height 2000, width 1080, anyway 0.5 and
        // navBarHeight 960: (2000 + 540)/2 = 1270, so the view ends 310 px higher.
        val centerAdjust = (navBarHeight - (screenHeight + fingerH * anyway) / 2.0f)

        return ValueAnimator.ofFloat(0f, 1f).apply {
            // 300 ms with deceleration; reverse() runs the same curve back to progress 0.
            duration = 300
            interpolator = DecelerateInterpolator()

            addUpdateListener { valueAnimator ->
                val progress = valueAnimator.animatedValue as Float

                if (isPortrait) {
                    // 以顶部中点为中心缩小视频
                    val scaleValue = 1 - ((1f - navBarHeight. toFloat() / screenHeight) * progress)

                    tx.pivotX =  tx.width / 2f
                    tx.pivotY = 0f

                    tx. scaleX = scaleValue
                    tx. scaleY = scaleValue
                } else {
                    // 视频竖直平移
                    val centerYOffset =  centerAdjust* progress
                    tx.translationY = centerYOffset

                }
            }

            // A cancel would leave the view part-way, so the property this mode changed is reset
            // at once.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    resetVideoView(tx, isPortrait)
                }
            })
        }
    }

    /**
     * 重置视频View的变换状态
     * @param isPortrait 是否为竖屏模式
     */
    internal fun resetVideoView(tx: TXCloudVideoView, isPortrait: Boolean) {
        // Resets only the property the matching animator mode changes: scale in portrait, vertical
        // offset otherwise.
        if (isPortrait) {
            tx.scaleX = 1f
            tx.scaleY = 1f
        } else {
            tx.translationY = 0f
        }
    }

    /**
     * 重置视频评论视频View的变换状态
     * @param anyway 窗口比例, >=1 为竖屏
     */
    fun resetVideoCommentTransform(tx: TXCloudVideoView, anyway: Float) {
        // Uses the same anyway >= 1 rule as createVideoCommentAnimator, so it resets the property
        // that animator changed.
        val isPortrait = anyway >= 1
        resetVideoView(tx, isPortrait)
    }

    // 初始化评论点击
    fun commentShow(id:String,activity: FragmentActivity, v: IncludeHomeVideoBinding, tx: TXCloudVideoView, anyway:Float, provideCommentVideoAnim:(rootView:TXCloudVideoView, anyway:Float)-> ValueAnimator?) {
        // Four controls open the same dialog and differ only in the trigger called after the post.
        // Each click builds a new dialog and animator, and authorUserId is left at its default.
        v.tvCommentBt.setOnClickListener {
            openCommentDialog(id,activity, v,tx,anyway,provideCommentVideoAnim){
                it.triggerCommentInput()
            }
        }

        v.ivAlbum.setOnClickListener {
            openCommentDialog(id,activity, v,tx,anyway,provideCommentVideoAnim){
                it.triggerAlbum()
            }
        }
        v.ivLabel.setOnClickListener {
            openCommentDialog(id,activity, v,tx,anyway,provideCommentVideoAnim){
                it.triggerLabel()
            }
        }
        v.ivSmilingFace.setOnClickListener {
            openCommentDialog(id,activity, v,tx,anyway,provideCommentVideoAnim){
                it.triggerSmilingFace()
            }
        }
    }

    // 初始化进度条点击
    fun setSeekBar(v: IncludeHomeVideoBinding, videoPlayer: TXVodPlayer?) {
        // 设置滑动监听
        v.slideSeekbar.apply {
            // The two bars copy each other's user-driven progress. The fromUser check stops a
            // programmatic update from echoing back.
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // 滑动中同步播放进度条
                    if (fromUser) v.videoSeekbar.progress = progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // Keeps the last dragged position for other code to read; this listener does
                    // not seek.
                    endProgress = v.slideSeekbar.progress
                }
            })


            // 设置父容器（用于计算位置）
            setSlideParent(v.rlSeekbarTime, object : SlideSeekBar.SlideBack {
                // The seek target is duration times progress/max: duration 60, progress 250 of
                // 1000 seeks to 15. The total > 0 check avoids dividing by zero, and type is not
                // used.
                override fun onSure(type: Int) {
                    // 拖动开始和结束时都按当前进度跳转
                    val progress = v.slideSeekbar.progress
                    val total = v.slideSeekbar.max
                    if (total > 0) {
                        videoPlayer?.let { it.seek(it.duration * progress / total) }
                    }
                }
            })
        }

        v.videoSeekbar.apply {
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser) v.slideSeekbar.progress = progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // Same formula as the slide bar. A null bar or a max of 0 or less seeks
                    // nowhere.
                    if (seekBar == null || seekBar.max <= 0) return
                    videoPlayer?.let { it.seek(it.duration * seekBar.progress / seekBar.max) }
                }
            })
        }

    }


    /**
     * videoLikeType picks the like or collect label, and type true means adding. The request is
     * sent first, then the label is changed locally: "9" becomes "10", "9999" becomes "1.0w",
     * removing from "1" shows the placeholder word, and adding to the placeholder shows "1". Other
     * non-numeric text such as "1.2w" stays as it is.
     */
    fun setLike(v: IncludeHomeVideoBinding, workId: String, type: Boolean, videoLikeType: Boolean,position: Int) {
        if (videoLikeType){
            DataRequest.likeRequest(if (type) 3 else 4, workId,position)
            val text = v.tvLike.text.toString()
            if (text.toIntOrNull()!=null){
                v.tvLike.text = if (type) "${text.toInt()+1}" else "${text.toInt()-1}"
                // Both checks use the old value; the placeholder replaces the "0" just written.
                if (text.toInt() - 1 == 0  && type == false) {
                    v.tvLike.text = "赞"
                }
                if (type && text.toInt()+1 == 10000) {
                    v.tvLike.text = "1.0w"
                }
                return
            }else{
                if (text == "赞"){
                    v.tvLike.text = "1"
                    return
                }
            }
        }else{
            // The collect path follows the same label rules as the like path, with its own
            // placeholder word.
            DataRequest.collectRequest(if (type) 5 else 6, workId,position)
            val text = v.tvCollect.text.toString()
            if (text.toIntOrNull()!=null){
                v.tvCollect.text = if (type) "${text.toInt()+1}" else "${text.toInt()-1}"
                if (text.toInt() - 1 == 0  && type == false) {
                    v.tvCollect.text = "收藏"
                }
                if (type && text.toInt()+1 == 10000) {
                    v.tvCollect.text = "1.0w"
                }
                return
            }else{
                if (text == "收藏"){
                    v.tvCollect.text = "1"
                }
            }
        }
    }



    //展示pag
    fun showPag(rl: RelativeLayout, iv: ImageView, type: Boolean) {
        // type true shows the layout and hides the image while keeping its space (INVISIBLE).
        // false shows the image and removes the layout from the layout pass (GONE).
        iv.visibility = if (type) View.INVISIBLE else View.VISIBLE
        rl.visibility = if (type) View.VISIBLE else View.GONE
    }


    //判断登录
    fun isLogo(activity: FragmentActivity):Boolean{
        // Opens the login screen when the token is empty. The return value is true in that case,
        // so a true result means no one is logged in.
        if(AppData.getToken() == ""){
            LoginActivity.onNewIntent(activity)
        }
        return AppData.getToken() == ""
    }

    fun setAtData(data: JSONObject?,tv:ReadMoreTextView) {
        class AtUserInfo(val userId: String, val nickName: String, val str: String, val start: Int, val end: Int)

        val commentData = JsonTools.getDataStr(data, "comment")!!
        val atInfo = JsonTools.getList(data, "at_info")!!

        // With no mentions, emoji conversion runs only when the text contains "[emj".
        if (atInfo.isEmpty()) {
            if (commentData.contains("[emj")){
                tv.text = EmojiManager.toSpannable(commentData, 18)
            }else{
                tv.text = commentData
            }
        } else {
            val atUserInfoList = mutableListOf<AtUserInfo>()

            // 处理每个at用户
            for (i in 0 until atInfo.size) {
                val atData = atInfo.getJSONObject(i)
                val userId = JsonTools.getDataStr(atData, "user_id")
                val nickName = JsonTools.getDataStr(atData, "nick_name")

                // The target includes a trailing space, so a mention at the very end without one
                // is not found and is only logged.
                val targetStr = "@${nickName} "


                // 查找所有出现位置
                val positions = getPositionsWithDetails(commentData, targetStr)

                if (positions.isNotEmpty()) {
                    // Only the first occurrence counts; a user mentioned twice gets one link, and
                    // later copies stay plain text.
                    val (_, start, end) = positions[0] // 取第一个出现位置

                    val atUserInfo = AtUserInfo(
                        userId =userId!!,
                        nickName =nickName!!,
                        str = targetStr,
                        start = start,
                        end = end
                    )
                    atUserInfoList.add(atUserInfo)
                }else{
                    LogTools.getInstance().debug("未找到@用户: $targetStr")
                }
            }

            // 按位置排序（从前到后）
            if (atUserInfoList.size > 1) {
                atUserInfoList.sortBy { it.start }
            }
            if (atUserInfoList.isNotEmpty()) {
                val spanUtil = SpanUtil.create()
                var startIndex = 0

                atUserInfoList.forEach { atUserInfo ->
                    val atStart = atUserInfo.start
                    val atEnd = atUserInfo.end

                    // A hit that starts before the end of the previous one overlaps it, so it is
                    // skipped and logged.
                    if (startIndex<=atStart){
                        // 添加@之前的普通文本
                        if (atStart > startIndex) {
                            val textBefore = commentData.substring(startIndex, atStart)
                            if (textBefore.isNotEmpty()) {
                                if (textBefore.contains("[emj")){
                                    val emoj = EmojiManager.toSpannable(textBefore, 18)
                                    spanUtil.addSection(emoj)
                                }else{
                                    spanUtil.addSection(textBefore)
                                }
                            }
                        }

                        // 添加@用户文本（点击事件）
                        spanUtil.addOnClickSection(atUserInfo.str,"#0088FF",object : SpanUtil.SpanBuilder.UnderCallBack{
                            // A click only records the current time as a string in
                            // commentAtLinkLastTime.
                            override fun oneBackup() {
                                // 记录@链接点击时间
                                commentAtLinkLastTime = System.currentTimeMillis().toString()
                            }
                        })


                        // 更新起始位置
                        startIndex = atEnd
                    }else{
                        LogTools.getInstance().debug("位置错误: startIndex=$startIndex, start=$atStart")
                    }
                }

                // 添加剩余的文本
                if (startIndex < commentData.length) {
                    // Text after the last mention gets the same emoji check as the gaps.
                    val textAfter = commentData.substring(startIndex)
                    if (textAfter.contains("[emj")){
                        val emoj = EmojiManager.toSpannable(textAfter, 18)
                        spanUtil.addSection(emoj)
                    }else{
                        spanUtil.addSection(textAfter)
                    }
                }
                // 设置span到textview
                spanUtil.showIn(spanUtil, tv)
            } else {
                if (commentData.contains("[emj")){
                    val emoj = EmojiManager.toSpannable(commentData, 18)
                    tv.text = emoj
                }else{
                    tv.text = commentData
                }
            }
        }
        
        // Visibility depends only on whether the raw comment is empty, whatever the spans hold.
        tv.visibility = if (commentData.isNotEmpty()) View.VISIBLE else View.GONE
        tv.setTrimCollapsedText("展开")
        tv.setTrimExpandedText(" 收起")
    }


    /**
     * Same mention splitting as setAtData, but it reads title and at_users. There is no emoji
     * conversion, and each mention gets a white colour plus a ClickableSpan set directly on the
     * builder.
     */
    fun setAtDataForTitle(data: JSONObject?, tv:ReadMoreTextView) {
        class AtUserInfo(val userId: String, val nickName: String, val str: String, val start: Int, val end: Int)

        val commentData = JsonTools.getDataStr(data, "title")
        val atInfo = JsonTools.getList(data, "at_users")!!

        if (atInfo.isEmpty()) {
            tv.text = commentData
        } else {
            val atUserInfoList = mutableListOf<AtUserInfo>()

            // 处理每个at用户
            for (i in 0 until atInfo.size) {
                val atData = atInfo.getJSONObject(i)
                val userId = JsonTools.getDataStr(atData, "user_id")
                val nickName = JsonTools.getDataStr(atData, "nick_name")

                val targetStr = "@${nickName} "


                // 查找所有出现位置
                val positions = getPositionsWithDetails(commentData!!, targetStr)

                if (positions.isNotEmpty()) {
                    val (_, start, end) = positions[0] // 取第一个出现位置

                    val atTitleUserInfo = AtUserInfo(
                        userId =userId!!,
                        nickName =nickName!!,
                        str = targetStr,
                        start = start,
                        end = end
                    )
                    atUserInfoList.add(atTitleUserInfo)
                }else{
                    LogTools.getInstance().debug("未找到@用户: $targetStr")
                }
            }

            // 按位置排序（从前到后）
            if (atUserInfoList.size > 1) {
                atUserInfoList.sortBy { it.start }
            }
            if (atUserInfoList.isNotEmpty()) {
                val spanUtil = SpanUtil.create()
                var startIndex = 0

                atUserInfoList.forEach { atTitleUserInfo ->
                    val atStart = atTitleUserInfo.start
                    val atEnd = atTitleUserInfo.end

                    if (startIndex<=atStart){
                        // 添加@之前的普通文本
                        if (atStart > startIndex) {
                            val textBefore = commentData!!.substring(startIndex, atStart)
                            if (textBefore.isNotEmpty()) {
                                spanUtil.addSection(textBefore)
                            }
                        }

                        // 添加@用户文本（点击事件）
                        val startPos = spanUtil.spanStrBuilder.length
                        // The builder lengths before and after the append give the span range;
                        // "@Ann " added after "hi: " spans 4 to 9.
                        spanUtil.addSection(atTitleUserInfo.str)
                        val endPos = spanUtil.spanStrBuilder.length

                        spanUtil.spanStrBuilder.setSpan(
                            ForegroundColorSpan(Color.WHITE),
                            startPos,
                            endPos,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        // Clicking records the time in commentAtLinkLastTime, the same as in
                        // setAtData.
                        spanUtil.spanStrBuilder.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    // 记录@链接点击时间
                                    commentAtLinkLastTime = System.currentTimeMillis().toString()
                                }
                            },
                            startPos,
                            endPos,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // 更新起始位置
                        startIndex = atEnd
                    }else{
                        LogTools.getInstance().debug("位置错误: startIndex=$startIndex, start=$atStart")
                    }
                }

                // 添加剩余的文本
                if (startIndex < commentData!!.length) {
                    val textAfter = commentData.substring(startIndex)
                    spanUtil.addSection(textAfter)
                }

                // 设置span到textview
                spanUtil. showIn(spanUtil, tv)
            } else {
                tv.text = commentData
            }
        }

        tv.visibility = if (commentData!!.isNotEmpty()) View.VISIBLE else View.GONE
        tv.setTrimCollapsedText("展开")
        tv.setTrimExpandedText(" 收起")
    }


    // 查找所有出现位置及详情
    private fun getPositionsWithDetails(
        text: String,
        substring: String
    ): List<Triple<String, Int, Int>> {
        // Returns every start and end of substring in text and moves one character past each hit,
        // so overlapping hits count. "aa" in "aaa" gives (0, 2) and (1, 3).
        val positions = mutableListOf<Triple<String, Int, Int>>()
        var currentIndex = 0

        while (currentIndex != -1) {
            currentIndex = text.indexOf(substring, currentIndex)
            if (currentIndex != -1) {
                positions.add(Triple(substring,currentIndex, currentIndex + substring.length))
                currentIndex++ // 继续从下一个位置查找
            }
        }
        return positions
    }



    // 查找最后一个#及其后面的内容
    fun finally_(s: String): String {
        // Matches a # followed by non-# characters up to the end, then trims: "a #b #cd " gives
        // "cd". With no #, the null match's toString() gives "null", which is mapped to "".
        val pattern = Regex("#([^#]*)$")
        val atMatch = pattern.find(s)
        val contentAt = atMatch?.groupValues?.get(1).toString().trim()

        return if (contentAt == "null") "" else contentAt
    }

    // 查找最后一个@及其后面的内容
    fun finallyAt(s: String): String {
        // Same as finally_ but for @: "hi @Ann @Bo" gives "Bo".
        val pattern = Regex("@([^@]*)$")
        val atMatch = pattern.find(s)
        val contentAt = atMatch?.groupValues?.get(1).toString().trim()

        return if (contentAt == "null") "" else contentAt
    }

    // 查找输入框中最后一个@及其后面的内容
    fun finallyAt(editText: EditText):String {
        // Applies the same @ match to the current contents of the EditText.
        val content = "${editText.text}"
        val pattern = Regex("@([^@]*)$")
        val atMatch = pattern.find(content)
        val contentAt = atMatch?.groupValues?.get(1).toString().trim()

        return if (contentAt == "null") "" else contentAt
    }

    // 截取后N个字符
    fun subStr(s: String, count: Int): String {
        // subStr("abcdef", 2) is "ef". A string shorter than count gives "", and a count of 0 also
        // gives "".
        return if (s.length >= count) {
            s.substring(s.length - count)
        } else {
            ""
        }
    }

    fun setDrawable(activity: FragmentActivity,tv: TextView,resId:Int){
        // Puts resId at the start and the ic_arrow_left mipmap at the end with no top or bottom
        // image, using each drawable's intrinsic size.
        tv. setCompoundDrawablesRelativeWithIntrinsicBounds(
            ContextCompat.getDrawable(activity,resId),
            /* top = */ null,
            /* end = */ ContextCompat.getDrawable(activity,R.mipmap.ic_arrow_left),
            null,)
    }

    /**
     * 判断视频是否是横版视频（宽 > 高）
     */
    fun isVideoLandscape(media: LocalMedia): Boolean {
        // Uses the LocalMedia size when both sides are positive, and a square counts as not
        // landscape. Otherwise it reads metadata from realPath, where a read failure, portrait and
        // square all give false.
        if (media.width > 0 && media.height > 0) {
            return media.width > media.height
        }
        val realPath = media.realPath
        if (realPath.isNullOrEmpty()) {
            return false
        }
        return getVideoOrientation(realPath) == 2
    }

    /**
     * 判断视频是横版还是竖版
     * @param videoPath 视频文件路径
     * @return 0=读取失败, 1=竖版, 2=横版, 3=正方形
     */
    private fun getVideoOrientation(videoPath: String): Int {
        // The retriever is released in finally, on both the normal and the exception path.
        val retriever = MediaMetadataRetriever()
        var width = 0
        var height = 0
        var rotation = 0

        try {
            // 设置视频文件路径
            retriever.setDataSource(videoPath)

            // 获取视频宽度
            val widthStr = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            // A missing or non-numeric value counts as 0.
            width = widthStr?.toIntOrNull() ?: 0

            // 获取视频高度
            val heightStr = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            height = heightStr?.toIntOrNull() ?: 0

            // 获取视频旋转角度（部分视频会通过旋转角度来改变方向）
            val rotationStr = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            rotation = rotationStr?.toIntOrNull() ?: 0

        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        } finally {
            retriever.release()
        }

        // 考虑旋转角度，如果是90度或270度，宽高需要互换
        if (rotation == 90 || rotation == 270) {
            val temp = width
            width = height
            height = temp
        }

        // 判断视频方向
        return when {
            // Zero width and height from missing metadata fall through to 3, not 0.
            width > height -> 2 // 横版
            height > width -> 1 // 竖版
            else -> 3 // 正方形
        }
    }


    //添加图片
    fun addImg(
        c: FragmentActivity,
        v: RecyclerView,
        l: JSONArray,
        b: CommentDialog.CommentBack,
        m: CommentBean,
        t: Int
    ){
        // Shows at most three images: a list of 5 shows 3 and a list of 2 shows 2. An empty list
        // shows nothing, yet the RecyclerView is still made visible.
        val imageData = JSONArray()
        v. visibility = View. VISIBLE
        val count = if (l.size >= 4) 3 else l.size
        // A single image passes 1 instead of 3 as the last argument to setGridLayoutManager.
        RecyclerViewTool.setGridLayoutManager(v, c, 3, if (count == 1) 1 else 3)
        for (i in 0..count - 1){
            imageData.add(l.getJSONObject(i))
        }
        val addAdapter = AddPictureAdapter(t,ArrayList<JSONObject>())
        v. setAdapter(addAdapter)
        // number gets the shown count, which may be less than the full list.
        addAdapter.number = imageData.size
        addAdapter.submitList(JsonTools.toLists(imageData))
        val urls = ArrayList<String>()
        // urls covers every image in l, not only those shown, so the viewer receives all of them
        // and the tapped position indexes into that full list.
        for (i in l){
            urls.add(JsonTools.getDataStr(i as JSONObject, "url"))
        }
        addAdapter.setOnItemClickListener { _, _, position ->
            PhotoViewerActivity.onNewIntent(c,1,position,urls)
        }
        // A long press on any image reports through the dialog callback with the given bean and
        // returns true to consume the event.
        addAdapter.setOnItemLongClickListener { _, _, _ ->
            b.onSure(2,m)
            true
        }
    }


    fun addWorkDetail(
        workDetailAdapter: WorkDetailAdapter?,
        list: List<JSONObject>
    ){
        // Replaces the list, then rebuilds workDetailViewList with one WorkDetailView per item,
        // each given a null first argument and its index.
        workDetailAdapter?.submitList(list)
        workDetailAdapter?.workDetailViewList?.clear()
        // With a null adapter the range is 0..-1, so no views are added.
        for (i in 0..(workDetailAdapter?.itemCount ?: 0)-1){
            workDetailAdapter?.workDetailViewList?.add(WorkDetailView(null,i))
        }
    }

}

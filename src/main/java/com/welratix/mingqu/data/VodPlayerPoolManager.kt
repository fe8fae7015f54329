/*
 * Manages pooled Tencent VOD players for a swipe feed. There is a shared three-player common pool
 * whose slot 1 is the current item, plus home Mix pools held in VideoData. preLoadPlayer starts a
 * neighbor muted on a view, waits for the first I-frame, then pauses it so a frame stays visible.
 * activateVodPlayback later reuses that buffer when the URL or work id matches, and otherwise
 * reloads. Per-player maps hold the URL, first-frame URL, work id, view and paused texture;
 * clearPreloadUrl wipes them all, while session numbers and a pass counter let late work detect it
 * is outdated.
 */
package com.welratix.mingqu.data

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import androidx.fragment.app.FragmentActivity
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

/**
 * 腾讯点播（TXVodPlayer）播放池：公共池、Mix 池、相邻预加载与视图绑定。
 */
object VodPlayerPoolManager {

    /**
     * Fallback delay before pausing a preloaded player after its first I-frame, used when its view
     * is not attached or has no size yet.
     */
    private const val PRELOAD_PAUSE_AFTER_FIRST_IFRAME_MS = 160L
    private const val VOD_NEXT_START_BUFFER_MS = 200
    /**
     * Start-up buffer times in milliseconds: the first start buffers 85 ms, later starts 200 ms.
     */
    private const val VOD_FIRST_START_BUFFER_MS = 85
    /**
     * Preload and buffer caps in megabytes applied by every config built in createVodPlayConfig.
     */
    private const val VOD_MAX_PRELOAD_MB = 12f
    private const val VOD_MAX_BUFFER_MB = 50f
    private const val VOD_PROGRESS_INTERVAL_MS = 200

    /**
     * Three players built by initCommonVodPool; pauseCommonVodCurrentSlotOnly treats index 1 as
     * current, and the rotate helpers shift the outer slots around it.
     */
    val commonVodPlayers: ArrayList<TXVodPlayer> = ArrayList()
    /**
     * URL last started or preloaded on each player; a missing entry reads as an empty string
     * through getPreloadUrl.
     */
    private val preloadUrlMap = HashMap<TXVodPlayer, String>()
    /**
     * URL for which a first I-frame was seen; hasVodFirstFrame trusts it only when it equals the
     * URL asked about.
     */
    private val preloadFirstFrameUrlMap = HashMap<TXVodPlayer, String>()
    private val preloadWorkIdMap = HashMap<TXVodPlayer, String>()
    /**
     * View each player was last bound to here; entries are dropped on detach, on clear, or when
     * the view has left its window.
     */
    private val preloadViewMap = HashMap<TXVodPlayer, TXCloudVideoView>()
    /**
     * Textures captured when a home Mix player is paused, held weakly so the pool does not keep
     * views alive.
     */
    private val pausedSurfaceMap = HashMap<TXVodPlayer, PausedSurface>()
    private val preloadMainHandler = Handler(Looper.getMainLooper())

    private val preloadPauseRunnables = ConcurrentHashMap<TXVodPlayer, Runnable>()
    /**
     * Latest pause session per player. A delayed pause runs only if its captured session is still
     * stored here, so a newer preload or invalidatePreloadPauseSession turns older pause work into
     * a no-op.
     */
    private val preloadPauseSessions = ConcurrentHashMap<TXVodPlayer, Int>()
    private val preloadPauseSessionGen = AtomicInteger(0)
    private val neighborPreloadPassGen = AtomicInteger(0)

    /** 每轮相邻预加载开始时递增，用于判断旧一轮是否已过期 */
    fun beginNeighborPreloadPass(): Int = neighborPreloadPassGen.incrementAndGet()

    /**
     * Callers keep the token from beginNeighborPreloadPass and compare it after async work; any
     * later pass, including those started by pool release, reset or init, makes it stale.
     */
    fun isNeighborPreloadPassStale(token: Int): Boolean =
        neighborPreloadPassGen.get() != token

    fun buildStandardVodPlayConfig(): TXVodPlayConfig = createVodPlayConfig()

    /**
     * Accurate seek is only switched on when requested; otherwise the library default is left in
     * place.
     */
    private fun createVodPlayConfig(accurateSeek: Boolean = false) =
        TXVodPlayConfig().apply {
            setMaxPreloadSize(VOD_MAX_PRELOAD_MB)
            setMaxBufferSize(VOD_MAX_BUFFER_MB)
            setProgressInterval(VOD_PROGRESS_INTERVAL_MS)
            setFirstStartPlayBufferTime(VOD_FIRST_START_BUFFER_MS)
            setNextStartPlayBufferTime(VOD_NEXT_START_BUFFER_MS)
            setMediaType(3)
            if (accurateSeek) setEnableAccurateSeek(true)
        }

    /**
     * The hardware-decode call is wrapped so a throw from it does not abort pool setup after the
     * config and autoplay are set.
     */
    private fun applyVodPlayerDefaults(player: TXVodPlayer, autoPlay: Boolean, accurateSeek: Boolean = false) {
        player.setConfig(createVodPlayConfig(accurateSeek))
        player.setAutoPlay(autoPlay)
        runCatching {
            player.enableHardwareDecode(true)
        }
    }

    /**
     * Compares by identity against the player of the current work view.
     */
    private fun isCurrentPlaybackPlayer(player: TXVodPlayer): Boolean =
        VideoData.workPlayerView?.videoPlayer === player

    /** 是否属于首页推荐/关注 Mix 池；仅这些播放器记录暂停时的纹理 */
    private fun isHomeMixPlayer(player: TXVodPlayer): Boolean =
        VideoData.homeRecommendMixPlayers.contains(player) ||
            VideoData.homeFollowMixPlayers.contains(player)

    /**
     * Records only for Mix players with a bound view whose texture is available; otherwise any
     * earlier record is left unchanged.
     */
    private fun rememberPausedSurface(player: TXVodPlayer) {
        if (!isHomeMixPlayer(player)) return
        val videoView = getPreloadView(player)?.videoView ?: return
        val surfaceTexture = videoView.surfaceTexture ?: return
        if (!videoView.isAvailable) return
        pausedSurfaceMap[player] = PausedSurface(
            texture = WeakReference(videoView),
            surface = WeakReference(surfaceTexture)
        )
    }

    /**
     * True only when the player is still bound to tx, tx is in a window, and tx still holds the
     * same TextureView and SurfaceTexture captured at pause, so a plain resume shows the paused
     * frame. If the view was recreated, its TextureView differs and this returns false.
     */
    fun canResumePausedFrame(player: TXVodPlayer?, tx: TXCloudVideoView): Boolean {
        if (player == null || getPreloadView(player) !== tx) return false
        val paused = pausedSurfaceMap[player] ?: return false
        val view = paused.texture.get()
        val surface = paused.surface.get()
        if (view == null || surface == null) return false
        return tx.isAttachedToWindow && tx.videoView === view && view.isAvailable && view.surfaceTexture === surface
    }

    private data class PausedSurface(
        val texture: WeakReference<TextureView>,
        val surface: WeakReference<SurfaceTexture>
    )

    // region 公共池与列表预加载

    fun cancelPreloadPauseWork(player: TXVodPlayer) {
        /**
         * Removes the pending pause from the map and the handler; a pause posted through
         * postOnAnimation stays queued but skips itself because the map no longer holds it.
         */
        preloadPauseRunnables.remove(player)?.let(preloadMainHandler::removeCallbacks)
    }

    fun silencePooledSidePlayer(player: TXVodPlayer?) {
        if (player == null) return
        // A player still waiting for its first frame on its current URL is only muted, so decoding
        // continues and the armed pause still fires; otherwise pending pause work is dropped and
        // the player is paused now.
        val url = getPreloadUrl(player)
        if (url.isNotEmpty() && !hasVodFirstFrame(player, url)) {
            // 仍在预解码首帧：不暂停，仅静音
            player.setAutoPlay(false)
            player.setMute(true)
            return
        }
        invalidatePreloadPauseSession(player)
        player.setAutoPlay(false)
        player.pause()
        // Captured after the pause so canResumePausedFrame can later match the frame left on the
        // texture.
        rememberPausedSurface(player)
        player.setMute(true)
    }

    /** 暂停并摘除 Surface */
    fun detachPooledPlayerSurface(player: TXVodPlayer?) {
        if (player == null) return
        cancelPreloadPauseWork(player)
        player.pause()
        player.setMute(true)
        player.setAutoPlay(false)
        // The URL and first-frame records stay, so a later preLoadPlayer with the same URL and a
        // view sees a different binding and reattaches via attachSurface without restarting.
        runCatching { player.setPlayerView(null as TXCloudVideoView?) }
        preloadViewMap.remove(player)
    }

    /** 仅摘除仍挂在 [tx] 上、且不是 [keepPlayer] 的播放器 */
    fun detachPoolPlayersFromSurfaceExcept(
        pool: List<TXVodPlayer>,
        tx: TXCloudVideoView,
        keepPlayer: TXVodPlayer?
    ) {
        pool.forEach { player ->
            if (player === keepPlayer) return@forEach
            // Only players whose recorded view is tx are detached; players on other views keep
            // running.
            if (getPreloadView(player) === tx) {
                detachPooledPlayerSurface(player)
            }
        }
    }

    /** 暂停公共池全部播放器并静音 */
    fun pauseCommonVodPool() {
        // URLs and first-frame records are kept, so the buffers can still be reused by
        // activateVodPlayback.
        commonVodPlayers.forEach { player ->
            cancelPreloadPauseWork(player)
            player.pause()
            player.setMute(true)
        }
    }

    /** 停止公共池全部播放、解绑监听与视图，并开启新一轮相邻预加载 */
    fun releaseCommonVodPoolPlayback() {
        commonVodPlayers.forEach { player ->
            invalidatePreloadPauseSession(player)
            // The calls for one player are wrapped together, so a failure skips only that player's
            // remaining calls; clearPreloadUrl still runs for it.
            runCatching {
                player.setMute(true)
                player.setVodListener(null)
                player.stopPlay(true)
                player.setPlayerView(null as TXCloudVideoView?)
            }
            clearPreloadUrl(player)
        }
        // Any neighbor preload still in flight now sees its token as stale.
        beginNeighborPreloadPass()
    }

    /**
     * 仅暂停当前 slot（中间 index 1），左右邻 slot 不动。
     */
    fun pauseCommonVodCurrentSlotOnly() {
        // Does nothing when the pool has fewer than two players.
        val currentPlayer = commonVodPlayers.getOrNull(1) ?: return
        cancelPreloadPauseWork(currentPlayer)
        currentPlayer.pause()
        currentPlayer.setMute(true)
    }

    /**
     * 进详情前：全量停播公共池并断开 Surface，开启新一轮相邻预加载。
     */
    fun resetCommonVodPoolForDetailEntry() {
        commonVodPlayers.forEach { player ->
            cancelPreloadPauseWork(player)
            player.stopPlay(false)
            clearPreloadUrl(player)
            runCatching { player.setPlayerView(null as TXCloudVideoView?) }
        }
        beginNeighborPreloadPass()
    }

    fun ensureCommonVodPool(context: FragmentActivity) {
        // Builds only when fewer than three players exist; a full pool keeps its players and
        // state.
        if (commonVodPlayers.size >= 3) return
        initCommonVodPool(context)
    }

    private fun initCommonVodPool(context: FragmentActivity) {
        // Old players are stopped and stripped of listener and state before the list is cleared,
        // so leftover callbacks and pause runnables find nothing to act on.
        commonVodPlayers.forEach { player ->
            cancelPreloadPauseWork(player)
            clearPreloadUrl(player)
            runCatching {
                player.stopPlay(false)
                player.setVodListener(null)
            }
        }
        commonVodPlayers.clear()
        repeat(3) {
            val player = TXVodPlayer(context)
            player.isLoop = true
            player.setBitrateIndex(3)
            val pooledConf = createVodPlayConfig().apply {
                setMediaType(1)
                setPreferredResolution(3840 * 2160L)
            }
            applyVodPlayerDefaults(player, false)
            // pooledConf replaces the config set by applyVodPlayerDefaults, while the autoplay and
            // hardware-decode settings from that call remain.
            player.setConfig(pooledConf)
            commonVodPlayers.add(player)
        }
        beginNeighborPreloadPass()
    }

    /** 补齐 Mix 池到 3 个播放器（自适应码率，开启精确 seek） */
    fun ensureHomeMixPoolSlots(context: FragmentActivity, pool: ArrayList<TXVodPlayer>) {
        // Only tops up; existing players are untouched and a pool of three or more gets nothing.
        while (pool.size < 3) {
            val player = TXVodPlayer(context)
            player.isLoop = true
            player.setBitrateIndex(-1)
            applyVodPlayerDefaults(player, false, true)
            pool.add(player)
        }
    }

    fun initializeCommonVodPool(context: FragmentActivity) {
        initCommonVodPool(context)
    }

    fun preLoadPlayer(
        player: TXVodPlayer?,
        url: String,
        tx: TXCloudVideoView? = null,
        activePlayer: TXVodPlayer? = null,
        startTimeSec: Float = 0f
    ) {
        // Three paths: an empty URL stops the player and clears its state; the URL already
        // recorded reuses the stream and only fixes binding or pause; any other URL starts a fresh
        // muted load, bound to tx when given.
        if (player == null) return
        if (url.isEmpty()) {
            cancelPreloadPauseWork(player)
            player.pause()
            player.setMute(true)
            player.stopPlay(false)
            clearPreloadUrl(player)
            return
        }
        // Example: a neighbor preloaded with URL A on view V1 is asked again with A and view V2;
        // the view differs, so attachSurface rebinds without reloading. With the same view and a
        // first frame already seen, it is just paused and muted.
        if (preloadUrlMap[player] == url) {
            removeDetachedPreloadSurface(player)
            cancelPreloadPauseWork(player)
            // The player the caller marks active is left as it is, so a neighbor refresh does not
            // pause it.
            if (activePlayer != null && activePlayer === player) return
            val sameView = preloadViewMap[player]
            when {
                tx != null && sameView !== tx -> attachSurface(player, url, tx)
                tx != null && !hasVodFirstFrame(player, url) -> attachSurface(player, url, tx)
                // No view and no first frame yet: the same URL is started again, muted, to keep
                // decoding in the background.
                tx == null && !hasVodFirstFrame(player, url) -> {
                    player.setAutoPlay(false)
                    player.setMute(true)
                    player.startVodPlay(url)
                    player.resume()
                }
                else -> {
                    player.setAutoPlay(false)
                    player.pause()
                    player.setMute(true)
                }
            }
            return
        }
        cancelPreloadPauseWork(player)
        player.setAutoPlay(false)
        player.setMute(true)
        if (isHomeMixPlayer(player)) {
            // Only Mix players take startTimeSec; negative values clamp to 0.
            player.setStartTime(startTimeSec.coerceAtLeast(0f))
        }
        // A new URL makes any recorded paused texture meaningless.
        pausedSurfaceMap.remove(player)
        if (tx != null) {
            // The new session number makes any pause still scheduled from an earlier load fail its
            // session check.
            val session = preloadPauseSessionGen.incrementAndGet()
            preloadPauseSessions[player] = session
            player.setRenderMode(1)
            player.setPlayerView(tx)
            player.setVodListener(object : ITXVodPlayListener {
                private var pauseScheduled = false

                override fun onPlayEvent(eventPlayer: TXVodPlayer?, event: Int, param: Bundle?) {
                    // The flag limits each listener to one first-frame mark and one scheduled
                    // pause.
                    if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME && !pauseScheduled) {
                        markVodFirstFrame(eventPlayer ?: player, url)
                        pauseScheduled = true
                        schedulePreloadPauseAfterFirstFrame(player, url, session)
                    }
                }

                override fun onNetStatus(eventPlayer: TXVodPlayer?, status: Bundle?) = Unit
            })
            player.startVodPlay(url)
            player.resume()
            // The view is recorded after starting; without tx the mapping is removed so later
            // calls treat the player as unbound.
            preloadViewMap[player] = tx
        } else {
            player.startVodPlay(url)
            preloadViewMap.remove(player)
        }
        // Recorded last so setPreloadUrl compares against the previous URL and drops a first-frame
        // record that belongs to another URL.
        setPreloadUrl(player, url)
    }

    internal fun schedulePreloadPauseAfterFirstFrame(
        player: TXVodPlayer,
        url: String,
        session: Int
    ) {
        val runnable = Runnable {
            preloadPauseRunnables.remove(player)
            // Bails out if the session changed, the player moved to another URL, or it became the
            // current playback player, so a late pause does not stop the video being watched.
            if (preloadPauseSessions[player] != session) return@Runnable
            if (getPreloadUrl(player) != url || isCurrentPlaybackPlayer(player)) return@Runnable
            player.pause()
            rememberPausedSurface(player)
            player.setMute(true)
            // The listener is removed and the session finished, so later events from this load
            // schedule nothing.
            player.setVodListener(null)
            preloadPauseSessions.remove(player)
        }
        // An older pending pause for the same player is replaced, keeping at most one per player.
        preloadPauseRunnables[player]?.let(preloadMainHandler::removeCallbacks)
        preloadPauseRunnables[player] = runnable
        // 视图已就绪时延后两个动画帧再暂停，否则按固定延时暂停
        val targetView = preloadViewMap[player]
        if (targetView != null && targetView.isAttachedToWindow && targetView.width > 0 && targetView.height > 0) {
            targetView.postOnAnimation {
                targetView.postOnAnimation {
                    // The identity check skips the run if the work was cancelled or replaced
                    // during the two frames.
                    if (preloadPauseRunnables[player] === runnable) runnable.run()
                }
            }
        } else {
            preloadMainHandler.postDelayed(runnable, PRELOAD_PAUSE_AFTER_FIRST_IFRAME_MS)
        }
    }

    fun getPreloadView(player: TXVodPlayer?): TXCloudVideoView? {
        if (player == null) return null
        return preloadViewMap[player]
    }

    /** 预加载视图已脱离 Window 时视为未绑定 */
    fun removeDetachedPreloadSurface(player: TXVodPlayer?) {
        if (player == null) return
        val sameView = preloadViewMap[player] ?: return
        // An attached view is kept; a detached one is forgotten so the next preload or activation
        // rebinds.
        if (!sameView.isAttachedToWindow) {
            preloadViewMap.remove(player)
        }
    }

    fun syncPreloadSurface(player: TXVodPlayer?, view: TXCloudVideoView?) {
        if (player == null || view == null) return
        // Records a binding made elsewhere without calling setPlayerView.
        preloadViewMap[player] = view
    }

    private fun setPreloadUrl(player: TXVodPlayer?, url: String) {
        if (player == null) return
        // The first-frame record survives only if the URL is unchanged or the record already names
        // the new URL. Example: first frame seen for A, URL set to B, record removed; setting A
        // again while the record still names A keeps it.
        if (preloadUrlMap[player] != url &&
            preloadFirstFrameUrlMap[player] != url
        ) {
            preloadFirstFrameUrlMap.remove(player)
        }
        preloadUrlMap[player] = url
    }

    fun getPreloadUrl(player: TXVodPlayer?): String {
        if (player == null) return ""
        return preloadUrlMap[player] ?: ""
    }

    fun bindPreloadWork(player: TXVodPlayer?, workId: String) {
        if (player == null) return
        // Empty ids are ignored, so the previous binding stays.
        if (workId.isNotEmpty()) preloadWorkIdMap[player] = workId
    }

    fun getPreloadWorkId(player: TXVodPlayer?): String {
        if (player == null) return ""
        return preloadWorkIdMap[player] ?: ""
    }

    fun markVodFirstFrame(
        player: TXVodPlayer?,
        url: String = getPreloadUrl(player),
        workId: String = getPreloadWorkId(player)
    ) {
        // Defaults read the player's current URL and work id; an empty URL records nothing.
        if (player == null || url.isEmpty()) return
        preloadFirstFrameUrlMap[player] = url
        bindPreloadWork(player, workId)
    }

    private fun hasVodFirstFrame(player: TXVodPlayer?, url: String): Boolean =
        player != null && url.isNotEmpty() && preloadFirstFrameUrlMap[player] == url

    fun hasVodCachedWork(
        p: TXVodPlayer?,
        workId: String,
        url: String = getPreloadUrl(p)
    ): Boolean {
        if (p == null || workId.isEmpty()) return false
        // True when canReuseVodBuffer accepts the target, with an empty url falling back to the
        // player's current URL, or when a first frame was recorded for a given non-empty url.
        val canonicalUrl = url.ifEmpty { getPreloadUrl(p) }
        return canReuseVodBuffer(p, workId, canonicalUrl) ||
            (url.isNotEmpty() && hasVodFirstFrame(p, url))
    }

    fun canReuseVodBuffer(
        player: TXVodPlayer?,
        targetWorkId: String,
        targetUrl: String
    ): Boolean {
        if (player == null || targetUrl.isEmpty()) return false
        val cachedUrl = getPreloadUrl(player)
        // The recorded URL matching the target is always reusable. Otherwise reuse needs the same
        // work id bound, a recorded first frame and some URL, so a different URL for the same work
        // still reuses the loaded stream.
        if (cachedUrl.isNotEmpty() && cachedUrl == targetUrl) return true
        if (targetWorkId.isEmpty()) return false
        return preloadWorkIdMap[player] == targetWorkId &&
            preloadFirstFrameUrlMap.containsKey(player) &&
            preloadUrlMap[player]?.isNotEmpty() == true
    }

    fun invalidatePreloadPauseSession(player: TXVodPlayer?) {
        if (player == null) return
        cancelPreloadPauseWork(player)
        // Forgetting the session also makes a pause scheduled later by the first-frame listener
        // fail its session check.
        preloadPauseSessions.remove(player)
    }

    fun activateVodPlayback(
        player: TXVodPlayer,
        url: String,
        tx: TXCloudVideoView,
        startTimeSec: Float = 0f,
        restart: Boolean = false,
        forceSurfaceRebind: Boolean = false,
        workId: String = ""
    ) {
        if (url.isEmpty()) return
        // Pending preload pause work is cancelled first so it cannot pause the player being
        // activated.
        invalidatePreloadPauseSession(player)
        val reusable = !restart &&
            canReuseVodBuffer(player, workId, url)
        // Not reusable: the stream is stopped and reloaded with a fresh config; first-frame and
        // work records are dropped unless the same non-empty work id is already bound.
        if (!reusable) {
            cancelPreloadPauseWork(player)
            player.stopPlay(false)
            if (workId.isEmpty() || preloadWorkIdMap[player] != workId) {
                preloadFirstFrameUrlMap.remove(player)
                preloadWorkIdMap.remove(player)
            }
            // 仅首页 Mix 池使用精确 seek
            player.setConfig(createVodPlayConfig(accurateSeek = isHomeMixPlayer(player)))
            player.setAutoPlay(true)
            runCatching {
                player.enableHardwareDecode(true)
            }
        } else {
            player.setAutoPlay(true)
        }
        player.setRenderMode(1)
        player.setMute(false)
        val sameView = getPreloadView(player)
        // Rebinds when forced, after a reload, or when the player is drawing to another view.
        val needSurfaceBind = forceSurfaceRebind ||
            !reusable || sameView !== tx
        if (needSurfaceBind) {
            player.setPlayerView(tx)
            syncPreloadSurface(player, tx)
        }
        if (reusable) {
            player.resume()
            player.setMute(false)
            // Example: startTimeSec 12.0 and a paused frame at 12.03 s on the same texture differ
            // by 0.03, within 0.05, so no seek. A start of 0 seeks only when a forced rebind
            // targets the same view.
            val resumeWithoutSeek = canResumePausedFrame(player, tx) &&
                abs(player.currentPlaybackTime - startTimeSec) <= 0.05f
            if ((startTimeSec > 0f && !resumeWithoutSeek) || (forceSurfaceRebind && sameView === tx)) {
                player.seek(startTimeSec.coerceAtLeast(0f), true)
            }
        } else {
            // 起播前设定起始位置
            player.setStartTime(startTimeSec.coerceAtLeast(0f))
            player.startVodPlay(url)
            player.resume()
        }
        if (workId.isNotEmpty()) {
            bindPreloadWork(player, workId)
        }
        // Recorded last so a reused buffer with the same URL keeps its first-frame record.
        setPreloadUrl(player, url)
    }

    /**
     * Wipes all per-player maps in one place; the session entry is left, but the pending runnable
     * is cancelled.
     */
    fun clearPreloadUrl(player: TXVodPlayer?) {
        if (player == null) return
        cancelPreloadPauseWork(player)
        preloadUrlMap.remove(player)
        preloadFirstFrameUrlMap.remove(player)
        preloadWorkIdMap.remove(player)
        preloadViewMap.remove(player)
        pausedSurfaceMap.remove(player)
    }

    /**
     * Same first-frame listener as in preLoadPlayer's new-URL path, used when an already loaded
     * stream moves to a new view.
     */
    private fun armPreloadPauseAfterFirstFrame(
        player: TXVodPlayer,
        url: String,
        session: Int
    ) {
        player.setVodListener(object : ITXVodPlayListener {
            private var pauseScheduled = false

            override fun onPlayEvent(eventPlayer: TXVodPlayer?, event: Int, param: Bundle?) {
                if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME && !pauseScheduled) {
                    markVodFirstFrame(eventPlayer ?: player, url)
                    pauseScheduled = true
                    schedulePreloadPauseAfterFirstFrame(player, url, session)
                }
            }

            override fun onNetStatus(eventPlayer: TXVodPlayer?, status: Bundle?) = Unit
        })
    }

    private fun attachSurface(player: TXVodPlayer, url: String, tx: TXCloudVideoView) {
        // A fresh session makes any pause already scheduled for the old view fail its session
        // check.
        val session = preloadPauseSessionGen.incrementAndGet()
        preloadPauseSessions[player] = session
        cancelPreloadPauseWork(player)
        player.setAutoPlay(false)
        player.setMute(true)
        player.setRenderMode(1)
        player.setPlayerView(tx)
        // The listener is armed before resume, so the next first I-frame event schedules the pause
        // on the new view.
        armPreloadPauseAfterFirstFrame(player, url, session)
        player.resume()
        setPreloadUrl(player, url)
        preloadViewMap[player] = tx
    }

    /**
     * 向左轮转，移出的播放器停播并清理预加载状态
     * 轮转：[0,1,2] -> [1,2,0]
     */
    fun rotatePoolLeft(list: ArrayList<TXVodPlayer>) {
        // Example: [A,B,C] becomes [B,C,A]; A is stopped and cleared, so index 2 has no URL and
        // the next preLoadPlayer starts fresh on it.
        if (list.size < 3) return
        val first = list[0]
        first.stopPlay(false)
        clearPreloadUrl(first)
        list[0] = list[1]
        list[1] = list[2]
        list[2] = first
    }

    /**
     * 向右轮转，移出的播放器停播并清理预加载状态
     * 轮转：[0,1,2] -> [2,0,1]
     */
    fun rotatePoolRight(list: ArrayList<TXVodPlayer>) {
        // Example: [A,B,C] becomes [C,A,B]; C is stopped and cleared and lands at index 0 with no
        // URL.
        if (list.size < 3) return
        val last = list[2]
        last.stopPlay(false)
        clearPreloadUrl(last)
        list[2] = list[1]
        list[1] = list[0]
        list[0] = last
    }

    // endregion
}

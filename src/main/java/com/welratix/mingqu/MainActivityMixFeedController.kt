/*
 * Coordinates playback in two mixed home feeds, recommend and follow, whose rows are JSON items
 * typed "works", "live" or "ad". The current index, adapters and shared players all live on the
 * host activity, read and written through the property wrappers below. On a page change, tabPlayer
 * or tabFollowPlayer tears down the old cell and starts the new one. Works rows wait until their
 * cell is bound to the right work, and live rows retry until the live cell exists. Neighbouring
 * live rows are preloaded muted under a per-feed requested position. Live removals are
 * de-duplicated by key, run on a later frame, and then replay tabPlayer at the surviving index.
 */
package com.welratix.mingqu

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.home.HomeRecommendListAdapter
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.fragment.home.HomeFragment
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.view.scrollPagerFeedIfAnchorMoved
import com.welratix.mingqu.viewmodel.home.HomeLiveView
import com.welratix.mingqu.viewmodel.home.HomeRecommendView
import com.welratix.mingqu.viewmodel.live.playback.LivePlayerView

/**
 * 推荐/关注混排 Feed 的播放编排。
 * 状态由 [MainActivity] 持有；本类只做编排。
 */
class MainActivityMixFeedController(
    private val host: MainActivity,
    private val activityProvider: () -> FragmentActivity,
    private val setMixLiveDetailOverlayMode: (Int, Boolean) -> Unit,
) {
    /**
     * Resolved through the provider on every access, so each call sees whatever activity the
     * provider returns at that moment.
     */
    private val activity: FragmentActivity get() = activityProvider()
    /**
     * These getters read the host on every access, so they can become null or change between two
     * lines of the same method.
     */
    private val homeFragment: HomeFragment? get() = host.homeFragment
    private val recommendAdapter: HomeRecommendListAdapter? get() = host.recommendAdapter
    private val followAdapter: HomeRecommendListAdapter? get() = host.followAdapter
    private val recommendLive: LivePlayerView? get() = host.recommendLive
    private val followLive: LivePlayerView? get() = host.followLive
    /**
     * Writing this property writes the host's field, so other code reading host.recommendIndex
     * sees the change immediately.
     */
    private var recommendIndex: Int
        get() = host.recommendIndex
        set(value) { host.recommendIndex = value }
    private var followIndex: Int
        get() = host.followIndex
        set(value) { host.followIndex = value }

    private fun currentMainTabIndex(): Int = host.currentMainTabIndex()
    private fun shouldAllowHomeFeedAutoPlayback(feedType: Int): Boolean =
        host.shouldAllowHomeFeedAutoPlayback(feedType)
    private fun isRecommendMixLiveStillCurrent(livePos: Int): Boolean =
        host.isRecommendMixLiveStillCurrent(livePos)
    private fun isFollowMixLiveStillCurrent(livePos: Int): Boolean =
        host.isFollowMixLiveStillCurrent(livePos)

    /** 从直播详情返回时预先准备好的直播 cell */
    private data class PreparedLiveReturn(
        val streamType: Int,
        val liveId: String,
        val cell: HomeLiveView
    )

    /**
     * Holds at most one prepared return. Callbacks compare against it by identity, so replacing or
     * clearing it silences any older first-frame callback.
     */
    private var preparedLiveReturn: PreparedLiveReturn? = null

    /**
     * Records oldPos when the feed moves off a works row onto a non-works row at a valid position;
     * for example, works at 4 to live at 5 stores 4.
     */
    private var recommendLastWorksIndex: Int = -1
    private var followLastWorksIndex: Int = -1

    /**
     * The live row this feed currently wants preloaded muted. preloadAdjacentLiveAt stops retrying
     * as soon as this no longer equals its target, and it is cleared whenever the current row
     * becomes live or ad, or when no neighbour is live.
     */
    private var recommendRequestedLivePreloadPos: Int? = null
    private var followRequestedLivePreloadPos: Int? = null

    /**
     * Keys of live removals that have been scheduled but not finished, formatted as
     * "streamType:liveId" or "streamType:#index". A second request with the same key is dropped
     * until the first one's finally block removes it.
     */
    private val pendingMixLiveRemovalKeys: MutableSet<String> = mutableSetOf()

    /**
     * Handles a page change in the recommend feed. It updates the live visual state, then either
     * restarts the same live row or tears down the old cell, and finally starts the new row by its
     * type. A newPos of -1, or any newPos past the end, resets the feed instead of starting a row.
     */
    fun tabPlayer(oldPos: Int, newPos: Int) {
        val rva = recommendAdapter ?: return
        val cards = rva.recommendViewList
        val items = rva.items
        val total = items.size
        // An out-of-range newPos gives a null item, which counts as not live.
        syncMixFeedLiveVisualState(KEY_RECOMMEND, items.getOrNull(newPos))
        val toWorks = JsonTools.getDataStr(items.getOrNull(newPos), "type") == "works"
        val fromWorks = JsonTools.getDataStr(items.getOrNull(oldPos), "type") == "works"
        val fromLive = JsonTools.getDataStr(items.getOrNull(oldPos), "type") == "live"
        val toLive = JsonTools.getDataStr(items.getOrNull(newPos), "type") == "live"
        // Being called with the same position on a live row restarts that live without any
        // teardown. resumeMixedFlowAfterLiveRemoved uses this when another live row fills the
        // removed slot.
        if (oldPos == newPos && newPos in 0 until total && toLive) {
            recommendRequestedLivePreloadPos = null
            startMixLiveAt(rva, newPos, cards, recommendLive, KEY_RECOMMEND, )
            return
        }
        // Teardown runs only for a real move away from a row that exists.
        if (oldPos != newPos && oldPos in 0 until total) {
            if (fromLive) {
                // Leaving a live row for a directly adjacent works row keeps the scheduled muted
                // linear short video. Any other move, such as live 5 to works 7 or live 5 to ad 6,
                // cancels it.
                val linearNeighborWorksPreserved =
                    (newPos == oldPos + 1 && JsonTools.getDataStr(items.getOrNull(newPos), "type") == "works") ||
                            (newPos == oldPos - 1 && JsonTools.getDataStr(items.getOrNull(newPos), "type") == "works")
                if (!linearNeighborWorksPreserved) {
                    VideoData.cancelMixMutedLinearNextShort(KEY_RECOMMEND)
                }
            }
            // Works to works at a valid position keeps the shared player running (stopSharedPlayer
            // false, silenceOnly false). Works to a live or ad row stops the player with
            // silenceOnly set. newPos -1 stops the player without silenceOnly and without
            // releasing the comment animator.
            cards.getOrNull(oldPos)?.let { cell ->
                when (cell.mixType) {
                    "live" -> cell.homeListLive?.onDestroyView(false)
                    "works" -> cell.homeListWork?.onDestroyView(
                        stopSharedPlayer = newPos == -1 || !toWorks,
                        silenceOnly = !toWorks && newPos >= 0,
                        releaseCommentVideoAnimator = newPos >= 0,
                    )
                    "ad" -> cell.homeListAd?.stop()
                }
            }
        }
        if (fromWorks && !toWorks && newPos >= 0) recommendLastWorksIndex = oldPos
        if (newPos == -1 || newPos >= total) {
            releaseSharedLiveForListReset(KEY_RECOMMEND)
            return
        }
        when (JsonTools.getDataStr(items.getOrNull(newPos), "type")) {
            "works" -> {
                // The removal hint comes from VideoData using both positions and is handed to
                // tabWork once the cell is bound.
                val removePrep = VideoData.resolveMixRemoveTabFromListIndex(oldPos, newPos)
                // The works cell may still be bound to an older item, so playback is started only
                // after the bound id matches.
                tabMixWorksWhenSynced(rva, newPos, removePrep, 0)
                // Posted so the neighbour check runs against the updated layout and the current
                // index.
                scheduleAdjacentLivePreload(KEY_RECOMMEND, newPos)
            }
            "live" -> {
                // Clearing the target makes any pending preloadAdjacentLiveAt retries give up.
                recommendRequestedLivePreloadPos = null
                startMixLiveAt(rva, newPos, cards, recommendLive, KEY_RECOMMEND, )
            }
            "ad" -> {
                recommendRequestedLivePreloadPos = null
                // The shared recommend live player is stopped before the ad resumes, so only one
                // source plays.
                recommendLive?.stop()
                cards.getOrNull(newPos)?.homeListAd?.resume()
            }
        }
    }

    /**
     * Follow-feed twin of tabPlayer, with the same ordering and position rules. Its teardown and
     * start branches cover only live and works rows.
     */
    fun tabFollowPlayer(oldPos: Int, newPos: Int) {
        val fva = followAdapter ?: return
        val cards = fva.recommendViewList
        val items = fva.items
        val total = items.size
        syncMixFeedLiveVisualState(KEY_FOLLOW, items.getOrNull(newPos))
        val toWorks = JsonTools.getDataStr(items.getOrNull(newPos), "type") == "works"
        val fromWorks = JsonTools.getDataStr(items.getOrNull(oldPos), "type") == "works"
        val fromLive = JsonTools.getDataStr(items.getOrNull(oldPos), "type") == "live"
        val toLive = JsonTools.getDataStr(items.getOrNull(newPos), "type") == "live"
        if (oldPos == newPos && newPos in 0 until total && toLive) {
            followRequestedLivePreloadPos = null
            startMixLiveAt(fva, newPos, cards, followLive, KEY_FOLLOW, )
            return
        }
        if (oldPos != newPos && oldPos in 0 until total) {
            if (fromLive) {
                val linearNeighborWorksPreserved =
                    (newPos == oldPos + 1 && toWorks) || (newPos == oldPos - 1 && toWorks)
                if (!linearNeighborWorksPreserved) {
                    VideoData.cancelMixMutedLinearNextShort(KEY_FOLLOW)
                }
            }
            cards.getOrNull(oldPos)?.let { cell ->
                when (cell.mixType) {
                    "live" -> cell.homeListLive?.onDestroyView(false)
                    "works" -> cell.homeListWork?.onDestroyView(
                        stopSharedPlayer = newPos == -1 || !toWorks,
                        silenceOnly = !toWorks && newPos >= 0,
                        releaseCommentVideoAnimator = newPos >= 0,
                    )
                }
            }
        }
        if (fromWorks && !toWorks && newPos >= 0) followLastWorksIndex = oldPos
        if (newPos == -1 || newPos >= total) {
            releaseSharedLiveForListReset(KEY_FOLLOW)
            return
        }
        when (JsonTools.getDataStr(items.getOrNull(newPos), "type")) {
            "live" -> {
                followRequestedLivePreloadPos = null
                startMixLiveAt(fva, newPos, cards, followLive, KEY_FOLLOW, )
            }
            "works" -> {
                val removePrep = VideoData.resolveMixRemoveTabFromListIndex(oldPos, newPos)
                tabMixWorksWhenSynced(fva, newPos, removePrep, 0)
                scheduleAdjacentLivePreload(KEY_FOLLOW, newPos)
            }
        }
    }

    /**
     * Starts the live cell at newPos, then schedules preloading of the works rows on both sides
     * and the muted next and previous short videos. If the cell is not bound yet, it reposts
     * itself.
     */
    private fun startMixLiveAt(
        a: HomeRecommendListAdapter,
        newPos: Int,
        cards: ArrayList<HomeRecommendView>,
        shared: LivePlayerView?,
        streamType: Int,
        retry: Int = 0,
    ) {
        // Returns silently when the host disallows autoplay for this feed, so no retries are
        // queued either.
        if (!shouldAllowHomeFeedAutoPlayback(streamType)) return
        val cell = cards.getOrNull(newPos)?.homeListLive
        if (cell == null) {
            // A null cell usually means the row has not been bound yet. The method retries on
            // later main-thread passes, up to 12 reposts (13 attempts in total), and then gives
            // up.
            if (retry < 12) {
                a.recyclerView.post {
                    startMixLiveAt(a, newPos, cards, shared, streamType, retry + 1)
                }
            }
            return
        }
        cell.startLive()
        val rv = a.recyclerView
        rv.requestLayout()
        // Posted so both directional works preloads run after the layout requested above.
        rv.post {
            preloadLinearWorksFromLive(newPos, 1, streamType)
            preloadLinearWorksFromLive(newPos, -1, streamType)
        }
        // Evaluated later, not now, so a scheduled task can check that this live row is still the
        // current one. An unknown stream type always answers false.
        val stillOnLive = {
            when (streamType) {
                KEY_RECOMMEND -> isRecommendMixLiveStillCurrent(newPos)
                KEY_FOLLOW -> isFollowMixLiveStillCurrent(newPos)
                else -> false
            }
        }
        // The next-video schedule gets the feed's own work player, while the previous-video
        // schedule gets the stillOnLive check instead.
        VideoData.scheduleMutedLinearNextShortVideoWhenOnLive(
            activity, a, streamType, liveAdapterPos = newPos, recyclerView = rv,
            workPlayerView = if (streamType == KEY_RECOMMEND) VideoData.recommendWorkPlayer else VideoData.followWorkPlayer,
        )
        VideoData.scheduleMutedLinearPrevShortVideoWhenOnLive(
            activity, a, streamType, liveListIndex = newPos, outerRecycler = rv, isOnLiveStillCurrent = stillOnLive,
        )
    }

    /** 全屏直播关闭后恢复混排底层直播（等待 live cell 就绪后再启动） */
    fun restoreCurrentMixLiveAfterFullScreenDetailClosed(retry: Int = 0) {
        // Nothing happens while a full-screen detail is still open or the activity is going away.
        // Only main tab 0 is handled.
        if (LiveData.isFullScreenLiveDetailOpen() || activity.isFinishing || activity.isDestroyed) return
        if (currentMainTabIndex() != 0) return
        // The inner tab is synced from the pager first, so the index read below is current. Index
        // 3 maps to recommend and 1 to follow; any other index returns.
        homeFragment?.syncInnerTabFromViewPagerIfReady()
        val streamType = when (homeFragment?.homeInnerViewPagerIndex) {
            3 -> KEY_RECOMMEND
            1 -> KEY_FOLLOW
            else -> return
        }
        if (!shouldAllowHomeFeedAutoPlayback(streamType)) return
        val a = when (streamType) {
            KEY_RECOMMEND -> recommendAdapter
            else -> followAdapter
        } ?: return
        val p = when (streamType) {
            KEY_RECOMMEND -> recommendIndex
            else -> followIndex
        }
        val item = a.items.getOrNull(p) ?: return
        if (JsonTools.getDataStr(item, "type") != "live") return
        // Overlay mode is switched off before restarting the underlying live.
        setMixLiveDetailOverlayMode(streamType, false)
        val cell = a.recommendViewList.getOrNull(p)?.homeListLive
        if (cell == null) {
            // Waits for the live cell with up to 15 retries 50 ms apart, roughly 750 ms, and then
            // gives up.
            if (retry < 15) {
                a.recyclerView.postDelayed({
                    restoreCurrentMixLiveAfterFullScreenDetailClosed(retry + 1)
                }, 50)
            }
            return
        }
        // The cell is given the same URL the detail used, when one is available, before it starts.
        // An empty URL leaves the cell's current URL untouched.
        val url = mixLivePlayUrlForDetail(a, p)
        if (url.isNotEmpty()) cell.syncPlayUrl(url)
        startMixLiveAt(
            a, p, a.recommendViewList,
            shared = if (streamType == KEY_RECOMMEND) recommendLive else followLive,
            streamType = streamType,
        )
    }

    /**
     * Preloads the current live cell for a return from live detail and returns true only when all
     * of these hold: the feed is selected, the current row is live with live_record_id equal to
     * targetLiveId, the cell is bound, and preloadForDetailReturn accepts the request.
     * onFirstFrame fires only if nothing moved in the meantime.
     */
    fun prepareLiveReturn(
        streamType: Int,
        targetLiveId: String,
        renderFit: Boolean?,
        onFirstFrame: () -> Unit
    ): Boolean {
        if (!host.isHomeFeedSelected(streamType)) return false
        val a = adapterForStream(streamType) ?: return false
        val p = currentIndexForStream(streamType)
        val item = a.items.getOrNull(p) ?: return false
        if (!isLiveRow(a, p) || mixLiveRecordId(item) != targetLiveId) return false
        val cell = a.recommendViewList.getOrNull(p)?.homeListLive ?: return false
        // Clears any previous prepared return first, which removes its first-frame callback from
        // the old cell.
        clearPreparedLiveReturn()
        val prepared = PreparedLiveReturn(streamType, targetLiveId, cell)
        preparedLiveReturn = prepared
        val body = JsonTools.getData(item, "data")
        val prepareOk = cell.preloadForDetailReturn(targetLiveId, body, renderFit) {
            // Each check drops a stale frame: a newer or cleared preparation, a different feed
            // selected, a different current index, or the row rebound to another cell.
            if (preparedLiveReturn !== prepared) return@preloadForDetailReturn
            if (!host.isHomeFeedSelected(streamType)) return@preloadForDetailReturn
            if (currentIndexForStream(streamType) != p) return@preloadForDetailReturn
            val stillCell = a.recommendViewList.getOrNull(p)?.homeListLive
            if (stillCell !== cell) return@preloadForDetailReturn
            onFirstFrame()
        }
        // When the cell refuses the preload, the record is dropped so isPreparingLiveReturn
        // reports false.
        if (!prepareOk) {
            preparedLiveReturn = null
            return false
        }
        return true
    }

    /**
     * True only while a preparation exists for this stream and that feed is still selected.
     */
    fun isPreparingLiveReturn(streamType: Int): Boolean =
        preparedLiveReturn?.let {
            it.streamType == streamType && host.isHomeFeedSelected(streamType)
        } == true


    fun isCurrentLiveItem(streamType: Int): Boolean {
        val a = adapterForStream(streamType) ?: return false
        val p = currentIndexForStream(streamType)
        return isLiveRow(a, p)
    }

    /**
     * Does nothing when nothing is prepared, or when targetLiveId is given and differs from the
     * stored id. With keepVideo, the callback is removed but the record stays, so
     * isPreparingLiveReturn can still answer true.
     */
    fun clearPreparedLiveReturn(targetLiveId: String? = null, keepVideo: Boolean = false) {
        val prepared = preparedLiveReturn ?: return
        if (targetLiveId != null && prepared.liveId != targetLiveId) return
        prepared.cell.clearReturnFirstFrameCallback()
        if (!keepVideo) {
            preparedLiveReturn = null
        }
    }

    /**
     * An unknown stream type gives null here and -1 from currentIndexForStream, and every caller
     * treats either as "do nothing".
     */
    private fun adapterForStream(streamType: Int): HomeRecommendListAdapter? =
        when (streamType) {
            KEY_RECOMMEND -> recommendAdapter
            KEY_FOLLOW -> followAdapter
            else -> null
        }

    private fun currentIndexForStream(streamType: Int): Int =
        when (streamType) {
            KEY_RECOMMEND -> recommendIndex
            KEY_FOLLOW -> followIndex
            else -> -1
        }

    private fun sharedLivePlayerForStream(streamType: Int): LivePlayerView? =
        when (streamType) {
            KEY_RECOMMEND -> recommendLive
            KEY_FOLLOW -> followLive
            else -> null
        }

    private fun requestedLivePreloadPosition(streamType: Int): Int? =
        when (streamType) {
            KEY_RECOMMEND -> recommendRequestedLivePreloadPos
            KEY_FOLLOW -> followRequestedLivePreloadPos
            else -> null
        }

    /**
     * Unknown stream types are ignored, so no field changes.
     */
    private fun setRequestedLivePreloadPosition(streamType: Int, position: Int?) {
        when (streamType) {
            KEY_RECOMMEND -> recommendRequestedLivePreloadPos = position
            KEY_FOLLOW -> followRequestedLivePreloadPos = position
        }
    }

    private fun isLiveRow(adapter: HomeRecommendListAdapter, position: Int): Boolean =
        JsonTools.getDataStr(adapter.items.getOrNull(position), "type") == "live"

    /**
     * Finds a live row next to a works anchor, checking the direction side first and then the
     * opposite side. For example, anchor 4 with direction 1 checks 5 and then 3. A hit records the
     * target and preloads it; no hit clears the target and stops the shared live player.
     */
    private fun refreshAdjacentLivePreload(
        streamType: Int,
        anchorPosition: Int,
        direction: Int = 1,
    ) {
        val adapter = adapterForStream(streamType) ?: return
        val anchorItem = adapter.items.getOrNull(anchorPosition)
        // A stale anchor, meaning the index changed after a post, or disallowed autoplay leaves
        // all state untouched.
        if (!shouldAllowHomeFeedAutoPlayback(streamType) ||
            currentIndexForStream(streamType) != anchorPosition ||
            anchorItem == null
        ) {
            return
        }

        // A non-works anchor only clears the target; the shared player keeps its state.
        if (JsonTools.getDataStr(anchorItem, "type") != "works") {
            setRequestedLivePreloadPosition(streamType, null)
            return
        }
        // 先查滑动方向上的相邻条目，再查反方向
        val step = if (direction >= 0) 1 else -1
        val livePosition = intArrayOf(step, -step)
            .map { anchorPosition + it }
            .firstOrNull { isLiveRow(adapter, it) }
        if (livePosition == null) {
            setRequestedLivePreloadPosition(streamType, null)
            sharedLivePlayerForStream(streamType)?.stop()
            return
        }
        setRequestedLivePreloadPosition(streamType, livePosition)
        preloadAdjacentLiveAt(streamType, anchorPosition, livePosition)
    }

    /**
     * Asks the live cell at livePosition to preload muted and revalidates before every attempt.
     * The anchor must still be current and still works, the target must still be live, and the
     * requested position must not have changed.
     */
    private fun preloadAdjacentLiveAt(
        streamType: Int,
        anchorPosition: Int,
        livePosition: Int,
        retry: Int = 0,
    ) {
        val adapter = adapterForStream(streamType) ?: return
        val anchorItem = adapter.items.getOrNull(anchorPosition)
        val stillTarget = anchorItem != null &&
            JsonTools.getDataStr(anchorItem, "type") == "works" &&
            isLiveRow(adapter, livePosition) &&
            requestedLivePreloadPosition(streamType) == livePosition
        if (!shouldAllowHomeFeedAutoPlayback(streamType) ||
            currentIndexForStream(streamType) != anchorPosition ||
            !stillTarget
        ) {
            return
        }

        val cell = adapter.recommendViewList.getOrNull(livePosition)?.homeListLive
        // A cell that is not bound yet, or one that declines, counts as not done. Retries run
        // every 32 ms up to 12 times, about 384 ms, and then stop.
        if (cell?.preloadMutedIfAdjacent() == true) return
        if (retry >= 12) return
        adapter.recyclerView.postDelayed({
            preloadAdjacentLiveAt(streamType, anchorPosition, livePosition, retry + 1)
        }, 32L)
    }

    /**
     * Scroll-driven variant that looks only at the neighbour in the scroll direction: dy > 0
     * checks position + 1, otherwise position - 1. If that neighbour is not live, the target is
     * cleared and the shared live player is stopped.
     */
    private fun preloadDirectionalAdjacentLive(streamType: Int, position: Int, dy: Int) {
        val adapter = adapterForStream(streamType) ?: return
        val item = adapter.items.getOrNull(position)
        if (!shouldAllowHomeFeedAutoPlayback(streamType) ||
            currentIndexForStream(streamType) != position ||
            item == null ||
            JsonTools.getDataStr(item, "type") != "works"
        ) {
            return
        }

        val direction = if (dy > 0) 1 else -1
        val targetPosition = position + direction
        if (isLiveRow(adapter, targetPosition)) {
            setRequestedLivePreloadPosition(streamType, targetPosition)
            preloadAdjacentLiveAt(streamType, position, targetPosition)
            return
        }

        setRequestedLivePreloadPosition(streamType, null)
        sharedLivePlayerForStream(streamType)?.stop()
    }

    /**
     * Posted so the neighbour check runs after the current page change is laid out. All shown
     * callers pass direction 1, which checks the next row first.
     */
    private fun scheduleAdjacentLivePreload(streamType: Int, anchorPosition: Int) {
        val adapter = adapterForStream(streamType) ?: return
        adapter.recyclerView?.post {
            refreshAdjacentLivePreload(streamType, anchorPosition, direction = 1)
        }
    }

    /**
     * Used when a feed has no valid current row. It turns off the live visual state, drops the
     * preload target and stops the feed's shared live player.
     */
    fun releaseSharedLiveForListReset(streamType: Int) {
        syncMixFeedLiveVisualState(streamType, null)
        setRequestedLivePreloadPosition(streamType, null)
        sharedLivePlayerForStream(streamType)?.stop()
    }

    /**
     * A null item, such as an out-of-range position, reports not live.
     */
    private fun syncMixFeedLiveVisualState(streamType: Int, currentItem: JSONObject?) {
        val onLive = JsonTools.getDataStr(currentItem, "type") == "live"
        homeFragment?.onMixFeedLiveVisualStateChanged(streamType, onLive)
    }

    /**
     * Reacts only to views attached directly next to the current index; for current 5, that means
     * 4 or 6. A works neighbour triggers the surface-ready handoff, and a live neighbour next to a
     * current works row refreshes the live preload. After that, the current cell warms its own
     * neighbours.
     */
    fun onMixFeedItemViewAttached(attachedPos: Int, streamType: Int) {
        val p = when (streamType) {
            KEY_RECOMMEND -> recommendIndex
            KEY_FOLLOW -> followIndex
            else -> return
        }
        if (attachedPos != p - 1 && attachedPos != p + 1) return
        val a = when (streamType) {
            KEY_RECOMMEND -> recommendAdapter
            KEY_FOLLOW -> followAdapter
            else -> null
        } ?: return
        val newItem = a.items.getOrNull(attachedPos) ?: return
        val currentIsWorks = JsonTools.getDataStr(a.items.getOrNull(p), "type") == "works"
        if (JsonTools.getDataStr(newItem, "type") == "works") {
            onMixWorksSurfaceReady(attachedPos, streamType)
        } else if (JsonTools.getDataStr(newItem, "type") == "live" && currentIsWorks) {
            refreshAdjacentLivePreload(streamType, p, direction = 1)
        }
        val currentCell = a.recommendViewList.getOrNull(p) ?: return
        if (currentCell.mixType == "works") {
            currentCell.homeListWork?.warmMixNeighborPreloadAfterBind()
        } else if (currentCell.mixType == "live") {
            preloadLinearWorksFromLive(p, 1, streamType)
            preloadLinearWorksFromLive(p, -1, streamType)
        }
    }

    /**
     * Passes the feed's current index as the live position, together with a lambda that re-checks
     * at call time whether that index is still the current live row.
     */
    fun onMixWorksSurfaceReady(cellPosition: Int, streamType: Int) {
        val a = when (streamType) {
            KEY_RECOMMEND -> recommendAdapter
            KEY_FOLLOW -> followAdapter
            else -> null
        } ?: return
        val livePos = when (streamType) {
            KEY_RECOMMEND -> recommendIndex
            KEY_FOLLOW -> followIndex
            else -> return
        }
        val stillOnLive = {
            when (streamType) {
                KEY_RECOMMEND -> isRecommendMixLiveStillCurrent(livePos)
                KEY_FOLLOW -> isFollowMixLiveStillCurrent(livePos)
                else -> false
            }
        }
        VideoData.onMixWorksSurfaceReadyAt(
            activity, a, streamType, livePos, cellPosition, stillOnLive,
        )
    }

    /**
     * The dy sign picks the side to preload. Callers pass 1 and -1 for both sides, or the raw
     * scroll dy for one side.
     */
    private fun preloadLinearWorksFromLive(livePos: Int, dy: Int, streamType: Int) {
        val a = when (streamType) {
            KEY_RECOMMEND -> recommendAdapter
            KEY_FOLLOW -> followAdapter
            else -> null
        } ?: return
        val stillOnLive = {
            when (streamType) {
                KEY_RECOMMEND -> isRecommendMixLiveStillCurrent(livePos)
                KEY_FOLLOW -> isFollowMixLiveStillCurrent(livePos)
                else -> false
            }
        }
        VideoData.preloadLinearWorksFromLiveOnScroll(
            activity, a, streamType, livePos, dy, stillOnLive,
        )
    }

    /**
     * At scroll start, the live preload is refreshed around the current row, checking the next row
     * first. The current cell then preloads its neighbours, either works neighbours from a works
     * row or the works rows on both sides of a live row.
     */
    fun preloadRecommendNeighborsOnScrollStart() {
        val rva = recommendAdapter ?: return
        refreshAdjacentLivePreload(KEY_RECOMMEND, recommendIndex, direction = 1)
        val currentCell = rva.recommendViewList.getOrNull(recommendIndex) ?: return
        if (currentCell.mixType == "works") {
            currentCell.homeListWork?.warmMixNeighborPreloadAfterBind()
        } else if (currentCell.mixType == "live") {
            preloadLinearWorksFromLive(recommendIndex, 1, KEY_RECOMMEND)
            preloadLinearWorksFromLive(recommendIndex, -1, KEY_RECOMMEND)
        }
    }

    /**
     * dy 0 gives no direction, so it is ignored. Otherwise only the side being scrolled toward is
     * preloaded.
     */
    fun preloadRecommendScrollTarget(dy: Int) {
        if (dy == 0) return
        val rva = recommendAdapter ?: return
        preloadDirectionalAdjacentLive(KEY_RECOMMEND, recommendIndex, dy)
        val currentCell = rva.recommendViewList.getOrNull(recommendIndex) ?: return
        if (currentCell.mixType == "works") {
            currentCell.homeListWork?.warmMixNeighborPreloadAfterBind()
        } else if (currentCell.mixType == "live") {
            preloadLinearWorksFromLive(recommendIndex, dy, KEY_RECOMMEND)
        }
    }

    /**
     * Follow-feed version of preloadRecommendNeighborsOnScrollStart.
     */
    fun preloadFollowNeighborsOnScrollStart() {
        val fva = followAdapter ?: return
        refreshAdjacentLivePreload(KEY_FOLLOW, followIndex, direction = 1)
        val currentCell = fva.recommendViewList.getOrNull(followIndex) ?: return
        if (currentCell.mixType == "works") {
            currentCell.homeListWork?.warmMixNeighborPreloadAfterBind()
        } else if (currentCell.mixType == "live") {
            preloadLinearWorksFromLive(followIndex, 1, KEY_FOLLOW)
            preloadLinearWorksFromLive(followIndex, -1, KEY_FOLLOW)
        }
    }

    /**
     * Follow-feed version of preloadRecommendScrollTarget.
     */
    fun preloadFollowScrollTarget(dy: Int) {
        if (dy == 0) return
        val fva = followAdapter ?: return
        preloadDirectionalAdjacentLive(KEY_FOLLOW, followIndex, dy)
        val currentCell = fva.recommendViewList.getOrNull(followIndex) ?: return
        if (currentCell.mixType == "works") {
            currentCell.homeListWork?.warmMixNeighborPreloadAfterBind()
        } else if (currentCell.mixType == "live") {
            preloadLinearWorksFromLive(followIndex, dy, KEY_FOLLOW)
        }
    }

    /** 混排推荐 Feed 滚动：暂停当前播放 */
    fun pauseRecommendScrollPlayback() {
        // Works rows are paused through the shared recommend work player, not through the cell.
        // Live and ad rows are paused on their own cell.
        val rva = recommendAdapter ?: return
        val start = rva.recommendViewList.getOrNull(recommendIndex) ?: return
        when (start.mixType) {
            "works" -> VideoData.recommendWorkPlayer?.pause()
            "live" -> start.homeListLive?.pauseLive()
            "ad" -> start.homeListAd?.pause()
        }
    }

    /**
     * 推荐滚动回弹同一条后恢复底层 player。
     */
    fun resumeRecommendScrollPlaybackSameItem() {
        if (!shouldAllowHomeFeedAutoPlayback(KEY_RECOMMEND)) return
        val rva = recommendAdapter ?: return
        rva.recommendViewList.getOrNull(recommendIndex)?.let {
            when (it.mixType) {
                "works" -> {
                    val wv = it.homeListWork
                    // When resuming the scroll-paused state fails, the video surface is refreshed
                    // first and VOD playback is then ensured, in that order.
                    if (wv != null && !wv.resumeScrollPausedPlayback()) {
                        wv.refreshVideoSurfaceAfterActivityReturn()
                        wv.ensureVodPlaybackIfNeeded()
                    }
                }
                "live" -> {
                    it.homeListLive?.resumeLive()
                    it.homeListLive?.requestData(2)
                }
                "ad" -> it.homeListAd?.resume()
            }
        }
        // The live preload target is re-established after a bounce, since the row itself did not
        // change.
        refreshAdjacentLivePreload(KEY_RECOMMEND, recommendIndex, direction = 1)
    }

    /**
     * Follow-feed pause, which handles only live and works rows.
     */
    fun pauseFollowScrollPlayback() {
        val fva = followAdapter ?: return
        val start = fva.recommendViewList.getOrNull(followIndex) ?: return
        when (start.mixType) {
            "live" -> start.homeListLive?.pauseLive()
            "works" -> VideoData.followWorkPlayer?.pause()
        }
    }

    /** [pauseFollowScrollPlayback]：关注下滑上弹同一条后恢复 */
    fun resumeFollowScrollPlaybackSameItem() {
        // Follow-feed counterpart of resumeRecommendScrollPlaybackSameItem, with the same resume
        // order.
        if (!shouldAllowHomeFeedAutoPlayback(KEY_FOLLOW)) return
        val fva = followAdapter ?: return
        fva.recommendViewList.getOrNull(followIndex)?.let {
            when (it.mixType) {
                "live" -> {
                    it.homeListLive?.resumeLive()
                    it.homeListLive?.requestData(2)
                }
                "works" -> {
                    val wv = it.homeListWork
                    if (wv != null && !wv.resumeScrollPausedPlayback()) {
                        wv.refreshVideoSurfaceAfterActivityReturn()
                        wv.ensureVodPlaybackIfNeeded()
                    }
                }
            }
        }
        refreshAdjacentLivePreload(KEY_FOLLOW, followIndex, direction = 1)
    }

    /** 详情页使用的直播地址：优先取 cell 当前流地址，否则取数据中的 play_url */
    fun mixLivePlayUrlForDetail(a: HomeRecommendListAdapter?, position: Int): String {
        // A null adapter or position gives an empty string. The cell's current stream URL wins.
        // Otherwise data.play_url is used, but only for live rows; any other row gives "".
        val fromCell = a?.recommendViewList?.getOrNull(position)
            ?.homeListLive
            ?.liveStreamUrl()
            .orEmpty()
        if (fromCell.isNotEmpty()) return fromCell
        return a?.items?.getOrNull(position)?.let { item ->
            if (JsonTools.getDataStr(item, "type") != "live") return@let ""
            JsonTools.getDataStr(JsonTools.getData(item, "data"), "play_url")
        }.orEmpty()
    }

    /**
     * Starts works playback only once the cell at position is bound to the item's data.id. A
     * missing item or cell, or a non-works row, returns with no retry. A mismatch, including an
     * empty id, reposts up to 15 times and then stops silently.
     */
    private fun tabMixWorksWhenSynced(
        a: HomeRecommendListAdapter,
        position: Int,
        removeTabFromListIndex: Int,
        retry: Int,
    ) {
        val item = a.items.getOrNull(position) ?: return
        val cell = a.recommendViewList.getOrNull(position) ?: return
        if (JsonTools.getDataStr(item, "type") != "works") return
        val woId = JsonTools.getDataStr(JsonTools.getData(item, "data"), "id")
        val wv = cell.homeListWork
        if (woId.isNotEmpty() && wv != null && wv.boundWorkId() == woId) {
            wv.tabWork(activity, removeTabFromListIndex)
            return
        }
        if (retry < 15) {
            a.recyclerView.post {
                tabMixWorksWhenSynced(a, position, removeTabFromListIndex, retry + 1)
            }
        }
    }

    /**
     * Reads the top-level live_record_id first and falls back to data.live_record_id. A null item
     * gives "".
     */
    private fun mixLiveRecordId(item: JSONObject?): String {
        if (item == null) return ""
        val top = JsonTools.getDataStr(item, "live_record_id")
        if (top.isNotEmpty()) return top
        val body = JsonTools.getData(item, "data")
        return JsonTools.getDataStr(body, "live_record_id")
    }

    /**
     * Removes a live row from one feed. Only stream types from KEY_RECOMMEND through KEY_FOLLOW
     * are accepted. When expectedLiveId is given, the row is found by that id only, so no match
     * means no removal even if removedIndex points at a live row.
     */
    fun removeMixLiveFromMixFeed(removedIndex: Int, streamType: Int, expectedLiveId: String = "") {
        if (streamType !in KEY_RECOMMEND..KEY_FOLLOW) return
        val a = adapterForStream(streamType) ?: return
        val resolvedIndex = when {
            expectedLiveId.isNotEmpty() -> a.items.indexOfFirst { item ->
                JsonTools.getDataStr(item, "type") == "live" &&
                    mixLiveRecordId(item) == expectedLiveId
            }
            removedIndex in a.items.indices -> removedIndex
            else -> -1
        }
        val item = a.items.getOrNull(resolvedIndex) ?: return
        if (JsonTools.getDataStr(item, "type") != "live") return
        val resolvedLiveId = mixLiveRecordId(item).ifEmpty { expectedLiveId }
        // For example, stream 1 with live id L9 gives "1:L9", and stream 1 with no id at index 4
        // gives "1:#4".
        val removalKey = "$streamType:${resolvedLiveId.ifEmpty { "#$resolvedIndex" }}"
        if (!pendingMixLiveRemovalKeys.add(removalKey)) return
        val cell = a.recommendViewList.getOrNull(resolvedIndex)?.homeListLive
        // The cell is prepared right away, but the list change itself is deferred.
        cell?.prepareForFeedRemoval()

        val performRemoval = {
            try {
                // The index is resolved again, because the list can change before this deferred
                // block runs. The live id is used when known; otherwise the original index is
                // used, as long as it is still in range.
                val currentIndex = if (resolvedLiveId.isNotEmpty()) {
                    a.items.indexOfFirst { mixItem ->
                        JsonTools.getDataStr(mixItem, "type") == "live" &&
                            mixLiveRecordId(mixItem) == resolvedLiveId
                    }
                } else {
                    resolvedIndex.takeIf { it in a.items.indices } ?: -1
                }
                val currentItem = a.items.getOrNull(currentIndex)
                if (JsonTools.getDataStr(currentItem, "type") == "live") {
                    // Removing the last remaining row empties the views and the list and resets
                    // the feed index and VideoData indices to 0.
                    if (a.items.size == 1) {
                        a.recommendViewList.clear()
                        a.submitList(arrayListOf())
                        when (streamType) {
                            KEY_RECOMMEND -> {
                                recommendIndex = 0
                                VideoData.workPlayerView?.videoIndex = 0
                                VideoData.videoIndex = 0
                            }
                            KEY_FOLLOW -> {
                                followIndex = 0
                                VideoData.workPlayerView?.videoIndex = 0
                                VideoData.videoIndex = 0
                            }
                        }
                    } else {
                        val shownIndex = currentIndexForStream(streamType)
                        a.removeAt(currentIndex)
                        a.onItemRemovedAt(currentIndex)
                        if (a.items.isNotEmpty()) {
                            // For example, removing row 9 from 10 leaves 9 rows, so tailSafe is 8
                            // and one row is refreshed. Removing row 3 gives tailSafe 3, so six
                            // rows are refreshed.
                            val tailSafe = currentIndex.coerceAtMost(a.items.lastIndex)
                            a.notifyItemRangeChanged(tailSafe, a.items.size - tailSafe)
                            // Removing the shown row moves playback on to the row that slid into
                            // its place. Removing an earlier row shifts the index down by one; for
                            // example, shown 6 with row 3 removed becomes 5. A later row leaves
                            // the index unchanged.
                            if (currentIndex == shownIndex) {
                                scrollMixFeedAfterItemRemoved(streamType, tailSafe)
                                resumeMixedFlowAfterLiveRemoved(currentIndex, streamType)
                            } else if (currentIndex < shownIndex) {
                                when (streamType) {
                                    KEY_RECOMMEND -> recommendIndex = shownIndex - 1
                                    KEY_FOLLOW -> followIndex = shownIndex - 1
                                }
                            }
                        }
                    }
                    val remaining = if (streamType == KEY_RECOMMEND) recommendIndex else followIndex
                    // Passes the index after adjustment, so the host decides about paging from the
                    // new position.
                    host.requestMixFeedNextPageIfNeeded(streamType, remaining)
                }
            } finally {
                // Always released, even if the removal throws, so a later request for the same
                // live can run.
                pendingMixLiveRemovalKeys.remove(removalKey)
            }
        }

        if (a.recyclerView.isAttachedToWindow) {
            // Runs on the next animation frame while attached, or synchronously when detached,
            // where no frame would come.
            a.recyclerView.postOnAnimation { performRemoval() }
        } else {
            performRemoval()
        }
    }

    /**
     * False when a full-screen detail is open, autoplay is off, the stream type is unknown, the
     * target equals the current index, or the list is not attached and shown. Called from removal
     * while the index still equals the removed row, so the usual tailSafe == index case scrolls
     * nothing; removing the last row, for example 9 becoming 8, does scroll.
     */
    fun shouldProgrammaticScrollMixFeedAfterLiveRemoved(streamType: Int, targetPos: Int): Boolean {
        if (LiveData.isFullScreenLiveDetailOpen() || !shouldAllowHomeFeedAutoPlayback(streamType)) {
            return false
        }
        val currentPos = when (streamType) {
            KEY_RECOMMEND -> recommendIndex
            KEY_FOLLOW -> followIndex
            else -> return false
        }
        if (targetPos == currentPos) return false
        val recyclerView = when (streamType) {
            KEY_RECOMMEND -> recommendAdapter?.recyclerView
            KEY_FOLLOW -> followAdapter?.recyclerView
            else -> null
        } ?: return false
        return recyclerView.isAttachedToWindow && recyclerView.isShown
    }

    fun scrollMixFeedAfterItemRemoved(streamType: Int, targetPos: Int) {
        if (!shouldProgrammaticScrollMixFeedAfterLiveRemoved(streamType, targetPos)) return
        val vp = when (streamType) {
            KEY_RECOMMEND -> recommendAdapter?.recyclerView
            KEY_FOLLOW -> followAdapter?.recyclerView
            else -> null
        } ?: return
        val currentPos = when (streamType) {
            KEY_RECOMMEND -> recommendIndex
            KEY_FOLLOW -> followIndex
            else -> return
        }
        vp.scrollPagerFeedIfAnchorMoved(currentPos, targetPos)
    }

    /**
     * Clamps the removed index to the new list, points the feed index, the VideoData work player
     * and its indices at the clamped position, and then replays the feed's tab handler there. For
     * example, removing row 9 of 10 continues at 8.
     */
    fun resumeMixedFlowAfterLiveRemoved(removedIndex: Int, streamType: Int) {
        val a = when (streamType) {
            KEY_RECOMMEND -> recommendAdapter
            KEY_FOLLOW -> followAdapter
            else -> null
        } ?: return
        if (a.items.isEmpty()) return
        val continueIndex = removedIndex.coerceAtMost(a.items.lastIndex)
        when (streamType) {
            KEY_RECOMMEND -> {
                recommendIndex = continueIndex
                VideoData.workPlayerView = VideoData.recommendWorkPlayer
            }
            KEY_FOLLOW -> {
                followIndex = continueIndex
                VideoData.workPlayerView = VideoData.followWorkPlayer
            }
        }
        VideoData.workPlayerView?.videoIndex = continueIndex
        VideoData.videoIndex = continueIndex
        // 两次 post 后再按续播位置切换播放
        a.recyclerView.post {
            a.recyclerView.post {
                fun runHandoff(pos: Int, retry: Int) {
                    val item = a.items.getOrNull(pos) ?: return
                    val isLive = JsonTools.getDataStr(item, "type") == "live"
                    if (isLive) {
                        // A live row waits for its cell with up to 15 reposts. After that, the
                        // handoff still proceeds, and startMixLiveAt does its own waiting.
                        val liveCell = a.recommendViewList.getOrNull(pos)?.homeListLive
                        if (liveCell == null && retry < 15) {
                            a.recyclerView.post { runHandoff(pos, retry + 1) }
                            return
                        }
                    }
                    // If another live row now sits in the removed slot, oldPos == newPos takes the
                    // restart path. Otherwise oldPos -1 skips the teardown and only starts the
                    // row.
                    val sameSlot = isLive && removedIndex == pos
                    when (streamType) {
                        KEY_RECOMMEND -> tabPlayer(if (sameSlot) pos else -1, pos)
                        KEY_FOLLOW -> tabFollowPlayer(if (sameSlot) pos else -1, pos)
                    }
                }
                runHandoff(continueIndex, 0)
            }
        }
    }

    /**
     * removeMixLiveFromMixFeed's range check depends on these two values being consecutive.
     */
    private companion object {
        const val KEY_RECOMMEND = 1
        const val KEY_FOLLOW = 2
    }
}

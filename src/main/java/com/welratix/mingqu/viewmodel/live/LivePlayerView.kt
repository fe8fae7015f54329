/*
 * Plays live streams for a vertical home list and for a full-screen room list using Tencent
 * V2TXLivePlayer instances. It runs in one of two modes. In single mode, one main player handles
 * the current room, and up to two muted players pre-pull the previous and next rooms. In
 * three-slot mode, a pool of three players follows a window of three adjacent positions, and only
 * slot 1, the centered room, has sound. Scroll handlers call consumeListSquareStep or
 * consumeDetailSquareStep, which rotate the pool and rebind one edge slot, while startLivePlay
 * sends a start request to whichever mode is active. Player callbacks update isPlayOk and show or
 * hide the host-leave hints on the detail views and home cells. The file also opens and closes
 * room detail pages, either as an overlay over the home list (type 1) or as a snapping detail
 * RecyclerView.
 */
package com.welratix.mingqu.viewmodel.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.activity.home.SearchActivity
import com.welratix.mingqu.adapter.home.HomeLiveListAdapter
import com.welratix.mingqu.adapter.live.LiveDetailAdapter
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ItemLiveDetailsBinding
import com.welratix.mingqu.tool.animation.AnimationUtil
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.viewmodel.home.HomeLiveView
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import com.blankj.utilcode.util.ThreadUtils
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * The constructor flags fix the mode for the object's lifetime. optimizeVerticalListPull makes
 * initLivePlayer build the three-slot pool instead of a single player. detailAdjacentPrePull only
 * has an effect while that pool does not exist.
 */
class LivePlayerView(
    private val activity: FragmentActivity,
    /** 是否启用竖滑列表三槽池 */
    private val optimizeVerticalListPull: Boolean = false,
    /** 非三槽模式下是否预拉上/下相邻直播间的流 */
    private val detailAdjacentPrePull: Boolean = true
) {

    /** 三槽池（仅 [optimizeVerticalListPull]）；非三槽模式时为空列表。 */
    private val listSquarePool = ArrayList<V2TXLivePlayer>(3)
    /**
     * Holds the URL each pool player was last started with, or null when that player is stopped or
     * cleared. It is rotated together with listSquarePool, so index i in both always describes the
     * same player. A null entry makes the next bind restart the stream instead of taking the
     * same-URL shortcut.
     */
    private val listSquareSlotUrl = arrayOfNulls<String>(3)
    /**
     * The adapter position shown by slot 1, so slots 0 and 2 cover center-1 and center+1. A value
     * of -1 means no window exists yet, and the next step or start request then builds one from
     * scratch. List mode and detail mode share this field.
     */
    internal var listSquareCenterIndex = -1
    /** 防止快速滑动时旧 postDelayed 覆盖新一轮 bootstrap 后的中间格 URL */
    internal var squareBindGeneration = 0
    /**
     * Stored by initLivePlayer in both modes. notifySquareCenterFirstFrameIfPlaying reports
     * through it, and startLivePlaySingle uses it to attach the main-player observer to a promoted
     * pre-pull player.
     */
    private var listSquarePlayCb: LiveBack? = null

    /** 详情页是否使用三槽池，由 [initLiveDetail] 设置 */
    private var isDetailSquareMode = false

    /** 单路播放器（非三槽模式） */
    private var mLivePlayer: V2TXLivePlayer? = null

    /**
     * Called with (true, 0) on a center first frame and with (false, code) on error -8. The back
     * callback in initLiveDetail reuses it as (true, newPosition), so there the second argument is
     * a position, not a code.
     */
    interface LiveBack {
        fun onBack(isPlay: Boolean, code: Int)
    }

    /** 播放器是否准备或播放成功 */
    var isPlayOk = true

    /**
     * Needs the detail mode flag set by initLiveDetail and a pool of exactly three players. Unlike
     * isDetailSquareActive, it does not check that a detail adapter exists.
     */
    fun isDetailSquare(): Boolean = isDetailSquareMode && isSquareTripleActive()

    /***********************/
    ///获取播放流成败监听///
    /**********************/
    fun initLivePlayer(isPlay: LiveBack) {
        // Saved before the mode branch, so the callback is available in both modes.
        listSquarePlayCb = isPlay
        // Builds three new players and empties the window. The first step or start request after
        // this sets up all three slots, and mLivePlayer stays null so nothing takes the single
        // path while the pool exists.
        if (optimizeVerticalListPull) {
            listSquarePool.clear()
            for (i in 0 until 3) {
                listSquarePool.add(createSquareListPlayer(isPlay))
            }
            mLivePlayer = null
            listSquareCenterIndex = -1
            listSquareSlotUrl.fill(null)
            return
        }
        // Single mode: one player, its rotation set to 0, wired to the shared callback through
        // singlePlayerObserver.
        mLivePlayer = V2TXLivePlayerImpl(activity).apply {
            setObserver(singlePlayerObserver(isPlay))
            setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0)
        }
    }

    /**
     * Observer for the single main player. It is also attached to a pre-pull player when
     * startLivePlaySingle promotes it to main.
     */
    private fun singlePlayerObserver(isPlay: LiveBack) = object : V2TXLivePlayerObserver() {
        override fun onError(p: V2TXLivePlayer?, code: Int, msg: String?, info: Bundle?) {
            super.onError(p, code, msg, info)
            LogTools.getInstance().debug("====$code=====onError====$msg:===")
            // Only code -8 marks playback as failed and shows the host-leave hint for the current
            // room; any other error is only logged.
            if (code == -8) {
                isPlayOk = false
                isPlay.onBack(false, code)
                LogTools.getInstance().debug("======主播断流了=======")
                showHostLeaveOnStreamError(LiveData.currentLiveIndex)
            }
        }

        override fun onVideoPlaying(p: V2TXLivePlayer?, firstPlay: Boolean, info: Bundle?) {
            super.onVideoPlaying(p, firstPlay, info)
            LogTools.getInstance().debug("==$p==$firstPlay==onVideoPlaying=====$info==")
            // Only the first rendered frame counts. Later onVideoPlaying calls with firstPlay
            // false leave isPlayOk and the hints unchanged.
            if (firstPlay) {
                isPlayOk = true
                isPlay.onBack(true, 0)
                hideHostLeaveOnStreamError(LiveData.currentLiveIndex)
            }
        }
    }

    /** 三槽池播放器：只有中间槽上报首帧与断流，两侧出错时直接停播清槽 */
    private fun createSquareListPlayer(rootCb: LiveBack): V2TXLivePlayer {
        // Each pool player gets its own observer, but the slot is worked out when the callback
        // fires, because rotation moves players between slots after creation.
        return V2TXLivePlayerImpl(activity).apply {
            setObserver(object : V2TXLivePlayerObserver() {
                override fun onError(p: V2TXLivePlayer?, code: Int, msg: String?, info: Bundle?) {
                    super.onError(p, code, msg, info)
                    // Looks up the player's current slot. A player created as slot 0 may now sit
                    // in slot 1, so its position at creation cannot be used.
                    val s = indexOfSquarePlayer(p)
                    LogTools.getInstance()
                        .debug("====$code=====square onError slot=$s====$msg:===")
                    // For a side slot, or a player no longer in the pool (-1), it stops the player
                    // and clears that slot's URL so the next bind starts it again. The range check
                    // skips the array write for -1.
                    if (s != 1) {
                        p?.stopPlay()
                        if (s in 0..2) listSquareSlotUrl[s] = null
                        return
                    }
                    // For the center slot, it applies the same -8 rule as the single-player
                    // observer.
                    if (code == -8) {
                        isPlayOk = false
                        rootCb.onBack(false, code)
                        showHostLeaveOnStreamError(LiveData.currentLiveIndex)
                    }
                }

                override fun onVideoPlaying(
                    p: V2TXLivePlayer?,
                    firstPlay: Boolean,
                    info: Bundle?
                ) {
                    super.onVideoPlaying(p, firstPlay, info)
                    LogTools.getInstance().debug(
                        "==$p==$firstPlay==square onVideoPlaying slot=${indexOfSquarePlayer(p)}==$info=="
                    )
                    // A first frame counts only if the player is in slot 1 at that moment. A side
                    // slot's first frame is dropped, which notifySquareCenterFirstFrameIfPlaying
                    // makes up for after rotation.
                    if (!firstPlay || indexOfSquarePlayer(p) != 1) return
                    isPlayOk = true
                    rootCb.onBack(true, 0)
                    hideHostLeaveOnStreamError(LiveData.currentLiveIndex)
                }
            })
            setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0)
            // The pre-pull players in createMixPrePullPlayer use the same cache parameters.
            setCacheParams(0.35f, 2.8f)
        }
    }

    /**
     * Returns the player's current pool index, or -1 for null or for a player not in the pool.
     */
    private fun indexOfSquarePlayer(p: V2TXLivePlayer?): Int {
        if (p == null) return -1
        return listSquarePool.indexOf(p)
    }

    /** 首页竖滑直播列表使用三槽池（无详情列表） */
    internal fun isHomeLiveListSquare(): Boolean =
        optimizeVerticalListPull && liveDetailAdapter == null && liveListAdapter != null

    /** 三槽池是否已建立 */
    internal fun isSquareTripleActive(): Boolean =
        optimizeVerticalListPull && listSquarePool.size == 3

    /**
     * Prefers the explicitly assigned list RecyclerView and falls back to the adapter's one. When
     * both are null, the post-layout pass and cell retries are skipped.
     */
    private fun listSquareHostRecyclerView(): RecyclerView? =
        liveListRecycleView ?: liveListAdapter?.recyclerView

    /**
     * 竖滑列表广场：滑动事件里直接同步轮转三槽（与 [consumeDetailSquareStep] 同思路）。
     * @return true 表示已处理
     */
    fun consumeListSquareStep(
        oldPos: Int,
        newPos: Int,
        adapter: HomeLiveListAdapter
    ): Boolean {
        // Returning false means the step was not handled, so the caller can use its own playback
        // path.
        if (!isSquareTripleActive() || !isHomeLiveListSquare()) return false
        // Negative, unchanged or out-of-range positions are not steps. For example, oldPos 4 to
        // newPos 4 returns false and nothing changes.
        if (oldPos < 0 || newPos < 0 || oldPos == newPos) return false
        if (oldPos >= adapter.itemCount || newPos >= adapter.itemCount) return false

        val c = listSquareCenterIndex
        // There is no window yet, so it builds one around newPos instead of rotating.
        if (c < 0) {
            bootstrapListSquareWindow(newPos, adapter)
            listSquareCenterIndex = newPos
            applySquareSideMuteCenterAudible()
            notifySquareCenterFirstFrameIfPlaying()
            return true
        }
        // The center no longer matches where the scroll started, for example after stop() or
        // refreshListSquareAt moved it. The window is rebuilt, and slots whose URL still matches
        // their cell only get their surface reattached.
        if (c != oldPos) {
            LogTools.getInstance().debug("==squareDesync center=$listSquareCenterIndex old=$oldPos new=$newPos=rebootstrap")
            bootstrapListSquareWindow(newPos, adapter)
            listSquareCenterIndex = newPos
            liveListAdapter?.let { reattachSquareSurfaces(it) }
            applySquareSideMuteCenterAudible()
            notifySquareCenterFirstFrameIfPlaying()
            return true
        }
        val delta = newPos - oldPos
        // A jump of more than one item, such as 3 to 6, moves the window from [2,3,4] to [5,6,7].
        // No playing stream can be reused, so the window is rebuilt.
        if (kotlin.math.abs(delta) > 1) {
            bootstrapListSquareWindow(newPos, adapter)
            listSquareCenterIndex = newPos
            liveListAdapter?.let { reattachSquareSurfaces(it) }
            applySquareSideMuteCenterAudible()
            notifySquareCenterFirstFrameIfPlaying()
            return true
        }
        // Example step from 3 to 4: pool [A(2),B(3),C(4)] rotates left to [B,C,A]. C, already
        // playing 4, becomes the center, and A moves to slot 2 and is rebound to 5. A step of -1
        // mirrors this: rotate right, then rebind slot 0 to newPos-1.
        if (delta == 1) {
            rotateSquarePoolLeft()
            bindListSquareSlot(2, newPos + 1, adapter)
        } else {
            rotateSquarePoolRight()
            bindListSquareSlot(0, newPos - 1, adapter)
        }
        // The center must be updated before the sync, because reattachSquareSurfaces works out
        // slot positions from listSquareCenterIndex.
        listSquareCenterIndex = newPos
        // The rotated players are drawn on different cells now, so their render views are moved to
        // the cells at the new positions.
        syncSquareRenderTargets(adapter)
        // Rebinds slot 1 at the new center. If its URL already matches, only the surface and audio
        // are refreshed; if the slot was cleared, for example by a side-slot error before
        // rotation, the stream is restarted.
        bindListSquareSlot(1, newPos, adapter)
        applySquareSideMuteCenterAudible()
        notifySquareCenterFirstFrameIfPlaying()
        return true
    }

    /** 与 [startLivePlay] 一致，供 [HomeLiveView] 上屏时走同一套三路/单路 */
    fun squareCellStartPlay(
        adapterPosition: Int,
        liveUrl: String,
        tv: TXCloudVideoView?,
        adapter: HomeLiveListAdapter?
    ) {
        // Marks that playback has started, which makes setLiveDetail call tabLiveRoom.
        isTabLive = true
        // Without a pool this takes the single-player path, including the pre-pull promotion
        // logic.
        if (!isSquareTripleActive()) {
            startLivePlaySingle(liveUrl, tv)
            return
        }
        // With the home-list pool, the case is chosen by the current center c. With no center it
        // builds a window, on the center it refreshes only slot 1, and on any other position it
        // rebuilds around adapterPosition. The liveUrl and tv arguments are not used in these
        // cases; each slot reads its URL and view from the adapter.
        if (isHomeLiveListSquare() && adapter != null) {
            val c = listSquareCenterIndex
            when {
                c < 0 -> {
                    bootstrapListSquareWindow(adapterPosition, adapter)
                    listSquareCenterIndex = adapterPosition
                    applySquareSideMuteCenterAudible()
                    notifySquareCenterFirstFrameIfPlaying()
                }
                adapterPosition == c -> {
                    bindListSquareSlot(1, adapterPosition, adapter)
                    applySquareSideMuteCenterAudible()
                    notifySquareCenterFirstFrameIfPlaying()
                }
                else -> {
                    bootstrapListSquareWindow(adapterPosition, adapter)
                    listSquareCenterIndex = adapterPosition
                    applySquareSideMuteCenterAudible()
                    notifySquareCenterFirstFrameIfPlaying()
                }
            }
            return
        }
        // The pool exists but the home-list pool conditions do not hold, for example because a
        // detail adapter is set. Only slot 1 is started, with the caller's URL and view, and the
        // center index stays as it was.
        bindListSquareSlotSingleFallback(liveUrl, tv)
    }

    private fun bindListSquareSlotSingleFallback(liveUrl: String, tv: TXCloudVideoView?) {
        // Returns silently if the pool has no slot 1.
        val p = listSquarePool.getOrNull(1) ?: return
        runSquareBind(p, liveUrl, tv, centerAudio = true) {
            listSquareSlotUrl[1] = liveUrl
        }
    }

    /** 以 [center] 为中心重建三槽；列表布局完成后再绑定一遍 */
    private fun bootstrapListSquareWindow(center: Int, adapter: HomeLiveListAdapter) {
        // Increasing the generation makes earlier post-layout passes and pending cell retries
        // return without acting, because each one compares the generation it captured.
        val gen = ++squareBindGeneration
        // All three slots are stopped and their URLs cleared first, so the binds below always
        // restart and never take the same-URL shortcut from the old window.
        for (i in 0..2) {
            listSquarePool.getOrNull(i)?.stopPlay()
            listSquareSlotUrl[i] = null
        }
        // Positions outside the list, such as -1 when the center is 0, make bindListSquareSlot
        // leave that slot stopped.
        bindListSquareSlot(0, center - 1, adapter)
        bindListSquareSlot(1, center, adapter)
        bindListSquareSlot(2, center + 1, adapter)

        // A second pass runs after the RecyclerView lays out, for cells that were not yet bound on
        // the first pass. Slots already started with a matching URL only get their surface
        // refreshed here. The range check leaves edge slots stopped as they were.
        listSquareHostRecyclerView()?.post {
            if (gen != squareBindGeneration) return@post
            val ad = liveListAdapter ?: return@post
            if (!isSquareTripleActive() || !isHomeLiveListSquare()) return@post
            for (i in 0..2) {
                val p = center + i - 1
                if (p in 0 until ad.itemCount) {
                    bindListSquareSlot(i, p, ad)
                }
            }
            applySquareSideMuteCenterAudible()
            notifySquareCenterFirstFrameIfPlaying()
        }
    }

    /**
     * Shifts players and URLs together so each index keeps its pairing: [A,B,C] becomes [B,C,A].
     * It does nothing if the pool has fewer than three players.
     */
    private fun rotateSquarePoolLeft() {
        if (listSquarePool.size < 3) return
        val first = listSquarePool.removeAt(0)
        listSquarePool.add(first)
        val firstUrl = listSquareSlotUrl[0]
        listSquareSlotUrl[0] = listSquareSlotUrl[1]
        listSquareSlotUrl[1] = listSquareSlotUrl[2]
        listSquareSlotUrl[2] = firstUrl
    }

    /**
     * The mirror of rotateSquarePoolLeft: [A,B,C] becomes [C,A,B], with the URLs moved the same
     * way.
     */
    private fun rotateSquarePoolRight() {
        if (listSquarePool.size < 3) return
        val last = listSquarePool.removeAt(listSquarePool.lastIndex)
        listSquarePool.add(0, last)
        val lastUrl = listSquareSlotUrl[2]
        listSquareSlotUrl[2] = listSquareSlotUrl[1]
        listSquareSlotUrl[1] = listSquareSlotUrl[0]
        listSquareSlotUrl[0] = lastUrl
    }

    /** 列表格可能尚未绑定好，短轮询补一次 [bindListSquareSlot]。 */
    private fun scheduleSquareCellBindRetry(slotIndex: Int, adapterPos: Int) {
        // SquareCellBindTask waits for the cell, up to 13 runs, and binds once it holds its stream URL (that bind
        // starts no further retry). A generation change, a moved center or leaving the mode stops it early.
        if (!isSquareTripleActive() || !isHomeLiveListSquare()) return
        // The task captures the current generation, so any later bootstrap or stop() makes an
        // older retry stop acting.
        val host = listSquareHostRecyclerView() ?: return
        host.postDelayed(SquareCellBindTask(squareBindGeneration, this, slotIndex, adapterPos, 13, host), 32L)
    }

    /**
     * 按当前适配器重绑单个三路池槽；URL 未变时只刷新 Surface 与声音。
     */
    internal fun bindListSquareSlot(slotIndex: Int, adapterPos: Int, adapter: HomeLiveListAdapter?) {
        // A missing slot is ignored; every other failure below stops the slot and clears its URL.
        val p = listSquarePool.getOrNull(slotIndex) ?: return
        // With no adapter or a position outside the list, the slot is left stopped and empty. This
        // is how a window at the first or last item ends up with an idle side slot.
        if (adapter == null || adapterPos !in 0 until adapter.itemCount) {
            p.stopPlay()
            listSquareSlotUrl[slotIndex] = null
            return
        }
        // The cell at this position may not exist yet, for example before layout. The slot is
        // stopped and a short retry is scheduled.
        val cell = adapter.liveCellAt(adapterPos)
        if (cell == null) {
            p.stopPlay()
            listSquareSlotUrl[slotIndex] = null
            scheduleSquareCellBindRetry(slotIndex, adapterPos)
            return
        }
        val url = cell.liveStreamUrl()
        val tv = cell.streamVideoView()
        // An empty URL is treated like a missing cell: the slot is stopped and a retry is
        // scheduled in case the URL appears later.
        if (url.isEmpty()) {
            p.stopPlay()
            listSquareSlotUrl[slotIndex] = null
            scheduleSquareCellBindRetry(slotIndex, adapterPos)
            return
        }
        // RecyclerView 回收重绑会换新的 TXCloudVideoView，同 URL 也须刷新 Surface
        if (listSquareSlotUrl[slotIndex] == url) {
            if (tv != null) {
                p.setRenderView(tv)
                p.resumeVideo()
            }
            applySquareSlotAudioOnly(slotIndex)
            return
        }
        // Only slot 1 is started with sound; side slots are started muted.
        val isCenter = slotIndex == 1
        runSquareBind(p, url, tv, centerAudio = isCenter) {
            listSquareSlotUrl[slotIndex] = url
        }
    }

    /**
     * Binding runs as one closure: stop, attach the surface, start, resume video, set audio, then
     * record the URL through onBound. It runs at once when the view is attached and has a size, is
     * posted to the view when it is not laid out, and runs without a surface when tv is null.
     * Because the URL is recorded only inside the closure, a posted bind leaves the slot URL null
     * until it runs.
     */
    private fun runSquareBind(
        p: V2TXLivePlayer,
        url: String,
        tv: TXCloudVideoView?,
        centerAudio: Boolean,
        onBound: () -> Unit
    ) {
        val bind = Runnable {
            // An empty URL does nothing and records nothing, so the slot URL stays as it was.
            if (url.isEmpty()) return@Runnable
            p.stopPlay()
            if (tv != null) p.setRenderView(tv)
            p.startLivePlay(url)
            p.resumeVideo()
            if (centerAudio) p.resumeAudio() else p.pauseAudio()
            onBound()
        }
        if (tv != null && tv.isAttachedToWindow && tv.width > 0 && tv.height > 0) {
            bind.run()
        } else if (tv != null) {
            tv.post(bind)
        } else {
            bind.run()
        }
    }

    /** 仅调整某一格音频：1 出声，0/2 静音；不重绑 Surface */
    private fun applySquareSlotAudioOnly(slotIndex: Int) {
        // Changes only the sound of one slot, leaving its stream and render view unchanged.
        val p = listSquarePool.getOrNull(slotIndex) ?: return
        if (slotIndex == 1) p.resumeAudio() else p.pauseAudio()
    }

    /** 侧边静音、中间有声，三格画面都恢复 */
    private fun applySquareSideMuteCenterAudible() {
        // Side slots are paused first and the center resumed last. Video is then resumed on every
        // pool player, so the side cells keep showing frames while silent.
        listSquarePool.getOrNull(0)?.pauseAudio()
        listSquarePool.getOrNull(2)?.pauseAudio()
        listSquarePool.getOrNull(1)?.resumeAudio()
        for (p in listSquarePool) {
            p.resumeVideo()
        }
    }

    /**
     * 对 URL 仍与列表格匹配的槽不重新 start，只 [V2TXLivePlayer.setRenderView] + resume。
     */
    private fun reattachSquareSurfaces(adapter: HomeLiveListAdapter) {
        // Moves a slot to its cell's current render view only when the slot's recorded URL equals
        // the URL of the cell at its expected position. Slots with a mismatch, or a cell or view
        // that is missing, are skipped and left for the bind calls.
        if (!isSquareTripleActive() || listSquareCenterIndex < 0) return
        for (i in 0..2) {
            val pos = listSquareCenterIndex + i - 1
            val url = listSquareSlotUrl[i] ?: continue
            if (pos !in 0 until adapter.itemCount) continue
            val cell = adapter.liveCellAt(pos) ?: continue
            if (cell.liveStreamUrl() != url) continue
            val tv = cell.streamVideoView() ?: continue
            val p = listSquarePool.getOrNull(i) ?: continue
            p.setRenderView(tv)
            p.resumeVideo()
        }
    }

    /**
     * Used after a rotation: it first moves the surfaces to the new cells, then sets the audio so
     * only the center can be heard.
     */
    private fun syncSquareRenderTargets(adapter: HomeLiveListAdapter) {
        reattachSquareSurfaces(adapter)
        applySquareSideMuteCenterAudible()
    }

    /**
     * 中间格已在播时，网络回调可能已错过；补发首帧以关闭封面/loading。
     */
    private fun notifySquareCenterFirstFrameIfPlaying() {
        // A player started while in a side slot had its first-frame callback dropped, so after
        // rotating into the center it sends none. If slot 1 reports isPlaying 1, the first frame
        // is reported here instead.
        val p = listSquarePool.getOrNull(1) ?: return
        if (p.isPlaying != 1) return
        isPlayOk = true
        listSquarePlayCb?.onBack(true, 0)
        hideHostLeaveOnStreamError(LiveData.currentLiveIndex)
    }

    /** 单路播放器当前拉流地址 */
    private var mCurrentSingleUrl = ""
    /** 冻结状态保存 */
    private var frozenPlayer: V2TXLivePlayer? = null
    /**
     * The URL saved by freeze together with frozenPlayer; unfreeze copies it back into
     * mCurrentSingleUrl.
     */
    private var frozenUrl = ""

    /*******************/
    ///拉流操作///
    /******************/

    /**
     * 详情页三槽模式是否生效。
     */
    internal fun isDetailSquareActive(): Boolean =
        isDetailSquareMode && isSquareTripleActive() && liveDetailAdapter != null

    /**
     * Works like bootstrapListSquareWindow, but reads positions from liveDetailAdapter. The second
     * pass needs no range check, because bindDetailSquareSlot stops out-of-range slots itself.
     */
    private fun bootstrapDetailSquareWindow(center: Int) {
        val gen = ++squareBindGeneration
        for (i in 0..2) {
            listSquarePool.getOrNull(i)?.stopPlay()
            listSquareSlotUrl[i] = null
        }
        bindDetailSquareSlot(0, center - 1)
        bindDetailSquareSlot(1, center)
        bindDetailSquareSlot(2, center + 1)

        // With no detail RecyclerView, the post-layout pass is skipped and only the first pass
        // applies.
        liveDetailRecycleView?.post {
            if (gen != squareBindGeneration || !isDetailSquareActive()) return@post
            for (i in 0..2) {
                bindDetailSquareSlot(i, center + i - 1)
            }
            applySquareSideMuteCenterAudible()
            notifySquareCenterFirstFrameIfPlaying()
        }
    }

    /**
     * The URL comes from the room item's data.play_url through liveDetailUrlAt, and the view from
     * liveDetailViewList at the same position. A missing view still starts the stream, just
     * without a surface.
     */
    internal fun bindDetailSquareSlot(slotIndex: Int, adapterPos: Int) {
        val p = listSquarePool.getOrNull(slotIndex) ?: return
        val adapter = liveDetailAdapter ?: run {
            p.stopPlay()
            listSquareSlotUrl[slotIndex] = null
            return
        }
        if (adapterPos !in 0 until adapter.itemCount) {
            p.stopPlay()
            listSquareSlotUrl[slotIndex] = null
            return
        }
        val url = liveDetailUrlAt(adapterPos)
        val tv = adapter.liveDetailViewList.getOrNull(adapterPos)?.streamVideoView()
        // An empty URL, including an item with no play_url, stops the slot and schedules a retry.
        if (url.isEmpty()) {
            p.stopPlay()
            listSquareSlotUrl[slotIndex] = null
            scheduleDetailSquareCellBindRetry(slotIndex, adapterPos)
            return
        }
        if (listSquareSlotUrl[slotIndex] == url) {
            if (tv != null) {
                p.setRenderView(tv)
                p.resumeVideo()
            }
            applySquareSlotAudioOnly(slotIndex)
            return
        }
        runSquareBind(p, url, tv, centerAudio = slotIndex == 1) {
            listSquareSlotUrl[slotIndex] = url
        }
    }

    /**
     * Uses the detail RecyclerView as the host and the same generation capture as the list retry.
     */
    private fun scheduleDetailSquareCellBindRetry(slotIndex: Int, adapterPos: Int) {
        // DetailSquareCellBindTask waits for the room's stream URL, up to 13 runs, and binds once (that bind starts
        // no further retry). A generation change, a moved center or leaving the mode stops it early.
        if (!isDetailSquareActive()) return
        val host = liveDetailRecycleView ?: return
        host.postDelayed(DetailSquareCellBindTask(squareBindGeneration, this, slotIndex, adapterPos, 13, host), 32L)
    }

    /** 与 [consumeListSquareStep] 同逻辑，对象为 [liveDetailAdapter] + 槽位。 */
    fun consumeDetailSquareStep(oldPos: Int, newPos: Int): Boolean {
        // Same guards as the list version. Returning false means the step did nothing, and
        // initLiveDetail ignores the result.
        if (!isDetailSquareActive()) return false
        if (oldPos < 0 || newPos < 0 || oldPos == newPos) return false
        val ad = liveDetailAdapter ?: return false
        if (oldPos >= ad.itemCount || newPos >= ad.itemCount) return false

        val c = listSquareCenterIndex
        if (c < 0) {
            bootstrapDetailSquareWindow(newPos)
            listSquareCenterIndex = newPos
            applySquareSideMuteCenterAudible()
            notifySquareCenterFirstFrameIfPlaying()
            return true
        }
        // A center that does not match oldPos and a jump of more than one item are both handled by
        // rebuilding around newPos. Slots whose URL still matches keep playing and get their
        // surfaces reattached.
        if (c != oldPos || kotlin.math.abs(newPos - oldPos) > 1) {
            bootstrapDetailSquareWindow(newPos)
            listSquareCenterIndex = newPos
            reattachDetailSquareSurfaces()
            applySquareSideMuteCenterAudible()
            notifySquareCenterFirstFrameIfPlaying()
            return true
        }
        // Here the step is exactly +1 or -1. Moving forward rotates left and rebinds slot 2 to
        // newPos+1; moving back rotates right and rebinds slot 0 to newPos-1.
        if (newPos > oldPos) {
            rotateSquarePoolLeft()
            bindDetailSquareSlot(2, newPos + 1)
        } else {
            rotateSquarePoolRight()
            bindDetailSquareSlot(0, newPos - 1)
        }
        // The center is updated before the reattach, because reattachDetailSquareSurfaces works
        // out slot positions from it.
        listSquareCenterIndex = newPos
        reattachDetailSquareSurfaces()
        bindDetailSquareSlot(1, newPos)
        applySquareSideMuteCenterAudible()
        notifySquareCenterFirstFrameIfPlaying()
        return true
    }

    private fun reattachDetailSquareSurfaces() {
        if (!isDetailSquareActive() || listSquareCenterIndex < 0) return
        val ad = liveDetailAdapter ?: return
        for (i in 0..2) {
            val pos = listSquareCenterIndex + i - 1
            val url = listSquareSlotUrl[i] ?: continue
            if (pos !in 0 until ad.itemCount) continue
            if (liveDetailUrlAt(pos) != url) continue
            val tv = ad.liveDetailViewList.getOrNull(pos)?.streamVideoView() ?: continue
            val p = listSquarePool.getOrNull(i) ?: continue
            p.setRenderView(tv)
            p.resumeVideo()
        }
    }

    /**
     * Called by startLivePlay while the detail pool is active, with LiveData.currentLiveIndex as
     * the position.
     */
    private fun squareCellStartPlayForDetail(
        adapterPosition: Int,
        liveUrl: String,
        tv: TXCloudVideoView?
    ) {
        // 尚无中心格时只用调用方传入的 URL/Surface 绑中间槽；否则按位置重绑三槽
        if (listSquareCenterIndex < 0) {
            // Returns without changes if the pool has no slot 1.
            val p = listSquarePool.getOrNull(1) ?: return
            runSquareBind(p, liveUrl, tv, centerAudio = true) {
                listSquareSlotUrl[1] = liveUrl
            }
            // The center is recorded at once, even when the bind was posted to the view, so the
            // next scroll step is treated as a one-item rotation from here.
            listSquareCenterIndex = adapterPosition
            applySquareSideMuteCenterAudible()
            notifySquareCenterFirstFrameIfPlaying()
            return
        }
        // Once a center exists, the caller's liveUrl and tv are ignored, and all three slots are
        // read from the detail adapter, center first.
        bindDetailSquareSlot(1, adapterPosition)
        bindDetailSquareSlot(0, adapterPosition - 1)
        bindDetailSquareSlot(2, adapterPosition + 1)
        listSquareCenterIndex = adapterPosition
        applySquareSideMuteCenterAudible()
        notifySquareCenterFirstFrameIfPlaying()
    }

    /**
     * Chooses the path: the detail pool uses LiveData.currentLiveIndex; the list pool uses
     * mainActivity.liveIndex, or 0 when there is no activity; without a pool it uses the single
     * player.
     */
    fun startLivePlay(liveUrl: String, tv: TXCloudVideoView?) {
        isTabLive = true
        if (isSquareTripleActive()) {
            if (isDetailSquareActive()) {
                squareCellStartPlayForDetail(LiveData.currentLiveIndex, liveUrl, tv)
                return
            }
            val m = mainActivity
            squareCellStartPlay(m?.liveIndex ?: 0, liveUrl, tv, liveListAdapter)
            return
        }
        startLivePlaySingle(liveUrl, tv)
    }

    /**
     * With the same URL and isPlayOk true, the existing connection is kept whatever isPlaying
     * reports, and only the surface and sound are reattached. With isPlayOk false, the code falls
     * through and rebuilds the connection.
     */
    private fun startLivePlaySingle(liveUrl: String, tv: TXCloudVideoView?) {
        LogTools.getInstance().debug("=${mLivePlayer}=${liveUrl}===拉流地址====$tv==")
        // 同 URL 且播放状态正常：只重绑画面，不重建连接
        if (liveUrl.isNotEmpty() && liveUrl == mCurrentSingleUrl) {
            val player = mLivePlayer
            if (player != null) {
                val state = player.isPlaying
                if (state == 1 && isPlayOk) {
                    LogTools.getInstance().debug("=${liveUrl}===同URL已稳定(isPlaying=1)，只重绑Surface===")
                    val bind = Runnable {
                        if (tv != null) mLivePlayer?.setRenderView(tv)
                        mLivePlayer?.resumeVideo()
                        mLivePlayer?.resumeAudio()
                    }
                    if (tv != null && tv.isAttachedToWindow && tv.width > 0 && tv.height > 0) {
                        bind.run()
                    } else if (tv != null) {
                        tv.post(bind)
                    } else {
                        bind.run()
                    }
                    return
                }
                if (state != 1 && isPlayOk) {
                    // 建连/缓冲中：不 stop 重建，只附 Surface
                    LogTools.getInstance().debug("=${liveUrl}===同URL建连/缓冲中，只附Surface不重建===")
                    val bind = Runnable {
                        if (tv != null) mLivePlayer?.setRenderView(tv)
                        mLivePlayer?.resumeVideo()
                        mLivePlayer?.resumeAudio()
                    }
                    if (tv != null && tv.isAttachedToWindow && tv.width > 0 && tv.height > 0) {
                        bind.run()
                    } else if (tv != null) {
                        tv.post(bind)
                    } else {
                        bind.run()
                    }
                    return
                }
            }
        }
        // The URL is recorded before any player work, even when playback starts later through a
        // posted runnable.
        mCurrentSingleUrl = liveUrl
        // 优先用预拉流 next/prev 的播放器
        val useNext = prePullNextUrl.isNotEmpty() && prePullNextUrl == liveUrl
        val usePrev = !useNext && prePullPrevUrl.isNotEmpty() && prePullPrevUrl == liveUrl
        val preHit = if (useNext) prePullNext else if (usePrev) prePullPrev else null
        if (preHit != null) {
            LogTools.getInstance().debug("=${liveUrl}===预拉流命中(${if (useNext) "next" else "prev"})，升级为主播放器===")
            // The old main player is stopped and dropped, the matching pre-pull player becomes
            // main, and the other pre-pull player is stopped.
            mLivePlayer?.stopPlay()
            mLivePlayer = preHit
            if (useNext) {
                prePullNext = null
                prePullNextUrl = ""
                prePullPrev?.stopPlay()
                prePullPrev = null
                prePullPrevUrl = ""
            } else {
                prePullPrev = null
                prePullPrevUrl = ""
                prePullNext?.stopPlay()
                prePullNext = null
                prePullNextUrl = ""
            }
            // 重挂主播放器观察者（断流检测等）
            listSquarePlayCb?.let { cb ->
                mLivePlayer?.setObserver(singlePlayerObserver(cb))
            }
            // The promoted player is already streaming with its audio paused, so it only needs a
            // render view and resumed audio; there is no startLivePlay.
            val inplace = Runnable {
                if (liveUrl.isEmpty()) return@Runnable
                if (tv != null) mLivePlayer?.setRenderView(tv)
                mLivePlayer?.resumeVideo()
                mLivePlayer?.resumeAudio()
            }
            if (tv != null && tv.isAttachedToWindow && tv.width > 0 && tv.height > 0) {
                inplace.run()
            } else if (tv != null) {
                tv.post(inplace)
            } else {
                inplace.run()
            }
            return
        }
        // 未命中预拉流：清理双槽，走原停播/建连流程
        stopPrePull()
        // With no main player, for example before initLivePlayer or after freeze, it returns
        // without playing, though mCurrentSingleUrl has already changed.
        val player = mLivePlayer ?: return
        // The stop runs immediately, even when the new start is posted until the view is laid out.
        player.stopPlay()
        val bind = Runnable {
            if (liveUrl.isEmpty()) return@Runnable
            player.apply {
                // Without a render view, the stream starts with audio paused; with a view, it
                // starts with sound.
                if (tv != null) {
                    setRenderView(tv)
                    startLivePlay(liveUrl)
                    resumeVideo()
                    resumeAudio()
                } else {
                    startLivePlay(liveUrl)
                    resumeVideo()
                    pauseAudio()
                }
            }
        }
        if (tv != null && tv.isAttachedToWindow && tv.width > 0 && tv.height > 0) {
            bind.run()
        } else if (tv != null) {
            tv.post(bind)
        } else {
            bind.run()
        }
    }

    /*******************/
    /// 上下直播间预拉流 ///
    /******************/
    /** 上条预拉流（prev 直播间）；仅 [!isSquareTripleActive] 使用 */
    private var prePullPrev: V2TXLivePlayer? = null
    /**
     * An empty URL means no previous-room player. The checks in this file use URL emptiness rather
     * than a null player.
     */
    private var prePullPrevUrl = ""
    /** 下条预拉流（next 直播间）；仅 [!isSquareTripleActive] 使用 */
    private var prePullNext: V2TXLivePlayer? = null
    private var prePullNextUrl = ""

    /**
     * Starts the stream at once with video resumed and audio paused, and with no render view.
     * attachMixPrePullNextSurface or attachMixPrePullPrevSurface adds the surface later.
     */
    private fun createMixPrePullPlayer(url: String): V2TXLivePlayer {
        return V2TXLivePlayerImpl(activity).apply {
            setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0)
            setCacheParams(0.35f, 2.8f)
            setObserver(MixPrePullObserver(this))
            startLivePlay(url)
            resumeVideo()
            pauseAudio()
        }
    }

    /**
     * On error it compares the failing player with the current pre-pull fields. A player already
     * promoted to main, or already replaced, matches neither field and is left alone here.
     */
    private inner class MixPrePullObserver(
        private val owner: V2TXLivePlayer
    ) : V2TXLivePlayerObserver() {
        override fun onError(p: V2TXLivePlayer?, code: Int, msg: String?, info: Bundle?) {
            super.onError(p, code, msg, info)
            LogTools.getInstance().debug("prePull onError code=$code msg=$msg")
            when {
                p === prePullNext -> {
                    owner.stopPlay()
                    prePullNext = null
                    prePullNextUrl = ""
                }
                p === prePullPrev -> {
                    owner.stopPlay()
                    prePullPrev = null
                    prePullPrevUrl = ""
                }
            }
        }
    }

    /**
     * Detaches the render view by passing null, so a reused view is released before the player
     * stops. Exceptions are logged and not rethrown.
     */
    private fun tryDetachMixPrePullRenderView(p: V2TXLivePlayer?) {
        if (p == null) return
        try {
            p.setRenderView(null as TXCloudVideoView?)
        } catch (e: Exception) {
            LogTools.getInstance().debug("prePull detach render: ${e.message}")
        }
    }

    /**
     * 把下条预拉播放器挂到指定 Surface（仅非三槽模式）。
     */
    fun attachMixPrePullNextSurface(tv: TXCloudVideoView?) {
        // Works only in single mode, and only with a live next player and URL. A null tv does
        // nothing.
        if (isSquareTripleActive() || prePullNext == null) return
        if (prePullNextUrl.isEmpty()) return
        if (tv != null) {
            val run = Runnable {
                // The fields are read again inside the runnable, because a posted run can happen
                // after the player was promoted or stopped.
                val p = prePullNext ?: return@Runnable
                if (prePullNextUrl.isEmpty()) return@Runnable
                try {
                    p.setRenderView(tv)
                    p.resumeVideo()
                    p.pauseAudio()
                } catch (e: Exception) {
                    LogTools.getInstance()
                        .debug("=${prePullNextUrl}===混流下条预拉附 Surface: ${e.message}===")
                }
            }
            if (tv.isAttachedToWindow && tv.width > 0 && tv.height > 0) {
                run.run()
            } else {
                tv.post(run)
            }
        }
    }

    /**
     * 把上条预拉播放器挂到指定 Surface（仅非三槽模式）。
     */
    fun attachMixPrePullPrevSurface(tv: TXCloudVideoView?) {
        // The mirror of attachMixPrePullNextSurface for the previous-room player, with the same
        // guards and the same re-read inside the runnable.
        if (isSquareTripleActive() || prePullPrev == null) return
        if (prePullPrevUrl.isEmpty()) return
        if (tv != null) {
            val run = Runnable {
                val p = prePullPrev ?: return@Runnable
                if (prePullPrevUrl.isEmpty()) return@Runnable
                try {
                    p.setRenderView(tv)
                    p.resumeVideo()
                    p.pauseAudio()
                } catch (e: Exception) {
                    LogTools.getInstance()
                        .debug("=${prePullPrevUrl}===混流上条预拉附 Surface: ${e.message}===")
                }
            }
            if (tv.isAttachedToWindow && tv.width > 0 && tv.height > 0) {
                run.run()
            } else {
                tv.post(run)
            }
        }
    }

    /** 上下滑动直播间时预拉相邻播放源，缩短切换 resume 时间；url 为空表示无对应相邻位 */
    fun prePullAdjacentLives(prevUrl: String, nextUrl: String) {
        // Each side is handled on its own: an empty URL drops that player, a changed URL replaces
        // it (detach, stop, create), and an unchanged URL keeps it. For example, after next was
        // promoted, prePullNextUrl is empty, so url(to+1) creates a new next player.
        if (!detailAdjacentPrePull || isSquareTripleActive()) return
        if (nextUrl.isEmpty()) {
            if (prePullNextUrl.isNotEmpty()) {
                tryDetachMixPrePullRenderView(prePullNext)
                prePullNext?.stopPlay()
                prePullNext = null
                prePullNextUrl = ""
            }
        } else if (nextUrl != prePullNextUrl) {
            tryDetachMixPrePullRenderView(prePullNext)
            prePullNext?.stopPlay()
            prePullNextUrl = nextUrl
            prePullNext = createMixPrePullPlayer(nextUrl)
            LogTools.getInstance().debug("=${nextUrl}===next 槽预拉流已启动===")
        }
        if (prevUrl.isEmpty()) {
            if (prePullPrevUrl.isNotEmpty()) {
                tryDetachMixPrePullRenderView(prePullPrev)
                prePullPrev?.stopPlay()
                prePullPrev = null
                prePullPrevUrl = ""
            }
            // The previous-room side is done; the rest of the method only handles a non-empty
            // prevUrl.
            return
        }
        if (prevUrl == prePullPrevUrl) return
        tryDetachMixPrePullRenderView(prePullPrev)
        prePullPrev?.stopPlay()
        prePullPrevUrl = prevUrl
        prePullPrev = createMixPrePullPlayer(prevUrl)
        LogTools.getInstance().debug("=${prevUrl}===prev 槽预拉流已启动===")
    }

    /** 释放双槽预拉播放器 */
    fun stopPrePull() {
        // Returns early when both URLs are empty. The player fields are then left untouched,
        // whatever they hold.
        if (prePullNextUrl.isEmpty() && prePullPrevUrl.isEmpty()) return
        tryDetachMixPrePullRenderView(prePullNext)
        prePullNext?.stopPlay()
        prePullNext = null
        prePullNextUrl = ""
        tryDetachMixPrePullRenderView(prePullPrev)
        prePullPrev?.stopPlay()
        prePullPrev = null
        prePullPrevUrl = ""
        LogTools.getInstance().debug("===双槽预拉流已全部停止===")
    }

    /**
     * 停掉双槽预拉与单路主播放器；三槽模式下不停主路。
     */
    fun releaseDecoderForFullScreenDetail() {
        // Setting isPlayOk to false keeps mCurrentSingleUrl, so the next startLivePlaySingle with
        // the same URL rebuilds the connection instead of only reattaching.
        stopPrePull()
        if (isSquareTripleActive()) return
        mLivePlayer?.stopPlay()
        isPlayOk = false
    }

    /**
     * Pool mode increases the generation, which cancels posted passes and retries. It stops all
     * three players, clears their URLs and resets the center to -1, but keeps the players.
     * isPlayOk is not changed in pool mode.
     */
    fun stop() {
        if (isSquareTripleActive()) {
            squareBindGeneration++
            for (p in listSquarePool) {
                p.stopPlay()
            }
            listSquareSlotUrl.fill(null)
            listSquareCenterIndex = -1
            return
        }
        // Clearing the URL makes the next startLivePlaySingle start again instead of taking the
        // same-URL shortcut.
        mLivePlayer?.stopPlay()
        mCurrentSingleUrl = ""
        isPlayOk = false
    }

    /** 完全重置播放器 */
    fun reset() {
        // Releases in this order: the frozen player, the pre-pull players, then stop() while the
        // pool still exists. The main player and pool are dropped last, so initLivePlayer must run
        // again before any playback.
        frozenPlayer?.stopPlay()
        frozenPlayer = null
        frozenUrl = ""
        stopPrePull()
        stop()
        mCurrentSingleUrl = ""
        mLivePlayer = null
        listSquarePool.clear()
    }

    /**
     * 恢复（从后台返回/返回上级页面）
     * - 单路：resumeVideo/Audio
     * - 三槽：重新挂 Surface；断流时重连中路
     */
    fun resume() {
        // Resumes video and audio on every pool player, reattaches surfaces, then mutes the sides
        // again. The final mute must come after the blanket resumeAudio.
        if (isSquareTripleActive()) {
            for (p in listSquarePool) {
                p.resumeVideo()
                p.resumeAudio()
            }
            if (isDetailSquareActive()) {
                reattachDetailSquareSurfaces()
            } else {
                liveListAdapter?.let { reattachSquareSurfaces(it) }
            }
            applySquareSideMuteCenterAudible()
            // If the center reported error -8, its stream is restarted from the recorded URL.
            // isPlayOk becomes true again only on the next center first frame.
            if (!isPlayOk) {
                val url = listSquareSlotUrl[1] ?: ""
                if (url.isEmpty()) return
                try {
                    listSquarePool.getOrNull(1)?.apply {
                        stopPlay()
                        startLivePlay(url)
                        resumeVideo()
                        resumeAudio()
                    }
                } catch (e: Exception) {
                    LogTools.getInstance().debug("三槽断流后恢复重连异常: ${e.message}")
                }
            }
        } else {
            // Single mode only resumes and does not reconnect; resumeOrReconnect checks isPlaying
            // first.
            mLivePlayer?.let {
                it.resumeVideo()
                it.resumeAudio()
            }
        }
    }

    /**
     * [resume] 对中路只 resume 不重建；这里强制对当前 [listSquareCenterIndex] 格重新绑定拉流。
     */
    fun forceReconnectCenterSlotAfterHostResume() {
        // Clearing slot 1's URL stops the bind from taking the same-URL shortcut, so the center
        // stream is started again.
        if (!isSquareTripleActive() || listSquareCenterIndex < 0) return
        if (isDetailSquareActive()) {
            listSquareSlotUrl[1] = null
            bindDetailSquareSlot(1, listSquareCenterIndex)
            applySquareSideMuteCenterAudible()
            notifySquareCenterFirstFrameIfPlaying()
            return
        }
        if (!isHomeLiveListSquare()) return
        val ad = liveListAdapter ?: return
        listSquareSlotUrl[1] = null
        bindListSquareSlot(1, listSquareCenterIndex, ad)
        applySquareSideMuteCenterAudible()
        notifySquareCenterFirstFrameIfPlaying()
    }

    /** 暂停（系统切到后台，可被 OS 回收） */
    fun pause() {
        // Pauses without stopping, so resume() can continue the same connections.
        if (isSquareTripleActive()) {
            for (p in listSquarePool) {
                p.pauseVideo()
                p.pauseAudio()
            }
        } else {
            mLivePlayer?.apply {
                pauseVideo()
                pauseAudio()
            }
        }
    }

    /**
     * 冻结：暂停并暂存单路播放器及其 URL，待 [unfreeze] 取回；三槽模式下只暂停。
     */
    fun freeze() {
        // The pre-pull players are stopped. In single mode the main player is parked in
        // frozenPlayer and mLivePlayer is set to null, so startLivePlaySingle returns early and
        // stop() does nothing to it until unfreeze.
        stopPrePull()
        if (isSquareTripleActive()) {
            for (p in listSquarePool) {
                p.pauseVideo()
                p.pauseAudio()
            }
            return
        }
        val p = mLivePlayer ?: return
        mLivePlayer = null
        frozenPlayer = p
        frozenUrl = mCurrentSingleUrl
        p.pauseVideo()
        p.pauseAudio()
    }

    /**
     * 解冻：把冻结的播放器恢复到指定 surface。
     * - 已播放中：绑定 + resume（不停流、不重连）。
     * - 已断流：重新建连。
     */
    fun unfreeze(tv: TXCloudVideoView? = null) {
        // Pool mode keeps no frozen player, so unfreezing only calls resume().
        if (isSquareTripleActive()) {
            resume()
            return
        }
        // 取回冻结的播放器
        frozenPlayer?.let {
            // When nothing is frozen, the current main player and URL are used, and this behaves
            // like resumeOrReconnect.
            mLivePlayer = it
            mCurrentSingleUrl = frozenUrl
            frozenPlayer = null
            frozenUrl = ""
        }
        val p = mLivePlayer ?: return
        val url = mCurrentSingleUrl
        val bind = Runnable {
            if (tv != null) p.setRenderView(tv)
            // The state is read inside the runnable, after the surface is attached. If the player
            // is not playing and the URL is non-empty, it calls startLivePlay without stopping
            // first. If the URL is empty, only the surface is attached.
            val state = p.isPlaying
            if (state == 1) {
                // 播放中：最省流
                p.resumeVideo()
                p.resumeAudio()
            } else if (url.isNotEmpty()) {
                // 连接断了：重连
                LogTools.getInstance().debug("=${url}===unfreeze: 连接已断，重新建连===")
                p.startLivePlay(url)
                p.resumeVideo()
                p.resumeAudio()
            }
        }
        if (tv != null && tv.isAttachedToWindow && tv.width > 0 && tv.height > 0) {
            bind.run()
        } else if (tv != null) {
            tv.post(bind)
        } else {
            bind.run()
        }
    }

    /** 仅暂停音视频，显示最后一帧 */
    fun pauseKeepFrame() {
        // Same as freeze, but the main player stays in mLivePlayer, so later start and resume
        // calls still reach it.
        stopPrePull()
        if (isSquareTripleActive()) {
            for (p in listSquarePool) {
                p.pauseVideo()
                p.pauseAudio()
            }
            return
        }
        mLivePlayer?.apply {
            pauseVideo()
            pauseAudio()
        }
    }

    /**
     * 恢复或重新拉流：用于后台返回详情页等场景。
     * 若已播放中只 resume；若已断流则重新 startLivePlay。
     */
    fun resumeOrReconnect(tv: TXCloudVideoView? = null) {
        // Same decision as unfreeze, without taking back a frozen player. With no main player it
        // does nothing.
        if (isSquareTripleActive()) {
            resume()
            return
        }
        val p = mLivePlayer ?: return
        val url = mCurrentSingleUrl
        val bind = Runnable {
            if (tv != null) p.setRenderView(tv)
            val state = p.isPlaying
            if (state == 1) {
                p.resumeVideo()
                p.resumeAudio()
            } else if (url.isNotEmpty()) {
                LogTools.getInstance().debug("=${url}===resumeOrReconnect: 连接已断，重新建连===")
                p.startLivePlay(url)
                p.resumeVideo()
                p.resumeAudio()
            }
        }
        if (tv != null && tv.isAttachedToWindow && tv.width > 0 && tv.height > 0) {
            bind.run()
        } else if (tv != null) {
            tv.post(bind)
        } else {
            bind.run()
        }
    }

    /** 显示直播间浮动层中的「主播已离开」提示 */
    fun showOverlayHostLeave() = liveDetailOverlayView?.showHostLeave()

    /** 隐藏直播间浮动层中的「主播已离开」提示 */
    fun hideOverlayHostLeave() = liveDetailOverlayView?.hostBack()

    /**
     * 打开首页详情前按 [adapterPosition] 预先绑好三槽，中心未变时只补绑上下相邻格。
     */
    fun primeSquareWindowForHomeDetailOpen(adapterPosition: Int) {
        // Only needs the pool and a list adapter, not the home-list conditions. Example: if the
        // center is already 7 and slot 1 has a URL, only slots 0 and 2 are rebound to 6 and 8;
        // otherwise the window is rebuilt around the position.
        if (!isSquareTripleActive()) return
        val ad = liveListAdapter ?: return
        if (adapterPosition !in 0 until ad.itemCount) return
        if (listSquareCenterIndex == adapterPosition && listSquareSlotUrl[1] != null) {
            bindListSquareSlot(0, adapterPosition - 1, ad)
            bindListSquareSlot(2, adapterPosition + 1, ad)
        } else {
            bootstrapListSquareWindow(adapterPosition, ad)
            listSquareCenterIndex = adapterPosition
        }
        applySquareSideMuteCenterAudible()
        notifySquareCenterFirstFrameIfPlaying()
    }

    /**
     * 列表数据变化后以 [centerIndex] 为中心重建三槽。
     */
    fun refreshListSquareAt(centerIndex: Int) {
        // Always rebuilds around centerIndex, because positions may now point to different rooms,
        // even where URLs match.
        if (!isSquareTripleActive() || !isHomeLiveListSquare()) return
        val ad = liveListAdapter ?: return
        if (centerIndex !in 0 until ad.itemCount) return
        bootstrapListSquareWindow(centerIndex, ad)
        listSquareCenterIndex = centerIndex
        applySquareSideMuteCenterAudible()
        notifySquareCenterFirstFrameIfPlaying()
    }
    /**
     * True while an overlay detail is open, as set by showOverlayDetail.
     */
    fun isOverlayDetailVisible(): Boolean = isDetailModeActive

    /** 显示指定位置的详情浮层 */
    private fun showOverlayDetail(position: Int) {
        // The item comes from liveListAdapter. The binding is inflated and added to the container
        // once, then reused by each LiveDetailView.
        val container = liveDetailOverlayContainer ?: return
        val adapter = liveListAdapter ?: return
        val item = adapter.getItem(position) ?: return
        if (liveDetailOverlayBinding == null) {
            liveDetailOverlayBinding = ItemLiveDetailsBinding.inflate(
                LayoutInflater.from(activity), container, false
            )
            container.addView(liveDetailOverlayBinding!!.root)
        }
        // The previous overlay view is torn down before a new one is built on the same binding.
        liveDetailOverlayView?.onDestroyView()
        // The current index is set before the new LiveDetailView is created and started.
        LiveData.currentLiveIndex = position
        isDetailModeActive = true
        val overlayView = LiveDetailView(liveDetailOverlayBinding, position)
        overlayView.init(activity, overlayView, item)
        overlayView.startLive(activity)
        liveDetailOverlayView = overlayView
        // 初始位置归零并显示
        container.translationY = 0f
        // Makes the container visible and fully opaque, undoing the GONE set by hideLiveDetail.
        container.visibility = View.VISIBLE
        container.alpha = 1f
    }

    /** 更新浮层 translationY 以匹配中间视频项的 top（在 onScrolled 中调用） */
    fun updateOverlayTranslation() {
        // Keeps the overlay level with the current list item. For example, an item scrolled 120 px
        // up has top -120, so the overlay moves to -120. If that item has no view, the last
        // translation stays.
        if (!isDetailModeActive) return
        val container = liveDetailOverlayContainer ?: return
        val lm = liveListRecycleView?.layoutManager as? LinearLayoutManager ?: return
        val centerView = lm.findViewByPosition(LiveData.currentLiveIndex) ?: return
        container.translationY = centerView.top.toFloat()
    }

    /** 滚动停稳后调用 — 同步 alpha 为 1 */
    fun onScrollSettledForDetail() {
        // When the item's view cannot be found, the overlay is reset to translation 0 instead of
        // keeping the old offset.
        if (!isDetailModeActive) return
        val container = liveDetailOverlayContainer ?: return
        container.visibility = View.VISIBLE
        container.alpha = 1f
        val lm = liveListRecycleView?.layoutManager as? LinearLayoutManager
        val centerView = lm?.findViewByPosition(LiveData.currentLiveIndex)
        container.translationY = centerView?.top?.toFloat() ?: 0f
    }
    ///////////////////////////////////////////////////////////////////////////
    // 直播间间的切换和管理相关
    ///////////////////////////////////////////////////////////////////////////
    var liveListAdapter: HomeLiveListAdapter? = null
    /**
     * Created by initLiveDetail. Whether it is null changes isHomeLiveListSquare,
     * isDetailSquareActive and tabLiveRoom.
     */
    var liveDetailAdapter: LiveDetailAdapter? = null                   // 直播间详情列表
    var liveListRecycleView: RecyclerView? = null                        // 直播列表
    var liveDetailRecycleView: RecyclerView? = null                    // 直播间详情列表
    var liveDetailOverlayContainer: FrameLayout? = null                // 详情浮层容器
    private var liveDetailOverlayBinding: ItemLiveDetailsBinding? = null // 浮层 binding，可显隐
    private var liveDetailOverlayView: LiveDetailView? = null          // 浮层对应的 LiveDetailView 管理器
    /** 断流时详情格尚未就绪则由 [showHostLeaveOnStreamError] 置 true，待之后补显 */
    var pendingHostLeave = false
    /**
     * Provides liveIndex for list-pool starts and host-leave hints, and handles entering and
     * leaving detail mode.
     */
    var mainActivity: MainActivity? = null
    /**
     * When set, addListDetail fills the detail list from its search results, unless a list adapter
     * replaces them.
     */
    var searchActivity: SearchActivity? = null
    /**
     * Set by showOverlayDetail. It is cleared only in type 1 handling, by tabLiveRoom(-1) and by
     * hideLiveDetail.
     */
    private var isDetailModeActive = false                             // 是否进入直播间详情模式
    /**
     * When true, hideLiveDetail finishes the activity.
     */
    private var isFinish :Boolean =false                               // 是否退出直播间详情页
    /**
     * Set only by start calls. Once true, setLiveDetail also calls tabLiveRoom for the room it
     * opens.
     */
    private var isTabLive :Boolean=false                               // 是否已开始拉流播放

    /** @param back 非空时在详情列表滑动停稳并切换直播间后回调 */
    fun initLiveDetail(finish: Boolean, back: LiveBack? = null, useThreeSlotPool: Boolean = false) {
        // The adapter starts empty; addListDetail fills it and creates one LiveDetailView per
        // item.
        isFinish = finish
        isDetailSquareMode = useThreeSlotPool
        val adapter = LiveDetailAdapter(activity, ArrayList())
        liveDetailAdapter = adapter
        adapter.setOnItemClickListener { _, _, _ -> }
        liveDetailRecycleView?.apply {
            this.adapter = adapter
            RecyclerViewTool.setLinearLayoutManager(this, activity, 10)
            // The snap helper moves one room per fling, so the idle snap view gives the room now
            // shown.
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(this)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(rv, newState)
                    // Runs only when scrolling stops, so intermediate positions during a fling are
                    // never treated as steps.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                    val snapView = snapHelper.findSnapView(rv.layoutManager) ?: return
                    val to = rv.getChildAdapterPosition(snapView)
                    if (to == RecyclerView.NO_POSITION) return
                    // The step starts from LiveData.currentLiveIndex, not from the last snapped
                    // child.
                    val from = LiveData.currentLiveIndex
                    if (to == from) return
                    // Order matters: pool rotation, then destroying the old room view and starting
                    // the new one, then updating the index, then the pre-pull (which does nothing
                    // in pool mode). Example for a step from 2 to 3: pre-pull uses url(2) and
                    // url(4), and back receives (true, 3).
                    consumeDetailSquareStep(from, to)
                    tabLiveRoom(from, to)
                    LiveData.currentLiveIndex = to
                    prePullAdjacentLives(liveDetailUrlAt(to - 1), liveDetailUrlAt(to + 1))
                    back?.onBack(true, to)
                }
            })
        }
    }

    /**
     * If both sources are set, the list adapter's items are submitted last, so they win.
     */
    fun addListDetail() {
        val adapter = liveDetailAdapter ?: return
        searchActivity?.let { sa ->
            adapter.submitList(sa.searchLiveAdapter.items.toMutableList())
        }
        liveListAdapter?.let { la ->
            adapter.submitList(la.items.toMutableList())
        }
        // The view list is rebuilt with one unbound LiveDetailView per item, keeping the
        // index-to-position match that tabLiveRoom relies on.
        adapter.liveDetailViewList.clear()
        repeat(adapter.itemCount) {
            adapter.liveDetailViewList.add(LiveDetailView(null, it))
        }
    }

    /** 直播间列表条目对应的播放流 URL */
    fun liveDetailUrlAt(pos: Int): String {
        // Returns "" when there is no adapter, the position is out of range, the item is missing
        // or play_url is missing. Positions such as -1 therefore count as no neighbor in
        // prePullAdjacentLives.
        val adapter = liveDetailAdapter ?: return ""
        if (pos !in 0 until adapter.itemCount) return ""
        val liveInfo = adapter.getItem(pos) ?: return ""
        val data = JsonTools.getData(liveInfo, "data")
        return JsonTools.getDataStr(data, "play_url")
    }

    /**
     * 进入直播间详情页面
     */
    fun setLiveDetail(position: Int) {
        // Returns without opening anything when VideoData.isLogo(activity) is true.
        if (VideoData.isLogo(activity)) return
        // type 1 使用浮层详情，不走 liveDetailRecycleView
        if (LiveData.currentLiveType == 1) {
            // Type 1 rooms open as an overlay over the home list, and MainActivity is switched
            // into detail mode.
            showOverlayDetail(position)
            mainActivity?.enterLiveDetailMode()
            return
        }
        val recycleView = liveDetailRecycleView
        if (recycleView != null) {
            AnimationUtil.scaleIn(recycleView, 188L) //播放流内容显示动画
            recycleView.scrollToPosition(position) //显示具体直播间流内容
        }
        // Passing the same position twice means nothing is destroyed; only the room at position is
        // started.
        if (isTabLive ) {
            tabLiveRoom(position , position)
        }
        LiveData.currentLiveIndex = position //获取并保存当前直播间所在位置
        // Pre-pulls the neighbors right away when the page opens, because the scroll listener
        // fires only after a later snap.
        prePullAdjacentLives(liveDetailUrlAt(position - 1), liveDetailUrlAt(position + 1))
    }

    //直播间点开播放
    fun tabLiveRoom(oldPos: Int, newPos: Int) {
        // For type 1 only newPos matters: -1 closes the overlay, and any other value opens it at
        // that position.
        if (LiveData.currentLiveType == 1) {
            when (newPos) {
                -1 -> { isDetailModeActive = false; liveDetailOverlayView?.onDestroyView(); liveDetailOverlayView = null }
                else -> showOverlayDetail(newPos)
            }
            return
        }
        val adapter = liveDetailAdapter ?: return
        val list = adapter.liveDetailViewList ?: return
        val size = list.size
        // Destroys the old room view only when the position changed and that view exists.
        if (oldPos != newPos && size > oldPos) {
            list[oldPos].onDestroyView()
        }
        // A newPos of -1, used when closing, starts no room.
        if (newPos != -1 && size > newPos) {
            list[newPos].startLive(activity)
        }
    }

    /**
     * 恢复直播
     */
    fun recoverLive() {
        // Recovers either the overlay view or the detail view at the current index, whichever the
        // room type uses.
        if (LiveData.currentLiveType == 1) { liveDetailOverlayView?.recoverLive(); return }
        val adapter = liveDetailAdapter ?: return
        val list = adapter.liveDetailViewList ?: return
        if (list.size > LiveData.currentLiveIndex) {
            list[LiveData.currentLiveIndex].recoverLive()
        }
    }

    /**
     * 重新加入聊天室
     */
    fun reJoinChat() {
        // Joins again only when the room's liveId differs from LiveIMTool.liveId. The global id is
        // set before joining, so repeated calls for the same room do nothing.
        if (LiveData.currentLiveType == 1) {
            liveDetailOverlayView?.takeIf { it.liveId != LiveIMTool.liveId }?.let { LiveIMTool.liveId = it.liveId; it.joinChatRoom() }; return
        }
        val adapter = liveDetailAdapter ?: return
        val list = adapter.liveDetailViewList ?: return
        if (list.size > LiveData.currentLiveIndex) {
            list[LiveData.currentLiveIndex].also { if (it.liveId != LiveIMTool.liveId) { LiveIMTool.liveId = it.liveId; it.joinChatRoom() } }
        }
    }

    /** 断流时优先由它给出需要提示的首页直播格 */
    var mixLiveHostLeaveResolver: (() -> HomeLiveView?)? = null

    /**
     * 连接异常提醒，提醒主播已经离开
     */
    private fun showHostLeaveOnStreamError(liveIndex: Int) {
        // Every caller in this file passes LiveData.currentLiveIndex, so the index checks pass at
        // call time. Type 1 marks the home cell at mainActivity.liveIndex and, if the full-screen
        // preview is open, its overlay. Other types mark the detail view, or set pendingHostLeave
        // when that view has no stream view yet. Exceptions are logged.
        try {
            if (LiveData.currentLiveType == 1) {
                if (liveIndex != LiveData.currentLiveIndex) return
                val displayIndex = mainActivity?.liveIndex ?: liveIndex
                liveListAdapter?.liveCellAt(displayIndex)?.showHostLeave()
                // 若全屏预览已打开，同步显示全屏浮层的主播离开提示
                if (mainActivity?.isLiveDetailVis() == true) mainActivity?.liveDetailPlayerView?.showOverlayHostLeave()
            } else {
                liveDetailAdapter?.liveDetailViewList?.let { list ->
                    if (LiveData.currentLiveIndex == liveIndex) {
                        val vi = list.getOrNull(liveIndex)
                        if (vi != null && vi.streamVideoView() != null) vi.showHostLeave()
                        else pendingHostLeave = true
                    }
                }
                // A cell from the resolver takes priority over the home cell at
                // mainActivity.liveIndex; only one of the two is marked.
                val resolved = mixLiveHostLeaveResolver?.invoke()
                if (resolved != null) {
                    resolved.showHostLeave()
                    return
                }
                val ma = mainActivity ?: return
                liveListAdapter?.liveCellAt(ma.liveIndex)?.showHostLeave()
            }
        } catch (e: Exception) {
            LogTools.getInstance().debug("断流时调用主播离开方法失败: ${e.message}")
        }
    }

    /**
     * 连接异常提醒，隐藏主播已经离开
     */
    private fun hideHostLeaveOnStreamError(liveIndex: Int) {
        // The pending flag is cleared first, so it is reset even if a later step throws.
        pendingHostLeave = false
        try {
            if (LiveData.currentLiveType == 1) {
                if (liveIndex != LiveData.currentLiveIndex) return
                val displayIndex = mainActivity?.liveIndex ?: liveIndex
                liveListAdapter?.liveCellAt(displayIndex)?.hostBack()
                mainActivity?.liveDetailPlayerView?.hideOverlayHostLeave()
            } else {
                liveDetailAdapter?.liveDetailViewList?.let { list ->
                    if (LiveData.currentLiveIndex == liveIndex && liveIndex in list.indices) list[liveIndex].hostBack()
                }
                val resolved = mixLiveHostLeaveResolver?.invoke()
                if (resolved != null) {
                    resolved.hostBack()
                    return
                }
                val ma = mainActivity ?: return
                liveListAdapter?.liveCellAt(ma.liveIndex)?.hostBack()
            }
        } catch (e: Exception) {
            LogTools.getInstance().debug("拉流时隐藏主播离开方法失败: ${e.message}")
        }
    }

    /**
     * 关闭全部直播间详情页面关闭直播流
     */
    fun hideLiveDetail() {
        // Any delayed host-leave hint is dropped when the detail page closes.
        pendingHostLeave = false

        // The overlay path hides the container, leaves detail mode, scrolls the list back to the
        // current room and destroys the overlay view.
        if (LiveData.currentLiveType == 1) {
            isDetailModeActive = false
            liveDetailOverlayContainer?.visibility = View.GONE
            mainActivity?.exitLiveDetailMode()
            liveListRecycleView?.scrollToPosition(LiveData.currentLiveIndex)
            liveDetailOverlayView?.onDestroyView()
            liveDetailOverlayView = null
            if (isFinish) { activity.finish(); return }
            val ma = mainActivity ?: return
            // Ended rooms are removed from the highest index down, so lower indices stay valid.
            // For keys {2,5}, 5 is removed and then 2; removing 2 first would shift item 5 to 4.
            val toRemove = LiveData.liveEndMap.keys.sortedDescending()
            liveListAdapter?.let { la ->
                toRemove.forEach { pos ->
                    val i = pos
                    if (i in 0 until la.getItemCount()) { la.removeAt(i); la.onItemRemovedAt(i) }
                }
            }
            LiveData.liveEndMap.clear()
            // After removals: an empty list reloads page 1; if the home index still matches, it
            // reconnects; otherwise it switches home rooms and reconnects 1000 ms later.
            when {
                liveListAdapter?.getItemCount() == 0 -> { ma.livePage = 1; ma.requestLiveList() }
                ma.liveIndex == LiveData.currentLiveIndex -> ma.reconnectionLive()
                else -> {
                    ma.tabLiveRoom(ma.liveIndex, LiveData.currentLiveIndex)
                    ThreadUtils.runOnUiThreadDelayed({ ma.reconnectionLive() }, 1000)
                }
            }
            return
        }

        // Destroys the current detail room view; newPos -1 starts nothing.
        tabLiveRoom(LiveData.currentLiveIndex, -1)

        // When isFinish is set, the detail list is left visible and the activity is finished
        // below. The type-specific resume after that still runs.
        if (!isFinish) liveDetailRecycleView?.visibility = View.GONE
        liveListRecycleView?.scrollToPosition(LiveData.currentLiveIndex)

        if (isFinish) {
            activity.finish()
        }

        // 根据直播类型决定预览播放器
        when (LiveData.currentLiveType) {
            // 推荐类型
            2 -> {
                // Resumes the recommend preview; if the last stream reported -8, the preview cell
                // at recommendIndex starts again. Types other than 2, 3 and 4 do nothing here.
                val ma = mainActivity ?: return
                ma.recommendLive?.resume()
                if (!isPlayOk) {
                    val holder = ma.recommendAdapter?.recommendViewList?.getOrNull(ma.recommendIndex)
                    holder?.homeListLive?.startLive()
                }
            }
            // 关注类型
            4 -> {
                // Same as the recommend case, using the follow adapter and followIndex.
                val ma = mainActivity ?: return
                ma.followLive?.resume()
                if (!isPlayOk) {
                    val holder = ma.followAdapter?.recommendViewList?.getOrNull(ma.followIndex)
                    holder?.homeListLive?.startLive()
                }
            }
            // 搜索类型
            3 -> {
                // Search results resume at the room the user last viewed in detail.
                val sa = searchActivity ?: return
                sa.playPosition = LiveData.currentLiveIndex
                sa.recoverSearchLive()
            }
        }
    }

}

/*
 * Runs a full-screen pager of work details opened over a work list, drives one pooled VOD player
 * from it, and on close writes like and collect changes back to the list. initPlayer builds the
 * event listener and syncCurrentPlayer attaches it to slot 1 of the pool, so initPlayer must run
 * first or a null listener is attached. initWorkDetailData creates the detail adapter that
 * addWorkDetail, setWorkDetails, tabPlayer and syncWorkDetailList need; without it they return
 * early. setWorkDetails opens the overlay at a position, snapping between pages calls tabPlayer,
 * and hideWorkDetail closes it. videoIndex and the shared VideoData like and collect maps carry
 * state between these steps.
 */
package com.welratix.mingqu.viewmodel.video

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.my.OtherHomePageActivity
import com.welratix.mingqu.adapter.video.WorkDetailAdapter
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.tool.animation.AnimationUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.value.Arith
import com.welratix.mingqu.tool.value.NumberTool
import com.welratix.mingqu.viewmodel.home.WorkDetailView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * When homeMixVodPool is given it is the pool used, and pause and resume act only on the bound
 * player; otherwise the global pool in VideoData is used.
 */
class WorkPlayerView(private val activity: FragmentActivity, private val homeMixVodPool: ArrayList<TXVodPlayer>? = null) {

    /**
     * The pool entry at index 1, bound by syncCurrentPlayer; it becomes null after releaseWork.
     */
    var videoPlayer:TXVodPlayer? = null
    var workDetailAdapter: WorkDetailAdapter? = null
    var workListAdapter: BaseQuickAdapter<JSONObject, QuickViewHolder>? = null
    /**作品列表跳转作品详情的下标*/
    private var singleIndex: Int = 0
    /**
     * Built once in initPlayer and reattached by each syncCurrentPlayer call, so every newly bound
     * player reports to the same handler.
     */
    private var vodListener: ITXVodPlayListener? = null
    /**作品类型*/
    private var workType: Int = 0
    /**作品下标*/
    var videoIndex: Int = 0
    var workListRecycleView: RecyclerView? = null
    var workDetailRecycleView: RecyclerView? = null
    var otherHomePage: OtherHomePageActivity? = null
    /**
     * Overlay container: it is scaled in on open and set to GONE on close, and syncWorkDetailList
     * ignores updates unless it is VISIBLE.
     */
    var rlView: RelativeLayout? = null
    var appBarLayout: AppBarLayout? = null
    private var onWorkDetailHidden: (() -> Unit)? = null

    /** Called after hideWorkDetail has closed the detail overlay; null removes it. */
    fun setOnWorkDetailHidden(listener: (() -> Unit)?) {
        onWorkDetailHidden = listener
    }

    /** This player draws no canvas behind the navigation bar, so the caller's dark bar applies. */
    fun applyCanvasNavigationBarIfVisible(): Boolean = false

    /** Mirrors the work list into an open detail pager: page 1 replaces it, later pages add the new tail. */
    fun syncWorkDetailList(items: List<JSONObject>, first: Boolean) {
        val adapter = workDetailAdapter ?: return
        if (rlView?.visibility != View.VISIBLE) return
        // For later pages the first itemCount items are dropped, so only the new tail is appended;
        // for example a pager holding 20 items and a list of 30 gets items 20 to 29.
        if (first) adapter.submitList(items.toMutableList()) else adapter.addAll(items.drop(adapter.itemCount))
    }

    /** The page hosting the open detail overlay paused or resumed; playback follows it. */
    fun onCommonDetailHostPause() = pause()

    fun onCommonDetailHostResume() = resume()

    /** 未传入池时使用全局 [VideoData.videoPlayerList] */
    private fun activeVodPool(): ArrayList<TXVodPlayer> = homeMixVodPool ?: VideoData.videoPlayerList

    /**
     * 初始化底部视频播放器
     */
    fun initPlayer(back: RecommendBack? = null) {
        // An explicit pool is filled through ensureHomeMixPoolSlots; without one, the global pool
        // is prepared instead.
        if (homeMixVodPool != null) {
            VideoData.ensureHomeMixPoolSlots(activity, homeMixVodPool)
        } else {
            VideoData.ensureVideoPlayerPool(activity)
        }
        vodListener = object : ITXVodPlayListener {
            override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
                // Events go to the detail view at videoIndex, and only when that index is inside
                // the view list.
                workDetailAdapter?.workDetailViewList?.let { detailList ->
                    if (detailList.size > videoIndex) {
                        setBar(detailList[videoIndex], event, param, back)
                    }
                }
                // The recommend adapter's view receives events only while no detail adapter
                // exists.
                if (workDetailAdapter == null) {
                    VideoData.recommendAdapter?.recommendViewList?.let { recommendList ->
                        if (recommendList.size > videoIndex) {
                            setBar(recommendList[videoIndex].homeListWork, event, param, back)
                        }
                    }
                }
            }

            override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {
            }
        }
        syncCurrentPlayer()
    }

    /**
     * 绑定池中第 2 格（下标 1）的播放实例，旧实例换成空监听。
     */
    fun syncCurrentPlayer() {
        // If the pool has fewer than two entries nothing changes, and the previously bound player
        // stays attached.
        val p = activeVodPool().getOrNull(1) ?: return
        videoPlayer?.let { old ->
            if (old !== p) {
                // The replaced player gets a no-op listener so its events stop driving this page's
                // views.
                old.setVodListener(object : ITXVodPlayListener {
                    override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {}
                    override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {}
                })
            }
        }
        p.setVodListener(vodListener)
        videoPlayer = p
    }

    private fun setBar(v: WorkDetailView?, event: Int, param: Bundle?, back: RecommendBack?) {
        if (v == null) return
        when (event) {
            TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME -> {
                v.onVodFirstFrame()
            }
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                // Both values are null when param is null, and are passed to the callback
                // unchanged.
                val progress = param?.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS)
                val duration = param?.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS)
                back?.onBack(duration, progress)
                VideoData.each = Arith.div("100", duration.toString(), 0).toString()
                // currentProgress is updated only when each is not "0", so a zero result skips the
                // second division.
                if (VideoData.each != "0") VideoData.currentProgress = Arith.div(VideoData.each, progress.toString(), 0).toInt()
                v.setVideoSeek(duration, progress)
            }
        }
    }

    /**
     * 添加视频信息
     */
    fun addWorkDetail() {
        if (workDetailAdapter == null) return
        // Copies the list items into the pager, then rebuilds workDetailViewList with one
        // WorkDetailView per item, so its size matches itemCount for the index checks elsewhere.
        val newData: MutableList<JSONObject>? = workListAdapter?.items?.toMutableList()
        workDetailAdapter?.submitList(newData)
        workDetailAdapter?.workDetailViewList?.clear()
        for (i in 0..<workDetailAdapter?.itemCount!!) {
            workDetailAdapter?.workDetailViewList?.add(WorkDetailView(null, i))
        }
    }

    /**
     * 打开作品详情并定位到指定位置
     *
     * @param index 作品列表跳转作品详情的下标
     */
    fun setWorkDetails(position: Int, type: Int, index: Int? = 0) {
        workType = type
        // A null index keeps the previous singleIndex.
        index?.let { singleIndex = it }
        // Clearing the maps on open means hideWorkDetail sees only changes made while this detail
        // session was open.
        VideoData.videoLikeMap.clear()
        VideoData.videoCollectMap.clear()
        rlView?.let { AnimationUtil.scaleIn(it, 500) }
        workDetailRecycleView?.scrollToPosition(position)
        videoIndex = position
        VideoData.videoIndex = position
        // Posted so it runs after the scroll is laid out; since old and new positions are equal,
        // no page is destroyed and only the new one starts.
        workDetailRecycleView?.post {
            tabPlayer(position, position)
        }
        LogTools.getInstance().debug("=$type===$index==跳转作品详情=====$position=")
    }

    /**
     * 设置选中监听
     */
    fun initWorkDetailData(back: WorkBack? = null) {
        // Each call replaces the adapter, so views recorded by an earlier adapter are no longer
        // reached.
        workDetailAdapter = WorkDetailAdapter(activity, ArrayList())
        workDetailAdapter?.setOnItemClickListener { _, _, position ->
            LogTools.getInstance().debug("======单击=====$position=")
        }
        workDetailRecycleView?.let { recyclerView ->
            recyclerView.setItemViewCacheSize(10)
            recyclerView.adapter = workDetailAdapter
            RecyclerViewTool.setLinearLayoutManager(recyclerView, activity, 10)
            (recyclerView.layoutManager as? LinearLayoutManager)?.initialPrefetchItemCount = 4
            // The snap helper settles on one page per gesture, and findSnapView later reports
            // which page that is.
            val helper: PagerSnapHelper = PagerSnapHelper()
            helper.attachToRecyclerView(recyclerView)
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val lm = recyclerView.layoutManager ?: return
                        val centerView = helper.findSnapView(lm)
                        // The hint dialog is dismissed on every settle, even when the page did not
                        // change.
                        HintDialog.dismissDialog()
                        if (centerView == null) return
                        val pos = lm.getPosition(centerView)
                        // Settling back on the same page starts nothing.
                        if (pos == RecyclerView.NO_POSITION || pos == videoIndex) return
                        workDetailAdapter?.let { adapter ->
                            tabPlayer(videoIndex, pos)
                            videoIndex = pos
                            // Fires only on the last page; with 10 items, position 9 triggers it
                            // because 9 > 8.
                            if (pos > adapter.itemCount - 2) {
                                back?.onBack(true, pos)
                            }
                        }
                    }
                }
            })
        }
    }

    fun releaseWork() {
        otherHomePage = null
        // A page that has since bound the same pooled player keeps its listener.
        val owner = VideoData.workPlayerView
        // When there is no owner, owner?.videoPlayer is null, so the listener is replaced whenever
        // this view still holds a player.
        if (owner === this || owner?.videoPlayer !== videoPlayer) {
            videoPlayer?.setVodListener(object : ITXVodPlayListener {
                override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {}
                override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {}
            })
        }
        videoPlayer = null
    }

    /**
     * 关闭作品详情，并按作品类型把点赞、收藏的变化同步回作品列表
     */
    fun hideWorkDetail() {
        // -1 destroys the current page without starting another.
        tabPlayer(videoIndex, -1)
        workListRecycleView?.let { list ->
            if (videoIndex > 3) {
                appBarLayout?.setExpanded(false, false)
            }
            // Posted so the scroll runs after the current layout pass.
            list.post { list.scrollToPosition(videoIndex) }
        }
        workListAdapter?.let { adapter ->
            when (workType) {
                2 -> {
                    // Type 2 removes every row whose key is in the like map, highest first; keys 2
                    // and 5 remove row 5, then row 2, so row 2 is still the original one.
                    val keys: List<Int> = VideoData.videoLikeMap.keys.sortedDescending()
                    for (key in keys) {
                        if (key in 0..<adapter.itemCount) {
                            adapter.removeAt(key)
                        }
                    }
                }
                1, 4 -> {
                    val indexList = ArrayList<Int>()
                    for ((key, value) in VideoData.videoLikeMap) {
                        if (key in 0..<adapter.items.size) {
                            // "-1" marks the row for removal; any other value becomes the new
                            // is_like, and the count is recalculated with a flag for whether the
                            // value is "1".
                            if (value == "-1") {
                                indexList.add(key)
                            } else {
                                adapter.items[key].put("is_like", value)
                                val data = JsonTools.getData(adapter.items[key], "bottom_info")
                                // The count is held in bottom_info.format_count when that object
                                // is present, otherwise in the top-level format_like_count.
                                if (data.isEmpty()) {
                                    val likeCount = JsonTools.getDataStr(adapter.items[key], "format_like_count")
                                    adapter.items[key].put("format_like_count", NumberTool.calculateCount(likeCount, value == "1"))
                                } else {
                                    val formatCount = JsonTools.getDataStr(data, "format_count")
                                    data["format_count"] = NumberTool.calculateCount(formatCount, value == "1")
                                    adapter.items[key].put("bottom_info", data)
                                }
                                adapter.notifyItemChanged(key)
                            }
                        }
                    }
                    // For type 1, every collected key in range is also removed.
                    if (workType == 1) {
                        for ((key, _) in VideoData.videoCollectMap) {
                            if (key in 0..<adapter.items.size) {
                                indexList.add(key)
                            }
                        }
                    }
                    // Like and collect removals are merged first and then removed from the highest
                    // index down, so each key still points at its original row. A key in both maps
                    // is removed only once.
                    val keys: List<Int> = indexList.distinct().sortedDescending()
                    for (key in keys) {
                        adapter.removeAt(key)
                    }
                    if (workType == 1) {
                        // Type 1 then asks the other user's home page, if one is set, to reload
                        // with argument 2.
                        otherHomePage?.requestData(2)
                    }
                }
                5 -> {
                    // Type 5 applies each like-map entry to the single row at singleIndex,
                    // whatever the entry's key is.
                    for ((_, value) in VideoData.videoLikeMap) {
                        if (value == "-1") {
                            adapter.removeAt(singleIndex)
                        } else {
                            adapter.items[singleIndex].put("is_like", value)
                            val likeCount = JsonTools.getDataStr(adapter.items[singleIndex], "format_like_count")
                            adapter.items[singleIndex].put("format_like_count", NumberTool.calculateCount(likeCount, value == "1"))
                            adapter.notifyItemChanged(singleIndex)
                        }
                    }
                }
                0, 3 -> {
                    // Types 0 and 3 remove only the first entry marked "-1"; other like changes
                    // are not written back.
                    val logEntry: MutableMap.MutableEntry<Int, String>? = VideoData.videoLikeMap.entries.firstOrNull { it.value == "-1" }
                    logEntry?.let {
                        val index = it.key
                        if (index in 0..<adapter.items.size) {
                            adapter.removeAt(index)
                        }
                    }
                }
                else -> {}
            }
            // The maps are cleared here only when a list adapter exists.
            VideoData.videoLikeMap.clear()
            VideoData.videoCollectMap.clear()
        }
        // The overlay is hidden before the callback, so the listener sees it closed.
        rlView?.visibility = View.GONE
        onWorkDetailHidden?.invoke()
    }

    /**
     * 切换播放位置；newPos 为 -1 时只销毁旧位置
     * @param oldPos Int
     * @param newPos Int
     */
    fun tabPlayer(oldPos: Int, newPos: Int) {
        // With equal valid positions only the global index is recorded; no page is destroyed.
        if (newPos >= 0 && oldPos == newPos) {
            VideoData.videoIndex = newPos
        }
        val workDetailList = workDetailAdapter?.workDetailViewList
        if (workDetailList == null || workDetailAdapter == null) return
        val n = workDetailList.size
        if (oldPos != newPos && oldPos in 0..<n) {
            // The first flag is true only when closing (newPos -1); the third is true only when
            // switching to a valid page.
            workDetailList[oldPos].onDestroyView(newPos == -1, false, newPos >= 0)
        }
        // An out-of-range newPos, including -1, starts nothing.
        if (newPos in 0..<n) {
            tabWorkWhenSynced(newPos)
        }
    }

    /**
     * [WorkDetailAdapter.workDetailViewList] 可能晚一帧对齐；
     * 在 [post] 里重试（最多 15 次），直到该 position 绑定的 [WorkDetailView.boundWorkId] 与当前 item id 一致。
     */
    private fun tabWorkWhenSynced(pos: Int, retry: Int = 0) {
        val adapter = workDetailAdapter ?: return
        val list = adapter.workDetailViewList
        if (pos !in 0 until adapter.itemCount) return
        val id = JsonTools.getDataStr(adapter.getItem(pos) ?: return, "id")
        val view = list.getOrNull(pos) ?: return
        // A match schedules one more post, and the binding is checked again inside it, so a view
        // rebound in the meantime does not start.
        if (id.isNotEmpty() && view.boundWorkId() == id) {
            val rv = workDetailRecycleView
            if (rv != null) {
                rv.post {
                    val v = adapter.workDetailViewList.getOrNull(pos) ?: return@post
                    if (id.isNotEmpty() && v.boundWorkId() == id) {
                        v.tabWork(activity)
                    }
                }
            } else {
                view.tabWork(activity)
            }
            return
        }
        // After 15 retries, 16 checks in all, the page is left unstarted.
        if (retry >= 15) return
        workDetailRecycleView?.post { tabWorkWhenSynced(pos, retry + 1) }
    }

    /**
     * 恢复播放
     */
    fun resume() {
        // Interaction animations are restored on the current page before playback resumes.
        workDetailAdapter?.workDetailViewList?.getOrNull(videoIndex)?.restoreInteractionPagsIfNeeded()
        // With its own pool, only the bound player is resumed, without rebinding.
        if (homeMixVodPool != null) {
            videoPlayer?.resume()
            return
        }
        // For the global pool, slot 1 is rebound first, then the current page's video surface is
        // refreshed on a later frame.
        syncCurrentPlayer()
        val refreshSurface = Runnable {
            workDetailAdapter?.workDetailViewList?.getOrNull(videoIndex)?.refreshVideoSurfaceAfterActivityReturn()
        }
        if (workDetailRecycleView != null) {
            workDetailRecycleView?.post(refreshSurface)
        } else {
            // Without a recycler view, the refresh is posted on the main looper instead.
            Handler(Looper.getMainLooper()).post(refreshSurface)
        }
    }

    /**
     * 暂停播放
     */
    fun pause() {
        if (homeMixVodPool != null) {
            videoPlayer?.pause()
            return
        }
        // The whole global pool is paused, not only the bound player.
        VideoData.pauseGlobalVodPool()
    }

    /**
     * 停止播放
     */
    fun stopPlay(tx: TXCloudVideoView?) {
        // Nothing happens when tx is null; otherwise the player is stopped and the view is then
        // destroyed.
        tx?.run {
            videoPlayer?.stopPlay(false)
            onDestroy()
        }
    }

    /**
     * 滑动到接近列表末尾时回调
     */
    interface WorkBack {
        /**
         * isRefresh is always true from the scroll listener, and position is the page just
         * settled.
         */
        fun onBack(isRefresh: Boolean, position: Int)
    }

    /**
     * 播放进度回调
     */
    interface RecommendBack {
        /**
         * Both values come from the progress event and can be null.
         */
        fun onBack(totalMs: Int?, progressMs: Int?)
    }

}

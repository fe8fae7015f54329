/*
 * When paging settles on a new snapped item, the listener hands the old and new index to the
 * player view, records the new index in LiveData, and may pre-pull the neighbours or signal the
 * back listener.
 */
package com.welratix.mingqu.viewmodel.live

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.data.LiveData

internal class LiveDetailScrollListener(
    private val list: RecyclerView,
    private val snapHelper: PagerSnapHelper,
    private val liveView: LivePlayerView,
    private val backListener: LivePlayerView.LiveBack?
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val lm = list.layoutManager ?: return
            val v = snapHelper.findSnapView(lm) ?: return
            val position = lm.getPosition(v)
            if (position == RecyclerView.NO_POSITION || position == LiveData.currentLiveIndex) return
            val adapter = liveView.liveDetailAdapter ?: return
            // Both calls need the old index, so LiveData.currentLiveIndex is updated only after
            // them.
            liveView.consumeDetailSquareStep(LiveData.currentLiveIndex, position)
            liveView.tabLiveRoom(LiveData.currentLiveIndex, position)
            LiveData.currentLiveIndex = position
            // Neighbour pre-pull is skipped for live type 1 and while the detail square is active.
            if (LiveData.currentLiveType != 1 && !liveView.isDetailSquareActive()) {
                liveView.prePullAdjacentLives(
                    liveView.liveDetailUrlAt(position - 1),
                    liveView.liveDetailUrlAt(position + 1)
                )
            }
            // With 10 items, only the last position, 9, passes this check.
            if (position > adapter.itemCount - 2 && backListener != null) {
                backListener.onBack(true, position)
            }
        }
    }
}

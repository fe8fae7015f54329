/*
 * Keeps a chat list's scroll position steady across content or viewport changes. capture records
 * whether the list is held at the bottom, plus one visible item (first for TOP, last for BOTTOM)
 * with its pixel offset from the padded edge and its height. prepareForLayoutChange scrolls early,
 * using the viewport height expected after a change. restore then corrects the remaining drift on
 * the next pre-draw. Callers capture before the change, may prepare, and then restore, passing the
 * same Snapshot to each step.
 */
package com.welratix.mingqu.tool.live

import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.tool.slide.RecyclerViewUtils

object LiveChatScrollAnchor {

    /**
     * For TOP, anchorOffset is the item top minus paddingTop. For BOTTOM, it is the item bottom
     * minus the padded inner bottom edge. anchorHeight is 0 when the item view was not found.
     */
    data class Snapshot(
        val keepAtBottom: Boolean,
        val historyAnchor: HistoryAnchor,
        val anchorPosition: Int,
        val anchorOffset: Int,
        val anchorHeight: Int
    )

    enum class HistoryAnchor {
        TOP,
        BOTTOM
    }

    fun capture(
        recyclerView: RecyclerView,
        historyAnchor: HistoryAnchor = HistoryAnchor.TOP
    ): Snapshot {
        val lm = recyclerView.layoutManager as? LinearLayoutManager
        // If the layout manager is not a LinearLayoutManager, the result is null and falls back to
        // NO_POSITION.
        val anchorPosition = when (historyAnchor) {
            HistoryAnchor.TOP -> lm?.findFirstVisibleItemPosition()
            HistoryAnchor.BOTTOM -> lm?.findLastVisibleItemPosition()
        }.takeIf { it != RecyclerView.NO_POSITION } ?: RecyclerView.NO_POSITION
        val anchorView = lm?.findViewByPosition(anchorPosition)
        // Example for BOTTOM: height 1000, paddingBottom 20, view bottom 990 gives an offset of
        // 10, meaning the item reaches 10px past the padded edge.
        val anchorOffset = when {
            anchorView == null -> 0
            historyAnchor == HistoryAnchor.TOP -> anchorView.top - recyclerView.paddingTop
            else -> anchorView.bottom - (recyclerView.height - recyclerView.paddingBottom)
        }
        return Snapshot(
            keepAtBottom = recyclerView.scrollState != RecyclerView.SCROLL_STATE_DRAGGING &&
                RecyclerViewUtils.isLiveChatAtBottom(recyclerView),
            historyAnchor = historyAnchor,
            anchorPosition = anchorPosition,
            anchorOffset = anchorOffset,
            anchorHeight = anchorView?.height ?: 0
        )
    }

    fun prepareForLayoutChange(
        recyclerView: RecyclerView,
        snapshot: Snapshot,
        viewportHeightDelta: Int = 0
    ) {
        val adapterCount = recyclerView.adapter?.itemCount ?: 0
        if (adapterCount <= 0) return
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // This is the viewport height after the change. For example, 1000 with a delta of 300
        // gives 700. It never goes below 0.
        val futureHeight = (recyclerView.height - viewportHeightDelta).coerceAtLeast(0)
        if (snapshot.keepAtBottom) {
            val lastPosition = adapterCount - 1
            if (snapshot.historyAnchor == HistoryAnchor.BOTTOM &&
                snapshot.anchorPosition == lastPosition &&
                snapshot.anchorHeight > 0
            ) {
                // This converts the bottom anchor into a top offset for
                // scrollToPositionWithOffset. With futureHeight 800, paddingBottom 20,
                // anchorOffset 0, anchorHeight 100 and paddingTop 10, the result is 670. The item
                // then ends exactly at the padded bottom.
                val targetOffset = futureHeight -
                    recyclerView.paddingBottom +
                    snapshot.anchorOffset -
                    snapshot.anchorHeight -
                    recyclerView.paddingTop
                lm.scrollToPositionWithOffset(lastPosition, targetOffset)
            } else {
                // Without a measured last item, a plain scroll just brings the end into view.
                lm.scrollToPosition(lastPosition)
            }
            return
        }
        if (snapshot.anchorPosition != RecyclerView.NO_POSITION) {
            // The position is clamped in case items were removed after capture.
            val anchorPosition = snapshot.anchorPosition.coerceIn(0, adapterCount - 1)
            val targetOffset = when (snapshot.historyAnchor) {
                HistoryAnchor.TOP -> snapshot.anchorOffset
                HistoryAnchor.BOTTOM -> futureHeight -
                    recyclerView.paddingBottom +
                    snapshot.anchorOffset -
                    snapshot.anchorHeight -
                    recyclerView.paddingTop
            }
            lm.scrollToPositionWithOffset(anchorPosition, targetOffset)
        }
    }

    fun restore(recyclerView: RecyclerView, snapshot: Snapshot) {
        // Correction waits until the next layout has placed the views but before they are drawn.
        recyclerView.doOnPreDraw {
            restoreNow(recyclerView, snapshot)
        }
    }

    private fun restoreNow(recyclerView: RecyclerView, snapshot: Snapshot) {
        val adapterCount = recyclerView.adapter?.itemCount ?: 0
        if (adapterCount <= 0) return
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (snapshot.keepAtBottom) {
            // The bottom is not forced while the user is dragging.
            if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) return
            val lastPosition = adapterCount - 1
            val lastView = lm.findViewByPosition(lastPosition)
            if (lastView != null) {
                // A positive delta means the last item extends below the padded bottom, and
                // scrollBy pulls it up by that amount.
                val delta = lastView.bottom - (recyclerView.height - recyclerView.paddingBottom)
                recyclerView.scrollBy(0, delta)
            } else {
                // The last item is not laid out yet, so only a coarse jump to it is possible.
                recyclerView.scrollToPosition(lastPosition)
            }
            return
        }
        if (snapshot.anchorPosition == RecyclerView.NO_POSITION) return
        val currentPosition = snapshot.anchorPosition.coerceIn(0, adapterCount - 1)
        val view = lm.findViewByPosition(currentPosition)
        if (view != null) {
            val currentOffset = if (snapshot.historyAnchor == HistoryAnchor.TOP) {
                view.top - recyclerView.paddingTop
            } else {
                view.bottom - (recyclerView.height - recyclerView.paddingBottom)
            }
            // This scrolls by the drift. For example, a captured offset of -5 and a current offset
            // of 15 scroll by 20.
            recyclerView.scrollBy(0, currentOffset - snapshot.anchorOffset)
            return
        }
        // The anchor view is off screen, so it is repositioned with the current height instead of
        // a predicted one.
        val targetOffset = when (snapshot.historyAnchor) {
            HistoryAnchor.TOP -> snapshot.anchorOffset
            HistoryAnchor.BOTTOM -> recyclerView.height -
                recyclerView.paddingBottom +
                snapshot.anchorOffset -
                snapshot.anchorHeight -
                recyclerView.paddingTop
        }
        lm.scrollToPositionWithOffset(currentPosition, targetOffset)
    }
}

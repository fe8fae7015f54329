/*
 * Fires a load-more callback when a NestedScrollView nears the end of its content, and defers
 * RecyclerView relayouts.
 */
package com.welratix.mingqu.tool.slide

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

object NestedScrollLoadMoreTool {
    private const val DEFAULT_THRESHOLD_PX = 50

    fun bind(
        scrollView: NestedScrollView,
        thresholdPx: Int = DEFAULT_THRESHOLD_PX,
        canLoadMore: () -> Boolean,
        onLoadMore: () -> Unit
    ) {
        scrollView.setOnScrollChangeListener { v: NestedScrollView, _, scrollY, _, _ ->
            if (!canLoadMore()) return@setOnScrollChangeListener
            val child = v.getChildAt(0)
            val contentHeight = child?.height ?: 0
            if (contentHeight <= 0) return@setOnScrollChangeListener
            // E.g. scrollY 950 plus height 1000 reaches 2000 − 50; the callback repeats on each
            // scroll event in range unless canLoadMore returns false.
            if (scrollY + v.height >= contentHeight - thresholdPx) {
                onLoadMore()
            }
        }
    }

    fun requestRemeasure(recyclerView: RecyclerView?) {
        // Posting runs the relayout later, off the caller's stack.
        recyclerView?.post { recyclerView.requestLayout() }
    }
}

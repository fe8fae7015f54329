package com.welratix.mingqu.tool.ui

import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

/**
 * NestedScrollView 内嵌列表的辅助：行间距、内容变化时保持滚动位置、把子控件滚到可见区底部、限制内嵌列表高度。
 */
object NestedScrollTool {

    /** Adds [gapPx] above every row but the first; a second call replaces the earlier gap. */
    fun ensureVerticalGap(list: RecyclerView, gapPx: Int) {
        for (i in list.itemDecorationCount - 1 downTo 0) {
            if (list.getItemDecorationAt(i) is VerticalGap) list.removeItemDecorationAt(i)
        }
        list.addItemDecoration(VerticalGap(gapPx))
    }

    private class VerticalGap(private val gapPx: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.top = if (parent.getChildAdapterPosition(view) > 0) gapPx else 0
        }
    }

    /** Runs [update] and puts the scroll position back where it was once the new layout is done. */
    fun keepScrollY(scroll: NestedScrollView, update: () -> Unit) {
        val y = scroll.scrollY
        update()
        scroll.post { scroll.scrollTo(scroll.scrollX, y) }
    }

    /** Scrolls just far enough that [child]'s bottom edge is inside the visible area. */
    fun scrollChildToVisibleBottom(scroll: NestedScrollView, child: View) {
        scroll.post {
            val rect = Rect()
            child.getDrawingRect(rect)
            scroll.offsetDescendantRectToMyCoords(child, rect)
            val visibleBottom = scroll.scrollY + scroll.height - scroll.paddingBottom
            if (rect.bottom > visibleBottom) scroll.smoothScrollBy(0, rect.bottom - visibleBottom)
        }
    }

    /**
     * Fixes the list height to show at most [maxVisible] rows of [itemPx] with [gapPx] between them;
     * the list scrolls itself only when it has more rows than that.
     */
    fun limitInnerList(list: RecyclerView, count: Int, maxVisible: Int, itemPx: Int, gapPx: Int) {
        val rows = count.coerceIn(0, maxVisible)
        val height = if (rows == 0) 0 else rows * itemPx + (rows - 1) * gapPx
        list.isNestedScrollingEnabled = count > maxVisible
        val lp = list.layoutParams ?: return
        if (lp.height != height) {
            lp.height = height
            list.layoutParams = lp
        }
    }
}

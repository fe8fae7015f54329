/*
 * Reads which adapter positions a RecyclerView's layout manager reports as visible, and walks the
 * item views currently attached to it. The position helpers branch on the layout manager type and
 * turn its first and last visible positions into a list, a range or a yes/no answer; a missing or
 * unsupported manager gives an empty list, false or null. The view helpers loop over the
 * RecyclerView's direct children, so they only see items laid out at that moment, and map them
 * back to adapter positions, layout positions or view types. Nothing is cached, so each call
 * reflects the current layout.
 */
package com.welratix.mingqu.tool.slide

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

object RecyclerViewUtils {

    /** 直播聊天列表是否停在底部：不能再向下滚动（列表为空也算）。 */
    fun isLiveChatAtBottom(recyclerView: RecyclerView): Boolean = !recyclerView.canScrollVertically(1)

    /**
     * 获取指定 RecyclerView 中当前可见的所有 View。
     */
    fun getVisibleViews(recyclerView: RecyclerView): List<View> {
        val visibleViews = mutableListOf<View>()
        for (i in 0 until recyclerView.childCount) {
            visibleViews.add(recyclerView.getChildAt(i))
        }
        return visibleViews
    }

    /**
     * 获取指定 RecyclerView 中当前屏幕内可见的所有 View 对应的 position 索引。
     */
    fun getVisiblePositions(recyclerView: RecyclerView): List<Int> {
        val layoutManager = recyclerView.layoutManager
        return when (layoutManager) {
            is LinearLayoutManager -> {
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                // Both calls return -1 (RecyclerView.NO_POSITION) when nothing is laid out, which
                // gives an empty list; otherwise every position between them is listed, e.g. 4 and
                // 7 give [4, 5, 6, 7].
                if (first >= 0 && last >= 0) (first..last).toList() else emptyList()
            }

            is GridLayoutManager -> {
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                if (first >= 0 && last >= 0) (first..last).toList() else emptyList()
            }

            is StaggeredGridLayoutManager -> {
                // Each span reports its own first and last position, with -1 for a span showing
                // nothing; the start drops those -1 values and takes the smallest, and the end
                // takes the largest, e.g. first [-1, 3] and last [7, 5] give 3..7.
                val first = layoutManager.findFirstVisibleItemPositions(null).filter { it >= 0 }.minOrNull() ?: -1
                val last = layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: -1
                if (first >= 0 && last >= 0) (first..last).toList() else emptyList()
            }

            else -> emptyList()
        }
    }

    /**
     * 判断指定位置的 item 是否当前可见。
     */
    fun isPositionVisible(recyclerView: RecyclerView, position: Int): Boolean {
        val layoutManager = recyclerView.layoutManager ?: return false
        return when (layoutManager) {
            is LinearLayoutManager -> {
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                position in first..last
            }

            is GridLayoutManager -> {
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                position in first..last
            }

            is StaggeredGridLayoutManager -> {
                val first = layoutManager.findFirstVisibleItemPositions(null).minOrNull() ?: -1
                val last = layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: -1
                position in first..last
            }

            else -> false
        }
    }

    /**
     * 获取当前 RecyclerView 的可见区域范围（起始和结束 position）。
     */
    fun getVisibleRange(recyclerView: RecyclerView): Pair<Int, Int>? {
        // as? also accepts subclasses of LinearLayoutManager such as GridLayoutManager; any other
        // manager, a missing one, or a list with nothing laid out gives null.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return null
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        return if (first >= 0 && last >= 0) Pair(first, last) else null
    }

    /**
     * 根据坐标返回对应的 item position（如触摸点位置）
     */
    fun getPositionAtPoint(recyclerView: RecyclerView, x: Float, y: Float): Int? {
        // The point is in the RecyclerView's own coordinates, e.g. a touch event's x and y; null
        // means no item is under it, while a child the adapter no longer tracks yields -1.
        val child = recyclerView.findChildViewUnder(x, y)
        return child?.let { recyclerView.getChildAdapterPosition(it) }
    }

    /**
     * 获取某个位置对应的 View（触摸点对应的 item view）
     */
    fun getViewAtPoint(recyclerView: RecyclerView, x: Float, y: Float): View? {
        return recyclerView.findChildViewUnder(x, y)
    }

    /**
     * 获取 View 在屏幕上的位置（Rect）
     */
    fun getViewLocationOnScreen(view: View): Rect {
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        // Right and bottom add the current size to the top-left corner on screen, e.g. location
        // (100, 200) with a 50×30 view gives Rect(100, 200, 150, 230); before layout, width and
        // height are 0.
        return Rect(loc[0], loc[1], loc[0] + view.width, loc[1] + view.height)
    }

    /**
     * 获取某个 View ID 对应的所有可见子 View（例如按钮、图片等）
     */
    fun findChildViewById(recyclerView: RecyclerView, viewId: Int): List<View> {
        val result = mutableListOf<View>()
        for (i in 0 until recyclerView.childCount) {
            // findViewById searches each item's subtree, including the item view itself, and
            // yields at most the first match, so the list holds zero or one view per attached
            // item.
            recyclerView.getChildAt(i).findViewById<View?>(viewId)?.let {
                result.add(it)
            }
        }
        return result
    }

    /**
     * 查找可见 item 中 tag 等于指定值的 View（可用来标识功能区域）
     */
    fun findChildByTag(recyclerView: RecyclerView, tag: String): View? {
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            // Only item root views are compared, not their descendants; equals is used, so a tag
            // of another type never matches, and the first match in child order wins.
            if (child.tag == tag) return child
        }
        return null
    }

    /**
     * 查找可见 item 中，文本内容包含指定内容的 View（支持 TextView）
     */
    fun findChildByText(recyclerView: RecyclerView, text: String): View? {
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            if (containsText(child, text)) return child
        }
        return null
    }

    /**
     * Depth-first search, in which a TextView matches when its text contains the string
     * (case-sensitive) and a ViewGroup matches when any descendant does; findChildByText returns
     * the item root, not the matching TextView.
     */
    private fun containsText(view: View, text: String): Boolean {
        if (view is TextView && view.text.contains(text)) return true
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                if (containsText(view.getChildAt(i), text)) return true
            }
        }
        return false
    }

    /**
     * 获取某个 View 对应的数据位置（适配器位置）
     */
    fun getAdapterPosition(view: View, recyclerView: RecyclerView): Int {
        return recyclerView.getChildAdapterPosition(view)
    }

    /**
     * 获取某个 View 在 layout 中的位置（用于动画或绘制定位）
     */
    fun getLayoutPosition(view: View, recyclerView: RecyclerView): Int {
        return recyclerView.getChildLayoutPosition(view)
    }

    /**
     * 获取某个 View 对应 item 的类型（适合 MultiType 场景）
     */
    fun getViewType(view: View, recyclerView: RecyclerView): Int? {
        return recyclerView.getChildViewHolder(view).itemViewType
    }

    /**
     * 遍历当前可见的所有 item view，传入 lambda 处理
     */
    fun forEachVisibleItem(recyclerView: RecyclerView, action: (View, Int) -> Unit) {
        for (i in 0 until recyclerView.childCount) {
            val view = recyclerView.getChildAt(i)
            val pos = recyclerView.getChildAdapterPosition(view)
            // Children with no adapter position, such as items being removed, are skipped, so
            // action only receives real adapter indexes; updateVisibleItems inherits this.
            if (pos != RecyclerView.NO_POSITION) {
                action(view, pos)
            }
        }
    }

    /**
     * 对某个 adapter position 的 view 执行操作（view 存在时）
     */
    fun forPosition(recyclerView: RecyclerView, position: Int, action: (View) -> Unit) {
        // findViewByPosition gives null when that position is not laid out now, and a missing
        // layout manager also gives null; in both cases action is not run.
        val view = recyclerView.layoutManager?.findViewByPosition(position)
        view?.let { action(it) }
    }

    /**
     * 批量更新可见 item 的状态（如选中、高亮）
     * 通过回调方式决定哪些需要更新
     */
    fun updateVisibleItems(recyclerView: RecyclerView, updater: (View) -> Unit) {
        forEachVisibleItem(recyclerView) { view, _ ->
            updater(view)
        }
    }

}

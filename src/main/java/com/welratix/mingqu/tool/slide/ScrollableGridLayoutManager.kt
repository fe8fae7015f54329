/*
 * A GridLayoutManager whose scrolling can be switched off and on through setScrollable; while
 * enabled, each axis still uses the grid's normal check.
 */
package com.welratix.mingqu.tool.slide

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class ScrollableGridLayoutManager(context: Context, spanCount: Int) :
        GridLayoutManager(context, spanCount) {

    private var scrollable = true

    fun setScrollable(enable: Boolean) {
        scrollable = enable
    }

    override fun canScrollHorizontally() = scrollable && super.canScrollHorizontally()
    override fun canScrollVertically() = scrollable && super.canScrollVertically()
}

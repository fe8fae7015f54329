/*
 * Vertical list layout manager that lays out extra content above and below the viewport so items
 * are bound before they scroll in.
 */
package com.welratix.mingqu.tool.slide

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.ranges.coerceAtLeast

/**
 * 纵向 [LinearLayoutManager]：通过放大 [calculateExtraLayoutSpace]，在上下两侧各额外布局
 * extraScreenCount 屏高度，扩大列表项的预挂载范围。
 */
class FeedMixLayoutManager(
    context: Context,
    private val extraScreenCount: Int = 1
) : LinearLayoutManager(context, VERTICAL, false) {

    /**
     * Computed at construction, when height is usually still 0, so it falls back to the display
     * height; e.g. a 2400 px screen with count 2 gives 4800.
     */
    private val extraPx: Int =
        (if (height > 0) height else context.resources.displayMetrics.heightPixels).coerceAtLeast(1) * extraScreenCount

    override fun calculateExtraLayoutSpace(
        state: RecyclerView.State,
        extraLayoutSpace: IntArray
    ) {
        super.calculateExtraLayoutSpace(state, extraLayoutSpace)
        // The live height is preferred once the view is measured.
        val extra = if (height > 0) height * extraScreenCount else extraPx
        extraLayoutSpace[0] += extra
        extraLayoutSpace[1] += extra
    }
}

/*
 * Decides whether a paged feed should fetch more, based on how many items are left after the
 * current one.
 */
package com.welratix.mingqu.tool.slide

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

object FeedPagingTool {
    private const val DEFAULT_PRELOAD_REMAINING_ITEMS = 3

    fun shouldLoadMore(
        currentIndex: Int,
        itemCount: Int,
        hasNext: Boolean,
        preloadRemainingItems: Int = DEFAULT_PRELOAD_REMAINING_ITEMS
    ): Boolean {
        if (!hasNext || itemCount <= 0) return false
        val safeIndex = currentIndex.coerceIn(0, itemCount - 1)
        // Index 7 of 10 leaves 2, which is within the default 3, so loading starts.
        val remain = itemCount - safeIndex - 1
        return remain <= preloadRemainingItems.coerceAtLeast(0)
    }
}

/*
 * A RecyclerView whose two scroll-to-position overrides drop requests for position 0 unless a
 * public flag allows them, plus a helper that raises the flag for the length of a block.
 */
package com.welratix.mingqu.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * Feed RecyclerView：默认拦截滚到 position 0 的调用。
 * 仅在 [allowProgrammaticScrollToTop] 为 true 时允许程序化回顶。
 */
class RomScrollInterceptRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Read on every call, so setting it true directly leaves top scrolls allowed until it is
     * reset.
     */
    var allowProgrammaticScrollToTop: Boolean = false

    /**
     * Saves the previous value and restores it in finally, so nested calls and exceptions leave
     * the flag as it was; the block's result is returned.
     */
    fun <T> runWithProgrammaticScrollToTop(block: () -> T): T {
        val previous = allowProgrammaticScrollToTop
        allowProgrammaticScrollToTop = true
        return try {
            block()
        } finally {
            allowProgrammaticScrollToTop = previous
        }
    }

    /**
     * Only position 0 is blocked. Calls made directly on the layout manager never pass through
     * these overrides.
     */
    private fun shouldBlockPosition0(position: Int): Boolean {
        return position == 0 && !allowProgrammaticScrollToTop
    }

    override fun scrollToPosition(position: Int) {
        if (shouldBlockPosition0(position)) return
        super.scrollToPosition(position)
    }

    override fun smoothScrollToPosition(position: Int) {
        if (shouldBlockPosition0(position)) return
        super.smoothScrollToPosition(position)
    }
}

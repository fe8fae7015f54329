/*
 * Extension helpers that scroll any RecyclerView. When the view is a
 * RomScrollInterceptRecyclerView, they lift its position-0 block for the duration of one call and
 * restore the earlier flag in finally. scrollPagerFeedIfAnchorMoved jumps only when the view is
 * attached, shown and the target differs from the anchor. settlePagerFeedAfterItemRemoved stops
 * scrolling, finishes item animations and aligns to the target twice: once at once and once in a
 * posted runnable.
 */
@file:JvmName("RomScrollInterceptRecyclerViewKt")

package com.welratix.mingqu.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Unlike the class's runWithProgrammaticScrollToTop, this returns nothing and passes the view to
 * the block.
 */
fun RecyclerView.withProgrammaticScrollToTop(block: (RecyclerView) -> Unit) {
    if (this is RomScrollInterceptRecyclerView) {
        val previous = allowProgrammaticScrollToTop
        allowProgrammaticScrollToTop = true
        try {
            block(this)
        } finally {
            allowProgrammaticScrollToTop = previous
        }
    } else {
        block(this)
    }
}

/** 已附着且可见、目标位置与锚点不同时滚到 targetPos。 */
fun RecyclerView.scrollPagerFeedIfAnchorMoved(anchorIndex: Int, targetPos: Int) {
    if (!isAttachedToWindow || !isShown || targetPos == anchorIndex) return
    if (this is RomScrollInterceptRecyclerView) {
        val previous = allowProgrammaticScrollToTop
        allowProgrammaticScrollToTop = true
        try {
            scrollToPosition(targetPos)
        } finally {
            allowProgrammaticScrollToTop = previous
        }
    } else {
        scrollToPosition(targetPos)
    }
}

/**
 * 结束 ItemAnimator 并对齐到目标位置，下一帧再对齐一次。
 */
fun RecyclerView.settlePagerFeedAfterItemRemoved(targetPos: Int) {
    // Negative targets are ignored, as are views that are detached or not shown when this is
    // called.
    if (targetPos < 0 || !isAttachedToWindow || !isShown) return
    fun alignTarget() {
        val lm = layoutManager as? LinearLayoutManager
        if (lm != null) {
            // scrollToPositionWithOffset goes straight to the layout manager, so the position-0
            // block does not apply, and it puts the target's top at offset 0.
            lm.scrollToPositionWithOffset(targetPos, 0)
        } else if (this is RomScrollInterceptRecyclerView) {
            val previous = allowProgrammaticScrollToTop
            allowProgrammaticScrollToTop = true
            try {
                scrollToPosition(targetPos)
            } finally {
                allowProgrammaticScrollToTop = previous
            }
        } else {
            scrollToPosition(targetPos)
        }
    }
    // Stopping any fling first keeps it from moving the list away after alignment.
    stopScroll()
    itemAnimator?.endAnimations()
    alignTarget()
    // The second pass runs after work already queued on the main thread, so it can re-align if
    // layout or animations moved the list.
    post {
        itemAnimator?.endAnimations()
        alignTarget()
    }
}

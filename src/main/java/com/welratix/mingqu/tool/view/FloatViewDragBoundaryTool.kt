package com.welratix.mingqu.tool.view

import android.view.View

/**
 * 悬浮窗拖动边界：通过 translation 移动目标控件，并保证它不超出父容器。
 */
object FloatViewDragBoundaryTool {

    /** Pulls the target back inside the parent after a size or layout change. */
    fun clampCurrentTranslation(parent: View, target: View) = applyClampedTranslation(parent, target, 0f, 0f)

    /** Moves the target by (dx, dy), stopping at the parent's edges. */
    fun applyClampedTranslation(parent: View, target: View, dx: Float, dy: Float) {
        val parentLoc = IntArray(2)
        val targetLoc = IntArray(2)
        parent.getLocationInWindow(parentLoc)
        target.getLocationInWindow(targetLoc)
        // Where the target sits in the parent without its own translation.
        val baseX = targetLoc[0] - parentLoc[0] - target.translationX
        val baseY = targetLoc[1] - parentLoc[1] - target.translationY
        target.translationX = (target.translationX + dx)
            .coerceAtMost(parent.width - target.width - baseX).coerceAtLeast(-baseX)
        target.translationY = (target.translationY + dy)
            .coerceAtMost(parent.height - target.height - baseY).coerceAtLeast(-baseY)
    }
}

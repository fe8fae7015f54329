/*
 * Forwards touches given in screen coordinates to a target View by subtracting the view's
 * on-screen position, so the view receives view-local coordinates. dispatchTouch copies and
 * relocates an existing event, while dispatchDown and dispatchClick build fresh DOWN or
 * DOWN-then-UP events. Each event is taken from the MotionEvent pool and recycled right after
 * dispatch.
 */
package com.welratix.mingqu.tool.ui

import android.view.MotionEvent
import android.view.View

/**
 * 触摸位置转发工具：
 * - 将触摸事件按目标 View 在屏幕上的位置换算后转发给目标 View
 * - 以屏幕坐标模拟按下/点击
 */
object TouchPassThroughTool {

    /** 将事件换算到目标 View 坐标后转发；目标不可见时返回 false。 */
    fun dispatchTouch(target: View, source: MotionEvent): Boolean {
        // Null means the target is not shown, so nothing is dispatched and the touch counts as
        // unconsumed.
        val event = obtainOffsetEvent(target, source) ?: return false
        val consumed = target.dispatchTouchEvent(event)
        event.recycle()
        return consumed
    }

    /** 以给定屏幕坐标模拟按下（换算为视图内坐标）。 */
    fun dispatchDown(target: View, rawX: Float, rawY: Float, downTime: Long): Boolean {
        val loc = IntArray(2)
        // The view's screen origin is subtracted from raw coordinates; raw (300, 500) with the
        // view at (100, 200) becomes local (200, 300).
        target.getLocationOnScreen(loc)
        val downEvent = MotionEvent.obtain(
            downTime,
            downTime,
            MotionEvent.ACTION_DOWN,
            rawX - loc[0],
            rawY - loc[1],
            0
        )
        val consumed = target.dispatchTouchEvent(downEvent)
        downEvent.recycle()
        return consumed
    }

    /** 依次发送按下 + 抬起模拟点击。 */
    fun dispatchClick(target: View, rawX: Float, rawY: Float, downTime: Long, upTime: Long): Boolean {
        val loc = IntArray(2)
        target.getLocationOnScreen(loc)

        val x = rawX - loc[0]
        val y = rawY - loc[1]
        val downEvent = MotionEvent.obtain(downTime, upTime, MotionEvent.ACTION_DOWN, x, y, 0)
        val downConsumed = target.dispatchTouchEvent(downEvent)
        downEvent.recycle()

        val upEvent = MotionEvent.obtain(downTime, upTime, MotionEvent.ACTION_UP, x, y, 0)
        val upConsumed = target.dispatchTouchEvent(upEvent)
        upEvent.recycle()

        // The click counts as handled if either phase was consumed.
        return downConsumed || upConsumed
    }

    private fun obtainOffsetEvent(target: View, source: MotionEvent): MotionEvent? {
        if (!target.isShown) return null
        val loc = IntArray(2)
        target.getLocationOnScreen(loc)
        // The copy keeps the source's action, pointers and times; only its location changes, and
        // the caller must recycle it.
        val offsetEvent = MotionEvent.obtain(source)
        offsetEvent.setLocation(source.rawX - loc[0], source.rawY - loc[1])
        return offsetEvent
    }
}

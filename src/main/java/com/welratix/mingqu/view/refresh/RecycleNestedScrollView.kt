/*
 * Vertical counterpart of the horizontal list. Each down asks ancestors not to intercept. Each
 * move keeps that only while the drag is more vertical than horizontal and the view can still
 * scroll that way.
 */
package com.welratix.mingqu.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

/**
 * 装列表的竖向滚动容器（表情面板）：竖向拖动且还能往该方向滚时，不让外层截走手势
 */
class RecycleNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    private var downX = 0f
    private var downY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                // A positive dy is a downward drag, which needs room to scroll up (-1). A tie such
                // as dx 8 and dy 8 gives false and lets the parent intercept.
                val keep = abs(dy) > abs(ev.x - downX) && canScrollVertically(if (dy > 0) -1 else 1)
                parent?.requestDisallowInterceptTouchEvent(keep)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}

/*
 * Keeps sideways drags on a horizontal list away from its ancestors. Each down asks the parent
 * chain not to intercept. Each move keeps that request only while the drag is more horizontal than
 * vertical and the list can still scroll that way; otherwise ancestors may take the gesture.
 */
package com.welratix.mingqu.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 横向列表：横向拖动且还能往该方向滚时，不让外层（ViewPager2、刷新布局）截走手势
 */
class HorizontalRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Down point in view coordinates. Moves are measured from it, not from the previous move, so a
     * tie such as dx 10 and dy 10 gives false and frees the parent.
     */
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
                val dx = ev.x - downX
                // Dragging right shows earlier items, so it needs room to scroll towards the start.
                val keep = abs(dx) > abs(ev.y - downY) && canScrollHorizontally(if (dx > 0) -1 else 1)
                parent?.requestDisallowInterceptTouchEvent(keep)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}

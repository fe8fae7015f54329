/*
 * While isDetailOverlayShowing is set, watches each gesture and takes it over once it moves past
 * touch slop more vertically than horizontally. onInterceptTouchEvent records the down point and
 * decides the direction. onTouchEvent then replays the gesture to listRecyclerView: first a
 * synthetic ACTION_DOWN at the recorded point, then the real events. Horizontal gestures, and
 * gestures that stay within slop, go on to the children. onScrollIntentDetected fires at most once
 * per gesture.
 */
package com.welratix.mingqu.view.live

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 根布局接管竖向滑动意图：弹窗显示时在根上决定竖/横向，竖向交给 RecyclerView 处理。
 */
class LiveListRootLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var listRecyclerView: RecyclerView? = null
    var isDetailOverlayShowing: Boolean = false
    var onScrollIntentDetected: (() -> Unit)? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var downTime = 0L
    /**
     * decidedVertical stays set after interception until onTouchEvent sees up or cancel. From then
     * on, onTouchEvent forwards events to the recycler instead of handling them itself.
     */
    private var decidedVertical = false
    private var decidedHorizontal = false
    private var syntheticDownSent = false
    private var scrollIntentNotified = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isDetailOverlayShowing) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                downTime = ev.downTime
                decidedVertical = false
                decidedHorizontal = false
                syntheticDownSent = false
                scrollIntentNotified = false
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (decidedVertical) return true
                if (decidedHorizontal) return false
                val dx = abs(ev.x - downX)
                val dy = abs(ev.y - downY)
                // The direction is fixed at the first move beyond slop in either axis. A tie (dy
                // == dx) counts as horizontal.
                if (dx > touchSlop || dy > touchSlop) {
                    if (dy > dx) {
                        decidedVertical = true
                        if (!scrollIntentNotified) {
                            scrollIntentNotified = true
                            onScrollIntentDetected?.invoke()
                        }
                        return true
                    }
                    decidedHorizontal = true
                }
                return false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val vertical = decidedVertical
                decidedHorizontal = false
                scrollIntentNotified = false
                if (!vertical) {
                    syntheticDownSent = false
                }
                return vertical
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isDetailOverlayShowing || !decidedVertical) {
            return super.onTouchEvent(event)
        }
        // With no recycler set, a claimed vertical gesture goes nowhere and the event is not
        // consumed.
        val rv = listRecyclerView ?: return false
        if (!syntheticDownSent) {
            // Uses the original downTime and down point, so the recycler measures its drag from
            // where the finger first landed.
            val downEvent = MotionEvent.obtain(downTime, event.eventTime, MotionEvent.ACTION_DOWN, downX, downY, event.metaState)
            rv.dispatchTouchEvent(downEvent)
            downEvent.recycle()
            syntheticDownSent = true
        }
        val result = rv.dispatchTouchEvent(event)
        // Clearing state at the end of the gesture lets the next down start undecided and send a
        // fresh synthetic down.
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            decidedVertical = false
            syntheticDownSent = false
        }
        return result
    }
}

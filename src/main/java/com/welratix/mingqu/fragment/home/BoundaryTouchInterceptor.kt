/*
 * Intercepts touches on the RecyclerView that carries the live pager to do three things: void
 * gestures that start in a top strip, collapse the expanded top layout on a tap or an upward
 * swipe, and mark which vertical drags count as real pager drags. State is shared through fields
 * on HomeLiveFragment and the historyGestureConsumed flag, which other code can also read.
 * ACTION_DOWN records the origin and resets the flags. Each ACTION_MOVE then re-checks the offset
 * from that origin. ACTION_UP or ACTION_CANCEL clears everything, and so does onTouchEvent once
 * this listener has taken over the gesture.
 */
package com.welratix.mingqu.fragment.home

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.data.HomeLiveDetailStore
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * protectedTopEdge is compared with rawY, so it is in screen coordinates, while the down point is
 * kept in view coordinates; touchSlop is the pixel distance that separates a tap from a drag.
 */
private class BoundaryTouchInterceptor(
    private val fragment: HomeLiveFragment,
    private val historyGestureConsumed: Ref.BooleanRef,
    private val protectedTopEdge: Int,
    private val touchSlop: Int
) : RecyclerView.SimpleOnItemTouchListener() {
    private var downX = 0f
    private var downY = 0f
    /**
     * Stays false when no usable ACTION_DOWN has been seen, so a MOVE with no recorded origin is
     * blocked.
     */
    private var hasTouchDown = false

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                hasTouchDown = true
                // While a pager scroll is already running, the drag qualification is kept, so a
                // new touch does not cancel it.
                if (!fragment.pagerUserScrollInProgress) {
                    fragment.pagerUserDragQualified = false
                }
                // A touch can collapse the top layout only if the tab is expanded and the detail
                // store holds at least one item.
                fragment.collapsePagerOnTap = fragment.isTabExpanded &&
                    HomeLiveDetailStore.items.isNotEmpty()
                historyGestureConsumed.element = false

                // 按下点落在顶部保护区内时，拦截并作废这笔手势。
                if (e.rawY <= protectedTopEdge) {
                    hasTouchDown = false
                    fragment.collapsePagerOnTap = false
                    historyGestureConsumed.element = true
                    fragment.pagerUserDragQualified = false
                    fragment.pagerUserScrollInProgress = false
                    rv.stopScroll()
                    // Returning true sends the rest of this gesture to onTouchEvent, and that
                    // method's UP or CANCEL branch resets the state.
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Once the gesture has been used for a collapse or blocked at the top edge, every
                // later MOVE is swallowed.
                if (historyGestureConsumed.element) return true
                if (!hasTouchDown) {
                    fragment.pagerUserDragQualified = false
                    rv.stopScroll()
                    return true
                }
                val dx = e.x - downX
                val dy = e.y - downY
                // Example with touchSlop 16: moving to dx 5, dy -20 passes all three tests (-20 <
                // -16 and 20 > 5), so the layout collapses; dx 30, dy -20 does not, because the
                // move is mostly horizontal.
                if (fragment.collapsePagerOnTap && dy < -touchSlop && abs(dy) > abs(dx)) {
                    historyGestureConsumed.element = true
                    fragment.pagerUserDragQualified = false
                    rv.stopScroll()
                    fragment.resetPagerToCenter()
                    fragment.collapseTopLayout()
                    return true
                }
                // Once the finger moves past slop on either axis, a later UP no longer counts as a
                // tap.
                if (abs(dy) > touchSlop || abs(dx) > touchSlop) {
                    fragment.collapsePagerOnTap = false
                }
                // The fragment decides whether a vertical drag in this direction must be stopped
                // before the pager can act on it.
                if (abs(dy) > touchSlop && fragment.shouldBlockPagerDrag(dy)) {
                    fragment.pagerUserDragQualified = false
                    rv.stopScroll()
                    return true
                }
                // 纵向主导且未被拦截时，才把这笔手势视为有效的 Pager 纵向拖动。
                if (abs(dy) > touchSlop && abs(dy) > abs(dx)) {
                    fragment.pagerUserDragQualified = true
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                resetGesture()
            }
            MotionEvent.ACTION_UP -> {
                // collapsePagerOnTap is still true only when no MOVE went past slop, so this
                // branch handles a plain tap.
                if (fragment.collapsePagerOnTap && fragment.isTabExpanded) {
                    historyGestureConsumed.element = true
                    fragment.collapsePagerOnTap = false
                    fragment.pagerUserDragQualified = false
                    fragment.collapseTopLayout()
                    return true
                }
                resetGesture()
            }
        }
        // Gestures that are not intercepted go on to the RecyclerView as usual.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                resetGesture(clearPagerGestureState = true)
            }
        }
    }

    /**
     * With the default false, the reset from onInterceptTouchEvent leaves the pager drag and
     * scroll flags as they are; only onTouchEvent clears them.
     */
    private fun resetGesture(clearPagerGestureState: Boolean = false) {
        downX = 0f
        downY = 0f
        hasTouchDown = false
        fragment.collapsePagerOnTap = false
        historyGestureConsumed.element = false
        if (clearPagerGestureState) {
            fragment.pagerUserDragQualified = false
            fragment.pagerUserScrollInProgress = false
        }
        // 恢复 ViewPager2 的用户输入。
        fragment.viewBind?.viewPagerHomeLive?.isUserInputEnabled = true
    }
}

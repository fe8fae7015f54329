/*
 * Wraps a ViewPager2 in a FrameLayout and commits each touch gesture to one axis: horizontal
 * paging, vertical scrolling of the pages' content, or nothing. dispatchTouchEvent records the
 * first pointer on ACTION_DOWN and classifies on the first move past touch slop. The result either
 * leaves paging on, turns ViewPager2 input off so only inner content scrolls, or blocks the
 * gesture with a synthetic cancel and swallows the rest. The direction lasts until UP or CANCEL
 * runs resetGesture, and parent interception stays disallowed until then.
 */
package com.welratix.mingqu.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.max

/**
 * 将横向翻页和纵向列表的滑动方向拆分开，避免角度容错带来的漂移。
 */
class StrictDirectionViewPager2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Public so callers can configure the pager; init adds it to fill this layout.
     */
    val viewPager = ViewPager2(context)

    /**
     * Used as the trigger for classification and again as the per-axis floor in classifyDirection.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Deltas are measured only from the finger that started the gesture.
     */
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var downX = 0f
    private var downY = 0f
    private var direction = GestureDirection.UNDECIDED

    init {
        viewPager.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
        )
        addView(viewPager)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                activePointerId = ev.getPointerId(0)
                direction = GestureDirection.UNDECIDED
                // Starting each gesture with paging on and the parent locked out means no ancestor
                // can take the early moves before a direction is known.
                viewPager.isUserInputEnabled = true
                parent?.requestDisallowInterceptTouchEvent(true)
                return super.dispatchTouchEvent(ev)
            }

            // A second finger cancels the gesture for the children, and every later event is
            // swallowed until UP or CANCEL.
            MotionEvent.ACTION_POINTER_DOWN -> {
                blockGesture(ev)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (direction == GestureDirection.BLOCKED) return true
                if (direction == GestureDirection.UNDECIDED) {
                    val pointerIndex = ev.findPointerIndex(activePointerId)
                    // If the original pointer is no longer in the event, no delta can be measured,
                    // so the gesture is blocked.
                    if (pointerIndex < 0) {
                        blockGesture(ev)
                        return true
                    }
                    val dx = abs(ev.getX(pointerIndex) - downX)
                    val dy = abs(ev.getY(pointerIndex) - downY)
                    if (max(dx, dy) >= touchSlop) {
                        direction = classifyDirection(dx, dy)
                        when (direction) {
                            GestureDirection.HORIZONTAL -> {
                                viewPager.isUserInputEnabled = true
                                parent?.requestDisallowInterceptTouchEvent(true)
                            }
                            GestureDirection.VERTICAL -> {
                                // Moves still reach the children, but ViewPager2 will not page, so
                                // only the inner content scrolls.
                                viewPager.isUserInputEnabled = false
                                parent?.requestDisallowInterceptTouchEvent(true)
                            }
                            GestureDirection.BLOCKED -> {
                                blockGesture(ev)
                                return true
                            }
                            // classifyDirection never returns UNDECIDED; this branch only makes
                            // the when exhaustive.
                            GestureDirection.UNDECIDED -> Unit
                        }
                    }
                }
                return super.dispatchTouchEvent(ev)
            }

            MotionEvent.ACTION_POINTER_UP -> {
                return if (direction == GestureDirection.BLOCKED) true else super.dispatchTouchEvent(ev)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                // The children already received a cancel from blockGesture, so the final event is
                // swallowed and only the state is reset.
                if (direction == GestureDirection.BLOCKED) {
                    resetGesture()
                    return true
                }
                // Dispatch comes before the reset so that ViewPager2 handles the release with the
                // input setting chosen for this gesture.
                val handled = super.dispatchTouchEvent(ev)
                resetGesture()
                return handled
            }

            else -> return super.dispatchTouchEvent(ev)
        }
    }

    /**
     * The winning axis must pass the slop and be at least twice the other. With a slop of 8: dx
     * 10, dy 3 gives HORIZONTAL (10 ≥ 6); dx 10, dy 6 gives BLOCKED (10 < 12, and dy 6 < 8).
     */
    private fun classifyDirection(dx: Float, dy: Float): GestureDirection {
        return when {
            dx >= touchSlop && dx >= dy * DIRECTION_DOMINANCE_RATIO -> GestureDirection.HORIZONTAL
            dy >= touchSlop && dy >= dx * DIRECTION_DOMINANCE_RATIO -> GestureDirection.VERTICAL
            else -> GestureDirection.BLOCKED
        }
    }

    private fun blockGesture(ev: MotionEvent) {
        // The copy keeps the coordinates and pointers, so the children can end their own tracking
        // cleanly; it is recycled right after use.
        val cancel = MotionEvent.obtain(ev)
        cancel.action = MotionEvent.ACTION_CANCEL
        super.dispatchTouchEvent(cancel)
        cancel.recycle()
        direction = GestureDirection.BLOCKED
        viewPager.isUserInputEnabled = false
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    private fun resetGesture() {
        activePointerId = MotionEvent.INVALID_POINTER_ID
        direction = GestureDirection.UNDECIDED
        viewPager.isUserInputEnabled = true
        // Releases the parent so it can intercept the next gesture again.
        parent?.requestDisallowInterceptTouchEvent(false)
    }

    private enum class GestureDirection {
        UNDECIDED,
        HORIZONTAL,
        VERTICAL,
        BLOCKED,
    }

    private companion object {
        const val DIRECTION_DOMINANCE_RATIO = 2f
    }
}

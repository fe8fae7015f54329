/*
 * Wraps a ViewPager2 in a frame that watches every touch event before passing it on, and settles
 * once per gesture whether the pager or its parent handles it. The first move past the touch slop
 * is classified: a clearly horizontal swipe lets the pager take it and keeps the parent from
 * intercepting. Any other direction turns pager input off for that gesture so the parent can
 * scroll. isInputEnabled is applied to the pager again at every down, up and cancel.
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
 * 支持水平左右滑动切换Tab，同时子View可以垂直滑动。
 */
class HorizontalViewPager2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    // 记录起始触摸点
    private var startX = 0f
    private var startY = 0f
    private var orientationDecided = false
    /**
     * When false, the pager does not swipe and the parent stays free to intercept, even on
     * horizontal swipes.
     */
    var isInputEnabled = true

    val viewPager: ViewPager2 = ViewPager2(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }.also { addView(it) }

    private enum class GestureKind {
        CLEAR_HORIZONTAL,
        NOT_HORIZONTAL
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                orientationDecided = false
                viewPager.isUserInputEnabled = isInputEnabled
                // Each gesture starts with the parent allowed to intercept until the direction is
                // known.
                parent?.requestDisallowInterceptTouchEvent(false)
            }

            MotionEvent.ACTION_MOVE -> {
                if (!orientationDecided) {
                    val dx = abs(ev.x - startX)
                    val dy = abs(ev.y - startY)
                    if (max(dx, dy) >= touchSlop) {
                        orientationDecided = true
                        when (classifyGesture(dx, dy)) {
                            GestureKind.CLEAR_HORIZONTAL -> {
                                viewPager.isUserInputEnabled = isInputEnabled
                                parent?.requestDisallowInterceptTouchEvent(isInputEnabled)
                            }

                            GestureKind.NOT_HORIZONTAL -> {
                                viewPager.isUserInputEnabled = false
                                parent?.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    }
                } else if (viewPager.isUserInputEnabled) {
                    // Repeated on each later move while the pager handles the gesture, so the
                    // parent keeps not intercepting.
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Turns the pager back on for the next gesture after a non-horizontal one disabled
                // it.
                viewPager.isUserInputEnabled = isInputEnabled
                orientationDecided = false
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Only called once the larger of dx and dy reaches touchSlop. With touchSlop 8, dx 20 and dy 9
     * count as horizontal because 20 ≥ 18, while dx 14 and dy 10 have no dominant axis and count
     * as not horizontal. The final else is reached only when both are below the slop.
     */
    private fun classifyGesture(dx: Float, dy: Float): GestureKind {
        val dominateX = dx >= dy * DOMINANCE_RATIO
        val dominateY = dy >= dx * DOMINANCE_RATIO
        return when {
            dx >= touchSlop && dominateX && !dominateY -> GestureKind.CLEAR_HORIZONTAL
            dy >= touchSlop && dominateY && !dominateX -> GestureKind.NOT_HORIZONTAL
            dx >= touchSlop && dy >= touchSlop -> GestureKind.NOT_HORIZONTAL
            dx >= touchSlop && dy < touchSlop -> GestureKind.CLEAR_HORIZONTAL
            dy >= touchSlop && dx < touchSlop -> GestureKind.NOT_HORIZONTAL
            else -> GestureKind.CLEAR_HORIZONTAL
        }
    }

    private companion object {
        const val DOMINANCE_RATIO = 2f
    }
}

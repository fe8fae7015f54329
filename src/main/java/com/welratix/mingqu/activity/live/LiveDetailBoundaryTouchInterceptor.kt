/*
 * Decides, for the RecyclerView pager in LiveDetailActivity, whether a vertical drag may move to
 * another page, and swallows the gesture when it may not. The down position and a touch-started
 * flag live in shared Ref holders. Every other decision reads or writes pager state on the
 * activity: drag qualification, scroll-in-progress and the direction lock. A drag is judged once
 * it passes touchSlop, its sign picking page 0 or 2.
 */
package com.welratix.mingqu.activity.live

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.tool.log.LogTools
import kotlin.jvm.internal.Ref

/**
 * 直播详情页触摸拦截器，负责判断用户是否有效拖拽以切换直播间。
 */
internal class LiveDetailBoundaryTouchInterceptor(
    private val downY: Ref.FloatRef,
    private val hasTouchDown: Ref.BooleanRef,
    private val activity: LiveDetailActivity,
    private val protectedTopEdge: Int,
    private val touchSlop: Int
) : RecyclerView.SimpleOnItemTouchListener() {

    /**
     * Returning true takes the gesture from the pager and sends later events to onTouchEvent;
     * false lets the RecyclerView scroll normally.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY.element = e.y
                hasTouchDown.element = true
                // A new touch clears qualification only when no user scroll is running; otherwise
                // the flag is left as it was.
                if (!activity.pagerUserScrollInProgress) {
                    activity.pagerUserDragQualified = false
                }
                // rawY is a screen coordinate, so with protectedTopEdge 100 a touch at rawY 80 is
                // blocked wherever the list sits.
                if (e.rawY <= protectedTopEdge.toFloat()) {
                    // Clearing this flag makes every following MOVE of the gesture hit the guard
                    // below and be swallowed as well.
                    hasTouchDown.element = false
                    activity.pagerUserDragQualified = false
                    activity.pagerUserScrollInProgress = false
                    activity.clearPagerDirectionLock()
                    rv.stopScroll()
                    LogTools.getInstance().debug(
                        "LiveDetailActivity blocked protected top-edge touch rawY=${e.rawY}"
                    )
                    return true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (!hasTouchDown.element) {
                    activity.pagerUserDragQualified = false
                    rv.stopScroll()
                    return true
                }

                // Positive dy means the finger moved down since DOWN.
                val dy = e.y - downY.element
                // Until the drag passes the slop, for example dy -10 with touchSlop 16, no
                // direction is judged and the event passes through.
                if (kotlin.math.abs(dy) <= touchSlop) {
                    return false
                }

                // 下滑目标为第 0 页，上滑目标为第 2 页；1 为居中页，表示方向未锁定
                val targetPage = if (dy > 0) 0 else 2
                val lockedPage = activity.pagerDirectionTargetPage
                // With the lock on page 2, a downward dy of 30 targets page 0 and is rejected.
                val canSwipe = lockedPage == 1
                        || lockedPage == targetPage
                if (!canSwipe) {
                    hasTouchDown.element = false
                    activity.pagerUserDragQualified = false
                    activity.pagerUserScrollInProgress = false
                    rv.stopScroll()
                    activity.resetPagerToCenter()
                    LogTools.getInstance().debug(
                        "LiveDetailActivity blocked opposite swipe lockedPage=${activity.pagerDirectionTargetPage} targetPage=$targetPage"
                    )
                    return true
                }

                // When the activity blocks this drag, the lock is also cleared, so a later drag
                // can choose a direction afresh.
                val blocked = activity.shouldBlockBoundaryDrag(dy)
                if (blocked) {
                    activity.pagerUserDragQualified = false
                    activity.clearPagerDirectionLock()
                    rv.stopScroll()
                    return true
                } else {
                    // 锁定方向
                    if (activity.pagerDirectionTargetPage == 1) {
                        // Only the first qualifying move sets the lock; later moves keep it.
                        activity.pagerDirectionTargetPage = targetPage
                    }
                    activity.pagerUserDragQualified = true
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                downY.element = 0f
                hasTouchDown.element = false
            }
        }
        return false
    }

    /**
     * This runs only after interception returned true; its end also clears scroll-in-progress,
     * which the UP branch above leaves untouched.
     */
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) {
            downY.element = 0f
            hasTouchDown.element = false
            activity.pagerUserDragQualified = false
            activity.pagerUserScrollInProgress = false
        }
    }
}

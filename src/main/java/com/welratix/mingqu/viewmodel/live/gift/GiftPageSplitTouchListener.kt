/*
 * Splits drag gestures between the gift list and the views around it by changing parents'
 * intercept permission on each touch event. The down position and the lock flag live in Ref
 * holders passed in, so the creator of the listener shares that state. On down, every parent of
 * the gift pager is blocked from intercepting. Past the slop, each move picks horizontal or
 * vertical handling, and up or cancel releases everything.
 */
package com.welratix.mingqu.viewmodel.live.gift

import com.welratix.mingqu.viewmodel.live.GiftView

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

/** 按首次越过 touchSlop 的方向锁定手势，决定由礼物分页还是外层处理滑动 */
internal class GiftPageSplitTouchListener(
    private val downX: Ref.FloatRef,
    private val downY: Ref.FloatRef,
    private val directionLocked: Ref.BooleanRef,
    private val giftView: GiftView,
    private val touchSlop: Int
) : RecyclerView.SimpleOnItemTouchListener() {
    /**
     * Always returns false, so the RecyclerView still handles the events itself; this only toggles
     * intercept permission.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX.element = e.rawX
                downY.element = e.rawY
                directionLocked.element = false
                giftView.requestAllParentsDisallowIntercept(
                    giftView.giftListView.viewPagerGiftList,
                    true
                )
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.rawX - downX.element
                val dy = e.rawY - downY.element
                // Either axis past touchSlop sets the lock, e.g. touchSlop 8 with dx 3 and dy 10.
                // The lock only records that the slop was passed; the branch below is chosen again
                // from dx and dy on every move.
                if (!directionLocked.element &&
                    (kotlin.math.abs(dx) > touchSlop || kotlin.math.abs(dy) > touchSlop)
                ) {
                    directionLocked.element = true
                }
                if (directionLocked.element && kotlin.math.abs(dx) > kotlin.math.abs(dy)) {
                    rv.parent?.requestDisallowInterceptTouchEvent(false)
                    giftView.requestAllParentsDisallowIntercept(
                        giftView.giftListView.viewPagerGiftList,
                        true
                    )
                } else if (directionLocked.element) {
                    giftView.requestAllParentsDisallowIntercept(rv, true)
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                directionLocked.element = false
                rv.parent?.requestDisallowInterceptTouchEvent(false)
                giftView.requestAllParentsDisallowIntercept(
                    giftView.giftListView.viewPagerGiftList,
                    false
                )
            }
        }
        return false
    }
}

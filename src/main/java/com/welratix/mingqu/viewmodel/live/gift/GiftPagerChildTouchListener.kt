/*
 * Stops outer views from taking a horizontal drag that starts in a child list of the gift pager.
 * It keeps its down position and lock in its own fields and calls the injected disallowParents
 * function for the pager.
 */
package com.welratix.mingqu.viewmodel.live.gift

import com.welratix.mingqu.viewmodel.live.GiftView

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/** 子列表锁定横向拖动后，持续阻止外层拦截触摸；抬起或取消时恢复 */
internal class GiftPagerChildTouchListener(
    private val touchSlop: Int,
    private val giftView: GiftView,
    private val pager: ViewPager2,
    private val disallowParents: (GiftView, ViewPager2, Boolean) -> Unit
) : RecyclerView.SimpleOnItemTouchListener() {
    private var childDownX = 0f
    private var childDownY = 0f
    private var childHorizontalLocked = false

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                childDownX = e.rawX
                childDownY = e.rawY
                childHorizontalLocked = false
                disallowParents(giftView, pager, true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.rawX - childDownX
                val dy = e.rawY - childDownY
                // Locks only when horizontal movement passes touchSlop and exceeds vertical
                // movement. With touchSlop 8, dx 12 and dy 5 locks, but dx 12 and dy 20 does not.
                // Once set, the lock holds until up or cancel.
                if (!childHorizontalLocked &&
                    kotlin.math.abs(dx) > touchSlop &&
                    kotlin.math.abs(dx) > kotlin.math.abs(dy)
                ) {
                    childHorizontalLocked = true
                }
                if (childHorizontalLocked) {
                    disallowParents(giftView, pager, true)
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                childHorizontalLocked = false
                disallowParents(giftView, pager, false)
            }
        }
        return false
    }
}

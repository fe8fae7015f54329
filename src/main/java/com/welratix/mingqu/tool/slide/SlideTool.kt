/*
 * Helpers for switching an AppBarLayout's collapsing scroll on and off, for jumping a chat list to
 * an item, and for touch listeners that settle whether a parent container may intercept a gesture.
 * Most touch helpers call requestDisallowInterceptTouchEvent on the view's parent, claiming the
 * gesture on down or move and releasing it on up or cancel. leftSlide instead consumes the events
 * itself and reports a leftward swipe through SlideBack, keeping the down coordinates in object
 * fields that every view using it shares.
 */
package com.welratix.mingqu.tool.slide

import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

object SlideTool {

    /**
     * 禁止向上向下滑动
     * */
    fun disableScrolling(appBarLayout: AppBarLayout) {
        // 设置AppBarLayout滚动标志
        for (i in 0 until appBarLayout.childCount) {
            val child = appBarLayout.getChildAt(i)
            // The cast needs each child to use AppBarLayout.LayoutParams, or it throws
            // ClassCastException; assigning the params back triggers a new layout so the new flags
            // take effect.
            val lp = child.layoutParams as AppBarLayout.LayoutParams
            lp.scrollFlags = 0
            child.layoutParams = lp
        }
        // Expanding the bar, with animation, keeps it from being left collapsed once the flags no
        // longer let scrolling reopen it.
        appBarLayout.setExpanded(true, true)
    }

    /**
     * 启用向上向下滑动
     * @param scrollFlags  AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP、AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
     * 等
     * */
    fun enableScrolling(appBarLayout: AppBarLayout, vararg scrollFlags: Int) {
        for (i in 0 until appBarLayout.childCount) {
            val child = appBarLayout.getChildAt(i)
            val lp = child.layoutParams as AppBarLayout.LayoutParams

            // 更新scrollFlags
            var flags = 0
            for (scrollflag in scrollFlags) {
                // The flags are OR-ed into one mask that every child receives; passing none leaves
                // 0, which matches disableScrolling except that the bar is not expanded.
                flags = flags or scrollflag
            }
            lp.scrollFlags = flags
            child.layoutParams = lp
        }
    }

    fun scrollToChat(adapter: BaseQuickAdapter<JSONObject,QuickViewHolder>,
                     index: Int, ) {
        var lastIndex = index
        if (lastIndex == -1) {
            lastIndex = adapter.itemCount - 1
        }
        adapter.recyclerView.apply {
            val linearLayout = (layoutManager as LinearLayoutManager).apply {
                layoutManager = this
            }
            postDelayed({
                // The scroll runs about 10 ms later from the view's message queue; the huge
                // negative offset asks for the item's top far above the top edge, so the list is
                // pushed as far toward the item's end as the layout allows.
                linearLayout.scrollToPositionWithOffset(lastIndex, -100000);
            }, 10)
        }
    }

    private var downY = 0f
    private var downX = 0f
    /**
     * recyclerView滑动冲突解决
     */
    fun slidingConflict(view: RecyclerView) {
        view.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // 当手指按下时，请求父容器不拦截触摸事件
                        view.parent?.requestDisallowInterceptTouchEvent(
                            true
                        )
                    }
                    MotionEvent.ACTION_MOVE ->                         // 检查RecyclerView是否可上下滚动
                        if (view.canScrollVertically(1) || view.canScrollVertically(-1)) {
                            // 如果可滚动，请求父容器不拦截触摸事件
                            view.parent?.requestDisallowInterceptTouchEvent(
                                true
                            )
                        } else {
                            // 如果不可滚动，允许父容器拦截触摸事件
                            view.parent?.requestDisallowInterceptTouchEvent(
                                false
                            )
                        }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // 当手指松开或取消触摸时，允许父容器拦截触摸事件
                        view.parent?.requestDisallowInterceptTouchEvent(
                            false
                        )
                    }
                    else -> {}
                }
                // SimpleOnItemTouchListener returns false here, so this listener never takes the
                // gesture itself and only toggles the parent's interception.
                return super.onInterceptTouchEvent(rv, e)
            }
        })
    }

    /**
     * 按横向滑动方向分配手势：右滑或左滑未超过阈值时请求父容器不拦截，
     * 左滑超过阈值时允许父容器拦截（交给外层翻页）。
     */
    fun attachMallOuterPagerAndFlutterTabGestureSplit(
        target: View,
        leftSwipePageSwitchThresholdPx: Int? = null
    ) {
        val touchSlop = ViewConfiguration.get(target.context).scaledTouchSlop
        // By default this is 100 dp converted to pixels, raised to at least twice the touch slop,
        // e.g. 300 px at density 3.
        val leftThresholdPx =
            leftSwipePageSwitchThresholdPx
                ?: TypedValue
                    .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        100f,
                        target.resources.displayMetrics
                    )
                    .toInt()
                    .coerceAtLeast(touchSlop * 2)
        var firstX = 0f
        var firstY = 0f
        target.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    firstX = event.x
                    firstY = event.y
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.x - firstX
                    val dy = event.y - firstY
                    if (abs(dx) > touchSlop && abs(dx) > abs(dy)) {
                        // Decided only once horizontal movement passes the touch slop and
                        // outweighs vertical movement; with a 300 px threshold, any rightward dx
                        // or dx = -120 keeps the gesture in target, while dx = -350 lets the
                        // parent take it.
                        val wantSlidePagerHorizontal = dx > -leftThresholdPx
                        v.parent?.requestDisallowInterceptTouchEvent(wantSlidePagerHorizontal)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false leaves each event to the target's own onTouchEvent.
            false
        }
    }

    /**
     * 左滑滑动返回
     *
     */
    fun leftSlide(view: View, size: Float, back: SlideBack) {
        var backFired = false
        view.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 记录按下位置
                    downX = motionEvent.x
                    downY = motionEvent.y
                    backFired = false
                    // Returning true on DOWN is what delivers the later MOVE and UP events;
                    // because the listener consumes them, the view's own onTouchEvent, and so its
                    // click handling, does not run for these.
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_UP -> {
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_MOVE -> {
                    val intervalX: Float = motionEvent.x - downX
                    val intervalY: Float = motionEvent.y - downY
                    // Only leftward motion that is more horizontal than vertical counts, e.g. with
                    // size 200, moving from x 500 to 280 with 30 px vertical drift gives -220 and
                    // fires onBack(1).
                    if (abs(intervalX) > abs(intervalY) && intervalX < 0) {
                        // onBack runs once per gesture, on the first MOVE where the leftward
                        // distance exceeds size.
                        if (abs(intervalX) > size && !backFired) {
                            backFired = true
                            back.onBack(1)
                        }
                    }
                    return@setOnTouchListener true
                }
                else -> {}
            }
            return@setOnTouchListener false
        }
    }

    /**
     * leftSlide calls this with value 1 and leaves text at its default.
     */
    interface SlideBack {
        fun onBack(value: Int,text: String = "")
    }

}

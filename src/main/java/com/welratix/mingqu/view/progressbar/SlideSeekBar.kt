/*
 * Lets a larger parent area scrub a SeekBar. setSlideParent installs a touch listener on that
 * parent, which claims touches that start within twice the touch slop around the bar. If such a
 * touch then moves past slop more horizontally than vertically, it becomes a scrub and
 * SlideBack.onSure(0) is called. Each later move maps the finger's screen x onto progress until up
 * or cancel calls onSure(1). The bar's own drag handling is still SeekBar's.
 */
package com.welratix.mingqu.view.progressbar

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.SeekBar
import kotlin.math.abs

/**
 * 支持左右滑动 seek 的 SeekBar
 */
class SlideSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : SeekBar(context, attrs, defStyleAttr) {

    private var isDragging = false
    private var startX = 0f
    private var startY = 0f
    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var slideParent: ViewGroup? = null
    /**
     * True from the first horizontal move past slop until up or cancel. While it is set, each move
     * updates progress without the slop test.
     */
    private var scrubbing = false

    interface SlideBack {
        /**  0 开启滑动 1 关闭滑动  **/
        fun onSure(type: Int)
    }

    /**
     * 设置父容器，用于处理更大范围的滑动
     */
    fun setSlideParent(parent: ViewGroup, back: SlideBack) {
        slideParent = parent
        setupParentTouchListener(back)
    }

    private fun setupParentTouchListener(back: SlideBack) {
        // Replaces any touch listener the parent already had.
        slideParent?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 检查触摸点是否在 SeekBar 区域附近
                    if (isTouchNearSeekBar(event)) {
                        startX = event.x
                        startY = event.y
                        isDragging = false
                        scrubbing = false
                        true
                    } else {
                        false
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (scrubbing) {
                        // 已经开始进度条拖动，直接处理进度更新
                        updateProgressFromParentTouch(event)
                        true
                    } else {
                        // 检查是否为水平滑动
                        val deltaX = abs(event.x - startX)
                        val deltaY = abs(event.y - startY)

                        // A vertical move past slop leaves scrubbing off, so later moves keep
                        // testing against the start point. The gesture is still consumed.
                        if (deltaX > touchSlop || deltaY > touchSlop) {
                            // `parent` below refers to this SeekBar's own parent, not slideParent.
                            if (deltaX > deltaY) {  // 水平滑动
                                scrubbing = true
                                isDragging = true
                                // 请求父容器不要拦截触摸事件
                                parent.requestDisallowInterceptTouchEvent(true)
                                // 通知开始拖动
                                back.onSure(0)
                                // 更新进度
                                updateProgressFromParentTouch(event)
                            }
                        }
                        true
                    }
                }

                // Both branches clear the flags and allow interception again. Only a scrub reports
                // onSure(1).
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (scrubbing) {
                        // 通知拖动结束
                        back.onSure(1)
                        isDragging = false
                        scrubbing = false
                        // 恢复父容器的触摸事件拦截
                        parent.requestDisallowInterceptTouchEvent(false)
                        true
                    } else {
                        isDragging = false
                        scrubbing = false
                        parent.requestDisallowInterceptTouchEvent(false)
                        true
                    }
                }

                else -> false
            }
        }
    }

    /**
     * 检查触摸点是否在 SeekBar 区域附近（包括扩展的触摸区域）
     */
    private fun isTouchNearSeekBar(event: MotionEvent): Boolean {
        val location = IntArray(2)
        getLocationOnScreen(location)

        // Widens the bar by twice the slop on each side. For example, slop 8 turns a 400x40 bar
        // into a 432x72 hit area.
        val seekBarRect = Rect(
            location[0] - touchSlop * 2,  // 扩展左边界
            location[1] - touchSlop * 2,  // 扩展上边界
            location[0] + width + touchSlop * 2,  // 扩展右边界
            location[1] + height + touchSlop * 2  // 扩展下边界
        )

        return seekBarRect.contains(event.rawX.toInt(), event.rawY.toInt())
    }

    /**
     * 根据父容器触摸事件更新 SeekBar 进度
     */
    private fun updateProgressFromParentTouch(event: MotionEvent) {
        val location = IntArray(2)
        getLocationOnScreen(location)

        val seekBarLeft = location[0] + paddingLeft
        val seekBarRight = location[0] + width - paddingRight
        val touchX = event.rawX

        // 将触摸点转换到 SeekBar 坐标系
        val relativeX = (touchX.coerceIn(seekBarLeft.toFloat(), seekBarRight.toFloat()) - seekBarLeft.toFloat()) / (seekBarRight - seekBarLeft)
        val newProgress = (relativeX * max).toInt()

        // Assigning progress goes through SeekBar's setter, so it redraws and notifies its change
        // listener with fromUser false.
        progress = newProgress.coerceIn(0, max)
    }
}

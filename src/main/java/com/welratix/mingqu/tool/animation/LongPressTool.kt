/*
 * Turns touch events on one view into either a click or a timed long press, driven by a
 * main-looper Handler. On ACTION_DOWN a start runnable is posted for longPressDelay; when it fires
 * it calls onLongPressStart and onLongPressExecute, then repeats onLongPressExecute every
 * longPressInterval. Release, ACTION_CANCEL or moving outside the view removes the pending
 * runnables and calls onLongPressEnd if the long press had begun. The state lives in locals
 * captured by the listener. Because the listener consumes these events, the view's own click
 * listeners never see them.
 */
package com.welratix.mingqu.tool.animation

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

object LongPressTool {
    private const val DEFAULT_LONG_PRESS_DELAY = 500L // 默认长按触发延迟（毫秒）

    /**
     * 给View设置长按和点击事件，按钮已经存在并不会无法长按
     * @param view 目标View
     * @param onLongPressStart 长按开始的回调（只触发一次）
     * @param onLongPressExecute 长按期间循环执行的回调
     * @param onLongPressEnd 长按结束的回调
     * @param onClick 单击的回调（只有未触发长按时才会触发）
     * @param longPressInterval 长按时回调的间隔时间（毫秒，默认100ms）
     * @param longPressDelay 长按触发延迟时间（毫秒，默认500ms）
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setLongPressWithClickAndFeedback(
        view: View,
        onLongPressStart: () -> Unit,
        onLongPressExecute: () -> Unit,
        onLongPressEnd: () -> Unit,
        onClick: () -> Unit,
        longPressInterval: Long = 100L,
        longPressDelay: Long = DEFAULT_LONG_PRESS_DELAY
    ) {
        // Each call gets its own Handler, and the runnables are removed only from it, so one
        // view's gestures do not affect another's.
        val handler = Handler(Looper.getMainLooper())
        var isLongPressing = false
        // Set when the finger leaves the view and kept until the next ACTION_DOWN. Returning
        // inside therefore neither restarts the long press nor lets the release count as a click.
        var isCancelled = false
        // 周期性回调：长按期间不停回调
        val longPressRunnable = object : Runnable {
            override fun run() {
                // Once the flag has been cleared, the loop ends without posting itself again.
                if (isLongPressing) {
                    onLongPressExecute.invoke()
                    handler.postDelayed(this, longPressInterval)
                }
            }
        }
        // 长按开始：设置标记，并启动周期性长按回调
        val startLongPressRunnable = Runnable {
            isLongPressing = true
            // 回调一次长按开始
            onLongPressStart.invoke()
            // 立即触发一次长按回调
            onLongPressExecute.invoke()
            // With the defaults, execute runs 500 ms, 600 ms, 700 ms and so on after the press.
            handler.postDelayed(longPressRunnable, longPressInterval)
        }
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isLongPressing = false
                    isCancelled = false
                    // 长按延迟触发
                    handler.postDelayed(startLongPressRunnable, longPressDelay)
                    true // 返回true消耗事件
                }
                MotionEvent.ACTION_MOVE -> {
                    // 检查手指是否滑出控件范围
                    val x = event.x.toInt()
                    val y = event.y.toInt()
                    // Coordinates are local to the view, so a point exactly on the right or bottom
                    // edge still counts as inside.
                    if (x < 0 || x > v.width || y < 0 || y > v.height) {
                        // 滑出里层则取消长按状态
                        isCancelled = true
                        handler.removeCallbacks(startLongPressRunnable)
                        handler.removeCallbacks(longPressRunnable)
                        if (isLongPressing) {
                            onLongPressEnd.invoke()
                        }
                        isLongPressing = false
                    }
                    true
                }
                MotionEvent.ACTION_UP -> {
                    // 取消长按延迟触发
                    handler.removeCallbacks(startLongPressRunnable)
                    // A release before longPressDelay counts as a click unless the finger left the
                    // view. A release after it only ends the long press.
                    if (isLongPressing) {
                        // 长按状态下抬起，回调长按结束
                        onLongPressEnd.invoke()
                    } else if (!isCancelled) {
                        // 未触发长按，单击回调
                        onClick.invoke()
                    }
                    // 停止周期性长按回调
                    handler.removeCallbacks(longPressRunnable)
                    isLongPressing = false
                    true
                }
                MotionEvent.ACTION_CANCEL -> {
                    // 手指取消事件（如滑出）
                    handler.removeCallbacks(startLongPressRunnable)
                    handler.removeCallbacks(longPressRunnable)
                    if (isLongPressing) {
                        onLongPressEnd.invoke()
                    }
                    isLongPressing = false
                    true
                }
                else -> false
            }
        }
    }
}

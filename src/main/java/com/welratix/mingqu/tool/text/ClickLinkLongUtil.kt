package com.welratix.mingqu.tool.text

import android.os.Handler
import android.os.Looper
import android.view.ViewConfiguration

/** 长按与点击的冲突时长判断 */
object ClickLinkLongUtil {

    private val handler = Handler(Looper.getMainLooper())
    private var longPressRunnable: Runnable? = null

    @Volatile
    private var suppressNextClick = false

    /** MotionEvent.ACTION_DOWN 时调用 */
    fun onTouchDown() {
        suppressNextClick = false
        longPressRunnable?.let { handler.removeCallbacks(it) }
        // Runs only if the finger stays down past the system long-press timeout, so that a long
        // press does not also open the link.
        longPressRunnable = Runnable { suppressNextClick = true }
        handler.postDelayed(
            longPressRunnable!!,
            ViewConfiguration.getLongPressTimeout().toLong()
        )
    }

    /** ACTION_UP / CANCEL 时调用，取消长按延时 */
    fun onTouchUpBefore() {
        longPressRunnable?.let { handler.removeCallbacks(it) }
        longPressRunnable = null
    }

    /** A drag is no long press: moving cancels the pending long-press timer. */
    fun setMove(moving: Boolean) {
        if (moving) onTouchUpBefore()
    }

    /** Marks or clears a long press; a marked one swallows the next click. */
    fun setLongPress(longPress: Boolean) {
        suppressNextClick = longPress
    }

    /** ACTION_UP / CANCEL 处理完之后调用 */
    fun resetAfter() {
        suppressNextClick = false
    }

    /**
     * 在 [View.OnClickListener] 开头调用，若为 true 则跳过点击。
     */
    fun shouldSuppressClick(): Boolean {
        // Reading the flag clears it, so one long press swallows at most one click.
        return if (suppressNextClick) {
            suppressNextClick = false
            true
        } else {
            false
        }
    }
}

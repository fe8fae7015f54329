/*
 * Wraps a window's existing Window.Callback to detect presses outside the window, and delegates
 * every call to the original callback.
 */
package com.welratix.mingqu.dialog.live.start

import android.view.MotionEvent
import android.view.View
import android.view.Window

private class OutsideTouchCallback(
    private val originalCallback: Window.Callback,
    private val touchSlop: Int,
    private val decorView: View,
    private val onOutsideTouch: () -> Unit,
) : Window.Callback by originalCallback {
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // A press counts as outside when the system reports ACTION_OUTSIDE or when a DOWN lands
        // more than touchSlop pixels past the decor view's bounds. For example, with touchSlop 8
        // and width 400, x = 409 triggers this but x = 405 does not.
        if (event.actionMasked == MotionEvent.ACTION_OUTSIDE ||
            (event.actionMasked == MotionEvent.ACTION_DOWN &&
                (
                    event.x < -touchSlop ||
                        event.y < -touchSlop ||
                        event.x > decorView.width + touchSlop ||
                        event.y > decorView.height + touchSlop
                    ))
        ) {
            onOutsideTouch()
        }
        // The event is still forwarded after onOutsideTouch, so normal dispatch is unchanged.
        return originalCallback.dispatchTouchEvent(event)
    }
}

/*
 * Wraps a window's touch dispatch so that touching away from either link search field hides the
 * soft keyboard, while every event still reaches the original callback. All other Window.Callback
 * methods are delegated to the original unchanged.
 */
package com.welratix.mingqu.dialog.live.link

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.EditText
import com.welratix.mingqu.R
import com.blankj.utilcode.util.KeyboardUtils

internal class OutsideTouchCallback(
    private val originalCallback: Window.Callback,
    private val window: Window,
    private val searchBounds: Rect,
) : Window.Callback by originalCallback {
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val actionMasked = event.actionMasked
        // Only touch starts are examined. ACTION_OUTSIDE always counts as a touch away from the
        // search row.
        if (actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_OUTSIDE) {
            val focused = window.currentFocus as? EditText
            if (focused != null && (focused.id == R.id.et_link_search || focused.id == R.id.et_link_invite_search)) {
                // The focused field's parent is treated as the search row, so touches elsewhere in
                // that row keep the keyboard open.
                val searchRow = focused.parent as View
                // searchBounds is reused as scratch space. A row with no visible area on screen
                // counts as outside.
                val touchInsideSearch = actionMasked == MotionEvent.ACTION_DOWN &&
                    searchRow.getGlobalVisibleRect(searchBounds) &&
                    searchBounds.contains(event.x.toInt(), event.y.toInt())
                if (!touchInsideSearch) {
                    KeyboardUtils.hideSoftInput(focused)
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return originalCallback.dispatchTouchEvent(event)
    }
}

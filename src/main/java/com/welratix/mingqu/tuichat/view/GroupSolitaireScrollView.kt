/*
 * Calls onUserScroll when a touch drag scrolls this view, either when the ScrollView takes over a
 * move gesture from its children or when a move it handles changes scrollY.
 */
package com.welratix.mingqu.tuichat.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class GroupSolitaireScrollView(
    context: Context,
    attrs: AttributeSet,
) : ScrollView(context, attrs) {

    var onUserScroll: (() -> Unit)? = null

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(event)
        if (intercepted && event.actionMasked == MotionEvent.ACTION_MOVE) {
            onUserScroll?.invoke()
        }
        return intercepted
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val oldScrollY = scrollY
        val handled = super.onTouchEvent(event)
        // Only moves that actually change the scroll offset fire the callback.
        if (event.actionMasked == MotionEvent.ACTION_MOVE && scrollY != oldScrollY) {
            onUserScroll?.invoke()
        }
        return handled
    }
}

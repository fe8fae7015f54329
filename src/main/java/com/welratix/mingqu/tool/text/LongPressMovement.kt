/*
 * Link movement method that reports touch phases to ClickLinkLongUtil around the default link
 * handling. ACTION_DOWN starts the long-press timer, and UP or CANCEL stops it before the link
 * click is dispatched. The suppression flag is then cleared once the event is done.
 */
package com.welratix.mingqu.tool.text

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class LongPressMovement private constructor() : LinkMovementMethod() {
    companion object {
        private var instance: LongPressMovement? = null
        @JvmStatic
        fun getInstance(): LongPressMovement {
            // The instance is created lazily without synchronisation.
            if (instance == null) {
                instance = LongPressMovement()
            }
            return instance!!
        }
    }

    override fun onTouchEvent(
        widget: TextView,
        buffer: Spannable,
        event: MotionEvent
    ): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> ClickLinkLongUtil.onTouchDown()
            // The timer is cancelled before super, so a release before the long-press timeout
            // leaves the flag unset when the link's click runs.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> ClickLinkLongUtil.onTouchUpBefore()
        }
        val result = super.onTouchEvent(widget, buffer, event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            // Runs after super, so a click handler that consulted shouldSuppressClick has already
            // seen the flag.
            ClickLinkLongUtil.resetAfter()
        }
        return result
    }

}

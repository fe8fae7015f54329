/*
 * A FrameLayout built on a FragmentActivity that checks each press against the y position of the
 * bound visibility card's root view before using the default touch handling.
 */
package com.welratix.mingqu.dialog.live.start

import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.databinding.DialogLiveVisibilityAppendBinding

/** 按下点落在卡片顶部及以下时不消费该触摸，交由父层处理。 */
internal class LiveVisibilityOverlay(
    private val binding: DialogLiveVisibilityAppendBinding,
    activity: FragmentActivity,
) : FrameLayout(activity) {
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is tested, and returning false for it means this view gets no later
        // events from that gesture.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN &&
            ev.y >= binding.root.y
        ) {
            return false
        }
        return super.onTouchEvent(ev)
    }
}

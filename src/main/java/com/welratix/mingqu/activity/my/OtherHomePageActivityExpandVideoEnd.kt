/*
 * Animation-end callback that shows the video close button and hides the swipe-refresh layout once
 * the animation finishes.
 */
package com.welratix.mingqu.activity.my

import android.view.View
import com.welratix.mingqu.callback.AnimationEndBack
import com.welratix.mingqu.databinding.ActivityOtherHomePageBinding
import com.welratix.mingqu.databinding.IncludeVideoBackgroundBinding

class OtherHomePageActivityExpandVideoEnd(
    private val videoBackgroundBinding: IncludeVideoBackgroundBinding,
    private val activityBinding: ActivityOtherHomePageBinding,
) : AnimationEndBack {

    /**
     * The tag is ignored, so every animation routed here has the same effect.
     */
    override fun animationEnd(tag: Int) {
        videoBackgroundBinding.ivVideoClose.visibility = View.VISIBLE
        activityBinding.mySwipe.visibility = View.GONE
    }
}

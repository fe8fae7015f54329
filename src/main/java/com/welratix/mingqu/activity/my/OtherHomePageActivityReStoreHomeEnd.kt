/*
 * Animation-end callback that ends the pending refresh, hides the video close button and calls
 * applyProfileVideoNavigation(false) on the activity, whatever tag it receives.
 */
package com.welratix.mingqu.activity.my

import android.view.View
import com.welratix.mingqu.callback.AnimationEndBack
import com.welratix.mingqu.databinding.ActivityOtherHomePageBinding
import com.welratix.mingqu.databinding.IncludeVideoBackgroundBinding

class OtherHomePageActivityReStoreHomeEnd(
    private val activityBinding: ActivityOtherHomePageBinding,
    private val videoBackgroundBinding: IncludeVideoBackgroundBinding,
    private val activity: OtherHomePageActivity,
) : AnimationEndBack {

    override fun animationEnd(tag: Int) {
        activityBinding.mySwipe.finishRefresh()
        videoBackgroundBinding.ivVideoClose.visibility = View.GONE
        activity.applyProfileVideoNavigation(false)
    }
}

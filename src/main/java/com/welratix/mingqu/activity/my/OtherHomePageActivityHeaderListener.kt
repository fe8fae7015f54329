/*
 * Drives the profile background from pull-down drags of the refresh header. For bgType "0" it
 * scales the background image with the drag and ends the refresh when the finger is released. For
 * other types it slides the background video down and, on a release at full pull, asks the
 * activity to expand the video.
 */
package com.welratix.mingqu.activity.my

import com.welratix.mingqu.databinding.ActivityOtherHomePageBinding
import com.welratix.mingqu.databinding.IncludeVideoBackgroundBinding
import com.welratix.mingqu.tool.animation.AnimationUtil
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener

class OtherHomePageActivityHeaderListener(
    private val bgType: String,
    private val activityBinding: ActivityOtherHomePageBinding,
    private val activity: OtherHomePageActivity,
    private val videoBackgroundBinding: IncludeVideoBackgroundBinding,
) : SimpleMultiListener() {

    override fun onHeaderMoving(
        header: RefreshHeader,
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        headerHeight: Int,
        maxDragHeight: Int,
    ) {
        if (bgType == "0") {
            if (!isDragging) activityBinding.mySwipe.finishRefresh()
            // Shadows the library percent with offset over maximum drag height; coerceAtLeast(1)
            // avoids dividing by zero, e.g. 150 / 300 gives 0.5.
            val percent = offset.toFloat() / maxDragHeight.coerceAtLeast(1)
            val scale = AnimationUtil.calculateScaleWithCurve(percent)
            activityBinding.ivBgImg.scaleX = scale
            activityBinding.ivBgImg.scaleY = scale
            return
        }
        // percent can pass 1 while overdragging, so it is capped; with moveDistance 400 and
        // percent 0.5 the video moves 200.
        val fraction = if (percent < 1f) percent else 1f
        val yPosition = activity.moveDistance * fraction
        videoBackgroundBinding.bgVideo.translationY = yPosition
        if (!isDragging) {
            if (percent < 1f) activityBinding.mySwipe.finishRefresh()
            else activity.expandVideoBackground(yPosition)
        }
    }
}

/*
 * Hides a play icon while an animation runs, calls setGone again at the end, and resets the video
 * view if the animation is cancelled. The icon is touched only when it is non-null and its tag
 * equals 1.
 */
package com.welratix.mingqu.data

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import com.welratix.mingqu.base.AppView
import com.tencent.rtmp.ui.TXCloudVideoView

class VideoCommentAnimatorListener(val ivPlay: ImageView?, val tx: TXCloudVideoView, val isPortrait: Boolean) :
    AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        if (ivPlay != null && ivPlay!!.getTag() == 1) {
            // If the icon is already visible when the animation ends, it is left alone; otherwise
            // setGone is called with false.
            if (ivPlay!!.getVisibility() == View.VISIBLE) {
                return
            }
            AppView.setGone(ivPlay, false)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        if (ivPlay != null && ivPlay!!.getTag() == 1) {
            if (ivPlay!!.getVisibility() == View.VISIBLE) {
                AppView.setGone(ivPlay, true)
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        // Runs for any cancellation, whatever the icon's tag is.
        VideoData.resetVideoView(tx, isPortrait)
    }

}

/*
 * Listens to an Animator and acts only when it is cancelled, passing the TXCloudVideoView and
 * orientation flag to VideoData.resetVideoView; the start, end and repeat callbacks do nothing.
 */
package com.welratix.mingqu.data

import android.animation.Animator
import com.tencent.rtmp.ui.TXCloudVideoView

class CommentAnimatorListener(private val tx: TXCloudVideoView, private val isPortrait: Boolean) : Animator.AnimatorListener {


    override fun onAnimationEnd(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {
        VideoData.resetVideoView(tx,isPortrait)
    }

    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}

/*
 * Wraps WorkDetailView.ensureCommentVideoAnimator as a function, returning the ValueAnimator it
 * produces for the given video view and alpha.
 */
package com.welratix.mingqu.viewmodel.home

import android.animation.ValueAnimator
import com.tencent.rtmp.ui.TXCloudVideoView

internal class SetVideoViewCommentAnimator(private val owner: WorkDetailView) : (TXCloudVideoView, Float) -> ValueAnimator {
    override fun invoke(view: TXCloudVideoView, alpha: Float): ValueAnimator = owner.ensureCommentVideoAnimator(view, alpha)
}

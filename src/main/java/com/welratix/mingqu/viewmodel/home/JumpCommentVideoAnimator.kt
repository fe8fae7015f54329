/*
 * Forwards a video view and alpha value to WorkDetailView.ensureCommentVideoAnimator and returns
 * whatever ValueAnimator that method gives back, unchanged.
 */
package com.welratix.mingqu.viewmodel.home

import android.animation.ValueAnimator
import com.tencent.rtmp.ui.TXCloudVideoView

internal class JumpCommentVideoAnimator(private val owner: WorkDetailView) : (TXCloudVideoView, Float) -> ValueAnimator {
    override fun invoke(view: TXCloudVideoView, alpha: Float): ValueAnimator = owner.ensureCommentVideoAnimator(view, alpha)
}

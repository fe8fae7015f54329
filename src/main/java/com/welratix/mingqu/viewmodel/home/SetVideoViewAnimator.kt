/*
 * Adapts WorkDetailView.ensureCommentVideoAnimator to a (TXCloudVideoView, Float) -> ValueAnimator
 * function type, so callers can hold it as a lambda while the owner keeps the animator logic.
 */
package com.welratix.mingqu.viewmodel.home

import android.animation.ValueAnimator
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * Same target as SetVideoViewCommentAnimator: owner.ensureCommentVideoAnimator with unchanged
 * arguments.
 */
internal class SetVideoViewAnimator(private val owner: WorkDetailView) : (TXCloudVideoView, Float) -> ValueAnimator {
    override fun invoke(view: TXCloudVideoView, alpha: Float): ValueAnimator = owner.ensureCommentVideoAnimator(view, alpha)
}

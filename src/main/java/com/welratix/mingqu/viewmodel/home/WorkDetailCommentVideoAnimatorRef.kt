/*
 * Behaves the same as WorkDetailAnimatorRef: invoke forwards both arguments untouched to the held
 * receiver and returns the ValueAnimator that receiver gives back.
 */
package com.welratix.mingqu.viewmodel.home

import android.animation.ValueAnimator
import com.tencent.rtmp.ui.TXCloudVideoView

/** 绑定到 WorkDetailView 的 ensureCommentVideoAnimator 引用 */
internal class WorkDetailCommentVideoAnimatorRef(private val receiver: WorkDetailView) :
    (TXCloudVideoView, Float) -> ValueAnimator {
    override fun invoke(txLive: TXCloudVideoView, angle: Float): ValueAnimator {
        return receiver.ensureCommentVideoAnimator(txLive, angle)
    }
}

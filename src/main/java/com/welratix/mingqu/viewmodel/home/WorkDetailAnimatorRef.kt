/*
 * Each invoke passes txLive and angle unchanged to the held WorkDetailView and returns its
 * animator, so the receiver alone decides which animator comes back.
 */
package com.welratix.mingqu.viewmodel.home

import android.animation.ValueAnimator
import com.tencent.rtmp.ui.TXCloudVideoView

/** 绑定到 WorkDetailView 的 ensureCommentVideoAnimator 引用 */
internal class WorkDetailAnimatorRef(private val receiver: WorkDetailView) :
    (TXCloudVideoView, Float) -> ValueAnimator {
    override fun invoke(txLive: TXCloudVideoView, angle: Float): ValueAnimator {
        return receiver.ensureCommentVideoAnimator(txLive, angle)
    }
}

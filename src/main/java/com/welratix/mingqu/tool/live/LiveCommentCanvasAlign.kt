/*
 * Places the live comment panel against the video canvas. apply measures the canvas rect in the
 * comment's parent. If the canvas is not laid out yet, apply reposts itself up to MAX_RETRY times.
 * When at least MIN_COMMENT_HEIGHT_PX is left below the canvas, the panel is pinned to the parent
 * top with a margin at the canvas bottom. Otherwise restoreBelowCenter puts it below
 * belowFallbackId. Both paths lower the margin by LiveCommentTopInset.giftTopOffset.
 */
package com.welratix.mingqu.tool.live

import android.graphics.Rect
import android.view.View
import android.widget.RelativeLayout
import com.welratix.mingqu.R
import com.welratix.mingqu.databinding.IncludeLiveCommentBinding
import com.welratix.mingqu.view.live.TxCloudVideoContainer
import com.blankj.utilcode.util.SizeUtils

/**
 * 根据视频画布位置调整直播评论区：
 * 画布可用时评论区紧贴画布底部（16:9 / 4:3 额外留出礼物轨道间距），
 * 否则退回到 belowFallbackId 之下
 */
object LiveCommentCanvasAlign {
    private val MIN_COMMENT_HEIGHT_PX = SizeUtils.dp2px(80f)
    private val LANDSCAPE_GIFT_TRACK_GAP_PX = SizeUtils.dp2px(10f)
    private const val ASPECT_16_9 = 1
    private const val ASPECT_4_3 = 2
    private const val ASPECT_9_16 = 3
    private const val MAX_RETRY = 4

    /**
     * retry counts the reposts made so far, and callers normally leave it at 0.
     */
    fun apply(
        container: TxCloudVideoContainer?,
        comment: View?,
        aspectRatio: Int,
        belowFallbackId: Int = R.id.tv_center,
        retry: Int = 0
    ) {
        if (comment == null) return
        val lp = comment.layoutParams as? RelativeLayout.LayoutParams ?: return
        val parentRl = (comment.parent as? View) ?: return
        // Values 1 and 2 count as landscape and 3 as portrait. Any value outside 1..3 skips
        // retries and goes straight to the fallback.
        val isLandscape = aspectRatio == ASPECT_16_9 || aspectRatio == ASPECT_4_3

        val binding = IncludeLiveCommentBinding.bind(comment)
        LiveCommentTopInset.setPortraitCanvasMode(binding, !isLandscape)

        val canvas = container?.canvasRectIn(parentRl)
        // 画布尚未布局完成时延后重试
        if (container != null &&
            aspectRatio in ASPECT_16_9..ASPECT_9_16 &&
            (canvas == null || canvas.isEmpty) &&
            retry < MAX_RETRY
        ) {
            comment.post {
                apply(container, comment, aspectRatio, belowFallbackId, retry + 1)
            }
            return
        }

        // Example: parent height 2000, bottomMargin 40 and a 240px minimum require canvas.bottom
        // below 1720.
        val hasAlignedCanvas = canvas != null &&
            !canvas.isEmpty &&
            canvas.height() > 0 &&
            canvas.bottom < parentRl.height - lp.bottomMargin - MIN_COMMENT_HEIGHT_PX

        if (aspectRatio in ASPECT_16_9..ASPECT_9_16 && canvas != null && hasAlignedCanvas) {
            lp.removeRule(RelativeLayout.BELOW)
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            // The top is capped so that at least MIN_COMMENT_HEIGHT_PX stays above the bottom
            // margin.
            val maxTopPx = (parentRl.height - lp.bottomMargin - MIN_COMMENT_HEIGHT_PX).coerceAtLeast(0)
            val canvasBottom = if (isLandscape) {
                canvas.bottom + LANDSCAPE_GIFT_TRACK_GAP_PX
            } else {
                canvas.bottom
            }
            // The landscape gap can push past the cap. For example, 1715 + 30 = 1745 is clamped to
            // 1720.
            val commentTop = canvasBottom.coerceIn(0, maxTopPx)
            lp.topMargin = commentTop - LiveCommentTopInset.giftTopOffset(comment)
            comment.layoutParams = lp
        } else {
            restoreBelowCenter(lp, belowFallbackId, LiveCommentTopInset.giftTopOffset(comment))
            comment.layoutParams = lp
        }
    }

    private fun restoreBelowCenter(
        lp: RelativeLayout.LayoutParams,
        belowFallbackId: Int,
        giftTopOffsetPx: Int
    ) {
        lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
        lp.addRule(RelativeLayout.BELOW, belowFallbackId)
        // A negative margin pulls the panel up by the same gift offset that the aligned path
        // subtracts.
        lp.topMargin = -giftTopOffsetPx
    }
}

/*
 * Shrinks, shifts and rounds a full-screen live canvas so that it fits the space left beside a
 * right-hand reserved area, a bottom reserved area, or both, and animates the change. sync reads
 * the view's current scale and translation plus the stored radius as the start, and computes a
 * target from the canvas size. A ValueAnimator then blends the two through applyTransform.
 * applyTransform writes the view properties and the shared cornerRadius field, which the outline
 * provider from bindOutline reads on each outline pass. appliedEnd and appliedBottom hold the last
 * requested insets so that repeated equal calls do nothing, and reset clears them and restores the
 * identity transform.
 */
package com.welratix.mingqu.tool.live

import android.animation.ValueAnimator
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.DecelerateInterpolator
import com.welratix.mingqu.view.live.TxCloudVideoContainer
import com.blankj.utilcode.util.SizeUtils

/**
 * 全屏直播画布依据右侧与底部预留区域缩放、平移并圆角化。
 *
 * 缩放只缩小不放大；画布向左 / 向上平移预留宽高的一半，使其居中于剩余区域。
 * 圆角按缩放比例反向放大，使缩放后视觉上的圆角保持固定大小。
 */
class FullScreenLiveCanvasScaler {

    /**
     * The running animation, if any; it is cancelled before a new one starts so that two update
     * listeners never write the same view.
     */
    private var animator: ValueAnimator? = null

    private var outlineBound = false

    /**
     * The current radius in pixels; applyTransform writes it on every frame and the outline
     * provider reads it, so only invalidateOutline is needed to redraw the clip.
     */
    private var cornerRadius = 0f

    /**
     * -1 is never a coerced input, so storing it makes the next sync differ and recompute once the
     * canvas has a size.
     */
    private var appliedEnd = 0
    private var appliedBottom = 0

    /**
     * 同步：按 [reservedEndPx]（右栏）与 [reservedBottomPx]（底栏）以动画方式缩放并平移画布。
     * - 仅一边有栏：只按该边计算缩放比例。
     * 横屏传 reservedEnd = 右栏宽，reservedBottom = 底栏高。
     */
    fun sync(
        canvas: View,
        reservedEndPx: Int = 0,
        reservedBottomPx: Int = 0
    ) {
        val end = reservedEndPx.coerceAtLeast(0)
        val bottom = reservedBottomPx.coerceAtLeast(0)
        // The skip only applies while idle; a call during an animation restarts it from the view's
        // current mid-way values.
        if (end == appliedEnd && bottom == appliedBottom && animator?.isRunning != true) {
            return
        }
        val start = currentTransform(canvas)
        val target = targetTransform(canvas, end, bottom)
        // Before layout the target is only a placeholder, so the next call must not be skipped.
        appliedEnd = if (canvas.width > 0 && canvas.height > 0) end else -1
        appliedBottom = bottom
        bindOutline(canvas)
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIM_DURATION_MS
            interpolator = DecelerateInterpolator()
            addUpdateListener { va ->
                val p = va.animatedValue as Float
                applyTransform(
                    canvas = canvas,
                    scale = start.scale + (target.scale - start.scale) * p,
                    translationX = start.translationX + (target.translationX - start.translationX) * p,
                    translationY = start.translationY + (target.translationY - start.translationY) * p,
                    cornerRadius = start.cornerRadius + (target.cornerRadius - start.cornerRadius) * p
                )
            }
            this.start()
        }
    }

    /**
     * Setting the stored insets to 0 means a later sync(0, 0) returns at once, which matches the
     * identity transform applied here.
     */
    fun reset(canvas: View?) {
        animator?.cancel()
        animator = null
        appliedEnd = 0
        appliedBottom = 0
        if (canvas == null) return
        applyTransform(canvas, scale = 1f, translationX = 0f, translationY = 0f, cornerRadius = 0f)
        canvas.clipToOutline = false
        if (canvas is TxCloudVideoContainer) {
            canvas.setCanvasCornerRadius(0f)
        }
        outlineBound = false
    }

    private data class Transform(
        val scale: Float,
        val translationX: Float,
        val translationY: Float,
        val cornerRadius: Float
    )

    private fun targetTransform(canvas: View, reservedEndPx: Int, reservedBottomPx: Int): Transform {
        if (reservedEndPx <= 0 && reservedBottomPx <= 0) return Transform(1f, 0f, 0f, 0f)
        val cw = canvas.width
        val ch = canvas.height
        if (cw <= 0 || ch <= 0) return Transform(1f, 0f, 0f, 0f)

        /**
         * There are two PADDING_DP margins, one per side, and they are only taken off the width
         * axis.
         */
        val padding = SizeUtils.dp2px(PADDING_DP) * 2

        val rcw = renderCanvasWidth(canvas)

        /**
         * Worked example at density 3: cw=2400, reserved end 600, padding 96 and rcw=2400 give
         * 1704/2400 = 0.71. The ratio is capped at 1 because rcw can be narrower than cw.
         */
        val sX = if (reservedEndPx > 0) {
            ((cw - reservedEndPx - padding).coerceAtLeast(1).toFloat() / rcw).coerceAtMost(1f)
        } else {
            1f
        }
        /**
         * Worked example: ch=1080 and bottom 180 give 900/1080 ≈ 0.83; with both bars set, the
         * scale is min(0.71, 0.83) = 0.71.
         */
        val sY = if (reservedBottomPx > 0) {
            (ch - reservedBottomPx).coerceAtLeast(1).toFloat() / ch
        } else {
            1f
        }

        val scale = when {
            reservedEndPx > 0 && reservedBottomPx > 0 -> minOf(sX, sY)
            reservedEndPx > 0 -> sX
            else -> sY
        }

        /**
         * With the pivot at the centre, a shift of half the bar width moves the centre into the
         * remaining area; a 600px bar gives -300.
         */
        val translationX = if (reservedEndPx > 0) -reservedEndPx / 2f else 0f
        val translationY = if (reservedBottomPx > 0) -reservedBottomPx / 2f else 0f

        val radius = visualCornerRadius(scale)
        return Transform(scale, translationX, translationY, radius)
    }

    /**
     * Uses the container's videoView width when it has one, so the scale fits the rendered video
     * rather than the whole container.
     */
    private fun renderCanvasWidth(canvas: View): Int {
        val container = canvas as? TxCloudVideoContainer
        val videoWidth = container?.videoView?.width ?: 0
        if (videoWidth > 0) return videoWidth
        return canvas.width.coerceAtLeast(1)
    }

    private fun visualCornerRadius(scale: Float): Float {
        val baseRadius = SizeUtils.dp2px(CORNER_RADIUS_DP).toFloat()
        // The radius is divided by the scale so that it looks the same on screen: 24px at scale
        // 0.71 becomes about 33.8px. Scales of 0.999 or more, and below 0.01, keep the base
        // radius.
        return if (scale in 0.01f..0.999f) baseRadius / scale else baseRadius
    }

    private fun currentTransform(canvas: View) = Transform(
        scale = canvas.scaleX,
        translationX = canvas.translationX,
        translationY = canvas.translationY,
        cornerRadius = cornerRadius
    )

    private fun applyTransform(
        canvas: View,
        scale: Float,
        translationX: Float,
        translationY: Float,
        cornerRadius: Float
    ) {
        // The pivot is reset on every frame so that a canvas resized mid-animation still scales
        // about its centre.
        canvas.pivotX = canvas.width / 2f
        canvas.pivotY = canvas.height / 2f
        canvas.scaleX = scale
        canvas.scaleY = scale
        canvas.translationX = translationX
        canvas.translationY = translationY
        this.cornerRadius = cornerRadius
        canvas.clipToOutline = cornerRadius > 0f
        canvas.invalidateOutline()
        if (canvas is TxCloudVideoContainer) {
            canvas.setCanvasCornerRadius(cornerRadius)
        }
    }

    private fun bindOutline(canvas: View) {
        // Binding happens once; the provider reads the cornerRadius field live, so rebinding is
        // not needed.
        if (outlineBound) return
        outlineBound = true
        canvas.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(
                    0,
                    0,
                    view.width,
                    view.height,
                    cornerRadius
                )
            }
        }
    }

    private companion object {
        const val ANIM_DURATION_MS = 300L
        const val PADDING_DP = 16f
        const val CORNER_RADIUS_DP = 8f
    }
}

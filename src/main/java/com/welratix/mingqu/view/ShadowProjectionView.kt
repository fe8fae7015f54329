/*
 * Draws two blurred, rounded shadow bars side by side, a wider one on the left and a narrower one
 * on the right, whose height and opacity pulse on an endless keyframe loop. A single
 * ValueAnimator, built lazily by obtainAnimator, writes currentHeightScale and currentShadowAlpha
 * on each frame and schedules a redraw, and onDraw turns those two values plus the insets, gap and
 * body height into the two rectangles. The animator is thrown away on stop, start, detach and
 * duration changes, so a restart begins from the first keyframe unless setDuration restores the
 * play time. Three flags record why the loop is not running (user pause, user stop or hidden
 * view), and the attach and visibility callbacks check them so that only visibility-caused pauses
 * are undone automatically.
 */
package com.welratix.mingqu.view

import android.animation.Keyframe
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.welratix.mingqu.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 项目可复用的骨架屏投影组件。
 *
 * 控件默认在 `onAttachedToWindow()` 阶段自动启动循环动画：
 * 1. 0-25%：高度 1.0 -> 0.9，透明度维持 0.8。
 * 2. 25-50%：高度 0.9 -> 1.0，透明度维持 0.8。
 * 3. 50-75%：高度 1.0 -> 1.2，透明度从 0.8 -> 0.6。
 * 4. 75-100%：高度 1.2 -> 1.0，透明度从 0.6 -> 0.8。
 *
 * 统一调用接口：
 * ```kotlin
 * shadowView.start()
 * shadowView.pause()
 * shadowView.resume()
 * shadowView.stop()
 * shadowView.setDuration(3000L)
 * ```
 */
class ShadowProjectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val leftShadowRect = RectF()
    private val rightShadowRect = RectF()

    private var shadowColor: Int = DEFAULT_SHADOW_COLOR
    private var blurRadiusPx: Float = dp(DEFAULT_BLUR_RADIUS_DP)
    private var horizontalInsetPx: Float = dp(DEFAULT_HORIZONTAL_INSET_DP)
    private var verticalInsetPx: Float = dp(DEFAULT_VERTICAL_INSET_DP)
    private var centerGapPx: Float = dp(DEFAULT_CENTER_GAP_DP)
    private var shadowBodyHeightPx: Float = dp(DEFAULT_SHADOW_BODY_HEIGHT_DP)
    /**
     * Float.MAX_VALUE means fully rounded: drawShadow clamps any radius to half the shorter side
     * of the bar, which gives pill-shaped ends.
     */
    private var cornerRadiusPx: Float = Float.MAX_VALUE
    private var animationDuration: Long = DEFAULT_DURATION
    private var autoStart: Boolean = true

    private var animator: ValueAnimator? = null
    /**
     * Written by the animator's update listener and read by onDraw; resetDrawState puts them back
     * to the rest pose of scale 1 and alpha 0.8.
     */
    private var currentHeightScale: Float = NORMAL_HEIGHT_SCALE
    private var currentShadowAlpha: Float = NORMAL_ALPHA

    /**
     * pausedByUser blocks every automatic resume until resume() or start(); pausedByVisibility
     * marks a pause caused by the view or window being hidden and is cleared when it shows again;
     * stoppedByUser makes resume() and attach do nothing until start().
     */
    private var pausedByUser: Boolean = false
    private var pausedByVisibility: Boolean = false
    private var stoppedByUser: Boolean = false

    /**
     * True only while the animator exists, has started, is running and is not paused.
     */
    val isRunning: Boolean
        get() = animator?.let { it.isStarted && it.isRunning && !it.isPaused } ?: false

    val isPaused: Boolean
        get() = animator?.isPaused ?: false

    init {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        isClickable = false
        isFocusable = false
        readAttributes(context, attrs, defStyleAttr)
        configurePaint()
        // Renders through a software layer so the BlurMaskFilter set in configurePaint takes
        // effect when drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Default size is 216 by 46 dp plus padding; resolveSize keeps it within AT_MOST limits
        // and replaces it under EXACTLY specs.
        val defaultWidth = dp(DEFAULT_WIDTH_DP).roundToInt() + paddingLeft + paddingRight
        val defaultHeight = dp(DEFAULT_HEIGHT_DP).roundToInt() + paddingTop + paddingBottom
        val width = View.resolveSize(defaultWidth, widthMeasureSpec)
        val height = View.resolveSize(defaultHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val contentLeft = paddingLeft.toFloat()
        val contentTop = paddingTop.toFloat()
        val contentRight = width - paddingRight.toFloat()
        val contentBottom = height - paddingBottom.toFloat()
        if (contentRight <= contentLeft || contentBottom <= contentTop) {
            return
        }

        // Insets are at least the blur radius so the blurred edge has room inside the content
        // area.
        val safeHorizontalInset = max(horizontalInsetPx, blurRadiusPx)
        val safeVerticalInset = max(verticalInsetPx, blurRadiusPx)

        val shadowLeft = contentLeft + safeHorizontalInset
        val shadowRight = contentRight - safeHorizontalInset
        val shadowTop = contentTop + safeVerticalInset
        val shadowBottom = contentBottom - safeVerticalInset

        // Example with the defaults at density 1 and no padding: the view is 216 by 46, both
        // insets are 14, so the bars span x 14 to 202 and y 14 to 32, leaving 188 minus the 28
        // gap, which is 160 of width to share.
        val availableShadowWidth = (shadowRight - shadowLeft - centerGapPx).coerceAtLeast(0f)
        if (availableShadowWidth <= 0f || shadowBottom <= shadowTop) {
            return
        }

        // Body height is capped so the bar fits even at the 1.2 peak: 18 of vertical space gives a
        // cap of 15, so the default 8 is kept. Bars grow downward from shadowTop, and only the
        // bottom edge moves, between 14 plus 7.2 and 14 plus 9.6.
        val maxScaledHeight = (shadowBottom - shadowTop) / MAX_HEIGHT_SCALE
        val baseShadowBodyHeight = shadowBodyHeightPx.coerceAtMost(maxScaledHeight)
        val actualShadowHeight = shadowTop + baseShadowBodyHeight * currentHeightScale
        if (actualShadowHeight <= shadowTop) {
            return
        }

        // The left bar takes 56 percent of the available width and the right bar takes the rest
        // after the gap. With 160 available, the left bar ends at 103.6 and the right bar runs
        // from 131.6 to 202.
        val leftRectRight = shadowLeft + availableShadowWidth * LEFT_SHADOW_WIDTH_RATIO
        val rightRectLeft = leftRectRight + centerGapPx

        leftShadowRect.set(shadowLeft, shadowTop, leftRectRight, actualShadowHeight)
        rightShadowRect.set(rightRectLeft, shadowTop, shadowRight, actualShadowHeight)

        drawShadow(canvas, leftShadowRect, currentShadowAlpha)
        drawShadow(canvas, rightShadowRect, currentShadowAlpha)
    }

    private fun drawShadow(canvas: Canvas, rect: RectF, alpha: Float) {
        // Opacity is applied per draw on top of the opaque paint color, so 0.8 becomes 204 and 0.6
        // becomes 153.
        shadowPaint.alpha = (alpha.coerceIn(0f, 1f) * 255).roundToInt()
        // With an 8-high bar and the default radius, this clamps to 4.
        val safeCornerRadius = cornerRadiusPx.coerceAtMost(
            min(rect.width() / 2f, rect.height() / 2f)
        )
        canvas.drawRoundRect(rect, safeCornerRadius, safeCornerRadius, shadowPaint)
    }

    /**
     * Clears all three flags and drops any existing animator, so the loop restarts at the first
     * keyframe from the rest pose. If the view cannot be seen yet, it only records a visibility
     * pause, which attach or a later visibility change turns into a real start through resume().
     */
    fun start() {
        pausedByUser = false
        pausedByVisibility = false
        stoppedByUser = false
        releaseAnimator()
        resetDrawState()
        if (!isActuallyVisible()) {
            pausedByVisibility = true
            return
        }
        obtainAnimator().start()
    }

    /**
     * The user pause is recorded even when no animator exists, so a later attach or visibility
     * change will not restart the loop.
     */
    fun pause() {
        pausedByUser = true
        pausedByVisibility = false
        val currentAnimator = animator ?: return
        if (currentAnimator.isStarted && currentAnimator.isRunning && !currentAnimator.isPaused) {
            currentAnimator.pause()
        }
    }

    /**
     * Does nothing after stop(). Otherwise acts on the animator's state: with none, it builds and
     * starts one; when paused, it continues in place; when not started or not running, it
     * restarts. An animator that is already running is left alone.
     */
    fun resume() {
        if (stoppedByUser) return
        pausedByUser = false
        if (!isActuallyVisible()) {
            pausedByVisibility = true
            return
        }
        pausedByVisibility = false
        val currentAnimator = animator
        when {
            currentAnimator == null -> obtainAnimator().start()
            currentAnimator.isPaused -> currentAnimator.resume()
            !currentAnimator.isStarted -> currentAnimator.start()
            !currentAnimator.isRunning -> currentAnimator.start()
        }
    }

    /**
     * After the bars return to the rest pose, the stop flag keeps attach and visibility callbacks
     * from restarting the loop until start().
     */
    fun stop() {
        stoppedByUser = true
        pausedByUser = false
        pausedByVisibility = false
        releaseAnimator()
        resetDrawState()
    }

    /**
     * Durations below 100 ms are raised to 100. A running or paused animator is rebuilt with the
     * new duration at the same fraction of its cycle: halfway through a 3000 ms cycle, a change to
     * 6000 ms sets the play time to 3000.
     */
    fun setDuration(durationMillis: Long) {
        val sanitizedDuration = durationMillis.coerceAtLeast(100L)
        if (sanitizedDuration == animationDuration) return
        animationDuration = sanitizedDuration
        // Read before releaseAnimator, because afterward both report false.
        val wasRunning = isRunning
        val wasPaused = isPaused
        val animatedFraction = animator?.animatedFraction ?: 0f
        releaseAnimator()
        if (stoppedByUser) {
            return
        }
        if (wasRunning) {
            obtainAnimator().apply {
                start()
                currentPlayTime = (animationDuration * animatedFraction).toLong()
            }
        } else if (wasPaused) {
            obtainAnimator().apply {
                start()
                currentPlayTime = (animationDuration * animatedFraction).toLong()
                // Started, moved to the saved position, then paused, so it holds still like the
                // earlier paused one.
                pause()
            }
        }
    }

    fun setShadowColor(colorInt: Int) {
        if (shadowColor == colorInt) return
        shadowColor = colorInt
        configurePaint()
        invalidate()
    }

    fun setBlurRadiusPx(radiusPx: Float) {
        val sanitizedRadius = radiusPx.coerceAtLeast(0f)
        if (blurRadiusPx == sanitizedRadius) return
        blurRadiusPx = sanitizedRadius
        configurePaint()
        invalidate()
    }

    fun setBlurRadiusDp(radiusDp: Float) {
        setBlurRadiusPx(dp(radiusDp))
    }

    /**
     * Only read by onAttachedToWindow, so it affects later attaches, not a loop already running.
     */
    fun setAutoStart(enable: Boolean) {
        autoStart = enable
    }

    /**
     * User stop or pause wins. A visibility pause resumes, which rebuilds the animator released on
     * detach. Otherwise auto start happens only when no animator exists.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (stoppedByUser || pausedByUser) {
            return
        }
        if (pausedByVisibility) {
            resume()
            return
        }
        if (autoStart && animator == null) {
            start()
        }
    }

    /**
     * The animator is released on every detach, but the flags are kept so the next attach can
     * honor them.
     */
    override fun onDetachedFromWindow() {
        releaseAnimator()
        resetDrawState()
        super.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (!isAttachedToWindow) return
        if (visibility == View.VISIBLE) {
            resumeFromVisibilityIfNecessary()
        } else {
            pauseForVisibility()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only this view's own visibility is handled here; window hiding arrives through
        // onWindowVisibilityChanged.
        if (changedView !== this || !isAttachedToWindow) return
        if (visibility == View.VISIBLE) {
            resumeFromVisibilityIfNecessary()
        } else {
            pauseForVisibility()
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
        resetDrawState()
    }

    /**
     * Pauses only a loop that is actually advancing and marks that pause as visibility-caused;
     * user pauses and stops are left untouched.
     */
    private fun pauseForVisibility() {
        if (pausedByUser || stoppedByUser) return
        val currentAnimator = animator ?: return
        if (currentAnimator.isStarted && currentAnimator.isRunning && !currentAnimator.isPaused) {
            pausedByVisibility = true
            currentAnimator.pause()
        }
    }

    private fun resumeFromVisibilityIfNecessary() {
        if (pausedByVisibility && !pausedByUser && !stoppedByUser && isActuallyVisible()) {
            pausedByVisibility = false
            resume()
        }
    }

    /**
     * Returns the existing animator if there is one, so two loops never run at once. A new one
     * runs both properties over the same five keyframes with linear timing: at fraction 0.625,
     * scale is 1.1 and alpha is 0.7.
     */
    private fun obtainAnimator(): ValueAnimator {
        animator?.let { return it }
        return ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofKeyframe(
                PROPERTY_SCALE,
                Keyframe.ofFloat(0f, NORMAL_HEIGHT_SCALE),
                Keyframe.ofFloat(0.25f, MIN_HEIGHT_SCALE),
                Keyframe.ofFloat(0.5f, NORMAL_HEIGHT_SCALE),
                Keyframe.ofFloat(0.75f, MAX_HEIGHT_SCALE),
                Keyframe.ofFloat(1f, NORMAL_HEIGHT_SCALE)
            ),
            PropertyValuesHolder.ofKeyframe(
                PROPERTY_ALPHA,
                Keyframe.ofFloat(0f, NORMAL_ALPHA),
                Keyframe.ofFloat(0.25f, NORMAL_ALPHA),
                Keyframe.ofFloat(0.5f, NORMAL_ALPHA),
                Keyframe.ofFloat(0.75f, EXPANDED_ALPHA),
                Keyframe.ofFloat(1f, NORMAL_ALPHA)
            )
        ).apply {
            duration = animationDuration
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            // Each frame copies both values into the fields that onDraw reads and schedules a
            // redraw on the next display frame; a missing value falls back to the rest pose.
            addUpdateListener { valueAnimator ->
                currentHeightScale = (valueAnimator.getAnimatedValue(PROPERTY_SCALE) as? Float)
                    ?: NORMAL_HEIGHT_SCALE
                currentShadowAlpha = (valueAnimator.getAnimatedValue(PROPERTY_ALPHA) as? Float)
                    ?: NORMAL_ALPHA
                postInvalidateOnAnimation()
            }
            animator = this
        }
    }

    private fun releaseAnimator() {
        animator?.apply {
            // Listeners are removed before cancel so no later callback writes the draw fields or
            // requests redraws.
            removeAllUpdateListeners()
            removeAllListeners()
            cancel()
        }
        animator = null
    }

    private fun resetDrawState() {
        currentHeightScale = NORMAL_HEIGHT_SCALE
        currentShadowAlpha = NORMAL_ALPHA
        invalidate()
    }

    private fun configurePaint() {
        // Sets the top byte of the color to full so the paint color itself is opaque; drawShadow
        // supplies the real opacity.
        shadowPaint.color = shadowColor or -0x1000000
        shadowPaint.maskFilter = if (blurRadiusPx > 0f) {
            BlurMaskFilter(blurRadiusPx, BlurMaskFilter.Blur.NORMAL)
        } else {
            null
        }
    }

    /**
     * Every dimension is clamped to zero or more and the duration to at least 100 ms; the typed
     * array is recycled even if a read throws.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ShadowProjectionView,
            defStyleAttr,
            0
        )
        try {
            shadowColor = typedArray.getColor(
                R.styleable.ShadowProjectionView_spv_shadowColor,
                DEFAULT_SHADOW_COLOR
            )
            blurRadiusPx = typedArray.getDimension(
                R.styleable.ShadowProjectionView_spv_blurRadius,
                dp(DEFAULT_BLUR_RADIUS_DP)
            ).coerceAtLeast(0f)
            horizontalInsetPx = typedArray.getDimension(
                R.styleable.ShadowProjectionView_spv_horizontalInset,
                dp(DEFAULT_HORIZONTAL_INSET_DP)
            ).coerceAtLeast(0f)
            verticalInsetPx = typedArray.getDimension(
                R.styleable.ShadowProjectionView_spv_verticalInset,
                dp(DEFAULT_VERTICAL_INSET_DP)
            ).coerceAtLeast(0f)
            centerGapPx = typedArray.getDimension(
                R.styleable.ShadowProjectionView_spv_centerGap,
                dp(DEFAULT_CENTER_GAP_DP)
            ).coerceAtLeast(0f)
            shadowBodyHeightPx = typedArray.getDimension(
                R.styleable.ShadowProjectionView_spv_shadowBodyHeight,
                dp(DEFAULT_SHADOW_BODY_HEIGHT_DP)
            ).coerceAtLeast(0f)
            cornerRadiusPx = typedArray.getDimension(
                R.styleable.ShadowProjectionView_spv_cornerRadius,
                Float.MAX_VALUE
            ).coerceAtLeast(0f)
            animationDuration = typedArray.getInt(
                R.styleable.ShadowProjectionView_spv_animationDuration,
                DEFAULT_DURATION.toInt()
            ).toLong().coerceAtLeast(100L)
            autoStart = typedArray.getBoolean(
                R.styleable.ShadowProjectionView_spv_autoStart,
                true
            )
        } finally {
            typedArray.recycle()
        }
    }

    private val density: Float
        get() = resources.displayMetrics.density

    private fun dp(value: Float): Float = value * density

    /**
     * Visible means attached, with both view and window VISIBLE and alpha above zero.
     */
    private fun isActuallyVisible(): Boolean {
        return isAttachedToWindow &&
            visibility == View.VISIBLE &&
            windowVisibility == View.VISIBLE &&
            alpha > 0f
    }

    companion object {
        private const val DEFAULT_WIDTH_DP = 216f
        private const val DEFAULT_HEIGHT_DP = 46f

        private const val DEFAULT_SHADOW_COLOR = 0xFF1C1C1E.toInt()
        private const val DEFAULT_BLUR_RADIUS_DP = 14f
        private const val DEFAULT_HORIZONTAL_INSET_DP = 14f
        private const val DEFAULT_VERTICAL_INSET_DP = 14f
        private const val DEFAULT_CENTER_GAP_DP = 28f
        private const val DEFAULT_SHADOW_BODY_HEIGHT_DP = 8f

        private const val DEFAULT_DURATION = 3000L

        /**
         * Rest pose and keyframe extremes; MAX_HEIGHT_SCALE also sets the height cap in onDraw.
         */
        private const val NORMAL_HEIGHT_SCALE = 1f
        private const val MIN_HEIGHT_SCALE = 0.9f
        private const val MAX_HEIGHT_SCALE = 1.2f

        private const val NORMAL_ALPHA = 0.8f
        private const val EXPANDED_ALPHA = 0.6f

        private const val LEFT_SHADOW_WIDTH_RATIO = 0.56f

        /**
         * Keys shared by the keyframe holders and getAnimatedValue in the update listener.
         */
        private const val PROPERTY_SCALE = "shadow_height_scale"
        private const val PROPERTY_ALPHA = "shadow_alpha"
    }
}

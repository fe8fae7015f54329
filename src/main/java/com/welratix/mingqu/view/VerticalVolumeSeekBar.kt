/*
 * A vertical seek bar that removes the base drawables and draws its own parts: a gray track, a
 * white filled line from the bottom up to the current progress, and a white circular thumb. The
 * track runs from thumbRadius to height − thumbRadius, so the thumb stays inside the view at both
 * ends. Touch handling maps the vertical position back to progress with the same geometry, bottom
 * = 0 and top = max, and keeps the parent from intercepting while the user drags.
 */
package com.welratix.mingqu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar
import kotlin.math.roundToInt

/**
 * 竖向音量调节条。
 *
 * 基于 [AppCompatSeekBar]，自行绘制竖直的轨道、进度和圆形滑块，
 * 并按竖直方向把触摸位置换算成进度。
 */
class VerticalVolumeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    private val trackPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FF3B3B3D")
            strokeWidth = dp(4f)
            strokeCap = Paint.Cap.ROUND
        }

    private val progressPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            strokeWidth = dp(4f)
            strokeCap = Paint.Cap.ROUND
        }

    private val thumbPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
        }

    /**
     * Radius in px, also used to inset both ends of the track.
     */
    private val thumbRadius = dp(11f)

    init {
        // 去掉基类自带的背景、进度和滑块 drawable，全部由 onDraw 自绘。
        background = null
        progressDrawable = null
        thumb = null
        splitTrack = false
        // Padding is cleared because the drawing and touch geometry ignore it.
        setPadding(0, 0, 0, 0)
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn before the view has a size.
        if (width <= 0 || height <= 0) return

        val centerX = width / 2f
        val topY = thumbRadius
        val bottomY = height - thumbRadius
        val trackHeight = (bottomY - topY).coerceAtLeast(1f)
        // Clamping max to at least 1 avoids division by zero when max is 0.
        val safeMax = max.coerceAtLeast(1)
        val safeProgress = progress.coerceIn(0, safeMax)
        // Example: height 200 at density 2 gives radius 22, a track from 22 to 178 (156 px long),
        // and progress 30 of 100 puts the thumb at 178 − 46.8 = 131.2.
        val progressY = bottomY - trackHeight *
            (safeProgress.toFloat() / safeMax.toFloat())

        canvas.drawLine(centerX, topY, centerX, bottomY, trackPaint)
        canvas.drawLine(centerX, bottomY, centerX, progressY, progressPaint)
        canvas.drawCircle(centerX, progressY, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the events unconsumed when the view is disabled or too short to
        // hold the thumb.
        if (!isEnabled || height <= thumbRadius * 2f) return false

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_UP -> {
                val topY = thumbRadius
                val bottomY = height - thumbRadius
                val trackHeight = (bottomY - topY).coerceAtLeast(1f)
                // A touch at bottomY gives 0 and one at topY gives 1; touches beyond either end
                // are clamped.
                val fraction = ((bottomY - event.y) / trackHeight)
                    .coerceIn(0f, 1f)
                progress = (fraction * max).roundToInt().coerceIn(0, max)
                // Scrolling parents then cannot take over the vertical drag.
                parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Every action is consumed, so the view keeps receiving the rest of the gesture.
        return true
    }

    /**
     * Returns an unrounded float, unlike the Int helper in StackAvatarView.
     */
    private fun dp(value: Float): Float = value * resources.displayMetrics.density
}

/*
 * SeekBar that draws its own track under the thumb, with a transparent progress drawable in place
 * of the default track. The full track is painted in translucent white. The active segment runs
 * from the left edge to the progress point, or in centerMode from the middle of the track to the
 * progress point in either direction, with a white dot at the middle. Setting centerMode
 * invalidates so the track is redrawn.
 */
package com.welratix.mingqu.view.progressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.welratix.mingqu.R

class CenterProgressSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    var centerMode: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = dp(4f)
    }

    private val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    private val trackColor = Color.argb(180, 255, 255, 255)
    private val activeColor = ContextCompat.getColor(context, R.color.color_3469)

    init {
        // The transparent drawable hides the default track so only the custom one shows;
        // splitTrack false keeps the track from being cut around the thumb.
        progressDrawable = ColorDrawable(Color.TRANSPARENT)
        splitTrack = false
    }

    override fun onDraw(canvas: Canvas) {
        // The track is drawn before super so the thumb paints on top of it.
        drawCenterAwareTrack(canvas)
        super.onDraw(canvas)
    }

    private fun drawCenterAwareTrack(canvas: Canvas) {
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        if (right <= left) return

        val centerY = height / 2f
        val trackWidth = right - left
        // Max is kept at 1 or more to avoid dividing by zero, and progress stays within 0..max so
        // the point stays on the track; progress 25 of 100 on a 400 px track lands 100 px from the
        // left.
        val safeMax = max.coerceAtLeast(1)
        val progressX = left + progress.coerceIn(0, safeMax) / safeMax.toFloat() * trackWidth

        trackPaint.color = trackColor
        canvas.drawLine(left, centerY, right, centerY, trackPaint)

        trackPaint.color = activeColor
        if (centerMode) {
            val centerX = left + trackWidth / 2f
            // The half-pixel threshold skips a zero-length line, which a round cap would still
            // draw as a dot, when progress sits at the middle.
            if (Math.abs(progressX - centerX) > 0.5f) {
                canvas.drawLine(
                    Math.min(centerX, progressX),
                    centerY,
                    Math.max(centerX, progressX),
                    centerY,
                    trackPaint
                )
            }
            canvas.drawCircle(centerX, centerY, dp(3f), centerPaint)
        } else if (progressX > left) {
            canvas.drawLine(left, centerY, progressX, centerY, trackPaint)
        }
    }

    private fun dp(value: Float): Float {
        return value * resources.displayMetrics.density
    }
}

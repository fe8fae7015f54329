/*
 * SeekBar drawn as a ruler in place of the platform background, track and thumb. Evenly spaced
 * ticks cross the full width near the bottom, and a taller white line marks the progress position.
 * Padding is cleared so the indicator maps progress onto the whole width.
 */
package com.welratix.mingqu.view.progressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

class RotationRulerSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF74747A")
        strokeWidth = dp(1f)
        strokeCap = Paint.Cap.ROUND
    }

    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = dp(2f)
        strokeCap = Paint.Cap.ROUND
    }

    init {
        background = null
        progressDrawable = null
        thumb = null
        splitTrack = false
        setPadding(0, 0, 0, 0)
    }

    /**
     * super.onDraw is not called, so only the ruler below is drawn.
     */
    override fun onDraw(canvas: Canvas) {
        if (width <= 0 || height <= 0) return

        val baseY = height - dp(5f)
        val topY = baseY - dp(10f)
        val spacing = dp(9f)
        // Ticks fall every 9 dp, starting half a spacing in; at density 2 that is every 18 px from
        // x = 9.
        var x = spacing / 2f
        while (x < width) {
            canvas.drawLine(x, topY, x, baseY, tickPaint)
            x += spacing
        }

        val safeMax = max.coerceAtLeast(1)
        // Max is kept at 1 or more and progress within 0..max; progress equal to max puts the
        // indicator at x = width.
        val progressX = progress.coerceIn(0, safeMax) / safeMax.toFloat() * width
        canvas.drawLine(progressX, baseY - dp(20f), progressX, baseY, indicatorPaint)
    }

    private fun dp(value: Float): Float {
        return value * resources.displayMetrics.density
    }
}

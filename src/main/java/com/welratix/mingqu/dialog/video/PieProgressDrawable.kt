/*
 * Draws a circular progress indicator: a white outline ring centred in the bounds and a filled
 * white wedge. The wedge starts at the top and grows clockwise in proportion to level (0 to
 * 10000). Each level change triggers a redraw, and alpha and colour filters apply to both paints
 * alike.
 */
package com.welratix.mingqu.dialog.video

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import kotlin.math.min

class PieProgressDrawable(density: Float) : Drawable() {
    private val borderPaint: Paint
    private val progressPaint: Paint
    private val borderBounds = RectF()
    private val progressBounds = RectF()
    private val progressInset: Float

    init {
        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 1.5f * density
        }
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }
        // The value is in pixels, so the wedge radius is diameter / 2 minus 3.5 dp.
        progressInset = 3.5f * density // 调整这里控制扇形半径
    }

    override fun draw(canvas: Canvas) {
        val diameter = min(bounds.width(), bounds.height()).toFloat()
        // In non-square bounds the circle is centred on the longer side. For example, width 100
        // and height 60 give a diameter of 60 and offsetX = left + 20.
        val offsetX = bounds.left + (bounds.width() - diameter) / 2
        val offsetY = bounds.top + (bounds.height() - diameter) / 2
        // A stroke is centred on its path, so the oval is inset by half the stroke to keep the
        // whole ring inside the bounds.
        val halfStroke = borderPaint.strokeWidth / 2

        // 绘制外圈
        borderBounds.set(
            offsetX + halfStroke,
            offsetY + halfStroke,
            offsetX + diameter - halfStroke,
            offsetY + diameter - halfStroke
        )
        canvas.drawOval(borderBounds, borderPaint)

        // 绘制百分比扇形
        val sweepAngle = (level / 10000f) * 360f
        // At level 0 only the ring is drawn.
        if (sweepAngle <= 0) return

        progressBounds.set(
            offsetX + progressInset,
            offsetY + progressInset,
            offsetX + diameter - progressInset,
            offsetY + diameter - progressInset
        )
        // An angle of -90 starts the arc at twelve o'clock, and useCenter true closes it into a
        // pie wedge.
        canvas.drawArc(progressBounds, -90f, sweepAngle, true, progressPaint)
    }

    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        // Returning true tells Drawable that the appearance changed with the level.
        return true
    }

    override fun setAlpha(alpha: Int) {
        borderPaint.alpha = alpha
        progressPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        borderPaint.colorFilter = colorFilter
        progressPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

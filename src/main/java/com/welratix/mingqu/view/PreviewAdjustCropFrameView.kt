/*
 * Draws a fixed crop overlay that fills the whole view: a thin white rectangle with thicker
 * L-shaped brackets at each corner. It keeps no state and handles no input, and each draw works
 * only from the current view size.
 */
package com.welratix.mingqu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class PreviewAdjustCropFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = dp(1f)
    }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = dp(3f)
        strokeCap = Paint.Cap.SQUARE
        strokeJoin = Paint.Join.MITER
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width <= 0 || height <= 0) return

        // Insets the frame by half the thick corner stroke so the brackets are not clipped at the
        // view edges.
        val stroke = cornerPaint.strokeWidth
        val strokeHalf = stroke / 2f
        val left = strokeHalf
        val top = strokeHalf
        val right = width - strokeHalf
        val bottom = height - strokeHalf
        if (right <= left || bottom <= top) return

        canvas.drawRect(left, top, right, bottom, borderPaint)

        // Arms are 24 dp long but shrink to a third of the shorter side, so opposite arms never
        // meet on small views.
        val armLength = min(dp(24f), min(right - left, bottom - top) / 3f)

        // Each pair draws the horizontal and then the vertical arm of one corner, in the order
        // top-left, top-right, bottom-left, bottom-right; the square caps fill each corner joint.
        canvas.drawLine(left, top, left + armLength, top, cornerPaint)
        canvas.drawLine(left, top, left, top + armLength, cornerPaint)
        canvas.drawLine(right - armLength, top, right, top, cornerPaint)
        canvas.drawLine(right, top, right, top + armLength, cornerPaint)
        canvas.drawLine(left, bottom, left + armLength, bottom, cornerPaint)
        canvas.drawLine(left, bottom - armLength, left, bottom, cornerPaint)
        canvas.drawLine(right - armLength, bottom, right, bottom, cornerPaint)
        canvas.drawLine(right, bottom - armLength, right, bottom, cornerPaint)
    }

    private fun dp(value: Float): Float {
        return value * resources.displayMetrics.density
    }
}

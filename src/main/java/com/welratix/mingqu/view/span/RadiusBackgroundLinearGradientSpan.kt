/*
 * Replaces its text with a pill: a rounded rectangle filled with a left-to-right gradient from
 * ascent to descent, then the text drawn over it. getSize adds radius on both sides of the
 * measured width and truncates, so text 50.6 px wide with radius 8 gives 66, and draw reuses that
 * width for the rectangle.
 */
package com.welratix.mingqu.view.span

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.text.style.ReplacementSpan

/**
 * 圆角横向渐变背景（startColor 在左，endColor 在右），尺寸规则同 [RadiusBackgroundSpan]
 */
class RadiusBackgroundLinearGradientSpan(
    private val startColor: Int,
    private val endColor: Int,
    private val radius: Int
) : ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + 2 * radius).toInt()

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val rect = RectF(x, y + paint.ascent(), x + getSize(paint, text, start, end, null), y + paint.descent())
        val shader = paint.shader
        paint.shader = LinearGradient(rect.left, 0f, rect.right, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        // Puts the caller's shader back before drawing the glyphs, so the text is not filled with
        // the gradient and the shared paint is left as it came.
        paint.shader = shader
        canvas.drawText(text, start, end, x + radius, y.toFloat(), paint)
    }
}

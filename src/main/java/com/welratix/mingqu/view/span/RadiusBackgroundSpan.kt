/*
 * Draws its text over a rounded solid rectangle from ascent to descent, with radius extra on each
 * side. getSize reports that truncated width, so text 50.6 px wide with radius 6 gives 62, and
 * draw builds the rectangle from the same call.
 */
package com.welratix.mingqu.view.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * 圆角纯色背景：文字左右各留 radius 宽，背景高同字体的 ascent 到 descent
 */
class RadiusBackgroundSpan(private val color: Int, private val radius: Int) : ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + 2 * radius).toInt()

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val textColor = paint.color
        val rect = RectF(x, y + paint.ascent(), x + getSize(paint, text, start, end, null), y + paint.descent())
        paint.color = color
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        // Restores the paint colour so the glyphs keep the text colour and the shared paint goes
        // back unchanged.
        paint.color = textColor
        canvas.drawText(text, start, end, x + radius, y.toFloat(), paint)
    }
}

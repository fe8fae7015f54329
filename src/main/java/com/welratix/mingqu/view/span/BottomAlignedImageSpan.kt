/*
 * Draws the drawable so its bottom sits on the font's descent below baseline y. For example,
 * baseline 100, descent 8 and bounds height 40 give a translation of 68.
 */
package com.welratix.mingqu.view.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 图片底边与文字的 descent 对齐（比基线对齐低、比行底高，行距较大时不下沉）
 */
class BottomAlignedImageSpan(drawable: Drawable) : ImageSpan(drawable) {
    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val d = drawable
        canvas.save()
        canvas.translate(x, (y + paint.fontMetricsInt.descent - d.bounds.height()).toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}

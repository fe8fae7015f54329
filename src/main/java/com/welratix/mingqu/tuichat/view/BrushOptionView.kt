/*
 * Draws a colour swatch for a brush option: a circle filled with the set colour and outlined in
 * white. The outline is thicker while selected. Both setters store the value and call invalidate,
 * so onDraw always repaints from the current fields.
 */
package com.welratix.mingqu.tuichat.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.welratix.mingqu.tool.system.getDpf
import kotlin.math.min

class BrushOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var selected: Boolean = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var color: Int = Color.WHITE

    fun setColor(color: Int) {
        this.color = color
        invalidate()
    }

    fun setOptionSelected(selected: Boolean) {
        this.selected = selected
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val margin = if (selected) 3.getDpf() else 2.getDpf()
        // The stroke is centred on the circle's edge and reaches margin/2 outward, so subtracting
        // margin/2 keeps the outline inside the view. For example, a 40px square gives radius 20 -
        // margin/2, and the outer edge lands at 20.
        val radius = min(width, height) / 2f - margin / 2f

        // 填充颜色
        paint.style = Paint.Style.FILL
        paint.color = color
        canvas.drawCircle(cx, cy, radius, paint)

        // 白边描边
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = margin
        paint.color = Color.WHITE
        canvas.drawCircle(cx, cy, radius, paint)
    }
}

/*
 * Paints a round backdrop for the eraser option: the blurred bitmap stretched across the view's
 * circle, then a translucent grey circle on top. Nothing is drawn while blurred is null or
 * recycled. Assigning blurred does not call invalidate, so a redraw has to be requested
 * separately.
 */
package com.welratix.mingqu.tuichat.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/** 橡皮擦选项背景：在圆形区域内绘制模糊背景图 + 灰色圆形蒙层。 */
class EraserBackdropView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    var blurred: Bitmap? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val scrimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(102, 0x99, 0x99, 0x99) // 半透明灰色蒙层
    }

    override fun onDraw(canvas: Canvas) {
        val bmp = blurred?.takeIf { !it.isRecycled } ?: return
        val cx = width / 2f
        val cy = height / 2f
        val radius = min(width, height) / 2f
        // BitmapShader：将模糊图缩放映射到圆形区域
        val shader = BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val matrix = Matrix()
        // Each axis is scaled independently so the bitmap spans the view. For example, a 50x50
        // bitmap in a 100x100 view gets scale 2, and a different aspect ratio is stretched.
        matrix.setScale(width.toFloat() / bmp.width, height.toFloat() / bmp.height)
        shader.setLocalMatrix(matrix)
        paint.shader = shader
        canvas.drawCircle(cx, cy, radius, paint)
        // Cleared after drawing, so the shared paint holds no shader between frames.
        paint.shader = null
        // 半透明灰色圆形蒙层
        canvas.drawCircle(cx, cy, radius, scrimPaint)
    }
}

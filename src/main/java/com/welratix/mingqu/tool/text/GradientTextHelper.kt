/*
 * Paints a TextView's text with a linear gradient by setting a shader on the view's own paint.
 * Both methods post their work so it runs after layout, when width and height are known, and they
 * do nothing if either is zero. The shader stays on the paint for later draws until it is
 * replaced.
 */
package com.welratix.mingqu.tool.text

import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.TextView

/**
 * 设置文字渐变
 */
object GradientTextHelper {

    /**
     * 方法1：45°渐变
     */
    fun set45DegreeGradient(textView: TextView, colors: IntArray) {
        textView.post {
            val paint = textView.paint
            val width = textView.width.toFloat()
            val height = textView.height.toFloat()

            if (width <= 0 || height <= 0) return@post

            // 45° 渐变，长度取对角线
            val degrees = 45.0
            val radians = Math.toRadians(degrees)
            val length = Math.sqrt((width * width + height * height).toDouble())
            val x2 = (length * Math.cos(radians)).toFloat()
            // Because cos 45° equals sin 45°, the end point lies on the diagonal. For a 300x100
            // view, the length is about 316.2 and the end is about (223.6, 223.6). CLAMP keeps the
            // edge colours beyond the end point.
            val y2 = (length * Math.sin(radians)).toFloat()

            paint.shader = LinearGradient(
                0f, 0f, x2, y2,
                colors, null, Shader.TileMode.CLAMP
            )
            textView.invalidate()
        }
    }

    /**
     * 方法2：自定义角度（0-360°）
     * @param angle 渐变方向角度
     */
    fun setAngleGradient(textView: TextView, angle: Float, colors: IntArray) {
        textView.post {
            val paint = textView.paint
            val width = textView.width.toFloat()
            val height = textView.height.toFloat()

            if (width <= 0 || height <= 0) return@post

            val radians = Math.toRadians(angle.toDouble())
            // The cosine is scaled by width and the sine by height, so 90° on a 200x50 view ends
            // at about (0, 50), giving a top-to-bottom gradient.
            val x2 = (width * Math.cos(radians)).toFloat()
            val y2 = (height * Math.sin(radians)).toFloat()

            paint.shader = LinearGradient(
                0f, 0f, x2, y2,
                colors, null, Shader.TileMode.CLAMP
            )
            // The view is redrawn so the new shader is used.
            textView.invalidate()
        }
    }
}

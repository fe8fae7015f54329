/*
 * Draws a rounded rectangle with a linear-gradient fill and an optional outline in a second
 * gradient. Setters store colors, width, radius and direction, rebuild the matching shader from
 * the current bounds and request a redraw. onBoundsChange copies the new bounds and rebuilds both
 * shaders, because gradient endpoints are absolute coordinates, so colors may be set before the
 * drawable is sized. draw paints the fill over the whole bounds, then the stroke inset by half its
 * width.
 */
package com.welratix.mingqu.tool.image

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * 渐变描边圆角矩形 Drawable
 * - 支持渐变填充和渐变描边
 * - 支持自定义描边宽度、圆角和渐变方向
 */
class GradientRoundRectDrawable : Drawable() {

    /**
     * The gradients reach these paints through their shader, not their color; alpha and color
     * filter are always set on both together.
     */
    private val paintFill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintStroke = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Null until the matching setter runs; the shader builders do nothing while it is null.
     */
    private var fillColors: IntArray? = null
    private var strokeColors: IntArray? = null
    /**
     * Zero means no outline is drawn. The paint's width and STROKE style are set only through
     * setStrokeWidth.
     */
    private var strokeWidth: Float = 0f
    private var cornerRadius: Float = 0f

    // 渐变方向
    private var fillOrientation: Orientation = Orientation.LEFT_RIGHT
    private var strokeOrientation: Orientation = Orientation.LEFT_RIGHT

    private var fillShader: Shader? = null
    private var strokeShader: Shader? = null

    /**
     * Float copy of the current bounds, shared by both shader builders and draw. It stays empty
     * until the first onBoundsChange, so shaders built before that have both endpoints at the
     * origin and are replaced then.
     */
    private var boundsRect = RectF()

    /** 设置填充渐变颜色 */
    fun setFillColors(colors: IntArray) {
        fillColors = colors
        // The array is baked into the LinearGradient, so the shader is rebuilt on each change;
        // LinearGradient needs at least two colors.
        updateFillShader()
        invalidateSelf()
    }

    /** 设置描边渐变颜色 */
    fun setStrokeColors(colors: IntArray) {
        strokeColors = colors
        updateStrokeShader()
        invalidateSelf()
    }

    /** 设置描边宽度 */
    fun setStrokeWidth(width: Float) {
        strokeWidth = width
        // Because STROKE is set here, the stroke paint outlines only after this call; draw uses it
        // only when the width is above zero.
        paintStroke.strokeWidth = width
        paintStroke.style = Paint.Style.STROKE
        invalidateSelf()
    }

    /** 设置圆角半径 */
    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        // The radius is read only in draw, so no shader rebuild is needed.
        invalidateSelf()
    }

    /** 设置填充渐变方向 */
    fun setFillOrientation(orientation: Orientation) {
        fillOrientation = orientation
        updateFillShader()
        invalidateSelf()
    }

    /** 设置描边渐变方向 */
    fun setStrokeOrientation(orientation: Orientation) {
        strokeOrientation = orientation
        updateStrokeShader()
        invalidateSelf()
    }

    private fun updateFillShader() {
        val colors = fillColors ?: return
        // Each direction picks start and end points on the bounds edges. With bounds 0,0,200,100,
        // LEFT_RIGHT runs along the top edge from (0,0) to (200,0) and TL_BR from (0,0) to
        // (200,100). CLAMP holds the end colors past the endpoints, and the null positions array
        // spreads the colors evenly.
        fillShader = when (fillOrientation) {
            Orientation.LEFT_RIGHT ->
                LinearGradient(boundsRect.left, boundsRect.top, boundsRect.right, boundsRect.top, colors, null, Shader.TileMode.CLAMP)

            Orientation.RIGHT_LEFT ->
                LinearGradient(boundsRect.right, boundsRect.top, boundsRect.left, boundsRect.top, colors, null, Shader.TileMode.CLAMP)

            Orientation.TOP_BOTTOM ->
                LinearGradient(boundsRect.left, boundsRect.top, boundsRect.left, boundsRect.bottom, colors, null, Shader.TileMode.CLAMP)

            Orientation.BOTTOM_TOP ->
                LinearGradient(boundsRect.left, boundsRect.bottom, boundsRect.left, boundsRect.top, colors, null, Shader.TileMode.CLAMP)

            Orientation.TL_BR ->
                LinearGradient(boundsRect.left, boundsRect.top, boundsRect.right, boundsRect.bottom, colors, null, Shader.TileMode.CLAMP)

            Orientation.BR_TL ->
                LinearGradient(boundsRect.right, boundsRect.bottom, boundsRect.left, boundsRect.top, colors, null, Shader.TileMode.CLAMP)

            Orientation.BL_TR ->
                LinearGradient(boundsRect.left, boundsRect.bottom, boundsRect.right, boundsRect.top, colors, null, Shader.TileMode.CLAMP)

            Orientation.TR_BL ->
                LinearGradient(boundsRect.right, boundsRect.top, boundsRect.left, boundsRect.bottom, colors, null, Shader.TileMode.CLAMP)
        }
        paintFill.shader = fillShader
    }

    private fun updateStrokeShader() {
        val colors = strokeColors ?: return
        // Same mapping as the fill, kept separate so fill and stroke can run in different
        // directions.
        strokeShader = when (strokeOrientation) {
            Orientation.LEFT_RIGHT ->
                LinearGradient(boundsRect.left, boundsRect.top, boundsRect.right, boundsRect.top, colors, null, Shader.TileMode.CLAMP)

            Orientation.RIGHT_LEFT ->
                LinearGradient(boundsRect.right, boundsRect.top, boundsRect.left, boundsRect.top, colors, null, Shader.TileMode.CLAMP)

            Orientation.TOP_BOTTOM ->
                LinearGradient(boundsRect.left, boundsRect.top, boundsRect.left, boundsRect.bottom, colors, null, Shader.TileMode.CLAMP)

            Orientation.BOTTOM_TOP ->
                LinearGradient(boundsRect.left, boundsRect.bottom, boundsRect.left, boundsRect.top, colors, null, Shader.TileMode.CLAMP)

            Orientation.TL_BR ->
                LinearGradient(boundsRect.left, boundsRect.top, boundsRect.right, boundsRect.bottom, colors, null, Shader.TileMode.CLAMP)

            Orientation.BR_TL ->
                LinearGradient(boundsRect.right, boundsRect.bottom, boundsRect.left, boundsRect.top, colors, null, Shader.TileMode.CLAMP)

            Orientation.BL_TR ->
                LinearGradient(boundsRect.left, boundsRect.bottom, boundsRect.right, boundsRect.top, colors, null, Shader.TileMode.CLAMP)

            Orientation.TR_BL ->
                LinearGradient(boundsRect.right, boundsRect.top, boundsRect.left, boundsRect.bottom, colors, null, Shader.TileMode.CLAMP)
        }
        paintStroke.shader = strokeShader
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Both shaders are rebuilt after the copy, since their endpoints come from boundsRect.
        boundsRect.set(bounds)
        updateFillShader()
        updateStrokeShader()
    }

    override fun draw(canvas: Canvas) {
        // 填充
        canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, paintFill)
        // 描边
        if (strokeWidth > 0f) {
            // Android strokes straddle their path, so insetting by half the width keeps the whole
            // outline inside the bounds. With width 4 on bounds 0,0,200,100 the path runs at
            // 2,2,198,98. Fill and stroke use the same radius.
            val half = strokeWidth / 2
            val rect = RectF(
                boundsRect.left + half,
                boundsRect.top + half,
                boundsRect.right - half,
                boundsRect.bottom - half
            )
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paintStroke)
        }
    }

    override fun setAlpha(alpha: Int) {
        // Applied to both paints, so fill and stroke fade together.
        paintFill.alpha = alpha
        paintStroke.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paintFill.colorFilter = colorFilter
        paintStroke.colorFilter = colorFilter
    }

    /**
     * Reported as TRANSLUCENT whatever colors are set.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * Each name gives the start and end of the gradient; TR_BL runs from the top-right corner to
     * the bottom-left. Declaration order has no effect, since the builders match by name.
     */
    enum class Orientation {
        LEFT_RIGHT,
        TOP_BOTTOM,
        TR_BL,
        BR_TL,
        RIGHT_LEFT,
        BOTTOM_TOP,
        BL_TR,
        TL_BR
    }
}

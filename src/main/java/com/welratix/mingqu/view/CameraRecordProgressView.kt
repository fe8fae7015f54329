/*
 * Draws a circular recording ring: a faint full track, a gradient progress arc running clockwise
 * from 12 o'clock, a dot at the arc's end and white dots at marker positions. setProgressFraction
 * and setMarkers clamp their input to 0..1 and redraw. onSizeChanged rebuilds the gradient around
 * the view's center, and onDraw fits the ring into the largest centered square.
 */
package com.welratix.mingqu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class CameraRecordProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#66FFFFFF")
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.BUTT
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.BUTT
    }

    private val progressEndPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#FC3E54")
    }

    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    private val arcBounds = RectF()
    private var progressFraction = 0f
    private var markers: List<Float> = emptyList()
    /**
     * Stroke width is 5 dp, and the dots are 2.5 dp in radius, so the ring scales with screen
     * density.
     */
    private val strokeWidthPx = resources.displayMetrics.density * 5f
    private val markerRadiusPx = resources.displayMetrics.density * 2.5f

    init {
        trackPaint.strokeWidth = strokeWidthPx
        progressPaint.strokeWidth = strokeWidthPx
    }

    fun setProgressFraction(fraction: Float) {
        progressFraction = fraction.coerceIn(0f, 1f)
        invalidate()
    }

    fun setMarkers(fractions: List<Float>) {
        markers = fractions.map { it.coerceIn(0f, 1f) }
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The first and last gradient colors match, so the gradient has no visible seam where it
        // wraps around.
        progressPaint.shader = SweepGradient(
            w / 2f,
            h / 2f,
            intArrayOf(
                Color.parseColor("#EA1173"),
                Color.parseColor("#FC3E54"),
                Color.parseColor("#EA1173")
            ),
            floatArrayOf(0f, 0.55f, 1f)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = min(width, height).toFloat()
        // If the view is no wider than the stroke, the arc bounds would be inverted, so nothing is
        // drawn.
        if (size <= strokeWidthPx) return

        // The arc is inset by half the stroke so the stroke stays inside the square. For example,
        // a 100×120 view at density 2 has a 10 px stroke, so the bounds run from 5 to 95 across
        // and from 15 to 105 down.
        val inset = strokeWidthPx / 2f
        val left = inset + (width - size) / 2f
        val top = inset + (height - size) / 2f
        arcBounds.set(left, top, left + size - strokeWidthPx, top + size - strokeWidthPx)

        // An angle of -90 starts the arc at 12 o'clock; canvas angles run clockwise because y
        // grows downward.
        canvas.drawArc(arcBounds, -90f, 360f, false, trackPaint)

        val sweepAngle = progressFraction * 360f
        if (sweepAngle > 0f) {
            canvas.drawArc(arcBounds, -90f, sweepAngle, false, progressPaint)

            val centerX = arcBounds.centerX()
            val centerY = arcBounds.centerY()
            val radiusX = arcBounds.width() / 2f
            val radiusY = arcBounds.height() / 2f
            // The dot goes at the arc's end angle. For example, a fraction of 0.25 sweeps 90°, so
            // the angle is 0° and the dot sits at the rightmost point, centerX + radiusX.
            val endX = centerX + cos(Math.toRadians((sweepAngle - 90f).toDouble())).toFloat() * radiusX
            val endY = centerY + sin(Math.toRadians((sweepAngle - 90f).toDouble())).toFloat() * radiusY
            canvas.drawCircle(endX, endY, markerRadiusPx, progressEndPaint)
        }

        // Markers are drawn last, so they sit on top of both the track and the progress arc.
        markers.forEach { marker ->
            val angle = marker * 360f - 90f
            val centerX = arcBounds.centerX()
            val centerY = arcBounds.centerY()
            val radiusX = arcBounds.width() / 2f
            val radiusY = arcBounds.height() / 2f
            val markerX = centerX + cos(Math.toRadians(angle.toDouble())).toFloat() * radiusX
            val markerY = centerY + sin(Math.toRadians(angle.toDouble())).toFloat() * radiusY
            canvas.drawCircle(markerX, markerY, markerRadiusPx, markerPaint)
        }
    }
}

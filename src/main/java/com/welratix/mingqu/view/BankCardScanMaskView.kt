/*
 * Dims the whole view and cuts a rounded-rectangle hole where another view sits. setHoleView reads
 * that view's window position, turns it into this view's coordinates and rebuilds the overlay
 * path. onSizeChanged and setHoleCornerRadius also rebuild it, so the hole rectangle and radius
 * are shared state reused on every rebuild. onDraw fills the path, or the whole view if the path
 * is still empty.
 */
package com.welratix.mingqu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.welratix.mingqu.R

class BankCardScanMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#B3000000")
    }
    private val overlayPath = Path()
    private val holePath = Path()
    private val holeRect = RectF()

    /**
     * Read once from the layout attributes; 0 means the radius is derived from the hole height in
     * resolveCornerRadius.
     */
    private var holeCornerRadius = context.obtainStyledAttributes(
        attrs,
        R.styleable.BankCardScanMaskView,
        defStyleAttr,
        0
    ).run {
        val radius = getDimension(R.styleable.BankCardScanMaskView_bc_hole_corner_radius, 0f)
        recycle()
        radius
    }

    fun setHoleCornerRadius(radius: Float) {
        holeCornerRadius = radius
        rebuildOverlayPath()
        invalidate()
    }

    fun setHoleView(holeView: View) {
        // A view that is not laid out yet is ignored, so any earlier hole stays in place.
        if (holeView.width <= 0 || holeView.height <= 0) return
        val holeLocation = IntArray(2)
        val maskLocation = IntArray(2)
        // Subtracting the two window positions gives the hole's origin in this view's own
        // coordinates.
        holeView.getLocationInWindow(holeLocation)
        getLocationInWindow(maskLocation)
        holeRect.set(
            (holeLocation[0] - maskLocation[0]).toFloat(),
            (holeLocation[1] - maskLocation[1]).toFloat(),
            (holeLocation[0] - maskLocation[0] + holeView.width).toFloat(),
            (holeLocation[1] - maskLocation[1] + holeView.height).toFloat()
        )
        rebuildOverlayPath()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rebuildOverlayPath()
    }

    override fun onDraw(canvas: Canvas) {
        // The path is empty if it was last rebuilt before this view had a size, so the full dim
        // rectangle is drawn instead.
        if (overlayPath.isEmpty) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), overlayPaint)
        } else {
            canvas.drawPath(overlayPath, overlayPaint)
        }
    }

    private fun rebuildOverlayPath() {
        overlayPath.reset()
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        if (viewWidth <= 0f || viewHeight <= 0f) return

        overlayPath.addRect(0f, 0f, viewWidth, viewHeight, Path.Direction.CW)
        // Without a usable hole, the overlay stays a plain full-view rectangle.
        if (holeRect.isEmpty || holeRect.width() <= 0f || holeRect.height() <= 0f) return

        val radius = resolveCornerRadius()
        holePath.reset()
        holePath.addRoundRect(holeRect, radius, radius, Path.Direction.CW)
        // Subtracts the rounded hole from the full rectangle, leaving the area around it to be
        // filled.
        overlayPath.op(holePath, Path.Op.DIFFERENCE)
    }

    private fun resolveCornerRadius(): Float {
        val fallbackRadius = if (holeCornerRadius > 0f) {
            holeCornerRadius
        } else {
            holeRect.height() * HOLE_CORNER_RATIO
        }
        // The radius is capped at half the shorter side, e.g. a 300×180 hole with a 120 px
        // attribute gets 90 px.
        val maxRadius = minOf(holeRect.width(), holeRect.height()) / 2f
        return fallbackRadius.coerceAtMost(maxRadius)
    }

    companion object {
        private const val HOLE_CORNER_RATIO = 0.07339449f
    }
}

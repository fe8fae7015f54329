/*
 * Draws a sticker's selection outline as a closed four-corner polygon with round handles on
 * corners 0, 2 and 3, and turns touches on it into Listener callbacks. setDrawRect supplies the
 * corners in view coordinates and sets visibility. onDraw rebuilds the shared path, and contains()
 * later copies that path for inside tests, so those tests use the path from the last draw.
 * ACTION_DOWN picks a TouchMode; later MOVE and UP events act on that mode, and UP or CANCEL
 * resets it to NONE. Scale and rotation are reported per event, relative to the previous event
 * rather than the gesture start.
 */
package com.welratix.mingqu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import com.welratix.mingqu.R
import kotlin.math.atan2
import kotlin.math.hypot

class PreviewStickerDrawRectView(context: Context) : View(context) {

    /**
     * The view never moves its own vertices: the outline only follows a gesture when new corners
     * arrive through setDrawRect.
     */
    interface Listener {
        fun onDrag(previous: PointF, current: PointF)
        /**
         * scaleFactor is the ratio to the previous event, and rotation is the change since the
         * previous event in degrees, negated and kept within (-180, 180].
         */
        fun onScaleAndRotate(scaleFactor: Float, anchor: PointF, rotation: Float)
        fun onDelete()
        fun onFlip()
        fun onTapInside()
        fun onBlankTap()
    }

    /**
     * Chosen once on ACTION_DOWN, or switched to MULTI_SCALE_ROTATE by a second pointer, and then
     * kept until UP or CANCEL.
     */
    private enum class TouchMode { NONE, DRAG, SCALE_ROTATE, MULTI_SCALE_ROTATE, DELETE, FLIP, BLANK }

    var listener: Listener? = null
    /** 是否绘制并响应翻转手柄。 */
    var showFlipHandle: Boolean = true

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = context.resources.displayMetrics.density
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }
    /**
     * With density 3 the handle is 36 px and its touch zone, from hit(), is 54 px.
     */
    private val handleRadius = 12f * context.resources.displayMetrics.density
    private val path = Path()
    /**
     * Either empty or exactly four copied points: index 0 is the delete corner, 2 the scale corner
     * and 3 the flip corner.
     */
    private var vertices: List<PointF> = emptyList()
    private var touchMode = TouchMode.NONE
    private var previous = PointF()
    private var downPoint = PointF()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var gestureMoved = false
    /**
     * Kept at 1 or more, so the scale ratio never divides by zero.
     */
    private var previousDistance = 1f
    private var previousAngle = 0f
    /**
     * Fixed at the midpoint of the two pointers when the second one lands, and not moved while the
     * fingers move.
     */
    private var multiAnchor = PointF()
    private val deleteIcon = drawable(R.mipmap.ic_preview_sticker_delete)
    private val flipIcon = drawable(R.mipmap.ic_preview_sticker_flip)
    private val scaleIcon = drawable(R.mipmap.ic_preview_sticker_scale)

    fun setDrawRect(value: List<PointF>?) {
        // A list of five or more points is copied whole, and the visibility line below then hides
        // the view, just as for null or fewer than four.
        vertices = if (value == null || value.size < 4) {
            emptyList()
        } else {
            value.map { PointF(it.x, it.y) }
        }
        visibility = if (vertices.size == 4) View.VISIBLE else View.GONE
        invalidate()
    }

    fun clear() = setDrawRect(null)

    /** 收起视觉选中态，保留 drawRect。 */
    fun hideSelection() {
        // The vertices stay, so isPointInside, isHandleHit and dispatchLetterboxTouch still
        // respond; the next setDrawRect with four points makes the view visible again.
        if (vertices.size == 4) visibility = View.INVISIBLE
    }

    fun isPointInside(point: PointF): Boolean = vertices.size == 4 && contains(point)
    /**
     * Uses the same corner priority as handleDown but leaves out the interior test.
     */
    fun isHandleHit(point: PointF): Boolean = vertices.size == 4 && (
        hit(point, vertices[0]) ||
            (showFlipHandle && hit(point, vertices[3])) ||
            hit(point, vertices[2])
        )

    /**
     * Reports the flip-corner distance even when showFlipHandle is false.
     */
    fun handleDiagnostics(point: PointF): String {
        if (vertices.size != 4) return "vertices=empty"
        return "points=${vertices.joinToString { "${it.x},${it.y}" }} dist(delete=${distance(point, vertices[0])},flip=${distance(point, vertices[3])},scale=${distance(point, vertices[2])})"
    }

    /**
     * event.x and event.y are compared directly with vertices, so the event must already be in
     * this view's coordinates.
     */
    fun dispatchLetterboxTouch(event: MotionEvent): Boolean {
        traceTouch("letterbox", event)
        return onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (vertices.size != 4) return
        // The path is kept after drawing because contains() reuses it.
        path.reset()
        path.moveTo(vertices[0].x, vertices[0].y)
        for (index in 1 until 4) path.lineTo(vertices[index].x, vertices[index].y)
        path.close()
        canvas.drawPath(path, borderPaint)
        drawHandle(canvas, vertices[0], deleteIcon)
        if (showFlipHandle) drawHandle(canvas, vertices[3], flipIcon)
        drawHandle(canvas, vertices[2], scaleIcon)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false with no outline lets the touch go to views below.
        if (vertices.size != 4) return false
        val point = PointF(event.x, event.y)
        when (event.actionMasked) {
            // DOWN returns here, so the reset block below never runs for it.
            MotionEvent.ACTION_DOWN -> return handleDown(point, event)
            MotionEvent.ACTION_POINTER_DOWN -> handlePointerDown(event)
            MotionEvent.ACTION_MOVE -> handleMove(point, event)
            MotionEvent.ACTION_UP -> handleUp(point)
        }
        // CANCEL has no branch above, so a cancelled gesture fires no callback and only resets the
        // mode.
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            traceTouch("drawRect end mode=$touchMode", event)
            touchMode = TouchMode.NONE
        }
        return true
    }

    private fun handleDown(point: PointF, event: MotionEvent): Boolean {
        // Corners are tested before the interior, in this order. When handle zones overlap on a
        // small sticker, delete wins over flip, and flip wins over scale.
        touchMode = when {
            hit(point, vertices[0]) -> TouchMode.DELETE
            showFlipHandle && hit(point, vertices[3]) -> TouchMode.FLIP
            hit(point, vertices[2]) -> TouchMode.SCALE_ROTATE
            contains(point) -> TouchMode.DRAG
            else -> TouchMode.BLANK
        }
        previous = point
        downPoint = PointF(point.x, point.y)
        gestureMoved = false
        // The single-pointer baseline is measured from the centroid of the four corners.
        if (touchMode == TouchMode.SCALE_ROTATE) {
            val center = center()
            previousDistance = distance(point, center).coerceAtLeast(1f)
            previousAngle = angle(point, center)
        }
        traceTouch("drawRect down mode=$touchMode", event)
        return true
    }

    private fun handlePointerDown(event: MotionEvent) {
        // Pointers 0 and 1 are tested, not only the new pointer. If neither is inside, the earlier
        // mode goes on.
        if (event.pointerCount < 2) return
        val first = PointF(event.getX(0), event.getY(0))
        val second = PointF(event.getX(1), event.getY(1))
        val firstInside = contains(first)
        val secondInside = contains(second)
        if (!firstInside && !secondInside) return
        touchMode = TouchMode.MULTI_SCALE_ROTATE
        gestureMoved = true
        multiAnchor = PointF((first.x + second.x) / 2f, (first.y + second.y) / 2f)
        previousDistance = pointerDistance(first, second)
        // angle(second, first) is the direction from pointer 0 to pointer 1.
        previousAngle = angle(second, first)
    }

    private fun handleMove(point: PointF, event: MotionEvent) {
        when (touchMode) {
            TouchMode.DRAG -> {
                // Every move is sent as a drag, even within slop; slop only decides whether UP
                // counts as a tap.
                if (!gestureMoved && distance(point, downPoint) > touchSlop) gestureMoved = true
                listener?.onDrag(previous, point)
                previous = point
            }
            TouchMode.SCALE_ROTATE -> updateSinglePointerTransform(point)
            TouchMode.MULTI_SCALE_ROTATE -> updateMultiPointerTransform(event)
            else -> Unit
        }
    }

    private fun updateSinglePointerTransform(point: PointF) {
        val center = center()
        // If the distance to the centroid grows from 100 to 120, scale is 1.2.
        val nextDistance = distance(point, center).coerceAtLeast(1f)
        val nextAngle = angle(point, center)
        val scale = nextDistance / previousDistance
        // 旋转角取反后传给监听器。
        listener?.onScaleAndRotate(scale, center, -normalizeAngle(nextAngle - previousAngle))
        previousDistance = nextDistance
        previousAngle = nextAngle
    }

    private fun updateMultiPointerTransform(event: MotionEvent) {
        // POINTER_UP is not handled, so after one finger lifts, the mode stays MULTI_SCALE_ROTATE
        // and single-pointer moves are ignored until UP.
        if (event.pointerCount < 2) return
        val first = PointF(event.getX(0), event.getY(0))
        val second = PointF(event.getX(1), event.getY(1))
        val nextDistance = pointerDistance(first, second)
        val nextAngle = angle(second, first)
        val scale = nextDistance / previousDistance
        listener?.onScaleAndRotate(scale, multiAnchor, -normalizeAngle(nextAngle - previousAngle))
        previousDistance = nextDistance
        previousAngle = nextAngle
    }

    /**
     * DELETE and FLIP fire only if the release is still within that handle's zone. BLANK fires on
     * any release. The scale modes fire nothing on release.
     */
    private fun handleUp(point: PointF) {
        when (touchMode) {
            TouchMode.DRAG -> if (!gestureMoved && distance(point, downPoint) <= touchSlop) {
                listener?.onTapInside()
            }
            TouchMode.DELETE -> if (hit(point, vertices[0])) listener?.onDelete()
            TouchMode.FLIP -> if (hit(point, vertices[3])) listener?.onFlip()
            TouchMode.BLANK -> listener?.onBlankTap()
            else -> Unit
        }
    }

    private fun pointerDistance(first: PointF, second: PointF): Float = distance(first, second).coerceAtLeast(1f)

    private fun drawHandle(canvas: Canvas, point: PointF, drawable: Drawable?) {
        canvas.drawCircle(point.x, point.y, handleRadius, handlePaint)
        // With a radius of 36 the inset is 15.12, giving an icon square about 41.76 px wide before
        // integer truncation.
        val inset = handleRadius * 0.42f
        drawable?.setBounds(
            (point.x - handleRadius + inset).toInt(),
            (point.y - handleRadius + inset).toInt(),
            (point.x + handleRadius - inset).toInt(),
            (point.y + handleRadius - inset).toInt(),
        )
        drawable?.draw(canvas)
    }

    /**
     * Builds a Region from the path, clipped to the path's bounds. Coordinates are truncated to
     * Int, so x 10.9 is tested as 10.
     */
    private fun contains(point: PointF): Boolean {
        val bounds = RectF()
        val local = Path(path)
        local.computeBounds(bounds, true)
        val region = Region()
        region.setPath(local, Region(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt()))
        return region.contains(point.x.toInt(), point.y.toInt())
    }

    private fun center(): PointF {
        val x = vertices.sumOf { it.x.toDouble() }.toFloat() / 4f
        val y = vertices.sumOf { it.y.toDouble() }.toFloat() / 4f
        return PointF(x, y)
    }

    private fun hit(point: PointF, target: PointF): Boolean = distance(point, target) <= handleRadius * 1.5f
    private fun distance(first: PointF, second: PointF): Float = hypot((first.x - second.x).toDouble(), (first.y - second.y).toDouble()).toFloat()
    /**
     * Returns degrees in [-180, 180]; since screen y points down, a growing angle means clockwise
     * motion.
     */
    private fun angle(point: PointF, center: PointF): Float = Math.toDegrees(atan2((point.y - center.y).toDouble(), (point.x - center.x).toDouble())).toFloat()
    private fun drawable(id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    private fun traceTouch(stage: String, event: MotionEvent) {
        // Only DOWN, UP and CANCEL are logged, so MOVE events are not.
        if (event.actionMasked != MotionEvent.ACTION_DOWN &&
            event.actionMasked != MotionEvent.ACTION_UP &&
            event.actionMasked != MotionEvent.ACTION_CANCEL
        ) return
        val verticesRepr = vertices.joinToString { "${it.x},${it.y}" }
        Log.d(
            "CameraRecordTrace",
            "editor | sticker touch $stage action=${event.actionMasked} " +
                "point=${event.x},${event.y} view=${width}x${height} vertices=$verticesRepr",
        )
    }

    /**
     * Previous angle 170 and next angle -170 give -340; (-340 + 540) % 360 - 180 = 20, which is
     * sent to the listener as -20.
     */
    private fun normalizeAngle(value: Float): Float = ((value + 540f) % 360f) - 180f
}

/*
 * Draws a horizontal rail showing a selected in/out range of a total time, and lets the user drag
 * either edge to change it. xFor and timeFor map times linearly to x positions between the padded,
 * inset ends of the rail. onDraw dims the parts outside the range, outlines the selection and
 * draws both handles. onTouchEvent picks a handle on ACTION_DOWN, moves it on ACTION_MOVE while
 * keeping the points minDurationUs apart, and reports each change through onRangeChanged. The
 * totalUs setter does not re-clamp points already stored, so set totalUs before inPointUs and
 * outPointUs.
 */
package com.welratix.mingqu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.welratix.mingqu.R

class CaptionDurationRangeView(context: Context) : View(context) {

    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    /**
     * Also sets the touch grab zone: each handle reacts within twice this width.
     */
    private val handleWidth = 14f * density
    private val leftHandleBackground = ContextCompat.getDrawable(context, R.drawable.bg_preview_edit_trim_handle_left)
    private val rightHandleBackground = ContextCompat.getDrawable(context, R.drawable.bg_preview_edit_trim_handle_right)
    private val leftHandleIcon = ContextCompat.getDrawable(context, R.mipmap.ic_move_left)
    private val rightHandleIcon = ContextCompat.getDrawable(context, R.mipmap.ic_move_right)

    var totalUs = 1L
        set(value) {
            // Keeping this at least 1 keeps timeFor's scaling meaningful even when no duration has
            // been set.
            field = value.coerceAtLeast(1L)
            invalidate()
        }
    var inPointUs = 0L
        set(value) {
            // Clamped only to 0..totalUs, not against outPointUs, so only dragging enforces the
            // minimum gap between the points.
            field = value.coerceIn(0L, totalUs)
            invalidate()
        }
    var outPointUs = 1L
        set(value) {
            field = value.coerceIn(0L, totalUs)
            invalidate()
        }
    /**
     * Fired with (inPointUs, outPointUs) on each drag move, never by the property setters.
     */
    var onRangeChanged: ((Long, Long) -> Unit)? = null
    private val minDurationUs = 1_000_000L
    private var dragStart = false
    private var dragEnd = false
    /**
     * Narrows the rail on both sides beyond the padding. Neither this nor drawTrack calls
     * invalidate when changed.
     */
    var trackInsetPx = 0
    var drawTrack = true

    private fun railLeft(): Float = paddingLeft.toFloat() + trackInsetPx

    private fun railRight(): Float = width.toFloat() - paddingRight.toFloat() - trackInsetPx

    private fun xFor(time: Long): Float {
        // Example: with the rail from 0 to 600 px and totalUs 6,000,000, time 1,500,000 maps to x
        // = 150.
        return railLeft() + (railRight() - railLeft()) * time.toFloat() / totalUs.coerceAtLeast(1L)
    }

    private fun timeFor(x: Float): Long {
        // coerceAtLeast(1f) avoids dividing by zero before layout. Touches outside the rail clamp
        // to 0 or totalUs; x = 450 on a 600 px rail gives 4,500,000.
        val p = (x - railLeft()) / (railRight() - railLeft()).coerceAtLeast(1f)
        return (p * totalUs).toLong().coerceIn(0L, totalUs)
    }

    override fun onDraw(canvas: Canvas) {
        val railTop = 2f * density
        val railBottom = height.toFloat() - 2f * density
        val left = railLeft()
        val right = railRight()
        if (drawTrack) {
            paint.color = Color.rgb(92, 125, 184)
            canvas.drawRoundRect(RectF(left, railTop, right, railBottom), 5f * density, 5f * density, paint)
            paint.color = 0x44FFFFFF
            // The five dividers cut the rail into six equal segments, each divider one dp wide.
            val segmentWidth = (right - left) / 6f
            for (i in 1 until 6) {
                val x = left + i * segmentWidth
                canvas.drawRect(x, railTop, x + density, railBottom, paint)
            }
        }
        val inX = xFor(inPointUs)
        val outX = xFor(outPointUs)
        paint.color = 0x33000000
        canvas.drawRect(left, railTop, inX, railBottom, paint)
        canvas.drawRect(outX, railTop, right, railBottom, paint)
        // Close handles shrink to half the selection so they never overlap. At density 2, a 20 px
        // selection gives each handle 10 px instead of 28 px.
        val handleVisualWidth = minOf(handleWidth, (outX - inX) / 2f)
        stroke.color = 0xFFFFFFFF.toInt()
        stroke.strokeWidth = 2f * density
        canvas.drawRoundRect(RectF(inX, railTop, outX, railBottom), 6f * density, 6f * density, stroke)
        leftHandleBackground?.run {
            setBounds(inX.toInt(), railTop.toInt(), (inX + handleVisualWidth).toInt(), railBottom.toInt())
            draw(canvas)
        }
        rightHandleBackground?.run {
            setBounds((outX - handleVisualWidth).toInt(), railTop.toInt(), outX.toInt(), railBottom.toInt())
            draw(canvas)
        }
        val handleIconSize = 12f * density
        drawHandleIcon(handleIconSize, railTop, railBottom, canvas, leftHandleIcon, inX + handleVisualWidth / 2f)
        drawHandleIcon(handleIconSize, railTop, railBottom, canvas, rightHandleIcon, outX - handleVisualWidth / 2f)
    }

    private fun drawHandleIcon(
        handleIconSize: Float,
        railTop: Float,
        railBottom: Float,
        canvas: Canvas,
        drawable: Drawable?,
        centerX: Float,
    ) {
        drawable?.apply {
            val iconLeft = (centerX - handleIconSize / 2f).toInt()
            // Centers the icon vertically between the rail edges.
            val iconTop = ((railTop + railBottom - handleIconSize) / 2f).toInt()
            setBounds(iconLeft, iconTop, (iconLeft + handleIconSize).toInt(), (iconTop + handleIconSize).toInt())
            draw(canvas)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val inX = xFor(inPointUs)
                val outX = xFor(outPointUs)
                // Each handle grabs a zone twice the handle width, measured inward from its edge
                dragStart = event.x in inX..(inX + handleWidth * 2f)
                // Where the two zones overlap, the start handle wins.
                dragEnd = !dragStart && event.x in (outX - handleWidth * 2f)..outX
                val handled = dragStart || dragEnd
                // Keeps a scrolling parent from stealing the drag.
                if (handled) parent?.requestDisallowInterceptTouchEvent(true)
                handled
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragStart || dragEnd) {
                    val time = timeFor(event.x)
                    // With outPointUs at 3,000,000, the start can reach at most 2,000,000.
                    if (dragStart) inPointUs = time.coerceAtMost(outPointUs - minDurationUs).coerceAtLeast(0L)
                    if (dragEnd) outPointUs = time.coerceAtLeast(inPointUs + minDurationUs).coerceAtMost(totalUs)
                    onRangeChanged?.invoke(inPointUs, outPointUs)
                }
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragStart = false
                dragEnd = false
                parent?.requestDisallowInterceptTouchEvent(false)
                // Runs on cancel as well as on lift, even when no handle was dragged.
                performClick()
                true
            }
            else -> false
        }
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }
}

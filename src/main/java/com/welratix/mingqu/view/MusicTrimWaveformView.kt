/*
 * Draws a fixed-length trim window over a longer audio source as a row of synthetic waveform bars,
 * with a rounded selection frame and a pentagon playhead marker below it. Callers first call
 * setWindow to set the source length, window length and start, then push playback updates through
 * setPlaybackPositionUs; both clamp the playhead into the window. A drag inside the frame slides
 * the window across the source, while a drag on the marker scrubs the playhead; when the window
 * cannot move, a drag inside the frame scrubs as well. Results go out through the four callback
 * properties, both during moves and on release. Drawing and hit testing share selectionFrame and
 * playbackHandleCenterX, so the marker is hit exactly where it is drawn.
 */
package com.welratix.mingqu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.sin

class MusicTrimWaveformView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    /**
     * Fired on each move that changes trimInUs while the window is being slid, with the new window
     * start in microseconds.
     */
    var onTrimInChanged: ((Long) -> Unit)? = null
    /**
     * Fired during a scrub whenever the clamped playback position changes.
     */
    var onPlaybackPositionChanged: ((Long) -> Unit)? = null
    /**
     * Fired once on ACTION_UP after a scrub, including a drag inside the frame when the window
     * cannot move; it is not fired on ACTION_CANCEL.
     */
    var onPlaybackSeekStopped: ((Long) -> Unit)? = null
    /**
     * Fired once on ACTION_UP that ends a window slide, with the final window start.
     */
    var onTrimDragStopped: ((Long) -> Unit)? = null

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = dp(2f)
    }
    private val selectionBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1AFFFFFF")
        style = Paint.Style.FILL
    }
    private val waveformPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = dp(2f)
        strokeCap = Paint.Cap.ROUND
    }
    private val playingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(254, 52, 105)
        strokeWidth = dp(2f)
        strokeCap = Paint.Cap.ROUND
    }
    private val outsideWaveformPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4DFFFFFF")
        strokeWidth = dp(2f)
        strokeCap = Paint.Cap.ROUND
    }
    private val playheadPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    /**
     * All times are in microseconds; trimInUs stays within 0..maxTrimInUs and the playhead stays
     * within trimInUs..trimInUs + windowDurationUs.
     */
    private var sourceDurationUs = 0L
    private var windowDurationUs = 0L
    private var trimInUs = 0L
    private var playbackPositionUs = 0L
    var showPlaybackHandle = true
        set(value) {
            field = value
            invalidate()
        }
    private var draggingTrimHandle = false
    private var draggingWaveform = false
    private var lastTouchX = 0f
    /**
     * The window start at ACTION_DOWN; slides are computed from this value plus the total finger
     * offset since the down event, so rounding does not accumulate across moves.
     */
    private var startTouchTrimInUs = 0L

    /**
     * setWindow forces the window to at least 1, so this is false only until setWindow has been
     * called.
     */
    private val draggable: Boolean
        get() = windowDurationUs > 0L

    private val canMoveTrimWindow: Boolean
        get() = sourceDurationUs > windowDurationUs

    /**
     * Example: a 30 s source with a 10 s window gives 20 s; a window as long as or longer than the
     * source gives 0, which pins the start.
     */
    private val maxTrimInUs: Long
        get() = (sourceDurationUs - windowDurationUs).coerceAtLeast(0L)

    /**
     * The window length is stored before maxTrimInUs is read to clamp the start, because that
     * limit depends on it. The playhead is reset to the window start.
     */
    fun setWindow(sourceUs: Long, windowUs: Long, startUs: Long) {
        this.sourceDurationUs = sourceUs.coerceAtLeast(0L)
        this.windowDurationUs = windowUs.coerceAtLeast(1L)
        this.trimInUs = startUs.coerceIn(0L, maxTrimInUs)
        this.playbackPositionUs = this.trimInUs
        isEnabled = draggable
        alpha = 1f
        invalidate()
    }

    fun setPlaybackPositionUs(positionUs: Long) {
        // Example: with a window of 2 s..12 s, a position of 15 s is stored as 12 s.
        playbackPositionUs = positionUs.coerceIn(trimInUs, trimInUs + windowDurationUs)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val frame = selectionFrame() ?: return
        val radius = dp(8f)
        canvas.drawRoundRect(frame, radius, radius, selectionBackgroundPaint)

        val left = dp(2f)
        val right = width - dp(2f)
        // Spaces bars about 6 dp apart but never uses fewer than 18 intervals (19 bars), whatever
        // the width.
        val count = ((right - left) / dp(6f)).toInt().coerceAtLeast(18)
        val waveformTop = frame.centerY()
        val minBar = dp(2f)
        val maxBar = dp(52f)
        // Synthetic waveform: bar heights follow a sine shifted by the trim position
        val seed = trimInUs / 250_000.0
        // The fraction of the window already played, from 0 to 1, which decides which bars inside
        // the frame are drawn in the playing color.
        val progress = ((playbackPositionUs - trimInUs).toDouble() / windowDurationUs)
            .toFloat()
            .coerceIn(0f, 1f)
        val canScroll = sourceDurationUs > windowDurationUs
        val canExtendLeft = trimInUs > 0L
        val canExtendRight = trimInUs + windowDurationUs < sourceDurationUs

        for (i in 0..count) {
            val x = left + (i.toFloat() / count) * (right - left)
            val inside = x in frame.left..frame.right
            // Bars outside the frame are drawn dimmed only on a side where the source extends
            // beyond the window.
            val showOutside = canScroll && (
                (x < frame.left && canExtendLeft) ||
                    (x > frame.right && canExtendRight)
                )
            if (!inside && !showOutside) continue
            // Skips bars within 4 dp of either frame edge so they do not collide with the frame
            // stroke.
            if (inside && (abs(x - frame.left) < dp(4f) || abs(x - frame.right) < dp(4f))) continue
            val wave = abs(sin(i * 0.83 + seed)).toFloat()
            val barHeight = (minBar + (maxBar - minBar) * wave).coerceIn(minBar, maxBar)
            // Example: with progress 0.5 and a 300 px frame, bars up to frame.left + 150 px use
            // playingPaint.
            val played = inside && x <= frame.left + frame.width() * progress
            val paint = when {
                !inside -> outsideWaveformPaint
                played -> playingPaint
                else -> waveformPaint
            }
            canvas.drawLine(x, waveformTop - barHeight / 2f, x, waveformTop + barHeight / 2f, paint)
        }

        // The outline is drawn after the bars so it sits on top of them.
        canvas.drawRoundRect(frame, radius, radius, framePaint)

        if (!showPlaybackHandle) return
        val markerTop = frame.bottom + dp(3f)
        val markerBottom = height - dp(2f)
        val markerHalfWidth = dp(10f)
        // Uses the same 10 dp half-width as the touch inset in onTouchEvent, so the hit area lines
        // up with the drawn marker.
        val markerCenterX = playbackHandleCenterX(frame, markerHalfWidth)
        val markerPath = Path().apply {
            moveTo(markerCenterX, markerTop)
            lineTo(markerCenterX + markerHalfWidth, markerTop + dp(9f))
            lineTo(markerCenterX + markerHalfWidth, markerBottom)
            lineTo(markerCenterX - markerHalfWidth, markerBottom)
            lineTo(markerCenterX - markerHalfWidth, markerTop + dp(9f))
            close()
        }
        canvas.drawPath(markerPath, playheadPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!draggable) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val frame = selectionFrame() ?: return false
                val inset = dp(10f)
                val handleCenterX = playbackHandleCenterX(frame, inset)
                val handleTolerance = dp(12f)
                // The handle's hit box extends 12 dp beyond the marker on each side and begins 12
                // dp above the frame bottom. A touch in that overlap counts as the handle, which
                // takes precedence over the waveform.
                val inTrimHandleHitArea =
                    showPlaybackHandle &&
                        event.x in (handleCenterX - inset - handleTolerance)..(handleCenterX + inset + handleTolerance) &&
                        event.y >= frame.bottom - handleTolerance &&
                        event.y <= height
                val inWaveform = event.x in frame.left..frame.right && event.y in frame.top..frame.bottom
                if (!inTrimHandleHitArea && !inWaveform) return false
                // Keeps a scrolling parent from intercepting the rest of the gesture.
                parent?.requestDisallowInterceptTouchEvent(true)
                draggingTrimHandle = inTrimHandleHitArea
                draggingWaveform = inWaveform && !inTrimHandleHitArea
                lastTouchX = event.x
                startTouchTrimInUs = trimInUs
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (!draggingTrimHandle && !draggingWaveform) return false
                val frame = selectionFrame() ?: return false
                if (draggingWaveform && canMoveTrimWindow) {
                    val widthPx = frame.width().coerceAtLeast(1f)
                    // Dragging left moves the window later, and one full frame width maps to
                    // maxTrimInUs. Example: with a 300 px frame and a 20 s maximum, a 30 px drag
                    // to the left adds 2 s.
                    val deltaUs = -(event.x - lastTouchX) / widthPx * maxTrimInUs
                    val newTrimInUs = (startTouchTrimInUs + deltaUs.toLong()).coerceIn(0L, maxTrimInUs)
                    if (newTrimInUs != trimInUs) {
                        trimInUs = newTrimInUs
                        playbackPositionUs = trimInUs
                        onTrimInChanged?.invoke(trimInUs)
                        invalidate()
                    }
                    return true
                }

                // A handle drag removes the marker's half-width from each side so the finger maps
                // to the marker's center, as in playbackHandleCenterX; a scrub inside the frame
                // uses the full width.
                val usableInset = if (draggingTrimHandle) dp(10f) else 0f
                val usableLeft = frame.left + usableInset
                val usableWidth = (frame.width() - usableInset * 2f).coerceAtLeast(1f)
                val progress = ((event.x - usableLeft) / usableWidth).coerceIn(0f, 1f)
                val newPositionUs = (trimInUs + windowDurationUs * progress)
                    .toLong()
                    .coerceIn(trimInUs, trimInUs + windowDurationUs)
                if (newPositionUs != playbackPositionUs) {
                    playbackPositionUs = newPositionUs
                    onPlaybackPositionChanged?.invoke(playbackPositionUs)
                    invalidate()
                }
                return true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (!draggingTrimHandle && !draggingWaveform) return false
                // Captured before the drag flags are cleared below.
                val trimDragFinished = draggingWaveform && canMoveTrimWindow
                draggingTrimHandle = false
                draggingWaveform = false
                parent?.requestDisallowInterceptTouchEvent(false)
                // A cancel clears the drag state but reports no stop.
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    if (trimDragFinished) {
                        onTrimDragStopped?.invoke(trimInUs)
                    } else {
                        onPlaybackSeekStopped?.invoke(playbackPositionUs)
                    }
                }
                // Routes through performClick so accessibility services see a click.
                performClick()
                return true
            }
        }
        // Other actions, such as extra pointers, fall through to the default handling.
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    /**
     * Maps the playhead to an x position inside the frame, inset by the marker's half-width.
     * Example: a 200 px frame at left 40 with half-width 20 gives a usable span of 160 px starting
     * at 60, so progress 0.25 maps to 100.
     */
    private fun playbackHandleCenterX(frame: RectF, markerHalfWidth: Float): Float {
        val usableLeft = frame.left + markerHalfWidth
        val usableWidth = (frame.width() - markerHalfWidth * 2f).coerceAtLeast(1f)
        val progress = ((playbackPositionUs - trimInUs).toDouble() / windowDurationUs)
            .toFloat()
            .coerceIn(0f, 1f)
        return usableLeft + usableWidth * progress
    }

    private fun selectionFrame(): RectF? {
        // Wider side insets when the window can slide leave room for the dimmed bars outside the
        // frame.
        val inset = if (sourceDurationUs > windowDurationUs) dp(20f) else dp(2f)
        val top = dp(2f)
        // The frame is at most 72 dp tall and is cut short to leave 24 dp below for the marker;
        // the function returns null when the view is too small for that.
        val bottom = (top + dp(72f)).coerceAtMost(height - dp(24f))
        return RectF(
            inset,
            top,
            width - inset,
            bottom,
        ).takeIf { it.right > it.left && it.bottom > it.top }
    }

    private fun dp(value: Float): Float {
        return value * resources.displayMetrics.density
    }
}

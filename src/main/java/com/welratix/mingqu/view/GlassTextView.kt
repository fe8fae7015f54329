/*
 * Draws a frosted-glass background behind the text by snapshotting the part of another view that
 * lies under this one, blurring a downscaled copy on a shared worker pool, and painting it clipped
 * to a rounded rectangle beneath a tinted overlay before the normal text drawing. A source must be
 * set and refreshBlur run, directly or through setBlurSourceAndRefresh or the level and
 * down-sample setters, before any blur appears. A generation counter shared by the UI thread and
 * the workers makes results of superseded requests get dropped. The view owns the installed bitmap
 * and recycles it when it is replaced, cleared or detached.
 */
package com.welratix.mingqu.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.welratix.mingqu.R
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class GlassTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Filtering matters because the small blurred bitmap is stretched back to the full view size
     * in onDraw.
     */
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Reused on every draw so onDraw allocates no path or rect of its own.
     */
    private val clipPath = Path()
    private val clipRect = RectF()

    /**
     * Only replaced inside the posted UI-thread block, clearBlur or onDetachedFromWindow, and each
     * of these recycles the previous bitmap.
     */
    private var blurredBitmap: Bitmap? = null
    private var sourceView: View? = null
    private var glassBackgroundColor: Int = Color.parseColor(DEFAULT_BACKGROUND_COLOR)
    private var cornerRadiusPx: Float = 0f
    private var blurLevel: Int = DEFAULT_BLUR_LEVEL
    private var downSample: Float = DEFAULT_DOWN_SAMPLE

    /**
     * Bumped by every blur request, clearBlur and detach; worker jobs compare their captured value
     * against it to discard stale results.
     */
    private val generation = AtomicInteger(0)
    private val blurExecutor = BLUR_EXECUTOR

    init {
        setWillNotDraw(false)
        context.obtainStyledAttributes(attrs, R.styleable.GlassTextView).apply {
            try {
                glassBackgroundColor = getColor(
                    R.styleable.GlassTextView_glass_background_color,
                    Color.parseColor(DEFAULT_BACKGROUND_COLOR)
                )
                cornerRadiusPx = getDimension(
                    R.styleable.GlassTextView_glass_corner_radius,
                    0f
                )
                blurLevel = getInt(
                    R.styleable.GlassTextView_glass_blur_level,
                    DEFAULT_BLUR_LEVEL
                ).coerceIn(0, 10)
                // The lower bound keeps the scaled bitmap at 5% of each side, and
                // createBlurredBitmap still keeps at least one pixel.
                downSample = getFloat(
                    R.styleable.GlassTextView_glass_down_sample,
                    DEFAULT_DOWN_SAMPLE
                ).coerceIn(0.05f, 1f)
            } finally {
                recycle()
            }
        }
        overlayPaint.color = glassBackgroundColor
        // Removing the background leaves the glass drawn in onDraw as the only fill behind the
        // text.
        background = null
    }

    /**
     * Stores the source without redrawing; the blur stays as it was until refreshBlur runs.
     */
    fun setBlurSource(view: View?) {
        sourceView = view
    }

    fun setBlurSourceAndRefresh(view: View?) {
        sourceView = view
        refreshBlur()
    }

    /**
     * Does nothing without a source, and re-posts itself until this view is attached and both
     * views have a size.
     */
    fun refreshBlur() {
        val source = sourceView ?: return
        if (!isAttachedToWindow) {
            post { refreshBlur() }
            return
        }
        if (width <= 0 || height <= 0) {
            post { refreshBlur() }
            return
        }
        if (source.width <= 0 || source.height <= 0) {
            source.post { refreshBlur() }
            return
        }

        // Incremented before capturing so any job still running for an earlier request throws its
        // result away.
        val currentGeneration = generation.incrementAndGet()
        // The capture runs on the calling thread and only the bitmap work moves to the pool; if
        // capture fails the current blurred bitmap stays on screen.
        val snapshot = captureSourceArea(source) ?: return
        blurExecutor.execute {
            try {
                // Checking before blurring skips the costly work for a request that is already
                // superseded.
                if (currentGeneration != generation.get()) {
                    snapshot.recycleSafely()
                    return@execute
                }
                val blurred = createBlurredBitmap(snapshot)
                snapshot.recycleSafely()
                if (currentGeneration != generation.get() || !isAttachedToWindow) {
                    blurred.recycleSafely()
                    return@execute
                }
                // post returns false when the runnable cannot be queued, in which case the fresh
                // bitmap is recycled below instead of being left unowned.
                val posted = post {
                    if (currentGeneration != generation.get() || !isAttachedToWindow) {
                        blurred.recycleSafely()
                        return@post
                    }
                    // The old bitmap is recycled only after the new one is installed, and both
                    // steps run on the UI thread, so onDraw never draws a recycled bitmap.
                    val oldBitmap = blurredBitmap
                    blurredBitmap = blurred
                    if (oldBitmap !== blurred) {
                        oldBitmap.recycleSafely()
                    }
                    invalidate()
                }
                if (!posted) {
                    blurred.recycleSafely()
                }
            } catch (_: Throwable) {
                // recycleSafely checks isRecycled, so this is harmless if the snapshot was already
                // recycled.
                snapshot.recycleSafely()
            }
        }
    }

    /**
     * The bitmap has this view's size, and translating by the source's offset relative to this
     * view puts the covered area at the origin: source at (0,100) and this view at (20,300) give a
     * translation of (-20,-200), so source pixel (20,200) lands at (0,0).
     */
    private fun captureSourceArea(source: View): Bitmap? {
        return try {
            val snapshot = Bitmap.createBitmap(
                width.coerceAtLeast(1),
                height.coerceAtLeast(1),
                Bitmap.Config.ARGB_8888
            )
            val snapshotCanvas = Canvas(snapshot)
            val sourceLocation = IntArray(2)
            val selfLocation = IntArray(2)
            source.getLocationInWindow(sourceLocation)
            getLocationInWindow(selfLocation)
            snapshotCanvas.translate(
                (sourceLocation[0] - selfLocation[0]).toFloat(),
                (sourceLocation[1] - selfLocation[1]).toFloat()
            )
            source.draw(snapshotCanvas)
            snapshot
        } catch (_: Throwable) {
            null
        }
    }

    private fun createBlurredBitmap(source: Bitmap): Bitmap {
        // A 300x120 view with down-sample 0.2 is blurred at 60x24.
        val scaledWidth = maxOf(1, (source.width * downSample).toInt())
        val scaledHeight = maxOf(1, (source.height * downSample).toInt())
        // At a down-sample of 1 the sizes match, and createScaledBitmap can return the source
        // itself, which is why it is recycled only when it differs.
        val scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true)
        val result = try {
            // The mutable copy is needed because stackBlur writes back with setPixels, and the
            // caller recycles the snapshot afterwards.
            scaled.copy(Bitmap.Config.ARGB_8888, true)
        } finally {
            if (scaled !== source) {
                scaled.recycleSafely()
            }
        }
        val level = blurLevel
        // Levels 1 to 10 give radii 2 to 20, and level 0 skips blurring, leaving only the
        // downscale softening.
        val radius = if (level <= 0) 0 else (level * 2).coerceIn(1, 25)
        if (radius > 0) {
            stackBlur(result, radius)
        }
        return result
    }

    override fun onDraw(canvas: Canvas) {
        // The clip is rebuilt on every draw so changes in size or corner radius take effect
        // without extra state.
        clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(
            clipRect,
            cornerRadiusPx,
            cornerRadiusPx,
            Path.Direction.CW
        )
        val save = canvas.save()
        canvas.clipPath(clipPath)
        // With no usable bitmap only the tint rectangle is drawn, so the view shows a flat rounded
        // colour.
        blurredBitmap?.takeIf { !it.isRecycled }?.let { bitmap ->
            canvas.drawBitmap(bitmap, null, Rect(0, 0, width, height), backgroundPaint)
        }
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), overlayPaint)
        canvas.restoreToCount(save)
        // Runs after the restore so the text is drawn above the glass and outside the rounded
        // clip.
        super.onDraw(canvas)
    }

    fun setGlassBackgroundColor(color: Int) {
        glassBackgroundColor = color
        overlayPaint.color = color
        invalidate()
    }

    /**
     * Takes dp and converts it to pixels, whereas the XML attribute is read with getDimension,
     * which already yields pixels.
     */
    fun setGlassCornerRadius(radiusDp: Float) {
        cornerRadiusPx = getDp(radiusDp)
        invalidate()
    }

    /**
     * Returns early when the clamped value is unchanged, avoiding a needless re-blur; colour and
     * corner changes only invalidate because they apply at draw time.
     */
    fun setGlassBlurLevel(level: Int) {
        val newLevel = level.coerceIn(0, 10)
        if (blurLevel == newLevel) return
        blurLevel = newLevel
        refreshBlur()
    }

    fun setGlassDownSample(value: Float) {
        val newValue = value.coerceIn(0.05f, 1f)
        if (downSample == newValue) return
        downSample = newValue
        refreshBlur()
    }

    fun clearBlur() {
        generation.incrementAndGet()
        val bitmap = blurredBitmap
        blurredBitmap = null
        bitmap.recycleSafely()
        invalidate()
    }

    /**
     * Nothing re-blurs automatically after reattachment, so refreshBlur has to be called again.
     */
    override fun onDetachedFromWindow() {
        generation.incrementAndGet()
        val bitmap = blurredBitmap
        blurredBitmap = null
        bitmap.recycleSafely()
        super.onDetachedFromWindow()
    }

    private fun getDp(value: Float): Float {
        return value * resources.displayMetrics.density
    }

    private fun Bitmap?.recycleSafely() {
        if (this != null && !isRecycled) {
            recycle()
        }
    }

    /**
     * Blurs in place in two passes, horizontal into the r, g and b arrays and then vertical back
     * into the pixel array. Each output is a sum weighted by radius+1-|offset|: radius 2 gives
     * weights 1,2,3,2,1, totalling 9 = (radius+1)^2, and dv turns that sum into the average.
     */
    private fun stackBlur(bitmap: Bitmap, radius: Int) {
        if (radius < 1) return
        val w = bitmap.width
        val h = bitmap.height
        if (w <= 0 || h <= 0) return
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)

        val widthMinusOne = w - 1
        val heightMinusOne = h - 1
        // Window width, which is also the length of the ring buffer held in stack.
        val div = radius + radius + 1

        val r = IntArray(w * h)
        val g = IntArray(w * h)
        val b = IntArray(w * h)
        var rsum: Int
        var gsum: Int
        var bsum: Int
        var y: Int
        var i: Int
        var p: Int
        var yp: Int

        // Holds the clamped index of the pixel entering the window; it is filled on the first row
        // or column and reused, since it is identical for every other one.
        val vmin = IntArray(maxOf(w, h))
        // Equals radius+1, so each dv index v maps to v/(radius+1)^2, and the table size covers a
        // maximum sum of 255*(radius+1)^2.
        val divIn = (radius + radius + 2) shr 1
        val dvSize = (divIn * divIn) * 256
        val dv = IntArray(dvSize)
        for (v in 0 until dvSize) {
            dv[v] = v / (divIn * divIn)
        }

        val stack = Array(div) { IntArray(3) }
        var stackPointer: Int
        var stackIn: IntArray?
        var stackOut: IntArray?
        var rInSum: Int
        var gInSum: Int
        var bInSum: Int
        var rOutSum: Int
        var gOutSum: Int
        var bOutSum: Int
        var readPixel: Int
        var pixelIndex = 0
        var hIndex = 0

        for (j in 0 until h) {
            rsum = 0
            gsum = 0
            bsum = 0
            rInSum = 0
            gInSum = 0
            bInSum = 0
            rOutSum = 0
            gOutSum = 0
            bOutSum = 0
            // The window is primed with clamped indices, so positions left of the row repeat its
            // first pixel; offsets above 0 go into the in sums and the rest, centre included, into
            // the out sums.
            i = -radius
            while (i <= radius) {
                p = pixels[minOf(widthMinusOne, maxOf(i, 0)) + pixelIndex]
                val idx = i + radius
                stack[idx][0] = (p shr 16) and 0xff
                stack[idx][1] = (p shr 8) and 0xff
                stack[idx][2] = p and 0xff
                val rbs = radius + 1 - kotlin.math.abs(i)
                rsum += stack[idx][0] * rbs
                gsum += stack[idx][1] * rbs
                bsum += stack[idx][2] * rbs
                if (i > 0) {
                    rInSum += stack[idx][0]
                    gInSum += stack[idx][1]
                    bInSum += stack[idx][2]
                } else {
                    rOutSum += stack[idx][0]
                    gOutSum += stack[idx][1]
                    bOutSum += stack[idx][2]
                }
                i++
            }
            stackPointer = radius

            // Each step emits the average, drops the oldest pixel from the out sums, reads the
            // entering pixel into its slot and the in sums, then advances the pointer and moves
            // the new centre pixel from the in sums to the out sums.
            for (k in 0 until w) {
                r[pixelIndex] = dv[rsum]
                g[pixelIndex] = dv[gsum]
                b[pixelIndex] = dv[bsum]
                rsum -= rOutSum
                gsum -= gOutSum
                bsum -= bOutSum
                stackIn = stack[(stackPointer - radius + div) % div]
                rOutSum -= stackIn[0]
                gOutSum -= stackIn[1]
                bOutSum -= stackIn[2]
                if (j == 0) {
                    vmin[k] = minOf(k + radius + 1, widthMinusOne)
                }
                readPixel = pixels[hIndex + vmin[k]]
                stackIn[0] = (readPixel shr 16) and 0xff
                stackIn[1] = (readPixel shr 8) and 0xff
                stackIn[2] = readPixel and 0xff
                rInSum += stackIn[0]
                gInSum += stackIn[1]
                bInSum += stackIn[2]
                rsum += rInSum
                gsum += gInSum
                bsum += bInSum
                stackPointer = (stackPointer + 1) % div
                stackOut = stack[stackPointer]
                rOutSum += stackOut[0]
                gOutSum += stackOut[1]
                bOutSum += stackOut[2]
                rInSum -= stackOut[0]
                gInSum -= stackOut[1]
                bInSum -= stackOut[2]
                pixelIndex++
            }
            hIndex += w
        }

        for (k in 0 until w) {
            rsum = 0
            gsum = 0
            bsum = 0
            rInSum = 0
            gInSum = 0
            bInSum = 0
            rOutSum = 0
            gOutSum = 0
            bOutSum = 0
            // Starts radius rows above the top; maxOf clamps those rows to row 0, and yp stops
            // advancing at the last row, so rows past the bottom repeat it.
            yp = -radius * w
            i = -radius
            while (i <= radius) {
                y = maxOf(0, yp) + k
                val idx = i + radius
                stack[idx][0] = r[y]
                stack[idx][1] = g[y]
                stack[idx][2] = b[y]
                val rbs = radius + 1 - kotlin.math.abs(i)
                rsum += r[y] * rbs
                gsum += g[y] * rbs
                bsum += b[y] * rbs
                if (i > 0) {
                    rInSum += stack[idx][0]
                    gInSum += stack[idx][1]
                    bInSum += stack[idx][2]
                } else {
                    rOutSum += stack[idx][0]
                    gOutSum += stack[idx][1]
                    bOutSum += stack[idx][2]
                }
                if (i < heightMinusOne) {
                    yp += w
                }
                i++
            }
            stackPointer = radius

            y = k
            for (j in 0 until h) {
                // Keeps each pixel's original alpha byte and replaces only its colour channels.
                pixels[y] = (pixels[y] and 0xff000000.toInt()) or (dv[rsum] shl 16) or (dv[gsum] shl 8) or dv[bsum]
                rsum -= rOutSum
                gsum -= gOutSum
                bsum -= bOutSum
                stackIn = stack[(stackPointer - radius + div) % div]
                rOutSum -= stackIn[0]
                gOutSum -= stackIn[1]
                bOutSum -= stackIn[2]
                if (k == 0) {
                    // In this pass vmin holds a row offset already multiplied by w, reusing the
                    // array sized to max(w, h).
                    vmin[j] = minOf(j + radius + 1, heightMinusOne) * w
                }
                p = k + vmin[j]
                stackIn[0] = r[p]
                stackIn[1] = g[p]
                stackIn[2] = b[p]
                rInSum += stackIn[0]
                gInSum += stackIn[1]
                bInSum += stackIn[2]
                rsum += rInSum
                gsum += gInSum
                bsum += bInSum
                stackPointer = (stackPointer + 1) % div
                stackOut = stack[stackPointer]
                rOutSum += stackOut[0]
                gOutSum += stackOut[1]
                bOutSum += stackOut[2]
                rInSum -= stackOut[0]
                gInSum -= stackOut[1]
                bInSum -= stackOut[2]
                y += w
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    companion object {
        private const val DEFAULT_BACKGROUND_COLOR = "#5F1C1C1D"
        private const val DEFAULT_BLUR_LEVEL = 3
        private const val DEFAULT_DOWN_SAMPLE = 0.2f

        /**
         * Two daemon threads shared by every instance: at most two blurs run at once, and the
         * threads never keep the process alive.
         */
        private val BLUR_EXECUTOR = Executors.newFixedThreadPool(2, ThreadFactory { runnable ->
            Thread(runnable, "mq-glass-blur").apply {
                isDaemon = true
            }
        })
    }
}

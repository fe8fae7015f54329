/*
 * Wraps a ConstraintLayout that can draw a blurred copy of a media view behind a button, clipped
 * to the button's rounded shape. setBackdrop supplies the media view, the button and the blur
 * radius, then requests a redraw. When the button, or the direct child holding it, comes up in
 * drawChild, the blur is drawn first and the child over it. On API 31+ a cached RenderNode with a
 * blur RenderEffect does the blur; on older versions nine offset, weighted copies stand in for it.
 */
package com.welratix.mingqu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.ceil

open class AdBackdropLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Both stay null until setBackdrop runs, and drawChild draws normally while either is missing.
     */
    private var media: View? = null
    private var button: View? = null
    private var radius = 0f
    /**
     * Created lazily on API 31+ with the radius fixed in its RenderEffect, so it must be discarded
     * whenever the radius changes and on detach.
     */
    private var blurNode: RenderNode? = null

    private val bounds = Rect()
    private val layerBounds = RectF()
    private val clip = Path()
    /**
     * Each sample layer is composited with ADD, so the nine weighted copies sum into the buffer
     * layer instead of covering each other.
     */
    private val samplePaint by lazy {
        Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.ADD) }
    }

    internal fun setBackdrop(media: View, button: View, radius: Float) {
        this.media = media
        this.button = button
        // The existing node's blur effect was built with the old radius, so it is dropped and the
        // next draw rebuilds it.
        if (this.radius != radius) {
            clearBlurNode()
            this.radius = radius
        }
        invalidate()
    }

    // Draws a blurred copy of the media, clipped to the button shape, beneath the button's child.
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val media = this.media
        val button = this.button
        // Software canvases cannot record RenderNodes, and a zero-sized or hidden button has
        // nothing to back, so these cases draw the child as usual.
        if (
            !canvas.isHardwareAccelerated ||
            media == null ||
            button == null ||
            button.visibility != VISIBLE ||
            (child !== button && child !== button.parent) ||
            button.width <= 0 ||
            button.height <= 0
        ) {
            return super.drawChild(canvas, child, drawingTime)
        }

        // Converts the button's own bounds into this layout's coordinates; this needs the button
        // to be a descendant of this layout.
        bounds.set(0, 0, button.width, button.height)
        offsetDescendantRectToMyCoords(button, bounds)
        layerBounds.set(bounds)
        // The clip follows the corner radius of a GradientDrawable background; any other
        // background gives square corners.
        val cornerRadius = (button.background as? GradientDrawable)?.cornerRadius ?: 0f
        clip.rewind()
        clip.addRoundRect(layerBounds, cornerRadius, cornerRadius, Path.Direction.CW)

        // The clip is saved and restored around the blur only, so the child drawn at the end is
        // not clipped.
        val saveCount = canvas.save()
        canvas.clipPath(clip)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            drawBlurNode(canvas, media, drawingTime)
        } else {
            drawBlurSamples(canvas, media, drawingTime)
        }
        canvas.restoreToCount(saveCount)
        return super.drawChild(canvas, child, drawingTime)
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private fun drawBlurNode(canvas: Canvas, media: View, drawingTime: Long) {
        val node = blurNode ?: RenderNode("AdButtonBackdrop").also { newNode ->
            newNode.setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP))
            blurNode = newNode
        }
        // The node extends three radii past the button on each side so the blur has real pixels at
        // the edges, e.g. radius 10 gives 30 px of padding.
        val padding = ceil(radius * 3f).toInt()
        val left = bounds.left - padding
        val top = bounds.top - padding
        node.setPosition(left, top, bounds.right + padding, bounds.bottom + padding)
        val recording = node.beginRecording()
        try {
            recording.clipRect(0, 0, node.width, node.height)
            // Shifts the recording so the media draws at its layout position relative to the
            // node's padded origin.
            recording.translate(-left.toFloat(), -top.toFloat())
            super.drawChild(recording, media, drawingTime)
        } finally {
            node.endRecording()
        }
        canvas.drawRenderNode(node)
    }

    private fun drawBlurSamples(canvas: Canvas, media: View, drawingTime: Long) {
        // Approximates the blur with nine offset copies blended additively.
        val bufferCount = canvas.saveLayer(layerBounds, null)
        for (offsetY in -1..1) {
            for (offsetX in -1..1) {
                val isCenter = offsetX == 0 && offsetY == 0
                val isEdge = offsetX == 0 || offsetY == 0
                samplePaint.alpha = when {
                    isCenter -> 0x3F
                    isEdge -> 0x20
                    else -> 0x10
                }
                val sampleSave = canvas.saveLayer(layerBounds, samplePaint)
                // Each copy is shifted by -radius, 0 or +radius on each axis.
                canvas.translate(offsetX * radius, offsetY * radius)
                super.drawChild(canvas, media, drawingTime)
                canvas.restoreToCount(sampleSave)
            }
        }
        canvas.restoreToCount(bufferCount)
    }

    private fun clearBlurNode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            blurNode?.discardDisplayList()
            blurNode = null
        }
    }

    override fun onDetachedFromWindow() {
        clearBlurNode()
        super.onDetachedFromWindow()
    }
}

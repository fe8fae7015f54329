/*
 * Fades a vertical list's edges by scroll state: with content above, children go into an offscreen
 * layer whose top strip a gradient mask erases; with content below, an opaque white band with a
 * gradient lip is painted over the bottom after the layer is restored.
 */
package com.welratix.mingqu.view.refresh

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class FadeRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private val fadePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Sizes are dp converted to pixels once at construction; at density 3 the top fade is 90px.
     */
    private val topFadeHeight = 30f * resources.displayMetrics.density
    private val bottomSolidHeight = 34f * resources.displayMetrics.density
    private val bottomFadeHeight = 25f * resources.displayMetrics.density

    override fun dispatchDraw(canvas: Canvas) {
        val canScrollUp = canScrollVertically(-1)
        val canScrollDown = canScrollVertically(1)

        if (canScrollUp) {
            val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            super.dispatchDraw(canvas)

            // Gradient stops must rise, so the ratio is capped at 0.5; at height 600 with a 90px
            // fade the stop sits at 0.15.
            val fadeRatio = topFadeHeight / height.toFloat()
            // DST_IN scales the already drawn children by the gradient's alpha, so the top turns
            // transparent rather than white.
            fadePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            fadePaint.shader = LinearGradient(
                0f, 0f, 0f, height.toFloat(),
                intArrayOf(Color.TRANSPARENT, Color.WHITE, Color.WHITE),
                floatArrayOf(0f, fadeRatio.coerceAtMost(0.5f), 1f),
                Shader.TileMode.CLAMP
            )
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), fadePaint)

            fadePaint.shader = null
            fadePaint.xfermode = null
            canvas.restoreToCount(layer)

            if (canScrollDown) {
                drawBottomOverlay(canvas)
            }
        } else {
            super.dispatchDraw(canvas)
            if (canScrollDown) {
                drawBottomOverlay(canvas)
            }
        }
    }

    private fun drawBottomOverlay(canvas: Canvas) {
        // At density 2 and height 800, solidStart is 732 and fadeStart 682; the extra pixel on the
        // gradient rect overlaps the solid band so no seam shows.
        val solidStart = height.toFloat() - bottomSolidHeight
        val fadeStart = solidStart - bottomFadeHeight

        overlayPaint.shader = LinearGradient(
            0f, fadeStart, 0f, solidStart,
            intArrayOf(0x00FFFFFF, 0xCCFFFFFF.toInt(), Color.WHITE),
            floatArrayOf(0f, 0.6f, 1f),
            Shader.TileMode.CLAMP
        )
        canvas.drawRect(0f, fadeStart, width.toFloat(), solidStart + 1f, overlayPaint)

        // The shader is cleared so the plain white color takes effect for the solid band.
        overlayPaint.shader = null
        overlayPaint.color = Color.WHITE
        canvas.drawRect(0f, solidStart, width.toFloat(), height.toFloat(), overlayPaint)
    }
}

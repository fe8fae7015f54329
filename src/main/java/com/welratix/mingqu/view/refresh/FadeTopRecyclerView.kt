/*
 * Masks a vertical list's top and bottom edges with alpha gradients: children are drawn into an
 * offscreen layer, then DST_IN strips cut their alpha where more content lies beyond that edge. A
 * styled attribute can force the top fade regardless of scroll position.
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
import com.welratix.mingqu.R

class FadeTopRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private val alwaysShowTopFade: Boolean

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val layerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val maskHeight = 30f * context.resources.displayMetrics.density

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.FadeTopRecyclerView)
        // Defaults to false when the attribute is absent; the finally block recycles the typed
        // array even if reading fails.
        alwaysShowTopFade = try {
            ta.getBoolean(R.styleable.FadeTopRecyclerView_alwaysShowTopFade, false)
        } finally {
            ta.recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        val canScrollUp = alwaysShowTopFade || canScrollVertically(-1)
        val canScrollDown = canScrollVertically(1)

        // With nothing to fade, drawing skips the offscreen layer entirely.
        if (!canScrollUp && !canScrollDown) {
            super.dispatchDraw(canvas)
            return
        }

        val count = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), layerPaint)
        super.dispatchDraw(canvas)

        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

        if (canScrollUp) {
            // Only alpha matters under DST_IN; it climbs from 0 to 242 by half the mask height and
            // then clamps, so the rest of the strip stays slightly dimmed.
            maskPaint.shader = LinearGradient(
                0f, 0f, 0f, maskHeight,
                intArrayOf(Color.TRANSPARENT, Color.argb(242, 0, 0, 0)),
                floatArrayOf(0f, 0.5f),
                Shader.TileMode.CLAMP
            )
            canvas.drawRect(0f, 0f, width.toFloat(), maskHeight, maskPaint)
        }

        if (canScrollDown) {
            maskPaint.shader = LinearGradient(
                0f, height - maskHeight, 0f, height.toFloat(),
                intArrayOf(Color.argb(242, 0, 0, 0), Color.TRANSPARENT),
                floatArrayOf(0.5f, 1f),
                Shader.TileMode.CLAMP
            )
            // Mirrors the top mask; pixels outside both strips are left untouched.
            canvas.drawRect(0f, height - maskHeight, width.toFloat(), height.toFloat(), maskPaint)
        }

        maskPaint.xfermode = null
        maskPaint.shader = null
        canvas.restoreToCount(count)
    }
}

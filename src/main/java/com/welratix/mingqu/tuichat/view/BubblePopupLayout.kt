/*
 * Lays out its children vertically inside a white rounded card with a drop shadow and a small
 * triangular pointer near the top-right corner. The init block reserves padding on all sides for
 * the shadow and extra padding on top for the pointer. onDraw builds its path from those same
 * margins, so the children sit inside the card that is painted behind them.
 */
package com.welratix.mingqu.tuichat.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 气泡弹框布局：顶部靠右带尖角箭头，整体带阴影 + 圆角
 */
class BubblePopupLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        setShadowLayer(36f, 0f, 4f, Color.argb(102, 152, 152, 152))
    }

    private val path = Path()
    private val rect = RectF()

    // 阴影边距：四周各留出 16dp，让阴影有空间渲染
    private val shadowPadding = dp(16f)
    private val arrowWidth = dp(7f)
    private val arrowHeight = dp(7f)          // 箭头高度，顶部预留
    private val arrowRightMargin = dp(10f)   // 箭头距离右侧边距
    private val cornerRadius = dp(8f)

    init {
        orientation = VERTICAL
        setWillNotDraw(false)
        // 使用软件绘制层以支持 setShadowLayer
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // 上方留出箭头空间和阴影空间，左右下留出阴影空间
        setPadding(shadowPadding, shadowPadding + arrowHeight, shadowPadding, shadowPadding)
    }

    override fun onDraw(canvas: Canvas) {
        // 用 path 绘制圆角矩形 + 顶部箭头
        path.reset()
        val left = shadowPadding.toFloat()
        // The card's top sits below both the shadow margin and the pointer height, and the pointer
        // tip reaches up to the shadow margin. For example, at density 2, shadowPadding is 32 and
        // arrowHeight is 14, so the card top is 46 and the tip is at y 32.
        val top = (shadowPadding + arrowHeight).toFloat()
        val right = (width - shadowPadding).toFloat()
        val bottom = (height - shadowPadding).toFloat()
        val arrowCx = right - arrowRightMargin
        val arrowHalf = arrowWidth / 2f

        rect.set(left, top, right, bottom)
        path.addRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)

        // 箭头三角形（从顶部突出）
        path.moveTo(arrowCx - arrowHalf, top)
        // The triangle is a second contour in the same path, so it shares the card's fill and
        // shadow.
        path.lineTo(arrowCx, top - arrowHeight)
        path.lineTo(arrowCx + arrowHalf, top)
        path.close()

        canvas.drawPath(path, bgPaint)
        super.onDraw(canvas)
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 7dp at density 1.5
     * is 10.5, plus 0.5 gives 11px.
     */
    private fun dp(value: Float): Int =
        (value * resources.displayMetrics.density + 0.5f).toInt()
}

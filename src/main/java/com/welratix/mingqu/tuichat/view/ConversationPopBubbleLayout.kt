/*
 * Wraps a single child in a white, shadowed speech bubble whose pointer sits above or below it at
 * a chosen x. setContentSize fixes the child's size, and onMeasure forces the child to exactly
 * that size, adding shadow room on every side plus the pointer height. onLayout offsets the child
 * by the shadow padding, and also by the pointer height when the pointer is on top. onDraw then
 * traces the bubble around the child's laid-out bounds. Changing the size or direction requests a
 * new layout, while moving the pointer only redraws.
 */
package com.welratix.mingqu.tuichat.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * 对话菜单的气泡框，支持在内容上方或下方显示尖角。
 * 气泡宽高等同于内部唯一子 View，不会被拉伸。
 */
class ConversationPopBubbleLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 箭头方向：ARROW_TOP = 0（箭头在内容上方），ARROW_BOTTOM = 1（箭头在内容下方）
    companion object {
        const val ARROW_TOP = 0
        const val ARROW_BOTTOM = 1
    }

    private val density = resources.displayMetrics.density
    private val cornerRadius = 6f * density
    private val arrowWidth = 14f * density
    val arrowHeight = 8f * density
    private val shadowBlur = 36f * density
    private val shadowDy = 4f * density
    // 阴影预留空间（四周）
    val shadowPadding = (shadowBlur + Math.abs(shadowDy)).toInt()

    // 内容区宽高
    private var contentWidth = 0
    private var contentHeight = 0

    // 箭头的 X 坐标（绝对坐标，相对于本 View）
    private var arrowCenterX: Float = 0f

    /**
     * Only ARROW_TOP is checked in onLayout, so any other value places the child as ARROW_BOTTOM
     * does. onDraw draws a bottom pointer only for exactly ARROW_BOTTOM, so any other value gets
     * no pointer at all.
     */
    private var arrowDirection: Int = ARROW_TOP

    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        setShadowLayer(shadowBlur, 0f, shadowDy, Color.argb(102, 152, 152, 152))
    }
    private val bubblePath = Path()

    init {
        setWillNotDraw(false)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        clipChildren = false
        clipToPadding = false
    }

    fun setContentSize(width: Int, height: Int) {
        // Values below 1 are raised to 1, so the child is never measured with a zero or negative
        // exact size.
        contentWidth = width.coerceAtLeast(1)
        contentHeight = height.coerceAtLeast(1)
        requestLayout()
        invalidate()
    }

    fun setArrowDirection(direction: Int) {
        // A repeated direction returns early. A real change needs a new layout because the child's
        // top offset depends on the direction.
        if (arrowDirection == direction) return
        arrowDirection = direction
        requestLayout()
        invalidate()
    }

    fun setArrowCenterX(centerX: Float) {
        arrowCenterX = centerX
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val cw = contentWidth.coerceAtLeast(1)
        val ch = contentHeight.coerceAtLeast(1)

        // 测量内部唯一子 View
        val child = getChildAt(0)
        if (child != null && child.visibility != View.GONE) {
            child.measure(
                MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY)
            )
        }
        // 总尺寸 = 内容 + 阴影 padding + 箭头高度
        val totalW = cw + shadowPadding * 2
        // resolveSize caps this under an AT_MOST limit and yields to an EXACTLY spec. For example,
        // at density 3 with 200x100 content, the bubble is 200 + 240 = 440 wide and 100 + 240 + 24
        // = 364 tall.
        val totalH = ch + shadowPadding * 2 + arrowHeight.toInt()
        setMeasuredDimension(
            resolveSize(totalW, widthMeasureSpec),
            resolveSize(totalH, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val child = getChildAt(0) ?: return
        if (child.visibility == View.GONE) return
        // 子 View 放在阴影 padding 之后，箭头朝上时再留出箭头空间
        val childLeft = shadowPadding
        val childTop = if (arrowDirection == ARROW_TOP) shadowPadding + arrowHeight.toInt() else shadowPadding
        child.layout(childLeft, childTop, childLeft + child.measuredWidth, childTop + child.measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        val child = getChildAt(0)
        if (child == null || child.visibility == View.GONE) {
            super.onDraw(canvas)
            return
        }
        // 气泡矩形 = 子 View 区域，箭头在气泡外部
        val bubbleLeft = child.left.toFloat()
        val bubbleRight = child.right.toFloat()
        val bubbleTop = child.top.toFloat()
        val bubbleBottom = child.bottom.toFloat()
        val cr = cornerRadius

        bubblePath.reset()

        val minArrowX = bubbleLeft + cr + arrowWidth / 2
        val maxArrowX = bubbleRight - cr - arrowWidth / 2
        // Keeps the pointer base on the straight part of the edge, clear of the rounded corners.
        // For example, at density 3 a child spanning 120..320 gives the range 159..281. The child
        // must be at least 2*cornerRadius + arrowWidth (26dp) wide, or the lower bound exceeds the
        // upper and coerceIn throws.
        val ax = arrowCenterX.coerceIn(minArrowX, maxArrowX)

        // The outline runs clockwise, starting at the pointer tip (top pointer) or at the end of
        // the top-left corner (bottom pointer). Each corner is a quadratic curve whose control
        // point is the rectangle's corner.
        if (arrowDirection == ARROW_TOP) {
            bubblePath.moveTo(ax, bubbleTop - arrowHeight)
            bubblePath.lineTo(ax + arrowWidth / 2, bubbleTop)
            bubblePath.lineTo(bubbleRight - cr, bubbleTop)
        } else {
            bubblePath.moveTo(bubbleLeft + cr, bubbleTop)
            bubblePath.lineTo(bubbleRight - cr, bubbleTop)
        }
        bubblePath.quadTo(bubbleRight, bubbleTop, bubbleRight, bubbleTop + cr)
        bubblePath.lineTo(bubbleRight, bubbleBottom - cr)
        bubblePath.quadTo(bubbleRight, bubbleBottom, bubbleRight - cr, bubbleBottom)

        if (arrowDirection == ARROW_BOTTOM) {
            // While walking the bottom edge right to left, the pointer is inserted right base
            // first, then tip, then left base.
            bubblePath.lineTo(ax + arrowWidth / 2, bubbleBottom)
            bubblePath.lineTo(ax, bubbleBottom + arrowHeight)
            bubblePath.lineTo(ax - arrowWidth / 2, bubbleBottom)
            bubblePath.lineTo(bubbleLeft + cr, bubbleBottom)
        } else {
            bubblePath.lineTo(bubbleLeft + cr, bubbleBottom)
        }
        bubblePath.quadTo(bubbleLeft, bubbleBottom, bubbleLeft, bubbleBottom - cr)
        bubblePath.lineTo(bubbleLeft, bubbleTop + cr)
        bubblePath.quadTo(bubbleLeft, bubbleTop, bubbleLeft + cr, bubbleTop)
        if (arrowDirection == ARROW_TOP) {
            // Joins the top edge back to the pointer's left base, and close() then returns to the
            // tip.
            bubblePath.lineTo(ax - arrowWidth / 2, bubbleTop)
        }
        bubblePath.close()

        canvas.drawPath(bubblePath, bubblePaint)
        super.onDraw(canvas)
    }

    // LayoutParams 支持
    override fun generateLayoutParams(attrs: AttributeSet?) = LayoutParams(context, attrs)
    override fun generateDefaultLayoutParams() = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): LayoutParams = when (p) {
        is LayoutParams -> LayoutParams(p)
        is MarginLayoutParams -> LayoutParams(p)
        null -> generateDefaultLayoutParams()
        else -> LayoutParams(p)
    }
    /**
     * Only FrameLayout params pass this check, so addView converts any other params through
     * generateLayoutParams(p). A null value there becomes WRAP_CONTENT on both axes.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?) = p is LayoutParams
}

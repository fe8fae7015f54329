/*
 * Shows a price that scrolls as a looping marquee when it is wider than the view. Two children,
 * price and copy, are measured at their natural width. Layout places copy one gap after price and,
 * if price overflows, sets scrollDistance to that offset. One infinite ValueAnimator shifts both
 * children left by scrollDistance each cycle, so copy ends where price began and the loop restarts
 * without a jump. Scrolling runs only while scrollDistance is nonzero and the view is visible and
 * attached; text changes, hiding and detaching stop it and reset translation.
 */
package com.welratix.mingqu.view.live

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.welratix.mingqu.R

class LiveShopPriceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private lateinit var price: TextView
    private lateinit var copy: TextView
    private var animator: ValueAnimator? = null
    /**
     * Pixels that one animation cycle moves both children; zero means the text fits and no scroll
     * runs.
     */
    private var scrollDistance = 0
    private var isViewVisible = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        // requireViewById throws if either id is missing from the inflated children, and every
        // other method assumes both fields are set.
        price = requireViewById(R.id.tv_shop_price_text)
        copy = requireViewById(R.id.tv_shop_price_copy)
    }

    var text: CharSequence
        get() = price.text
        set(value) {
            // Setting the same text returns early, so a running marquee is not restarted.
            if (TextUtils.equals(price.text, value)) {
                return
            }
            stopScroll()
            // Clearing the distance makes onLayout compute it again for the new text.
            scrollDistance = 0
            price.text = value
            copy.text = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val childHeightSpec = getChildMeasureSpec(
            heightMeasureSpec,
            paddingTop + paddingBottom,
            LayoutParams.WRAP_CONTENT
        )
        // Children get unbounded width so price reports its full text width even past the parent;
        // that overflow is what enables scrolling.
        val unspecifiedWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

        price.measure(unspecifiedWidth, childHeightSpec)
        copy.measure(unspecifiedWidth, childHeightSpec)

        // Only price's width is requested; copy lies beyond the bounds and adds nothing.
        val desiredWidth = paddingLeft + paddingRight + price.measuredWidth
        val desiredHeight = paddingTop + paddingBottom +
            maxOf(price.measuredHeight, copy.measuredHeight)

        setMeasuredDimension(
            resolveSizeAndState(desiredWidth, widthMeasureSpec, 0),
            resolveSizeAndState(desiredHeight, heightMeasureSpec, 0)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        val priceTop = paddingTop + (contentHeight - price.measuredHeight) / 2
        val priceLeft = paddingLeft
        price.layout(
            priceLeft,
            priceTop,
            priceLeft + price.measuredWidth,
            priceTop + price.measuredHeight
        )

        // The copy trails the price by a gap so the marquee loops seamlessly
        val needScroll = contentWidth > 0 && price.measuredWidth > contentWidth
        // Example: with 300 px of content and a 450 px price, gap is 100, copy starts at
        // paddingLeft + 550, and scrollDistance becomes 550.
        val gap = contentWidth / 3
        val copyLeft = price.right + gap
        copy.layout(
            copyLeft,
            priceTop,
            copyLeft + copy.measuredWidth,
            priceTop + copy.measuredHeight
        )
        // When the text fits, copy stays hidden so only one price shows.
        copy.visibility = if (needScroll) VISIBLE else INVISIBLE

        val distance = if (needScroll) copyLeft - price.left else 0
        // Only a changed distance replaces the animator; a relayout with the same distance keeps
        // the running one, because startScroll returns while an animator exists.
        if (scrollDistance != distance) {
            stopScroll()
            scrollDistance = distance
        }
        startScroll()
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        isViewVisible = isVisible
        if (isVisible) {
            startScroll()
        } else {
            stopScroll()
        }
    }

    override fun onDetachedFromWindow() {
        isViewVisible = false
        stopScroll()
        super.onDetachedFromWindow()
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    private fun startScroll() {
        // These checks prevent a second animator and any scrolling while hidden, detached or with
        // nothing to scroll.
        if (scrollDistance == 0 || animator != null || !isViewVisible || !isAttachedToWindow) {
            return
        }

        // Speed is 30 dp per second, so at density 2 a 550 px distance runs at 60 px/s for about
        // 9166 ms per cycle; the duration is kept at 1 ms or more.
        val speed = 30f * resources.displayMetrics.density
        val newAnimator = ValueAnimator.ofFloat(0f, -scrollDistance.toFloat()).apply {
            interpolator = LinearInterpolator()
            duration = (scrollDistance / speed * 1000).toLong().coerceAtLeast(1L)
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                val value = it.animatedValue as Float
                price.translationX = value
                copy.translationX = value
            }
        }
        animator = newAnimator
        newAnimator.start()
    }

    private fun stopScroll() {
        val currentAnimator = animator ?: return
        animator = null
        // Listeners go before cancel so no late update can apply a translation after the reset
        // below.
        currentAnimator.removeAllUpdateListeners()
        currentAnimator.cancel()
        price.translationX = 0f
        copy.translationX = 0f
    }
}

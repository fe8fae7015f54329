/*
 * Draws the pull-down header for a refresh layout: a centered text that fades in as the content is
 * pulled, and a looping Lottie spinner shown while refreshing. The layout drives it through
 * onMoving, onStateChanged, onStartAnimator and onFinish, which share the isRefreshing and
 * hasReachedRefreshThreshold flags. onMoving does nothing while isRefreshing is set, and the None
 * state or onFinish clears both flags. A view passed to bindView is faded out as the header opens
 * and restored when refreshing ends.
 */
package com.welratix.mingqu.view.refresh

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.blankj.utilcode.util.BarUtils
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class HomeRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), RefreshHeader {

    private val refreshText = "下拉刷新频道"
    /**
     * Read once at construction; it pads the top, offsets where the text starts fading in, and
     * adds to the measured height.
     */
    private val statusBarHeight = BarUtils.getStatusBarHeight()
    private val textView = TextView(context).apply {
        text = refreshText
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 14f
        alpha = 0f
    }
    private val lottieView = LottieAnimationView(context).apply {
        setAnimation("loading.json")
        repeatCount = LottieDrawable.INFINITE
        visibility = GONE
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.CENTER }
    }

    /**
     * Stays null until bindView is called, and every tab alpha update is skipped while it is null.
     */
    private var tabView: View? = null
    private var isRefreshing = false
    /**
     * Latched true once the drag reaches the refresh distance (percent 1) or the ReleaseToRefresh
     * state; only None and onFinish clear it.
     */
    private var hasReachedRefreshThreshold = false

    init {
        addView(textView, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ))
        addView(lottieView)
        // Puts the text and spinner below the status bar, plus 6 px.
        setPadding(0, statusBarHeight + 6, 0, 0)
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun setPrimaryColors(vararg colors: Int) = Unit

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) = Unit

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) = Unit

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        // During a refresh the spinner state is kept, so drag updates are ignored until None or
        // onFinish clears the flag.
        if (isRefreshing) {
            return
        }

        if (percent >= 1f) {
            hasReachedRefreshThreshold = true
        }

        // Once the threshold was reached and the finger is lifted, the tab is hidden outright
        // instead of following the returning offset.
        val showTab = !hasReachedRefreshThreshold || isDragging
        if (showTab) {
            val fadeSpan = height + maxDragHeight
            val fadeProgress = if (fadeSpan > 0) {
                (offset / fadeSpan.toFloat()).coerceIn(0f, 1f)
            } else {
                percent.coerceIn(0f, 1f)
            }
            // With height 100, maxDragHeight 300 and offset 80, progress is 0.2 and fade is 0.5,
            // so the tab alpha is 1 - 0.125 = 0.875; at offset 160 it reaches 0.
            val fade = (fadeProgress * 2.5f).coerceIn(0f, 1f)
            tabView?.alpha = 1f - (fade * fade * fade)
        } else {
            tabView?.alpha = 0f
        }

        // The text stays hidden while the pull has only uncovered the status bar area.
        if (offset <= statusBarHeight) {
            textView.alpha = 0f
            return
        }

        // Progress starts at the status bar: with statusBarHeight 60, height 100 and maxDragHeight
        // 300 the span is 340, so offset 128 gives 0.2, then 0.5 after the 2.5 factor and a text
        // alpha of 0.25. A span of zero or less falls back to percent.
        val actualDragSpan = height + maxDragHeight - statusBarHeight
        val actualProgress = if (actualDragSpan > 0) {
            ((offset - statusBarHeight).toFloat() / actualDragSpan).coerceIn(0f, 1f)
        } else {
            percent.coerceIn(0f, 1f)
        }
        val alpha = (actualProgress * 2.5f).coerceIn(0f, 1f)
        textView.alpha = alpha * alpha
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) = Unit

    /**
     * Setting isRefreshing here makes later onMoving calls leave the text and tab alone.
     */
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        isRefreshing = true
        textView.visibility = View.GONE
        lottieView.visibility = View.VISIBLE
        lottieView.playAnimation()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        isRefreshing = false
        hasReachedRefreshThreshold = false
        lottieView.cancelAnimation()
        lottieView.visibility = View.GONE
        textView.visibility = View.VISIBLE
        textView.alpha = 0f
        tabView?.alpha = 1f
        return 0
    }

    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // The None branch resets the same things as onFinish, so a pull that is cancelled before
        // refreshing also clears the latched threshold.
        when (newState) {
            RefreshState.None -> {
                isRefreshing = false
                hasReachedRefreshThreshold = false
                textView.alpha = 0f
                textView.visibility = View.VISIBLE
                lottieView.visibility = View.GONE
                lottieView.cancelAnimation()
                tabView?.alpha = 1f
            }
            RefreshState.PullDownToRefresh -> {
                textView.visibility = View.VISIBLE
                lottieView.visibility = View.GONE
            }
            RefreshState.ReleaseToRefresh -> {
                // Shows the full text with the tab hidden; later onMoving calls recompute both
                // alphas while the finger is still down.
                hasReachedRefreshThreshold = true
                textView.visibility = View.VISIBLE
                textView.alpha = 1f
                lottieView.visibility = View.GONE
                tabView?.alpha = 0f
            }
            RefreshState.Refreshing -> {
                isRefreshing = true
                textView.visibility = View.GONE
                lottieView.visibility = View.VISIBLE
                lottieView.playAnimation()
            }
            else -> Unit
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is at least statusBarHeight + 60 px; a larger EXACTLY or AT_MOST size is used
        // instead, and UNSPECIFIED keeps the minimum. The result is always passed on as EXACTLY.
        var finalHeight = statusBarHeight + 60
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        when (heightMode) {
            MeasureSpec.EXACTLY -> finalHeight = heightSize.coerceAtLeast(finalHeight)
            MeasureSpec.AT_MOST -> finalHeight = heightSize.coerceAtLeast(finalHeight)
        }
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY)
        )
    }

    fun bindView(view: View) {
        tabView = view
        // Starts the bound view fully visible, because onMoving only changes its alpha once
        // dragging begins.
        view.alpha = 1f
    }
}

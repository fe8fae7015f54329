/*
 * Shows the load-more footer for a refresh layout: a looping Lottie spinner while a page loads, or
 * an end-of-list text once hasMoreData is false. The flag is set through setNoMoreData or
 * setHasNext. onStartAnimator, onStateChanged and onFinish each pick the spinner or the text from
 * it, so it must be set before the layout reports the next state. setNoMoreData also updates the
 * views directly when the footer is visible and no load animation is running.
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
import com.welratix.mingqu.R
import com.blankj.utilcode.util.SizeUtils
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class SearchLoadMoreFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), RefreshFooter {

    /**
     * True means another page may load; while it is false, the Loading state and onStartAnimator
     * show the end text instead of the spinner.
     */
    private var hasMoreData = true
    /**
     * Must be a string that Color.parseColor accepts, since the initial value is parsed directly
     * when the text view is built.
     */
    private var endColor = "#701C1C1E"
    private val textView = TextView(context).apply {
        text = context.getString(R.string.footer_no_more_data)
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor(endColor))
        textSize = 12f
        visibility = View.GONE
        // 16 dp above and 32 dp below the end text.
        setPadding(0, SizeUtils.dp2px(16f), 0, SizeUtils.dp2px(32f))
    }
    private val lottieView = LottieAnimationView(context).apply {
        setAnimation("loading.json")
        repeatCount = LottieDrawable.INFINITE
        visibility = GONE
        layoutParams = LayoutParams(
            SizeUtils.dp2px(32f),
            SizeUtils.dp2px(32f)
        ).apply { gravity = Gravity.CENTER }
    }

    init {
        addView(textView, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ))
        addView(lottieView)
    }

    fun setEndColor(color: String) {
        endColor = color
        // Apply to the already created text; unparsable colors are ignored
        runCatching { Color.parseColor(color) }.onSuccess { textView.setTextColor(it) }
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun setPrimaryColors(vararg colors: Int) = Unit

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) = Unit

    /**
     * The drag distance does not change the footer; only the state callbacks and setNoMoreData
     * change what it shows.
     */
    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) = Unit

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) = Unit

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        if (hasMoreData) {
            textView.visibility = View.GONE
            lottieView.visibility = View.VISIBLE
            lottieView.playAnimation()
        } else {
            textView.visibility = View.VISIBLE
            lottieView.visibility = View.GONE
            lottieView.cancelAnimation()
        }
    }

    /**
     * With no more data the end text stays up and 300 is returned instead of 0, giving the layout
     * a non-zero finish delay.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        lottieView.cancelAnimation()
        lottieView.visibility = View.GONE
        return if (!hasMoreData) {
            textView.visibility = View.VISIBLE
            300
        } else {
            textView.visibility = View.GONE
            0
        }
    }

    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) = Unit

    /** 列表控制器直接设置是否还有下一页（同 [setNoMoreData] 的存法） */
    fun setHasNext(hasNext: Boolean) {
        // The value is passed through unchanged, so true here means more pages exist.
        setNoMoreData(hasNext)
    }

    override fun setNoMoreData(hasNext: Boolean): Boolean {
        // True only when the stored flag actually changes; setting the same value twice returns
        // false.
        val rebounded = hasMoreData != hasNext
        hasMoreData = hasNext
        // Views are left alone while the footer is hidden or a load animation runs; the next state
        // callback applies the flag instead.
        if (visibility == View.VISIBLE && !isRefreshing()) {
            if (hasMoreData) {
                textView.visibility = View.GONE
                lottieView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
                lottieView.visibility = View.GONE
                lottieView.cancelAnimation()
            }
        }
        return rebounded
    }

    private fun isRefreshing(): Boolean {
        // Counts as loading only while the spinner is both visible and animating.
        return lottieView.visibility == View.VISIBLE && lottieView.isAnimating
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        when (newState) {
            RefreshState.None -> {
                lottieView.cancelAnimation()
                lottieView.visibility = View.GONE
                if (hasMoreData) {
                    textView.visibility = View.GONE
                } else {
                    textView.visibility = View.VISIBLE
                }
            }
            // Pulling up never starts the spinner; with no more data the end text shows during the
            // pull.
            RefreshState.PullUpToLoad -> {
                if (hasMoreData) {
                    textView.visibility = View.GONE
                    lottieView.visibility = View.GONE
                } else {
                    textView.visibility = View.VISIBLE
                    lottieView.visibility = View.GONE
                }
            }
            // Mirrors onStartAnimator, so the same flag gives the same views whichever of the two
            // callbacks arrives first.
            RefreshState.Loading -> {
                if (hasMoreData) {
                    textView.visibility = View.GONE
                    lottieView.visibility = View.VISIBLE
                    lottieView.playAnimation()
                } else {
                    textView.visibility = View.VISIBLE
                    lottieView.visibility = View.GONE
                    lottieView.cancelAnimation()
                }
            }
            // Like None, stops the spinner and leaves only the end text, and only when there is no
            // more data.
            RefreshState.LoadFinish -> {
                lottieView.cancelAnimation()
                lottieView.visibility = View.GONE
                if (hasMoreData) {
                    textView.visibility = View.GONE
                } else {
                    textView.visibility = View.VISIBLE
                }
            }
            else -> Unit
        }
    }
}

/*
 * A RecyclerView that never scrolls by touch. It neither intercepts nor consumes touch events and
 * has nested scrolling off, so drags reach its ancestors while its children still receive their
 * own events.
 */
package com.welratix.mingqu.view.refresh

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * 不响应滑动的列表（键盘、表情格、评论里的回复列表）：滑动交给外层，子项点击照常
 */
class NonSwipeableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        isNestedScrollingEnabled = false
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean = false
}

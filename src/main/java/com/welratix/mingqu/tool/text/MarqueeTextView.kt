/*
 * A single-line TextView whose overflowing text scrolls endlessly as a marquee. Marquee scrolling
 * runs only while the view counts as focused, so isFocused reports focus exactly when
 * isMarqueeEnabled is true, and the flag's setter switches ellipsize to match.
 */
package com.welratix.mingqu.tool.text

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView : AppCompatTextView {

    /**
     * 控制是否开启跑马灯（默认开启），可编程修改
     */
    var isMarqueeEnabled = true
        set(value) {
            if (field != value) {
                field = value
                // Clearing ellipsize stops the scrolling, and the text is then simply clipped to
                // one line.
                ellipsize = if (value) TextUtils.TruncateAt.MARQUEE else null
                invalidate()
            }
        }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // A repeat limit of -1 makes the marquee repeat without end.
        marqueeRepeatLimit = -1
    }

    /** Restarts the scrolling from the start, e.g. after the text changed. */
    fun refreshMarquee() {
        if (!isMarqueeEnabled) return
        // Clearing and then setting ellipsize again restarts the scroll from the start of the
        // text.
        ellipsize = null
        ellipsize = TextUtils.TruncateAt.MARQUEE
    }

    /**
     * 仅在 isMarqueeEnabled 为 true 时才返回 true
     */
    override fun isFocused(): Boolean {
        return isMarqueeEnabled
    }
}

/*
 * Positions a quote text view inside this layout and, after the normal layout pass, moves it to
 * the vertical centre of the padded area when its text wraps onto more than one line. The text
 * view is looked up once after inflation and reused on every later layout pass.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.reply

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.qcloud.tuikit.tuichat.R

class LocationQuoteLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var quoteText: TextView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Stays null until inflation finishes, and onLayout skips its adjustment while it is null.
        quoteText = findViewById(R.id.location_quote_tv)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val tv = quoteText ?: return
        if (tv.visibility == View.GONE) {
            return
        }
        if (tv.lineCount > 1) {
            // Center multi-line text vertically within the padded area
            val suggestedTop = (height - paddingTop - paddingBottom - tv.height) / 2 + paddingTop
            // Moves the view by the gap to the centred top. For example, height 100, padding 10
            // and 10, and text height 40 give a top of 30, so a view at top 10 moves down 20.
            tv.offsetTopAndBottom(suggestedTop - tv.top)
        }
    }
}

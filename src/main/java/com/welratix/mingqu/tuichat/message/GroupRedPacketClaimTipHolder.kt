/*
 * Renders a group red-packet claim tip in a chat list as one text line that starts with a small
 * logo icon, colours every occurrence of a fixed keyword and, when the message carries a numeric
 * packet id, makes each occurrence open the packet detail screen. layoutViews builds the spanned
 * text and then queues two posts: the first caps the tip width at the parent's inner width, and
 * the second shrinks the view to its longest wrapped line. A flag blocks a second detail screen
 * from opening until the open call's callback clears it.
 */
package com.welratix.mingqu.tuichat.message

import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.welratix.mingqu.R
import com.welratix.mingqu.tool.text.ClickLinkLongUtil
import com.welratix.mingqu.tool.text.LongPressMovement
import com.welratix.mingqu.tuichat.activity.GroupRedPacketDetailActivity
import com.welratix.mingqu.tuichat.bean.GroupRedPacketClaimTipMessageBean
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class GroupRedPacketClaimTipHolder(itemView: View) : MessageBaseHolder<GroupRedPacketClaimTipMessageBean>(itemView) {
    private val tipView: TextView = itemView.findViewById(R.id.tv_red_packet_claim_tip)
    /**
     * Set before opening the detail screen and cleared only by the callback given to
     * GroupRedPacketDetailActivity.open, so repeated taps in between are ignored.
     */
    private var openingDetail = false
    /**
     * Kept as one instance so a recycled holder can cancel a shrink still pending from its
     * previous binding.
     */
    private val shrinkTipWidth = Runnable { shrinkTipWidthToLongestLine() }

    override fun getVariableLayout(): Int {
        return R.layout.item_group_red_packet_claim_tip
    }

    override fun layoutViews(msg: GroupRedPacketClaimTipMessageBean, position: Int) {
        super.layoutViews(msg, position)
        // A missing or non-numeric id becomes 0, which leaves the keyword coloured but not
        // clickable.
        val packetId = msg.packetId.toLongOrNull() ?: 0L
        tipView.removeCallbacks(shrinkTipWidth)
        // Resetting to WRAP_CONTENT drops any fixed width left by a previous bind, so the new text
        // is measured freely before it is shrunk again.
        tipView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        tipView.text = buildContent(GroupRedPacketClaimTipMessageBean.displayContent(msg.contentText), packetId)
        tipView.movementMethod = LongPressMovement.getInstance()
        tipView.highlightColor = Color.TRANSPARENT
        tipView.setOnClickListener(null)
        tipView.isClickable = false
        // The parent width is read only after a layout pass. The shrink is posted again so it
        // reads line widths from a layout that already uses the new max width.
        tipView.post {
            updateTipMaxWidth()
            tipView.post(shrinkTipWidth)
        }
    }

    private fun buildContent(content: String, packetId: Long): CharSequence {
        val text = SpannableStringBuilder()
        text.append(ICON_PLACEHOLDER)
        if (content.isNotEmpty()) {
            text.append(content)
        }

        ContextCompat.getDrawable(
            tipView.context,
            com.tencent.qcloud.tuikit.tuichat.R.drawable.tuichat_ic_mzhb_small_logo
        )?.let { icon ->
            val iconWidth = dp(ICON_WIDTH_DP)
            val iconHeight = dp(ICON_HEIGHT_DP)
            val textGap = dp(ICON_TEXT_GAP_DP)
            icon.setBounds(0, -2, iconWidth, iconHeight - 2)
            // The span covers only the placeholder at index 0, so the icon replaces that single
            // character.
            text.setSpan(FirstLineIconSpan(icon, iconWidth, iconHeight, textGap), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        if (content.isEmpty()) return text

        val keyword = "\u9e23\u94bb\u7ea2\u5305"
        var start = content.indexOf(keyword)
        while (start >= 0) {
            // Offset by one to skip the leading icon placeholder.
            val spanStart = start + 1
            val end = spanStart + keyword.length
            text.setSpan(ForegroundColorSpan(LINK_COLOR), spanStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (packetId > 0) {
                text.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Lets a long press on the link skip the click that would otherwise follow
                        // it.
                        if (ClickLinkLongUtil.shouldSuppressClick()) {
                            return
                        }
                        openDetail(packetId)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = LINK_COLOR
                        ds.isUnderlineText = false
                    }
                }, spanStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // The search resumes after the current match, so matches never overlap and the loop
            // ends when indexOf returns -1.
            start = content.indexOf(
                keyword,
                start + keyword.length
            )
        }
        return text
    }

    private fun updateTipMaxWidth() {
        val parentView = tipView.parent as? View ?: return
        val available = parentView.width - parentView.paddingLeft - parentView.paddingRight
        if (available > 0) {
            tipView.maxWidth = available
        }
    }

    private fun shrinkTipWidthToLongestLine() {
        val layout = tipView.layout ?: return
        if (layout.lineCount <= 0) return
        // A multi-line TextView can keep the full max width even when every line is shorter. For
        // example, with lines of 180.4 and 212.7 px and 8 px padding on each side, the target
        // width is 213 + 16 = 229.
        val maxLineWidth = (0 until layout.lineCount).maxOf { layout.getLineWidth(it) }.coerceAtLeast(0f)
        val targetWidth = ceil(maxLineWidth).toInt() + tipView.paddingLeft + tipView.paddingRight
        val layoutParams = tipView.layoutParams
        // Reassigning the params only when the width differs avoids requesting a layout when
        // nothing changed.
        if (layoutParams.width != targetWidth) {
            layoutParams.width = targetWidth
            tipView.layoutParams = layoutParams
        }
    }

    private fun dp(value: Float): Int {
        // Rounds to whole pixels; for example, 16 dp at density 2.75 becomes 44 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, tipView.resources.displayMetrics).roundToInt()
    }

    private fun openDetail(packetId: Long) {
        if (openingDetail) return
        val activity = hostActivity() ?: return
        openingDetail = true
        GroupRedPacketDetailActivity.open(activity, packetId) {
            openingDetail = false
        }
    }

    private fun hostActivity(): FragmentActivity? {
        var context = itemView.context
        // Walks the chain of base contexts until it reaches an activity. If none is found,
        // openDetail does nothing.
        while (context is ContextWrapper) {
            if (context is FragmentActivity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    private class FirstLineIconSpan(
        drawable: Drawable,
        private val iconWidth: Int,
        private val iconHeight: Int,
        private val gapEnd: Int
    ) : ImageSpan(drawable) {
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // Enlarges the line metrics so the icon fits. For example, with ascent -30, descent 8
            // and an icon 40 px high, iconTop is (-22 - 40) / 2 = -31 and iconBottom is 9, so the
            // ascent becomes -31 and the descent becomes 9.
            fm?.let {
                paint.getFontMetricsInt(it)
                val lineHeight = it.ascent + it.descent
                val iconTop = (lineHeight - iconHeight) / 2
                val iconBottom = iconTop + iconHeight
                it.ascent = min(it.ascent, iconTop)
                it.top = min(it.top, iconTop)
                it.descent = max(it.descent, iconBottom)
                it.bottom = max(it.bottom, iconBottom)
            }
            // The advance includes the gap, so the text starts after the icon plus the gap.
            return iconWidth + gapEnd
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val drawable = drawable ?: return
            val metrics = paint.fontMetricsInt
            val lineHeight = metrics.ascent + metrics.descent
            // Uses the same offset as getSize, measured from the baseline y. The drawable's own
            // bounds, set in buildContent, add their top offset on top of this.
            val iconTop = y + (lineHeight - iconHeight) / 2
            canvas.save()
            // Save and restore keep the translation from affecting the text drawn after the icon.
            canvas.translate(x, iconTop.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    private companion object {
        const val ICON_WIDTH_DP = 16f

        const val ICON_HEIGHT_DP = 20f

        const val ICON_TEXT_GAP_DP = 8f

        const val ICON_PLACEHOLDER = '\uFFFC'

        const val LINK_COLOR = 0xFFFE3469.toInt()
    }
}

/*
 * Binds notification items, each a JSON object, into RecyclerView rows using one of three layouts
 * chosen by the item's card_type. getItemViewType maps card_type to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the row to a
 * per-type bind method. System cards load plain or HTML content, then wait for layout to see
 * whether the text overflows, rewrite the shown text, and show or hide the "next" row. Payment and
 * system rows both forward item and more-button clicks to the public callbacks, using the row's
 * adapter position at the moment of the click.
 */
package com.welratix.mingqu.tuichat.adapter

import android.content.Context
import android.text.Html
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 通知类消息  adapter
 **/
class SystemMsgAdapter(data: List<JSONObject>) : BaseQuickAdapter<JSONObject,
        QuickViewHolder>(data) {

    /**
     * View type ids returned by getItemViewType; TYPE_NULL covers any card_type the adapter does
     * not render and maps to the empty tui_item_null layout.
     */
    companion object {
        private const val TYPE_NULL = -1
        private const val TYPE_SYSTEM = 1
        private const val TYPE_PAYMENT = 2
    }

    /**
     * Callbacks set by the owner and read at click time, so assigning them after binding still
     * takes effect; while null, clicks do nothing.
     */
    var onFollowClick: ((JSONObject, Int) -> Unit)? = null
    var onMoreClick: ((JSONObject, Int) -> Unit)? = null

    override fun getItemViewType(
        position: Int,
        list: List<JSONObject>
    ): Int {
        val item = getItem(position)
        // A missing or blank card_type counts as "text", so "" gives TYPE_SYSTEM while an unlisted
        // value such as "vote" gives TYPE_NULL; bindSystem applies the same default, and the two
        // must stay in step.
        val cardType = JsonTools.getDataStr(item, "card_type").ifBlank { "text" }
        return when (cardType) {
            "payment" -> TYPE_PAYMENT
            "report", "permission", "text", "audit", "order" -> TYPE_SYSTEM
            else -> TYPE_NULL
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return when (viewType) {
            TYPE_SYSTEM -> QuickViewHolder(R.layout.tui_item_system_msg, parent)
            TYPE_PAYMENT -> QuickViewHolder(R.layout.tui_item_system_payment, parent)
            else -> QuickViewHolder(R.layout.tui_item_null, parent)
        }
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {
        // Has no else branch; a view type not listed here gets no binding.
        when (holder.itemViewType) {
            TYPE_SYSTEM -> bindSystem(holder, item)
            TYPE_PAYMENT -> bindPayment(holder, item)
            TYPE_NULL -> bindNull(holder, item)
        }
    }

    /**
     * Leaves the row empty and attaches no click listeners.
     */
    private fun bindNull(holder: QuickViewHolder, item: JSONObject?) {}

    private fun bindSystem(holder: QuickViewHolder, item: JSONObject?) {
        val cardType = JsonTools.getDataStr(item, "card_type").ifBlank { "text" }
        val childType = JsonTools.getDataStr(item, "child_type")
        val title = JsonTools.getDataStr(item, "title")
        val content = JsonTools.getDataStr(item, "content")
        val pushTime = JsonTools.getDataStr(item, "push_time")
        val timeTv = holder.getView<TextView>(R.id.tv_time)
        val titleTv = holder.getView<TextView>(R.id.tv_title)
        val descriptionTv = holder.getView<TextView>(R.id.tv_description)
        val objectHintTv = holder.getView<TextView>(R.id.tv_object_hint)
        val objectTv = holder.getView<TextView>(R.id.tv_object)
        val resultHintTv = holder.getView<TextView>(R.id.tv_result_hint)
        val resultTv = holder.getView<TextView>(R.id.tv_result)
        timeTv.text = pushTime
        titleTv.text = title
        // Chooses the content target: with no title, the content goes into the title view and the
        // description is hidden; otherwise the content fills the description below the title.
        val hasTitle = title!!.isBlank().not()
        if (hasTitle.not()) {
            descriptionTv.visibility = View.GONE
            loadContent(titleTv, content)
        } else {
            // Report cards show their details in the object and result rows instead of the
            // description.
            descriptionTv.visibility = if (cardType == "report") View.GONE else View.VISIBLE
            loadContent(descriptionTv, content)
        }

        when (cardType) {
            "text" -> {
                // For text cards view_line and layout_next are not set here; the overflow callback
                // further down decides them.
                holder.setGone(R.id.tv_description, hasTitle.not())
                holder.setGone(R.id.layout_object, true)
                holder.setGone(R.id.layout_result, true)
            }

            "report" -> {
                holder.setGone(R.id.tv_description, true)
                holder.setGone(R.id.layout_object, false)
                holder.setGone(R.id.layout_result, false)
                holder.setGone(R.id.view_line, false)
                holder.setGone(R.id.layout_next, false)

                // Report details come from the nested variables object, keyed by the same labels
                // the hint views show.
                val variables = JsonTools.getData(item, "variables")
                val reportObject = JsonTools.getDataStr(variables, "举报对象")
                val reportResult = JsonTools.getDataStr(variables, "举报结果")
                objectHintTv.text = "举报对象："
                objectTv.text = reportObject
                resultHintTv.text = "举报结果："
                resultTv.text = reportResult
            }

            "permission", "audit", "order" -> {
                holder.setGone(R.id.tv_description, hasTitle.not())
                holder.setGone(R.id.layout_object, true)
                holder.setGone(R.id.layout_result, true)
                holder.setGone(R.id.view_line, true)
                holder.setGone(R.id.layout_next, true)
            }
        }

        // Report rows keep their "next" row always visible, so only the other kinds measure
        // overflow, on whichever view received the content.
        if (cardType != "report") {
            val targetView = if (hasTitle) descriptionTv else titleTv
            setDisplayedContent(targetView) { hasOverflow ->
                holder.setGone(R.id.view_line, hasOverflow.not())
                holder.setGone(R.id.layout_next, hasOverflow.not())
            }
        }

        bindClick(holder, item)
    }

    /**
     * Defers work to the view's next pre-draw, when its layout exists, then decides whether the
     * text overflows, works out a replacement text, and reports the result through onResult.
     * originalText is captured so that a recycled holder rebound with different text skips the
     * outdated work.
     */
    private fun setDisplayedContent(
        textView: TextView,
        onResult: (hasOverflow: Boolean) -> Unit
    ) {
        val originalText = textView.text
        OneShotPreDrawListener.add(textView, Runnable {
            // Reference comparison: any rebind assigns a new CharSequence, so this detects that
            // the row now shows another item.
            if (textView.text !== originalText) return@Runnable
            // Without a layout or with zero lines the text is left as it is and onResult(false)
            // hides the "next" row.
            val layout = textView.layout ?: run {
                onResult(false)
                return@Runnable
            }
            if (layout.lineCount == 0) {
                onResult(false)
                return@Runnable
            }

            // True when the TextView itself ellipsized any line.
            val isLongText = (0 until layout.lineCount).any { lineIndex ->
                layout.getEllipsisCount(lineIndex) > 0
            }
            // True when the view shows at least two lines and the second line starts at the end of
            // the text or right after a line-break character, so the first line ended on an
            // explicit break rather than a wrap.
            val nextLineBreak = minOf(layout.lineCount, textView.maxLines) > 1 &&
                layout.getLineStart(1).let { nextLineStart ->
                    nextLineStart > 0 && (
                        nextLineStart == originalText.length ||
                            originalText[nextLineStart - 1] == '\n' ||
                            originalText[nextLineStart - 1] == '\r'
                        )
                }
            // Index of the first blank line once "\r" is removed, or -1; for example "a\r\n\r\nb"
            // becomes "a\n\nb", giving 1. HTML paragraphs parsed by loadContent produce such blank
            // lines.
            val explicitParagraphBreak = originalText.toString()
                .replace("\r", "")
                .indexOf("\n\n")
            // Overflow means any of: an ellipsized line, more lines than maxLines, a first line
            // ending on an explicit break, or a paragraph break.
            val hasOverflow = isLongText ||
                layout.lineCount > textView.maxLines ||
                nextLineBreak ||
                explicitParagraphBreak >= 0
            // The full text is rebuilt only when it overflows by wrapping rather than by a break
            // right after the first line.
            val showFullText = hasOverflow && nextLineBreak.not()
            // With a paragraph break, only the first paragraph is kept, with its line breaks
            // removed; "Hi\nthere\n\nmore" gives "Hithere". Converting to String drops any HTML
            // spans.
            val displayedText = if (explicitParagraphBreak >= 0) {
                originalText.toString()
                    .replace("\r", "")
                    .substring(0, explicitParagraphBreak)
                    .replace("\n", "")
            } else {
                getDisplayedText(
                    textView,
                    showFullText
                )
            }

            // Posted so that the text is changed after the current pre-draw pass; identity and
            // attachment are checked again because the holder may have been rebound or detached in
            // between.
            textView.post {
                if (textView.text !== originalText || textView.isAttachedToWindow.not()) {
                    return@post
                }
                // Assigning replaces textView.text, so the identity checks above fail for this
                // text on any later pass; equal text is left alone to avoid a needless relayout.
                if (displayedText != originalText.toString()) {
                    textView.text = displayedText
                }
                onResult(hasOverflow)
            }
        })
    }

    /**
     * Null or empty content clears the view. Content containing both '<' and '>' is parsed as
     * HTML, with every img tag replaced by a text placeholder. Headings, lists, divs and
     * blockquotes are separated by single line breaks while paragraphs keep their blank line, and
     * setDisplayedContent treats that blank line as a paragraph break.
     */
    private fun loadContent(textView: TextView, content: String?) {
        if (content.isNullOrEmpty()) {
            textView.text = ""
            return
        }
        // Any text holding both characters, for example "a < b > c", goes through the HTML parser.
        val hasHtmlTag = content.contains("<") && content.contains(">")
        if (hasHtmlTag) {
            val html = content.replace(Regex("(?i)<img[^>]*>"), "[图片]")
            // compact separators, except for paragraphs
            textView.text = Html.fromHtml(
                html,
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE
            ).trimEnd()
        } else {
            textView.text = content
            // Only the plain-text branch clears movementMethod.
            textView.movementMethod = null
        }
    }

    /**
     * Without showFullText, returns the text visible up to the ellipsis on the last visible line,
     * with line breaks removed. With showFullText, lays out the joined text again using the view's
     * paint, width, alignment, direction, padding, spacing and break settings. It returns the
     * whole joined text if it fits within maxLines, otherwise the first maxLines lines plus up to
     * three following code points.
     */
    private fun getDisplayedText(
        textView: TextView,
        showFullText: Boolean
    ): String {
        val layout = textView.layout ?: return ""
        val text = textView.text
        val visibleLineCount = minOf(layout.lineCount, textView.maxLines)
        // An empty layout or a maxLines of 0 gives "".
        if (visibleLineCount <= 0) return ""

        val lastLineIndex = visibleLineCount - 1
        val lineStart = layout.getLineStart(lastLineIndex)
        val lineEnd = layout.getLineEnd(lastLineIndex)
        val ellipsisStart = layout.getEllipsisStart(lastLineIndex)
        val isLastTruncatedLine = layout.getEllipsisCount(lastLineIndex) > 0
        // getEllipsisStart is relative to the line start: a last line starting at 20 with ellipsis
        // start 5 ends the visible text at 25, clamped to the text length.
        val visibleTextEnd = if (isLastTruncatedLine) {
            lineStart + ellipsisStart
        } else {
            lineEnd
        }.coerceIn(0, text.length)

        val removeBaseText = text.subSequence(0, visibleTextEnd)
            .toString()
            .replace("\r", "")
            .replace("\n", "")

        if (showFullText.not()) return removeBaseText

        val removeNewLineText = text.toString().replace("\r", "").replace("\n", "")
        val fullLayout = StaticLayout.Builder
            .obtain(
                removeNewLineText,
                0,
                removeNewLineText.length,
                textView.paint,
                layout.width
            )
            .setAlignment(layout.alignment)
            .setTextDirection(
                if (layout.getParagraphDirection(0) == Layout.DIR_RIGHT_TO_LEFT) {
                    TextDirectionHeuristics.FIRSTSTRONG_RTL
                } else {
                    TextDirectionHeuristics.FIRSTSTRONG_LTR
                }
            )
            .setIncludePad(textView.includeFontPadding)
            .setLineSpacing(textView.lineSpacingExtra, textView.lineSpacingMultiplier)
            .setBreakStrategy(textView.breakStrategy)
            .setHyphenationFrequency(textView.hyphenationFrequency)
            .build()

        if (fullLayout.lineCount <= textView.maxLines) return removeNewLineText

        // Offset just past the last character that fits in maxLines of the joined layout.
        val truncateEnd = fullLayout.getLineEnd(textView.maxLines - 1)
        val firstLineText = removeNewLineText.substring(0, truncateEnd)
        // Counted in code points so a surrogate pair is never split; with 50 BMP characters and
        // truncateEnd 40, 10 remain, 3 are taken, and the first 43 characters are returned.
        val ellipsisLength = minOf(3, removeNewLineText.codePointCount(truncateEnd, removeNewLineText.length))
        val ellipsisEnd = removeNewLineText.offsetByCodePoints(truncateEnd, ellipsisLength)
        return "${firstLineText}${removeNewLineText.substring(truncateEnd, ellipsisEnd)}"
    }

    /**
     * child_type selects the variant. payment_success and refund_received show a currency amount
     * with a trailing "元" removed, so " 12.50元 " becomes "¥12.50", and keep the "next" row.
     * group_red_packet_refund shows the bare amount beside the unit view and hides the "next" row.
     * Any other child type sets only the shared refund fields and the time.
     */
    private fun bindPayment(holder: QuickViewHolder, item: JSONObject?) {
        val iconIv = holder.getView<ImageView>(R.id.iv_icon)
        val timeTv = holder.getView<TextView>(R.id.tv_time)
        val titleTv = holder.getView<TextView>(R.id.tv_title)
        val typeTv = holder.getView<TextView>(R.id.tv_type)
        val descriptionTv = holder.getView<TextView>(R.id.tv_description)
        val objectHintTv = holder.getView<TextView>(R.id.tv_object_hint)
        val objectTv = holder.getView<TextView>(R.id.tv_object)
        val resultHintTv = holder.getView<TextView>(R.id.tv_result_hint)
        val resultTv = holder.getView<TextView>(R.id.tv_result)
        val pushTime = JsonTools.getDataStr(item, "push_time")
        val childType = JsonTools.getDataStr(item, "child_type")
        val variables = JsonTools.getData(item, "variables")
        timeTv.text = pushTime

        if (childType == "payment_success") {
            holder.setGone(R.id.tv_description_unit, true)
            typeTv.text = "支付通知"
            iconIv.setImageResource(R.mipmap.icon_system_payment)
            holder.setGone(R.id.view_line, false)
            holder.setGone(R.id.layout_next, false)
            val paymentStatus = JsonTools.getDataStr(variables, "支付状态")
            val paymentAmount = JsonTools.getDataStr(variables, "支付金额")
            val paymentObject = JsonTools.getDataStr(variables, "支付对象")
            val paymentMethod = JsonTools.getDataStr(variables, "支付方式")
            titleTv.text = paymentStatus
            descriptionTv.text = "¥${paymentAmount.trim().removeSuffix("元")}"
            objectHintTv.text = "支付方式："
            objectTv.text = paymentMethod
            resultHintTv.text = "支付对象："
            resultTv.text = paymentObject
        } else {
            val refundStatus = JsonTools.getDataStr(variables, "退款状态")
            val refundAmount = JsonTools.getDataStr(variables, "退款金额")
            val refundMethod = JsonTools.getDataStr(variables, "退款方式")
            val refundDescription = JsonTools.getDataStr(variables, "退款说明")
            titleTv.text = refundStatus
            objectHintTv.text = "退款说明："
            objectTv.text = refundDescription
            resultHintTv.text = "退款方式："
            resultTv.text = refundMethod

            if (childType == "refund_received") {
                holder.setGone(R.id.tv_description_unit, true)
                typeTv.text = "支付通知"
                iconIv.setImageResource(R.mipmap.icon_system_payment)
                descriptionTv.text = "¥${refundAmount.trim().removeSuffix("元")}"
                holder.setGone(R.id.view_line, false)
                holder.setGone(R.id.layout_next, false)
            } else if (childType == "group_red_packet_refund") {
                holder.setGone(R.id.tv_description_unit, false)
                typeTv.text = "鸣钻红包退款通知"
                iconIv.setImageResource(R.mipmap.icon_system_red_packet)
                // The unit suffix is stripped because tv_description_unit is shown next to the
                // number.
                descriptionTv.text = refundAmount.trim().removeSuffix("鸣钻")
                holder.setGone(R.id.view_line, true)
                holder.setGone(R.id.layout_next, true)
            }
        }

        bindClick(holder, item)
    }

    /**
     * Listeners capture the item but look up the position only when clicked, so moves and
     * insertions are reflected and clicks on a row being removed are ignored. Both payment and
     * system layouts must contain iv_more.
     */
    private fun bindClick(holder: QuickViewHolder, item: JSONObject?) {
        item ?: return
        holder.itemView.setOnClickListener {
            val position = validPosition(holder) ?: return@setOnClickListener
            onFollowClick?.invoke(item, position)
        }

        holder.getView<android.widget.ImageView>(R.id.iv_more).setOnClickListener {
            val position = validPosition(holder) ?: return@setOnClickListener
            onMoreClick?.invoke(item, position)
        }
    }

    /**
     * bindingAdapterPosition is NO_POSITION while the holder is unbound or its item has been
     * removed; null lets callers drop the click.
     */
    private fun validPosition(holder: QuickViewHolder): Int? {
        val position = holder.bindingAdapterPosition
        return if (position != RecyclerView.NO_POSITION) position else null
    }
}

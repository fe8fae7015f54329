/*
 * Shows "[@name]" mention tokens as a coloured "@name" in one of two ways. applyMentionDisplay
 * keeps the bracketed text inside an Editable and draws over it with a replacement span, so the
 * stored string is unchanged. toSpannableWithMentions builds a new text with the brackets removed
 * and emoji converted through EmojiManager. Names may contain CJK characters, word characters and
 * hyphens.
 */
package com.welratix.mingqu.tool.text

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import com.welratix.mingqu.tool.emoji.EmojiManager

/**
 * @描述: @ 符号文本美化工具类
 */
object MentionDisplayUtil {

    /** 艾特颜色  */
    const val MENTION_COLOR = "#0088FF"
    /**
     * This colour is used by toSpannableWithMentions, while MENTION_COLOR is the default for
     * applyMentionDisplay.
     */
    const val CHAT_COLOR = "#8AEEFF"

    /** 匹配 [@xxx] 格式 */
    val MENTION_PATTERN = Regex("\\[@[\\u4e00-\\u9fa5\\w\\-]+\\]")

    /**
     * 替换 [@xx] 为 @xx
     */
    fun applyMentionDisplay(editable: Editable,mentionColor: Int = Color.parseColor(MENTION_COLOR)) {
        // Spans from an earlier run are removed first, so calling this again after an edit does
        // not stack spans.
        editable.getSpans(0, editable.length, MentionReplaceSpan::class.java)
            .forEach { editable.removeSpan(it) }
        val text = editable.toString()
        val matches = MENTION_PATTERN.findAll(text)

        for (match in matches) {
            val start = match.range.first
            // range.last is inclusive, so adding 1 gives the exclusive end a span needs.
            val end = match.range.last + 1
            // Drops the leading "[@" and the trailing "]", so "[@Tom]" becomes "Tom".
            val mentionText = match.value.drop(2).dropLast(1)
            val displayText = "@$mentionText"
            editable.setSpan(
                MentionReplaceSpan(displayText, mentionColor),
                start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * 将包含 [@xx] 的原始字符串转为显示用的 SpannableStringBuilder
     * 包含 @ 符号美化 + 表情显示
     * @param content 原始文本（含 [@xx]）
     * @param emojiSizeDp 表情图标大小（dp）
     * @return 显示用文本，[@xx] 显示为 @xx
     */
    fun toSpannableWithMentions(content: String, emojiSizeDp: Int = 18): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        var lastEnd = 0

        // 正则匹配 [@xxx...]
        val matches = MENTION_PATTERN.findAll(content)

        for (match in matches) {
            val start = match.range.first
            // This end is inclusive, which is why lastEnd later becomes end + 1.
            val end = match.range.last

            // 1. 追加 [@xx] 前的普通文本（包含表情）
            if (start > lastEnd) {
                val prefix = content.substring(lastEnd, start)
                if(prefix.isNotEmpty()){
                    builder.append(EmojiManager.toSpannable(prefix, emojiSizeDp))
                }
            }

            // 2. 提取用户名：去掉 [@ 和 ]
            val name = match.value.drop(2).dropLast(1)

            // 3. 追加显示用的 @name
            val originStart = builder.length
            // The brackets are left out, so builder offsets fall behind content offsets by two per
            // mention.
            builder.append("@$name")
            val originEnd = builder.length

            // 4. 设置颜色
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor(CHAT_COLOR)),
                originStart,
                originEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            lastEnd = end + 1
        }

        // 5. 追加剩余文本（包含表情）
        if (lastEnd < content.length) {
            val suffix = content.substring(lastEnd)
            // Text after the last mention, or the whole content if there were no matches, also
            // goes through the emoji conversion.
            builder.append(EmojiManager.toSpannable(suffix, emojiSizeDp))
        }

        return builder
    }

    /**
     * 替换 Span：显示 @name，删除 [ 和 ]
     */
    private class MentionReplaceSpan(
        private val displayText: String,
        private val color: Int
    ) : ReplacementSpan() {
        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // The width comes from the display text rather than the bracketed source, and font
            // metrics are left unchanged, so line height follows the paint.
            return paint.measureText(displayText).toInt()
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val oldColor = paint.color
            paint.color = color
            // The text is drawn on the baseline y, and the colour is put back afterwards because
            // the paint is shared with the rest of the line.
            canvas.drawText(displayText, x, y.toFloat(), paint)
            paint.color = oldColor
        }
    }
}

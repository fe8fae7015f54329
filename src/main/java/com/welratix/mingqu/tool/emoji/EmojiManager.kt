/*
 * Turns placeholder codes written as "[emj" plus three digits into drawable images inside text,
 * and keeps them whole while the user edits. Each code is looked up at runtime as a drawable named
 * "emoji_" plus the same digits, and codes without a drawable are skipped. The placeholder
 * characters always stay in the underlying string, with a span laid over them, so plain text read
 * back still holds "[emj001]". getTextLength counts each placeholder as one character, and
 * addEmoji and createLengthFilter rely on it for limits. A recent-emoji list is stored in AppData
 * as a JSON array string, newest first and capped at seven.
 */
package com.welratix.mingqu.tool.emoji

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.App
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.view.span.EmojiSpan
import com.blankj.utilcode.util.SizeUtils
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * EmojiManager - 表情输入管理工具类
 */
object EmojiManager {

    /**
     * Upper bound of the 1..104 scan in getEmojiList only; toSpannable looks up any three-digit
     * code in text directly, so a code above 104 still renders if its drawable exists.
     */
    const val MAX_EMOJI_INDEX = 104
    private val EMOJI_PATTERN = Regex("""\[emj(\d{3})\]""")

    /** 获取 Context：优先 App.context，为空时回退到 AppData.context */
    private fun emojiResourcesContext(): Context? =
        App.context ?: AppData.context

    /**
     * 表情代码转资源名
     * emj001 -> emoji_001
     */
    fun codeToResName(code: String): String {
        // removePrefix leaves the string unchanged when it lacks "emj", so "abc" becomes
        // "emoji_abc".
        val number = code.removePrefix("emj")
        return "emoji_$number"
    }

    /**
     * 表情代码转占位符
     * emj001 -> [emj001]
     */
    fun codeToPlaceholder(code: String): String = "[$code]"

    /**
     * 获取所有表情列表
     * @return List<Pair<表情代码, 资源ID>>
     */
    fun getEmojiList(): List<Pair<String, Int>> {
        val resources = mutableListOf<Pair<String, Int>>()
        // Without any Context no resources can be resolved, so the result is empty rather than
        // partial.
        val context = emojiResourcesContext() ?: return emptyList()

        for (i in 1..MAX_EMOJI_INDEX) {
            // Zero-padded to three digits, so i = 7 gives "emj007" and "emoji_007".
            val code = "emj${String.format("%03d", i)}"
            val resName = "emoji_${String.format("%03d", i)}"
            @Suppress("DiscouragedApi")
            val resId = context.resources.getIdentifier(resName, "drawable", context.packageName)

            // getIdentifier returns 0 when no such drawable exists, so gaps in numbering are
            // skipped and the list can be shorter than 104.
            if (resId != 0) {
                resources.add(code to resId)
            }
        }

        return resources
    }

    /**
     * 获取所有表情列表（JSON格式）
     * @return List<JSONObject> with "code" and "resId" keys
     */
    fun getEmojiJsonList(): List<JSONObject> {
        return getEmojiList().map { (code, resId) ->
            JSONObject().apply {
                put("code", code)
                put("resId", resId)
            }
        }
    }

    /**
     * 将带表情占位符的纯文本转换为 SpannableStringBuilder
     * @param text 包含 [emj001] 格式占位符的文本
     * @param emojiSizeDp 表情显示大小（dp）
     * @return 替换了占位符为表情图片的 SpannableStringBuilder
     */
    fun toSpannable(text: String, emojiSizeDp: Int = 20): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text)
        // Computed before the Context check, so the pixel size is the same square for every emoji
        // in this call.
        val emojiSizePx = SizeUtils.dp2px(emojiSizeDp.toFloat())
        // With no Context the text comes back with no spans, showing the raw placeholders.
        val context = emojiResourcesContext() ?: return builder

        EMOJI_PATTERN.findAll(text).forEach { matchResult ->
            val number = matchResult.groupValues[1]
            val code = "emj$number"
            val resName = codeToResName(code)
            @Suppress("DiscouragedApi")
            val resId = context.resources.getIdentifier(resName, "drawable", context.packageName)

            // A code with no drawable stays as visible placeholder text instead of failing the
            // whole conversion.
            if (resId == 0) return@forEach
            val drawable = ContextCompat.getDrawable(context, resId) ?: return@forEach
            drawable.setBounds(0, 0, emojiSizePx, emojiSizePx)

            val emojiSpan = EmojiSpan(drawable)
            // IntRange.last is inclusive while the span end is exclusive, hence the + 1; for
            // "a[emj001]" the span covers 1 until 9.
            builder.setSpan(
                emojiSpan,
                matchResult.range.first, matchResult.range.last + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return builder
    }

    /**
     * 当用户删掉 [emj###] 中的某个「字符」时，尝试把整个占位符一起删掉。
     * @param oldText 删除前的完整文本
     * @param deletedIndex 被删掉的字符在 oldText 中的下标
     * @return 若该字符属于某个完整的 [emj###]，返回删掉该占位符后的新字符串；否则返回 null
     */
    fun tryRemoveWholeEmojiAfterCharDeleted(oldText: CharSequence, deletedIndex: Int): String? {
        // Out-of-range indexes mean no placeholder can be involved, so the caller keeps the normal
        // deletion.
        if (deletedIndex < 0 || deletedIndex >= oldText.length) return null
        // Only deleting the closing ']' triggers whole-placeholder removal; deleting any other
        // character returns null.
        if (oldText[deletedIndex] != ']') return null

        val pattern = Regex("""\[emj\d{3}\]""")
        // A placeholder is 8 characters, so the segment from deletedIndex - 7 to deletedIndex
        // holds exactly one candidate, and a match must end on the deleted ']'.
        val placeholderMaxLen = 7
        val start = (deletedIndex - placeholderMaxLen).coerceAtLeast(0)
        val segment = oldText.subSequence(start, deletedIndex + 1).toString()
        val match = pattern.find(segment) ?: return null
        // Example: "hi[emj001]" with deletedIndex 9 gives start 2, segment "[emj001]", matchStart
        // 2, matchEnd 10 and result "hi".
        val matchStart = start + match.range.first
        val matchEnd = start + match.range.last + 1
        return oldText.subSequence(0, matchStart).toString() +
            oldText.subSequence(matchEnd, oldText.length).toString()
    }

    /**
     * 为 EditText 配置支持表情的监听器（自动处理输入转换）
     * 关键：删除占位符中某个字符时，整占位符会一起删掉；不引入表情时也调用 onTextChanged
     * @param editText 要配置的输入框
     * @param emojiSizeDp 表情显示大小（dp）
     * @param onTextChanged 文本变化后的回调，参数为当前输入框的纯文本（包含 [emjxxx] 占位符）
     */
    fun setupEmojiEditText(
        editText: EditText,
        emojiSizeDp: Int = 20,
        onTextChanged: ((String) -> Unit)? = null
    ) {
        // State shared between the watcher callbacks: isInternalSet marks edits made by setText
        // here, so their nested callbacks are neither captured as user edits nor rewritten again.
        var isInternalSet = false
        var oldText: CharSequence? = null
        var deletedStart = 0
        var deletedCount = 0
        var deletedAfter = 0

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (!isInternalSet) {
                    // Captured only for user edits, before the change, so afterTextChanged can see
                    // the text as it was when deciding on a placeholder removal.
                    oldText = s.toString()
                    deletedStart = start
                    deletedCount = count
                    deletedAfter = after
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Nested pass caused by setText below: clear the flag and report the new plain
                // text once, so the outer pass does not report it.
                if (isInternalSet) {
                    isInternalSet = false
                    onTextChanged?.invoke(s.toString())
                    return
                }

                val text = s.toString()
                val old = oldText

                // Only a single character removed with nothing inserted, as with one backspace, is
                // checked for a broken placeholder.
                if (deletedCount == 1 && deletedAfter == 0 && old != null) {
                    val newText = tryRemoveWholeEmojiAfterCharDeleted(old, deletedStart)
                    if (newText != null) {
                        isInternalSet = true
                        val spannable = toSpannable(newText, emojiSizeDp)
                        editText.setText(spannable)
                        // deletedStart was the position of ']' in the longer old text, so the
                        // placeholder began 7 characters earlier. That position is clamped.
                        // The nested pass has already reported the new text.
                        editText.setSelection((deletedStart - 7).coerceIn(0, newText.length))
                        return
                    }
                }

                // When placeholder text is present, the whole text is reset as a fresh spannable
                // so newly typed or pasted codes gain spans; the nested pass then does the
                // reporting.
                if (text.contains("[emj") || text != editText.text.toString()) {
                    val spannable = toSpannable(text, emojiSizeDp)
                    // Read before setText, which moves the cursor, so the user's position is
                    // restored, clamped to the new length.
                    val selStart = editText.selectionStart
                    val selEnd = editText.selectionEnd
                    isInternalSet = true
                    editText.setText(spannable)
                    editText.setSelection(
                        selStart.coerceIn(0, spannable.length),
                        selEnd.coerceIn(0, spannable.length)
                    )
                } else {
                    onTextChanged?.invoke(text)
                }
            }
        })
    }

    /**
     * 向 EditText 添加表情
     * @param editText 目标输入框
     * @param emojiCode 表情代码，如 "emj001"
     * @param emojiSizeDp 表情显示大小（dp）
     * @param maxLength 最大字符数限制（可为 null）
     * @param onLimitReached 达到长度限制时的回调
     * @return 是否添加成功
     */
    fun addEmoji(
        editText: EditText,
        emojiCode: String,
        emojiSizeDp: Int = 20,
        maxLength: Int? = null,
        onLimitReached: (() -> Unit)? = null
    ): Boolean {
        val currentText = editText.text.toString()
        val placeholder = codeToPlaceholder(emojiCode)
        // The placeholder is always appended at the end, not at the cursor.
        val newText = currentText + placeholder

        if (maxLength != null) {
            // Example: with maxLength 10 and current text of real length 10, the new length is 11,
            // so the callback fires and nothing is added.
            val newLength = getTextLength(currentText) + getTextLength(placeholder)
            if (newLength > maxLength) {
                onLimitReached?.invoke()
                return false
            }
        }

        editText.setText(toSpannable(newText, emojiSizeDp))
        // Spans add no characters, so newText.length is also the spannable's length and puts the
        // cursor at the end.
        editText.setSelection(newText.length)

        return true
    }

    /**
     * 计算包含表情占位符的真实字符长度
     * 表情占位符 [emjxxx] 算作1个字符
     * @param text 包含占位符的文本
     * @return 真实字符数
     */
    fun getTextLength(text: String): Int {
        var length = text.length
        EMOJI_PATTERN.findAll(text).forEach {
            // Each match removes all but one of its characters: "ab[emj001]" has length 10 and
            // counts as 3.
            length -= it.value.length - 1
        }
        return length
    }

    /**
     * 提取文本中使用的表情代码
     * @param text 包含表情占位符的文本
     * @return 表情代码列表
     */
    fun extractEmojiCodes(text: String): List<String> {
        return EMOJI_PATTERN.findAll(text).map { "emj${it.groupValues[1]}" }.toList()
    }

    /**
     * 保存表情到最近使用列表
     * @param emojiCode 表情代码
     */
    fun saveLatelyEmoji(emojiCode: String) {
        val currentList = getLatelyEmojiList().toMutableList()
        // Removing first keeps codes unique: saving "emj001" into ["emj003","emj001"] gives
        // ["emj001","emj003"].
        currentList.remove(emojiCode)
        currentList.add(0, emojiCode)
        val limitedList = currentList.take(7)
        val jsonArray = com.alibaba.fastjson2.JSONArray()
        limitedList.forEach { jsonArray.add(it) }
        AppData.setLatelyEmojiStr(jsonArray.toString())
    }

    /**
     * 从消息文本中提取表情并保存到最近使用
     * @param messageText 包含表情占位符的消息文本
     */
    fun saveLatelyEmojisFromMessage(messageText: String) {
        // Codes are saved in message order, so the last emoji in the message ends up first in the
        // list.
        extractEmojiCodes(messageText).forEach { code ->
            saveLatelyEmoji(code)
        }
    }

    /**
     * 获取最近使用的表情列表（资源名，向后兼容）
     * @return 表情代码列表，如 ["emj001", "emj002"]
     */
    fun getLatelyEmojiList(): List<String> {
        val jsonStr = AppData.getLatelyEmojiStr()
        if (jsonStr.isEmpty() || jsonStr == "") {
            return emptyList()
        }
        return try {
            // Malformed stored JSON yields an empty list instead of an exception.
            com.alibaba.fastjson2.JSONArray.parseArray(jsonStr, String::class.java)
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * 获取最近使用的表情列表（JSON格式）
     * @return List<JSONObject> with "code" and "resId" keys
     */

    /** At most [displayLimit] recent emoji. */
    fun getLatelyEmojiJsonList(displayLimit: Int): List<JSONObject> = getLatelyEmojiJsonList().take(displayLimit)

    fun getLatelyEmojiJsonList(): List<JSONObject> {
        var codes = getLatelyEmojiList()

        // 如果为空，用默认表情列表的前7个
        if (codes.isEmpty()) {
            // The first seven drawables found are saved as the recent list, so later calls read
            // them from storage.
            codes = getEmojiList().take(7).map { it.first }
            // 持久化这个默认值
            val jsonArray = com.alibaba.fastjson2.JSONArray()
            codes.forEach { jsonArray.add(it) }
            AppData.setLatelyEmojiStr(jsonArray.toString())
        }

        // 构建表情代码到资源ID的映射
        val emojiMap = getEmojiList().associate { it.first to it.second }

        return codes.mapNotNull { code ->
            emojiMap[code]?.let { resId ->
                JSONObject().apply {
                    put("code", code)
                    put("resId", resId)
                }
            }
        }.distinctBy { it.getString("code") }
    }

    /**
     * 创建感知表情字符长度的 InputFilter
     * @param maxLength 最大真实字符数
     * @param onLimitReached 达到长度限制时的回调，用于触发提示等
     * @return InputFilter 实例
     */
    fun createLengthFilter(
        maxLength: Int,
        onLimitReached: (() -> Unit)? = null
    ): InputFilter {
        // Returning null from an InputFilter keeps the source as typed and "" rejects it; anything
        // else replaces the inserted text.
        return InputFilter { source, start, end, dest, dstart, dend ->
            val destText = dest.toString().substring(0, dstart) + dest.toString().substring(dend)
            val destCharLength = getTextLength(destText)

            val sourceText = source.subSequence(start, end).toString()
            val sourceCharLength = getTextLength(sourceText)
            val totalLength = destCharLength + sourceCharLength

            if (totalLength > maxLength) {
                val availableLength = maxLength - destCharLength
                // No room left: the whole insertion is dropped and the limit is reported.
                if (availableLength <= 0) {
                    onLimitReached?.invoke()
                    return@InputFilter ""
                }

                // Placeholders are added whole and other characters one at a time, so a
                // placeholder is kept only if it fits counting as 1.
                val validChars = buildString {
                    var i = 0
                    while (i < sourceText.length) {
                        val m = EMOJI_PATTERN.find(sourceText, i)
                        val piece = if (m != null && m.range.first == i) m.value else sourceText[i].toString()
                        // Example: maxLength 5, dest "abc", source "[emj002]xyz": available is 2,
                        // so "[emj002]" (counts 1) and "x" fit and "y" stops the loop, keeping
                        // "[emj002]x".
                        if (getTextLength(toString() + piece) > availableLength) break
                        append(piece)
                        i += piece.length
                    }
                }

                // Reported when the kept part fills the limit exactly; a partial fit that leaves
                // room stays silent.
                if (destCharLength + getTextLength(validChars) >= maxLength) {
                    onLimitReached?.invoke()
                }

                return@InputFilter validChars
            } else if (totalLength >= maxLength) {
                onLimitReached?.invoke()
            }

            // Under the limit the insertion is accepted unchanged; reaching exactly maxLength has
            // already triggered the callback above.
            null
        }
    }
}

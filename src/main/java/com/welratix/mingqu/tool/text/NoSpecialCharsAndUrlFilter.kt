/*
 * Blocks an edit when the text it would produce contains anything URL-like, and otherwise strips
 * inserted characters that fall outside a fixed whitelist. filter first splices the insertion into
 * the current content and tests the whole result with containsUrl. It then runs each inserted char
 * through isAllowedCharacter. The companion patterns are compiled once and shared by every
 * instance.
 */
package com.welratix.mingqu.tool.text

import android.text.InputFilter
import android.text.Spanned
import android.util.Patterns
import java.util.Locale
import java.util.regex.Pattern

/**
 * 输入框过滤器，防止输入特殊字符和URL地址
 */
class NoSpecialCharsAndUrlFilter : InputFilter {

    companion object {

        // 特殊字符
        private val SPECIAL_CHARS_PATTERN = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】'；：\"\"]"
        )

        // URL匹配模式
        private val URL_PATTERN = Pattern.compile(
            "((http|https)://)?([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?",
            Pattern.CASE_INSENSITIVE
        )

        // 允许的字符
        // 1. 中文、英文字母、数字、空白字符
        // 2. 常用标点符号：，。？！；：、"'（）《》【】「」
        private val ALLOWED_CHARS_PATTERN = Pattern.compile(
            "[a-zA-Z0-9\\u4e00-\\u9fa5\\s，。？！；：、\"'（）《》【】「」]+"
        )
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // An empty source is a deletion, and returning null lets it through, so removing text is
        // never blocked even while the remaining text still looks like a URL.
        if (source.isEmpty()) return null

        // 获取完整文本（包括已输入的内容）
        val fullText = getFullText(source, dest, dstart, dend)

        // 检查是否包含URL
        if (containsUrl(fullText)) {
            // An empty result cancels the whole insertion and keeps the existing text. Because the
            // check covers the full result, any keystroke is refused once the surrounding text
            // already counts as a URL.
            return ""
        }

        // 过滤特殊字符
        val filtered = StringBuilder()
        for (i in start until end) {
            val char = source[i]
            if (isAllowedCharacter(char)) {
                filtered.append(char)
            }
        }

        // 如果过滤后的长度与原始长度不同，说明有特殊字符被过滤
        return if (filtered.length == end - start) {
            null // 没有特殊字符，返回null表示不过滤
        } else {
            if (filtered.isNotEmpty()) filtered else ""
        }
    }

    /**
     * 获取完整文本（包括已输入的内容和即将输入的内容）
     */
    private fun getFullText(
        source: CharSequence,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): String {
        // Builds the text as it would read after the edit. For example, dest "ab" with dstart =
        // dend = 1 and source "x" gives "axb".
        val sb = StringBuilder(dest)
        sb.replace(dstart, dend, source.toString())
        return sb.toString()
    }

    /**
     * 检查文本是否包含URL地址
     */
    private fun containsUrl(text: String): Boolean {
        // 使用Patterns.WEB_URL检查
        if (Patterns.WEB_URL.matcher(text).find()) {
            return true
        }

        // 使用自定义URL模式检查
        if (URL_PATTERN.matcher(text).find()) {
            return true
        }

        // 检查常见的URL关键词
        val urlKeywords = arrayOf(
            "http://", "https://", "www.", ".com", ".cn", ".net", ".org",
            ".edu", ".gov", ".html", ".htm", "://"
        )

        val lowerText = text.lowercase(Locale.getDefault())
        for (keyword in urlKeywords) {
            if (lowerText.contains(keyword)) {
                return true
            }
        }

        return false
    }

    /**
     * 检查字符是否允许输入
     */
    private fun isAllowedCharacter(char: Char): Boolean {
        val charStr = char.toString()

        // 检查是否是特殊字符
        if (SPECIAL_CHARS_PATTERN.matcher(charStr).matches()) {
            return false
        }

        // 检查是否是允许的字符
        return ALLOWED_CHARS_PATTERN.matcher(charStr).matches()
    }
}

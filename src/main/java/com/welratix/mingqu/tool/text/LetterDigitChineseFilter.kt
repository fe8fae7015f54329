package com.welratix.mingqu.tool.text

import android.text.InputFilter
import android.text.Spanned

/**
 * 只保留字母、数字和汉字的输入过滤器；其余字符（空格、符号、emoji）被去掉。
 */
class LetterDigitChineseFilter : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val kept = StringBuilder()
        var changed = false
        var i = start
        while (i < end) {
            val cp = Character.codePointAt(source, i)
            val n = Character.charCount(cp)
            val ok = (cp < 0x80 && Character.isLetterOrDigit(cp)) ||
                Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN
            if (ok) kept.appendCodePoint(cp) else changed = true
            i += n
        }
        // null keeps the source as typed.
        return if (changed) kept else null
    }
}

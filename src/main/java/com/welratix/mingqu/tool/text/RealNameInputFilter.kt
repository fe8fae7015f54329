/*
 * Keeps only characters that fit a personal name as text is typed, deleting the rest of each
 * insertion. filter walks the inserted range by code point and asks isAllowedCodePoint about each
 * one. That check accepts a small punctuation set, ideographs and Latin-script letters. It sits in
 * the companion and is public, so it can be called without a filter instance.
 */
package com.welratix.mingqu.tool.text

import android.text.InputFilter
import android.text.Spanned

/**
 * 真实姓名输入过滤器。
 *
 * 只允许中文等表意文字、拉丁字母、空格以及少量常用姓名标点。
 * 不允许 emoji、数字、颜文字和其他符号。
 */
class RealNameInputFilter : InputFilter {

    companion object {
        /**
         * 判断输入的代码点是否属于允许的真名字符集合。
         *
         * 规则：
         * - 允许表意文字（中文/日文汉字等）。
         * - 允许拉丁字母（包含带音标的常见字母，例如 André、Müller）。
         * - 允许空格及少量常用姓名标点：' - . · ・ ‘ ’ －．以及连字符 U+2010/U+2011
         * - 排除 emoji、数字（0-9）及其他符号。
         */
        fun isAllowedCodePoint(cp: Int): Boolean {
            // Space, apostrophe, middle dots, hyphen, period, single quotes and fullwidth hyphen/period
            val allowedPunctuation = setOf(
                ' ',
                '\'',
                '\u00B7',
                '\u30FB',
                '-',
                '.',
                '\u2018',
                '\u2019',
                '\uFF0D',
                '\uFF0E',
            )
            // The cp <= 0xFFFF guard matters because toChar keeps only the low 16 bits, so a code
            // point above the BMP could otherwise alias one of the punctuation chars.
            if (cp <= 0xFFFF && allowedPunctuation.contains(cp.toChar())) return true
            // This repeats most of the set as numeric tests and adds the hyphens U+2010 and
            // U+2011, which the set lacks.
            if (cp == 0x27 || cp == 0xB7 || cp == 0x30FB || cp == 0x2D || cp == 0x2E || cp == 0x2010 || cp == 0x2011 || cp == 0x2018 || cp == 0x2019 || cp == 0xFF0D || cp == 0xFF0E) return true
            if (Character.isIdeographic(cp)) return true
            val script = Character.UnicodeScript.of(cp)
            // For example, 'é' (U+00E9) passes as a Latin letter, while digits, Cyrillic letters
            // and emoji such as U+1F600 fail.
            return Character.isLetter(cp) && script == Character.UnicodeScript.LATIN
        }
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        // Deletions arrive with an empty source and pass unchanged.
        if (source.isEmpty()) return null

        val sb = StringBuilder()
        var i = start
        while (i < end) {
            // Work with code points to correctly handle surrogate pairs (emojis)
            val cp = Character.codePointAt(source, i)
            // charCount is 2 for a surrogate pair, so an emoji is skipped as a whole rather than
            // split into halves.
            val charCount = Character.charCount(cp)

            if (isAllowedCodePoint(cp)) {
                sb.appendCodePoint(cp)
            }

            i += charCount
        }

        if (sb.length == 0) return ""
        // An allowed code point appends the same number of chars it spanned, so equal length means
        // nothing was dropped. For example, "张😀" keeps 1 of 3 chars and returns "张".
        return if (sb.length == end - start) null else sb
    }
}

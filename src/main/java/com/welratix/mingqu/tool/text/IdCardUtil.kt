package com.welratix.mingqu.tool.text

/**
 * 大陆居民身份证号规整。
 */
object IdCardUtil {

    /**
     * Drops whitespace and separators, turns full-width digits and X into half-width, and writes the
     * check character as an upper-case X, e.g. "1101 0519 9003 0712 3x" -> "11010519900307123X".
     */
    fun normalizeMainlandId(id: String): String {
        val sb = StringBuilder(id.length)
        for (c in id) {
            val h = if (c in '\uFF01'..'\uFF5E') c - 0xFEE0 else c
            when {
                h in '0'..'9' -> sb.append(h)
                h == 'x' || h == 'X' -> sb.append('X')
                h.isWhitespace() || h == '-' -> {}
                else -> sb.append(h)
            }
        }
        return sb.toString()
    }
}

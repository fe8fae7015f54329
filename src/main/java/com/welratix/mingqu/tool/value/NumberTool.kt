/*
 * Turns counts, money amounts in fen and durations into display text. Most helpers treat
 * non-numeric input as 0. formatMoney and formatPrice call toInt, so they need a valid Int string.
 */
package com.welratix.mingqu.tool.value

// 数字格式化工具：万/亿简写、金额/价格格式化
object NumberTool {

    /** 格式化数字为带单位的字符串，如 12345 -> 1.2万 */
    fun formatNumber(num: Int): String {
        return when {
            // 100000000 is one 亿 and 10000 is one 万. For example, 12345 gives "1.2万" and 150000000
            // gives "1.5亿".
            num >= 100000000 -> String.format("%.1f亿", num / 100000000f)
            num >= 10000 -> String.format("%.1f万", num / 10000f)
            else -> num.toString()
        }
    }

    /** 计数加减：operator=true 表示+1，否则-1 */
    fun calculateCount(numStr: String, operator: Boolean): String {
        // Non-numeric input comes back unchanged. Only an increment that lands exactly on 10000
        // gives "1w".
        val countInt = numStr.toIntOrNull() ?: return numStr
        if (!operator) return (countInt - 1).toString()
        val newCount = countInt + 1
        return if (newCount == 10000) "1w" else newCount.toString()
    }

    /** 金额分转元，保留两位小数 */
    fun formatMoney(money: String): String {
        val value = money.toInt()
        if (value == 0) return "0"
        return String.format("%.2f", value / 100.0)
    }

    /** 价格分转元，整元不显示小数 */
    fun formatPrice(money: String): String {
        val value = money.toInt()
        // For example, "1500" gives "15" and "1550" gives "15.50".
        if (value % 100 == 0) return (value / 100).toString()
        return String.format("%.2f", value / 100.0)
    }

    /** 分转元，始终两位小数；非数字按 0 处理 */
    fun formatYuan(money: String): String =
        String.format("%.2f", (money.toLongOrNull() ?: 0L) / 100.0)

    /** 金额（分）满一万元时以"万"为单位，如 "1234500" -> "1.2万"，否则同 [formatPrice] */
    fun formatAmountWithWan(money: String): String {
        val value = money.toLongOrNull() ?: 0L
        // 1_000_000 fen is ten thousand yuan, so "1234500" gives 1.2345 and is shown as "1.2万".
        if (value >= 1_000_000L) return String.format("%.1f万", value / 1_000_000.0)
        return formatPrice(value.toString())
    }

    /** 统计数：同 [formatNumber]，非数字按 0 处理 */
    fun formatStatCount(count: String): String {
        val value = count.toLongOrNull() ?: 0L
        // Values above Int.MAX_VALUE can't go through formatNumber's Int, so they are formatted in
        // 亿 here.
        return if (value > Int.MAX_VALUE) String.format("%.1f亿", value / 100000000f) else formatNumber(value.toInt())
    }

    /** 百分比数值加 "%"，去掉多余的 0，如 "12.50" -> "12.5%" */
    fun formatPercentRate(rate: String): String {
        val value = rate.toBigDecimalOrNull() ?: java.math.BigDecimal.ZERO
        return value.stripTrailingZeros().toPlainString() + "%"
    }

    /** 秒数转 "mm:ss"，满一小时为 "h:mm:ss" */
    fun formatVideoDuration(seconds: String): String {
        // The fraction is dropped before splitting. For example, "3725.9" becomes 3725, which
        // gives 1:02:05.
        val total = (seconds.toDoubleOrNull() ?: 0.0).toLong()
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
    }
}

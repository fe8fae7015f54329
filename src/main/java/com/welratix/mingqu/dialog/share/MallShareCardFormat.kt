/*
 * Formats the text of the mall share preview card. summary joins a prefix with a single-line
 * subject cut to 18 code points. splitYuan turns a price in fen into an integer-yuan part and a
 * trimmed decimal part. priceSpan feeds that split into a SpannableStringBuilder in which the
 * currency symbol, integer, decimal and optional suffix each get their own pixel size, colour and
 * font. Sizes given in sp are converted to pixels by the file-level Float.sp extension.
 */
package com.welratix.mingqu.dialog.share

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import androidx.core.content.res.ResourcesCompat
import com.welratix.mingqu.R

object MallShareCardFormat {
    /**
     * Counted in Unicode code points rather than chars, so a surrogate pair is never split by the
     * cut.
     */
    private const val SUBJECT_LIMIT = 18

    /**
     * ARGB with full alpha, parsed with Color.parseColor.
     */
    private const val PRICE_COLOR = "#FFFE3469"

    fun summary(prefix: String, subject: String): String {
        // Line breaks become single spaces and carriage returns are dropped, so "a\r\nb" becomes
        // "a b" before trimming.
        val clean = subject
            .replace("\n", " ")
            .replace("\r", "")
            .trim()
        // An empty or whitespace-only subject yields the prefix alone, without its trailing
        // full-width colon.
        if (clean.isEmpty()) return prefix.removeSuffix("：")
        val runes = clean.codePoints().toArray()
        // A 20-code-point subject keeps its first 18 code points plus "…"; a subject of exactly 18
        // code points is kept whole.
        val displaySubject = if (runes.size > SUBJECT_LIMIT) {
            String(runes, 0, SUBJECT_LIMIT) + "…"
        } else {
            clean
        }
        return prefix + displaySubject
    }

    /**
     * 拆分金额整数与小数：1175 → ("11", ".75")，1150 → ("11", ".5")，1100 → ("11", "")。
     */
    fun splitYuan(priceFen: Long?): Pair<String, String>? {
        // A null price yields null, which priceSpan passes on as null.
        val fen = priceFen ?: return null
        val yuan = fen / 100
        // Integer division truncates toward zero and abs keeps the digits positive: -1175 gives
        // ("-11", ".75").
        val cents = kotlin.math.abs(fen % 100)
        val decimal = when {
            cents == 0L -> ""
            // Cents 50 gives ".5", while cents 5 is padded to ".05"; without the padding it would
            // read as ".5".
            cents % 10 == 0L -> ".${cents / 10}"
            else -> ".${cents.toString().padStart(2, '0')}"
        }
        return yuan.toString() to decimal
    }

    /**
     * Maps the flag to the "券后价" suffix, or to no suffix when it is false.
     */
    fun priceSpan(
        context: Context,
        priceFen: Long?,
        showCouponPrice: Boolean,
    ): CharSequence? = priceSpan(context, priceFen, if (showCouponPrice) "券后价" else null)

    /**
     * 预览卡价格：¥ 10sp、整数 18sp、小数 12sp；后缀说明 12sp。
     */
    fun priceSpan(
        context: Context,
        priceFen: Long?,
        suffix: String?,
    ): CharSequence? {
        val (yuan, decimal) = splitYuan(priceFen) ?: return null
        val priceColor = Color.parseColor(PRICE_COLOR)
        // getFont can return null; the append helper then simply skips the TypefaceSpan.
        val proBold = ResourcesCompat.getFont(context, R.font.pro_bold)
        val proMedium = ResourcesCompat.getFont(context, R.font.pro_medium)
        val sizeSymbol = 10f.sp(context)
        val sizeInt = 18f.sp(context)
        val sizeDecimal = 12f.sp(context)
        val sizeSuffix = 12f.sp(context)

        val builder = SpannableStringBuilder()
        builder.append("¥ ", sizeSymbol, priceColor, proBold)
        // With a decimal part, the dot stays with the integer at 18sp and only the digits drop to
        // 12sp: 1175 renders as "¥ ", "11.", "75".
        if (decimal.startsWith(".")) {
            builder.append(yuan + ".", sizeInt, priceColor, proBold)
            builder.append(decimal.removePrefix("."), sizeDecimal, priceColor, proBold)
        } else {
            builder.append(yuan, sizeInt, priceColor, proBold)
        }
        // A null or blank suffix is omitted; otherwise it is separated by a space and set in the
        // medium font.
        if (!suffix.isNullOrBlank()) {
            builder.append(" $suffix", sizeSuffix, priceColor, proMedium)
        }
        return builder
    }

    private fun SpannableStringBuilder.append(
        value: String,
        sizePx: Int,
        color: Int,
        typeface: Typeface?,
    ) {
        // Each span covers only the text just appended, and SPAN_EXCLUSIVE_EXCLUSIVE keeps later
        // appends from inheriting its styles.
        val start = length
        append(value)
        setSpan(AbsoluteSizeSpan(sizePx), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(ForegroundColorSpan(color), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (typeface != null) {
            setSpan(TypefaceSpan(typeface), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

private fun Float.sp(context: Context): Int {
    // Multiplies by scaledDensity and truncates, with a floor of 1px: 10sp at scaledDensity 3.0
    // gives 30px.
    val scaled = this * context.resources.displayMetrics.scaledDensity
    return scaled.toInt().coerceAtLeast(1)
}

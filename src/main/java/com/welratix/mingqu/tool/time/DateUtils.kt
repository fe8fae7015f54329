package com.welratix.mingqu.tool.time

import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Date texts used by the publish-time pickers, bill filters and player clocks. The standard date is
 * "yyyy-MM-dd"; a scheduled time is "yyyy-MM-dd HH:mm:ss".
 */
object DateUtils {
    private val STANDARD_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    private val DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val MINUTE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    private val LIST_TIME = DateTimeFormatter.ofPattern("MM-dd HH:mm")
    private val DATE_PATTERNS = listOf("yyyy-MM-dd", "yyyy/MM/dd", "yyyy.MM.dd", "yyyyMMdd", "uuuu年M月d日")
        .map { DateTimeFormatter.ofPattern(it) }

    /** Milliseconds as a clock, "mm:ss", or "HH:mm:ss" from one hour on. */
    fun milliseconds(ms: String): String {
        val total = (ms.trim().toBigDecimalOrNull() ?: BigDecimal.ZERO).toLong().coerceAtLeast(0L) / 1000
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) String.format("%02d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
    }

    private fun parseDateTime(text: String): LocalDateTime? {
        val t = text.trim()
        return runCatching { LocalDateTime.parse(t, DATE_TIME) }.getOrNull()
            ?: runCatching { LocalDateTime.parse(t, MINUTE_TIME) }.getOrNull()
    }

    /** "yyyy-MM-dd HH:mm:ss" (or without seconds) as "yyyy-MM-dd HH:mm"; "" when unreadable. */
    fun formatDateTime(text: String): String = parseDateTime(text)?.format(MINUTE_TIME) ?: ""

    /** A scheduled time as "MM-dd HH:mm" for list cells; the text itself when unreadable. */
    fun formatScheduledListTime(text: String): String = parseDateTime(text)?.format(LIST_TIME) ?: text

    /** A date (or date-time) in any of the known date forms, or null. */
    fun parseToLocalDate(text: String): LocalDate? {
        val t = text.trim()
        if (t.isEmpty()) return null
        parseDateTime(t)?.let { return it.toLocalDate() }
        return DATE_PATTERNS.firstNotNullOfOrNull { f -> runCatching { LocalDate.parse(t, f) }.getOrNull() }
    }

    fun formatStandardDate(date: LocalDate): String = date.format(STANDARD_DATE)

    /** Any known date form as "yyyy-MM-dd"; "" when unreadable. */
    fun toStandardDate(text: String): String = parseToLocalDate(text)?.let { formatStandardDate(it) } ?: ""

    /** The current time as "HH:mm". */
    fun getCurrentTime24(): String = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))

    /** Today and the following days, [days] dates in all, as "yyyy-MM-dd". */
    fun getNextDaysFormatted(days: Int): List<String> {
        val today = LocalDate.now()
        return (0 until days).map { formatStandardDate(today.plusDays(it.toLong())) }
    }
}

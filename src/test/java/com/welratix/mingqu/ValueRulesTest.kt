/*
 * Fixes the behaviour of Arith's BigDecimal helpers (add, sub, mul, div, compareTheSize on string
 * or number input) and of DateUtils' parsing and formatting of timestamps, dates and millisecond
 * durations. These are plain JUnit tests with no Android runtime. Each case states the exact
 * output expected for a chosen input, including blank, malformed and out-of-range text.
 */
package com.welratix.mingqu

import com.welratix.mingqu.tool.time.DateUtils
import com.welratix.mingqu.tool.value.Arith
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import java.math.BigDecimal
import java.time.LocalDate

/** Arith (prices, balances, progress) and DateUtils (pickers, bill filters, player clocks). */
class ValueRulesTest {
    @Test
    fun arithTakesTheSubtrahendAndDivisorFirst() {
        // PayDialog shows "还差 sub(balance, price)": what is missing, price - balance.
        assertEquals(BigDecimal("7.5"), Arith.sub("2.5", "10"))
        // div likewise divides its second argument by its first: 10 / 4 = 2.5 at scale 1.
        assertEquals(BigDecimal("2.5"), Arith.div("4", "10", 1))
        // Scales follow BigDecimal rules: a sum keeps the larger scale (0.30), and a product adds
        // the scales (0.06).
        assertEquals(BigDecimal("0.30"), Arith.add("0.1", "0.20"))
        assertEquals(BigDecimal("0.06"), Arith.mul("0.2", "0.3"))
    }

    @Test
    fun arithDivisionRoundsHalfUpAtTheScale() {
        assertEquals(BigDecimal("1"), Arith.div("2", "1", 0))
        // 1 / 8 = 0.125 rounds to 0 at scale 0, while 1 / 2 = 0.5 rounds up to 1 on the line
        // above.
        assertEquals(BigDecimal("0"), Arith.div("8", "1", 0))
        // 2 / 3 = 0.666… rounds to 0.67 at scale 2.
        assertEquals(BigDecimal("0.67"), Arith.div("3", "2", 2))
        // A zero divisor, the first argument, throws instead of giving a value.
        assertThrows(ArithmeticException::class.java) { Arith.div("0", "5", 0) }
    }

    @Test
    fun arithReadsBlankAsZeroAndRejectsOtherText() {
        // Empty text counts as zero and surrounding spaces are trimmed; the next line shows that
        // null compares equal to 0.
        assertEquals(BigDecimal("2.5"), Arith.add("", " 2.5 "))
        assertEquals(0, Arith.compareTheSize(null, "0"))
        // A number with a unit attached is not parsed, and the exception reaches the caller.
        assertThrows(NumberFormatException::class.java) { Arith.add("12元", "1") }
    }

    @Test
    fun compareTheSizeIgnoresTrailingZeros() {
        assertEquals(0, Arith.compareTheSize("1.0", "1"))
        assertEquals(-1, Arith.compareTheSize("99.99", "100"))
        // An Int argument is accepted as well: 1024 is greater than 1023.5, which gives 1.
        assertEquals(1, Arith.compareTheSize(1024, "1023.5"))
    }

    @Test
    fun playerClockAddsHoursOnlyFromOneHour() {
        // 3 599 999 ms is 59 min 59.999 s, cut to 59:59; the hour field appears only from 3 600
        // 000.
        assertEquals("59:59", DateUtils.milliseconds("3599999"))
        assertEquals("01:00:00", DateUtils.milliseconds("3600000"))
        // The text is trimmed and read as a decimal: 61 500.7 ms is 61 s, shown as 01:01.
        assertEquals("01:01", DateUtils.milliseconds(" 61500.7 "))
        // Negative and unparsable input both give 00:00.
        assertEquals("00:00", DateUtils.milliseconds("-5000"))
        assertEquals("00:00", DateUtils.milliseconds("abc"))
    }

    @Test
    fun scheduledTimesShowToTheMinute() {
        assertEquals("2026-03-05 08:09", DateUtils.formatDateTime("2026-03-05 08:09:59"))
        assertEquals("2026-03-05 08:09", DateUtils.formatDateTime("2026-03-05 08:09"))
        // A date with no time part gives an empty string.
        assertEquals("", DateUtils.formatDateTime("2026-03-05"))
        assertEquals("03-05 08:09", DateUtils.formatScheduledListTime("2026-03-05 08:09:10"))
        // Text that is not a timestamp comes back unchanged.
        assertEquals("明天", DateUtils.formatScheduledListTime("明天"))
    }

    @Test
    fun datesInEveryKnownFormBecomeStandard() {
        for (text in listOf("2026-03-05", "2026/03/05", "2026.03.05", "20260305", "2026年3月5日", " 2026-03-05 23:59:59 "))
            assertEquals(text, "2026-03-05", DateUtils.toStandardDate(text))
        // Month 13 gives an empty string, and so does day-first order, which is not an accepted
        // form.
        assertEquals("", DateUtils.toStandardDate("2026-13-01"))
        assertEquals("", DateUtils.toStandardDate("05/03/2026"))
        assertNull(DateUtils.parseToLocalDate("  "))
    }

    @Test
    fun nextDaysStartToday() {
        val today = LocalDate.now()
        // One ISO date per day, starting today; a count of 0 gives an empty list.
        assertEquals(listOf(today, today.plusDays(1), today.plusDays(2)).map { it.toString() },
            DateUtils.getNextDaysFormatted(3))
        assertEquals(emptyList<String>(), DateUtils.getNextDaysFormatted(0))
    }
}

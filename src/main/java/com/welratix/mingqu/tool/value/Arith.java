package com.welratix.mingqu.tool.value;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on values given as text or numbers. The callers pass the value being
 * taken away or divided by first: sub(a, b) is b - a and div(a, b, scale) is b / a. Blank text
 * counts as 0.
 */
public class Arith {

    private static BigDecimal of(Object v) {
        String s = v == null ? "" : v.toString().trim();
        return new BigDecimal(s.isEmpty() ? "0" : s);
    }

    public static BigDecimal add(Object v1, Object v2) {
        return of(v1).add(of(v2));
    }

    public static BigDecimal sub(Object v1, Object v2) {
        return of(v2).subtract(of(v1));
    }

    public static BigDecimal mul(Object v1, Object v2) {
        return of(v1).multiply(of(v2));
    }

    public static BigDecimal div(Object v1, Object v2, int scale) {
        return of(v2).divide(of(v1), scale, RoundingMode.HALF_UP);
    }

    /** -1, 0 or 1 as v1 is less than, equal to or greater than v2. */
    public static int compareTheSize(Object v1, Object v2) {
        return of(v1).compareTo(of(v2));
    }
}

/*
 * Validates latitude and longitude strings for group-buy requests, returning a fixed fallback
 * whenever a value is blank, fails to parse or lies outside its range.
 */
package com.welratix.mingqu.flutter

/**
 * 拼团定位参数：经纬度为空、无法解析或超出范围时退回北京坐标。
 */
object GroupBuyGeoFallback {
    /** 兜底坐标（北京） */
    private const val FALLBACK_LAT = "39.9042"
    private const val FALLBACK_LON = "116.4074"

    /**
     * A valid value comes back trimmed but otherwise as given. For example, " 39.90 " returns
     * "39.90", while "95" or "NaN" returns the fallback.
     */
    fun latOrFallback(raw: String): String {
        val s = raw.trim()
        if (s.isEmpty()) return FALLBACK_LAT
        val d = s.toDoubleOrNull() ?: return FALLBACK_LAT
        if (!d.isFinite() || d < -90.0 || d > 90.0) return FALLBACK_LAT
        return s
    }

    /**
     * Same checks as for latitude, with a range of -180 to 180. For example, "200" returns the
     * fallback.
     */
    fun lonOrFallback(raw: String): String {
        val s = raw.trim()
        if (s.isEmpty()) return FALLBACK_LON
        val d = s.toDoubleOrNull() ?: return FALLBACK_LON
        if (!d.isFinite() || d < -180.0 || d > 180.0) return FALLBACK_LON
        return s
    }
}

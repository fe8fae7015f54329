/*
 * Reads loosely typed values out of decoded response maps, turning a null map or key, a missing
 * value or an unparseable value into an empty string or the caller's default instead of throwing.
 */
package com.tencent.qcloud.tuikit.timcommon.util;

import java.util.Map;

public final class AppApiResultUtil {

    private AppApiResultUtil() {
    }

    public static String getStringFromMap(Map<?, ?> data, String key) {
        if (data == null || key == null) {
            return "";
        }
        Object value = data.get(key);
        if (value == null) {
            return "";
        }
        // Non-string values are rendered through String.valueOf, so a number 12 comes back as
        // "12".
        return String.valueOf(value);
    }

    public static int getIntFromMap(Map<?, ?> data, String key, int defaultValue) {
        if (data == null || key == null) {
            return defaultValue;
        }
        Object value = data.get(key);
        // Numbers convert directly and are narrowed, so a Double 3.9 yields 3.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            // Text must be a whole number: "42" gives 42, while "4.2" or "abc" fall back to the
            // default.
            return Integer.parseInt(String.valueOf(value));
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    public static long getLongFromMap(Map<?, ?> data, String key, long defaultValue) {
        if (data == null || key == null) {
            return defaultValue;
        }
        Object value = data.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (Exception ignored) {
            return defaultValue;
        }
    }
}

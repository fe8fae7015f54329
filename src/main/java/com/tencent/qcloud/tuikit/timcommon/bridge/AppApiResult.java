/*
 * Result map that a provider fills with put chaining, read through typed getters that turn missing
 * or mismatched values into defaults.
 */
package com.tencent.qcloud.tuikit.timcommon.bridge;

import java.util.HashMap;
import java.util.Map;

public class AppApiResult {

    private final Map<String, Object> data = new HashMap<>();

    public AppApiResult put(String key, Object value) {
        data.put(key, value);
        return this;
    }

    public Object get(String key) {
        return data.get(key);
    }

    /**
     * A missing key gives "", and other values go through String.valueOf.
     */
    public String getString(String key) {
        Object value = data.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Same conversion as the request: a Number is truncated, text is parsed, and failures give
     * defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        Object value = data.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value));
            } catch (Exception ignored) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = data.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Text parsing is case-insensitive and accepts only "true". Only a missing key gives
        // defaultValue.
        return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
    }

    /**
     * Unchecked cast. A wrong type throws ClassCastException where the caller assigns the value,
     * not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <T> T getAs(String key) {
        return (T) data.get(key);
    }

    /**
     * Live map, not a copy.
     */
    public Map<String, Object> getData() {
        return data;
    }
}

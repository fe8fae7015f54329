/*
 * Method name plus a mutable key-value parameter map, with typed getters that fall back to
 * defaults instead of throwing for missing or mismatched values, except getArrayList on a bad
 * JSONArray.
 */
package com.tencent.qcloud.tuikit.timcommon.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AppApiRequest {

    /**
     * Parameter key constant. This class stores it like any other key.
     */
    public static final String PARAM_SILENT_BUSINESS_ERROR = "_silent_business_error";

    private final Map<String, Object> params = new HashMap<>();
    private String method;

    public AppApiRequest(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public AppApiRequest put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Object get(String key) {
        return params.get(key);
    }

    /**
     * A missing key or null value gives "", never null. Any other value is converted with
     * String.valueOf.
     */
    public String getString(String key) {
        Object value = params.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * A Number is truncated by intValue (3.9 becomes 3). Other values are parsed as text ("42"
     * becomes 42), and text that fails to parse, such as "abc", gives defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        Object value = params.get(key);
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
        Object value = params.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Non-Boolean values are parsed as text, so "TRUE" is true but "yes" and the number 1 are
        // false. Only a missing key gives defaultValue.
        return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
    }

    /**
     * Returns the live map, so changes made through it affect this request.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * An ArrayList is returned as the same instance. A JSONArray is copied element by element, and
     * JSONArray.get can throw JSONException. Any other value, or a missing key, gives a new empty
     * list.
     */
    public ArrayList<Object> getArrayList(String key) throws JSONException {
        Object value = params.get(key);
        if (value instanceof ArrayList) {
            return (ArrayList<Object>) value;
        }
        if (value instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.get(i));
            }
            return list;
        }
        return new ArrayList<>();
    }
}

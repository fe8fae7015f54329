/*
 * Builds org.json objects from key/value pairs added in order, and wraps a single pair as a
 * one-element JSON array string, so ("a", "b") gives [{"a":"b"}].
 */
package com.welratix.mingqu.tool.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonProperty {
    public static String getJsonArray(String key, String value) {
        return "[" + new Builder()
                .add(key, value)
                .build().toString() + "]";
    }

    /**
     * Keeps keys and values in parallel lists by index, and build copies them into a fresh object.
     * A repeated key ends with its last value, and a JSONException is rethrown unchecked.
     */
    public static class Builder {
        private final List<String> _keys = new ArrayList<>();
        private final List<Object> _values = new ArrayList<>();

        public Builder() {
        }

        public Builder add(String key, Object value) {
            _keys.add(key);
            _values.add(value);
            return this;
        }

        public JSONObject build() {
            JSONObject json = new JSONObject();
            for (int i = 0, size = _keys.size(); i < size; i++) {
                try {
                    json.put(_keys.get(i), _values.get(i));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            return json;
        }
    }
}

/*
 * Null-tolerant helpers over fastjson2 objects. They cover reads that fall back to defaults or
 * empty containers, list and array conversions, serialization that keeps nulls, and a recursive
 * in-place rewrite of fields by name. getDataInt, getDataStr, getDataBool and getUpData all route
 * through getDataString, which decides when the default applies.
 */
package com.welratix.mingqu.tool.json;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONWriter;
import com.welratix.mingqu.tool.log.LogTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonTools {
    /**
     * Walks arrays and objects depth-first and sets every non-container field named key to value,
     * in place; a field of that name holding an object or array is descended into, not replaced.
     * With key id and value 5, {"a":{"id":1},"b":[{"id":2}]} gets both ids set to 5. Errors are
     * printed and swallowed, and changes made so far stay.
     */
    public static void analyzeJson(String key, Object value, Object object) {
        try {
            if (object instanceof JSONArray) {
                JSONArray arr = ((JSONArray) object);
                for (int i = 0; i < arr.size(); i++) {
                    // Map elements are fetched through getJSONObject so that the next level sees
                    // them as a JSONObject.
                    analyzeJson(key, value, arr.get(i) instanceof Map ? arr.getJSONObject(i) : arr.get(i));
                }
            } else if (object instanceof JSONObject) {
                JSONObject jsonObject = ((JSONObject) object);
                Iterator<String> keys = jsonObject.keySet().stream().iterator();
                while (keys.hasNext()) {
                    String fieldName = keys.next();
                    Object fieldValue = jsonObject.get(fieldName);
                    if (fieldValue instanceof JSONArray) analyzeJson(key, value, fieldValue);
                    else if (fieldValue instanceof JSONObject)
                        analyzeJson(key, value, fieldValue);
                    else {
                        // Replacing the value of a key that is already present does not change the
                        // map's structure, so the key iteration continues.
                        if (fieldName.equals(key))
                            jsonObject.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null: a null json or a missing or null entry gives a new empty object, and
     * getList does the same for arrays.
     */
    public static JSONObject getData(JSONObject json, String data) {
        JSONObject json_data = new JSONObject();
        if (json != null) {
            JSONObject value = json.getJSONObject(data);
            if (null != value) {
                json_data = value;
            }
        }
        return json_data;
    }

    public static JSONArray getList(JSONObject json, String data) {
        JSONArray json_data = new JSONArray();
        if (json != null) {
            JSONArray value = json.getJSONArray(data);
            if (null != value) {
                json_data = value;
            }
        }
        return json_data;
    }

    public static String getDataInt(JSONObject data, String str) {
        return getDataString(data, str, "0");
    }

    public static String getDataStr(JSONObject data, String str) {
        return getDataString(data, str, "");
    }

    /**
     * data must not be null. Only keys present in data are copied, and a present key with a null
     * or empty value copies the given default as text.
     */
    public static void getUpData(JSONObject up_json, JSONObject data, String key, Object value) {
        if (data.containsKey(key)) {
            up_json.put(key, getDataString(data, key, value));
        }
    }

    /**
     * Returns the field as text, or String.valueOf(value) when data is null, the key is absent or
     * null, or the text is empty. For example, {"n":""} with default "0" gives "0", and {"n":7}
     * gives "7".
     */
    public static String getDataString(JSONObject data, String str, Object value) {
        String ret = String.valueOf(value);
        if (data != null) {
            String value_str;
            value_str = data.getString(str);
            if (null != value_str) {
                if (!value_str.equals(""))
                    ret = value_str;
            }
        }
        return ret;
    }

    /** true for a JSON true, "true" or a non-zero number; false when absent or null data. */
    public static boolean getDataBool(JSONObject data, String str) {
        String v = getDataString(data, str, "false");
        if (v.equalsIgnoreCase("true")) return true;
        try {
            // Any text that parses as a non-zero number is true, so "2" gives true, "0.0" gives
            // false, and "yes" gives false through the caught exception.
            return Double.parseDouble(v) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Each element as text; a null array gives an empty list. */
    public static List<String> toStringList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array == null) return list;
        for (Object o : array) list.add(String.valueOf(o));
        return list;
    }

    public static int isContainUid(JSONArray array) {

        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                String valid = String.valueOf(array.get(i));
                if (valid.startsWith("{")) {
                    getDataString(array.getJSONObject(i), "uid", "-1");
                } else if (valid.contains("_")) {
                    String beforeUnderscore = valid.split("_", -1)[0];
                    String afterUnderscore = valid.split("_", -1)[1];
                }
            }
        }
        return 0;
    }

    /**
     * Index 1 returns add_arr itself in place of the source; any other index appends add_arr to
     * sorc_arr in place. If either array is null, both are dropped and a new empty array is
     * returned.
     */
    public static JSONArray addArray(int index, JSONArray sorc_arr, JSONArray add_arr) {
        if (sorc_arr != null && add_arr != null) {
            if (index == 1) {
                sorc_arr = add_arr;
            } else {
                sorc_arr.addAll(add_arr);
            }
        } else {
            LogTools.getInstance().debug("-----add数组对象为null----");
            sorc_arr = new JSONArray();
        }
        return sorc_arr;
    }

    public static void removeData(JSONArray sorc_arr, JSONObject object) {
        if (sorc_arr != null && object != null) {
            // Removes only the first element equal to object.
            sorc_arr.remove(object);
        }
    }

    /**
     * WriteMapNullValue writes null-valued entries as null instead of leaving them out.
     */
    public static String getStingJSON(Map<String, Object> arr) {
        return JSON.toJSONString(arr, JSONWriter.Feature.WriteMapNullValue);
    }

    public static String getStrJSON(JSONArray array) {
        return JSON.toJSONString(array, JSONWriter.Feature.WriteMapNullValue);
    }

    /**
     * dataArray must not be null; an empty array gives a new empty list, and otherwise each
     * element is converted to a JSONObject.
     */
    public static Collection<JSONObject> toList(JSONArray dataArray) {
        Collection<JSONObject> goodList = new ArrayList<>();
        if (dataArray.isEmpty())
            return goodList;
        return dataArray.toJavaList(JSONObject.class);
    }

    public static List<JSONObject> toLists(JSONArray dataArray) {
        List<JSONObject> e = new ArrayList<>();
        if (dataArray.isEmpty())
            return e;
        return dataArray.toJavaList(JSONObject.class);
    }

    public static Collection<JSONArray> toArray(JSONArray dataArray) {
        Collection<JSONArray> goodList = new ArrayList<>();
        if (dataArray.isEmpty())
            return goodList;
        return dataArray.toJavaList(JSONArray.class);
    }

    /**
     * Round-trips through JSON text, so the result holds new objects built from the list's
     * contents; null gives an empty array.
     */
    public static JSONArray toArray(List<JSONObject> goodList) {
        if (goodList == null)
            return new JSONArray();
        return JSONArray.parseArray(JSON.toJSONString(goodList));
    }

    /**
     * True only when the array is non-null and non-empty; isDataNull applies the same test to an
     * object.
     */
    public static boolean isArrayNull(JSONArray array) {
        if (array == null)
            return false;
        else return !array.isEmpty();
    }

    public static boolean isDataNull(JSONObject data) {
        if (data == null)
            return false;
        else return !data.isEmpty();
    }

    public static JSONArray toArrayNull(JSONArray array) {
        if (array == null) return new JSONArray();
        return array;
    }

    public static JSONObject toDataNull(JSONObject data) {
        if (data == null) return new JSONObject();
        return data;
    }

    public static void setFastJSONConfig(Object str) {
        JSON.toJSONString(str,
                JSONWriter.Feature.WriteNullNumberAsZero,
                JSONWriter.Feature.WriteNullListAsEmpty,
                JSONWriter.Feature.WriteNullStringAsEmpty,
                JSONWriter.Feature.WriteNullBooleanAsFalse
        );
    }

    /**
     * Serializes and reparses, so nested objects and arrays in the result are independent of the
     * input; the input must not be null.
     */
    public static JSONArray deepCopyArray(JSONArray kill) {
        String jsonString = kill.toJSONString();
        JSONArray goodArray = JSON
                .parseArray(jsonString);
        return goodArray;
    }
}

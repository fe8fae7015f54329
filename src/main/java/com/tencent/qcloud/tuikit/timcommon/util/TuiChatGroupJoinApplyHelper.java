/*
 * Reads join-application data from an extension object that maps group IDs to applicant lists. The
 * outer object may be a java.util.Map, a fastjson JSONObject or an org.json JSONObject, and each
 * list may be a List, a fastjson JSONArray or an org.json JSONArray. parseCountMap turns the whole
 * object into groupID-to-count pairs through parseApplyListCount. getApplyListObject picks out one
 * group's raw list, and parseAvatarUrls walks such a list, asking parseAvatar for each entry's
 * avatar field. All methods are static and keep no state, and unsupported shapes give empty
 * results or zero.
 */
package com.tencent.qcloud.tuikit.timcommon.util;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 入群申请共享解析工具。
 * <p>
 * 统一解析入群申请映射、申请人数量和头像列表。
 * 扩展对象可能是 Map、fastjson JSONObject 或 org.json.JSONObject。
 */
public final class TuiChatGroupJoinApplyHelper {
    /**
     * Private constructor keeps the class from being instantiated, since every member is static.
     */
    private TuiChatGroupJoinApplyHelper() {
    }

    /**
     * 解析入群申请人数映射。
     * <p>
     * 输入/输出：
     * - 输入：扩展对象，期望结构为 {@code groupID -> applyList}；
     * - 输出：{@code groupID -> applyCount}，只保留有效群 ID 且人数大于 0 的项。
     */
    public static Map<String, Integer> parseCountMap(Object extension) {
        Map<String, Integer> result = new HashMap<>();
        if (extension == null) {
            return result;
        }
        if (extension instanceof Map) {
            Map<?, ?> extensionMap = (Map<?, ?>) extension;
            for (Map.Entry<?, ?> entry : extensionMap.entrySet()) {
                // A null key becomes the empty string, so the isEmpty check below drops it; other
                // key types become text through String.valueOf, e.g. an Integer key 42 becomes
                // "42".
                String groupID = entry.getKey() == null ? "" : String.valueOf(entry.getKey());
                int count = parseApplyListCount(entry.getValue());
                // Groups whose list is missing, empty or of an unsupported type count as 0 and are
                // left out, so a missing map entry means nothing pending.
                if (!TextUtils.isEmpty(groupID) && count > 0) {
                    result.put(groupID, count);
                }
            }
            return result;
        }
        if (extension instanceof JSONObject) {
            JSONObject extensionJson = (JSONObject) extension;
            for (String groupID : extensionJson.keySet()) {
                int count = parseApplyListCount(extensionJson.get(groupID));
                if (!TextUtils.isEmpty(groupID) && count > 0) {
                    result.put(groupID, count);
                }
            }
            return result;
        }
        // org.json objects expose keys through an iterator, and opt returns null for a missing key
        // instead of throwing, which parseApplyListCount turns into 0.
        if (extension instanceof org.json.JSONObject) {
            org.json.JSONObject extensionJson = (org.json.JSONObject) extension;
            Iterator<String> iterator = extensionJson.keys();
            while (iterator.hasNext()) {
                String groupID = iterator.next();
                int count = parseApplyListCount(extensionJson.opt(groupID));
                if (!TextUtils.isEmpty(groupID) && count > 0) {
                    result.put(groupID, count);
                }
            }
        }
        // Any other extension type falls through to the empty map.
        return result;
    }

    /**
     * 根据群 ID 获取原始申请列表对象。
     * <p>
     * 输入/输出：
     * - groupID：目标群 ID；
     * - extension：原始扩展对象；
     * - 输出：对应群的原始申请列表，未命中时返回 {@code null}。
     */
    public static Object getApplyListObject(String groupID, Object extension) {
        if (TextUtils.isEmpty(groupID) || extension == null) {
            return null;
        }
        if (extension instanceof Map) {
            Map<?, ?> extensionMap = (Map<?, ?>) extension;
            // The value is returned without checking its type; parseApplyListCount and
            // parseAvatarUrls decide later whether it is a supported list.
            return extensionMap.get(groupID);
        }
        if (extension instanceof JSONObject) {
            JSONObject extensionJson = (JSONObject) extension;
            return extensionJson.get(groupID);
        }
        if (extension instanceof org.json.JSONObject) {
            org.json.JSONObject extensionJson = (org.json.JSONObject) extension;
            return extensionJson.opt(groupID);
        }
        return null;
    }

    /**
     * 统计申请列表数量。
     * <p>
     * 输入/输出：
     * - applyListObject：列表对象，支持 List / JSONArray / org.json.JSONArray；
     * - 输出：有效申请人数量，不支持的数据结构返回 0。
     */
    public static int parseApplyListCount(Object applyListObject) {
        if (applyListObject == null) {
            return 0;
        }
        // Size counts every element, including entries with no avatar, so this count can exceed
        // the number of URLs parseAvatarUrls returns for the same list.
        if (applyListObject instanceof List) {
            return ((List<?>) applyListObject).size();
        }
        if (applyListObject instanceof JSONArray) {
            return ((JSONArray) applyListObject).size();
        }
        if (applyListObject instanceof org.json.JSONArray) {
            return ((org.json.JSONArray) applyListObject).length();
        }
        return 0;
    }

    /**
     * 提取申请人头像 URL 列表。
     * <p>
     * 流程概览：
     * 1) 支持多种原始数据结构统一读取；
     * 2) 只提取 {@code avatar} 字段；
     * 3) 最多返回 {@code maxCount} 条有效头像地址。
     */
    public static ArrayList<String> parseAvatarUrls(Object applyListObject, int maxCount) {
        ArrayList<String> result = new ArrayList<>();
        // A non-positive maxCount returns at once, so callers can pass a visible count of 0 to get
        // no avatars.
        if (applyListObject == null || maxCount <= 0) {
            return result;
        }
        if (applyListObject instanceof List) {
            List<?> applyList = (List<?>) applyListObject;
            for (Object item : applyList) {
                // The limit is checked before each item. Entries without an avatar do not use it
                // up, so with maxCount 2 the loop keeps reading until two non-empty avatars are
                // found or the list ends.
                if (result.size() >= maxCount) {
                    break;
                }
                String avatar = parseAvatar(item);
                if (!TextUtils.isEmpty(avatar)) {
                    result.add(avatar);
                }
            }
            return result;
        }
        if (applyListObject instanceof JSONArray) {
            JSONArray applyJsonArray = (JSONArray) applyListObject;
            // The loop stops at whichever comes first, the end of the array or maxCount collected
            // URLs.
            for (int i = 0; i < applyJsonArray.size() && result.size() < maxCount; i++) {
                String avatar = parseAvatar(applyJsonArray.get(i));
                if (!TextUtils.isEmpty(avatar)) {
                    result.add(avatar);
                }
            }
            return result;
        }
        if (applyListObject instanceof org.json.JSONArray) {
            org.json.JSONArray applyJsonArray = (org.json.JSONArray) applyListObject;
            for (int i = 0; i < applyJsonArray.length() && result.size() < maxCount; i++) {
                String avatar = parseAvatar(applyJsonArray.opt(i));
                if (!TextUtils.isEmpty(avatar)) {
                    result.add(avatar);
                }
            }
        }
        return result;
    }

    /**
     * Reads the avatar field of one applicant entry, and any other entry type, null included,
     * gives the empty string. Map values are turned into text with String.valueOf. The fastjson
     * branch can return null for a missing field, and optString gives an empty string, so the
     * callers' isEmpty check drops both.
     */
    private static String parseAvatar(Object applyObject) {
        if (applyObject instanceof Map) {
            Map<?, ?> applyMap = (Map<?, ?>) applyObject;
            Object avatarObject = applyMap.get("avatar");
            return avatarObject == null ? "" : String.valueOf(avatarObject);
        }
        if (applyObject instanceof JSONObject) {
            JSONObject applyJson = (JSONObject) applyObject;
            return applyJson.getString("avatar");
        }
        if (applyObject instanceof org.json.JSONObject) {
            org.json.JSONObject applyJson = (org.json.JSONObject) applyObject;
            return applyJson.optString("avatar");
        }
        return "";
    }
}

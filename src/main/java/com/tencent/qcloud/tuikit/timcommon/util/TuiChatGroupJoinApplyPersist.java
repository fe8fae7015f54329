/*
 * Stores two groupID-to-integer maps through SPUtils in the file named by SP_NAME, each as one
 * JSON string under a key ending in the current login user, or "guest". The public load and save
 * methods only choose the key, while loadIntMap and saveIntMap do the JSON conversion. The detail
 * map serves TuiChatGroupJoinApplyNoticeCache and the profile map serves
 * TuiChatGroupProfileApplyDotCache.
 */
package com.tencent.qcloud.tuikit.timcommon.util;

import android.text.TextUtils;

import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.util.SPUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 入群申请红点本地存储（SPUtils），按当前登录用户区分 key。
 * <p>
 * 持久化内容：
 * - detail：会话详情页已读记录（groupID -> 已读数量或空快照）；
 * - profile：入群申请管理入口已记录到的最大待处理人数（groupID -> 人数）。
 */
public final class TuiChatGroupJoinApplyPersist {

    private static final String SP_NAME = "tuichat_group_join_apply";
    private static final String KEY_PROFILE_PREFIX = "profile_seen_";
    private static final String KEY_CHAT_DETAIL_READ_COUNT_PREFIX = "chat_detail_read_count_v2_";

    private TuiChatGroupJoinApplyPersist() {
    }

    /**
     * The key is computed on every call, so reads and writes follow whichever user is logged in at
     * that moment.
     */
    private static String currentLoginUser() {
        String loginUser = TUILogin.getLoginUser();
        return TextUtils.isEmpty(loginUser) ? "guest" : loginUser;
    }

    private static String profileStorageKey() {
        return KEY_PROFILE_PREFIX + currentLoginUser();
    }

    private static String chatDetailReadCountStorageKey() {
        return KEY_CHAT_DETAIL_READ_COUNT_PREFIX + currentLoginUser();
    }

    public static Map<String, Integer> loadChatDetailReadCountMap() {
        return loadIntMap(chatDetailReadCountStorageKey());
    }

    public static void saveChatDetailReadCountMap(Map<String, Integer> data) {
        saveIntMap(chatDetailReadCountStorageKey(), data);
    }

    public static Map<String, Integer> loadProfileSeenMap() {
        return loadIntMap(profileStorageKey());
    }

    public static void saveProfileSeenMap(Map<String, Integer> data) {
        saveIntMap(profileStorageKey(), data);
    }

    /**
     * Removes only the current user's two entries; other users' entries and any in-memory copies
     * are left unchanged.
     */
    public static void clearCurrentUser() {
        SPUtils spUtils = SPUtils.getInstance(SP_NAME);
        spUtils.remove(chatDetailReadCountStorageKey());
        spUtils.remove(profileStorageKey());
    }

    private static Map<String, Integer> loadIntMap(String key) {
        Map<String, Integer> result = new HashMap<>();
        String raw = SPUtils.getInstance(SP_NAME).getString(key, "");
        if (TextUtils.isEmpty(raw)) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(raw);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String groupID = iterator.next();
                // Values that are not numbers read as 0 through optInt, and negative values are
                // dropped, so a loaded value is always zero or more.
                int value = json.optInt(groupID, 0);
                if (!TextUtils.isEmpty(groupID) && value >= 0) {
                    result.put(groupID, value);
                }
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    private static void saveIntMap(String key, Map<String, Integer> data) {
        try {
            JSONObject json = new JSONObject();
            if (data != null) {
                for (Map.Entry<String, Integer> entry : data.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                        // Empty keys and null values are skipped, and negatives are written as 0,
                        // keeping stored data within what loadIntMap accepts.
                        json.put(entry.getKey(), Math.max(0, entry.getValue()));
                    }
                }
            }
            // The whole map replaces the previous string, so removed groups disappear from storage
            // on the next save.
            SPUtils.getInstance(SP_NAME).put(key, json.toString());
        } catch (Exception ignore) {
        }
    }
}

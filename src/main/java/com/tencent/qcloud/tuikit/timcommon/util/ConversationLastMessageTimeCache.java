/*
 * Keeps a last-message timestamp per conversation in SharedPreferences, with one preference file
 * per logged-in user. pinThenRun fetches the conversation from the IM SDK, stores its last message
 * time through save, and then runs the caller's action; get and remove use the same keys that
 * buildConversationId produces.
 */
package com.tencent.qcloud.tuikit.timcommon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUIConfig;

/**
 * 业务层会话「最后消息时间」缓存，按登录用户分别存储。
 */
public final class ConversationLastMessageTimeCache {

    private static final String SP_NAME_PREFIX = "conversation_last_msg_time_";

    private ConversationLastMessageTimeCache() {
    }

    public static void save(String conversationKey, long timestampSec) {
        // Non-positive timestamps are never stored, so a 0 from get means there is no usable
        // entry.
        if (TextUtils.isEmpty(conversationKey) || timestampSec <= 0) {
            return;
        }
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong(conversationKey, timestampSec).apply();
        }
    }

    public static long get(String conversationKey) {
        if (TextUtils.isEmpty(conversationKey)) {
            return 0;
        }
        SharedPreferences sp = prefs();
        if (sp == null) {
            return 0;
        }
        return sp.getLong(conversationKey, 0);
    }

    public static void remove(String conversationKey) {
        if (TextUtils.isEmpty(conversationKey)) {
            return;
        }
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().remove(conversationKey).apply();
        }
    }

    public static String buildConversationId(String chatId, boolean isGroup) {
        if (TextUtils.isEmpty(chatId)) {
            return "";
        }
        // Example: chatId "1001" gives "c2c_1001" for a one-to-one chat and "group_1001" for a
        // group. pinThenRun uses this string both as the conversation id it asks the IM SDK for
        // and as the preference key.
        return isGroup ? "group_" + chatId : "c2c_" + chatId;
    }

    /**
     * 从 IM 会话读取最后消息时间并写入缓存，再执行回调（读取失败时直接执行回调）。
     */
    public static void pinThenRun(String chatId, boolean isGroup, Runnable then) {
        // Without an action there is nothing to run afterwards, so the IM query is skipped
        // entirely.
        if (then == null) {
            return;
        }
        final String conversationId = buildConversationId(chatId, isGroup);
        if (TextUtils.isEmpty(conversationId)) {
            then.run();
            return;
        }
        V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                if (v2TIMConversation != null) {
                    V2TIMMessage lastMessage = v2TIMConversation.getLastMessage();
                    if (lastMessage != null && lastMessage.getTimestamp() > 0) {
                        ConversationLastMessageTimeCache.save(conversationId, lastMessage.getTimestamp());
                    }
                }
                // Runs after any save, and apply updates the in-memory preferences at once, so get
                // called inside the action already returns the new time.
                then.run();
            }

            @Override
            public void onError(int code, String desc) {
                then.run();
            }
        });
    }

    private static SharedPreferences prefs() {
        Context context = TUIConfig.getAppContext();
        if (context == null) {
            return null;
        }
        // The file name follows the current login user, and a shared "default" file is used when
        // nobody is logged in, so entries written before login are not seen after it.
        String uid = V2TIMManager.getInstance().getLoginUser();
        if (TextUtils.isEmpty(uid)) {
            uid = "default";
        }
        return context.getSharedPreferences(SP_NAME_PREFIX + uid, Context.MODE_PRIVATE);
    }
}

package com.tencent.qcloud.tuikit.timcommon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUIConfig;

/**
 * Stores group pin dismissal locally, per logged-in user.
 */
public final class GroupNoticePinDismissCache {

    private static final String SP_NAME_PREFIX = "group_notice_pin_dismiss_";

    private GroupNoticePinDismissCache() {}

    public static boolean isDismissed(String chatId, String type, String content) {
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(content)) {
            return false;
        }
        SharedPreferences sp = prefs();
        if (sp == null) {
            return false;
        }
        String dismissed = sp.getString(chatId, "");
        return TextUtils.equals(dismissed, signature(type, content));
    }

    public static void dismiss(String chatId, String type, String content) {
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(content)) {
            return;
        }
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(chatId, signature(type, content)).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = TUIConfig.getAppContext();
        if (context == null) {
            return null;
        }
        String uid = V2TIMManager.getInstance().getLoginUser();
        if (TextUtils.isEmpty(uid)) {
            uid = "default";
        }
        return context.getSharedPreferences(SP_NAME_PREFIX + uid, Context.MODE_PRIVATE);
    }

    private static String signature(String type, String content) {
        return (type == null ? "" : type) + "\u0001" + content;
    }
}

/*
 * Stores, separately for each logged-in user, a set of user IDs explicitly marked normal so their
 * stranger actions are not hidden. onExplicitState edits the set in SharedPreferences and
 * isExplicitlyNormal reads it; both do nothing when no app context exists.
 */
package com.tencent.qcloud.tuikit.tuichat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class StrangerActionState {
    private static final String SP_NAME = "stranger_action_state";
    private static final String KEY_NORMAL_USER_IDS = "normal_user_ids";

    private StrangerActionState() {
    }

    public static void onExplicitState(String userId, boolean shouldHideStrangerActions) {
        // Only IDs starting with u_ are recorded, so this code never stores any other ID.
        if (!TextUtils.isEmpty(userId) && userId.startsWith("u_")) {
            SharedPreferences pref = preferences();
            if (pref != null) {
                String storageKey = storageKey();
                // The stored set is copied because the instance from getStringSet must not be
                // modified.
                Set<String> userIds = new HashSet<>(pref.getStringSet(storageKey, Collections.emptySet()));
                // Hiding removes the ID and showing adds it; a write happens only when the set
                // changed.
                boolean changed = shouldHideStrangerActions ? userIds.remove(userId) : userIds.add(userId);
                if (changed) {
                    pref.edit().putStringSet(storageKey, userIds).apply();
                }
            }
        }
    }

    public static boolean isExplicitlyNormal(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        SharedPreferences pref = preferences();
        if (pref == null) {
            return false;
        }
        Set<String> normalUserIds = pref.getStringSet(storageKey(), Collections.emptySet());
        return normalUserIds != null && normalUserIds.contains(userId);
    }

    private static SharedPreferences preferences() {
        Context context = TUIChatService.getAppContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String storageKey() {
        String loginUserId = TUILogin.getLoginUser();
        // For login user 123 the key is normal_user_ids_123; when logged out it is
        // normal_user_ids_anonymous.
        return KEY_NORMAL_USER_IDS + "_" + (TextUtils.isEmpty(loginUserId) ? "anonymous" : loginUserId);
    }
}

/*
 * Prepares the inputs for a group's grid avatar. Members are reordered with the current user
 * first, cut to MAX_AVATAR_COUNT, and mapped to face URLs or a default drawable id. A
 * length-prefixed signature of that list is saved per user and group, so callers can tell when the
 * order changes. invalidateCachedAvatar drops the composed image.
 */
package com.tencent.qcloud.tuikit.timcommon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.TUIThemeManager;
import com.tencent.qcloud.tuikit.timcommon.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 群聊宫格头像合成的公共工具类。
 * 封装成员排序、默认头像获取、缓存管理等通用逻辑。
 */
public class GroupAvatarUtils {
    /**
     * Upper bound on grid cells; both the URL list and the order signature stop at this many
     * entries.
     */
    public static final int MAX_AVATAR_COUNT = 4;
    private static final String AVATAR_ORDER_SIGNATURE_SP = "group_avatar_order_signatures";
    private static final String GROUP_CONVERSATION_PREFIX = "group_";

    private GroupAvatarUtils() {}

    public static String getCacheId(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return "";
        }
        // Normalizes to the conversation-style id: "123" becomes "group_123", and "group_123" is
        // kept as it is, so callers may pass either form.
        return groupId.startsWith(GROUP_CONVERSATION_PREFIX) ? groupId : GROUP_CONVERSATION_PREFIX + groupId;
    }

    /**
     * 删除本地群头像合成缓存，强制下次重新合成宫格。
     */
    public static void invalidateCachedAvatar(String groupId) {
        String cacheId = getCacheId(groupId);
        if (TextUtils.isEmpty(cacheId)) {
            return;
        }
        // The composite image lives in the image base directory under the cache id plus a fixed
        // suffix.
        File cacheFile = new File(TUIConfig.getImageBaseDir() + cacheId + "_synth_v10");
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        // Besides deleting the file, this resets the avatar recorded through ImageUtil for this id
        // to an empty string.
        ImageUtil.setGroupConversationAvatar(cacheId, "");
    }

    public static boolean isAvatarOrderSignatureCurrent(String groupId, List<Object> avatarUrls) {
        Context context = TUILogin.getAppContext();
        if (context == null || TextUtils.isEmpty(groupId) || avatarUrls == null) {
            return false;
        }
        String key = buildAvatarOrderSignatureKey(groupId);
        String current = buildAvatarOrderSignature(avatarUrls);
        String old = context.getSharedPreferences(AVATAR_ORDER_SIGNATURE_SP, Context.MODE_PRIVATE)
                .getString(key, "");
        // An absent entry reads as "", so the first check for a non-empty list is false; an empty
        // URL list also signs to "" and therefore matches.
        return TextUtils.equals(old, current);
    }

    public static void saveAvatarOrderSignature(String groupId, List<Object> avatarUrls) {
        Context context = TUILogin.getAppContext();
        if (context == null || TextUtils.isEmpty(groupId) || avatarUrls == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(AVATAR_ORDER_SIGNATURE_SP, Context.MODE_PRIVATE);
        preferences.edit()
                .putString(buildAvatarOrderSignatureKey(groupId), buildAvatarOrderSignature(avatarUrls))
                .apply();
    }

    private static String buildAvatarOrderSignatureKey(String groupId) {
        String selfId = TUILogin.getLoginUser();
        if (TextUtils.isEmpty(selfId)) {
            selfId = "anonymous";
        }
        // Keys include the login user, or "anonymous", so different accounts on one device keep
        // separate signatures.
        return selfId + "_" + getCacheId(groupId);
    }

    private static String buildAvatarOrderSignature(List<Object> avatarUrls) {
        StringBuilder builder = new StringBuilder();
        int count = Math.min(avatarUrls.size(), MAX_AVATAR_COUNT);
        for (int i = 0; i < count; i++) {
            Object item = avatarUrls.get(i);
            String url = item == null ? "null" : String.valueOf(item);
            // Each entry is written as length, colon, value and bar, so ["ab", 7] gives
            // "2:ab|1:7|", and values that contain bars cannot make two different lists sign
            // alike.
            builder.append(url.length()).append(':').append(url).append('|');
        }
        return builder.toString();
    }

    public static int resolveDefaultAvatarResId() {
        // Priority: the explicitly configured default image first, then the theme attribute, then
        // the bundled light icon.
        if (TUIConfig.getDefaultAvatarImage() > 0) {
            return TUIConfig.getDefaultAvatarImage();
        }
        int attrRes = TUIThemeManager.getAttrResId(TUILogin.getAppContext(), R.attr.core_default_user_icon);
        if (attrRes > 0) {
            return attrRes;
        }
        return R.drawable.core_default_user_icon_light;
    }

    /**
     * 将自己排在首位，其余成员保持原顺序。
     */
    public static List<V2TIMGroupMemberFullInfo> orderMembersForAvatar(List<V2TIMGroupMemberFullInfo> memberList) {
        List<V2TIMGroupMemberFullInfo> ordered = new ArrayList<>();
        if (memberList == null || memberList.isEmpty()) {
            return ordered;
        }
        String selfUserId = V2TIMManager.getInstance().getLoginUser();
        V2TIMGroupMemberFullInfo selfMember = null;
        for (V2TIMGroupMemberFullInfo member : memberList) {
            // Every member matching the login user is pulled out, and if several match, the last
            // one goes first. Example: [A, self, B] becomes [self, A, B].
            if (TextUtils.equals(member.getUserID(), selfUserId)) {
                selfMember = member;
            } else {
                ordered.add(member);
            }
        }
        if (selfMember != null) {
            ordered.add(0, selfMember);
        }
        return ordered;
    }

    /**
     * 构建宫格头像 URL 列表，自动排序、截断到最大数量、填充默认头像。
     */
    public static List<Object> buildAvatarUrlList(List<V2TIMGroupMemberFullInfo> members) {
        List<V2TIMGroupMemberFullInfo> ordered = orderMembersForAvatar(members);
        List<Object> avatarUrls = new ArrayList<>();
        int count = Math.min(ordered.size(), MAX_AVATAR_COUNT);
        int defaultRes = resolveDefaultAvatarResId();
        for (int i = 0; i < count; i++) {
            String faceUrl = ordered.get(i).getFaceUrl();
            // Members with no face URL get the default drawable id as an Integer, so the list
            // mixes String and Integer values.
            avatarUrls.add(TextUtils.isEmpty(faceUrl) ? defaultRes : faceUrl);
        }
        return avatarUrls;
    }
}

/*
 * Caches a group's display data in memory: its name, whether the name was set, the member count
 * and up to four avatars. It also formats titles from that data. load serves cache hits directly;
 * otherwise it sends one "group_chat_detail" request per id at a time and parks extra callers in
 * PENDING_CALLBACKS until complete hands the result to each of them. Callbacks always run on the
 * main thread.
 */
package com.tencent.qcloud.tuikit.timcommon.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GroupChatDisplayInfoCache {
    private static final int MAX_GROUP_NAME_CODE_POINTS = 8;
    private static final String DEFAULT_GROUP_SUFFIX = "的群聊";
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Read and written from any thread, hence a concurrent map. PENDING_CALLBACKS is a plain map
     * and is only touched inside blocks synchronized on itself.
     */
    private static final Map<String, DisplayInfo> CACHE = new ConcurrentHashMap<>();
    private static final Map<String, List<Callback>> PENDING_CALLBACKS = new HashMap<>();

    private GroupChatDisplayInfoCache() {
    }

    public static DisplayInfo get(String bizGroupId) {
        if (TextUtils.isEmpty(bizGroupId)) {
            return null;
        }
        return CACHE.get(bizGroupId);
    }

    public static DisplayInfo put(String bizGroupId, String groupName, boolean isGroupNameSet, int memberCount) {
        DisplayInfo oldInfo = get(bizGroupId);
        // This overload keeps any avatars already cached for the group, since its callers supply
        // only the name and count.
        List<Object> avatarUrls = oldInfo == null ? new ArrayList<>() : oldInfo.getMemberAvatarUrls();
        return put(bizGroupId, groupName, isGroupNameSet, memberCount, avatarUrls);
    }

    private static DisplayInfo put(String bizGroupId, String groupName, boolean isGroupNameSet, int memberCount, List<Object> avatarUrls) {
        if (TextUtils.isEmpty(bizGroupId)) {
            return null;
        }
        // Null names become "" and negative counts are clamped to 0.
        DisplayInfo info = new DisplayInfo(groupName == null ? "" : groupName, isGroupNameSet, Math.max(0, memberCount), avatarUrls);
        CACHE.put(bizGroupId, info);
        return info;
    }

    public static void invalidate(String bizGroupId) {
        if (!TextUtils.isEmpty(bizGroupId)) {
            CACHE.remove(bizGroupId);
        }
    }

    public static String getDisplayTitle(String bizGroupId, String rawTitle) {
        if (!TextUtils.isEmpty(rawTitle)) {
            return rawTitle;
        }
        DisplayInfo info = get(bizGroupId);
        if (info == null) {
            return rawTitle;
        }
        // Passes 0 as the count, so the title has no member-count suffix; a non-empty rawTitle is
        // returned untouched.
        return formatGroupTitle(info.getGroupName(), info.isGroupNameSet(), 0);
    }

    public static String formatGroupTitle(String groupName, boolean isGroupNameSet, int memberCount) {
        String name = groupName == null ? "" : groupName.trim();
        // A name ending in DEFAULT_GROUP_SUFFIX has the suffix stripped before truncation and
        // appended again after it.
        boolean hasNameSetSuffix = name.endsWith(DEFAULT_GROUP_SUFFIX);
        if (hasNameSetSuffix) {
            name = name.substring(0, name.length() - DEFAULT_GROUP_SUFFIX.length());
        }

        StringBuilder builder = new StringBuilder();
        // Names that join members with '、' keep only the first member. For example, "Alice、Bob"
        // plus the suffix, with 3 members, becomes "Alice", then the suffix, then "（3）".
        int splitIndex = name.indexOf('、');
        if (splitIndex >= 0) {
            builder.append(truncateByCodePoint(name.substring(0, splitIndex), MAX_GROUP_NAME_CODE_POINTS))
                    .append(DEFAULT_GROUP_SUFFIX);
        } else {
            // With isGroupNameSet true and no suffix, "ProjectTeamA" (12 code points) becomes
            // "ProjectT..."; a name that was not set also gets the suffix.
            builder.append(truncateByCodePoint(name, MAX_GROUP_NAME_CODE_POINTS));
            if (!isGroupNameSet || hasNameSetSuffix) {
                builder.append(DEFAULT_GROUP_SUFFIX);
            }
        }
        if (memberCount > 0) {
            builder.append("（").append(memberCount).append("）");
        }
        return builder.toString();
    }

    private static String truncateByCodePoint(String text, int maxCodePoints) {
        // Counting code points rather than chars keeps surrogate pairs such as emoji from being
        // cut in half.
        if (text.codePointCount(0, text.length()) <= maxCodePoints) {
            return text;
        }
        int endIndex = text.offsetByCodePoints(0, maxCodePoints);
        return text.substring(0, endIndex) + "...";
    }

    public static void load(String bizGroupId, Callback callback) {
        if (TextUtils.isEmpty(bizGroupId)) {
            dispatch(callback, null);
            return;
        }
        DisplayInfo cached = CACHE.get(bizGroupId);
        if (cached != null) {
            dispatch(callback, cached);
            return;
        }

        // The first caller for an id registers a list and sends the request; later callers join
        // that list and return, so concurrent loads share one request. A null callback still
        // starts a request.
        synchronized (PENDING_CALLBACKS) {
            List<Callback> callbacks = PENDING_CALLBACKS.get(bizGroupId);
            if (callbacks != null) {
                if (callback != null) {
                    callbacks.add(callback);
                }
                return;
            }
            callbacks = new ArrayList<>();
            if (callback != null) {
                callbacks.add(callback);
            }
            PENDING_CALLBACKS.put(bizGroupId, callbacks);
        }

        AppApiRequest request = new AppApiRequest("group_chat_detail")
                .put("im_group_id", bizGroupId)
                .put("_silent_business_error", true);
        AppApiBridge.request(request, new AppApiCallback() {
            @Override
            public void onSuccess(AppApiResult result) {
                String imGroupId = result.getString("im_group_id");
                // The result is cached under the returned im_group_id when there is one, else
                // under the requested id. Waiting callbacks are always completed by the requested
                // id.
                String cacheKey = TextUtils.isEmpty(imGroupId) ? bizGroupId : imGroupId;
                DisplayInfo info = GroupChatDisplayInfoCache.put(cacheKey,
                        result.getString("group_name"),
                        result.getInt("is_name_set", 0) == 1,
                        result.getInt("member_count", 0),
                        GroupChatDisplayInfoCache.parseMemberAvatarUrls(result));
                GroupChatDisplayInfoCache.complete(bizGroupId, info);
            }

            @Override
            public void onError(int code, String message) {
                // Failures are not cached, so the next load for this id sends a new request.
                GroupChatDisplayInfoCache.complete(bizGroupId, null);
            }
        });
    }

    private static List<Object> parseMemberAvatarUrls(AppApiResult result) {
        List<Object> avatarUrls = new ArrayList<>();
        Object previewObject = result == null ? null : result.get("member_preview");
        if (!(previewObject instanceof List)) {
            return avatarUrls;
        }
        List<?> previewList = (List<?>) previewObject;
        for (Object item : previewList) {
            // Non-map entries are skipped, and no more than MAX_AVATAR_COUNT avatars are taken.
            if (!(item instanceof Map) || avatarUrls.size() >= GroupAvatarUtils.MAX_AVATAR_COUNT) {
                continue;
            }
            Map<?, ?> rawItem = (Map<?, ?>) item;
            String avatar = AppApiResultUtil.getStringFromMap(rawItem, "avatar");
            avatarUrls.add(TextUtils.isEmpty(avatar) ? GroupAvatarUtils.resolveDefaultAvatarResId() : avatar);
        }
        return avatarUrls;
    }

    private static void complete(String bizGroupId, DisplayInfo info) {
        List<Callback> callbacks;
        synchronized (PENDING_CALLBACKS) {
            // The list is removed under the lock, but the callbacks run after the lock is
            // released.
            callbacks = PENDING_CALLBACKS.remove(bizGroupId);
        }
        if (callbacks == null) {
            return;
        }
        for (Callback callback : callbacks) {
            dispatch(callback, info);
        }
    }

    private static void dispatch(Callback callback, DisplayInfo info) {
        if (callback == null) {
            return;
        }
        // On the main thread the callback runs synchronously, so a cache hit can call back before
        // load returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onLoaded(info);
            return;
        }
        MAIN_HANDLER.post(() -> callback.onLoaded(info));
    }

    public interface Callback {
        void onLoaded(DisplayInfo info);
    }

    public static final class DisplayInfo {
        private final String groupName;
        private final boolean groupNameSet;
        private final int memberCount;
        private final List<Object> memberAvatarUrls;

        private DisplayInfo(String groupName, boolean groupNameSet, int memberCount, List<Object> memberAvatarUrls) {
            this.groupName = groupName;
            this.groupNameSet = groupNameSet;
            this.memberCount = memberCount;
            // Lists are copied on the way in and in the getter, so neither the caller's list nor a
            // returned list can change cached state.
            this.memberAvatarUrls = memberAvatarUrls == null ? new ArrayList<>() : new ArrayList<>(memberAvatarUrls);
        }

        public String getGroupName() {
            return groupName;
        }

        public boolean isGroupNameSet() {
            return groupNameSet;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public List<Object> getMemberAvatarUrls() {
            return new ArrayList<>(memberAvatarUrls);
        }
    }
}

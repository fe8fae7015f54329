/*
 * Keeps, for each group, how many join applicants the current user has read in the chat detail
 * view, so that only the remainder is shown as a count and as avatars. getVisibleCount records the
 * latest server count and subtracts the stored read value, and markDetailSnapshotRead stores a new
 * read value. Both share two static maps: a read map persisted through
 * TuiChatGroupJoinApplyPersist and an in-memory map of the last server counts. Every public method
 * except clearAll reaches ensureLoaded, which reloads the read map whenever the login user differs
 * from the one last loaded.
 */
package com.tencent.qcloud.tuikit.timcommon.util;

import android.text.TextUtils;

import com.tencent.qcloud.tuicore.TUILogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 入群申请会话详情已读快照缓存。
 * <p>
 * 缓存按当前登录用户加载，map key 为 groupID，并持久化到本地存储。
 * <p>
 * 详情已读语义：
 * - 单个已读：记录已读申请人数量，可见数量 = 服务端人数 - 已读数量；
 * - 全部已处理：记录为空快照（OFFSET + 当时服务端人数）；尚无服务端人数时先记为待定值，
 *   下次拿到服务端人数时再写成空快照。服务端人数变少时快照随之下调。
 */
public final class TuiChatGroupJoinApplyNoticeCache {
    /**
     * Stored values at or above this offset mean all applicants were handled and hold the offset
     * plus the server count at that time, e.g. 1_000_000_003 for three applicants; plain read
     * counts stay below it.
     */
    private static final int EMPTY_SNAPSHOT_OFFSET = 1_000_000_000;
    /**
     * Marker stored when everything was marked read before any server count was seen; the next
     * getVisibleCount replaces it with a real snapshot.
     */
    private static final int EMPTY_SNAPSHOT_PENDING = Integer.MAX_VALUE;
    private static final Map<String, Integer> detailReadCountMap = new HashMap<>();
    /**
     * Held only in memory and cleared on every reload, so after an account switch a mark with
     * count 0 falls back to the pending marker until getVisibleCount runs again.
     */
    private static final Map<String, Integer> lastServerCountMap = new HashMap<>();
    private static volatile boolean loaded = false;
    private static volatile String loadedLoginUser = "";

    private TuiChatGroupJoinApplyNoticeCache() {
    }

    /**
     * 切换登录账号时重新载入，避免不同账号共用详情角标。
     */
    public static void reloadForCurrentUser() {
        synchronized (TuiChatGroupJoinApplyNoticeCache.class) {
            detailReadCountMap.clear();
            detailReadCountMap.putAll(TuiChatGroupJoinApplyPersist.loadChatDetailReadCountMap());
            lastServerCountMap.clear();
            loaded = true;
            // Recording the user lets ensureLoaded skip reloading until the login user changes.
            loadedLoginUser = getCurrentLoginUserSafe();
        }
    }

    private static void ensureLoaded() {
        String currentLoginUser = getCurrentLoginUserSafe();
        if (loaded && TextUtils.equals(loadedLoginUser, currentLoginUser)) {
            return;
        }
        reloadForCurrentUser();
    }

    private static String getCurrentLoginUserSafe() {
        String loginUser = TUILogin.getLoginUser();
        // An empty login maps to "guest", the same suffix TuiChatGroupJoinApplyPersist uses, so
        // both sides address the same storage key.
        return TextUtils.isEmpty(loginUser) ? "guest" : loginUser;
    }

    /**
     * 返回当前仍需展示的申请人数：服务端列表人数减去已读记录。
     * <p>
     * 同时记录本次的服务端人数，供标记全部已读时生成空快照。
     */
    public static int getVisibleCount(String groupID, Object applyListObject) {
        ensureLoaded();
        if (TextUtils.isEmpty(groupID)) {
            return 0;
        }
        int serverCount = TuiChatGroupJoinApplyHelper.parseApplyListCount(applyListObject);
        // The count is stored before any read state is checked, so a later
        // markDetailSnapshotRead(groupID, 0) can snapshot exactly this count.
        lastServerCountMap.put(groupID, serverCount);
        Integer processedCount = detailReadCountMap.get(groupID);
        if (processedCount == null) {
            return serverCount;
        }
        // A pending marker becomes a snapshot of the current count and nothing is shown, e.g. five
        // server applicants are stored as 1_000_000_005 with 0 visible.
        if (processedCount == EMPTY_SNAPSHOT_PENDING) {
            detailReadCountMap.put(groupID, encodeEmptySnapshot(serverCount));
            TuiChatGroupJoinApplyPersist.saveChatDetailReadCountMap(detailReadCountMap);
            return 0;
        }
        // Only applicants beyond the snapshot are shown, e.g. snapshot 3 with server 5 shows 2. If
        // the server count falls below the snapshot, the snapshot is lowered, so 3 becomes 1 and a
        // later server count of 2 shows 1.
        if (isEmptySnapshot(processedCount)) {
            int snapshotCount = processedCount - EMPTY_SNAPSHOT_OFFSET;
            if (serverCount < snapshotCount) {
                snapshotCount = serverCount;
                detailReadCountMap.put(groupID, encodeEmptySnapshot(snapshotCount));
                TuiChatGroupJoinApplyPersist.saveChatDetailReadCountMap(detailReadCountMap);
            }
            return Math.max(0, serverCount - snapshotCount);
        }
        // Plain read counts are lowered the same way: read 4 with server 2 becomes read 2, so a
        // later server count of 4 shows 2 rather than 0.
        if (serverCount < processedCount) {
            processedCount = serverCount;
            detailReadCountMap.put(groupID, processedCount);
            TuiChatGroupJoinApplyPersist.saveChatDetailReadCountMap(detailReadCountMap);
        }
        return Math.max(0, serverCount - processedCount);
    }

    /**
     * 只展示当前仍可见的头像内容。
     * <p>
     * 注意：角标数字与头像展示共用同一份 visibleCount，避免数字和头像口径不一致。
     */
    public static ArrayList<String> getVisibleAvatarUrls(String groupID, Object applyListObject, int maxCount) {
        // The avatar limit is capped by the visible count, so a badge of 1 never comes with more
        // than one avatar even when maxCount is larger.
        return TuiChatGroupJoinApplyHelper.parseAvatarUrls(applyListObject,
                Math.min(maxCount, getVisibleCount(groupID, applyListObject)));
    }

    /**
     * 记录详情页已读的申请人数。
     * <p>
     * 注意：数量为 0 时按最近一次服务端人数记成空快照，尚无服务端人数时记为待定值。
     */
    public static void markDetailSnapshotRead(String groupID, int applyCount) {
        ensureLoaded();
        if (TextUtils.isEmpty(groupID)) {
            return;
        }
        // Negative counts are clamped to 0 and therefore treated as everything handled.
        int safeCount = Math.max(0, applyCount);
        if (safeCount == 0) {
            Integer serverCount = lastServerCountMap.get(groupID);
            // With no server count seen since the last load, the pending marker defers the
            // snapshot to the next getVisibleCount.
            detailReadCountMap.put(groupID, serverCount == null ? EMPTY_SNAPSHOT_PENDING
                    : encodeEmptySnapshot(serverCount));
        } else {
            detailReadCountMap.put(groupID, safeCount);
        }
        TuiChatGroupJoinApplyPersist.saveChatDetailReadCountMap(detailReadCountMap);
    }

    private static int encodeEmptySnapshot(int serverCount) {
        // The count is clamped to 0 through offset minus one, so the encoded value lies between
        // 1_000_000_000 and 1_999_999_999, below the pending marker and inside int range.
        return EMPTY_SNAPSHOT_OFFSET + Math.max(0, Math.min(serverCount, EMPTY_SNAPSHOT_OFFSET - 1));
    }

    private static boolean isEmptySnapshot(int value) {
        return value >= EMPTY_SNAPSHOT_OFFSET && value < EMPTY_SNAPSHOT_PENDING;
    }

    /**
     * 清理某个群的详情已读记录。
     */
    public static void clear(String groupID) {
        ensureLoaded();
        if (TextUtils.isEmpty(groupID)) {
            return;
        }
        detailReadCountMap.remove(groupID);
        lastServerCountMap.remove(groupID);
        TuiChatGroupJoinApplyPersist.saveChatDetailReadCountMap(detailReadCountMap);
    }

    /**
     * 清理所有群的详情缓存。
     */
    public static void clearAll() {
        // Does not call ensureLoaded, so the empty map is written under whichever user key is
        // current at call time.
        detailReadCountMap.clear();
        lastServerCountMap.clear();
        TuiChatGroupJoinApplyPersist.saveChatDetailReadCountMap(detailReadCountMap);
    }
}

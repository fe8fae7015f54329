/*
 * Decides whether a group's join-application management entry shows a red dot by comparing the
 * current pending count with the highest count recorded when the entry was visited. The record map
 * is loaded from TuiChatGroupJoinApplyPersist by ensureLoaded or reloadForCurrentUser and written
 * back after each change. It does not compare login users itself, so after the first load it
 * reloads only when reloadForCurrentUser is called.
 */
package com.tencent.qcloud.tuikit.timcommon.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 入群申请管理入口的已读缓存。
 *
 * <p>内存缓存，首次使用时从本地存储载入，修改后写回本地存储：
 * - 访问入口时记录当时的待处理人数（只增不减）；
 * - 判断是否展示小红点时，若传入 pendingCount 小于等于记录值，则返回 false（不展示小红点）；
 *
 * <p>按群 ID 隔离判断。
 */
public final class TuiChatGroupProfileApplyDotCache {

    /**
     * groupID -> 已访问入口时的待处理人数。
     */
    private static final Map<String, Integer> seenPendingCountMap = new HashMap<>();

    /**
     * Checked both outside and inside the class lock; being volatile, the flag set inside the lock
     * is seen by threads that test it outside.
     */
    private static volatile boolean loaded = false;

    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        synchronized (TuiChatGroupProfileApplyDotCache.class) {
            if (loaded) {
                return;
            }
            seenPendingCountMap.clear();
            seenPendingCountMap.putAll(TuiChatGroupJoinApplyPersist.loadProfileSeenMap());
            loaded = true;
        }
    }

    /**
     * 切换登录账号时重新读取当前用户的入口访问记录。
     */
    public static void reloadForCurrentUser() {
        synchronized (TuiChatGroupProfileApplyDotCache.class) {
            seenPendingCountMap.clear();
            seenPendingCountMap.putAll(TuiChatGroupJoinApplyPersist.loadProfileSeenMap());
            loaded = true;
        }
    }

    /**
     * @param groupID      群 ID
     * @param pendingCount 当前待处理人数
     * @return 是否应展示入群申请管理小红点
     */
    public static boolean shouldShowDot(String groupID, int pendingCount) {
        ensureLoaded();
        if (TextUtils.isEmpty(groupID) || pendingCount <= 0) {
            return false;
        }
        Integer seenCount = seenPendingCountMap.get(groupID);
        // A group never visited shows the dot whenever anything is pending.
        if (seenCount == null) {
            return true;
        }
        // Only growth beyond the recorded count shows the dot, e.g. with 3 recorded, pending 3
        // hides it and pending 4 shows it.
        return pendingCount > seenCount;
    }

    /**
     * 记录访问入口时的待处理人数，记录值只增不减。
     *
     * @param groupID      群 ID
     * @param pendingCount 本次访问时的待处理人数
     */
    public static void markProfileListVisited(String groupID, int pendingCount) {
        ensureLoaded();
        if (TextUtils.isEmpty(groupID)) {
            return;
        }
        int safeCount = Math.max(0, pendingCount);
        Integer old = seenPendingCountMap.get(groupID);
        // Keeping the maximum means a drop, such as from 5 to 2 after approvals, hides the dot for
        // later counts up to 5.
        if (old != null && safeCount < old) {
            safeCount = old;
        }
        seenPendingCountMap.put(groupID, safeCount);
        TuiChatGroupJoinApplyPersist.saveProfileSeenMap(seenPendingCountMap);
    }

    /**
     * 清理某个群的入口访问记录。
     */
    public static void clear(String groupID) {
        ensureLoaded();
        if (TextUtils.isEmpty(groupID)) {
            return;
        }
        seenPendingCountMap.remove(groupID);
        TuiChatGroupJoinApplyPersist.saveProfileSeenMap(seenPendingCountMap);
    }
}

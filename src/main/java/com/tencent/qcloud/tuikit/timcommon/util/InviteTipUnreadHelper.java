package com.tencent.qcloud.tuikit.timcommon.util;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Group tips that only tell of an invitation, a new group avatar or a new notice do not count as
 * unread. The SDK counts them, so per conversation the unread count seen last ("window") and the
 * part of it that such tips make up are kept, and the tips' share is taken off.
 */
public final class InviteTipUnreadHelper {
    private static final Map<String, Integer> WINDOW = new ConcurrentHashMap<>();
    private static final Map<String, Integer> EXCLUDED = new ConcurrentHashMap<>();

    private InviteTipUnreadHelper() {
    }

    /** The unread count to show: the raw count less the excluded tips among the unread messages. */
    public static int adjustUnreadCount(String conversationId, int rawUnreadCount, V2TIMMessage lastMessage) {
        if (TextUtils.isEmpty(conversationId)) {
            return rawUnreadCount;
        }
        if (rawUnreadCount <= 0) {
            WINDOW.remove(conversationId);
            EXCLUDED.remove(conversationId);
            return 0;
        }
        Integer window = WINDOW.get(conversationId);
        int excluded = EXCLUDED.getOrDefault(conversationId, 0);
        if (isExcludedTip(lastMessage)) {
            // Unknown history: only the last message is known to be such a tip.
            int added = window == null ? 1 : Math.max(0, rawUnreadCount - window);
            excluded += added;
        }
        excluded = Math.min(excluded, rawUnreadCount);
        EXCLUDED.put(conversationId, excluded);
        return rawUnreadCount - excluded;
    }

    /** Records the raw count the adjustment has seen, so later growth is told apart from it. */
    public static void raiseExcludeFromUnreadWindow(String conversationId, int rawUnreadCount) {
        if (!TextUtils.isEmpty(conversationId)) {
            WINDOW.put(conversationId, rawUnreadCount);
        }
    }

    public static boolean isGroupFaceUrlChangeTipsOnly(V2TIMMessage message) {
        return isChangeTipsOnly(message, V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_FACE_URL);
    }

    public static boolean isGroupNotificationChangeTipsOnly(V2TIMMessage message) {
        return isChangeTipsOnly(message, V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION);
    }

    private static boolean isExcludedTip(V2TIMMessage message) {
        V2TIMGroupTipsElem tips = tipsOf(message);
        return tips != null && (tips.getType() == V2TIMGroupTipsElem.GROUP_TIPS_TYPE_INVITE
                || isGroupFaceUrlChangeTipsOnly(message) || isGroupNotificationChangeTipsOnly(message));
    }

    private static boolean isChangeTipsOnly(V2TIMMessage message, int changeType) {
        V2TIMGroupTipsElem tips = tipsOf(message);
        if (tips == null || tips.getType() != V2TIMGroupTipsElem.GROUP_TIPS_TYPE_GROUP_INFO_CHANGE) {
            return false;
        }
        List<V2TIMGroupChangeInfo> changes = tips.getGroupChangeInfoList();
        if (changes == null || changes.isEmpty()) {
            return false;
        }
        for (V2TIMGroupChangeInfo change : changes) {
            if (change == null || change.getType() != changeType) {
                return false;
            }
        }
        return true;
    }

    private static V2TIMGroupTipsElem tipsOf(V2TIMMessage message) {
        if (message == null || message.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
            return null;
        }
        return message.getGroupTipsElem();
    }
}

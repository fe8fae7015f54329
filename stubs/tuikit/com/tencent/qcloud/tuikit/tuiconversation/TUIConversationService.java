// Stand-in for TUIKit (TUIConversation), written from the app's calls.
package com.tencent.qcloud.tuikit.tuiconversation;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuikit.tuiconversation.interfaces.ConversationEventListener;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The conversation side of the chat: listeners of conversation changes, the global and confirmed
 * do-not-disturb states, and the groups the logged-in user has left (whose conversations are hidden).
 */
public class TUIConversationService {
    private static TUIConversationService instance;
    private static volatile boolean globalMessageNotDisturb;
    private static final Map<String, Boolean> CONFIRMED_DISTURB = new ConcurrentHashMap<>();
    private static final Set<String> EXITED_GROUPS = ConcurrentHashMap.newKeySet();

    private final List<ConversationEventListener> conversationEventListenerList = new CopyOnWriteArrayList<>();

    public static synchronized TUIConversationService getInstance() {
        if (instance == null) {
            instance = new TUIConversationService();
        }
        return instance;
    }

    private TUIConversationService() {
        V2TIMManager.getConversationManager().addConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                for (V2TIMConversation conversation : conversationList) {
                    isSelfExitedConversationHidden(conversation);
                }
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                onNewConversation(conversationList);
            }
        });
    }

    public static Context getAppContext() {
        return TUIConfig.getAppContext();
    }

    public List<ConversationEventListener> getConversationEventListenerList() {
        return conversationEventListenerList;
    }

    // ---- do not disturb ----

    public static boolean isGlobalMessageNotDisturb() {
        return globalMessageNotDisturb;
    }

    public static void setGlobalMessageNotDisturb(boolean notDisturb) {
        globalMessageNotDisturb = notDisturb;
    }

    /** Takes the setting of the account now logged in; mute states confirmed for the previous one no longer hold. */
    public static void applyAccountMessageNotDisturb(boolean notDisturb) {
        CONFIRMED_DISTURB.clear();
        EXITED_GROUPS.clear();
        globalMessageNotDisturb = notDisturb;
    }

    /** Whether the conversation is known to be muted; null while unknown. */
    public static Boolean getConfirmedDisturb(String conversationId) {
        return conversationId == null ? null : CONFIRMED_DISTURB.get(conversationId);
    }

    public static void setConfirmedDisturb(String conversationId, boolean disturb) {
        if (conversationId != null) {
            CONFIRMED_DISTURB.put(conversationId, disturb);
        }
    }

    // ---- groups the user left ----

    /**
     * A group conversation whose last message says that the logged-in user quit or was removed is
     * hidden; a later message from the group (after joining again) shows it again.
     */
    public static boolean isSelfExitedConversationHidden(V2TIMConversation conversation) {
        if (conversation == null || conversation.getType() != V2TIMConversation.V2TIM_GROUP) {
            return false;
        }
        String groupId = conversation.getGroupID();
        V2TIMMessage last = conversation.getLastMessage();
        V2TIMGroupTipsElem tips = last == null ? null : last.getGroupTipsElem();
        boolean exited = false;
        if (tips != null && (tips.getType() == V2TIMGroupTipsElem.GROUP_TIPS_TYPE_QUIT
                || tips.getType() == V2TIMGroupTipsElem.GROUP_TIPS_TYPE_KICKED)) {
            String self = V2TIMManager.getInstance().getLoginUser();
            for (V2TIMGroupMemberInfo member : tips.getMemberList()) {
                if (member != null && TextUtils.equals(member.getUserID(), self)) {
                    exited = true;
                }
            }
        }
        if (exited) {
            EXITED_GROUPS.add(groupId);
        } else if (last != null && groupId != null) {
            EXITED_GROUPS.remove(groupId);
        }
        return exited;
    }

    public static boolean isSelfExitedGroupHidden(String groupId) {
        return groupId != null && EXITED_GROUPS.contains(groupId);
    }
}

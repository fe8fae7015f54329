// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-process message service, written from the app's calls.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The in-memory "server" and the single logged-in client of this process. Callbacks run on the main looper. */
final class IMStore {
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_MEMBER_MUTED = 10017;

    private static final IMStore INSTANCE = new IMStore();

    static IMStore get() {
        return INSTANCE;
    }

    static final class Group {
        final V2TIMGroupInfo info = new V2TIMGroupInfo();
        final Map<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
        final Map<String, Long> counters = new LinkedHashMap<>();
        final Map<String, String> attributes = new LinkedHashMap<>();
        final List<V2TIMMessage> history = new ArrayList<>();

        boolean isLiveRoom() {
            return "AVChatRoom".equals(info.groupType);
        }
    }

    private Handler mainHandler;
    boolean initialized;
    String loginUser;
    int loginStatus = V2TIMManager.V2TIM_STATUS_LOGOUT;
    private long msgCounter;
    private long orderCounter;

    /**
     * All users, groups, conversations and histories live only in this process's memory and are
     * gone when it ends; the Tencent service keeps them on its servers.
     */
    final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, List<V2TIMMessage>> c2cHistory = new HashMap<>();
    /** user -> conversationID -> conversation as that user sees it. */
    private final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    /** user -> conversationID -> receive option. */
    private final Map<String, Map<String, Integer>> recvOpts = new HashMap<>();
    /** user -> conversationID -> last seq hidden by a history clear. */
    private final Map<String, Map<String, Long>> clearedSeq = new HashMap<>();
    /** user -> ids of the messages that user deleted. */
    private final Map<String, java.util.Set<String>> deletedIds = new HashMap<>();

    final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();

    // ---- delivery on the main looper ----

    void post(Runnable runnable) {
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    void success(V2TIMCallback callback) {
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    <T> void success(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    void error(V2TIMCallback callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    void error(V2TIMValueCallback<?> callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    synchronized String getLoginUserLocked() {
        return loginUser;
    }

    /** Returns an error code when no user is logged in, else 0. */
    synchronized int checkLogin() {
        if (!initialized) {
            return ERR_SDK_NOT_INITIALIZED;
        }
        return loginUser == null ? ERR_SDK_NOT_LOGGED_IN : 0;
    }

    static String errorText(int code) {
        switch (code) {
            case ERR_SDK_NOT_INITIALIZED:
                return "sdk not initialized";
            case ERR_SDK_NOT_LOGGED_IN:
                return "not logged in";
            case ERR_GROUP_NOT_FOUND:
                return "group not found";
            case ERR_NOT_GROUP_MEMBER:
                return "not a group member";
            case ERR_MEMBER_MUTED:
                return "member muted";
            default:
                return "invalid parameters";
        }
    }

    // ---- users and groups ----

    synchronized V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo info = profiles.get(userID);
        if (info == null) {
            info = new V2TIMUserFullInfo();
            info.userID = userID;
            profiles.put(userID, info);
        }
        return info;
    }

    /** Groups are created by the app's backend; here a group comes into being when first used. */
    synchronized Group group(String groupID, String typeIfNew) {
        Group group = groups.get(groupID);
        if (group == null) {
            group = new Group();
            group.info.groupID = groupID;
            group.info.groupType = typeIfNew;
            group.info.groupName = groupID;
            groups.put(groupID, group);
        }
        return group;
    }

    synchronized V2TIMGroupMemberFullInfo addMember(Group group, String userID) {
        V2TIMGroupMemberFullInfo member = group.members.get(userID);
        if (member == null) {
            member = new V2TIMGroupMemberFullInfo();
            member.userID = userID;
            member.joinTime = System.currentTimeMillis() / 1000;
            if (group.members.isEmpty()) {
                member.role = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER;
                group.info.owner = userID;
            }
            group.members.put(userID, member);
        }
        V2TIMUserFullInfo profile = profile(userID);
        member.nickName = profile.getNickName();
        member.faceUrl = profile.getFaceUrl();
        group.info.memberCount = group.members.size();
        return member;
    }

    synchronized V2TIMGroupMemberInfo memberInfo(String groupID, String userID) {
        Group group = groups.get(groupID);
        V2TIMGroupMemberFullInfo member = group == null ? null : group.members.get(userID);
        V2TIMGroupMemberInfo info = new V2TIMGroupMemberInfo();
        info.userID = userID;
        info.nickName = profile(userID).getNickName();
        info.faceUrl = profile(userID).getFaceUrl();
        info.nameCard = member == null ? null : member.nameCard;
        return info;
    }

    /** ERR_MEMBER_MUTED when the logged-in user may not write in the group (muted, or all muted and no admin), else 0. */
    synchronized int checkMuted(String groupID) {
        Group group = groups.get(groupID);
        V2TIMGroupMemberFullInfo member = group == null ? null : group.members.get(loginUser);
        if (member == null) {
            return 0;
        }
        boolean muted = member.muteUntil > System.currentTimeMillis() / 1000
                || group.info.allMuted && member.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;
        return muted ? ERR_MEMBER_MUTED : 0;
    }

    // ---- messages ----

    /** Stamps a message sent by the logged-in user and stores it in the history and conversations of everyone it reaches. */
    synchronized void send(V2TIMMessage message, String receiver, String groupID, int priority) {
        send(loginUser, message, receiver, groupID, priority);
    }

    /** As send, by [sender] (the service's admin API sends for a user). */
    synchronized void send(String sender, V2TIMMessage message, String receiver, String groupID, int priority) {
        V2TIMUserFullInfo self = profile(sender);
        message.msgID = sender + "-" + System.currentTimeMillis() + "-" + (++msgCounter);
        // One counter numbers the messages of every conversation, so a group's seq values have
        // gaps; in the Tencent service each group numbers its own messages.
        message.seq = msgCounter;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.sender = sender;
        message.nickName = self.getNickName() == null ? "" : self.getNickName();
        message.faceUrl = self.getFaceUrl() == null ? "" : self.getFaceUrl();
        message.priority = priority;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        if (TextUtils.isEmpty(groupID)) {
            message.receiver = receiver;
            message.groupID = null;
            c2cHistory.computeIfAbsent(pairKey(sender, receiver), k -> new ArrayList<>()).add(message);
            record(sender, V2TIMConversation.V2TIM_C2C, receiver, message, false);
            if (!sender.equals(receiver)) {
                record(receiver, V2TIMConversation.V2TIM_C2C, sender, message, true);
            }
            return;
        }
        message.groupID = groupID;
        Group group = group(groupID, "Public");
        addMember(group, sender);
        if (group.isLiveRoom()) {
            return;
        }
        group.history.add(message);
        for (String member : group.members.keySet()) {
            record(member, V2TIMConversation.V2TIM_GROUP, groupID, message, !member.equals(sender));
        }
    }

    /** Stores a group tips message (join, quit, ...) in the group's history and conversations. */
    synchronized V2TIMMessage groupTips(Group group, int tipsType, String opUser, List<String> users) {
        List<V2TIMGroupMemberInfo> memberList = new ArrayList<>();
        for (String user : users) {
            memberList.add(memberInfo(group.info.groupID, user));
        }
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS,
                new V2TIMGroupTipsElem(group.info.groupID, tipsType, memberInfo(group.info.groupID, opUser), memberList));
        message.msgID = "tips-" + System.currentTimeMillis() + "-" + (++msgCounter);
        message.seq = msgCounter;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.sender = opUser;
        message.groupID = group.info.groupID;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        if (!group.isLiveRoom()) {
            group.history.add(message);
            for (String member : group.members.keySet()) {
                record(member, V2TIMConversation.V2TIM_GROUP, group.info.groupID, message, false);
            }
        }
        return message;
    }

    private static String pairKey(String a, String b) {
        return a.compareTo(b) <= 0 ? a + "|" + b : b + "|" + a;
    }

    private void record(String user, int type, String target, V2TIMMessage message, boolean unread) {
        V2TIMConversation conversation = conversation(user, type, target, true);
        conversation.lastMessage = message;
        conversation.orderKey = ++orderCounter;
        if (unread) {
            conversation.unreadCount++;
        }
    }

    synchronized V2TIMConversation conversation(String user, int type, String target, boolean create) {
        Map<String, V2TIMConversation> map = conversations.computeIfAbsent(user, k -> new LinkedHashMap<>());
        String id = (type == V2TIMConversation.V2TIM_GROUP ? "group_" : "c2c_") + target;
        V2TIMConversation conversation = map.get(id);
        if (conversation == null) {
            conversation = new V2TIMConversation(type, target);
            Integer opt = recvOpts.computeIfAbsent(user, k -> new HashMap<>()).get(id);
            conversation.recvOpt = opt == null ? V2TIMMessage.V2TIM_RECEIVE_MESSAGE : opt;
            if (create) {
                map.put(id, conversation);
            }
        }
        refresh(conversation);
        return conversation;
    }

    synchronized V2TIMConversation findConversation(String user, String conversationID) {
        if (conversationID == null) {
            return null;
        }
        if (conversationID.startsWith("c2c_")) {
            return conversation(user, V2TIMConversation.V2TIM_C2C, conversationID.substring(4), false);
        }
        if (conversationID.startsWith("group_")) {
            return conversation(user, V2TIMConversation.V2TIM_GROUP, conversationID.substring(6), false);
        }
        return null;
    }

    synchronized void removeConversation(String user, String conversationID) {
        Map<String, V2TIMConversation> map = conversations.get(user);
        if (map != null) {
            map.remove(conversationID);
        }
    }

    synchronized boolean isStored(String user, V2TIMConversation conversation) {
        Map<String, V2TIMConversation> map = conversations.get(user);
        return map != null && map.get(conversation.conversationID) == conversation;
    }

    private void refresh(V2TIMConversation conversation) {
        if (conversation.type == V2TIMConversation.V2TIM_GROUP) {
            Group group = groups.get(conversation.targetID);
            if (group != null) {
                conversation.showName = nonNull(group.info.groupName);
                conversation.faceUrl = nonNull(group.info.faceUrl);
                conversation.groupType = nonNull(group.info.groupType);
            }
        } else {
            V2TIMUserFullInfo profile = profiles.get(conversation.targetID);
            conversation.showName = profile == null || profile.getNickName() == null ? "" : profile.getNickName();
            conversation.faceUrl = profile == null || profile.getFaceUrl() == null ? "" : profile.getFaceUrl();
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    synchronized List<V2TIMConversation> conversationsOf(String user) {
        Map<String, V2TIMConversation> map = conversations.get(user);
        List<V2TIMConversation> list = new ArrayList<>(map == null ? Collections.emptyList() : map.values());
        for (V2TIMConversation conversation : list) {
            refresh(conversation);
        }
        list.sort((a, b) -> a.pinned != b.pinned ? (a.pinned ? -1 : 1) : Long.compare(b.orderKey, a.orderKey));
        return list;
    }

    synchronized void setRecvOpt(String user, String conversationID, int opt) {
        recvOpts.computeIfAbsent(user, k -> new HashMap<>()).put(conversationID, opt);
        Map<String, V2TIMConversation> map = conversations.get(user);
        V2TIMConversation conversation = map == null ? null : map.get(conversationID);
        if (conversation != null) {
            conversation.recvOpt = opt;
            notifyChanged(conversation);
        }
    }

    synchronized void clearHistory(String user, V2TIMConversation conversation) {
        clearedSeq.computeIfAbsent(user, k -> new HashMap<>()).put(conversation.conversationID, msgCounter);
        conversation.lastMessage = null;
        conversation.unreadCount = 0;
    }

    synchronized void deleteMessages(String user, List<V2TIMMessage> messages) {
        for (V2TIMMessage message : messages) {
            deletedIds.computeIfAbsent(user, k -> new java.util.HashSet<>()).add(message.msgID);
        }
    }

    /** Messages of a conversation older than lastMsg, newest first, as the logged-in user sees them. */
    synchronized List<V2TIMMessage> history(V2TIMConversation conversation, int count, V2TIMMessage lastMsg) {
        List<V2TIMMessage> all;
        if (conversation.type == V2TIMConversation.V2TIM_GROUP) {
            Group group = groups.get(conversation.targetID);
            all = group == null ? Collections.emptyList() : group.history;
        } else {
            List<V2TIMMessage> list = c2cHistory.get(pairKey(loginUser, conversation.targetID));
            all = list == null ? Collections.emptyList() : list;
        }
        Map<String, Long> cleared = clearedSeq.get(loginUser);
        Long hiddenUpTo = cleared == null ? null : cleared.get(conversation.conversationID);
        List<V2TIMMessage> result = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
            V2TIMMessage message = all.get(i);
            if (hiddenUpTo != null && message.seq <= hiddenUpTo) {
                break;
            }
            if (lastMsg != null && message.seq >= lastMsg.seq
                    || deletedIds.getOrDefault(loginUser, Collections.emptySet()).contains(message.msgID)) {
                continue;
            }
            result.add(message);
        }
        return result;
    }

    // ---- listener events for the logged-in user ----

    void notifyChanged(V2TIMConversation conversation) {
        List<V2TIMConversation> list = Collections.singletonList(conversation);
        for (V2TIMConversationListener listener : conversationListeners) {
            post(() -> listener.onConversationChanged(list));
        }
    }

    void notifyConversation(V2TIMConversation conversation, boolean isNew) {
        if (!isNew) {
            notifyChanged(conversation);
            return;
        }
        List<V2TIMConversation> list = Collections.singletonList(conversation);
        for (V2TIMConversationListener listener : conversationListeners) {
            post(() -> listener.onNewConversation(list));
        }
    }

    void deliver(V2TIMMessage message) {
        for (V2TIMAdvancedMsgListener listener : msgListeners) {
            post(() -> listener.onRecvNewMessage(message));
        }
    }
}

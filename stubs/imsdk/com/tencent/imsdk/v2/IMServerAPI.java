// Stand-in for the Tencent IM service's server-side (REST admin) API, which the app's backend calls: works on the
// in-process service (IMStore).
package com.tencent.imsdk.v2;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

public final class IMServerAPI {
    /** The backend's callback after a member leaves a live chat room (group id, member's user id), set by the backend. */
    public static volatile BiConsumer<String, String> afterMemberExit;

    private IMServerAPI() {
    }

    /** Sets a counter of the chat room (made when missing, as a join makes it); a member's client hears onGroupCounterChanged. */
    public static void setGroupCounter(String groupID, String key, long value) {
        IMStore store = IMStore.get();
        boolean member;
        synchronized (store) {
            IMStore.Group group = store.group(groupID, "AVChatRoom");
            group.counters.put(key, value);
            member = group.members.containsKey(store.loginUser);
        }
        if (member) {
            store.post(() -> {
                for (V2TIMGroupListener listener : store.groupListeners) {
                    listener.onGroupCounterChanged(groupID, key, value);
                }
            });
        }
    }

    /** Sends a custom system notice to the group; a member's client hears onReceiveRESTCustomData. */
    public static void sendGroupSystemNotification(String groupID, byte[] data) {
        IMStore store = IMStore.get();
        boolean member;
        synchronized (store) {
            IMStore.Group group = store.groups.get(groupID);
            member = group != null && group.members.containsKey(store.loginUser);
        }
        if (member) {
            store.post(() -> {
                for (V2TIMGroupListener listener : store.groupListeners) {
                    listener.onReceiveRESTCustomData(groupID, data);
                }
            });
        }
    }

    /** Destroys the group; a member's client hears onGroupDismissed from its group listeners. */
    public static void destroyGroup(String groupID) {
        IMStore store = IMStore.get();
        boolean member;
        synchronized (store) {
            IMStore.Group group = store.groups.remove(groupID);
            member = group != null && group.members.containsKey(store.loginUser);
        }
        if (member) {
            store.post(() -> {
                for (V2TIMGroupListener listener : store.groupListeners) {
                    listener.onGroupDismissed(groupID, null);
                }
            });
        }
    }

    /**
     * Sends a custom message from the service's admin account to the group; a member's client hears onRecvNewMessage.
     * It keeps no history: the live chat rooms it serves keep none.
     */
    public static void sendGroupCustomMessage(String groupID, byte[] data) {
        IMStore store = IMStore.get();
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, new V2TIMCustomElem(data, "", null));
        synchronized (store) {
            IMStore.Group group = store.groups.get(groupID);
            if (group == null || !group.members.containsKey(store.loginUser)) {
                return;
            }
            message.msgID = "admin-" + System.nanoTime();
            message.sender = "administrator";
            message.groupID = groupID;
            message.timestamp = System.currentTimeMillis() / 1000;
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        }
        store.deliver(message);
    }

    /** [userID] logs in on another device: this client, logged in as [userID], is logged out and hears onKickedOffline. */
    public static void kickOffline(String userID) {
        IMStore store = IMStore.get();
        synchronized (store) {
            if (userID == null || !userID.equals(store.loginUser)) {
                return;
            }
            store.loginUser = null;
            store.loginStatus = V2TIMManager.V2TIM_STATUS_LOGOUT;
        }
        store.post(() -> store.sdkListeners.forEach(V2TIMSDKListener::onKickedOffline));
    }

    /** Creates a group owned by [owner] with [members]: each member's conversation list holds it at once. */
    public static void createGroup(String groupID, String name, String owner, List<String> members) {
        IMStore store = IMStore.get();
        synchronized (store) {
            IMStore.Group group = store.group(groupID, "Public");
            group.info.groupName = name;
            store.addMember(group, owner);
        }
        addGroupMember(groupID, owner, members);
    }

    /** Name, face, introduction, notice and mute-all of the group; members' lists and pages show them. */
    public static void modifyGroupBaseInfo(String groupID, String name, String faceUrl, String introduction,
                                           String notification, boolean allMuted) {
        IMStore store = IMStore.get();
        V2TIMConversation conversation;
        synchronized (store) {
            IMStore.Group group = store.groups.get(groupID);
            if (group == null) {
                return;
            }
            group.info.groupName = name;
            group.info.faceUrl = faceUrl;
            group.info.introduction = introduction;
            group.info.notification = notification;
            group.info.allMuted = allMuted;
            conversation = store.loginUser == null ? null : store.findConversation(store.loginUser, "group_" + groupID);
        }
        if (conversation != null && store.isStored(store.getLoginUserLocked(), conversation)) {
            store.notifyChanged(conversation);
        }
    }

    /** Adds [users] to the group as [opUser] did; a group tip reaches everyone's list, the added users' too. */
    public static void addGroupMember(String groupID, String opUser, List<String> users) {
        changeMembers(groupID, opUser, users, true);
    }

    /** Removes [users] from the group as [opUser] did (a user who leaves removes himself). */
    public static void deleteGroupMember(String groupID, String opUser, List<String> users) {
        changeMembers(groupID, opUser, users, false);
    }

    private static void changeMembers(String groupID, String opUser, List<String> users, boolean add) {
        IMStore store = IMStore.get();
        V2TIMMessage tips;
        V2TIMConversation conversation;
        boolean stored;
        synchronized (store) {
            IMStore.Group group = store.groups.get(groupID);
            if (group == null || users.isEmpty()) {
                return;
            }
            stored = store.loginUser != null && store.isStored(store.loginUser, store.findConversation(store.loginUser, "group_" + groupID));
            for (String user : users) {
                if (add) {
                    store.addMember(group, user);
                }
            }
            int type = add ? V2TIMGroupTipsElem.GROUP_TIPS_TYPE_INVITE
                    : users.equals(Collections.singletonList(opUser)) ? V2TIMGroupTipsElem.GROUP_TIPS_TYPE_QUIT
                    : V2TIMGroupTipsElem.GROUP_TIPS_TYPE_KICKED;
            tips = store.groupTips(group, type, opUser, users);
            if (!add) {
                users.forEach(group.members::remove);
                group.info.memberCount = group.members.size();
            }
            conversation = store.loginUser == null ? null : store.findConversation(store.loginUser, "group_" + groupID);
        }
        if (conversation != null && store.isStored(store.getLoginUserLocked(), conversation)) {
            store.notifyConversation(conversation, !stored);
            store.deliver(tips);
        }
    }

    /** Sets a member's role (V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_*). */
    public static void modifyGroupMemberRole(String groupID, String user, int role) {
        IMStore store = IMStore.get();
        synchronized (store) {
            IMStore.Group group = store.groups.get(groupID);
            V2TIMGroupMemberFullInfo member = group == null ? null : group.members.get(user);
            if (member != null) {
                member.role = role;
            }
        }
    }

    /** Mutes a member for [seconds] (0 lifts it): the member's messages are refused meanwhile. */
    public static void forbidSendMsg(String groupID, String user, long seconds) {
        IMStore store = IMStore.get();
        synchronized (store) {
            IMStore.Group group = store.groups.get(groupID);
            V2TIMGroupMemberFullInfo member = group == null ? null : group.members.get(user);
            if (member != null) {
                member.muteUntil = seconds == 0 ? 0 : System.currentTimeMillis() / 1000 + seconds;
            }
        }
    }

    /** Sends a custom message to the group in [fromUser]'s name; it stays in the history and members' lists. */
    public static void sendGroupMsg(String groupID, String fromUser, String data, String description) {
        IMStore store = IMStore.get();
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM,
                new V2TIMCustomElem(data.getBytes(StandardCharsets.UTF_8), description, null));
        V2TIMConversation conversation;
        synchronized (store) {
            if (!store.groups.containsKey(groupID)) {
                return;
            }
            store.send(fromUser, message, null, groupID, V2TIMMessage.V2TIM_PRIORITY_NORMAL);
            conversation = store.loginUser == null ? null : store.findConversation(store.loginUser, "group_" + groupID);
        }
        if (conversation != null && store.isStored(store.getLoginUserLocked(), conversation)) {
            store.notifyChanged(conversation);
            store.deliver(message);
        }
    }
}

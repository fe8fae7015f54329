// Stand-in for the Tencent IM service's server-side (REST admin) API, which the app's backend calls: works on the
// in-process service (IMStore).
package com.tencent.imsdk.v2;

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
            for (V2TIMGroupListener listener : store.groupListeners) {
                store.post(() -> listener.onGroupCounterChanged(groupID, key, value));
            }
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
            for (V2TIMGroupListener listener : store.groupListeners) {
                store.post(() -> listener.onGroupDismissed(groupID, null));
            }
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
}

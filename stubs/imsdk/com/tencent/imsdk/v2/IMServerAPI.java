// Stand-in for the Tencent IM service's server-side (REST admin) API, which the app's backend calls: works on the
// in-process service (IMStore).
package com.tencent.imsdk.v2;

public final class IMServerAPI {
    private IMServerAPI() {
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

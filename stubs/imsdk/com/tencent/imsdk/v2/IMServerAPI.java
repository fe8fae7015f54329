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
}

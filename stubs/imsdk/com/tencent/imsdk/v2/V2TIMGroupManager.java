// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-process message service, written from the app's calls.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMGroupManager {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0x00;
    public static final int V2TIM_GROUP_MEMBER_FILTER_OWNER = 0x01;
    public static final int V2TIM_GROUP_MEMBER_FILTER_ADMIN = 0x02;
    public static final int V2TIM_GROUP_MEMBER_FILTER_COMMON = 0x04;
    private static final int MEMBER_PAGE = 100;

    private final IMStore store = IMStore.get();

    V2TIMGroupManager() {}

    /** The group, or null after reporting the error to the callback. */
    private IMStore.Group find(String groupID, V2TIMValueCallback<?> callback) {
        int code = store.checkLogin();
        IMStore.Group group = null;
        if (code == 0) {
            synchronized (store) {
                group = groupID == null ? null : store.groups.get(groupID);
            }
            if (group == null) {
                code = IMStore.ERR_GROUP_NOT_FOUND;
            }
        }
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
        }
        return group;
    }

    /** Joined groups of the logged-in user (live chat rooms are not listed). */
    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        int code = store.checkLogin();
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
            return;
        }
        List<V2TIMGroupInfo> list = new ArrayList<>();
        synchronized (store) {
            for (IMStore.Group group : store.groups.values()) {
                if (!group.isLiveRoom() && group.members.containsKey(store.loginUser)) {
                    list.add(group.info);
                }
            }
        }
        store.success(callback, list);
    }

    /**
     * No login is checked here, and unknown IDs are dropped without notice; the real SDK answers
     * with one V2TIMGroupInfoResult per ID, carrying an error code for a group it cannot find.
     */
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        List<V2TIMGroupInfo> list = new ArrayList<>();
        synchronized (store) {
            for (String id : groupIDList) {
                IMStore.Group group = store.groups.get(id);
                if (group != null) {
                    list.add(group.info);
                }
            }
        }
        store.success(callback, list);
    }

    public void getGroupMemberList(String groupID, int filter, long nextSeq,
                                   V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        IMStore.Group group = find(groupID, callback);
        if (group == null) {
            return;
        }
        List<V2TIMGroupMemberFullInfo> matched = new ArrayList<>();
        synchronized (store) {
            for (V2TIMGroupMemberFullInfo member : group.members.values()) {
                store.addMember(group, member.userID);
                if (filter == V2TIM_GROUP_MEMBER_FILTER_ALL
                        || (filter & V2TIM_GROUP_MEMBER_FILTER_OWNER) != 0 && member.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER
                        || (filter & V2TIM_GROUP_MEMBER_FILTER_ADMIN) != 0 && member.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN
                        || (filter & V2TIM_GROUP_MEMBER_FILTER_COMMON) != 0 && member.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER) {
                    matched.add(member);
                }
            }
        }
        int from = (int) Math.min(Math.max(nextSeq, 0), matched.size());
        int to = Math.min(from + MEMBER_PAGE, matched.size());
        store.success(callback, new V2TIMGroupMemberInfoResult(to >= matched.size() ? 0 : to,
                new ArrayList<>(matched.subList(from, to))));
    }

    public void getGroupMembersInfo(String groupID, List<String> memberList,
                                    V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        IMStore.Group group = find(groupID, callback);
        if (group == null) {
            return;
        }
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        synchronized (store) {
            for (String userID : memberList) {
                if (group.members.containsKey(userID)) {
                    list.add(store.addMember(group, userID));
                }
            }
        }
        store.success(callback, list);
    }

    /** Adds the users to the group (the logged-in user must be a member) and tells the group listeners. */
    public void inviteUserToGroup(String groupID, List<String> userList, V2TIMValueCallback<List<String>> callback) {
        changeMembers(groupID, userList, true, callback);
    }

    /** Removes the users from the group (the logged-in user must be a member) and tells the group listeners. */
    public void kickGroupMember(String groupID, List<String> memberList, String reason, V2TIMValueCallback<List<String>> callback) {
        changeMembers(groupID, memberList, false, callback);
    }

    /**
     * Any member may kick or invite here, and the callback gets only the IDs that changed; the
     * real SDK needs owner or admin rights to kick, and it reports a
     * V2TIMGroupMemberOperationResult for each user.
     */
    private void changeMembers(String groupID, List<String> users, boolean add, V2TIMValueCallback<List<String>> callback) {
        IMStore.Group group = find(groupID, callback);
        if (group == null) {
            return;
        }
        List<String> changed = new ArrayList<>();
        List<V2TIMGroupMemberInfo> infos = new ArrayList<>();
        V2TIMGroupMemberInfo opUser;
        synchronized (store) {
            if (!group.members.containsKey(store.loginUser)) {
                store.error(callback, IMStore.ERR_NOT_GROUP_MEMBER, IMStore.errorText(IMStore.ERR_NOT_GROUP_MEMBER));
                return;
            }
            opUser = store.memberInfo(groupID, store.loginUser);
            for (String user : users) {
                if (add == group.members.containsKey(user)) {
                    continue;
                }
                if (add) {
                    store.addMember(group, user);
                }
                infos.add(store.memberInfo(groupID, user));
                changed.add(user);
            }
            if (!changed.isEmpty()) {
                store.groupTips(group, add ? V2TIMGroupTipsElem.GROUP_TIPS_TYPE_INVITE : V2TIMGroupTipsElem.GROUP_TIPS_TYPE_KICKED,
                        store.loginUser, changed);
            }
            if (!add) {
                for (String user : changed) {
                    group.members.remove(user);
                }
                group.info.memberCount = group.members.size();
            }
        }
        if (!changed.isEmpty()) {
            for (V2TIMGroupListener listener : store.groupListeners) {
                store.post(() -> {
                    if (add) {
                        listener.onMemberInvited(groupID, opUser, infos);
                    } else {
                        listener.onMemberKicked(groupID, opUser, infos);
                    }
                });
            }
        }
        store.success(callback, changed);
    }

    public void increaseGroupCounter(String groupID, String key, long value,
                                     V2TIMValueCallback<Map<String, Long>> callback) {
        IMStore.Group group = find(groupID, callback);
        if (group == null) {
            return;
        }
        long newValue;
        Map<String, Long> result = new LinkedHashMap<>();
        boolean member;
        synchronized (store) {
            Long old = group.counters.get(key);
            newValue = (old == null ? 0 : old) + value;
            group.counters.put(key, newValue);
            result.put(key, newValue);
            member = group.members.containsKey(store.loginUser);
        }
        if (member) {
            for (V2TIMGroupListener listener : store.groupListeners) {
                store.post(() -> listener.onGroupCounterChanged(groupID, key, newValue));
            }
        }
        store.success(callback, result);
    }

    public void getGroupCounters(String groupID, List<String> keyList, V2TIMValueCallback<Map<String, Long>> callback) {
        IMStore.Group group = find(groupID, callback);
        if (group == null) {
            return;
        }
        Map<String, Long> result = new LinkedHashMap<>();
        synchronized (store) {
            if (keyList == null || keyList.isEmpty()) {
                result.putAll(group.counters);
            } else {
                for (String key : keyList) {
                    Long value = group.counters.get(key);
                    result.put(key, value == null ? 0L : value);
                }
            }
        }
        store.success(callback, result);
    }

    public void getGroupAttributes(String groupID, List<String> keyList, V2TIMValueCallback<Map<String, String>> callback) {
        IMStore.Group group = find(groupID, callback);
        if (group == null) {
            return;
        }
        Map<String, String> result = new LinkedHashMap<>();
        synchronized (store) {
            for (Map.Entry<String, String> entry : group.attributes.entrySet()) {
                if (keyList == null || keyList.isEmpty() || keyList.contains(entry.getKey())) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        store.success(callback, result);
    }
}

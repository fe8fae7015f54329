// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-process message service, written from the app's calls.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.function.BiConsumer;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();

    private final IMStore store = IMStore.get();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    /**
     * Context, app ID and config are ignored, and the result is always true; the Tencent SDK can
     * return false when initialization fails.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        synchronized (store) {
            store.initialized = true;
        }
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !store.sdkListeners.contains(listener)) {
            store.sdkListeners.add(listener);
        }
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        synchronized (store) {
            if (!store.initialized) {
                store.error(callback, IMStore.ERR_SDK_NOT_INITIALIZED, IMStore.errorText(IMStore.ERR_SDK_NOT_INITIALIZED));
                return;
            }
            // Any non-empty userSig is accepted; the Tencent SDK has the server check the
            // signature and fails the login when it is invalid or expired.
            if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
                store.error(callback, IMStore.ERR_INVALID_PARAMETERS, "userID or userSig is empty");
                return;
            }
            store.loginUser = userID;
            store.loginStatus = V2TIM_STATUS_LOGINED;
            store.profile(userID);
        }
        store.success(callback);
    }

    public void logout(V2TIMCallback callback) {
        synchronized (store) {
            store.loginUser = null;
            store.loginStatus = V2TIM_STATUS_LOGOUT;
        }
        store.success(callback);
    }

    public String getLoginUser() {
        synchronized (store) {
            return store.loginUser;
        }
    }

    public int getLoginStatus() {
        synchronized (store) {
            return store.loginStatus;
        }
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        int code = store.checkLogin();
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
            return;
        }
        synchronized (store) {
            V2TIMUserFullInfo self = store.profile(store.loginUser);
            // Only the nickname and face URL are applied; the Tencent SDK also saves other profile
            // fields, such as gender and signature.
            if (info.getNickName() != null) {
                self.setNickname(info.getNickName());
            }
            if (info.getFaceUrl() != null) {
                self.setFaceUrl(info.getFaceUrl());
            }
            for (V2TIMSDKListener listener : store.sdkListeners) {
                store.post(() -> listener.onSelfInfoUpdated(self));
            }
        }
        store.success(callback);
    }

    /** Joining a group that the backend has not announced yet opens it as a live chat room. */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        int code = store.checkLogin();
        if (code == 0 && TextUtils.isEmpty(groupID)) {
            code = IMStore.ERR_INVALID_PARAMETERS;
        }
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
            return;
        }
        synchronized (store) {
            IMStore.Group group = store.group(groupID, "AVChatRoom");
            if (!group.members.containsKey(store.loginUser)) {
                store.addMember(group, store.loginUser);
                store.groupTips(group, V2TIMGroupTipsElem.GROUP_TIPS_TYPE_JOIN, store.loginUser,
                        Collections.singletonList(store.loginUser));
            }
        }
        store.success(callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        int code = store.checkLogin();
        boolean live;
        synchronized (store) {
            IMStore.Group group = code == 0 ? store.groups.get(groupID) : null;
            if (code == 0 && group == null) {
                code = IMStore.ERR_GROUP_NOT_FOUND;
            } else if (code == 0 && !group.members.containsKey(store.loginUser)) {
                code = IMStore.ERR_NOT_GROUP_MEMBER;
            }
            live = code == 0 && group.isLiveRoom();
            if (code == 0) {
                store.groupTips(group, V2TIMGroupTipsElem.GROUP_TIPS_TYPE_QUIT, store.loginUser,
                        Collections.singletonList(store.loginUser));
                group.members.remove(store.loginUser);
                group.info.memberCount = group.members.size();
            }
        }
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
        } else {
            store.success(callback);
            BiConsumer<String, String> exit = IMServerAPI.afterMemberExit;
            if (exit != null && live) {
                exit.accept(groupID, store.loginUser);
            }
        }
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        if (listener != null && !store.groupListeners.contains(listener)) {
            store.groupListeners.add(listener);
        }
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        store.groupListeners.remove(listener);
    }
}

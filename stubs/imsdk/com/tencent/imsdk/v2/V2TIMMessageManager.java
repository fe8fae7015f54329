// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-process message service, written from the app's calls.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.List;

public class V2TIMMessageManager {
    private final IMStore store = IMStore.get();

    V2TIMMessageManager() {}

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text));
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return createCustomMessage(data, "", null);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, new V2TIMCustomElem(data, description, extension));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE,
                new V2TIMImageElem(imagePath, Long.toHexString(System.nanoTime())));
    }

    /** A voice message: the recorded file and its length in seconds. */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, new V2TIMSoundElem(soundPath, duration));
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION, new V2TIMLocationElem(desc, longitude, latitude));
    }

    /** A new, unsent message with the same content as the given one. */
    public V2TIMMessage createForwardMessage(V2TIMMessage message) {
        V2TIMMessage copy = new V2TIMMessage(message.elemType, message.elem);
        copy.cloudCustomData = message.cloudCustomData;
        return copy;
    }

    /** Stores the message for the receiver (a user) or the group, then tells the listeners of this client. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        // onlineUserOnly and offlinePushInfo are ignored; in the Tencent SDK, an online-only
        // message is not stored and reaches only receivers who are online.
        int code = store.checkLogin();
        if (code == 0 && (message == null || (TextUtils.isEmpty(receiver) && TextUtils.isEmpty(groupID)))) {
            code = IMStore.ERR_INVALID_PARAMETERS;
        }
        if (code == 0 && !TextUtils.isEmpty(groupID)) {
            code = store.checkMuted(groupID);
        }
        if (code != 0) {
            if (message != null) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            }
            store.error(callback, code, IMStore.errorText(code));
            return message == null ? "" : message.msgID;
        }
        V2TIMConversation conversation;
        boolean existed;
        boolean toSelf;
        synchronized (store) {
            boolean group = !TextUtils.isEmpty(groupID);
            conversation = store.conversation(store.loginUser,
                    group ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C, group ? groupID : receiver, false);
            existed = store.isStored(store.loginUser, conversation);
            store.send(message, receiver, groupID, priority);
            toSelf = !group && receiver.equals(store.loginUser);
            conversation = store.findConversation(store.loginUser, conversation.conversationID);
        }
        if (store.isStored(store.getLoginUserLocked(), conversation)) {
            store.notifyConversation(conversation, !existed);
        }
        if (toSelf) {
            store.deliver(message);
        }
        // A single onProgress(100) is posted; the Tencent SDK reports upload progress step by step
        // for image and other media messages.
        if (callback != null) {
            store.post(() -> callback.onProgress(100));
        }
        store.success(callback, message);
        return message.msgID;
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(V2TIMConversation.V2TIM_C2C, userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(V2TIMConversation.V2TIM_GROUP, groupID, count, lastMsg, callback);
    }

    private void history(int type, String target, int count, V2TIMMessage lastMsg,
                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        int code = store.checkLogin();
        if (code == 0 && TextUtils.isEmpty(target)) {
            code = IMStore.ERR_INVALID_PARAMETERS;
        }
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
            return;
        }
        List<V2TIMMessage> list;
        synchronized (store) {
            list = store.history(store.conversation(store.loginUser, type, target, false), count, lastMsg);
        }
        store.success(callback, list);
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        int code = store.checkLogin();
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
            return;
        }
        V2TIMConversation conversation;
        synchronized (store) {
            conversation = store.conversation(store.loginUser, V2TIMConversation.V2TIM_C2C, userID, false);
            store.clearHistory(store.loginUser, conversation);
        }
        if (store.isStored(store.getLoginUserLocked(), conversation)) {
            store.notifyChanged(conversation);
        }
        store.success(callback);
    }

    /** Deletes messages for the logged-in user only: their history no longer holds them. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        int code = store.checkLogin();
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
            return;
        }
        store.deleteMessages(store.getLoginUserLocked(), messages);
        store.success(callback);
    }

    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        int code = store.checkLogin();
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
            return;
        }
        synchronized (store) {
            for (String userID : userIDList) {
                store.setRecvOpt(store.loginUser, "c2c_" + userID, opt);
            }
        }
        store.success(callback);
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        int code = store.checkLogin();
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
            return;
        }
        synchronized (store) {
            store.setRecvOpt(store.loginUser, "group_" + groupID, opt);
        }
        store.success(callback);
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !store.msgListeners.contains(listener)) {
            store.msgListeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        store.msgListeners.remove(listener);
    }
}

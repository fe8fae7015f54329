// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-process message service, written from the app's calls.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    private final IMStore store = IMStore.get();

    V2TIMConversationManager() {}

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !store.conversationListeners.contains(listener)) {
            store.conversationListeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        store.conversationListeners.remove(listener);
    }

    /** Pinned first, then the most recently active; nextSeq is the index of the next page. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        int code = store.checkLogin();
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
            return;
        }
        List<V2TIMConversation> all;
        synchronized (store) {
            all = store.conversationsOf(store.loginUser);
        }
        int from = (int) Math.min(Math.max(nextSeq, 0), all.size());
        int to = Math.min(from + Math.max(count, 0), all.size());
        store.success(callback, new V2TIMConversationResult(to, to >= all.size(), new ArrayList<>(all.subList(from, to))));
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        int code = store.checkLogin();
        V2TIMConversation conversation = null;
        if (code == 0) {
            synchronized (store) {
                conversation = store.findConversation(store.loginUser, conversationID);
            }
            if (conversation == null) {
                code = IMStore.ERR_INVALID_PARAMETERS;
            }
        }
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
            return;
        }
        store.success(callback, conversation);
    }

    public void setConversationCustomData(List<String> conversationIDList, String customData,
                                          V2TIMValueCallback<List<V2TIMConversationOperationResult>> callback) {
        int code = store.checkLogin();
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
            return;
        }
        List<V2TIMConversationOperationResult> results = new ArrayList<>();
        for (String id : conversationIDList) {
            V2TIMConversation conversation;
            synchronized (store) {
                conversation = store.findConversation(store.loginUser, id);
                if (conversation != null) {
                    conversation.customData = customData == null ? "" : customData;
                }
            }
            if (conversation == null) {
                results.add(new V2TIMConversationOperationResult(id, IMStore.ERR_INVALID_PARAMETERS, "invalid conversation id"));
                continue;
            }
            results.add(new V2TIMConversationOperationResult(id, 0, ""));
            if (store.isStored(store.getLoginUserLocked(), conversation)) {
                store.notifyChanged(conversation);
            }
        }
        store.success(callback, results);
    }

    /** Pins or unpins a conversation of the logged-in user; pinned ones lead the list. */
    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        int code = store.checkLogin();
        V2TIMConversation conversation = null;
        if (code == 0) {
            synchronized (store) {
                conversation = store.findConversation(store.loginUser, conversationID);
                if (conversation != null && store.isStored(store.loginUser, conversation)) {
                    conversation.pinned = isPinned;
                } else {
                    code = IMStore.ERR_INVALID_PARAMETERS;
                }
            }
        }
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
            return;
        }
        store.notifyChanged(conversation);
        store.success(callback);
    }

    /** Removes a conversation of the logged-in user with its history; a later message starts it again. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        int code = store.checkLogin();
        if (code == 0) {
            synchronized (store) {
                V2TIMConversation conversation = store.findConversation(store.loginUser, conversationID);
                if (conversation == null) {
                    code = IMStore.ERR_INVALID_PARAMETERS;
                } else {
                    store.clearHistory(store.loginUser, conversation);
                    conversation.pinned = false;
                    store.removeConversation(store.loginUser, conversationID);
                }
            }
        }
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
            return;
        }
        store.success(callback);
    }

    /** Clears the unread count of a conversation of the logged-in user. */
    public void cleanConversationUnreadMessageCount(String conversationID, long cleanTimestamp, long cleanSequence,
                                                    V2TIMCallback callback) {
        int code = store.checkLogin();
        V2TIMConversation conversation = null;
        if (code == 0) {
            synchronized (store) {
                conversation = store.findConversation(store.loginUser, conversationID);
                if (conversation != null) {
                    // cleanTimestamp and cleanSequence are ignored here, so the count always drops
                    // to 0; in the real SDK, a nonzero value clears only the messages up to that
                    // time or sequence.
                    conversation.unreadCount = 0;
                }
            }
        }
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
            return;
        }
        if (conversation != null && store.isStored(store.getLoginUserLocked(), conversation)) {
            store.notifyChanged(conversation);
        }
        store.success(callback);
    }
}

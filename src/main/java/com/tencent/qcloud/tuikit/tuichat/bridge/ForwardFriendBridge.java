/*
 * Lets the chat module ask an outer component to show a sheet for choosing forward targets. A
 * Request carries the forward mode and the messages. The Callback reports the chosen conversation
 * or a cancel, and ResultCallback returns the outcome of the forward.
 */
package com.tencent.qcloud.tuikit.tuichat.bridge;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

import java.util.List;

/**
 * 把 tuichat 的转发目标选择桥接给外层选择器。
 */
public final class ForwardFriendBridge {

    public interface ResultCallback {
        void onSuccess();

        void onError(String errorMessage);
    }

    public interface Callback {
        void onForwardToConversation(String conversationId, boolean conversationIsGroup, ResultCallback resultCallback);

        void onCancel();
    }

    public static class Request {
        public final int forwardMode;
        public final List<TUIMessageBean> messageBeans;

        /**
         * The list reference is stored as given, not copied.
         */
        public Request(int forwardMode, List<TUIMessageBean> messageBeans) {
            this.forwardMode = forwardMode;
            this.messageBeans = messageBeans;
        }
    }

    public interface Handler {
        boolean showForwardSheet(Fragment host, Request request, Callback callback);
    }

    private static Handler handler;

    private ForwardFriendBridge() {
    }

    public static void registerHandler(Handler handler) {
        ForwardFriendBridge.handler = handler;
    }

    /**
     * Returns false when no handler is registered, so the caller can fall back. Otherwise it
     * returns the handler's own answer. Reading the field once makes the null check and the call
     * use the same handler.
     */
    public static boolean showForwardSheet(Fragment host, Request request, Callback callback) {
        Handler currentHandler = handler;
        return currentHandler != null && currentHandler.showForwardSheet(host, request, callback);
    }
}

/*
 * Hands a forward-to-friend sheet to a handler registered by the host app. Request carries the
 * forward mode and messages, Callback reports the chosen conversation or a cancel, and
 * ResultCallback reports how the forward went.
 */
package com.tencent.qcloud.tuikit.timcommon.bridge;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

import java.util.List;

public final class ForwardFriendBridge {

    public interface Handler {
        boolean showForwardSheet(
                Fragment hostFragment,
                Request request,
                Callback callback
        );
    }

    public interface Callback {
        /**
         * Called with the picked conversation id and group flag. The implementation reports the
         * outcome through resultCallback.
         */
        void onForwardToConversation(
                String conversationId,
                boolean isGroup,
                ResultCallback resultCallback
        );

        void onCancel();
    }

    public interface ResultCallback {
        void onSuccess();

        void onError(String errorMessage);
    }

    /**
     * Stores the mode and the caller's message list reference as given.
     */
    public static class Request {
        public final int forwardMode;
        public final List<TUIMessageBean> messageBeans;

        public Request(int forwardMode, List<TUIMessageBean> messageBeans) {
            this.forwardMode = forwardMode;
            this.messageBeans = messageBeans;
        }
    }

    private static Handler handler;

    private ForwardFriendBridge() {
    }

    public static void registerHandler(Handler h) {
        handler = h;
    }

    public static boolean showForwardSheet(
            Fragment hostFragment,
            Request request,
            Callback callback
    ) {
        // A false result tells the caller that no handler showed a sheet, so it can use its own
        // flow.
        if (handler == null) {
            return false;
        }
        return handler.showForwardSheet(hostFragment, request, callback);
    }
}

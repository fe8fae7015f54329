/*
 * Keeps one process-wide watch on a message ID together with one callback, and forwards revoke
 * notifications to that callback. watch sets both fields, watchMessage replaces only the ID, and
 * unwatch clears both only for the callback currently registered. onMessageRevoked passes on any
 * non-empty ID while a callback is set; the watched ID is only written to the log.
 */
package com.tencent.qcloud.tuikit.tuichat.component.imageedit;

import android.text.TextUtils;

import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public final class ChatImageEditRevokeWatcher {

    public interface Callback {
        void onMessageRevoked(String messageId);
    }

    /**
     * Volatile so that writes from one thread are seen by the thread delivering revoke
     * notifications; the two fields are updated separately, not as one unit.
     */
    private static volatile String messageId;
    private static volatile Callback callback;

    private ChatImageEditRevokeWatcher() {}

    public static void watchMessage(String targetMessageId) {
        messageId = targetMessageId;
        TUIChatLog.i(
                TUIChatService.TAG,
                "ChatImageEdit watchMessage messageId=" + targetMessageId + " hasCallback=" + (callback != null));
    }

    public static void watch(String targetMessageId, Callback targetCallback) {
        messageId = targetMessageId;
        callback = targetCallback;
        TUIChatLog.i(
                TUIChatService.TAG,
                "ChatImageEdit watch messageId=" + targetMessageId + " callback=" + description(targetCallback));
    }

    public static void unwatch(Callback targetCallback) {
        // Ignores a stale unwatch: if another caller has since registered its own callback, that
        // registration and its ID stay in place.
        if (callback != targetCallback) {
            return;
        }
        callback = null;
        messageId = null;
        TUIChatLog.i(TUIChatService.TAG, "ChatImageEdit unwatch");
    }

    public static void onMessageRevoked(String msgID) {
        // Reads the field once, so a concurrent unwatch that nulls it cannot cause a null call
        // between the check and the invocation.
        Callback targetCallback = callback;
        if (targetCallback == null || TextUtils.isEmpty(msgID)) {
            return;
        }
        TUIChatLog.i(
                TUIChatService.TAG, "ChatImageEdit onMessageRevoked msgID=" + msgID + " watching=" + messageId);
        // Any Throwable from the callback is logged and swallowed, so the notifying caller carries
        // on.
        try {
            targetCallback.onMessageRevoked(msgID);
        } catch (Throwable e) {
            TUIChatLog.e(TUIChatService.TAG, "ChatImageEdit revoke callback failed " + e);
        }
    }

    private static String description(Callback targetCallback) {
        return targetCallback == null ? "null" : targetCallback.getClass().getName();
    }
}

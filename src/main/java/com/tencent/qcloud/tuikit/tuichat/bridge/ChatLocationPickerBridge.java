/*
 * Static relay for picking a location in an outer page and sending it into the current chat.
 * open() stores the sender, host, chat id, group flag and dismiss callback, then asks the
 * registered OpenHandler to show the picker. deliverSendResult takes that state, builds a message
 * through ChatLocationMessageFactory and optionally runs the SendChecker. It then either sends and
 * dismisses, or restores the state when blocked. Only one pending request is held at a time, and
 * sendChecking marks a delivery in progress.
 */
package com.tencent.qcloud.tuikit.tuichat.bridge;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.InputView;

import java.util.Map;

/**
 * 把 tuichat 内的位置选择入口桥接给外层页面。
 *
 * <p>外层页面选好地点后通过 {@link #deliverSendResult} 回传，由 {@link ChatLocationMessageFactory}
 * 转成聊天消息并交给 {@link InputView.MessageHandler} 发出。
 */
public final class ChatLocationPickerBridge {

    public static final String PICKER_ROUTE = "/chat_location_picker";

    /** 发送前的前置校验。 */
    public interface SendChecker {
        interface Result {
            void onAllow();
            void onBlock();
        }

        /**
         * If check calls neither result method, sendChecking stays true and the pending state
         * stays cleared.
         */
        void check(FragmentActivity host, String chatId, boolean isGroup, Result result);
    }

    public interface OpenHandler {
        /**
         * Only the host and the group flag reach the outer page. The chat id is kept here for the
         * checker.
         */
        void open(FragmentActivity host, boolean isGroup);
    }

    private static InputView.MessageHandler pendingSender;
    private static Runnable pendingDismiss;
    private static FragmentActivity pendingHost;
    private static String pendingChatId;
    private static boolean pendingGroup;
    private static OpenHandler openHandler;
    private static SendChecker sendChecker;
    // 发送结果处理中（含前置校验进行中）的标记。
    private static boolean sendChecking;

    private ChatLocationPickerBridge() {
    }

    public static void registerOpenHandler(OpenHandler handler) {
        openHandler = handler;
    }

    public static void registerSendChecker(SendChecker checker) {
        sendChecker = checker;
    }

    public static void open(FragmentActivity host, InputView.MessageHandler sender, String chatId,
            boolean isGroup, Runnable onDismiss) {
        // The dismiss callback runs at once so the caller is not left waiting. State from a
        // previous open() is left as it was.
        if (host == null || host.isFinishing() || openHandler == null || sender == null) {
            if (onDismiss != null) {
                onDismiss.run();
            }
            return;
        }
        // Overwrites any earlier pending request without running its dismiss callback.
        pendingSender = sender;
        pendingDismiss = onDismiss;
        pendingHost = host;
        pendingChatId = chatId;
        pendingGroup = isGroup;
        openHandler.open(host, isGroup);
    }

    /**
     * 外层回传选中的位置。
     *
     * <p>注册了 {@link SendChecker} 时先校验，被拦截则恢复 pending 状态。
     */
    public static boolean deliverSendResult(FragmentActivity host, Map<String, Object> payload,
            Runnable afterDeliver) {
        // The state is taken and cleared first, so a second delivery during a check finds no
        // sender and returns false. The passed host is used only when none was stored.
        InputView.MessageHandler sender = pendingSender;
        Runnable dismiss = pendingDismiss;
        FragmentActivity activity = pendingHost != null ? pendingHost : host;
        String chatId = pendingChatId;
        boolean isGroup = pendingGroup;
        pendingSender = null;
        pendingDismiss = null;
        pendingHost = null;
        pendingChatId = null;
        pendingGroup = false;
        // The previous flag is saved only so the no-sender path can put it back.
        boolean wasChecking = sendChecking;
        sendChecking = true;
        // Without a sender or a payload, the dismiss and afterDeliver callbacks still run and the
        // method returns false. The flag is restored afterward, so a check already in progress
        // keeps its mark.
        if (sender == null || payload == null) {
            finishSend(dismiss, afterDeliver);
            sendChecking = wasChecking;
            return false;
        }
        TUIMessageBean messageBean = ChatLocationMessageFactory.buildFromPayload(payload);
        // An unbuildable payload counts as handled: the method returns true without sending
        // anything.
        if (messageBean == null) {
            finishSend(dismiss, afterDeliver);
            return true;
        }
        SendChecker checker = sendChecker;
        if (checker == null) {
            sender.sendMessage(messageBean);
            finishSend(dismiss, afterDeliver);
            return true;
        }
        FragmentActivity checkHost = activity;
        // The check may finish asynchronously, so true is returned before the outcome is known.
        // onAllow sends the message and finishes.
        checker.check(activity, chatId, isGroup, new SendChecker.Result() {
            @Override
            public void onAllow() {
                sender.sendMessage(messageBean);
                finishSend(dismiss, afterDeliver);
            }

            @Override
            public void onBlock() {
                // 被拦截：恢复 pending，以便再次发送。
                sendChecking = false;
                // A block restores the state but runs neither the dismiss nor the afterDeliver
                // callback, so the picker stays open and a retry can deliver again.
                pendingSender = sender;
                pendingDismiss = dismiss;
                pendingHost = checkHost;
                pendingChatId = chatId;
                pendingGroup = isGroup;
            }
        });
        return true;
    }

    private static void finishSend(Runnable dismiss, Runnable afterDeliver) {
        // The flag is cleared before the callbacks run, so they see isSendChecking() return false.
        sendChecking = false;
        if (dismiss != null) {
            dismiss.run();
        }
        if (afterDeliver != null) {
            afterDeliver.run();
        }
    }

    public static boolean isSendChecking() {
        return sendChecking;
    }

    /** 清空 pending 状态并触发关闭回调。 */
    public static void clearPending() {
        pendingSender = null;
        pendingHost = null;
        pendingChatId = null;
        pendingGroup = false;
        sendChecking = false;
        // The callback is detached before it runs, so a re-entrant clearPending cannot run it
        // twice.
        Runnable dismiss = pendingDismiss;
        pendingDismiss = null;
        if (dismiss != null) {
            dismiss.run();
        }
    }

    /**
     * Becomes true again after a blocked send, because the blocked path restores the sender.
     */
    public static boolean hasPending() {
        return pendingSender != null;
    }
}

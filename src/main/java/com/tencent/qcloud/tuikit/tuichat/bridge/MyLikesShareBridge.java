package com.tencent.qcloud.tuikit.tuichat.bridge;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.InputView;

/**
 * 把 tuichat 内"我喜欢的"分享入口桥接给外层页面。
 */
public final class MyLikesShareBridge {

    public interface Handler {

        /**
         * @param host             触发宿主 Activity
         * @param conversationId   会话 id
         * @param conversationType 会话类型
         * @param sender           发送句柄
         * @param onFinished       结束回调
         */
        void open(FragmentActivity host, String conversationId, int conversationType,
                  InputView.MessageHandler sender, Runnable onFinished);
    }

    private static Handler handler;

    private MyLikesShareBridge() {
    }

    /**
     * A later registration replaces the earlier one, and null unregisters.
     */
    public static void registerHandler(Handler handler) {
        MyLikesShareBridge.handler = handler;
    }

    /**
     * 未注册 Handler 或宿主不可用时直接调用 {@code onFinished}。
     */
    public static void open(FragmentActivity host, String conversationId, int conversationType,
                            InputView.MessageHandler sender, Runnable onFinished) {
        // Here onFinished runs before open returns. Otherwise the registered handler is
        // responsible for calling it.
        if (handler == null || host == null || host.isFinishing()) {
            if (onFinished != null) onFinished.run();
            return;
        }
        handler.open(host, conversationId, conversationType, sender, onFinished);
    }
}

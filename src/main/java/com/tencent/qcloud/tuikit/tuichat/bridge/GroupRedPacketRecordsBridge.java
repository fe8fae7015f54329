/*
 * Forwards a request to open the group red-packet records page to the single registered handler.
 * The request is skipped when the host is null or finishing.
 */
package com.tencent.qcloud.tuikit.tuichat.bridge;

import androidx.fragment.app.FragmentActivity;

/**
 * 把 tuichat 的群红包记录入口桥接给外层页面。
 *
 * <p>未注册 Handler 时不做任何处理。
 */
public final class GroupRedPacketRecordsBridge {

    public interface Handler {
        void open(FragmentActivity host);
    }

    private static Handler handler;

    private GroupRedPacketRecordsBridge() {
    }

    /**
     * Replaces any earlier handler, and null unregisters.
     */
    public static void registerHandler(Handler handler) {
        GroupRedPacketRecordsBridge.handler = handler;
    }

    public static void open(FragmentActivity host) {
        if (handler != null && host != null && !host.isFinishing()) {
            handler.open(host);
        }
    }
}

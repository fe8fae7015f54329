/*
 * Forwards a request to open the diamond recharge page to the single registered handler. Nothing
 * happens when no handler is registered or when the host is null or finishing.
 */
package com.tencent.qcloud.tuikit.tuichat.bridge;

import androidx.fragment.app.FragmentActivity;

/** 把 tuichat 内的钻石充值入口桥接给外层充值页。 */
public final class DiamondRechargeBridge {

    public interface Handler {
        void open(FragmentActivity host);
    }

    private static Handler handler;

    private DiamondRechargeBridge() {
    }

    /**
     * A later registration replaces the earlier one, and passing null unregisters.
     */
    public static void registerHandler(Handler handler) {
        DiamondRechargeBridge.handler = handler;
    }

    public static void open(FragmentActivity host) {
        if (handler != null && host != null && !host.isFinishing()) {
            handler.open(host);
        }
    }
}

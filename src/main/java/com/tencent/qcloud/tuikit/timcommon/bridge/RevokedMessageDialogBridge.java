/*
 * Shows the revoked-message dialog through a single registered Handler. show returns false without
 * calling the handler when none is set or the activity is null, finishing or destroyed; otherwise
 * it passes the activity and the click action to the handler and returns true.
 */
package com.tencent.qcloud.tuikit.timcommon.bridge;

import android.app.Activity;

public final class RevokedMessageDialogBridge {

    private static Handler handler;

    private RevokedMessageDialogBridge() {}

    public static void register(Handler value) {
        handler = value;
    }

    public static boolean show(
            Activity activity, Runnable onPrimaryClick) {
        if (handler == null || activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return false;
        }
        handler.show(activity, onPrimaryClick);
        return true;
    }

    public interface Handler {
        void show(
                Activity activity, Runnable onPrimaryClick);
    }
}

// Stand-in for TUIKit (TUICore), written from the app's calls.
package com.tencent.qcloud.tuicore.util;

public class ToastUtil {
    public static void toastShortMessage(String message) {
        if (message == null || message.isEmpty()) {
            return;
        }
        TuiChatToastTool.setCenterToast(message);
    }

    /** No toast delegate is ever registered by the app, so the caller shows its own fallback. */
    public static boolean dispatchCenterToastToDelegate(String message) {
        return false;
    }
}

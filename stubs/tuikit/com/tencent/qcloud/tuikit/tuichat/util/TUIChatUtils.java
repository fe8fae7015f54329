// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.util;

public class TUIChatUtils {
    /** Chat type 2 is a group. */
    public static boolean isGroupChat(int chatType) {
        return chatType == 2;
    }
}

// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.config.classicui;

/** Settings of the classic chat UI. */
public class TUIConfigClassic {
    private static int messageListAvatarRadius = -1;

    public static void setMessageListAvatarRadius(int radius) {
        messageListAvatarRadius = radius;
    }

    /** The avatar corner radius in the message list, -1 when not set. */
    public static int getMessageListAvatarRadius() {
        return messageListAvatarRadius;
    }
}

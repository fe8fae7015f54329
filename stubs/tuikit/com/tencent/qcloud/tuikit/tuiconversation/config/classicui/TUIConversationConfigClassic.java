// Stand-in for TUIKit (TUIConversation), written from the app's calls.
package com.tencent.qcloud.tuikit.tuiconversation.config.classicui;

public class TUIConversationConfigClassic {
    private static int avatarCornerRadius = -1;

    public static void setAvatarCornerRadius(int radius) {
        avatarCornerRadius = radius;
    }

    /** The avatar corner radius of the conversation list, -1 when not set. */
    public static int getAvatarCornerRadius() {
        return avatarCornerRadius;
    }
}

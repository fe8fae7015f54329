// Stand-in for TUIKit (TUIConversation), written from the app's calls.
package com.tencent.qcloud.tuikit.tuiconversation.config.minimalistui;

/** Settings of the minimalist conversation UI, which this app does not show; they are kept as set. */
public class TUIConversationConfigMinimalist {
    private static int avatarCornerRadius;

    public static void setAvatarCornerRadius(int radius) {
        avatarCornerRadius = radius;
    }
}

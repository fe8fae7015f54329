// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.config.minimalistui;

/** Settings of the minimalist chat UI, which this app does not show; they are kept as set. */
public class TUIChatConfigMinimalist {
    private static int hiddenMoreMenuItems;
    private static int avatarCornerRadius;

    public static void hideItemsInMoreMenu(int items) {
        hiddenMoreMenuItems = items;
    }

    public static void setAvatarCornerRadius(int radius) {
        avatarCornerRadius = radius;
    }
}

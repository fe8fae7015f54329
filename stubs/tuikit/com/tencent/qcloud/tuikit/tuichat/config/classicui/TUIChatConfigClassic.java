// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.config.classicui;

/** Items of the chat's "more" panel that the app hides (bit flags). */
public class TUIChatConfigClassic {
    private static int hiddenMoreMenuItems;

    public static void hideItemsInMoreMenu(int items) {
        hiddenMoreMenuItems = items;
    }

}

// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.config;

/** Items of the contact pages that the app hides (bit flags). */
public class FriendConfig {
    private static int hiddenContactItems;

    public static void hideItemsInContactConfig(int items) {
        hiddenContactItems = items;
    }

}

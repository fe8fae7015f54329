// Stand-in for TUIKit (TUISearch), written from the app's calls.
package com.tencent.qcloud.tuikit.tuisearch.util;

public class TUISearchUtils {
    public static String getConversationIdByUserId(String id, boolean isGroup) {
        return (isGroup ? "group_" : "c2c_") + id;
    }
}

// Stand-in for TUIKit (TUISearch), written from the app's calls.
package com.tencent.qcloud.tuikit.tuisearch.util;

import com.tencent.qcloud.tuikit.timcommon.util.ImageUtil;

public class ConversationUtils {
    /** The stored grid avatar file of a group conversation, or "". */
    public static String getGroupConversationAvatar(String conversationId) {
        return ImageUtil.getGroupConversationAvatar(conversationId);
    }
}

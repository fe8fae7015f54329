package com.tencent.qcloud.tuikit.tuiconversation.commonutil;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

/** Official accounts open their own pages instead of a chat, so opening one clears its unread count here. */
public final class OfficialConversationReadUtil {
    private static final String TAG = "OfficialConversationRead";

    private OfficialConversationReadUtil() {
    }

    public static void markC2CConversationRead(ConversationInfo conversationInfo) {
        if (conversationInfo == null || conversationInfo.isGroup() || TextUtils.isEmpty(conversationInfo.getId())) {
            return;
        }
        String conversationId = conversationInfo.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            conversationId = "c2c_" + conversationInfo.getId();
        }
        conversationInfo.setUnRead(0);
        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount(conversationId, 0, 0, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                TUIConversationLog.e(TAG, "mark read failed " + code + " " + desc);
            }
        });
    }
}

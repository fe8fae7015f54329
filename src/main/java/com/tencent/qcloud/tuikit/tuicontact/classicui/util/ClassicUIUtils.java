/*
 * Opens chat and profile screens through TUICore by screen name, packing the target into a Bundle,
 * and maps the integer chat type to one-on-one or group chat.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUICore;

public class ClassicUIUtils {
    public static void startChatActivity(String id, int chatType, String chatName, String groupType) {
        startChatActivity(id, chatType, chatName, groupType, false);
    }

    public static void startChatActivity(String id, int chatType, String chatName, String groupType, boolean openChatInput) {
        // An empty or null id opens nothing, and the caller gets no signal.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putString("chatId", id);
        bundle.putString("chatName", chatName);
        bundle.putInt("chatType", chatType);
        bundle.putBoolean("openChatInput", openChatInput);

        //进入C2C聊天界面
        if (isC2CChat(chatType)) {
            TUICore.startActivity("TUIC2CChatActivity", bundle);
        } else if (isGroupChat(chatType)){
            bundle.putString("groupType", groupType);
            TUICore.startActivity("TUIGroupChatActivity", bundle);
        }
    }

    public static void showContactDetails(String id) {
        final Bundle bundle = new Bundle();
        // Unlike startChatActivity, the id is not checked, so the profile screen is started even
        // with a null or empty chatId.
        bundle.putString("chatId", id);
        TUICore.startActivity("FriendProfileActivity", bundle);
    }

    public static String getLoginUser() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    public static boolean isC2CChat(int chatInfoType) {
        return chatInfoType == 1;
    }

    public static boolean isGroupChat(int chatInfoType) {
        return chatInfoType == 2;
    }
}

// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import com.tencent.qcloud.tuikit.tuichat.bean.C2CChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;

public class TUIC2CChatActivity extends TUIBaseChatActivity {
    @Override
    protected ChatInfo createChatInfo() {
        return new C2CChatInfo();
    }

    @Override
    protected TUIBaseChatFragment createFragment() {
        return new TUIC2CChatFragment();
    }

    /** The user this page chats with. */
    public String getCurrentChatId() {
        return chatInfo == null ? null : chatInfo.getId();
    }
}

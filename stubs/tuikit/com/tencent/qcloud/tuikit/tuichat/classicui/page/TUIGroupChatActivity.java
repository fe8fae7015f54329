// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupChatInfo;

public class TUIGroupChatActivity extends TUIBaseChatActivity {
    @Override
    protected ChatInfo createChatInfo() {
        GroupChatInfo groupChatInfo = new GroupChatInfo();
        groupChatInfo.setGroupType(getIntent().getStringExtra("groupType"));
        return groupChatInfo;
    }

    @Override
    protected TUIBaseChatFragment createFragment() {
        return new TUIGroupChatFragment();
    }
}

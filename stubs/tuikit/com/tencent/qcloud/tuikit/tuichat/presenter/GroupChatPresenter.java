// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.presenter;

import android.text.TextUtils;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupChatInfo;
import com.tencent.qcloud.tuikit.tuichat.interfaces.GroupChatEventListener;

public class GroupChatPresenter extends ChatPresenter {
    private GroupChatEventListener chatEventListener;

    public void setGroupInfo(GroupChatInfo groupInfo) {
        setChatInfoInternal(groupInfo);
    }

    public void initListener() {
        if (chatEventListener != null) {
            return;
        }
        chatEventListener = new GroupChatEventListener() {
            @Override
            public void onRecvNewMessage(TUIMessageBean message) {
                if (chatInfo != null && TextUtils.equals(message.getGroupId(), chatInfo.getId())) {
                    addMessage(message);
                }
            }
        };
        TUIChatService.getInstance().addGroupChatEventListener(chatEventListener);
    }

    /** Loads the page of the group's history next to the given message. */
    public void loadAdjacentPage(int type, TUIMessageBean anchor) {
        loadMessage(type, anchor);
    }

    /** Forgets the group's paging and stops taking messages for it. */
    public void resetGroupPaging() {
        TUIChatService.getInstance().removeGroupChatEventListener(chatEventListener);
        chatEventListener = null;
        destroy();
    }
}

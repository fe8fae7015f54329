// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.content.Intent;

import com.tencent.qcloud.tuikit.tuichat.bean.GroupChatInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter;

public class TUIGroupChatFragment extends TUIBaseChatFragment {
    @Override
    protected ChatPresenter createPresenter() {
        GroupChatPresenter groupPresenter = new GroupChatPresenter();
        GroupChatInfo groupInfo;
        if (chatInfo instanceof GroupChatInfo) {
            groupInfo = (GroupChatInfo) chatInfo;
        } else {
            groupInfo = new GroupChatInfo();
            groupInfo.setId(chatInfo.getId());
            groupInfo.setChatName(chatInfo.getChatName());
            groupInfo.setFaceUrl(chatInfo.getFaceUrl());
        }
        groupPresenter.setGroupInfo(groupInfo);
        groupPresenter.initListener();
        return groupPresenter;
    }

    @Override
    protected void openChatProfile() {
        startActivity(new Intent().setClassName(requireContext(), getClass().getPackage().getName() + ".GroupInfoActivity")
                .putExtra("group_id", chatInfo.getId()));
    }

    @Override
    public void onDestroyView() {
        if (presenter instanceof GroupChatPresenter) {
            ((GroupChatPresenter) presenter).resetGroupPaging();
        }
        super.onDestroyView();
    }
}

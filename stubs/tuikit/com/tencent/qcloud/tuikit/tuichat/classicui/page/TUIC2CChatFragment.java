// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.os.Bundle;

import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;

public class TUIC2CChatFragment extends TUIBaseChatFragment {
    @Override
    protected ChatPresenter createPresenter() {
        C2CChatPresenter c2cPresenter = new C2CChatPresenter();
        c2cPresenter.setChatInfo(chatInfo);
        c2cPresenter.initListener();
        return c2cPresenter;
    }

    @Override
    protected void openChatProfile() {
        Bundle bundle = new Bundle();
        bundle.putString("chatId", chatInfo.getId());
        TUICore.startActivity("FriendProfileActivity", bundle);
    }

    @Override
    public void onDestroyView() {
        if (presenter instanceof C2CChatPresenter) {
            ((C2CChatPresenter) presenter).removeC2CChatEventListener();
        }
        super.onDestroyView();
    }
}

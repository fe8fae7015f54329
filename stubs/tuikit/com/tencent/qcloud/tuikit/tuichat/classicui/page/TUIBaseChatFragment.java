// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;

/** A chat page: title bar and chat view, filled by the presenter of the subclass. */
public abstract class TUIBaseChatFragment extends Fragment {
    protected ChatInfo chatInfo;
    protected TitleBarLayout titleBar;
    protected ChatView chatView;
    protected ChatPresenter presenter;

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public ChatView getChatView() {
        return chatView;
    }

    public void hideTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    protected abstract ChatPresenter createPresenter();

    /** Opens the profile of the user or group of this chat. */
    protected abstract void openChatProfile();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F5F5F5"));
        titleBar = new TitleBarLayout(inflater.getContext());
        titleBar.setBackgroundColor(Color.WHITE);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        chatView = new ChatView(inflater.getContext());
        root.addView(chatView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (chatInfo == null) {
            return;
        }
        titleBar.setTitle(TextUtils.isEmpty(chatInfo.getChatName()) ? chatInfo.getId() : chatInfo.getChatName(),
                ITitleBarLayout.Position.MIDDLE);
        titleBar.setTitle("···", ITitleBarLayout.Position.RIGHT);
        titleBar.setOnLeftClickListener(v -> requireActivity().finish());
        titleBar.setOnRightClickListener(v -> openChatProfile());
        presenter = createPresenter();
        chatView.setChatInfo(chatInfo);
        chatView.setPresenter(presenter);
        presenter.loadMessage(0, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatView != null && chatInfo != null) {
            chatView.refreshBannedMode();
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroyView();
    }
}

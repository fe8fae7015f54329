// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;

/** Opens a chat from the extras chatId, chatName, faceUrl, draftText and openChatInput. */
public abstract class TUIBaseChatActivity extends BaseLightActivity {
    protected ChatInfo chatInfo;

    protected abstract ChatInfo createChatInfo();

    protected abstract TUIBaseChatFragment createFragment();

    /**
     * This stub reads the chat only once, in onCreate, and has no onNewIntent, unlike TUIKit's
     * TUIBaseChatActivity, which opens the chat again from a new intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        chatInfo = createChatInfo();
        chatInfo.setId(getIntent().getStringExtra("chatId"));
        chatInfo.setChatName(getIntent().getStringExtra("chatName"));
        chatInfo.setFaceUrl(getIntent().getStringExtra("faceUrl"));
        TUIBaseChatFragment fragment = createFragment();
        fragment.setChatInfo(chatInfo);
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNow();
        if (fragment.getChatView() != null) {
            fragment.getChatView().getInputLayout().setDraft(getIntent().getStringExtra("draftText"));
            if (getIntent().getBooleanExtra("openChatInput", false)) {
                fragment.getChatView().getInputLayout().requestInputFocus();
            }
        }
    }
}

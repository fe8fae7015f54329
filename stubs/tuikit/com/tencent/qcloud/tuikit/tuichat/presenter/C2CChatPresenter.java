// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.presenter;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.interfaces.C2CChatEventListener;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;

import java.util.List;

public class C2CChatPresenter extends ChatPresenter {
    private C2CChatEventListener chatEventListener;

    public void setChatInfo(ChatInfo chatInfo) {
        setChatInfoInternal(chatInfo);
    }

    public void initListener() {
        if (chatEventListener != null) {
            return;
        }
        chatEventListener = new C2CChatEventListener() {
            @Override
            public void onRecvNewMessage(TUIMessageBean message) {
                if (chatInfo != null && TextUtils.equals(message.getUserId(), chatInfo.getId())) {
                    addMessage(message);
                }
            }
        };
        TUIChatService.getInstance().addC2CChatEventListener(chatEventListener);
    }

    public void removeC2CChatEventListener() {
        TUIChatService.getInstance().removeC2CChatEventListener(chatEventListener);
        chatEventListener = null;
        destroy();
    }

    /**
     * Sends a copy of each message to the target conversation ("c2c_id", "group_id" or a bare user
     * id). A merged forward is sent as the same copies in order. The callback hears the first error,
     * or success once every copy is sent.
     */
    public void forwardMessage(List<TUIMessageBean> messages, boolean isMergeForward, String forwardId,
                               String offlineTitle, int forwardMode, boolean selfConversation,
                               IUIKitCallback<Object> callback) {
        if (messages == null || messages.isEmpty() || TextUtils.isEmpty(forwardId)) {
            if (callback != null) {
                callback.onError("C2CChatPresenter", -1, "nothing to forward");
            }
            return;
        }
        // isMergeForward, offlineTitle, forwardMode and selfConversation are ignored: each message
        // goes as a separate copy, whereas TUIKit sends a merge forward as one merged message.
        boolean group = forwardId.startsWith("group_");
        String target = group ? forwardId.substring(6) : forwardId.startsWith("c2c_") ? forwardId.substring(4) : forwardId;
        int[] remaining = {messages.size()};
        boolean[] failed = {false};
        for (TUIMessageBean bean : messages) {
            V2TIMMessage source = bean.getV2TIMMessage();
            if (source == null) {
                remaining[0]--;
                continue;
            }
            V2TIMMessage copy = V2TIMManager.getMessageManager().createForwardMessage(source);
            V2TIMManager.getMessageManager().sendMessage(copy, group ? null : target, group ? target : null,
                    V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                        @Override
                        public void onProgress(int progress) {}

                        @Override
                        public void onSuccess(V2TIMMessage sent) {
                            remaining[0]--;
                            TUIChatService.getInstance().addMessageToChat(ChatMessageParser.parsePresentMessage(sent), target, group);
                            if (remaining[0] == 0 && !failed[0] && callback != null) {
                                callback.onSuccess(null);
                            }
                        }

                        @Override
                        public void onError(int code, String desc) {
                            if (!failed[0] && callback != null) {
                                callback.onError("C2CChatPresenter", code, desc);
                            }
                            failed[0] = true;
                        }
                    });
        }
    }
}

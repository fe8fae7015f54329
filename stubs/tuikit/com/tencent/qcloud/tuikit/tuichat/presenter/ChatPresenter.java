// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.presenter;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageRecyclerView;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Loads, sends and receives the messages of one chat and keeps its message list up to date. */
public abstract class ChatPresenter {
    private static final String TAG = "ChatPresenter";
    protected static final int PAGE_SIZE = 20;

    protected ChatInfo chatInfo;
    protected MessageAdapter messageListAdapter;
    protected MessageRecyclerView messageRecyclerView;
    protected boolean needShowBottom = true;
    private boolean loading;

    public void setMessageListAdapter(MessageAdapter adapter) {
        messageListAdapter = adapter;
    }

    public void setMessageRecycleView(MessageRecyclerView recyclerView) {
        messageRecyclerView = recyclerView;
    }

    public void setNeedShowBottom(boolean needShowBottom) {
        this.needShowBottom = needShowBottom;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    protected void setChatInfoInternal(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        TUIChatService.getInstance().addOpenChat(this);
    }

    /** Whether this presenter shows the chat with the given user or group. */
    public boolean isChat(String chatId, boolean group) {
        return chatInfo != null && group == isGroup() && TextUtils.equals(chatInfo.getId(), chatId);
    }

    protected boolean isGroup() {
        return chatInfo != null && chatInfo.getType() == ChatInfo.TYPE_GROUP;
    }

    /** Loads the page older than lastMessage (the newest page when null) and puts it before the loaded ones. */
    public void loadMessage(int type, TUIMessageBean lastMessage) {
        // The type argument is ignored here, so every call loads the page older than lastMessage;
        // TUIKit's presenter uses type to choose the load direction.
        if (chatInfo == null || loading) {
            return;
        }
        loading = true;
        V2TIMMessage anchor = lastMessage == null ? null : lastMessage.getV2TIMMessage();
        V2TIMValueCallback<List<V2TIMMessage>> callback = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                loading = false;
                List<TUIMessageBean> beans = new ArrayList<>();
                for (V2TIMMessage message : messages) {
                    TUIMessageBean bean = ChatMessageParser.parsePresentMessage(message);
                    if (bean != null) {
                        beans.add(bean);
                    }
                }
                Collections.reverse(beans);
                onMessagesLoaded(beans, lastMessage == null);
            }

            @Override
            public void onError(int code, String desc) {
                loading = false;
                TUIChatLog.e(TAG, "load failed " + code + " " + desc);
            }
        };
        if (isGroup()) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatInfo.getId(), PAGE_SIZE, anchor, callback);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), PAGE_SIZE, anchor, callback);
        }
    }

    protected void onMessagesLoaded(List<TUIMessageBean> beans, boolean newest) {
        if (messageListAdapter == null) {
            return;
        }
        if (newest) {
            messageListAdapter.setDataSource(beans);
            markRead();
            if (needShowBottom) {
                scrollToEnd();
            }
        } else {
            messageListAdapter.addOlderMessages(beans);
        }
    }

    private void markRead() {
        if (chatInfo != null) {
            V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount(
                    (isGroup() ? "group_" : "c2c_") + chatInfo.getId(), 0, 0, null);
        }
    }

    public void scrollToEnd() {
        if (messageRecyclerView != null) {
            messageRecyclerView.scrollToEnd();
        }
    }

    /** Shows a message that was sent or received in this chat at the end of the list. */
    public void addMessage(TUIMessageBean messageBean) {
        if (messageListAdapter == null || messageBean == null) {
            return;
        }
        messageListAdapter.addMessage(messageBean);
        markRead();
        if (messageRecyclerView != null && !MessageRecyclerView.isSuppressAutoScrollOnNewMessage()) {
            scrollToEnd();
        }
    }

    /** Sends a built message into this chat; it appears at once and is updated when the send ends. */
    public void sendMessage(TUIMessageBean messageBean, IUIKitCallback<TUIMessageBean> callback) {
        V2TIMMessage message = messageBean == null ? null : messageBean.getV2TIMMessage();
        if (message == null || chatInfo == null) {
            return;
        }
        if (isGroup() && TUIChatService.getInstance().isGroupBanned(chatInfo.getId())) {
            if (callback != null) {
                callback.onError(TAG, -1, "group banned");
            }
            return;
        }
        // The message joins the list only in onSuccess, so a failed send never appears in this
        // stub, whereas TUIKit's presenter shows it at once with a sending status and marks it
        // failed on error.
        V2TIMManager.getMessageManager().sendMessage(message, isGroup() ? null : chatInfo.getId(),
                isGroup() ? chatInfo.getId() : null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {}

                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        messageBean.setV2TIMMessage(sent);
                        addMessage(messageBean);
                        if (callback != null) {
                            callback.onSuccess(messageBean);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (callback != null) {
                            callback.onError(TAG, code, desc);
                        }
                    }
                });
    }

    /** Stops showing this chat: no more received or sent messages reach this presenter. */
    public void destroy() {
        TUIChatService.getInstance().removeOpenChat(this);
    }
}

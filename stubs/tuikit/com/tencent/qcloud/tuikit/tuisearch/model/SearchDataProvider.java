// Stand-in for TUIKit (TUISearch), written from the app's calls.
package com.tencent.qcloud.tuikit.tuisearch.model;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuisearch.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuisearch.bean.MessageInfo;
import com.tencent.qcloud.tuikit.tuisearch.bean.SearchDataBean;
import com.tencent.qcloud.tuikit.tuisearch.bean.SearchMessageBean;

import java.util.ArrayList;
import java.util.List;

/** Searches the text messages of one conversation for keywords. */
public class SearchDataProvider {
    private static final int HISTORY_LIMIT = 1000;

    public static class MessageSearchPage {
        private final List<SearchMessageBean> messages;

        MessageSearchPage(List<SearchMessageBean> messages) {
            this.messages = messages;
        }

        public List<SearchMessageBean> getMessages() {
            return messages;
        }
    }

    /** Text messages that contain every keyword, newest first. */
    public void searchMessages(List<String> keywords, String conversationID, String cursor,
                               IUIKitCallback<MessageSearchPage> callback) {
        V2TIMValueCallback<List<V2TIMMessage>> historyCallback = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> history) {
                SearchMessageBean bean = new SearchMessageBean();
                for (V2TIMMessage message : history) {
                    if (message.getTextElem() != null && containsAll(message.getTextElem().getText(), keywords)) {
                        bean.getMessageInfoList().add(new MessageInfo(message));
                    }
                }
                List<SearchMessageBean> pages = new ArrayList<>();
                pages.add(bean);
                if (callback != null) {
                    callback.onSuccess(new MessageSearchPage(pages));
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError("SearchDataProvider", code, desc);
                }
            }
        };
        if (conversationID != null && conversationID.startsWith("group_")) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(conversationID.substring(6), HISTORY_LIMIT, null, historyCallback);
        } else {
            String userID = conversationID != null && conversationID.startsWith("c2c_") ? conversationID.substring(4) : conversationID;
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(userID, HISTORY_LIMIT, null, historyCallback);
        }
    }

    private static boolean containsAll(String text, List<String> keywords) {
        if (text == null) {
            return false;
        }
        for (String keyword : keywords) {
            if (keyword != null && !text.contains(keyword)) {
                return false;
            }
        }
        return true;
    }

    /** Only messages that are still there and not revoked can be opened. */
    public static boolean isSearchableChatRecord(MessageInfo messageInfo) {
        V2TIMMessage message = messageInfo == null ? null : messageInfo.getTimMessage();
        return message != null && message.getStatus() != V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED
                && message.getStatus() != V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
    }

    public ChatInfo generateChatInfo(SearchDataBean searchDataBean) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setGroup(searchDataBean.isGroup());
        chatInfo.setId(searchDataBean.isGroup() ? searchDataBean.getGroupID() : searchDataBean.getUserID());
        chatInfo.setChatName(searchDataBean.getTitle());
        chatInfo.setGroupType(searchDataBean.getGroupType());
        if (searchDataBean.getLocateTimMessage() != null) {
            chatInfo.setLocateMessage(new MessageInfo(searchDataBean.getLocateTimMessage()));
        }
        return chatInfo;
    }
}

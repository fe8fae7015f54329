/*
 * Routes a tap on a conversation search result either straight into the chat, positioned on one
 * message, or to the full message list for that conversation. openFromClassicUi first tries a
 * direct open using a message already located on the SearchDataBean. If there is none but the
 * conversation has exactly one hit, it runs an asynchronous search, writes the found message into
 * the same bean and retries the direct open. Every other case, including a failed or empty search,
 * starts SearchMoreMsgListActivity with the keywords and the bean.
 */
package com.tencent.qcloud.tuikit.tuisearch.util;

import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuisearch.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuisearch.bean.MessageInfo;
import com.tencent.qcloud.tuikit.tuisearch.bean.SearchDataBean;
import com.tencent.qcloud.tuikit.tuisearch.bean.SearchMessageBean;
import com.tencent.qcloud.tuikit.tuisearch.classicui.page.SearchMoreMsgListActivity;
import com.tencent.qcloud.tuikit.tuisearch.classicui.util.ClassicSearchUtils;
import com.tencent.qcloud.tuikit.tuisearch.model.SearchDataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens a conversation search result:
 * - A located single hit (`SubTextMatch == 1` or hit count == 1): open the chat directly.
 * - Single keyword and total hit count == 1 without a located message: fetch one matching
 *   message before navigation.
 * - Otherwise: open the full search result list.
 */
public final class ConversationSearchResultNavigator {

    private ConversationSearchResultNavigator() {
    }

    /**
     * Classic search: pre-fetch a single hit when applicable, then open the chat directly
     * (on fetch failure, fall back to list).
     */
    public static void openFromClassicUi(ComponentActivity activity, SearchDataBean searchDataBean, String keywords) {
        if (activity == null || searchDataBean == null) {
            return;
        }
        // Succeeds only when the bean already carries a located message and either SubTextMatch is
        // 1 or the conversation hit count is 1.
        if (tryOpenChatDirectlyClassic(searchDataBean)) {
            return;
        }
        // The keywords become the single search word, so empty keywords skip the fetch and go
        // straight to the list.
        if (shouldFetchSingleHitMessage(searchDataBean) && !TextUtils.isEmpty(keywords)) {
            fetchSingleHitMessageAndOpen(activity, searchDataBean, keywords);
            return;
        }
        openMoreMsgList(activity, searchDataBean, keywords);
    }

    private static void openMoreMsgList(ComponentActivity activity, SearchDataBean searchDataBean,
                                        String keywords) {
        Intent intent = new Intent(activity, SearchMoreMsgListActivity.class);
        intent.putExtra("search_key_words", keywords);
        intent.putExtra("search_data_bean", searchDataBean);
        // The result is requested under code 1001; the extras keys must match what
        // SearchMoreMsgListActivity reads.
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Total conversation hit count is 1 but no message is located yet — ask backend for one message.
     */
    private static boolean shouldFetchSingleHitMessage(SearchDataBean searchDataBean) {
        // A located message means the direct-open check has already run and rejected the bean, so
        // fetching another message would not change that result.
        if (searchDataBean.getLocateTimMessage() != null) {
            return false;
        }
        if (searchDataBean.getConversationHitMessageCount() != 1) {
            return false;
        }
        // The conversation ID scopes the search, so without one there is nothing to fetch.
        return !TextUtils.isEmpty(searchDataBean.getConversationID());
    }

    private static void fetchSingleHitMessageAndOpen(ComponentActivity context, SearchDataBean searchDataBean,
                                                     String keywords) {
        String conversationID = searchDataBean.getConversationID();
        List<String> words = Collections.singletonList(keywords);
        new SearchDataProvider().searchMessages(words, conversationID, "",
                new IUIKitCallback<SearchDataProvider.MessageSearchPage>() {
                    @Override
                    public void onSuccess(SearchDataProvider.MessageSearchPage messageSearchPage) {
                        V2TIMMessage message = extractFirstSearchableMessage(messageSearchPage);
                        if (message == null) {
                            openMoreMsgList(context, searchDataBean, keywords);
                            return;
                        }
                        // Setting SubTextMatch to 1 guarantees the match check in
                        // buildChatInfoForSingleHit passes on the retry, whatever the hit count
                        // is.
                        searchDataBean.setLocateTimMessage(message);
                        searchDataBean.setSubTextMatch(1);
                        searchDataBean.setConversationSearchMessageTimeSec(message.getTimestamp());
                        // This can still fail when generateChatInfo produces no locate message,
                        // and that case falls back to the list.
                        if (tryOpenChatDirectlyClassic(searchDataBean)) {
                            return;
                        }
                        openMoreMsgList(context, searchDataBean, keywords);
                    }

                    @Override
                    public void onError(String module, int errCode, String desc) {
                        openMoreMsgList(context, searchDataBean, keywords);
                    }
                });
    }

    /**
     * Flattens the message infos of every bean in page order and returns the first one that is a
     * searchable chat record and has a TIM message. It returns null for a null page, a null
     * message list or no qualifying item.
     */
    private static V2TIMMessage extractFirstSearchableMessage(SearchDataProvider.MessageSearchPage page) {
        if (page == null || page.getMessages() == null) {
            return null;
        }
        List<MessageInfo> all = new ArrayList<>();
        for (SearchMessageBean bean : page.getMessages()) {
            if (bean != null && bean.getMessageInfoList() != null) {
                all.addAll(bean.getMessageInfoList());
            }
        }
        for (MessageInfo item : all) {
            if (SearchDataProvider.isSearchableChatRecord(item) && item.getTimMessage() != null) {
                return item.getTimMessage();
            }
        }
        return null;
    }

    /**
     * Returns true only after the chat activity has been started, so callers stop there and open
     * nothing else.
     */
    private static boolean tryOpenChatDirectlyClassic(SearchDataBean searchDataBean) {
        ChatInfo chatInfo = buildChatInfoForSingleHit(searchDataBean);
        if (chatInfo == null) {
            return false;
        }
        ClassicSearchUtils.startChatActivity(chatInfo);
        return true;
    }

    private static ChatInfo buildChatInfoForSingleHit(SearchDataBean searchDataBean) {
        if (searchDataBean.getLocateTimMessage() == null) {
            return null;
        }
        // Either condition is enough: SubTextMatch 0 with a hit count of 1 passes, while
        // SubTextMatch 0 with a hit count of 3 returns null.
        if (searchDataBean.getIsSubTextMatch() != 1
                && searchDataBean.getConversationHitMessageCount() != 1) {
            return null;
        }
        ChatInfo chatInfo = new SearchDataProvider().generateChatInfo(searchDataBean);
        // generateChatInfo must carry the located message through; otherwise the caller falls back
        // to the list.
        if (chatInfo.getLocateMessage() == null || chatInfo.getLocateMessage().getTimMessage() == null) {
            return null;
        }
        // The bean's title replaces the chat name only when it is non-empty, and a group type is
        // copied only for groups.
        if (!TextUtils.isEmpty(searchDataBean.getTitle())) {
            chatInfo.setChatName(searchDataBean.getTitle());
        }
        if (searchDataBean.isGroup() && !TextUtils.isEmpty(searchDataBean.getGroupType())) {
            chatInfo.setGroupType(searchDataBean.getGroupType());
        }
        return chatInfo;
    }
}

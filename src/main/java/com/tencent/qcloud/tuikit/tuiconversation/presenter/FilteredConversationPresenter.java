/*
 * Narrows the conversation list presenter to one-to-one conversations whose ID starts with a
 * prefix, pairing it with a provider built from the same prefix. matchesConversationFilter holds
 * the membership rule. processNewMessage fetches a single conversation for a matching incoming
 * message and applies that rule before pushing the conversation into the list through
 * onConversationChanged.
 */
package com.tencent.qcloud.tuikit.tuiconversation.presenter;

import android.text.TextUtils;

import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.model.FilteredConversationProvider;

import java.util.Collections;

/**
 * 会话列表 Presenter 的前缀过滤变体。
 * 复用 FilteredConversationProvider，仅加载 userID 以指定前缀开头的单聊会话。
 */
public class FilteredConversationPresenter extends ConversationPresenter {

    private final String filterPrefix;

    public FilteredConversationPresenter(String filterPrefix) {
        super(new FilteredConversationProvider(filterPrefix));
        // Only null is normalized here; an empty prefix stays empty, which makes
        // matchesConversationFilter reject everything, in line with the provider returning no
        // conversations.
        this.filterPrefix = filterPrefix == null ? "" : filterPrefix;
        setShowType(0);
        // 过滤视图不在列表层检查忽略会话
        skipIgnoredCheck = true;
    }

    /** 仅 userID 以前缀开头的单聊会话才保留。 */
    @Override
    protected boolean matchesConversationFilter(ConversationInfo info) {
        if (TextUtils.isEmpty(filterPrefix)) {
            return false;
        }
        if (info == null || info.isGroup()) {
            return false;
        }
        String id = info.getId();
        return id != null && id.startsWith(filterPrefix);
    }

    /**
     * 新消息的会话 ID 匹配过滤前缀时，主动向 provider 拉取一次该会话，
     * 并在命中过滤条件时触发 onConversationChanged。
     */
    @Override
    protected void processNewMessage(String conversationID, boolean atMe) {
        // The base handling runs first for every message; the filtered fetch below is extra and is
        // skipped for mentions, empty IDs or an empty prefix.
        super.processNewMessage(conversationID, atMe);
        if (atMe || TextUtils.isEmpty(conversationID) || TextUtils.isEmpty(filterPrefix)) {
            return;
        }
        // A conversation ID such as "c2c_abc7" is stripped to "abc7" before the prefix test; IDs
        // without the "c2c_" marker are tested unchanged.
        String peer = conversationID.startsWith("c2c_")
                ? conversationID.substring("c2c_".length()) : conversationID;
        if (!peer.startsWith(filterPrefix)) {
            return;
        }
        provider.getConversation(conversationID, new IUIKitCallback<ConversationInfo>() {
            @Override
            public void onSuccess(ConversationInfo conversation) {
                // The fetched conversation is checked again against the full rule, which also
                // rejects group conversations that the ID prefix test alone would let through.
                if (conversation != null && matchesConversationFilter(conversation)) {
                    onConversationChanged(Collections.singletonList(conversation));
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }
}

/*
 * Supplies a conversation list restricted to one-to-one conversations whose ID starts with a
 * configured prefix. loadConversation answers an empty prefix at once with an empty list.
 * Otherwise it hands off to loadAllAndFilter, which pages through the SDK conversation list and
 * appends matches to one shared list. It recurses with the next sequence until the SDK reports the
 * end, and only then invokes the callback once with every match found.
 */
package com.tencent.qcloud.tuikit.tuiconversation.model;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.ConversationUtils;
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.TUIConversationLog;
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.TUIConversationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按 userID 前缀过滤会话列表的 Provider。
 * 从 V2TIMManager 拉取全部会话，只保留 id 以 filterPrefix 开头的单聊会话。
 */
public class FilteredConversationProvider extends ConversationProvider {

    private static final String TAG = "FilteredConversationProvider";

    private final String filterPrefix;

    public FilteredConversationProvider(String filterPrefix) {
        super();
        // Null and empty both collapse to the empty string, so later code needs only an isEmpty
        // check and startsWith never receives null.
        this.filterPrefix = TextUtils.isEmpty(filterPrefix) ? "" : filterPrefix;
    }

    @Override
    public void loadConversation(long seq, int count, IUIKitCallback<List<ConversationInfo>> callBack) {
        TUIConversationLog.i(TAG, "loadConversation startSeq " + seq + " loadCount " + count
            + " filterPrefix " + filterPrefix);
        // An empty prefix would match every ID under startsWith, so it is treated as matching
        // nothing rather than everything.
        if (TextUtils.isEmpty(filterPrefix)) {
            // 前缀为空时直接返回空列表
            TUIConversationUtils.callbackOnSuccess(callBack, new ArrayList<ConversationInfo>());
            return;
        }
        // count is the page size passed to the SDK, not a cap on the result: every page is read,
        // so the filtered list can hold fewer or more than count entries.
        loadAllAndFilter(seq, count, new ArrayList<ConversationInfo>(), callBack);
    }

    private void loadAllAndFilter(long seq, int count,
                                  List<ConversationInfo> accumulated,
                                  IUIKitCallback<List<ConversationInfo>> callBack) {
        V2TIMManager.getConversationManager()
            .getConversationList(seq, count, new V2TIMValueCallback<V2TIMConversationResult>() {
                @Override
                public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                    List<ConversationInfo> read = ConversationUtils.convertV2TIMConversationList(
                        v2TIMConversationResult.getConversationList());
                    for (ConversationInfo conv : read) {
                        // Entries without an ID are skipped so the startsWith test below cannot
                        // throw.
                        if (conv == null || conv.getId() == null) {
                            continue;
                        }
                        // 只保留单聊会话，且 id 以目标前缀开头
                        if (!conv.isGroup() && conv.getId().startsWith(filterPrefix)) {
                            // With prefix "abc", a one-to-one conversation whose ID is "abc12" is
                            // kept, while "xabc12" or any group conversation is dropped.
                            accumulated.add(conv);
                        }
                    }
                    // The inherited paging state is overwritten on each page, so after the last
                    // page it reflects the end of the full scan rather than the seq the caller
                    // asked for.
                    isFinished = v2TIMConversationResult.isFinished();
                    nextLoadSeq = v2TIMConversationResult.getNextSeq();
                    if (isFinished) {
                        TUIConversationLog.i(TAG, "loadConversation filtered total " + accumulated.size());
                        TUIConversationUtils.callbackOnSuccess(callBack, accumulated);
                        return;
                    }
                    // Each recursive call reuses the same accumulated list and the original
                    // callback, and starts only after the previous reply arrives, so pages are
                    // appended in order.
                    loadAllAndFilter(nextLoadSeq, count, accumulated, callBack);
                }

                @Override
                public void onError(int code, String desc) {
                    TUIConversationLog.e(TAG, "loadConversation error, code = " + code
                        + ", desc = " + ErrorMessageConverter.convertIMError(code, desc));
                    // A failure on any page ends the scan and reports only the error; matches
                    // gathered from earlier pages are not delivered.
                    TUIConversationUtils.callbackOnError(callBack, TAG, code, desc);
                }
            });
    }
}

// Stand-in for TUIKit (TUIConversation), written from the app's calls.
package com.tencent.qcloud.tuikit.tuiconversation.model;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.ConversationUtils;
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.TUIConversationUtils;

import java.util.List;

/** Reads conversations of the logged-in user from the IM SDK, a page at a time. */
public class ConversationProvider {
    private static final String TAG = "ConversationProvider";

    protected boolean isFinished;
    protected long nextLoadSeq;

    public void loadConversation(long startSeq, int loadCount, IUIKitCallback<List<ConversationInfo>> callBack) {
        V2TIMManager.getConversationManager().getConversationList(startSeq, loadCount,
                new V2TIMValueCallback<V2TIMConversationResult>() {
                    @Override
                    public void onSuccess(V2TIMConversationResult result) {
                        isFinished = result.isFinished();
                        nextLoadSeq = result.getNextSeq();
                        TUIConversationUtils.callbackOnSuccess(callBack,
                                ConversationUtils.convertV2TIMConversationList(result.getConversationList()));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        TUIConversationUtils.callbackOnError(callBack, TAG, code, desc);
                    }
                });
    }

    public void getConversation(String conversationID, IUIKitCallback<ConversationInfo> callBack) {
        V2TIMManager.getConversationManager().getConversation(conversationID, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                TUIConversationUtils.callbackOnSuccess(callBack, ConversationUtils.convertV2TIMConversation(conversation));
            }

            @Override
            public void onError(int code, String desc) {
                TUIConversationUtils.callbackOnError(callBack, TAG, code, desc);
            }
        });
    }

    public boolean isLoadFinished() {
        return isFinished;
    }

    public long getNextLoadSeq() {
        return nextLoadSeq;
    }
}

/*
 * Forwards one message from the image and video browser, either with no target or to a given
 * conversation. Each entry point checks its input, describes the source chat from the message, and
 * builds a fresh C2CChatPresenter holding that description. It then calls forwardMessage with an
 * offline push title and turns the presenter's IUIKitCallback into the bridge's ResultCallback. No
 * state is kept between calls, and the private constructor keeps the class from being
 * instantiated.
 */
package com.tencent.qcloud.tuikit.tuichat.component.imagevideobrowse;

import android.text.TextUtils;

import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bridge.ForwardFriendBridge;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.C2CChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatUtils;

import java.util.Collections;

public final class ImageVideoBrowseForwardHelper {

    private static final String TAG = "ImageVideoBrowseForwardHelper";

    private ImageVideoBrowseForwardHelper() {
    }

    /**
     * No target is given here, so the forward call gets an empty target; its outcome (the refusal of
     * the empty target) and a null message are reported through the callback.
     */
    public static void forwardCurrentMessage(TUIMessageBean message, ForwardFriendBridge.ResultCallback callback) {
        if (message == null) {
            if (callback != null) {
                callback.onError("消息为空");
            }
            return;
        }

        // The source description is built before the presenter because both the presenter's chat
        // info and the push title are derived from it.
        ChatInfo sourceInfo = buildSourceChatInfo(message);
        C2CChatPresenter presenter = new C2CChatPresenter();
        presenter.setChatInfo(toC2CChatInfo(sourceInfo));
        // The merge flag is always false here, and the final boolean is false because there is no
        // target to compare with the source.
        presenter.forwardMessage(Collections.singletonList(message), false, "",
                buildOfflinePushTitle(sourceInfo), 0, false, new IUIKitCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onError(errMsg);
                        }
                    }
                });
    }

    public static void forwardToConversation(TUIMessageBean message, String targetConversationId,
            boolean isMergeForward, ForwardFriendBridge.ResultCallback callback) {
        // A null message and an empty target id both fail early with the same fixed error text.
        // forwardMessage is never reached in either case.
        if (message == null || TextUtils.isEmpty(targetConversationId)) {
            if (callback != null) {
                callback.onError("转发目标为空");
            }
            return;
        }

        ChatInfo sourceInfo = buildSourceChatInfo(message);
        C2CChatPresenter presenter = new C2CChatPresenter();
        presenter.setChatInfo(toC2CChatInfo(sourceInfo));
        // The caller's merge flag and target id pass straight through to the presenter.
        presenter.forwardMessage(Collections.singletonList(message), isMergeForward, targetConversationId,
                buildOfflinePushTitle(sourceInfo), 0, TextUtils.equals(targetConversationId, sourceInfo.getId()),
                new IUIKitCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // Only this entry point logs a successful forward.
                        TUIChatLog.i(TAG, "forward success");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onError(errMsg);
                        }
                    }
                });
    }

    /**
     * A non-empty group id selects the group branch; otherwise the message is treated as
     * one-to-one. The nickname on the message becomes the chat name in both cases.
     */
    private static ChatInfo buildSourceChatInfo(TUIMessageBean message) {
        ChatInfo chatInfo = new ChatInfo();
        if (!TextUtils.isEmpty(message.getGroupId())) {
            // group chat
            chatInfo.setType(2);
            chatInfo.setId(message.getGroupId());
        } else {
            // one-to-one chat
            chatInfo.setType(1);
            // The id depends on direction: a message the user sent uses getUserId, and any other
            // message uses getSender.
            chatInfo.setId(message.isSelf() ? message.getUserId() : message.getSender());
        }
        chatInfo.setChatName(message.getNickName());
        return chatInfo;
    }

    /**
     * Only id, name and type are copied. A group source therefore still reaches the C2C presenter
     * with its group type.
     */
    private static C2CChatInfo toC2CChatInfo(ChatInfo chatInfo) {
        C2CChatInfo c2cChatInfo = new C2CChatInfo();
        c2cChatInfo.setId(chatInfo.getId());
        c2cChatInfo.setChatName(chatInfo.getChatName());
        c2cChatInfo.setType(chatInfo.getType());
        return c2cChatInfo;
    }

    /**
     * Group sources get one fixed string. Otherwise the title is self name + and_text + chat name
     * + forward_chats_c2c, each name with a fallback. For example, with no self nickname, login
     * user "u1", and an empty chat name with id "u2", the title is "u1" + and_text + "u2" +
     * forward_chats_c2c.
     */
    private static String buildOfflinePushTitle(ChatInfo chatInfo) {
        if (TUIChatUtils.isGroupChat(chatInfo.getType())) {
            return TUIChatService.getAppContext().getString(R.string.forward_chats);
        }

        String selfNickName = TUIConfig.getSelfNickName();
        if (TextUtils.isEmpty(selfNickName)) {
            selfNickName = TUILogin.getLoginUser();
        }
        String chatName = chatInfo.getChatName();
        if (TextUtils.isEmpty(chatName)) {
            chatName = chatInfo.getId();
        }
        return selfNickName + TUIChatService.getAppContext().getString(R.string.and_text)
                + chatName + TUIChatService.getAppContext().getString(R.string.forward_chats_c2c);
    }
}

// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.interfaces;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.UserBean;

public abstract class GroupChatEventListener {
    public void onRecvNewMessage(TUIMessageBean message) {}

    public void onRecvMessageRevoked(String msgID, UserBean userBean, String reason) {}
}

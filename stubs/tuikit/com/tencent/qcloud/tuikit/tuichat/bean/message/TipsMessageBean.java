// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

/** A group event (join, quit, ...) shown as a line of text. */
public class TipsMessageBean extends TUIMessageBean {
    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        V2TIMGroupTipsElem tips = v2TIMMessage.getGroupTipsElem();
        if (tips == null) {
            setExtra("");
            return;
        }
        StringBuilder names = new StringBuilder();
        if (tips.getMemberList() != null) {
            for (V2TIMGroupMemberInfo member : tips.getMemberList()) {
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(nameOf(member));
            }
        }
        String who = names.length() > 0 ? names.toString() : nameOf(tips.getOpMember());
        switch (tips.getType()) {
            case V2TIMGroupTipsElem.GROUP_TIPS_TYPE_JOIN:
            case V2TIMGroupTipsElem.GROUP_TIPS_TYPE_INVITE:
                setExtra("\"" + who + "\"加入群聊");
                break;
            case V2TIMGroupTipsElem.GROUP_TIPS_TYPE_QUIT:
                setExtra("\"" + who + "\"退出群聊");
                break;
            case V2TIMGroupTipsElem.GROUP_TIPS_TYPE_KICKED:
                setExtra("\"" + who + "\"被移出群聊");
                break;
            default:
                setExtra("群资料已更新");
        }
    }

    private static String nameOf(V2TIMGroupMemberInfo member) {
        if (member == null) {
            return "";
        }
        if (!TextUtils.isEmpty(member.getNameCard())) {
            return member.getNameCard();
        }
        return TextUtils.isEmpty(member.getNickName()) ? member.getUserID() : member.getNickName();
    }
}

// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.bean;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

import java.io.Serializable;

/** A group member as the chat's member pickers show it. */
public class GroupMemberInfo implements Serializable {
    private final String account;
    private final String nickName;
    private final String nameCard;
    private final String iconUrl;
    private final int role;

    public GroupMemberInfo(V2TIMGroupMemberFullInfo info) {
        account = info.getUserID();
        nickName = info.getNickName();
        nameCard = info.getNameCard();
        iconUrl = info.getFaceUrl();
        role = info.getRole();
    }

    public String getAccount() {
        return account;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getRole() {
        return role;
    }

    public String getDisplayName() {
        if (!TextUtils.isEmpty(nameCard)) {
            return nameCard;
        }
        return TextUtils.isEmpty(nickName) ? account : nickName;
    }
}

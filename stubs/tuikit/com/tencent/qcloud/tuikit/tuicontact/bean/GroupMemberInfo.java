// Stand-in for TUIKit (TUIContact), written from the app's calls.
package com.tencent.qcloud.tuikit.tuicontact.bean;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

import java.io.Serializable;

public class GroupMemberInfo implements Serializable {
    private String userId;
    private String nickName;
    private String nameCard;
    private String friendRemark;
    private String faceUrl;
    private int role;
    private long joinTime;

    public GroupMemberInfo covertTIMGroupMemberInfo(V2TIMGroupMemberFullInfo info) {
        userId = info.getUserID();
        nickName = info.getNickName();
        nameCard = info.getNameCard();
        friendRemark = info.getFriendRemark();
        faceUrl = info.getFaceUrl();
        role = info.getRole();
        joinTime = info.getJoinTime();
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    /** Remark, then name card, then nick name, then user id. */
    public String getDisplayName() {
        for (String name : new String[] {friendRemark, nameCard, nickName}) {
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return userId;
    }
}

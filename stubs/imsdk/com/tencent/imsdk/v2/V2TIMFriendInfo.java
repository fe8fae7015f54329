// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-process message service, written from the app's calls.
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    private final String userID;
    private final String friendRemark;

    V2TIMFriendInfo(String userID, String friendRemark) {
        this.userID = userID;
        this.friendRemark = friendRemark;
    }

    public String getUserID() {
        return userID;
    }

    public String getFriendRemark() {
        return friendRemark;
    }
}

// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A group as the group pages show it. */
public class GroupProfileBean implements Serializable {
    public static final int ROLE_MEMBER = 200;
    public static final int ROLE_ADMIN = 300;
    public static final int ROLE_OWNER = 400;
    /** Join options: 0 forbidden, 1 admin approval, 2 anyone. */
    private static final int ADD_OPT_FORBID = 0;
    private static final int ADD_OPT_AUTH = 1;
    private static final int ADD_OPT_ANY = 2;

    private String groupID;
    private String groupName;
    private String groupType;
    private String groupFaceUrl;
    private String notification;
    private String introduction;
    private int memberCount;
    private int maxMemberCount;
    private int recvOpt;
    private int addOpt = ADD_OPT_ANY;
    private int isNameSet;
    private boolean qrcodeEnabled;
    private boolean allMuted;
    private String notificationUpdatedAt;
    private String notificationUpdaterAvatar;
    private String notificationUpdaterNickName;
    private GroupMemberBean selfInfo;
    private List<GroupMemberBean> memberPreviewList = new ArrayList<>();

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupFaceUrl() {
        return groupFaceUrl;
    }

    public void setGroupFaceUrl(String groupFaceUrl) {
        this.groupFaceUrl = groupFaceUrl;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setGroupIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public void setRecvOpt(int recvOpt) {
        this.recvOpt = recvOpt;
    }

    public int getAddOpt() {
        return addOpt;
    }

    public void setJoinTypeFromAddOpt(int addOpt) {
        this.addOpt = addOpt;
    }

    /** The app's join type: 1 anyone, 2 approval, 3 forbidden. */
    public void setJoinTypeFromApplyJoinType(int applyJoinType) {
        addOpt = applyJoinType == 2 ? ADD_OPT_AUTH : applyJoinType == 3 ? ADD_OPT_FORBID : ADD_OPT_ANY;
    }

    public boolean needAdminApproveJoin() {
        return addOpt == ADD_OPT_AUTH;
    }

    public boolean hasNameSet() {
        return isNameSet == 1;
    }

    public void setIsNameSet(int isNameSet) {
        this.isNameSet = isNameSet;
    }

    public boolean isQrcodeEnabled() {
        return qrcodeEnabled;
    }

    public void setQrcodeEnabled(boolean qrcodeEnabled) {
        this.qrcodeEnabled = qrcodeEnabled;
    }

    public boolean isAllMuted() {
        return allMuted;
    }

    public void setAllMuted(boolean allMuted) {
        this.allMuted = allMuted;
    }

    public String getNotificationUpdatedAt() {
        return notificationUpdatedAt;
    }

    public String getNotificationUpdaterAvatar() {
        return notificationUpdaterAvatar;
    }

    public String getNotificationUpdaterNickName() {
        return notificationUpdaterNickName;
    }

    public GroupMemberBean getSelfInfo() {
        return selfInfo;
    }

    public void setSelfInfo(GroupMemberBean selfInfo) {
        this.selfInfo = selfInfo;
    }

    public List<GroupMemberBean> getMemberPreviewList() {
        return memberPreviewList;
    }

    public void setMemberPreviewList(List<GroupMemberBean> memberPreviewList) {
        this.memberPreviewList = memberPreviewList;
    }

    public boolean isOwner() {
        return selfInfo != null && selfInfo.getRole() == ROLE_OWNER;
    }

    public boolean isAdmin() {
        return selfInfo != null && selfInfo.getRole() == ROLE_ADMIN;
    }

    public boolean canManage() {
        return isOwner() || isAdmin();
    }
}

// Stand-in for TUIKit (TUIContact), written from the app's calls.
package com.tencent.qcloud.tuikit.tuicontact.presenter;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Member changes of one group; a change is announced as a group profile refresh event. */
public class GroupMemberPresenter {
    private String groupID;
    private boolean selfCreatedGroup;
    private final V2TIMGroupListener groupListener = new V2TIMGroupListener() {
        @Override
        public void onMemberInvited(String changedGroupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
            notifyChanged(changedGroupID);
        }

        @Override
        public void onMemberKicked(String changedGroupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
            notifyChanged(changedGroupID);
        }
    };

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setSelfCreatedGroup(boolean selfCreatedGroup) {
        this.selfCreatedGroup = selfCreatedGroup;
    }

    public void registerListener() {
        V2TIMManager.getInstance().addGroupListener(groupListener);
    }

    public void unregisterListener() {
        V2TIMManager.getInstance().removeGroupListener(groupListener);
    }

    private void notifyChanged(String changedGroupID) {
        if (!TextUtils.equals(changedGroupID, groupID)) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupID);
        TUICore.notifyEvent("eventGroup", "event_sub_key_group_profile_refresh", param);
    }

    public void inviteGroupMembers(String groupId, List<?> userIds) {
        V2TIMManager.getGroupManager().inviteUserToGroup(groupId, ids(userIds), toastOnError());
    }

    public void removeGroupMembers(String groupId, List<?> userIds) {
        V2TIMManager.getGroupManager().kickGroupMember(groupId, ids(userIds), "", toastOnError());
    }

    private static List<String> ids(List<?> userIds) {
        List<String> ids = new ArrayList<>();
        if (userIds != null) {
            for (Object id : userIds) {
                ids.add(String.valueOf(id));
            }
        }
        return ids;
    }

    private static V2TIMValueCallback<List<String>> toastOnError() {
        return new V2TIMValueCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> changed) {}

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(desc);
            }
        };
    }
}

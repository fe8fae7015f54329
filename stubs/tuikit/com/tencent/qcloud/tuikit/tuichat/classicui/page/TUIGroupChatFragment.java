// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult;
import com.tencent.qcloud.tuikit.timcommon.bridge.MqAppActivityHolder;
import com.tencent.qcloud.tuikit.timcommon.util.TuiChatGroupJoinApplyHelper;
import com.tencent.qcloud.tuikit.timcommon.util.TuiChatGroupJoinApplyNoticeCache;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.TuiChatGroupApplyNoticeBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.component.noticelayout.TuiChatGroupApplyNoticeLayout;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter;
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.GroupApplyManagerActivity;

import java.util.Collections;
import java.util.List;

public class TUIGroupChatFragment extends TUIBaseChatFragment {
    private static final int APPLY_AVATAR_COUNT = 4;

    private TuiChatGroupApplyNoticeLayout applyNotice;

    @Override
    protected ChatPresenter createPresenter() {
        GroupChatPresenter groupPresenter = new GroupChatPresenter();
        GroupChatInfo groupInfo;
        if (chatInfo instanceof GroupChatInfo) {
            groupInfo = (GroupChatInfo) chatInfo;
        } else {
            groupInfo = new GroupChatInfo();
            groupInfo.setId(chatInfo.getId());
            groupInfo.setChatName(chatInfo.getChatName());
            groupInfo.setFaceUrl(chatInfo.getFaceUrl());
        }
        groupPresenter.setGroupInfo(groupInfo);
        groupPresenter.initListener();
        return groupPresenter;
    }

    /** Under the title: the app's bar of join applications waiting for an admin, which opens their list. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        applyNotice = new TuiChatGroupApplyNoticeLayout(inflater.getContext());
        applyNotice.setOnNoticeClickListener(bean -> startActivity(new Intent(requireContext(), GroupApplyManagerActivity.class)
                .putExtra("group_id", chatInfo.getId())));
        root.addView(applyNotice, 1);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadApplyNotice();
    }

    /** Asks the app for this group's pending applications; those not yet seen in their list show in the bar. */
    private void loadApplyNotice() {
        if (chatInfo == null) {
            return;
        }
        String groupId = chatInfo.getId();
        MqAppActivityHolder.bind(requireActivity());
        AppApiBridge.request(new AppApiRequest("group_chat_join_applications_map")
                .put("im_group_ids", Collections.singletonList(groupId)), new AppApiCallback() {
                    @Override
                    public void onSuccess(AppApiResult result) {
                        Object applies = TuiChatGroupJoinApplyHelper.getApplyListObject(groupId, result.get("groups"));
                        int count = TuiChatGroupJoinApplyNoticeCache.getVisibleCount(groupId, applies);
                        List<String> avatars = TuiChatGroupJoinApplyNoticeCache.getVisibleAvatarUrls(groupId, applies,
                                APPLY_AVATAR_COUNT);
                        applyNotice.setNotice(new TuiChatGroupApplyNoticeBean(count, avatars, !avatars.isEmpty()));
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {}
                });
    }

    @Override
    protected void openChatProfile() {
        startActivity(new Intent().setClassName(requireContext(), getClass().getPackage().getName() + ".GroupInfoActivity")
                .putExtra("group_id", chatInfo.getId()));
    }

    @Override
    public void onDestroyView() {
        if (presenter instanceof GroupChatPresenter) {
            ((GroupChatPresenter) presenter).resetGroupPaging();
        }
        super.onDestroyView();
    }
}

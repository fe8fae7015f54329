// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.bean.GroupMemberBean;
import com.tencent.qcloud.tuikit.timcommon.bean.GroupProfileBean;
import com.tencent.qcloud.tuikit.timcommon.TuiGroupJoinTypePopup;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult;
import com.tencent.qcloud.tuikit.timcommon.bridge.MqAppActivityHolder;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.component.TuiGroupDeletePopup;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.util.ScreenUtil;
import com.tencent.qcloud.tuikit.timcommon.util.TuiChatGroupProfileApplyDotCache;
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.GroupApplyManagerActivity;
import com.tencent.qcloud.tuikit.tuicontact.classicui.GroupMemberGridProxy;
import com.welratix.mingqu.tuichat.activity.GroupQrCodeActivity;
import com.welratix.mingqu.tuichat.activity.ReportChatTypeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A group's page (argument "group_id"): member grid, name, notice, management and leaving. */
public class GroupInfoFragment extends Fragment {
    private static final String PAGES = "com.tencent.qcloud.tuikit.";
    /** The join options by the group's add option (0 forbidden, 1 approval, 2 anyone). */
    private static final List<String> JOIN_TYPES = Arrays.asList("禁止加群", "需群主或管理员审批", "允许任何人加群");

    private final GroupProfileBean profileBean = new GroupProfileBean();
    private LinearLayout memberArea;
    private LinearLayout rows;
    private TitleBarLayout titleBar;
    private int pendingJoinCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This stub builds the whole page in code from plain rows, unlike TUIKit, whose
        // GroupInfoFragment inflates a layout that holds a GroupInfoLayout.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F5F5F5"));
        titleBar = new TitleBarLayout(inflater.getContext());
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setOnLeftClickListener(v -> requireActivity().finish());
        root.addView(titleBar);
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        memberArea = new LinearLayout(inflater.getContext());
        memberArea.setOrientation(LinearLayout.VERTICAL);
        memberArea.setBackgroundColor(Color.WHITE);
        int padding = ScreenUtil.dip2px(16);
        memberArea.setPadding(padding, padding, padding, padding);
        memberArea.setVisibility(View.GONE);
        content.addView(memberArea);
        rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        content.addView(rows);
        scroll.addView(content);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String groupId = getArguments() == null ? null : getArguments().getString("group_id");
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        profileBean.setGroupID(groupId);
        V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(groupId), new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> infos) {
                if (!infos.isEmpty()) {
                    V2TIMGroupInfo info = infos.get(0);
                    profileBean.setGroupName(info.getGroupName());
                    profileBean.setGroupType(info.getGroupType());
                    profileBean.setGroupFaceUrl(info.getFaceUrl());
                    profileBean.setNotification(info.getNotification());
                    profileBean.setMemberCount(info.getMemberCount());
                }
                loadDetail(groupId);
            }

            @Override
            public void onError(int code, String desc) {
                loadDetail(groupId);
            }
        });
    }

    /** Whether the group may be joined by its QR code, and the applications waiting, are the app's, not the IM's. */
    private void loadDetail(String groupId) {
        if (!isAdded()) {
            return;
        }
        MqAppActivityHolder.bind(requireActivity());
        AppApiBridge.request(new AppApiRequest("group_chat_detail").put("im_group_id", groupId), new AppApiCallback() {
            @Override
            public void onSuccess(AppApiResult result) {
                profileBean.setQrcodeEnabled(result.getInt("is_allow_qrcode_join", 1) == 1);
                pendingJoinCount = result.getInt("pending_join_count", 0);
                loadMembers(groupId);
            }

            @Override
            public void onError(int code, String desc) {
                loadMembers(groupId);
            }
        });
    }

    private void loadMembers(String groupId) {
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult result) {
                List<GroupMemberBean> preview = new ArrayList<>();
                String self = V2TIMManager.getInstance().getLoginUser();
                for (V2TIMGroupMemberFullInfo member : result.getMemberInfoList()) {
                    GroupMemberBean bean = new GroupMemberBean();
                    bean.setUserId(member.getUserID());
                    bean.setNickName(member.getNickName());
                    bean.setNameCard(member.getNameCard());
                    bean.setFaceUrl(member.getFaceUrl());
                    bean.setRole(member.getRole());
                    preview.add(bean);
                    if (TextUtils.equals(self, member.getUserID())) {
                        profileBean.setSelfInfo(bean);
                    }
                }
                profileBean.setMemberPreviewList(preview);
                profileBean.setMemberCount(Math.max(profileBean.getMemberCount(), preview.size()));
                show();
            }

            @Override
            public void onError(int code, String desc) {
                show();
            }
        });
    }

    private void show() {
        if (!isAdded()) {
            return;
        }
        titleBar.setTitle("聊天信息(" + profileBean.getMemberCount() + ")", ITitleBarLayout.Position.MIDDLE);
        new GroupMemberGridProxy().raiseExtension(memberArea, profileBean);
        rows.removeAllViews();
        addRow("群聊名称", profileBean.getGroupName(), v -> open(PAGES + "tuichat.classicui.page.TuiChatGroupNameAvatarEditActivity", "groupInfo"));
        addRow("群成员", String.valueOf(profileBean.getMemberCount()), v -> startActivity(new Intent()
                .setClassName(requireContext(), PAGES + "tuicontact.classicui.pages.TuiChatGroupMemberListActivity")
                .putExtra("groupId", profileBean.getGroupID())
                .putExtra("extra_member_count", profileBean.getMemberCount())));
        addRow("群公告", profileBean.getNotification(), v -> open(PAGES + "tuichat.classicui.page.GroupNoticeActivity", "groupInfo"));
        addRow("群二维码", "", v -> GroupQrCodeActivity.Companion.onNewIntent(requireActivity(), profileBean.getGroupID(),
                profileBean.getGroupName(), profileBean.getGroupFaceUrl(), profileBean.isQrcodeEnabled()));
        if (profileBean.canManage()) {
            addRow("群管理", "", v -> open(PAGES + "tuicontact.classicui.pages.ManageGroupActivity", "groupProfileBean"));
            addRow("群内禁言", "", v -> open(PAGES + "tuichat.classicui.page.GroupMuteActivity", "groupInfo"));
            TextView joinType = addRow("加群方式", JOIN_TYPES.get(profileBean.getAddOpt()), null);
            ((View) joinType.getParent()).setOnClickListener(v -> chooseJoinType(v, joinType));
            String groupId = profileBean.getGroupID();
            int pending = pendingJoinCount;
            TextView applyDot = addRow("入群申请", TuiChatGroupProfileApplyDotCache.shouldShowDot(groupId, pending) ? "●" : "", null);
            applyDot.setTextColor(Color.parseColor("#FE3469"));
            ((View) applyDot.getParent()).setOnClickListener(v -> {
                TuiChatGroupProfileApplyDotCache.markProfileListVisited(groupId, pending);
                applyDot.setText("");
                startActivity(new Intent(requireContext(), GroupApplyManagerActivity.class).putExtra("group_id", groupId));
            });
        }
        addRow("举报", "", v -> ReportChatTypeActivity.Companion.onNewIntent(requireActivity(), 3, "", "group", profileBean.getGroupID()));
        boolean owner = profileBean.isOwner();
        addRow(owner ? "解散群聊" : "退出群聊", "", v -> confirmLeave(v, owner));
    }

    /** The app's join type sheet; the option picked is saved as the group's apply_join_type (1 anyone, 2 approval, 3 forbidden). */
    private void chooseJoinType(View anchor, TextView value) {
        TuiGroupJoinTypePopup popup = new TuiGroupJoinTypePopup(requireActivity());
        popup.setSelectList(JOIN_TYPES);
        popup.setSelectedIndex(profileBean.getAddOpt());
        popup.setOnSelectedListener(index -> {
            MqAppActivityHolder.bind(requireActivity());
            AppApiBridge.request(new AppApiRequest("group_chat_profile").put("im_group_id", profileBean.getGroupID())
                    .put("apply_join_type", 3 - index), new AppApiCallback() {
                        @Override
                        public void onSuccess(AppApiResult result) {
                            profileBean.setJoinTypeFromAddOpt(index);
                            value.setText(JOIN_TYPES.get(index));
                        }

                        @Override
                        public void onError(int code, String desc) {
                            ToastUtil.toastShortMessage(desc);
                        }
                    });
        });
        popup.show(anchor, Gravity.BOTTOM);
    }

    /** Asks with the app's group sheet, then the owner dissolves the group or a member leaves it. */
    private void confirmLeave(View anchor, boolean owner) {
        TuiGroupDeletePopup popup = new TuiGroupDeletePopup(requireActivity());
        popup.setTitle(owner ? "解散群聊" : "退出群聊");
        popup.setDesc(owner ? "解散后全部成员将被移出本群" : "退出后将不再接收本群消息");
        popup.setBtnText(owner ? "解散" : "退出");
        popup.setOnPositive(tag -> {
            MqAppActivityHolder.bind(requireActivity());
            AppApiBridge.request(new AppApiRequest(owner ? "group_chat_dissolve" : "group_chat_quit")
                    .put("im_group_id", profileBean.getGroupID()), new AppApiCallback() {
                        @Override
                        public void onSuccess(AppApiResult result) {
                            if (isAdded()) {
                                requireActivity().finish();
                            }
                        }

                        @Override
                        public void onError(int code, String desc) {
                            ToastUtil.toastShortMessage(desc);
                        }
                    });
        });
        popup.show(anchor, 0);
    }

    private void open(String className, String extraName) {
        startActivity(new Intent().setClassName(requireContext(), className).putExtra(extraName, profileBean));
    }

    private TextView addRow(String name, String value, View.OnClickListener listener) {
        LinearLayout row = new LinearLayout(requireContext());
        row.setBackgroundColor(Color.WHITE);
        int padding = ScreenUtil.dip2px(16);
        row.setPadding(padding, padding, padding, padding);
        TextView nameView = new TextView(requireContext());
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameView.setText(name);
        row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView valueView = new TextView(requireContext());
        valueView.setTextColor(Color.GRAY);
        valueView.setText(value);
        row.addView(valueView);
        row.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = 1;
        rows.addView(row, params);
        return valueView;
    }
}

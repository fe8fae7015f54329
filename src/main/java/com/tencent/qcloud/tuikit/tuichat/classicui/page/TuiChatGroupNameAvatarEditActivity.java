/*
 * Shows a group's name and avatar and lets the user change both. onCreate reads a GroupProfileBean
 * from the "groupInfo" extra, fills the screen and wires the click handlers. Tapping the avatar
 * starts the image bridge's pick, crop and upload flow, whose result comes back through
 * onActivityResult. On a successful upload the new URL is shown and sent to the app API request
 * "group_chat_profile"; a name edited in the popup is sent the same way under "name". The fields
 * currentGroupName and currentFaceUrl are the working copy that these callbacks overwrite and that
 * finishWithResult returns to the caller with RESULT_OK.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuikit.timcommon.bean.GroupProfileBean;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult;
import com.tencent.qcloud.tuikit.timcommon.bridge.ImagePickUploadBridge;
import com.tencent.qcloud.tuikit.timcommon.component.PopupInputCard;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.SynthesizedImageView;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.util.GroupAvatarUtils;
import com.tencent.qcloud.tuikit.timcommon.util.TUIUtil;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.util.List;

public class TuiChatGroupNameAvatarEditActivity extends BaseLightActivity {

    private TextView changeAvatarView;
    private SynthesizedImageView groupAvatar;
    private TitleBarLayout titleBarLayout;

    private RelativeLayout groupNameArea;
    private TextView groupNameView;

    private GroupProfileBean profileBean;
    private String currentGroupName;
    private String currentFaceUrl;

    /**
     * Shows currentFaceUrl with Glide when it is set. With no URL, nothing is loaded unless grid
     * avatars are enabled in TUIConfig, in which case the avatar is built from the member list.
     */
    private void loadGroupFaceUrl() {
        if (!TextUtils.isEmpty(currentFaceUrl)) {
            Glide.with(TUIChatService.getAppContext()).load(currentFaceUrl).into(groupAvatar);
        } else {
            // 根据配置值判断，为true则在没有设置头像的时候才去获取群成员信息合成默认头像
            if (TUIConfig.isEnableGroupGridAvatar()) {
                loadGroupGridAvatar();
            }
        }
    }

    private void loadGroupGridAvatar() {
        // Requests this group's member list with filter 0 and a next-sequence of 0L, which asks
        // for the list from its start.
        V2TIMManager.getGroupManager().getGroupMemberList(profileBean.getGroupID(), 0, 0L,
            new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                @Override
                public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                    List<Object> facesUrl = GroupAvatarUtils.buildAvatarUrlList(v2TIMGroupMemberInfoResult.getMemberInfoList());
                    String cacheId = GroupAvatarUtils.getCacheId(profileBean.getGroupID());
                    // The same cache id goes to setImageId and to load, so the composed image is
                    // tied to this group.
                    groupAvatar.setImageId(cacheId);
                    groupAvatar.displayImage(facesUrl).load(cacheId);
                }

                @Override
                public void onError(int i, String s) {
                    // If the member fetch fails, the view falls back to a built-in icon chosen by
                    // group type, so it still shows an avatar.
                    int defaultAvatarID = TUIUtil.getDefaultGroupIconResIDByGroupType(TuiChatGroupNameAvatarEditActivity.this, profileBean.getGroupType());
                    groupAvatar.setImageResource(defaultAvatarID);
                }
            });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuichat_activity_group_name_avatar_edit);

        changeAvatarView = findViewById(R.id.change_avatar);
        groupAvatar = findViewById(R.id.group_avatar);
        titleBarLayout = findViewById(R.id.title_bar);
        groupNameArea = findViewById(R.id.group_name_area);
        groupNameView = findViewById(R.id.group_name);

        Intent intent = getIntent();
        // The caller must put a GroupProfileBean under "groupInfo". Without it profileBean is null
        // and the next line fails.
        profileBean = (GroupProfileBean) intent.getSerializableExtra("groupInfo");
        // These two fields start as the values passed in. The edit callbacks replace them, and
        // finishWithResult sends them back.
        currentGroupName = profileBean.getGroupName();
        currentFaceUrl = profileBean.getGroupFaceUrl();
        groupNameView.setText(currentGroupName);
        loadGroupFaceUrl();

        titleBarLayout.setTitle("群名称与头像", ITitleBarLayout.Position.MIDDLE);
        // Hides the title bar's right-hand group, leaving only the back button and the title.
        titleBarLayout.getRightGroup().setVisibility(View.GONE);

        // 返回键
        titleBarLayout.setOnLeftClickListener(v -> {
            // The title-bar back button and onBackPressed both go through finishWithResult, so the
            // caller gets the edits either way.
            finishWithResult();
        });

        // 设置群头像
        changeAvatarView.setOnClickListener(v -> startModifyGroupAvatar(currentFaceUrl));
        groupAvatar.setOnClickListener(v -> startModifyGroupAvatar(currentFaceUrl));

        // 设置群名称
        groupNameArea.setOnClickListener(v -> showModifyGroupNamePopup());
    }

    private void startModifyGroupAvatar(String faceUrl) {
        // Without a bean or a group id there is nothing to attach the upload to, so the flow is
        // not started.
        if (profileBean == null || TextUtils.isEmpty(profileBean.getGroupID())) {
            return;
        }
        ImagePickUploadBridge.Request request = new ImagePickUploadBridge.Request(
            "3119",
            true);
        // The error callback only logs and the cancel callback does nothing, so on failure the
        // screen keeps the old avatar.
        ImagePickUploadBridge.pickCropUpload(this, request, new ImagePickUploadBridge.Callback() {
            @Override
            public void onSuccess(String remoteUrl) {
                // Local state and the bean change before the server call. The screen and the
                // result intent therefore show the new avatar even if the app API request later
                // fails.
                currentFaceUrl = remoteUrl;
                if (profileBean != null) {
                    profileBean.setGroupFaceUrl(remoteUrl);
                }
                loadGroupFaceUrl();
                modifyGroupFaceUrlByAppApi(profileBean.getGroupID(), remoteUrl);
            }

            @Override
            public void onError(String errorMessage) {
                TUIChatLog.e("TuiChatGroupNameAvatarEditActivity", "upload avatar failed: " + errorMessage);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Sends the new face URL to "group_chat_profile", keyed by im_group_id. An empty id or URL
     * skips the request. Both outcomes are only logged, and a failure does not roll back the local
     * avatar.
     */
    private void modifyGroupFaceUrlByAppApi(String groupId, String faceUrl) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(faceUrl)) {
            return;
        }
        AppApiBridge.request(new AppApiRequest("group_chat_profile")
                .put("im_group_id", groupId)
                .put("face_url", faceUrl),
                new AppApiCallback() {
                    @Override
                    public void onSuccess(AppApiResult result) {
                        TUIChatLog.e("TuiChatGroupNameAvatarEditActivity", "success");
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        TUIChatLog.e("TuiChatGroupNameAvatarEditActivity",
                                "modify group face_url errorCode:" + errorCode + " message:" + errorMessage);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image bridge sees every activity result first. Only results it does not claim, when
        // it returns false, reach the superclass. The upload flow depends on this to get its
        // picked image back.
        if (!ImagePickUploadBridge.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens an input popup capped at 20 characters. It is filled with the current name only when
     * the bean says a name was set. Otherwise it starts empty and shows a hint.
     */
    private void showModifyGroupNamePopup() {
        PopupInputCard popupInputCard = new PopupInputCard(this);
        popupInputCard.setTitle(getString(R.string.modify_group_name));
        popupInputCard.setMaxCharLimit(20);
        boolean nameSet = profileBean != null && profileBean.hasNameSet();
        Log.d("asdfasdfasdfasd", "nameSet=" + nameSet);
        if (nameSet) {
            popupInputCard.setContent(currentGroupName);
        } else {
            popupInputCard.setContent("");
            popupInputCard.setHint(getString(R.string.group_name_unset_hint));
        }

        final boolean finalNameSet = nameSet;
        // The lambda parameter hides the field, so inside this body this.currentGroupName is still
        // the old name.
        popupInputCard.setOnPositive(currentGroupName -> {
            // Empty input is ignored, so a group name cannot be cleared here.
            if (TextUtils.isEmpty(currentGroupName)) {
                return;
            }
            // If a name was already set, confirming the same text does nothing. If none was set,
            // even unchanged text is saved and sent, which marks the name as set.
            if (finalNameSet && TextUtils.equals(currentGroupName, this.currentGroupName)) {
                return;
            }
            this.currentGroupName = currentGroupName;
            if (profileBean != null) {
                profileBean.setGroupName(currentGroupName);
                // Marks the name as explicitly set, so the next popup opens filled with it instead
                // of the hint.
                profileBean.setIsNameSet(1);
            }
            groupNameView.setText(currentGroupName);
            modifySelfGroupNicknameByAppApi(profileBean.getGroupID(), currentGroupName);
        });
        popupInputCard.show(groupNameArea, Gravity.BOTTOM);
    }

    /**
     * Sends the new name to the same "group_chat_profile" request as the avatar, keyed by
     * im_group_id. An empty id or name skips the request. The local name is not reverted on
     * failure.
     */
    private void modifySelfGroupNicknameByAppApi(String groupId, String groupName) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(groupName)) {
            return;
        }
        AppApiBridge.request(new AppApiRequest("group_chat_profile")
                .put("im_group_id", groupId)
                .put("name", groupName),
                new AppApiCallback() {
                    @Override
                    public void onSuccess(AppApiResult result) {
                        // The flag "success" defaults to true, so a result without that key counts
                        // as success. Only an explicit false is logged.
                        boolean success = result.getBoolean("success", true);
                        if (!success) {
                            TUIChatLog.e("TuiChatGroupNameAvatarEditActivity", "modify group nickname failed");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        TUIChatLog.e("TuiChatGroupNameAvatarEditActivity",
                                "modify group nickname errorCode:" + errorCode + " message:" + errorMessage);
                    }
                });
    }

    private void finishWithResult() {
        // Always returns RESULT_OK with the latest name and face URL, which are the original
        // values if nothing was edited.
        Intent result = new Intent();
        result.putExtra("result_group_name", currentGroupName);
        result.putExtra("result_group_face_url", currentFaceUrl);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back is sent to finishWithResult instead of the default finish, so the edits are
        // still returned.
        finishWithResult();
    }
}

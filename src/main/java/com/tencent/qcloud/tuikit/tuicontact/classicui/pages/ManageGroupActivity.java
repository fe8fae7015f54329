/*
 * Shows a group management screen with a QR-code join switch and an entry for managing group
 * admins, both backed by AppApiBridge requests. When the group owner flips the switch, the new
 * value is sent to the server, and the switch then shows the value the server returns, or goes
 * back to the old value on error. Tapping the manager entry first fetches the group's admin count.
 * With admins present it opens the set-manager page; with none it opens an admin picker for a
 * result, sends the picked ids, and on success replaces itself with the set-manager page. Two
 * flags shared by the callbacks stop code-driven switch changes from being sent again and stop
 * duplicate detail requests.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.bean.GroupProfileBean;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult;
import com.tencent.qcloud.tuikit.timcommon.bridge.MqAppActivityHolder;
import com.tencent.qcloud.tuikit.timcommon.component.LineControllerView;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.tuicontact.R;

import java.util.ArrayList;
import java.util.List;

public class ManageGroupActivity extends BaseLightActivity {
    /**
     * Request code that lets onActivityResult recognise the result from the admin picker.
     */
    private static final int REQUEST_ADD_MANAGER = 1;

    private TitleBarLayout titleBarLayout;
    private LineControllerView qrcodeEntryView;
    private LineControllerView setManagerView;
    private GroupProfileBean groupProfileBean;
    /**
     * True only around setChecked calls made by this class; the check listener returns early while
     * it is set, so restoring or syncing the switch never sends another update.
     */
    private boolean syncingQrcodeSwitch;
    /**
     * Set while a group_chat_detail request is pending and cleared in both callbacks, so repeated
     * taps on the manager entry start only one request.
     */
    private boolean loadingGroupDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manager);
        titleBarLayout = findViewById(R.id.group_manage_title_bar);
        setManagerView = findViewById(R.id.group_manage_set_manager);
        qrcodeEntryView = findViewById(R.id.group_manage_qrcode_entry);
        // The same bean instance is updated in place by the QR-code callbacks and passed on to the
        // set-manager page.
        groupProfileBean = (GroupProfileBean) getIntent().getSerializableExtra("groupProfileBean");
        titleBarLayout.setTitle(getString(R.string.group_manager), ITitleBarLayout.Position.MIDDLE);
        if (qrcodeEntryView != null && groupProfileBean != null) {
            // The flag wraps the initial sync so that showing the stored state is not treated as a
            // user toggle.
            syncingQrcodeSwitch = true;
            qrcodeEntryView.setChecked(groupProfileBean.isQrcodeEnabled());
            syncingQrcodeSwitch = false;
        }
        setClickListener();
    }

    private void setClickListener() {
        titleBarLayout.getLeftIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setManagerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Groups of type AVChatRoom or Work only get a toast; no detail request is made.
                if (TextUtils.equals(groupProfileBean.getGroupType(), "AVChatRoom")
                        || TextUtils.equals(groupProfileBean.getGroupType(), "Work")) {
                    ToastUtil.toastShortMessage(getString(R.string.group_not_support_set_manager));
                    return;
                }
                openManagerPageByAdminCount();
            }
        });
        if (qrcodeEntryView != null) {
            qrcodeEntryView.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ignore changes made programmatically while syncing the switch state
                    if (syncingQrcodeSwitch) {
                        return;
                    }
                    updateQrcodeEntryEnabled(isChecked);
                }
            });
        }
    }

    private void updateQrcodeEntryEnabled(boolean enabled) {
        // Without a group id the method returns before any request, leaving the switch where the
        // user put it.
        if (groupProfileBean == null || TextUtils.isEmpty(groupProfileBean.getGroupID())) {
            return;
        }
        // For a non-owner the switch is reset to the stored value and a toast is shown instead of
        // sending a request.
        if (!groupProfileBean.isOwner()) {
            syncingQrcodeSwitch = true;
            qrcodeEntryView.setChecked(groupProfileBean.isQrcodeEnabled());
            syncingQrcodeSwitch = false;
            ToastUtil.toastShortMessage("仅群主可修改二维码进群开关");
            return;
        }
        // The old value is kept for rollback because the bean is updated optimistically before the
        // server answers.
        final boolean oldEnabled = groupProfileBean.isQrcodeEnabled();
        groupProfileBean.setQrcodeEnabled(enabled);
        // Each AppApiBridge request in this class is preceded by binding this activity in
        // MqAppActivityHolder.
        MqAppActivityHolder.bind(this);
        AppApiBridge.request(new AppApiRequest("group_chat_profile")
                        .put("im_group_id", groupProfileBean.getGroupID())
                        .put("is_allow_qrcode_join", enabled ? 1 : 0),
                new AppApiCallback() {
                    @Override
                    public void onSuccess(AppApiResult result) {
                        // If the response lacks the field, the requested value is used, e.g.
                        // enabled true with no field gives 1, so the switch stays checked.
                        int isAllowQrcodeJoin = result.getInt("is_allow_qrcode_join", enabled ? 1 : 0);
                        groupProfileBean.setQrcodeEnabled(isAllowQrcodeJoin == 1);
                        syncingQrcodeSwitch = true;
                        qrcodeEntryView.setChecked(isAllowQrcodeJoin == 1);
                        syncingQrcodeSwitch = false;
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        // On failure the bean and the switch both return to the value captured
                        // before the request.
                        groupProfileBean.setQrcodeEnabled(oldEnabled);
                        syncingQrcodeSwitch = true;
                        qrcodeEntryView.setChecked(oldEnabled);
                        syncingQrcodeSwitch = false;
                        ToastUtil.toastShortMessage(errMsg);
                    }
                });
    }

    private void openManagerPageByAdminCount() {
        if (groupProfileBean == null || TextUtils.isEmpty(groupProfileBean.getGroupID())
                || loadingGroupDetail) {
            return;
        }
        loadingGroupDetail = true;
        MqAppActivityHolder.bind(this);
        AppApiBridge.request(new AppApiRequest("group_chat_detail").put("im_group_id", groupProfileBean.getGroupID()),
                new AppApiCallback() {
                    @Override
                    public void onSuccess(AppApiResult result) {
                        loadingGroupDetail = false;
                        // A missing admin_count counts as 0, which leads to the add-manager picker
                        // rather than the set-manager page.
                        int adminCount = result.getInt("admin_count", 0);
                        if (adminCount > 0) {
                            openSetManagerPage();
                        } else {
                            openAddManagerPage();
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        loadingGroupDetail = false;
                        // A failed detail lookup falls back to the set-manager page.
                        openSetManagerPage();
                    }
                });
    }

    private void openSetManagerPage() {
        Intent intent = new Intent(ManageGroupActivity.this, SetGroupManagerActivity.class);
        intent.putExtra("groupInfo", groupProfileBean);
        startActivity(intent);
    }

    private void openAddManagerPage() {
        Intent intent = new Intent(ManageGroupActivity.this, TuiChatAddGroupManagerActivity.class);
        intent.putExtra("extra_group_id", groupProfileBean.getGroupID());
        // Both lists are empty and the count is 0 because this path is only taken when the group
        // has no admins.
        intent.putStringArrayListExtra("extra_selected_list", new ArrayList<String>());
        intent.putStringArrayListExtra("extra_exclude_list", new ArrayList<String>());
        intent.putExtra("extra_current_manager_count", 0);
        startActivityForResult(intent, REQUEST_ADD_MANAGER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result with data from the picker is handled; a cancelled picker leaves
        // the screen unchanged.
        if (requestCode == REQUEST_ADD_MANAGER && resultCode == RESULT_OK && data != null) {
            List<String> selectedIds = data.getStringArrayListExtra("result_selected_list");
            if (selectedIds != null && !selectedIds.isEmpty()) {
                setGroupAdminByAppApi(selectedIds);
            }
        }
    }

    private void setGroupAdminByAppApi(List<String> selectedIds) {
        if (groupProfileBean == null || TextUtils.isEmpty(groupProfileBean.getGroupID())) {
            return;
        }
        // Picked ids are sent as integers, so each string id is converted and entries that are
        // empty or not numeric are dropped.
        ArrayList<Integer> adminIds = new ArrayList<>();
        for (String selectedId : selectedIds) {
            if (TextUtils.isEmpty(selectedId)) {
                continue;
            }
            // Strip the "u_" prefix to get the numeric user id
            if (selectedId.startsWith("u_")) {
                // For example "u_123" becomes "123" and then 123, while "123" without the prefix
                // is parsed as is.
                selectedId = selectedId.substring(2);
            }
            try {
                // Values that are not numbers or are outside the int range throw
                // NumberFormatException and are skipped silently.
                adminIds.add(Integer.parseInt(selectedId));
            } catch (NumberFormatException ignored) {
            }
        }
        // If every id was dropped, no request is made and nothing is shown to the user.
        if (adminIds.isEmpty()) {
            return;
        }
        MqAppActivityHolder.bind(this);
        AppApiBridge.request(new AppApiRequest("group_chat_admin")
                        .put("im_group_id", groupProfileBean.getGroupID())
                        .put("user_ids", adminIds)
                        .put("enabled", 1),
                new AppApiCallback() {
                    @Override
                    public void onSuccess(AppApiResult result) {
                        // Once the admins are set, the set-manager page replaces this one.
                        replaceWithSetManagerPage();
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        ToastUtil.toastShortMessage(errMsg);
                    }
                });
    }

    private void replaceWithSetManagerPage() {
        openSetManagerPage();
        // Finishing after starting the next page means that Back from it skips this screen; the
        // zero transition hides the swap.
        finish();
        overridePendingTransition(0, 0);
    }
}

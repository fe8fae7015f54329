/*
 * Hosts a GroupApplyManagerLayout and gives it a GroupInfo built only from the group_id extra of
 * the launching intent.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages;

import android.os.Bundle;

import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.tuicontact.R;
import com.tencent.qcloud.tuikit.tuicontact.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.GroupApplyManagerLayout;

public class GroupApplyManagerActivity extends BaseLightActivity {
    private GroupApplyManagerLayout mManagerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_apply_manager_activity);
        // Without extras there is no group ID, so the activity finishes right after setting its
        // content view.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }
        mManagerLayout = findViewById(R.id.group_apply_manager_layout);
        Bundle bundle = getIntent().getExtras();
        // If group_id is absent, getString yields null and a null ID is passed to the layout.
        String groupID = bundle.getString("group_id");
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setId(groupID);
        mManagerLayout.setDataSource(groupInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

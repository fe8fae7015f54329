/*
 * Hosts GroupInfoFragment in an opaque white window, passing the launch intent's extras on as the
 * fragment's arguments.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.tuichat.R;

public class GroupInfoActivity extends BaseLightActivity {
    private GroupInfoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the window format and white background are set before the
        // layout is first drawn.
        applyOpaqueWindowBackground();

        setContentView(R.layout.group_info_activity);
        fragment = new GroupInfoFragment();
        // If the intent has no extras, the fragment gets null arguments.
        fragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss commits even if the activity state was already saved, at the
        // risk of losing this transaction on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.group_manager_base, fragment)
                .commitAllowingStateLoss();
    }

    /** 将窗口设为不透明的白色背景 */
    private void applyOpaqueWindowBackground() {
        // The window and the decor view are both set to white.
        getWindow().setFormat(PixelFormat.OPAQUE);
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
    }
}

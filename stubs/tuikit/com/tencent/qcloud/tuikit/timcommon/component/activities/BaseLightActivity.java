// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.component.activities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tuikit.timcommon.bridge.FontScaleBridge;
import com.tencent.qcloud.tuikit.timcommon.bridge.MqAppActivityHolder;

/** Base of the chat pages: the app's font scale applies, and the page serves the app's API bridge while shown. */
public class BaseLightActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(FontScaleBridge.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MqAppActivityHolder.bind(this);
    }

    @Override
    protected void onDestroy() {
        MqAppActivityHolder.unbind(this);
        super.onDestroy();
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}

// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.timcommon.util.ScreenUtil;

/** A settings row: a name, and a switch once the page uses one. */
public class LineControllerView extends LinearLayout {
    private final Switch switchView;

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ScreenUtil.dip2px(48));
        TextView nameView = new TextView(context);
        if (attrs != null) {
            // Only the name attribute is read from XML; the library's row also takes attributes
            // such as isSwitch there, which this stub ignores, so the switch stays hidden until
            // setChecked or setCheckListener is called.
            CharSequence name = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "name");
            nameView.setText(name);
        }
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchView = new Switch(context);
        switchView.setVisibility(GONE);
        addView(switchView);
    }

    public void setChecked(boolean checked) {
        switchView.setVisibility(VISIBLE);
        switchView.setChecked(checked);
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setVisibility(VISIBLE);
        switchView.setOnCheckedChangeListener(listener);
    }
}

// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.timcommon.util.ScreenUtil;

/** A bottom card with a title, one text field and a confirm button. */
public class PopupInputCard {
    public interface OnPositiveListener {
        void onPositive(String result);
    }

    private final PopupWindow popupWindow;
    private final TextView titleView;
    private final EditText editText;
    private OnPositiveListener positiveListener;

    public PopupInputCard(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = ScreenUtil.dip2px(16);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(activity);
        root.addView(titleView);
        editText = new EditText(activity);
        root.addView(editText);
        Button positive = new Button(activity);
        positive.setText(android.R.string.ok);
        root.addView(positive);
        popupWindow = new PopupWindow(root, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        positive.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onPositive(editText.getText().toString());
            }
            popupWindow.dismiss();
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        editText.setText(content);
        editText.setSelection(editText.getText().length());
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setMaxCharLimit(int maxLength) {
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }

    public void setOnPositive(OnPositiveListener listener) {
        positiveListener = listener;
    }

    public void show(View rootView, int gravity) {
        popupWindow.showAtLocation(rootView, gravity, 0, 0);
    }
}

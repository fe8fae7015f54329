/*
 * Shows a pinned group notice bar that holds text and hides itself when the text is empty. Taps on
 * the bar and on its close icon go to listeners the caller supplies.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.component.noticelayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.R;

public class TuiChatGroupNoticePinLayout extends FrameLayout {
    private TextView contentView;

    public TuiChatGroupNoticePinLayout(Context context) {
        super(context);
        init();
    }

    public TuiChatGroupNoticePinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TuiChatGroupNoticePinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.tuichat_group_notice_pin_layout, this);
        contentView = findViewById(R.id.tv_group_notice_pin_content);
        // Hidden until a non-empty notice is set.
        setVisibility(GONE);
    }

    public void setOnBarClickListener(OnClickListener listener) {
        // The view is looked up on each call, and the null check skips wiring if the inflated
        // layout lacks it.
        View barRoot = findViewById(R.id.group_notice_pin_card);
        if (barRoot != null) {
            barRoot.setOnClickListener(listener);
        }
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        View closeView = findViewById(R.id.iv_group_notice_pin_close);
        if (closeView != null) {
            closeView.setOnClickListener(listener);
        }
    }

    public void setNotice(String notice) {
        // Null and empty both hide the bar and clear the text, so no old notice stays behind.
        if (TextUtils.isEmpty(notice)) {
            contentView.setText("");
            setVisibility(GONE);
        } else {
            contentView.setText(notice);
            setVisibility(VISIBLE);
        }
    }

    public void clearNotice() {
        // Goes through setNotice so the hiding logic lives in one place.
        setNotice("");
    }
}

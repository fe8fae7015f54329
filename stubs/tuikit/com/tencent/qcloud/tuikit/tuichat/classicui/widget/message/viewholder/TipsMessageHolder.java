// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder;

/** A group event line across the middle of the list. */
public class TipsMessageHolder extends MessageBaseHolder<TUIMessageBean> {
    private final TextView tipsText;

    public TipsMessageHolder(View itemView) {
        super(itemView);
        for (String tag : new String[] {TAG_LEFT_AVATAR, TAG_RIGHT_AVATAR, TAG_NAME}) {
            View view = itemView.findViewWithTag(tag);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        if (msgArea.getParent() instanceof LinearLayout) {
            ((LinearLayout) msgArea.getParent()).setGravity(Gravity.CENTER_HORIZONTAL);
        }
        tipsText = new TextView(itemView.getContext());
        tipsText.setTextColor(Color.GRAY);
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        msgContentFrame.addView(tipsText);
    }

    @Override
    public int getVariableLayout() {
        // Returns 0, so no layout resource is inflated and the grey text view is built in the
        // constructor; TUIKit's holder returns its tips layout here.
        return 0;
    }

    @Override
    public void layoutViews(TUIMessageBean msg, int position) {
        super.layoutViews(msg, position);
        tipsText.setText(msg.onGetDisplayString());
    }
}

// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.classicui.widget.message;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.interfaces.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A row of the chat list. The row view (built by the message list) holds parts tagged with the
 * TAG_* names; the holder's own layout (getVariableLayout) goes into the content frame.
 */
public abstract class MessageBaseHolder<T extends TUIMessageBean> extends RecyclerView.ViewHolder {
    public static final String TAG_TIME = "msg_time";
    public static final String TAG_CHECK = "msg_check";
    public static final String TAG_LEFT_AVATAR = "msg_left_avatar";
    public static final String TAG_RIGHT_AVATAR = "msg_right_avatar";
    public static final String TAG_NAME = "msg_name";
    public static final String TAG_AREA = "msg_area";
    public static final String TAG_CONTENT_FRAME = "msg_content_frame";

    public RecyclerView.Adapter mAdapter;
    public OnItemClickListener onItemClickListener;
    public boolean isForwardMode;
    public boolean isMultiSelectMode;
    public boolean isLayoutOnStart = true;
    public boolean isChecked;
    public FrameLayout msgContentFrame;
    public View msgArea;
    protected TextView chatTimeText;
    protected CheckBox mMutiSelectCheckBox;

    public MessageBaseHolder(View itemView) {
        super(itemView);
        msgContentFrame = itemView.findViewWithTag(TAG_CONTENT_FRAME);
        msgArea = itemView.findViewWithTag(TAG_AREA);
        chatTimeText = itemView.findViewWithTag(TAG_TIME);
        mMutiSelectCheckBox = itemView.findViewWithTag(TAG_CHECK);
        int layout = getVariableLayout();
        if (layout != 0 && msgContentFrame != null) {
            LayoutInflater.from(itemView.getContext()).inflate(layout, msgContentFrame, true);
        }
    }

    /** The layout of this kind of message, put into the content frame; 0 for none. */
    public abstract int getVariableLayout();

    /** Shows the time and the selection box. */
    public void layoutViews(T msg, int position) {
        if (chatTimeText != null) {
            chatTimeText.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                    .format(new Date(msg.getMessageTime() * 1000)));
        }
        if (mMutiSelectCheckBox != null) {
            mMutiSelectCheckBox.setVisibility(isMultiSelectMode ? View.VISIBLE : View.GONE);
            mMutiSelectCheckBox.setChecked(isChecked);
        }
    }
}

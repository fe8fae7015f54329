// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.interfaces;

import android.view.View;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

/** Clicks on a message row of the chat list. */
public interface OnItemClickListener {
    void onMessageClick(View view, TUIMessageBean messageBean);

    void onMessageLongClick(View view, TUIMessageBean messageBean);
}

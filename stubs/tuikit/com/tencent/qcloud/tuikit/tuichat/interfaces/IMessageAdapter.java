// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.interfaces;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

import java.util.List;

/** The message list that a chat presenter fills. */
public interface IMessageAdapter {
    List<TUIMessageBean> getDataSource();

    void onItemRefresh(TUIMessageBean messageBean);
}

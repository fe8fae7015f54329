// Stand-in for TUIKit (TUIContact), written from the app's calls.
package com.tencent.qcloud.tuikit.tuicontact.interfaces;

import com.tencent.qcloud.tuikit.tuicontact.bean.GroupApplyInfo;

import java.util.List;

public interface IGroupApplyLayout {
    void onGroupApplyInfoListChanged(List<GroupApplyInfo> data);

    void onDataSetChanged();
}

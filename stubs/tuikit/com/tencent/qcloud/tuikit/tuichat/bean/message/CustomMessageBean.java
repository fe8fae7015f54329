// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

import java.nio.charset.StandardCharsets;

/** A custom message, shown by its description (or its data as text). */
public class CustomMessageBean extends TUIMessageBean {
    private String data;

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        V2TIMCustomElem elem = v2TIMMessage.getCustomElem();
        data = elem == null || elem.getData() == null ? "" : new String(elem.getData(), StandardCharsets.UTF_8);
        String description = elem == null ? null : elem.getDescription();
        setExtra(TextUtils.isEmpty(description) ? data : description);
    }

    public String getData() {
        return data;
    }
}

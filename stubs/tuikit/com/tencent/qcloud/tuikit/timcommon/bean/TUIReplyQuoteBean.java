// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.bean;

import java.io.Serializable;

/** The preview of a quoted message. */
public abstract class TUIReplyQuoteBean<T extends TUIMessageBean> implements Serializable {
    public abstract void onProcessReplyQuoteBean(T messageBean);
}

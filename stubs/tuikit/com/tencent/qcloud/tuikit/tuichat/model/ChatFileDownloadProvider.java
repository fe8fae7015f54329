// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.model;

import android.text.TextUtils;

import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean;

import java.io.File;

public class ChatFileDownloadProvider {
    /** The file the logged-in user sent the image from, while it still exists. */
    public static String getImageSelfPath(ImageMessageBean messageBean) {
        String path = messageBean == null || !messageBean.isSelf() ? null : messageBean.getDataPath();
        return !TextUtils.isEmpty(path) && new File(path).isFile() ? path : null;
    }
}

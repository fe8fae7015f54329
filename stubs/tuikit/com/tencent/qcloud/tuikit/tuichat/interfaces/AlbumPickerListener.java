// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.interfaces;

import android.net.Uri;

public interface AlbumPickerListener {
    void onFinished(Uri originalUri, Uri transcodeUri);

    void onCancel();
}

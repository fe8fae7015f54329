// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-process message service, written from the app's calls.
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}

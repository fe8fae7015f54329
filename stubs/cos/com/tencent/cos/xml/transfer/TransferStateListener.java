// Stand-in for the Tencent COS XML Android SDK (com.tencent.cos.xml, not served here): the "upload" copies the
// local file into a folder under the app cache dir and reports through the task listeners. Written from the callers.
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}

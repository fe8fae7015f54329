// Stand-in for the Aegis reporting SDK's log record.
package com.tencent.aegis.core.proxy;

public class UploadLogRequest {
    public final int logLevel;
    public final String tag;
    public final String msg;

    public UploadLogRequest(int logLevel, String tag, String msg) {
        this.logLevel = logLevel;
        this.tag = tag;
        this.msg = msg;
    }
}

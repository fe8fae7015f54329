// Stand-in for the Tencent COS XML Android SDK (com.tencent.cos.xml, not served here): the upload PUTs the local
// file to the storage host that the system property stubs.storageUrl names (the backend stand-in, which serves it
// back under /cos/<bucket>/<key>) and reports through the task listeners. Written from the callers.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}

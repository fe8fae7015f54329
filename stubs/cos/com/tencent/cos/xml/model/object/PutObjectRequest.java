// Stand-in for the Tencent COS XML Android SDK (com.tencent.cos.xml, not served here): the upload PUTs the local
// file to the storage host that the system property stubs.storageUrl names (the backend stand-in, which serves it
// back under /cos/<bucket>/<key>) and reports through the task listeners. Written from the callers.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

public class PutObjectRequest extends CosXmlRequest {
    private final String bucket;
    private final String cosPath;
    private final String srcPath;
    private SessionQCloudCredentials credential;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    public void setCredential(SessionQCloudCredentials credential) {
        this.credential = credential;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCosPath() {
        return cosPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    @Override
    public String toString() {
        return "PutObjectRequest{" + bucket + "/" + cosPath + " <- " + srcPath + "}";
    }
}

// Stand-in for the Tencent COS XML Android SDK (com.tencent.cos.xml, not served here): the upload PUTs the local
// file to the storage host that the system property stubs.storageUrl names (the backend stand-in, which serves it
// back under /cos/<bucket>/<key>) and reports through the task listeners. Written from the callers.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class TransferManager {
    private final CosXmlSimpleService service;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        this.service = service;
    }

    /** Starts the upload on the next main-loop turn, so listeners set right after this call see every event. */
    public COSXMLUploadTask upload(PutObjectRequest request, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(request);
        task.start();
        return task;
    }
}

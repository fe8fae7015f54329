// Stand-in for the Tencent COS XML Android SDK (com.tencent.cos.xml, not served here): the "upload" copies the
// local file into a folder under the app cache dir and reports through the task listeners. Written from the callers.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class COSXMLUploadTask {
    public static class COSXMLUploadTaskResult extends CosXmlResult {
        public String accessUrl;
    }

    private final PutObjectRequest request;
    private final File bucketDir;
    private CosXmlProgressListener progressListener;
    private TransferStateListener stateListener;
    private CosXmlResultListener resultListener;

    COSXMLUploadTask(PutObjectRequest request, File bucketDir) {
        this.request = request;
        this.bucketDir = bucketDir;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    void start() {
        new Handler(Looper.getMainLooper()).post(this::run);
    }

    private void run() {
        if (stateListener != null) stateListener.onStateChanged(TransferState.IN_PROGRESS);
        File source = new File(request.getSrcPath());
        File target = new File(bucketDir, request.getCosPath());
        try {
            File parent = target.getParentFile();
            if (parent != null) parent.mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | RuntimeException e) {
            if (stateListener != null) stateListener.onStateChanged(TransferState.FAILED);
            if (resultListener != null) {
                resultListener.onFail(request, new CosXmlClientException("upload failed: " + e, e), null);
            }
            return;
        }
        if (progressListener != null) progressListener.onProgress(target.length(), target.length());
        COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
        result.accessUrl = target.toURI().toString();
        if (resultListener != null) resultListener.onSuccess(request, result);
        if (stateListener != null) stateListener.onStateChanged(TransferState.COMPLETED);
    }
}

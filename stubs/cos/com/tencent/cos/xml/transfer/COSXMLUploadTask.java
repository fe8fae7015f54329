// Stand-in for the Tencent COS XML Android SDK (com.tencent.cos.xml, not served here): the upload PUTs the local
// file to the storage host that the system property stubs.storageUrl names (the backend stand-in, which serves it
// back under /cos/<bucket>/<key>) and reports through the task listeners. Written from the callers.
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class COSXMLUploadTask {
    public static class COSXMLUploadTaskResult extends CosXmlResult {
        public String accessUrl;
    }

    private final PutObjectRequest request;
    private final Handler main = new Handler(Looper.getMainLooper());
    private CosXmlProgressListener progressListener;
    private TransferStateListener stateListener;
    private CosXmlResultListener resultListener;

    COSXMLUploadTask(PutObjectRequest request) {
        this.request = request;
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
        main.post(() -> {
            if (stateListener != null) stateListener.onStateChanged(TransferState.IN_PROGRESS);
            new Thread(this::run, "cos-upload").start();
        });
    }

    private void run() {
        File source = new File(request.getSrcPath());
        // The file goes to the host named by the stubs.storageUrl system property, with no
        // signature made from the credential, unlike the real SDK, which sends signed requests to
        // the bucket's COS endpoint.
        String url = System.getProperty("stubs.storageUrl") + "/cos/" + request.getBucket() + "/" + request.getCosPath();
        try {
            HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            try (OutputStream out = put.getOutputStream()) {
                Files.copy(source.toPath(), out);
            }
            if (put.getResponseCode() != 200) throw new IOException("HTTP " + put.getResponseCode());
        } catch (IOException | RuntimeException e) {
            main.post(() -> {
                if (stateListener != null) stateListener.onStateChanged(TransferState.FAILED);
                if (resultListener != null) {
                    // The service exception is always null in this stub.
                    resultListener.onFail(request, new CosXmlClientException("upload failed: " + e, e), null);
                }
            });
            return;
        }
        main.post(() -> {
            // Progress is reported once, at the full size, after the upload has finished.
            if (progressListener != null) progressListener.onProgress(source.length(), source.length());
            COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
            result.accessUrl = url;
            if (resultListener != null) resultListener.onSuccess(request, result);
            if (stateListener != null) stateListener.onStateChanged(TransferState.COMPLETED);
        });
    }
}

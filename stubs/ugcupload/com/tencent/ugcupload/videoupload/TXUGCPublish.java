// Stand-in for the Tencent UGC video upload module (com.tencent.ugcupload, not served here): "publishing" PUTs the
// local video to the VOD host that the system property stubs.storageUrl names (the backend stand-in, which serves it
// back under /vod/<id>) and hands back an id derived from the path and that http: URL.
package com.tencent.ugcupload.videoupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class TXUGCPublish {
    private final Handler main = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context, String customKey) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** Uploads on a worker thread and reports progress and the result to the listener on the main thread. */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        new Thread(() -> publish(param), "ugc-upload").start();
        return 0;
    }

    private void publish(TXUGCPublishTypeDef.TXPublishParam param) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        File source = new File(param.videoPath);
        String name = source.getName();
        String id = UUID.nameUUIDFromBytes(source.getAbsolutePath().getBytes(StandardCharsets.UTF_8)).toString();
        String url = System.getProperty("stubs.storageUrl") + "/vod/" + id + (name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "");
        long size = source.length();
        try {
            HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            try (OutputStream out = put.getOutputStream()) {
                Files.copy(source.toPath(), out);
            }
            if (put.getResponseCode() != 200) throw new IOException("HTTP " + put.getResponseCode());
            result.retCode = 0;
            result.videoId = id;
            result.videoURL = url;
        } catch (IOException | RuntimeException e) {
            result.retCode = 1;
            result.descMsg = e.toString();
        }
        main.post(() -> {
            if (listener != null && result.retCode == 0 && size > 0) listener.onPublishProgress(size, size);
            if (listener != null) listener.onPublishComplete(result);
        });
    }
}

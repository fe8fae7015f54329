// Stand-in for the Tencent UGC video upload module (com.tencent.ugcupload, not served here): "publishing" copies
// the local video into a folder under the app cache dir and hands back an id derived from the path and a file: URL.
package com.tencent.ugcupload.videoupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

public class TXUGCPublish {
    private final File dir;
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context, String customKey) {
        File base = context.getCacheDir() != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        dir = new File(base, "vod");
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** Runs on the next main-loop turn and reports progress and the result to the listener. */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        new Handler(Looper.getMainLooper()).post(() -> publish(param));
        return 0;
    }

    private void publish(TXUGCPublishTypeDef.TXPublishParam param) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        File source = new File(param.videoPath);
        String name = source.getName();
        String id = UUID.nameUUIDFromBytes(source.getAbsolutePath().getBytes(StandardCharsets.UTF_8)).toString();
        File target = new File(dir, id + (name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ""));
        try {
            dir.mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            long size = target.length();
            if (listener != null && size > 0) listener.onPublishProgress(size, size);
            result.retCode = 0;
            result.videoId = id;
            result.videoURL = target.toURI().toString();
        } catch (IOException | RuntimeException e) {
            result.retCode = 1;
            result.descMsg = e.toString();
        }
        if (listener != null) listener.onPublishComplete(result);
    }
}

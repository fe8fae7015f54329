// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuicore.interfaces.TUIValueCallback;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Local files of image messages: a message's image of one type is either a local file or fetched into the image dir. */
public class ChatFileDownloadPresenter {
    private static final Set<String> DOWNLOADING = Collections.synchronizedSet(new HashSet<>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static ImageMessageBean.ImageBean imageOf(ImageMessageBean messageBean, int type) {
        if (messageBean == null) {
            return null;
        }
        for (ImageMessageBean.ImageBean image : messageBean.getImageBeanList()) {
            if (image.getType() == type) {
                return image;
            }
        }
        return null;
    }

    public static String getImagePath(ImageMessageBean messageBean, int type) {
        ImageMessageBean.ImageBean image = imageOf(messageBean, type);
        if (image == null) {
            return null;
        }
        if (!TextUtils.isEmpty(image.getUrl()) && new File(image.getUrl()).isFile()) {
            return image.getUrl();
        }
        return TUIConfig.getImageBaseDir() + image.getUUID();
    }

    public static boolean isDownloading(String path) {
        return path != null && DOWNLOADING.contains(path);
    }

    public static void downloadImage(ImageMessageBean messageBean, int type, TUIValueCallback<String> callback) {
        ImageMessageBean.ImageBean image = imageOf(messageBean, type);
        String path = getImagePath(messageBean, type);
        if (image == null || path == null) {
            TUIValueCallback.onError(callback, -1, "no image of type " + type);
            return;
        }
        if (new File(path).isFile()) {
            TUIValueCallback.onSuccess(callback, path);
            return;
        }
        if (!DOWNLOADING.add(path)) {
            return;
        }
        new Thread(() -> {
            File target = new File(path);
            try {
                // The image is fetched from its URL over a plain connection, not through the IM
                // SDK's image download that TUIKit uses.
                URLConnection connection = new URL(image.getUrl()).openConnection();
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                        done += read;
                        long current = done;
                        MAIN.post(() -> {
                            if (callback != null) {
                                callback.onProgress(current, total);
                            }
                        });
                    }
                }
                DOWNLOADING.remove(path);
                MAIN.post(() -> TUIValueCallback.onSuccess(callback, path));
            } catch (Exception e) {
                target.delete();
                DOWNLOADING.remove(path);
                MAIN.post(() -> TUIValueCallback.onError(callback, -1, String.valueOf(e.getMessage())));
            }
        }).start();
    }
}

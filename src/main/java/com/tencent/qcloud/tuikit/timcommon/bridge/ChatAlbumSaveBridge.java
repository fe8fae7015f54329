/*
 * Routes "save image to album" requests to a handler registered by the host app and reports
 * whether it handled them.
 */
package com.tencent.qcloud.tuikit.timcommon.bridge;

import android.content.Context;

/**
 * 聊天图片「保存到相册」由 app 壳实现。
 */
public final class ChatAlbumSaveBridge {

    public interface Handler {
        boolean saveImage(Context activity, String downloadUrl);
    }

    private static Handler handler;

    private ChatAlbumSaveBridge() {
    }

    public static void registerHandler(Handler h) {
        handler = h;
    }

    public static boolean saveImage(Context activity, String downloadUrl) {
        // Returns false without calling anything when no handler is registered or the context is
        // null. downloadUrl is passed on unchecked.
        if (handler == null || activity == null) {
            return false;
        }
        return handler.saveImage(activity, downloadUrl);
    }
}

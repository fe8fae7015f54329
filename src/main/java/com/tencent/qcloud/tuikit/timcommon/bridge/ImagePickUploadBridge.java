/*
 * Routes image pick, crop and upload requests to one Handler, which registerHandler stores in a
 * static field; each later registration replaces the earlier one. Callers start a flow with
 * pickCropUpload and forward their activity results through onActivityResult, so the same handler
 * also receives those results. A file already on the device can go straight to uploadLocal. With
 * no handler registered, the two boolean methods return false, and uploadLocal reports "upload
 * unavailable" to the callback unless the callback is null.
 */
package com.tencent.qcloud.tuikit.timcommon.bridge;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public final class ImagePickUploadBridge {

    private static Handler handler;

    public static void registerHandler(Handler h) {
        handler = h;
    }

    /**
     * Returns the handler's answer unchanged, or false before any handler is registered, so a
     * false result covers both the missing-handler case and a handler that declines.
     */
    public static boolean pickCropUpload(
            AppCompatActivity activity, Request request, Callback callback) {
        if (handler == null) {
            return false;
        }
        return handler.pickCropUpload(activity, request, callback);
    }

    public static boolean onActivityResult(
            AppCompatActivity activity, int requestCode, int resultCode, Intent data) {
        if (handler == null) {
            return false;
        }
        return handler.onActivityResult(activity, requestCode, resultCode, data);
    }

    /** Upload an already-local file path. See {@link Handler#uploadLocal}. */
    public static void uploadLocal(String localFilePath, String subCode, Callback callback) {
        if (handler == null) {
            if (callback != null) {
                callback.onError("upload unavailable");
            }
            return;
        }
        handler.uploadLocal(localFilePath, subCode, callback);
    }

    /**
     * Immutable options for one pick flow: subCode is passed to the handler as given, and
     * circleCrop selects the requested crop shape.
     */
    public static class Request {

        public final String subCode;
        public final boolean circleCrop;

        public Request(String subCode, boolean circleCrop) {
            this.subCode = subCode;
            this.circleCrop = circleCrop;
        }
    }

    public interface Callback {
        void onSuccess(String uploadedUrl);

        void onCancel();

        void onError(String message);
    }

    public interface Handler {

        boolean pickCropUpload(AppCompatActivity activity, Request request, Callback callback);

        boolean onActivityResult(
                AppCompatActivity activity, int requestCode, int resultCode, Intent data);

        /**
         * Upload an already-local file path. The default implementation reports the upload as
         * unavailable through {@link Callback#onError}.
         */
        default void uploadLocal(String localFilePath, String subCode, Callback callback) {
            if (callback != null) {
                callback.onError("upload unavailable");
            }
        }
    }
}

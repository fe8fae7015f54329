/*
 * Uploads a file or a byte array to a given URL through the shared OkHttps client, with this
 * object as the OkHttp callback. Results arrive on OkHttp's thread, become HTTP_SUC or HTTP_FAD
 * messages, and reach the listener on the main thread through the handler. The listener field is
 * shared state, replaced by each upload call and cleared when the owning activity is destroyed.
 */
package com.welratix.mingqu.okhttp.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.welratix.mingqu.callback.OssInterface;
import com.welratix.mingqu.okhttp.OkHttps;
import com.welratix.mingqu.tool.log.LogTools;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OssRequest implements Callback {

    //图片
    public static final int TYPE_PHOTO = 1;
    //视频
    public static final int TYPE_VIDEO = 2;


    private OssInterface listener;

    /**
     * Without an activity, no observer is registered, so isDestroyed stays false and results are
     * always delivered.
     */
    public OssRequest(FragmentActivity context) {
        this.context = context;
        if (context != null) {
            context.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    // Dropping queued messages and clearing the listener means no result reaches a
                    // destroyed screen.
                    isDestroyed = true;
                    handler.removeCallbacksAndMessages(null);
                    listener = null;
                }
            });
        }
    }

    private boolean isDestroyed = false;

    private static final int HTTP_SUC = 0x01;
    private static final int HTTP_FAD = 0x02;
    /**
     * The handler reads listener again on each message, so a listener cleared after posting gets
     * nothing.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HTTP_SUC:
                    if (listener != null) {
                        // The code passed is msg.what, so success always reports 1 (HTTP_SUC) with
                        // an empty string.
                        listener.onOssSuccess(msg.what, "");
                    }
                    break;
                case HTTP_FAD:
                    if (listener != null) {
                        listener.onOssFailure();
                    }
                    break;
            }
            return false;
        }
    });

    private final FragmentActivity context;

    /**
     * A null URL returns before the listener is stored, so that listener is never called. A later
     * call replaces the listener, so only the newest one hears results.
     */
    public void fileRequestPosts(String upLoadUrl, File file, OssInterface listener) {
        if (upLoadUrl == null) {
            return;
        }
        this.listener = listener;
        OkHttps.Instance.filePut(upLoadUrl, file, this);
    }

    public void fileRequestPosts(String upLoadUrl, byte[] bytes, OssInterface listener) {
        if (upLoadUrl == null) {
            return;
        }
        this.listener = listener;
        OkHttps.Instance.filePut(upLoadUrl, bytes, this);
    }


    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // After destroy, nothing is posted.
        if (isDestroyed) {
            return;
        }
        Message msg = new Message();
        msg.obj = call.request().tag();
        msg.what = HTTP_FAD;
        handler.sendMessage(msg);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        try {
            if (isDestroyed) {
                return;
            }
            LogTools.getInstance().debug("=================oss上传===============" + response.code());
            Message msg = new Message();
            msg.obj = call.request().tag();
            // Any non-2xx code, such as 403, counts as failure.
            if (response.isSuccessful()) {
                msg.what = HTTP_SUC;
            } else {
                msg.what = HTTP_FAD;
            }
            handler.sendMessage(msg);
        } finally {
            // The finally block closes the response even when the destroyed check returns early.
            response.close();
        }
    }

}

/*
 * Uploads a file or a byte array through OkHttps.Instance.filePut, acting as the OkHttp callback
 * itself and passing the outcome to an OssInterface through a Handler on the thread that built the
 * object. Results that arrive after the activity's lifecycle reaches onDestroy are dropped before
 * they are posted. The listener is a single field, so a second upload started before the first
 * completes sends both outcomes to the newer listener.
 */
package com.welratix.mingqu.okhttp;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.welratix.mingqu.callback.OssInterface;
import com.welratix.mingqu.tool.log.LogTools;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OssRequest implements Callback {
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    private static final int HTTP_SUC = 1;
    private static final int HTTP_FAD = 2;
    private boolean isDestroyed = false;
    private final FragmentActivity context;

    private OssInterface listener;

    public OssRequest(FragmentActivity context) {
        this.context = context;
        // With a null activity no observer is registered, so isDestroyed stays false and results
        // are never suppressed.
        if (this.context != null) {
            this.context.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    isDestroyed = true;
                }
            });
        }
    }

    public void fileRequestPosts(String file, File put, OssInterface listener) {

        // A null path returns before the listener is stored or a request is made, so no callback
        // fires for that call.
        if (file == null) {
            return;
        }
        this.listener = listener;

        OkHttps.Instance.filePut(file, put, this);

    }

    public void fileRequestPosts(String file, byte[] put, OssInterface listener) {

        if (file == null) {
            return;
        }
        this.listener = listener;

        OkHttps.Instance.filePut(file, put, this);

    }


    /**
     * Handler(Callback) binds to the Looper of the constructing thread, and field initializers run
     * during construction, so the object has to be built on a thread that has a Looper.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case HTTP_SUC:
                    listener.onOssSuccess(msg.what, "");
                    break;
                case HTTP_FAD:
                    listener.onOssFailure();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        if (isDestroyed) {
            return;
        }
        Message message = new Message();
        message.obj = call.request().tag();
        message.what = HTTP_FAD;
        handler.sendMessage(message);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        response.close();
        LogTools.getInstance().debug("=================oss上传===============" + response.code());
        if (isDestroyed) {
            return;
        }
        Message message = new Message();
        message.obj = call.request().tag();
        // Only exactly 200 counts as success, so a 201 or 204 is reported through onOssFailure.
        if (response.code() == 200) {
            message.what = HTTP_SUC;
        } else {
            message.what = HTTP_FAD;
        }
        handler.sendMessage(message);
    }

}

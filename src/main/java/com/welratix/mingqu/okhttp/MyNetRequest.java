/*
 * Wraps OkHttps for one screen: each request method stores the listener and hands the call to the
 * OkHttps singleton with this object as the OkHttp callback. Replies arrive on an OkHttp thread,
 * and JSON-object bodies are packed into an HttpModel and posted through a Handler, so the
 * listener runs on the thread that built this instance. Reply codes 400, 401 and 4006 also trigger
 * a toast or a return to the login screen. A lifecycle observer on the activity, or dispose, sets
 * a flag that drops every later result.
 */
package com.welratix.mingqu.okhttp;

import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson2.JSONObject;
import com.welratix.mingqu.activity.login.LoginActivity;
import com.welratix.mingqu.data.AppData;
import com.welratix.mingqu.data.UserInfo;
import com.welratix.mingqu.dialog.HintDialog;
import com.welratix.mingqu.tool.json.JsonTools;
import com.welratix.mingqu.tool.log.LogTools;
import com.welratix.mingqu.tool.log.ToastTool;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyNetRequest implements Callback {
    private static final int HTTP_SUC = 1;
    private static final int HTTP_FAD = 2;
    /**
     * Only one listener is kept. Each request overwrites it, so results of calls still in flight
     * go to whichever listener the latest request supplied.
     */
    private HttpListener listener;
    private final FragmentActivity context;
    /**
     * Set by the lifecycle observer or dispose and read on OkHttp threads and the handler's
     * thread; once true it is never reset.
     */
    private boolean isDestroyed = false;
    private boolean businessErrorToastEnabled = true;
    /**
     * Built without a Looper, so it binds to the Looper of the constructing thread, and
     * constructing on a thread without one throws.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages already queued when the screen is destroyed are swallowed here, so the
            // listener is not called after onDestroy.
            if (isDestroyed) {
                return true;
            }
            switch (msg.what) {
                case HTTP_SUC:
                    listener.onReceive((HttpModel) msg.obj);
                    break;
                case HTTP_FAD:
                    listener.onFailure(String.valueOf(msg.obj));
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    public MyNetRequest(FragmentActivity context) {
        this.context = context;
        // A null activity skips the observer, which leaves dispose as the only way to stop
        // delivery.
        if (context != null) {
            context.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    isDestroyed = true;
                }
            });
        }
    }

    /** A request that outlives its screen, for leaving a live room while the activity closes. */
    public static MyNetRequest forRoomExit() {
        // With no activity, 401 and 4006 replies still clear user data but cannot open the login
        // screen, and showLoading passes a null context to HintDialog.
        return new MyNetRequest(null);
    }

    /** Whether a code-400 reply shows its message as a toast; on by default. */
    public MyNetRequest setBusinessErrorToastEnabled(boolean enabled) {
        businessErrorToastEnabled = enabled;
        return this;
    }

    /** Cancels the calls still pending on this instance; later requests go out as usual. */
    public void cancelAll() {
        // OkHttps finds the calls by this instance, which enqueue attaches as the typed Callback
        // tag.
        OkHttps.Instance.cancel(this);
    }

    /** Cancels the pending calls and drops every later result. */
    public void dispose() {
        // The flag is set before cancelling so a result racing the cancellation is dropped.
        // Clearing the handler then removes results that were posted but not yet handled.
        isDestroyed = true;
        cancelAll();
        handler.removeCallbacksAndMessages(null);
    }

    public void formRequestPost(int tag, String url, Map<String, Object> mMap, HttpListener listener) {
        // A null url is ignored silently: no call is made, the listener is not stored and no
        // callback fires.
        if (url == null) {
            return;
        }
        this.listener = listener;
        OkHttps.Instance.formAsyncPost(url, tag, mMap, this);
    }

    public void jsonListRequestPost(int tag, String url, Map<String, Object> mMap, HttpListener listener) {
        if (url == null) {
            return;
        }
        this.listener = listener;
        OkHttps.Instance.jsonListPost(url, tag, mMap, this);
    }

    public void jsonRequestPosts(int tag, String url, Map<String, Object> mMap, HttpListener listener) {
        if (url == null) {
            return;
        }
        this.listener = listener;
        OkHttps.Instance.jsonAsyncPost(url, tag, mMap, this);
    }

    public void okhttpRequestDelete(int tag, String url, Map<String, Object> mMap, HttpListener listener) {
        if (url == null) {
            return;
        }
        this.listener = listener;
        OkHttps.Instance.newAsyncDelete(url, tag, mMap, this);
    }

    public void okhttpRequestGet(int tag, String url, Map<String, Object> mMap, HttpListener listener) {
        if (url == null) {
            return;
        }
        this.listener = listener;
        OkHttps.Instance.asyncGet(url, tag, mMap, this);
    }

    public void okhttpRequestGetRawSignUrl(int tag, String url, Map<String, Object> mMap, HttpListener listener) {
        if (url == null) {
            return;
        }
        this.listener = listener;
        OkHttps.Instance.asyncGetRawSign(url, tag, mMap, this);
    }

    public void jsonPublishRequestPost(int tag, String url, Map<String, Object> mMap, HttpListener listener) {
        // Publishing and draft saving both use the array-aware signed JSON POST.
        jsonListRequestPost(tag, url, mMap, listener);
    }

    public void jsonDraftRequestPost(int tag, String url, Map<String, Object> mMap, HttpListener listener) {
        jsonListRequestPost(tag, url, mMap, listener);
    }

    public void okhttpRequestDeleteArray(int tag, String url, Map<String, Object> mMap, HttpListener listener) {
        if (url == null) {
            return;
        }
        this.listener = listener;
        OkHttps.Instance.asyncDeleteArray(url, tag, mMap, this);
    }

    public void okhttpRequestPut(int tag, String url, Map<String, Object> mMap, HttpListener listener) {
        if (url == null) {
            return;
        }
        this.listener = listener;
        OkHttps.Instance.asyncPut(url, tag, mMap, this);
    }

    public void imageRequestPosts(int tag, String url, List<File> list, HttpListener listener) {
        if (url == null) {
            return;
        }
        this.listener = listener;
        // Files go up as one multipart form with a different header set from the signed requests,
        // and the int tag is not sent.
        OkHttps.Instance.imageAsyncpost(url, tag, list, this);
    }

    public void fileRequestPosts(String url, File file, HttpListener listener) {
        if (url == null) {
            return;
        }
        this.listener = listener;
        // The file is sent as the raw PUT body with none of the signing headers.
        OkHttps.Instance.filePut(url, file, this);
    }

    public void showLoading() {
        HintDialog.INSTANCE.loading(context);
    }

    public boolean loadIsShow() {
        return HintDialog.INSTANCE.loadingShow();
    }

    public void dismissLoading() {
        HintDialog.INSTANCE.dismissLoading();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogTools.getInstance().debug(e + "=======onFailure=======" + call.request().tag());
        // The dialog is closed before the destroyed and cancelled checks, so cancelling a call
        // also hides the loading dialog.
        dismissLoading();
        if (isDestroyed || call.isCanceled()) {
            return;
        }
        // Only a network failure on a live screen reaches the toast and the listener; cancelled
        // calls end silently.
        ToastTool.INSTANCE.setCenterToast("网络异常，请检查网络连接");
        Message msg = new Message();
        // The untyped request tag is the params JSON built in OkHttps.getRequest, so onFailure
        // receives that JSON as its string.
        msg.obj = call.request().tag();
        msg.what = HTTP_FAD;
        handler.sendMessage(msg);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (isDestroyed) {
            // The body is not read on this path, so closing the response releases its connection.
            response.close();
            return;
        }
        if (response.body() == null) {
            return;
        }
        String resultMsg = response.body().string();
        // Only bodies that start with "{" are handled. Any other reply, including a JSON array,
        // never reaches the listener.
        if (resultMsg.startsWith("{")) {
            // The model is posted before the code checks, so the listener also receives replies
            // carrying 400, 401 or 4006 and has to check the code itself.
            setJsonData(resultMsg, response);
            JSONObject jsonObject = JSONObject.parseObject(resultMsg);
            if (jsonObject.containsKey("code")) {
                int code = Integer.parseInt(JsonTools.getDataInt(jsonObject, "code"));
                String message = JsonTools.getDataStr(jsonObject, "message");
                switch (code) {
                    case 400:
                        // This toast and the login steps below run on the OkHttp callback thread,
                        // not the handler's thread.
                        if (businessErrorToastEnabled) ToastTool.INSTANCE.setCenterToast(message);
                        break;
                    case 4006:
                        UserInfo.INSTANCE.clearData(true);
                        if (context != null) LoginActivity.Companion.onNewIntent(context);
                        ToastTool.INSTANCE.setCenterToast("账号已被禁用，请联系平台客服");
                        break;
                    case 401:
                        // The expiry toast shows only when a token was held, so a 401 without a
                        // token just clears state and opens login.
                        if (!Objects.equals(AppData.getToken(), "")) {
                            ToastTool.INSTANCE.setCenterToast("登录已失效，请重新登录");
                        }
                        UserInfo.INSTANCE.setMain(true);
                        UserInfo.INSTANCE.clearData(true);
                        if (context != null) LoginActivity.Companion.onNewIntent(context);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void setJsonData(String json, Response response) {
        HttpModel model = new HttpModel();
        JsonTools.setFastJSONConfig(json);
        // The request's untyped tag holds the params JSON that getRequest built, including the int
        // tag it added.
        String params = String.valueOf(response.request().tag());
        JSONObject tagObject = JSONObject.parseObject(params);
        if (tagObject.containsKey("tag")) {
            // For a tag JSON of {"tag":7,"page":1} the model gets tag 7. Without a "tag" key,
            // setTag is never called.
            int tag = Integer.parseInt(tagObject.getString("tag"));
            LogTools.getInstance().debug(tag + "------返回参数-----" + params);
            model.setTag(tag);
        }
        model.setJson(json);
        model.setParams(params);
        Message msg = new Message();
        msg.obj = model;
        msg.what = HTTP_SUC;
        handler.sendMessage(msg);
    }
}

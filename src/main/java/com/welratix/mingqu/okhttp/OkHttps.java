/*
 * Builds and sends HTTP requests through one shared OkHttp client held by a single enum instance.
 * Public methods prepare the params map and pick a request type. getRequest then adds the int tag
 * to that map, builds signature headers from device data, a nonce and a canonical parameter
 * string, and chooses the HTTP method and body by type. enqueue attaches the caller's Callback as
 * a typed tag, so cancel can later find its queued and running calls. Signed requests also store
 * their params JSON as the untyped tag, which MyNetRequest reads back. Uploads are built
 * separately: the multipart image post uses another header set, and file PUTs use none.
 */
package com.welratix.mingqu.okhttp;

import android.text.TextUtils;

import com.welratix.mingqu.data.AppData;
import com.welratix.mingqu.tool.aes.MD5Tools;
import com.welratix.mingqu.tool.json.JsonTools;
import com.welratix.mingqu.tool.log.LogTools;
import com.welratix.mingqu.tool.time.DateTool;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * The single enum constant makes the client process-wide, so every caller shares its connection
 * pool and dispatcher.
 */
public enum OkHttps {
    Instance;

    private final OkHttpClient client;

    // 添加状态标记
    private boolean isOverdue;

    public void resetOverdue(boolean flag) {
        this.isOverdue = flag;
    }

    OkHttps() {
        // callTimeout caps the whole call at 60 seconds, on top of the separate connect, read and
        // write limits.
        client = new OkHttpClient().newBuilder().
                connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(30, TimeUnit.SECONDS)//设置写入超时时间
                .callTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new HttpErrorInterceptor())
                .build();
    }

    // token失效时重试请求的拦截器
    public class HttpErrorInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            // 根据响应判断是否token失效
            if (isTokenExpired(originalResponse)) {
                Request.Builder retryBuilder = chain.request().newBuilder()
                        .removeHeader("token")
                        .addHeader("token", AppData.getToken()); // 换上当前token
                if (chain.request().header("Authorization") != null) {
                    retryBuilder.header("Authorization", "Bearer " + AppData.getToken());
                }
                Request newRequest = retryBuilder.build();
                originalResponse.close();
                // 重新执行请求
                return chain.proceed(newRequest);
            }
            return originalResponse;
        }
    }

    /**
     * 根据响应判断是否token失效
     *
     * @param response
     * @return
     */
    private boolean isTokenExpired(Response response) {
        try {
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody == null || responseBody.contentLength() == 0) return false;
                // 读取响应内容
                BufferedSource source = responseBody.source();
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                Charset charset = StandardCharsets.UTF_8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    Charset contentCharset = contentType.charset(StandardCharsets.UTF_8);
                    if (contentCharset != null) {
                        charset = contentCharset;
                        // 使用buffer读取内容避免ResponseBody.string()只能调用一次的问题
                        buffer.clone().readString(charset);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void formAsyncPost(String url, int tag, Map<String, Object> params, Callback callback) {
        // Nulls become empty strings so the later requireNonNull calls in the form builder and the
        // sign string do not throw. Putting to an existing key is not a structural change for
        // HashMap or TreeMap, so the iteration survives it.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                params.put(entry.getKey(), "");
            }
        }
        enqueue(getRequest(0, url, params, tag), callback);
    }

    public void jsonAsyncPost(String url, int tag, Map<String, Object> params, Callback callback) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                params.put(entry.getKey(), "");
            }
        }
        enqueue(getRequest(1, url, params, tag), callback);
    }

    public void asyncGet(String url, int tag, Map<String, Object> params, Callback callback) {
        // The query is built before getRequest adds "tag", so the tag never appears in the URL but
        // still goes into the tag JSON. Null values throw NullPointerException here, since this
        // path does not replace them.
        url += getBodyParam(params);
        // Type 2 signs no parameter string, because the query already sits inside the signed URL.
        enqueue(getRequest(2, url, params, tag), callback);
    }

    public void asyncPut(String url, int tag, Map<String, Object> params, Callback callback) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                params.put(entry.getKey(), "");
            }
        }
        enqueue(getRequest(3, url, params, tag), callback);
    }

    public void newAsyncDelete(String url, int tag, Map<String, Object> params, Callback callback) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                params.put(entry.getKey(), "");
            }
        }
        enqueue(getRequest(4, url, params, tag), callback);
    }

    public void jsonListPost(String url, int tag, Map<String, Object> params, Callback callback) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                params.put(entry.getKey(), "");
            }
        }
        // Type 8 signs with getSignParamWithArray, so array, list and map values are flattened.
        enqueue(getRequest(8, url, params, tag), callback);
    }

    public void asyncDelete(String url, int tag, Map<String, Object> params, Callback callback) {
        String paramUrl = url + getBodyParam(params);
        enqueue(getRequest(4, url, params, tag), callback);
    }

    public void imageAsyncpost(String url, int tag, List<File> flist, Callback callback) {
        enqueue(getRequest(url, flist), callback);
    }

    public void filePut(String url, File file, Callback callback) {
        enqueue(putRequest(url, file), callback);
    }

    public void filePut(String url, byte[] file, Callback callback) {
        enqueue(putRequest(url, file), callback);
    }

    /**
     * GET whose query values go out percent-encoded (group ids carry '#' and '@'); the signature
     * covers the URL exactly as sent.
     */
    public void asyncGetRawSign(String url, int tag, Map<String, Object> params, Callback callback) {
        // A TreeMap keeps the keys sorted, matching the order getBodyParam uses anyway.
        Map<String, Object> encoded = new TreeMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Example: a value "g#1@x" goes out as "g%231%40x", and a null value becomes the text
            // "null".
            encoded.put(entry.getKey(), URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
        }
        // The raw params, not the encoded ones, go to getRequest. The tag JSON therefore holds
        // unencoded values, while the signature covers the encoded URL.
        enqueue(getRequest(2, url + getBodyParam(encoded), params, tag), callback);
    }

    /** DELETE with a JSON body whose arrays are signed as jsonListPost signs them. */
    public void asyncDeleteArray(String url, int tag, Map<String, Object> params, Callback callback) {
        // Nulls are not replaced here; getSignParamWithArray skips null values on its own.
        enqueue(getRequest(9, url, params, tag), callback);
    }

    /** A GET on an unsigned public address, for callers that execute it themselves. */
    public Call createPublicGetCall(HttpUrl url) {
        // This call bypasses enqueue, so it carries no Callback tag and cancel never reaches it.
        // The empty map still gains tag 0.
        return client.newCall(getRequest(2, url.toString(), new HashMap<>(), 0));
    }

    /** Cancels every queued or running call that reports to the given callback. */
    public void cancel(Callback callback) {
        // Matches by identity on the typed tag, leaving calls for other callbacks untouched.
        // Cancelled running calls are reported to onFailure with isCanceled true.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag(Callback.class) == callback) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag(Callback.class) == callback) call.cancel();
        }
    }

    // The callback rides along as a typed tag so cancel(callback) can find its calls.
    private void enqueue(Request request, Callback callback) {
        client.newCall(request.newBuilder().tag(Callback.class, callback).build()).enqueue(callback);
    }

    private RequestBody getBody(int requestType, Map<String, Object> mMap) {
        String type = "application/json";
        if (requestType == 0) {
            type = "application/x-www-form-urlencoded";
        }
        return RequestBody.create(JsonTools.getStingJSON(mMap), MediaType.parse(type));
    }

    private RequestBody getBody(List<File> fList) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (File img : fList) {
            // Each file becomes a part named "files" typed image/png, in list order. An empty list
            // makes build throw IllegalStateException, because OkHttp requires at least one part.
            RequestBody body = RequestBody.create(MediaType.parse("image/png"), img);
            builder.addFormDataPart("files", img.getName(), body);
        }
        return builder.build();
    }

    private Request getRequest(int requestType, String url, Map<String, Object> params,
                               int tag) {
        // This mutates the caller's map: the int tag is added before signing, so it becomes part
        // of the body, the sign string and the tag JSON.
        params.put("tag", tag);
        String authorization = "Authorization";
        String authorizationValue = "Bearer " + AppData.getToken();
        String udid = DeviceUtils.getUniqueDeviceId();
        String deviceName = AppData.deviceName;
        if (TextUtils.isEmpty(deviceName)) {
            // Without a stored name, the device model is used.
            deviceName = DeviceUtils.getModel();
        }
        // 设备名含非ASCII字符时使用Base64编码
        String device = deviceName;
        try {
            for (int i = 0; i < deviceName.length(); i++) {
                // OkHttp rejects non-ASCII header values, so a name with any such char is sent as
                // Base64 of its UTF-8 bytes, while an ASCII name goes out unchanged. The header
                // and the sign string use the same value.
                if (deviceName.charAt(i) > 127) {
                    device = Base64.getEncoder().encodeToString(deviceName.getBytes(StandardCharsets.UTF_8));
                    break;
                }
            }
        } catch (Exception e) {
            LogTools.getInstance().debug("设备名称编码失败: " + e.getMessage());
        }
        try {
            authorization = URLEncoder.encode(authorization, StandardCharsets.UTF_8.name());
        } catch (Exception ignored) {
        }
        LogTools.getInstance().debug( device+"========device==========="+deviceName);
        String time = DateTool.getTime();
        String version = AppUtils.getAppVersionName();
        // Time, tag and device id are joined with no separator, so two calls with the same time,
        // tag and device share a nonce.
        String nonce = time + tag + udid;
        String dataStr = "";
        String filename = "";
        // An address containing "public" anywhere skips signing, and the x-signature header then
        // carries no signature text.
        if (!url.contains("public")) {
            if (requestType != 2 && requestType != 8 && requestType != 9) {
                // Example: params {b=2, a=1, tag=5} give "?a=1&b=2&tag=5", and each "?" becomes a
                // newline, so the sign string ends with "\na=1&b=2&tag=5".
                filename = getSignParam(params).replace("?", "\n");
            }
            if (requestType == 8 || requestType == 9) {
                // Types 8 and 9 flatten nested values; for {ids=[x, y], tag=1} this yields
                // "\nids.0=x&ids.1=y&tag=1".
                filename = getSignParamWithArray(params);
            }
            // One "name:value" line per header in alphabetical order, then the path and the
            // parameter lines. Each value here is the same one sent in the matching header below.
            String sign = "x-appkey:YOUR_APP_KEY" +
                    "\n" + "x-device:" + device +
                    "\n" + "x-nonce:" + nonce +
                    "\n" + "x-platform:android" +
                    "\n" + "x-timestamp:" + time +
                    "\n" + "x-udid:" + udid +
                    "\n" + "x-version:" + version +
                    "\n" + url.replace(Url.getPost, "") +
                    filename;
            // DataRequest turns the sign string and the app secret into the signature text.
            dataStr = DataRequest.INSTANCE.encryptSHA256ToBase64(sign, AppData.getAppSecret());
            LogTools.getInstance().debug(sign+"=========dataStr============="+dataStr);
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url)
                .addHeader(authorization, authorizationValue)
                .addHeader("x-udid", udid)
                .addHeader("x-platform", "android")
                .addHeader("x-device", device)
                .addHeader("x-version", version)
                .addHeader("x-appkey", "YOUR_APP_KEY")
                .addHeader("x-nonce", nonce)
                .addHeader("x-timestamp", time)
                .addHeader("x-signature", dataStr)
                .tag(JsonTools.getStingJSON(params));
        LogTools.getInstance().debug(requestType + "==获取Request==" + params + "==url地址==" + url);
        // Request types: 0 form POST, 1 and 8 JSON POST, 2 GET, 3 PUT, 4 and 9 DELETE with a JSON body.
        // Any other value returns null.
        switch (requestType) {
            case 0:
                FormBody.Builder mbuild = new FormBody.Builder();
                if (!params.isEmpty()) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        // A null value would throw here; formAsyncPost, the caller that uses type
                        // 0, has already replaced nulls with empty strings.
                        mbuild.add(entry.getKey(), Objects.requireNonNull(entry.getValue()).toString());
                    }
                }
                return builder.post(mbuild.build()).build();
            case 1:
            case 8:
                return builder.post(getBody(requestType, params)).build();
            case 2:
                return builder.get().build();
            case 3:
                return builder.put(getBody(requestType, params)).build();
            case 4:
            case 9:
                return builder.delete(getBody(requestType, params)).build();
            default:
                return null;
        }
    }

    private Request getRequest(String url, List<File> fList) {
        Request.Builder builder = new Request.Builder();
        String timestamp = DateTool.getTime();
        // This upload uses its own headers: a sign from MD5Tools over the timestamp, the raw token
        // and fixed channel values, with none of getRequest's signature headers.
        builder.url(url).addHeader("ept", "97")
                .addHeader("sign", MD5Tools.getSinge(timestamp))
                .addHeader("token", AppData.getToken())
                .addHeader("timestamp", timestamp)
                .addHeader("channel", "appbrand_az")
                .addHeader("equipment", AppData.deviceId)
                .addHeader("version", AppUtils.getAppVersionName());
        return builder.post(getBody(fList)).build();
    }

    private Request putRequest(String url, File file) {
        Request.Builder builder = new Request.Builder();
        // Only the URL and body are set, so no signing or token header goes out with these
        // uploads.
        builder.url(url).put(RequestBody.create(file, MediaType.parse("video/mp4")));
        LogTools.getInstance().debug("=========文件==============" + file.getAbsolutePath());
        return builder.build();
    }

    private Request putRequest(String url, byte[] fileData) {
        Request.Builder builder = new Request.Builder();
        builder.url(url).put(RequestBody.create(fileData, MediaType.parse("image/webp")));
        return builder.build();
    }

    private String getBodyParam(Map<String, Object> mMap) {
        // Example: {b=2, a=1} gives "?&a=1&b=2", and dropping the first "&" leaves "?a=1&b=2".
        // Empty values are skipped, null values throw, and an empty map adds no query at all.
        Map<String, Object> param = new TreeMap<>(mMap);
        if (!param.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append("?");
            for (String key : param.keySet()) {
                Object parm = param.get(key);
                boolean isNull = TextUtils.isEmpty(Objects.requireNonNull(parm).toString());
                if (!TextUtils.isEmpty(key) && !isNull) {
                    builder.append("&");
                    builder.append(key);
                    builder.append("=");
                    builder.append(parm);
                }
            }
            return builder.toString().replaceFirst("&", "");
        }
        return "";
    }

    private String getSignParam(Map<String, Object> mMap) {
        Map<String, Object> param = new TreeMap<>(mMap);
        if (!param.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append("?");
            boolean isNull = false;
            for (String key : param.keySet()) {
                Object parm = param.get(key);
                // isNull is overwritten for each key, so after the loop it reflects only the last
                // key in sorted order. A trailing newline is added when that key's value was
                // empty.
                isNull = TextUtils.isEmpty(Objects.requireNonNull(parm).toString());
                if (!TextUtils.isEmpty(key) && !isNull) {
                    builder.append("&");
                    builder.append(key);
                    builder.append("=");
                    builder.append(parm);
                }
            }
            String paramStr = builder.toString().replaceFirst("&", "");
            if (isNull) {
                paramStr = paramStr + "\n";
            }
            return paramStr;
        }
        return "";
    }

    private String getSignParamWithArray(Map<String, Object> mMap) {
        // 使用TreeMap确保参数按字母顺序排序
        Map<String, Object> param = new TreeMap<>(mMap);
        if (!param.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append("\n");
            boolean isNull = false;
            for (String key : param.keySet()) {
                Object parm = param.get(key);
                // Null values are skipped here instead of throwing as in getSignParam.
                if (parm == null) continue;
                if (parm instanceof String[]) {
                    // 处理字符串数组
                    String[] strArray = (String[]) parm;
                    // Array entries are named key.index and keep their original index even when
                    // empty entries are skipped.
                    for (int i = 0; i < strArray.length; i++) {
                        String arrayParm = strArray[i];
                        if (!TextUtils.isEmpty(arrayParm)) {
                            builder.append("&");
                            builder.append(key);
                            builder.append(".").append(i).append("=");
                            builder.append(arrayParm);
                        }
                    }
                } else if (parm instanceof List) {
                    // 处理列表，包括List<Map<String, Object>>
                    List<?> list = (List<?>) parm;
                    for (int i = 0; i < list.size(); i++) {
                        Object item = list.get(i);
                        if (item == null) continue;
                        if (item instanceof Map) {
                            // 处理包含Map的列表（如List<Map<String, Object>>）
                            Map<?, ?> itemMap = (Map<?, ?>) item;
                            // 对Map内部也进行排序
                            Map<String, Object> sortedItemMap = new TreeMap<>((Map<String, Object>) itemMap);
                            for (String itemKey : sortedItemMap.keySet()) {
                                Object itemValue = sortedItemMap.get(itemKey);
                                if (itemValue != null && !TextUtils.isEmpty(itemValue.toString())) {
                                    builder.append("&");
                                    builder.append(key);
                                    // Example: items=[{n=a, id=1}] gives
                                    // "&items.0.id=1&items.0.n=a", with the inner keys sorted.
                                    builder.append(".").append(i);
                                    builder.append(".").append(itemKey).append("=");
                                    builder.append(itemValue);
                                }
                            }
                        } else if (!TextUtils.isEmpty(item.toString())) {
                            // 处理普通列表项
                            builder.append("&");
                            builder.append(key);
                            builder.append(".").append(i);
                            builder.append("=");
                            builder.append(item);
                        }
                    }
                } else if (parm instanceof Map) {
                    // 处理包含Map的对象
                    Map<?, ?> itemMap = (Map<?, ?>) parm;
                    // 对Map内部也进行排序
                    Map<String, Object> sortedItemMap = new TreeMap<>((Map<String, Object>) itemMap);
                    for (String itemKey : sortedItemMap.keySet()) {
                        Object itemValue = sortedItemMap.get(itemKey);
                        if (itemValue != null && !TextUtils.isEmpty(itemValue.toString())) {
                            builder.append("&");
                            builder.append(key);
                            // A map value flattens to key.innerKey; for example, addr={city=x}
                            // gives "addr.city=x".
                            builder.append(".").append(itemKey).append("=");
                            builder.append(itemValue);
                        }
                    }
                } else {
                    // 处理普通字符串参数
                    isNull = TextUtils.isEmpty(parm.toString());
                    if (!TextUtils.isEmpty(key) && !isNull) {
                        builder.append("&");
                        builder.append(key);
                        builder.append("=");
                        builder.append(parm);
                    }
                }
            }
            // The builder starts with "\n&", so removing the first "&" leaves a newline before the
            // first pair.
            String paramStr = builder.toString().replaceFirst("&", "");
            if (isNull) {
                paramStr = paramStr + "\n";
            }
            return paramStr;
        }
        return "";
    }

    private Headers setHeaderParams(Map<String, String> mMap) {
        Headers.Builder builder = new Headers.Builder();
        if (mMap != null && !mMap.isEmpty()) {
            for (String key : mMap.keySet()) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mMap.get(key))) {
                    builder.add(key, Objects.requireNonNull(mMap.get(key)));
                }
            }
        }
        return builder.build();
    }
}

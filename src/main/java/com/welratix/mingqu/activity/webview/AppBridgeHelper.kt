/*
 * Connects a WebView page to native code: messages posted by the page are parsed as JSON, routed
 * by their action field, and answered by calling the page's global callFunctionWithParameter
 * function through evaluateJavascript. Two payload builders produce the auth context, one for the
 * task page and one for the password page. The two public message handlers pass the matching
 * builder down as a lambda, so later replies use the same variant as the page that asked. Initial
 * pushes and getAppContext replies first poll the page until its bridge function exists. Token
 * refresh and poster download share one OkHttp client, and their callbacks move back to the UI
 * thread before touching the WebView or showing toasts.
 */
package com.welratix.mingqu.activity.webview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.base.App
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.okhttp.ApplicationConfig
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.share.ShareTool
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ThreadUtils

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlin.io.use
import kotlin.text.Charsets

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * H5 AppBridge：callFunctionWithParameter 调用、setAppContext 推送与 bridgeCallback 回播。
 * 任务页与改密 H5 各用一套鉴权信封。
 */
object AppBridgeHelper {

    private const val TAG = "AppBridge"
    /**
     * 50 retries at 100 ms give the page roughly five seconds, plus each evaluateJavascript round
     * trip, before scheduleWhenBridgeReady runs its action anyway.
     */
    private const val BRIDGE_READY_MAX_RETRY = 50
    private const val BRIDGE_READY_INTERVAL_MS = 100L

    // 刷新 token 与下载海报共用的短超时客户端
    private val refreshClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(8, TimeUnit.SECONDS)
        .build()

    // ─── 鉴权信封 ────────────────────────────────

    /** 任务页信封（token、userId、device、statusBarHeight、version），供 setAppContext 推送 */
    fun buildAppContextPayload(): JSONObject {
        val payload = JSONObject()
        // The token always gets the "Bearer " prefix here, so the page receives it in header-ready
        // form.
        payload["token"] = "Bearer " + AppData.getToken()
        payload["userId"] = UserInfo.getUserId()
        // device and udid carry the same id, and both keys are left out when it is empty.
        val udid = AppData.deviceId!!
        if (udid.isNotEmpty()) {
            payload["device"] = udid
            payload["udid"] = udid
        }
        // The status bar height is converted from pixels to dp; for example, 72 px at density 3.0
        // becomes 24.
        payload["statusBarHeight"] = SizeUtils.px2dp(BarUtils.getStatusBarHeight().toFloat())
        payload["platform"] = "android"
        payload["version"] = AppUtils.getAppVersionName()
        return payload
    }

    /** 改密 H5 信封（额外传 appSecret，声明 controlMode=embedded） */
    fun buildPasswordAppContextPayload(): JSONObject {
        // Same shape as the task payload, but without statusBarHeight and with appSecret and
        // controlMode added.
        val payload = JSONObject()
        payload["token"] = "Bearer " + AppData.getToken()
        payload["userId"] = UserInfo.getUserId()
        payload["appSecret"] = AppData.getAppSecret()
        val udid = AppData.deviceId!!
        if (udid.isNotEmpty()) {
            payload["device"] = udid
            payload["udid"] = udid
        }
        payload["platform"] = "android"
        payload["version"] = AppUtils.getAppVersionName()
        payload["controlMode"] = "embedded"
        return payload
    }

    /** device 头仅允许 ASCII，非 ASCII 设备名 Base64 化 */
    private fun resolveDeviceHeader(): String {
        // Falls back to the device model when the stored name is empty. Any character above code
        // 127 turns the whole name into Base64 of its UTF-8 bytes, and NO_WRAP keeps that on one
        // line.
        val deviceName = AppData.deviceName!!.ifEmpty { DeviceUtils.getModel() }
        if (deviceName.any { it.code > 127 }) {
            return Base64.encodeToString(deviceName.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        }
        return deviceName
    }

    fun buildAppContextJson(): String = buildAppContextPayload().toJSONString()

    fun buildPasswordAppContextJson(): String = buildPasswordAppContextPayload().toJSONString()

    // ─── setAppContext / bridgeCallback 推送 ──────

    fun initAppContext(webView: WebView) {
        // The push waits for the bridge function because a call evaluated before the page defines
        // callFunctionWithParameter would throw in the page and have no effect.
        scheduleWhenBridgeReady(webView) {
            injectAppContext(webView, buildAppContextPayload(), "task")
            LogTools.getInstance().debug("$TAG: initAppContext done")
        }
    }

    fun initPasswordAppContext(webView: WebView) {
        scheduleWhenBridgeReady(webView) {
            injectAppContext(webView, buildPasswordAppContextPayload(), "password")
            LogTools.getInstance().debug("$TAG: initPasswordAppContext done")
        }
    }

    /** 通过 setAppContext 把鉴权信封推送给 H5 */
    private fun injectAppContext(webView: WebView, payload: JSONObject, scene: String) {
        val json = payload.toJSONString()
        LogTools.getInstance().debug("$TAG: setAppContext($scene)")
        callFunction(webView, "setAppContext", json)
    }

    /** 带 requestId 的单次回播（getAppContext / refreshToken / bridgeError） */
    fun bridgeCallback(webView: WebView, requestId: String, payload: JSONObject) {
        // The requestId is written into the caller's JSONObject itself. Every caller in this
        // object passes a freshly built one.
        payload["requestId"] = requestId
        callFunction(webView, "bridgeCallback", payload.toJSONString())
    }

    fun bridgeError(webView: WebView, requestId: String, error: String) {
        val payload = JSONObject()
        // Errors travel the same bridgeCallback channel, shaped as {error, requestId}.
        payload["error"] = error
        bridgeCallback(webView, requestId, payload)
    }

    // ─── 消息路由 ────────────────────────────────

    fun handleMessage(activity: FragmentActivity, webView: WebView, message: String) {
        handleBridgeMessage(activity, webView, message) { buildAppContextPayload() }
    }

    fun handlePasswordMessage(activity: FragmentActivity, webView: WebView, message: String) {
        handleBridgeMessage(activity, webView, message) { buildPasswordAppContextPayload() }
    }

    private fun handleBridgeMessage(
        activity: FragmentActivity,
        webView: WebView,
        message: String,
        payloadBuilder: () -> JSONObject
    ) {
        // Malformed JSON is logged and dropped without a reply, since no requestId can be read
        // from it.
        val root = try {
            JSONObject.parseObject(message)
        } catch (e: Exception) {
            LogTools.getInstance().debug("$TAG: parse message failed: $message")
            return
        }
        // A missing action, data or requestId defaults to an empty value, so a message without an
        // action falls into the else branch.
        val action = root.getString("action") ?: ""
        val data = root.getJSONObject("data") ?: JSONObject()
        val requestId = root.getString("requestId") ?: ""

        LogTools.getInstance().debug("$TAG: action=$action requestId=$requestId data=$data")

        // Only refreshToken and getAppContext reply through bridgeCallback, so only they receive
        // payloadBuilder. shareWechat and shareMoments differ only in the "1"/"2" argument.
        when (action) {
            "back" -> activity.finish()
            "home" -> MainActivity.onNewIntent(activity)
            "openDownload" -> openDownload(activity, data)
            "shareWechat" -> ShareTool.wxShare(activity, "1", data)
            "shareMoments" -> ShareTool.wxShare(activity, "2", data)
            "refreshToken" -> refreshToken(webView, requestId, payloadBuilder)
            "savePoster" -> savePoster(data)
            "copyInviteLink" -> copyInviteLink(data)
            "openLogin" -> openLogin(activity)
            "getAppContext" -> onGetAppContext(webView, requestId, payloadBuilder)
            else -> {
                // Unknown actions are answered only when the page supplied a requestId; messages
                // without one are ignored silently.
                if (requestId.isNotEmpty()) {
                    bridgeError(webView, requestId, "unknown_action")
                }
            }
        }
    }

    /** 等 JS 桥就绪后再回播鉴权信封 */
    private fun onGetAppContext(webView: WebView, requestId: String, payloadBuilder: () -> JSONObject) {
        // The payload is built inside the ready callback, so it reflects the token stored at reply
        // time, not at request time.
        scheduleWhenBridgeReady(webView) {
            replyAppContext(webView, requestId, payloadBuilder)
        }
    }

    private fun replyAppContext(webView: WebView, requestId: String, payloadBuilder: () -> JSONObject) {
        val payload = payloadBuilder()
        if (requestId.isEmpty()) {
            // 无 requestId 时改走 setAppContext 推送
            injectAppContext(webView, payload, "reply")
            return
        }
        bridgeCallback(webView, requestId, payload)
        LogTools.getInstance().debug("$TAG: getAppContext bridgeCallback requestId=$requestId")
    }

    /**
     * 轮询等待 callFunctionWithParameter 就绪；
     * 超时后也强制执行一次。
     */
    private fun scheduleWhenBridgeReady(
        webView: WebView,
        retry: Int = 0,
        onReady: () -> Unit
    ) {
        // Once retry reaches 50, the action runs unconditionally, so a retry chain ends by running
        // onReady once whether or not the function ever appeared.
        if (retry >= BRIDGE_READY_MAX_RETRY) {
            LogTools.getInstance().debug("$TAG: bridge ready timeout, force init")
            onReady()
            return
        }
        // evaluateJavascript returns the result as JSON text, so a boolean true arrives as the
        // string "true". Any other value counts as not ready.
        webView.evaluateJavascript(
            "(function(){return typeof window.callFunctionWithParameter==='function';})();"
        ) { result ->
            if (result == "true") {
                onReady()
            } else {
                // Retries are posted on the WebView's own handler, keeping the chain on the UI
                // thread. Retries 0 to 49 each wait 100 ms, and retry 50 forces onReady.
                webView.postDelayed({ scheduleWhenBridgeReady(webView, retry + 1, onReady) }, BRIDGE_READY_INTERVAL_MS)
            }
        }
    }

    // ─── refreshToken ────────────────────────────

    private fun refreshToken(webView: WebView, requestId: String, payloadBuilder: () -> JSONObject) {
        // Without a requestId, no reply could be addressed, so the call is skipped. An empty
        // stored token fails at once with refresh_failed.
        if (requestId.isEmpty()) return
        val token = AppData.getToken()
        if (token.isEmpty()) {
            bridgeError(webView, requestId, "refresh_failed")
            return
        }
        // Every failure path (network error, body read error, non-2xx status, unparseable JSON or
        // a nonzero code) ends in the same refresh_failed error for this requestId.
        UserRequest.H5(refreshClient, token, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // OkHttp callbacks run off the main thread, so every reply is posted to the
                // WebView before evaluateJavascript is called.
                webView.post { bridgeError(webView, requestId, "refresh_failed") }
            }

            override fun onResponse(call: Call, response: Response) {
                val bodyStr = try {
                    // The body is read fully and the response is closed by use on the network
                    // thread; only the string and the status check reach the posted block.
                    response.use { it.body!!.string() }
                } catch (e: IOException) {
                    webView.post { bridgeError(webView, requestId, "refresh_failed") }
                    return
                }
                webView.post {
                    if (!response.isSuccessful) {
                        bridgeError(webView, requestId, "refresh_failed")
                        return@post
                    }
                    val json = try {
                        JSONObject.parseObject(bodyStr)
                    } catch (e: Exception) {
                        bridgeError(webView, requestId, "refresh_failed")
                        return@post
                    }
                    // Any code other than 0 from DataRequest.getCode counts as failure.
                    if (DataRequest.getCode(json) != 0) {
                        bridgeError(webView, requestId, "refresh_failed")
                        return@post
                    }
                    // 刷新成功后回播最新信封
                    bridgeCallback(webView, requestId, payloadBuilder())
                }
            }
        }).requestData(2)
    }

    // ─── 分享 / 拉起登录 ─────────────────────────

    private fun openLogin(activity: FragmentActivity) {
        LoginActivity.onNewIntent(activity)
    }

    private fun copyInviteLink(data: JSONObject) {
        // An empty link shows a toast and leaves the clipboard untouched.
        val link = JsonTools.getDataStr(data, "link")
        if (link.isEmpty()) {
            ToastTool.setCenterToast("链接为空")
            return
        }
        ClipboardUtils.copyText(link)
        ToastTool.setCenterToast("复制成功")
    }

    // ─── 保存海报：流写临时文件 + 采样解码，严防内存炸弹 ─────────────

    private const val MAX_POSTER_BYTES = 20L * 1024 * 1024
    /**
     * Decode limits work alongside the 20 MB download cap. A bitmap of 8,000,000 ARGB_8888 pixels
     * takes about 32 MB.
     */
    private const val MAX_POSTER_EDGE = 4096
    private const val MAX_POSTER_PIXELS = 8_000_000L

    private fun savePoster(data: JSONObject) {
        val url = JsonTools.getDataStr(data, "poster_image").trim()
        // An empty or malformed URL makes Request.Builder throw; runCatching turns that into null,
        // and the user sees a failure toast.
        val request = runCatching { Request.Builder().url(url).get().build() }.getOrNull()
        if (request == null) {
            ToastTool.setCenterToast("保存失败")
            return
        }
        refreshClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogTools.getInstance().debug("$TAG: savePoster download failed: ${e.message}")
                ThreadUtils.runOnUiThread { ToastTool.setCenterToast("保存失败") }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use { resp ->
                    if (!resp.isSuccessful) {
                        ThreadUtils.runOnUiThread { ToastTool.setCenterToast("保存失败") }
                        return
                    }
                    val context = App.instance
                    val body = resp.body!!
                    // contentLength is -1 when the server sends no length, which passes this
                    // check. In that case the streaming loop below enforces the cap.
                    if (context == null || body.contentLength() > MAX_POSTER_BYTES) {
                        ThreadUtils.runOnUiThread { ToastTool.setCenterToast("保存失败") }
                        return
                    }
                    // 流式写入临时文件，累计超过上限即中止
                    var createdFile: File? = null
                    // createdFile is set as soon as the temp file exists, so the failure branch
                    // can delete a partial file even though the block never returned it.
                    val tmpFile = runCatching {
                        val file = File.createTempFile("task_poster_", ".img", context.cacheDir)
                        createdFile = file
                        var total = 0L
                        body.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8 * 1024)
                                while (true) {
                                    val read = input.read(buffer)
                                    if (read < 0) break
                                    total += read
                                    // The running total is checked before each write, so the file
                                    // never exceeds the cap. With 20 MB already written, the next
                                    // non-empty read throws, and the partial file is deleted.
                                    if (total > MAX_POSTER_BYTES) {
                                        throw IOException("poster too large")
                                    }
                                    output.write(buffer, 0, read)
                                }
                            }
                        }
                        file
                    }.getOrElse {
                        createdFile?.delete()
                        null
                    }
                    if (tmpFile == null) {
                        ThreadUtils.runOnUiThread { ToastTool.setCenterToast("保存失败") }
                        return
                    }
                    val bitmap = runCatching { decodePosterSampled(tmpFile) }.getOrNull()
                    // The temp file is deleted right after decoding, whether or not decoding
                    // produced a bitmap.
                    tmpFile.delete()
                    if (bitmap == null) {
                        ThreadUtils.runOnUiThread { ToastTool.setCenterToast("保存失败") }
                        return
                    }
                    // Only a non-null result from save2Album counts as saved; a thrown exception
                    // also counts as failure.
                    val saved = runCatching {
                        ImageUtils.save2Album(bitmap, "鸣趣任务海报", Bitmap.CompressFormat.JPEG)
                    }.getOrNull() != null
                    // The bitmap is recycled on the network thread once the save attempt finishes,
                    // before the toast is posted.
                    if (!bitmap.isRecycled) bitmap.recycle()
                    ThreadUtils.runOnUiThread {
                        ToastTool.setCenterToast(if (saved) "保存成功" else "保存失败")
                    }
                }
            }
        })
    }

    /** inJustDecodeBounds 取尺寸 → 最小 inSampleSize 2^k ARGB_8888 解码 */
    internal fun decodePosterSampled(file: File): Bitmap? {
        // The bounds-only decode reads width and height without allocating pixels. Non-positive
        // sizes mean the file cannot be decoded as an image, so null is returned.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        // sampleSize doubles until each scaled edge is at most 4096 and their product is at most
        // 8,000,000. For example, 6000×5000 fails at 1 (6000 > 4096), but at 2 it gives 3000×2500
        // = 7,500,000, so it decodes at sample 2.
        var sampleSize = 1
        while (bounds.outWidth / sampleSize > MAX_POSTER_EDGE ||
            bounds.outHeight / sampleSize > MAX_POSTER_EDGE ||
            (bounds.outWidth / sampleSize).toLong() *
            (bounds.outHeight / sampleSize).toLong() > MAX_POSTER_PIXELS
        ) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        return BitmapFactory.decodeFile(file.absolutePath, options)
    }

    // ─── openDownload ────────────────────────────

    private fun openDownload(activity: FragmentActivity, data: JSONObject) {
        // The link field wins. Only when it is empty is a landing URL built from invite_code, and
        // when both are empty a toast is shown.
        var url = JsonTools.getDataStr(data, "link")
        if (url.isEmpty()) {
            val inviteCode = JsonTools.getDataStr(data, "invite_code")
            if (inviteCode.isNotEmpty()) {
                url = landingUrl(inviteCode)
            }
        }
        if (url.isEmpty()) {
            ToastTool.setCenterToast("下载链接为空")
            return
        }
        jumpUriToBrowser(activity, url)
    }

    /** 用系统浏览器打开 http(s) 链接 */
    fun jumpUriToBrowser(activity: FragmentActivity, url: String) {
        var target = url.trim()
        if (target.startsWith("www.")) target = "http://$target"
        if (!target.startsWith("http://") && !target.startsWith("https://")) {
            LogTools.getInstance().debug("$TAG: invalid url=$target")
            return
        }
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target)))
    }

    private fun landingUrl(inviteCode: String): String {
        val h5Url = ApplicationConfig.getH5Url()
        // Everything from the first "/protocol" onward is dropped from the configured H5 URL, and
        // a URL without it is kept whole. For example, base/protocol/terms with code ABC yields
        // base/landing?invite_code=ABC.
        val baseUrl = h5Url.substringBefore("/protocol")
        return "$baseUrl/landing?invite_code=$inviteCode"
    }

    private fun callFunction(webView: WebView, functionName: String, jsonString: String) {
        // quote wraps the JSON text in double quotes and escapes it, so the page receives a JS
        // string literal rather than an object; for example, {"a":1} becomes "{\"a\":1}". Function
        // names come only from fixed strings in this object.
        val escaped = org.json.JSONObject.quote(jsonString)
        val script = "callFunctionWithParameter('$functionName', $escaped);"
        LogTools.getInstance().debug("callFunctionWithParameter('$functionName', ...)")
        // No result callback is passed, so a missing or throwing page function goes unnoticed
        // here.
        webView.evaluateJavascript(script, null)
    }
}

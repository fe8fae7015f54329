/*
 * Sends a numbered app request through a MyNetRequest, using GET or JSON POST, with itself as the
 * listener. It then parses the reply and passes a JSONObject and a success flag to the optional
 * callback. The tag comes back as model.tag and chooses how the success code is read. A reply that
 * cannot be parsed, or a failed transport, yields an empty JSONObject and false.
 */
package com.welratix.mingqu.okhttp.app

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url

/**
 * App 模块请求。
 *
 * 6/9/10 使用显式 code 判断成功，其他接口使用 [DataRequest.getCode]。
 */
class AppRequest(
    private val request: MyNetRequest,
    private val onResult: ((JSONObject, Boolean) -> Unit)? = null
) : HttpListener {

    /**
     * Tags outside 1 to 10 send nothing, so onResult never fires for them. Tags 5 and 6 share one
     * URL: 5 is a GET and 6 a JSON POST.
     */
    fun requestData(t: Int, p: Map<String, Any> = HashMap()) {
        when (t) {
            1 -> request.okhttpRequestGet(t, Url.versionUpdate, p, this)
            2 -> request.okhttpRequestGet(t, Url.getSystemParams, p, this)
            3 -> request.okhttpRequestGet(t, Url.regions, p, this)
            4 -> request.okhttpRequestGet(t, Url.commonAll, p, this)
            5 -> request.okhttpRequestGet(t, Url.notificationSettings, p, this)
            6 -> request.jsonRequestPosts(t, Url.notificationSettings, p, this)
            7 -> request.okhttpRequestGet(t, Url.marketingPopupCurrent, p, this)
            8 -> request.jsonRequestPosts(t, Url.marketingPopupReport, p, this)
            9 -> request.okhttpRequestGet(t, Url.splashAdCurrent, p, this)
            10 -> request.okhttpRequestGet(t, Url.splashAdCurrentNot, p, this)
        }
    }

    override fun onReceive(model: HttpModel) {
        // Without a callback, the reply is dropped before it is parsed.
        val listener = onResult ?: return
        val jobject = runCatching { JSONObject.parseObject(model.json) }
            .getOrNull()
        if (jobject == null) {
            listener.invoke(JSONObject(), false)
            return
        }
        // Tags 6, 9 and 10 read their code through getExplicitCode and all others through getCode;
        // success means the code equals 0.
        val code = when (model.tag) {
            6, 9, 10 -> DataRequest.getExplicitCode(jobject)
            else -> DataRequest.getCode(jobject)
        }
        listener.invoke(jobject, code == 0)
    }

    override fun onFailure(info: String?) {
        onResult?.invoke(JSONObject(), false)
    }
}

/*
 * Sends one of ten fan-badge and panel requests through a MyNetRequest and listens for the replies
 * itself. onReceive turns the raw JSON into a (result, success) pair with parseResponse and hands
 * it to onResult. onFailure hands over an empty object with false. cancel clears onResult so later
 * replies are dropped.
 */
package com.welratix.mingqu.okhttp.live

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.log.LogTools

/**
 * 粉丝牌相关请求
 * */
class FansRequest(
    activity: FragmentActivity,
    private var onResult: ((JSONObject, Boolean) -> Unit)? = null
) : HttpListener {

    private val request = MyNetRequest(activity)

    companion object {
        // Null or unparseable JSON yields an empty object and false. Success means getCode is 0,
        // and the data part replaces the whole response only on success with non-empty data. For
        // example, code 0 with empty data returns the whole response with true, and code 3 returns
        // the whole response with false.
        internal fun parseResponse(json: String?): Pair<JSONObject, Boolean> {
            val response = runCatching { JSONObject.parseObject(json) }.getOrNull()
                ?: return JSONObject() to false
            val code = DataRequest.getCode(response)
            val data = DataRequest.getData(response)
            val result = if (code == 0 && data.isNotEmpty()) data else response
            return result to (code == 0)
        }
    }

    /**
     * A type outside 1 to 10 matches no branch, so nothing is sent and onResult is never called.
     * Only type 8 posts; the rest are GETs.
     */
    fun requestData(type: Int, params: Map<String, Any> = HashMap()) {
        when (type) {
            1 -> request.okhttpRequestGet(type, Url.fansPanel, params, this)

            2 -> request.okhttpRequestGet(type, Url.anchorPanel, params, this)

            3 -> request.okhttpRequestGet(type, Url.fansClubQY, params, this)

            4 -> request.okhttpRequestGet(type, Url.fansClubQY_, params, this)

            5 -> request.okhttpRequestGet(type, Url.fansClubRankings, params, this)

            6 -> request.okhttpRequestGet(type, Url.fansClubTasks, params, this)

            7 -> request.okhttpRequestGet(type, Url.getAgreement, params, this)

            8 -> request.jsonListRequestPost(type, Url.updateLiveConfig, params, this)

            9 -> request.okhttpRequestGet(type, Url.resourceBadges, params, this)

            10 -> request.okhttpRequestGet(type, Url.giftList, params, this)
        }
    }


    override fun onReceive(model: HttpModel) {
        val (result, isSuccessful) = parseResponse(model.json)
        LogTools.getInstance().debugLazy { model.tag.toString() + "-------FansRequest-----" + result }
        onResult?.invoke(result, isSuccessful)
    }


    /**
     * The failure text is dropped; the caller only sees an empty object and false.
     */
    override fun onFailure(info: String?) {
        onResult?.invoke(JSONObject(), false)
    }

    /** 取消请求并屏蔽回调。 */
    fun cancel() {
        // Cleared before dispose so a reply that still arrives finds no listener to call.
        onResult = null
        request.dispose()
    }
}

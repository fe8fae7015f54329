/*
 * Sends live-stream mic requests picked by an integer type and passes each parsed reply to one
 * optional callback. requestData adds the live record id where needed, picks the endpoint and HTTP
 * style, and registers this object as listener. The network layer then calls onReceive or
 * onFailure, and both pass a JSON object and a success flag to onResult. cancel detaches the
 * callback and then disposes the shared request object.
 */
package com.welratix.mingqu.okhttp.live

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.log.LogTools

/**
 * onResult is a nullable var so cancel can clear it; replies that arrive after that are dropped.
 */
class MicRequest(
    activity: FragmentActivity,
    private var onResult: ((JSONObject, Boolean) -> Unit)? = null,
) : HttpListener {

    /**
     * One request object, built from the activity, serves every type until cancel disposes it.
     */
    private val request = MyNetRequest(activity)

    /**
     * A null map skips the live_record_id step and is passed on as null. Types with no branch send
     * nothing and never reach onResult, though the toast switch below is still set.
     */
    fun requestData(type: Int, map: MutableMap<String, Any>? = HashMap()) {
        // Types 22, 24 and 25 get no live_record_id. For the rest, putIfAbsent keeps a value the
        // caller already put in.
        if (type in 1..21 || type == 23) {
            map?.putIfAbsent("live_record_id", LiveIMTool.liveId)
        }
        // The priority pay request handles its own business errors
        request.setBusinessErrorToastEnabled(type != 11)
        when (type) {
            1 -> request.jsonRequestPosts(type, Url.liveMicOpen, map, this)
            2 -> request.jsonRequestPosts(type, Url.liveMicClose, map, this)
            3 -> request.okhttpRequestGet(type, Url.liveMicStatus, map, this)
            4 -> request.jsonListRequestPost(type, Url.updateLiveConfig, map, this)
            5 -> request.okhttpRequestGet(type, Url.liveMicSettings, map, this)
            6 -> request.jsonRequestPosts(type, Url.liveMicSettings, map, this)
            7 -> request.okhttpRequestGet(type, Url.liveMicApplications, map, this)
            8 -> request.okhttpRequestGet(type, Url.liveMicInvitableUsers, map, this)
            9 -> request.okhttpRequestGet(type, Url.liveMicEmojis, map, this)
            10 -> request.jsonRequestPosts(type, Url.liveMicApply, map, this)
            11 -> request.jsonRequestPosts(type, Url.liveMicPriorityPay, map, this)
            12 -> request.jsonRequestPosts(type, Url.liveMicCancelApply, map, this)
            13 -> request.jsonRequestPosts(type, Url.liveMicAcceptApplication, map, this)
            14 -> request.jsonRequestPosts(type, Url.liveMicInvite, map, this)
            15 -> request.jsonRequestPosts(type, Url.liveMicInvitationRespond, map, this)
            16 -> request.jsonPublishRequestPost(type, Url.liveMicControl, map, this)
            17 -> request.jsonRequestPosts(type, Url.liveMicEmojiSend, map, this)
            18 -> request.jsonRequestPosts(type, Url.liveMicSeatsControl, map, this)
            19 -> request.okhttpRequestGet(type, Url.liveMicSeat, map, this)
            20 -> request.okhttpRequestGet(type, Url.liveUserInfo, map, this)
            21 -> request.jsonRequestPosts(type, Url.liveUserFollow, map, this)
            22 -> request.okhttpRequestGet(type, Url.detail, map, this)
            23 -> request.jsonListRequestPost(type, Url.reportLiveMic, map, this)
            24 -> request.okhttpRequestGet(type, Url.getManagePermission, map, this)
            25 -> request.jsonRequestPosts(type, Url.saveManagePermission, map, this)
        }
    }

    /**
     * Replies tagged 22 are left out of the debug log, but every reply still reaches onResult.
     */
    override fun onReceive(model: HttpModel) {
        val (response, success) = parseResponse(model.json)
        if (model.tag != 22) {
            LogTools.getInstance().debugLazy { "${model.tag}-------MicRequest-----$response" }
        }
        onResult?.invoke(response, success)
    }

    /**
     * A transport failure gives the same result as an unparseable body, an empty object and false,
     * so callers handle both the same way.
     */
    override fun onFailure(info: String?) {
        onResult?.invoke(JSONObject(), false)
    }

    /**
     * onResult is cleared before dispose, so any reply still delivered afterwards is ignored.
     */
    fun cancel() {
        onResult = null
        request.dispose()
    }

    companion object {
        /**
         * Null or malformed JSON gives an empty object and false. On code 0 the data part is
         * returned if it is non-empty, otherwise the root. For example, code 0 with empty data
         * returns root and true, and code 3 returns root and false whatever data holds.
         */
        internal fun parseResponse(json: String?): Pair<JSONObject, Boolean> {
            val root = runCatching { JSONObject.parseObject(json) }.getOrNull()
                ?: return JSONObject() to false
            val code = DataRequest.getCode(root)
            val data = DataRequest.getData(root)
            return (if (code == 0 && data.isNotEmpty()) data else root) to (code == 0)
        }
    }
}

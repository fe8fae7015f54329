/*
 * Maps numeric request types to live-room endpoints on one MyNetRequest and reports each reply as
 * a (JSONObject, success) pair. requestData adds default parameters and pulls a path ID out of the
 * map for the types that need one. It then dispatches by type with a per-call LiveRequestCallback.
 * That callback passes the raw response to the call's onResponse, or, when none was given, unwraps
 * it with parseResponse and calls the instance-wide onResult. Both the success rule and the
 * unwrapping vary with the type number.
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
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools

/**
 * 直播相关请求
 * */
class LiveRequest private constructor(
    private val request: MyNetRequest,
    private var onResult: ((JSONObject, Boolean) -> Unit)?
) {

    /**
     * Public entry point; the private constructor also lets forRoomExit supply its own
     * MyNetRequest.
     */
    constructor(
        activity: FragmentActivity,
        onResult: ((JSONObject, Boolean) -> Unit)? = null
    ) : this(MyNetRequest(activity), onResult)

    companion object {
        // Null or unparseable JSON reaches the JSONObject overload as null and so yields an empty
        // object with false.
        internal fun parseResponse(t: Int, json: String?): Pair<JSONObject, Boolean> {
            return parseResponse(t, runCatching { JSONObject.parseObject(json) }.getOrNull())
        }

        // Types 71 to 77 compare the code read by JsonTools as a string with "0". Type 82 uses
        // getExplicitCode. All others use getCode, and type 3 also needs a literal code key in the
        // response.
        internal fun isSuccessful(t: Int, response: JSONObject): Boolean {
            return when {
                t in 71..77 -> JsonTools.getDataStr(response, "code") == "0"
                t == 82 -> DataRequest.getExplicitCode(response) == 0
                else -> DataRequest.getCode(response) == 0 && (t != 3 || response.containsKey("code"))
            }
        }

        // Success is decided first because the data part is only taken from a successful reply.
        internal fun parseResponse(t: Int, response: JSONObject?): Pair<JSONObject, Boolean> {
            if (response == null) return JSONObject() to false
            val isSuccessful = isSuccessful(t, response)
            // Types 1, 3, 71 to 77 and 82 always get the whole response. For example, a successful
            // type 5 reply with non-empty data yields that data, while a successful type 1 reply
            // yields the whole response.
            val dataFlag = t != 1 && t != 3 && t !in 71..77 && t != 82
            val result = if (isSuccessful && dataFlag) {
                DataRequest.getData(response).takeIf { it.isNotEmpty() } ?: response
            } else {
                response
            }
            return result to isSuccessful
        }

        /** 用于退出直播间。 */
        fun forRoomExit(onResult: (JSONObject, Boolean) -> Unit): LiveRequest =
            LiveRequest(MyNetRequest.forRoomExit(), onResult)
    }

    fun requestData(
        t: Int,
        map: Map<String, Any?>? = HashMap(),
        showBusinessErrorToast: Boolean = true,
        onError: ((Int, String?) -> Unit)? = null,
        onResponse: ((JSONObject, Boolean) -> Unit)? = null
    ) {
        // Built before any parameter work so that a missing path ID below can still report failure
        // through it.
        val callback = LiveRequestCallback(onResponse, t, this, onError)
        // Set on the shared MyNetRequest on every call, before anything is sent, so each call
        // carries its own setting.
        request.setBusinessErrorToastEnabled(showBusinessErrorToast)
        // Types other than 82 get live_record_id unless the caller already supplied one. A null
        // map gets nothing.
        val params = map?.toMutableMap()
        if (t != 82) {
            // toMutableMap copied the caller's map, so it is left untouched. putIfAbsent also
            // replaces a key the caller mapped to null.
            params?.putIfAbsent("live_record_id", LiveIMTool.liveId)
        }

        // 这些接口的 ID 拼接在路径上，需从参数中取出
        val idKey = when (t) {
            29, 30 -> "user_id"
            45, 46 -> "phrase_id"
            78 -> "goods_id"
            26 -> "user_id"//被删除的管理ID
            else -> null
        }
        // For path-ID types the map is copied again and a null map becomes an empty one. Other
        // types send params as they are, null included.
        val requestMap = when {
            idKey != null -> HashMap(params ?: emptyMap<String, Any?>())
            else -> params
        }
        // The ID is removed so it travels only in the path. A missing, null or blank ID sends
        // nothing and reports failure with null info, which fail turns into code -1. Example: type
        // 29 with user_id 42 calls deleteMute plus "42", and user_id is no longer among the
        // parameters.
        val idValue = when {
            idKey == null -> ""
            else -> requestMap?.remove(idKey)?.toString().orEmpty().takeIf { it.isNotBlank() }
                ?: run {
                    callback.onFailure(null)
                    return
                }
        }
        val map = requestMap
        // A type with no branch sends nothing and never calls back. Some endpoints serve several
        // types with different methods, e.g. 16 and 17 on updateLiveConfig, and 74 and 76 on
        // liveRemovedViewers.
        when (t) {
            1 -> request.jsonRequestPosts(t, Url.enterRoom, map, callback)
            2 -> request.jsonRequestPosts(t, Url.liveFollow, map, callback)
            3 -> request.okhttpRequestGet(t, Url.liveDetail, map, callback)
            4 -> request.okhttpRequestGet(t, Url.getReportConfig, map, callback)
            5 -> request.okhttpRequestGet(t, Url.roomSticker, map, callback)
            6 -> request.jsonRequestPosts(t, Url.shareLive, map, callback)
            7, 8, 9 -> request.okhttpRequestGet(t, Url.shareLiveInfo, map, callback)

            /*处理消息*/
            10 -> request.okhttpRequestGet(t, Url.roomBarrage, map, callback)//房间弹幕列表
            11 -> request.jsonListRequestPost(t, Url.barrageSetup, map, callback)//弹幕设置
            12 -> request.jsonListRequestPost(t, Url.moveBarrage, map, callback)//弹幕置顶
            13 -> request.jsonRequestPosts(t, Url.barrageRemove, map, callback)//移除弹幕置顶
            14 -> request.jsonRequestPosts(t, Url.leaveCheck, map, callback)

            /*主播个人接口*/
            15 -> request.okhttpRequestGet(t, Url.startLiveConfig, map, callback)
            16 -> request.jsonRequestPosts(t, Url.updateLiveConfig, map, callback)
            17 -> request.jsonListRequestPost(t, Url.updateLiveConfig, map, callback)
            18 -> request.jsonListRequestPost(t, Url.stickersAdd, map, callback)
            19 -> request.jsonRequestPosts(t, Url.stickersRemove, map, callback)
            20 -> request.okhttpRequestGet(t, Url.phrasesList, map, callback)
            21 -> request.jsonRequestPosts(t, Url.resumeLive, map, callback)
            22 -> request.jsonRequestPosts(t, Url.stopLive, map, callback)
            23 -> request.okhttpRequestGet(t, Url.liveRealStats, map, callback)
            24 -> request.okhttpRequestGet(t, Url.liveAudience, map, callback)
            25 -> request.jsonRequestPosts(t, Url.addManage, map, callback)
            26 -> request.okhttpRequestDelete(t, Url.deleteManage + idValue, map, callback)
            27 -> request.jsonRequestPosts(t, Url.addBlackList, map, callback)
            28 -> request.jsonRequestPosts(t, Url.addMute, map, callback)
            29 -> request.okhttpRequestDelete(t, Url.deleteMute + idValue, map, callback)
            30 -> request.okhttpRequestDelete(t, Url.deleteBlackList + idValue, map, callback)

            31 -> request.jsonRequestPosts(t, Url.liveStatSubscription, map, callback)
            32 -> request.jsonRequestPosts(t, Url.liveStatUnsubscription, map, callback)
            33 -> request.okhttpRequestGet(t, Url.liveList, map, callback)
            34 -> request.okhttpRequestGet(t, Url.liveRecordList, map, callback)
            35 -> request.jsonListRequestPost(t, Url.deleteLiveRecord, map, callback)

            36 -> request.okhttpRequestGet(t, Url.startLiveCheck, map, callback)
            37 -> request.jsonListRequestPost(t, Url.startLive, map, callback)
            38 -> request.jsonRequestPosts(t, Url.restoreLive, map, callback)

            /*直播列表*/
            39 -> request.okhttpRequestGet(t, Url.livingList, map, callback)
            40 -> request.okhttpRequestGet(t, Url.getLiveType, map, callback)
            41 -> request.okhttpRequestGet(t, Url.getLiveReportType, map, callback)
            42 -> request.jsonListRequestPost(t, Url.reportLiveRoom, map, callback)
            43 -> request.jsonListRequestPost(t, Url.reportLiveBarrage, map, callback)
            44 -> request.jsonRequestPosts(t, Url.addPhrases, map, callback)
            45 -> request.jsonRequestPosts(t, Url.updatePhrases + idValue, map, callback)
            46 -> request.okhttpRequestDelete(t, Url.deletePhrases + idValue, map, callback)

            /*直播统计*/
            47 -> request.okhttpRequestGet(t, Url.liveStat, map, callback)

            /****标签****/
            48 -> request.okhttpRequestGet(t, Url.searchLiveType, map, callback)

            /*设置管理员*/
            49 -> request.okhttpRequestGet(t, Url.manageList, map, callback)
            50 -> request.okhttpRequestGet(t, Url.filterList, map, callback)
            51 -> request.jsonRequestPosts(t, Url.addFilter, map, callback)
            52 -> request.okhttpRequestDelete(t, Url.deleteFilter, map, callback)
            53 -> request.okhttpRequestGet(t, Url.stickerList, map, callback)
            54 -> request.okhttpRequestGet(t, Url.blackList, map, callback)
            55 -> request.okhttpRequestGet(t, Url.muteList, map, callback)
            56 -> request.okhttpRequestGet(t, Url.followLiveList, map, callback)

            /*批量主播状态*/
            57 -> request.jsonRequestPosts(t, Url.batchCheckStatus, map, callback)

            58 -> request.jsonRequestPosts(t, Url.roomLike, map, callback)

            /*直播时长*/
            59 -> request.jsonRequestPosts(t, Url.reportDuration, map, callback)

            /*幸运红包*/
            60 -> request.okhttpRequestGet(t, Url.luckyBagConfig, map, callback)
            61 -> request.jsonRequestPosts(t, Url.sendLuckyBag, map, callback)
            62 -> request.okhttpRequestGet(t, Url.luckyBagRecord, map, callback)
            63 -> request.okhttpRequestGet(t, Url.winnerList, map, callback)

            64 -> request.okhttpRequestGet(t, Url.luckyBagJoinState, map, callback)
            65 -> request.okhttpRequestGet(t, Url.luckyBagDetail, map, callback)

            66 -> request.jsonRequestPosts(t, Url.joinLuckyBag, map, callback)

            67 -> request.okhttpRequestGet(t, Url.giftList, map, callback)
            68 -> request.jsonRequestPosts(t, Url.giftSend, map, callback)

            69 -> request.okhttpRequestGet(t, Url.liveBroadcastList, map, callback)

            70 -> request.okhttpRequestGet(t, Url.allSearch, map, callback)

            /*可见性*/
            71 -> request.okhttpRequestGet(t, Url.liveVisibilityUser, map, callback)

            72 -> request.okhttpRequestGet(t, Url.liveVisibilityUserLast, map, callback)

            73 -> request.jsonListRequestPost(t, Url.liveVisibilityUserAppend, map, callback)

            74 -> request.okhttpRequestGet(t, Url.liveRemovedViewers, map, callback)
            75 -> request.okhttpRequestGet(t, Url.liveEnteredViewers, map, callback)
            76 -> request.jsonListRequestPost(t, Url.liveRemovedViewers, map, callback)
            77 -> request.jsonRequestPosts(t, Url.liveLiftRemovedViewer, map, callback)

            /*购物*/
            78 -> request.okhttpRequestGet(t, Url.getGoodsPrice + idValue, map, callback)
            79 -> request.jsonRequestPosts(t, Url.liveClickGoods, map, callback)

            /*直播间收入*/
            80 -> request.okhttpRequestGet(t, Url.incomeGiftDetail, map, callback)
            81 -> request.okhttpRequestGet(t, Url.giftSenderList, map, callback)
            // Type 82 alone is sent without the default live_record_id, and its success check uses
            // getExplicitCode.
            82 -> request.okhttpRequestGet(t, Url.liveOverlayCurrent, map, callback)
        }
    }

    /**
     * One instance per requestData call, holding that call's type and callbacks. onResult is read
     * from liveRequest only when a reply arrives, so clearing it later still takes effect.
     */
    private inner class LiveRequestCallback(
        private val onResponse: ((JSONObject, Boolean) -> Unit)?,
        private val t: Int,
        private val liveRequest: LiveRequest,
        private val onError: ((Int, String?) -> Unit)?
    ) : HttpListener {

        override fun onReceive(model: HttpModel) {
            // A reply that can't be parsed counts as a failure with code -500, not as an empty
            // result.
            val response = runCatching { JSONObject.parseObject(model.json) }.getOrNull()
            if (response === null) {
                fail(-500, "response json parse error")
                return
            }

            // invoke returns Unit, so the run block only executes when no onResponse was given.
            // onResponse gets the raw response rather than the unwrapped data, and that path logs
            // nothing.
            onResponse?.invoke(response, isSuccessful(t, response)) ?: run {
                val (result, isSuccessful) = parseResponse(t, response)
                LogTools.getInstance().debugLazy { "$t-------LiveRequest-----$result" }
                liveRequest.onResult?.invoke(result, isSuccessful)
            }
        }

        override fun onFailure(info: String?) {
            // Transport failures are reported with code -1 and the listener's text.
            fail(-1, info)
        }

        /**
         * onError takes precedence: when it is set, neither onResponse nor onResult sees the
         * failure. Otherwise an empty object with false goes to onResponse, or to onResult when
         * there is no onResponse.
         */
        private fun fail(code: Int, info: String?) {
            onError?.let {
                it(code, info)
                return
            }
            onResponse?.invoke(JSONObject(), false) ?: liveRequest.onResult?.invoke(
                JSONObject(),
                false
            )
        }
    }

    internal fun cancelPending() {
        // Unlike cancel, onResult stays set, so replies to later requests still reach it.
        request.cancelAll()
    }

    /** 取消请求并屏蔽回调。 */
    fun cancel() {
        // Cleared before dispose so a late reply on the onResult path finds nothing to call. A
        // call's own onResponse and onError are held by its callback and are not cleared here.
        onResult = null
        request.dispose()
    }

}

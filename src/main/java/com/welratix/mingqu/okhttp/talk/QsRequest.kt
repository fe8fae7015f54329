/*
 * Sends group chat, sharing, report, red packet and solitaire requests picked by an integer type,
 * and passes each reply to a required callback. The caller supplies the MyNetRequest, so this
 * class neither builds nor disposes it and cannot detach the callback. requestData registers this
 * object as listener, and onReceive and onFailure both end in onResult with a JSON object and a
 * success flag. Unlike MicRequest, the reply is never unwrapped to its data part, and the rule for
 * reading the code depends on the type carried back as the tag.
 */
package com.welratix.mingqu.okhttp.talk

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest

/**
 * onResult is a fixed non-null val, so every delivered reply or failure goes to it and nothing
 * here can switch it off.
 */
class QsRequest(private val request: MyNetRequest, private val onResult: (JSONObject, Boolean) -> Unit) : HttpListener {

    /**
     * Map values may be null here, and p is forwarded unchanged with t as the first argument.
     * Nothing is added to it. Types outside 1 to 46 match no branch, so nothing is sent and
     * onResult is never called.
     */
    fun requestData(t: Int, p: Map<String, Any?> = HashMap()) {
        when (t) {
            1 -> request.jsonRequestPosts(t, Url.generateQrCode, p, this)
            2 -> request.jsonRequestPosts(t, Url.groupInviteJoin, p, this)
            3 -> request.okhttpRequestGet(t, Url.groupInvitePreview, p, this)
            4 -> request.jsonRequestPosts(t, Url.groupChatShareJoin, p, this)
            5 -> request.jsonListRequestPost(t, Url.groupChatSendableTargets, p, this)
            // Types 6, 20, 22, 23, 27, 44 and 45 use okhttpRequestGetRawSignUrl rather than
            // okhttpRequestGet. Changing a branch's variant changes how that GET is sent.
            6 -> request.okhttpRequestGetRawSignUrl(t, Url.groupChatInviteAbleFriends, p, this)
            7 -> request.jsonListRequestPost(t, Url.shareCardBatch, p, this)
            8 -> request.jsonListRequestPost(t, Url.shareCardRelationBatch, p, this)
            9 -> request.okhttpRequestGet(t, Url.getReportType, p, this)
            10 -> request.okhttpRequestGet(t, Url.reportConfigs, p, this)
            11 -> request.jsonListRequestPost(t, Url.reportMessage, p, this)
            12 -> request.okhttpRequestGet(t, Url.groupRedPacketPrepare, p, this)
            13 -> request.jsonRequestPosts(t, Url.groupRedPacketSend, p, this)
            14 -> request.okhttpRequestGet(t, Url.groupRedPacketOpenInfo, p, this)
            15 -> request.jsonRequestPosts(t, Url.groupRedPacketClaim, p, this)
            16 -> request.okhttpRequestGet(t, Url.groupRedPacketDetail, p, this)
            17 -> request.okhttpRequestGet(t, Url.groupRedPacketRecords, p, this)
            18 -> request.jsonListRequestPost(t, Url.groupRedPacketCardStates, p, this)
            19 -> request.jsonListRequestPost(t, Url.groupSolitaireCreate, p, this)
            20 -> request.okhttpRequestGetRawSignUrl(t, Url.groupSolitaireDetail, p, this)
            21 -> request.jsonListRequestPost(t, Url.groupSolitaireSubmit, p, this)
            22 -> request.okhttpRequestGetRawSignUrl(t, Url.groupChatDetail, p, this)
            23 -> request.okhttpRequestGetRawSignUrl(t, Url.groupChatMembers, p, this)
            24 -> request.jsonListRequestPost(t, Url.groupChatCreate, p, this)
            25 -> request.jsonListRequestPost(t, Url.groupChatInviteMembers, p, this)
            26 -> request.jsonListRequestPost(t, Url.groupChatJoinApplyMap, p, this)
            27 -> request.okhttpRequestGetRawSignUrl(t, Url.groupChatJoinApplyList, p, this)
            28 -> request.jsonRequestPosts(t, Url.groupChatJoinApplyHandle, p, this)
            29 -> request.jsonRequestPosts(t, Url.groupChatJoinApplyClear, p, this)
            30 -> request.jsonListRequestPost(t, Url.groupChatRemoveMembers, p, this)
            31 -> request.jsonListRequestPost(t, Url.groupChatAdmin, p, this)
            32 -> request.jsonRequestPosts(t, Url.groupChatProfile, p, this)
            33 -> request.jsonRequestPosts(t, Url.groupChatMemberNickname, p, this)
            34 -> request.jsonRequestPosts(t, Url.groupChatQuit, p, this)
            35 -> request.jsonRequestPosts(t, Url.groupChatTransferOwner, p, this)
            36 -> request.jsonRequestPosts(t, Url.groupChatMuteAll, p, this)
            37 -> request.jsonListRequestPost(t, Url.groupChatMemberMute, p, this)
            38 -> request.jsonRequestPosts(t, Url.groupChatDissolve, p, this)
            39 -> request.okhttpRequestGet(t, Url.groupChatMuteDurations, p, this)
            40 -> request.okhttpRequestGet(t, Url.groupChatLimits, p, this)
            41 -> request.okhttpRequestGet(t, Url.groupChatJoinApplySummary, p, this)
            42 -> request.jsonRequestPosts(t, Url.qrCodeAnalysis, p, this)
            43 -> request.jsonRequestPosts(t, Url.privateChatConfirm, p, this)
            44 -> request.okhttpRequestGetRawSignUrl(t, Url.groupSolitaireExpand, p, this)
            45 -> request.okhttpRequestGetRawSignUrl(t, Url.groupChatBanDetail, p, this)
            46 -> request.jsonPublishRequestPost(t, Url.reportGroupChat, p, this)
        }
    }

    /**
     * The tag is passed as the type, so it decides whether parseResponse reads the explicit code
     * or the normal one.
     */
    override fun onReceive(model: HttpModel) {
        val (response, success) = parseResponse(model.tag, model.json)
        onResult(response, success)
    }

    /**
     * A failure gives the same result as a body that does not parse, an empty object and false.
     */
    override fun onFailure(info: String?) {
        onResult(JSONObject(), false)
    }

    companion object {
        /**
         * Null or malformed JSON gives an empty object and false. Otherwise the whole root object
         * is returned whether or not the call succeeded, so callers read data and error fields
         * from it themselves. Success means code 0 only. For example, a reply for type 13 is
         * judged by getExplicitCode, while the same body under type 12 is judged by getCode and
         * may get a different flag.
         */
        internal fun parseResponse(type: Int, json: String?): Pair<JSONObject, Boolean> {
            val root = runCatching { JSONObject.parseObject(json) }.getOrNull()
                ?: return JSONObject() to false
            // Red packet send/claim and group chat reports are judged by the explicit code
            val code = if (type == 13 || type == 15 || type == 46) {
                DataRequest.getExplicitCode(root)
            } else {
                DataRequest.getCode(root)
            }
            // The root is returned even when the code is not 0, so the flag is the only sign of
            // failure.
            return root to (code == 0)
        }
    }
}

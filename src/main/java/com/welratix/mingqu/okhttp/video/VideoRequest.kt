/*
 * Turns integer request types into HTTP calls and reports each result back to the caller as a
 * parsed JSON object plus a success flag. requestData picks the endpoint and HTTP verb for a type
 * and sends it through MyNetRequest, passing this object as the HttpListener. The response then
 * arrives in onReceive or onFailure and is handed to the optional onResult lambda. parseResponse
 * decides success per type from the response's code field. The companion helpers each build a
 * one-off VideoRequest for a common action (like, favorite, top, report, delete) and turn success
 * into toasts or callbacks.
 */
package com.welratix.mingqu.okhttp.video

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.app.DataRequest.DataBack
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool

/**
 * Each instance is meant for one call: onResult is fixed at construction, so the helpers create a
 * fresh instance per action. When onResult is null, responses are only logged (tag 60) and
 * otherwise dropped.
 */
class VideoRequest(
    private val request: MyNetRequest,
    private val onResult: ((JSONObject, Boolean) -> Unit)? = null
) : HttpListener {

    /**
     * t selects both the URL and the transport method. Types outside 1..61 match no branch, so
     * nothing is sent and no callback fires. The default map is created anew on every call.
     */
    fun requestData(t: Int, p: MutableMap<String, Any?> = HashMap()) {

        // For these types, the id travels in the URL path instead of in the parameters. It is
        // taken from this key of the parameter map.
        val key: String? = when (t) {
            14, 15, 16, 17 -> "works_id"
            24, 25, 26 -> "works_id"
            20 -> "comment_id"
            else -> null
        }

        // The map is copied before removal so the caller's map keeps its id. When there is no key,
        // the caller's own map is passed on unchanged.
        val param = if (key != null) HashMap(p) else p
        val id = if (key != null) {
            // A missing, null or blank id ends the call before any request is sent. onFailure then
            // reports an empty object with false. For example, hashMapOf("works_id" to "") with t
            // = 14 reaches onResult as failure.
            val raw = param.remove(key)?.toString()
            if (raw.isNullOrBlank()) {
                onFailure(null)
                return
            }
            raw
        } else {
            ""
        }

        // This `when` has no else branch, so any unknown t is silently ignored.
        when (t) {
            1 -> request.okhttpRequestGet(t, Url.feedMix, param, this)
            2 -> request.okhttpRequestGet(t, Url.homeFollowList, param, this)
            3 -> request.okhttpRequestGet(t, Url.myWorkList, param, this)
            4 -> request.okhttpRequestGet(t, Url.userWorkList, param, this)
            5 -> request.okhttpRequestGet(t, Url.myWorkStatus, param, this)
            6 -> request.okhttpRequestGet(t, Url.myWorkDetail, param, this)
            7 -> request.okhttpRequestGet(t, Url.allSearch, param, this)
            8 -> request.okhttpRequestGet(t, Url.worksComment, param, this)
            9 -> request.okhttpRequestGet(t, Url.replies, param, this)
            10 -> {
                // A comment that carries mentions (at_info) is sent with the list-style JSON post.
                // Other comments use the plain JSON post.
                if (param.containsKey("at_info")) {
                    request.jsonListRequestPost(t, Url.sendComment, param, this)
                } else {
                    request.jsonRequestPosts(t, Url.sendComment, param, this)
                }
            }

            11 -> request.jsonRequestPosts(t, Url.commentSetup, param, this)
            12 -> request.okhttpRequestGet(t, Url.worksLikeUsers, param, this)
            13 -> request.okhttpRequestGet(t, Url.worksFavoriteUsers, param, this)
            // The id is concatenated directly, so for works_id "123" the URL is Url.like + "123".
            14 -> request.jsonRequestPosts(t, Url.like + id, param, this)
            15 -> request.okhttpRequestDelete(t, Url.cancelLike + id, param, this)
            16 -> request.jsonRequestPosts(t, Url.favorite + id, param, this)
            17 -> request.okhttpRequestDelete(t, Url.cancelFavorite + id, param, this)
            18 -> request.jsonRequestPosts(t, Url.commentLike, param, this)
            19 -> request.okhttpRequestDelete(t, Url.cancelLikeComment, param, this)
            20 -> request.okhttpRequestDelete(t, Url.deleteComment + id, param, this)
            21 -> request.jsonRequestPosts(t, Url.reportComment, param, this)
            22 -> request.jsonRequestPosts(t, Url.reportWorks, param, this)
            23 -> request.okhttpRequestGet(t, Url.shareWorkInfo, param, this)
            24 -> request.jsonRequestPosts(t, Url.shareWork + id, param, this)
            25 -> request.jsonRequestPosts(t, Url.playNum + id, param, this)
            // Unlike the other id-carrying types, this one inserts a "/" between base URL and id.
            // For example, "123" becomes Url.playComplete + "/123".
            26 -> request.jsonRequestPosts(t, Url.playComplete + "/" + id, param, this)
            27 -> request.jsonRequestPosts(t, Url.setVisibility, param, this)
            28 -> request.jsonRequestPosts(t, Url.modifyPublishTime, param, this)
            29 -> request.okhttpRequestDelete(t, Url.deleteWorks, param, this)
            30 -> request.okhttpRequestGet(t, Url.toppedList, param, this)
            31 -> request.jsonRequestPosts(t, Url.toggleTop, param, this)
            32 -> request.jsonRequestPosts(t, Url.workPermissions, param, this)
            33 -> request.okhttpRequestGet(t, Url.workDownload, param, this)
            // Publish checks, publishing and draft saving use dedicated post variants of
            // MyNetRequest, not jsonRequestPosts.
            34 -> request.jsonPublishRequestPost(t, Url.publishCheck, param, this)
            35 -> request.jsonPublishRequestPost(t, Url.publishWorks, param, this)
            36 -> request.okhttpRequestGet(t, Url.worksDrafts, param, this)
            37 -> request.jsonDraftRequestPost(t, Url.worksDrafts, param, this)
            // Deleting drafts uses the array form of DELETE. Listing drafts (36) and saving them
            // (37) share the same worksDrafts URL with other verbs.
            38 -> request.okhttpRequestDeleteArray(t, Url.worksDrafts, param, this)
            39 -> request.okhttpRequestGet(t, Url.worksDraftDetail, param, this)
            40 -> request.okhttpRequestGet(t, Url.worksSameStyleTemplate, param, this)
            41 -> request.okhttpRequestGet(t, Url.topicList, param, this)
            42 -> request.okhttpRequestGet(t, Url.musicMaterials, param, this)
            43 -> request.okhttpRequestGet(t, Url.musicCategories, param, this)
            44 -> request.okhttpRequestGet(t, Url.musicDetail, param, this)
            45 -> request.okhttpRequestGet(t, Url.musicWorks, param, this)
            46 -> request.okhttpRequestGet(t, Url.videoMaterials, param, this)
            47 -> request.okhttpRequestGet(t, Url.videoMaterialCategories, param, this)
            48 -> request.okhttpRequestGet(t, Url.getVodConfig, param, this)
            49 -> request.okhttpRequestGet(t, Url.videoManage, param, this)
            50 -> request.okhttpRequestGet(t, Url.videoShopDetail, param, this)
            51 -> request.jsonRequestPosts(t, Url.videoUnmount, param, this)
            52 -> request.okhttpRequestPut(t, Url.videoCommentRecommend, param, this)
            53 -> request.jsonRequestPosts(t, Url.cancelCommentRecommend, param, this)
            54 -> request.jsonRequestPosts(t, Url.workClickGoods, param, this)
            55 -> request.okhttpRequestGet(t, Url.getReportType, param, this)
            56 -> request.okhttpRequestGet(t, Url.recommendList, param, this)
            57 -> request.jsonRequestPosts(t, Url.topicCreate, param, this)
            58 -> request.okhttpRequestGet(t, Url.worksStickerCurrent, param, this)
            59 -> request.okhttpRequestGet(t, Url.worksAdDetail, param, this)
            60 -> request.jsonRequestPosts(t, Url.worksAdExposure, param, this)
            61 -> request.okhttpRequestGet(t, Url.worksAdDetailNot, param, this)

        }
    }

    /**
     * model.tag is used as the request type when parsing, so success rules follow the type passed
     * to requestData. The tag-60 response (ad exposure) is logged before the callback check, so it
     * is logged even when no callback exists.
     */
    override fun onReceive(model: HttpModel) {

        if (model.tag == 60) {
            LogTools.getInstance().debugLazy { model.tag.toString() + "-------VideoRequest-----" + model.json }
        }
        // Without a callback there is nothing to report, so parsing is skipped.
        val callback = onResult ?: return
        val result = parseResponse(model.tag, model.json)
        callback(result.first, result.second)
    }

    /**
     * The failure text is discarded. Callers only ever see an empty object and false. requestData
     * also calls this directly when the path id is missing.
     */
    override fun onFailure(info: String?) {
        onResult?.invoke(JSONObject(), false)
    }

    companion object {
        /**
         * Returns the parsed body and whether its code equals 0. Any parse exception, or a null
         * parse result, yields an empty object and false.
         */
        internal fun parseResponse(type: Int, json: String?): Pair<JSONObject, Boolean> {
            val data = try {
                JSONObject.parseObject(json)
            } catch (_: Throwable) {
                null
            } ?: return Pair(JSONObject(), false)

            // 以下类型使用显式 code 字段判断结果
            val useExplicit = type == 10 || type == 11 ||
                (type in 14..22) || type == 24 || (type in 27..29) || type == 31 ||
                type == 32 || type == 34 || type == 35 || type == 37 ||
                type == 38 || (type in 51..53) || (type in 57..61)
            // Types in the list above (for example 14, 31, 60) read the code with getExplicitCode.
            // All other types (for example 1, 25, 26) use getCode. Either way, success means
            // exactly 0.
            val code = if (useExplicit) DataRequest.getExplicitCode(data) else DataRequest.getCode(data)
            return Pair(data, code == 0)
        }

        /**
         * Only type 3 (like, request 14) and 4 (cancel, request 15) are accepted; any other value
         * returns without sending. On success onSuccess receives true for a like and false for a
         * cancel. On failure it is not called.
         */
        fun likeRequest(
            request: MyNetRequest,
            type: Int,
            id: String,
            onSuccess: (Boolean) -> Unit = {}
        ) {
            if (type < 3 || type >= 5) {
                return
            }
            val isLike = type == 3
            VideoRequest(request) { _, success ->
                if (success) {
                    onSuccess(isLike)
                }
            }.requestData(if (isLike) 14 else 15, hashMapOf("works_id" to id))
        }

        /**
         * Type 5 sends favorite (16) and type 6 sends cancel-favorite (17); other values are
         * ignored. onSuccess runs only when the server code is 0.
         */
        fun collectRequest(
            request: MyNetRequest,
            type: Int,
            id: String,
            onSuccess: () -> Unit
        ) {
            if (type < 5 || type >= 7) {
                return
            }
            VideoRequest(request) { _, success ->
                if (success) {
                    onSuccess()
                }
            }.requestData(if (type == 5) 16 else 17, hashMapOf("works_id" to id))
        }

        /**
         * Type 7 likes a comment (18) and type 8 cancels (19); other values are ignored. Since 18
         * and 19 extract no path key, works_comment_id stays in the request parameters.
         */
        fun likeComment(
            request: MyNetRequest,
            type: Int,
            id: String,
            onSuccess: (Boolean) -> Unit = {}
        ) {
            if (type < 7 || type >= 9) {
                return
            }
            val isLike = type == 7
            VideoRequest(request) { _, success ->
                if (success) {
                    onSuccess(isLike)
                }
            }.requestData(if (isLike) 18 else 19, hashMapOf("works_comment_id" to id))
        }

        /**
         * A blank id is dropped after logging, with no toast and no request. On success, a
         * centered toast confirms the change.
         */
        fun setWorkVisibility(request: MyNetRequest, id: String, visibility: Int) {
            if (!hasValidWorkId(id, "setWorkVisibility")) {
                return
            }
            val param = HashMap<String, Any?>().apply {
                put("works_id", id)
                put("visibility", visibility)
            }
            VideoRequest(request) { _, success ->
                if (success) {
                    ToastTool.setCenterToast("可见范围修改成功")
                }
            }.requestData(27, param)
        }

        /**
         * On success, the server's scheduled_at from the data section is preferred. If that string
         * is empty, the requested time is used instead. For example, a reply without scheduled_at
         * passes the original time to onSuccess.
         */
        fun modifyPublishTime(
            request: MyNetRequest,
            time: String,
            workId: String,
            onSuccess: (String) -> Unit = {}
        ) {
            if (!hasValidWorkId(workId, "modifyPublishTime")) {
                return
            }
            val param = hashMapOf<String, Any?>("works_id" to workId, "scheduled_at" to time)
            VideoRequest(request) { result, success ->
                if (success) {
                    val dataStr = JsonTools.getDataStr(DataRequest.getData(result), "scheduled_at")
                    val realTime = dataStr.ifEmpty { time }
                    ToastTool.setCenterToast("发布时间修改成功")
                    onSuccess(realTime)
                }
            }.requestData(28, param)
        }

        /**
         * The local permission state for this work is cleared only after the server confirms
         * deletion.
         */
        fun deleteWorks(request: MyNetRequest, id: String) {
            if (!hasValidWorkId(id, "deleteWorks")) {
                return
            }
            val param = hashMapOf<String, Any?>("works_id" to id)
            VideoRequest(request) { _, success ->
                if (success) {
                    VideoData.removeWorkPermissionState(id)
                    ToastTool.setCenterToast("删除成功")
                }
            }.requestData(29, param)
        }

        /**
         * Sends a fire-and-forget request: no id check and no result handling.
         */
        fun clickGoods(request: MyNetRequest, workId: String) {
            VideoRequest(request).requestData(54, hashMapOf("works_id" to workId))
        }

        /**
         * Skipped entirely for users without a token. A blank workId fails inside requestData, and
         * with no callback nothing is reported.
         */
        fun playComplete(request: MyNetRequest, workId: String) {
            if (AppData.getToken().isEmpty()) {
                return
            }
            VideoRequest(request).requestData(26, hashMapOf("works_id" to workId))
        }

        /**
         * The report reason code is sent as subcode. Only success shows a toast; failures are
         * silent.
         */
        fun reportComment(
            request: MyNetRequest,
            workId: String,
            code: String,
            commentId: String
        ) {
            val param = HashMap<String, Any?>().apply {
                put("works_id", workId)
                put("subcode", code)
                put("comment_id", commentId)
            }
            VideoRequest(request) { _, success ->
                if (success) {
                    ToastTool.setCenterToast("已收到举报，我们将尽快处理")
                }
            }.requestData(21, param)
        }

        fun reportWorks(
            request: MyNetRequest,
            workId: String,
            code: String
        ) {
            val param = HashMap<String, Any?>().apply {
                put("works_id", workId)
                put("subcode", code)
            }
            VideoRequest(request) { _, success ->
                if (success) {
                    ToastTool.setCenterToast("已收到举报，我们将尽快处理")
                }
            }.requestData(22, param)
        }

        /**
         * comment_id is moved into the URL by requestData. A blank id produces a failure result,
         * so onSuccess is not called.
         */
        fun deleteComment(
            request: MyNetRequest,
            id: String,
            onSuccess: () -> Unit
        ) {
            VideoRequest(request) { _, success ->
                if (success) {
                    onSuccess()
                }
            }.requestData(20, hashMapOf("comment_id" to id))
        }

        /**
         * Fire-and-forget play count: works_id is appended to Url.playNum, and the result is
         * ignored.
         */
        fun playNum(request: MyNetRequest, id: String) {
            VideoRequest(request).requestData(25, hashMapOf("works_id" to id))
        }

        /**
         * replaceWorksId uses -1 to mean none, so replace_works_id is only sent for other values.
         * Pinning and unpinning both go through type 31 and differ only in is_top.
         */
        fun toppedWorks(
            request: MyNetRequest,
            workId: String,
            replaceWorksId: Int = -1,
            back: DataBack? = null
        ) {
            if (!hasValidWorkId(workId, "toppedWorks")) {
                return
            }
            val param = HashMap<String, Any?>().apply {
                put("works_id", workId)
                put("is_top", 1)
                if (replaceWorksId != -1) {
                    put("replace_works_id", replaceWorksId)
                }
            }
            VideoRequest(request, topChangeCallback(isTop = true, back = back)).requestData(31, param)
        }

        fun untoppedWorks(request: MyNetRequest, workId: String, back: DataBack? = null) {
            if (!hasValidWorkId(workId, "untoppedWorks")) {
                return
            }
            val param = HashMap<String, Any?>().apply {
                put("works_id", workId)
                put("is_top", 0)
            }
            VideoRequest(request, topChangeCallback(isTop = false, back = back)).requestData(31, param)
        }

        /**
         * Uses the default empty parameter map. On success it passes only the array from the
         * response, as a JSON string, with code 0. Failures never reach back.
         */
        fun toppedWorksList(request: MyNetRequest, back: DataBack? = null) {
            VideoRequest(request) { result, success ->
                if (success && back != null) {
                    val array = DataRequest.getArray(result)
                    back.onSure(0, array.toJSONString())
                }
            }.requestData(30)
        }

        /**
         * Shared success handler for pin and unpin. It shows the matching toast, then passes 1
         * (pinned) or 0 (unpinned) together with the full response JSON to back, if one is given.
         */
        private fun topChangeCallback(
            isTop: Boolean,
            back: DataBack?
        ): (JSONObject, Boolean) -> Unit = { result, success ->
            if (success) {
                ToastTool.setCenterToast(if (isTop) "置顶成功" else "已取消置顶")
                if (back != null) {
                    back.onSure(if (isTop) 1 else 0, result.toJSONString())
                }
            }
        }

        /**
         * This and setWorkDownload both post to type 32. They differ only in whether allow_comment
         * or allow_download is sent.
         */
        fun setWorkComment(request: MyNetRequest, id: String, allowComment: Int) {
            if (!hasValidWorkId(id, "setWorkComment")) {
                return
            }
            val param = HashMap<String, Any?>().apply {
                put("works_id", id)
                put("allow_comment", allowComment)
            }
            VideoRequest(request) { _, success ->
                if (success) {
                    ToastTool.setCenterToast("权限修改成功")
                }
            }.requestData(32, param)
        }

        fun setWorkDownload(request: MyNetRequest, id: String, allowDownload: Int) {
            if (!hasValidWorkId(id, "setWorkDownload")) {
                return
            }
            val param = HashMap<String, Any?>().apply {
                put("works_id", id)
                put("allow_download", allowDownload)
            }
            VideoRequest(request) { _, success ->
                if (success) {
                    ToastTool.setCenterToast("权限修改成功")
                }
            }.requestData(32, param)
        }

        /**
         * back receives the whole response JSON with code 0, and only on success.
         */
        fun workDownload(request: MyNetRequest, id: String, back: DataBack) {
            if (!hasValidWorkId(id, "workDownload")) {
                return
            }
            val param = hashMapOf<String, Any?>("works_id" to id)
            VideoRequest(request) { result, success ->
                if (success) {
                    back.onSure(0, result.toJSONString())
                }
            }.requestData(33, param)
        }

        /**
         * Guards helpers before any instance is built. Unlike requestData's own id check, a
         * rejection here triggers no callback at all, only a debug log naming the action.
         */
        private fun hasValidWorkId(workId: String, action: String): Boolean {
            if (workId.isNotBlank()) {
                return true
            }
            LogTools.getInstance().debug("VideoRequest: ignore $action without work id")
            return false
        }
    }

}

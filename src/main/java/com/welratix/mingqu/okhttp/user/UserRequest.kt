/*
 * Sends user-related HTTP requests picked by an integer code and, as their HttpListener, turns
 * each response into a JSON object plus a success flag for an optional callback. The companion
 * builds on it: follow and unfollow update UserInfo.isStore after the server accepts, and the
 * otherUser overloads fetch a profile with code 3 before opening it through OtherHomeNavigator.
 * All navigation calls share one AtomicLong sequence; each call takes a new id, and every later
 * UI-thread step checks that id is still current, so a newer request supersedes older ones. H5
 * sends a single bearer-token GET directly through OkHttp.
 */
package com.welratix.mingqu.okhttp.user

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.navigation.OtherHomeNavigator
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * With onResult left null, responses are received but never parsed or reported.
 */
class UserRequest(
    private val request: MyNetRequest,
    private val onResult: ((JSONObject, Boolean) -> Unit)? = null,
) : HttpListener {

    /**
     * The code t selects both the endpoint and the HTTP method, and t is also passed to each
     * request call; onReceive reads model.tag to choose a parsing rule. A code outside 1..12 sends
     * nothing, so no callback ever fires.
     */
    fun requestData(t: Int, p: MutableMap<String, Any> = HashMap()) {
        when (t) {
            1 -> request.okhttpRequestPut(t, Url.update, p, this)
            2 -> request.okhttpRequestGet(t, Url.user, p, this)
            3 -> request.okhttpRequestGet(t, Url.info, p, this)
            4 -> request.jsonRequestPosts(t, Url.userStore, p, this)
            5 -> request.jsonRequestPosts(t, Url.unStore, p, this)
            6 -> request.jsonRequestPosts(t, Url.specialAttention, p, this)
            7 -> request.okhttpRequestGet(t, Url.followList, p, this)
            8 -> request.okhttpRequestGet(t, Url.fansList, p, this)
            9 -> request.okhttpRequestGet(t, Url.friendList, p, this)
            10 -> request.okhttpRequestGet(t, Url.searchUserList, p, this)
            11 -> request.okhttpRequestGet(t, Url.atUserList, p, this)
            12 -> request.okhttpRequestGet(t, Url.visitorIndex, p, this)
        }
    }

    override fun onReceive(model: HttpModel) {
        val callback = onResult ?: return
        val (json, success) = parseResponse(model.tag, model.json)
        callback(json, success)
    }

    /**
     * Failures reach the callback as an empty object with false, the same shape as a response
     * whose code is not 0.
     */
    override fun onFailure(info: String?) {
        onResult?.invoke(JSONObject(), false)
    }

    companion object {
        // Bumped on every navigation request; callbacks of older requests are ignored.
        private val otherUserNavigationSequence = AtomicLong(0L)

        /**
         * Type 1 follows through code 4 (userStore) and type 2 unfollows through code 5 (unStore);
         * any other type returns before any request is made. For example, type 2 with id "7" posts
         * user_id=7 to unStore, and on success sets isStore to false and calls onSuccess(false).
         */
        fun followRequest(
            request: MyNetRequest,
            type: Int,
            id: String,
            onFailure: ((JSONObject) -> Unit)? = null,
            onSuccess: (Boolean) -> Unit = {},
        ) {
            if (type !in 1..2) return
            val store = type == 1
            val t = if (store) 4 else 5
            UserRequest(request) { result, isSuccess ->
                if (isSuccess) {
                    // UserInfo.isStore changes only after the server accepts the request.
                    UserInfo.isStore = store
                    onSuccess(store)
                } else {
                    onFailure?.invoke(result)
                }
            }.requestData(t, hashMapOf("user_id" to id))
        }

        /**
         * Stores the list position in UserInfo.storeIndex before navigating, with isLive set to
         * false.
         */
        fun otherUser(userId: String, position: Int) {
            UserInfo.storeIndex = position
            otherUser(userId, false)
        }

        /**
         * A current host gets the normal host path. Otherwise both a transient activity and the
         * host behind it are needed; if either is null, nothing happens.
         */
        fun otherUser(userId: String, isLive: Boolean = false) {
            if (userId.isEmpty()) {
                return
            }
            OtherHomeNavigator.currentHost()?.let { host ->
                otherUser(host, userId, isLive)
                return
            }

            val transientActivity = OtherHomeNavigator.currentTransientActivity() ?: return
            val hostActivity = OtherHomeNavigator.hostBehindTransientActivity() ?: return
            val requestId = otherUserNavigationSequence.incrementAndGet()
            hostActivity.runOnUiThread {
                // A later otherUser call increments the sequence, so this queued block drops out;
                // it also drops out if the transient activity is no longer the current one.
                if (requestId != otherUserNavigationSequence.get() ||
                    !OtherHomeNavigator.isCurrentTransientActivity(transientActivity)
                ) {
                    return@runOnUiThread
                }
                requestOtherUserInfo(
                    hostActivity = hostActivity,
                    id = userId,
                    isLive = isLive,
                    sourcePolicy = OtherHomeNavigator.SourcePolicy.DEFAULT,
                    requestId = requestId,
                    transientActivity = transientActivity,
                )
            }
        }

        fun otherUser(
            hostActivity: FragmentActivity,
            userId: String,
            isLive: Boolean = false,
            preserveSourceState: Boolean = false,
            resultLauncher: ActivityResultLauncher<Intent>? = null,
            hideLiveStatus: Boolean = false,
        ) {
            if (userId.isEmpty()) {
                return
            }
            // The id is taken before posting to the UI thread, so of two quick calls, only the
            // second passes the check below.
            val requestId = otherUserNavigationSequence.incrementAndGet()
            val sourcePolicy = if (preserveSourceState) {
                OtherHomeNavigator.SourcePolicy.PRESERVE_SOURCE
            } else {
                OtherHomeNavigator.SourcePolicy.DEFAULT
            }
            hostActivity.runOnUiThread {
                // Besides a stale id or a host that is no longer current, the block stops when
                // VideoData.isLogo is true or when consumeVisibleDestination returns true for this
                // user and policy; in those cases no profile fetch starts.
                if (requestId != otherUserNavigationSequence.get() ||
                    !OtherHomeNavigator.isCurrentHost(hostActivity) ||
                    VideoData.isLogo(hostActivity) ||
                    OtherHomeNavigator.consumeVisibleDestination(
                        hostActivity,
                        userId,
                        sourcePolicy,
                    )
                ) {
                    return@runOnUiThread
                }
                requestOtherUserInfo(
                    hostActivity = hostActivity,
                    id = userId,
                    isLive = isLive,
                    sourcePolicy = sourcePolicy,
                    requestId = requestId,
                    transientActivity = null,
                    resultLauncher = resultLauncher,
                    hideLiveStatus = hideLiveStatus,
                )
            }
        }

        private fun requestOtherUserInfo(
            hostActivity: FragmentActivity,
            id: String,
            isLive: Boolean,
            sourcePolicy: OtherHomeNavigator.SourcePolicy,
            requestId: Long,
            transientActivity: Activity? = null,
            resultLauncher: ActivityResultLauncher<Intent>? = null,
            hideLiveStatus: Boolean = false,
        ) {
            // Fetches the profile with code 3 (Url.info, GET) using user_id, then checks the
            // sequence again on the UI thread, since the response can arrive after a newer
            // navigation.
            UserRequest(MyNetRequest(hostActivity)) { result, success ->
                if (!success) {
                    // On failure, the transient activity, if there is one, is finished, provided
                    // this request is still the latest.
                    finishTransientProfileRequest(requestId, transientActivity)
                    return@UserRequest
                }
                hostActivity.runOnUiThread {
                    if (requestId != otherUserNavigationSequence.get()) {
                        return@runOnUiThread
                    }
                    // A null transientActivity means the host path, which opens the profile with
                    // the raw response JSON. Otherwise the profile opens from the transient
                    // activity only while it is still current; if it is not, nothing happens.
                    if (transientActivity == null) {
                        OtherHomeNavigator.open(
                            hostActivity,
                            id,
                            result.toJSONString(),
                            isLive,
                            sourcePolicy,
                            resultLauncher,
                            hideLiveStatus,
                        )
                    } else if (OtherHomeNavigator.isCurrentTransientActivity(transientActivity)) {
                        OtherHomeNavigator.openFromTransientActivity(
                            transientActivity,
                            result.toJSONString(),
                            isLive,
                        )
                    }
                }
            }.requestData(3, hashMapOf("user_id" to id))
        }

        private fun finishTransientProfileRequest(
            requestId: Long,
            transientActivity: Activity?,
        ) {
            // Host-path requests pass null, so there is nothing to finish.
            transientActivity ?: return
            transientActivity.runOnUiThread {
                if (requestId == otherUserNavigationSequence.get() &&
                    OtherHomeNavigator.isCurrentTransientActivity(transientActivity)
                ) {
                    transientActivity.finish()
                }
            }
        }

        /**
         * A parse exception or a null result yields an empty object with false.
         */
        internal fun parseResponse(type: Int, json: String?): Pair<JSONObject, Boolean> {
            val jsonObject = runCatching { JSONObject.parseObject(json) }.getOrNull()
                ?: return JSONObject() to false

            // Update and follow requests need an explicit code in the response.
            val code = when (type) {
                1, 4, 5, 6 -> DataRequest.getExplicitCode(jsonObject)
                else -> DataRequest.getCode(jsonObject)
            }
            // Success means a code of 0. The parsed object is returned even on failure, so
            // followRequest can hand server fields to onFailure.
            return jsonObject to (code == 0)
        }
    }

    /**
     * Sends requests outside MyNetRequest and parseResponse; the supplied OkHttp Callback receives
     * the raw response.
     */
    class H5(
        private val client: OkHttpClient,
        private val token: String,
        private val callback: Callback,
    ) {
        fun requestData(t: Int) {
            // Only code 2 sends anything: a GET to Url.user tagged with 2 and carrying the token
            // as a Bearer Authorization header.
            if (t == 2) {
                val requester = Request.Builder().url(Url.user).get().tag(t)
                    .addHeader("Authorization", "Bearer $token").build()
                client.newCall(requester).enqueue(callback)
            }
        }
    }
}

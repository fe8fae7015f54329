/*
 * Decides which share targets (users and groups) may be messaged by posting their ids with
 * QsRequest tag 5 and keeping only the targets the reply lists. It then drops groups that
 * TUIChatService marks as banned. Optionally it first asks tag 22 about each requested group
 * missing from the reply and records any bans it finds. It also builds the failure tip strings.
 * Callbacks return silently once the activity is finishing or destroyed, so onResult may then
 * never be called.
 */
package com.welratix.mingqu.okhttp.app

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.tuichat.view.ShareFriendItem
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.TUIChatService

object SendRequest {
    const val REQUEST_FAILED = "发送失败"

    fun query(
        activity: FragmentActivity,
        targets: List<ShareFriendItem>,
        showBusinessErrorToast: Boolean = true,
        loadBlockedGroupStatus: Boolean = true,
        onResult: (List<ShareFriendItem>?) -> Unit
    ) {
        // Before parsing as Long, each user id is trimmed and loses a "u_" prefix, so " u_42"
        // becomes 42 and "u_abc" is skipped; blank group ids are skipped.
        val userIds = arrayListOf<Long>()
        val groupIds = arrayListOf<String>()
        targets.forEach { item ->
            if (item.group) {
                if (item.id.isNotBlank()) groupIds += item.id
            } else {
                plainUserId(item.id).toLongOrNull()?.let(userIds::add)
            }
        }
        // With no usable id, null is reported and no network call is made.
        if (userIds.isEmpty() && groupIds.isEmpty()) {
            onResult(null)
            return
        }
        val params = hashMapOf<String, Any>(
            "user_ids" to userIds.distinct(),
            "im_group_ids" to groupIds.distinct()
        )
        val request = MyNetRequest(activity).setBusinessErrorToastEnabled(showBusinessErrorToast)
        QsRequest(request!!) { json, success ->
            if (activity.isFinishing || activity.isDestroyed) return@QsRequest
            // A failed call, or a reply with no "data" object, both end as null.
            val filtered = if (!success) null else filter(targets, json)
            if (filtered == null) {
                onResult(null)
                return@QsRequest
            }
            val chatService = TUIChatService.getInstance()
            // When status loading is off, only bans already known to chatService remove groups.
            if (!loadBlockedGroupStatus) {
                onResult(filtered.filterNot { it.group && chatService.isGroupBanned(it.id) })
                return@QsRequest
            }
            // Groups requested but missing from the response and not yet known as banned
            val missingGroupIds = groupIds.distinct().filter { id ->
                !chatService.isGroupBanned(id) && filtered.none { it.group && it.id == id }
            }
            if (missingGroupIds.isEmpty()) {
                onResult(filtered.filterNot { it.group && chatService.isGroupBanned(it.id) })
                return@QsRequest
            }
            // This second request has business-error toasts switched off, so per-group status
            // replies show no toast.
            val blockedStatusRequest = MyNetRequest(activity).setBusinessErrorToastEnabled(false)
            // Counts the outstanding status replies; the result is sent once, after the last one,
            // whether or not it succeeded. For example, with 3 missing groups the result is sent
            // on the third reply.
            var remaining = missingGroupIds.size
            missingGroupIds.forEach { id ->
                QsRequest(blockedStatusRequest!!) { r, ok ->
                    if (activity.isFinishing || activity.isDestroyed) return@QsRequest
                    val data = DataRequest.getData(r)
                    // Status 3 records the group as banned together with its ban_banner text,
                    // which isGroupBanned and unavailableTip read later.
                    if (ok && data.getIntValue("status") == 3) {
                        chatService.markGroupBanned(id, data.getString("ban_banner"))
                    }
                    remaining--
                    if (remaining == 0) {
                        onResult(filtered.filterNot { it.group && chatService.isGroupBanned(it.id) })
                    }
                }.requestData(22, hashMapOf("im_group_id" to id))
            }
        }.requestData(5, params)
    }

    /**
     * The checks run in order: any banned group wins, then a single group target, and otherwise
     * the per-count message (2 user targets give "2条消息发送失败").
     */
    fun unavailableTip(targets: List<ShareFriendItem>): String {
        if (targets.any { it.group && TUIChatService.getInstance().isGroupBanned(it.id) }) {
            return TUIChatService.getAppContext().getString(R.string.group_chat_banned_send_failed)
        }
        if (targets.size == 1 && targets.firstOrNull()?.group == true) {
            return "禁言中，请解禁后再试"
        }
        return "${targets.size}条消息发送失败"
    }

    fun sendFailedTip(count: Int): String = "${count}条消息发送失败"

    /**
     * Keeps targets in their order when their id appears in the reply's arrays. User ids are
     * compared after plainUserId; group ids are compared as given.
     */
    private fun filter(targets: List<ShareFriendItem>, root: JSONObject): List<ShareFriendItem>? {
        val data = root.getJSONObject("data") ?: return null
        val userIds = jsonIdSet(data, "user_ids")
        val groupIds = jsonIdSet(data, "im_group_ids")
        return targets.filter { item ->
            if (item.group) {
                groupIds.contains(item.id)
            } else {
                userIds.contains(plainUserId(item.id))
            }
        }
    }

    private fun plainUserId(id: String): String = id.trim().removePrefix("u_")

    /**
     * A missing array gives an empty set, so every target of that kind is dropped. Entries are
     * turned into trimmed strings, so the number 42 matches "42", and empty or "null" entries are
     * skipped.
     */
    private fun jsonIdSet(data: JSONObject, key: String): Set<String> {
        val array = data.getJSONArray(key) ?: return emptySet()
        return HashSet<String>(array.size).also { result ->
            repeat(array.size) { index ->
                val value = array.get(index)?.toString()?.trim().orEmpty()
                if (value.isNotEmpty() && value != "null") result += value
            }
        }
    }
}

/*
 * Routes chat-UI API calls, each named by a method string, to the app's HTTP request classes and
 * answers every handled call through the AppApiCallback it was given. request picks a handler;
 * most handlers check their parameters first and report an error code such as -400, -1 or -2
 * before any network work, then build a parameter map and send it through requestQs, requestUser
 * or requestBlacklist, or straight through QsRequest or PayRequest for the coin and red-packet
 * calls. A network call needs a non-empty token from AppData and a current FragmentActivity from
 * MqAppActivityHolder, both read at call time. On success the response's data object is reshaped
 * into an AppApiResult with flat keys, usually with the raw object kept under "detail".
 */
package com.welratix.mingqu.tuichat.bridge

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiProvider
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult
import com.tencent.qcloud.tuikit.timcommon.bridge.MqAppActivityHolder
import com.tencent.qcloud.tuikit.tuichat.TUIChatService

/**
 * Holds no fields, so one instance can serve any number of calls; all shared context comes from
 * AppData, UserInfo and MqAppActivityHolder.
 */
class MqAppApiProvider : AppApiProvider {

    /**
     * Each branch passes the same callback on, so the reply always comes from the handler and
     * never from here. coin_balance and group_chat_mute_durations take no input, so the request
     * object is not passed to them.
     */
    override fun request(request: AppApiRequest, back: AppApiCallback) {
        when (request.method) {
            "search_contact_friends" -> {
                searchContactFriends(request, back)
            }
            "stranger_user_black_status" -> {
                fetchStrangerUserBlackStatus(request, back)
            }
            "stranger_user_block" -> {
                blockStrangerUser(request, back)
            }
            "stranger_user_unblock" -> {
                unblockStrangerUser(request, back)
            }
            "stranger_private_chat_confirm" -> {
                confirmStrangerPrivateChat(request, back)
            }
            "open_user_profile" -> {
                openUserProfile(request, back)
            }
            "group_chat_create" -> {
                createGroupChat(request, back)
            }
            "group_chat_detail" -> {
                fetchGroupChatDetail(request, back)
            }
            "group_chat_members" -> {
                fetchGroupMemberList(request, back)
            }
            "group_chat_limits" -> {
                fetchGroupChatLimits(request, back)
            }
            "group_chat_invite_members" -> {
                inviteGroupMembers(request, back)
            }
            "group_chat_join_applications_map" -> {
                getGroupJoinApplyMap(request, back)
            }
            "group_chat_join_applications" -> {
                getGroupJoinApplicationList(request, back)
            }
            "group_chat_join_applications_handle" -> {
                handleGroupJoinApplication(request, back)
            }
            "group_chat_join_applications_clear" -> {
                clearGroupJoinApplication(request, back)
            }
            "group_chat_remove_members" -> {
                removeGroupMembers(request, back)
            }
            "group_chat_admin" -> {
                setGroupAdmin(request, back)
            }
            "group_chat_profile" -> {
                updateGroupProfile(request, back)
            }
            "group_chat_nickname" -> {
                editGroupNickname(request, back)
            }
            "group_chat_quit" -> {
                quitGroupChat(request, back)
            }
            "group_chat_transfer_owner" -> {
                transferGroupOwner(request, back)
            }
            "group_chat_mute_all" -> {
                muteAll(request, back)
            }
            "coin_balance" -> {
                fetchCoinBalance(back)
            }
            "group_red_packet_prepare" -> {
                fetchGroupRedPacketPrepare(request, back)
            }
            "group_red_packet_send" -> {
                fetchGroupRedPacketSend(request, back)
            }
            "group_chat_mute_durations" -> {
                fetchGroupMuteDurations(back)
            }
            "group_chat_member_mute" -> {
                muteGroupMember(request, back)
            }
            "group_chat_dissolve" -> {
                dissolveGroup(request, back)
            }
            else -> {
                // An unknown method is answered at once with -404 and its name, and no network
                // call is made.
                back.onError(-404, "Unknown method: ${request.method}")
            }
        }
    }

    /**
     * Reads target_user_id as a required string and strips one leading "u_" so the backend gets
     * the bare id. For example "u_123" becomes "123" and "123" stays "123". A value that is only
     * the prefix leaves nothing behind and yields null, and callers stop there.
     */
    private fun getStrangerTargetUserId(
        request: AppApiRequest,
        callback: AppApiCallback
    ): String? {
        val targetUserId = requireString(request, "target_user_id", callback) ?: return null
        return targetUserId.removePrefix("u_").takeIf { it.isNotEmpty() }
    }

    private fun fetchStrangerUserBlackStatus(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val targetUserId = getStrangerTargetUserId(request, callback) ?: return
        // Sends user request type 3 for the bare id. is_blacked_by_me may come back as a Boolean,
        // a number (any non-zero counts as true) or text ("1" or "true" in any case). A missing
        // value gives false.
        requestUser(
            3,
            hashMapOf("user_id" to targetUserId),
            callback
        ) { data ->
            val isBlockedByMe = when (val value = data["is_blacked_by_me"]) {
                is Boolean -> value
                is Number -> value.toInt() != 0
                else -> value?.toString() == "1" || value?.toString()?.equals("true", true) == true
            }
            AppApiResult().put("is_blacked_by_me", isBlockedByMe)
        }
    }

    /**
     * Adds the bare id to the blacklist with source 1. On success the reply carries the server
     * data and message.
     */
    private fun blockStrangerUser(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val targetUserId = getStrangerTargetUserId(request, callback) ?: return
        requestBlacklist(
            hashMapOf(
                "user_id" to targetUserId,
                "source" to 1
            ),
            callback,
            isAdd = true
        )
    }

    /**
     * Removes the bare id from the blacklist. The current UserInfo.userId goes along as
     * anchor_user_id, and on success the reply is an empty AppApiResult.
     */
    private fun unblockStrangerUser(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val targetUserId = getStrangerTargetUserId(request, callback) ?: return
        requestBlacklist(
            hashMapOf(
                "anchor_user_id" to UserInfo.userId,
                "user_id" to targetUserId
            ),
            callback,
            isAdd = false
        )
    }

    /**
     * Uses Qs request type 43 with no onSuccess mapper, so the reply holds the raw data under
     * "data". Because the type is 43, requestQs also adds the server message.
     */
    private fun confirmStrangerPrivateChat(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val targetUserId = getStrangerTargetUserId(request, callback) ?: return
        requestQs(
            43,
            hashMapOf("target_user_id" to targetUserId),
            callback
        )
    }

    private fun openUserProfile(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        // getInt falls back to -1, so a missing, zero or negative user_id is rejected before any
        // activity lookup.
        val userId = request.getInt("user_id", -1)
        if (userId <= 0) {
            callback.onError(-400, "param[user_id] is invalid")
            return
        }
        // When there is no current activity, requireActivity has already sent the -100 error and
        // nothing else happens here.
        requireActivity(callback)?.let { activity ->
            UserRequest.otherUser(activity, userId.toString())
            // Success is reported right after UserRequest.otherUser returns, echoing the numeric
            // id; it does not wait on anything that call may start.
            callback.onSuccess(AppApiResult().put("user_id", userId))
        }
    }

    private fun searchContactFriends(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        // Blank or whitespace-only keywords give an empty list at once, with no request sent.
        val keywords = request.getString("keywords").orEmpty().trim()
        if (keywords.isEmpty()) {
            callback.onSuccess(AppApiResult().put("list", arrayListOf<Any>()))
            return
        }
        // Asks user request type 10 for the first page of up to 50 matches with type "3". Results
        // past the first 50 are never fetched here.
        requestUser(
            10,
            hashMapOf(
                "page" to 1,
                "per_page" to 50,
                "type" to "3",
                "keywords" to keywords
            ),
            callback
        ) { data ->
            val list = JsonTools.toLists(JsonTools.getList(data, "list")).mapNotNull { item ->
                val immUserId = JsonTools.getDataStr(item, "im_user_id").ifEmpty {
                    // The IM id falls back to the plain "id" field when im_user_id is empty; an
                    // item with neither is dropped by mapNotNull.
                    JsonTools.getDataStr(item, "id")
                }
                if (immUserId.isEmpty()) {
                    null
                } else {
                    // IM user ids carry the "u_" prefix, so a bare "42" becomes "u_42" while
                    // "u_42" is kept as it is.
                    val userId = if (immUserId.startsWith("u_")) immUserId else "u_$immUserId"
                    hashMapOf<String, Any?>(
                        "userID" to userId,
                        "nickName" to JsonTools.getDataStr(item, "nick_name"),
                        "faceUrl" to JsonTools.getDataStr(item, "avatar"),
                        "uuid" to JsonTools.getDataStr(item, "uuid")
                    )
                }
            }
            AppApiResult().put("list", list)
        }
    }

    /**
     * Creates a group from the request fields and returns the new group's fields, using Qs request
     * type 24.
     */
    private fun createGroupChat(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        // Only name is required. The other fields default to empty strings, apply_join_type 1,
        // is_mute_member 0, is_name_set 0 and an empty user_ids list.
        val name = requireString(request, "name", callback) ?: return
        val faceUrl = request.getString("face_url").orEmpty()
        val introduction = request.getString("introduction").orEmpty()
        val notification = request.getString("notification").orEmpty()
        val applyJoinType = request.getInt("apply_join_type", 1)
        val isMuteMember = request.getInt("is_mute_member", 0)
        val isNameSet = request.getInt("is_name_set", 0)
        request.getInt("max_member_count", 500)
        val userIds = request.getArrayList("user_ids") ?: arrayListOf<Any>()

        // Every field is always sent, even when empty, unlike updateGroupProfile which leaves out
        // empty ones.
        val params = hashMapOf<String, Any?>().apply {
            put("name", name)
            put("face_url", faceUrl)
            put("introduction", introduction)
            put("notification", notification)
            put("apply_join_type", applyJoinType)
            put("is_mute_member", isMuteMember)
            put("is_name_set", isNameSet)
            put("user_ids", userIds)
        }

        // The JsonTools.getDataInt values are put as returned, without the toIntOrNull step that
        // transferGroupOwner and groupMuteResult use.
        requestQs(24, params, callback) { data ->
            AppApiResult()
                .put("detail", data)
                .put("im_group_id", JsonTools.getDataStr(data, "im_group_id"))
                .put("group_name", JsonTools.getDataStr(data, "name"))
                .put("display_title", JsonTools.getDataStr(data, "display_title"))
                .put("face_url", JsonTools.getDataStr(data, "face_url"))
                .put("introduction", JsonTools.getDataStr(data, "introduction"))
                .put("notification", JsonTools.getDataStr(data, "notification"))
                .put("owner_user_id", JsonTools.getDataInt(data, "owner_user_id"))
                .put("member_count", JsonTools.getDataInt(data, "member_count"))
                .put("max_member_count", JsonTools.getDataInt(data, "max_member_count"))
                .put("apply_join_type", JsonTools.getDataInt(data, "apply_join_type"))
                .put("is_mute_member", JsonTools.getDataInt(data, "is_mute_member"))
                .put("is_name_set", JsonTools.getDataInt(data, "is_name_set"))
                .put("group_status", JsonTools.getDataInt(data, "status"))
        }
    }

    /**
     * Loads one group's detail with Qs request type 22 and also tells TUIChatService when the
     * group is banned.
     */
    private fun fetchGroupChatDetail(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val groupId = requireString(request, "im_group_id", callback) ?: return
        val params = hashMapOf<String, Any?>("im_group_id" to groupId)
        // The caller can set _silent_business_error to turn off the business-error toast for this
        // lookup; createRequest turns it into the toast flag.
        requestQs(
            22,
            params,
            callback,
            silentBusinessError = request.getBoolean("_silent_business_error", false)
        ) { data ->
            val applyJoinType = JsonTools.getDataInt(data, "apply_join_type")
                .toIntOrNull()
                ?: 0
            // getIntValue on a fastjson2 JSONObject gives 0 for a missing key, so a missing status
            // never matches 3.
            val groupStatus = data.getIntValue("status")
            val banBanner = JsonTools.getDataStr(data, "ban_banner")
            // A status of 3 makes the chat service mark this group banned with the ban_banner
            // text, even though the call still succeeds.
            if (groupStatus == 3) {
                TUIChatService.getInstance().markGroupBanned(groupId, banBanner)
            }
            // group_id repeats im_group_id, and add_opt and approve_opt both hold the same UI
            // index. For example an apply_join_type of 3 gives 0 for both.
            AppApiResult()
                .put("detail", data)
                .put("id", JsonTools.getDataInt(data, "id"))
                .put("im_group_id", JsonTools.getDataStr(data, "im_group_id"))
                .put("group_id", JsonTools.getDataStr(data, "im_group_id"))
                .put("group_name", JsonTools.getDataStr(data, "name"))
                .put("display_title", JsonTools.getDataStr(data, "display_title"))
                .put("face_url", JsonTools.getDataStr(data, "face_url"))
                .put("introduction", JsonTools.getDataStr(data, "introduction"))
                .put("notification", JsonTools.getDataStr(data, "notification"))
                .put("notification_updater_avatar", JsonTools.getDataStr(data, "notification_updater_avatar"))
                .put("notification_updater_nick_name", JsonTools.getDataStr(data, "notification_updater_nick_name"))
                .put("notification_updated_at", JsonTools.getDataStr(data, "notification_updated_at"))
                .put("owner_user_id", JsonTools.getDataInt(data, "owner_user_id"))
                .put("member_count", JsonTools.getDataInt(data, "member_count"))
                .put("max_member_count", JsonTools.getDataInt(data, "max_member_count"))
                .put("admin_count", JsonTools.getDataInt(data, "admin_count"))
                .put("apply_join_type", applyJoinType)
                .put("add_opt", convertApplyJoinTypeToUiIndex(applyJoinType))
                .put("approve_opt", convertApplyJoinTypeToUiIndex(applyJoinType))
                .put("is_mute_member", parseZeroOneFlag(data, "is_mute_member", 0))
                .put("my_is_muted", parseZeroOneFlag(data, "my_is_muted", 0))
                .put("my_mute_until", JsonTools.getDataStr(data, "my_mute_until"))
                // When missing/invalid, treat group as allowed for QR join.
                .put("is_allow_qrcode_join", parseZeroOneFlag(data, "is_allow_qrcode_join", 1))
                .put("group_status", groupStatus)
                .put("ban_banner", banBanner)
                .put("my_role", JsonTools.getDataInt(data, "my_role").toIntOrNull() ?: 0)
                .put("is_name_set", JsonTools.getDataInt(data, "is_name_set").toIntOrNull() ?: 0)
                .put("my_group_nickname", JsonTools.getDataStr(data, "my_group_nickname"))
                .put("my_user_nickname", UserInfo.userName)
                .put("pending_join_count", JsonTools.getDataInt(data, "pending_join_count"))
                .put("member_preview", JsonTools.getList(data, "member_preview"))
        }
    }

    /**
     * Pages through a group's members with Qs request type 23, defaulting to page 1 and 20 per
     * page.
     */
    private fun fetchGroupMemberList(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val groupId = requireString(request, "im_group_id", callback) ?: return
        val keyword = request.getString("keyword").orEmpty()
        val page = request.getInt("page", 1)
        val perPage = request.getInt("per_page", 20)
        val params = hashMapOf<String, Any?>().apply {
            put("im_group_id", groupId)
            put("keyword", keyword)
            put("page", page)
            put("per_page", perPage)
            // muted_only is sent only when it is exactly 0 or 1; the -1 default and any other
            // value leave the filter out.
            val mutedOnly = request.getInt("muted_only", -1)
            if (mutedOnly == 0 || mutedOnly == 1) {
                put("muted_only", mutedOnly)
            }
            // Roles are sent as indexed keys. For example [3, "1", 3, 5] gives
            // member_role_filter[0]=3 and member_role_filter[1]=1.
            val roles = parseMemberRoleFilter(request.get("member_role_filter"))
            roles.forEachIndexed { index, role ->
                put("member_role_filter[$index]", role)
            }
        }
        // has_next goes through String.toBoolean, so only text equal to "true" in any case gives
        // true; "1" gives false.
        requestQs(23, params, callback) { data ->
            AppApiResult()
                .put("member_list", JsonTools.getList(data, "list"))
                .put("total", JsonTools.getDataInt(data, "total").toIntOrNull() ?: 0)
                .put("has_next", JsonTools.getDataStr(data, "has_next").toBoolean())
                .put("current_page", JsonTools.getDataInt(data, "current_page").toIntOrNull() ?: 0)
                .put("detail", data)
        }
    }

    /**
     * Turns the role filter into a list of distinct roles from 1 to 3, kept in the order first
     * seen. Null or an unknown type gives an empty list.
     */
    private fun parseMemberRoleFilter(raw: Any?): List<Int> {
        if (raw == null) {
            return emptyList()
        }
        val out = mutableListOf<Int>()
        // A single element is read as a number, or as text parsed with toIntOrNull. Nested lists,
        // booleans and text that does not parse give null and are skipped; a Double such as 2.7
        // truncates to 2.
        fun collect(value: Any?) {
            val n = when (value) {
                is Int -> value
                is Long -> value.toInt()
                is Number -> value.toInt()
                null -> null
                else -> value.toString().toIntOrNull()
            } ?: return
            if (n in 1..3 && !out.contains(n)) {
                out.add(n)
            }
        }
        // A lone number or string is treated as a one-element filter, so "2" and 2 both give [2].
        when (raw) {
            is List<*> -> raw.forEach { collect(it) }
            is Array<*> -> raw.forEach { collect(it) }
            is Int, is Long, is Number, is String -> collect(raw)
            else -> { /* ignore */ }
        }
        return out
    }

    /**
     * Reads the group size limits with Qs request type 40 and no parameters.
     */
    private fun fetchGroupChatLimits(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        // Missing, non-numeric or non-positive limits fall back to 500 for creating and 50 for
        // inviting, so callers always get a positive cap.
        requestQs(
            40,
            hashMapOf<String, Any?>(),
            callback
        ) { data ->
            val maxCreateMemberCount = JsonTools.getDataInt(data, "max_create_member_count")
                .toIntOrNull()
                ?.takeIf { it > 0 }
                ?: 500
            val maxInviteMemberCount = JsonTools.getDataInt(data, "max_invite_member_count")
                .toIntOrNull()
                ?.takeIf { it > 0 }
                ?: 50
            // max_group_member_count has no fallback beyond 0 when it does not parse; a parsed
            // negative number is passed on as it is.
            val maxGroupMemberCount = JsonTools.getDataInt(data, "max_group_member_count").toIntOrNull() ?: 0
            AppApiResult()
                .put("detail", data)
                .put("max_create_member_count", maxCreateMemberCount)
                .put("max_invite_member_count", maxInviteMemberCount)
                .put("max_group_member_count", maxGroupMemberCount)
        }
    }

    /**
     * Invites user_ids into a group with Qs request type 25 and returns the group's updated
     * fields.
     */
    private fun inviteGroupMembers(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val groupId = requireString(request, "im_group_id", callback) ?: return
        val userIds = request.getArrayList("user_ids")
        // An empty selection is rejected with -1 before any token or activity check.
        if (userIds.isEmpty()) {
            callback.onError(-1, "请选择要邀请的用户")
            return
        }
        val params = hashMapOf<String, Any?>().apply {
            put("im_group_id", groupId)
            put("user_ids", userIds)
        }
        requestQs(25, params, callback) { data ->
            AppApiResult()
                .put("detail", data)
                .put("im_group_id", JsonTools.getDataStr(data, "im_group_id"))
                .put("group_name", JsonTools.getDataStr(data, "name"))
                .put("display_title", JsonTools.getDataStr(data, "display_title"))
                .put("face_url", JsonTools.getDataStr(data, "face_url"))
                .put("introduction", JsonTools.getDataStr(data, "introduction"))
                .put("notification", JsonTools.getDataStr(data, "notification"))
                .put("owner_user_id", JsonTools.getDataInt(data, "owner_user_id"))
                .put("member_count", JsonTools.getDataInt(data, "member_count"))
                .put("max_member_count", JsonTools.getDataInt(data, "max_member_count"))
                .put("apply_join_type", JsonTools.getDataInt(data, "apply_join_type"))
                .put("is_mute_member", JsonTools.getDataInt(data, "is_mute_member"))
                .put("group_status", JsonTools.getDataInt(data, "status"))
        }
    }

    /**
     * Fetches join-application data for several groups at once with Qs request type 26.
     */
    private fun getGroupJoinApplyMap(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        // Accepts either a list or a comma-separated string. For example "g1, g2,,g3" gives [g1,
        // g2, g3].
        val groupIds = getStringList(request, "im_group_ids")
        if (groupIds.isEmpty()) {
            callback.onError(-400, "param[im_group_ids] cannot be empty")
            return
        }
        val params = hashMapOf<String, Any?>().apply {
            put("im_group_ids", groupIds)
        }
        // groups is passed through exactly as the server sent it, with no reshaping.
        requestQs(26, params, callback) { data ->
            AppApiResult()
                .put("total", JsonTools.getDataInt(data, "total"))
                .put("groups", data["groups"])
                .put("detail", data)
        }
    }

    private fun getGroupJoinApplySummary(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val groupId = requireString(request, "im_group_id", callback) ?: return
        val params = hashMapOf<String, Any?>().apply {
            put("im_group_id", groupId)
        }
        requestQs(41, params, callback) { data ->
            AppApiResult()
                .put("can_approve", JsonTools.getDataInt(data, "can_approve"))
                .put("pending_count", JsonTools.getDataInt(data, "pending_count"))
                .put("detail", data)
        }
    }

    /**
     * Lists join applications for one group with Qs request type 27, page 1 and 20 per page by
     * default.
     */
    private fun getGroupJoinApplicationList(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val groupId = requireString(request, "im_group_id", callback) ?: return
        val page = request.getInt("page", 1)
        val perPage = request.getInt("per_page", 20)
        val lastId = request.getInt("last_id", 0)
        val params = hashMapOf<String, Any?>().apply {
            put("im_group_id", groupId)
            put("per_page", perPage)
            // last_id is sent only when positive, so 0 or a missing value asks from the start
            // while page is always sent.
            if (lastId > 0) {
                put("last_id", lastId)
            }
            put("page", page)
        }

        requestQs(
            27,
            params,
            callback
        ) { data ->
            AppApiResult()
                .put("apply_list", JsonTools.getList(data, "list"))
                .put("total", JsonTools.getDataInt(data, "total").toIntOrNull() ?: 0)
                .put("current_page", JsonTools.getDataInt(data, "current_page").toIntOrNull() ?: 0)
                .put("has_next", JsonTools.getDataStr(data, "has_next").toBoolean())
                .put("detail", data)
        }
    }

    /**
     * Accepts or refuses one join application with Qs request type 28, which also gets the server
     * message added.
     */
    private fun handleGroupJoinApplication(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        // The application id must be positive; -1 is the fallback when it is missing.
        val applicationId = request.getInt("id", -1)
        if (applicationId <= 0) {
            callback.onError(-1, "申请ID不能为空")
            return
        }
        // Only 1 and 2 pass; the 0 default and any other value are rejected with -2.
        val status = request.getInt("status", 0)
        if (status != 1 &&
            status != 2
        ) {
            callback.onError(-2, "处理状态非法，仅支持1同意/2拒绝")
            return
        }
        val params = hashMapOf<String, Any?>().apply {
            put("id", applicationId)
            put("status", status)
        }

        requestQs(
            28,
            params,
            callback
        ) { data ->
            AppApiResult()
                .put("detail", data)
                .put("id", JsonTools.getDataInt(data, "id"))
                .put("im_group_id", JsonTools.getDataStr(data, "im_group_id"))
                .put("group_name", JsonTools.getDataStr(data, "group_name"))
                .put("user_id", JsonTools.getDataInt(data, "user_id"))
                .put("nick_name", JsonTools.getDataStr(data, "nick_name"))
                .put("avatar", JsonTools.getDataStr(data, "avatar"))
                .put("uuid", JsonTools.getDataStr(data, "uuid"))
                .put("inviter_user_id", JsonTools.getDataInt(data, "inviter_user_id"))
                .put("inviter_nick_name", JsonTools.getDataStr(data, "inviter_nick_name"))
                .put("status", JsonTools.getDataInt(data, "status"))
                .put("is_hidden", JsonTools.getDataInt(data, "is_hidden"))
                .put("expired_at", JsonTools.getDataStr(data, "expired_at"))
                .put("created_at", JsonTools.getDataStr(data, "created_at"))
        }
    }

    /**
     * Clears a group's join applications with Qs request type 29, which also gets the server
     * message, and returns hidden_count.
     */
    private fun clearGroupJoinApplication(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val groupId = requireString(request, "im_group_id", callback) ?: return
        val params = hashMapOf<String, Any?>().apply {
            put("im_group_id", groupId)
        }
        requestQs(29, params, callback) { data ->
            AppApiResult()
                .put("hidden_count", JsonTools.getDataInt(data, "hidden_count"))
                .put("detail", data)
        }
    }

    /**
     * Removes the selected members with Qs request type 30 and returns the group's updated fields.
     */
    private fun removeGroupMembers(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val groupId = requireString(request, "im_group_id", callback) ?: return
        val userIds = request.getArrayList("user_ids")
        if (userIds.isEmpty()) {
            callback.onError(-1, "请选择需要移除的群成员")
            return
        }
        val params = hashMapOf<String, Any?>().apply {
            put("im_group_id", groupId)
            put("user_ids", userIds)
        }
        requestQs(30, params, callback) { data ->
            AppApiResult()
                .put("detail", data)
                .put("im_group_id", JsonTools.getDataStr(data, "im_group_id"))
                .put("group_name", JsonTools.getDataStr(data, "name"))
                .put("display_title", JsonTools.getDataStr(data, "display_title"))
                .put("face_url", JsonTools.getDataStr(data, "face_url"))
                .put("introduction", JsonTools.getDataStr(data, "introduction"))
                .put("notification", JsonTools.getDataStr(data, "notification"))
                .put("owner_user_id", JsonTools.getDataInt(data, "owner_user_id"))
                .put("member_count", JsonTools.getDataInt(data, "member_count"))
                .put("max_member_count", JsonTools.getDataInt(data, "max_member_count"))
                .put("apply_join_type", JsonTools.getDataInt(data, "apply_join_type"))
                .put("is_mute_member", JsonTools.getDataInt(data, "is_mute_member"))
                .put("group_status", JsonTools.getDataInt(data, "status"))
        }
    }

    /**
     * Sets or clears admin rights for user_ids with Qs request type 31.
     */
    private fun setGroupAdmin(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val groupId = requireString(request, "im_group_id", callback) ?: return
        val userIds = request.getArrayList("user_ids")
        if (userIds.isEmpty()) {
            callback.onError(-1, "用户ID不能为空")
            return
        }
        // The -1 default makes a missing enabled fail, so the caller must choose 1 or 0 on
        // purpose.
        val enabled = request.getInt("enabled", -1)
        if (enabled != 0 && enabled != 1) {
            callback.onError(-2, "enabled仅支持0或1")
            return
        }
        val params = hashMapOf<String, Any?>().apply {
            put("im_group_id", groupId)
            put("user_ids", userIds)
            put("enabled", enabled)
        }

        requestQs(31, params, callback) { data ->
            AppApiResult()
                .put("detail", data)
                .put("im_group_id", JsonTools.getDataStr(data, "im_group_id"))
                .put("group_name", JsonTools.getDataStr(data, "name"))
                .put("display_title", JsonTools.getDataStr(data, "display_title"))
                .put("face_url", JsonTools.getDataStr(data, "face_url"))
                .put("introduction", JsonTools.getDataStr(data, "introduction"))
                .put("notification", JsonTools.getDataStr(data, "notification"))
                .put("owner_user_id", JsonTools.getDataInt(data, "owner_user_id"))
                .put("member_count", JsonTools.getDataInt(data, "member_count"))
                .put("max_member_count", JsonTools.getDataInt(data, "max_member_count"))
                .put("apply_join_type", JsonTools.getDataInt(data, "apply_join_type"))
                .put("is_mute_member", JsonTools.getDataInt(data, "is_mute_member"))
                .put("group_status", JsonTools.getDataInt(data, "status"))
        }
    }

    /**
     * Applies a partial profile update with Qs request type 32; only fields the caller really set
     * are sent.
     */
    private fun updateGroupProfile(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val groupId = requireString(request, "im_group_id", callback) ?: return
        val name = request.getString("name").orEmpty()
        val faceUrl = request.getString("face_url").orEmpty()
        val introduction = request.getString("introduction").orEmpty()
        val notification = request.getString("notification")
        val applyJoinType = request.getInt("apply_join_type", -1)
        val isMuteMember = request.getInt("is_mute_member", -1)
        // 是否允许扫码入群：0=不允许，1=允许；不传(-1)则不提交该字段。
        val isAllowQrcodeJoin = request.getInt("is_allow_qrcode_join", -1)

        // Empty name, face_url and introduction are left out, so they cannot be cleared through
        // this call. notification is sent whenever the key is present, even null or empty, which
        // lets it be cleared.
        val params = hashMapOf<String, Any?>().apply {
            put("im_group_id", groupId)
            if (name.isNotEmpty()) {
                put("name", name)
            }
            if (faceUrl.isNotEmpty()) {
                put("face_url", faceUrl)
            }
            if (introduction.isNotEmpty()) {
                put("introduction", introduction)
            }
            if (request.params.containsKey("notification")) {
                put("notification", notification)
            }
            // apply_join_type is sent only within 1 to 3 and is_mute_member only as 0 or 1; the -1
            // defaults mean no change.
            if (applyJoinType in 1..3) {
                put("apply_join_type", applyJoinType)
            }
            if (isMuteMember == 0 || isMuteMember == 1) {
                put("is_mute_member", isMuteMember)
            }
            if (isAllowQrcodeJoin == 0 || isAllowQrcodeJoin == 1) {
                put("is_allow_qrcode_join", isAllowQrcodeJoin)
            }
        }

        // The loading indicator is shown only when non-empty notification text is being saved.
        val hasNotification = request.params.containsKey("notification") &&
            !notification.isNullOrEmpty()
        // The reply's is_allow_qrcode_join falls back to the value just sent when it was 0 or 1,
        // or else to 1.
        requestQs(
            32,
            params,
            callback,
            silentBusinessError = false,
            showLoading = hasNotification
        ) { data ->
            AppApiResult()
                .put("detail", data)
                .put("im_group_id", JsonTools.getDataStr(data, "im_group_id"))
                .put("group_name", JsonTools.getDataStr(data, "name"))
                .put("display_title", JsonTools.getDataStr(data, "display_title"))
                .put("face_url", JsonTools.getDataStr(data, "face_url"))
                .put("introduction", JsonTools.getDataStr(data, "introduction"))
                .put("notification", JsonTools.getDataStr(data, "notification"))
                .put("notification_updater_avatar", JsonTools.getDataStr(data, "notification_updater_avatar"))
                .put("notification_updater_nick_name", JsonTools.getDataStr(data, "notification_updater_nick_name"))
                .put("notification_updated_at", JsonTools.getDataStr(data, "notification_updated_at"))
                .put("owner_user_id", JsonTools.getDataInt(data, "owner_user_id"))
                .put("member_count", JsonTools.getDataInt(data, "member_count"))
                .put("max_member_count", JsonTools.getDataInt(data, "max_member_count"))
                .put("apply_join_type", JsonTools.getDataInt(data, "apply_join_type"))
                .put("is_mute_member", JsonTools.getDataInt(data, "is_mute_member"))
                .put(
                    "is_allow_qrcode_join",
                    parseZeroOneFlag(
                        data,
                        "is_allow_qrcode_join",
                        if (isAllowQrcodeJoin == 0 || isAllowQrcodeJoin == 1) isAllowQrcodeJoin else 1
                    )
                )
                .put("group_status", JsonTools.getDataInt(data, "status"))
        }
    }

    private fun editGroupNickname(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val groupId = requireString(request, "im_group_id", callback) ?: return
        // group_nickname is sent even when it is null.
        val groupNickname = request.getString("group_nickname")
        val params = hashMapOf<String, Any?>().apply {
            put("im_group_id", groupId)
            put("group_nickname", groupNickname)
        }
        // Uses Qs request type 33, which adds the server message. success is true for Boolean
        // true, the text "true" in any case or the number 1; anything else, including a missing
        // key, gives false.
        requestQs(33, params, callback) { data ->
            val success = when (val value = data["success"]) {
                is Boolean -> value
                is String -> value.equals("true", ignoreCase = true)
                is Number -> value.toInt() == 1
                else -> false
            }
            AppApiResult()
                .put("success", success)
                .put("detail", data)
        }
    }

    /**
     * Leaves the group with Qs request type 34 and reads success with the same rules as
     * editGroupNickname.
     */
    private fun quitGroupChat(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val groupId = requireString(request, "im_group_id", callback) ?: return
        val params = hashMapOf<String, Any?>().apply {
            put("im_group_id", groupId)
        }
        requestQs(34, params, callback) { data ->
            val success = when (val value = data["success"]) {
                is Boolean -> value
                is String -> value.equals("true", ignoreCase = true)
                is Number -> value.toInt() == 1
                else -> false
            }
            AppApiResult()
                .put("success", success)
                .put("detail", data)
        }
    }

    /**
     * Hands group ownership to user_id with Qs request type 35.
     */
    private fun transferGroupOwner(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val groupId = requireString(request, "im_group_id", callback) ?: return
        // The id must be positive; a missing id becomes -1 and is rejected with -1.
        val targetUserId = request.getInt("user_id", -1)
        if (targetUserId <= 0) {
            callback.onError(-1, "转让目标用户ID非法")
            return
        }

        val params = hashMapOf<String, Any?>().apply {
            put("im_group_id", groupId)
            put("user_id", targetUserId)
        }
        // Unlike most group replies, the numeric fields here are turned into Int with a 0
        // fallback, so a value that does not parse becomes 0.
        requestQs(35, params, callback) { data ->
            AppApiResult()
                .put("detail", data)
                .put("im_group_id", JsonTools.getDataStr(data, "im_group_id"))
                .put("group_name", JsonTools.getDataStr(data, "name"))
                .put("display_title", JsonTools.getDataStr(data, "display_title"))
                .put("face_url", JsonTools.getDataStr(data, "face_url"))
                .put("introduction", JsonTools.getDataStr(data, "introduction"))
                .put("notification", JsonTools.getDataStr(data, "notification"))
                .put("owner_user_id", JsonTools.getDataInt(data, "owner_user_id").toIntOrNull() ?: 0)
                .put("member_count", JsonTools.getDataInt(data, "member_count").toIntOrNull() ?: 0)
                .put("max_member_count", JsonTools.getDataInt(data, "max_member_count").toIntOrNull() ?: 0)
                .put("apply_join_type", JsonTools.getDataInt(data, "apply_join_type").toIntOrNull() ?: 0)
                .put("is_mute_member", JsonTools.getDataInt(data, "is_mute_member").toIntOrNull() ?: 0)
                .put("group_status", JsonTools.getDataInt(data, "status").toIntOrNull() ?: 0)
        }
    }

    /**
     * Turns mute-all on or off with Qs request type 36; the reply is shaped by groupMuteResult and
     * gets the server message.
     */
    private fun muteAll(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val groupId = requireString(request, "im_group_id", callback) ?: return
        val isMute = request.getInt("is_mute", -1)
        if (isMute != 0 && isMute != 1) {
            callback.onError(-1, "禁言状态仅支持0关闭、1开启")
            return
        }

        val params = hashMapOf<String, Any?>().apply {
            put("im_group_id", groupId)
            put("is_mute", isMute)
        }
        requestQs(36, params, callback, onSuccess = ::groupMuteResult)
    }

    /**
     * Lists the mute durations with Qs request type 39. Since 39 is outside both message ranges in
     * requestQs, no message is added.
     */
    private fun fetchGroupMuteDurations(callback: AppApiCallback) {
        requestQs(
            39,
            hashMapOf<String, Any?>(),
            callback
        ) { data ->
            AppApiResult()
                .put("detail", data)
                .put("list", JsonTools.getList(data, "list"))
        }
    }

    /**
     * Mutes or unmutes the selected members with Qs request type 37 and the business-error toast
     * turned off.
     */
    private fun muteGroupMember(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val groupId = requireString(request, "im_group_id", callback) ?: return
        val userIds = request.getArrayList("user_ids")
        if (userIds.isEmpty()) {
            callback.onError(-1, "请选择需要禁言的成员")
            return
        }
        // Zero passes the check, and the error text says it lifts the mute; only negative values
        // and a missing value (-1) fail.
        val muteTime = request.getInt("mute_time", -1)
        if (muteTime < 0) {
            callback.onError(-2, "禁言时长不能为负数，传0代表解除禁言")
            return
        }

        val params = hashMapOf<String, Any?>().apply {
            put("im_group_id", groupId)
            put("user_ids", userIds)
            put("mute_time", muteTime)
            // is_permanent is sent only when the key is present, read as an int with 0 as the
            // fallback.
            if (request.get("is_permanent") != null) {
                put("is_permanent", request.getInt("is_permanent", 0))
            }
        }
        requestQs(
            37,
            params,
            callback,
            silentBusinessError = true,
            onSuccess = ::groupMuteResult
        )
    }

    /**
     * Shared reply shape for muteAll and muteGroupMember. Numeric fields go through toIntOrNull
     * with 0 as the fallback, and status is returned as group_status.
     */
    fun groupMuteResult(data: com.alibaba.fastjson2.JSONObject): AppApiResult {
        return AppApiResult()
            .put("detail", data)
            .put("im_group_id", JsonTools.getDataStr(data, "im_group_id"))
            .put("group_name", JsonTools.getDataStr(data, "name"))
            .put("display_title", JsonTools.getDataStr(data, "display_title"))
            .put("face_url", JsonTools.getDataStr(data, "face_url"))
            .put("introduction", JsonTools.getDataStr(data, "introduction"))
            .put("notification", JsonTools.getDataStr(data, "notification"))
            .put("owner_user_id", JsonTools.getDataInt(data, "owner_user_id").toIntOrNull() ?: 0)
            .put("member_count", JsonTools.getDataInt(data, "member_count").toIntOrNull() ?: 0)
            .put("max_member_count", JsonTools.getDataInt(data, "max_member_count").toIntOrNull() ?: 0)
            .put("apply_join_type", JsonTools.getDataInt(data, "apply_join_type").toIntOrNull() ?: 0)
            .put("is_mute_member", JsonTools.getDataInt(data, "is_mute_member").toIntOrNull() ?: 0)
            .put("group_status", JsonTools.getDataInt(data, "status").toIntOrNull() ?: 0)
    }

    /**
     * Dissolves the group with Qs request type 38, reading success with the same rules as
     * quitGroupChat.
     */
    private fun dissolveGroup(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        val groupId = requireString(request, "im_group_id", callback) ?: return
        val params = hashMapOf<String, Any?>().apply {
            put("im_group_id", groupId)
        }
        requestQs(38, params, callback) { data ->
            val success = when (val value = data["success"]) {
                is Boolean -> value
                is String -> value.equals("true", ignoreCase = true)
                is Number -> value.toInt() == 1
                else -> false
            }
            AppApiResult()
                .put("success", success)
                .put("detail", data)
        }
    }

    /**
     * Maps apply_join_type to a UI index: 1 gives 2, 2 gives 1, 3 gives 0, and any other value,
     * including the 0 fallback, gives 1.
     */
    private fun convertApplyJoinTypeToUiIndex(applyJoinType: Int): Int {
        return when (applyJoinType) {
            1 -> 2
            2 -> 1
            3 -> 0
            else -> 1
        }
    }

    /**
     * Loads red-packet limits and the coin balance for a group with Qs request type 12, bypassing
     * requestQs.
     */
    private fun fetchGroupRedPacketPrepare(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        // group_chat_id is only required to be non-blank here; fetchGroupRedPacketSend also
        // requires it to parse as a positive Long.
        val groupId = requireString(request, "group_chat_id", callback) ?: return
        val token = AppData.getToken()
        if (token.isEmpty()) {
            callback.onError(-401, "token is empty")
            return
        }
        // The business-error toast is always off; failures reach the caller only through
        // getPayData.
        val netRequest = createRequest(callback, true) ?: return
        val params = hashMapOf<String, Any?>(
            "group_chat_id" to groupId
        )
        QsRequest(netRequest) { msgObj, ok ->
            val data = getPayData(msgObj, ok, callback) ?: return@QsRequest
            callback.onSuccess(
                AppApiResult()
                    .put("member_count", JsonTools.getDataInt(data, "member_count"))
                    .put("count_limit", JsonTools.getDataInt(data, "count_limit"))
                    .put("coin_balance", JsonTools.getDataInt(data, "coin_balance"))
                    .put("max_count", JsonTools.getDataInt(data, "max_count"))
                    .put("max_per_coin", JsonTools.getDataInt(data, "max_per_coin"))
                    .put("max_total_coin", JsonTools.getDataInt(data, "max_total_coin"))
                    .put("expire_hours", JsonTools.getDataInt(data, "expire_hours"))
                    .put("default_blessing", JsonTools.getDataStr(data, "default_blessing"))
            )
        }.requestData(12, params)
    }

    /**
     * Checks every red-packet field in order and stops at the first failure with -400; the token
     * is checked only after all fields pass.
     */
    private fun fetchGroupRedPacketSend(
        request: AppApiRequest,
        callback: AppApiCallback
    ) {
        // request_no may be at most 64 characters after trimming.
        val requestNo = requireString(request, "request_no", callback) ?: return
        if (requestNo.length > 64) {
            callback.onError(-400, "param[request_no] is too long")
            return
        }
        // Numbers arrive as strings and are trimmed and parsed as Long; " 12 " passes, while "0",
        // "-3" and "abc" are rejected.
        val groupId = request.getString("group_chat_id").orEmpty()
            .trim()
            .toLongOrNull()
        if (groupId == null || groupId < 1L) {
            callback.onError(-400, "param[group_chat_id] is invalid")
            return
        }
        // packet_type decides which amount is required: 1 needs total_coin and 2 needs per_coin,
        // each at least 1.
        val packetType = request.getInt("packet_type", 0)
        if (packetType != 1 && packetType != 2) {
            callback.onError(-400, "param[packet_type] is invalid")
            return
        }
        val packetCount = request.getString("packet_count").orEmpty()
            .trim()
            .toLongOrNull()
        if (packetCount == null || packetCount < 1L) {
            callback.onError(-400, "param[packet_count] is invalid")
            return
        }
        val totalCoin = request.getString("total_coin").orEmpty()
            .trim()
            .toLongOrNull()
        val perCoin = request.getString("per_coin").orEmpty()
            .trim()
            .toLongOrNull()
        if (packetType == 1 && (totalCoin == null || totalCoin < 1L)) {
            callback.onError(-400, "param[total_coin] is invalid")
            return
        }
        if (packetType == 2 && (perCoin == null || perCoin < 1L)) {
            callback.onError(-400, "param[per_coin] is invalid")
            return
        }
        // The blessing is trimmed first, so 25 characters plus padding still passes.
        val blessing = request.getString("blessing").orEmpty().trim()
        if (blessing.length > 25) {
            callback.onError(-400, "param[blessing] is too long")
            return
        }
        val token = AppData.getToken()
        if (token.isEmpty()) {
            callback.onError(-401, "token is empty")
            return
        }
        val netRequest = createRequest(callback, true) ?: return
        val params = hashMapOf<String, Any?>(
            "request_no" to requestNo,
            "group_chat_id" to groupId,
            "packet_type" to packetType,
            "packet_count" to packetCount
        )
        // Only the amount that belongs to the packet type is sent. For example packet_type 2 with
        // packet_count "5" and per_coin "10" sends per_coin=10 and no total_coin.
        if (packetType == 1) {
            params["total_coin"] = totalCoin
        } else {
            params["per_coin"] = perCoin
        }
        if (blessing.isNotEmpty()) {
            params["blessing"] = blessing
        }
        // group_name and group_face_url are optional and sent only when non-empty after trimming.
        val groupName = request.getString("group_name").orEmpty().trim()
        val groupFaceUrl = request.getString("group_face_url").orEmpty().trim()
        if (groupName.isNotEmpty()) {
            params["group_name"] = groupName
        }
        if (groupFaceUrl.isNotEmpty()) {
            params["group_face_url"] = groupFaceUrl
        }
        // Sent as Qs request type 13; the reply adds the server message along with the packet
        // fields.
        QsRequest(netRequest) { msgObj, ok ->
            val data = getPayData(msgObj, ok, callback) ?: return@QsRequest
            callback.onSuccess(
                AppApiResult()
                    .put("packet_id", JsonTools.getDataStr(data, "packet_id"))
                    .put("packet_no", JsonTools.getDataStr(data, "packet_no"))
                    .put("expire_at", JsonTools.getDataStr(data, "expire_at"))
                    .put("status", JsonTools.getDataInt(data, "status"))
                    .put("sent", JsonTools.getDataInt(data, "sent"))
                    .put("message", DataRequest.getMsg(msgObj))
            )
        }.requestData(13, params)
    }

    /**
     * Reads the coin balance with PayRequest type 1, which takes no parameters, and returns it as
     * a string.
     */
    private fun fetchCoinBalance(callback: AppApiCallback) {
        val token = AppData.getToken()
        if (token.isEmpty()) {
            callback.onError(-401, "token is empty")
            return
        }
        val netRequest = createRequest(callback, true) ?: return
        PayRequest(netRequest) { msgObj, ok ->
            val data = getPayData(msgObj, ok, callback) ?: return@PayRequest
            callback.onSuccess(
                AppApiResult()
                    .put("coin_balance", JsonTools.getDataStr(data, "coin_balance"))
            )
        }.requestData(1)
    }

    /**
     * Shared response check for the direct Qs and Pay calls. On success it returns the data
     * object; otherwise it reports an error itself and returns null so the caller stops.
     */
    private fun getPayData(
        msgObj: com.alibaba.fastjson2.JSONObject,
        ok: Boolean,
        callback: AppApiCallback
    ): com.alibaba.fastjson2.JSONObject? {
        if (ok) {
            return DataRequest.getData(msgObj)
        }
        // With no explicit code in the response, the failure counts as a network error (-1);
        // otherwise the server code and message are passed on.
        val code = DataRequest.getExplicitCode(msgObj)
        if (code == null) {
            callback.onError(-1, "network error")
        } else {
            callback.onError(code, DataRequest.getMsg(msgObj))
        }
        return null
    }

    /**
     * Reads a value that may be a list or a comma-separated string. List elements go through
     * toString with nulls dropped, and any other type gives an empty list.
     */
    private fun getStringList(request: AppApiRequest, key: String): ArrayList<String> {
        return when (val value = request.get(key)) {
            is List<*> -> ArrayList(value.mapNotNull { it?.toString() })
            is String -> {
                if (value.isBlank()) {
                    arrayListOf()
                } else {
                    ArrayList(
                        value.split(",")
                            .map { it.trim() }
                            .filter { it.isNotEmpty() }
                    )
                }
            }
            else -> arrayListOf()
        }
    }

    /**
     * Sends a UserRequest of the given type and maps the data object through onSuccess. On failure
     * an empty response is reported as a network error (-1); otherwise the server code and message
     * are passed on.
     */
    private fun requestUser(
        type: Int,
        params: MutableMap<String, Any>,
        callback: AppApiCallback,
        onSuccess: (com.alibaba.fastjson2.JSONObject) -> AppApiResult
    ) {
        // An empty token ends the call here without any callback.
        if (AppData.getToken().isEmpty()) {
            return
        }
        val netRequest = createRequest(callback) ?: return
        UserRequest(netRequest) { msgObj, ok ->
            if (ok) {
                callback.onSuccess(onSuccess(DataRequest.getData(msgObj)))
            } else {
                if (msgObj.isEmpty()) {
                    callback.onError(-1, "network error")
                } else {
                    callback.onError(
                        DataRequest.getCode(msgObj),
                        DataRequest.getMsg(msgObj)
                    )
                }
            }
        }.requestData(type, params)
    }

    /**
     * Common path for Qs group calls: checks the token, builds a MyNetRequest, shows loading when
     * asked, then maps the data object through onSuccess. Without a mapper the data is wrapped
     * under "data".
     */
    private fun requestQs(
        type: Int,
        params: Map<String, Any?>,
        callback: AppApiCallback,
        silentBusinessError: Boolean = false,
        showLoading: Boolean = false,
        onSuccess: (com.alibaba.fastjson2.JSONObject) -> AppApiResult = { data ->
            AppApiResult().put("data", data)
        }
    ) {
        // For any type other than the five listed below, an empty token ends the call without a
        // callback.
        val token = AppData.getToken()
        if (token.isEmpty()) {
            // Only group create/invite/apply-map/remove/admin report the missing token.
            if (
                type != 30 &&
                type != 31 &&
                type != 24 &&
                type != 25 &&
                type != 26
            ) {
                return
            }
            callback.onError(-401, "token is empty")
            return
        }
        // silentBusinessError is passed on so createRequest can turn off the business-error toast
        // for this request.
        val request = createRequest(callback, silentBusinessError) ?: return
        if (showLoading) {
            request.showLoading()
        }
        QsRequest(request) { msgObj, ok ->
            if (showLoading) {
                request.dismissLoading()
            }
            if (ok) {
                val result = onSuccess(DataRequest.getData(msgObj))
                // Adds the server message for types 28 and 29, 32 through 38, and 43. For example
                // 39 is excluded because until stops before it.
                if ((type in 28 until 30) || (type in 32 until 39) || type == 43) {
                    result.put("message", DataRequest.getMsg(msgObj))
                }
                callback.onSuccess(result)
            } else {
                // An empty response counts as a network error (-1); otherwise the server code and
                // message are passed on.
                if (msgObj.isEmpty()) {
                    callback.onError(-1, "network error")
                } else {
                    callback.onError(
                        DataRequest.getCode(msgObj),
                        DataRequest.getMsg(msgObj)
                    )
                }
            }
        }.requestData(type, params)
    }

    /**
     * Adds to or removes from the blacklist through LiveRequest with the current activity,
     * choosing type 27 to add and 30 to remove.
     */
    private fun requestBlacklist(
        params: Map<String, Any?>,
        callback: AppApiCallback,
        isAdd: Boolean
    ) {
        val token = AppData.getToken()
        if (token.isEmpty()) {
            return
        }
        val activity = requireActivity(callback) ?: return
        // The onError lambda covers failures that carry only a code and an optional message; a
        // null message becomes "network error".
        LiveRequest(activity).requestData(
            if (isAdd) 27 else 30,
            params,
            onError = { code, msg ->
                callback.onError(code, msg ?: "network error")
            }
        ) { msgObj, ok ->
            if (!ok) {
                callback.onError(
                    DataRequest.getCode(msgObj),
                    DataRequest.getMsg(msgObj)
                )
                return@requestData
            }
            val result = AppApiResult()
            // Only adding returns data and message; a removal succeeds with an empty AppApiResult.
            if (isAdd) {
                result.put("data", DataRequest.getData(msgObj))
                    .put("message", DataRequest.getMsg(msgObj))
            }
            callback.onSuccess(result)
        }
    }

    /**
     * Returns the trimmed value of key, or reports -400 naming the key and returns null when it is
     * missing or blank. Callers return on null without sending anything else.
     */
    private fun requireString(
        request: AppApiRequest,
        key: String,
        callback: AppApiCallback
    ): String? {
        val value = request.getString(key).orEmpty().trim()
        if (value.isEmpty()) {
            callback.onError(-400, "param[$key] cannot be empty")
            return null
        }
        return value
    }

    /**
     * Reads a flag as an Int, using defaultValue when the object or key is missing. Numbers are
     * not clamped, so 2 stays 2; true gives 1, "0" gives 0, and text that does not parse gives
     * defaultValue.
     */
    private fun parseZeroOneFlag(
        dataObj: JSONObject?,
        key: String,
        defaultValue: Int
    ): Int {
        if (dataObj == null || !dataObj.containsKey(key)) {
            return defaultValue
        }
        return when (val raw = dataObj[key]) {
            is Number -> raw.toInt()
            is Boolean -> if (raw) 1 else 0
            is String -> raw.toIntOrNull() ?: defaultValue
            else -> defaultValue
        }
    }

    /**
     * Returns the activity MqAppActivityHolder reports as current, or reports -100 and returns
     * null, so callers need only return on null.
     */
    private fun requireActivity(callback: AppApiCallback): FragmentActivity? {
        val activity = MqAppActivityHolder.currentActivity()
        if (activity == null) {
            callback.onError(-100, "current activity is null")
        }
        return activity
    }

    /**
     * Builds a MyNetRequest bound to the current activity. silentBusinessError is inverted into
     * the toast flag, so true means business errors are not shown as toasts.
     */
    private fun createRequest(
        callback: AppApiCallback,
        silentBusinessError: Boolean = false
    ): MyNetRequest? {
        val activity = requireActivity(callback) ?: return null
        return MyNetRequest(activity).setBusinessErrorToastEnabled(!silentBusinessError)
    }
}

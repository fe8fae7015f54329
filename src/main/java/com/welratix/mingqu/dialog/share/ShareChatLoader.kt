/*
 * Builds the list of chats a user can share to. It pages through IM conversations, adds joined
 * groups that have no conversation, can top the list up with followed users from a paged server
 * endpoint, and drops targets that the relation endpoint marks as not sharable. Each loader is
 * asynchronous and reports through an onDone callback. The follow and filter steps check isActive,
 * and onDone is not called once it returns false. Conversation loading runs in a fixed order:
 * joined-group fetch, recursive conversation pages, group top-up, then the sharable filter.
 */
package com.welratix.mingqu.dialog.share

import android.os.SystemClock
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tuichat.view.ShareFriendItem
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.timcommon.util.GroupAvatarUtils
import com.tencent.qcloud.tuikit.timcommon.util.GroupChatDisplayInfoCache
import com.tencent.qcloud.tuikit.timcommon.util.ImageUtil
import com.tencent.qcloud.tuikit.tuiconversation.TUIConversationService

/**
 * Holds no state between calls. All working data lives in locals and closures created for each
 * call, so concurrent loads do not share lists.
 */
object ShareChatLoader {

    /**
     * One filtered page of followed users. hasNext comes from the unfiltered server page, so a
     * page can hold no items and still report hasNext true.
     */
    data class FollowPage(val items: List<ShareFriendItem>, val hasNext: Boolean)

    /**
     * Joined groups are fetched first so conversation rows can be checked for membership and given
     * member counts. If that fetch fails, loading still continues with a null group list.
     */
    fun loadConversations(
        activity: FragmentActivity,
        isActive: () -> Boolean,
        maxPages: Int = CONVERSATION_MAX_PAGE,
        onDone: (List<ShareFriendItem>) -> Unit,
    ) {
        val joinedStart = SystemClock.elapsedRealtime()
        V2TIMManager.getGroupManager().getJoinedGroupList(object : V2TIMValueCallback<List<V2TIMGroupInfo>> {
            override fun onSuccess(groupList: List<V2TIMGroupInfo>?) {
                logCost("已加入群", joinedStart, "数量=${groupList?.size ?: 0}")
                loadConversationPage(activity, isActive, groupList, maxPages, onDone)
            }

            override fun onError(code: Int, desc: String?) {
                logCost("已加入群", joinedStart, "失败 code=$code")
                // Passing null rather than an empty list matters: null turns the membership check
                // in toShareFriendItem off, while an empty set would reject every group
                // conversation.
                loadConversationPage(activity, isActive, null, maxPages, onDone)
            }
        })
    }

    /**
     * 会话优先：会话不足 20 条时，用已关注列表补足 20 条（先查会话，不阻塞等关注）。
     */
    fun loadShareTargets(
        activity: FragmentActivity,
        isActive: () -> Boolean,
        onDone: (List<ShareFriendItem>, Boolean) -> Unit,
    ) {
        // Guards the four variables below. Both loader callbacks write them, and publish reads
        // them.
        val lock = Any()
        var conversations: List<ShareFriendItem>? = null
        var follows: List<ShareFriendItem>? = null
        // The last emitted list and flag, kept so that a repeat publish with identical data is
        // suppressed.
        var published: List<ShareFriendItem>? = null
        var publishedHasFollows = false
        val flowStart = SystemClock.elapsedRealtime()

        Log.i(TIMING_TAG, "横向列表开始")

        // Emits nothing until conversations have arrived; missing follows count as empty, with
        // hasFollowData false. If conversations arrive first, onDone fires with (items, false) and
        // again later with (merged, true). If follows arrive first, only one emission with true
        // happens.
        fun publish() {
            val snapshot = synchronized(lock) {
                val conv = conversations ?: return@synchronized null
                val follow = follows
                val items = rowShareTargets(conv, follow ?: emptyList())
                val hasFollowData = follow != null
                if (published == items && publishedHasFollows == hasFollowData) {
                    return@synchronized null
                }
                published = items
                publishedHasFollows = hasFollowData
                // The second count is -1 while follows have not arrived, so the log can tell "not
                // yet" apart from "zero follows".
                Triple(items, hasFollowData, conv.size to (follow?.size ?: -1))
            } ?: return
            // The published fields are already updated at this point, so a skipped emission is not
            // retried for the same data.
            if (!isActive()) {
                return
            }
            val (items, hasFollows, meta) = snapshot
            logCost(
                "横向列表展示",
                flowStart,
                "条数=${items.size} 完成=$hasFollows 会话=${meta.first} 关注=${meta.second}",
            )
            onDone(items, hasFollows)
        }

        // maxPages = 1 limits the row to the first conversation page of up to
        // CONVERSATION_PAGE_SIZE rows.
        loadConversations(activity, isActive, maxPages = 1) { conv ->
            synchronized(lock) { conversations = conv }
            publish()
        }
        // A failed follow page (null) is stored as an empty list, so publish still reports the
        // flow as complete.
        loadFollowPage(activity, isActive, page = 1, onDone = { page ->
            synchronized(lock) { follows = page?.items ?: emptyList() }
            publish()
        })
    }

    /**
     * 首屏横向 20 条：本地会话达到 20 条时直接展示；不足时用已关注补满，最多 20 条。
     */
    fun rowShareTargets(
        conversations: List<ShareFriendItem>,
        follows: List<ShareFriendItem>,
    ): List<ShareFriendItem> {
        // At or above the limit, the whole conversation list is returned as is, without trimming.
        // With 35 conversations, all 35 come back.
        if (conversations.size >= ROW_SHARE_LIMIT) {
            return conversations
        }
        // Example: 12 conversations and 15 follows, 3 of them already chatted with. 12 + 12 = 24
        // items, and take keeps 20.
        return mergeShareTargets(conversations, follows).take(ROW_SHARE_LIMIT)
    }

    fun mergeShareTargets(
        conversations: List<ShareFriendItem>,
        follows: List<ShareFriendItem>,
    ): List<ShareFriendItem> {
        // Group items give null keys and are removed by mapNotNull, so only user conversations can
        // hide a follow.
        val chatUserKeys = conversations.mapNotNull(::shareUserKey).toSet()
        // A follow whose key is null is never found in the set, so it is always kept.
        val followOnly = follows.filter { shareUserKey(it) !in chatUserKeys }
        return conversations + followOnly
    }

    /**
     * Makes "u_123" and "123" compare equal, so prefixed IM user IDs match unprefixed server IDs.
     * Groups, and IDs that become blank, give null.
     */
    fun shareUserKey(item: ShareFriendItem): String? {
        if (item.group) {
            return null
        }
        return item.id.removePrefix("u_").trim().ifEmpty { null }
    }

    fun loadFollowPage(
        activity: FragmentActivity,
        isActive: () -> Boolean,
        page: Int,
        keyword: String = "",
        excludeUserIds: List<Long> = emptyList(),
        onDone: (FollowPage?) -> Unit,
    ) {
        // Returns without calling onDone when inactive; callers get no callback at all in that
        // case.
        if (!isActive()) {
            return
        }
        val request = MyNetRequest(activity)
        val startTime = SystemClock.elapsedRealtime()
        val paramsFollower = hashMapOf<String, Any>(
            "page" to page,
            "per_page" to FOLLOW_PAGE_SIZE,
        )
        // Only positive, distinct IDs are sent, at most 1000. Each one becomes an indexed form
        // key: exclude_user_ids[0], exclude_user_ids[1], and so on.
        excludeUserIds
            .asSequence()
            .filter { it > 0L }
            .distinct()
            .take(1000)
            .toList()
            .forEachIndexed { index, userId ->
                paramsFollower["exclude_user_ids[$index]"] = userId
            }
        // Request type: 7 without keyword, 10 when searching by keyword
        val urlType = if (keyword.isEmpty()) {
            7
        } else {
            paramsFollower["type"] = "1"
            paramsFollower["keywords"] = keyword
            10
        }
        UserRequest(request) { json, isSuccess ->
            if (!isActive()) {
                return@UserRequest
            }
            if (!isSuccess) {
                logCost("关注第${page}页", startTime, "失败")
                onDone(null)
                return@UserRequest
            }
            val data = JsonTools.getData(json, "data")
            val followRows = JsonTools.toLists(JsonTools.getList(data, "list"))
            val items = followRows.mapNotNull { row ->
                val userId = JsonTools.getDataStr(row, "id").ifBlank {
                    JsonTools.getDataStr(row, "user_id")
                }
                if (userId.isBlank()) {
                    return@mapNotNull null
                }
                ShareFriendItem(
                    id = userId,
                    name = JsonTools.getDataStr(row, "nick_name").ifBlank { userId },
                    avatarUrl = JsonTools.getDataStr(row, "avatar"),
                    group = false,
                )
            }.distinctBy { shareUserKey(it) }
            // Past FOLLOW_MAX_PAGE, paging stops whatever the server says; page 100 always gives
            // hasNext false.
            val hasNext = page < FOLLOW_MAX_PAGE && hasNextPage(data)
            logCost("关注第${page}页", startTime, "本页=${items.size} 有下一页=$hasNext")
            // Filtering happens after hasNext is computed, so the returned page may be shorter
            // than FOLLOW_PAGE_SIZE.
            filterSharable(activity, isActive, items, source = "关注") { sharable ->
                onDone(FollowPage(sharable, hasNext))
            }
        }.requestData(urlType, paramsFollower)
    }

    /**
     * Accepts a boolean, a number (non-zero means true), or the text "true"/"1" in any case. A
     * missing key, null or "0" means no next page.
     */
    private fun hasNextPage(data: JSONObject): Boolean {
        if (!data.containsKey("has_next")) {
            return false
        }
        return when (val raw = data["has_next"]) {
            is Boolean -> raw
            is Number -> raw.toInt() != 0
            else -> {
                val text = raw?.toString()?.trim().orEmpty()
                text.equals("true", ignoreCase = true) || text == "1"
            }
        }
    }

    private fun loadConversationPage(
        activity: FragmentActivity,
        isActive: () -> Boolean,
        joinedGroups: List<V2TIMGroupInfo>?,
        maxPages: Int,
        onDone: (List<ShareFriendItem>) -> Unit,
    ) {
        // Null when the group fetch failed, which disables the membership check. Groups with an
        // empty ID are left out.
        val joinedGroupIds = joinedGroups
            ?.mapNotNull { group -> group.groupID?.takeIf { it.isNotEmpty() } }
            ?.toSet()
        // A group with a null ID is stored under the empty key; lookups use real group IDs, so
        // that entry is not read for any conversation.
        val memberCountByGroupId = (joinedGroups ?: emptyList()).associate { group ->
            group.groupID.orEmpty() to group.memberCount
        }
        // collected and seen are shared by every recursive page call and by the later group
        // top-up.
        val collected = ArrayList<ShareFriendItem>()
        loadConversationNext(
            joinedGroupIds = joinedGroupIds,
            memberCountById = memberCountByGroupId,
            seen = HashSet(),
            collected = collected,
            maxPages = maxPages,
            joinedGroups = joinedGroups,
            activity = activity,
            isActive = isActive,
            onDone = onDone,
            nextSeq = 0L,
            pageIndex = 0,
        )
    }

    /**
     * Reached after the last page, at the page limit, or on an SDK error. After an error, the
     * conversations gathered so far are still topped up, filtered and delivered.
     */
    private fun finishConversationPage(
        collected: ArrayList<ShareFriendItem>,
        seen: HashSet<String>,
        joinedGroups: List<V2TIMGroupInfo>?,
        activity: FragmentActivity,
        isActive: () -> Boolean,
        onDone: (List<ShareFriendItem>) -> Unit,
    ) {
        // Count before the top-up, used only to log how many groups were added.
        val conversationsBeforeMerge = collected.size
        val mergeStart = SystemClock.elapsedRealtime()
        appendJoinedGroupsWithoutConversation(collected, seen, joinedGroups)
        logCost(
            "补已加入群",
            mergeStart,
            "补入=${collected.size - conversationsBeforeMerge} 合计=${collected.size}",
        )
        filterSharable(activity, isActive, collected, source = "会话", onDone = onDone)
    }

    /**
     * Each page asks for the next one from inside its own success callback. Pages run strictly one
     * after another, starting at sequence 0 on the first call.
     */
    private fun loadConversationNext(
        joinedGroupIds: Set<String>?,
        memberCountById: Map<String, Int>,
        seen: HashSet<String>,
        collected: ArrayList<ShareFriendItem>,
        maxPages: Int,
        joinedGroups: List<V2TIMGroupInfo>?,
        activity: FragmentActivity,
        isActive: () -> Boolean,
        onDone: (List<ShareFriendItem>) -> Unit,
        nextSeq: Long,
        pageIndex: Int,
    ) {
        val pageStart = SystemClock.elapsedRealtime()
        V2TIMManager.getConversationManager().getConversationList(
            nextSeq,
            CONVERSATION_PAGE_SIZE,
            object : V2TIMValueCallback<V2TIMConversationResult> {
                override fun onSuccess(result: V2TIMConversationResult?) {
                    val rows = result?.conversationList ?: emptyList()
                    rows.forEach { conversation ->
                        val item = toShareFriendItem(conversation, joinedGroupIds, memberCountById)
                            ?: return@forEach
                        // seen.add returns false for an ID already taken, which removes duplicates
                        // across pages. The same set later keeps the group top-up from adding a
                        // group twice.
                        if (!seen.add(item.id)) {
                            return@forEach
                        }
                        collected.add(item)
                    }
                    // Stops when the SDK reports finished, the result is null, or a page is empty.
                    // The empty-page check ends the loop even if the SDK keeps reporting more
                    // data.
                    val isFinished = result?.isFinished != false || rows.isEmpty()
                    val upcomingSeq = result?.nextSeq ?: 0L
                    logCost(
                        "会话第${pageIndex + 1}页",
                        pageStart,
                        "本页=${rows.size} 累计=${collected.size} 还有下一页=${!isFinished}",
                    )
                    // Example: with maxPages = 1, pageIndex 0 gives 0 + 1 >= 1, so loading stops
                    // after the first page.
                    if (isFinished || pageIndex + 1 >= maxPages) {
                        finishConversationPage(collected, seen, joinedGroups, activity, isActive, onDone)
                        return
                    }
                    loadConversationNext(
                        joinedGroupIds = joinedGroupIds,
                        memberCountById = memberCountById,
                        seen = seen,
                        collected = collected,
                        maxPages = maxPages,
                        joinedGroups = joinedGroups,
                        activity = activity,
                        isActive = isActive,
                        onDone = onDone,
                        nextSeq = upcomingSeq,
                        pageIndex = pageIndex + 1,
                    )
                }

                override fun onError(code: Int, desc: String?) {
                    logCost(
                        "会话第${pageIndex + 1}页",
                        pageStart,
                        "失败 code=$code 累计=${collected.size}",
                    )
                    // A failed page ends paging instead of retrying.
                    finishConversationPage(collected, seen, joinedGroups, activity, isActive, onDone)
                }
            },
        )
    }

    /**
     * 已加入但无本地会话的群补齐到「可分享」列表；直播群和已退出隐藏的群不补。
     */
    private fun appendJoinedGroupsWithoutConversation(
        collected: MutableList<ShareFriendItem>,
        seen: MutableSet<String>,
        joinedGroups: List<V2TIMGroupInfo>?,
    ) {
        (joinedGroups ?: emptyList()).forEach { group ->
            val groupId = group.groupID ?: return@forEach
            // seen.add both rejects groups already listed from conversations and records new ones.
            if (groupId.isEmpty() || !seen.add(groupId)) {
                return@forEach
            }
            // AVChatRoom groups are skipped here too, matching the rule in toShareFriendItem.
            if ("AVChatRoom" == group.groupType) {
                return@forEach
            }
            // Without a conversation object, the hidden-exit check is made by group ID.
            if (TUIConversationService.isSelfExitedGroupHidden(groupId)) {
                return@forEach
            }
            // The group name falls back to the ID before the display cache is asked for a title.
            val displayName = group.groupName?.takeIf { it.isNotEmpty() } ?: groupId
            collected.add(
                ShareFriendItem(
                    id = groupId,
                    name = GroupChatDisplayInfoCache.getDisplayTitle(groupId, displayName),
                    avatarUrl = group.faceUrl ?: "",
                    group = true,
                    memberCount = group.memberCount,
                ),
            )
        }
    }

    private fun toShareFriendItem(
        conversation: V2TIMConversation,
        joinedGroupIds: Set<String>?,
        memberCountById: Map<String, Int>,
    ): ShareFriendItem? { return when (conversation.type) {
        // Returns null for anything that is not a target: C2C peers without the "u_" prefix,
        // AVChatRoom groups, empty IDs, hidden exited groups, groups outside the joined set, and
        // other conversation types.
        V2TIMConversation.V2TIM_C2C -> {
            val userId = conversation.userID ?: return null
            if (!userId.startsWith("u_")) {
                return null
            }
            // A blank showName falls back to the user ID without its prefix.
            val name = conversation.showName?.takeIf { it.isNotEmpty() }
                ?: userId.removePrefix("u_")
            ShareFriendItem(id = userId, name = name, avatarUrl = conversation.faceUrl ?: "", group = false)
        }
        V2TIMConversation.V2TIM_GROUP -> {
            if ("AVChatRoom" == conversation.groupType) {
                return null
            }
            val groupId = conversation.groupID ?: return null
            if (groupId.isEmpty()) {
                return null
            }
            if (TUIConversationService.isSelfExitedConversationHidden(conversation)) {
                return null
            }
            // When joinedGroupIds is null, this check is skipped and every remaining group passes.
            if (joinedGroupIds != null && !joinedGroupIds.contains(groupId)) {
                return null
            }
            val displayName = conversation.showName?.takeIf { it.isNotEmpty() } ?: groupId
            ShareFriendItem(
                id = groupId,
                name = GroupChatDisplayInfoCache.getDisplayTitle(groupId, displayName),
                avatarUrl = conversation.faceUrl.orEmpty().ifEmpty { groupAvatarUrl(groupId) },
                group = true,
                memberCount = memberCountById[groupId] ?: 0,
            )
        }
        else -> null
    } }

    private fun groupAvatarUrl(groupId: String): String =
        ImageUtil.getGroupConversationAvatar(GroupAvatarUtils.getCacheId(groupId)).orEmpty()

    /**
     * 按关系接口拉黑名单 ID，再在本地过滤名列。
     */
    private fun filterSharable(
        activity: FragmentActivity,
        isActive: () -> Boolean,
        items: List<ShareFriendItem>,
        source: String,
        onDone: (List<ShareFriendItem>) -> Unit,
    ) {
        // User and group IDs are checked against the relation endpoint in batches of
        // RELATION_BATCH_SIZE, one request at a time. Blocked IDs are collected, then the list is
        // filtered once at the end. When inactive, onDone is not called.
        if (!isActive()) {
            return
        }
        // An empty list skips the network and is returned at once.
        if (items.isEmpty()) {
            Log.i(TIMING_TAG, "$source 拉黑过滤 跳过 数量=0")
            onDone(items)
            return
        }
        val startTime = SystemClock.elapsedRealtime()
        // Business error toasts are off. A failed batch is only logged, and its IDs stay in the
        // list.
        val request = MyNetRequest(activity).setBusinessErrorToastEnabled(false)
        val blockedGroupIds = HashSet<String>()
        val blockedUserIds = HashSet<String>()

        val userItems = items.filter { !it.group }
        val groupItems = items.filter { it.group }
        // These name maps are used only in the relation log lines.
        val userNames = LinkedHashMap<String, String>()
        userItems.forEach { item ->
            userNames[relationUserId(item.id)] = item.name
        }
        val groupNames = LinkedHashMap<String, String>()
        groupItems.forEach { item ->
            groupNames[item.id] = item.name
        }

        // User IDs are sent without the "u_" prefix, and duplicates are removed.
        val userIds = userItems.map { relationUserId(it.id) }.filter { it.isNotEmpty() }.distinct()
        val groupIds = groupItems.map { it.id }.filter { it.isNotEmpty() }.distinct()

        val userChunks = userIds.chunked(RELATION_BATCH_SIZE)
        val groupChunks = groupIds.chunked(RELATION_BATCH_SIZE)
        // Batch i pairs user chunk i with group chunk i. Example: 120 users and 30 groups give
        // user chunks of 50, 50 and 20 and one group chunk. That makes 3 requests, and only the
        // first carries groups.
        val totalChunks = maxOf(userChunks.size, groupChunks.size)

        fun finish() {
            if (!isActive()) {
                return
            }
            // Keeps the input order. Users are matched by their stripped ID and groups by their
            // full ID.
            val remained = items.filter { item ->
                if (item.group) {
                    item.id !in blockedGroupIds
                } else {
                    relationUserId(item.id) !in blockedUserIds
                }
            }
            logCost(
                "$source 拉黑过滤",
                startTime,
                "过滤前=${items.size} 留下=${remained.size} 批次数=$totalChunks",
            )
            onDone(remained)
        }

        // The next batch is sent only from the previous batch's callback, so blocked sets are
        // filled in order before finish runs.
        fun requestChunk(index: Int) {
            if (!isActive()) {
                return
            }
            if (index >= totalChunks) {
                finish()
                return
            }
            val chunkUserIds = userChunks.getOrElse(index) { emptyList() }
            val chunkGroupIds = groupChunks.getOrElse(index) { emptyList() }
            if (chunkUserIds.isEmpty() && chunkGroupIds.isEmpty()) {
                requestChunk(index + 1)
                return
            }
            val chunkStart = SystemClock.elapsedRealtime()
            val params = HashMap<String, Any>()
            val userIdArray = JSONArray()
            chunkUserIds.forEach { userIdArray.add(it) }
            params["user_ids"] = userIdArray
            val groupIdArray = JSONArray()
            chunkGroupIds.forEach { groupIdArray.add(it) }
            params["im_group_ids"] = groupIdArray
            QsRequest(request) { root, isSuccess ->
                if (!isActive()) return@QsRequest
                if (isSuccess) {
                    collectUnsharable(JsonTools.getData(root, "data"), blockedUserIds, blockedGroupIds, userNames, groupNames)
                } else {
                    Log.i(RELATION_LOG_TAG, "batch=$index failed code=${DataRequest.getExplicitCode(root)}")
                }
                logCost(
                    "$source 拉黑过滤第${index + 1}批",
                    chunkStart,
                    "用户=${chunkUserIds.size} 群=${chunkGroupIds.size}",
                )
                // Moves on whether the batch succeeded or failed.
                requestChunk(index + 1)
            }.requestData(8, params)
        }

        requestChunk(0)
    }

    /**
     * Reads the users and groups arrays from a batch response and adds the IDs of rows marked not
     * sharable to the given sets.
     */
    private fun collectUnsharable(
        data: JSONObject,
        blockedUserIds: MutableSet<String>,
        blockedGroupIds: MutableSet<String>,
        userNames: Map<String, String>,
        groupNames: Map<String, String>,
    ) {
        val users = JsonTools.toLists(JsonTools.getList(data, "users"))
        val groups = JsonTools.toLists(JsonTools.getList(data, "groups"))
        Log.i(RELATION_LOG_TAG, "response users=${users.size} groups=${groups.size}")
        users.forEach { row ->
            val userId = JsonTools.getDataStr(row, "user_id")
            val relationId = relationUserId(userId)
            val raw = row["sharable"]
            // A row without a sharable key counts as sharable. Only an explicit false value
            // blocks.
            val sharable = if (!row.containsKey("sharable")) true else JsonTools.getDataBool(row, "sharable")
            // An empty or "0" user ID is never blocked.
            val drop = !sharable && relationId.isNotEmpty() && relationId != "0"
            if (drop) {
                blockedUserIds.add(relationId)
            }
            Log.i(
                RELATION_LOG_TAG,
                "user id=$relationId name=${userNames[relationId].orEmpty()} sharable=$raw drop=$drop",
            )
        }
        groups.forEach { row ->
            val groupId = JsonTools.getDataStr(row, "im_group_id")
            val raw = row["sharable"]
            val sharable = if (!row.containsKey("sharable")) true else JsonTools.getDataBool(row, "sharable")
            // An empty group ID is never blocked.
            val drop = !sharable && groupId.isNotEmpty()
            if (drop) {
                blockedGroupIds.add(groupId)
            }
            Log.i(
                RELATION_LOG_TAG,
                "group id=$groupId name=${groupNames[groupId].orEmpty()} sharable=$raw drop=$drop",
            )
        }
    }

    /**
     * Strips the "u_" prefix and trims, so IM IDs match server user IDs.
     */
    private fun relationUserId(raw: String): String = raw.removePrefix("u_").trim()

    private const val TIMING_TAG = "ShareTiming"
    private const val RELATION_LOG_TAG = "ShareRelation"
    private const val RELATION_BATCH_SIZE = 50
    private const val CONVERSATION_PAGE_SIZE = 100
    private const val CONVERSATION_MAX_PAGE = 20
    /**
     * Kept as text because it is sent as the per_page request value.
     */
    private const val FOLLOW_PAGE_SIZE = "20"
    private const val FOLLOW_MAX_PAGE = 100
    private const val ROW_SHARE_LIMIT = 20

    /**
     * Uses elapsed realtime, so measured costs are not affected by wall-clock changes.
     */
    internal fun logCost(step: String, startTime: Long, detail: String) {
        val cost = SystemClock.elapsedRealtime() - startTime
        Log.i(TIMING_TAG, "$step 耗时=${cost}ms $detail")
    }
}

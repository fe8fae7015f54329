/*
 * Keeps a per-user cache of fan-club member state, merges live-room messages into it, and writes
 * the merged member back into each message's "fan_club_member" field. applyIncomingMessage sends
 * type 28 to the join path, 31 to the upgrade path and 33 to a club rename. Every other type goes
 * to applyKnownMember, and all but the rename end in cacheMember. cacheMember turns status words
 * into "0"/"1"/"2" codes, folds alias keys into the fan_club_* keys and reports changes for the
 * current user through onCurrentMemberChanged. The map, the callback and each caller get separate
 * shallow copies, so editing a returned object's top-level keys does not alter the cache.
 */
package com.welratix.mingqu.viewmodel.live.fans

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools

/**
 * 保存粉丝团状态，集中应用进团、升级、更名等消息。
 */
internal class LiveFanClubStateStore(
    private val currentUserId: () -> String,
    private val currentMember: () -> JSONObject = { JSONObject() },
    private val onCurrentMemberChanged: (JSONObject) -> Unit = {},
    private val preserveHigherCachedLevel: Boolean = false
) {
    // Insertion-ordered map from user id to the store's own copy of that member; it is emptied
    // only by clear().
    private val membersByUserId = linkedMapOf<String, JSONObject>()

    /**
     * 把成员状态合并进缓存；若更新当前用户则通知回调，返回合并结果的副本。
     */
    fun cacheMember(
        userId: String,
        member: JSONObject,
        updateCurrent: Boolean = userId == currentUserId(),
        keepHigherCachedLevel: Boolean = false
    ): JSONObject {
        // Blank ids and empty payloads are dropped without touching the cache or firing the
        // callback.
        if (userId.isBlank() || member.isEmpty()) return JSONObject()
        val incomingStatus = normalizedStatus(member)
        // When nothing is cached and updateCurrent is set, a copy from the currentMember supplier
        // is the base; otherwise the merge starts from an empty object.
        val cached = membersByUserId[userId]?.let { snapshot(it) }
            ?: if (updateCurrent) snapshot(currentMember()) else JSONObject()
        // Levels are read before the merge because the merge overwrites the cached level. E.g.
        // cached level 5 and incoming level 3 with status "lit": incomingStatus is "1", so with
        // keepHigherCachedLevel the level stays 5.
        val cachedLevel = memberLevel(cached)
        val incomingLevel = memberLevel(member)
        cached.putNonBlankFrom(member)
        cached.putAliasesFrom(member)
        if (keepHigherCachedLevel && incomingStatus == "1" && cachedLevel > incomingLevel) {
            cached["fan_club_intimacy_level"] = cachedLevel
        }
        incomingStatus.takeIf { it.isNotBlank() }?.let { cached["fan_club_medal_status"] = it }
        // A member with a positive level but no status from either side is treated as lit ("1").
        if (JsonTools.getDataStr(cached, "fan_club_medal_status").isBlank() && memberLevel(cached) > 0) {
            cached["fan_club_medal_status"] = "1"
        }
        val transientSnapshot = snapshot(cached)
        membersByUserId[userId] = transientSnapshot
        if (updateCurrent) onCurrentMemberChanged(snapshot(transientSnapshot))
        return snapshot(transientSnapshot)
    }

    fun applyKnownMember(data: JSONObject) {
        val userId = JsonTools.getDataStr(data, "user_id")
        if (userId.isBlank()) return
        val member = JsonTools.getData(data, "fan_club_member")
        val hadCachedMember = membersByUserId[userId] != null
        // Payloads lacking every status and level key are merged only for users already cached.
        if (member.isEmpty() || (!member.hasExplicitState() && !hadCachedMember)) return
        // The higher cached level is kept only when the constructor flag is set and this user
        // already had an entry.
        data["fan_club_member"] = cacheMember(
            userId = userId,
            member = member,
            updateCurrent = userId == currentUserId(),
            keepHigherCachedLevel = preserveHigherCachedLevel && hadCachedMember
        )
    }

    // By default updateCurrent is true only when the message's user_id matches the current user.
    fun applyIncomingMessage(data: JSONObject, messageType: Int, updateCurrent: Boolean = JsonTools.getDataStr(data, "user_id") == currentUserId()) {
        when (messageType) {
            28 -> applyJoinMessage(data, updateCurrent)
            31 -> applyUpgradeMessage(data, updateCurrent)
            33 -> applyClubRename(data)
            else -> applyKnownMember(data)
        }
    }

    // Builds the current user's member without writing it to the cache. Status comes from
    // memberStatus, else the cached status, else currentStatus; "not_joined" gives "0" and forces
    // level 0, and level is used only when no level key exists.
    fun currentMemberSnapshot(
        memberStatus: String = "",
        currentStatus: String = "",
        level: Int? = null
    ): JSONObject {
        val currentUserId = currentUserId()
        val cached = snapshot(membersByUserId[currentUserId] ?: currentMember())
        val status = memberStatus.normalizeStatus().ifBlank {
            JsonTools.getDataStr(cached, "fan_club_medal_status").ifBlank { currentStatus.normalizeStatus() }
        }
        if (status.isNotBlank()) cached["fan_club_medal_status"] = status
        if (status == "0") {
            cached["fan_club_intimacy_level"] = 0
        } else if (!cached.containsKey("fan_club_intimacy_level") && level != null) {
            cached["fan_club_intimacy_level"] = level
        }
        return cached
    }

    fun clear() { membersByUserId.clear() }

    private fun applyJoinMessage(data: JSONObject, updateCurrent: Boolean) {
        val userId = JsonTools.getDataStr(data, "user_id")
        if (userId.isBlank()) return
        val join = JsonTools.getData(data, "fan_club")
        // The cached entry, else the message's own member, is the base. The message member is then
        // layered on top, skipping blank values.
        val base = (membersByUserId[userId] ?: JsonTools.getData(data, "fan_club_member")).let(::snapshot)
        base.putNonBlankFrom(JsonTools.getData(data, "fan_club_member"))
        if (join.isEmpty()) {
            // With no fan_club object, status and level fall back to "1" only where the base has
            // neither.
            base.putAliasesFrom(base, medalStatus = "1", level = "1")
        } else {
            base.putNonBlankFrom(join)
            // Aliases are read from the join object here, so a join without its own level sets
            // level "1" over any base level.
            base.putAliasesFrom(join, medalStatus = "1", level = "1")
        }
        data["fan_club_member"] = cacheMember(userId, base, updateCurrent = updateCurrent)
    }

    private fun applyUpgradeMessage(data: JSONObject, updateCurrent: Boolean) {
        val userId = JsonTools.getDataStr(data, "user_id")
        // Messages not flagged is_upgraded "1", or with a missing or non-positive up_level, are
        // handled as plain member updates.
        if (userId.isBlank() || JsonTools.getDataInt(data, "is_upgraded") != "1") return applyKnownMember(data)
        val rawLevel = JsonTools.getDataStr(data, "up_level").toIntOrNull()?.takeIf { it > 0 }
            ?: return applyKnownMember(data)
        val base = (membersByUserId[userId] ?: JsonTools.getData(data, "fan_club_member")).let(::snapshot)
        base.putNonBlankFrom(JsonTools.getData(data, "fan_club_member"))
        val join = JsonTools.getData(data, "fan_club")
        if (join.isNotEmpty()) {
            base.putNonBlankFrom(join)
            base.putAliasesFrom(join)
        }
        // Aliases from the message itself may supply the club name. Level and status are then
        // forced, e.g. up_level "7" gives level 7 and status "1". Because cacheMember runs without
        // keepHigherCachedLevel, this level replaces a higher cached one.
        base.putAliasesFrom(data, medalStatus = "1", level = rawLevel.toString())
        base["fan_club_intimacy_level"] = rawLevel
        base["fan_club_medal_status"] = "1"
        data["fan_club_member"] = cacheMember(userId, base, updateCurrent = updateCurrent)
    }

    private fun applyClubRename(data: JSONObject) {
        val name = JsonTools.getDataStr(data, "new_club_name").takeIf(String::isNotBlank) ?: return
        val currentMember = snapshot(currentMember()).apply { this["fan_club_name"] = name }
        // The callback fires with the renamed member even when the current user is not cached, and
        // the message itself is left unchanged.
        onCurrentMemberChanged(currentMember)
        // Every cached user gets the new name, each stored as a fresh copy.
        membersByUserId.keys.toList().forEach { key ->
            membersByUserId[key]?.let { cached -> membersByUserId[key] = snapshot(cached).apply { this["fan_club_name"] = name } }
        }
    }

    private fun JSONObject.putNonBlankFrom(source: JSONObject) {
        // Null and blank values are skipped so they never erase a stored value; non-blank values
        // are copied as they are, not as strings.
        source.forEach { (key, value) -> value?.toString()?.takeIf(String::isNotBlank)?.let { this[key] = value } }
    }

    private fun JSONObject.putAliasesFrom(source: JSONObject, medalStatus: String = "", level: String = "") {
        // Each target key takes the first non-blank of its alias keys. medalStatus and level are
        // fallbacks used only when the source has no status or level, and nothing blank is
        // written.
        val name = JsonTools.getDataStr(source, "fan_club_name").ifBlank { JsonTools.getDataStr(source, "club_short_name") }
            .ifBlank { JsonTools.getDataStr(source, "club_name") }
        if (name.isNotBlank()) this["fan_club_name"] = name
        normalizedStatus(source, medalStatus).takeIf(String::isNotBlank)?.let { this["fan_club_medal_status"] = it }
        val intimacyLevel = JsonTools.getDataStr(source, "fan_club_intimacy_level")
            .ifBlank { JsonTools.getDataStr(source, "intimacy_level") }.ifBlank { level }
        if (intimacyLevel.isNotBlank()) this["fan_club_intimacy_level"] = intimacyLevel
        JsonTools.getDataStr(source, "fan_club_status").ifBlank { JsonTools.getDataStr(source, "club_status") }
            .ifBlank { JsonTools.getDataStr(source, "feature_status") }.takeIf(String::isNotBlank)?.let { this["fan_club_status"] = it }
    }

    // The JvmName keeps this from clashing on the JVM with the extension below, which compiles to
    // the same parameter list.
    @JvmName("normalizedStatusOf")
    private fun normalizedStatus(source: JSONObject, fallback: String = "") =
        source.normalizedStatus(fallback)

    private fun JSONObject.normalizedStatus(fallback: String = ""): String =
        (JsonTools.getDataStr(this, "fan_club_medal_status")
            .ifBlank { JsonTools.getDataStr(this, "medal_status") }
            .ifBlank { JsonTools.getDataStr(this, "member_status") }
            .ifBlank { fallback })
            .normalizeStatus()

    // Unrecognised values, blanks included, pass through unchanged.
    private fun String.normalizeStatus(): String = when (this) {
        "0", "not_joined" -> "0"
        "1", "lit" -> "1"
        "2", "dim" -> "2"
        else -> this
    }

    // A missing or non-numeric level counts as 0.
    private fun memberLevel(member: JSONObject) =
        JsonTools.getDataStr(member, "fan_club_intimacy_level")
            .ifBlank { JsonTools.getDataStr(member, "intimacy_level") }
            .toIntOrNull() ?: 0

    // Only key presence is checked, so a key holding a blank value still counts.
    private fun JSONObject.hasExplicitState() =
        containsKey("fan_club_medal_status") || containsKey("fan_club_intimacy_level") ||
            containsKey("medal_status") || containsKey("member_status") || containsKey("intimacy_level")

    // Shallow copy: nested objects are shared with the source.
    private fun snapshot(source: JSONObject) = JSONObject().apply { putAll(source) }

    private companion object {
        const val KEY_STATUS = "fan_club_medal_status"
        const val KEY_NAME = "fan_club_name"
        const val KEY_LEVEL = "fan_club_intimacy_level"
        const val KEY_CLUB_STATUS = "fan_club_status"
    }
}

/*
 * Collects content-update banner payloads for the home follow tab into a deduplicated pending
 * list, or, while the follow page is selected, only flags a refresh. A single weakly held listener
 * gets a State snapshot after updates, expand, clear and completed refreshes, and setListener
 * pushes one at once. expand moves pending items into a frozen expanded list that stays until it
 * is dismissed or cleared. Refreshes are versioned: markRefreshStarted captures the current
 * version, and markRefreshCompleted clears refreshPending only if no later update bumped it.
 */
package com.welratix.mingqu.tool.im

import android.util.Log
import com.alibaba.fastjson2.JSONObject
import java.lang.ref.WeakReference

object HomeFollowUpdateCenter {
    data class Item(
        val avatar: String,
        val title: String,
        val scene: String,
        val worksId: String,
        val liveRecordId: String,
        val userId: String
    )

    data class State(
        val pendingCount: Int,
        val expanded: Boolean,
        val expandedListVisible: Boolean,
        val items: List<Item>,
        val refreshPending: Boolean
    )

    interface Listener {
        fun onChanged(state: State)
        fun isFollowPageSelected(): Boolean
    }

    /**
     * Weak reference: once the listener is collected, get() yields null, callbacks stop and
     * onContentUpdate falls back to followPageSelected.
     */
    private var listenerRef: WeakReference<Listener>? = null
    private val pending = mutableListOf<Item>()
    private var expanded = false
    private var expandedListVisible = false
    private var expandedItems: List<Item> = emptyList()
    private var followPageSelected = false
    private var refreshPending = false
    /**
     * Bumped by each update that arrives while the follow page is selected and by clear;
     * refreshingVersion holds the version a started refresh covers, null when none is running.
     */
    private var refreshVersion = 0L
    private var refreshingVersion: Long? = null

    private const val CONTENT_UPDATE_BANNER_TYPE = "content_update_banner"
    private val WORK_SCENES = setOf("special_attention_works", "friend_works", "follow_works")
    private val LIVE_SCENES = setOf("live_start", "special_attention_live")

    fun setListener(listener: Listener?) {
        listenerRef = if (listener != null) WeakReference(listener) else null
        listener?.onChanged(state())
    }

    fun onContentUpdate(payload: JSONObject) {
        val scene = payload.getString("scene") ?: ""
        // Payloads of any other type are logged and dropped without notifying the listener.
        if (payload.getString("type") != CONTENT_UPDATE_BANNER_TYPE) {
            Log.d("HomeFollowUpdate", "ignore scene=$scene, type=${payload.getString("type")}")
            return
        }
        val avatar = payload.getString("avatar") ?: ""
        val title = payload.getString("title") ?: ""
        val worksId = payload.getString("works_id") ?: ""
        val liveRecordId = payload.getString("live_record_id") ?: ""
        // Blank for other scenes, so deduplication then relies on works id, live record id or
        // scene, avatar and title.
        val userId = when {
            scene in WORK_SCENES -> payload.getString("author_user_id") ?: ""
            scene in LIVE_SCENES -> payload.getString("anchor_user_id") ?: ""
            else -> ""
        }
        val item = Item(avatar, title, scene, worksId, liveRecordId, userId)
        val listener = listenerRef?.get()
        // A live listener's answer wins and is cached; with no listener, the last cached or
        // explicitly set value decides.
        val followSelected = listener?.isFollowPageSelected() ?: followPageSelected
        followPageSelected = followSelected
        // On the follow page the item itself is not kept; the version bump makes any refresh
        // already running stale.
        if (followSelected) {
            refreshPending = true
            refreshVersion++
        } else {
            // Both lists are checked so an update already shown after expand is not queued again.
            val duplicateInPending = pending.any { isSameUpdate(it, item) }
            val duplicateInExpanded = expandedItems.any { isSameUpdate(it, item) }
            if (duplicateInPending || duplicateInExpanded) {
                Log.d(
                    "HomeFollowUpdate",
                    "duplicate ignored scene=$scene, userId=${item.userId}, worksId=${item.worksId}, liveRecordId=${item.liveRecordId}"
                )
            } else {
                pending.add(item)
            }
        }
        Log.d(
            "HomeFollowUpdate",
            "accepted scene=$scene, followSelected=$followSelected, pending=${pending.size}, expanded=$expanded, refreshPending=$refreshPending"
        )
        listener?.onChanged(state())
    }

    fun setFollowPageSelected(selected: Boolean) {
        followPageSelected = selected
    }

    fun clear() {
        pending.clear()
        expanded = false
        expandedListVisible = false
        expandedItems = emptyList()
        refreshPending = false
        // With this nulled, a completion for a refresh started before clear returns early without
        // notifying.
        refreshingVersion = null
        refreshVersion++
        listenerRef?.get()?.onChanged(state())
    }

    fun markRefreshStarted() {
        // Example: version 3 is captured, another update makes it 4, completion sees 3 != 4 and
        // leaves refreshPending true for the next refresh.
        if (refreshPending) {
            refreshingVersion = refreshVersion
        }
    }

    fun markRefreshCompleted() {
        // A completion with no matching start is ignored; the captured version is consumed whether
        // or not it still matches.
        val version = refreshingVersion ?: return
        refreshingVersion = null
        if (version != refreshVersion) {
            return
        }
        refreshPending = false
        listenerRef?.get()?.onChanged(state())
    }

    fun expand() {
        // A second expand, or one with nothing pending, does nothing, so an open expanded list is
        // never replaced.
        if (expanded || pending.isEmpty()) {
            return
        }
        expanded = true
        expandedListVisible = true
        // A copy, so later pending additions leave the shown list alone while pending restarts
        // from zero.
        expandedItems = pending.toList()
        pending.clear()
        listenerRef?.get()?.onChanged(state())
    }

    /**
     * Does not notify the listener; the change shows in the next state() snapshot.
     */
    fun markExpandedListDismissed() {
        expandedListVisible = false
        expanded = false
        expandedItems = emptyList()
    }

    fun state(): State {
        return State(
            pendingCount = pending.size,
            expanded = expanded,
            expandedListVisible = expandedListVisible,
            items = if (expanded) expandedItems else emptyList(),
            refreshPending = refreshPending
        )
    }

    // Matches by user id when both are known, then by works or live record id, else by scene, avatar and title.
    private fun isSameUpdate(current: Item, other: Item): Boolean {
        // Blank and "0" count as unknown. Example: "42" and "42" match whatever the scenes; "0"
        // and "42" fall through to the works or live record checks.
        val userId = current.userId.takeUnless { it.isBlank() || it == "0" }
        val otherUserId = other.userId.takeUnless { it.isBlank() || it == "0" }
        if (userId != null && otherUserId != null) {
            return userId == otherUserId
        }
        if (current.scene in WORK_SCENES && other.scene in WORK_SCENES &&
            current.worksId.isNotBlank() && other.worksId.isNotBlank()
        ) {
            return current.worksId == other.worksId
        }
        if (current.scene in LIVE_SCENES && other.scene in LIVE_SCENES &&
            current.liveRecordId.isNotBlank() && other.liveRecordId.isNotBlank()
        ) {
            return current.liveRecordId == other.liveRecordId
        }
        return current.scene == other.scene &&
            current.avatar == other.avatar &&
            current.title == other.title
    }
}

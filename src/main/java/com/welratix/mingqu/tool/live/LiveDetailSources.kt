/*
 * Adapts two shared live-room detail lists, one for home and one for search, to a single interface
 * keyed by a source string. Each source maps to its own store object. snapshot reads a store's
 * list and cursor into an immutable Snapshot. pageRequest builds the next page's URL and
 * parameters, and appendPage folds the response back into the same store and returns the new
 * snapshot. commitCurrent and select move the store's current-room cursor, and removeRoom deletes
 * a room and refreshes the affected screen.
 */
package com.welratix.mingqu.tool.live

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.data.HomeLiveDetailStore
import com.welratix.mingqu.data.LiveDetailListState
import com.welratix.mingqu.data.SearchLiveDetailStore
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools

/**
 * 首页直播（home_live）与搜索直播（search_live）共享详情列表的来源适配
 * */
object LiveDetailSources {
    /**
     * Holds the store's field values as read at the time snapshot is called; later store changes
     * do not update an existing Snapshot.
     */
    data class Snapshot(
        val items: List<JSONObject>,
        val currentPage: Int,
        val hasNext: Boolean,
        val currentLiveId: String,
        val currentIndex: Int,
    )

    data class PageRequest(
        val url: String,
        val params: Map<String, Any?>,
    )

    data class PageUpdate(
        val snapshot: Snapshot,
        val added: List<JSONObject>,
    )

    fun isShared(source: String): Boolean =
        source == "home_live" ||
                source == "search_live"

    /**
     * Returns null for any source other than the two shared ones, which callers can use to detect
     * an unsupported source.
     */
    fun snapshot(source: String): Snapshot? =
        when (source) {
            "home_live" -> Snapshot(
                items = HomeLiveDetailStore.items,
                currentPage = HomeLiveDetailStore.currentPage,
                hasNext = HomeLiveDetailStore.hasNext,
                currentLiveId = HomeLiveDetailStore.currentLiveId,
                currentIndex = HomeLiveDetailStore.currentIndex,
            )

            "search_live" -> Snapshot(
                items = SearchLiveDetailStore.items,
                currentPage = SearchLiveDetailStore.currentPage,
                hasNext = SearchLiveDetailStore.hasNext,
                currentLiveId = SearchLiveDetailStore.currentLiveId,
                currentIndex = SearchLiveDetailStore.currentIndex,
            )

            else -> null
        }

    /**
     * For an unknown source nothing is updated and snapshot returns null.
     */
    fun select(source: String, liveId: String): Snapshot? {
        when (source) {
            "home_live" -> HomeLiveDetailStore.updateCurrentLiveId(liveId)
            "search_live" -> SearchLiveDetailStore.updateCurrentLiveId(liveId)
        }
        return snapshot(source)
    }

    /**
     * Unknown sources throw instead of returning null, so callers should check isShared first.
     */
    fun pageRequest(source: String, page: Int): PageRequest =
        when (source) {
            "search_live" -> PageRequest(
                url = Url.allSearch!!,
                params = hashMapOf<String, Any?>(
                    "page" to page,
                    "type" to "live",
                    "keywords" to SearchLiveDetailStore.keywords,
                    "per_page" to "10",
                ),
            )

            "home_live" -> {
                val liveTypeId = HomeLiveDetailStore.liveTypeId
                PageRequest(
                    url = if (liveTypeId == "-1") {
                        Url.followLiveList!!
                    } else {
                        Url.liveList!!
                    },
                    params = hashMapOf<String, Any?>().apply {
                        put("live_type_id", liveTypeId)
                        // For example, liveTypeId "5" sends both live_type_id and live_class_id as
                        // "5", while "0" or "-1" sends only live_type_id.
                        if (liveTypeId != "0" && liveTypeId != "-1") {
                            put("live_class_id", liveTypeId)
                        }
                        put("page", page)
                        put("per_page", "10")
                    },
                )
            }

            else -> error("不支持的共享直播来源: $source")
        }

    fun appendPage(
        source: String,
        data: JSONObject,
        requestedPage: Int,
        skippedLiveIds: Set<String>,
    ): PageUpdate {
        // Falls back to the page that was asked for when current_page cannot be parsed as an
        // integer.
        val pageAfterLoad = JsonTools.getDataStr(data, "current_page").toIntOrNull() ?: requestedPage
        val hasNext = JsonTools.getDataStr(data, "has_next").toBoolean()
        // For example, current_page 3 with has_next true stores 4 as the next page. With has_next
        // false it keeps 3. A current_page of 0 with no next page is raised to 1.
        val nextClientPage = if (hasNext) pageAfterLoad + 1 else pageAfterLoad.coerceAtLeast(1)
        // Skipped rooms are dropped before they reach the store, so they never appear in the list
        // or in the returned additions.
        val records = LiveRoomSkipFlow.filterSkippedRooms(
            JsonTools.toLists(JsonTools.getList(data, "list")),
            skippedLiveIds,
        ) { LiveDetailListState.liveRecordId(it) }
        val added = when (source) {
            "home_live" ->
                HomeLiveDetailStore.appendPage(records, nextClientPage, hasNext)
            "search_live" ->
                SearchLiveDetailStore.appendPage(records, nextClientPage, hasNext)
            else -> error("不支持的共享直播来源: $source")
        }
        // The source was already matched above, so snapshot cannot be null here.
        return PageUpdate(requireNotNull(snapshot(source)), added)
    }

    /**
     * 把详情页当前的 live_id 写回来源列表游标。
     * 首页列表中找不到该房间时，先把 detailItems 里尚未存在的记录并入列表再回写。
     */
    fun commitCurrent(
        source: String,
        liveId: String,
        page: Int,
        hasNext: Boolean,
        detailItems: List<JSONObject>?,
    ): Boolean {
        if (liveId.isEmpty()) return false
        when (source) {
            "home_live" -> {
                // Only runs when the room is missing from the home list. Existing items stay
                // first, and only detail records whose id is not already present are appended,
                // which avoids duplicates.
                if (HomeLiveDetailStore.positionOfLiveId(liveId) < 0 && detailItems != null) {
                    val merged = HomeLiveDetailStore.items + detailItems.filter {
                        HomeLiveDetailStore.positionOfLiveId(LiveDetailListState.liveRecordId(it)) < 0
                    }
                    HomeLiveDetailStore.reconcileFromDetail(page, hasNext, merged, liveId)
                }
                // If the room is still absent after merging, the cursor is left unchanged.
                if (HomeLiveDetailStore.positionOfLiveId(liveId) < 0) return false
                HomeLiveDetailStore.updateCurrentLiveId(liveId)
            }
            "search_live" -> {
                // Search has no merge step, so a room not already in the search list is rejected.
                if (SearchLiveDetailStore.positionOfLiveId(liveId) < 0) return false
                SearchLiveDetailStore.updateCurrentLiveId(liveId)
            }
            else -> return false
        }
        return true
    }

    /** 按来源从本地列表中移除房间；其他来源按 streamType 从首页混合流中移除。 */
    fun removeRoom(source: String, liveId: String, index: Int, streamType: Int) {
        if (liveId.isBlank()) return
        when (source) {
            "search_live" -> SearchLiveDetailStore.removeByLiveId(liveId)
            "home_live" -> {
                // The home fragment is refreshed only when removeByLiveId reports a found position
                // (zero or more).
                if (HomeLiveDetailStore.removeByLiveId(liveId) >= 0) {
                    MainActivity.peekMainActivity()?.homeLiveFragment
                        ?.onHomeLiveDataChanged(false)
                }
            }
            else -> {
                // Only stream types 1 and 2 are removed from the mixed feed; other values are
                // ignored.
                if (streamType in 1 until 3) {
                    MainActivity.peekMainActivity()?.removeMixLiveFromMixFeed(index, streamType, liveId)
                }
            }
        }
    }

}

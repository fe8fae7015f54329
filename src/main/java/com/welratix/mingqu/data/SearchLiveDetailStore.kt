/*
 * Holds a single shared state for the live carousel on the search page: the search keywords,
 * paging flags, item list, current live id and a change counter. The flow matches
 * LiveDetailListState. bindFromSearchList replaces the list and keywords, appendPage adds unseen
 * items, removeByLiveId drops one, and reset clears everything. Each of these calls bumps version.
 * Because this is an object, every caller reads and writes the same list. Items are identified by
 * live_record_id at the top level or under "data".
 */
package com.welratix.mingqu.data

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools

/**
 * 搜索页直播专题的轮播列表状态：
 * - 当前播放 liveId
 * - 专题内分页 hasNext / currentPage
 * - 搜索关键词与 item 列表
 */
object SearchLiveDetailStore {
    const val SOURCE = "search_live"

    var keywords: String = ""
        private set

    var currentPage: Int = 1
        private set

    var hasNext: Boolean = false
        private set

    var currentLiveId: String = ""
        private set

    var version: Int = 0
        private set

    /**
     * Returns 0 when the current id cannot be found, including when the list is empty.
     */
    val currentIndex: Int
        get() = positionOfLiveId(currentLiveId).takeIf { it >= 0 } ?: 0

    val items: List<JSONObject>
        get() = liveItems

    private val liveItems = mutableListOf<JSONObject>()

    /**
     * True while keywords are set or any items remain; only reset clears both.
     */
    val isActive: Boolean
        get() = keywords.isNotEmpty() || liveItems.isNotEmpty()

    fun bindFromSearchList(
        keywords: String,
        nextPage: Int,
        hasNext: Boolean,
        items: List<JSONObject>,
        currentLiveId: String
    ) {
        this.keywords = keywords
        this.currentPage = nextPage.coerceAtLeast(1)
        this.hasNext = hasNext
        liveItems.clear()
        liveItems.addAll(items)
        this.currentLiveId = resolveLiveId(currentLiveId)
        bumpVersion()
    }

    fun reset() {
        keywords = ""
        currentPage = 1
        hasNext = false
        currentLiveId = ""
        liveItems.clear()
        bumpVersion()
    }

    /**
     * Uses plain string equality, so the comparison is case-sensitive and no trimming is done.
     */
    fun matchesKeywords(value: String): Boolean = keywords == value

    fun updateCurrentLiveId(liveId: String) {
        // Unlike the version in LiveDetailListState, an unknown or empty id is not ignored. It
        // resolves to the first item. Example: with items [a,b] and b current, passing "x"
        // switches to a and bumps version.
        val next = resolveLiveId(liveId)
        if (next == currentLiveId) return
        currentLiveId = next
        bumpVersion()
    }

    /**
     * 追加新一页数据，按 liveId 去重，返回实际追加的 item。
     */
    fun appendPage(
        list: List<JSONObject>,
        nextPage: Int,
        hasNext: Boolean
    ): List<JSONObject> {
        val appended = ArrayList<JSONObject>()
        list.forEach { item ->
            val liveId = liveRecordId(item)
            // Each incoming item scans the whole current list. Items with an empty id are always
            // appended.
            val exists = liveId.isNotEmpty() && liveItems.any { liveRecordId(it) == liveId }
            if (!exists) {
                liveItems.add(item)
                appended.add(item)
            }
        }
        currentPage = nextPage.coerceAtLeast(1)
        this.hasNext = hasNext
        currentLiveId = resolveLiveId(currentLiveId)
        bumpVersion()
        return appended
    }

    /**
     * 从专题轮播列表移除 liveId 对应的第一个 item，返回其位置（未找到为 -1）。
     * 当前播放 item 被移除时，自动切到相邻 item。
     */
    fun removeByLiveId(liveId: String): Int {
        if (liveId.isEmpty()) return -1
        val index = liveItems.indexOfFirst { liveRecordId(it) == liveId }
        if (index < 0) return -1
        // Example: with [a,b,c] and c current, removing c makes b current. With [a] and a current,
        // the list becomes empty and currentLiveId becomes "".
        val preferLiveId = when {
            currentLiveId != liveId -> currentLiveId
            index < liveItems.lastIndex -> liveRecordId(liveItems[index + 1])
            index > 0 -> liveRecordId(liveItems[index - 1])
            else -> ""
        }
        liveItems.removeAt(index)
        currentLiveId = resolveLiveId(preferLiveId)
        bumpVersion()
        return index
    }

    fun liveRecordId(data: JSONObject?): String {
        if (data == null) return ""
        // The nested "data" object is read only when the top-level field is empty. A null item
        // yields "".
        return JsonTools.getDataStr(data, "live_record_id").ifEmpty {
            JsonTools.getDataStr(JsonTools.getData(data, "data"), "live_record_id")
        }
    }

    fun playUrl(data: JSONObject?): String {
        if (data == null) return ""
        return JsonTools.getDataStr(data, "play_url").ifEmpty {
            JsonTools.getDataStr(JsonTools.getData(data, "data"), "play_url")
        }
    }

    private fun bumpVersion() {
        version++
    }

    fun positionOfLiveId(liveId: String): Int = liveItems.indexOfFirst { liveRecordId(it) == liveId }

    private fun resolveLiveId(preferredLiveId: String): String {
        if (liveItems.isEmpty()) return ""
        // A preferred id that is missing from the list falls back to the first item's id.
        if (preferredLiveId.isNotEmpty() && positionOfLiveId(preferredLiveId) >= 0) {
            return preferredLiveId
        }
        return liveRecordId(liveItems.first())
    }
}

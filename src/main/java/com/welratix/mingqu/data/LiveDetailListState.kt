/*
 * Keeps one detail view's paged list of live items, the id of the current item, and a version
 * counter that tells callers the state has changed. bind replaces the whole list, appendPage adds
 * only items whose live_record_id is not already present, and removeByLiveId drops one item. After
 * each of these three calls, currentLiveId is resolved again so it names an item in the list: the
 * first item if the old id is gone, or empty if the list is empty. Items are matched by
 * live_record_id, read at the top level or from a nested "data" object.
 */
package com.welratix.mingqu.data

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools

/**
 * 单个列表直播详情页的分页与轮播列表状态。
 */
class LiveDetailListState {

    var version: Int = 0
        private set

    var currentPage: Int = 1
        private set

    var hasNext: Boolean = false
        private set

    var currentLiveId: String = ""
        private set

    val items: List<JSONObject>
        get() = liveItems

    private val liveItems = mutableListOf<JSONObject>()

    /**
     * Returns 0 when currentLiveId is empty or not found, so an empty list also reports index 0.
     */
    fun getCurrentIndex(): Int = positionOfLiveId(currentLiveId).takeIf { it >= 0 } ?: 0

    fun bind(nextPage: Int, hasNext: Boolean, items: List<JSONObject>, currentLiveId: String) {
        this.currentPage = nextPage.coerceAtLeast(1)
        this.hasNext = hasNext
        liveItems.clear()
        liveItems.addAll(items)
        this.currentLiveId = resolveLiveId(currentLiveId)
        bumpVersion()
    }

    fun reset() {
        currentPage = 1
        hasNext = false
        currentLiveId = ""
        liveItems.clear()
        bumpVersion()
    }

    fun updateCurrentLiveId(liveId: String) {
        // Empty or unknown ids and the same id are ignored, so version only grows when the current
        // item really changes.
        if (liveId.isEmpty()) return
        if (positionOfLiveId(liveId) < 0) return
        if (liveId == currentLiveId) return
        currentLiveId = liveId
        bumpVersion()
    }

    fun appendPage(list: List<JSONObject>, nextPage: Int, hasNext: Boolean): List<JSONObject> {
        val appended = mutableListOf<JSONObject>()
        list.forEach { item ->
            val liveId = liveRecordId(item)
            // Items with an empty id never count as duplicates. Example: with ids [a,b], the page
            // [b,c,""] appends c and the item with no id.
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

    fun removeByLiveId(liveId: String): Int {
        if (liveId.isEmpty()) return -1
        val index = liveItems.indexOfFirst { liveRecordId(it) == liveId }
        if (index < 0) return -1
        // Keeps the current item if another item is removed; otherwise it picks the next item,
        // then the previous one, then nothing. Example: with [a,b,c] and b current, removing b
        // makes c current.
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

    fun positionOfLiveId(liveId: String): Int = liveItems.indexOfFirst { liveRecordId(it) == liveId }

    private fun bumpVersion() {
        version++
    }

    private fun resolveLiveId(preferredLiveId: String): String {
        if (liveItems.isEmpty()) return ""
        if (preferredLiveId.isNotEmpty() && positionOfLiveId(preferredLiveId) >= 0) {
            return preferredLiveId
        }
        // A preferred id that is missing from the list falls back to the first item's id.
        return liveRecordId(liveItems.first())
    }

    companion object {
        fun liveRecordId(data: JSONObject?): String {
            if (data == null) return ""
            // The nested "data" object is read only when the top-level field is empty.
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
    }
}

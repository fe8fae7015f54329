/*
 * Keeps one LiveDetailListState per live type id and a current one that most members delegate to.
 * bindFromHomeList and selectType switch the current type. reconcileFromDetail writes back into
 * whichever type is current. resetAll drops every state and returns to type "0".
 */
package com.welratix.mingqu.data

import com.alibaba.fastjson2.JSONObject

/**
 * 首页直播列表与直播详情页共享的直播列表状态。
 */
object HomeLiveDetailStore {

    const val SOURCE = "home_live"

    private val states = mutableMapOf<String, LiveDetailListState>()
    /**
     * Stays set after resetCurrentType, so hasStateForType can be true while hasItemsForType is
     * false.
     */
    private val loadedTypes = mutableSetOf<String>()

    /**
     * Works only because states is declared above, since object initialisers run in textual order.
     */
    private var state: LiveDetailListState = stateFor("0")

    var liveTypeId: String = "0"
        private set

    val currentLiveId: String
        get() = state.currentLiveId

    val version: Int get() = state.version

    val currentPage: Int get() = state.currentPage

    val hasNext: Boolean get() = state.hasNext

    val currentIndex: Int get() = state.getCurrentIndex()

    val items: List<JSONObject> get() = state.items

    fun isActive(): Boolean = items.isNotEmpty()

    fun bindFromHomeList(
        liveTypeId: String,
        nextPage: Int,
        hasNext: Boolean,
        items: List<JSONObject>,
        currentLiveId: String,
    ) {
        this.liveTypeId = liveTypeId
        state = stateFor(liveTypeId)
        loadedTypes.add(liveTypeId)
        state.bind(nextPage, hasNext, items, currentLiveId)
    }

    /**
     * 详情页拉取列表后回写当前分类的状态；[currentLiveId] 须在 items 中可解析，否则不改写。
     */
    fun reconcileFromDetail(
        nextPage: Int,
        hasNext: Boolean,
        items: List<JSONObject>,
        currentLiveId: String,
    ): Boolean {
        if (currentLiveId.isEmpty()) return false
        // For example, items with ids "7" and "9" and currentLiveId "8" return false and leave the
        // state untouched.
        val resolvable = items.any { liveRecordId(it) == currentLiveId }
        if (!resolvable) return false
        // Uses the current liveTypeId, so the write-back goes to the last selected type.
        loadedTypes.add(liveTypeId)
        state.bind(nextPage, hasNext, items, currentLiveId)
        return state.currentLiveId == currentLiveId
    }

    fun selectType(liveTypeId: String): Boolean {
        this.liveTypeId = liveTypeId
        state = stateFor(liveTypeId)
        // Switches even when the type is empty; false tells the caller to load it.
        return state.items.isNotEmpty()
    }

    fun resetCurrentType() {
        state.reset()
    }

    fun resetAll() {
        states.clear()
        loadedTypes.clear()
        liveTypeId = "0"
        state = stateFor(liveTypeId)
    }

    fun updateCurrentLiveId(liveId: String) {
        state.updateCurrentLiveId(liveId)
    }

    fun positionOfLiveId(liveId: String): Int = state.positionOfLiveId(liveId)

    fun appendPage(list: List<JSONObject>, nextPage: Int, hasNext: Boolean): List<JSONObject> =
        state.appendPage(list, nextPage, hasNext)

    fun removeByLiveId(liveId: String): Int = state.removeByLiveId(liveId)

    fun matchesType(liveTypeId: String): Boolean = this.liveTypeId == liveTypeId

    fun hasItemsForType(liveTypeId: String): Boolean =
        states[liveTypeId]?.items?.isNotEmpty() == true

    fun hasStateForType(liveTypeId: String): Boolean = loadedTypes.contains(liveTypeId)

    fun liveRecordId(data: JSONObject): String = LiveDetailListState.liveRecordId(data)

    fun playUrl(data: JSONObject): String = LiveDetailListState.playUrl(data)

    private fun stateFor(liveTypeId: String): LiveDetailListState =
        states.getOrPut(liveTypeId) { LiveDetailListState() }
}

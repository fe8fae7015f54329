package com.welratix.mingqu.data

/** Remembers playback position while switching between home mix items in the same process. */
class HomeMixPlaybackProgress {

    private val positions = HashMap<Int, MutableMap<String, Float>>()

    fun remember(homeType: Int, workId: String, positionSec: Float) {
        // Only home types 1 and 2 with a non-blank id are kept.
        if (homeType !in 1..2 || workId.isBlank()) return
        // NaN, infinite and negative positions are ignored, so the previous value stays.
        if (!positionSec.isFinite() || positionSec < 0f) return
        positions.getOrPut(homeType) { HashMap() }[workId] = positionSec
    }

    fun positionSec(homeType: Int, workId: String): Float? = positions[homeType]?.get(workId)

    fun clear() {
        positions.clear()
    }
}

/*
 * Remembers which seated users are away and whether each had video at the moment they left.
 * applyStatusSnapshot turns a seat payload plus live overrides into per-seat calls to apply, while
 * noteSeatMedia, prune and clearGuestVideoMemory trim the video memory of users who are present or
 * gone.
 */
package com.welratix.mingqu.tool.live

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools

/**
 * 嘉宾离开 / 画面状态。
 * 记录当前离开的嘉宾，以及离开时是否正在视频连线。
 */
internal class LiveMicPresenceState {

    private val awayIds = LinkedHashSet<String>()
    /**
     * Video memory is not dropped when a user returns, because apply with awayNow false only
     * touches awayIds.
     */
    private val videoIds = LinkedHashSet<String>()

    /**
     * Returns the backing set itself, not a copy, so later changes show through to anyone holding
     * it.
     */
    val awayUserIds: Set<String>
        get() = awayIds

    val videoLinkUserIds: Set<String>
        get() = videoIds

    fun clear() {
        awayIds.clear()
        videoIds.clear()
    }

    /**
     * An empty activeUserIds empties both sets.
     */
    fun prune(activeUserIds: Set<String>) {
        awayIds.retainAll(activeUserIds)
        videoIds.retainAll(activeUserIds)
    }

    fun clearGuestVideoMemory(hostId: String) {
        // 保留主播，清理所有嘉宾的“原先是否有视频”记忆
        videoIds.retainAll(setOf(hostId))
    }

    /**
     * 应用离开状态。
     * @param wasVideo 这个名单变动操作发生时，这个嘉宾是否正在拥有视频画面。
     */
    fun apply(userId: String, awayNow: Boolean, wasVideo: Boolean) {
        if (userId.isBlank() || userId == "0") return
        if (awayNow) {
            // Video state is captured only on the first away call, and repeated away calls keep
            // that first value.
            if (!awayIds.contains(userId)) {
                // 初次离开，记录他当前的“静音”或“视频”状态
                if (wasVideo) {
                    videoIds.add(userId)
                } else {
                    videoIds.remove(userId)
                }
            }
            awayIds.add(userId)
        } else {
            awayIds.remove(userId)
        }
    }

    fun applyStatusSnapshot(
        seats: JSONArray,
        liveUpdates: Map<String, Boolean>,
        currentSeats: JSONArray = seats,
    ) {
        val payloadSeats = seats.filterIsInstance<JSONObject>()
            .associateBy { JsonTools.getDataInt(it, "user_id") }

        for (seat in currentSeats) {
            val currentSeat = seat as? JSONObject ?: continue
            val userId = JsonTools.getDataInt(currentSeat, "user_id")

            // 快照中的同一用户必须仍在同一麦位才采用
            val payloadSeat = payloadSeats[userId]?.takeIf {
                JsonTools.getDataInt(it, "seat_no") == JsonTools.getDataInt(currentSeat, "seat_no")
            }

            // liveUpdates wins over the payload seat, and with neither the seat is skipped. For
            // example, user 7 missing from liveUpdates, at seat 3 in currentSeats but seat 4 in
            // the payload, gets no update.
            val awayNow = liveUpdates[userId]
                ?: payloadSeat?.let(LiveMicPresence::awayOf)
                ?: continue

            // 如果当前座位状态显示为 VideoLink (MicType=2) 且摄像头开着(status!=2)，说明原本就有视频
            val wasVideo = JsonTools.getDataInt(currentSeat, "mic_type") == "2" &&
                          JsonTools.getDataInt(currentSeat, "camera_status") != "2"

            apply(userId, awayNow, wasVideo)
        }
    }

    /**
     * 实时更新画面状态。
     * 只有“非离开状态”才更新内存记忆，离开时的记忆由 apply 锁死。
     */
    fun noteSeatMedia(userId: String, seatVideo: Boolean) {
        // A true seatVideo adds nothing, so only losing video erases the memory of a present user.
        if (userId.isBlank() || awayIds.contains(userId)) return
        if (!seatVideo) {
            videoIds.remove(userId)
        }
    }
}

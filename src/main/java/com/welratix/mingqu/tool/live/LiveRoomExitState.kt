/*
 * Tracks which room is entered and whether exit has begun, so IM operations and a second exit are
 * refused once exit starts. enterRoom resets the gate for a new room or new visit; beginExit
 * succeeds once per visit.
 */
package com.welratix.mingqu.tool.live

/**
 * 直播间退出与 IM 操作的门禁。
 */
class LiveRoomExitState {

    private var currentLiveId: String = ""
    private var exitRequested: Boolean = false

    /**
     * @param newVisit true 时视为新一次进入房间，即使是同一房间也重置退出门禁
     */
    fun enterRoom(liveId: String, newVisit: Boolean = false) {
        if (currentLiveId == liveId && !newVisit) {
            return
        }
        currentLiveId = liveId
        exitRequested = false
    }

    fun beginExit(liveId: String): Boolean {
        if (liveId.isBlank() || exitRequested) {
            return false
        }
        // A room other than the entered one is rejected.
        if (currentLiveId.isNotEmpty() && currentLiveId != liveId) {
            return false
        }
        if (currentLiveId.isEmpty()) {
            currentLiveId = liveId
        }
        exitRequested = true
        return true
    }

    fun getCurrentLiveId(): String = currentLiveId

    fun canOperateIm(liveId: String): Boolean =
        liveId.isNotBlank() && currentLiveId == liveId && !exitRequested
}

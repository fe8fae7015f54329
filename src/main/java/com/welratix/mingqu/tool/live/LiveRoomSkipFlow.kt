/*
 * Decides where vertical swiping between live rooms lands once ended rooms are skipped.
 * afterRemoval and afterPage turn the list size, target index and paging flag into a Step: bind an
 * index, load another page, or exit. removeRoom records skipped ids in a caller-owned set, and
 * filterSkippedRooms uses that same set to drop those rooms from later page data.
 */
package com.welratix.mingqu.tool.live

/**
 * 上下滑直播间时，跳过已结束房间后的下标重算。
 */
object LiveRoomSkipFlow {

    /**
     * Outcome for the caller: bind the room at index, request another page aimed at index, or
     * leave the screen.
     */
    sealed interface Step {
        data class Bind(val index: Int) : Step
        data class LoadMore(val index: Int) : Step
        data object Exit : Step
    }

    /**
     * @param itemCount 过滤后房间数
     * @param preferredIndex 过滤前目标下标
     * @param removedPosition 被移除房间的原 adapter 下标
     * @param direction 滑动方向（-1 上一间；1 下一间）
     * @param hasNext 服务端是否可能还有更多房间
     * @param skipping 是否正在连续跳过结束直播
     */
    fun afterRemoval(
        itemCount: Int,
        preferredIndex: Int,
        removedPosition: Int,
        direction: Int,
        hasNext: Boolean,
        skipping: Boolean
    ): Step {
        // While skipping forward with no valid target and more pages available, the next page is
        // requested at itemCount, which is the first slot after the current list.
        if (skipping && preferredIndex < 0 && direction > 0 && hasNext) {
            return Step.LoadMore(itemCount)
        }
        if (itemCount == 0) {
            return if (hasNext) Step.LoadMore(0) else Step.Exit
        }
        // An in-range preferred index wins; otherwise the removed slot is clamped, e.g. itemCount
        // 3, preferredIndex 5, removedPosition 4 gives Bind(2).
        val index = preferredIndex
            .takeIf { it in 0 until itemCount }
            ?: removedPosition.coerceIn(0, itemCount - 1)
        return Step.Bind(index)
    }

    /**
     * 续拉下一页成功后的落点。
     * @param pendingIndex 过滤前目标下标（可能已 `== itemCount` 或负数）
     */
    fun afterPage(
        itemCount: Int,
        hasNext: Boolean,
        pendingIndex: Int,
        currentIndex: Int
    ): Step {
        if (itemCount == 0) {
            return if (hasNext) Step.LoadMore(0) else Step.Exit
        }
        // A target past the end keeps paging, e.g. itemCount 4 and pendingIndex 4 give LoadMore(4)
        // if hasNext, else Bind(3).
        if (pendingIndex >= itemCount && hasNext) {
            return Step.LoadMore(pendingIndex)
        }
        // A negative pending index falls back to the current index before clamping.
        val index = pendingIndex.takeIf { it >= 0 } ?: currentIndex
        return Step.Bind(index.coerceIn(0, itemCount - 1))
    }

    fun <T> filterSkippedRooms(
        list: List<T>,
        skippedLiveIds: Set<String>,
        liveId: (T) -> String
    ): List<T> =
        if (skippedLiveIds.isEmpty()) {
            list
        } else {
            list.filter {
                val id = liveId(it)
                // Rooms with an empty id are always kept, since empty ids are never recorded.
                id.isEmpty() || id !in skippedLiveIds
            }
        }

    /**
     * 记录跳过的房间；错误码为 30002（或未解析 errorCode）时才从数据源移除。
     */
    fun removeRoom(
        liveId: String,
        errorCode: Int?,
        skippedLiveIds: MutableSet<String>,
        removeFromSource: () -> Unit,
        removeFromDetail: () -> Unit
    ) {
        // An empty id is neither recorded nor removed from the source, but removeFromDetail still
        // runs for every call.
        if (liveId.isNotEmpty()) {
            skippedLiveIds.add(liveId)
            if (errorCode == null || errorCode == 30002) {
                removeFromSource()
            }
        }
        removeFromDetail()
    }
}

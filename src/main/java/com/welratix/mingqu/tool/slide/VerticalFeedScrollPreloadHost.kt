package com.welratix.mingqu.tool.slide

/**
 * Callbacks from VerticalFeedScrollPreloadController; on idle, anchorIndex is compared with the
 * snapped item's position.
 */
interface VerticalFeedScrollPreloadHost {
    /** 当前锚定 item 在列表中的下标。 */
    fun anchorIndex(): Int

    /** 拖拽/惯性开始时暂停当前资源。 */
    fun pauseDuringVerticalScroll()

    /** 滚动开始时预载相邻项。 */
    fun preloadNeighborsOnScrollStart()

    /**
     * 滚动过程中按方向预载锚定附近 item。
     * @param direction >0 向下滚，<0 向上滚
     */
    fun preloadOnScrollDirection(direction: Int)

    /** 滚动静止后若停留在同一条，尝试恢复播放；返回 false 时触发 onSnapSamePositionAfterScroll。 */
    fun resumeSameItemAfterScroll(): Boolean

    /** item 附着到窗口时调用，可选预载。 */
    fun onAdjacentItemAttached(attachedPos: Int) {}
}

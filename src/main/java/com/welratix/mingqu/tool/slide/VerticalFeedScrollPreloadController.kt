/*
 * Drives preloading and pause/resume for a paging vertical RecyclerView feed by turning scroll
 * events into calls on the host. A drag or settle start pauses once and preloads neighbours, each
 * vertical scroll step preloads in its direction, and reaching idle compares the snapped item with
 * the host's anchor index. The paused flag is shared between those scroll phases. Call attachTo
 * once per RecyclerView, because each call adds new listeners.
 */
package com.welratix.mingqu.tool.slide

import android.view.View
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 单一滚动预加载控制器：可选附着相邻 item、滚动时相邻预载与 PagerSnap 居中回调。
 */
class VerticalFeedScrollPreloadController(
    private val host: VerticalFeedScrollPreloadHost,
) {
    /**
     * Set when a drag or settle begins and cleared on every idle path, so the host pauses once per
     * gesture and the same-item callback can fire only after a real pause.
     */
    private var pausedDuringVerticalScroll = false

    fun attachTo(
        recyclerView: RecyclerView,
        snapHelper: PagerSnapHelper,
        onSnapPositionChanged: (oldPos: Int, newPos: Int) -> Unit,
        onSnapSamePositionAfterScroll: () -> Unit = {},
        onScrollStateIdle: (() -> Unit)? = null,
        enableAdjacentAttachPreload: Boolean = true,
    ) {
        if (enableAdjacentAttachPreload) {
            // Reports the adapter index of each attached child; views with NO_POSITION are
            // skipped.
            recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    val listIndex = recyclerView.getChildAdapterPosition(view)
                    if (listIndex != RecyclerView.NO_POSITION) {
                        host.onAdjacentItemAttached(listIndex)
                    }
                }

                override fun onChildViewDetachedFromWindow(view: View) = Unit
            })
        }
        // Registered even when attach preloading is disabled.
        recyclerView.addOnScrollListener(
            createScrollListener(
                recyclerView = recyclerView,
                snapHelper = snapHelper,
                onSnapPositionChanged = onSnapPositionChanged,
                onSnapSamePositionAfterScroll = onSnapSamePositionAfterScroll,
                onScrollStateIdle = onScrollStateIdle,
            ),
        )
    }

    private fun createScrollListener(
        recyclerView: RecyclerView,
        snapHelper: PagerSnapHelper,
        onSnapPositionChanged: (oldPos: Int, newPos: Int) -> Unit,
        onSnapSamePositionAfterScroll: () -> Unit,
        onScrollStateIdle: (() -> Unit)?,
    ): RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Ignores steps with no vertical movement.
                if (dy == 0) return
                val scrollState = rv.scrollState
                // Steps reported while idle, such as those from layout passes or jumps, cause no
                // preload.
                if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING && scrollState != RecyclerView.SCROLL_STATE_SETTLING) return
                // Only the sign is passed on, so dy 40 gives 1 and dy -12 gives -1.
                host.preloadOnScrollDirection(if (dy > 0) 1 else -1)
            }

            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Runs before the snap lookup, even when there is no layout manager.
                    onScrollStateIdle?.invoke()
                    val lm = rv.layoutManager ?: return
                    // If nothing is snapped, the flag is reset and no snap callback fires.
                    val centeredView = snapHelper.findSnapView(lm) ?: run {
                        pausedDuringVerticalScroll = false
                        return
                    }
                    val centeredListIndex = lm.getPosition(centeredView)
                    if (centeredListIndex == RecyclerView.NO_POSITION) {
                        pausedDuringVerticalScroll = false
                        return
                    }
                    val oldIndex = host.anchorIndex()
                    // For example, anchor 3 snapped to 4 calls onSnapPositionChanged(3, 4).
                    if (centeredListIndex != oldIndex) {
                        onSnapPositionChanged(oldIndex, centeredListIndex)
                    } else if (pausedDuringVerticalScroll && !host.resumeSameItemAfterScroll()) {
                        onSnapSamePositionAfterScroll()
                    }
                    pausedDuringVerticalScroll = false
                    return
                }

                // A change from dragging to settling also lands here, and the flag stops a second
                // pause and preload.
                if ((newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) &&
                    !pausedDuringVerticalScroll
                ) {
                    pausedDuringVerticalScroll = true
                    host.pauseDuringVerticalScroll()
                    host.preloadNeighborsOnScrollStart()
                }
            }
        }
}

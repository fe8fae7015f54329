/*
 * Same retry scheme for the home list: reposts itself until the adapter's cell at the position has
 * a stream URL, then binds the slot through that adapter, ending once the generation, square state
 * or centre changes.
 */
package com.welratix.mingqu.viewmodel.live

import androidx.recyclerview.widget.RecyclerView

internal class SquareCellBindTask(
    private val genStart: Int,
    private val liveView: LivePlayerView,
    private val slotIndex: Int,
    private val adapterPos: Int,
    private val maxTries: Int,
    private val recyclerView: RecyclerView
) : Runnable {
    private var tries = 0

    override fun run() {
        if (genStart != liveView.squareBindGeneration) return
        val adapter = liveView.liveListAdapter ?: return
        if (!liveView.isSquareTripleActive() || !liveView.isHomeLiveListSquare()) return
        val center = liveView.listSquareCenterIndex
        if (center < 0 || center + slotIndex - 1 != adapterPos) return
        val cell = adapter.liveCellAt(adapterPos)
        // A missing cell counts as not ready, so it is retried like an empty URL instead of ending
        // the task.
        if (cell == null || cell.liveStreamUrl().isEmpty()) {
            if (++tries >= maxTries) return
            recyclerView.postDelayed(
                this,
                when {
                    tries in 1..3 -> 40L
                    tries in 4..6 -> 72L
                    else -> 120L
                }
            )
            return
        }
        liveView.bindListSquareSlot(slotIndex, adapterPos, adapter)
    }
}

/*
 * Reposts itself on the list's queue until the position has a URL, then binds the slot; a newer
 * bind generation, an inactive detail square or a moved centre ends it silently.
 */
package com.welratix.mingqu.viewmodel.live

import androidx.recyclerview.widget.RecyclerView

/** 房间播放页宫格：直播地址就绪后再绑定宫位，未就绪时延时重试 */
internal class DetailSquareCellBindTask(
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
        if (!liveView.isDetailSquareActive()) return
        val center = liveView.listSquareCenterIndex
        // With center 5, slot 0 must still map to position 4 and slot 2 to position 6.
        if (center < 0 || center + slotIndex - 1 != adapterPos) return
        if (liveView.liveDetailUrlAt(adapterPos).isEmpty()) {
            // With maxTries 10 at most nine reposts happen, backing off from 40 to 120 ms.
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
        liveView.bindDetailSquareSlot(slotIndex, adapterPos)
    }
}

/*
 * When the host's phrase list stops scrolling near its end, this asks the host for the next page
 * with requestData(6). host.hasNext and host.loadingMore make it skip the request when nothing is
 * left or a load is already running.
 */
package com.welratix.mingqu.activity.live

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HostLiveDetailsScrollListener(private val linearManager: LinearLayoutManager, private val host: HostLiveDetailsActivity) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(v: RecyclerView, newState: Int) {
        super.onScrollStateChanged(v, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val last = linearManager.findLastVisibleItemPosition()
            // With 10 items, last must exceed 8, so the check passes only when the final item at
            // position 9 is visible.
            if (last > host.phraseAdapter.items.size - 2) {
                if (host.hasNext && !host.loadingMore) {
                    // Set before the request so that later idle events don't start another one;
                    // this listener never clears it.
                    host.loadingMore = true
                    host.requestData(6)
                }
            }
        }
    }
}

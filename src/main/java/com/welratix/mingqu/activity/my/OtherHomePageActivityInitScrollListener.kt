/*
 * Loads the next page when list scrolling stops near the end: requestData(1) runs once the last
 * visible position is past itemCount - 9 and the activity reports hasNext.
 */
package com.welratix.mingqu.activity.my

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class OtherHomePageActivityInitScrollListener(
    private val linearManager: LinearLayoutManager,
    private val activity: OtherHomePageActivity,
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val lastPosition = linearManager.findLastVisibleItemPosition()
            // With 30 items the threshold is 21, so last positions 22 to 29 trigger the load.
            if (lastPosition > activity.mAdapter.itemCount - 9 && activity.hasNext) {
                activity.requestData(1)
            }
        }
    }
}

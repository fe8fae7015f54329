/*
 * Loads the next page of link applications for the module's currently selected queue when the user
 * scrolls down near the end of the list.
 */
package com.welratix.mingqu.dialog.live.link

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.adapter.live.WaitingUserAdapter

internal class AnchorApplicationScrollListener(
    private val applicationAdapter: WaitingUserAdapter,
    private val module: LiveLinkDialogModule,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only downward scrolls with a positive dy trigger paging; upward and zero-delta
        // callbacks, such as layout passes, return early.
        if (dy <= 0) return
        val lastVisible = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
        // This fires while the last visible row is within two of the end. With 20 items, positions
        // 18 and 19 trigger it, and it can fire on each such scroll event.
        if (lastVisible >= applicationAdapter.itemCount - 2) {
            module.requestNextApplicationsPage(module.selectedQueue)
        }
    }
}

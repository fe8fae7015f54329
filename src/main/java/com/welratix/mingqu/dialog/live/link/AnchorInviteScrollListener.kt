/*
 * Loads the next page of invitable users when the user scrolls down near the end of the invite
 * list.
 */
package com.welratix.mingqu.dialog.live.link

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.adapter.live.InviteUserAdapter

internal class AnchorInviteScrollListener(
    private val inviteAdapter: InviteUserAdapter,
    private val module: LiveLinkDialogModule,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Upward scrolls and zero-delta callbacks are ignored.
        if (dy <= 0) return
        val lastVisible = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
        // The threshold is the last two rows. For example, with 10 items, a last visible position
        // of 8 or 9 requests another page.
        if (lastVisible >= inviteAdapter.itemCount - 2) {
            module.requestNextInvitableUsersPage()
        }
    }
}

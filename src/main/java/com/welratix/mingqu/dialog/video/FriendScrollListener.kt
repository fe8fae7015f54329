/*
 * Loads the next page of the friend list when scrolling stops near its end and the dialog reports
 * more pages. It raises friendPage first, then calls followList or atUserList according to
 * isFollowData.
 */
package com.welratix.mingqu.dialog.video

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class FriendScrollListener(private val linearManager: LinearLayoutManager, private val commentDialog: CommentDialog) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {

            //获取最后一个可见的ItemPosition和列表子项总数
            val lastVisibleItem = linearManager.findLastVisibleItemPosition()
            val totalItemCount = commentDialog.hitFriendAdapter?.items?.size ?: 0
            // Triggers only at the last item. With 20 items, a last visible position of 19 (above
            // 18) loads more, but 18 does not.
            if (lastVisibleItem > totalItemCount - 2) {
                if (commentDialog.friendHasNext) {
                    commentDialog.friendPage++
                    if (commentDialog.isFollowData) {
                        commentDialog.followList()
                    } else {
                        commentDialog.atUserList()

                    }
                }
            }
        }
    }
}

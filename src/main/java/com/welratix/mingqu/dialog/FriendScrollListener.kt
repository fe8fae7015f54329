/*
 * Pages the friend list. When scrolling stops near the end and the dialog reports more pages, it
 * bumps friendPage and loads through followList or atUserList, chosen by isFollowData.
 */
package com.welratix.mingqu.dialog

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 好友列表滚动事件
 */
class FriendScrollListener(private val linearManager: LinearLayoutManager,private val commentDialog: CommentDialog): RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if(newState== RecyclerView.SCROLL_STATE_IDLE){
            val lastPosition= linearManager.findLastVisibleItemPosition()
            // Holds once the last visible index reaches size-1. For example, with 20 items it
            // holds when item 19 is visible.
            if(lastPosition>commentDialog.hitFriendAdapter.items.size-2){
                if(commentDialog.friendHasNext) {
                    commentDialog.friendPage++
                    if(commentDialog.isFollowData){
                        commentDialog.followList()
                    }
                    else{
                        commentDialog.atUserList()
                    }
                }
            }
        }
    }
}

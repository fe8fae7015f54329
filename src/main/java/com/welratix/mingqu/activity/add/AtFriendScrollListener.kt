/*
 * Reacts to scroll-state changes of a RecyclerView for SendVideoActivity: an idle stop near the
 * list end requests the next page, and a drag hides the soft keyboard of binding.editTxt. The
 * activity's hasNext and isLoadingNextPage flags gate paging, and this listener sets the loading
 * flag but never clears it.
 */
package com.welratix.mingqu.activity.add

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welratix.mingqu.databinding.LayoutSendVideoEditBinding
import com.blankj.utilcode.util.KeyboardUtils

class AtFriendScrollListener(
    private val binding: LayoutSendVideoEditBinding,
    private val activity: SendVideoActivity
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(
        recyclerView: RecyclerView,
        newState: Int
    ) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val adapter = recyclerView.adapter ?: return
                    val lastVisible = layoutManager.findLastVisibleItemPosition()

                    // Load the next page when close to the end of the list
                    if ((lastVisible > adapter.itemCount - 5) &&
                        activity.hasNext &&
                        !activity.isLoadingNextPage
                    ) {

                        // Set before requesting so later idle events skip a second load; e.g. with
                        // 20 items, stopping at position 16 passes because 16 > 15.
                        activity.isLoadingNextPage = true

                        when (activity.searchType) {
                            // Search type 2 uses list request 2 when a keyword is present and 3
                            // when it is empty; other types call requestData(1).
                            2 -> activity.requestList(
                                if (activity.keyword.length > 0) 2 else 3
                            )

                            else -> activity.requestData(1)
                        }
                    }
                }
            }

            RecyclerView.SCROLL_STATE_DRAGGING -> {
                KeyboardUtils.hideSoftInput(binding.editTxt)
            }
        }
    }
}

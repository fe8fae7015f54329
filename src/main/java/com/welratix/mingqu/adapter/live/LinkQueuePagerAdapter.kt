/*
 * Hosts two pages, the normal and the priority link queue, each a vertical RecyclerView backed by
 * its own WaitingUserAdapter kept for the pager's lifetime. submitList routes a queue's data to
 * that queue's adapter whether or not its page is on screen, and binding a page just attaches the
 * stored adapter. Each page reports scrolling near its end through onLoadMore with its queue type,
 * so the caller can fetch the next page and submit it back.
 */
package com.welratix.mingqu.adapter.live

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.dialog.live.link.LiveLinkQueueType

class LinkQueuePagerAdapter(
    showAcceptAction: Boolean,
    bindUserRow: (View, JSONObject, Boolean, LiveLinkQueueType) -> Unit,
    onUserClick: (JSONObject) -> Unit,
    onAcceptApplication: (JSONObject) -> Unit,
    private val onLoadMore: (LiveLinkQueueType) -> Unit
) : RecyclerView.Adapter<LinkQueuePagerAdapter.QueuePageViewHolder>() {

    /**
     * Built once, so each queue keeps its rows when pages are recycled. Each adapter's row binder
     * passes its own queue type on to bindUserRow.
     */
    private val queueAdapters = mapOf(
        LiveLinkQueueType.NORMAL to WaitingUserAdapter(
            showAcceptAction,
            { root, user, isLast -> bindUserRow(root, user, isLast, LiveLinkQueueType.NORMAL) },
            onUserClick,
            onAcceptApplication
        ),
        LiveLinkQueueType.PRIORITY to WaitingUserAdapter(
            showAcceptAction,
            { root, user, isLast -> bindUserRow(root, user, isLast, LiveLinkQueueType.PRIORITY) },
            onUserClick,
            onAcceptApplication
        )
    )

    fun submitList(queueType: LiveLinkQueueType, users: List<JSONObject>, hasNext: Boolean) {
        // Picks the empty message per queue; any type other than NORMAL gets the priority text.
        val emptyTextRes = if (queueType == LiveLinkQueueType.NORMAL) {
            R.string.live_link_normal_empty
        } else {
            R.string.live_link_priority_empty
        }
        queueAdapters.getValue(queueType).submitList(users, hasNext, emptyTextRes)
    }

    /**
     * Pages are built in code rather than inflated. With density 3, the padding is 18px at the top
     * and 24px at the bottom, and clipToPadding false lets rows scroll through that padding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QueuePageViewHolder {
        val density = parent.resources.displayMetrics.density
        val recyclerView = RecyclerView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutManager = LinearLayoutManager(parent.context)
            itemAnimator = null
            setHasFixedSize(true)
            clipToPadding = false
            setPadding(0, (6f * density).toInt(), 0, (8f * density).toInt())
        }
        return QueuePageViewHolder(recyclerView)
    }

    override fun onBindViewHolder(holder: QueuePageViewHolder, position: Int) {
        // Position 1 is the priority page, and every other position is the normal page.
        holder.bind(if (position == PRIORITY_QUEUE_POSITION) LiveLinkQueueType.PRIORITY else LiveLinkQueueType.NORMAL)
    }

    override fun getItemCount(): Int = QUEUE_PAGE_COUNT

    inner class QueuePageViewHolder(private val recyclerView: RecyclerView) : RecyclerView.ViewHolder(recyclerView) {
        /**
         * The scroll listener reads this at scroll time, so a reused holder reports the queue it
         * is currently bound to.
         */
        private var queueType = LiveLinkQueueType.NORMAL

        init {
            // Request the next page when scrolling down near the end of the list
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dy <= 0) return
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val itemCount = recyclerView.adapter?.itemCount ?: return
                    // Fires once the last visible row is among the final two. With 10 rows,
                    // position 8 or 9 triggers it. It fires again on each downward scroll event
                    // while the list stays there, so the caller must tolerate repeated requests.
                    if (layoutManager.findLastVisibleItemPosition() >= itemCount - 2) {
                        onLoadMore(queueType)
                    }
                }
            })
        }

        fun bind(queueType: LiveLinkQueueType) {
            // Set before the adapter is attached, so any scroll after binding reports the right
            // queue.
            this.queueType = queueType
            recyclerView.adapter = queueAdapters.getValue(queueType)
        }
    }

    private companion object {
        const val QUEUE_PAGE_COUNT = 2
        const val PRIORITY_QUEUE_POSITION = 1
    }
}

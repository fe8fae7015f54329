/*
 * Shows a bottom sheet that lists recent conversations first and then pages of followed users,
 * filtered by a search box. onViewCreated resets the follow paging with the current search text
 * and asks ShareChatLoader for conversations. When those arrive, the callback loads the first
 * follow page. Later pages come from three sources: scrolling near the end, a 300 ms delay after
 * the search text changes, and a fill task that keeps loading until the rows overflow the list.
 * Results from an older keyword or a destroyed view are dropped by comparing followRequestVersion
 * and the binding identity.
 */
package com.welratix.mingqu.dialog.share

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.adapter.video.ShareFriendMoreAdapter
import com.welratix.mingqu.databinding.DialogShareFriendMoreBinding
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.tool.slide.FeedPagingTool
import com.welratix.mingqu.tuichat.activity.ShareNoteChatActivity
import com.welratix.mingqu.tuichat.view.ShareFriendItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * "更多"分享好友弹窗：先装载最近聊天，再按页加载关注列表。
 * 分页只对关注生效，搜索关键字变化时重置关注分页。
 */
class ShareFriendMoreBottomSheet : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "share_friend_more"
    }

    private var binding: DialogShareFriendMoreBinding? = null
    private val moreAdapter = ShareFriendMoreAdapter()

    /**
     * Keyed by ShareChatLoader.shareUserKey. putIfAbsent keeps the first item when a later page
     * repeats a key, and items with a null key are skipped. The insertion order becomes the row
     * order.
     */
    private val follows = LinkedHashMap<String, ShareFriendItem>()

    /** 当前搜索关键字；变化时重置关注分页 */
    private var followKeyword = ""
    /** 下一页关注页码 */
    private var nextFollowPage = 1
    /**
     * Set from each result's hasNext. loadingFollows allows one follow request at a time.
     * conversationsLoaded blocks follow loading and the empty view until conversations arrive.
     * followRequestVersion is raised by every reset.
     */
    private var hasMoreFollows = true
    private var loadingFollows = false
    private var conversationsLoaded = false
    private var followRequestVersion = 0

    /**
     * One shared Runnable, so removeCallbacks can cancel a pending post, both for the search delay
     * and in onDestroyView.
     */
    private val loadFollowPage = Runnable { loadNextFollowPage() }

    private val followScrollListener = object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
            // Only downward scrolls trigger a load. Posting runs the load after the scroll
            // callback returns.
            if (dy > 0 && isNearFollowEnd(recyclerView)) {
                recyclerView.post(loadFollowPage)
            }
        }

        override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
            // Covers the case of coming to rest at the very bottom without a qualifying onScrolled
            // event.
            if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE &&
                !recyclerView.canScrollVertically(1)
            ) {
                recyclerView.post(loadFollowPage)
            }
        }
    }

    /**
     * Receives the item and a completion callback. Calling that callback marks the row as sent in
     * the adapter.
     */
    var onSend: ((ShareFriendItem, () -> Unit) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppDialog.createBottomSheet(requireContext(), theme)
    }

    override fun onStart() {
        super.onStart()
        val bottomSheetDialog = dialog as? BottomSheetDialog ?: return
        val sheet = bottomSheetDialog.findViewById<FrameLayout>(
            com.google.android.material.R.id.design_bottom_sheet,
        ) ?: return
        // Fixed at 60% of the screen height, so 2400 px gives 1440. Setting peek and max to this
        // value with skipCollapsed opens the sheet fully expanded at that height.
        val height = (resources.displayMetrics.heightPixels * 0.60f).toInt()
        sheet.layoutParams = sheet.layoutParams.apply { this.height = height }
        BottomSheetBehavior.from(sheet).apply {
            peekHeight = height
            maxHeight = height
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
            isHideable = true
            isDraggable = true
        }
        sheet.setBackgroundColor(Color.TRANSPARENT)
        sheet.requestLayout()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val b = DialogShareFriendMoreBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = binding ?: return
        b.rvShareMore.layoutManager = LinearLayoutManager(requireContext())
        b.rvShareMore.adapter = moreAdapter
        b.rvShareMore.addOnScrollListener(followScrollListener)
        // The empty view stays hidden until conversations have loaded, so it does not appear
        // before the first data arrives.
        moreAdapter.onRowsChanged = { noRows ->
            b.layoutShareSearchEmpty.visibility =
                if (noRows && conversationsLoaded) View.VISIBLE else View.GONE
        }

        val initialKw = b.etShareMoreSearch.text?.toString().orEmpty().trim()
        resetFollows(initialKw)

        b.etShareMoreSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val raw = s?.toString().orEmpty()
                b.ivShareSearchClear.visibility =
                    if (raw.isNotEmpty()) View.VISIBLE else View.GONE
                val kw = raw.trim()
                // Only the trimmed keyword is compared, so adding trailing spaces does not restart
                // paging. The clear icon still follows the raw text.
                if (kw == followKeyword) {
                    return
                }
                resetFollows(kw)
                // Each change cancels the pending load and schedules a new one 300 ms later.
                // Because the reset raised the version, any request still in flight is discarded.
                b.rvShareMore.removeCallbacks(loadFollowPage)
                b.rvShareMore.postDelayed(loadFollowPage, 300)
            }
        })
        b.ivShareSearchClear.setOnClickListener { b.etShareMoreSearch.setText("") }

        moreAdapter.onSendClick = { item ->
            onSend?.invoke(item) {
                moreAdapter.markSent(item.id)
            }
        }

        moreAdapter.onNoteClick = { item ->
            ShareNoteChatActivity.start(requireContext(), item)
            dismiss()
        }

        val hostActivity = activity ?: return
        // The check is true only while this same binding is current, so a result that arrives
        // after the view is recreated is ignored.
        ShareChatLoader.loadConversations(hostActivity, { binding === b }) { list ->
            conversationsLoaded = true
            moreAdapter.setConversations(list)
            // Follow paging starts only here, because each page request carries the user ids of
            // the displayed conversations.
            loadNextFollowPage()
        }
    }

    private fun resetFollows(keyword: String) {
        followRequestVersion++
        followKeyword = keyword
        follows.clear()
        nextFollowPage = 1
        hasMoreFollows = true
        // Cleared so that a new request can start at once, even while one from the previous
        // keyword is still outstanding.
        loadingFollows = false
        moreAdapter.setFollows(emptyList(), false)
        moreAdapter.setKeyword(keyword)
    }

    private fun loadNextFollowPage() {
        val b = binding ?: return
        val hostActivity = activity ?: return
        // Returns silently in each listed case. The next scroll, search change or fill pass tries
        // again.
        if (!conversationsLoaded || loadingFollows || !hasMoreFollows ||
            hostActivity.isFinishing || hostActivity.isDestroyed
        ) {
            return
        }
        val requestVersion = followRequestVersion
        val pageNumber = nextFollowPage
        // Snapshots the version and binding. A keyword change or view teardown makes this check
        // false before the reply arrives.
        val alive = { binding === b && requestVersion == followRequestVersion }
        val conversationUserIds = moreAdapter.displayedConversationUserIds()
        loadingFollows = true
        ShareChatLoader.loadFollowPage(
            hostActivity,
            alive,
            pageNumber,
            followKeyword,
            conversationUserIds,
        ) { result ->
            loadingFollows = false
            // On a null result the page number is not advanced, so the next trigger requests the
            // same page again.
            if (result == null) return@loadFollowPage
            // Used to detect a page that added no rows, for example when every item repeats an
            // existing key. A count of 12 before and 12 after passes true to fillFollowViewport.
            val previousItemCount = moreAdapter.itemCount
            result.items.forEach { item ->
                ShareChatLoader.shareUserKey(item)?.let { key ->
                    follows.putIfAbsent(key, item)
                }
            }
            hasMoreFollows = result.hasNext
            nextFollowPage = pageNumber + 1
            moreAdapter.setFollows(follows.values.toList(), !hasMoreFollows, pageNumber > 1)
            fillFollowViewport(b, previousItemCount == moreAdapter.itemCount)
        }
    }

    private fun isNearFollowEnd(recyclerView: androidx.recyclerview.widget.RecyclerView): Boolean {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return false
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // NO_POSITION means nothing is laid out yet, so no load is triggered.
        return lastVisible != RecyclerView.NO_POSITION &&
            FeedPagingTool.shouldLoadMore(lastVisible, moreAdapter.itemCount, hasMoreFollows)
    }

    private fun fillFollowViewport(
        viewBinding: DialogShareFriendMoreBinding,
        pageAddedNoRows: Boolean = false,
    ) {
        // nextFollowPage == 1 means no page has completed since the last reset, so there is
        // nothing to fill after.
        if (!conversationsLoaded || !hasMoreFollows || nextFollowPage == 1) return
        val requestVersion = followRequestVersion
        val recyclerView = viewBinding.rvShareMore
        // canScrollVertically only reflects the new rows after layout. If a layout is pending, the
        // check waits for the next layout pass, and the listener removes itself after one call.
        if (recyclerView.isLaidOut && !recyclerView.isLayoutRequested) {
            recyclerView.post(
                FillFollowViewportTask(viewBinding, requestVersion, recyclerView, pageAddedNoRows),
            )
        } else {
            recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
                ) {
                    view.removeOnLayoutChangeListener(this)
                    recyclerView.post(
                        FillFollowViewportTask(viewBinding, requestVersion, recyclerView, pageAddedNoRows),
                    )
                }
            })
        }
    }

    /**
     * Re-checks the binding and version when it runs, because a reset or teardown may happen
     * between posting and running. Each load it starts calls fillFollowViewport again, so loading
     * continues until the list can scroll, hasMoreFollows is false, or a request fails.
     */
    private inner class FillFollowViewportTask(
        private val viewBinding: DialogShareFriendMoreBinding,
        private val version: Int,
        private val list: RecyclerView,
        private val pageAddedNoRows: Boolean,
    ) : Runnable {
        override fun run() {
            if (binding === viewBinding && version == followRequestVersion &&
                // Load more while the rows don't fill the list, or when a page added no rows and the end is still near.
                ((!list.canScrollVertically(-1) && !list.canScrollVertically(1)) ||
                    (pageAddedNoRows && isNearFollowEnd(list)))
            ) {
                loadNextFollowPage()
            }
        }
    }

    override fun onDestroyView() {
        // The adapter is a fragment field and outlives the view. Its row callback is cleared below
        // for the same reason.
        binding?.rvShareMore?.let {
            it.removeCallbacks(loadFollowPage)
            it.removeOnScrollListener(followScrollListener)
            it.adapter = null
        }
        moreAdapter.onRowsChanged = null
        // Reset so that a recreated view waits for conversations again. Clearing binding makes
        // every pending alive check and fill task fail.
        conversationsLoaded = false
        binding = null
        super.onDestroyView()
    }
}

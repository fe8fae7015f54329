package com.welratix.mingqu.dialog.live.link

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.LinkEmojiPagerAdapter
import com.welratix.mingqu.adapter.live.LinkQueuePagerAdapter
import com.blankj.utilcode.util.SizeUtils
import com.liys.dialoglib.LDialog

class LiveLinkDialogModule(
    private val activity: FragmentActivity
) {

    private enum class DialogMode {
        AUDIENCE,
        ANCHOR,
        CONTROL
    }

    private var normalCount: Int = 0

    private var priorityCount: Int = 0

    private var waitingCount: Int = 0

    private var normalUsers: List<JSONObject>? = null

    private var priorityUsers: List<JSONObject>? = null

    private val paginationStates: MutableMap<LiveLinkQueueType, PaginationState> = mutableMapOf()

    // Last known own entry per queue, restored when the audience switches tabs
    private val audienceCurrentUsers: MutableMap<LiveLinkQueueType, JSONObject?> = mutableMapOf()

    private var currentUser: JSONObject? = null

    private var allowPaidPriority: Boolean = false

    private var queuePager: ViewPager2? = null
    private var queuePagerAdapter: LinkQueuePagerAdapter? = null
    private var anchorApplicationList: RecyclerView? = null

    private var dialog: LDialog? = null
    private var listener: LiveLinkDialogListener? = null
    private var dialogMode: DialogMode? = null
    private var sortPopup: PopupWindow? = null
    private var applicationsCurrentQuery: JSONObject? = null
    private var applicationSearchRunnable: Runnable? = null
    private var audienceSkeletonVisible = false
    private var audienceSkeletonDataReady = false
    private var controlEmojis: List<JSONObject> = emptyList()
    private var controlEmojiPager: ViewPager2? = null
    private var controlEmojiPagerAdapter: LinkEmojiPagerAdapter? = null
    private var controlEmojiPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private var selectedQueue: LiveLinkQueueType = LiveLinkQueueType.NORMAL

    private var selectedSort: LiveLinkSortType = LiveLinkSortType.WAITING_TIME

    private var canChangeSort: Boolean = false

    fun setAllowPaidPriority(enabled: Boolean) {
        allowPaidPriority = enabled
        val d = dialog
        if (d?.isShowing == true) {
            if (!enabled && selectedQueue == LiveLinkQueueType.PRIORITY) {
                // Swiping is turned off before leaving the paid page, so the user cannot swipe
                // back to a queue that is no longer allowed.
                queuePager?.isUserInputEnabled = false
                selectQueue(LiveLinkQueueType.NORMAL)
            } else {
                render(d)
            }
        }
    }

    private fun selectQueuePage(queueType: LiveLinkQueueType) {
        if (!allowPaidPriority && queueType == LiveLinkQueueType.PRIORITY) {
            return
        }
        val position = queuePosition(queueType)
        val pager = queuePager
        // Either the pager is moved, or the queue is selected directly when it already shows that
        // page or no pager exists.
        if (pager != null && pager.currentItem != position) {
            pager.setCurrentItem(position, true)
        } else {
            selectQueue(queueType)
        }
    }

    private fun selectQueue(newQueueType: LiveLinkQueueType, forceRefresh: Boolean = false) {
        if (!allowPaidPriority && newQueueType == LiveLinkQueueType.PRIORITY) {
            return
        }
        val queueChanged = selectedQueue != newQueueType
        // Repeating the current queue does nothing unless forceRefresh is set.
        if (!queueChanged && !forceRefresh) {
            return
        }
        // Sorting only applies to the normal queue, so an open sort popup is closed on any switch.
        dismissSortPopup()
        selectedQueue = newQueueType
        waitingCount = when (newQueueType) {
            LiveLinkQueueType.NORMAL -> normalCount
            LiveLinkQueueType.PRIORITY -> priorityCount
        }
        if (dialogMode == DialogMode.AUDIENCE) {
            currentUser = audienceCurrentUsers[newQueueType]
        }
        if (dialogMode == DialogMode.ANCHOR) {
            anchorApplicationList?.scrollToPosition(0)
        }
        dialog?.let(::render)
        // A forced refresh of the same queue re-renders and re-requests but does not report a
        // queue change.
        if (queueChanged) {
            listener?.onQueueChanged(newQueueType)
        }
        // A pending anchor search takes over the reload; returning here avoids sending a second
        // request for the same switch.
        if (dialogMode == DialogMode.ANCHOR && applicationSearchRunnable != null) {
            refreshAnchorApplications()
            return
        }

        // The base query is copied, so it keeps its own page and sort. The page goes back to 1,
        // and "sort" is dropped for the priority tab because the base may still carry one.
        applicationsCurrentQuery?.let { baseQuery ->
            val query = JSONObject().apply {
                putAll(baseQuery)
                put("tab", newQueueType.apiValue)
                put("page", 1)
                if (newQueueType == LiveLinkQueueType.NORMAL) {
                    put("sort", selectedSort.apiValue)
                } else {
                    remove("sort")
                }
            }
            requestApplications(query)
        }
    }

    private fun showSortOptions(anchor: View) {
        if (!canChangeSort || selectedQueue != LiveLinkQueueType.NORMAL) {
            return
        }
        // Tapping the sort control while the popup is open closes it instead of stacking a second
        // one.
        if (sortPopup?.isShowing == true) {
            sortPopup?.dismiss()
            return
        }

        val popupView = LayoutInflater.from(activity).inflate(
            R.layout.popup_live_link_sort,
            anchor.rootView as? ViewGroup,
            false
        )
        // The popup is measured unconstrained first because PopupWindow needs its width and height
        // up front.
        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val layoutParams = popupView.layoutParams
        popupView.measure(
            ViewGroup.getChildMeasureSpec(measureSpec, 0, layoutParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT),
            ViewGroup.getChildMeasureSpec(measureSpec, 0, layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        val popupWidth = popupView.measuredWidth
        val popupHeight = popupView.measuredHeight
        val contributionView = popupView.findViewById<TextView>(R.id.tv_sort_contribution)
        val waitingTimeView = popupView.findViewById<TextView>(R.id.tv_sort_waiting_time)
        bindSortOption(contributionView, LiveLinkSortType.CONTRIBUTION)
        bindSortOption(waitingTimeView, LiveLinkSortType.WAITING_TIME)

        val popup = PopupWindow(popupView, popupWidth, popupHeight, true)
        sortPopup = popup
        // With a background set, touching outside the popup dismisses it.
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.isOutsideTouchable = true
        // Clipping is off so the offset popup may extend past the window edge.
        popup.isClippingEnabled = false
        popup.elevation = SizeUtils.dp2px(8f).toFloat()
        popup.setOnDismissListener {
            // An older popup dismissed late must not clear a newer one stored in sortPopup.
            if (sortPopup === popup) {
                sortPopup = null
            }
        }
        contributionView.setOnClickListener {
            popup.dismiss()
            selectSortType(LiveLinkSortType.CONTRIBUTION)
        }
        waitingTimeView.setOnClickListener {
            popup.dismiss()
            selectSortType(LiveLinkSortType.WAITING_TIME)
        }

        // Showing is deferred until the anchor is laid out; by then the dialog may be closed, the
        // popup replaced or the anchor detached.
        anchor.post {
            if (dialog?.isShowing != true || sortPopup !== popup || !anchor.isAttachedToWindow) {
                return@post
            }
            val anchorLocation = IntArray(2)
            anchor.getLocationInWindow(anchorLocation)
            // Right edges line up, then shift 18dp right. At density 3, anchor 100px and popup
            // 200px: 100 - 200 + 54 = -46. The popup bottom sits 46dp below the anchor top.
            val xOffset = anchor.width - popupWidth + SizeUtils.dp2px(18f)
            val yOffset = -popupHeight + SizeUtils.dp2px(46f)
            popup.showAtLocation(
                anchor,
                Gravity.TOP or Gravity.START,
                anchorLocation[0] + xOffset,
                anchorLocation[1] + yOffset
            )
        }
    }

    private fun bindSortOption(view: TextView, sortType: LiveLinkSortType) {
        val colorRes = if (selectedSort == sortType) R.color.color_3469 else R.color.color_1C1E
        view.setTextColor(ContextCompat.getColor(activity, colorRes))
    }

    private fun selectSortType(newSortType: LiveLinkSortType) {
        if (selectedSort == newSortType) {
            return
        }
        selectedSort = newSortType
        dialog?.let(::render)
        listener?.onSortTypeChanged(newSortType)
        // Same rule as on a queue switch: a pending anchor search does the reload alone.
        if (dialogMode == DialogMode.ANCHOR && applicationSearchRunnable != null) {
            refreshAnchorApplications()
            return
        }
        applicationsCurrentQuery?.let { baseQuery ->
            val query = JSONObject().apply {
                putAll(baseQuery)
                // The tab from the base query is kept; only sort changes and paging restarts at
                // page 1.
                put("sort", newSortType.apiValue)
                put("page", 1)
            }
            requestApplications(query)
        }
    }

    private fun dismissSortPopup() {
        sortPopup?.dismiss()
        // Cleared here as well, because the dismiss listener only clears it while this popup is
        // still the stored one.
        sortPopup = null
    }

    private fun render(dialog: LDialog) {
        val position = queuePosition(selectedQueue)
        queuePager?.let { pager ->
            if (pager.currentItem != position) {
                // Programmatic sync is not animated, unlike the user-driven switch in
                // selectQueuePage.
                pager.setCurrentItem(position, false)
            }
        }
        when (dialogMode) {
            DialogMode.AUDIENCE -> renderAudience(dialog)
            DialogMode.ANCHOR -> renderAnchor(dialog)
            // Without a pager, indicators are drawn for page 0.
            DialogMode.CONTROL -> renderControlEmojiIndicators(dialog, controlEmojiPager?.currentItem ?: 0)
            null -> Unit
        }
    }

    private fun bindControlEmojiPager(dialog: LDialog) {
        // The previous pager's callback is removed first so a rebind does not leave two callbacks
        // rendering indicators.
        clearControlEmojiPager()
        val pager = dialog.getView<ViewPager2>(R.id.view_pager_live_link_emojis)
        val adapter = LinkEmojiPagerAdapter { emoji ->
            sendControlEmoji(emoji)
        }
        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                renderControlEmojiIndicators(dialog, position)
            }
        }
        controlEmojiPager = pager
        controlEmojiPagerAdapter = adapter
        controlEmojiPageChangeCallback = callback
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(callback)
        adapter.submitList(controlEmojis)
        renderControlEmojiIndicators(dialog, 0)
    }

    private fun renderControlEmojiIndicators(dialog: LDialog, currentPage: Int) {
        // With no emojis the pager and indicator layout are left as they are.
        if (!hasControlEmojis()) {
            return
        }
        val indicators = dialog.getView<LinearLayout>(R.id.layout_live_link_emoji_indicators)
        val pager = dialog.getView<ViewPager2>(R.id.view_pager_live_link_emojis)
        val pageCount = controlEmojiPagerAdapter?.itemCount ?: 0
        // Six or more emojis use the two-row pager height.
        val pagerHeightDp = if (controlEmojis.size > 5) {
            LIVE_LINK_EMOJI_PAGER_HEIGHT_TWO_ROWS_DP
        } else {
            LIVE_LINK_EMOJI_PAGER_HEIGHT_ONE_ROW_DP
        }
        val pagerHeightPx = SizeUtils.dp2px(pagerHeightDp)
        // Layout params are reassigned only on a real change, so unchanged renders skip a
        // relayout.
        if (pager.layoutParams.height != pagerHeightPx) {
            pager.layoutParams = pager.layoutParams.apply {
                height = pagerHeightPx
            }
        }
        indicators.removeAllViews()
        dialog.setGone(R.id.layout_live_link_emoji_indicators, pageCount > 1)
        if (pageCount <= 1) {
            return
        }

        val dotSize = SizeUtils.dp2px(LIVE_LINK_EMOJI_PAGE_INDICATOR_SIZE_DP)
        val dotMargin = SizeUtils.dp2px(LIVE_LINK_EMOJI_PAGE_INDICATOR_MARGIN_DP)
        // One dot per page; only the dot at currentPage uses the active background.
        repeat(pageCount) { index ->
            val indicator = View(activity)
            indicator.layoutParams = LinearLayout.LayoutParams(dotSize, dotSize).apply {
                marginStart = dotMargin
                marginEnd = dotMargin
            }
            val backgroundRes = if (index == currentPage) {
                R.drawable.bg_live_link_page_indicator_active
            } else {
                R.drawable.bg_live_link_page_indicator_inactive
            }
            indicator.setBackgroundResource(backgroundRes)
            indicators.addView(indicator)
        }
    }

    private fun clearControlEmojiPager() {
        val pager = controlEmojiPager
        val callback = controlEmojiPageChangeCallback
        if (pager != null && callback != null) {
            pager.unregisterOnPageChangeCallback(callback)
        }
        pager?.adapter = null
        controlEmojiPager = null
        controlEmojiPagerAdapter = null
        controlEmojiPageChangeCallback = null
    }

    private fun renderAudience(dialog: LDialog) {
        dialog.setGone(R.id.layout_user_skeleton, audienceSkeletonVisible)
        bindWaitingTitle(dialog)
        bindQueueTabs(dialog)
        queuePagerAdapter?.submitList(
            LiveLinkQueueType.NORMAL,
            normalUsers,
            paginationStates[LiveLinkQueueType.NORMAL]?.hasNext == true
        )
        queuePagerAdapter?.submitList(
            LiveLinkQueueType.PRIORITY,
            priorityUsers,
            paginationStates[LiveLinkQueueType.PRIORITY]?.hasNext == true
        )
        dialog.setText(
            R.id.tv_waiting_sort,
            when {
                // The priority queue always shows the paid amount, whatever sort is selected.
                selectedQueue == LiveLinkQueueType.PRIORITY -> R.string.live_link_paid_amount
                selectedSort == LiveLinkSortType.WAITING_TIME -> R.string.live_link_waiting_duration
                else -> R.string.live_link_contribution
            }
        )
        dialog.setGone(R.id.iv_waiting_sort, selectedQueue != LiveLinkQueueType.PRIORITY)
        dialog.getView<View>(R.id.layout_waiting_sort).isEnabled =
            canChangeSort && selectedQueue == LiveLinkQueueType.NORMAL
        // The disabled sort control is dimmed only on the normal queue; on priority it stays fully
        // opaque.
        dialog.setAlpha(
            R.id.layout_waiting_sort,
            if (selectedQueue == LiveLinkQueueType.PRIORITY || dialog.getView<View>(R.id.layout_waiting_sort).isEnabled) 1f else 0.45f
        )
        val currentUserView = dialog.getView<View>(R.id.layout_current_user)
        bindCurrentUser(currentUserView, currentUser)
        bindOwnLinkButton(dialog, R.id.tv_cancel_application)
        dialog.setGone(R.id.tv_cancel_application, true)
        // The skeleton is hidden on the first render after data is ready, not on the render that
        // set the flag.
        if (audienceSkeletonVisible && audienceSkeletonDataReady) {
            audienceSkeletonVisible = false
            dialog.setGone(R.id.layout_user_skeleton, false)
        }
    }

    private companion object {
        private const val LIVE_LINK_EMOJI_PAGER_HEIGHT_ONE_ROW_DP = 70f
        private const val LIVE_LINK_EMOJI_PAGER_HEIGHT_TWO_ROWS_DP = 156f
        private const val LIVE_LINK_EMOJI_PAGE_INDICATOR_SIZE_DP = 5f
        private const val LIVE_LINK_EMOJI_PAGE_INDICATOR_MARGIN_DP = 4f

        /**
         * These positions must match the page order of the queue pager adapter.
         */
        private fun queuePosition(queueType: LiveLinkQueueType): Int {
            return when (queueType) {
                LiveLinkQueueType.NORMAL -> 0
                LiveLinkQueueType.PRIORITY -> 1
            }
        }

    }
}

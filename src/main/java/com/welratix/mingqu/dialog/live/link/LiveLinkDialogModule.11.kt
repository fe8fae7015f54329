package com.welratix.mingqu.dialog.live.link

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.InviteUserAdapter
import com.welratix.mingqu.adapter.live.LinkQueuePagerAdapter
import com.welratix.mingqu.adapter.live.WaitingUserAdapter
import com.welratix.mingqu.fragment.live.AnchorSectionPagerAdapter
import com.welratix.mingqu.fragment.live.LiveLinkAnchorApplicationsFragment
import com.welratix.mingqu.fragment.live.LiveLinkAnchorInviteFragment
import com.welratix.mingqu.fragment.live.LiveLinkAnchorPageFragment
import com.blankj.utilcode.util.KeyboardUtils
import com.liys.dialoglib.LDialog

class LiveLinkDialogModule(private val activity: FragmentActivity) {

    private var listener: LiveLinkDialogListener? = null
    private lateinit var selectedQueue: LiveLinkQueueType
    private var allowPaidPriority = false

    /**
     * Starts at 1 and is raised before each next-page request.
     */
    private var applicationsPage = 1

    private lateinit var selectedSort: LiveLinkSortType
    private lateinit var selectedAnchorTab: LiveLinkAnchorTab
    private var canHandleMicApply = false
    private var canOperateMic = false
    private var anchorApplicationSearchQuery: String = ""
    private var anchorInviteSearchQuery: String = ""
    private var isLoadingApplications = false
    private var applicationsEnded = false
    private var applicationsCurrentQuery: JSONObject? = null
    private var anchorSectionPager: ViewPager2? = null
    private var anchorSectionPageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var anchorApplicationFragment: LiveLinkAnchorApplicationsFragment? = null
    private var anchorInviteFragment: LiveLinkAnchorInviteFragment? = null
    private var anchorApplicationPage: View? = null
    private var anchorApplicationList: RecyclerView? = null
    private var anchorApplicationAdapter: WaitingUserAdapter? = null
    private var anchorInvitePage: View? = null
    private var anchorInviteAdapter: InviteUserAdapter? = null
    private var queuePager: ViewPager2? = null
    private var queuePagerAdapter: LinkQueuePagerAdapter? = null
    private var queuePageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private fun bindQueuePager(dialog: LDialog, canConfirm: Boolean) {
        val pager = dialog.getView<ViewPager2>(R.id.view_pager_link_waiting)
        val adapter = LinkQueuePagerAdapter(
            canConfirm = canConfirm,
            onBindUser = { root, user, showWaitingTimeAtEnd, queueType ->
                val isPriorityQueue = queueType == LiveLinkQueueType.PRIORITY
                bindUserRow(
                    root = root,
                    user = user,
                    showWaitingTimeAtEnd = showWaitingTimeAtEnd && !isPriorityQueue,
                    showPaidAmount = isPriorityQueue
                )
                if (isPriorityQueue) {
                    // Priority rows show the paid amount instead of a trailing waiting time, so
                    // the end margin on that view is removed.
                    root.findViewById<View>(R.id.tv_link_waiting_time).updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        marginEnd = 0
                    }
                }
            },
            onUserClick = { user -> listener?.onUserClick(user) },
            onAccept = { user -> listener?.onAcceptApplication(user) },
            onSortClick = ::showSortOptions
        )
        val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectQueue(queueTypeAt(position))
            }
        }
        queuePager = pager
        queuePagerAdapter = adapter
        queuePageChangeCallback = pageChangeCallback
        pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        pager.offscreenPageLimit = 1
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(pageChangeCallback)
        // The callback is registered first, so starting on a non-first queue also goes through
        // selectQueue.
        pager.setCurrentItem(queuePosition(selectedQueue), false)
    }

    /**
     * The callback is unregistered before the pager reference is dropped. Setting the adapter to
     * null detaches the queue pages.
     */
    private fun clearQueuePager() {
        queuePageChangeCallback?.let { queuePager?.unregisterOnPageChangeCallback(it) }
        queuePager?.adapter = null
        queuePagerAdapter = null
        queuePageChangeCallback = null
        queuePager = null
    }

    private fun bindAnchorSectionPager(dialog: LDialog) {
        val applicationFragment = LiveLinkAnchorApplicationsFragment().apply {
            setOnViewReady { page -> bindAnchorApplicationPage(page, dialog) }
            setOnViewReleased { page ->
                if (anchorApplicationPage === page) {
                    anchorApplicationPage = null
                    anchorApplicationList = null
                    anchorApplicationAdapter = null
                }
            }
        }
        val inviteFragment = LiveLinkAnchorInviteFragment().apply {
            setOnViewReady { page -> bindAnchorInvitePage(page, dialog) }
            setOnViewReleased { page ->
                if (anchorInvitePage === page) {
                    cancelInviteSearch()
                    anchorInvitePage = null
                    anchorInviteAdapter = null
                }
            }
        }
        anchorApplicationFragment = applicationFragment
        anchorInviteFragment = inviteFragment

        val pager = dialog.getView<ViewPager2>(R.id.view_pager_anchor_sections)
        val applicationsSearchRow = dialog.getView<View>(R.id.layout_link_applications_search)
        val inviteSearchRow = dialog.getView<View>(R.id.layout_link_invite_search)
        dialog.setGone(R.id.layout_link_applications_search, selectedAnchorTab == LiveLinkAnchorTab.APPLICATIONS)
        dialog.setGone(R.id.layout_link_invite_search, selectedAnchorTab == LiveLinkAnchorTab.INVITE)
        val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                updateAnchorTabIndicator(dialog, position + positionOffset)
                val pageWidth = pager.width
                // Before layout the width is 0 and every offset would be 0, so translation and
                // visibility wait until the pager is measured.
                if (pageWidth == 0) return
                // Slide each search row together with its page and show it only while on screen.
                val directionFactor = if (pager.layoutDirection == View.LAYOUT_DIRECTION_RTL) -1 else 1
                // Worked example with pageWidth 1000, position 0 and positionOffsetPixels 300: the
                // applications offset is -300 and the invite offset is 700. Both rows then slide
                // with their pages instead of staying fixed.
                val applicationOffset = (0 - position) * pageWidth - positionOffsetPixels
                val inviteOffset = (1 - position) * pageWidth - positionOffsetPixels
                applicationsSearchRow.translationX = (applicationOffset * directionFactor).toFloat()
                inviteSearchRow.translationX = (inviteOffset * directionFactor).toFloat()
                // The applications row is flagged only while its offset is above -pageWidth, and
                // the invite row only while its offset is below pageWidth, so each is flagged only
                // while part of its page is on screen.
                dialog.setGone(R.id.layout_link_applications_search, applicationOffset > -pageWidth)
                dialog.setGone(R.id.layout_link_invite_search, inviteOffset < pageWidth)
            }

            override fun onPageSelected(position: Int) {
                val newTab = anchorTabAt(position)
                // Selecting the tab that is already current does no reset or reload.
                if (selectedAnchorTab == newTab) return
                // This picks the field of the tab being left: moving to INVITE means the
                // applications field was the active one.
                val activeInput = if (newTab == LiveLinkAnchorTab.INVITE) {
                    applicationsSearchRow.findViewById<EditText>(R.id.et_link_search)
                } else {
                    inviteSearchRow.findViewById<EditText>(R.id.et_link_invite_search)
                }
                if (activeInput.hasFocus()) {
                    KeyboardUtils.hideSoftInput(activeInput)
                    activeInput.clearFocus()
                }
                dismissSortPopup()
                selectedAnchorTab = newTab
                cancelApplicationSearch()
                if (anchorApplicationSearchQuery.isNotEmpty()) {
                    clearAnchorApplicationResults()
                }
                // The stored queries are reset before the fields are cleared, so the applications
                // watcher sees an unchanged keyword and returns without refreshing a second time.
                anchorApplicationSearchQuery = ""
                anchorInviteSearchQuery = ""
                applicationsSearchRow.findViewById<EditText>(R.id.et_link_search).text.clear()
                inviteSearchRow.findViewById<EditText>(R.id.et_link_invite_search).text.clear()
                bindAnchorSectionTabs(dialog)
                listener?.onAnchorTabChanged(newTab)
                // This runs after the fields are cleared, because clearing the invite field runs
                // its watcher, which has no equality check and schedules an invite search while
                // the page is bound.
                cancelInviteSearch()
                if (newTab == LiveLinkAnchorTab.INVITE) {
                    listener?.onInviteLinkClick()
                    refreshInvitableUsers()
                    return
                }
                // The stored query is copied, so tab and sort override it here without changing
                // applicationsCurrentQuery.
                val query = JSONObject()
                applicationsCurrentQuery?.let { query.putAll(it) }
                query.put("tab", selectedQueue.apiValue)
                query.put("sort", selectedSort.apiValue)
                requestInitialApplications(query)
            }
        }
        anchorSectionPager = pager
        anchorSectionPageChangeCallback = pageChangeCallback
        pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        pager.offscreenPageLimit = 1
        pager.adapter = AnchorSectionPagerAdapter(activity, listOf<LiveLinkAnchorPageFragment>(applicationFragment, inviteFragment))
        pager.registerOnPageChangeCallback(pageChangeCallback)
        // Swiping between sections needs both mic permissions. Without them the tab changes only
        // through code.
        pager.isUserInputEnabled = canHandleMicApply && canOperateMic
        pager.setCurrentItem(anchorTabPosition(selectedAnchorTab), false)
    }

    private fun bindAnchorApplicationPage(page: View, dialog: LDialog) {
        anchorApplicationPage = page
        val adapter = WaitingUserAdapter(
            canConfirm = true,
            onBindUser = { root, user, showWaitingTimeAtEnd ->
                bindUserRow(root, user, showWaitingTimeAtEnd, selectedQueue == LiveLinkQueueType.PRIORITY)
            },
            onUserClick = { user -> listener?.onUserClick(user) },
            onAccept = { user -> listener?.onAcceptApplication(user) },
        )
        page.findViewById<RecyclerView>(R.id.recycle_link_anchor_applications).apply {
            layoutManager = LinearLayoutManager(activity)
            // Change animations are turned off for this list.
            itemAnimator = null
            setHasFixedSize(true)
            this.adapter = adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    // Paging runs only on downward scrolls, and never while a page is loading or
                    // after the end is reached.
                    if (dy <= 0 || isLoadingApplications || applicationsEnded) return
                    val total = adapter.itemCount
                    val lastVisible = layoutManager.findLastVisibleItemPosition()
                    // Request the next page once the last loaded row is visible.
                    if (lastVisible >= 0 && lastVisible >= total - 1) {
                        // With no current query nothing is requested, and the page counter stays
                        // unchanged.
                        val query = applicationsCurrentQuery ?: return
                        isLoadingApplications = true
                        applicationsPage += 1
                        // The page number is written into the shared query object, so later copies
                        // of applicationsCurrentQuery carry it too.
                        query.put("page", applicationsPage)
                        listener?.onLoadApplications(query)
                    }
                }
            })
        }
        anchorApplicationList = page.findViewById(R.id.recycle_link_anchor_applications)
        anchorApplicationAdapter = adapter

        page.findViewById<TextView>(R.id.tv_normal_queue).setOnClickListener {
            selectQueue(LiveLinkQueueType.NORMAL, refreshCurrentQueue = true)
        }
        page.findViewById<TextView>(R.id.tv_priority_queue).setOnClickListener {
            // The priority queue cannot be chosen unless paid priority is allowed.
            if (!allowPaidPriority) return@setOnClickListener
            selectQueue(LiveLinkQueueType.PRIORITY, refreshCurrentQueue = true)
        }
        page.findViewById<View>(R.id.layout_waiting_sort).setOnClickListener(::showSortOptions)
        page.findViewById<TextView>(R.id.tv_sort_rule).setOnClickListener { showSortRuleDialog() }
        renderAnchor(dialog)
    }

    private fun bindAnchorSearches(targetDialog: LDialog) {
        val applicationsSearchRow = targetDialog.getView<View>(R.id.layout_link_applications_search)
        val inviteSearchRow = targetDialog.getView<View>(R.id.layout_link_invite_search)
        val searchInput = applicationsSearchRow.findViewById<EditText>(R.id.et_link_search)
        val inviteSearchInput = inviteSearchRow.findViewById<EditText>(R.id.et_link_invite_search)

        // The stored query is restored before the watcher is attached, so restoring it does not
        // start a search.
        searchInput.setText(anchorApplicationSearchQuery)
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val keyword = s?.toString()?.trim().orEmpty()
                // Edits that only add or remove surrounding spaces, or that set the same text
                // again, are ignored.
                if (keyword == anchorApplicationSearchQuery) return
                anchorApplicationSearchQuery = keyword
                cancelApplicationSearch()
                clearAnchorApplicationResults()
                anchorApplicationList?.scrollToPosition(0)
                renderAnchor(targetDialog)
                listener?.onSearchQueryChanged(keyword)
                // Searches run only on the applications tab. An empty keyword refreshes at once,
                // and any other keyword goes through scheduleApplicationSearch.
                if (selectedAnchorTab == LiveLinkAnchorTab.APPLICATIONS) {
                    if (keyword.isEmpty()) {
                        refreshAnchorApplications()
                    } else {
                        scheduleApplicationSearch()
                    }
                }
            }
        })
        bindAnchorSearch(
            targetDialog,
            applicationsSearchRow,
            searchInput,
            LiveLinkAnchorTab.APPLICATIONS
        ) {
            // On submit, any pending search is cancelled before an immediate refresh, so the same
            // results do not load twice.
            cancelApplicationSearch()
            refreshAnchorApplications()
        }

        inviteSearchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                anchorInviteSearchQuery = s?.toString()?.trim().orEmpty()
                listener?.onInviteSearchQueryChanged(anchorInviteSearchQuery)
                anchorInvitePage?.let(::scheduleInviteSearch)
            }
        })
        bindAnchorSearch(
            targetDialog,
            inviteSearchRow,
            inviteSearchInput,
            LiveLinkAnchorTab.INVITE
        ) {
            cancelInviteSearch()
            refreshInvitableUsers()
        }
        bindAnchorSearchKeyboard(targetDialog, applicationsSearchRow, inviteSearchRow)
    }

}

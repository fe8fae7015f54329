package com.welratix.mingqu.dialog.live.link

import android.graphics.Rect
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowInsets
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.doOnAttach
import androidx.core.view.doOnDetach
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.InviteUserAdapter
import com.welratix.mingqu.adapter.live.WaitingUserAdapter
import com.welratix.mingqu.fragment.live.LiveLinkAnchorApplicationsFragment
import com.welratix.mingqu.fragment.live.LiveLinkAnchorInviteFragment
import com.welratix.mingqu.okhttp.live.MicRequest
import com.blankj.utilcode.util.KeyboardUtils
import com.liys.dialoglib.LDialog

class LiveLinkDialogModule(private val activity: FragmentActivity) {

    private enum class DialogMode {
        AUDIENCE,
        ANCHOR,
        CONTROL,
    }

    private var listener: LiveLinkDialogListener? = null
    private var dialog: LDialog? = null
    private val activeRequests = mutableMapOf<Int, MicRequest>()
    private val loadingApplicationQueues = mutableSetOf<LiveLinkQueueType>()
    private var anchorApplicationAdapter: WaitingUserAdapter? = null
    private var anchorInviteAdapter: InviteUserAdapter? = null
    private var anchorApplicationList: RecyclerView? = null
    private var anchorApplicationPage: View? = null
    private var anchorInvitePage: View? = null
    private var anchorSectionPager: ViewPager2? = null
    private var anchorSectionPageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var anchorApplicationFragment: LiveLinkAnchorApplicationsFragment? = null
    private var anchorInviteFragment: LiveLinkAnchorInviteFragment? = null
    private var inviteSearchRunnable: Runnable? = null
    private var applicationSearchRunnable: Runnable? = null
    private var dialogMode: DialogMode? = null
    private var controlScene: LiveLinkControlScene? = null
    private var priorityUsers: List<JSONObject> = emptyList()
    private var normalUsers: List<JSONObject> = emptyList()
    private var priorityCount = 0
    private var normalCount = 0
    private var waitingCount = 0

    private var canHandleMicApply = false
    private var canOperateMic = false
    private var selectedQueue = LiveLinkQueueType.NORMAL
    private var selectedSort = LiveLinkSortType.APPLICATION_TIME
    private var selectedAnchorTab = LiveLinkAnchorTab.APPLICATIONS
    private var anchorLiveRecordId = ""
    private var controlCameraOff = false
    private var allowGuestCamera = false
    private val paginationStates = mutableMapOf<LiveLinkQueueType, PaginationState>()
    private var applicationsCurrentQuery: JSONObject? = null

    private fun clearAnchorApplicationResults() {
        activeRequests.remove(7)?.cancel()
        activeRequests.remove(-8)?.cancel()
        loadingApplicationQueues.clear()
        paginationStates.clear()
        normalUsers = emptyList()
        priorityUsers = emptyList()
        normalCount = 0
        priorityCount = 0
        waitingCount = 0
    }

    private fun refreshAnchorApplications() {
        if (anchorLiveRecordId.isEmpty() || !canHandleMicApply) return
        val query = JSONObject().apply {
            // The stored query is copied first, so the fixed keys below always override it and
            // every refresh restarts at page 1.
            applicationsCurrentQuery?.let { putAll(it) }
            put("live_record_id", anchorLiveRecordId)
            put("tab", selectedQueue.apiValue)
            put("sort", selectedSort.apiValue)
            put("page", 1)
        }
        requestInitialApplications(query)
    }

    private fun scheduleApplicationSearch() {
        applicationSearchRunnable = Runnable {
            // The field is cleared before the checks, so a later cancel has nothing left to
            // remove.
            applicationSearchRunnable = null
            val currentDialog = dialog
            // The dialog, mode and tab are checked again because they can change during the 300 ms
            // delay.
            if (currentDialog == null ||
                !currentDialog.isShowing ||
                dialogMode != DialogMode.ANCHOR ||
                selectedAnchorTab != LiveLinkAnchorTab.APPLICATIONS
            ) {
                return@Runnable
            }
            refreshAnchorApplications()
        }.also {
            // The callback must be posted on the same view that cancelApplicationSearch removes it
            // from.
            activity.window.decorView.postDelayed(it, 300L)
        }
    }

    private fun cancelApplicationSearch() {
        applicationSearchRunnable?.let { activity.window.decorView.removeCallbacks(it) }
        applicationSearchRunnable = null
    }

    private fun bindAnchorInvitePage(page: View, currentDialog: LDialog) {
        anchorInvitePage = page
        val adapter = InviteUserAdapter(
            onUserClick = { user -> listener?.onUserClick(user) },
            onFollowClick = ::followInviteUser,
            onInviteClick = { user -> inviteAnchorUser(user) })
        val recyclerView = page.findViewById<RecyclerView>(R.id.recycle_link_anchor_invite)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.itemAnimator = null
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Load the next page once the list can no longer scroll down.
                if (dy > 0 && adapter.itemCount > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMoreInvitableUsers()
                }
            }
        })
        anchorInviteAdapter = adapter
        renderAnchor(currentDialog)
    }

    private fun bindAnchorSearchKeyboard(
        currentDialog: LDialog,
        applicationSearchRow: View,
        inviteSearchRow: View
    ) {
        val dialogWindow = currentDialog.window ?: return
        val dialogDecor = dialogWindow.decorView ?: return
        val hostDecor = activity.window.decorView
        val dialogLocation = IntArray(2)
        val screenVisibleFrame = Rect()

        fun updatePosition() {
            val searchRow = if (selectedAnchorTab == LiveLinkAnchorTab.INVITE) {
                inviteSearchRow
            } else {
                applicationSearchRow
            }
            val inactiveSearchRow = if (searchRow === inviteSearchRow) {
                applicationSearchRow
            } else {
                inviteSearchRow
            }
            // The row of the other tab is reset on every pass, so switching tabs never leaves a
            // lifted row behind.
            inactiveSearchRow.translationY = 0f

            // The row counts as using the keyboard only while a child has focus and the row is on
            // screen.
            val hasSoftKeyboard = searchRow.hasFocus() && searchRow.isShown
            if (!hasSoftKeyboard) {
                searchRow.translationY = 0f
                return
            }

            val hostVisibleBottom: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val imeBottom = dialogDecor.rootWindowInsets
                    ?.getInsets(WindowInsets.Type.ime())
                    ?.bottom ?: 0
                hostVisibleBottom = if (imeBottom > 0) {
                    dialogDecor.height - imeBottom
                } else {
                    dialogDecor.height
                }
            } else {
                hostDecor.getWindowVisibleDisplayFrame(screenVisibleFrame)
                dialogDecor.getLocationOnScreen(dialogLocation)
                // Subtracting the dialog's top on screen turns the screen-space visible bottom
                // into dialog-window coordinates, the same space getLocationInWindow uses below.
                hostVisibleBottom = screenVisibleFrame.bottom - dialogLocation[1]
            }

            // dialogLocation is reused here, after its screen position has already been consumed.
            searchRow.getLocationInWindow(dialogLocation)
            // The row's current lift is subtracted so the overlap is measured from its resting
            // position; otherwise each pass would measure the already lifted row and the shift
            // would flip back and forth.
            val baseY = dialogLocation[1] - searchRow.translationY.toInt()
            val overlap = baseY + searchRow.height - hostVisibleBottom
            // The lift is clamped between zero and the row's top, so the row never moves down and
            // never rises above its parent's top edge. Example: baseY 1500, height 120, visible
            // bottom 1400 gives an overlap of 220, so translationY becomes -220 when top is at
            // least 220.
            searchRow.translationY = -overlap.coerceIn(0, searchRow.top).toFloat()
        }

        // The observers are read inside doOnAttach so that they belong to the attached window, not
        // to a temporary observer taken before attachment.
        dialogDecor.doOnAttach {
            val preDrawListener = ViewTreeObserver.OnPreDrawListener {
                updatePosition()
                // Returning true lets the pending draw go ahead after the position update.
                true
            }
            val dialogObserver = dialogDecor.viewTreeObserver
            dialogObserver.addOnPreDrawListener(preDrawListener)

            val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                updatePosition()
            }
            val hostObserver = hostDecor.viewTreeObserver
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Android 11+ では WindowInsets.Type.ime() で直接測るため、
                // ホスト側のレイアウト通知は登録しない。
                hostObserver.addOnGlobalLayoutListener(globalLayoutListener)
            }
            dialogDecor.doOnDetach {
                // A ViewTreeObserver that is no longer alive throws on removal, so each listener
                // is removed only while its observer is still alive.
                if (dialogObserver.isAlive) {
                    dialogObserver.removeOnPreDrawListener(preDrawListener)
                }
                if (hostObserver.isAlive) {
                    hostObserver.removeOnGlobalLayoutListener(globalLayoutListener)
                }
            }
        }
    }

    private fun bindAnchorSearchOutsideTouch(currentDialog: LDialog) {
        val dialogWindow = currentDialog.window ?: return
        val originalCallback = dialogWindow.callback ?: return
        val bounds = Rect()

        // A touch outside the focused search box drops its focus and hides the keyboard.
        dialogWindow.callback = object : Window.Callback by originalCallback {
            override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                // Only ACTION_DOWN is checked, so each gesture is tested once.
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    val focusedView = dialogWindow.currentFocus
                    if (focusedView is EditText) {
                        focusedView.getGlobalVisibleRect(bounds)
                        if (!bounds.contains(event.rawX.toInt(), event.rawY.toInt())) {
                            focusedView.clearFocus()
                            KeyboardUtils.hideSoftInput(focusedView)
                        }
                    }
                }
                // The event is always forwarded, so a tap outside the box still reaches its target
                // after focus is cleared.
                return originalCallback.dispatchTouchEvent(event)
            }
        }
    }

    private fun bindAnchorSearch(
        currentDialog: LDialog,
        searchRow: View,
        editText: EditText,
        tab: LiveLinkAnchorTab,
        onSearch: () -> Unit
    ) {
        val isInviteSearch = tab == LiveLinkAnchorTab.INVITE
        val clearIcon = searchRow.findViewById<View>(
            if (isInviteSearch) R.id.iv_link_invite_search_clear else R.id.iv_link_search_clear
        )
        val searchAction = searchRow.findViewById<View>(
            if (isInviteSearch) R.id.tv_link_invite_search_action else R.id.tv_link_search_action
        )

        fun update() {
            clearIcon.isVisible = editText.text.isNullOrEmpty().not()
            // The search action shows while the box has focus or holds text.
            searchAction.isVisible = editText.hasFocus() || editText.text.isNullOrEmpty().not()
        }

        fun submit() {
            // Listeners left over from a replaced dialog or another tab submit nothing.
            if (dialog === currentDialog &&
                currentDialog.isShowing &&
                selectedAnchorTab == tab
            ) {
                onSearch()
                KeyboardUtils.hideSoftInput(editText)
            }
        }

        editText.setOnFocusChangeListener { _, _ -> update() }
        editText.doAfterTextChanged { update() }
        editText.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_SEARCH) {
                submit()
                // Returning true consumes the search action so the IME does not handle it again.
                true
            } else {
                false
            }
        }
        clearIcon.setOnClickListener {
            editText.text.clear()
        }
        searchAction.setOnClickListener {
            submit()
        }
        update()
    }

    private fun scheduleInviteSearch(page: View) {
        // Any pending search is cancelled first, so only the last change within 300 ms triggers a
        // refresh.
        cancelInviteSearch()
        inviteSearchRunnable = Runnable {
            inviteSearchRunnable = null
            val currentDialog = dialog ?: return@Runnable
            if (!currentDialog.isShowing ||
                selectedAnchorTab != LiveLinkAnchorTab.INVITE ||
                anchorInvitePage !== page
            ) return@Runnable
            refreshInvitableUsers()
        }.also { page.postDelayed(it, 300L) }
    }

    private fun cancelInviteSearch() {
        // Removal uses anchorInvitePage, which must still be the view the runnable was posted on.
        inviteSearchRunnable?.let { anchorInvitePage?.removeCallbacks(it) }
        inviteSearchRunnable = null
    }

    private fun clearAnchorSectionPager() {
        val pageCallback = anchorSectionPageChangeCallback
        if (pageCallback != null) {
            // The page callback is unregistered before the adapter is cleared, so no page event
            // reaches a half-cleared state.
            anchorSectionPager?.unregisterOnPageChangeCallback(pageCallback)
        }
        anchorSectionPager?.adapter = null
        // Fragment callbacks are cleared so fragments still alive after unbinding no longer call
        // into this module.
        anchorApplicationFragment?.setOnViewReady(null)
        anchorApplicationFragment?.setOnViewReleased(null)
        anchorInviteFragment?.setOnViewReady(null)
        anchorInviteFragment?.setOnViewReleased(null)
        anchorSectionPageChangeCallback = null
        anchorSectionPager = null
        anchorApplicationFragment = null
        anchorInviteFragment = null
        anchorApplicationPage = null
        anchorInvitePage = null
        anchorApplicationList = null
        anchorApplicationAdapter = null
        anchorInviteAdapter = null
    }

    private fun selectAnchorSection(tab: LiveLinkAnchorTab) {
        if (!isAnchorTabAllowed(tab)) return
        val targetPosition = anchorTabPosition(tab)
        anchorSectionPager?.let { pager ->
            if (pager.currentItem != targetPosition) {
                pager.setCurrentItem(targetPosition, true)
            }
        }
    }

    private fun bindAnchorSectionTabs(dialog: LDialog) {
        // The saved tab is first replaced by one the current permissions allow.
        val tab = allowedAnchorTab(selectedAnchorTab)
        selectedAnchorTab = tab
        val applicationTab = dialog.getView<TextView>(R.id.tv_application_messages)
        // The second argument is the visible state; the tab is shown only when the permission is
        // held.
        dialog.setGone(R.id.tv_application_messages, canHandleMicApply)
        val applicationSelected = tab == LiveLinkAnchorTab.APPLICATIONS
        dialog.setTextColor(R.id.tv_application_messages, tabTextColor(applicationSelected))
        applicationTab.paint.isFakeBoldText = applicationSelected

        val inviteTab = dialog.getView<TextView>(R.id.tv_invite_link)
        dialog.setGone(R.id.tv_invite_link, canOperateMic)
        val inviteSelected = tab == LiveLinkAnchorTab.INVITE
        dialog.setTextColor(R.id.tv_invite_link, tabTextColor(inviteSelected))
        inviteTab.paint.isFakeBoldText = inviteSelected

        // Posted so tab positions and widths come from a finished layout.
        dialog.getView<View>(R.id.view_anchor_tab_indicator).post {
            updateAnchorTabIndicator(dialog, anchorTabPosition(tab).toFloat())
        }
    }

    private fun updateAnchorTabIndicator(dialog: LDialog, pagePosition: Float) {
        val applicationTab = dialog.getView<TextView>(R.id.tv_application_messages)
        val inviteTab = dialog.getView<TextView>(R.id.tv_invite_link)
        val indicator = dialog.getView<View>(R.id.view_anchor_tab_indicator)
        // 表示するタブが一つもない場合はインジケーター自体を出さない。
        val hasVisibleAnchorTab = canHandleMicApply || canOperateMic
        dialog.setGone(R.id.view_anchor_tab_indicator, hasVisibleAnchorTab)

        if (canHandleMicApply && canOperateMic) {
            val progress = pagePosition.coerceIn(0f, 1f)
            val applicationCenter = applicationTab.x + applicationTab.width / 2f
            val inviteCenter = inviteTab.x + inviteTab.width / 2f
            // Example: application center 100, invite center 300, pagePosition 0.5 gives a
            // translationX of 100.
            indicator.translationX = (inviteCenter - applicationCenter) * progress
            return
        }

        val activeTab = if (canHandleMicApply) applicationTab else inviteTab
        val activeCenter = activeTab.x + activeTab.width / 2f
        // Translation is measured from the application tab's center; with only the invite tab
        // shown, the indicator moves to that tab's center.
        indicator.translationX = activeCenter - (applicationTab.x + applicationTab.width / 2f)
    }

    private fun isHostGuestCameraLockedOff(): Boolean {
        // The camera counts as locked off only in HOST_GUEST, with guest camera disallowed and the
        // camera already off.
        return controlScene == LiveLinkControlScene.HOST_GUEST &&
            !allowGuestCamera &&
            controlCameraOff
    }

    fun setAllowGuestCamera(enabled: Boolean) {
        // The flag is stored even without a dialog; labels are rebound only for a showing control
        // dialog in HOST_GUEST.
        allowGuestCamera = enabled
        val currentDialog = dialog ?: return
        val showingControlDialog = currentDialog.takeIf {
            it.isShowing && dialogMode == DialogMode.CONTROL
        }
        if (showingControlDialog != null && controlScene == LiveLinkControlScene.HOST_GUEST) {
            bindControlLabels(showingControlDialog)
        }
    }
}

/*
 * Pages vertically between live rooms with a ViewPager2 that holds exactly three reused room
 * fragments. The middle page is the watched room, and the outer pages hold the previous and next
 * list items. The room list lives in LiveDetailListState. It starts from a shared
 * LiveDetailSources snapshot or from a one-item entry built from intent extras, and it grows
 * through paged HTTP requests handled in onReceive. A swipe that settles on an outer page rotates
 * the fragment list and rebinds, and the pager jumps back to the middle. The class also handles
 * closing the room, pausing when covered, and handing playback to and from
 * FullScreenLiveDetailActivity.
 */
package com.welratix.mingqu.activity.live

import android.graphics.Color
import android.os.Bundle
import android.view.ViewConfiguration
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.adapter.live.LiveDetailAdapter
import com.welratix.mingqu.adapter.live.LiveDetailPagerAdapter
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.LiveDetailListState
import com.welratix.mingqu.databinding.ActivityLiveDetailBinding
import com.welratix.mingqu.dialog.PayDialog
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.fragment.live.LiveDetailRoomFragment
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveDetailSources
import com.welratix.mingqu.tool.live.LiveRoomEntryLauncher
import com.welratix.mingqu.tool.live.LiveRoomExitState
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.viewmodel.live.playback.LivePlayerView
import com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlin.jvm.internal.Ref

/**
 * Live detail screen opened from other entry points. Rooms are paged vertically on three pages:
 * the current room sits on the centre page and its neighbours are preloaded on the pages around it.
 */
class LiveDetailActivity : BaseActivity<ActivityLiveDetailBinding>(), HttpListener {

    // Pager gesture state, shared with LiveDetailBoundaryTouchInterceptor.
    var pagerUserDragQualified = false
    /**
     * Set true when the pager starts dragging and false once it returns to idle.
     */
    var pagerUserScrollInProgress = false
    /**
     * Starts at CENTER_PAGE, and clearPagerDirectionLock puts it back after every idle settle and
     * every pager reset.
     */
    var pagerDirectionTargetPage = CENTER_PAGE

    /**
     * Set once by requestCloseLiveRoom and never cleared, so any later close request returns at
     * once.
     */
    var isLeavingRoom = false
        private set

    private var liveId: String = ""
    private var source: String = ""
    /**
     * Passed only to the centre fragment in bindRooms. It is cleared by the first room move, or
     * when completeLiveDetailEntryVisualHandoff reports the same type.
     */
    private var keepMixLiveType = 0
    /**
     * Read from the intent and cleared on the first room move or once landscape opens, so only the
     * entry room can open landscape on its own.
     */
    private var landscapeEntryPending = false
    /**
     * Stays null when the intent has no count, which keeps "absent" distinct from 0.
     * takeInviteEntryCount hands it out once.
     */
    private var inviteEntryCount: Int? = null
    /**
     * A malformed extra parses to null. takePrefetchedRoomDetail hands the value out once.
     */
    private var prefetchedRoomDetail: JSONObject? = null
    /**
     * While true, shouldBlockBoundaryDrag blocks every drag and the pager ignores user input.
     */
    private var roomPagingBlocked = false
    /**
     * Set by blockSensorFullScreenUntilPortrait and cleared by onFullScreenRenderRestored. While
     * set, tryOpenEntryLandscape does nothing.
     */
    private var sensorFullScreenBlocked = false
    /**
     * Set in onPause only when the room was really covered, so onResume resumes playback only
     * after such a pause.
     */
    private var hostCovered = false
    /**
     * Keeps at most one page request in flight. onReceive and onFailure both clear it.
     */
    private var loadingPage = false
    /**
     * Index into listState.items of the room shown on the centre page.
     */
    private var currentIndex = 0
    private val listState = LiveDetailListState()
    private val exitState = LiveRoomExitState()
    /**
     * Ids of removed rooms. Every later page is filtered against this set, so a removed room can't
     * be added back.
     */
    private val skippedLiveIds = mutableSetOf<String>()
    private lateinit var liveDetailAdapter: LiveDetailAdapter
    /**
     * Holds three fragments after initView, with index CENTER_PAGE as the current room. moveRoom
     * rotates this list rather than creating new fragments.
     */
    private val roomFragments = mutableListOf<LiveDetailRoomFragment>()
    private var pagerAdapter: LiveDetailPagerAdapter? = null
    /**
     * Only one action can wait here; a later queue call replaces an earlier one. It runs once,
     * against the centre fragment, when the full-screen render is restored.
     */
    private var pendingFullScreenAction: ((LiveDetailRoomFragment) -> Unit)? = null

    /**
     * Null until initView has filled roomFragments.
     */
    private val currentFragment: LiveDetailRoomFragment?
        get() = roomFragments.getOrNull(CENTER_PAGE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KeyboardUtils.fixSoftInputLeaks(activity)
        BarUtils.setNavBarColor(activity, Color.parseColor("#1C1C1E"))
        initView()
        // The gift panel gets the back press first, and the comment panel only if the gift panel
        // did not consume it. The room closes only when neither consumes it.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val room = currentFragment
                if (room?.handleGiftPanelBackPressed() == true || room?.handleCommentPanelBackPressed() == true) return
                requestCloseLiveRoom(false)
            }
        })
    }

    private fun initView() {
        liveId = intent.getStringExtra("liveId").toString()
        source = intent.getStringExtra("source").toString()
        keepMixLiveType = intent.getIntExtra("keepMixLiveType", 0)
        landscapeEntryPending = intent.getBooleanExtra(LiveRoomEntryLauncher.EXTRA_OPEN_LANDSCAPE, false)
        // The hasExtra check keeps inviteEntryCount null when the extra is absent, instead of
        // storing the default 0.
        if (intent.hasExtra(LiveRoomEntryLauncher.EXTRA_INVITE_ENTRY_COUNT)) {
            inviteEntryCount = intent.getIntExtra(LiveRoomEntryLauncher.EXTRA_INVITE_ENTRY_COUNT, 0)
        }
        prefetchedRoomDetail = intent.getStringExtra(LiveRoomEntryLauncher.EXTRA_ROOM_DETAIL)
            ?.let { runCatching { JSONObject.parseObject(it) }.getOrNull() }
        liveDetailAdapter = LiveDetailAdapter(activity, ArrayList())
        exitState.enterRoom(liveId, true)

        // The entry room is shown at once; neighbours arrive with the list pages.
        val snapshot = LiveDetailSources.select(source, liveId)
        // A non-empty shared snapshot supplies the page, the hasNext flag and the items. A null or
        // empty snapshot falls back to a one-item list.
        if (snapshot != null && snapshot.items.isNotEmpty()) {
            listState.bind(snapshot.currentPage, snapshot.hasNext, snapshot.items, liveId)
        } else {
            // The fallback entry takes live_record_id and play_url from the intent, and the anchor
            // object from the prefetched detail's data.
            val entry = JSONObject()
            entry["live_record_id"] = liveId
            entry["play_url"] = intent.getStringExtra("playUrl").orEmpty()
            // With its anchor, as the list's rooms have, the room joins the anchor's chat room at once.
            entry["anchor"] = JsonTools.getData(DataRequest.getData(prefetchedRoomDetail ?: JSONObject()), "anchor")
            // The prefetched play_url is used only when the intent's playUrl was absent or empty
            // and the prefetched value is non-empty.
            JsonTools.getDataStr(DataRequest.getData(prefetchedRoomDetail ?: JSONObject()), "play_url")
                .takeIf { entry.getString("play_url").isNullOrEmpty() && it.isNotEmpty() }
                ?.let { entry["play_url"] = it }
            // Bound as page 1 with hasNext true, so the first getLiveList asks for page 1, and
            // onReceive merges that page around this entry.
            listState.bind(1, true, listOf(entry), liveId)
        }
        currentIndex = listState.getCurrentIndex()

        // Without a view binding, the pager setup, bindRooms and the list request are all skipped.
        val pager = viewBind?.viewPagerLiveDetail ?: return
        viewBind?.recycleLiveDetail?.visibility = android.view.View.GONE
        repeat(3) { roomFragments += LiveDetailRoomFragment() }
        pagerAdapter = LiveDetailPagerAdapter(activity, roomFragments)
        pager.orientation = ViewPager2.ORIENTATION_VERTICAL
        // A limit of 1 keeps both neighbours of the centre page created, so the previous and next
        // rooms can preload. After this the pager's inner RecyclerView gets a boundary touch
        // interceptor built with the status bar height and the touch slop.
        pager.offscreenPageLimit = 1
        pager.adapter = pagerAdapter
        // The pager starts on the middle page without animation, so both directions have a page to
        // swipe to.
        pager.setCurrentItem(CENTER_PAGE, false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) pagerUserScrollInProgress = true
                // Only the idle state settles a swipe; the dragging and settling states stop here.
                if (state != ViewPager2.SCROLL_STATE_IDLE) return
                pagerUserScrollInProgress = false
                val page = pager.currentItem
                // Only a qualified user drag moves the room; anything else snaps back.
                if (page != CENTER_PAGE && pagerUserDragQualified) {
                    // Page 2 gives direction +1 (the next room) and page 0 gives -1 (the previous
                    // room).
                    moveRoom(page - CENTER_PAGE)
                } else if (page != CENTER_PAGE) {
                    resetPagerToCenter()
                }
                // Cleared after every settle, so each new drag has to qualify again before it can
                // move the room.
                pagerUserDragQualified = false
                clearPagerDirectionLock()
            }
        })
        (pager.getChildAt(0) as? RecyclerView)?.addOnItemTouchListener(
            LiveDetailBoundaryTouchInterceptor(
                Ref.FloatRef(),
                Ref.BooleanRef(),
                this,
                BarUtils.getStatusBarHeight(),
                ViewConfiguration.get(this).scaledTouchSlop
            )
        )
        // The list is requested here only when select returned null. A snapshot with no items gets
        // the one-item list but no request at this point.
        bindRooms()
        if (snapshot == null) getLiveList()
    }

    /** Binds the three pages around currentIndex; the centre page is the room being watched. */
    private fun bindRooms() {
        // Each of the three pages is rebound from the current items; bindRooms runs after every
        // move, removal and received page.
        val items = listState.items
        // The adapter gets a copy, so later changes to listState don't change its list.
        liveDetailAdapter.submitList(items.toMutableList())
        LiveData.currentLiveIndex = currentIndex
        LiveData.currentLiveType = 0
        // Pages map to currentIndex-1, currentIndex and currentIndex+1. For example, index 5 binds
        // items 4, 5 and 6. At index 0, page 0 gets position -1, which getOrNull turns into a null
        // item.
        roomFragments.forEachIndexed { page, fragment ->
            val position = currentIndex - CENTER_PAGE + page
            val isCurrent = page == CENTER_PAGE
            fragment.bindRoom(
                position,
                items.getOrNull(position),
                liveDetailAdapter,
                isCurrent,
                if (isCurrent) keepMixLiveType else 0,
                { requestCloseLiveRoom(it) },
                { pos, payload -> removeRoom(pos, payload) }
            )
        }
    }

    /**
     * direction is +1 or -1, as computed from the settled page.
     */
    private fun moveRoom(direction: Int) {
        val target = currentIndex + direction
        // A target outside the loaded items snaps the pager back to the middle and keeps the
        // current room.
        if (target !in listState.items.indices) {
            resetPagerToCenter()
            return
        }
        // The old room is muted before it becomes a side page.
        currentFragment?.muteAsSide()
        // The seamless entry handoff belongs to the entry room only.
        currentFragment?.abandonSeamlessEntryHandoff()
        // Entry-only state is dropped so that later rooms never inherit it.
        keepMixLiveType = 0
        landscapeEntryPending = false
        currentIndex = target
        // The fragments turn with the rooms, so the neighbour that was preloaded becomes current.
        if (direction > 0) {
            // Moving forward turns [A,B,C] into [B,C,A]: B had preloaded the next room and becomes
            // the centre, and A is reused for the new next page. Moving back gives [C,A,B].
            roomFragments.add(roomFragments.removeAt(0))
        } else {
            roomFragments.add(0, roomFragments.removeAt(roomFragments.size - 1))
        }
        // The adapter is told about the rotation before the jump to the middle page, so the middle
        // page shows the rotated centre fragment.
        pagerAdapter?.notifyDataSetChanged()
        viewBind?.viewPagerLiveDetail?.setCurrentItem(CENTER_PAGE, false)
        val newLiveId = liveRecordId(listState.items[target])
        listState.updateCurrentLiveId(newLiveId)
        exitState.enterRoom(newLiveId, true)
        // Shared sources get the new current room and the list state, so their snapshot follows
        // this screen.
        if (LiveDetailSources.isShared(source)) {
            LiveDetailSources.commitCurrent(source, newLiveId, listState.currentPage, listState.hasNext, listState.items)
        }
        bindRooms()
        // The next page is fetched early. With 10 items and hasNext true, reaching index 8 or 9
        // triggers the request.
        if (currentIndex >= listState.items.size - 2 && listState.hasNext) getLiveList()
    }

    /** A room that ended is dropped from the list; the pager moves on to the room now at its place. */
    private fun removeRoom(position: Int, payload: String): Boolean {
        // An out-of-range position removes nothing and returns false.
        val item = listState.items.getOrNull(position) ?: return false
        val removedId = liveRecordId(item)
        skippedLiveIds += removedId
        listState.removeByLiveId(removedId)
        if (LiveDetailSources.isShared(source)) LiveDetailSources.removeRoom(source, removedId, position, 0)
        LogTools.getInstance().debug("LiveDetailActivity: remove room $removedId payload=$payload")
        // Removing the last remaining room closes the screen.
        if (listState.items.isEmpty()) {
            requestCloseLiveRoom(false)
            return true
        }
        // If current is 5 and position 2 is removed, current becomes 4 and stays on the same room.
        // If current itself is removed, the index stays and shows the room that slid in; if it was
        // the last item, the clamp moves it back to the new last item.
        if (position < currentIndex) currentIndex--
        currentIndex = currentIndex.coerceAtMost(listState.items.size - 1)
        listState.updateCurrentLiveId(liveRecordId(listState.items[currentIndex]))
        bindRooms()
        return true
    }

    /** 分页拉取直播详情列表。 */
    private fun getLiveList() {
        // A call while a request is in flight is dropped; this call does not queue another
        // request.
        if (loadingPage) return
        loadingPage = true
        // Shared sources build their own URL and params and answer with tag 2.
        if (LiveDetailSources.isShared(source)) {
            val page = LiveDetailSources.pageRequest(source, listState.currentPage)
            request.okhttpRequestGet(2, page.url, HashMap(page.params), this)
            return
        }
        // The default list request uses tag 1, asks for 10 items, and takes its page number from
        // listState.
        val map: MutableMap<String, Any> = HashMap()
        map["live_record_id"] = liveId
        map["source"] = source
        map["page"] = listState.currentPage
        map["per_page"] = "10"
        request.okhttpRequestGet(1, Url.livingList, map, this)
    }

    override fun onReceive(model: HttpModel) {
        // Cleared before parsing, so an error response still allows the next request.
        loadingPage = false
        val jsonObject: JSONObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--LiveDetailActivity--" + jsonObject)
        // Responses with a nonzero code are dropped without feedback.
        if (DataRequest.getCode(jsonObject) != 0) return
        val data: JSONObject = JsonTools.getData(jsonObject, "data")
        // The current id is read before the list changes, so the rebind keeps the same room on the
        // centre page.
        val currentId = currentLiveId()
        when (model.tag) {
            1 -> {
                // parseBoolean is true only for the text "true" (any case); a missing has_next
                // counts as false.
                val hasNext = java.lang.Boolean.parseBoolean(JsonTools.getDataStr(data, "has_next"))
                val page = listState.currentPage
                // Rooms removed earlier are filtered out before the merge.
                val list = JsonTools.toLists(JsonTools.getList(data, "list"))
                    .filter { liveRecordId(it) !in skippedLiveIds }
                // The first-page check uses the page number that was requested, read before the
                // list state changes.
                if (page == 1) {
                    // The entry room stays where it is: the first page is placed around it.
                    val merged = listState.items.toMutableList()
                    // Existing items keep their order, and page items whose id is already present
                    // are skipped. For example, [X] merged with page [A, X, B] gives [X, A, B].
                    list.filter { item -> merged.none { liveRecordId(it) == liveRecordId(item) } }.forEach { merged += it }
                    // After page 1 the next page is 2 if more pages exist; otherwise the page
                    // number stays 1.
                    listState.bind(if (hasNext) 2 else 1, hasNext, merged, currentId)
                } else {
                    // Later pages are appended, and the page counter advances only while hasNext
                    // is true.
                    listState.appendPage(list, if (hasNext) page + 1 else page, hasNext)
                }
            }

            2 -> {
                val update = LiveDetailSources.appendPage(source, data, listState.currentPage, skippedLiveIds)
                listState.bind(update.snapshot.currentPage, update.snapshot.hasNext, update.snapshot.items, currentId)
            }
        }
        // currentIndex is looked up again by id, because merging or appending can shift positions.
        currentIndex = listState.getCurrentIndex()
        bindRooms()
    }

    override fun onFailure(msg: String) {
        loadingPage = false
    }

    override fun onResume() {
        super.onResume()
        // The room resumes only if onPause really marked it covered, not after a skipped pause.
        if (hostCovered) {
            hostCovered = false
            currentFragment?.setHostCovered(false)
            currentFragment?.resumeAsCurrent(recoverAfterCover = true)
        }
    }

    override fun onPause() {
        super.onPause()
        // While the full-screen room holds the player, the portrait room is not covered.
        val player = currentFragment?.player
        // No cover is recorded while finishing, or while the full-screen activity holds this
        // player's render.
        if (isFinishing || (player != null && FullScreenLiveDetailActivity.isRenderHandoffActive(player))) return
        hostCovered = true
        currentFragment?.setHostCovered(true)
        currentFragment?.stopWatchTimeReporting()
        player?.pauseKeepFrame()
    }

    override fun onDestroy() {
        // These global cleanups run before the base class teardown.
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        LiveData.markFullScreenLiveDetailClosed()
        MainActivity.peekMainActivity()?.onFullScreenLiveDetailClosed()
        super.onDestroy()
    }

    fun liveRecordId(item: JSONObject): String = LiveDetailListState.liveRecordId(item)

    /**
     * If currentIndex is out of range, this falls back to the entry liveId.
     */
    private fun currentLiveId(): String = listState.items.getOrNull(currentIndex)?.let { liveRecordId(it) } ?: liveId

    /**
     * An empty id never matches the watched room.
     */
    fun isWatchingLiveId(liveId: String): Boolean = liveId.isNotEmpty() && currentLiveId() == liveId

    fun canOperateRoomIm(liveId: String): Boolean = exitState.canOperateIm(liveId)

    /**
     * Returns the count only for the entry room, and only once; every later call gets null.
     */
    fun takeInviteEntryCount(liveId: String): Int? {
        if (liveId != this.liveId) return null
        return inviteEntryCount.also { inviteEntryCount = null }
    }

    /**
     * Same one-shot rule as takeInviteEntryCount: the entry room only, and then cleared.
     */
    fun takePrefetchedRoomDetail(liveId: String): JSONObject? {
        if (liveId != this.liveId) return null
        return prefetchedRoomDetail.also { prefetchedRoomDetail = null }
    }

    /**
     * Returns 0 when the window insets aren't available yet.
     */
    fun bottomSystemBarPadding(): Int =
        ViewCompat.getRootWindowInsets(window.decorView)?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0

    /**
     * Stores the flag for shouldBlockBoundaryDrag and also turns off pager swiping directly.
     */
    fun setRoomPagingBlocked(blocked: Boolean) {
        roomPagingBlocked = blocked
        viewBind?.viewPagerLiveDetail?.isUserInputEnabled = !blocked
    }

    fun clearPagerDirectionLock() {
        pagerDirectionTargetPage = CENTER_PAGE
    }

    fun resetPagerToCenter() {
        viewBind?.viewPagerLiveDetail?.setCurrentItem(CENTER_PAGE, false)
        clearPagerDirectionLock()
    }

    /** A drag toward a side with no room is blocked; dy > 0 pulls down toward the previous room. */
    fun shouldBlockBoundaryDrag(dy: Float): Boolean {
        // While paging is blocked, every drag is blocked regardless of direction.
        if (roomPagingBlocked) return true
        // At index 0 there is no previous room, so a pull down is blocked.
        if (dy > 0) return currentIndex <= 0
        // At the last loaded room, an upward drag is blocked but still starts loading the next
        // page if one exists.
        if (currentIndex >= listState.items.size - 1) {
            if (listState.hasNext) getLiveList()
            return true
        }
        return false
    }

    fun tryOpenEntryLandscape() {
        // Landscape opens at most once, and only while the activity is alive and sensor full
        // screen is not blocked.
        if (!landscapeEntryPending || isFinishing || isDestroyed || sensorFullScreenBlocked) return
        // It waits until the centre room has rendered video for the entry liveId.
        if (currentFragment?.hasRenderedVideo(liveId) != true) return
        // Cleared before opening, so a second first-frame call doesn't open landscape again.
        landscapeEntryPending = false
        FullScreenLiveDetailActivity.open(this, fastEntryAnimation = true)
    }

    fun isLandscapeEntryPendingForCurrentRoom(): Boolean = landscapeEntryPending && currentLiveId() == liveId

    fun completeLiveDetailEntryVisualHandoff(keepType: Int) {
        // A different keepType leaves keepMixLiveType unchanged.
        if (keepType == keepMixLiveType) keepMixLiveType = 0
    }

    fun onLiveDetailFirstFrameReady(type: Int) {
        LogTools.getInstance().debug("LiveDetailActivity: entry first frame type=$type")
        // Each first frame retries the landscape entry, which then checks its remaining
        // conditions.
        tryOpenEntryLandscape()
    }

    fun requestCloseLiveRoom(suppressHomePlayback: Boolean) {
        // Later close requests return here, so the exit steps run only once.
        if (isLeavingRoom) return
        isLeavingRoom = true
        exitState.beginExit(currentLiveId())
        if (suppressHomePlayback) MainActivity.peekMainActivity()?.stopHomePlaybackForLiveEndTransition()
        // The players of all three fragments are destroyed, not just the centre one.
        roomFragments.forEach { it.destroyPlayer() }
        finish()
    }

    fun dismissDialogsForRoomDeparture(liveId: String) {
        // Dialogs close only if liveId is the room on the centre page.
        if (isWatchingLiveId(liveId)) AppDialog.dismissDialogs(this)
    }

    fun finishForLiveEndTransition(liveId: String): Boolean {
        // Returns false and does nothing when liveId is not the room being watched.
        if (!isWatchingLiveId(liveId)) return false
        FullScreenLiveDetailActivity.finishForLiveEndTransition(this, liveId)
        requestCloseLiveRoom(true)
        return true
    }

    // 全屏（横屏）直播间交接

    fun prepareChromeForFullScreenReturn() {
        currentFragment?.prepareChromeForFullScreenReturn()
    }

    fun blockSensorFullScreenUntilPortrait() {
        // Stays set until onFullScreenRenderRestored clears it.
        sensorFullScreenBlocked = true
    }

    fun onFullScreenPlaybackCovered(player: LivePlayerView, liveId: String) {
        // Calls for a room other than the watched one are ignored.
        if (!isWatchingLiveId(liveId)) return
        currentFragment?.stopWatchTimeReporting()
        player.releaseDecoderForCoveringActivity()
    }

    fun onFullScreenPlaybackResumed(
        player: LivePlayerView,
        liveId: String,
        renderView: TXCloudVideoView,
        isActive: () -> Boolean,
    ) {
        // Playback resumes only for the watched room and while the caller's isActive check still
        // returns true.
        if (!isWatchingLiveId(liveId) || !isActive()) return
        player.resumeOrReconnect(renderView)
    }

    fun onFullScreenRenderRestored(player: LivePlayerView, liveId: String) {
        // Cleared before the room checks, so a return from full screen always re-enables the
        // sensor entry.
        sensorFullScreenBlocked = false
        val room = currentFragment ?: return
        if (!isWatchingLiveId(liveId)) return
        room.stabilizeCurrentVideoSurface(liveId)
        room.revealChromeAfterFullScreenReturn()
        // The action is cleared before it runs, so it runs at most once even if it queues another
        // action.
        pendingFullScreenAction?.let {
            pendingFullScreenAction = null
            it(room)
        }
    }

    fun queueRechargeAfterFullScreen(balance: String, price: String) {
        // The queued action ignores the room passed in and opens the recharge dialog from this
        // activity.
        pendingFullScreenAction = { PayDialog(activity).rechargeDialog(balance, price) {} }
    }

    fun queueGiftAfterFullScreen(giftId: String) {
        // An empty giftId selects code 7 and any other giftId selects code 701.
        pendingFullScreenAction = { CurrentLiveRoomManager.handleDialogAction(if (giftId.isEmpty()) 7 else 701, giftId) }
    }

    fun queueUserManageAfterFullScreen(payload: String) {
        pendingFullScreenAction = { it.showUserManageAfterFullScreen(payload) }
    }

    fun queueShopCartAfterFullScreen(groupBuy: Boolean) {
        pendingFullScreenAction = { it.showShopCartAfterFullScreen(groupBuy) }
    }

    fun queueShopGoodsAfterFullScreen(groupBuy: Boolean, goodsId: Int) {
        pendingFullScreenAction = { it.showShopGoodsAfterFullScreen(groupBuy, goodsId) }
    }

    fun queueLuckyBagWinnersAfterFullScreen(luckyBagId: String) {
        pendingFullScreenAction = { it.showLuckyBagWinnersAfterFullScreen(luckyBagId) }
    }

    companion object {
        /**
         * The middle of the three pages; pages 0 and 2 are the neighbours.
         */
        private const val CENTER_PAGE = 1

        /**
         * Opens a room through LiveRoomEntryLauncher, which checks login, network and the room
         * state first; the arguments are passed on unchanged.
         */
        fun onNewIntent(
            activity: FragmentActivity?,
            id: String?,
            source: String,
            playUrl: String? = null,
            index: Int = 0,
            keepMixLiveType: Int = 0,
            canOpen: (() -> Boolean)? = null,
            onEnterResult: ((Boolean) -> Unit)? = null,
            openLandscape: Boolean = false,
            anchorId: String? = null,
            onRoomEnded: (() -> Unit)? = null,
            privateInviteToken: String? = null,
            shouldContinue: (() -> Boolean)? = null,
        ) {
            // A missing lambda counts as allowing entry, and entry is refused if either lambda
            // returns false. shouldContinue runs only when canOpen did not return false. A null
            // playUrl or anchorId becomes an empty string.
            LiveRoomEntryLauncher.open(
                activity,
                id,
                source,
                playUrl.orEmpty(),
                index,
                keepMixLiveType,
                { canOpen?.invoke() != false && shouldContinue?.invoke() != false },
                onEnterResult,
                openLandscape,
                anchorId.orEmpty(),
                onRoomEnded,
                privateInviteToken
            )
        }
    }
}

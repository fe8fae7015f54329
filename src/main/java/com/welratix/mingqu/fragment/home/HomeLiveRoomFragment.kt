/*
 * Shows one live room inside a home-page pager: it renders the room card from a JSONObject, drives
 * a LivePlayerView as either the audible current page or a muted side preload, and checks whether
 * the room is still live. Callers hand data to bindRoom, which stores it in the pending fields;
 * applyPendingRoom turns that into the bound room once a view exists, and startRoom only plays
 * when isHomeLivePlaybackAllowed passes. Detail and state replies share one generation counter and
 * are accepted only when they match the latest recorded generation for the same liveId. A separate
 * group of fields covers handing the player to a full-screen detail and coming back, keeping the
 * video near-transparent until a frame for the current liveId and playUrl is confirmed.
 */
package com.welratix.mingqu.fragment.home

import android.os.Bundle
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.HomeLiveDetailStore
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.databinding.ItemLiveListBinding
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.animation.HomeLiveAutoEnterPagHelper
import com.welratix.mingqu.tool.animation.PagTool
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveAudienceCanvas
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.live.playback.LivePlayerView
import com.blankj.utilcode.util.ClickUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import org.libpag.PAGView

class HomeLiveRoomFragment : BaseFragment<ItemLiveListBinding>() {
    /**
     * Taken from the companion counter when the fragment is constructed, so instances get 1, 2, 3
     * and so on in creation order.
     */
    val pagerItemId: Long = nextPagerItemId()
    /**
     * Requests still in flight; each reply posts its own removal, and onDestroyView cancels
     * whatever is left.
     */
    private val liveRequests = LinkedHashSet<LiveRequest>()
    private var playerView: LivePlayerView? = null
    private var autoEnterPagHelper: HomeLiveAutoEnterPagHelper? = null
    private var pagHostLeave: PAGView? = null
    /**
     * Set from pendingPosition only when applyPendingRoom runs with a view; -1 means no room is
     * bound, and resumeAsCurrent and preloadAsSide do nothing then.
     */
    private var boundPosition = -1
    /**
     * The pending fields hold the latest bindRoom call, so a binding made before the view exists
     * is applied later by onViewCreated.
     */
    private var pendingPosition = -1
    private var pendingItem: JSONObject? = null
    private var pendingIsCurrent = false
    private var pendingStartAudible = false
    private var onRoomClosed: ((Int, String) -> Unit)? = null
    private var onRoomClick: ((Int, JSONObject, Boolean) -> Unit)? = null
    private var playUrl: String = ""
    private var liveId: String = ""
    private var canvasDetail: JSONObject? = null
    private var unbindHomeViewport: (() -> Unit)? = null
    private var fitFixedMicRender = false
    private var initialized = false
    /**
     * One counter for both detail and state requests; each request takes the next value, so a
     * reply can be matched against the generation recorded for its kind.
     */
    private var requestGeneration = 0
    private var statePolling: Job? = null
    private var stateCheckRequest: LiveRequest? = null
    /**
     * -1 means no state check is recorded; any value of 0 or more blocks further non-polling
     * checks until resetLiveStateCheck.
     */
    private var currentStateCheckGeneration = -1
    private var currentDetailGeneration = -1
    /**
     * While this equals liveId, roomVideoAlpha returns 0.01 even when a frame exists.
     */
    private var returnFrameGuardLiveId = ""
    private var returnFirstFrameCallbackLiveId = ""
    private var returnFirstFrameCallback: ((String) -> Unit)? = null
    /**
     * Last liveId and playUrl for which the player confirmed a frame; hasCurrentRoomFrame and the
     * return-frame dispatch compare against them, and stopRoom clears them.
     */
    private var renderedLiveId = ""
    private var renderedPlayUrl = ""
    /**
     * Lets startRoom play while the full-screen detail is open, but only for this liveId; cleared
     * on the first frame or by stopRoom.
     */
    private var detailReturnPreloadLiveId = ""

    val position: Int
        get() = boundPosition

    val roomId: String
        get() = liveId

    val player: LivePlayerView?
        get() = playerView

    /**
     * Ignored if the fragment has moved to another room. Replacing pendingItem makes later
     * viewport changes re-apply this item, and calling applyRoomCanvas without a detail also
     * clears canvasDetail.
     */
    fun applyReturnedRoomCanvas(expectedLiveId: String, item: JSONObject) {
        if (liveId != expectedLiveId) return
        pendingItem = item
        applyRoomCanvas(item)
    }

    /**
     * Returns null when the id is empty, does not match the bound room, or no player exists. The
     * first callback releases the player from this fragment. The second stores a new play URL in
     * both playUrl and pendingItem, and passes a layout value on to the home live fragment.
     */
    fun prepareListToDetailHandoff(expectedLiveId: String, keepType: Int): LivePlayerView.ListToDetailHandoff? {
        if (expectedLiveId.isEmpty() || liveId != expectedLiveId) return null
        val player = playerView ?: return null
        val detachedView = viewBind?.txLive?.videoView
        return player.prepareListToDetailHandoff(
            keepType,
            liveId,
            playUrl,
            detachedView,
            {
                // The identity check keeps a player created after the handoff from being dropped;
                // once playerView is null, stopRoom and destroyPlayer no longer touch the
                // handed-off player.
                if (playerView === player) {
                    playerView = null
                    renderedLiveId = ""
                    renderedPlayUrl = ""
                }
            },
            { newUrl, layoutFull ->
                if (liveId == expectedLiveId && newUrl.isNotEmpty()) {
                    playUrl = newUrl
                    pendingItem?.put("play_url", newUrl)
                }
                layoutFull?.let {
                    (activity as? MainActivity)?.homeLiveFragment?.syncReturnedRoomRenderFit(expectedLiveId, it)
                }
            },
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dataBind = viewBind ?: return
        (activity as? MainActivity)?.homeLiveCanvasBoundsView()?.let { bounds ->
            unbindHomeViewport = LiveAudienceCanvas.bindHomeViewport(dataBind, bounds) {
                // On viewport changes the canvas is rebuilt from the current item plus any stored
                // detail, so a detail-derived layout survives resizing.
                pendingItem?.let { applyRoomCanvas(it, canvasDetail) }
            }
        }
        viewBind?.txLive?.enableRenderFrameTracking()
        // initView runs before applyPendingRoom because renderRoom and startRoom use
        // autoEnterPagHelper, and its calls are skipped while it is null.
        initView()
        applyPendingRoom()
    }

    /**
     * Stores the binding, then applies it at once if the view exists, or else on onViewCreated. A
     * non-current binding stops polling and in-flight state checks. A current page with
     * startAudible false is started through preloadAsSide, so it plays muted.
     */
    fun bindRoom(
        position: Int,
        item: JSONObject?,
        isCurrent: Boolean,
        startAudible: Boolean = isCurrent,
        onClosed: (Int, String) -> Unit,
        onClick: (Int, JSONObject, Boolean) -> Unit
    ) {
        pendingPosition = position
        pendingItem = item
        pendingIsCurrent = isCurrent
        if (!isCurrent) resetLiveStateCheck()
        pendingStartAudible = startAudible
        onRoomClosed = onClosed
        onRoomClick = onClick
        applyPendingRoom()
    }

    fun resumeAsCurrent(forceRenderViewRebind: Boolean = false) {
        // Outside the allowed host state the player is paused, not stopped, so
        // resumeAfterHostPause can continue it later.
        if (!isHomeLivePlaybackAllowed()) {
            pauseForHost()
            return
        }
        if (boundPosition < 0) return
        startRoom(isCurrent = true, forceRenderViewRebind = forceRenderViewRebind)
    }

    fun preloadAsSide(forceRenderViewRebind: Boolean = false) {
        if (!isHomeLivePlaybackAllowed()) {
            pauseForHost()
            return
        }
        if (boundPosition < 0) return
        startRoom(isCurrent = false, forceRenderViewRebind = forceRenderViewRebind)
    }

    /** 全屏详情打开期间静音预加载同一直播间，供返回列表时使用。 */
    fun preloadForDetailReturn(targetLiveId: String) {
        // Only the room already bound here is preloaded, and only while the full-screen detail is
        // open; the recorded id lets startRoom skip its usual playback gate.
        if (targetLiveId.isEmpty() || liveId != targetLiveId || boundPosition < 0 ||
            !isAdded || viewBind == null || !LiveData.isFullScreenLiveDetailOpen()
        ) {
            return
        }
        detailReturnPreloadLiveId = targetLiveId
        startRoom(isCurrent = false, allowDetailReturnPreload = true)
    }

    fun muteAsSide() {
        // Only the audio is muted; video keeps playing as a side preview.
        playerView?.muteAudioKeepVideo()
    }

    /** 在目标直播间出首帧前先隐藏视频。 */
    fun holdVideoUntilFirstFrame(targetLiveId: String) {
        // Alpha 0.01 keeps the view visible but close to transparent; roomVideoAlpha gives 1 again
        // only after onVideoPlaying clears this guard.
        returnFrameGuardLiveId = targetLiveId
        viewBind?.txLive?.alpha = 0.01f
    }

    /** 登记返回首帧回调；当前房间已有首帧时延后派发，否则先隐藏视频等待首帧。 */
    fun awaitReturnFirstFrame(targetLiveId: String, onReady: (String) -> Unit) {
        returnFirstFrameCallbackLiveId = targetLiveId
        returnFirstFrameCallback = onReady
        // Only when the host is not marked as away and a frame for this exact liveId and playUrl
        // is already confirmed is the callback fired without waiting.
        if (!LiveData.isHostLeave(targetLiveId) && liveId == targetLiveId && hasCurrentRoomFrame()) {
            returnFrameGuardLiveId = ""
            viewBind?.txLive?.alpha = 1f
            // If the view is gone, the callback stays registered and nothing is posted.
            val binding = viewBind ?: return
            // Posting runs the callback after the caller returns rather than inside
            // awaitReturnFirstFrame.
            binding.root.post { dispatchReturnFirstFrameIfReady(targetLiveId) }
            return
        }
        holdVideoUntilFirstFrame(targetLiveId)
    }

    fun clearReturnFirstFrameCallback(targetLiveId: String) {
        // A clear request for another room leaves a newer registration in place.
        if (returnFirstFrameCallbackLiveId != targetLiveId) return
        returnFirstFrameCallbackLiveId = ""
        returnFirstFrameCallback = null
    }

    /** 详情接管时停止状态检查与流恢复并隐藏列表覆盖层；退出接管后恢复主播离开态。 */
    fun setDetailHandoffMode(enabled: Boolean) {
        // While the detail owns the room, no auto-enter animation, state polling or stream
        // recovery may act on this page.
        if (enabled) {
            cancelAutoEnterAnimation()
            resetLiveStateCheck()
            playerView?.cancelCurrentStreamRecovery()
        }
        viewBind?.let { binding ->
            binding.includeHomeLive.root.isVisible = !enabled
            if (enabled) {
                binding.rlLivePga.isVisible = false
                binding.tvHostLeave.isVisible = false
            }
        }
        // On leaving handoff mode the host-away overlay is shown again only if LiveData still
        // marks this room as host-away.
        if (!enabled) restoreListHostLeave()
    }

    /** 全屏详情打开或详情持有列表时，列表不显示主播离开态。 */
    private fun shouldSuppressHostLeaveForDetailOverlay(): Boolean {
        if (LiveData.isFullScreenLiveDetailOpen()) return true
        val activityRef = MainActivity.peekMainActivity()
        // Reads the list fragment through the main activity's static reference, so it works
        // without this fragment's own activity.
        return activityRef?.homeLiveFragment?.isDetailListOwnershipActive() == true
    }

    private fun isHomeLivePlaybackAllowed(): Boolean {
        val activityRef = activity as? MainActivity ?: return false
        // All must hold: fragment attached with a view, activity resumed, main tab 0 selected,
        // home inner pager on index 2, no full-screen detail open, and no live-end transition
        // running.
        return isAdded &&
            viewBind != null &&
            activityRef.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
            activityRef.currentMainTabIndex() == 0 &&
            activityRef.homeFragment?.homeInnerViewPagerIndex == 2 &&
            !LiveData.isFullScreenLiveDetailOpen() &&
            !LiveData.isLiveEndTransitioning()
    }

    fun startAutoEnterAnimation(): Boolean {
        // False when the helper does not exist, for example after onDestroyView.
        return autoEnterPagHelper?.startAutoEnterAnimation() == true
    }

    fun cancelAutoEnterAnimation() {
        autoEnterPagHelper?.cancelAutoEnterAnimation()
    }

    fun restoreDefaultPagAnimation() {
        autoEnterPagHelper?.restoreDefaultPagAnimation()
    }

    fun pauseForHost() {
        // Stops state polling and any pending check along with playback, so a paused page sends no
        // status requests.
        resetLiveStateCheck()
        playerView?.pause()
    }

    fun resumeAfterHostPause(isCurrent: Boolean, forceRenderViewRebind: Boolean = false) {
        // Routes to the audible or muted start; both pause again if playback is not allowed.
        if (isCurrent) resumeAsCurrent(forceRenderViewRebind) else preloadAsSide(forceRenderViewRebind)
    }

    fun stopRoom() = stopRoom(false)

    fun clearRoom() {
        // Resets binding and callbacks before stopRoom, then forgets the room identity; the root
        // becomes invisible but keeps its layout space.
        pendingPosition = -1
        pendingItem = null
        canvasDetail = null
        pendingIsCurrent = false
        pendingStartAudible = false
        onRoomClosed = null
        onRoomClick = null
        boundPosition = -1
        stopRoom()
        liveId = ""
        playUrl = ""
        renderedLiveId = ""
        renderedPlayUrl = ""
        viewBind?.root?.isInvisible = true
    }

    private fun stopRoom(preserveReturnFrameWait: Boolean) {
        // New requests take fresh generation numbers, and resetting the recorded detail and state
        // generations to -1 makes any reply still in flight fail isCurrentRequest.
        requestGeneration++
        currentDetailGeneration = -1
        resetLiveStateCheck()
        detailReturnPreloadLiveId = ""
        playerView?.stop()
        renderedLiveId = ""
        renderedPlayUrl = ""
        // Video is fully hidden here; applyPendingRoom raises it again through roomVideoAlpha.
        viewBind?.txLive?.alpha = 0f
        // When switching to the room that a return wait targets, the guard and callback are kept
        // so the new room's first frame can still fulfil them.
        if (!preserveReturnFrameWait) {
            returnFrameGuardLiveId = ""
            returnFirstFrameCallbackLiveId = ""
            returnFirstFrameCallback = null
        }
        autoEnterPagHelper?.stopPag()
    }

    fun destroyPlayer() {
        // Stops first so polling and requests end before the player and host-away animation are
        // released.
        stopRoom()
        pagHostLeave?.stop()
        pagHostLeave = null
        playerView?.destroyAllPlayers()
        playerView = null
    }

    private fun initView() {
        // Runs once per view; onDestroyView resets the flag so a recreated view gets fresh
        // listeners and a fresh helper.
        if (initialized) return
        initialized = true
        val host = requireActivity()
        val dataBind = viewBind ?: return
        val live = dataBind.includeHomeLive
        DrawableTool.strokeTopRound(live.tvLiveMask, "#001C1C1C", "#661C1C1C", 0f)
        DrawableTool.strokeGradRound(live.tvLiving, "#FF12A0", "#FC0E58", 4f)
        DrawableTool.strokeRound(live.tvYouFollow, "#FFFFFF", 4f)
        DrawableTool.strokeRound(live.tvYouFriend, "#FFFFFF", 4f)
        DrawableTool.strokeRound(live.tvLiveLocation, "#4D1C1C1E", 4f)

        // The helper receives lambdas that read pendingIsCurrent and pendingItem when called, so
        // it always sees the latest binding.
        autoEnterPagHelper = HomeLiveAutoEnterPagHelper(
            host,
            live,
            { pendingIsCurrent },
            {
                pendingItem?.let { item ->
                    if (pendingIsCurrent) onRoomClick?.invoke(boundPosition, item, false)
                }
            }
        ).also { it.initPag() }

        ClickUtils.applySingleDebouncing(live.tvLiveName) {
            pendingItem?.let { item -> UserRequest.otherUser(JsonTools.getDataStr(item, "user_id"), false) }
        }
        ClickUtils.applySingleDebouncing(live.root) {
            // Taps on the card open the room only for the current page; side pages ignore them.
            pendingItem?.let { item -> if (pendingIsCurrent) onRoomClick?.invoke(boundPosition, item, false) }
        }
        ClickUtils.applySingleDebouncing(live.ivBtnLandscape) {
            pendingItem?.let { item ->
                if (pendingIsCurrent && JsonTools.getDataStr(item, "layout_type").toIntOrNull() == 1) {
                    onRoomClick?.invoke(boundPosition, item, true)
                }
            }
        }
    }

    private fun applyPendingRoom() {
        val dataBind = viewBind ?: return
        val item = pendingItem
        // A null item or negative position means nothing to show, so the page is cleared.
        if (item == null || pendingPosition < 0) {
            clearRoom()
            return
        }
        val nextLiveId = HomeLiveDetailStore.liveRecordId(item)
        // Switching to another room stops the old stream and drops the handoff frame; rebinding
        // the same liveId skips this and only refreshes the card and restarts playback.
        if (liveId.isNotEmpty() && liveId != nextLiveId) {
            stopRoom(returnFrameGuardLiveId == nextLiveId)
            dataBind.txLive.clearRenderHandoffFrame()
        }
        boundPosition = pendingPosition
        dataBind.root.isInvisible = false
        renderRoom(item)
        // Alpha is set after renderRoom so it uses the new liveId and the host-away state.
        dataBind.txLive.alpha = roomVideoAlpha()
        if (pendingIsCurrent && pendingStartAudible) {
            resumeAsCurrent()
        } else {
            preloadAsSide()
        }
    }

    private fun renderRoom(item: JSONObject) {
        // toIntOrNull gives null for a missing or non-numeric layout_type.
        autoEnterPagHelper?.setLayoutType(JsonTools.getDataStr(item, "layout_type").toIntOrNull())
        // liveId and playUrl are updated before the canvas and the host-away overlay, since both
        // read the current room.
        liveId = HomeLiveDetailStore.liveRecordId(item)
        playUrl = HomeLiveDetailStore.playUrl(item)
        viewBind?.includeHomeLive?.ivLiveMask?.setImageResource(R.mipmap.bg_live_mask)
        applyRoomCanvas(item)

        val anchor = JsonTools.getData(item, "anchor")
        viewBind?.includeHomeLive?.apply {
            tvLiveName.text = "@${JsonTools.getDataStr(anchor, "nick_name")}"
            tvLiveTitle.text = JsonTools.getDataStr(item, "title")
            // toBoolean is true only for the text true, ignoring case; any other value, including
            // an empty string, is false.
            val isStore = JsonTools.getDataStr(item, "is_store").toBoolean()
            val isFans = JsonTools.getDataStr(item, "is_fans").toBoolean()
            val city = JsonTools.getDataStr(item, "city")
            AppView.setGone(tvYouFollow, true)
            AppView.setGone(tvYouFriend, true)
            AppView.setGone(tvLiveLocation, true)
            // At most one badge shows. For example, is_store true with is_fans true shows the
            // friend badge, is_store alone shows follow, and otherwise a non-empty city shows the
            // location.
            when {
                isStore && isFans -> AppView.setGone(tvYouFriend, false)
                isStore -> AppView.setGone(tvYouFollow, false)
                city.isNotEmpty() -> {
                    tvLiveLocation.text = city
                    AppView.setGone(tvLiveLocation, false)
                }
            }
        }
        restoreListHostLeave()
    }

    private fun applyRoomCanvas(item: JSONObject, detail: JSONObject? = null) {
        // Detail data, when given, takes precedence for both the room mode and the canvas data;
        // the item only supplies the fallback aspect ratio.
        val live = viewBind?.txLive ?: return
        // Stored so the viewport callback can rebuild the same canvas; a call without a detail
        // clears it.
        canvasDetail = detail
        val mode = LiveAudienceCanvas.resolveRoomMode(detail ?: item, item)
        // The fit flag is kept so a player created later in ensurePlayer gets the same render fit.
        fitFixedMicRender = mode == LiveAudienceCanvas.RoomMode.FIT
        playerView?.setListRenderFit(fitFixedMicRender)
        LiveAudienceCanvas.apply(
            container = live,
            data = detail ?: item,
            fallbackAspectRatio = LiveAudienceCanvas.resolveAspectRatio(item),
            roomMode = mode,
        )
    }

    private fun startRoom(
        isCurrent: Boolean,
        allowDetailReturnPreload: Boolean = false,
        forceRenderViewRebind: Boolean = false,
    ) {
        // The detail-return preload bypasses the playback gate only for the room it was recorded
        // for, and only while the detail is open.
        val detailReturnPreloadAllowed = allowDetailReturnPreload &&
            detailReturnPreloadLiveId == liveId &&
            LiveData.isFullScreenLiveDetailOpen()
        if (!isHomeLivePlaybackAllowed() && !detailReturnPreloadAllowed) {
            pauseForHost()
            return
        }
        if (liveId.isEmpty()) return
        val player = ensurePlayer() ?: return
        player.setListRenderFit(fitFixedMicRender)
        // Only the current page starts a state check; side pages never poll.
        if (isCurrent) requestLiveState()
        val dataBind = viewBind
        dataBind?.txLive?.enableRenderFrameTracking()
        val detachedVideoView = dataBind?.txLive?.videoView
        // Without a play URL the detail is fetched first, and handleLiveResult calls back into the
        // matching start path.
        if (playUrl.isEmpty()) {
            requestLiveDetail()
            return
        }
        dataBind?.txLive?.apply {
            isVisible = true
            alpha = roomVideoAlpha()
        }
        // A forced renderer rebind is used only while no frame for the current room exists;
        // otherwise the running stream is reused.
        val rebindForegroundRenderer = forceRenderViewRebind && !hasCurrentRoomFrame()
        if (isCurrent) {
            if (rebindForegroundRenderer) {
                player.startLivePlayOnForeground(playUrl, detachedVideoView)
            } else {
                player.startLivePlay(playUrl, detachedVideoView)
                // The normal start is followed by resumeAudioOnly, which unmutes a stream that may
                // have been started muted as a side page.
                player.resumeAudioOnly()
            }
            autoEnterPagHelper?.pagLive?.let { pag ->
                pag.isVisible = true
                if (!pag.isPlaying) pag.play()
            }
        } else {
            if (rebindForegroundRenderer) {
                player.startLivePlayMutedOnForeground(playUrl, detachedVideoView)
            } else {
                player.startLivePlayMuted(playUrl, detachedVideoView)
            }
            // Side pages hide the live animation but keep its layout space.
            autoEnterPagHelper?.pagLive?.isInvisible = true
        }
    }

    private fun ensurePlayer(): LivePlayerView? {
        // Reuses the existing player, so only the first start after creation or a handoff builds a
        // new one.
        playerView?.let { return it }
        val host = activity ?: return null
        return LivePlayerView(host).also { player ->
            player.listStreamRecoveryResolver = {
                if (liveId.isEmpty() || playUrl.isEmpty()) {
                    null
                } else {
                    // The failure callback shows the host-away overlay, the start callback may
                    // begin polling, and the last argument tells whether polling already runs.
                    LivePlayerView.StreamRecoveryTarget(
                        liveId,
                        playUrl,
                        isCurrentRoomActive(),
                        { showHostLeave() },
                        {
                            // 流恢复成功：停止状态轮询并隐藏主播离开态。
                            stopLiveStatePolling()
                            hideHostLeave()
                            onVideoPlaying(playUrl)
                        },
                        ::startLiveStatePolling,
                        statePolling != null,
                    )
                }
            }
            player.initLivePlayer(object : LivePlayerView.LiveBack {
                override fun onBack(isPlay: Boolean, playCode: Int) {
                }
            })
            // Each report of a playing URL goes through onVideoPlaying, which checks it against
            // the current room.
            player.videoPlayingCallback = { playing -> onVideoPlaying(playing) }
            playerView = player
        }
    }

    private fun requestLiveDetail() {
        requestLiveData(
            tag = 1,
            route = 3,
            params = hashMapOf(
                "home_live_page_generation" to (++requestGeneration).also { currentDetailGeneration = it },
                "home_live_page_id" to liveId,
                "live_record_id" to liveId
            )
        )
    }

    private fun isCurrentRoomActive(): Boolean {
        // Current means this page is bound as current, the store's current liveId is this room,
        // playback is allowed, and no detail overlay holds the list.
        return pendingIsCurrent &&
            liveId.isNotEmpty() &&
            HomeLiveDetailStore.currentLiveId == liveId &&
            isHomeLivePlaybackAllowed() &&
            !shouldSuppressHostLeaveForDetailOverlay()
    }

    private fun startLiveStatePolling() {
        // At most one polling job exists, and it starts only for the active current room.
        if (statePolling != null || !isCurrentRoomActive()) return
        statePolling = viewLifecycleOwner.lifecycleScope.launch {
            val job = coroutineContext.job
            // Every 10 seconds a check is sent with this job; once the room is no longer active
            // the loop ends and clears its own reference.
            while (isCurrentRoomActive()) {
                delay(10_000)
                requestLiveState(job)
            }
            statePolling = null
        }
        // statePolling is assigned before this first check, so its reply passes the polling
        // identity test in requestLiveData.
        requestLiveState(statePolling)
    }

    private fun stopLiveStatePolling() {
        val polling = statePolling ?: return
        statePolling = null
        polling.cancel()
        // Also cancels a check in flight so its reply cannot end the room after polling stopped.
        cancelLiveStateRequest()
    }

    private fun resetLiveStateCheck() {
        stopLiveStatePolling()
        // Setting -1 allows the next non-polling check to run again.
        currentStateCheckGeneration = -1
        cancelLiveStateRequest()
    }

    private fun cancelLiveStateRequest() {
        val request = stateCheckRequest ?: return
        stateCheckRequest = null
        // Removed from the set before cancelling, so onDestroyView will not cancel it twice.
        liveRequests.remove(request)
        request.cancel()
    }

    private fun requestLiveState(polling: Job? = null) {
        // Skips when the room is inactive or a check is in flight. A call without a polling job
        // runs once per reset: after the first sets, say, generation 5, later plain calls return
        // here until resetLiveStateCheck.
        if (!isCurrentRoomActive() || stateCheckRequest != null || (polling == null && currentStateCheckGeneration >= 0)) return
        val generation = ++requestGeneration
        currentStateCheckGeneration = generation
        requestLiveData(
            tag = 2,
            route = 57,
            params = hashMapOf(
                "home_live_page_generation" to generation,
                "home_live_page_id" to liveId,
                "live_record_id" to liveId,
                "live_record_ids" to JSONArray().apply { add(liveId) }
            ),
            polling = polling
        )
    }

    private fun requestLiveData(tag: Int, route: Int, params: Map<String, Any>, polling: Job? = null) {
        val host = activity ?: return
        // lateinit lets the reply callback refer to its own request to remove and cancel it.
        lateinit var request: LiveRequest
        request = LiveRequest(host) { result, success ->
            host.window.decorView.post {
                liveRequests.remove(request)
                request.cancel()
            }
            if (tag == 2) {
                // A state reply counts only if it is still the tracked request; a cancelled or
                // replaced check is ignored.
                if (stateCheckRequest !== request) return@LiveRequest
                stateCheckRequest = null
            }
            // A reply tied to a polling job that has since been stopped or replaced is dropped.
            if (polling != null && polling !== statePolling) return@LiveRequest
            if (!success || viewBind == null || !isCurrentRequest(tag, params)) return@LiveRequest
            handleLiveResult(tag, result)
        }
        liveRequests.add(request)
        if (tag == 2) stateCheckRequest = request
        request.requestData(route, params, tag != 2)
    }

    private fun handleLiveResult(tag: Int, result: JSONObject) {
        if (tag == 1) {
            val detail = JsonTools.getData(result, "data")
            // The detail feeds both the canvas mode and data; the detail object stands in for the
            // item if pendingItem is null.
            applyRoomCanvas(pendingItem ?: detail, detail)
            playUrl = HomeLiveDetailStore.playUrl(detail)
            if (playUrl.isEmpty()) return
            // Writing the URL into pendingItem lets a later rebind of the same item start without
            // a second detail request.
            pendingItem?.put("play_url", playUrl)
            // The restart follows the same choice as the first start: detail-return preload,
            // audible current page, or muted side page.
            if (detailReturnPreloadLiveId == liveId && LiveData.isFullScreenLiveDetailOpen()) {
                preloadForDetailReturn(liveId)
            } else if (pendingIsCurrent && pendingStartAudible) {
                resumeAsCurrent()
            } else {
                preloadAsSide()
            }
        } else if (tag == 2) {
            // A non-zero explicit code, or data that is not a JSONArray, leaves the room as it is.
            if (DataRequest.getExplicitCode(result) != 0) return
            val activeCodes = result.get("data") as? JSONArray ?: return
            // The reply lists active ids for the requested room; a non-empty list means it is
            // still live, while an empty list ends polling and reports the closed room to the
            // owner.
            if (!activeCodes.isEmpty()) return
            stopLiveStatePolling()
            ToastTool.setCenterToastIfNotShowing("直播间已关闭，已为您自动跳过")
            onRoomClosed?.invoke(boundPosition, liveId)
        }
    }

    private fun isCurrentRequest(tag: Int, params: Map<String, Any>): Boolean {
        // The request parameters are wrapped so their values can be read as strings, for example
        // the number 7 as 7.
        val requestId = JSONObject(params)
        if (JsonTools.getDataStr(requestId, "home_live_page_id") != liveId) return false
        // Detail replies also need the latest detail generation; state replies also need the room
        // still active and the latest check generation.
        return (tag != 2 && JsonTools.getDataStr(requestId, "home_live_page_generation").toIntOrNull() == currentDetailGeneration) || (
            tag == 2 && isCurrentRoomActive() &&
                JsonTools.getDataStr(requestId, "home_live_page_generation").toIntOrNull() == currentStateCheckGeneration
            )
    }

    private fun restoreListHostLeave() {
        // clearState is false, so re-rendering never marks the host as back in LiveData.
        if (LiveData.isHostLeave(liveId)) showHostLeave() else hideHostLeave(clearState = false)
    }

    private fun showHostLeave() {
        // During a detail overlay nothing is shown and the host-away mark is not set either.
        if (shouldSuppressHostLeaveForDetailOverlay()) return
        // The mark is set before the view check, so roomVideoAlpha and restoreListHostLeave see it
        // even without a view.
        LiveData.markHostLeave(liveId)
        val dataBind = viewBind ?: return
        dataBind.txLive.clearRenderHandoffFrame()
        dataBind.txLive.alpha = 0.01f
        // If the overlay is already up, the animation is not restarted.
        if (dataBind.tvHostLeave.isVisible) return
        AppView.setGone(dataBind.rlLivePga, false)
        dataBind.rlLivePga.removeAllViews()
        pagHostLeave?.stop()
        pagHostLeave = PagTool.startPagRepeat(requireActivity(), "host_step_out.pag", dataBind.rlLivePga)
        pagHostLeave?.play()
        AppView.setGone(dataBind.includeHomeLive.ivLiveMask, false)
        AppView.setGone(dataBind.tvHostLeave, false)
    }

    private fun hideHostLeave(clearState: Boolean = true) {
        // With the default, the host is marked as back in LiveData, so restoreListHostLeave stops
        // showing the overlay for this room.
        if (clearState) LiveData.markHostBack(liveId)
        viewBind?.also { dataBind ->
            dataBind.txLive.alpha = roomVideoAlpha()
            AppView.setGone(dataBind.rlLivePga, true)
            pagHostLeave?.stop()
            pagHostLeave = null
            dataBind.rlLivePga.removeAllViews()
            AppView.setGone(dataBind.includeHomeLive.ivLiveMask, true)
            AppView.setGone(dataBind.tvHostLeave, true)
        }
    }

    private fun onVideoPlaying(playingUrl: String) {
        // Reports for an older URL or an unbound room are ignored.
        if (liveId.isEmpty() || playUrl.isEmpty() || playingUrl != playUrl) return
        playerView ?: return
        val renderView = viewBind?.txLive?.videoView
        // A URL match alone is not enough; the player must confirm a frame for that URL on the
        // current render view.
        if (playerView?.hasVideoFrameFor(playingUrl, renderView) != true) return
        // Recording the frame ends the detail-return preload and the return guard for this room,
        // then restores alpha and fires any pending return callback.
        renderedLiveId = liveId
        renderedPlayUrl = playingUrl
        if (detailReturnPreloadLiveId == liveId) {
            detailReturnPreloadLiveId = ""
        }
        if (returnFrameGuardLiveId == liveId) {
            returnFrameGuardLiveId = ""
        }
        viewBind?.txLive?.alpha = roomVideoAlpha()
        dispatchReturnFirstFrameIfReady(liveId)
    }

    private fun hasCurrentRoomFrame(): Boolean {
        // Needs all four: a bound room, recorded frame identity matching both liveId and playUrl,
        // and the player still confirming a frame on the current view.
        return liveId.isNotEmpty() &&
            renderedLiveId == liveId &&
            renderedPlayUrl == playUrl &&
            playerView?.hasVideoFrameFor(playUrl, viewBind?.txLive?.videoView) == true
    }

    private fun roomVideoAlpha(): Float {
        // No room gives 0. With a room, only an unguarded, not host-away room with a confirmed
        // frame gets 1; every other case gets 0.01.
        if (liveId.isEmpty()) return 0f
        return if (
            returnFrameGuardLiveId != liveId &&
            !LiveData.isHostLeave(liveId) &&
            hasCurrentRoomFrame()
        ) 1f else 0.01f
    }

    private fun dispatchReturnFirstFrameIfReady(targetLiveId: String) {
        // Fires only when the callback targets this room and the recorded frame matches both the
        // room and its current playUrl.
        if (targetLiveId.isEmpty() ||
            liveId != targetLiveId ||
            returnFirstFrameCallbackLiveId != targetLiveId ||
            renderedLiveId != targetLiveId ||
            renderedPlayUrl != playUrl
        ) return
        val callback = returnFirstFrameCallback
        // The registration is cleared before invoking, so a new registration made by the callback
        // itself is kept.
        returnFirstFrameCallbackLiveId = ""
        returnFirstFrameCallback = null
        callback?.invoke(targetLiveId)
    }

    override fun onDestroyView() {
        // Unbinds the viewport and cancels every request before destroyPlayer, so no reply or
        // resize reaches a view that is gone.
        unbindHomeViewport?.invoke()
        unbindHomeViewport = null
        canvasDetail = null
        liveRequests.forEach(LiveRequest::cancel)
        liveRequests.clear()
        detailReturnPreloadLiveId = ""
        returnFrameGuardLiveId = ""
        returnFirstFrameCallbackLiveId = ""
        returnFirstFrameCallback = null
        destroyPlayer()
        autoEnterPagHelper = null
        // Lets initView rebuild listeners and the helper for the next view.
        initialized = false
        super.onDestroyView()
    }

    companion object {
        /**
         * Shared by all instances of this fragment.
         */
        private var nextId = 1L

        private fun nextPagerItemId(): Long = nextId++

        private const val REQUEST_DETAIL = 1
        private const val REQUEST_STATE = 2
    }
}

/*
 * Hosts one live room as a page of the detail pager. bindRoom stores the room's item, adapter,
 * position and callbacks as pending state. applyPendingRoom, also run from onViewCreated, turns
 * that state into a LivePlayerView and a LiveDetailView once the binding exists. It then stops the
 * room, plays it as the current room through resumeAsCurrent, or preloads it muted as a side page.
 * A player borrowed from the list through attachBorrowedListPlayer must later be handed back by
 * releaseBorrowedListPlayer or detached by keepBorrowedPlayerForHomeReturn, and renderedLiveId and
 * renderedPlayUrl track which stream has shown a frame so the video surface stays hidden until
 * then.
 */
package com.welratix.mingqu.fragment.live

import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.live.FullScreenLiveDetailActivity
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.adapter.live.LiveDetailAdapter
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.databinding.ItemLiveDetailsBinding
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveAudienceCanvas
import com.welratix.mingqu.tool.live.LivePageBackground
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import com.welratix.mingqu.viewmodel.live.playback.LivePlayerView
import com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager
import com.tencent.rtmp.ui.TXCloudVideoView

class LiveDetailRoomFragment : BaseFragment<ItemLiveDetailsBinding>() {

    companion object {
        /**
         * Shared by every instance in the process, so the first fragment created gets 1, the
         * second 2, and so on.
         */
        private var nextId = 1L
        private const val CHROME_REVEAL_MS = 200L
        private fun nextPagerItemId(): Long = nextId++
    }

    /**
     * Assigned once at construction and never changed, so it identifies this page for the
     * fragment's whole lifetime.
     */
    val pagerItemId: Long = nextPagerItemId()
    private var playerView: LivePlayerView? = null
    /**
     * Non-null while the player came from the list rather than being created here; teardown, URL
     * lookup and render-view switching all branch on it.
     */
    private var borrowedPlayerHandoff: LivePlayerView.ListToDetailHandoff? = null
    private var detailView: LiveDetailView? = null
    private var pendingItem: JSONObject? = null
    private var pendingAdapter: LiveDetailAdapter? = null
    /**
     * A value of -1 means no room is bound, and applyPendingRoom treats any negative position as
     * an empty page.
     */
    private var pendingPosition: Int = -1
    private var pendingIsCurrent = false
    /**
     * Values 1 to 3 mark a seamless entry, in which prepareVideoSurface and onVideoPlaying leave
     * the video alpha alone; 0 means no such handoff.
     */
    private var pendingKeepMixLiveType = 0
    private var adapterPosition = -1
    /**
     * Set while an animated reveal is running, so a second reveal request does not restart the
     * fade.
     */
    private var fullScreenChromeRevealStarted = false
    /**
     * Each overlay child hidden before a full-screen return, paired with the alpha it had, so the
     * same alpha can be restored later.
     */
    private val fullScreenReturnChrome = mutableListOf<Pair<View, Float>>()
    private var finishCallback: ((Boolean) -> Unit)? = null
    private var removeCallback: ((Int, String) -> Boolean)? = null
    private var hostCovered = false
    /**
     * Stays empty until onVideoPlaying confirms a real frame for the bound room, and is cleared
     * again whenever the room or play URL changes.
     */
    private var renderedLiveId = ""
    private var renderedPlayUrl = ""

    val player: LivePlayerView?
        get() = playerView

    private val streamVideoView: TXCloudVideoView?
        get() = viewBind?.txLive?.videoView

    fun getWatchingLiveId(): String {
        // Prefers the room id known to the detail view and falls back to the pending item's
        // live_record_id, giving an empty string when neither is set.
        val roomId = detailView?.liveId.orEmpty()
        return roomId.ifBlank { liveRecordId(pendingItem) }
    }

    /**
     * 全屏返回前先隐藏详情页浮层 UI，并记录原透明度以便之后恢复。
     */
    fun prepareChromeForFullScreenReturn() {
        // Does nothing before the view exists.
        val clearLive = viewBind?.clearLive ?: return
        // An earlier hidden set is restored instantly and the list cleared first; otherwise a
        // second call would record the alpha of 0 and the overlays could never come back.
        restoreChromeAfterFullScreenReturn(animated = false)
        for (i in 0 until clearLive.childCount) {
            val child = clearLive.getChildAt(i)
            // The video container and already hidden children are skipped, so only visible overlay
            // views are recorded and faded.
            if (child.id == R.id.tx_live || child.visibility != View.VISIBLE) continue
            // A running fade is cancelled so it cannot overwrite the alpha of 0 set below.
            child.animate().cancel()
            fullScreenReturnChrome += child to child.alpha
            child.alpha = 0f
        }
    }

    fun revealChromeAfterFullScreenReturn() {
        restoreChromeAfterFullScreenReturn(animated = true)
    }

    private fun restoreChromeAfterFullScreenReturn(animated: Boolean) {
        // Once an animated reveal has started, later animated calls are ignored; only a
        // non-animated restore resets the flag.
        if (animated && fullScreenChromeRevealStarted) return
        // A copy is taken because the non-animated path clears the list before iterating.
        val restored = fullScreenReturnChrome.toList()
        // The list is kept on the animated path, so a later instant restore can still force the
        // final alphas.
        fullScreenChromeRevealStarted = animated && restored.isNotEmpty()
        if (!animated) {
            fullScreenReturnChrome.clear()
        }
        for ((child, targetAlpha) in restored) {
            child.animate().cancel()
            // Views that are not attached to a window get their alpha set directly, because an
            // animation on them would not be seen.
            if (animated && child.isAttachedToWindow) {
                child.animate()
                    .alpha(targetAlpha)
                    .setDuration(CHROME_REVEAL_MS)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            } else {
                child.alpha = targetAlpha
            }
        }
    }

    fun hasRenderedVideo(liveId: String): Boolean {
        // For example, if the rendered room is "A" with URL u1 but the pending item now resolves
        // to u2, this returns false.
        if (liveId.isEmpty() || renderedLiveId != liveId) return false
        val item = pendingItem ?: return false
        return renderedPlayUrl.isNotEmpty() && renderedPlayUrl == playbackUrl(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBind?.txLive?.enableRenderFrameTracking()
        // The landscape switch shown over a landscape stream opens the room full screen.
        viewBind?.ivFullScreen?.setOnClickListener { (activity as? LiveDetailActivity)?.let { FullScreenLiveDetailActivity.open(it) } }
        // The binding exists only from this point, so a bindRoom call made before view creation
        // takes effect here.
        applyPendingRoom()
    }

    fun bindRoom(
        position: Int,
        item: JSONObject?,
        adapter: LiveDetailAdapter?,
        isCurrent: Boolean,
        keepMixLiveType: Int,
        onFinish: (Boolean) -> Unit,
        onRemove: (Int, String) -> Boolean
    ) {
        pendingPosition = position
        val borrowed = borrowedPlayerHandoff
        // When the item is the room whose player is borrowed, its play_url is overwritten with the
        // borrowed stream URL. This makes later URL comparisons match the stream already playing,
        // and it changes the caller's JSONObject.
        if (borrowed != null && item != null && borrowed.liveId == liveRecordId(item)) {
            item.put("play_url", borrowed.playUrl)
        }
        pendingItem = item
        pendingAdapter = adapter
        pendingIsCurrent = isCurrent
        pendingKeepMixLiveType = keepMixLiveType
        finishCallback = onFinish
        removeCallback = onRemove
        // Returns early inside applyPendingRoom if the view is not created yet; onViewCreated
        // repeats the call later.
        applyPendingRoom()
    }

    /**
     * 借入列表播放器及其渲染 surface 供详情页使用。
     */
    fun attachBorrowedListPlayer(handoff: LivePlayerView.ListToDetailHandoff): Boolean {
        // A fragment holds at most one player, so borrowing is refused when one already exists, a
        // borrow is active, or the player declines the borrow.
        if (playerView != null || borrowedPlayerHandoff != null) return false
        val p = handoff.player
        if (!p.beginListPlayerDetailBorrow()) return false
        borrowedPlayerHandoff = handoff
        playerView = p
        // The borrowed player gets the same callbacks as a player created here, so pager finish
        // and remove events reach this page.
        configureDetailPlayer(p)
        return true
    }

    fun hasBorrowedListPlayer(): Boolean = borrowedPlayerHandoff != null

    /**
     * Null when there is no detail view or it shows a different room.
     */
    fun currentRoomRenderFit(expectedLiveId: String): Boolean? =
        detailView?.takeIf { it.liveRecordId() == expectedLiveId }?.currentRoomRenderFit()

    fun borrowedEntryLiveId(): String = borrowedPlayerHandoff?.liveId.orEmpty()

    fun borrowedEntryKeepType(): Int = borrowedPlayerHandoff?.keepType ?: 0

    /**
     * 回到首页时保留源播放器：分离借用关系并清除借用状态。
     */
    fun keepBorrowedPlayerForHomeReturn() {
        val handoff = borrowedPlayerHandoff ?: return
        // Without a handoff or a detach action nothing changes, and the borrow state is kept.
        val detachSourcePlayer = handoff.detachSourcePlayer ?: return
        detachSourcePlayer.invoke()
        // The resolvers are cleared so the detached player no longer calls back into the detail
        // page.
        handoff.player.listStreamRecoveryResolver = null
        handoff.player.mixLiveHostLeaveResolver = null
        borrowedPlayerHandoff = null
    }

    /**
     * 把借用的列表播放器交还上层；不再保留入口房间时停止播放。
     */
    fun releaseBorrowedListPlayer(pauseSourceVideo: Boolean): Boolean {
        // Returns true only when the player went back to the list surface; false means nothing was
        // borrowed or the player was stopped.
        val handoff = borrowedPlayerHandoff ?: return false
        val player = playerView ?: handoff.player
        // The render fit is read while the detail view still shows the room, then passed to the
        // player when the borrow ends.
        val sourceFit = currentRoomRenderFit(handoff.liveId)
        val keepDetailSurface = player.retainsBorrowedEntryLive(handoff.liveId)
        borrowedPlayerHandoff = null
        playerView = null
        CurrentLiveRoomManager.unbind(detailView)
        // The global player is cleared only if it still points at this player.
        if (LiveData.liveDetailPlayer === player) {
            LiveData.liveDetailPlayer = null
        }
        player.endListPlayerDetailBorrow(returnedRenderFit = sourceFit)
        // If the player no longer keeps the entry room, it is stopped and false is returned;
        // playerView is already null, so destroyPlayer does not destroy it again.
        if (!keepDetailSurface) {
            player.stop()
            return false
        }
        val playingUrl = player.currentStreamUrl()
        if (playingUrl.isNotEmpty()) {
            // The list is notified only when a stream URL exists, and a render fit of null counts
            // as false.
            handoff.onReturned.invoke(playingUrl, sourceFit == true)
        }
        player.switchRenderViewForLiveDetail(handoff.sourceRenderView)
        // The source list either freezes on the current frame or keeps playing video without
        // sound.
        if (pauseSourceVideo) {
            player.freeze()
        } else {
            player.muteAudioKeepVideo()
        }
        return true
    }

    fun resumeAsCurrent(
        keepMixLiveType: Int = pendingKeepMixLiveType,
        recoverAfterCover: Boolean = false
    ) {
        // While covered this does nothing, and setHostCovered(false) alone does not resume the
        // room.
        if (hostCovered) return
        if (recoverAfterCover) {
            detailView?.refreshMicStatusIfApplied()
        }
        // Creates a player when none exists and stops here when the fragment has no activity.
        val player = ensurePlayer() ?: return
        val detail = detailView ?: return
        // A borrowed player still draws into the list's view, so it is moved to this page's video
        // view only when the borrowed room is the one shown.
        if (borrowedPlayerHandoff?.liveId == detail.liveRecordId()) {
            player.switchRenderViewForLiveDetail(streamVideoView)
        }
        // The render mode, room binding and global player are set before startLive, so the room
        // starts with this page's player.
        detail.applyRoomRenderMode(player)
        CurrentLiveRoomManager.bind(detail, player, streamVideoView)
        player.bindDetailRoomLiveId(detail.liveRecordId())
        LiveData.currentLiveIndex = adapterPosition
        LiveData.liveDetailPlayer = player
        player.liveDetailAdapter = pendingAdapter
        player.fullScreenDetailKeepMixLiveType = keepMixLiveType
        detail.startLive(requireActivity())
        // Guest playback resumes through the detail view, and the player's own resume paths are
        // skipped.
        if (detail.isGuestPlayback()) {
            detail.resumeGuestPlayback()
        } else if (recoverAfterCover) {
            player.resumeLiveRoomAfterCover(streamVideoView)
        } else {
            // The first-frame callback is null when no handoff frame is held, and then the player
            // resumes without a reveal step.
            player.resumeLiveRoomAsCurrent(
                streamVideoView,
                renderHandoffFirstFrameCallback()
            )
        }
        (activity as? LiveDetailActivity)?.tryOpenEntryLandscape()
    }

    private fun renderHandoffFirstFrameCallback(): (() -> Unit)? {
        val txLive = viewBind?.txLive
        if (txLive?.hasRenderHandoffFrame() != true) return null
        // The captured container reveals the retained handoff frame once the player reports its
        // first frame.
        return { txLive.revealRenderHandoffFrame() }
    }

    /**
     * A side page keeps its video frames but loses audio, watch-time reporting, stream recovery
     * and its room binding.
     */
    fun muteAsSide() {
        CurrentLiveRoomManager.unbind(detailView)
        detailView?.stopWatchTimeReporting()
        detailView?.resetTransientUiForRoomSwitch()
        playerView?.cancelCurrentStreamRecovery()
        playerView?.muteAudioKeepVideo()
    }

    /**
     * 放弃无缝进房交接：清除保留的混流类型和首帧回调。
     */
    fun abandonSeamlessEntryHandoff() {
        // Resetting the pending type also makes later resumeAsCurrent calls, which default to it,
        // run without a handoff.
        pendingKeepMixLiveType = 0
        playerView?.fullScreenDetailFirstFrameCallback = null
        playerView?.fullScreenDetailKeepMixLiveType = 0
        detailView?.abandonMixDetailVideoHandoff()
    }

    /**
     * 被其他页面覆盖时停止计时上报和预加载拉流。
     */
    fun stopSidePreloadForCoveringActivity() {
        detailView?.stopWatchTimeReporting()
        playerView?.stop()
    }

    fun resumeAsSide() {
        if (hostCovered) return
        // Nothing is preloaded when no item is bound.
        pendingItem?.let { preloadAsSide(it) }
    }

    /**
     * 仅当前房且房间与期望一致时重新稳定视频画面。
     */
    fun stabilizeCurrentVideoSurface(expectedLiveId: String): Boolean {
        // Only the current, uncovered page whose item and detail view both match the expected room
        // is stabilized; every other case returns false.
        if (hostCovered || !pendingIsCurrent || expectedLiveId.isEmpty()) return false
        val item = pendingItem ?: return false
        val detail = detailView ?: return false
        if (liveRecordId(item) != expectedLiveId || detail.liveRecordId() != expectedLiveId) return false
        val player = playerView ?: return false
        val renderView = streamVideoView ?: return false
        // Guest playback counts as stabilized once the detail view resumes it.
        if (detail.isGuestPlayback()) {
            detail.resumeGuestPlayback()
            return true
        }
        player.bindDetailRoomLiveId(expectedLiveId)
        player.stabilizeCurrentVideoSurface(renderView, renderHandoffFirstFrameCallback())
        return true
    }

    fun setHostCovered(covered: Boolean) {
        // Stored so that applyPendingRoom, resumeAsCurrent and resumeAsSide skip playback while
        // the host is covered.
        hostCovered = covered
        detailView?.setHostCovered(covered)
    }

    fun stopWatchTimeReporting() {
        detailView?.stopWatchTimeReporting()
    }

    fun showDialogDimOverlay() {
        detailView?.showDialogDimOverlay()
    }

    fun hideDialogDimOverlay() {
        detailView?.hideDialogDimOverlay()
    }

    fun hideDialogDimOverlayImmediately() {
        detailView?.hideDialogDimOverlayImmediately()
    }

    fun showUserManageAfterFullScreen(payload: String) {
        detailView?.showUserManageAfterFullScreen(payload)
    }

    fun showShopCartAfterFullScreen(groupBuy: Boolean) {
        detailView?.showShopCartAfterFullScreen(groupBuy)
    }

    fun showShopGoodsAfterFullScreen(groupBuy: Boolean, goodsId: Int) {
        detailView?.showShopGoodsAfterFullScreen(groupBuy, goodsId)
    }

    fun showLuckyBagWinnersAfterFullScreen(luckyBagId: String) {
        detailView?.showLuckyBagWinnersAfterFullScreen(luckyBagId)
    }

    fun handleGiftPanelBackPressed(): Boolean {
        return detailView?.handleGiftPanelBackPressed() == true
    }

    fun handleCommentPanelBackPressed(): Boolean {
        return detailView?.handleCommentPanelBackPressed() == true
    }

    fun hasInlinePopupForOrientation(): Boolean {
        return detailView?.hasInlinePopupForOrientation() == true
    }

    fun resetTransientUiForRoomSwitch() {
        detailView?.resetTransientUiForRoomSwitch()
    }
    fun onRoomExit(expectedLiveId: String) {
        detailView?.takeIf { it.liveRecordId() == expectedLiveId }?.onRoomExit()
    }

    internal val isEmojiPanelAtBottom: Boolean
        get() = detailView?.isEmojiPanelAtBottom == true

    internal val isGiftPanelVisible: Boolean
        get() = detailView?.isGiftPanelVisible == true

    fun destroyRoom(skipImQuit: Boolean = true) {
        // The global player is pointed at this page's player for the teardown and put back
        // afterwards if it was different.
        val player = playerView
        val lastGlobalPlayer = LiveData.liveDetailPlayer
        if (player != null) {
            LiveData.liveDetailPlayer = player
        }
        CurrentLiveRoomManager.unbind(detailView)
        // Borrowed players are not destroyed here; they go back through releaseBorrowedListPlayer.
        val shouldDestroyPlayer = player != null && borrowedPlayerHandoff == null
        detailView?.onDestroyView(skipImQuit, shouldDestroyPlayer)
        pendingAdapter?.let { adapter ->
            val views = adapter.liveDetailViewList
            val pos = adapterPosition
            // The slot is replaced with an empty placeholder only if it still holds this page's
            // detail view, so a view that another page placed at the same index is kept.
            if (views != null && pos in views.indices && views[pos] === detailView) {
                views[pos] = LiveDetailView(null, pos)
            }
        }
        detailView = null
        adapterPosition = -1
        // Clearing the rendered state makes hasRenderedVideo false until a new frame is confirmed.
        renderedLiveId = ""
        renderedPlayUrl = ""
        if (lastGlobalPlayer !== player) {
            LiveData.liveDetailPlayer = lastGlobalPlayer
        }
    }

    fun destroyPlayer() {
        // The room is torn down first. A borrowed player is then offered back, and only when
        // nothing was returned are all players destroyed and the reference dropped.
        destroyRoom(skipImQuit = true)
        if (!releaseBorrowedListPlayer(pauseSourceVideo = false)) {
            playerView?.destroyAllPlayers()
            playerView = null
        }
    }

    /**
     * 切换房间前销毁播放器并隐藏页面。
     */
    fun clearForRoomSwitch() {
        destroyPlayer()
        // Hidden so the old room is not visible until a new one is bound.
        viewBind?.root?.visibility = View.INVISIBLE
    }

    private fun applyPendingRoom() {
        val body = viewBind ?: return
        val item = pendingItem
        val pos = pendingPosition
        val adapter = pendingAdapter
        // A missing item, negative position or missing adapter tears down the room and hides the
        // page.
        if (item == null || pos < 0 || adapter == null) {
            destroyRoom(skipImQuit = true)
            body.root.visibility = View.INVISIBLE
            return
        }

        body.root.visibility = View.VISIBLE
        // Without an activity no player can be created, and the page stays visible but unbound.
        val player = ensurePlayer() ?: return
        player.bindDetailRoomLiveId(liveRecordId(item))

        player.liveDetailAdapter = adapter
        // Only the current page keeps the seamless mix type; side pages always use 0.
        player.fullScreenDetailKeepMixLiveType =
            if (pendingIsCurrent) pendingKeepMixLiveType else 0
        prepareVideoSurface(item, player.fullScreenDetailKeepMixLiveType)

        val detail = detailView
        // The existing detail view is reused when it already shows this room and is ready, and
        // only its position and canvas are resynced; otherwise it is rebuilt.
        if (detail != null && detail.matchesLiveItem(item) && detail.isRoomViewReady()) {
            adapterPosition = pos
            detail.syncLiveCanvasAspectRatio(item)
            detail.syncAdapterPosition(pos)
            bindDetailViewToAdapter(adapter, pos, detail)
        } else {
            // The old room is torn down before the new view takes the position, which also clears
            // the rendered state, so a new frame must be confirmed.
            destroyRoom(skipImQuit = true)
            val newView = LiveDetailView(body, pos)
            detailView = newView
            adapterPosition = pos
            bindDetailViewToAdapter(adapter, pos, newView)
            // Only the current page updates the global index and player here.
            if (pendingIsCurrent) {
                LiveData.currentLiveIndex = pos
                LiveData.liveDetailPlayer = player
            }
            // Initialised after it is placed in the adapter list, so the adapter already finds it
            // at this position.
            newView.init(requireActivity(), newView, item)
        }

        // Being covered takes priority over being current, and being current over being a side
        // page.
        if (hostCovered) {
            detailView?.stopWatchTimeReporting()
            playerView?.stop()
        } else if (pendingIsCurrent) {
            resumeAsCurrent(pendingKeepMixLiveType)
        } else {
            preloadAsSide(item)
        }
    }

    private fun ensurePlayer(): LivePlayerView? {
        // An existing player is reused; otherwise one is created with an empty back listener and
        // the pager callbacks.
        playerView?.let { return it }
        val act = activity ?: return null
        val player = LivePlayerView(act)
        player.initLivePlayer(object : LivePlayerView.LiveBack {
            override fun onBack(isPlay: Boolean, code: Int) {}
        })
        configureDetailPlayer(player)
        playerView = player
        return player
    }

    private fun configureDetailPlayer(player: LivePlayerView) {
        // The lambdas read the fields at call time, so a later bindRoom changes their targets
        // without reconfiguring the player.
        player.liveDetailPagerFinishCallback = { stepToNextRoom ->
            finishCallback?.invoke(stepToNextRoom)
        }
        player.liveDetailPagerRemoveCallback = { pos, payload ->
            removeCallback?.invoke(pos, payload) ?: false
        }
        player.pullingStateCallback = { pulling ->
            detailView?.onPullingStateChanged(pulling)
        }
        player.videoPlayingCallback = { playingPlayUrl ->
            onVideoPlaying(playingPlayUrl)
        }
    }

    private fun preloadAsSide(item: JSONObject) {
        detailView?.stopWatchTimeReporting()
        // With an empty URL nothing is played, but watch-time reporting has already been stopped.
        val url = playbackUrl(item)
        if (url.isEmpty()) return
        val player = ensurePlayer() ?: return
        detailView?.applyRoomRenderMode(player)
        player.startLivePlayMuted(url, streamVideoView)
    }

    /**
     * 按房间模式配置视频画布；房间或播放地址变化时先隐藏视频画面。
     */
    private fun prepareVideoSurface(item: JSONObject, keepMixLiveType: Int) {
        val mode = LiveAudienceCanvas.resolveRoomMode(item)
        // FIT mode is passed to the player as a boolean render-fit flag.
        playerView?.setDetailRenderFit(mode == LiveAudienceCanvas.RoomMode.FIT)
        LivePageBackground.configureRoomBackground(viewBind)
        viewBind?.let { body ->
            LiveAudienceCanvas.apply(
                container = body.txLive,
                data = item,
                landscapeSwitch = body.ivFullScreen,
                comment = body.includeLiveComment.root,
                roomMode = mode
            )
            val liveId = liveRecordId(item)
            val playUrl = playbackUrl(item)
            // When the room or play URL changes, the rendered state and any handoff frame are
            // dropped and the video is made almost fully transparent until a frame is confirmed.
            if (renderedLiveId != liveId || renderedPlayUrl != playUrl) {
                renderedLiveId = ""
                renderedPlayUrl = ""
                body.txLive.clearRenderHandoffFrame()
                body.txLive.alpha = 0.01f
                // For seamless entry types 1 to 3 the room background is not shown, so the handoff
                // view stays in front.
                if (keepMixLiveType in 1..3) {
                    return
                }
                LivePageBackground.showRoomBackground(body)
            }
        }
    }

    override fun onDestroyView() {
        // Overlay alphas are restored and the handoff frame cleared while the binding still
        // exists, then the player is torn down before the view goes away.
        restoreChromeAfterFullScreenReturn(animated = false)
        viewBind?.txLive?.clearRenderHandoffFrame()
        destroyPlayer()
        super.onDestroyView()
    }

    private fun onVideoPlaying(playingPlayUrl: String) {
        // The rendered state is recorded only if the pending item has both an id and a URL, the
        // playing URL and the detail view's room match it, and the player has a frame for that URL
        // in this video view.
        val item = pendingItem ?: return
        val liveId = liveRecordId(item)
        val playUrl = playbackUrl(item)
        if (liveId.isEmpty() || playUrl.isEmpty()) return
        if (playingPlayUrl != playUrl || detailView?.liveRecordId() != liveId) return
        val player = playerView ?: return
        val renderView = viewBind?.txLive?.videoView
        if (!player.hasVideoFrameFor(playingPlayUrl, renderView)) return
        renderedLiveId = liveId
        renderedPlayUrl = playUrl
        // During seamless entry types 1 to 3 the video alpha is left as the handoff set it.
        if (playerView?.fullScreenDetailKeepMixLiveType in 1..3) {
            // 无缝进房时不在此处显示画面。
        } else {
            viewBind?.let { body ->
                LivePageBackground.showRoomBackground(body)
                // 主播离开时保持视频画面隐藏。
                body.txLive.alpha = if (LiveData.isHostLeave(liveId)) 0f else 1f
            }
        }
        if (pendingIsCurrent) {
            // 出画后尝试打开进房横屏。
            (activity as? LiveDetailActivity)?.tryOpenEntryLandscape()
        }
    }

    private fun liveRecordId(item: JSONObject?): String {
        // The top-level live_record_id is checked first, then the one inside a nested data object;
        // for example {"data":{"live_record_id":"7"}} gives "7".
        if (item == null) return ""
        val direct = JsonTools.getDataStr(item, "live_record_id")
        if (direct.isNotEmpty()) return direct
        return JsonTools.getDataStr(JsonTools.getData(item, "data"), "live_record_id")
    }

    private fun livePlayUrl(item: JSONObject): String {
        val direct = JsonTools.getDataStr(item, "play_url")
        if (direct.isNotEmpty()) return direct
        return JsonTools.getDataStr(JsonTools.getData(item, "data"), "play_url")
    }

    private fun playbackUrl(item: JSONObject): String {
        val borrowed = borrowedPlayerHandoff
        // While this room's player is borrowed, the player's current stream URL takes precedence
        // over the item's URL, and the item's URL is used only when the player reports none.
        if (borrowed?.liveId == liveRecordId(item)) {
            val url = playerView?.currentStreamUrl().orEmpty()
            if (url.isNotEmpty()) return url
        }
        return livePlayUrl(item)
    }

    private fun bindDetailViewToAdapter(
        adapter: LiveDetailAdapter,
        pos: Int,
        view: LiveDetailView
    ) {
        // The list is padded with placeholders up to the position; for example, with size 2 and
        // position 4, placeholders are added at 2, 3 and 4, and then index 4 is replaced.
        while (adapter.liveDetailViewList.size <= pos) {
            adapter.liveDetailViewList.add(LiveDetailView(null, adapter.liveDetailViewList.size))
        }
        adapter.liveDetailViewList[pos] = view
    }
}

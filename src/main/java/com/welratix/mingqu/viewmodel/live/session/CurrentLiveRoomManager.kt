/*
 * Keeps a weak binding to the one live room currently playing, and lets a separate full-screen
 * screen read from it and send actions back to it. A room registers with bind and removes itself
 * with unbind. Read and action calls go through currentLiveDetailView, so they do nothing, or
 * return null, false or empty, unless that room is still alive, ready and has a non-blank live
 * record id. The room pushes events through the dispatch methods. Those reach the attached UI or
 * canvas listener only when the caller is the current room.
 */
package com.welratix.mingqu.viewmodel.live.session

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import com.welratix.mingqu.viewmodel.live.playback.LivePlayerView
import com.tencent.rtmp.ui.TXCloudVideoView
import java.lang.ref.WeakReference

/**
 * 当前直播间状态管理器。
 * 集中管理当前直播间引用、直播参数、全屏渲染绑定和房间事件广播。
 */
object CurrentLiveRoomManager {

    /**
     * Built fresh on each audienceParams call from the current room's getters, so it reflects that
     * room's state at call time.
     */
    data class AudienceParams(
        val liveId: String,
        val anchorId: String,
        val isAnonymous: Boolean,
        val fanStatus: String,
    )

    /**
     * Bundles what the full-screen view needs to take over rendering: the player, the room's
     * source video view and the canvas aspect ratio.
     */
    data class RenderParams(
        val liveId: String,
        val player: LivePlayerView,
        val sourceView: TXCloudVideoView,
        val aspectRatio: Int,
    )

    data class FullScreenCommerceSnapshot(
        val yellowCart: Boolean,
        val localHouse: Boolean,
        val shopData: JSONObject?,
        val shopCardVisible: Boolean,
        val shopGroupBuy: Boolean,
        val luckyBag: JSONObject?,
    )

    /**
     * At most one UI listener is held at a time, through a weak reference. The room-side dispatch
     * methods reach it only when the calling room is the current room.
     */
    interface FullScreenUiListener {
        fun onLiveDetailUpdated()
        fun onLikeEffect()
        fun onGift(data: JSONObject, isCurrentUser: Boolean)
        fun onGiftNotice(data: JSONObject)
        fun onCommentSent()
        fun onDanmaku(text: String, isCurrentUser: Boolean)
        fun onShopData(data: JSONObject, playAnim: Boolean)
        fun onShopCardVisible(visible: Boolean)
        fun onShopStock(data: JSONObject)
        fun onShopEntry(yellowCart: Boolean, localHouse: Boolean)
        fun onLuckyBagSync(bag: JSONObject?)
        fun onRechargeRequested(balance: String, price: String)
        fun onLuckyBagCommentRequested(password: String)
        fun onPortraitShopCartRequested(groupBuy: Boolean)
        fun onPortraitShopGoodsRequested(groupBuy: Boolean, goodsId: Int)
        fun onPortraitLuckyBagWinnersRequested(luckyBagId: String)
    }

    /**
     * Gets only canvas-level changes, aspect ratio and host-leave state, each tagged with the
     * current room's live record id.
     */
    interface FullScreenCanvasListener {
        fun onLiveCanvasAspectRatioChanged(liveId: String, aspectRatio: Int)
        fun onHostLeaveStateChanged(liveId: String, isHostLeave: Boolean)
    }

    /**
     * Weak references let the manager hold the room, player and source view without keeping them
     * alive after their screen is destroyed. Any of them may read as null later.
     */
    private data class CurrentRoom(
        val roomRef: WeakReference<LiveDetailView>,
        val playerRef: WeakReference<LivePlayerView>,
        val sourceViewRef: WeakReference<TXCloudVideoView>,
    )

    /**
     * Volatile makes a new binding written on one thread visible to readers on another. The two
     * listener references below are not marked this way.
     */
    @Volatile
    private var currentRoom: CurrentRoom? = null

    /**
     * Replaced by each attachFullScreenUi call and cleared only by a matching detach.
     */
    private var fullScreenUiListenerRef: WeakReference<FullScreenUiListener>? = null

    private var fullScreenCanvasListenerRef: WeakReference<FullScreenCanvasListener>? = null

    /**
     * A null source view leaves any earlier binding in place. Otherwise the new room always
     * replaces the old one, even if the old one never unbound.
     */
    fun bind(room: LiveDetailView, player: LivePlayerView, sourceView: TXCloudVideoView?) {
        if (sourceView == null) return
        currentRoom = CurrentRoom(
            WeakReference(room),
            WeakReference(player),
            WeakReference(sourceView),
        )
    }

    /**
     * Clears only when the caller is the bound room, so a late unbind from an older room cannot
     * drop a newer binding. Passing null also clears once the bound room has already been garbage
     * collected, because get() then returns null too.
     */
    fun unbind(room: LiveDetailView?) {
        val current = currentRoom ?: return
        if (current.roomRef.get() === room) {
            current.roomRef.clear()
            current.playerRef.clear()
            current.sourceViewRef.clear()
            currentRoom = null
        }
    }

    /**
     * Returns null while no room passes the currentLiveDetailView checks.
     */
    fun audienceParams(): AudienceParams? {
        val room = currentLiveDetailView() ?: return null
        return AudienceParams(room.liveRecordId(), room.audienceAnchorId(), room.isAnonymousAudienceMode(), room.getFanStatus())
    }

    /** 当前直播 TopBar 快照（全屏展开时复用）。 */
    fun liveTopSnapshot(): LiveDetailView.FullScreenTopSnapshot? = currentLiveDetailView()?.fullScreenTopSnapshot()

    /**
     * Treats "no current room" as not enabled.
     */
    fun isLinkRoomEnabled(): Boolean = currentLiveDetailView()?.isLinkRoomEnabled() == true

    fun followAnchor() {
        currentLiveDetailView()?.followAnchorFromFullScreen()
    }

    /**
     * Returns false when there is no current room. In that case onComplete is never passed on, so
     * the callback never runs.
     */
    fun switchDefinition(clarity: Int, onComplete: (Boolean) -> Unit): Boolean {
        return currentLiveDetailView()?.switchDefinitionFromFullScreen(clarity, onComplete) ?: false
    }

    fun applyFollowFromAnchorWindow(userId: String, isFollowing: Boolean) {
        currentLiveDetailView()?.applyFollowFromAnchorWindow(userId, isFollowing)
    }

    fun closeCurrentRoom() {
        currentLiveDetailView()?.closeFromFullScreen()
    }

    /**
     * Stricter than currentLiveDetailView: the player and source view references must also still
     * be alive. If either has been collected, the result is null even though the room itself is
     * ready.
     */
    fun renderParams(): RenderParams? {
        val current = currentRoom ?: return null
        val room = current.roomRef.get() ?: return null
        if (!room.isRoomViewReady()) return null
        val player = current.playerRef.get() ?: return null
        val sourceView = current.sourceViewRef.get() ?: return null
        val liveId = room.liveRecordId()
        if (liveId.isBlank()) return null
        return RenderParams(liveId, player, sourceView, room.liveCanvasAspectRatio())
    }

    /**
     * Compares by identity against the bound player. It returns false when nothing is bound or the
     * player reference has been collected.
     */
    fun isCurrentPlayer(player: LivePlayerView?): Boolean {
        if (player == null) return false
        return currentRoom?.playerRef?.get() === player
    }

    fun handleDialogAction(type: Int, payload: String) {
        currentLiveDetailView()?.handleFullScreenDialogAction(type, payload)
    }

    fun interactionRoom(): LiveDetailView? = currentLiveDetailView()

    fun sendFullScreenComment(content: String): Boolean {
        return currentLiveDetailView()?.sendCommentFromFullScreen(content) ?: false
    }

    fun sendFullScreenSpecialGift() {
        currentLiveDetailView()?.sendSpecialGiftFromFullScreen()
    }

    /**
     * Returns an empty string when there is no current room or the room returns null.
     */
    fun fullScreenSpecialGiftImage(): String = currentLiveDetailView()?.fullScreenSpecialGiftImage().orEmpty()

    fun attachFullScreenUi(listener: FullScreenUiListener) {
        fullScreenUiListenerRef = WeakReference(listener)
    }

    /**
     * Identity check, so an outgoing full-screen screen detaching late does not remove a newly
     * attached one.
     */
    fun detachFullScreenUi(listener: FullScreenUiListener) {
        if (fullScreenUiListenerRef?.get() === listener) {
            fullScreenUiListenerRef = null
        }
    }

    fun attachFullScreenCanvas(listener: FullScreenCanvasListener) {
        fullScreenCanvasListenerRef = WeakReference(listener)
    }

    fun detachFullScreenCanvas(listener: FullScreenCanvasListener) {
        if (fullScreenCanvasListenerRef?.get() === listener) {
            fullScreenCanvasListenerRef = null
        }
    }

    /**
     * Values outside 1..3 are dropped before any other check. For example, 0 or 4 never reaches
     * the canvas listener, while 2 does, if the room is current.
     */
    fun dispatchCanvasAspectRatio(room: LiveDetailView, aspectRatio: Int) {
        if (aspectRatio !in 1..3) return
        if (currentLiveDetailView() !== room) return
        fullScreenCanvasListenerRef?.get()?.onLiveCanvasAspectRatioChanged(room.liveRecordId(), aspectRatio)
    }

    fun dispatchHostLeaveState(room: LiveDetailView, isHostLeave: Boolean) {
        if (currentLiveDetailView() !== room) return
        fullScreenCanvasListenerRef?.get()?.onHostLeaveStateChanged(room.liveRecordId(), isHostLeave)
    }

    /**
     * True only while this room is current and a UI listener is still attached and alive.
     */
    fun hasFullScreenUi(room: LiveDetailView): Boolean {
        return currentLiveDetailView() === room && fullScreenUiListenerRef?.get() != null
    }

    /**
     * Events from any room other than the current one are silently dropped. The same guard repeats
     * in each dispatch method below.
     */
    fun dispatchLiveDetailUpdated(room: LiveDetailView) {
        if (currentLiveDetailView() !== room) return
        fullScreenUiListenerRef?.get()?.onLiveDetailUpdated()
    }

    fun dispatchLikeEffect(room: LiveDetailView) {
        if (currentLiveDetailView() !== room) return
        fullScreenUiListenerRef?.get()?.onLikeEffect()
    }

    fun dispatchGift(room: LiveDetailView, data: JSONObject, isCurrentUser: Boolean) {
        if (currentLiveDetailView() !== room) return
        fullScreenUiListenerRef?.get()?.onGift(data, isCurrentUser)
    }

    fun dispatchGiftNotice(room: LiveDetailView, data: JSONObject) {
        if (currentLiveDetailView() !== room) return
        fullScreenUiListenerRef?.get()?.onGiftNotice(data)
    }

    fun dispatchCommentSent(room: LiveDetailView) {
        if (currentLiveDetailView() !== room) return
        fullScreenUiListenerRef?.get()?.onCommentSent()
    }

    /**
     * Returns true only when a listener actually received the request, so the room can handle the
     * recharge itself when false comes back.
     */
    fun requestPortraitRecharge(room: LiveDetailView, balance: String, price: String): Boolean {
        if (currentLiveDetailView() !== room) return false
        val listener = fullScreenUiListenerRef?.get() ?: return false
        listener.onRechargeRequested(balance, price)
        return true
    }

    /**
     * Blank text is dropped before logging. The log line records the full danmaku text.
     */
    fun dispatchDanmaku(room: LiveDetailView, text: String, isCurrentUser: Boolean) {
        if (text.isBlank() || currentLiveDetailView() !== room) return
        LogTools.getInstance().debug("FullScreenDanmaku: dispatch text=$text, self=$isCurrentUser")
        fullScreenUiListenerRef?.get()?.onDanmaku(text, isCurrentUser)
    }

    fun commerceSnapshot(): FullScreenCommerceSnapshot? = currentLiveDetailView()?.fullScreenCommerceSnapshot()

    fun attachLuckyBagPresentation(host: FragmentActivity?) {
        currentLiveDetailView()?.attachLuckyBagPresentation(host)
    }

    fun showLuckyBagFromFullScreen() {
        currentLiveDetailView()?.showAudienceLuckyBagFromFullScreen()
    }

    fun dispatchLuckyBag(room: LiveDetailView, bag: JSONObject?) {
        if (currentLiveDetailView() !== room) return
        fullScreenUiListenerRef?.get()?.onLuckyBagSync(bag)
    }

    fun dispatchShopData(room: LiveDetailView, data: JSONObject, playAnim: Boolean) {
        if (currentLiveDetailView() !== room) return
        fullScreenUiListenerRef?.get()?.onShopData(data, playAnim)
    }

    fun dispatchShopCardVisible(room: LiveDetailView, visible: Boolean) {
        if (currentLiveDetailView() !== room) return
        fullScreenUiListenerRef?.get()?.onShopCardVisible(visible)
    }

    fun dispatchShopStock(room: LiveDetailView, data: JSONObject) {
        if (currentLiveDetailView() !== room) return
        fullScreenUiListenerRef?.get()?.onShopStock(data)
    }

    fun dispatchShopEntry(room: LiveDetailView, yellowCart: Boolean, localHouse: Boolean) {
        if (currentLiveDetailView() !== room) return
        fullScreenUiListenerRef?.get()?.onShopEntry(yellowCart, localHouse)
    }

    /**
     * The request methods from here on do not check the current room. They need only a live UI
     * listener, and they report whether it was reached.
     */
    fun requestFullScreenLuckyBagComment(password: String): Boolean {
        val listener = fullScreenUiListenerRef?.get() ?: return false
        listener.onLuckyBagCommentRequested(password)
        return true
    }

    fun requestPortraitShopCart(groupBuy: Boolean): Boolean {
        val listener = fullScreenUiListenerRef?.get() ?: return false
        listener.onPortraitShopCartRequested(groupBuy)
        return true
    }

    fun requestPortraitShopGoods(groupBuy: Boolean, goodsId: Int): Boolean {
        val listener = fullScreenUiListenerRef?.get() ?: return false
        listener.onPortraitShopGoodsRequested(groupBuy, goodsId)
        return true
    }

    fun requestPortraitLuckyBagWinners(luckyBagId: String): Boolean {
        val listener = fullScreenUiListenerRef?.get() ?: return false
        listener.onPortraitLuckyBagWinnersRequested(luckyBagId)
        return true
    }

    /**
     * Same identity check as isCurrentPlayer, plus a live UI listener.
     */
    fun isFullScreenActiveFor(player: LivePlayerView): Boolean {
        return isCurrentPlayer(player) && fullScreenUiListenerRef?.get() != null
    }

    /**
     * Gate shared by most methods. The room must still be reachable, report its view ready and
     * have a non-blank live record id. A room whose id is "   " is treated as absent.
     */
    private fun currentLiveDetailView(): LiveDetailView? {
        val current = currentRoom ?: return null
        val room = current.roomRef.get() ?: return null
        if (!room.isRoomViewReady() || room.liveRecordId().isBlank()) return null
        return room
    }
}

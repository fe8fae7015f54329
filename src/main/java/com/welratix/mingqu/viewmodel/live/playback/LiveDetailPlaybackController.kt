/*
 * Holds the playback state of one live detail page: the play URLs, the chosen definition, the
 * canvas aspect ratio and the render mode, all read from the room JSON. It also drives the
 * host-leave overlay. Every constructor argument is a lambda, so the binding, room id and flags
 * are read fresh on each call. The usual order is `initialize` with the first room data, then
 * `applyDetail` on each detail response. Definition changes go through
 * `applyAudiencePlaybackTarget`, which either records the choice at once or waits for the player's
 * switch callback. `onStreamVideoPlaying` clears the host-leave state and announces the host's
 * return only if the host was shown as away.
 */
package com.welratix.mingqu.viewmodel.live.playback

import android.view.View
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.live.settings.LiveDefinitionItem
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.databinding.ItemLiveDetailsBinding
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveAudienceCanvas
import com.welratix.mingqu.tool.live.LiveHostLeaveAlign
import com.welratix.mingqu.tool.live.LivePlaybackQuality
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.viewmodel.live.LiveMessView
import com.welratix.mingqu.viewmodel.live.common.LiveRoomView
import com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager

/**
 * Owns no view or player itself; every view, room and player is reached through the supplied
 * lambdas or through `CurrentLiveRoomManager` and `LiveData`.
 */
class LiveDetailPlaybackController(
    private val binding: () -> ItemLiveDetailsBinding?,
    private val roomId: () -> String,
    private val isDestroyed: () -> Boolean,
    private val isGuestPlayback: () -> Boolean,
    private val room: () -> LiveRoomView,
    private val messages: () -> LiveMessView?,
    private val mixHandoff: () -> LiveDetailMixHandoffController,
    private val isCurrentInteractionRoom: () -> Boolean,
    private val onRoomCanvasChanged: () -> Unit,
    private val onCanvasAspectRatioChanged: (Int) -> Unit,
    private val onHostLeaveStateChanged: (Boolean) -> Unit,
) {
    private val viewBinding: ItemLiveDetailsBinding? get() = binding()
    private val liveId: String get() = roomId()
    private val isDestroy: Boolean get() = isDestroyed()
    private val liveRoomView: LiveRoomView get() = room()
    /**
     * `requireNotNull` throws when `messages()` is null; `announceHostReturned` checks
     * `messages()` first before it reads this.
     */
    private val messView: LiveMessView get() = requireNotNull(messages())

    private companion object {
        @Deprecated("直播默认清晰度固定为自动档，不再恢复本地或运行期选择")
        const val DEFINITION_AUTO = 0
    }

    /**
     * A value of 0 means no ratio is known yet; `syncLiveCanvasAspectRatio` never writes 0 back
     * over a known ratio.
     */
    var liveAspectRatio = 0
    var roomCanvasMode = LiveAudienceCanvas.RoomMode.LEGACY
    var roomData: JSONObject? = null
    /**
     * Null means no definition was chosen by hand; while it is null, `applyDetail` may replace
     * `playUrl` with the automatic URL.
     */
    var selectedDefinitionClarity: Int? = null
    var playUrl = ""
    var automaticPlayUrl = ""
    var liveJson = JSONObject()

    /**
     * Resets any earlier definition choice, so both URLs start equal to the room's `play_url`.
     */
    fun initialize(data: JSONObject) {
        playUrl = JsonTools.getDataStr(data, "play_url")
        automaticPlayUrl = playUrl
        selectedDefinitionClarity = null
        liveAspectRatio = LiveAudienceCanvas.resolveAspectRatio(data)
        roomCanvasMode = LiveAudienceCanvas.resolveRoomMode(data)
    }

    fun applyDetail(data: JSONObject, isRefresh: Boolean) {
        syncLiveCanvasAspectRatio(data)
        viewBinding?.let { b ->
            LiveAudienceCanvas.apply(
                b.txLive,
                data,
                b.ivFullScreen,
                liveAspectRatio,
                b.includeLiveComment.root,
                0,
                roomCanvasMode,
                true,
            )
        }
        onRoomCanvasChanged()
        // The render mode is pushed only to the player of the current interaction room, and not
        // while that player is in full screen.
        if (isCurrentInteractionRoom()) {
            CurrentLiveRoomManager.renderParams()?.player?.let { player ->
                if (!CurrentLiveRoomManager.isFullScreenActiveFor(player)) {
                    applyRoomRenderMode(player)
                }
            }
        }
        // A blank `play_url` trims to empty and becomes null, so it leaves both URLs as they were.
        val url = JsonTools.getDataStr(data, "play_url").trim()
            .takeIf { it.isNotEmpty() }
        if (url != null) {
            automaticPlayUrl = url
            // For example, with a start URL "a", picking clarity 1 with URL "b", then a detail
            // carrying "c": `automaticPlayUrl` becomes "c" but `playUrl` stays "b". With no choice
            // made, a non-refresh detail sets `playUrl` to "c" unless the list player is borrowed.
            if (!isRefresh && selectedDefinitionClarity == null) {
                val playerBorrowedByList = LiveData.liveDetailPlayer?.isListPlayerBorrowedByDetail == true
                if (!playerBorrowedByList) {
                    playUrl = automaticPlayUrl
                    roomData?.put("play_url", automaticPlayUrl)
                }
            }
        }
        // Stored last, so later calls to `liveDefinitionOptions()` with no argument see this
        // detail.
        liveJson = data
    }

    /** 按当前房间画幅模式返回是否完整显示画面；LEGACY 模式返回 null。 */
    fun currentRoomRenderFit(): Boolean? = when (roomCanvasMode) {
        LiveAudienceCanvas.RoomMode.FIT -> true
        LiveAudienceCanvas.RoomMode.FILL -> false
        LiveAudienceCanvas.RoomMode.LEGACY -> null
    }

    fun liveDefinitionOptions(data: JSONObject = liveJson): List<LiveDefinitionItem> =
        LivePlaybackQuality.options(data, automaticPlayUrl)

    fun shouldKeepHostLeave(): Boolean = !isGuestPlayback() && LiveData.isHostLeave(liveId)

    fun recoverLive() {
        LogTools.getInstance().debug("====HomeDetailLive===恢复当前直播间=======")
        if (isDestroy || isGuestPlayback()) return
        val player = LiveData.liveDetailPlayer
        // The mix handoff is prepared before the render mode and the start of play; with no detail
        // player, nothing is started.
        mixHandoff().prepareForPlayback()
        player?.takeIf { !CurrentLiveRoomManager.isFullScreenActiveFor(it) }?.let { playable ->
            applyRoomRenderMode(playable)
        }
        player?.startLivePlay(playUrl, viewBinding?.txLive?.videoView)
    }

    fun applyRoomRenderMode(player: LivePlayerView) {
        player.setDetailRenderFit(roomCanvasMode == LiveAudienceCanvas.RoomMode.FIT)
    }

    fun syncLiveCanvasAspectRatio(data: JSONObject) {
        // The mode is resolved again on every call, even when the data carries no usable ratio.
        roomCanvasMode = LiveAudienceCanvas.resolveRoomMode(data, roomData)
        val ratio = LiveAudienceCanvas.resolveAspectRatio(data)
        if (ratio == 0) return
        // The callback fires only on a real change; the same ratio sent twice fires it once.
        val changed = liveAspectRatio != ratio
        liveAspectRatio = ratio
        if (changed) onCanvasAspectRatioChanged(ratio)
    }

    fun switchDefinitionFromFullScreen(clarity: Int, onComplete: (Boolean) -> Unit): Boolean {
        // Returns false when no option has the requested clarity; otherwise it returns the result
        // of the switch attempt.
        val option = liveDefinitionOptions().firstOrNull { it.clarity == clarity } ?: return false
        return applyAudiencePlaybackTarget(option, onComplete)
    }

    /** 房间档位更新后，同步详情页参数并把播放器切回自动档。 */
    fun applyAudienceDefinitionChange(data: JSONObject) {
        // Without a `clarities` array nothing changes. With one, `clarity` in `liveJson` is copied
        // when the key exists and removed when it does not, so no stale value stays.
        val clarities = data.getJSONArray("clarities") ?: return
        liveJson.put("clarities", clarities)
        if (data.containsKey("clarity")) {
            liveJson.put("clarity", data["clarity"])
        } else {
            liveJson.remove("clarity")
        }
        // Picks the option whose clarity is 0; the completion result is ignored.
        val automatic = liveDefinitionOptions().firstOrNull { it.clarity == DEFINITION_AUTO } ?: return
        applyAudiencePlaybackTarget(automatic) {}
    }

    fun restoreAudienceCanvas() {
        // Uses `roomData` rather than `liveJson`, with the ratio and mode already resolved.
        val viewBinding = viewBinding ?: return
        LiveAudienceCanvas.apply(
            viewBinding.txLive,
            roomData,
            viewBinding.ivFullScreen,
            liveAspectRatio,
            viewBinding.includeLiveComment.root,
            0,
            roomCanvasMode,
            true,
        )
    }

    private fun applyAudiencePlaybackTarget(
        option: LiveDefinitionItem,
        onComplete: (Boolean) -> Unit,
    ): Boolean {
        if (isDestroy) return false
        val expectedLiveId = liveId
        // The current room's render parameters are used only when their live id matches this page.
        val playerToSwitch = CurrentLiveRoomManager.renderParams()
            ?.takeIf { it.liveId == expectedLiveId }
        // When no matching player is found, the choice is recorded at once and reported as a
        // success.
        if (playerToSwitch == null) {
            setAudiencePlaybackSelection(option.playUrl, option.clarity)
            onComplete(true)
            return true
        }
        return playerToSwitch.player.switchLiveQuality(
            option.playUrl,
            playerToSwitch.sourceView,
        ) { success ->
            if (isDestroy || expectedLiveId != liveId) return@switchLiveQuality
            if (success) {
                setAudiencePlaybackSelection(option.playUrl, option.clarity)
                LogTools.getInstance().debug(
                    "LiveQuality: selected clarity=${option.clarity} subStream=${option.subStreamName}",
                )
            }
            onComplete(success)
        }
    }

    private fun setAudiencePlaybackSelection(targetUrl: String, clarity: Int) {
        playUrl = targetUrl
        selectedDefinitionClarity = clarity
        // Keeps `roomData` in step so that later canvas or room reads see the chosen URL.
        roomData?.put("play_url", targetUrl)
    }

    fun showHostLeave() {
        if (isGuestPlayback()) return
        // Marking the leave in `LiveData` makes `shouldKeepHostLeave` and `onStreamVideoPlaying`
        // treat the host as away.
        LiveData.markHostLeave(liveId)
        onHostLeaveStateChanged(true)
        viewBinding?.also { b ->
            b.txLive.suppressPlaybackFrame()
            b.txGuestLive.suppressPlaybackFrame()
            AppView.setGone(
                b.rlLiveLinkLayer,
                true
            )
            // The visibility check keeps an already visible leave mask from being set up again.
            if (b.ivLiveMaskLeave.visibility != View.VISIBLE) {
                AppView.setGone(b.ivLiveMaskLeave, false)
                liveRoomView.showHostLeave(
                    b.rlLivePga,
                    b.tvHostLeave,
                    b.ivLiveMask
                )
            }
            if (b.ivLiveMaskLeave.visibility != View.VISIBLE) {
                AppView.setGone(b.ivLiveMaskLeave, false)
                liveRoomView.showHostLeave(
                    b.rlLivePga,
                    b.tvHostLeave,
                    b.ivLiveMask
                )
            }
        }
    }

    fun hostBack() {
        // Reverses the overlays of `showHostLeave`; it does not clear the `LiveData` flag or
        // resume `txLive`, which `onStreamVideoPlaying` does.
        viewBinding?.also { b ->
            AppView.setGone(
                b.rlLiveLinkLayer,
                false
            )
            b.txGuestLive.resumePlaybackFrame()
            AppView.setVisible(
                b.rlLivePga,
                false
            )
            AppView.setGone(
                b.ivLiveMask,
                true
            )
            AppView.setGone(
                b.ivLiveMaskLeave,
                true
            )
            AppView.setGone(
                b.tvHostLeave,
                true
            )
            LiveHostLeaveAlign.reset(
                b.rlLivePga,
                b.tvHostLeave
            )
        }
    }

    fun announceHostReturned() {
        // Returns early without a message when the page is gone, or when the binding or message
        // view is null.
        if (isDestroy || viewBinding == null || messages() == null) return
        JSONObject().apply {
            put("type", "live_msg_state")
            put("content", "主播回来啦，一起聊起来吧")
        }.let(messView::addMessageToAdapter)
    }

    fun onStreamVideoPlaying(expectedLiveId: String) {
        // An empty id or an id from another room means the playing event is stale, so it is
        // ignored.
        if (expectedLiveId.isEmpty()) return
        if (expectedLiveId != liveId) {
            return
        }
        if (isGuestPlayback()) return
        // This is captured before `markHostBack` and `hostBack` clear the flag and the mask; read
        // afterwards it would always be false.
        val hadPresenterOffline =
            LiveData.isHostLeave(liveId) || viewBinding?.ivLiveMaskLeave?.visibility == View.VISIBLE
        LiveData.markHostBack(liveId)
        onHostLeaveStateChanged(false)
        viewBinding?.txLive?.resumePlaybackFrame()
        hostBack()
        if (!hadPresenterOffline || isDestroy || viewBinding == null) return
        // 主播此前处于离开态时才提示回归
        announceHostReturned()
    }
}

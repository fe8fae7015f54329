/*
 * Drives the visual handoff from a kept mix-live preview to the live detail player. While waiting,
 * the room mask is hidden and the video view is nearly transparent. Once the detail player reports
 * a first frame, the code waits until its frame is stable across animation frames, then reveals
 * the view and ends the kept preview. prepareForPlayback installs the first-frame callback, which
 * leads to onFirstFrameReady, then complete or waitStableFrames, and finally finishMixHandoff. A
 * generation counter and the completing flag make stale or repeated posted steps do nothing. Guest
 * playback bypasses the wait and uses finishForGuestPlayback.
 */
package com.welratix.mingqu.viewmodel.live.playback

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.databinding.ItemLiveDetailsBinding
import com.welratix.mingqu.tool.live.LivePageBackground

class LiveDetailMixHandoffController(
    private val activity: FragmentActivity,
    private val binding: () -> ItemLiveDetailsBinding?,
    private val position: () -> Int,
    private val isDestroyed: () -> Boolean,
    private val isGuestPlayback: () -> Boolean,
) {
    /**
     * Set once a first frame passes the stability check, and cleared by abandon or when the
     * stable-frame wait runs out; every posted step checks it.
     */
    private var completing = false
    /**
     * Each callback captures this value, so any later increment turns that callback's pending work
     * into a no-op.
     */
    private var handoffGeneration = 0

    fun shouldWaitFirstFrame(): Boolean {
        if (isGuestPlayback()) return false
        val keepType = keepType()
        if (keepType !in 1..3) return false
        return position() == LiveData.currentLiveIndex
    }

    fun prepareForPlayback() {
        if (isGuestPlayback()) return
        // Incremented before the early returns, so callbacks from a previous call go stale even
        // when this call installs nothing.
        val generation = ++handoffGeneration
        completing = false
        val player = LiveData.liveDetailPlayer ?: return
        val keepType = player.fullScreenDetailKeepMixLiveType
        if (keepType !in 1..3 || position() != LiveData.currentLiveIndex) {
            player.fullScreenDetailFirstFrameCallback = null
            return
        }

        setWaitingFirstFrame(true)
        player.fullScreenDetailFirstFrameCallback = {
            val targetView = binding()?.txLive
            if (targetView != null) {
                // Defers the check to the view's next animation frame; with no binding it runs at
                // once.
                targetView.postOnAnimation {
                    onFirstFrameReady(player, keepType, generation)
                }
            } else {
                onFirstFrameReady(player, keepType, generation)
            }
        }
    }

    fun cancel() {
        if (isDestroyed()) return
        abandon()
        setWaitingFirstFrame(false)
    }

    fun abandon() {
        handoffGeneration++
        completing = false
    }

    /**
     * Waiting keeps the view VISIBLE at alpha 0.01 rather than hiding it. Not waiting restores the
     * room background and full alpha.
     */
    fun setWaitingFirstFrame(waiting: Boolean) {
        if (isGuestPlayback()) return
        val targetBinding = binding() ?: return
        if (waiting) {
            LivePageBackground.hideRoomMask(targetBinding)
        } else {
            LivePageBackground.showRoomBackground(targetBinding)
        }
        targetBinding.txLive.visibility = View.VISIBLE
        targetBinding.txLive.alpha = if (waiting) 0.01f else 1f
    }

    fun finishForGuestPlayback() {
        val keepType = keepType()
        if (keepType !in 1..3 || !isCurrent(keepType)) return
        val player = LiveData.liveDetailPlayer ?: return
        abandon()
        // settledInDetail false passes resumePlayback = false to the player.
        finishMixHandoff(player, keepType, player.isListPlayerBorrowedByDetail, settledInDetail = false)
        LivePageBackground.showRoomBackground(binding())
        (activity as? LiveDetailActivity)?.completeLiveDetailEntryVisualHandoff(keepType)
    }

    private fun keepType(): Int = LiveData.liveDetailPlayer?.fullScreenDetailKeepMixLiveType ?: 0

    private fun isCurrent(type: Int): Boolean {
        return !isDestroyed() &&
            position() == LiveData.currentLiveIndex &&
            keepType() == type
    }

    private fun onFirstFrameReady(player: LivePlayerView, type: Int, generation: Int) {
        if (completing || !isCurrentHandoff(player, type, generation)) return
        val target = binding()?.txLive
        // Returns without setting completing, so a later call of the callback can try again.
        if (!player.isFullScreenDetailFrameStable(target?.videoView)) {
            return
        }
        completing = true

        val activity = activity as? LiveDetailActivity
        val fastLandscapeEntry = activity?.isLandscapeEntryPendingForCurrentRoom() == true

        // A borrowed list player skips the stable-frame wait and goes straight to the settle
        // delay.
        if (player.isListPlayerBorrowedByDetail) {
            complete(player, type, generation, fastLandscapeEntry)
        } else {
            waitStableFrames(player, type, generation, fastLandscapeEntry)
        }
    }

    private fun waitStableFrames(
        player: LivePlayerView,
        type: Int,
        generation: Int,
        fastLandscapeEntry: Boolean,
        waitedFrames: Int = 0,
        stableFrames: Int = 0,
    ) {
        val target = binding()?.txLive ?: return
        target.postOnAnimation {
            // Also stops the chain when the wait timed out, since completing was cleared then.
            if (!completing || !isCurrentHandoff(player, type, generation)) return@postOnAnimation
            val nextWait = waitedFrames + 1
            val stable = player.isFullScreenDetailFrameStable(target.videoView)
            // Any unstable frame resets the streak to 0.
            val nextStable = if (stable) stableFrames + 1 else 0
            when {
                // Six stable frames in a row complete the handoff. At 72 waited frames it
                // completes only if that frame is stable; otherwise completing is cleared and the
                // view stays in its waiting state.
                nextStable >= STABLE_FRAME_COUNT || (nextWait >= STABLE_MAX_WAIT_FRAMES && stable) ->
                    complete(player, type, generation, fastLandscapeEntry)
                nextWait >= STABLE_MAX_WAIT_FRAMES -> completing = false
                else -> waitStableFrames(
                    player,
                    type,
                    generation,
                    fastLandscapeEntry,
                    nextWait,
                    nextStable,
                )
            }
        }
    }

    private fun isCurrentHandoff(player: LivePlayerView, type: Int, generation: Int): Boolean {
        return generation == handoffGeneration && isCurrent(type) && LiveData.liveDetailPlayer === player
    }

    private fun complete(
        player: LivePlayerView,
        type: Int,
        generation: Int,
        fastLandscapeEntry: Boolean,
    ) {
        val borrowedListPlayer = player.isListPlayerBorrowedByDetail
        // Borrowed or fast landscape entry settles for 1 frame, any other case for 4 frames before
        // the final check.
        val settleFrames = when {
            borrowedListPlayer -> LANDSCAPE_REVEAL_SETTLE_FRAMES
            fastLandscapeEntry -> LANDSCAPE_REVEAL_SETTLE_FRAMES
            else -> REVEAL_SETTLE_FRAMES
        }
        postAfterFrames(binding()?.txLive, settleFrames) {
            if (!completing || !isCurrentHandoff(player, type, generation)) return@postAfterFrames
            val currentTarget = binding()?.txLive
            // If the frame turned unstable while settling, the stable wait restarts with both
            // counters at zero. completing stays true, so that wait's guard still passes.
            if (!player.isFullScreenDetailFrameStable(currentTarget?.videoView)) {
                waitStableFrames(player, type, generation, fastLandscapeEntry)
                return@postAfterFrames
            }

            setWaitingFirstFrame(false)
            // Resume playback in the detail except during guest playback.
            finishMixHandoff(player, type, borrowedListPlayer, settledInDetail = !isGuestPlayback())
            (activity as? LiveDetailActivity)?.completeLiveDetailEntryVisualHandoff(keepType = type)
        }
    }

    private fun finishMixHandoff(
        player: LivePlayerView,
        type: Int,
        borrowedListPlayer: Boolean,
        settledInDetail: Boolean,
    ) {
        player.completeFullScreenDetailMixHandoff(
            keepMixLiveType = type,
            resumePlayback = settledInDetail,
        )
        val mainActivity = MainActivity.peekMainActivity()
        // A borrowed list player has its kept mix live cleared; otherwise the main activity pauses
        // the kept one for this type.
        if (borrowedListPlayer) {
            mainActivity?.clearKeptMixLiveForFullScreenDetail()
        } else {
            mainActivity?.pauseKeptMixLiveAfterFullScreenDetailFirstFrame(type)
        }
        (activity as? LiveDetailActivity)?.onLiveDetailFirstFrameReady(type)
    }

    /**
     * Recurses one animation frame at a time. For frames = 4, the action runs in the fourth posted
     * callback; a null view or frames ≤ 0 runs it synchronously.
     */
    private fun postAfterFrames(view: View?, frames: Int, action: () -> Unit) {
        if (view == null || frames <= 0) {
            action()
            return
        }
        val nextFrame = frames - 1
        view.postOnAnimation {
            postAfterFrames(view, nextFrame, action)
        }
    }

    private companion object {
        /**
         * Frame counts for the settle delay, the required stable streak and the longest stable
         * wait.
         */
        const val REVEAL_SETTLE_FRAMES = 4
        const val LANDSCAPE_REVEAL_SETTLE_FRAMES = 1
        const val STABLE_FRAME_COUNT = 6
        const val STABLE_MAX_WAIT_FRAMES = 72
    }
}

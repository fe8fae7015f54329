/*
 * Decides when the live detail player's audio under a delivery overlay is muted or resumed.
 * Volatile flags record a launch still in progress and whether that audio is muted. Most mute and
 * restore entry points go through applyUnderlyingLiveAudioMuted, which refuses to unmute while a
 * covering anchor window is active. When the last overlay session ends, the resume is posted to
 * the main looper after a delay and checked again when it runs.
 */
package com.welratix.mingqu.tool.live

import android.os.Handler
import android.os.Looper
import com.welratix.mingqu.activity.live.AnchorWindowSheetActivity
import com.welratix.mingqu.activity.live.LiveDeliveryOverlayActivity
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.viewmodel.live.playback.LivePlayerView
import kotlin.jvm.JvmStatic

object LiveDeliveryOverlayPlaybackCoordinator {

    private val restoreHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the delayed restore so that a later session end can cancel it before posting another;
     * it is cleared when it runs.
     */
    private var pendingOverlayRestore: Runnable? = null

    @Volatile
    private var launchPendingWithLiveUrl = false

    @Volatile
    private var underlyingLiveAudioMuted = false

    /** 在拉起新投递浮层前标记，避免过渡期 Host onPause 暂停旧画布音。 */
    @JvmStatic
    fun markLaunchPending(hasLivePlayUrl: Boolean) {
        // The flag is assigned rather than only set, so a call with false also clears an earlier
        // pending mark.
        launchPendingWithLiveUrl = hasLivePlayUrl
        if (hasLivePlayUrl) {
            LogTools.getInstance().debug(
                "LiveDeliveryOverlayPlaybackCoordinator: markLaunchPending",
            )
        }
    }

    @JvmStatic
    fun clearLaunchPending() {
        launchPendingWithLiveUrl = false
    }

    @JvmStatic
    fun shouldKeepUnderlyingLiveAudioOnHostPause(): Boolean {
        // True from markLaunchPending(true) until clearLaunchPending, and also while any overlay
        // with a live URL is active.
        return launchPendingWithLiveUrl || LiveDeliveryOverlayActivity.hasActiveOverlayWithLiveUrl()
    }

    @JvmStatic
    fun onOverlaySessionStarted() {
        // 此处统一恢复底层画布音。
        restoreUnderlyingLiveAudio()
    }

    @JvmStatic
    fun restoreUnderlyingLiveAudio() {
        applyUnderlyingLiveAudioMuted(muted = false)
    }

    @JvmStatic
    fun setUnderlyingLiveAudioMuted(muted: Boolean) {
        applyUnderlyingLiveAudioMuted(muted)
    }

    @JvmStatic
    fun onHostPauseKeepUnderlyingLiveAudio() {
        applyUnderlyingLiveAudioMuted(muted = false)
    }

    @JvmStatic
    fun muteUnderlyingForAppBackground(): Boolean {
        // Returns false without muting when no overlay with a live URL is active, when audio is
        // already muted, or while a covering window is shown.
        if (!LiveDeliveryOverlayActivity.hasActiveOverlayWithLiveUrl()) {
            return false
        }
        if (
            underlyingLiveAudioMuted ||
            AnchorWindowSheetActivity.hasActiveCoveringWindow()
        ) {
            return false
        }
        setUnderlyingLiveAudioMuted(muted = true)
        LogTools.getInstance().debug(
            "LiveDeliveryOverlayPlaybackCoordinator: muteUnderlyingForAppBackground",
        )
        // The muting path of applyUnderlyingLiveAudioMuted always sets the flag, so this returns
        // true after muting.
        return underlyingLiveAudioMuted
    }

    @JvmStatic
    fun muteUnderlyingForCoveringPlayback(): Boolean {
        if (!LiveDeliveryOverlayActivity.hasActiveOverlayWithLiveUrl()) {
            return false
        }
        // Unlike the background path, this mutes even when audio is already muted, and it returns
        // true whenever an overlay with a live URL is active.
        setUnderlyingLiveAudioMuted(muted = true)
        LogTools.getInstance().debug(
            "LiveDeliveryOverlayPlaybackCoordinator: muteUnderlyingForCoveringPlayback",
        )
        return true
    }

    @JvmStatic
    fun restoreUnderlyingAfterCoveringPlayback(wasMuted: Boolean) {
        // A false wasMuted means the earlier call did not mute, so there is nothing to undo.
        if (!wasMuted) {
            return
        }
        if (AnchorWindowSheetActivity.hasActiveCoveringWindow()) {
            LogTools.getInstance().debug(
                "LiveDeliveryOverlayPlaybackCoordinator: restoreUnderlyingAfterCoveringPlayback skip, still covered",
            )
            return
        }
        if (!LiveDeliveryOverlayActivity.hasActiveOverlayWithLiveUrl()) {
            return
        }
        restoreUnderlyingLiveAudio()
        LogTools.getInstance().debug(
            "LiveDeliveryOverlayPlaybackCoordinator: restoreUnderlyingAfterCoveringPlayback",
        )
    }

    @JvmStatic
    fun onOverlaySessionEnded() {
        // While another overlay with a live URL is still running, the audio is left as it is.
        if (LiveDeliveryOverlayActivity.hasActiveOverlayWithLiveUrl()) {
            return
        }

        pendingOverlayRestore?.let { restoreHandler.removeCallbacks(it) }
        val runnable = Runnable {
            pendingOverlayRestore = null
            // Checked again after the 48 ms delay, so an overlay started in between leaves the
            // audio alone. This path resumes the player directly, without the covering-window
            // check.
            if (LiveDeliveryOverlayActivity.hasActiveOverlayWithLiveUrl()) {
                return@Runnable
            }
            LogTools.getInstance().debug(
                "LiveDeliveryOverlayPlaybackCoordinator: onOverlaySessionEnded restore",
            )
            LiveData.liveDetailPlayer?.resumeAudioOnly()
            underlyingLiveAudioMuted = false
        }
        pendingOverlayRestore = runnable
        // 延迟 48ms 后再恢复底层画布音。
        restoreHandler.postDelayed(runnable, 48L)
    }

    private fun applyUnderlyingLiveAudioMuted(muted: Boolean) {
        // While a covering window is active, an unmute is refused and the state is recorded as
        // muted.
        if (!muted && AnchorWindowSheetActivity.hasActiveCoveringWindow()) {
            LogTools.getInstance().debug(
                "LiveDeliveryOverlayPlaybackCoordinator: underlyingLiveAudio restore skip, still covered",
            )
            underlyingLiveAudioMuted = true
            return
        }
        // playerActive ends true only if LiveData.liveDetailPlayer is non-null. The muted flag is
        // still updated and logged when there is no player.
        var playerActive = false
        fun applyToPlayer(player: LivePlayerView?) {
            if (player == null || playerActive) {
                return // 只作用于一个播放器
            }
            playerActive = true
            if (muted) {
                player.muteAudioKeepVideo()
            } else {
                player.resumeAudioOnly()
            }
        }

        applyToPlayer(LiveData.liveDetailPlayer)
        underlyingLiveAudioMuted = muted
        LogTools.getInstance().debug(
            "LiveDeliveryOverlayPlaybackCoordinator: underlyingLiveAudio muted=$muted active=$playerActive",
        )
    }
}

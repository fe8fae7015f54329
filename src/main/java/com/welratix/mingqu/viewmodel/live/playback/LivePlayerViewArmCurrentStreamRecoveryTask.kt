/*
 * Watches the current live pull for frames and, when none arrive in time, first reports a stream
 * failure and later rebuilds the pull. The task reposts itself on the player view's main handler
 * until its deadlines pass. It shares recovery state with LivePlayerView: the generation, the
 * pending task and the attempt counter. Bumping the generation cancels every older task, because
 * each one exits at its first check.
 */
package com.welratix.mingqu.viewmodel.live.playback

import com.welratix.mingqu.tool.live.LiveQualityTextureView
import com.welratix.mingqu.tool.log.LogTools
import com.tencent.live2.V2TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * 内部可调用
 */
internal class LivePlayerViewArmCurrentStreamRecoveryTask(
    private val generation: Int,
    private val livePlayerView: LivePlayerView,
    private val expectedPlayer: V2TXLivePlayer,
    private val expectedUrl: String,
    private val liveId: String,
    private val renderView: TXCloudVideoView,
    private val frameTexture: LiveQualityTextureView?,
    private val startedAt: Long,
    private val checkDelay: Long,
    private val reconnectDelay: Long,
    private val reason: String
) : Runnable {
    /**
     * Reports a stalled stream after the check delay and rebuilds the pull
     * after the reconnect delay, both measured from the last rendered frame.
     */
    override fun run() {
        // A task from an older arm finds a changed generation and stops without reposting, so only
        // the newest chain keeps running.
        if (generation != livePlayerView.streamRecoveryGeneration) {
            return
        }
        if (!livePlayerView.isCurrentStreamRecoverable(
                expectedPlayer,
                expectedUrl,
                liveId,
                renderView
            )
        ) {
            // Player, URL, live id or render view no longer match what was armed, so the whole
            // recovery is dropped.
            livePlayerView.cancelCurrentStreamRecovery()
            return
        }

        var lastFrameAt: Long? = frameTexture?.lastFrameAt
        // A missing or non-positive frame time means no frame was drawn, so the deadlines count
        // from startedAt.
        if (lastFrameAt != null && lastFrameAt <= 0L) {
            lastFrameAt = null
        }
        var measuredFrom: Long = lastFrameAt ?: startedAt
        val now: Long = android.os.SystemClock.uptimeMillis()
        // Example: startedAt 1000, checkDelay 3000, reconnectDelay 8000, no frame. A run at 1500
        // reposts for 4000. At 4000 it reports and reposts for 9000. At 9000 it rebuilds. A new
        // frame moves both deadlines forward.
        val firstDueAt: Long = measuredFrom + checkDelay
        if (now < firstDueAt) {
            livePlayerView.mainHandler.postAtTime(
                this,
                firstDueAt
            )
            return
        }

        livePlayerView.notifyListStreamFailure(expectedPlayer, expectedUrl)

        val dueAt: Long = measuredFrom + reconnectDelay
        if (now < dueAt) {
            livePlayerView.mainHandler.postAtTime(
                this,
                dueAt
            )
            return
        }

        // Clears the pending task and counts the attempt before reconnecting, so the re-arm below
        // starts a fresh chain.
        livePlayerView.pendingStreamRecovery = null
        livePlayerView.streamRecoveryAttempt = livePlayerView.streamRecoveryAttempt + 1
        livePlayerView.showHostLeaveOnFrameTimeout(liveId, expectedUrl)
        LogTools.getInstance()
            .debug(
                "LivePlayerView: 当前直播视频" + reconnectDelay.toString() + "ms未恢复，重建拉流 liveId=" + liveId + " attempt=" + livePlayerView.streamRecoveryAttempt.toString() + " reason=" + reason
            )
        livePlayerView.forceReconnectSingleAfterHostResume(expectedUrl, renderView)
        livePlayerView.armCurrentStreamRecovery("retry_waiting", true)
    }
}

/*
 * Watches one player at a time through an observer and keeps at most one delayed check posted on
 * the main thread. Healthy video events restart its 15-second deadline, while errors, loading and
 * zero-fps statistics only start it when none is pending. If the check fires while the page is
 * active, it reports the loss once, calls doReconnect and arms itself again, so reconnects repeat
 * each interval until a healthy event reports recovery. After release, every entry point returns
 * at once.
 */
package com.welratix.mingqu.tool.live

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.welratix.mingqu.tool.log.LogTools
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver

/**
 * 直播流监控助手：
 * - 通过 V2TXLivePlayerObserver 的视频事件与统计信息判断流是否活跃
 * - 拉流开始后启动 15 秒无视频事件检测
 * - 超时后触发重连，并在持续重连环节发送一次断流通知
 */
class LiveStreamReconnectHelper(
    private val isPageActive: () -> Boolean,
    private val onStreamLost: () -> Unit,
    private val onStreamRecovered: () -> Unit,
    private val doReconnect: () -> Unit
) {

    companion object {
        /** 无视频事件检测窗口（毫秒） */
        private const val RECOVERY_INTERVAL_MS = 15_000L
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var attachedPlayer: V2TXLivePlayer? = null

    private var released = false
    private var hasNotifiedLost = false
    /**
     * Raised on every arm and on each default cancel; a fired task whose captured number no longer
     * matches returns without acting, which covers a runnable already taken from the queue when
     * removeCallbacks ran.
     */
    private var recoveryGeneration = 0
    /**
     * Non-null while a check is posted; armRecovery reads it to decide whether a non-resetting
     * reason may leave the existing deadline alone.
     */
    private var pendingRecovery: Runnable? = null

    fun attach(player: V2TXLivePlayer) {
        bindPlayer(player, isStreamStarting = true)
    }

    fun replacePlayer(player: V2TXLivePlayer) {
        bindPlayer(player, isStreamStarting = true)
    }

    fun onPlayStarted() {
        if (released) return
        armRecovery(reason = "start_play", resetDelay = true)
    }

    fun release() {
        if (released) return
        released = true
        cancelRecovery()
        attachedPlayer?.setObserver(null)
        attachedPlayer = null
        hasNotifiedLost = false
    }

    private fun bindPlayer(player: V2TXLivePlayer, isStreamStarting: Boolean) {
        if (released) return

        // Binding the same player again keeps its observer but still restarts the timer; a new
        // player first has the old observer detached.
        if (attachedPlayer !== player) {
            attachedPlayer?.setObserver(null)
            attachedPlayer = player
            player.setObserver(createObserver())
        }
        if (isStreamStarting) {
            armRecovery(reason = "bind_player", resetDelay = true)
        }
    }

    private fun createObserver(): V2TXLivePlayerObserver {
        return object : V2TXLivePlayerObserver() {
            override fun onError(player: V2TXLivePlayer?, code: Int, msg: String?, extraInfo: Bundle?) {
                super.onError(player, code, msg, extraInfo)
                // Callbacks from a player that is no longer attached, or that arrive after
                // release, are ignored.
                if (player !== attachedPlayer || released) return
                LogTools.getInstance().debug("LiveStreamReconnectHelper: onError code=$code msg=$msg")
                // An error does not reset a pending deadline, so repeated errors cannot keep
                // postponing the reconnect.
                armRecovery(reason = "onError:$code", resetDelay = false)
            }

            override fun onVideoPlaying(player: V2TXLivePlayer?, firstPlay: Boolean, extraInfo: Bundle?) {
                super.onVideoPlaying(player, firstPlay, extraInfo)
                if (player !== attachedPlayer || released) return
                notifyRecoveredIfNeeded(reason = "onVideoPlaying")
                armRecovery(reason = "onVideoPlaying", resetDelay = true)
            }

            override fun onVideoLoading(player: V2TXLivePlayer?, extraInfo: Bundle?) {
                super.onVideoLoading(player, extraInfo)
                if (player !== attachedPlayer || released) return
                armRecovery(reason = "onVideoLoading", resetDelay = false)
            }

            override fun onStatisticsUpdate(
                player: V2TXLivePlayer?,
                statistics: V2TXLiveDef.V2TXLivePlayerStatistics?
            ) {
                super.onStatisticsUpdate(player, statistics)
                if (player !== attachedPlayer || released) return
                if (statistics == null) return

                // A frame rate of zero or below counts as no video and only arms the check,
                // without reporting recovery.
                if (statistics.fps <= 0) {
                    armRecovery(reason = "statistics_fps_0", resetDelay = false)
                    return
                }

                notifyRecoveredIfNeeded(reason = "statistics_healthy")
                armRecovery(reason = "statistics_healthy", resetDelay = true)
            }
        }
    }

    private fun notifyRecoveredIfNeeded(reason: String) {
        if (!hasNotifiedLost) return
        hasNotifiedLost = false
        LogTools.getInstance().debug("LiveStreamReconnectHelper: 流已恢复 reason=$reason")
        onStreamRecovered()
    }

    private fun armRecovery(reason: String, resetDelay: Boolean) {
        if (released || attachedPlayer == null) return
        // While the page is inactive, any pending check is dropped rather than armed.
        if (!isPageActive()) {
            cancelRecovery()
            return
        }
        // A non-resetting reason keeps the current deadline; for example, loading at 10 s after a
        // timer armed at 0 s still fires at 15 s.
        if (pendingRecovery != null && !resetDelay) return

        // The generation is not bumped here because the increment below already invalidates the
        // old task.
        cancelRecovery(resetGeneration = false)

        val currentGeneration = ++recoveryGeneration
        val task = Runnable {
            if (currentGeneration != recoveryGeneration || released) return@Runnable
            pendingRecovery = null

            // Page state and player are checked again when the task fires, since either may have
            // changed during the delay.
            if (!isPageActive() || attachedPlayer == null) {
                cancelRecovery()
                return@Runnable
            }

            if (!hasNotifiedLost) {
                hasNotifiedLost = true
                LogTools.getInstance().debug("LiveStreamReconnectHelper: 15000ms 无帧，判定断流 reason=$reason")
                onStreamLost()
            } else {
                LogTools.getInstance().debug("LiveStreamReconnectHelper: 仍无帧，继续重连 reason=$reason")
            }

            doReconnect()
            // Arming again makes reconnects repeat: a loss reported at 15 s is followed by further
            // attempts at 30 s, 45 s and so on until recovery.
            armRecovery(reason = "retry_waiting", resetDelay = true)
        }

        pendingRecovery = task
        mainHandler.postDelayed(task, RECOVERY_INTERVAL_MS)
    }

    private fun cancelRecovery(resetGeneration: Boolean = true) {
        if (resetGeneration) {
            // Bumping the generation here stops a task that has already been dequeued but has not
            // yet run.
            recoveryGeneration++
        }
        pendingRecovery?.let { mainHandler.removeCallbacks(it) }
        pendingRecovery = null
    }
}

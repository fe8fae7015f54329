/*
 * Pauses a preloading TXVodPlayer shortly after its first I-frame arrives. VideoData's shared maps
 * tie each player to one pending pause runnable and a session number. The runnable pauses the
 * player only while its session and preload url still match the ones given to this listener. After
 * pausing, it detaches the listener and drops the session entry.
 */
package com.welratix.mingqu.data

import android.os.Bundle
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer

class PreLoadPlayerListener(
    private val player: TXVodPlayer,
    private val session: Int,
    private val url: String
) : ITXVodPlayListener {
    /**
     * Set on the first I-frame event, so later events on this listener never post a second pause.
     */
    private var pauseScheduled = false

    override fun onPlayEvent(txPlayer: TXVodPlayer?, event: Int, param: Bundle?) {
        // On event 2003, pause the preloading player shortly after, unless a newer session or url took over
        if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME && !pauseScheduled) {
            pauseScheduled = true
            val pauseRunnable = Runnable {
                // The entry is removed first, so a runnable that does not pause also leaves no
                // stale entry behind.
                VideoData.preloadPauseRunnables.remove(player)
                val currentSession = VideoData.preloadPauseSessions[player]
                if (currentSession != null && currentSession == session &&
                    VideoData.getPreloadUrl(player) == url) {
                    player.pause()
                    player.setVodListener(null)
                    VideoData.preloadPauseSessions.remove(player)
                }
            }
            // Cancels a pause posted earlier for the same player, so only the newest runnable
            // stays pending.
            VideoData.preloadPauseRunnables[player]?.let { oldRunnable: Runnable ->
                VideoData.preloadMainHandler.removeCallbacks(oldRunnable)
            }
            VideoData.preloadPauseRunnables[player] = pauseRunnable
            VideoData.preloadMainHandler.postDelayed(pauseRunnable, 66)
        }
    }

    override fun onNetStatus(txPlayer: TXVodPlayer?, status: Bundle?) {

    }
}

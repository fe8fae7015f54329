package com.welratix.mingqu.fragment.add

import android.media.MediaPlayer

// Jumps back to the trim start whenever playback passes the trim end; stops polling if the position can't be read.
internal class LoopRunnable(
    private val fragment: CameraRecordFragment,
    private val player: MediaPlayer,
    private val trimEndUs: Long,
    private val trimStartUs: Long
) : Runnable {
    override fun run() {
        // Stops rescheduling once the fragment has switched to another player.
        if (fragment.recordingMusicPlayer !== player) return
        // Milliseconds scaled to microseconds to compare with the trim bounds, e.g. 2500 ms gives
        // 2500000.
        runCatching { player.currentPosition.coerceAtLeast(0) * 1000L }
            .onSuccess { positionUs ->
                if (positionUs >= trimEndUs) {
                    runCatching {
                        player.seekTo((trimStartUs / 1000L).toInt())
                        player.start()
                    }
                }
                fragment.recordingMusicPlaybackHandler.postDelayed(this, 40L)
            }
    }
}

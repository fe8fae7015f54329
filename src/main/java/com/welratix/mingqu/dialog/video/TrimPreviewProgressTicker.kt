/*
 * Drives the music trim preview. Each run reads the player position, advances a selection cursor
 * by elapsed wall-clock time, loops the player back to previewStartUs once it passes previewEndUs,
 * updates the waveform and reposts itself every 40 ms. The Ref holders are shared with the dialog,
 * so a dismissal or a player swap stops the loop at the next tick.
 */
package com.welratix.mingqu.dialog.video

import android.media.MediaPlayer
import android.os.Handler
import android.os.SystemClock
import com.welratix.mingqu.view.MusicTrimWaveformView
import kotlin.jvm.internal.Ref

class TrimPreviewProgressTicker(
        private val dialogDismissed: Ref.BooleanRef,
        private val trimPlayer: Ref.ObjectRef<MediaPlayer?>,
        private val player: MediaPlayer,
        private val lastPlaybackTickMs: Ref.LongRef,
        private val selectionPlaybackPositionUs: Ref.LongRef,
        private val previewStartUs: Ref.LongRef,
        private val windowUs: Long,
        private val previewEndUs: Ref.LongRef,
        private val waveform: MusicTrimWaveformView?,
        private val playbackHandler: Handler,
) : Runnable {
    override fun run() {
        // Returning without reposting ends the chain after dismissal.
        if (dialogDismissed.element) {
            return
        }
        // If another MediaPlayer has replaced this one, the ticker stops without reposting.
        val currentPlayer = if (trimPlayer.element == player) player else return
        // currentPosition is in milliseconds; if it throws, the rest is skipped, including the
        // repost, so the loop ends.
        runCatching { currentPlayer.currentPosition.coerceAtLeast(0) * 1000L }
                .onSuccess { playbackPositionUs ->
                    val nowMs = SystemClock.elapsedRealtime()
                    // Advance the selection cursor by wall-clock time, wrapping inside the preview window.
                    if (lastPlaybackTickMs.element != 0L) {
                        val elapsedUs = (nowMs - lastPlaybackTickMs.element).coerceAtLeast(0L) * 1000L
                        // Example: start 1,000,000, cursor 5,900,000, 200 ms elapsed and a window
                        // of 5,000,000 give relative 100,000, so the cursor becomes 1,100,000. A
                        // zero lastPlaybackTickMs marks the first tick, which only records the
                        // time.
                        val relative = (selectionPlaybackPositionUs.element - previewStartUs.element + elapsedUs) % windowUs
                        selectionPlaybackPositionUs.element = previewStartUs.element + relative
                    }
                    lastPlaybackTickMs.element = nowMs
                    // Loop playback back to the start of the preview once its end is reached.
                    if (playbackPositionUs >= previewEndUs.element) {
                        runCatching {
                            // Seek or start failures are swallowed, so the tick still updates the
                            // waveform and reposts.
                            currentPlayer.seekTo((previewStartUs.element / 1000L).toInt())
                            currentPlayer.start()
                        }
                    }
                    waveform?.setPlaybackPositionUs(selectionPlaybackPositionUs.element)
                    playbackHandler.postDelayed(this, 40L)
                }
    }
}

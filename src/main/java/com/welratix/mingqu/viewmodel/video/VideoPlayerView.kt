/*
 * Wraps one looping, auto-playing VOD player in full-fill render mode. initPlayer must run first;
 * until then every other call does nothing through the null check. Each play stops the current
 * stream, then sets mute, the render view and the URL, so one player moves between views.
 */
package com.welratix.mingqu.viewmodel.video

import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.data.VideoData
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * One looping VOD player for a single video view: startVideo plays a muted background video,
 * startVideoPlayer plays with sound.
 */
class VideoPlayerView {
    private var player: TXVodPlayer? = null

    fun initPlayer(activity: FragmentActivity) {
        player = TXVodPlayer(activity).apply {
            setConfig(VideoData.buildStandardVodPlayConfig())
            setLoop(true)
            setAutoPlay(true)
            setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
        }
    }

    fun startVideo(view: TXCloudVideoView, url: String) = play(view, url, true)

    fun startVideoPlayer(view: TXCloudVideoView, url: String) = play(view, url, false)

    private fun play(view: TXCloudVideoView, url: String, mute: Boolean) {
        // An empty URL leaves current playback running, because the stop below is skipped too.
        if (url.isEmpty()) return
        player?.run {
            stopPlay(true)
            setMute(mute)
            setPlayerView(view)
            startVodPlay(url)
        }
    }

    fun pause() {
        player?.pause()
    }

    fun resume() {
        player?.resume()
    }

    /**
     * The player is stopped but kept, so a later play can reuse it; the view is destroyed only
     * when one is given.
     */
    fun release(view: TXCloudVideoView?) {
        player?.stopPlay(true)
        view?.onDestroy()
    }
}

/*
 * Defers a render view switch: when posted and run, it passes its five captured values unchanged
 * to LivePlayerView.applyRenderViewSwitch.
 */
package com.welratix.mingqu.viewmodel.live.playback

import com.tencent.live2.V2TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * Deferred render view switch for [LivePlayerView].
 */
class LivePlayerViewSwitchRenderViewTask(
    @JvmField val position: Int,
    @JvmField val view: LivePlayerView,
    @JvmField val player: V2TXLivePlayer,
    @JvmField val renderView: TXCloudVideoView,
    @JvmField val flag: Boolean
) : Runnable {
    override fun run() {
        LivePlayerView.applyRenderViewSwitch(position, view, player, renderView, flag)
    }
}

/*
 * Receives play-state callbacks from the live player in the home mixed-stream feed and logs each
 * one.
 */
package com.welratix.mingqu

import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.viewmodel.live.playback.LivePlayerView

class MixLivePlayerBack(
    private val streamType: Int,
    private val activity: MainActivity,
) : LivePlayerView.LiveBack {

    override fun onBack(isPlay: Boolean, code: Int) {
        // Only stream type 1 updates the activity's recommend playing flag.
        if (streamType == 1) {
            activity.recommendIsPlay = isPlay
        }
        LogTools.getInstance().debug("首页混流直播播放 streamType=$streamType playing=$isPlay code=$code")
    }
}

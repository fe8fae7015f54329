/*
 * Live player callback that ignores every play-state flag and code it receives.
 */
package com.welratix.mingqu

import com.welratix.mingqu.viewmodel.live.LivePlayerView

class NoOpLiveBack : LivePlayerView.LiveBack {
    override fun onBack(isPlay: Boolean, code: Int) {
        // 什么都不干
        // Do nothing
    }
}

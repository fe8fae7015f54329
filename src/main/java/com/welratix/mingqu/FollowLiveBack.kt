/*
 * Receives play-state callbacks from a live player view and only writes the play flag and code to
 * the debug log.
 */
package com.welratix.mingqu

import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.viewmodel.live.LivePlayerView

class FollowLiveBack : LivePlayerView.LiveBack {

    override fun onBack(isPlay: Boolean, code: Int) {
        LogTools.getInstance()
            .debug("==" + isPlay + "=====首页关注混流列表的直播拉流容器======" + code + "===")
    }
}

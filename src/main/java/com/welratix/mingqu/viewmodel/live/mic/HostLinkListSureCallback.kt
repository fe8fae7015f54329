/*
 * Confirm callback for the link-list hint dialog: a result of "0" switches host linking off when
 * hostLiveConnect exists.
 */
package com.welratix.mingqu.viewmodel.live.mic

import com.welratix.mingqu.dialog.common.HintDialog

/**
 * 连线列表确认弹窗回调：确认结果为 "0" 时关闭主播连线。
 */
internal class HostLinkListSureCallback(private val hostMicView: HostMicView) : HintDialog.HintBack {

    override fun onSure(str: String) {
        if (str == "0") {
            hostMicView.hostLiveConnect?.switchMic(false)
        }
    }

}

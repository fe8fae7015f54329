/*
 * Handles a tap on an @-mention in comment text. When the gap check passes, it hides the soft
 * keyboard, requests the mentioned user through DataRequest, and stores the current second time in
 * VideoData so later taps are measured against it.
 */
package com.welratix.mingqu.data

import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.text.SpanUtil
import com.welratix.mingqu.tool.time.DateTool
import com.welratix.mingqu.tool.value.Arith
import com.blankj.utilcode.util.KeyboardUtils
import com.borjabravo.readmoretextview.ReadMoreTextView

class AtTextUnderCallback(
    private val tv: ReadMoreTextView,
    private val atUser: AtUserInfo
) : SpanUtil.SpanBuilder.UnderCallBack {


    override fun oneBackup() {
        val seconds = Arith.sub(VideoData.commentAtLinkLastTime, DateTool.getSecondTime()).toInt()
        LogTools.getInstance().debug("comment@间隔时间=$seconds")

        // Only a computed gap above 1 second acts, so a rapid repeat tap is ignored.
        if (seconds > 1) {
            KeyboardUtils.hideSoftInput(tv)
            DataRequest.otherUser(atUser.userId)
            VideoData.commentAtLinkLastTime = DateTool.getSecondTime()
        }
    }
}

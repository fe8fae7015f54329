/*
 * Send callback for a speaking-state IM message: a failure is only logged with its code, and
 * success does nothing.
 */
package com.welratix.mingqu.viewmodel.live.mic

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.log.LogTools

internal class GuestVoiceSpeakingCallBack : LiveIMTool.SendCallBack {
    override fun onError(code: Int, desc: String?) {
        LogTools.getInstance().debug("说话状态消息发送失败 code=$code")
    }

    override fun onSuccess(json: JSONObject) {}
}

/*
 * Finishes a chat line after the fan-group badge is shown. It ignores the content, appends the
 * rest of the message through setMP and then signals completion. A null type throws first.
 */
package com.welratix.mingqu.adapter.live

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.text.SpanUtil

class SetFanLevelShowInCallBack(
    private val adapter: LiveChatAdapter,
    private val data: JSONObject,
    private val spanBuilder: SpanUtil.SpanBuilder,
    private val cloudData: JSONObject,
    private val type: String?,
    private val back: LiveChatAdapter.ImgBack
) : SpanUtil.SpanBuilder.ShowInCallBack {
    override fun onBack(content: String) {
        adapter.setMP(data, spanBuilder, cloudData, type!!)
        back.onBack()
    }
}

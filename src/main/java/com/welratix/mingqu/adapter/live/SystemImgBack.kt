/*
 * On completion, appends the message's getContent text in adapter.gray, then passes the builder,
 * view, flag and time to showLiveChatIn for display.
 */
package com.welratix.mingqu.adapter.live

import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.text.SpanUtil

class SystemImgBack(
    private val spanBuilder: SpanUtil.SpanBuilder,
    private val adapter: LiveChatAdapter,
    private val data: JSONObject,
    private val tv: TextView,
    private val flag: Boolean,
    private val time: Long
) : LiveChatAdapter.ImgBack {
    override fun onBack() {
        spanBuilder.addForeColorSection(adapter.getContent(data), adapter.gray)
        adapter.showLiveChatIn(spanBuilder, tv, flag, time)
    }
}

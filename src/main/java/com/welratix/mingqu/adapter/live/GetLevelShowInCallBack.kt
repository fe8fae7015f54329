/*
 * Continues a chat line once a span is shown: it ignores the content it receives and runs
 * MsgType.liveMsgType on the stored type with a LevelMsgBack holding the same adapter, data,
 * builder, view, sequence and cloud data.
 */
package com.welratix.mingqu.adapter.live

import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.im.MsgType
import com.welratix.mingqu.tool.text.SpanUtil

class GetLevelShowInCallBack(
    private val type: String?,
    private val adapter: LiveChatAdapter,
    private val data: JSONObject,
    private val builder: SpanUtil.SpanBuilder,
    private val bindTv: TextView,
    private val bindSeq: Int,
    private val back: LiveChatAdapter.ImgBack,
    private val cloudData: JSONObject
) : SpanUtil.SpanBuilder.ShowInCallBack {
    override fun onBack(content: String) {
        // A null type throws at the !! before any dispatch happens.
        MsgType.liveMsgType(
            type!!,
            LevelMsgBack(
                adapter,
                data,
                builder,
                bindTv,
                bindSeq,
                back,
                cloudData,
                type
            )
        )
    }
}

/*
 * Fills the reply-quote text for a red-packet message with the same preview used in the message
 * list; other message types leave text unchanged.
 */
package com.welratix.mingqu.tuichat.bean

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TextReplyQuoteBean

class GroupRedPacketReplyQuoteBean : TextReplyQuoteBean() {
    override fun onProcessReplyQuoteBean(messageBean: TUIMessageBean) {
        if (messageBean is GroupRedPacketMessageBean) {
            // 引用摘要也保持和红包消息列表一致，空内容时显示鸣钻红包。
            text = messageBean.previewText()
        }
    }
}

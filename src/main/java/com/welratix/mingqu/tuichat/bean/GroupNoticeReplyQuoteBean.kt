/*
 * Fills a reply quote with a group notice's quote text, and any other message type leaves the text
 * untouched.
 */
package com.welratix.mingqu.tuichat.bean

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TextReplyQuoteBean

class GroupNoticeReplyQuoteBean : TextReplyQuoteBean() {
    override fun onProcessReplyQuoteBean(messageBean: TUIMessageBean) {
        if (messageBean is GroupNoticeMessageBean) {
            setText(messageBean.quoteText())
        }
    }
}

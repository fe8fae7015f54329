/*
 * Supplies the reply-preview model named by ShareCardMessageBean.getReplyQuoteBeanClass. Its text
 * is the card's short "[label]detail" quote abstract.
 */
package com.welratix.mingqu.tuichat.bean

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TextReplyQuoteBean

class ShareCardReplyQuoteBean : TextReplyQuoteBean() {
    /**
     * 回复预览中只展示分享卡的短标签。
     */
    override fun onProcessReplyQuoteBean(messageBean: TUIMessageBean) {
        if (messageBean is ShareCardMessageBean) {
            setText(messageBean.quoteAbstract())
        }
    }
}

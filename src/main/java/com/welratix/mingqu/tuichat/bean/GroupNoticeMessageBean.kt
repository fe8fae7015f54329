/*
 * Custom chat message for group notices, which reads a title and content from the message's JSON
 * payload in onProcessMessage. From those two fields it derives the preview string, the quote
 * text, the copy and forward text, and the reply-quote class. A missing or unparsable payload
 * becomes an empty JSON object, so the title falls back to the default notice label.
 */
package com.welratix.mingqu.tuichat.bean

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean

class GroupNoticeMessageBean : TUIMessageBean() {
    var noticeTitle: String = ""
    var noticeContent: String = ""

    override fun onGetDisplayString(): String {
        val title = noticeTitle.ifBlank { "群公告" }
        val content = noticeContent.replace("\n", " ").trim()
        // Example: title blank and content "a\nb" give the default label, the full-width colon,
        // then "a b".
        return if (content.isBlank()) title else "$title：$content"
    }

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        // A null custom element parses an empty string, and any exception or null result from
        // parsing falls back to an empty object.
        val root = runCatching {
            JSONObject.parseObject(v2TIMMessage.customElem?.data?.toString(Charsets.UTF_8).orEmpty())
        }.getOrNull() ?: JSONObject()
        val title = JsonTools.getDataStr(root, "title").ifBlank { "群公告" }
        val content = JsonTools.getDataStr(root, "content")
        noticeTitle = title
        noticeContent = content
        // The quote text is stored as extra once both fields are set.
        setExtra(quoteText())
    }

    override fun getReplyQuoteBeanClass(): Class<out TUIReplyQuoteBean<*>> {
        return GroupNoticeReplyQuoteBean::class.java
    }

    override fun getCopyText(): String? = quoteText().ifBlank { null }

    override fun getForwardText(): String? = quoteText().ifBlank { null }

    /**
     * Prefers the content and uses the title only when the content is blank.
     */
    fun quoteText(): String {
        return noticeContent.ifBlank { noticeTitle }
    }
}

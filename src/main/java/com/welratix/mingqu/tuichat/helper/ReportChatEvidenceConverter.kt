package com.welratix.mingqu.tuichat.helper

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean

/**
 * Turns the chat messages picked as report evidence into the JSON array the report submits as
 * chat_messages; each entry's im_msg_key is the message id the picker preselects again.
 */
object ReportChatEvidenceConverter {

    fun toChatMessagesJson(messages: List<TUIMessageBean>, peerId: String): String {
        val array = JSONArray()
        messages.forEach { message ->
            array.add(JSONObject().apply {
                put("im_msg_key", message.id.orEmpty())
                put("peer_id", peerId)
                put("sender_id", message.sender.orEmpty())
                put("sender_nick_name", message.userDisplayName.orEmpty())
                put("is_self", message.isSelf)
                put("msg_time", message.messageTime)
                when (message) {
                    is TextMessageBean -> {
                        put("msg_type", "text")
                        put("content", message.text.orEmpty())
                    }
                    is ImageMessageBean -> {
                        put("msg_type", "image")
                        put("content", message.imageBeanList.orEmpty().firstOrNull()?.url.orEmpty())
                    }
                    else -> {
                        put("msg_type", "custom")
                        put("content", message.onGetDisplayString().orEmpty())
                    }
                }
            })
        }
        return array.toJSONString()
    }
}

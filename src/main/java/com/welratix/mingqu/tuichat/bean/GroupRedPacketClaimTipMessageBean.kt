/*
 * Custom chat message for a red packet claim tip. It reads the packet id, sender and claimer ids
 * and text content from the message's JSON payload, with an empty object when parsing fails. The
 * trimmed content serves as both the preview and the extra. The packet id and claimer id then go
 * to GroupRedPacketCardState.markFromTip. Revoking this message is disabled.
 */
package com.welratix.mingqu.tuichat.bean

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tuichat.util.GroupRedPacketCardState
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

class GroupRedPacketClaimTipMessageBean : TUIMessageBean() {
    var packetId: String = ""
    var senderUserId: String = ""
    var claimerUserId: String = ""
    var contentText: String = ""

    override fun onGetDisplayString(): String {
        return displayContent(contentText)
    }

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        val root = runCatching {
            JSONObject.parseObject(v2TIMMessage.customElem?.data?.toString(Charsets.UTF_8).orEmpty())
        }.getOrNull() ?: JSONObject()
        packetId = JsonTools.getDataStr(root, "packet_id")
        // Each id accepts either of two key names, e.g. a blank sender_user_id with sender_id "u1"
        // gives "u1".
        senderUserId = firstId(root, "sender_user_id", "sender_id")
        claimerUserId = firstId(root, "claimer_user_id", "claimer_id")
        contentText = JsonTools.getDataStr(root, "content").trim()
        setExtra(contentText)
        // Called on every processing, even when the ids came out blank.
        GroupRedPacketCardState.markFromTip(packetId, claimerUserId)
    }

    /**
     * Claim tips cannot be revoked.
     */
    override fun isEnableRevokeAction(): Boolean = false

    companion object {
        fun displayContent(content: String): String {
            // contentText is already trimmed in onProcessMessage, so for this bean's own preview
            // the trim changes nothing.
            return content.trim()
        }

        // Uses the primary key's value unless it is blank, otherwise the fallback key's value.
        private fun firstId(root: JSONObject, primary: String, fallback: String): String {
            val value = JsonTools.getDataStr(root, primary)!!
            if (value.isNotBlank()) {
                return value
            }
            return JsonTools.getDataStr(root, fallback)
        }
    }
}

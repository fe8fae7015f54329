/*
 * Turns a red-packet custom IM message into typed fields and supplies the text the chat UI shows
 * for it. onProcessMessage decodes the custom element's bytes as UTF-8 JSON, copies each payload
 * key into a property, then stores previewText() in extra. The display, forward, quote and
 * reply-quote paths all reuse that same preview. isExpired reads expireTimestamp first and falls
 * back to parsing expireAt, treating small numbers as seconds. Forwarding is allowed and revoking
 * is not.
 */
package com.welratix.mingqu.tuichat.bean

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean
import com.tencent.qcloud.tuikit.tuichat.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 红包消息自定义元素
 * payload字段: packet_id, packet_no, packet_type, blessing,
 *              sender_user_id, sender_nick_name, sender_avatar,
 *              chat_card_url, expire_at, expire_timestamp, content
 */
class GroupRedPacketMessageBean : TUIMessageBean() {

    // 红包唯一ID
    var packetId: String = ""

    // 红包编号
    var packetNo: String = ""

    // 红包类型
    var packetType: Int = 0

    // 祝福语
    var blessing: String = ""

    // 发送者用户ID
    var senderUserId: String = ""

    // 发送者昵称
    var senderNickName: String = ""

    // 发送者头像
    var senderAvatar: String = ""

    // 红包消息卡片地址
    var chatCardUrl: String = ""
    /**
     * Expiry as epoch seconds or milliseconds, with 0 meaning not given; expireAt is the textual
     * fallback, either digits or a date-time string.
     */
    var expireTimestamp: Long = 0
    var expireAt: String = ""

    // 消息文本摘要
    var contentText: String = ""

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        // A missing custom element or data becomes an empty string, and any parse failure falls
        // back to an empty JSONObject, so the lookups below still run.
        val raw = v2TIMMessage.customElem?.data?.let { String(it, Charsets.UTF_8) }
        val json = runCatching { JSONObject.parseObject(raw ?: "") }
            .getOrNull() ?: JSONObject()
        packetId = JsonTools.getDataStr(json, "packet_id")
        packetNo = JsonTools.getDataStr(json, "packet_no")
        packetType = JsonTools.getDataInt(json, "packet_type").toIntOrNull() ?: 0
        blessing = JsonTools.getDataStr(json, "blessing")

        senderUserId = JsonTools.getDataStr(json, "sender_user_id")
        senderNickName = JsonTools.getDataStr(json, "sender_nick_name")
        senderAvatar = JsonTools.getDataStr(json, "sender_avatar")

        chatCardUrl = JsonTools.getDataStr(json, "chat_card_url")
        expireAt = JsonTools.getDataStr(json, "expire_at")
        // An empty or non-numeric timestamp becomes 0, which isExpired treats as absent.
        expireTimestamp = JsonTools.getDataStr(json, "expire_timestamp").toLongOrNull() ?: 0
        contentText = JsonTools.getDataStr(json, "content")

        // 设置消息预览文本
        val preview = previewText()
        extra = preview
    }
    //content为空时用祝福语拼接预览文本
    fun previewText(): String {
        // Whitespace-only content also counts as blank, so the fixed prefix followed by the
        // blessing is used instead.
        return contentText.takeIf { it.isNotBlank() } ?: "[鸣钻红包]$blessing"
    }

    /**
     * When both sources give 0, the packet never counts as expired. Example: expireTimestamp
     * 1_700_000_000 is below 10^12, so it becomes 1_700_000_000_000 ms, and the packet is expired
     * once nowMillis reaches that value.
     */
    fun isExpired(nowMillis: Long = System.currentTimeMillis()): Boolean {
        // 小于 10^12 的时间戳按秒处理
        val expireMillis = expireTimestamp.takeIf { it > 0 }?.let { ts ->
            if (ts >= 1_000_000_000_000L) ts else ts * 1000L
        } ?: parseExpireAt(expireAt)
        return expireMillis > 0L && nowMillis >= expireMillis
    }

    private fun parseExpireAt(value: String): Long {
        val raw = value.trim()
        if (raw.isEmpty()) return 0L
        // Digit-only text uses the same seconds-or-milliseconds rule as expireTimestamp.
        raw.toLongOrNull()?.let { ts ->
            return if (ts >= 1_000_000_000_000L) ts else ts * 1000L
        }

        return runCatching {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            // Replacing T and keeping 19 characters lets an ISO-style value with a trailing
            // fraction or zone fit the pattern. It is read in the device's default time zone, and
            // any failure yields 0, meaning never expired.
            formatter.parse(raw.replace('T', ' ').take(19))?.time ?: 0L
        }.getOrDefault(0L)
    }
    override fun onGetDisplayString(): String = previewText()

    override fun getReplyQuoteBeanClass(): Class<out TUIReplyQuoteBean<*>?> {
        return GroupRedPacketReplyQuoteBean::class.java
    }

    override fun getForwardText(): String = previewText()

    override fun getQuoteAbstract(): String {
        return previewText()
    }

    override fun getQuotePreviewIcon(): Int {
        return R.drawable.tuichat_ic_mzhb_small_logo
    }

    override fun isEnableForwardAction(): Boolean {
        return true
    }

    override fun isEnableRevokeAction(): Boolean {
       return false
    }
}

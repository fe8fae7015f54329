/*
 * Picks the preview text for an official-account conversation from a message JSON object and
 * stores it through ConversationUtils under a system id. applySystemPreview delegates to
 * applyOfficialPreview, which calls previewFromOfficialMessage and substitutes a placeholder when
 * that returns blank.
 */
package com.welratix.mingqu.tool.im

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.ConversationUtils

/**
 * 官方账号会话：展示文案规则（接口 preview_text > content > title）。
 */
object OfficialConversationPreviewHelper {

    /** 交易与物流 */
    const val TRADE_LOGISTICS = "s_trade"

    const val PREMIUM_PLAN = "s_premium"

    const val GROUP_BUY_ORDER = "s_shop"

    /** 系统管理员 */
    const val SYSTEM_ADMIN = "s_admin"

    /** 依次取 preview_text、content、title 中第一个非空白的文案 */
    fun previewFromOfficialMessage(item: JSONObject?): String {
        if (item == null) return ""
        var preview = JsonTools.getDataStr(item, "preview_text")
        if (preview.isBlank()) preview = JsonTools.getDataStr(item, "content")
        if (preview.isBlank()) preview = JsonTools.getDataStr(item, "title")
        return preview
    }

    fun applyOfficialPreview(systemId: String, item: JSONObject?): String {
        var preview = previewFromOfficialMessage(item)
        // A null item or all-blank fields fall back to this placeholder, so the value passed on is
        // never blank.
        if (preview.isBlank()) preview = "暂无消息"
        ConversationUtils.setOfficialConversationPreview(systemId, preview)
        return preview
    }

    fun applySystemPreview(item: JSONObject?): String {
        // Same path, keyed by the fixed SYSTEM_ADMIN id.
        return applyOfficialPreview(SYSTEM_ADMIN, item)
    }
}

/*
 * Writes the live room's online count to a TextView without ever showing zero or a blank, and
 * remembers the last accepted count. JSON input is parsed from a nested "data" object first, falls
 * back to the top level, and then goes through applyCount. Preformatted text goes through
 * applyText instead. Both the view and the canUpdate gate are read on each call, so every apply
 * method does nothing once canUpdate is false.
 */
package com.welratix.mingqu.viewmodel.live.top

import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool
import kotlin.math.max

/**
 * 直播间「在线人数」UI 文案控制：只负责把数值/文本写到 TextView，不写业务逻辑。
 *
 * - [canUpdate]：为 false 时不更新，避免页面销毁后仍 setText。
 * - [lastKnownCount]：最新一次可解析的在线人数。
 */
class LiveOnlineCountController(
    private val textView: () -> TextView?,
    private val canUpdate: () -> Boolean
) {

    /** 最新一次可解析的在线人数 */
    var lastKnownCount: Long = 0L
        private set

    fun reset() {
        lastKnownCount = 0L
    }

    /**
     * 从业务 json 解析人数并上屏（仅当 [canUpdate] 为 true）；优先取 "data" 内的值。
     */
    fun applyFromJson(json: JSONObject) {
        if (!canUpdate()) return
        // A nested "online_count" of 0 is non-null, so it does not fall back to the top level, and
        // applyCount then drops it.
        val count = parse(JsonTools.getData(json, "data")) ?: parse(json)
        applyCount(count)
    }

    /**
     * @param count null 或 ≤0 时不上屏（防 0）；否则格式化展示并记 [lastKnownCount]。
     */
    fun applyCount(count: Long?) {
        if (!canUpdate()) return
        if (count == null || count <= 0L) return
        lastKnownCount = count
        // Counts above Int.MAX_VALUE are clamped before formatting because formatNumber is called
        // with an Int here.
        textView()?.setText(NumberTool.formatNumber(count.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()))
    }

    /**
     * 已是最终展示串时（如 "1.2w"）直接上屏；空/0 不覆盖。
     */
    fun applyText(value: String?) {
        val t = value?.trim().orEmpty()
        if (!canUpdate() || t.isEmpty()) return
        // "1,234" becomes 1234 and "12.7" becomes 12, while "1.2w" parses to null and is shown as
        // text.
        val numeric = t.replace(",", "").toLongOrNull()
            ?: t.replace(",", "").toDoubleOrNull()?.toLong()
        if (numeric != null && numeric <= 0L) return
        // Non-numeric text raises the stored count to at least 1, so the count still reads as
        // non-zero.
        if (numeric != null) lastKnownCount = numeric else lastKnownCount = max(lastKnownCount, 1L)
        textView()?.setText(t)
    }

    private fun parse(data: JSONObject?): Long? {
        if (data != null && data.containsKey("online_count")) {
            val raw = data.get("online_count") ?: return null
            val n: Long? = when (raw) {
                is Number -> raw.toLong()
                else -> raw.toString().trim().replace(",", "").toLongOrNull()
                    ?: raw.toString().trim().replace(",", "").toDoubleOrNull()?.toLong()
            }
            // A negative or unparseable value returns null, which lets applyFromJson fall back to
            // the top-level object.
            if (n != null && n >= 0L) return n
        }
        return null
    }
}

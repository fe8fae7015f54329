/*
 * Builds the texts shown for a group red packet from its detail JSON: a readable duration, a
 * progress line and which list entry gets the best-luck mark. finished() is the shared test, true
 * only when status is 2 and a positive packet count is fully claimed.
 */
package com.welratix.mingqu.tuichat.util

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools

/** 群聊红包的展示计算。 */
object GroupRedPacketDisplay {

    /** 把实测秒数整理成用户可读的时长。 */
    fun duration(seconds: Long): String = when {
        // For example, 59 gives 59秒, 125 gives 2分钟, 3630 drops the 30 leftover seconds to give
        // 1小时, and 3725 gives 1小时2分钟.
        seconds < 60 -> "${seconds}秒"
        seconds < 3600 -> "${seconds / 60}分钟"
        seconds % 3600 < 60 -> "${seconds / 3600}小时"
        else -> "${seconds / 3600}小时${seconds % 3600 / 60}分钟"
    }

    /** 只有后端给出实测秒数才展示时长。 */
    fun progress(detail: JSONObject): String {
        val total = JsonTools.getDataInt(detail, "packet_count").toInt()
        val claimed = JsonTools.getDataInt(detail, "claimed_count").toInt()
        // A missing, non-numeric or negative value becomes null, so the finished text falls back
        // to one without a duration.
        val finishSeconds = JsonTools.getDataStr(detail, "finish_seconds")
            .toLongOrNull()
            ?.takeIf { it >= 0 }
        if (finished(detail)) {
            return finishSeconds
                ?.let { "${total}个红包，${duration(it)}被抢光" }
                ?: "${total}个红包已领完"
        }
        if (JsonTools.getDataInt(detail, "status").toInt() == 3) {
            return "已过期，已领取 $claimed/$total 个"
        }
        return "已领取 $claimed/$total 个"
    }

    /** 全部领取后，拼手气下标取自后端的 is_best_luck 标记。 */
    fun bestLuckIndex(
        detail: JSONObject,
        items: List<JSONObject> = JsonTools.toLists(JsonTools.getList(detail, "list"))
    ): Int {
        // Returns -1 unless the type is 1, the packet is finished and it holds more than one
        // packet; indexOfFirst also gives -1 when no item is flagged.
        if (JsonTools.getDataInt(detail, "packet_type").toInt() != 1 || !finished(detail)) return -1
        if (JsonTools.getDataInt(detail, "packet_count").toInt() <= 1) return -1
        return items.indexOfFirst { JsonTools.getDataInt(it, "is_best_luck").toInt() == 1 }
    }

    fun finished(detail: JSONObject): Boolean {
        val total = JsonTools.getDataInt(detail, "packet_count").toInt()
        return JsonTools.getDataInt(detail, "status").toInt() == 2 &&
                total > 0 &&
                JsonTools.getDataInt(detail, "claimed_count").toInt() == total
    }
}

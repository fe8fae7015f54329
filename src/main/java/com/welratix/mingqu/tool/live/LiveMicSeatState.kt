/*
 * Edits the seats array inside a live room object in place. It can force guests to voice, merge
 * incoming mute states, or replace one user's seat from a detail update. Seats are matched by the
 * user_id text from JsonTools.getDataInt, and the mute and detail merges also match on seat_no.
 */
package com.welratix.mingqu.tool.live

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools

/**
 * 麦位状态合并。
 */
internal object LiveMicSeatState {

    fun forceGuestVoice(data: JSONObject, hostId: String) {
        data.getJSONArray("seats")?.forEach { raw ->
            if (raw !is JSONObject) return@forEach
            val userId = JsonTools.getDataInt(raw, "user_id")
            if (userId.isBlank() || userId == "0" || userId == hostId) return@forEach
            // 非主播嘉宾强制降为语音：mic_type=1（普通麦），camera_status=2（摄像头关闭）
            raw["mic_type"] = 1
            raw["camera_status"] = 2
        }
    }

    /**
     * 按 user_id + seat_no 把 incoming 中的 mute_status 合并到已有麦位。
     * 只接受 1、2；缺失或非法值不改动既有 mute_status。
     * @return 是否有麦位发生变化
     */
    fun mergeMuteStatus(data: JSONObject, incoming: JSONArray): Boolean {
        val seats = data.getJSONArray("seats") ?: return false
        // existing holds the same seat objects as data, so writing to target changes data
        // directly.
        val existing = seats.filterIsInstance<JSONObject>()
        var changed = false
        for (item in incoming) {
            val source = item as? JSONObject ?: continue
            val userId = JsonTools.getDataInt(source, "user_id")
            val seatNo = JsonTools.getDataInt(source, "seat_no")
            val muteText = JsonTools.getDataInt(source, "mute_status")
            // Non-numeric mute_status skips the item, as do values outside 1..2 below.
            val muteInt = muteText.toIntOrNull() ?: continue
            if (userId.isBlank() || userId == "0" || seatNo == "0") continue
            if (muteInt !in 1..2) continue
            val target = existing.firstOrNull {
                JsonTools.getDataInt(it, "user_id") == userId &&
                    JsonTools.getDataInt(it, "seat_no") == seatNo
            } ?: continue
            // 已是同样的值则不重新写
            if (JsonTools.getDataInt(target, "mute_status") != muteInt.toString()) {
                target["mute_status"] = muteInt
                changed = true
            }
        }
        return changed
    }

    fun merge(data: JSONObject, detail: JSONObject, userId: String) {
        if (!detail.containsKey("in_seat")) return
        val previousSeats = data.getJSONArray("seats") ?: JSONArray()
        val preserved = previousSeats.filterIsInstance<JSONObject>()
        // Taken before filtering so that the rebuilt entry keeps fields the detail does not carry.
        val previousSeat = preserved.firstOrNull { JsonTools.getDataInt(it, "user_id") == userId }
        val inSeat = JsonTools.getDataBool(detail, "in_seat")
        val seatNo = JsonTools.getDataInt(detail, "seat_no")
        val nextSeats = JSONArray()
        // Drops the user's old entry and, when seated, whoever held the target seat, and
        // non-object entries are lost. For example, seats A@1 and B@2 with a detail for A with
        // in_seat and seat_no 2 leave only the rebuilt A@2.
        preserved
            .filterNot { JsonTools.getDataInt(it, "user_id") == userId }
            .filterNot { inSeat && JsonTools.getDataInt(it, "seat_no") == seatNo }
            .forEach {
                // A new main guest demotes every other kept seat to is_main_guest 2.
                if (inSeat && JsonTools.getDataInt(detail, "is_main_guest") == "1") {
                    it["is_main_guest"] = 2
                }
                nextSeats.add(it)
            }
        if (inSeat) {
            nextSeats.add(
                JSONObject()
                    .apply {
                        // Old fields go in first, the detail overrides them, and user_id is forced
                        // to the argument.
                        previousSeat?.let { putAll(it) }
                        putAll(detail)
                        this["user_id"] = userId
                    },
            )
        }
        data["seats"] = nextSeats
    }
}

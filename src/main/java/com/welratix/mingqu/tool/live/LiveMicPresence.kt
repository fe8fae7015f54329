/*
 * Reads live-presence messages: whether a message belongs to the room, whether the user is away,
 * and which user it concerns.
 */
package com.welratix.mingqu.tool.live

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools

object LiveMicPresence {
    fun matchesRoom(data: JSONObject, liveId: String): Boolean {
        val rid = JsonTools.getDataInt(data, "live_record_id")
        // A missing or "0" record id matches every room.
        return rid.isEmpty() || rid == "0" || rid == liveId
    }

    /**
     * "1" maps to present (false), "2" to away (true), and any other value to null.
     */
    fun awayOf(data: JSONObject): Boolean? = when (JsonTools.getDataInt(data, "online_status")) {
        "1" -> false
        "2" -> true
        else -> null
    }

    /**
     * Tries user_id first, then the host for seat 0 or role "1", then the user in the matching
     * seat 1..6; returns "" if none is found.
     */
    fun userId(data: JSONObject, hostUserId: String, seats: JSONArray?): String {
        val direct = JsonTools.getDataInt(data, "user_id")
        if (direct.isNotEmpty() && direct != "0") return direct
        val seat = JsonTools.getDataInt(data, "seat_no").toIntOrNull() ?: -1
        if (seat == 0 || JsonTools.getDataInt(data, "role") == "1") return hostUserId
        if (seats == null || seat !in 1..6) return ""
        val uid = seats.filterIsInstance<JSONObject>()
            .firstOrNull { JsonTools.getDataInt(it, "seat_no").toIntOrNull() == seat }
            ?.let { JsonTools.getDataInt(it, "user_id") }
        return uid?.takeIf { it.isNotEmpty() && it != "0" } ?: ""
    }
}

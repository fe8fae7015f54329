/*
 * Builds request maps to pin, move and unpin chat barrages and passes them, with an action tag, to
 * the injected requestData callback. It sends nothing itself. liveId and canManage are read on
 * every call, so each request uses the current room id and permission, and a false canManage turns
 * the call into a no-op. Companion helpers read a message's position as string ratios with
 * defaults.
 */
package com.welratix.mingqu.viewmodel.live.comment

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools

/** 聊天弹幕置顶、移动、取消置顶的接口封装。 */
class LivePinnedBarrageController(
    private val requestData: (Int, Map<String, Any?>) -> Unit,
    private val liveId: () -> String,
    private val canManage: () -> Boolean = { true }
) {

    companion object {
        /**
         * The tags 11, 12 and 13 are passed to requestData so the caller can tell which action a
         * request belongs to.
         */
        const val TAG_PIN = 11
        const val TAG_MOVE = 12
        const val TAG_REMOVE = 13

        // 坐标缺失时使用的默认位置（0~1 的比例）
        private const val DEFAULT_X = "0.5"
        /**
         * Barrages default to y 0.3 and stickers to y 0.5; both share x 0.5.
         */
        private const val DEFAULT_BARRAGE_Y = "0.3"
        private const val DEFAULT_STICKER_Y = "0.5"

        fun barragePosition(data: JSONObject): Pair<String, String> = position(data, DEFAULT_BARRAGE_Y)
        fun stickerPosition(data: JSONObject): Pair<String, String> = position(data, DEFAULT_STICKER_Y)

        /**
         * Blank x and y are replaced one at a time: x "0.2" with an empty y gives ("0.2", "0.3")
         * for a barrage.
         */
        private fun position(data: JSONObject, defaultY: String): Pair<String, String> {
            val position = JsonTools.getData(data, "position")
            val x = JsonTools.getDataStr(position, "x").takeIf { it.isNotBlank() } ?: DEFAULT_X
            val y = JsonTools.getDataStr(position, "y").takeIf { it.isNotBlank() } ?: defaultY
            return x to y
        }
    }

    /**
     * 顶置一条消息。
     * [data] 是整条聊天消息项（含 user_id/content/msgId），duration_value 为空时不上传。
     */
    fun pin(data: JSONObject) {
        if (!canManage()) return
        val map = hashMapOf<String, Any?>(
            "live_record_id" to liveId(),
            "sender_user_id" to JsonTools.getDataStr(data, "user_id"),
            "message_content" to JsonTools.getDataStr(data, "content"),
            "duration_type" to JsonTools.getDataStr(data, "duration_type")
        )
        // duration_value is left out when empty, but duration_type is always sent, even as an
        // empty string.
        JsonTools.getDataStr(data, "duration_value").takeIf { it.isNotEmpty() }?.let { map["duration_value"] = it }
        // The server key is the message's msgId field.
        map["msg_key"] = JsonTools.getDataStr(data, "msgId")
        requestData(TAG_PIN, map)
    }

    // The defaults match the barrage defaults; x and y are sent as strings inside a nested
    // position object.
    fun move(msgKey: String, x: String = DEFAULT_X, y: String = DEFAULT_BARRAGE_Y) {
        if (!canManage()) return
        requestData(TAG_MOVE, hashMapOf(
            "live_record_id" to liveId(),
            "msg_key" to msgKey,
            "position" to JSONObject().apply {
                put("x", x)
                put("y", y)
            }
        ))
    }

    // Unpinning needs only the room id and the message key.
    fun remove(msgKey: String) {
        if (!canManage()) return
        requestData(TAG_REMOVE, hashMapOf(
            "live_record_id" to liveId(),
            "msg_key" to msgKey
        ))
    }
}

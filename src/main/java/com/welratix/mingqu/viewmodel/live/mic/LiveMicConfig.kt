/*
 * Reads the chat-room mic settings nested under "mic_config" in a live-data JSON object into an
 * immutable value, and writes mode, layout and the enabled flag back into that same object. Flags
 * use 1 for yes and 2 for no: from treats entry visibility as on unless it reads "2", but every
 * other flag as off unless it reads "1". Because updateParams re-reads through from, values stored
 * by apply beforehand show up in its map.
 */
package com.welratix.mingqu.viewmodel.live.mic

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools

/**
 * 直播间聊天室连麦配置。
 */
data class LiveMicConfig(
    val entryVisible: Boolean,
    val canOpen: Boolean,
    val chatRoomBanned: Boolean,
    val banEndAt: String,
    val thresholdTip: String,
    val threshold: Threshold,
    val enabled: Boolean,
    val micMode: Int,
    val layoutType: Int,
    val seatLimit: Int
) {
    /**
     * Count and minutes stay as the strings JsonTools.getDataInt returns; nothing here parses them
     * into numbers.
     */
    data class Threshold(
        val enabled: Boolean,
        val validLiveCount: String,
        val validLiveMinutes: String
    )

    companion object {
        const val VALUE_YES = 1
        const val VALUE_NO = 2
        const val KEY_MIC_CONFIG = "mic_config"
        const val KEY_MIC_ENTRY_VISIBLE = "mic_entry_visible"
        const val KEY_CAN_OPEN = "can_open"
        const val KEY_CHAT_ROOM_BANNED = "chat_room_banned"
        const val KEY_BAN_END = "ban_end_at"
        const val KEY_THRESHOLD_TIP = "threshold_tip"
        const val KEY_MIC_ENABLED = "mic_enabled"
        const val KEY_MIC_MODE = "mic_mode"
        const val KEY_MIC_LAYOUT_TYPE = "mic_layout_type"

        const val KEY_THRESHOLD = "threshold"
        const val KEY_THRESHOLD_ENABLED = "enabled"
        const val KEY_VALID_LIVE_COUNT = "valid_live_count"
        const val KEY_VALID_LIVE_MINUTES = "valid_live_minutes"
        const val KEY_LAYOUT_TYPE = "layout_type"
        const val KEY_SEAT_LIMIT = "seat_limit"

        const val VALUE_LAYOUT_FLOAT = 1
        const val VALUE_LAYOUT_FIXED = 2
        const val VALUE_MIC_MODE_AUDIENCE = 1
        const val DEFAULT_THRESHOLD_TIP = "当前暂不支持开启聊天室\n提升有效直播场次后可开启"

        /**
         * micMode and layoutType fall back when the value is 0 or not an integer, so "0" or "abc"
         * gives audience mode 1 and fixed layout 2. seatLimit falls back to 0.
         */
        fun from(liveData: JSONObject?): LiveMicConfig {
            val config = JsonTools.getData(liveData, KEY_MIC_CONFIG)
            val threshold = JsonTools.getData(config, KEY_THRESHOLD)
            return LiveMicConfig(
                entryVisible = JsonTools.getDataInt(config, KEY_MIC_ENTRY_VISIBLE) != VALUE_NO.toString(),
                canOpen = JsonTools.getDataInt(config, KEY_CAN_OPEN) == VALUE_YES.toString(),
                // 配置内为 "0" 时回退到直播数据上的同名字段
                chatRoomBanned = JsonTools.getDataInt(config, KEY_CHAT_ROOM_BANNED).let { fromConfig ->
                    if (fromConfig != "0") fromConfig == VALUE_YES.toString()
                    else JsonTools.getDataInt(liveData, KEY_CHAT_ROOM_BANNED) == VALUE_YES.toString()
                },
                banEndAt = JsonTools.getDataStr(config, KEY_BAN_END),
                thresholdTip = JsonTools.getDataStr(config, KEY_THRESHOLD_TIP),
                threshold = Threshold(
                    enabled = JsonTools.getDataInt(threshold, KEY_THRESHOLD_ENABLED) == VALUE_YES.toString(),
                    validLiveCount = JsonTools.getDataInt(threshold, KEY_VALID_LIVE_COUNT),
                    validLiveMinutes = JsonTools.getDataInt(threshold, KEY_VALID_LIVE_MINUTES)
                ),
                enabled = JsonTools.getDataInt(config, KEY_MIC_ENABLED) == VALUE_YES.toString(),
                micMode = JsonTools.getDataInt(config, KEY_MIC_MODE).toIntOrNull()?.takeIf { it != 0 } ?: VALUE_MIC_MODE_AUDIENCE,
                layoutType = JsonTools.getDataInt(config, KEY_LAYOUT_TYPE).toIntOrNull()?.takeIf { it != 0 } ?: VALUE_LAYOUT_FIXED,
                seatLimit = JsonTools.getDataInt(config, KEY_SEAT_LIMIT).toIntOrNull() ?: 0
            )
        }

        /**
         * Does nothing for a null liveData. A null enabled leaves any stored mic_enabled as it is,
         * while mode and layout are always written, with 0 stored as 1 and 2 respectively.
         */
        fun apply(liveData: JSONObject?, mode: Int, layout: Int, enabled: Boolean? = null) {
            if (liveData == null) return
            val config = ensure(liveData)
            enabled?.let { config[KEY_MIC_ENABLED] = if (it) VALUE_YES else VALUE_NO }
            config[KEY_MIC_MODE] = mode.takeIf { it != 0 } ?: VALUE_MIC_MODE_AUDIENCE
            config[KEY_LAYOUT_TYPE] = layout.takeIf { it != 0 } ?: VALUE_LAYOUT_FIXED
        }

        /**
         * Builds a parameter map from the parsed config, with enabled encoded as 1 or 2. Layout
         * goes under "mic_layout_type" here, while from and apply use "layout_type".
         */
        fun updateParams(liveData: JSONObject?): Map<String, Any> {
            val config = from(liveData)
            return hashMapOf(
                KEY_MIC_ENABLED to (if (config.enabled) VALUE_YES else VALUE_NO),
                KEY_MIC_MODE to (if (config.micMode != 0) config.micMode else VALUE_MIC_MODE_AUDIENCE),
                KEY_MIC_LAYOUT_TYPE to (if (config.layoutType != 0) config.layoutType else VALUE_LAYOUT_FIXED)
            )
        }

        /**
         * Returns the nested object held by liveData, so writes through it change liveData itself.
         * When it is absent, a new empty object is stored under "mic_config" first.
         */
        private fun ensure(liveData: JSONObject): JSONObject =
            liveData.getJSONObject(KEY_MIC_CONFIG) ?: JSONObject().also {
                liveData[KEY_MIC_CONFIG] = it
            }
    }
}

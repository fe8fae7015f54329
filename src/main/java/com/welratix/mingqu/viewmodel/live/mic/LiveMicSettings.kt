/*
 * Converts live co-mic settings between a fastjson2 JSONObject and typed values. from reads each
 * field as a string through JsonTools.getDataInt, swapping zero or non-numeric numbers for
 * defaults and decoding 1/2 flags. apply writes chosen values back into the same object in place.
 * updateParams runs from and re-encodes the result as a parameter map. The two nullable lookups
 * let a caller tell a missing camera or paid-priority field apart from one that is switched off.
 */
package com.welratix.mingqu.viewmodel.live.mic

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools

/**
 * 直播连麦相关设置。
 *
 * - 解析时 `fans_only` 仅在值为 "1" 时为 true，其余布尔字段仅在值为 "2" 时为 false。
 * - 写回时布尔字段以 1/2 表示开/关（`default_video` 例外：true 写 2，false 写 1）。
 */
data class LiveMicSettings(
    val layoutType: Int,
    val seatLimit: Int,
    val applyPermission: Int,
    val fansOnly: Boolean,
    val inviteOnly: Boolean,
    val allowGuestCamera: Boolean,
    val defaultVideo: Int,
    val defaultMute: Boolean,
    val allowPaidPriority: Boolean,
    val micEnabled: Boolean,
    val micMode: Int
) {
    companion object {
        /**
         * Every flag except fans_only is true unless its value is exactly "2", so "0" or "3" read
         * as on, while fans_only is on only for "1". Numeric fields fall back when zero or
         * non-numeric: layout_type "0" gives 2, mic_mode "abc" gives 1, and apply_permission "3"
         * stays 3.
         */
        fun from(data: JSONObject?): LiveMicSettings {
            return LiveMicSettings(
                layoutType = JsonTools.getDataInt(data, KEY_LAYOUT_TYPE).toIntOrNull()?.takeIf { it != 0 } ?: VALUE_LAYOUT_FIXED,
                seatLimit = JsonTools.getDataInt(data, KEY_SEAT_LIMIT).toIntOrNull() ?: 0,
                applyPermission = JsonTools.getDataInt(data, KEY_APPLY_PERMISSION).toIntOrNull()?.takeIf { it != 0 } ?: 2,
                fansOnly = JsonTools.getDataInt(data, KEY_FANS_ONLY) == "1",
                inviteOnly = JsonTools.getDataInt(data, KEY_INVITE_ONLY) != "2",
                allowGuestCamera = JsonTools.getDataInt(data, KEY_ALLOW_GUEST_CAMERA) != "2",
                defaultVideo = JsonTools.getDataInt(data, KEY_DEFAULT_VIDEO).toIntOrNull()?.takeIf { it != 0 } ?: 1,
                defaultMute = JsonTools.getDataInt(data, KEY_DEFAULT_MUTE) != "2",
                allowPaidPriority = JsonTools.getDataInt(data, KEY_ALLOW_PAID_PRIORITY) != "2",
                micEnabled = JsonTools.getDataInt(data, KEY_MIC_ENABLED) != "2",
                micMode = JsonTools.getDataInt(data, KEY_MIC_MODE).toIntOrNull()?.takeIf { it != 0 } ?: VALUE_MIC_MODE_AUDIENCE
            )
        }

        fun allowPaidPriorityOf(data: JSONObject?): Boolean? {
            // Returns null instead of a default when data or the key is missing, so a caller can
            // leave its state unchanged; a present value follows the same not-"2" rule as from.
            if (data == null || !data.containsKey(KEY_ALLOW_PAID_PRIORITY)) return null
            return JsonTools.getDataInt(data, KEY_ALLOW_PAID_PRIORITY) != "2"
        }

        fun allowGuestCameraOf(data: JSONObject?): Boolean? {
            if (data == null || !data.containsKey(KEY_ALLOW_GUEST_CAMERA)) return null
            return JsonTools.getDataInt(data, KEY_ALLOW_GUEST_CAMERA) != "2"
        }

        /**
         * 仅更新 [data] 中连麦相关字段。
         */
        fun apply(data: JSONObject?,
                  mode: Int,
                  layout: Int,
                  micEnabled: Boolean,
                  allowPaidPriority: Boolean,
                  allowGuestCamera: Boolean,
                  defaultVideo: Boolean,
                  defaultMute: Boolean,
                  applyPermission: Int,
                  fansOnly: Boolean,
                  inviteOnly: Boolean) {

            // Encodes on as 1 and off as 2, matching what from reads back; default_video below
            // uses the opposite mapping.
            fun flag(enabled: Boolean) = if (enabled) 1 else 2

            // A null data makes the whole call do nothing; otherwise the object is changed in
            // place, and seat_limit is never written.
            data?.apply {
                // Zero mode, layout and apply permission fall back to the same defaults from uses,
                // so mode 0 is stored as 1 and reads back as 1.
                put(KEY_MIC_MODE, mode.takeIf { it != 0 } ?: VALUE_MIC_MODE_AUDIENCE)
                put(KEY_LAYOUT_TYPE, layout.takeIf { it != 0 } ?: VALUE_LAYOUT_FIXED)
                put(KEY_MIC_ENABLED, flag(micEnabled))
                put(KEY_ALLOW_PAID_PRIORITY, flag(allowPaidPriority))
                put(KEY_ALLOW_GUEST_CAMERA, flag(allowGuestCamera))
                // true writes 2 and false writes 1; from keeps this field as its raw Int, so true
                // reads back as defaultVideo 2.
                put(KEY_DEFAULT_VIDEO, if (defaultVideo) 2 else 1)
                put(KEY_DEFAULT_MUTE, flag(defaultMute))
                put(KEY_APPLY_PERMISSION, applyPermission.takeIf { it != 0 } ?: 2)
                put(KEY_FANS_ONLY, flag(fansOnly))
                put(KEY_INVITE_ONLY, flag(inviteOnly))
            }
        }

        /**
         * 将 [data] 解析出的设置编码为提交用的参数 Map。
         */
        fun updateParams(data: JSONObject?): MutableMap<String, Any> {
            // Going through from means the map holds normalised values: invite_only "0" becomes 1
            // and fans_only "0" becomes 2. seat_limit is parsed but left out of the map, and
            // defaultVideo is passed on as its Int rather than as a 1/2 flag.
            val settings = from(data)
            return hashMapOf(
                KEY_LAYOUT_TYPE to (settings.layoutType.takeIf { it != 0 } ?: VALUE_LAYOUT_FIXED),
                KEY_MIC_MODE to (settings.micMode.takeIf { it != 0 } ?: VALUE_MIC_MODE_AUDIENCE),
                KEY_APPLY_PERMISSION to (settings.applyPermission.takeIf { it != 0 } ?: 2),
                KEY_FANS_ONLY to if (settings.fansOnly) 1 else 2,
                KEY_INVITE_ONLY to if (settings.inviteOnly) 1 else 2,
                KEY_ALLOW_GUEST_CAMERA to if (settings.allowGuestCamera) 1 else 2,
                KEY_DEFAULT_VIDEO to (settings.defaultVideo.takeIf { it != 0 } ?: 1),
                KEY_DEFAULT_MUTE to if (settings.defaultMute) 1 else 2,
                KEY_ALLOW_PAID_PRIORITY to if (settings.allowPaidPriority) 1 else 2,
                KEY_MIC_ENABLED to if (settings.micEnabled) 1 else 2
            )
        }

        const val VALUE_LAYOUT_FLOAT = 1
        /** layout_type=2 布局固定 */
        const val VALUE_LAYOUT_FIXED = 2
        /** mic_mode=1 观众连麦 */
        const val VALUE_MIC_MODE_AUDIENCE = 1

        /**
         * Field names shared by from, apply and updateParams, so changing one changes both the key
         * read and the key written.
         */
        const val KEY_LAYOUT_TYPE = "layout_type"
        const val KEY_MIC_MODE = "mic_mode"
        const val KEY_SEAT_LIMIT = "seat_limit"
        const val KEY_APPLY_PERMISSION = "apply_permission"
        const val KEY_FANS_ONLY = "fans_only"
        const val KEY_INVITE_ONLY = "invite_only"
        const val KEY_ALLOW_GUEST_CAMERA = "allow_guest_camera"
        const val KEY_DEFAULT_VIDEO = "default_video"
        const val KEY_DEFAULT_MUTE = "default_mute"
        const val KEY_ALLOW_PAID_PRIORITY = "allow_paid_priority"
        const val KEY_MIC_ENABLED = "mic_enabled"
    }
}

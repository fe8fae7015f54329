/*
 * Turns beauty-effect JSON nodes into seek-bar positions, stored values and engine intensities,
 * and picks each node's material path and SDK intensity key. Values live under "value" or
 * "default_value". progressMode decides whether they are unsigned 0..100 or signed -50..50, and
 * the seek, display, stored and engine conversions all depend on that mode. writeProgress marks
 * nodes as user-edited, and hasUserEditedValue searches a config tree for that mark. Style filters
 * keep a separate progress under "filter_default_value", clamped to 0..100.
 */
package com.welratix.mingqu.tool.beautify

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools

object BeautyEffectValue {

    /**
     * Upper bound for every seek position and unsigned value; engine intensities divide by 100 to
     * land in 0.0..1.0.
     */
    const val SEEK_BAR_MAX = 100
    const val USER_EDITED_VALUE_KEY = "user_edited_value"
    private const val IMAGE_QUALITY_MIN = -50
    private const val IMAGE_QUALITY_MAX = 50
    /**
     * Offset between signed stored values and seek positions, so stored -50..50 maps to seek
     * 0..100.
     */
    private const val IMAGE_QUALITY_CENTER = 50
    private const val FEATURE_HAIR_DYE = "染发"

    enum class ProgressMode { NORMAL, SIGNED }

    /**
     * Returns the first non-empty of path_android, path, path_filter and filter_path, each read
     * through JsonTools.getDataInt; it is empty only when all four are empty.
     */
    fun materialPath(data: JSONObject): String =
        JsonTools.getDataInt(data, "path_android").ifEmpty {
            JsonTools.getDataInt(data, "path").ifEmpty {
                JsonTools.getDataInt(data, "path_filter").ifEmpty {
                    JsonTools.getDataInt(data, "filter_path")
                }
            }
        }

    /**
     * EffectsSDK：composer 等美颜子项用 key 下发强度；style_makeup 按 path 识别，用 Makeup_ALL/Filter_ALL。
     */
    fun composerIntensityKey(data: JSONObject): String {
        // Keys are tried in this order: explicit intensity_key, then material_key, then the
        // style_makeup rule, then sdk_key, then the literal "intensity".
        val explicit = JsonTools.getDataStr(data, "intensity_key")
        if (explicit.isNotEmpty()) return explicit
        val materialKey = JsonTools.getDataStr(data, "material_key")
        if (materialKey.isNotEmpty()) return materialKey
        val path = materialPath(data).trim().lowercase()
        val key = JsonTools.getDataInt(data, "sdk_key").trim()
        // The path is lowercased, so "Style_Makeup/x" also matches; an sdk_key of style_makeup
        // matches even without such a path.
        if (path.startsWith("style_makeup/") || key.equals("style_makeup", ignoreCase = true)) {
            val channel = JsonTools.getDataStr(data, "intensity_channel").lowercase()
            // Only a channel of filter or lut selects Filter_ALL; any other or missing channel
            // gives Makeup_ALL.
            return if (channel == "filter" || channel == "lut") "Filter_ALL" else "Makeup_ALL"
        }
        return key.ifEmpty { "intensity" }
    }

    /** 判断资源是否走滤镜通道：composer/美妆返回 false，滤镜/LUT 返回 true。 */
    fun isFilterResource(path: String, data: JSONObject): Boolean {
        // Explicit type fields outrank path rules: a style_makeup path is never a filter, composer
        // or makeup types win over filter types when both are set, and only untyped nodes fall
        // through to the path checks.
        if (path.startsWith("style_makeup/", ignoreCase = true)) return false
        val resourceType = JsonTools.getDataStr(data, "resource_type")
        val effectType = JsonTools.getDataStr(data, "effect_type")
        if (resourceType.equals("composer", ignoreCase = true) ||
            resourceType.equals("makeup", ignoreCase = true) ||
            effectType.equals("composer", ignoreCase = true)
        ) {
            return false
        }
        if (resourceType.equals("filter", ignoreCase = true) ||
            resourceType.equals("lut", ignoreCase = true) ||
            effectType.equals("filter", ignoreCase = true)
        ) {
            return true
        }
        // An untyped node with an empty path is treated as composer.
        if (path.isEmpty()) return false
        if (path.startsWith("Filter", ignoreCase = true) ||
            path.contains("Filter/", ignoreCase = true) ||
            path.startsWith("filters/", ignoreCase = true)
        ) {
            return true
        }
        // Example: "lut_warm" has no slash and no composer word, so it counts as a filter;
        // "beauty_white" starts with beauty, so it does not.
        return !looksLikeComposerPath(path)
    }

    fun rawProgress(data: JSONObject?): Int {
        if (data == null) return 0
        // value wins over default_value only when non-empty; missing or non-numeric text yields 0,
        // and nothing is clamped here.
        val raw = JsonTools.getDataStr(data, "value").ifEmpty {
            JsonTools.getDataStr(data, "default_value")
        }
        return raw.toIntOrNull() ?: 0
    }

    fun seekProgress(data: JSONObject?, mode: ProgressMode): Int = when (mode) {
        // Example: stored -20 is clamped to -50..50, shifted to 30, then clamped to 0..100.
        ProgressMode.SIGNED -> (signedStoredProgress(data) + IMAGE_QUALITY_CENTER).coerceIn(0, SEEK_BAR_MAX)
        ProgressMode.NORMAL -> rawProgress(data).coerceIn(0, SEEK_BAR_MAX)
    }

    fun displayProgress(seekProgress: Int, mode: ProgressMode): Int = when (mode) {
        // Inverse of the signed seek mapping: seek 30 gives -20 and seek 0 gives -50. Both modes
        // give the same result as storedProgress.
        ProgressMode.SIGNED -> seekToSignedStoredValue(seekProgress)
        ProgressMode.NORMAL -> seekProgress.coerceIn(0, SEEK_BAR_MAX)
    }

    /** 用户拖动 SeekBar 后要写入 JSON 的持久化值。 */
    fun storedProgress(seekProgress: Int, mode: ProgressMode): Int = when (mode) {
        ProgressMode.SIGNED -> seekToSignedStoredValue(seekProgress)
        ProgressMode.NORMAL -> seekProgress.coerceIn(0, SEEK_BAR_MAX)
    }

    fun engineIntensity(data: JSONObject): Float {
        // The same node is passed as both feature and node, so only its own adjust_type selects
        // signed mode.
        val mode = progressMode(data, data)
        val value = when (mode) {
            ProgressMode.SIGNED -> signedStoredProgress(data) + IMAGE_QUALITY_CENTER
            ProgressMode.NORMAL -> rawProgress(data)
        }
        // Example: a signed value of -20 becomes 30, then 0.3f; an unsigned 150 is clamped to 100
        // and becomes 1.0f.
        return value.coerceIn(0, SEEK_BAR_MAX) / 100f
    }

    fun writeProgress(data: JSONObject, progress: Int, markUserEdited: Boolean = true) {
        when {
            // Writes back to the key rawProgress reads first, preferring an existing value over
            // default_value, and creates value when neither exists. The progress is stored
            // unclamped.
            data.containsKey("value") -> data["value"] = progress
            data.containsKey("default_value") -> data["default_value"] = progress
            else -> data["value"] = progress
        }
        if (markUserEdited) {
            data[USER_EDITED_VALUE_KEY] = true
        } else {
            // Passing markUserEdited=false drops an earlier mark, so the node stops counting for
            // hasUserEditedValue.
            data.remove(USER_EDITED_VALUE_KEY)
        }
    }

    fun wasUserEdited(data: JSONObject?): Boolean {
        val value = data?.get(USER_EDITED_VALUE_KEY) ?: return false
        // Accepts a Boolean, any non-zero number, or text equal to true (any case) or 1.
        return when (value) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            else -> value.toString().equals("true", ignoreCase = true) || value.toString() == "1"
        }
    }

    private fun containsEdited(obj: JSONObject): Boolean {
        if (wasUserEdited(obj)) return true
        // Searches depth-first through the categories, features and options lists; non-object
        // entries are skipped and the first edited node ends the search.
        for (key in listOf("categories", "features", "options")) {
            JsonTools.getList(obj, key).forEach { raw ->
                val child = raw as? JSONObject ?: return@forEach
                if (containsEdited(child)) return true
            }
        }
        return false
    }

    fun hasUserEditedValue(config: JSONObject?): Boolean {
        if (config == null) return false
        return containsEdited(config)
    }

    fun styleFilterProgress(data: JSONObject?): Int {
        // Null data or unparsable text falls back to 0, and the result is clamped to 0..100, so
        // styleFilterIntensity stays within 0.0..1.0.
        val raw = data?.let { JsonTools.getDataStr(it, "filter_default_value") } ?: "0"
        return (raw.toIntOrNull() ?: 0).coerceIn(0, SEEK_BAR_MAX)
    }

    fun writeStyleFilterProgress(data: JSONObject, progress: Int) {
        data["filter_default_value"] = progress.coerceIn(0, SEEK_BAR_MAX)
    }

    fun styleFilterIntensity(data: JSONObject): Float = styleFilterProgress(data) / 100f

    fun styleFilterIntensityKey(data: JSONObject): String {
        val sdkKey = JsonTools.getDataStr(data, "filter_sdk_key")
        // A blank or missing filter_sdk_key falls back to Filter_ALL.
        return sdkKey.ifBlank { "Filter_ALL" }
    }

    fun progressMode(feature: JSONObject?, node: JSONObject?): ProgressMode {
        // Signed mode is chosen when either node is bidirectional.
        return if (isBidirectional(feature) || isBidirectional(node)) {
            ProgressMode.SIGNED
        } else {
            ProgressMode.NORMAL
        }
    }

    fun isHairDyeFeature(data: JSONObject): Boolean {
        val name = JsonTools.getDataStr(data, "name")
        // Checks run in order: the hair-dye name constant, then hair keys, then hair path segments
        // with either slash style, and finally a recursion into options, so a parent with any
        // hair-dye option also matches.
        if (name == FEATURE_HAIR_DYE) return true
        val key = JsonTools.getDataStr(data, "key").lowercase()
        if (key == "hair" || key == "haircolor" || key == "hair_color") return true
        if (key.contains("hair_color") || key.contains("haircolor")) return true
        val path = materialPath(data).lowercase()
        if (path.contains("/hair/") || path.contains("\\hair\\") || path.contains("haircolor")) return true
        val options = JsonTools.getList(data, "options")
        for (i in 0 until options.size) {
            if (isHairDyeFeature(options.getJSONObject(i))) return true
        }
        return false
    }

    private fun isBidirectional(data: JSONObject?): Boolean {
        if (data == null) return false
        val adjustType = JsonTools.getDataStr(data, "adjust_type")
            .trim()
            .lowercase()
        // adjust_type is trimmed and lowercased before the check, so " Double " matches; any of
        // the listed values, including "2", selects signed mode.
        return adjustType in setOf("double", "bidirectional", "two_way", "2", "双向")
    }

    private fun looksLikeComposerPath(path: String): Boolean {
        val normalized = path.trim().lowercase()
        if (normalized.isEmpty()) return false
        // Any slash marks a composer path; isFilterResource has already sent paths containing
        // Filter/ to the filter side before this check.
        if (normalized.contains("/")) return true
        return normalized.startsWith("beauty") ||
            normalized.startsWith("reshape") ||
            normalized.startsWith("body") ||
            normalized.contains("makeup") ||
            normalized.contains("composer") ||
            normalized.contains("lip") ||
            normalized.contains("blush") ||
            normalized.contains("eyebrow") ||
            normalized.contains("eyelash")
    }

    private fun signedStoredProgress(data: JSONObject?): Int =
        rawProgress(data).coerceIn(IMAGE_QUALITY_MIN, IMAGE_QUALITY_MAX)

    private fun seekToSignedStoredValue(progress: Int): Int =
        (progress - IMAGE_QUALITY_CENTER).coerceIn(IMAGE_QUALITY_MIN, IMAGE_QUALITY_MAX)
}

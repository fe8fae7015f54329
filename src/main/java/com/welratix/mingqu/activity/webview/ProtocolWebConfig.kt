/*
 * Holds page settings for a web view and serialises them to JSON, writing only the keys that carry
 * a value; the factories preset the mode, and headless also turns on transparency.
 */
package com.welratix.mingqu.activity.webview

import com.alibaba.fastjson2.JSONObject

data class ProtocolWebConfig(
    val mode: String? = null,
    val transparent: Boolean = false,
    val headerHeight: Int? = null,
    val theme: JSONObject? = null
) {
    fun toInjectJson(): String {
        val source = JSONObject()
        // Blank or whitespace-only modes are omitted, and " embedded " is written as "embedded".
        mode?.trim()?.takeIf { it.isNotEmpty() }?.let { source["mode"] = it }
        if (transparent) {
            source["appearance"] = JSONObject().apply { put("background", BACKGROUND_TRANSPARENT) }
        }
        // Zero or negative heights are omitted, so headerHeight = 48 gives
        // {"header":{"height":48}}.
        headerHeight?.takeIf { it > 0 }?.let { source["header"] = JSONObject().apply { put("height", it) } }
        theme?.let { source["theme"] = it }
        return source.toJSONString()
    }

    companion object {
        const val MODE_HEADLESS = "headless"
        const val MODE_STANDALONE = "standalone"
        const val MODE_EMBEDDED = "embedded"
        const val BACKGROUND_TRANSPARENT = "transparent"

        fun headless(headerHeight: Int? = null, theme: JSONObject? = null): ProtocolWebConfig {
            return ProtocolWebConfig(mode = MODE_HEADLESS, transparent = true, headerHeight = headerHeight, theme = theme)
        }

        /**
         * Embedded keeps the default opaque background, so no appearance key is written.
         */
        fun embedded(headerHeight: Int? = null, theme: JSONObject? = null): ProtocolWebConfig {
            return ProtocolWebConfig(mode = MODE_EMBEDDED, headerHeight = headerHeight, theme = theme)
        }
    }
}

package com.welratix.mingqu.tool.live

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.live.settings.LiveDefinitionItem
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object LivePlaybackQuality {

    fun options(data: JSONObject, fallbackUrl: String): List<LiveDefinitionItem> {
        // A missing or out-of-range "clarity" leaves this null, and then no entry is dropped by
        // the ceiling below.
        val preferredQuality = data.getString("clarity")?.toIntOrNull()?.takeIf { it in 0..4 }
        val items = data.getJSONArray("clarities")
            ?.mapNotNull { item ->
                val node = item as? JSONObject ?: return@mapNotNull null
                val quality = node.getString("clarity")?.toIntOrNull()?.takeIf { it in 0..4 }
                    ?: return@mapNotNull null
                // Clarity 0 is always kept; a positive clarity above the payload's own clarity is
                // dropped, e.g. preferred 2 removes 3 and 4.
                if (quality > 0 && preferredQuality != null && quality > preferredQuality) {
                    return@mapNotNull null
                }
                val subStreamName = if (quality == 0) {
                    ""
                } else {
                    node.getString("sub_stream_name").orEmpty().trim()
                }
                // Only clarity 0 may borrow the fallback URL; any other entry without a play_url
                // is discarded on the next line.
                val rawUrl = node.getString("play_url").orEmpty().trim().ifEmpty {
                    if (quality == 0) fallbackUrl.trim() else ""
                }
                if (rawUrl.isEmpty()) return@mapNotNull null
                val name = node.getString("name").orEmpty().trim().ifEmpty {
                    listOf("", "", "", "", "")[quality]
                }
                LiveDefinitionItem(
                    quality,
                    name,
                    subStreamName,
                    playbackUrl(rawUrl, quality, subStreamName),
                )
            }
            ?.distinctBy { it.clarity }
            .orEmpty()
            .toMutableList()
        val originalUrl = fallbackUrl.trim()
        // Insert at index 0 so the fallback stream sits ahead of the others.
        if (items.none { it.clarity == 0 } && originalUrl.isNotEmpty()) {
            items.add(
                0,
                LiveDefinitionItem(0, "", "", playbackUrl(originalUrl, 0, "")),
            )
        }
        // Only positive clarities with a sub stream name qualify; sorting descending puts the best
        // first, which is also the start bitrate used below.
        val directQualities = items
            .filter { it.clarity > 0 && it.subStreamName.isNotBlank() }
            .sortedByDescending { it.clarity }
            .map { it.subStreamName }
            .distinct()
        // The original stream gets the list of sub streams it may switch between, best first.
        return items.map { item ->
            if (item.clarity != 0 || !item.playUrl.startsWith("webrtc://", ignoreCase = true)) {
                return@map item
            }
            // A URL that already carries tabr_bitrates is left as is.
            val hasBitrates = item.playUrl.substringBefore('#').substringAfter('?', "")
                .split('&').any { it.startsWith("tabr_bitrates=") }
            if (hasBitrates || directQualities.isEmpty()) {
                return@map item
            }
            val encodedStartQuality = URLEncoder.encode(directQualities.first(), "UTF-8")
            val base = item.playUrl.substringBefore('#').substringBefore('?')
            // Any earlier tabr_start_bitrate is removed so the one appended below is the only one.
            val query = item.playUrl.substringBefore('#').substringAfter('?', "")
                .split('&')
                .filterNot { it.startsWith("tabr_start_bitrate=") }
                .joinToString("&")
            val bitrates = directQualities.joinToString(",") { URLEncoder.encode(it, "UTF-8") }
            val anchor = item.playUrl.substringAfter('#', "").let { if (it.isEmpty()) "" else "#$it" }
            item.copy(
                playUrl = "$base?$query&tabr_bitrates=$bitrates&tabr_start_bitrate=$encodedStartQuality$anchor",
            )
        }
    }

    /**
     * Declared because URLEncoder.encode with a charset name throws this checked exception.
     */
    @Throws(UnsupportedEncodingException::class)
    fun playbackUrl(url: String, clarity: Int, subStream: String): String {
        // Non-webrtc URLs, and positive clarities with a blank sub stream, come back unchanged; &&
        // binds tighter than ||.
        if (!url.startsWith("webrtc://", ignoreCase = true) || clarity != 0 && subStream.isBlank()) {
            return url
        }
        val anchor = url.indexOf('#').let { if (it >= 0) url.substring(it) else "" }
        val body = url.substringBefore('#')
        val base = body.substringBefore('?')
        val reserved = if (clarity == 0) {
            setOf("tabr_control")
        } else {
            setOf("tabr_bitrates", "tabr_start_bitrate", "tabr_control")
        }
        val query = body.substringAfter('?', "")
            .split('&')
            .filter { it.isNotEmpty() && it.substringBefore('=') !in reserved }
            .toMutableList()
        if (clarity == 0) {
            query += "tabr_control=auto"
        } else {
            // The same encoded name is used for both the bitrate list and the start bitrate,
            // pinning playback to one sub stream.
            val quality = URLEncoder.encode(subStream, "UTF-8")
            query += "tabr_bitrates=$quality"
            query += "tabr_start_bitrate=$quality"
        }
        return "$base?${query.joinToString("&")}$anchor"
    }
}

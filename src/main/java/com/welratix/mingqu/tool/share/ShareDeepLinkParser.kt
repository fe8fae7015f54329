/*
 * Recognizes share links in two forms, the custom scheme with host share and https links under the
 * app-link host and prefix, and turns them into ShareDeepLink values. isShareEntry is a quick
 * check on scheme, host and path. parse repeats that check after full URI parsing, then validates
 * the business/target pair, the segment count and each decoded id. resolveUrl uses parse as its
 * gate.
 */
package com.welratix.mingqu.tool.share

import java.net.URI
import java.net.URISyntaxException
import java.net.URLDecoder

object ShareDeepLinkParser {
    private const val SCHEME = "mqapp"
    private const val SCHEME_HOST = "share"
    private const val APP_LINK_HOST = "h5s.example"
    private const val APP_LINK_PREFIX = "/share/link/"
    /**
     * Each entry becomes, for example, /share/link/live/, so the https form accepts only these
     * four businesses.
     */
    private val webSharePrefixes = listOf("group_buy", "ecommerce", "live", "video").map {
        "$APP_LINK_PREFIX$it/"
    }

    fun isShareEntry(scheme: String?, host: String?, path: String?): Boolean {
        // The custom scheme accepts any path here; parse checks the path afterwards.
        if (scheme == SCHEME) return host == SCHEME_HOST
        return scheme == "https" && host == APP_LINK_HOST && path != null &&
            webSharePrefixes.any(path::startsWith)
    }

    fun resolveUrl(value: String?): String? {
        if (value == null) return null
        // A bare path such as /share/link/live/room/9 gets the https host prepended; the result is
        // returned only if it parses.
        val candidate = if (value.startsWith(APP_LINK_PREFIX)) "https://$APP_LINK_HOST$value" else value
        return candidate.takeIf { parse(it) != null }
    }

    fun parse(url: String?): ShareDeepLink? {
        if (url == null) return null
        val uri = try {
            URI(url)
        } catch (_: URISyntaxException) {
            return null
        }
        val path = uri.rawPath ?: return null
        // The authority must be exactly the host, without user info or port.
        if (uri.rawAuthority != uri.host) return null
        if (!isShareEntry(uri.scheme, uri.host, path)) return null
        val rawPrefix = if (uri.scheme == SCHEME) "/" else APP_LINK_PREFIX
        // Example: /share/link/group_buy/premium_goods/a/7 becomes [group_buy, premium_goods, a,
        // 7]; a trailing slash adds an empty segment and fails the count check.
        val segments = path.removePrefix(rawPrefix).split('/')

        val expectedSegments = when ("${segments.getOrNull(0)}/${segments.getOrNull(1)}") {
            "group_buy/merchant", "group_buy/goods", "group_buy/premium_plan",
            "ecommerce/goods", "ecommerce/premium_goods", "live/room", "video/works" -> 3
            "group_buy/premium_goods" -> 4
            else -> return null
        }
        if (segments.size != expectedSegments) return null
        return ShareDeepLink(
            biz = segments[0],
            target = segments[1],
            id = decodeValue(segments[2]) ?: return null,
            goodsId = if (expectedSegments == 4) decodeValue(segments[3]) ?: return null else null
        )
    }

    private fun decodeValue(segment: String): String? {
        // Plus is escaped first so it decodes as a literal plus, not a space; blank, "0" and
        // control-character ids are rejected.
        val value = URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8")
        if (value.isBlank() || value == "0" || value.any(Char::isISOControl)) return null
        return value
    }
}

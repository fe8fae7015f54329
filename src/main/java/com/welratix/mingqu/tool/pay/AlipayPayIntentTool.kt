package com.welratix.mingqu.tool.pay

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import java.util.Locale

/**
 * 支付宝 H5/收银台 PayUrl 打开方式。
 */
object AlipayPayIntentTool {

    const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"

    enum class OpenResult {
        SUCCESS,
        EMPTY_URL,
        INVALID_URL,
        NO_HANDLER
    }

    /**
     * Probe target: the app counts as installed when any activity resolves a VIEW of this alipays
     * URI, not by looking up ALIPAY_PACKAGE itself.
     */
    private val probeAlipayUri: Uri = Uri.parse("alipays://platformapi/startapp")

    fun isAlipayInstalled(pm: PackageManager): Boolean =
        Intent(Intent.ACTION_VIEW, probeAlipayUri).resolveActivity(pm) != null

    /**
     * 打开支付 URL。
     *
     * - **HTTPS 收银台且已装支付宝**：依次尝试 `alipays` 扫码页、`intent://`、原链接。
     * - **其它情况**：裸 VIEW，已装支付宝时优先支付宝包名。
     */
    fun openPayUrl(context: Context, url: String): OpenResult {
        // Only an empty string gives EMPTY_URL; a whitespace-only URL is trimmed to empty and
        // still goes on to the launch attempts.
        if (TextUtils.isEmpty(url)) return OpenResult.EMPTY_URL
        val trimmed = url.trim()
        val uri = try {
            Uri.parse(trimmed)
        } catch (_: Exception) {
            return OpenResult.INVALID_URL
        }
        val pm = context.packageManager
        // Each step returns on the first startActivity that succeeds, so at most one screen opens;
        // NO_HANDLER comes only after the raw link also finds no activity.
        if (isHttpsAlipayQrOrMclient(trimmed, uri) && isAlipayInstalled(pm)) {
            // 本机已装支付宝：优先原生支付宝扫码页，失败再降级
            if (startView(context, buildAlipayScanDeepLink(trimmed), pm, true)) {
                return OpenResult.SUCCESS
            }
            if (tryStartIntentScheme(context, buildAlipayIntentSchemeUriString(trimmed))) {
                return OpenResult.SUCCESS
            }
            // This last fallback is unbound, so a browser can take the link.
            return if (startView(context, uri, pm, false)) OpenResult.SUCCESS else OpenResult.NO_HANDLER
        }

        return if (startView(context, uri, pm, isAlipayInstalled(pm))) {
            OpenResult.SUCCESS
        } else {
            OpenResult.NO_HANDLER
        }
    }

    private fun isHttpsAlipayQrOrMclient(trimmed: String, uri: Uri): Boolean {
        val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return false
        if (scheme != "http" && scheme != "https") return false
        return trimmed.contains("qr.alipay.com", ignoreCase = true) ||
            trimmed.contains("mclient.alipay.com", ignoreCase = true)
    }

    /**
     * appendQueryParameter encodes the pay URL, so it survives as a single qrcode value.
     */
    private fun buildAlipayScanDeepLink(httpsPayUrl: String): Uri =
        Uri.Builder()
            .scheme("alipays")
            .authority("platformapi")
            .appendPath("startapp")
            .appendQueryParameter("saId", SCAN_SA_ID)
            .appendQueryParameter("clientVersion", CLIENT_VERSION)
            .appendQueryParameter("qrcode", httpsPayUrl)
            .build()

    private fun buildAlipayIntentSchemeUriString(httpsPayUrl: String): String =
        "intent://platformapi/startapp?" +
            "saId=$SCAN_SA_ID" +
            "&clientVersion=$CLIENT_VERSION" +
            "&qrcode=${Uri.encode(httpsPayUrl)}" +
            "#Intent;scheme=alipays" +
            ";package=$ALIPAY_PACKAGE" +
            ";end"

    private fun tryStartIntentScheme(context: Context, intentUriString: String): Boolean {
        // Catching Throwable turns a malformed URI, a missing activity or any other launch failure
        // into false, so openPayUrl moves on to the next fallback.
        return try {
            val intent = Intent.parseUri(intentUriString, Intent.URI_INTENT_SCHEME).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addCategory(Intent.CATEGORY_BROWSABLE)
            }
            context.startActivity(intent)
            true
        } catch (_: Throwable) {
            false
        }
    }

    private fun startView(context: Context, uri: Uri, pm: PackageManager, bindAlipayPackage: Boolean): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            // NEW_TASK lets a non-Activity context start the activity; BROWSABLE limits matches to
            // activities that accept links from a browser.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addCategory(Intent.CATEGORY_BROWSABLE)
        }
        // If the bound package has no matching activity, the package is cleared and the same
        // intent is retried for any handler.
        if (bindAlipayPackage && isAlipayInstalled(pm)) {
            intent.setPackage(ALIPAY_PACKAGE)
            try {
                context.startActivity(intent)
                return true
            } catch (_: ActivityNotFoundException) {
                intent.setPackage(null)
            }
        }
        // Only ActivityNotFoundException maps to false; any other exception from startActivity
        // reaches the caller.
        return try {
            context.startActivity(intent)
            true
        } catch (_: ActivityNotFoundException) {
            false
        }
    }

    private const val SCAN_SA_ID = "10000007"
    private const val CLIENT_VERSION = "3.7.0.0718"
}

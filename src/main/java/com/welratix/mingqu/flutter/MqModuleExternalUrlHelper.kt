/*
 * Handles openExternalUrl by taking a URL from the call arguments and starting an ACTION_VIEW
 * intent for it. Empty URLs and launch failures are reported to Flutter as errors. For this method
 * name it returns true whatever the outcome, so the caller stops dispatching.
 */
package com.welratix.mingqu.flutter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.welratix.mingqu.tool.log.LogTools
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 明区模块：openExternalUrl -> 使用系统外部浏览器打开 URL。
 */
object MqModuleExternalUrlHelper {
    private const val TAG = "MqModuleExternalUrl"

    fun tryHandle(
        activity: Activity,
        call: MethodCall,
        result: MethodChannel.Result
    ): Boolean {
        if (call.method != "openExternalUrl") return false
        val url = parseUrl(call.arguments)
        if (url.isEmpty()) {
            result.error("INVALID_URL", "url is empty", null)
            return true
        }
        try {
            // With no app able to handle the URL, startActivity throws ActivityNotFoundException,
            // which is answered as OPEN_URL_FAILED.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            result.success(true)
        } catch (e: Exception) {
            LogTools.getInstance().debug("$TAG: open failed: ${e.message}")
            result.error("OPEN_URL_FAILED", e.message, null)
        }
        return true
    }

    private fun parseUrl(arguments: Any?): String {
        // Accepts a plain string, a map with "url", or any other value's toString. A map without a
        // url entry gives "".
        return when (arguments) {
            is String -> arguments.trim()
            is Map<*, *> -> (arguments["url"]?.toString() ?: "").trim()
            else -> arguments?.toString()?.trim().orEmpty()
        }
    }
}

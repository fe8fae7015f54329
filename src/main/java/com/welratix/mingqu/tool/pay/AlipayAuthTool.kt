/*
 * Runs Alipay's AuthTask on a worker thread and reduces its result map to an Outcome with one of
 * three status strings. parse checks resultStatus first, then reads the nested key=value result
 * string. The Outcome is delivered on the UI thread.
 */
package com.welratix.mingqu.tool.pay

import android.app.Activity
import com.alipay.sdk.app.AuthTask
import kotlin.concurrent.thread

/** 支付宝授权登录（AuthTask），仅回调授权码。 */
object AlipayAuthTool {

    const val STATUS_SUCCESS = "success"
    const val STATUS_CANCEL = "cancel"
    const val STATUS_FAIL = "fail"

    data class Outcome(
        val status: String,
        val authCode: String = "",
        val memo: String = "",
    )

    /**
     * 在后台线程用 [authInfo] 发起授权，并在主线程回调（Activity 已结束时不回调）。
     */
    fun authorize(activity: Activity, authInfo: String, callback: (Outcome) -> Unit) {
        /**
         * authV2 is a blocking call, so it runs off the main thread.
         */
        thread(name = "alipay-auth") {
            val outcome = try {
                val result = AuthTask(activity).authV2(authInfo, true)
                parse(result)
            } catch (t: Throwable) {
                Outcome(STATUS_FAIL, memo = "授权失败")
            }
            activity.runOnUiThread {
                // The callback is dropped when the activity is finishing or destroyed.
                if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
                callback(outcome)
            }
        }
    }

    private fun parse(result: Map<String, String>?): Outcome {
        if (result.isNullOrEmpty()) {
            return Outcome(STATUS_FAIL, memo = "授权失败")
        }
        val resultStatus = result["resultStatus"].orEmpty()
        val memo = result["memo"].orEmpty()
        // 6001 means cancel with no memo. Any code other than 9000 fails with Alipay's memo or a
        // default message.
        if (resultStatus == "6001") {
            return Outcome(STATUS_CANCEL)
        }
        if (resultStatus != "9000") {
            return Outcome(STATUS_FAIL, memo = memo.ifEmpty { "授权失败" })
        }
        val resultStr = result["result"].orEmpty()
        val kv = parseResult(resultStr)
        val authCode = kv["auth_code"].orEmpty()
        // For example, result_code=200&success="true"&auth_code=abc succeeds with code abc. A
        // missing auth_code fails even when both flags pass.
        val ok = kv["result_code"] == "200" && kv["success"].equals("true", ignoreCase = true)
        return if (ok && authCode.isNotEmpty()) {
            Outcome(STATUS_SUCCESS, authCode = authCode)
        } else {
            Outcome(STATUS_FAIL, memo = memo.ifEmpty { "授权未完成" })
        }
    }

    private fun parseResult(result: String): Map<String, String> {
        if (result.isEmpty()) return emptyMap()
        return result.split("&").mapNotNull { pair ->
            val idx = pair.indexOf('=')
            // Pieces with no '=' or an empty key are skipped. When a key repeats, toMap keeps the
            // last value.
            if (idx <= 0) return@mapNotNull null
            val key = pair.substring(0, idx)
            val value = pair.substring(idx + 1).trim().removeSurrounding("\"")
            key to value
        }.toMap()
    }
}

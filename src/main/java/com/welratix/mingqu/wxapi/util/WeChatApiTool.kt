/*
 * Wraps the WeChat SDK for this app. It builds and registers an API instance on each call, checks
 * whether WeChat is installed (with or without a toast), pulls a share URL out of incoming WeChat
 * requests, and launches mini programs. `launchMiniProgram` stores one pending result listener in
 * a shared field before sending. `dispatchMiniProgramResult` later turns the `errCode`/`extMsg`
 * pair into success, cancel or failure flags, shows a matching toast, and hands the result to that
 * listener once. The parser tries, in order, the cancel error code, plain keywords, and then JSON
 * fields.
 */
package com.welratix.mingqu.wxapi.util

import android.content.Context
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.share.ShareDeepLinkParser
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WeChatApiTool {
    private const val TAG = "WeChatApiTool"
    private const val WX_NOT_INSTALLED_TIP = "未安装微信"
    @Volatile
    private var miniProgramResultListener: MiniProgramResultListener? = null

    /**
     * Returns null when the request has no message, when it is neither request type, or when the
     * resolver finds nothing.
     */
    fun getShareUrl(req: BaseReq): String? {
        return when (req) {
            is ShowMessageFromWX.Req -> {
                val wxMediaMessage = req.message ?: return null
                val resolvedFromExt = ShareDeepLinkParser.resolveUrl(wxMediaMessage.messageExt)
                val wxWebpageObject = wxMediaMessage.mediaObject as? WXWebpageObject
                // The message extension wins: the webpage URL is used only when the extension
                // resolves to null, even if a webpage object is present.
                resolvedFromExt ?: ShareDeepLinkParser.resolveUrl(wxWebpageObject?.webpageUrl)
            }
            is LaunchFromWX.Req -> ShareDeepLinkParser.resolveUrl(req.messageExt)
            else -> null
        }
    }

    fun setMiniProgramResultListener(listener: MiniProgramResultListener?) {
        miniProgramResultListener = listener
    }

    fun dispatchMiniProgramResult(errCode: Int, extMsg: String) {
        val parsed = parseMiniProgramPayResult(errCode, extMsg)
        LogTools.getInstance().debug(
            "WeChatApiTool: miniProgram result errCode=$errCode success=${parsed.success} canceled=${parsed.canceled} extMsg=$extMsg"
        )
        // A result that is not success, not canceled and not an explicit failure shows no toast,
        // but it still reaches the listener with both flags false.
        if (parsed.success) {
            ToastTool.setCenterToast("支付成功")
        } else if (parsed.canceled) {
            ToastTool.setCenterToast("支付取消")
        } else if (parsed.failedExplicit) {
            ToastTool.setCenterToast("支付失败")
        }

        // Reading and then clearing means each stored listener fires at most once. A second result
        // without a new launch reaches no listener.
        val listener = miniProgramResultListener
        miniProgramResultListener = null
        listener?.onResult(parsed.success, parsed.canceled, extMsg)
    }

    /**
     * 创建 WXAPI，若未安装微信则弹 [WX_NOT_INSTALLED_TIP] 并返回 null，需要本地验签时可传 checkSignature。
     */
    fun createApiOrNull(context: Context, checkSignature: Boolean = false): IWXAPI? {
        // A new instance is created and registered on every call; nothing is cached between calls.
        val wxapi = obtainWxApi(context, checkSignature)
        if (!wxapi.isWXAppInstalled) {
            ToastTool.setCenterToastIfNotShowing(WX_NOT_INSTALLED_TIP)
            return null
        }
        return wxapi
    }

    /** 仅查询是否安装微信，不弹 Toast。 */
    fun isWeChatInstalled(context: Context, checkSignature: Boolean = false): Boolean {
        return obtainWxApi(context, checkSignature).isWXAppInstalled
    }

    /** 校验微信已安装，未安装时弹 Toast 提示。 */
    fun ensureWeChatInstalled(context: Context): Boolean {
        val installed = isWeChatInstalled(context)
        if (!installed) {
            ToastTool.setCenterToastIfNotShowing(WX_NOT_INSTALLED_TIP)
        }
        return installed
    }

    /**
     * Using the application context keeps the returned API from holding on to an Activity.
     */
    private fun obtainWxApi(context: Context, checkSignature: Boolean): IWXAPI {
        return WXAPIFactory.createWXAPI(context.applicationContext, "YOUR_WECHAT_APP_ID", checkSignature).also {
            it.registerApp("YOUR_WECHAT_APP_ID")
        }
    }

    fun launchMiniProgram(
        context: Context,
        userName: String,
        path: String,
        miniProgramType: Int = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE,
        resultListener: MiniProgramResultListener? = null
    ): Boolean {
        if (userName.isBlank()) {
            LogTools.getInstance().debug("WeChatApiTool: launchMiniProgram empty userName")
            return false
        }

        val api = createApiOrNull(context, checkSignature = false) ?: return false
        // Passing a null listener leaves any earlier listener in place, so that listener would
        // receive this launch's result.
        if (resultListener != null) {
            miniProgramResultListener = resultListener
        }

        val req = WXLaunchMiniProgram.Req().apply {
            this.userName = userName
            this.path = path
            this.miniprogramType = miniProgramType
        }
        val ok = api.sendReq(req)
        LogTools.getInstance().debug("WeChatApiTool: launchMiniProgram sendReq=$ok userName=$userName path=$path")
        // When the send fails, no result arrives for this request, so the stored listener is
        // dropped rather than left for a later dispatch.
        if (!ok) {
            miniProgramResultListener = null
        }
        return ok
    }

    fun interface MiniProgramResultListener {
        fun onResult(success: Boolean, canceled: Boolean, extMsg: String)
    }

    /**
     * Every return sets at most one flag to true; all three false means the outcome could not be
     * determined.
     */
    private data class ParsedPayResult(
        val success: Boolean,
        val canceled: Boolean,
        val failedExplicit: Boolean
    )

    /**
     * Checks run in order and the first match wins. For example, errCode -2 gives canceled
     * whatever `extMsg` says, `" OK "` trims and lowercases to success, and `"user_cancel"`
     * matches the cancel check before any failure check.
     */
    private fun parseMiniProgramPayResult(errCode: Int, extMsg: String): ParsedPayResult {
        // Android: BaseResp.ErrCode.ERR_USER_CANCEL == -2
        if (errCode == -2) {
            return ParsedPayResult(success = false, canceled = true, failedExplicit = false)
        }

        val raw = extMsg.trim()
        if (raw.isEmpty()) {
            return ParsedPayResult(success = false, canceled = false, failedExplicit = false)
        }

        val lower = raw.lowercase()
        if (lower == "success" || lower == "1" || lower == "ok" || lower == "true") {
            return ParsedPayResult(success = true, canceled = false, failedExplicit = false)
        }
        if (lower.contains("cancel") || lower.contains("user_cancel")) {
            return ParsedPayResult(success = false, canceled = true, failedExplicit = false)
        }
        if (lower == "failed" || lower == "fail" || lower == "error" || lower == "0" || lower == "false") {
            return ParsedPayResult(success = false, canceled = false, failedExplicit = true)
        }

        /**
         * Any exception here, such as text that is not a JSON object, falls back to all flags
         * false.
         */
        return try {
            val obj = JSONObject.parseObject(raw)
            val explicitSuccess = isSuccessFlag(obj)
            if (explicitSuccess) {
                ParsedPayResult(success = true, canceled = false, failedExplicit = false)
            } else {
                val explicitCancel = isCancelFlag(obj)
                if (explicitCancel) {
                    ParsedPayResult(success = false, canceled = true, failedExplicit = false)
                } else {
                    val explicitFail = isFailFlag(obj)
                    ParsedPayResult(success = false, canceled = false, failedExplicit = explicitFail)
                }
            }
        } catch (e: Exception) {
            ParsedPayResult(success = false, canceled = false, failedExplicit = false)
        }
    }

    /**
     * `errMsg` `"requestPayment:ok"` counts as success, but `"ok:fail"` does not. The status value
     * is the first non-empty one of `status`, `payStatus` and `result`.
     */
    private fun isSuccessFlag(obj: JSONObject): Boolean {
        val errMsg = obj.getString("errMsg")?.lowercase().orEmpty()
        if (errMsg.contains("ok") && !errMsg.contains("fail")) {
            return true
        }
        val status = obj.getString("status")?.lowercase().orEmpty().ifEmpty {
            obj.getString("payStatus")?.lowercase().orEmpty()
        }.ifEmpty {
            obj.getString("result")?.lowercase().orEmpty()
        }
        if (status in listOf("success", "ok", "paid", "1", "true")) {
            return true
        }
        // The `containsKey` guard means a missing `code` is skipped rather than read as the -1
        // default. Only 0 or 200 count as success.
        if (obj.containsKey("code")) {
            val code = obj.getIntValue("code", -1)
            if (code == 0 || code == 200) {
                return true
            }
        }
        return obj.getBooleanValue("success", false)
    }

    /**
     * Unlike the success check, `payStatus` is not consulted here; any `errMsg` or status
     * containing `"cancel"` counts.
     */
    private fun isCancelFlag(obj: JSONObject): Boolean {
        val errMsg = obj.getString("errMsg")?.lowercase().orEmpty()
        if (errMsg.contains("cancel")) {
            return true
        }
        val status = obj.getString("status")?.lowercase().orEmpty().ifEmpty {
            obj.getString("result")?.lowercase().orEmpty()
        }
        return status.contains("cancel")
    }

    /**
     * This is only reached after the success and cancel checks both failed.
     */
    private fun isFailFlag(obj: JSONObject): Boolean {
        val errMsg = obj.getString("errMsg")?.lowercase().orEmpty()
        if (errMsg.contains("fail") || errMsg.contains("error")) {
            return true
        }
        val status = obj.getString("status")?.lowercase().orEmpty().ifEmpty {
            obj.getString("result")?.lowercase().orEmpty()
        }
        if (status in listOf("fail", "failed", "error", "0", "false")) {
            return true
        }
        // A `code` of 500 marks an explicit failure. A `code` whose value reads as the default 0
        // does not.
        if (obj.containsKey("code")) {
            val code = obj.getIntValue("code", 0)
            return code != 0 && code != 200
        }
        return false
    }
}

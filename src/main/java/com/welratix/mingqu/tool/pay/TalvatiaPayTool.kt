/*
 * Starts SDK payments from an order JSON. startPay picks a pay type from order_pay_type, runs the
 * install checks for WX_MINI_PROGRAM and UNPAY, builds an FUPayParamModel from the same JSON and
 * passes it to invokeSdk. invokeSdk turns the SDK callback into success, cancel or failure, shows
 * a toast and forwards the result to PayResultListener. bindReturnResume can also fire onReturned
 * when the user comes back to the page. init is meant to run before startPay so the SDK
 * environment and WeChat app id are set.
 */
package com.welratix.mingqu.tool.pay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.lifecycle.runOnResumeAfterLeave
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.wxapi.util.WeChatApiTool
import com.talvatia.pay.sdk.EnvType
import com.talvatia.pay.sdk.FUPayParamModel
import com.talvatia.pay.sdk.FUPaySDK
import com.talvatia.pay.sdk.FUPayType
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 富友支付 Tool：[init] 一次，再 [startPay]；支付结果以 Toast 提示，并回调 [PayResultListener]。
 */
object TalvatiaPayTool {

    private const val TAG = "TalvatiaPayTool"

    /**
     * A result counts as success when the SDK flag is true or the code equals this, even if the
     * flag is false.
     */
    private const val CODE_SUCCESS = "8000"

    private const val CODE_CANCEL = "2"

    const val CODE_WECHAT_NOT_INSTALLED = "WECHAT_NOT_INSTALLED"

    /**
     * Set on launch and cleared by the result callback, a launch exception or the
     * return-to-foreground hook, whichever runs.
     */
    private val paying = AtomicBoolean(false)

    fun interface PayResultListener {
        // Early refusals in startPay pass false, false and an empty code; SDK results carry its
        // message and code, with null turned into an empty string.
        fun onResult(success: Boolean, canceled: Boolean, msg: String, code: String)
    }

    fun init() {
        applyEnv()
        val wx = "YOUR_WX_APP_ID"
        FUPaySDK.initWXApi(wx)
        FUPaySDK.setShowFUResultView(false)
        LogTools.getInstance().debug("TalvatiaPayTool: init wxAppId=$wx")
    }

    fun applyEnv() {
        FUPaySDK.setPayEnvType(EnvType.PRO)
    }

    /**
     * @param onReturned 离开页面后回到前台时触发
     * @param listener 支付成功、失败、取消时回调
     */
    fun startPay(
        activity: FragmentActivity,
        data: JSONObject,
        onReturned: (() -> Unit)? = null,
        listener: PayResultListener? = null
    ): Boolean {
        // Nothing is launched on a finishing activity; the listener gets false, false with an
        // empty code.
        if (activity.isFinishing) {
            listener?.onResult(false, false, "页面已关闭", "")
            return false
        }
        val payType = resolvePayType(JsonTools.getDataStr(data, "order_pay_type"))
        if (payType == null) {
            ToastTool.setCenterToast("暂不支持该支付方式")
            listener?.onResult(false, false, "暂不支持该支付方式", "")
            return false
        }
        // The listener is not called on this path, nor on the missing-UnionPay path below.
        if (payType == FUPayType.WX_MINI_PROGRAM && !WeChatApiTool.ensureWeChatInstalled(activity)) {
            return false
        }
        if (payType == FUPayType.UNPAY && !isUnionPayInstalled(activity)) {
            val dialogBean = DialogBean(
                1,
                "您还没有云闪付",
                "云闪付是人民银行旗下官方APP",
                "去下载",
                "更换支付方式",
                true
            )
            // Only "0" from onSure opens the download link and any other value does nothing here;
            // startPay has already returned false either way.
            HintDialog.horizontalDialog(activity, dialogBean, object : HintDialog.HintBack {
                override fun onSure(s: String) {
                    if (s == "0") {
                        openUnionPayDownload(activity)
                    }
                }
            })
            return false
        }
        val payModel = buildPayModel(data)
        return invokeSdk(activity, payType, payModel, listener, onReturned)
    }

    /**
     * Matching is exact after trimming, so a different case such as "alipayjl" or an unknown value
     * gives null and startPay rejects the order.
     */
    fun resolvePayType(orderPayType: String): FUPayType? = when (orderPayType.trim()) {
        "UNPAY" -> FUPayType.UNPAY
        "AliPayJL" -> FUPayType.ALIPAYJL
        "AliAppletPay" -> FUPayType.ALIAPPLETPAY
        "WX_MINI_PROGRAM" -> FUPayType.WX_MINI_PROGRAM
        else -> null
    }

    fun isUnionPayInstalled(activity: Activity): Boolean =
        activity.packageManager.getLaunchIntentForPackage("com.unionpay") != null

    internal fun openUnionPayDownload(activity: Activity) {
        // A blank link becomes null; only http and https URIs are opened, and anything else shows
        // the unavailable toast.
        val link = AppData.getUnionPayH5Link().trim().takeIf { it.isNotEmpty() }
        val uri = link?.let { Uri.parse(it) }
        if (uri == null || (uri.scheme != "http" && uri.scheme != "https")) {
            ToastTool.setCenterToast("下载链接暂不可用")
            return
        }
        try {
            // ActivityNotFoundException and other failures from startActivity are caught below and
            // turned into a toast.
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
            })
        } catch (e: Exception) {
            LogTools.getInstance().debug("TalvatiaPayTool: open unionPay download failed=${e.message}")
            ToastTool.setCenterToast("无法打开下载链接")
        }
    }

    private fun invokeSdk(
        activity: Activity,
        payType: FUPayType,
        payModel: FUPayParamModel,
        listener: PayResultListener?,
        onReturned: (() -> Unit)?
    ): Boolean {
        return try {
            paying.set(true)
            LogTools.getInstance().debug(
                "TalvatiaPayTool: startPay type=$payType orderId=${payModel.orderId} amt=${payModel.orderAmt}"
            )
            // The lambda runs later, when the SDK reports; invokeSdk returns true as soon as the
            // launch call does not throw, not when payment succeeds.
            FUPaySDK.startPayType(activity, payType, payModel) { isSuc, msgRaw, codeRaw ->
                val msg = msgRaw.orEmpty()
                val code = codeRaw.orEmpty()
                // Example: isSuc false with code "8000" is success, and code "2" is cancel; any
                // other code is a failure, logged with Log.w.
                val success = isSuc || code == CODE_SUCCESS
                val cancel = code == CODE_CANCEL
                paying.set(false)
                if (!success && !cancel) {
                    Log.w(
                        TAG,
                        "payFailed type=$payType amountFen=${payModel.orderAmt} code=$code msg=$msg"
                    )
                }
                LogTools.getInstance().debug("TalvatiaPayTool: payResult isSuc=$isSuc code=$code msg=$msg")
                if (success) {
                    ToastTool.setCenterToast(msg.ifBlank { "支付成功" })
                } else if (cancel) {
                    ToastTool.setCenterToast("支付取消")
                } else {
                    ToastTool.setCenterToast("支付失败")
                }
                listener?.onResult(success, cancel, msg, code)
            }
            // Bound after launching so it covers the trip to the payment app; skipped when
            // activity is not a FragmentActivity or onReturned is null.
            bindReturnResume(activity, onReturned)
            true
        } catch (e: Exception) {
            paying.set(false)
            LogTools.getInstance().debug("TalvatiaPayTool: startPay error=${e.message}")
            ToastTool.setCenterToast("唤起支付失败")
            listener?.onResult(false, false, e.message.orEmpty(), "")
            false
        }
    }

    private fun bindReturnResume(activity: Activity, onReturned: (() -> Unit)?) {
        val fragmentActivity = activity as? FragmentActivity ?: return
        onReturned ?: return
        fragmentActivity.runOnResumeAfterLeave {
            // This may run before or after the SDK callback, so either one can be the first to
            // clear paying.
            paying.set(false)
            LogTools.getInstance().debug("TalvatiaPayTool: payReturned onResume")
            onReturned()
        }
    }

    private fun buildPayModel(source: JSONObject): FUPayParamModel {
        LogTools.getInstance().debug("TalvatiaPayTool: data =$source")
        val goodsName = JsonTools.getDataStr(source, "goods_name")
        return FUPayParamModel().apply {
            mchntCd = JsonTools.getDataStr(source, "mchnt_cd")
            subMchntCd = JsonTools.getDataStr(source, "sub_mchnt_cd")
            orderDate = JsonTools.getDataStr(source, "order_date")
            // getDataInt's text goes through toLongOrNull, so a missing or non-numeric amount such
            // as "12.5" becomes 0 instead of throwing; "1250" becomes 1250.
            orderAmt = JsonTools.getDataInt(source, "order_amt").toLongOrNull() ?: 0L
            orderId = JsonTools.getDataStr(source, "trade_no")
            order_token = JsonTools.getDataStr(source, "order_token")
            backNotifyUrl = JsonTools.getDataStr(source, "back_notify_url")
            // this. is required because the local goodsName shadows the property; the same value
            // also fills goodsDetail.
            this.goodsName = goodsName
            goodsDetail = goodsName
            orderTmStart = JsonTools.getDataStr(source, "order_stime")
            orderTmEnd = JsonTools.getDataStr(source, "order_etime")
            isHideQueryDialog = true
        }
    }
}

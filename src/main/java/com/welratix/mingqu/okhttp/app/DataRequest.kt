/*
 * Collects helpers for reading the server's JSON replies and for running the wallet withdrawal and
 * IM sign-in flows. The reply readers are typed non-null: unparsable codes become -1 and a missing
 * or wrongly shaped "data" becomes an empty object, array or string. The withdrawal check sends
 * request 42 and, from its reply, shows the real-name dialog, the underage dialog, the signing
 * dialog (which sends request 43) or the withdrawal screen. Each UI step waits until the host
 * activity is resumed. The IM refresh fetches a new UserSig, stores it in AppData and forces a new
 * IM login.
 */
package com.welratix.mingqu.okhttp.app

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.my.property.WalletWithdrawActivity
import com.welratix.mingqu.activity.my.set.RealNameActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.lifecycle.runWhenResumed
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.system.IntentSystem
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.tencent.imsdk.v2.V2TIMCallback

object DataRequest {
    private var activity: FragmentActivity? = null
    private var request: MyNetRequest? = null

    interface DataBack{
        fun onSure(type:Int,str: String)
    }

    //获取状态码
    fun getCode(js: JSONObject):Int{
        // Passes "0" as the fallback text, then trims and parses it; text that is not an integer,
        // such as "abc", gives -1.
        return JsonTools.getDataString(js,"code","0").trim().toIntOrNull() ?: -1
    }

    //获取显式状态码，无法解析时返回 null
    internal fun getExplicitCode(js: JSONObject): Int? {
        // Unlike getCode there is no fallback text and no -1, so callers can tell an unparsable
        // code (null) from a real value.
        return JsonTools.getDataStr(js, "code").trim().toIntOrNull()
    }

    //获取返回信息
    fun getMsg(js: JSONObject):String{
        return JsonTools.getDataString(js, "message", "0")
    }

    /**
     * Always returns an object, never null. For example {"data":"[1]"} or a reply without "data"
     * yields a new empty JSONObject.
     */
    fun getData(js: JSONObject):JSONObject{
        val dataText = JsonTools.getDataString(js, "data", "")
        var mJson = JSONObject()
        if (js.containsKey("data") && dataText.startsWith("{")){
            mJson = js.getJSONObject("data")
        }
        return mJson
    }

    /**
     * Mirrors getData but requires the text to start with "[", so an object-valued "data" gives an
     * empty array.
     */
    fun getArray(js: JSONObject):JSONArray{
        val dataText = JsonTools.getDataString(js, "data", "")
        var mJson = JSONArray()
        if (js.containsKey("data") && dataText.startsWith("[")){
            mJson = js.getJSONArray("data")
        }
        return mJson
    }

    /**
     * Search order: the top-level keys first, then "data" when it is an object, then "data" parsed
     * as JSON when it is text starting with "{". Any other non-blank text in "data" is returned as
     * the signature itself, so {"data":"abc"} gives "abc".
     */
    fun getImUserSig(js: JSONObject): String {
        val keys = arrayOf("im_user_sig", "user_sig", "userSig", "user_sign", "usersig")
        val topLevel = findInObject(keys, js)
        if (topLevel.isNotEmpty()) return topLevel

        val data = js.get("data")
        if (data is JSONObject) {
            // Returns here even when no key matches, so an object-valued "data" never falls
            // through to the text cases below.
            return findInObject(keys, data)
        }
        if (data is String) {
            val raw = data.trim()
            if (raw.startsWith("{")) {
                // Malformed text such as "{bad" gives null here, and findInObject then returns "".
                val nested = runCatching { JSONObject.parseObject(raw) }.getOrNull()
                return findInObject(keys, nested)
            }
            // The literal text "null" is treated like an absent value.
            if (!raw.equals("null", ignoreCase = true) && raw.isNotEmpty()) {
                return raw
            }
        }
        return ""
    }

    /**
     * The first key, in array order, whose trimmed value is non-blank wins. A null object or no
     * match gives "".
     */
    private fun findInObject(keys: Array<String>, obj: JSONObject?): String {
        if (obj == null) return ""
        keys.forEach { key ->
            val value = JsonTools.getDataStr(obj, key).trim()
            if (value.isNotEmpty()) return value
        }
        return ""
    }

    //HmacSHA256 加密后转 Base64
    fun encryptSHA256ToBase64(data: String, key: String): String {
        // Both strings are encoded with Kotlin's default UTF-8. The 32-byte MAC becomes a
        // 44-character Base64 string.
        val sha256_HMAC = EncryptUtils.encryptHmacSHA256(data.toByteArray(), key.toByteArray())
        return EncodeUtils.base64Encode2String(sha256_HMAC)
    }

    //初始化
    fun init(context: FragmentActivity) {
        // Stores the request that the no-argument updateUserSign needs, so this must run first.
        this.request = MyNetRequest(context)
        activity = context
    }

    //释放Activity引用防止内存泄漏
    fun release(context: FragmentActivity) {
        // Clears the fields only when the same activity releases them, so a later activity's init
        // is not undone by an earlier one's release.
        if (activity == context) {
            activity = null
            request = null
        }
    }

    // 钱包/提现前置检查：实名信息 + 签约状态
    // 任意一项异常时弹出对应异常弹窗
    fun getSignStatus(host: FragmentActivity, hostRequest: MyNetRequest, type: String, onSuccess: () -> Unit = {}) {
        // type "0" runs onSuccess in place. Any other type opens WalletWithdrawActivity with the
        // balance the host shows, as the reply carries no amount.
        PayRequest(hostRequest) { data, ok ->
            if (ok) {
                // getBooleanValue reads a missing flag as false, so an empty "data" takes the
                // not-verified branch.
                val json = getData(data)
                val isReal = json.getBooleanValue("is_verified")
                val sign = json.getBooleanValue("signed")
                host.runWhenResumed {
                    if (isReal) {
                        if (sign) {
                            //已签约+已实名
                            if (type == "0"){
                                onSuccess()
                            }else{
                                WalletWithdrawActivity.onNewIntent(it, it.findViewById<TextView>(R.id.tv_my_commission).text.toString())
                            }
                        } else {
                            //未签约去签约
                            val link = JsonTools.getDataStr(json,"partner_agreement_h5_url")
                            // The link is read with JsonTools.getDataStr and passed on to the
                            // signing dialog as read, together with type and onSuccess.
                            signCloudAccountDialog(host,hostRequest,link, type, onSuccess)
                        }
                    } else {
                        //未实名去实名
                        showRealNameDialog(host)
                    }
                }
            } else {
                // Only codes 10018 and 10021 show a dialog. Any other failure code ends silently.
                val code = getCode(data)
                when(code){
                    //实名未认证
                    10018 -> {
                        showRealNameDialog(host)
                    }
                    //用户年龄不足
                    10021 -> {
                        showUnderageDialog(host)
                    }
                }
            }
        }.requestData(42)
    }

    //签约云账户
    fun signCloudAccountDialog(host: FragmentActivity, hostRequest: MyNetRequest, link:String, type: String, onSuccess: () -> Unit = {}){
        // The str argument is not checked, so every onSure from the dialog goes on to request 43.
        HintDialog.signAccountDialog(host, link, object : HintDialog.HintBack{
            override fun onSure(str: String) {
                signCloudAccount(host, hostRequest, type, onSuccess)
            }
        }, )

    }

    /**
     * 获取客服链接
     */
    public fun getAccountServiceUrl(host: FragmentActivity, onResult: (String) -> Unit) {
        // Builds a fresh MyNetRequest on each call. onResult is called on both success and
        // failure, with "" on failure or when "url" is missing.
        PayRequest(MyNetRequest(host)) { data, ok ->
            val url = if (ok) {
                JsonTools.getDataStr(getData(data), "url").trim()
            } else {
                ""
            }
            onResult(url)
        }.requestData(44)
    }

    //签约云账户
    fun signCloudAccount(host: FragmentActivity, hostRequest: MyNetRequest,type:String, onSuccess: () -> Unit = {}){
        // Follows the same branches as the signed case in getSignStatus, but the type "0" toast
        // and onSuccess run right away, without waiting for a resumed host.
        val request = PayRequest(hostRequest) { data, ok ->
            if (ok){
                if (type == "0"){
                    ToastTool.setCenterToast("签约成功")
                    onSuccess()
                }else{
                    host.runWhenResumed {
                        // 当前页面处于 RESUMED 或更高状态时执行
                        WalletWithdrawActivity.onNewIntent(it, it.findViewById<TextView>(R.id.tv_my_commission).text.toString())
                    }
                }
            }else{
                // Uses the same code handling as getSignStatus: 10018 leads to real-name
                // verification, 10021 to the underage notice, and anything else shows nothing.
                val code = getCode(data)
                when(code){
                    //实名未认证
                    10018 -> {
                        showRealNameDialog(host)
                    }
                    //用户年龄不足
                    10021 -> {
                        showUnderageDialog(host)
                    }
                }
            }
        }
        request.requestData(43)
    }

    fun showRealNameDialog(host: FragmentActivity){
        val bean = DialogBean(
            1,
            "实名认证",
            "为了保证账户安全，请先进行实名认证",
            "去认证",
            "取消",
            true
        )
        // The dialog is shown only once the host is resumed. Launching RealNameActivity is gated
        // again because the host may have paused while the dialog was open.
        host.runWhenResumed{ resumedHost ->
            HintDialog.horizontalDialog(resumedHost, bean, object : HintDialog.HintBack{
                override fun onSure(str: String) {
                    // Only "0" leads on. Any other value closes without action.
                    if (str == "0"){
                        resumedHost.runWhenResumed {
                            RealNameActivity.onNewIntent(it)
                        }
                    }

                }
            })
        }
    }

    fun showUnderageDialog(host: FragmentActivity){
        val bean = DialogBean(
            1,
            "提示",
            "当前实名信息未满16周岁，无法进行提现操作，请联系",
            "联系客服",
            "取消",
            true
        )
        // Follows the same resume-gated pattern as showRealNameDialog. Choosing "0" opens the
        // customer-service page in an external app.
        host.runWhenResumed{ resumedHost ->
            HintDialog.horizontalDialog(resumedHost, bean, object : HintDialog.HintBack{
                override fun onSure(str: String) {
                    if (str == "0"){
                        resumedHost.runWhenResumed {
                            IntentSystem.skipExternalApp(it, "https://ykf-api.uincall.com/implugin/im_index.html?id=YOUR_CHANNEL_ID")
                        }

                    }
                }
            })
        }
    }

    var withdrawRefresh: Boolean = false

    fun updateUserSign(callback: V2TIMCallback? = null) {
        // Copied into a local variable so the null check and the call below see the same value
        // even if release runs in between.
        val currentRequest = request
        if (currentRequest == null) {
            LogTools.getInstance().debug("DataRequest: 签名刷新请求未初始化")
            // Every failure path in this refresh reports code -1, so callers always get a result.
            callback?.onError(-1, "签名刷新请求未初始化")
            return
        }
        updateUserSign(currentRequest, callback)
    }

    fun updateUserSign(request: MyNetRequest, callback: V2TIMCallback? = null) {
        val map = HashMap<String, Any>()
        // A GET with tag 102 and no parameters.
        request.okhttpRequestGet(102, Url.updateImSign, map, object : HttpListener {
            override fun onReceive(model: HttpModel) {
                LogTools.getInstance().debug("=" + model.tag + "====更新IM鉴权接口返回==" + model.json)
                val js = runCatching { JSONObject.parseObject(model.json) }.getOrNull()
                if (js == null) {
                    notifyUserSignRecoveryError(callback, "鉴权数据解析失败")
                    return
                }
                // Computed before the code check. A blank message, or the "0" that getMsg passes
                // as its fallback, becomes a generic message.
                val msg = getMsg(js).takeIf { it.isNotBlank() && it != "0" } ?: "鉴权更新失败"
                if (getCode(js) != 0) {
                    notifyUserSignRecoveryError(callback, msg)
                    return
                }
                val imUserSig = getImUserSig(js)
                if (imUserSig.isEmpty()) {
                    notifyUserSignRecoveryError(callback, "鉴权回包未包含UserSig")
                    return
                }
                // The new signature is stored before the forced login, so loginCurrentAccount runs
                // after AppData has it. The callback is handed over, so the login result reaches
                // the caller.
                AppData.setUserSig(imUserSig)
                LogTools.getInstance().debug("DataRequest: IM UserSig刷新成功，开始重新登录")
                LiveIMTool.loginCurrentAccount(callback, forceLogin = true)
            }

            override fun onFailure(info: String?) {
                // A null or blank failure text is replaced with a generic reason.
                notifyUserSignRecoveryError(callback, info.orEmpty().ifBlank { "鉴权请求失败" })
            }
        })
    }

    private fun notifyUserSignRecoveryError(callback: V2TIMCallback?, reason: String) {
        LogTools.getInstance().debug("DataRequest: IM UserSig刷新失败 reason=$reason")
        // A null callback just means the failure is only logged.
        callback?.onError(-1, reason)
    }

}

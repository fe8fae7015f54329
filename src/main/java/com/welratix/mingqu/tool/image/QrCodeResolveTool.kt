/*
 * Sends a scanned code's text to the server for parsing and routes the reply to a toast, an
 * external link, a user profile or a group invite preview. resolveAndDispatch picks a
 * FragmentActivity to host the request, then sends the response through handleRequestFailure or
 * dispatchAction, which branches on the "action" field. Each completed request ends in exactly one
 * Callback call, made before any navigation starts.
 */
package com.welratix.mingqu.tool.image

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.navigation.OtherHomeNavigator
import com.welratix.mingqu.tuichat.activity.GroupInvitePreviewActivity

/**
 * 扫一扫结果分发。
 */
object QrCodeResolveTool {

    /**
     * Every completed request reaches exactly one of these two methods, once.
     */
    interface Callback {
        // 已处理（不 toast）
        fun onHandled()
        // 需 toast
        fun onFailed(message: String)
    }

    /**
     * 请求解析
     * @param scannerActivity 扫码页
     */
    fun resolveAndDispatch(scannerActivity: Activity, link: String, callback: Callback) {
        // 如果 scannerActivity 不是 FragmentActivity，就改用底下的真实承载页发起请求。
        val host = resolveHost(scannerActivity)
        // Only the request uses the resolved host; navigation and finishing still use
        // scannerActivity.
        QsRequest(MyNetRequest(host)) { json, req ->
            if (!req) {
                callback.onFailed(handleRequestFailure(json))
                return@QsRequest
            }
            dispatchAction(scannerActivity, DataRequest.getData(json), callback)
        }.requestData(
            42,
            mutableMapOf<String, Any>().apply {
                this["content"] = link
            },
        )
    }

    private fun handleRequestFailure(json: JSONObject): String {
        // An empty body counts as a network failure. Otherwise the server message is shown, with a
        // generic parse error when that message is blank.
        if (json.isEmpty()) return "网络异常，请稍后重试"
        return DataRequest.getMsg(json).ifEmpty { "解析失败" }
    }

    private fun dispatchAction(
        scannerActivity: Activity,
        data: com.alibaba.fastjson2.JSONObject,
        cb: Callback,
    ) {
        val valid = data.getBooleanValue("valid", false)
        val tip = JsonTools.getDataStr(data, "tip")
        val action = JsonTools.getDataStr(data, "action")
        LogTools.getInstance().debug("===扫码结果===$data==")
        // The invalid flag overrides the action, so valid=false with action "open_external" still
        // only toasts.
        if (!valid || action == ACTION_TOAST_INVALID) {
            // 无效：只 toast tip（tip 为空时给兜底文案）
            cb.onFailed(tip.ifEmpty { "二维码无效" })
            return
        }
        when (action) {
            "open_external" -> {
                openExternal(scannerActivity, data, tip, cb)
            }
            "open_user_profile" -> {
                openUserProfile(data, cb)
            }
            "show_group_join" -> {
                showGroupJoin(scannerActivity, data, tip, cb)
            }
            else -> {
                // 其余类型：统一 tip
                cb.onFailed(tip.ifEmpty { "暂不支持此类型二维码，请使用鸣趣二维码" })
            }
        }
    }

    // 打开个人资料
    private fun openUserProfile(data: com.alibaba.fastjson2.JSONObject, cb: Callback) {
        // The user id comes from the nested "user" object, not from data itself.
        val uid = JsonTools.getDataStr(data.getJSONObject("user"), "user_id")
        cb.onHandled()
        UserRequest.otherUser(uid)
    }

    // 打开外部网址（无协议时补 https://，无法打开时 toast，不闪退）
    private fun openExternal(
        scannerActivity: Activity,
        data: com.alibaba.fastjson2.JSONObject,
        tip: String,
        cb: Callback,
    ) {
        val url = JsonTools.getDataStr(data, "url")
        if (url.isEmpty()) {
            cb.onFailed(tip.ifEmpty { "链接无效" })
            return
        }
        val uri = runCatching {
            Uri.parse(if (url.contains("://")) url else "https://$url")
        }.getOrNull()
        if (uri == null) {
            cb.onFailed("链接无效")
            return
        }
        // Success is reported even if no app can open the link; that case shows the toast below
        // instead.
        cb.onHandled()
        runCatching {
            scannerActivity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }.onFailure {
            ToastTool.setCenterToast("无法打开链接")
        }
        // The scanner is closed only when it is not a FragmentActivity or is the transient
        // activity.
        if (scannerActivity !is FragmentActivity || OtherHomeNavigator.isCurrentTransientActivity(scannerActivity)) {
            scannerActivity.finish()
        }
    }

    // 打开社群邀请
    private fun showGroupJoin(
        scannerActivity: Activity,
        data: com.alibaba.fastjson2.JSONObject,
        tip: String,
        cb: Callback,
    ) {
        val inviteCode = JsonTools.getDataStr(data, "invite_code")
        if (inviteCode.isEmpty()) {
            cb.onFailed(tip.ifEmpty { "邀请码无效" })
            return
        }
        // tip 非空时只提示，不进入入群流程
        if (tip != "") {
            cb.onFailed(tip)
            return
        }
        cb.onHandled()
        GroupInvitePreviewActivity.start(scannerActivity, inviteCode)
        // If the scanner is itself the preview activity, it is kept open.
        if (scannerActivity !is GroupInvitePreviewActivity) scannerActivity.finish()
    }

    /**
     * Tries the activity itself, then the host behind the transient activity, then the current
     * host. If all three are null, !! throws a NullPointerException.
     */
    private fun resolveHost(scannerActivity: Activity): FragmentActivity {
        return scannerActivity as? FragmentActivity
            ?: OtherHomeNavigator.hostBehindTransientActivity()
            ?: OtherHomeNavigator.currentHost()!!
    }

    /**
     * This action routes to the invalid-code toast even when valid is true.
     */
    private const val ACTION_TOAST_INVALID = "toast_invalid"
}

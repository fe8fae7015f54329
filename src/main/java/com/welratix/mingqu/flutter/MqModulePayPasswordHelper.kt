/*
 * Answers one Flutter method that either returns the stored payment password or opens a native
 * page, chosen by an action string parsed from the call's arguments. Each handled call is logged,
 * then gets exactly one reply: success, or an error if opening a page throws.
 */
package com.welratix.mingqu.flutter

import androidx.fragment.app.FragmentActivity

import com.welratix.mingqu.activity.my.property.PayPasswordActivity
import com.welratix.mingqu.activity.my.property.ResetIdentifyActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.tool.log.LogTools

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Flutter 模块支付密码入口。
 *
 * action：verify 返回当前支付密码，forget 打开重置页，其余打开设置页。
 */
object MqModulePayPasswordHelper {
    const val METHOD = "openPayPasswordPage"

    private const val TAG = "MqModulePayPassword"

    fun tryHandle(
        activity: FragmentActivity,
        call: MethodCall,
        result: MethodChannel.Result,
    ): Boolean {
        // Other method names return false untouched. The handled name returns true even after an
        // error reply.
        if (call.method != METHOD) return false
        val action = parseAction(call.arguments)
        LogTools.getInstance().debug("$TAG: $METHOD action=$action")
        try {
            when (action) {
                "verify" -> {
                    result.success(UserInfo.pwd)
                }

                "forget" -> {
                    ResetIdentifyActivity.onNewIntent(activity, true)
                    // Success is sent as soon as the page is launched; it does not wait for
                    // anything the page does.
                    result.success(null)
                }

                else -> {
                    PayPasswordActivity.onNewIntent(activity, false)
                    result.success(null)
                }
            }
        } catch (e: Exception) {
            LogTools.getInstance().debug("$TAG: open failed: ${e.message}")
            result.error("OPEN_PAY_PASSWORD_FAILED", e.message, null)
        }
        return true
    }

    /**
     * Accepts a bare string, a map's "action" entry, or any other value's toString. For example,
     * {"action":" forget "} gives "forget", while null or blank gives "set" and takes the default
     * branch.
     */
    private fun parseAction(arguments: Any?): String {
        val action = when (arguments) {
            is String -> arguments
            is Map<*, *> -> arguments["action"]?.toString().orEmpty()
            else -> arguments?.toString().orEmpty()
        }.trim()
        return action.ifEmpty { "set" }
    }
}

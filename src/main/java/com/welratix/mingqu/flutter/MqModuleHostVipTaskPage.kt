/*
 * Routes Flutter's openHostVipTaskPage call to the host MainActivity. The argument becomes a
 * trimmed string, the result is answered at once, and the host handling runs afterwards on the UI
 * thread.
 */
package com.welratix.mingqu.flutter

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 将 `openHostVipTaskPage` 的原始字符串交给宿主 [MainActivity] 处理。
 */
object MqModuleHostVipTaskPage {
  const val METHOD = "openHostVipTaskPage"
  const val APP_HOME = "app_home"
  const val MALL_HOME = "mall_home"
  const val PROFILE_EDIT_HOME = "profile_edit_home"
  const val REAL_NAME_VERIFY = "real_name_verify"

  /**
   * MethodChannel 入参统一转为去除首尾空白的字符串；为空时返回 false。
   */
  fun handle(activity: FragmentActivity, call: MethodCall, result: MethodChannel.Result) {
    val raw =
      when (val a = call.arguments) {
        null -> ""
        is String -> a.trim()
        else -> a.toString().trim()
      }
    // Null or blank arguments answer false and skip navigation; "  " trims to empty.
    if (raw.isEmpty()) {
      result.success(false)
      return
    }
    // True means only that the request was accepted; it is sent before the UI work runs.
    result.success(true)
    activity.runOnUiThread {
      val host = activity as? MainActivity
      if (host != null) {
        host.mqConsumeOpenHostVipTaskPage(raw)
      } else {
        // From any other activity, MainActivity is brought forward with the string as an extra,
        // and this activity finishes.
        val intent =
          Intent(activity, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("mq_open_host_vip_task", raw)
          }
        activity.startActivity(intent)
        activity.finish()
      }
    }
  }
}

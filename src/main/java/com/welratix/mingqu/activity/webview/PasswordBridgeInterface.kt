/*
 * Parses messages from page script on the UI thread and routes them by their action field:
 * password results and back requests go to the constructor callbacks, and everything else goes to
 * AppBridgeHelper's password handler.
 */
package com.welratix.mingqu.activity.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject

/**
 * 密码窗口桥接入口。
 */
class PasswordBridgeInterface(
    private val activity: FragmentActivity,
    private val webView: WebView,
    private val onPasswordResult: (JSONObject) -> Unit,
    private val onBack: () -> Unit
) {
    @JavascriptInterface
    fun postMessage(message: String) {
        activity.runOnUiThread {
            val json = try {
                JSONObject.parseObject(message)
            } catch (_: Exception) {
                // Messages that are not valid JSON are dropped silently.
                return@runOnUiThread
            }
            // A missing action becomes empty and falls to the else branch.
            val action = json.getString("action").orEmpty()
            when (action) {
                "passwordResult" -> onPasswordResult(json.getJSONObject("data") ?: JSONObject())
                "back" -> onBack()
                else -> AppBridgeHelper.handlePasswordMessage(activity, webView, message)
            }
        }
    }
}

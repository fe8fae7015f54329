/*
 * Forwards each message from page script to AppBridgeHelper.handleMessage on the UI thread,
 * together with this activity and WebView.
 */
package com.welratix.mingqu.activity.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity

/**
 * 统一前端桥接命令处理入口。
 */
class AppBridgeInterface(
    private val activity: FragmentActivity,
    private val webView: WebView
) {
    @JavascriptInterface
    fun postMessage(message: String) {
        // Script calls arrive on a background thread.
        activity.runOnUiThread {
            AppBridgeHelper.handleMessage(activity, webView, message)
        }
    }
}

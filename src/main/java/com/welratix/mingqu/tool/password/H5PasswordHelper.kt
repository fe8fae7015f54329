/*
 * Shows a bottom dialog whose WebView loads the H5 password page for a scene, and turns the page's
 * bridge messages into a single Callback result. The page posts through PasswordBridgeInterface
 * under BRIDGE_NAME, and AppBridgeHelper.initPasswordAppContext runs on the view after each page
 * finishes loading. The local answered flag and finish let only the first of these be reported:
 * confirm, empty password, back, main-frame load error or dismissal. finish reports before it
 * dismisses, so the dismiss listener then finds answered set and only destroys the WebView.
 */
package com.welratix.mingqu.tool.password

import android.annotation.SuppressLint
import android.view.Gravity
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import com.liys.dialoglib.LDialog
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.webview.AppBridgeHelper
import com.welratix.mingqu.activity.webview.PasswordBridgeInterface
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.ApplicationConfig

/**
 * 支付密码 H5 弹窗：WebView 打开 H5 密码页并推送鉴权信封，H5 通过桥接回传密码结果。
 * 每个弹窗只回调一次：确认、取消（返回或关闭弹窗）或加载失败。
 */
object H5PasswordHelper {

    /** [scene] is the password page's scene, e.g. "setting_password". */
    data class Config(val scene: String)

    data class Result(val password: String, val randomKey: String)

    interface Callback {
        fun onConfirm(result: Result)
        fun onCancel()
        fun onError(message: String)
    }

    /** Name of the bridge object the page posts its messages to. */
    private const val BRIDGE_NAME = "AppBridge"

    @SuppressLint("SetJavaScriptEnabled")
    fun showDialog(activity: FragmentActivity, config: Config, callback: Callback): LDialog {
        val dialog = AppDialog.create(activity, R.layout.dialog_h5_password)
        dialog.setGravity(Gravity.BOTTOM)
        // Shared by finish, the bridge lambdas, the WebView client and the dismiss listener.
        var answered = false
        fun finish(report: () -> Unit) {
            if (answered) return
            answered = true
            report()
            // The report runs before dismiss, so answered is already true when the dismiss
            // listener fires.
            dialog.dismiss()
        }
        val webView = dialog.getView<WebView>(R.id.webview_password)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Registered before loadUrl, since a JavaScript interface only becomes visible to pages
        // loaded after it is added.
        webView.addJavascriptInterface(
            PasswordBridgeInterface(
                activity,
                webView,
                onPasswordResult = { data ->
                    val result = Result(data.getString("password").orEmpty(), data.getString("randomKey").orEmpty())
                    if (result.password.isEmpty()) finish { callback.onError("密码为空") }
                    else finish { callback.onConfirm(result) }
                },
                onBack = { finish { callback.onCancel() } }
            ),
            BRIDGE_NAME
        )
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                AppBridgeHelper.initPasswordAppContext(view)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only a failure of the page itself ends the dialog; failed subresources such as
                // images or scripts are ignored.
                if (request.isForMainFrame) finish { callback.onError(error.description?.toString().orEmpty()) }
            }
        }
        // Every dismissal destroys the WebView; a dismissal that finish did not cause, such as
        // closing the dialog directly, is reported as a cancel.
        dialog.setOnDismissListener {
            webView.destroy()
            if (!answered) {
                answered = true
                callback.onCancel()
            }
        }
        dialog.show()
        // The URL is the H5 base cut before "/protocol" plus the scene, for example
        // "<host>/protocol/..." becomes "<host>/password?scene=setting_password"; without
        // "/protocol", the whole base is kept.
        webView.loadUrl(passwordPageUrl(config.scene))
        return dialog
    }

    /** The password page sits beside the protocol pages on the H5 host. */
    private fun passwordPageUrl(scene: String): String =
        ApplicationConfig.getH5Url().substringBefore("/protocol") + "/password?scene=" + scene
}

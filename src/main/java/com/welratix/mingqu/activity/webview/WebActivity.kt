/*
 * Opens a web page in the app, either from an explicit url extra or from a page chosen by an
 * integer type through WebTool.getType. The title back button and the hardware back key share one
 * rule that steps back through WebView history until the start page is reached.
 */
package com.welratix.mingqu.activity.webview

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityWebBinding

class WebActivity : BaseActivity<ActivityWebBinding>() {
    private var webUrl = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent.getIntExtra("type", 0)
        viewBind?.root?.let {
            setTopBarHeight(it)
            initWeb(type)
        }

    }

    private fun initWeb(type: Int) {
        // The url extra wins whenever it is present. webIntent only adds it when it is non-null,
        // so a null url falls back to the type, which defaults to 0.
        webUrl = intent.getStringExtra("url") ?: WebTool.getType(type)
        val viewBind = viewBind ?: return
        viewBind.webBack.setOnClickListener {
            back()
        }
        WebTool.initWebView(viewBind.webView, activity, true)
        viewBind.webView.loadUrl(webUrl)
    }

    private fun back() {
        // For example, after following one link the current url differs from the start address and
        // history exists, so this goes back. Once the current url equals the start address, or
        // there is no history, the activity closes.
        if (webUrl == viewBind?.webView?.url || viewBind?.webView?.canGoBack() != true) {
            this.finish()
        } else viewBind?.webView?.goBack()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        fun webIntent(context: FragmentActivity, type: Int, url: String? = null) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("type", type)
            if (url != null) intent.putExtra("url", url)
            context.startActivity(intent)
        }

        /** 广告落地页：应用内浏览器打开 [url] */
        fun createAdvertLandingIntent(context: FragmentActivity, url: String): Intent =
            Intent(context, WebActivity::class.java).putExtra("url", url)

        fun openAdvertLanding(context: FragmentActivity, url: String) {
            context.startActivity(createAdvertLandingIntent(context, url))
        }
    }
}

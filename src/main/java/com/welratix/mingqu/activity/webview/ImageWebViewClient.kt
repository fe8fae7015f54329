/*
 * Keeps JavaScript switched on for each page load, hides an optional progress bar once a page
 * finishes, and then injects a script that sends image clicks to a JavaScript bridge. setPro must
 * be called before loading for the bar to be hidden; until then the nullable field leaves it
 * alone.
 */
package com.welratix.mingqu.activity.webview

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.view.isVisible

class ImageWebViewClient : WebViewClient() {
    private var progressBar: ProgressBar? = null
    fun setPro(progressBar: ProgressBar) {
        this.progressBar = progressBar
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        view?.settings?.javaScriptEnabled = true
        super.onPageFinished(view, url)
        progressBar?.isVisible = false
        view?.let {
            addImageClickListener(it)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // 页面开始加载时启用JavaScript
        view?.settings?.javaScriptEnabled = true
        super.onPageStarted(view, url, favicon)
    }

    // 注入js函数监听
    private fun addImageClickListener(webView: WebView) {
        // Each img on the page when loading finishes gets an onclick handler that passes its src
        // to window.imageListener.openImage; images added later get no handler.
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "    objs[i].onclick=function()  " + "    {  "
                + "        window.imageListener.openImage(this.src);  " + "    }  "
                + "}" + "})()")
    }
}

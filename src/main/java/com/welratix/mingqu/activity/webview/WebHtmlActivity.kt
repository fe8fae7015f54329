/*
 * Shows a WebView screen whose content comes from the "text" extra, loaded through WebTool. The
 * companion webIntent packs a title, that text and two flags into an Intent, and initWeb reads
 * them back when the activity is created. initWeb decides whether to load the text as a remote
 * page or hand it to startWebView, and hides the title view when the title is empty. The on-screen
 * back button and the hardware back key both go through back().
 */
package com.welratix.mingqu.activity.webview

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityWebBinding

/**
 * 加载链接的Web
 *
 */
class WebHtmlActivity : BaseActivity<ActivityWebBinding>() {

    /**
     * Set from the "isTask" extra. It decides both how the text is loaded and whether back steps
     * through web history.
     */
    private var isRemoteUrl = false
    private var injectMobileStyle = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (viewBind != null) {
            initWeb()
        }
    }

    private fun initWeb() {
        val binding = viewBind ?: return
        val targetText = intent.getStringExtra("text").orEmpty()
        isRemoteUrl = intent.getBooleanExtra("isTask", false)
        injectMobileStyle = intent.getBooleanExtra("injectMobileStyle", false)
        binding.webBack.setOnClickListener {
            back()
        }
        WebTool.initWebView(binding.webView, activity, true, isRemoteUrl, injectMobileStyle)
        // In task mode the back button is hidden, and the text is always loaded as remote.
        // Otherwise WebTool.isRemoteUrl chooses between the two loaders, and the top bar height is
        // applied.
        if (isRemoteUrl) {
            binding.webBack.visibility = View.GONE
            WebTool.startRemoteWeb(binding.webView, targetText)
        } else {
            setTopBarHeight(binding.root)
            if (WebTool.isRemoteUrl(targetText)) {
                WebTool.startRemoteWeb(binding.webView, targetText)
            } else {
                WebTool.startWebView(binding.webView, targetText)
            }
        }
        binding.tvTitle.run {
            text = intent.getStringExtra("title").orEmpty()
            visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun back() {
        val binding = viewBind ?: return
        // Outside task mode this always finishes the activity, even when the page has history.
        if (isRemoteUrl && binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            finish()
        }
    }

    /**
     * Returning true consumes the back key, so the default system handling never runs for it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * The extra keys written here must match those read in initWeb; c is stored as "text".
         */
        fun webIntent(
            context: FragmentActivity,
            title: String,
            c: String,
            isTask: Boolean = false,
            injectMobileStyle: Boolean = false,
        ) {
            val intent = Intent(context, WebHtmlActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("text", c)
            intent.putExtra("isTask", isTask)
            intent.putExtra("injectMobileStyle", injectMobileStyle)
            context.startActivity(intent)
        }
    }
}

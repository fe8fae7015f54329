/*
 * Shows one system message that arrives as a JSON string in the launching intent. onCreate calls
 * init, which reads that extra and wires the back button, then requestData parses title, content,
 * url and created_at. loadContent shows the content in a plain TextView, or, when it contains one
 * of a set of HTML tags, in a WebView. That WebView is created 1px tall and resized by
 * resizeWebView after the page loads, up to the space left on screen. Short, still taps on the
 * text or on non-link parts of the WebView open the message url in WebActivity, and links inside
 * the HTML open there when WebTool.isRemoteUrl accepts them.
 */
package com.welratix.mingqu.tuichat.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.webview.WebActivity
import com.welratix.mingqu.activity.webview.WebTool
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.TuiActivitySystemMsgDetailBinding
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools

import kotlin.math.ceil

class SystemMsgDetailActivity : BaseActivity<TuiActivitySystemMsgDetailBinding>(), HttpListener {

    private var dataContent = ""

    companion object {
        /**
         * Puts the message JSON under the "dataContent" key, the same key init reads back.
         */
        fun onNewIntent(context: FragmentActivity, dataContent: String = "") {
            val intent = Intent(context, SystemMsgDetailActivity::class.java)
            intent.putExtra("dataContent", dataContent)
            context.startActivity(intent)
        }
    }

    /*******************************************func区域 ****************************************************/

    private fun init() {

        // A missing extra becomes an empty string, so dataContent is never null.
        dataContent = intent.getStringExtra("dataContent") ?: ""

        viewBind?.apply {
            setTopBar(rlTitle)
            ivBack.setOnClickListener { finish() }
        }

        requestData()
    }

    private fun requestData() {

        LogTools.getInstance().debug("item数据 dataContent = $dataContent")

        val json = JSONObject.parseObject(dataContent)
        val title = JsonTools.getDataStr(json, "title")
        val content = JsonTools.getDataStr(json, "content")
        val url = JsonTools.getDataStr(json, "url")
        LogTools.getInstance().debug("解析 url = $url")
        val time = JsonTools.getDataStr(json, "created_at")

        viewBind?.apply {
            tvTime.text = time

            // This view only handles taps in plain-text mode, because rich-text mode hides it and
            // the WebView touch listener opens the same url instead.
            tvContent.setOnClickListener {
                if (url!!.isNotBlank()) {
                    WebActivity.webIntent(activity, -1, url)
                }
            }
        }

        loadContent(content, url!!)
    }

    private fun isRichText(content: String?): Boolean {
        // The regex has (?s), so .* spans line breaks, and (?i), so tags match in any case.
        // Because matches() needs the whole string to fit, the leading and trailing .* let the tag
        // sit anywhere. For example, "Hello<BR>world" counts as rich text, while "a < b" does not.
        return !content.isNullOrEmpty() && Regex("(?si).*<(p|div|br|img|b|i|span|a|h[1-6]|ul|li|table)[^>]*>.*").matches(content)
    }

    private fun findFirstRichTextLink(content: String): String {
        val spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        return spanned.getSpans(0, spanned.length, URLSpan::class.java)
            .asSequence()
            .map { it.url.trim() }
            .firstOrNull { WebTool.isRemoteUrl(it) }
            .orEmpty()
    }

    private fun loadContent(content: String?, url: String = "") {
        // Null or empty content returns before either view is touched.
        if (content.isNullOrEmpty()) return

        viewBind?.apply {
            if (isRichText(content)) {
                tvContent.visibility = View.GONE
                webContainer.visibility = View.VISIBLE
                // Drops any earlier WebView so that a repeated call does not stack a second one.
                webContainer.removeAllViews()

                // Height starts at 1px, and resizeWebView sets the real height once the page has
                // rendered.
                val webView = WebView(activity).apply {
                    layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        1
                    )
                }
                webContainer.addView(webView)
                WebTool.initWebView(webView, activity, true)
                // The slop is squared so that squared drag distances can be compared without a
                // square root. For example, with slop 8 the limit is 64, and a move of (5, 5)
                // gives 50, which still counts as a tap.
                val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
                val touchSlopSquare = touchSlop * touchSlop
                var downX = 0f
                var downY = 0f
                var movedBeyondSlop = false
                webView.setOnTouchListener { _, event ->
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            downX = event.x
                            downY = event.y
                            movedBeyondSlop = false
                        }

                        MotionEvent.ACTION_MOVE -> {
                            val dx = event.x - downX
                            val dy = event.y - downY
                            if (dx * dx + dy * dy > touchSlopSquare) {
                                movedBeyondSlop = true
                            }
                        }

                        // A cancelled gesture is treated like a drag, so its ACTION_UP path opens
                        // nothing.
                        MotionEvent.ACTION_CANCEL -> {
                            movedBeyondSlop = true
                        }

                        MotionEvent.ACTION_UP -> {
                            // A press that lasts at least the system long-press timeout, measured
                            // from down to up, is not treated as a tap.
                            val isLongPress = event.eventTime - event.downTime >= ViewConfiguration.getLongPressTimeout()
                            if (!movedBeyondSlop && !isLongPress) {
                                // Link and image-link hits are skipped here because
                                // shouldOverrideUrlLoading handles those taps. Without this check,
                                // one tap could open two pages.
                                val hitTestType = webView.hitTestResult.type
                                val isHitLink = hitTestType == WebView.HitTestResult.SRC_ANCHOR_TYPE
                                        || hitTestType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                                LogTools.getInstance().debug("点击webview url = $url")
                                if (!isHitLink && url.isNotBlank()) {
                                    // 整个消息可点详情
                                    WebActivity.webIntent(activity, -1, url)
                                }
                            }
                        }
                    }
                    // Returning false leaves the event to the WebView, so scrolling and link
                    // clicks still work.
                    false
                }
                webView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView,
                        request: WebResourceRequest,
                    ): Boolean {
                        // Only main-frame navigations are intercepted, and sub-frame loads
                        // continue inside the WebView.
                        if (!request.isForMainFrame) return false
                        return openRichTextLink(request.url.toString())
                    }

                    override fun onPageFinished(view: WebView, url: String?) {
                        super.onPageFinished(view, url)
                        resizeWebView(view)
                        // A second resize runs 200 ms later to pick up a content height that is
                        // still changing after the first callback.
                        view.postDelayed({ resizeWebView(view) }, 200)
                    }
                }
                // A fragment is wrapped in a page with a viewport and styles that keep images
                // within the screen width. Content that already has an <html> tag is loaded
                // unchanged.
                val html = if (content.contains("<html", ignoreCase = true)) {
                    content
                } else {
                    "<html>\n<head>\n    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">\n    <style>\n        img { max-width: 100%; height: auto; }\n        body { word-wrap: break-word; font-size: 14px; color: #333333; margin: 0; padding: 0; }\n    </style>\n</head>\n<body>" +
                        content + "</body></html>"
                }

                // Loading is queued on the view, so it runs after the current setup has finished
                // and the WebView is attached to its container.
                webView.post {
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
                    layoutContent.requestLayout()
                }

            } else {
                webContainer.visibility = View.GONE
                tvContent.visibility = View.VISIBLE
                tvContent.text = content
                // Lets the TextView scroll its own text when the text is longer than the view.
                tvContent.movementMethod = ScrollingMovementMethod.getInstance()
            }

        }

    }

    /**
     * Returns true, and opens WebActivity, only for URLs that WebTool.isRemoteUrl accepts. Any
     * other URL returns false, so the WebView loads it itself.
     */
    private fun openRichTextLink(url: String): Boolean {
        val link = url.trim()
        if (!WebTool.isRemoteUrl(link)) return false
        WebActivity.webIntent(activity, -1, link)
        return true
    }

    private fun resizeWebView(webView: WebView) {
        val binding = viewBind ?: return
        webView.post {
            // contentHeight is in CSS pixels, so it is multiplied by the scale to get view pixels
            // and rounded up. For example, 300 × 2.75 gives 825.
            val measuredHeight = ceil(webView.contentHeight * webView.scale).toInt()
            // The resize waits until both the page and the root layout report a height, which
            // avoids setting a height of 0.
            if (measuredHeight <= 0 || binding.main.height <= 0) return@post

            val params = binding.layoutContent.layoutParams as? ViewGroup.MarginLayoutParams
            // This is the root height minus the offsets of the content block and the container,
            // minus the bottom padding and margin. For example, 1800 − 200 − 100 − 30 − 20 gives
            // 1450.
            val availableHeight = binding.main.height -
                binding.layoutContent.top -
                binding.webContainer.top -
                binding.layoutContent.paddingBottom -
                (params?.bottomMargin ?: 0)
            // The page height is capped at the available space, and that space is never below 1.
            // For example, 825 against 600 gives 600, and 825 against −20 gives 1.
            val targetHeight = measuredHeight.coerceAtMost(availableHeight.coerceAtLeast(1))

            val webParams = webView.layoutParams
            webParams.height = targetHeight
            webView.layoutParams = webParams
            // The container gets the same height so that it does not clip the WebView or leave a
            // gap below it.
            binding.webContainer.layoutParams = binding.webContainer.layoutParams.apply {
                height = targetHeight
            }
            binding.layoutContent.requestLayout()
        }
    }


    /*******************************************回调事件区域 ****************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onReceive(model: HttpModel) {
        // Parses and logs the response before dispatching on its code and tag.
        val json = JSONObject.parseObject(model.getJson())
        LogTools.getInstance().debugLazy {
            "${model.getTag()}--InteractMsgActivity--$json"
        }
        when (DataRequest.getCode(json!!)) {
            0 -> {

                when (model.getTag()) {

                }
            }

            else -> {}
        }
    }

    override fun onFailure(info: String?) {

    }

}

/*
 * Sets up Android WebViews for the app's H5 pages and loads content into them. The initWebView
 * variants apply the shared settings: JavaScript and DOM storage on, a wide viewport, and no zoom
 * or scrollbars. They also pick a cache mode from current connectivity and install a client that
 * can run a start-of-page script, fit the page to the phone, and push the AppBridge context.
 * initServiceWebView adds a file chooser: the chrome client keeps the page's callback in
 * serviceFilePathCallback, and the hosting activity must pass its launcher result to
 * deliverServiceFileChooserResult to answer it. The other helpers build H5 URLs from
 * ApplicationConfig.getH5Url(), wrap HTML fragments, and tear a view down.
 */
package com.welratix.mingqu.activity.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.okhttp.ApplicationConfig

object WebTool {

    /**
     * [isTask] pages talk to the app through the AppBridge object and get the app context pushed
     * once loaded; [injectMobileStyle] fits a desktop-width page to the phone screen; [pageScript] runs as each page
     * starts.
     */
    fun initWebView(mWebView:WebView, activity: FragmentActivity,isSkip:Boolean=true, isTask: Boolean = false, injectMobileStyle: Boolean = false, pageScript: String? = null){
        var webSettings: WebSettings = mWebView.settings;
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);//DOM Storage
        webSettings.setUseWideViewPort(true);//将图片调整到适合webView的大小

        webSettings.setLoadWithOverviewMode(true)// 缩放至屏幕的大小

        //滚动条相关的设置
        mWebView.isHorizontalScrollBarEnabled = false
        mWebView.isVerticalScrollBarEnabled = false
        webSettings.setSupportZoom(false);
        webSettings.builtInZoomControls = false;
        webSettings.displayZoomControls = false
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSettings.allowFileAccess = true // 设置可以访问文件
        webSettings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        webSettings.loadsImagesAutomatically = true; //支持自动加载图片
        webSettings.defaultTextEncodingName = "utf-8";
        //判断网络
        val manager =
            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        // activeNetworkInfo is null when there is no active network. Offline, LOAD_CACHE_ONLY
        // serves only cached responses, so a page never cached fails to load. Online, LOAD_DEFAULT
        // follows normal HTTP caching.
        webSettings.cacheMode =
            if (networkInfo != null && networkInfo.isAvailable) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ONLY

        mWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.getUrl().toString()
                // http(s) links are loaded by this view itself and report isSkip as the handled
                // flag. Any other scheme returns false and is left to the WebView's default
                // handling.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    mWebView.loadUrl(url)
                    return isSkip;
                }
                return false
            }

            // This runs again on every navigation, including links reloaded through the loadUrl
            // above, so each page gets the script.
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                if (pageScript != null) view.evaluateJavascript(pageScript, null)
            }

            // Both injections wait for the finished load, so the style is added to the loaded
            // document and task pages receive their context only once the page is ready.
            override fun onPageFinished(view: WebView, url: String?) {
                if (injectMobileStyle) view.evaluateJavascript(MOBILE_STYLE_SCRIPT, null)
                if (isTask) AppBridgeHelper.initAppContext(view)
            }
        }
        // JavaScript interfaces become visible to a page on its next load, so these are registered
        // before the caller loads anything. AppBridge is added only for task pages, while
        // AndroidWebView is exposed to every page this view loads.
        if (isTask) mWebView.addJavascriptInterface(AppBridgeInterface(activity, mWebView), "AppBridge")
        mWebView.addJavascriptInterface(JsInterface(activity,mWebView),"AndroidWebView")
        var webSub= JsInterface(activity,mWebView)
    }

    /**
     * The order matters: set the soft-input mode first, then apply the base settings, then install
     * the chrome client. The caller's launcher must forward its result to
     * deliverServiceFileChooserResult, or the page's file input never completes.
     */
    fun initServiceWebView(mWebView: WebView,activity: FragmentActivity,isSkip:Boolean = true,fileChooserLauncher:ActivityResultLauncher<Intent>){
        applyServiceWebSoftInputMode(activity)
        initWebView(mWebView, activity = activity,isSkip)
        mWebView.isFocusable = true;
        mWebView.isFocusableInTouchMode = true;
        mWebView.isNestedScrollingEnabled = true;
        var webSettings=mWebView.settings
        webSettings.allowContentAccess = true//允许WebView使用ContentProvider
        // 0 is MIXED_CONTENT_ALWAYS_ALLOW, so https pages may load http resources.
        webSettings.mixedContentMode = 0 //支持网络文件
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: WebChromeClient.FileChooserParams,
            ): Boolean {
                // WebView expects each chooser callback to be answered exactly once. A request
                // still pending is therefore closed with null before the new one takes its place.
                serviceFilePathCallback?.onReceiveValue(null)
                serviceFilePathCallback = filePathCallback

                // createIntent can throw for some accept types. The fallback lets the user pick
                // any openable file.
                val contentIntent = try {
                    fileChooserParams.createIntent()
                } catch (e: Exception) {
                    Intent(Intent.ACTION_GET_CONTENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = "*/*"
                    }
                }
                val intent = Intent.createChooser(contentIntent, "选择文件")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                // Returning true promises that a result will arrive later. If no activity can
                // handle the intent, the callback is cleared and answered with null right away,
                // and false is returned.
                return try {
                    fileChooserLauncher.launch(intent)
                    true
                } catch (e: ActivityNotFoundException) {
                    serviceFilePathCallback = null
                    filePathCallback.onReceiveValue(null)
                    false
                }
            }
        }
    }

    // 等待文件选择结果的回调
    private var serviceFilePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * ADJUST_RESIZE shrinks the window while the keyboard is shown, so focused inputs inside the
     * page stay visible.
     */
    fun applyServiceWebSoftInputMode(activity: Activity) {
        @Suppress("DEPRECATION")
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * Picking two files yields clipData with two items and an array of two URIs. A single pick
     * comes through data.data, and a cancel yields null. linkedSetOf keeps the order and drops
     * duplicate URIs, and an empty set becomes null. A second call returns early because the field
     * was already cleared.
     */
    fun deliverServiceFileChooserResult(resultCode: Int, data: Intent?) {
        val callback = serviceFilePathCallback ?: return
        serviceFilePathCallback = null

        val results = if (resultCode == Activity.RESULT_OK && data != null) {
            linkedSetOf<Uri>().apply {
                val clip = data.clipData
                if (clip != null) {
                    for (index in 0 until clip.itemCount) {
                        clip.getItemAt(index)?.uri?.let { add(it) }
                    }
                }
                if (isEmpty()) {
                    data.data?.let { add(it) }
                }
            }
        } else {
            null
        }
        callback.onReceiveValue(results?.takeIf { it.isNotEmpty() }?.toTypedArray())
    }

    /**
     * The scroll listener scrolls straight back to the old position, so the page stays where it
     * is. The progress bar is handed to ImageWebViewClient through setPro, and the JsInterface is
     * registered under "imageListener".
     */
    fun initWebImage(mWebView: WebView,activity: FragmentActivity,p: ProgressBar){
        mWebView.setOnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            mWebView.scrollTo(oldScrollX,oldScrollY)
        }
        var webSettings: WebSettings = mWebView.settings;
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true)// 缩放至屏幕的大小

        //滚动条相关的设置
        mWebView.isHorizontalScrollBarEnabled = false//水平不显示小方块
        mWebView.isVerticalScrollBarEnabled = false //垂直不显示小方块
        webSettings.setSupportZoom(false);
        webSettings.builtInZoomControls = false;
        webSettings.displayZoomControls = false
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSettings.allowFileAccess = true // 设置可以访问文件
        webSettings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        webSettings.loadsImagesAutomatically = true; //支持自动加载图片
        webSettings.defaultTextEncodingName = "utf-8";
        //判断网络
        val manager =
            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        webSettings.cacheMode =
            if (networkInfo != null && networkInfo.isAvailable) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ONLY

        mWebView.addJavascriptInterface(JsInterface(activity,mWebView),"imageListener")
        mWebView.webViewClient = ImageWebViewClient().apply {
            setPro(p)
        }
    }
    /**
     * This has the same settings and interface as the overload above, but without the scroll lock
     * and the progress bar.
     */
    fun initWebImage(mWebView: WebView,activity: FragmentActivity) {
        var webSettings: WebSettings = mWebView.settings;
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true)// 缩放至屏幕的大小

        //滚动条相关的设置
        mWebView.isHorizontalScrollBarEnabled = false//水平不显示小方块
        mWebView.isVerticalScrollBarEnabled = false //垂直不显示小方块
        webSettings.setSupportZoom(false);
        webSettings.builtInZoomControls = false;
        webSettings.displayZoomControls = false
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSettings.allowFileAccess = true // 设置可以访问文件
        webSettings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        webSettings.loadsImagesAutomatically = true; //支持自动加载图片
        webSettings.defaultTextEncodingName = "utf-8";
        //判断网络
        val manager =
            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        webSettings.cacheMode =
            if (networkInfo != null && networkInfo.isAvailable) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ONLY

        mWebView.addJavascriptInterface(JsInterface(activity,mWebView),"imageListener")
        mWebView.webViewClient = ImageWebViewClient()
    }



    /**
     * Wraps a body fragment in a page with a device-width, non-zoomable viewport, full-width
     * images and videos, 16px padding, and text selection turned off.
     */
    private const val prefix =
        "<!doctype html>  <html lang=\"en\">  <head>  <meta charset=\"utf-8\">  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no\">  <title></title>  <style> img, video {  width: 100% !important; } body {font-size: 12pt;line-height: 19pt;user-select: none; padding: 16px; margin: 0;} p {margin: 10pt 0; letter-spacing: 0.5pt;}</style> </head> <body>"
    private const val suffix = "</body></html>"
    /**
     * Despite its name, url is HTML body content placed between prefix and suffix, not an address
     * to fetch.
     */
    fun startWebView(mWebView: WebView, url: String) {
        mWebView.loadDataWithBaseURL(
            "",
            (prefix +url+ suffix),
            "text/html",
            "UTF-8",
            null
        )
    }

    /**
     * webUrl is loaded as a complete HTML document, without the prefix and suffix wrapper.
     */
    fun startWeb(mWebView: WebView,webUrl: String){
        mWebView.loadDataWithBaseURL(
            "",
            webUrl,
            "text/html",
            "UTF-8",
            null
        )
    }
    /**
     * Same as initWebView; each page gets the config as window.__protocolConfig as it starts, and a transparent config
     * also clears the view's background.
     */
    fun initWebView(mWebView: WebView, activity: FragmentActivity, isSkip: Boolean, isTask: Boolean, injectMobileStyle: Boolean, config: ProtocolWebConfig) {
        // Whatever toInjectJson returns is assigned verbatim as a JavaScript expression, and the
        // base initWebView runs it at each page start.
        initWebView(mWebView, activity, isSkip, isTask, injectMobileStyle, "window.__protocolConfig=${config.toInjectJson()}")
        if (config.transparent) mWebView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
    }

    /** Loads the protocol page; initWebView with the same config hands it the config it reads from window.__protocolConfig. */
    fun startWeb(mWebView: WebView, type: Int, config: ProtocolWebConfig) {
        mWebView.loadUrl(getType(type))
    }

    fun startWeb(mWebView: WebView,type: Int){
        mWebView.loadUrl(getType(type))
    }
    /**
     * The page name is appended to getH5Url(). For example, 2 gives the base plus "privacypo". 6
     * and any value outside 1..12 hit else, which leaves just the base URL.
     */
    fun getType(type: Int): String {
        return  ApplicationConfig.getH5Url() + when (type) {
            1 -> {
                "UserAgree"
            }
            2 -> {
                "privacypo"
            }
            3 -> {
                "Logout"
            }
            4 -> {
                "Realname"
            }
            5 -> {
                "community"
            }
            7 -> {//充值规则
                "topup"
            }
            8 -> {//抢单服务已阅读规则
                "MQZFFWXY"
            }
            9 -> {//人脸
                "face"
            }
            10 -> {//个人相关授权
                "GRXXSQ"
            }
            11 -> {//支付服务使用协议
                "ZFFWYSXY"
            }
            12 -> {
                "qualifications"
            }
            else -> {
                ""
            }
        }
    }
    /**
     * Adds a device-width viewport meta tag and limits images and videos to the container width
     * with auto height, so they keep their aspect ratio.
     */
    private const val MOBILE_STYLE_SCRIPT =
        "(function(){var m=document.createElement('meta');m.name='viewport';" +
            "m.content='width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no';" +
            "document.head.appendChild(m);var s=document.createElement('style');" +
            "s.innerHTML='img,video{max-width:100% !important;height:auto !important}';" +
            "document.head.appendChild(s);})();"

    /** http(s) links only. */
    fun isRemoteUrl(text: String): Boolean {
        val t = text.trim()
        return t.startsWith("http://", ignoreCase = true) || t.startsWith("https://", ignoreCase = true)
    }

    fun startRemoteWeb(mWebView: WebView, url: String) {
        // Trims the same way isRemoteUrl does, so text that passed that check loads as the same
        // address.
        mWebView.loadUrl(url.trim())
    }

    /** The H5 page of common question [type] (the apply-live-shop help list). */
    fun getCommonQuestion(type: Int): String = ApplicationConfig.getH5Url() + "CommonQuestion" + type

    /**
     * After destroy the view cannot be used again. Because the first call sets it to GONE, any
     * later call does nothing.
     */
    fun stopWeb(mWebView: WebView){
        if(mWebView.visibility==View.VISIBLE){
            mWebView.visibility = View.GONE
            mWebView.stopLoading()
            mWebView.removeAllViews()
            mWebView.destroy()
        }
    }



}

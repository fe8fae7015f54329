/*
 * Exposes methods that page scripts can call on the app through the WebView bridge. showInfoFromJs
 * reads a JSON command, moves to the UI thread and replies by evaluating named JavaScript setters
 * in the same WebView. openImage only logs, and jumpUriToBrowser hands a checked address to an
 * external viewer.
 */
package com.welratix.mingqu.activity.webview

import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.blankj.utilcode.util.AppUtils

class JsInterface(private val mContext: FragmentActivity, private val mWebView: WebView) {
    private var back: ValueCallback<String>? = null

    //JS调用App显示信息
    @JavascriptInterface
    fun showInfoFromJs(json: String) {
        // Bridge methods are called off the main thread, while WebView calls and toasts must run
        // on it, so all handling is posted to the UI thread.
        mContext.runOnUiThread {
            var name = ""
            val jsonObject: JSONObject
            // Only text starting with an opening brace is parsed. Anything else gives an empty
            // object and an empty name, which matches no branch, so the call only logs.
            if (json.startsWith("{")) {
                jsonObject = JSONObject.parseObject(json)
                name = jsonObject.getString("name") ?: ""
            } else {
                jsonObject = JSONObject()
            }
            LogTools.getInstance().debug("$name==showInfoFromJs====$jsonObject")
            when (name) {
                "showShareDialog" -> {
                    // 不做处理
                }

                "tipMsg" -> ToastTool.setCenterToast(jsonObject.getString("msg"))
                "getToken" -> {
                    val token = AppData.getToken()
                    mWebView.evaluateJavascript("javascript:setToken('$token')", this@JsInterface.back)
                }

                "getVersion" -> {
                    val version = AppUtils.getAppVersionName()
                    mWebView.evaluateJavascript("javascript:setVersion('$version')", this@JsInterface.back)
                }

                "getInviteCode" -> {
                    val name = UserInfo.userName
                    // The invite code is whatever the WebView's tag holds, inserted as text. The
                    // user name follows in a second call.
                    mWebView.evaluateJavascript("javascript:setInviteCode('${mWebView.tag}')", this@JsInterface.back)
                    mWebView.evaluateJavascript("javascript:setName('$name')", this@JsInterface.back)
                }

                "backApp" -> {
                    AppData.context.finish()
                }
            }
        }
    }

    //Js获取Android方法
    @JavascriptInterface
    fun openImage(img: String) {
        LogTools.getInstance().debug("=============web图片==================$img")
    }

    @JavascriptInterface
    fun jumpUriToBrowser(url: String) {
        var mUrl = url
        if (mUrl.startsWith("www.")) {
            mUrl = "http://$mUrl"
        } else if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {
            LogTools.getInstance().debug("======网址错误=====")
            return
        }
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(mUrl)
        mContext.startActivity(intent)
    }

}

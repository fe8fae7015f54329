/*
 * Shows a caller-supplied HTML or text string in a WebView under a caller-supplied title, opened
 * through webIntent, which packs both as extras. onCreate sets the top-bar height on the bound
 * root and then builds the page only if view binding succeeded.
 */
package com.welratix.mingqu.activity.webview

import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityWebBinding

class RichTextActivity :BaseActivity<ActivityWebBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBind?.root?.let {
            setTopBarHeight(it)
            initWeb()
        }
    }

    private fun initWeb(){
        val viewBind = viewBind ?: return
        // Calling toString on a missing extra gives the text "null", so an absent text or title is
        // shown as that word rather than left blank.
        val text = intent.getStringExtra("text").toString()
        viewBind.webBack.setOnClickListener { this.finish() }
        WebTool.initWebView(viewBind.webView,activity, true)
        WebTool.startWebView(viewBind.webView,text)
        viewBind.tvTitle.apply {
            isVisible=true
            this.text = intent.getStringExtra("title").toString()
        }
    }
    companion object{
        fun webIntent(context: FragmentActivity,title: String,c: String){
            val intent = Intent(context, RichTextActivity::class.java)
            intent.putExtra("title",title)
            intent.putExtra("text",c)
            context.startActivity(intent)
        }
    }
}

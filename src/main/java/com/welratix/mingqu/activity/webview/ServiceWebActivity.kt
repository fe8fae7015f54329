/*
 * Hosts a support chat page in a WebView with file upload and keyboard-aware padding. A result
 * launcher registered at construction receives picker results and passes them to WebTool. onCreate
 * attaches a layout listener that pads the root for the keyboard, then sets up the WebView.
 * onDestroy detaches that listener before the activity is torn down.
 */
package com.welratix.mingqu.activity.webview

import android.content.Intent
import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityServiceWebBinding
import com.welratix.mingqu.tool.ui.ImeInsetTool

class ServiceWebActivity : BaseActivity<ActivityServiceWebBinding>() {

    private var imeKeyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * registerForActivityResult must be called before the activity is started, so the launcher is
     * created as a field initializer rather than inside initWeb.
     */
    private val serviceFileChooserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            WebTool.deliverServiceFileChooserResult(result.resultCode, result.data)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBind?.let { bind ->
            imeKeyboardListener = ImeInsetTool.attachGlobalLayoutBottomPadding(bind.root)
            setTopBarHeight(bind.rlTitle)
            initWeb()
        }
    }

    override fun onDestroy() {
        viewBind?.root?.let { root ->
            ImeInsetTool.detachGlobalLayoutPadding(root, imeKeyboardListener)
        }
        // Cleared so a stale listener reference is not held after it is detached.
        imeKeyboardListener = null
        super.onDestroy()
    }

    private fun initWeb() {
        val viewBind = viewBind ?: return
        viewBind.webBack.setOnClickListener { this.finish() }
        WebTool.initServiceWebView(viewBind.webView, activity, true, serviceFileChooserLauncher)
        viewBind.webView.loadUrl("https://ykf-api.uincall.com/implugin/im_index.html?id=YOUR_IM_PLUGIN_ID")

    }

    companion object {
        fun webIntent(context: FragmentActivity) {
            val intent = Intent(context, ServiceWebActivity::class.java)
            context.startActivity(intent)
        }
    }
}

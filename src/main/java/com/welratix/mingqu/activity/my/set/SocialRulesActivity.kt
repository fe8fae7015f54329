/*
 * Shows the community-rules screen with a back button and a text link that opens the rules in
 * WebActivity.
 */
package com.welratix.mingqu.activity.my.set

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.activity.webview.WebActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivitySocialRulesBinding

/**
 * 社群规则
 */
class SocialRulesActivity : BaseActivity<ActivitySocialRulesBinding>() {

    companion object {
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, SocialRulesActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.apply {
            setTopBar(ivBack)
            // 返回
            ivBack.setOnClickListener { finish() }
            // The value 5 is passed through to WebActivity.webIntent unchanged.
            tvRule.setOnClickListener { WebActivity.webIntent(activity, 5) }
        }
    }

}

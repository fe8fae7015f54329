/*
 * Lists five platform agreements and opens each in WebActivity. A tap on any row passes the
 * activity and that row's page number to WebActivity.webIntent, and the back arrow closes the
 * screen.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.activity.webview.WebActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityPlatformAgreemntBinding

class PlatformAgreementActivity : BaseActivity<ActivityPlatformAgreemntBinding>() {

    companion object {
        /**
         * Starts the screen without extras.
         */
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, PlatformAgreementActivity::class.java)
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
            ivBack.setOnClickListener { finish() }
            // Each row has a fixed page number; WebActivity resolves which page it loads.
            tvAgreementOne.setOnClickListener { WebActivity.webIntent(activity, 4) }
            tvAgreementTwo.setOnClickListener { WebActivity.webIntent(activity, 9) }
            tvAgreementThree.setOnClickListener { WebActivity.webIntent(activity, 10) }
            tvAgreementFour.setOnClickListener { WebActivity.webIntent(activity, 8) }
            tvAgreementFive.setOnClickListener { WebActivity.webIntent(activity, 11) }
        }
    }

}

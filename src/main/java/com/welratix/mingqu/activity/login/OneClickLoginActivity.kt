/*
 * Shows the one-click login screen: a login button with a gradient stroke, agreement text tied to
 * a check control, a link to the other login screen, and a looping PAG animation. The login button
 * opens the main screen only when the agreement is checked; otherwise it shows a centered toast
 * asking the user to read and tick it.
 */
package com.welratix.mingqu.activity.login

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityOneClickLoginBinding
import com.welratix.mingqu.tool.animation.PagTool
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.text.EditTextUtils
import org.libpag.PAGView

/**
 * @des 一键登录
 */
class OneClickLoginActivity : BaseActivity<ActivityOneClickLoginBinding>() {

    private lateinit var pagView: PAGView
    companion object {
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, OneClickLoginActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLogin()
    }

    private fun initLogin() {
        viewBind?.apply {
            DrawableTool.strokeGradRound(tvLogin,"#FEF11F","#05D9FE",44F)
            EditTextUtils.agreementLogin(activity,tvAgreementLogin,radAgreement,"#FFFFFF")
            tvOtherLogin.setOnClickListener { LoginActivity.onNewIntent(activity)}
            tvLogin.setOnClickListener {
                // No login request is sent here; the agreement check is the only condition before
                // the main screen opens.
                if(radAgreement.isChecked){
                    MainActivity.onNewIntent(activity)
                }else{
                    ToastTool.setCenterToast("请仔细阅读并勾选协议")
                }
            }
            // The returned view is kept so that onDestroy can stop the repeating animation when
            // the screen goes away.
            pagView = PagTool.startPagRepeat(activity,"login.pag", rlLogin)
            pagView.play()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        pagView.stop()
    }

}

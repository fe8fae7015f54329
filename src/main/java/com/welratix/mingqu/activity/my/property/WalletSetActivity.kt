/*
 * Lists wallet settings as rows, where the identity, pay password and platform agreement rows each
 * open their own screen. The bank-card row shows a two-button hint dialog instead. Only a "0"
 * result from that dialog's onSure hands a fixed customer-service page to
 * IntentSystem.skipExternalApp; any other result does nothing in this callback.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityWalletSetBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.tool.system.IntentSystem

/**
 钱包设置页
 */
class WalletSetActivity:BaseActivity<ActivityWalletSetBinding>() {
    companion object{
        fun onNewIntent(context: FragmentActivity){
            context.startActivity(Intent(context,WalletSetActivity::class.java))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }
    private fun init(){
        viewBind?.apply {
            setTopBar(ivBack)
            ivBack.setOnClickListener {
                finish()
            }
            tvUserIdentity.setOnClickListener{
                IdentityInfoActivity.onNewIntent(activity)
            }
            tvPayPassword.setOnClickListener{
                PayPasswordActivity.onNewIntent(activity,false)
            }
            tvPlatformAgreement.setOnClickListener{
                PlatformAgreementActivity.onNewIntent(activity)
            }
            tvBankCard.setOnClickListener{
                // The title, message and two button labels sit in order between the leading 1 and
                // the trailing true.
                val bean = DialogBean(1,"提示","绑卡异常，请联系客服进行操作","联系客服","取消",true)
                HintDialog.horizontalDialog(activity,bean,object:HintDialog.HintBack{
                    override fun onSure(str:String) {
                        // Only the "0" result opens the external page; other results are ignored
                        // here.
                        if(str=="0"){
                            IntentSystem.skipExternalApp(activity,"https://ykf-api.uincall.com/implugin/im_index.html?id=YOUR_IM_PLUGIN_ID")
                        }
                    }
                })
            }
        }
    }
}

/*
 * Sets up the recharge screen: the back button, the recharge button's rounded stroke, and the
 * amount field's hint and text listener. The listener dims the recharge button while the field is
 * empty and turns a leading decimal point into "0.".
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityWalletRechargeBinding
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.text.EditTextUtils

/**
 钱包充值页
 */
class WalletRechargeActivity:BaseActivity<ActivityWalletRechargeBinding>(),HttpListener {
    companion object{
        fun onNewIntent(context: FragmentActivity){
            context.startActivity(Intent(context,WalletRechargeActivity::class.java))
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
            DrawableTool.strokeRound(tvRecharge,"#FE3469",24f)
            EditTextUtils.setEditHintTxt(editRechargeMoney,16,24,"请输入充值金额")
            EditTextUtils.editListener(editRechargeMoney,object:EditTextUtils.EditBack{
                override fun onTextChanged(str: String) {
                    // The alpha is only a visual cue: 0.3 while the field is empty and full as
                    // soon as any text is present.
                    tvRecharge.alpha = if(str.isEmpty()) 0.3f else 1f
                    // Example: typing "." gives "0." with the caret at index 2, after the point;
                    // since "0." does not start with ".", the rewrite cannot repeat if setText
                    // reports the change again.
                    if (str.startsWith(".")) {
                        editRechargeMoney.setText("0.")
                        editRechargeMoney.setSelection(2)
                    }
                }

            })
            tvBankName.setOnClickListener{

            }
            tvRecharge.setOnClickListener{

            }
        }
    }

    override fun onFailure(info: String) {}

    override fun onReceive(model: HttpModel) {

    }
}

/*
 * Entry screen for account cancellation. It shows the conditions and an agreement line with a
 * clickable agreement title. Its button opens the code verification screen only once the agreement
 * box is checked.
 */
package com.welratix.mingqu.activity.my.set

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.fragment.app.FragmentActivity

import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityAccountLianlianCancelBinding
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.text.SpanUtil

class AccountLianLianCancelActivity : BaseActivity<ActivityAccountLianlianCancelBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBind?.includeTitle?.let {
            setTopTitle("账号注销",it)
        }
        viewBind?.let { viewBind ->
            DrawableTool.strokeRound(viewBind.tvCondition,"#FFFFFFFF",16f)
            DrawableTool.strokeRound(viewBind.tvWriteOff,"#1C1C1E",24f)
            viewBind.tvAgreementCancel.movementMethod = LinkMovementMethod.getInstance()
            viewBind.tvAgreementCancel.highlightColor = Color.TRANSPARENT
            viewBind.tvAgreementCancel.setOnClickListener {
                // Tapping the text toggles the checkbox only when the TextView reports no
                // selection (both ends -1). Otherwise the tap is left to the link handling set up
                // above.
                if (viewBind.tvAgreementCancel.selectionStart == -1 && viewBind.tvAgreementCancel.selectionEnd == -1) viewBind.radAgreement.isChecked = !viewBind.radAgreement.isChecked
            }
            val builder: SpanUtil.SpanBuilder = SpanUtil.create()
            builder.addSection("我已阅读并同意")
            // The clickable agreement title is appended to the builder before showIn renders the
            // whole line into the TextView.
            EditTextUtils.onClick(activity, builder, "《实名注销》",3,"#1C1C1E")
            builder.showIn(builder,viewBind.tvAgreementCancel)

            // An unchecked box shows a toast and blocks the next step, so the verification screen
            // is only reached after agreement.
            viewBind.tvWriteOff.setOnClickListener {
                if (!viewBind.radAgreement.isChecked){
                    ToastTool.setCenterToast("请先同意注销协议")
                }else{
                    AccountCancelVerifyActivity.onNewIntent(activity)
                }
            }
        }


    }

    companion object {
        fun onNewIntent(context: FragmentActivity){
            context.startActivity(Intent(context, AccountLianLianCancelActivity::class.java))
        }
    }
}

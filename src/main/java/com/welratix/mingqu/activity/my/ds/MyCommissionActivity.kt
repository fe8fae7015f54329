/*
 * Shows the commission balance for one of two account kinds, chosen by the "is_group_buy" extra,
 * which picks the label image, whether the withdraw warning shows, the sign-status code and the
 * balance request action. The click listeners pass the same flag on to the ledger, bill detail and
 * withdraw record screens. The balance is fetched on every onResume, so it refreshes after
 * returning from any of those screens. The "commission_balance" field of the response is formatted
 * as money into tvMyCommission.
 */
package com.welratix.mingqu.activity.my.ds

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.webview.ServiceWebActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityMyCommissionBinding
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool
import com.blankj.utilcode.util.ClickUtils

class MyCommissionActivity : BaseActivity<ActivityMyCommissionBinding>() {

    /**
     * Lazy, so the intent is read on first use rather than at construction; a missing extra counts
     * as false.
     */
    private val isGroupBuy by lazy { intent.getBooleanExtra("is_group_buy", false) }

    companion object {
        /**
         * Leaving isGroupBuy at its default opens the ordinary commission view.
         */
        fun onNewIntent(context: FragmentActivity, isGroupBuy: Boolean = false) {
            val intent = Intent(context, MyCommissionActivity::class.java)
            intent.putExtra("is_group_buy", isGroupBuy)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.let { dataBind ->
            setTopTitle("我的佣金", dataBind.includeTitle)
            setTopBar(dataBind.ivService)

            DrawableTool.strokeRound(dataBind.tvWithdrawWarn, "#1AFF6200", 12f)
            // The withdraw warning is shown only for the group-buy kind.
            isVisible(dataBind.tvWithdrawWarn, isGroupBuy)
            DrawableTool.strokeRound(dataBind.tvMoneyBt, "#1C1C1C", 13f)
            dataBind.ivCommissionLabel.setImageResource(
                if (isGroupBuy) R.mipmap.ic_group_label else R.mipmap.ic_shop_label
            )

            dataBind.ivService.setOnClickListener {
                ServiceWebActivity.webIntent(activity)
            }

            dataBind.tvIncomeRecord.setOnClickListener {
                CommissionLedgerActivity.onNewIntent(activity, isGroupBuy)
            }

            dataBind.tvBillDetail.setOnClickListener {
                DsBillDetailsActivity.onNewIntent(activity, isGroupBuy)
            }

            dataBind.tvWithdrawDetail.setOnClickListener {
                WithdrawRecordActivity.onNewIntent(activity, isGroupBuy)
            }

            // Sign status check: "5" for group buy, "4" otherwise
            ClickUtils.applySingleDebouncing(dataBind.tvMoneyBt) {
                // Runs inside a single-click debounce, so rapid taps send one status request.
                DataRequest.getSignStatus(activity, request, if (isGroupBuy) "5" else "4")
            }

        }
    }

    private fun requestData() {
        // Picks the balance action by account kind: 54 for group buy, 53 otherwise, in step with
        // the 5/4 split of the sign-status call.
        val action = if (isGroupBuy) 54 else 53
        PayRequest(request) { data, success ->
            if (success) {
                // Only a successful response updates the view, so after a failure the balance last
                // shown stays on screen.
                viewBind?.let { dataBind ->
                    val balance = JsonTools.getDataStr(DataRequest.getData(data), "commission_balance")
                    dataBind.tvMyCommission.text = NumberTool.formatMoney(balance)
                }
            }
        }.requestData(action)
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first showing after onCreate as well as on every return to this screen.
        requestData()
    }

}

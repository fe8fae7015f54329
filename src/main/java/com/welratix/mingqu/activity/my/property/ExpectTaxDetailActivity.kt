/*
 * Shows a breakdown of withheld tax, read from a JSON string passed in the launching intent. The
 * companion's onNewIntent writes that string and a fromIncome flag. onCreate parses the string and
 * picks one of two binders: income data in fen with a re-centred layout, or withdrawal data
 * through formatYuan. The tax rule URL comes from the same JSON, or from request 36 when it is
 * empty. pendingOpenTaxRules remembers a tap made before the URL arrived, so the reply can open
 * the page.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.webview.WebHtmlActivity
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityExpectTaxDetailBinding
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool

class ExpectTaxDetailActivity : BaseActivity<ActivityExpectTaxDetailBinding>() {

    /**
     * An empty value means no URL is known yet. It is set by init and overwritten by each
     * successful reply.
     */
    private var taxRuleUrl = ""
    /**
     * Set only when the user taps before the URL is known. It is cleared when the reply opens the
     * page, or when a failed reply comes back empty.
     */
    private var pendingOpenTaxRules = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.apply {
            setTopTitle("预扣税金明细", includeTitle)
            // Both binders read from this one parsed object.
            val taxDetail = JSONObject.parseObject(intent.getStringExtra("taxDetail"))
            taxRuleUrl = JsonTools.getDataStr(taxDetail, "taxRuleUrl")
            val fromIncome = intent.getBooleanExtra("fromIncome", false)
            if (fromIncome) {
                bindIncomeTax(taxDetail)
            } else {
                bindWithdrawTax(taxDetail)
            }
            tvTaxRules.setOnClickListener { openTaxRules() }
        }
        // Prefetches the URL so a later tap usually finds it ready. This runs outside the viewBind
        // block.
        if (taxRuleUrl.isEmpty()) {
            requestTaxRuleUrl()
        }
    }

    private fun bindIncomeTax(taxDetail: JSONObject) {
        val settling = JsonTools.getDataBool(taxDetail, "settling")
        // When settling is true the actual figures are shown, otherwise the quoted ones.
        val taxData = JsonTools.getData(taxDetail, if (settling) "tax_actual" else "tax_quote")

        viewBind?.apply {
            // 隐藏提现前金额和相关连线
            isVisible(tvPayLabel, false)
            isVisible(viewPayLineLeft, false)
            isVisible(viewPayLineTop, false)
            isVisible(tvAmount, false)
            // 税后金额水平居中显示
            (tvActualAmount.layoutParams as RelativeLayout.LayoutParams).apply {
                // Drops the start alignment before centring, so the two rules do not both apply.
                removeRule(RelativeLayout.ALIGN_START)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                // The params are assigned back to the view so the changed rules are applied.
                tvActualAmount.layoutParams = this
            }
            // 税费与税后金额起始边对齐
            listOf(
                tvTax, tvVatTax, tvCityTax, tvEducationTax,
                tvLocalEducationTax, tvPersonalIncomeTax
            ).forEach { view ->
                (view.layoutParams as RelativeLayout.LayoutParams).apply {
                    // Each tax value lines up its start edge with the centred after-tax amount, so
                    // the column follows it.
                    addRule(RelativeLayout.ALIGN_START, tvActualAmount.id)
                    view.layoutParams = this
                }
            }
            // 税费总额
            tvTax.text = "¥${NumberTool.formatMoney(JsonTools.getDataInt(taxData, "tax_fen"))}"
            // 税后金额
            tvActualAmount.text = "¥${NumberTool.formatMoney(JsonTools.getDataInt(taxData, "tax_after_fen"))}"
            // 税费明细
            val detail = JsonTools.getData(taxData, "detail")
            // Income keys end in _fen, their amounts are formatted with formatMoney, and they sit
            // under detail.
            tvVatTax.text = "¥${NumberTool.formatMoney(JsonTools.getDataInt(detail, "value_added_tax_fen"))}"
            tvCityTax.text = "¥${NumberTool.formatMoney(JsonTools.getDataInt(detail, "additional_urban_tax_fen"))}"
            tvEducationTax.text = "¥${NumberTool.formatMoney(JsonTools.getDataInt(detail, "additional_tuition_tax_fen"))}"
            tvLocalEducationTax.text = "¥${NumberTool.formatMoney(JsonTools.getDataInt(detail, "additional_local_tuition_tax_fen"))}"
            tvPersonalIncomeTax.text = "¥${NumberTool.formatMoney(JsonTools.getDataInt(detail, "personal_tax_fen"))}"
        }
    }

    private fun bindWithdrawTax(taxDetail: JSONObject) {
        viewBind?.apply {
            // 提现前金额
            tvAmount.text = "¥${NumberTool.formatYuan(JsonTools.getDataInt(taxDetail, "pay"))}"
            // 税费总额
            tvTax.text = "¥${NumberTool.formatYuan(JsonTools.getDataInt(taxDetail, "user_tax"))}"
            // 税后金额
            tvActualAmount.text = "¥${NumberTool.formatYuan(JsonTools.getDataInt(taxDetail, "after_tax_amount"))}"
            // 税费明细
            val detail = JsonTools.getData(taxDetail, "tax_detail")
            // Withdrawal keys have no _fen suffix, sit under tax_detail and are formatted with
            // formatYuan.
            tvVatTax.text = "¥${NumberTool.formatYuan(JsonTools.getDataInt(detail, "user_value_added_tax"))}"
            tvCityTax.text = "¥${NumberTool.formatYuan(JsonTools.getDataInt(detail, "additional_urban_tax"))}"
            tvEducationTax.text = "¥${NumberTool.formatYuan(JsonTools.getDataInt(detail, "additional_tuition_tax"))}"
            tvLocalEducationTax.text = "¥${NumberTool.formatYuan(JsonTools.getDataInt(detail, "additional_local_tuition_tax"))}"
            tvPersonalIncomeTax.text = "¥${NumberTool.formatYuan(JsonTools.getDataInt(detail, "user_personal_tax"))}"
        }
    }

    private fun openTaxRules() {
        // Without a URL the tap is deferred: the flag is set, the request is sent and the reply
        // opens the page.
        if (taxRuleUrl.isEmpty()) {
            pendingOpenTaxRules = true
            requestTaxRuleUrl()
            return
        }
        WebHtmlActivity.webIntent(activity, "", taxRuleUrl)
    }

    private fun requestTaxRuleUrl() {
        val map = hashMapOf("source_type" to "3")
        PayRequest(request) { response: JSONObject, success: Boolean ->
            if (!success) {
                // A failure with an empty response drops the pending tap. Any other failure keeps
                // the flag, so a later successful reply can still open the page.
                if (response.isEmpty()) {
                    pendingOpenTaxRules = false
                }
                return@PayRequest
            }
            val data = DataRequest.getData(response)
            // A reply without the key leaves the URL empty, and any pending tap stays pending.
            taxRuleUrl = JsonTools.getDataStr(data, "taxRuleUrl")
            // Opens the page only for an earlier tap. A plain prefetch just stores the URL.
            if (pendingOpenTaxRules && taxRuleUrl.isNotEmpty()) {
                pendingOpenTaxRules = false
                WebHtmlActivity.webIntent(activity, "", taxRuleUrl)
            }
        }.requestData(36, map)
    }

    companion object {
        private const val EXTRA_FROM_INCOME = "fromIncome"

        /**
         * Starts the screen with taxDetail sent as a JSON string. When fromIncome is left at
         * false, the withdrawal layout is shown.
         */
        fun onNewIntent(context: FragmentActivity, taxDetail: JSONObject, fromIncome: Boolean = false) {
            context.startActivity(
                Intent(context, ExpectTaxDetailActivity::class.java).apply {
                    putExtra("taxDetail", taxDetail.toString())
                    putExtra("fromIncome", fromIncome)
                }
            )
        }
    }
}

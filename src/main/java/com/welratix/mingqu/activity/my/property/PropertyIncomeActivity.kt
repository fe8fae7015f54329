/*
 * Shows the total income and its four components (live, sale, group and advertising commission),
 * with a switch that masks every amount. init wires the views once. Each onResume restores the
 * show/hide preference from AppData and fetches Url.propertyIncome, and onReceive hands a code-0
 * reply tagged 1 to initData. Each formatted amount is stored in its view's tag so the switch can
 * unmask all five without another request. onPause writes the switch back to AppData, the same
 * preference PropertyBenefitActivity uses.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.databinding.ActivityPropertyIncomeBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.value.NumberTool

class PropertyIncomeActivity : BaseActivity<ActivityPropertyIncomeBinding>(), HttpListener {
    companion object {
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, PropertyIncomeActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.run {
            setTopBar(rlTitle)
            ivBack.setOnClickListener { finish() }

            // Only live income opens a detail screen; the other three entries just show a centered
            // "feature not available" toast.
            layoutLiveIncome.setOnClickListener { LiveIncomeActivity.onNewIntent(activity) }
            layoutSaleIncome.setOnClickListener { ToastTool.setCenterToast("暂无此功能") }
            layoutGroupIncome.setOnClickListener { ToastTool.setCenterToast("暂无此功能") }
            layoutAdvertIncome.setOnClickListener { ToastTool.setCenterToast("暂无此功能") }

            // Toggling rewrites all five amounts at once, either from the tags filled by initData
            // or with the mask.
            incomeSwitch.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // Before any data arrives the tags are null, so unmasking shows empty text
                    // rather than keeping the mask.
                    tvIncomeBalance.text = tvIncomeBalance.tag?.toString() ?: ""
                    tvLiveIncome.text = tvLiveIncome.tag?.toString() ?: ""
                    tvSaleIncome.text = tvSaleIncome.tag?.toString() ?: ""
                    tvGroupIncome.text = tvGroupIncome.tag?.toString() ?: ""
                    tvAdvertIncome.text = tvAdvertIncome.tag?.toString() ?: ""
                } else {
                    tvIncomeBalance.text = hideText
                    tvLiveIncome.text = hideText
                    tvSaleIncome.text = hideText
                    tvGroupIncome.text = hideText
                    tvAdvertIncome.text = hideText
                }
            }
        }
    }

    /**
     * Mask text shared by all five amounts; it is set at construction, before init runs.
     */
    private val hideText = "*****"
    private fun initData(data: JSONObject?) {
        viewBind?.run {
            val isChecked = incomeSwitch.isChecked
            val totalAmt = JsonTools.getDataStr(data, "totalIncome") //   收益余额
            // The formatted value, not the raw string, is both shown and stored in the tag, so
            // masking and unmasking display the same text.
            val formatMoneyA = NumberTool.formatMoney(totalAmt)
            tvIncomeBalance.text = if (isChecked) formatMoneyA else hideText
            tvIncomeBalance.tag = formatMoneyA
            val composition = JsonTools.getList(data, "composition")
            // Each entry must be a JSONObject, or the cast throws. Entries with a type outside 1
            // to 4 are skipped, and a type that repeats later overwrites the earlier value and
            // label.
            for (element in composition) {
                val entry = element as JSONObject
                val name = JsonTools.getDataStr(entry, "name") //     名称
                val amount = JsonTools.getDataStr(entry, "amount") //  金额
                val formatMoney = NumberTool.formatMoney(amount)
                val type = JsonTools.getDataStr(entry, "type") // 1直播佣金 2销售抽佣 3拼团佣金 4平台广告佣金
                // A component missing from the response keeps whatever text and tag its views
                // already had.
                when (type) {
                    "1" -> {
                        tvLiveIncome.text = if (isChecked) formatMoney else hideText
                        tvLiveIncome.tag = formatMoney
                        // The name sent by the server replaces the tab label, so the labels follow
                        // the response rather than the layout.
                        tvLiveTab.text = name
                    }
                    "2" -> {
                        tvSaleIncome.text = if (isChecked) formatMoney else hideText
                        tvSaleIncome.tag = formatMoney
                        tvSaleTab.text = name
                    }
                    "3" -> {
                        tvGroupIncome.text = if (isChecked) formatMoney else hideText
                        tvGroupIncome.tag = formatMoney
                        tvGroupTab.text = name
                    }
                    "4" -> {
                        tvAdvertIncome.text = if (isChecked) formatMoney else hideText
                        tvAdvertIncome.tag = formatMoney
                        tvAdvertTab.text = name
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewBind?.run {
            // Restored before the request, so initData masks or shows the amounts according to the
            // preference shared with PropertyBenefitActivity.
            incomeSwitch.isChecked = AppData.getPropertyShow()
            requestData()
        }
    }

    override fun onPause() {
        super.onPause()
        viewBind?.run {
            // Persists the current switch state for the next visit to either property screen.
            AppData.setPropertyShow(incomeSwitch.isChecked)
        }
    }

    private fun requestData() {
        val map: MutableMap<String, Any> = HashMap()
        // Tag 1 routes the reply to initData in onReceive; the request carries no parameters.
        request.okhttpRequestGet(1, Url.propertyIncome, map, this)
    }

    override fun onFailure(info: String?) {

    }

    override fun onReceive(model: HttpModel) {
        val jso = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--PropertyIncomeActivity--" + jso)
        // Replies with a non-zero code are ignored, leaving the amounts already shown unchanged.
        if (DataRequest.getCode(jso) == 0) {
            when (model.tag) {
                1 -> {
                    val data = DataRequest.getData(jso)
                    initData(data)
                }
            }
        }
    }
}

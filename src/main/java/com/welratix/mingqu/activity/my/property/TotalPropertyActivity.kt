/*
 * Shows total assets and their three parts (wallet, benefit, income), which one switch masks
 * together and each of which opens its own detail screen. Each onResume restores the switch from
 * AppData and sends a GET to Url.getTotalProperty. A successful tag-1 response goes to initData,
 * which sets each amount's text and stores the formatted value in that view's tag. The switch
 * listener reads those tags to unmask without a new request. onPause saves the switch, so
 * PropertyWalletActivity, which reads the same flag, opens in the same state.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.databinding.ActivityTotalPropertyBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.value.NumberTool

class TotalPropertyActivity : BaseActivity<ActivityTotalPropertyBinding>(), HttpListener{

    companion object {
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, TotalPropertyActivity::class.java))
        }
    }

    private val hideText = "*****"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.run {
            setTopBar(rlTitle)
            ivBack.setOnClickListener {
                finish()
            }
            // Before any data has set a tag, turning the switch on still shows the mask, because
            // each view falls back to hideText.
            propertySwitch.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    tvTotalProperty.text = tvTotalProperty.tag?.toString() ?: hideText
                    tvPropertyWallet.text = tvPropertyWallet.tag?.toString() ?: hideText
                    tvPropertyIncome.text = tvPropertyIncome.tag?.toString() ?: hideText
                    tvPropertyBenefit.text = tvPropertyBenefit.tag?.toString() ?: hideText
                } else {
                    tvTotalProperty.text = hideText
                    tvPropertyWallet.text = hideText
                    tvPropertyIncome.text = hideText
                    tvPropertyBenefit.text = hideText
                }
            }

            layoutPropertyWallet.setOnClickListener {
                PropertyWalletActivity.onNewIntent(activity)
            }
            layoutPropertyIncome.setOnClickListener {
                PropertyIncomeActivity.onNewIntent(activity)
            }
            layoutPropertyBenefit.setOnClickListener {
                PropertyBenefitActivity.onNewIntent(activity)
            }
        }
    }

    private fun initData(data: JSONObject?) {
        viewBind?.run {
            // onResume set this switch state before the request, so new amounts appear masked or
            // unmasked to match it.
            val isChecked = propertySwitch.isChecked
            val totalAssets = NumberTool.formatMoney(JsonTools.getDataStr(data, "totalAssets"))
            tvTotalProperty.text = if (isChecked) totalAssets else hideText
            tvTotalProperty.tag = totalAssets
            val composition = JsonTools.getList(data, "composition")
            // Entries are matched by their "type" string, not by list position. For example, an
            // entry with type "3" fills the income row even if it comes first. Each entry is cast
            // to JSONObject, so the list must hold objects.
            for (obj in composition) {
                val jsonObject = (obj as JSONObject)
                val name = JsonTools.getDataStr(jsonObject, "name")
                val description = JsonTools.getDataStr(jsonObject, "description")
                val amount = NumberTool.formatMoney(JsonTools.getDataStr(jsonObject, "amount"))
                // Types other than "1", "2" and "3" are skipped. A type missing from the response
                // leaves that row's earlier text and tag, and a repeated type is overwritten by
                // the later entry.
                when (JsonTools.getDataStr(jsonObject, "type")) {
                    "1" -> {
                        tvPropertyWallet.text = if (isChecked) amount else hideText
                        tvPropertyWallet.tag = amount
                        tvWalletName.text = name
                        tvWalletDes.text = description
                    }
                    "2" -> {
                        // Type "2" fills the benefit row and type "3" the income row, which
                        // differs from the order in which init wires the rows.
                        tvPropertyBenefit.text = if (isChecked) amount else hideText
                        tvPropertyBenefit.tag = amount
                        tvBenefitName.text = name
                        tvBenefitDes.text = description
                    }
                    "3" -> {
                        tvPropertyIncome.text = if (isChecked) amount else hideText
                        tvPropertyIncome.tag = amount
                        tvIncomeName.text = name
                        tvIncomeDes.text = description
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewBind?.run {
            // Setting isChecked fires the listener whenever the state changes, re-masking or
            // revealing whatever the tags hold from an earlier response.
            propertySwitch.isChecked = AppData.getPropertyShow()
            requestData()
        }
    }

    override fun onPause() {
        super.onPause()
        viewBind?.run {
            AppData.setPropertyShow(propertySwitch.isChecked)
        }
    }

    private fun requestData() {
        request.okhttpRequestGet(1, Url.getTotalProperty, HashMap<String, Any>(), this)
    }

    override fun onReceive(model: HttpModel) {
        model.run {
            val data = JSONObject.parseObject(json)
            LogTools.getInstance().debug(tag.toString() + "--TotalPropertyActivity--" + data)
            // Other tags and non-zero codes are only logged, and onFailure does nothing, so a
            // failed refresh keeps the previous amounts.
            if (DataRequest.getCode(data) == 0 && tag == 1) {
                initData(DataRequest.getData(data))
            }
        }
    }

    override fun onFailure(info: String?) {
    }
}

/*
 * Shows the activity-benefit balance and its recent transactions, with a switch that masks the
 * balance. init wires the views once from onCreate. Each onResume restores the shared show/hide
 * preference from AppData and fetches Url.benefitPage. onReceive passes a code-0 reply tagged 1 to
 * initData, which fills the balance and the list. The real balance is kept in the view's tag so
 * the switch can unmask it without another request, and onPause saves the switch state back to
 * AppData.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.mine.PropertyIncomeAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.databinding.ActivityPropertyWalletBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.system.IntentSystem

class PropertyBenefitActivity : BaseActivity<ActivityPropertyWalletBinding>(), HttpListener {
    companion object {
        /**
         * Opens this screen from any FragmentActivity with no extras, since all content is fetched
         * on resume.
         */
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, PropertyBenefitActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Starts with an empty list; initData replaces its contents through submitList on each
     * successful response.
     */
    private var incomeAdapter = PropertyIncomeAdapter(ArrayList())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.run {
            setTopBar(rlTitle)
            ivBack.setOnClickListener { finish() }
            DrawableTool.strokeRound(tvWalletCash, "#F4F4F4", 24f)
            tvTitle.text = "活动福利"
            tvTab.text = "活动余额明细"
            // The recharge button is hidden on this screen; only the cash-out button and the
            // detail link are wired.
            tvWalletRecharge.visibility = View.GONE
            ivWalletBg.setImageResource(R.mipmap.bg_property_benefit_top)
            RecyclerViewTool.setLinearLayoutManager(recycleWallet, activity, 5)
            recycleWallet.adapter = incomeAdapter
            // Enables the state view that initData assigns after each response.
            incomeAdapter.isStateViewEnable = true
            // Unmasking reads the balance from the tag set by initData. Before any data arrives
            // the tag is null, so the current text stays, even if it is the mask.
            walletSwitch.setOnCheckedChangeListener { _, isChecked ->
                tvWalletBalance.text =
                    if (isChecked) tvWalletBalance.tag?.toString() ?: tvWalletBalance.text else hideText
            }
            // No cash-out happens here: the tap only opens a hint dialog saying withdrawal failed
            // and offering to contact customer service.
            tvWalletCash.setOnClickListener {
                val bean: DialogBean = DialogBean(
                    1,
                    "提示",
                    "提现失败，请联系客服进行操作",
                    "联系客服",
                    "取消",
                    true
                )
                HintDialog.horizontalDialog(activity, bean, object : HintDialog.HintBack {
                    override fun onSure(type: String) {
                        // Only the "0" callback type opens the external customer-service page;
                        // other types do nothing.
                        if (type == "0") {
                            IntentSystem.skipExternalApp(
                                activity,
                                "https://ykf-api.uincall.com/implugin/im_index.html?id=YOUR_IM_PLUGIN_ID"
                            )
                        }
                    }
                })
            }
            tvWalletMore.setOnClickListener { BenefitDetailActivity.onNewIntent(activity) }
        }
    }

    /**
     * Shown instead of the balance while the switch is off. It is initialized at construction,
     * before onCreate wires the listener that reads it.
     */
    private val hideText = "*****"
    private fun initData(data: JSONObject?) {
        viewBind?.run {
            // Reads the switch as restored in onResume, so a reply that arrives later still
            // follows the saved preference.
            val isChecked = walletSwitch.isChecked
            val availableBalance =
                JsonTools.getDataStr(data, "availableBalance") //    钱包余额
            tvWalletBalance.text = if (isChecked) availableBalance else hideText
            // Stores the unmasked value even while masked, so the switch listener can restore it.
            tvWalletBalance.tag = availableBalance

            val transactions = JsonTools.getList(data, "latestTransactions")
            // With no transactions, the more link and the divider become INVISIBLE rather than
            // GONE, so they keep their layout space.
            tvWalletMore.visibility = if (transactions.isEmpty()) View.INVISIBLE else View.VISIBLE
            viewLine.visibility = if (transactions.isEmpty()) View.INVISIBLE else View.VISIBLE
            incomeAdapter.submitList(JsonTools.toLists(transactions))
            // Reassigned on every response; it carries the no-details message and image for an
            // empty list.
            incomeAdapter.stateView = AppView.setEmptyView(
                activity,
                "暂无明细",
                "余额提现、消费支出等可产生记录",
                R.mipmap.ic_no_transaction_details
            )
        }
    }

    override fun onResume() {
        super.onResume()
        viewBind?.run {
            // Set before the request so that initData sees the shared preference. This may fire
            // the listener while the tag still holds the previous balance or null.
            walletSwitch.isChecked = AppData.getPropertyShow()
            requestData()
        }
    }

    override fun onPause() {
        super.onPause()
        viewBind?.run {
            // Saves the switch so that PropertyIncomeActivity and later visits start with the same
            // masking.
            AppData.setPropertyShow(walletSwitch.isChecked)
        }
    }

    private fun requestData() {
        val map: MutableMap<String, Any> = HashMap()
        // Tag 1 is the key onReceive uses to route the reply to initData; no query parameters are
        // sent.
        request.okhttpRequestGet(1, Url.benefitPage, map, this)
    }

    override fun onFailure(info: String?) {

    }

    override fun onReceive(model: HttpModel) {
        val jso = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--PropertyBenefitActivity--" + jso)
        // Only a reply with code 0 updates the screen; any other code leaves the previous values
        // in place.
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

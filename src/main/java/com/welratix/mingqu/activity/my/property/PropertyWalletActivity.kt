/*
 * Shows the property wallet, which has an available balance that can be masked and a list of the
 * latest transactions. Each onResume restores the mask switch from AppData and sends a GET to
 * Url.walletPage. onReceive passes a successful tag-1 response to initData, which fills the
 * balance and the adapter. The formatted balance is kept in the balance view's tag, so the switch
 * listener can swap between it and the mask without a new request. onPause writes the switch back
 * to AppData, the same flag TotalPropertyActivity reads.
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
import com.welratix.mingqu.tool.value.NumberTool

class PropertyWalletActivity : BaseActivity<ActivityPropertyWalletBinding>(), HttpListener {

    companion object {
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, PropertyWalletActivity::class.java))
        }
    }

    /**
     * Starts empty, and initData replaces its contents through submitList on every successful
     * response.
     */
    private var incomeAdapter = PropertyIncomeAdapter(mutableListOf())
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
            DrawableTool.strokeRound(tvWalletCash, "#0D1C1C1C", 24f)
            DrawableTool.strokeRound(tvWalletRecharge, "#FE3469", 24f)

            val recycleWallet = recycleWallet
            RecyclerViewTool.setLinearLayoutManager(recycleWallet, activity, 5)
            recycleWallet.adapter = incomeAdapter
            // Enabling the state view here lets the empty view that initData assigns appear when
            // the transaction list is empty.
            incomeAdapter.isStateViewEnable = true

            // Until a response has set the tag, switching on shows an empty string rather than the
            // mask. After that, it shows the stored formatted balance.
            walletSwitch.setOnCheckedChangeListener { _, isChecked ->
                tvWalletBalance.text = if (isChecked) tvWalletBalance.tag?.toString() ?: "" else hideText
            }

            // Recharge and cash-out have no in-app flow here: both buttons only open a hint
            // dialog. The external customer-service page opens only when the dialog reports "0" to
            // onSure.
            tvWalletRecharge.setOnClickListener {
                val bean = DialogBean(1, "提示", "充值失败，请联系客服进行操作", "联系客服", "取消", true)
                HintDialog.horizontalDialog(activity, bean, object : HintDialog.HintBack {
                    override fun onSure(str: String) {
                        if (str == "0") {
                            IntentSystem.skipExternalApp(activity, "https://ykf-api.uincall.com/implugin/im_index.html?id=YOUR_SERVICE_ID")
                        }
                    }
                })
            }
            tvWalletCash.setOnClickListener {
                val bean = DialogBean(1, "提示", "提现失败，请联系客服进行操作", "联系客服", "取消", true)
                HintDialog.horizontalDialog(activity, bean, object : HintDialog.HintBack {
                    override fun onSure(str: String) {
                        if (str == "0") {
                            IntentSystem.skipExternalApp(activity, "https://ykf-api.uincall.com/implugin/im_index.html?id=YOUR_SERVICE_ID")
                        }
                    }
                })
            }

            tvWalletMore.setOnClickListener {
                WalletDetailActivity.onNewIntent(activity)
            }
        }
    }

    private fun initData(data: JSONObject?) {
        viewBind?.run {
            // onResume has already restored the switch before the request, so the new balance
            // appears masked or unmasked to match it.
            val isChecked = walletSwitch.isChecked
            val availableBalance = NumberTool.formatMoney(JsonTools.getDataStr(data, "availableBalance"))
            tvWalletBalance.text = if (isChecked) availableBalance else hideText
            // Storing the formatted value lets the switch listener reveal it later without another
            // request.
            tvWalletBalance.tag = availableBalance
            val latestTransactions = JsonTools.getList(data, "latestTransactions")
            // INVISIBLE rather than GONE keeps the space of the "more" link and the divider when
            // there are no transactions.
            tvWalletMore.visibility = if (latestTransactions.isEmpty()) View.INVISIBLE else View.VISIBLE
            viewLine.visibility = if (latestTransactions.isEmpty()) View.INVISIBLE else View.VISIBLE

            incomeAdapter.submitList(JsonTools.toLists(latestTransactions))
            incomeAdapter.stateView = AppView.setEmptyView(activity, "暂无明细", "余额充值、余额提现、消费支出等可产生记录", R.mipmap.ic_no_transaction_details)
        }
    }

    override fun onResume() {
        super.onResume()
        viewBind?.run {
            // Setting isChecked fires the change listener whenever the state actually changes, so
            // the balance text is re-masked or revealed before new data arrives.
            walletSwitch.isChecked = AppData.getPropertyShow()
            requestData()
        }
    }

    override fun onPause() {
        super.onPause()
        viewBind?.run {
            // Saved on pause, so the choice carries over to TotalPropertyActivity, whose onResume
            // reads the same flag.
            AppData.setPropertyShow(walletSwitch.isChecked)
        }
    }

    private fun requestData() {
        request.okhttpRequestGet(1, Url.walletPage, HashMap<String, Any>(), this)
    }

    override fun onReceive(model: HttpModel) {
        model.run {
            val data = JSONObject.parseObject(json)
            LogTools.getInstance().debug(tag.toString() + "--PropertyWalletActivity--" + data)
            // A response whose code is not 0 or whose tag is not 1 is only logged, and the screen
            // stays as it was.
            if (DataRequest.getCode(data) == 0 && tag == 1) {
                initData(DataRequest.getData(data))
            }
        }
    }

    /**
     * Failures are ignored, so the last shown balance and list stay in place.
     */
    override fun onFailure(info: String?) {
    }
}

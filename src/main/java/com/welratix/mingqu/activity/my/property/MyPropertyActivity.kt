/*
 * Shows the user's asset summary and sends taps on to the related asset screens, dialogs and
 * in-app mall pages. The data is fetched in onResume, not onCreate, so each return to this screen
 * requests the summary again and refreshes every figure, including the real-name flag. The
 * settings button reads that flag. Until a successful reply sets it to true, tapping settings
 * shows the real-name prompt instead of opening wallet settings. Replies arrive through onReceive,
 * which passes the data for tag 1 to initData to fill the views.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.my.set.RealNameActivity
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityMyPropertyBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.flutter.MallNativeRouter
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.system.IntentSystem
import com.welratix.mingqu.tool.value.NumberTool

/**
 * 我的资产
 */
class MyPropertyActivity : BaseActivity<ActivityMyPropertyBinding>(), HttpListener {

    // 是否实名
    private var hasRealName = false

    companion object {
        /**
         * Opens the screen with no extras; its content is loaded later, in onResume.
         */
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, MyPropertyActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Only wires click handlers; no figures appear until the first reply to the request made in
     * onResume.
     */
    private fun init() {
        viewBind?.apply {
            // 标题
            setTopBar(rlTitle)
            ivBack.setOnClickListener { finish() }

            rlMyProperty.setOnClickListener { // 我的资产
                TotalPropertyActivity.onNewIntent(activity)
            }
            ivSettings.setOnClickListener { // 钱包设置
                // hasRealName starts false, so a tap before the first successful reply always
                // shows the verification prompt.
                if (hasRealName) {
                    WalletSetActivity.onNewIntent(activity)
                } else {
                    val dialogBean = DialogBean(
                        1,
                        "实名认证",
                        "为了保证账户安全，请先进行实名认证",
                        "去认证",
                        "取消",
                        true
                    )
                    HintDialog.horizontalDialog(
                        activity, dialogBean,
                        object : HintDialog.HintBack {
                            override fun onSure(str: String) {
                                // Only a "0" result from the dialog opens the real-name screen;
                                // any other string does nothing.
                                if (str == "0") {
                                    RealNameActivity.onNewIntent(activity)
                                }
                            }
                        })
                }
            }

            // 最新账单
            layoutLatestBill.setOnClickListener {
                BillListActivity.onNewIntent(activity)
            }

            layoutTabDiamond.setOnClickListener { // 明钻
                MyDiamondActivity.onNewIntent(activity)
            }
            layoutTabBeans.setOnClickListener { // 趣豆
                // The beans and treasure tabs only show a toast and open nothing.
                ToastTool.setCenterToast("暂未开发")
            }
            layoutTabTreasure.setOnClickListener { // 明玩宝
                ToastTool.setCenterToast("暂未开发")
            }
            layoutTabCoupon.setOnClickListener { // 优惠券
                MallNativeRouter.open(activity, "/shop_my_coupons")
            }
            layoutTabBankCard.setOnClickListener { // 银行卡
                // This dialog appears on every tap, whatever bankCardCount was returned.
                val dialogBean = DialogBean(
                    1,
                    "提示",
                    "绑卡异常，请联系客服进行操作",
                    "联系客服",
                    "取消",
                    true
                )
                HintDialog.horizontalDialog(
                    activity, dialogBean,
                    object : HintDialog.HintBack {
                        override fun onSure(str: String) {
                            // The same "0" check as the real-name prompt; on confirm, the support
                            // chat page is handed to an external app through IntentSystem.
                            if (str == "0") {
                                val url =
                                    "https://ykf-api.uincall.com/implugin/im_index.html?id=YOUR_UINCALL_ID"
                                IntentSystem.skipExternalApp(
                                    activity,
                                    url
                                ) // 打开在线客服
                            }
                        }
                    })
            }
        }
    }

    /**
     * Maps the reply's data object onto the views and reads totalAssets, assetsDetail and
     * latestBill as separate sections.
     */
    private fun initData(data: JSONObject?) {
        viewBind?.apply {
            // 个人资产总额
            tvMyProperty.text =
                NumberTool.formatMoney(JsonTools.getDataStr(data, "totalAssets"))
            val assets = JsonTools.getData(data, "assetsDetail")
            // A missing key falls back to false, which keeps the settings button gated behind the
            // prompt.
            hasRealName = assets.getBooleanValue("hasRealNameAuth", false)
            // 资产详情
            tvMyDiamond.text = JsonTools.getDataStr(assets, "mingDiamond") // 钻石
            tvMyTreasure.text = JsonTools.getDataStr(assets, "mingTreasure") // 明玩宝
            tvMyBeans.text = JsonTools.getDataStr(assets, "funBeans")  // 趣豆
            tvMyCoupon.text = JsonTools.getDataStr(assets, "couponCount") // 优惠券
            // Compared as text, so only the exact string "0" counts as having no cards. For
            // example, "2" shows the count and hides the add entry, while "0" does the reverse.
            val bankCount = JsonTools.getDataStr(assets, "bankCardCount")
            tvBankCard.text = bankCount  // 银行卡
            AppView.setGone(tvBankCard, bankCount == "0")
            AppView.setGone(tvAddBankCard, bankCount != "0")

            // 最新账单
            val bill = JsonTools.getData(data, "latestBill")
            tvBillName.text = JsonTools.getDataStr(bill, "summaryText")
            tvBillTime.text = JsonTools.getDataStr(bill, "time")
        }
    }

    /**
     * One request with tag 1 and no parameters.
     */
    private fun requestData() {
        val map: Map<String, Any> = HashMap()
        request.okhttpRequestGet(1, Url.getMyProperty, map, this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the summary is fetched again each time the user comes back from
        // a screen opened here.
        requestData()
    }

    override fun onReceive(model: HttpModel) {
        val jsonObject = JSONObject.parseObject(model.json)
        LogTools.getInstance()
            .debug("${model.tag}--MyPropertyActivity--$jsonObject")
        // Non-zero codes are ignored and onFailure is empty, so a failed load keeps the previous
        // values and the previous real-name flag.
        if (DataRequest.getCode(jsonObject) == 0) {
            when (model.tag) {
                // Only tag 1 is ever sent from this screen, so any other tag is ignored.
                1 -> initData(DataRequest.getData(jsonObject))
                else -> {}
            }
        }
    }

    override fun onFailure(info: String?) {}
}

/*
 * Shows the diamond recharge screen: it loads the recharge tiers into a grid, tracks the chosen
 * tier's price and id, and passes them to the payment-method dialog when the pay button is tapped.
 * Loading is chained. init asks for the tier list, and only a successful list reply triggers the
 * balance request, so a failed list call also leaves the balance unset. The list reply and a tier
 * tap both write money, diamondId and the pay button text, and whichever happens last wins. Both
 * requests use this class as listener, and onReceive tells them apart by tag.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.mine.MyDiamondAdapter
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityMyDiamondBinding
import com.welratix.mingqu.dialog.PayDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.text.SpanUtil
import com.welratix.mingqu.tool.value.NumberTool

// 我的钻石页面
class MyDiamondActivity : BaseActivity<ActivityMyDiamondBinding>(), HttpListener {

    /**
     * Starts empty; its index field holds the selected row and is read and rewritten by the item
     * click handler.
     */
    private var mAdapter = MyDiamondAdapter(arrayListOf())
    /**
     * Holds the selected tier's raw "money" string, formatted only for display; stays "0" until a
     * tier is loaded or tapped.
     */
    private var money = "0" // 支付金额
    /**
     * Sent as-is to recharge; stays "0" if no non-empty list reply arrives and no tier is tapped.
     */
    private var diamondId = "0" // 钻石id

    companion object {
        /**
         * Starts this screen with no extras; everything it shows comes from its own requests.
         */
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, MyDiamondActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // viewBind is nullable; when it is null no listeners are attached, yet requestData(2)
        // below still runs.
        viewBind?.apply {
            setTopBar(rlTitle)
            ivBack.setOnClickListener { finish() }
            tvDetail.setOnClickListener { DiamondDetailActivity.onNewIntent(activity) }

            //充值按钮设置
            DrawableTool.strokeRound(tvConfirmPay, "#FE3469", 25F)

            // 同意协议
            tvAgreementText.movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight stops the clickable agreement span from flashing a
            // background colour when tapped.
            tvAgreementText.highlightColor = Color.TRANSPARENT
            val build = SpanUtil.create()
            build.addSection("我已阅读并同意")
            EditTextUtils.onClick(
                activity,
                build,
                "《充值协议》",
                7,
                "#1C1C1E"
            )
            build.showIn(build, tvAgreementText)

            // 钻石列表
            recycleDiamond.apply {
                RecyclerViewTool.setGridLayoutManager(this, activity, 9, 3)
                adapter = mAdapter
            }
            // A tap on the tier with id "9" only opens the keyboard dialog and leaves the
            // selection, money and diamondId untouched; any other tier becomes the selection.
            mAdapter.setOnItemClickListener { _, _, position ->
                val item = mAdapter.getItem(position) ?: return@setOnItemClickListener
                // id 为 9 的档位弹出数字键盘框
                if (JsonTools.getDataStr(item, "id") == "9") {
                    PayDialog(activity).numberKeyboardDialog()
                    return@setOnItemClickListener
                }
                // 改变选中状态
                val selectedIndex = mAdapter.index
                mAdapter.index = position
                mAdapter.notifyItemChanged(selectedIndex)
                mAdapter.notifyItemChanged(mAdapter.index)
                // 设置金额
                money = JsonTools.getDataStr(item, "money")
                tvConfirmPay.text = "确认付款 ${NumberTool.formatPrice(money)}元"
                // 获取钻石档位id
                diamondId = JsonTools.getDataStr(item, "id")
            }

            // 确认充值
            tvConfirmPay.setOnClickListener {
                recharge(diamondId)
            }
        }
        // Type 2 requests the tier list; the balance (type 1) is requested later from onReceive.
        requestData(2)
    }

    // 弹出支付方式
    private fun recharge(id: String) {
        // Uses the current money and diamondId, so the charge matches whatever the last list reply
        // or tier tap stored.
        PayDialog(activity).payWay("3", id, money, "1")
    }

    /**
     * The type doubles as the request tag that onReceive switches on; any type other than 1 or 2
     * sends nothing.
     */
    private fun requestData(type: Int) {
        val map: Map<String, Any> = HashMap()
        when (type) {
            1 // 查询明币余额
            -> request.okhttpRequestGet(type, Url.getBalance, map, this)
            2 // 充值列表
            -> {
                (map as HashMap).put("platform", "1")
                request.okhttpRequestGet(type, Url.rechargeList, map, this)
            }
            else -> {}
        }
    }

    override fun onReceive(model: HttpModel) {
        val jsonObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--MyDiamondActivity--$jsonObject")
        // Replies with a non-zero code are dropped silently, and onFailure is empty, so errors
        // leave the screen as it was.
        if (DataRequest.getCode(jsonObject) == 0) {
            val data = JsonTools.getData(jsonObject, "data")
            when (model.tag) {
                1 // 余额
                -> {
                    viewBind?.tvBalance?.text = JsonTools.getDataStr(data, "coin_balance")
                }
                2 // 列表
                -> {
                    // The raw JSON array is kept so the first tier can be read from it, while the
                    // adapter receives the converted lists.
                    val list = JsonTools.getList(data, "list")
                    mAdapter.submitList(JsonTools.toLists(list))
                    viewBind?.apply {
                        // The first tier is preselected whenever the list has at least one
                        // entry. With an empty list, money and diamondId stay as they were.
                        if (list.size > 0) {
                            // 默认使用第一档
                            val item = list.getJSONObject(0)
                            money = JsonTools.getDataStr(item, "money")
                            diamondId = JsonTools.getDataStr(item, "id")
                            tvConfirmPay.text = "确认付款 ${NumberTool.formatPrice(money)}元"
                        }
                    }
                    // Sent after every successful list reply, even an empty one, so the balance is
                    // fetched once per list load.
                    requestData(1)// 查询明币余额
                }
                else -> {}
            }
        }
    }

    override fun onFailure(info: String?) {}
}

/*
 * Shows a core-data statistics screen where the user picks a date period and, outside group-buy
 * mode, a channel, and each change fetches fresh statistics into the views. The flow is init
 * calling initColor(2), which highlights a chip, sets selectDate and calls requestData, which
 * sends a GET with tag 1; onReceive then parses the reply and fills the text views. The shared
 * state selectType and selectDate is read by requestData on every call. isGroupBuy, read from the
 * launch intent, switches the URL, the request parameters, the labels and which JSON fields land
 * in which views.
 */
package com.welratix.mingqu.activity.my.ds

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityDsCoreDataBinding
import com.welratix.mingqu.databinding.ItemVideoDetailStatBinding
import com.welratix.mingqu.dialog.property.PropertyDialog
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.value.NumberTool
import com.blankj.utilcode.util.SizeUtils

class DsCoreDataActivity : BaseActivity<ActivityDsCoreDataBinding>(), HttpListener {

    /**
     * Starting value falls into requestData's else branch, so the first request sends channel
     * "all".
     */
    private var selectType = "全部"
    /**
     * Mirrors index 2 in initColor; init overwrites it with the same value before the first
     * request.
     */
    private var selectDate = "7days"
    /**
     * Comes from the extra that onNewIntent writes and defaults to false when the extra is absent.
     */
    private val isGroupBuy by lazy { intent.getBooleanExtra("is_group_buy", false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.let {
            // Runs before the titles and listeners are set up; besides highlighting the 7-day
            // chip, it sends the first request, so the screen loads 7-day data on open.
            initColor(2)
            setTopTitle("核心数据", it.includeTitle)
            setTopBar(it.ivScreen)
            //日期筛选
            it.tvYesterday.setOnClickListener { initColor(0) }
            it.tvToday.setOnClickListener { initColor(1) }
            it.tvRecently7th.setOnClickListener { initColor(2) }
            it.tvRecently30th.setOnClickListener { initColor(3) }
            it.tvNearlyHalfYear.setOnClickListener { initColor(4) }
            it.tvRecently1year.setOnClickListener { initColor(5) }

            // The filter icon gets no click listener here, so selectType stays at its default. The
            // two labels are swapped because onReceive writes pay_amount into tvSettledOrderCount
            // and settled_order_count into tvSalesAmount.
            if (isGroupBuy) {
                it.includeTitle.tvTitle.text = "数据中心"
                AppView.setGone(it.ivScreen, true)
                AppView.setGone(it.tvRefundTitle, true)
                AppView.setGone(it.layoutRefundNo, true)
                AppView.setGone(it.layoutRefundYes, true)
                it.tvSettledOrderTitle.text = "付款金额"
                it.tvSalesAmountTitle.text = "结算订单数"
            } else {
                //类型筛选
                it.ivScreen.setOnClickListener { coreDataType(selectType) }
                initRefundStatLabels()
            }
        }
    }

    private fun initRefundStatLabels() {
        viewBind?.let {
            listOf(
                it.statNoRefundOrderCount to "未退款订单数",
                it.statNoRefundAmount to "未退款金额",
                it.statNoRefundEstimatedCommission to "未退款预估佣金",
                it.statRefundOrderCount to "退款订单数",
                it.statRefundAmount to "退款金额",
                it.statRefundEstimatedCommission to "退款预估佣金",
            ).forEach { (binding, label) ->
                bindStatLabel(binding, label)
                // Gives 8dp left and top padding, no right padding and 12dp bottom padding.
                applyDsCoreStatPadding(binding)
            }
        }
    }

    private fun applyDsCoreStatPadding(item: ItemVideoDetailStatBinding) {
        val metric = SizeUtils.dp2px(8f)
        val bottom = SizeUtils.dp2px(12f)
        item.root.setPadding(metric, metric, 0, bottom)
    }

    private fun bindStatLabel(item: ItemVideoDetailStatBinding, label: String) {
        item.tvStatLabel.text = label
    }

    private fun bindStatValue(item: ItemVideoDetailStatBinding, value: String) {
        item.tvStatValue.text = value
    }

    private fun bindRefundStats(data: JSONObject) {
        viewBind?.let {
            // Order counts are shown as returned, while amounts and commissions go through
            // formatPrice.
            bindStatValue(it.statNoRefundOrderCount, JsonTools.getDataInt(data, "no_refund_order_count"))
            bindStatValue(it.statNoRefundAmount, NumberTool.formatPrice(JsonTools.getDataInt(data, "no_refund_amount")))
            bindStatValue(
                it.statNoRefundEstimatedCommission,
                NumberTool.formatPrice(JsonTools.getDataInt(data, "no_refund_estimated_commission"))
            )
            bindStatValue(it.statRefundOrderCount, JsonTools.getDataInt(data, "refund_order_count"))
            bindStatValue(it.statRefundAmount, NumberTool.formatPrice(JsonTools.getDataInt(data, "refund_amount")))
            bindStatValue(
                it.statRefundEstimatedCommission,
                NumberTool.formatPrice(JsonTools.getDataInt(data, "refund_estimated_commission"))
            )
        }
    }

    /**
     * Type is an index from 0 to 5 that picks both the chip and the period. Any other value leaves
     * every chip unselected and sends an empty period. Tapping the already selected chip still
     * sends a new request.
     */
    private fun initColor(type: Int) {
        viewBind?.let {
            // Resets all six chips first, so only the chosen one ends up highlighted.
            setColor(it.tvYesterday)
            setColor(it.tvToday)
            setColor(it.tvRecently7th)
            setColor(it.tvRecently30th)
            setColor(it.tvNearlyHalfYear)
            setColor(it.tvRecently1year)
            when (type) {
                0 -> { setColor(it.tvYesterday, true) }
                1 -> { setColor(it.tvToday, true) }
                2 -> { setColor(it.tvRecently7th, true) }
                3 -> { setColor(it.tvRecently30th, true) }
                4 -> { setColor(it.tvNearlyHalfYear, true) }
                5 -> { setColor(it.tvRecently1year, true) }
            }
        }
        selectDate = when (type) {
            0 -> "yesterday"
            1 -> "today"
            2 -> "7days"
            3 -> "30days"
            4 -> "half_year"
            5 -> "1year"
            else -> ""
        }
        requestData()
    }

    /**
     * t:控件
     * b:是否选中
     */
    private fun setColor(t: TextView, b: Boolean = false) {
        // A selected chip gets white text on a #FE3469 rounded shape; an unselected one gets grey
        // text on the lighter rounded shape.
        t.setTextColor(if (b) Color.parseColor("#FFFFFF") else Color.parseColor("#999999"))
        if (b)
            DrawableTool.strokeRound(t, "#FE3469", 4f)
        else
            DrawableTool.strokeRound(t, "#1A1C1C1E", "#FFFFFF", 4f)
    }

    private fun requestData() {
        HashMap<String, Any>().apply {
            put("period", selectDate)
            // The period is always sent. The channel is sent only outside group-buy mode, and any
            // unmatched selectType maps to "all"; for example, picking "视频" sends channel=video.
            if (!isGroupBuy) {
                put(
                    "channel", when (selectType) {
                        "直播" -> "live"
                        "视频" -> "video"
                        "橱窗" -> "showcase"
                        else -> "all"
                    }
                )
            }
            // Tag 1 is the only tag onReceive acts on. The endpoint is chosen by isGroupBuy.
            request.okhttpRequestGet(1, if (isGroupBuy) Url.groupCoreData else Url.dsCoreData, this, this@DsCoreDataActivity)
        }
    }

    override fun onReceive(model: HttpModel) {
        val obj = JSONObject.parseObject(model.json)
        LogTools.getInstance().debugLazy { "${model.tag}--DsCoreDataActivity--$obj" }
        // Only a reply with code 0 and tag 1 updates the views; any other reply is only logged.
        if (DataRequest.getCode(obj) == 0 && model.tag == 1) {
            viewBind?.let {
                val data = JsonTools.getData(obj, "data")
                it.tvSettledAmount.text = NumberTool.formatPrice(JsonTools.getDataInt(data, "settled_amount"))
                it.tvSettledCommission.text = NumberTool.formatPrice(JsonTools.getDataInt(data, "settled_commission"))
                it.tvEstimatedCommission.text = NumberTool.formatPrice(JsonTools.getDataInt(data, "estimated_commission"))
                if (isGroupBuy) {
                    // In group-buy mode, tvSettledOrderCount shows a price-formatted payment
                    // amount, matching the label change made in init.
                    it.tvSettledOrderCount.text = NumberTool.formatPrice(JsonTools.getDataInt(data, "pay_amount"))
                    it.tvOrderCount.text = JsonTools.getDataInt(data, "pay_order_count")
                    it.tvSalesAmount.text = JsonTools.getDataInt(data, "settled_order_count")
                } else {
                    it.tvSettledOrderCount.text = JsonTools.getDataInt(data, "settled_order_count")
                    it.tvOrderCount.text = JsonTools.getDataInt(data, "order_count")
                    it.tvSalesAmount.text = NumberTool.formatPrice(JsonTools.getDataInt(data, "sales_amount"))
                    // Refund stats are bound only outside group-buy mode, where their sections
                    // stay visible.
                    bindRefundStats(data)
                }
            }
        }
    }

    /**
     * Failures are ignored, so the views keep whatever values the last successful reply set.
     */
    override fun onFailure(info: String?) {}

    private fun coreDataType(str: String) {
        // Passes 6 and the current selection to the dialog. onSure stores the chosen string and
        // fetches again with the current period.
        PropertyDialog().billTypeDialog(activity, 6, str, object : PropertyDialog.DialogBack {
            override fun onSure(type: Int, str: String) {
                selectType = str
                requestData()
            }
        })
    }

    companion object {
        /**
         * Callers that omit isGroupBuy open the normal mode, with the channel filter and refund
         * stats.
         */
        fun onNewIntent(context: FragmentActivity, isGroupBuy: Boolean = false) {
            context.startActivity(Intent(context, DsCoreDataActivity::class.java).apply {
                putExtra(
                    "is_group_buy",
                    isGroupBuy
                )
            })
        }
    }
}

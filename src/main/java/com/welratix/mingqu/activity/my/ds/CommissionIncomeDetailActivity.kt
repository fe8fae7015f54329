/*
 * Shows one commission-income record, fetched by the id passed in through onNewIntent. onCreate
 * adjusts the static layout, then requestData sends that id through PayRequest and hands the
 * response data to bindDetail. bindDetail fills the title, order number, four fen amounts and
 * settlement time, plus the title, cover, source and commission label of the first goods entry.
 * Amount strings go through fenText, and the goods commission text comes from commissionLabel.
 */
package com.welratix.mingqu.activity.my.ds

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityCommissionIncomeDetailBinding
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool

class CommissionIncomeDetailActivity : BaseActivity<ActivityCommissionIncomeDetailBinding>() {

    companion object {
        /**
         * Puts the record id under the "id" extra, which requestData reads back.
         */
        fun onNewIntent(context: FragmentActivity, id: String) {
            val intent = Intent(context, CommissionIncomeDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBind?.let { bind ->
            setTopTitle("带货佣金收入", bind.includeTitle)
            bind.includeGoods.apply {
                DrawableTool.strokeRound(
                    rlBillMoney,
                    "#B3F8F8F8",
                    8f
                )
                // Relabels the estimated-fee row as the settled technical service fee and hides
                // the separate settlement-fee row, so only one fee line is visible; bindDetail
                // fills it from serviceFeeFen.
                tvEstimatedServiceFeeFenTitle.text = "结算技术服务费"
                tvSettlementServiceFeeFenTitle.visibility = View.INVISIBLE
                tvSettlementServiceFeeFen.visibility = View.INVISIBLE
            }
        }
        requestData()
    }

    private fun requestData() {
        val list = HashMap<String, Any>()
        // A missing extra is still sent, as an empty id, rather than skipping the request.
        list["id"] = intent.getStringExtra("id") ?: ""
        // A failed response is dropped without feedback, leaving the labels set in onCreate on
        // screen.
        val request = PayRequest(request) { data, success ->
            if (!success) return@PayRequest
            bindDetail(DataRequest.getData(data))
        }
        request.requestData(59, list)
    }

    private fun bindDetail(data: JSONObject) {
        // The server title replaces the header when present; otherwise the same label set in
        // onCreate is reapplied.
        viewBind?.let { bind ->
            val title = JsonTools.getDataStr(data, "title").ifEmpty { "带货佣金收入" }
            setTopTitle(title, bind.includeTitle)

            bind.tvBillOrder.text = "订单id：${JsonTools.getDataStr(data, "orderNo")}"

            bind.includeGoods.apply {
                tvGoodsAmountFen.text = fenText(JsonTools.getDataStr(data, "payAmountFen"))
                tvTotalCommissionFen.text =
                    fenText(JsonTools.getDataStr(data, "totalCommissionFen"))
                tvSettledCommissionFen.text =
                    fenText(JsonTools.getDataStr(data, "talentSettlementFen"))
                tvEstimatedServiceFeeFen.text =
                    fenText(JsonTools.getDataStr(data, "serviceFeeFen"))
            }

            bind.tvBillTime.text = "结算时间：${JsonTools.getDataStr(data, "createdAt")}"

            val goods = JsonTools.getList(data, "goods")
            // Only the first goods entry is shown; with an empty list the goods title, cover,
            // source and rate keep their layout defaults.
            if (goods.isNotEmpty()) {
                val firstGoods = goods.getJSONObject(0)
                bind.includeGoods.apply {
                    tvBillTitle.text = JsonTools.getDataStr(firstGoods, "title")
                    GlideUtil.loadImage(
                        JsonTools.getDataStr(firstGoods, "image"),
                        rvBillCover
                    )
                    val source = JsonTools.getDataStr(firstGoods, "source")
                    // An empty source clears the text instead of showing a bare prefix.
                    tvBillSource.text = if (source.isEmpty()) "" else "来源: $source"
                    tvCommissionRate.text = commissionLabel(firstGoods)
                }
            }
        }
    }

    private fun commissionLabel(goods: JSONObject): String {
        val valueType = JsonTools.getDataStr(goods, "commissionValueType")
        // "2" gives the fixed-commission label with no rate; any other value, empty included,
        // shows commissionRate with a percent sign, e.g. rate "15" gives 佣金率 15%.
        return if (valueType == "2") "固定佣金" else "佣金率 ${JsonTools.getDataStr(goods, "commissionRate")}%"
    }

    private fun fenText(fen: String): String {
        // Input that is not an Int, such as "", "12.5" or anything above 2147483647, returns "/"
        // before formatPrice runs; "0150" is passed on as "150".
        return NumberTool.formatPrice(fen.toIntOrNull()?.toString() ?: return "/")
    }
}

/*
 * Renders refund records in item_bill_refund rows. Each row has a title built from the business
 * scene and an amount line that joins the formatted amount with the refund status text.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class BillRefundAdapter(data: List<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
	override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
		val type = JsonTools.getDataStr(item, "businessScene")
		holder.setText(R.id.tv_refund_title, "退款—${type}")
		val amount = JsonTools.getDataStr(item, "amountFen")
		// A formatted amount M and status S give the text ¥M(S). Here amountFen goes through
		// formatPrice, not the formatMoney used by the bill lists.
		val money = NumberTool.formatPrice(amount)
		val status = JsonTools.getDataStr(item, "refundStatusText")
		holder.setText(R.id.tv_refund_balance, "¥${money}(${status})")
	}

	override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
		return QuickViewHolder(R.layout.item_bill_refund, parent)
	}

}

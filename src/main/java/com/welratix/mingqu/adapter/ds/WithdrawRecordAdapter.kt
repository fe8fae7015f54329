/*
 * Binds withdrawal and commission-flow records into item_withdraw_record rows. formatAmount builds
 * the amount text from the record's flowType and its amount in fen. The arrow and divider are
 * toggled on each bind.
 */
package com.welratix.mingqu.adapter.ds

import android.content.Context
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class WithdrawRecordAdapter(data: MutableList<JSONObject>) :
	BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
	override fun onCreateViewHolder(
		context: Context,
		parent: ViewGroup,
		viewType: Int
	): QuickViewHolder {
		return QuickViewHolder(R.layout.item_withdraw_record, parent)
	}

	override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
		holder.setText(R.id.tv_record_title, JsonTools.getDataStr(item, "title"))
		holder.setText(R.id.tv_record_amount, formatAmount(item))
		holder.setText(R.id.tv_record_time, JsonTools.getDataStr(item, "time"))
		// The arrow is hidden only when withdrawalId is exactly "0".
		holder.setGone(
			R.id.iv_record_arrow,
			JsonTools.getDataInt(item, "withdrawalId") == "0"
		)
		// Hides the divider under the last row; this depends on itemCount at bind time.
		holder.setGone(R.id.view_line, position == itemCount - 1)
	}

	private fun formatAmount(item: JSONObject?): String {
		val amountFen = JsonTools.getDataInt(item, "amountFen")
		// A decimal string is truncated, so "150.7" gives 150, and non-numeric text gives 0.
		val amount = amountFen.toDoubleOrNull()?.toInt() ?: 0
		val moneyText = NumberTool.formatMoney(amount.toString())
		// flowType is prepended exactly as the record sends it.
		return JsonTools.getDataStr(item, "flowType") + moneyText
	}
}

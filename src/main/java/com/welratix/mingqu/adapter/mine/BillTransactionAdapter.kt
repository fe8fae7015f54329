/*
 * Binds one transaction row: a title from the business scene, the signed amount, the time, an icon
 * chosen from scene and type, and a refund hint. The icon is picked in three layers: refund type
 * beats the recharge title, which beats the scene icon. BillDateAdapter creates one of these
 * adapters for each month row.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.Arith
import com.welratix.mingqu.tool.value.NumberTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class BillTransactionAdapter(data: List<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
	override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
		val type = JsonTools.getDataStr(item, "businessScene")
		holder.setText(R.id.tv_bill_title, type)
		//1支出，2收入，3退款
		val transtionType = JsonTools.getDataStr(item, "transactionType")
		val change = JsonTools.getDataStr(item, "changeAmount")
		var money = NumberTool.formatMoney(change)
		// Only income (type 2) gets an explicit plus sign; expense and refund amounts keep
		// whatever formatMoney returns.
		if (transtionType == "2") money = "+${money}"
		holder.setText(R.id.tv_bill_money, money)
		// 交易时间
		val time = JsonTools.getDataStr(item, "time")
		holder.setText(R.id.tv_bill_time, time)
		// 交易场景：1商城、2拼团、3直播、其他为钱包
		val scene = JsonTools.getDataStr(item, "scene")
		val icon = when (scene) {
			"1" -> R.mipmap.ic_bill_mall
			"2" -> R.mipmap.ic_bill_group
			"3" -> R.mipmap.ic_bill_live
			else -> R.mipmap.ic_bill_wallet
		}
		val businessIcon = if (type == "鸣钻充值") R.mipmap.ic_bill_diamond else icon
		// Precedence example: a refund (type 3) in scene 1 shows ic_bill_refund, not ic_bill_mall.
		val typeIcon = if (transtionType == "3") R.mipmap.ic_bill_refund else businessIcon
		holder.setImageResource(R.id.iv_bill_icon, typeIcon)
		// 有退款时显示提示；退款金额与交易金额相加为 0 时显示“已全额退款”
		val refundText = holder.getView<TextView>(R.id.tv_bill_hint)
		val refundAmount = NumberTool.formatMoney(JsonTools.getDataStr(item, "refundedAmountFen"))
		// The hint is hidden only when the formatted refund amount is exactly the string "0".
		refundText.setVisibility(if (refundAmount != "0") View.VISIBLE else View.GONE)
		// The sum of the refund and the displayed amount picks the wording. A sum of zero reads as
		// fully refunded; any other sum shows the refunded amount.
		val total = Arith.add(refundAmount,money).toString()
		refundText.setText(if (Arith.compareTheSize(total,"0") == 0) "已全额退款" else "已退款(${refundAmount})")
		
	}

	override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
		return QuickViewHolder(R.layout.item_bill_transaction, parent)
	}

}

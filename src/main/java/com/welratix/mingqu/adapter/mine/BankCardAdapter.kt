/*
 * Binds each bank card JSON object to an item_bank_card row. The bank name, card number and card
 * type text are copied into their text views as strings, and the icon field goes to GlideUtil for
 * the card's image view.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * Describe: 我的银行卡
 */

class BankCardAdapter(data: List<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
	override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
		holder.setText(R.id.tv_bank_name, JsonTools.getDataStr(item, "bank_name"))
		holder.setText(R.id.tv_bank_card_num, JsonTools.getDataStr(item, "bank_card_no"))
		holder.setText(R.id.tv_bank_type, JsonTools.getDataStr(item, "bank_card_type_text"))
		// The icon string is passed to GlideUtil unchanged, so the adapter does no URL handling of
		// its own.
		GlideUtil.loadImage(JsonTools.getDataStr(item, "icon"), holder.getView(R.id.iv_bank_icon))
	}
	
	override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
		return QuickViewHolder(R.layout.item_bank_card, parent)
	}
	
}

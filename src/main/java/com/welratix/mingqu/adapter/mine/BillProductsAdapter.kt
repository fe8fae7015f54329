/*
 * Binds each product JSON object to an item_order_product row, showing the product name and
 * loading the thumbnail into the rounded image view through GlideUtil.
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
 * Describe: 商品小图片
 */

class BillProductsAdapter(data: List<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
	override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
		holder.setText(R.id.tv_goods_name, JsonTools.getDataStr(item, "name"))
		// Loading is left to GlideUtil; this adapter only supplies the thumbnail string and its
		// target view.
		GlideUtil.loadImage(JsonTools.getDataStr(item, "thumbnail"), holder.getView(R.id.riv_goods))
	}

	override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
		return QuickViewHolder(R.layout.item_order_product, parent)
	}

}

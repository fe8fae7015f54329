/*
 * Shows the diamond recharge options as tiles. The entry with id 9 becomes a free-amount input
 * tile, and every other entry shows its coin count and its price. The tile at position index gets
 * a pink stroke and fill; the rest get a light grey stroke.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * Describe: 自定义充钻适配器
 */

class CustomDiamondAdapter(data: List<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
	/**
	 * Selected tile position, compared with absoluteAdapterPosition on bind. Changing it takes a
	 * notify call before the tiles redraw.
	 */
	var index = 0
	override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
		if (JsonTools.getDataStr(item,"id") == "9"){
			holder.setText(R.id.tv_diamond,"")
			holder.setText(R.id.tv_txt,"输入金额")
			holder.setText(R.id.tv_price,"最低可充1元")
		}else{
			holder.setText(R.id.tv_txt,"鸣钻")
			holder.setText(R.id.tv_diamond,JsonTools.getDataStr(item,"coin"))
			// money is read as an int and formatted by NumberTool.formatPrice into the yuan text.
			val money = JsonTools.getDataInt(item, "money")
			val formatPrice = NumberTool.formatPrice(money)
			holder.setText(R.id.tv_price,"${formatPrice}元")
		}
		val relativeLayout = holder.getView<LinearLayout>(R.id.rl_diamond_price)
		if (index == holder.absoluteAdapterPosition) {
			DrawableTool.strokeRound(relativeLayout, "#FE3469", "#1AFE3469", 6f)
		} else {
			DrawableTool.strokeRound(relativeLayout, "#F6F5F8", 6f)
		}
	}

	override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
		return QuickViewHolder(R.layout.item_diamond_custom, parent)
	}
}

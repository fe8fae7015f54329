/*
 * Renders selectable bill-type labels. The label whose adapter position equals index gets a
 * selectColor stroke, a translucent fill of that color and text in that color. Every other label
 * gets a grey stroke and dark text.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * Describe: 账单类型选择adapter
 */

class BillTypeAdapter(data: List<String>, private val selectColor: String = "#FF9700") : BaseQuickAdapter<String, QuickViewHolder>(data) {
	/**
	 * Selected position. After changing it, the caller must notify the adapter so the rows rebind.
	 */
	var index = 0
	override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: String?) {
		val titleView = holder.getView<TextView>(R.id.tv_live_type)
		titleView.text = item
		titleView.textSize = 16f
		val color: String
		if (holder.absoluteAdapterPosition == index) {
			color = selectColor
			// Prefixing 1A turns #FF9700 into #1AFF9700, the same color at low alpha, so
			// selectColor must be in #RRGGBB form.
			DrawableTool.strokeRound(titleView, color, "#1A" + color.removePrefix("#"), 6f)
		} else {
			DrawableTool.strokeRound(titleView, "#F3F3F3", 6f)
			color = "#1C1C1C"
		}
		titleView.setTextColor(Color.parseColor(color))
	}

	override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
		return QuickViewHolder(R.layout.item_live_type, parent)
	}
}

/*
 * Renders a row of text tabs from JSON items, reading each tab's label from its name field. The
 * public index marks the selected tab: during binding, the item at that adapter position gets a
 * white stroked background and bold dark text, while the rest get a translucent style. Because
 * index is read only in onBindViewHolder, changing it shows only after the affected rows are
 * rebound.
 */
package com.welratix.mingqu.adapter.home

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class HomeLiveTabAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    var index: Int = 0

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val tv = holder.getView<TextView>(R.id.tv_live_tab)
        tv.text = JsonTools.getDataStr(item,"name")
        val dp12 = SizeUtils.dp2px(12f)
        val dp8 = SizeUtils.dp2px(8f)
        // Only the item at adapter position 0 gets dp12 in the first margin slot; every item gets
        // dp8 in the third.
        AppView.setMargin(
            tv,
            if (holder.absoluteAdapterPosition == 0) dp12 else 0,
            0,
            dp8,
            0
        )
        if (holder.absoluteAdapterPosition == index) {
            DrawableTool.strokeRound(tv, "#FFFFFF", 23f)
            tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tv.setTextColor(Color.parseColor("#1C1C1E"))
        } else {
            DrawableTool.strokeRound(tv, "#4D1C1C1E", 23f)
            tv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tv.setTextColor(Color.parseColor("#B3FFFFFF"))
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_type_tab, parent)
    }
}

/*
 * Shows live categories as text chips and highlights one chip, the row whose absolute adapter
 * position equals index, with a pink outline, pink tint and pink text. Other rows get a faint
 * outline and dark text. Nothing here refreshes rows when index changes.
 */
package com.welratix.mingqu.adapter.live.settings

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 选择直播分类
 */
class LiveTypeAdapter(data: List<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    /**
     * The default -1 never matches a bound position, so no chip starts highlighted. Setting index
     * to 2 highlights the third row once that row is rebound.
     */
    var index: Int = -1 // 选中位置的item
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_type, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val textView = holder.getView<TextView>(R.id.tv_live_type)
        textView.text = JsonTools.getDataStr(item, "name")
        val textColor: String
        if (holder.getAbsoluteAdapterPosition() == index) {
            DrawableTool.strokeRound(textView, "#FE3469", "#0DFE3469", 6f)
            textColor = "#FE3469"
        } else {
            DrawableTool.strokeRound(textView, "#0D1C1C1C", 6f)
            textColor = "#1C1C1C"
        }
        textView.setTextColor(Color.parseColor(textColor))
    }
}

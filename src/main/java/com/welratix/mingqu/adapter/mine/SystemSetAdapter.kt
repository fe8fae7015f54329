/*
 * Binds settings rows, each with an icon, a name and a divider that is hidden on the first row.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 系统设置
 */
class SystemSetAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    var index = 0

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        // "image" must hold a drawable resource id as decimal text; otherwise toInt throws
        // NumberFormatException.
        val image = JsonTools.getDataStr(item, "image").toInt()
        holder.setImageResource(R.id.iv_set_icon, image)
        holder.setText(R.id.tv_set_name, JsonTools.getDataStr(item, "name"))
        holder.setGone(R.id.tv_line, (holder.absoluteAdapterPosition == 0))
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_system_set, parent)
    }
}

/*
 * Renders JSON option objects as rows with a title, a check mark and a divider. A row is checked
 * when its "value" string equals selectedValue. Callers may reassign selectedValue, but doing so
 * rebinds nothing, so affected rows must be refreshed separately.
 */
package com.welratix.mingqu.adapter.live.luckybag

import android.content.Context
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 选项列表：name 为标题，value 与 selectedValue 相同时显示勾选
 */
class LuckyBagOptionAdapter(
    data: List<JSONObject> = arrayListOf(),
    var selectedValue: String
) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        holder.setText(R.id.tv_option_name, JsonTools.getDataStr(item, "name"))
        // This is a plain string comparison, so if several items share the selected value, every
        // one of them shows the check mark.
        holder.setVisible(R.id.iv_option_check, JsonTools.getDataStr(item, "value") == selectedValue)
        // The divider is hidden only on the row at the current last index of items.
        holder.setGone(R.id.view_option_divider, position == items.lastIndex)
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_lucky_bag_option, parent)
    }
}

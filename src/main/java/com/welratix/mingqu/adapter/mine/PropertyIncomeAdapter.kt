/*
 * Binds single income or expense records into item_diamond_income; IncomeDateAdapter uses it for
 * the nested list inside each month row. Amount fields are read with camelCase keys as strings and
 * passed through NumberTool.formatMoney.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 收入
 */
class PropertyIncomeAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        holder.setText(R.id.tv_income_title, JsonTools.getDataStr(item, "title"))

        // Unlike LiveIncomeAdapter's formatted branch, no plus sign is added to the change.
        val change = NumberTool.formatMoney(JsonTools.getDataStr(item, "changeAmount"))
        holder.setText(R.id.tv_income_num, change)

        val balance = NumberTool.formatMoney(JsonTools.getDataStr(item, "balanceAfter"))
        holder.setText(R.id.tv_balance, "余额:$balance")

        holder.setText(R.id.tv_income_time, JsonTools.getDataStr(item, "time"))
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_diamond_income, parent)
    }
}

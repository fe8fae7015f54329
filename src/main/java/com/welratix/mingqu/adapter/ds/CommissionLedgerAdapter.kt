/*
 * Lists commission ledger entries, one row per JSON record, each showing a title, a signed amount,
 * the creation time and an icon. formatAmount builds the amount from amount_fen and direction. The
 * icon depends on record_type, and the divider depends on the row's position.
 */
package com.welratix.mingqu.adapter.ds

import android.content.Context
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 收益变动流水列表。
 */
class CommissionLedgerAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_withdraw_record, parent)
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {
        val recordType = JsonTools.getDataStr(item, "record_type")
        holder.setText(R.id.tv_record_title, JsonTools.getDataStr(item, "title"))
        holder.setText(R.id.tv_record_amount, formatAmount(item))
        holder.setText(R.id.tv_record_time, JsonTools.getDataStr(item, "created_at"))
        // Only "platform_deduct" records get the query icon; every other type gets the skip arrow.
        holder.setImageResource(
            R.id.iv_record_arrow,
            if (recordType == "platform_deduct") {
                R.mipmap.ic_income_query
            } else {
                R.mipmap.ic_record_skip
            }
        )
        // The divider is hidden only on the last row, checked against itemCount at bind time.
        holder.setGone(R.id.view_line, position == itemCount - 1)
    }

    private fun formatAmount(item: JSONObject?): String {
        val amountStr = JsonTools.getDataStr(item, "amount_fen")
        // An empty or non-integer amount_fen becomes 0 before formatting, so "12.5" is shown as
        // the formatted 0.
        val amount = NumberTool.formatMoney((amountStr.toIntOrNull() ?: 0).toString())
        val direction = JsonTools.getDataStr(item, "direction")
        // Only "expense" gets a minus sign; any other direction, including an empty one, gets a
        // plus.
        return if (direction == "expense") "-$amount" else "+$amount"
    }
}

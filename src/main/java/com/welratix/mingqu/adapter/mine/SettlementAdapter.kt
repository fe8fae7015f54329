/*
 * Shows settlement records, given as JSON objects, one item_settlement_detail row each. Fields are
 * read through JsonTools as strings. The amount passes through formatFen before display, and the
 * status badge's text, text color and rounded background all follow the single settling flag.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 结算明细列表适配器。
 *
 * 状态徽章通过 [DrawableTool] 动态设置背景，支持同一布局多种状态样式。
 */
class SettlementAdapter(data: List<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_settlement_detail, parent)
    }

    /** 绑定单条结算记录。 */
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        holder.setText(R.id.tv_settlement_title, JsonTools.getDataStr(item, "income_source_text"))
        // tax_mode is compared as text; only the value "1" keeps the after-tax label visible, and
        // any other value hides it.
        val taxMode = JsonTools.getDataInt(item, "tax_mode")
        holder.setGone(R.id.tv_tax_after, taxMode != "1")
        // A plus sign is put before whatever formatFen returns; a missing amount is first turned
        // into "0".
        holder.setText(R.id.tv_settlement_amount, "+${formatFen(JsonTools.getDataInt(item, "amount"))}")
        holder.setText(R.id.tv_settlement_time, JsonTools.getDataStr(item, "created_at"))
        // The divider is hidden only for position 0.
        holder.setGone(R.id.view_line, position == 0)

        // 结算状态
        val isSettling = JsonTools.getDataBool(item, "settling")
        val tvStatus = holder.getView<TextView>(R.id.tv_settlement_status)
        // A true settling flag selects the first label with green text on light green; false
        // selects the second label with orange on light orange.
        tvStatus.text = if (isSettling) "已结算" else "结算中"
        val bgColor = if (isSettling) "#DCFFE5" else "#FFF2D9"
        tvStatus.setTextColor(Color.parseColor(if (isSettling) "#34C759" else "#FF9500"))
        // The background is set again on every bind, so a recycled view does not keep the previous
        // row's badge color.
        DrawableTool.strokeRound(tvStatus, bgColor, 3f)

        val settleAt = JsonTools.getDataStr(item, "settle_complete_at")
        val tvHint = holder.getView<TextView>(R.id.tv_settlement_hint)
        // With no completion time the hint is hidden; otherwise the settling flag picks which of
        // two phrasings surrounds the time.
        if (settleAt.isEmpty()) {
            tvHint.visibility = View.GONE
        } else {
            tvHint.visibility = View.VISIBLE
            tvHint.text = if (isSettling) "$settleAt 完成结算" else "预计 $settleAt 可提现"
        }
    }

    /** 分转可读金额字符串，空串按 0 处理。 */
    private fun formatFen(fen: String): String {
        // Turns "" into "0" so NumberTool.formatMoney never receives an empty string.
        val raw = fen.ifEmpty { "0" }
        return NumberTool.formatMoney(raw)
    }
}

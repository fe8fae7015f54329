/*
 * Binds bill rows from JSON objects, and isGroupBuy decides both the card layout and how each row
 * is filled. Every row gets its order number, a status label coloured by whether status is
 * "pending", and one time line. Group-buy rows then write the goods fields onto the same card
 * through BillGoodsAdapter.bind, while ordinary rows pass goods_list to a nested list.
 */
package com.welratix.mingqu.adapter.ds

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 账单记录列表。
 *
 * 同一套数据适配普通订单账单和拼团账单，通过 isGroupBuy 切换对应卡片样式。
 */
class BillDetailsAdapter(
    data: List<JSONObject>,
    private val isGroupBuy: Boolean = false
) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(
            if (isGroupBuy) R.layout.item_bill_details_group else R.layout.item_bill_details,
            parent
        )
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {
        val status = JsonTools.getDataStr(item, "status")
        // Any status other than "pending", including an empty one, counts as settled for the
        // colour, the label and the time field.
        val pending = status == "pending"
        holder.setText(R.id.tv_bill_order, "订单id：" + JsonTools.getDataStr(item, "order_no"))
        holder.setTextColor(
            R.id.tv_bill_type,
            Color.parseColor(if (pending) "#FE3469" else "#CCCCCC")
        )
        holder.setText(
            R.id.tv_bill_type,
            if (isGroupBuy) if (pending) "待入账" else "已入账" else JsonTools.getDataStr(item, "status_text")
        )
        // Pending rows show payment_time and settled rows show settlement_time, each with its own
        // prefix.
        val timeKey = if (pending) "payment_time" else "settlement_time"
        val timePrefix = if (pending) "付款时间：" else "结算时间："
        holder.setText(R.id.tv_bill_time, timePrefix + JsonTools.getDataStr(item, timeKey))
        if (isGroupBuy) {
            // The group layout must contain the goods view ids, because bind writes them onto this
            // same holder.
            BillGoodsAdapter.bind(holder, item)
            return
        }
        val recyclerView = holder.getView<RecyclerView>(R.id.recycle_bill_goods)
        // Holders are recycled, so the nested list is set up only once, while it still has no
        // layout manager.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.itemAnimator = null
            recyclerView.setHasFixedSize(false)
        }

        recyclerView.adapter = BillGoodsAdapter(JsonTools.toLists(JsonTools.getList(item, "goods_list")))
    }
}

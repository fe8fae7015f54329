/*
 * Renders a bill's goods card with its image, name, source, commission rate and five amounts. All
 * of this lives in the companion bind. The adapter calls bind for each row, and BillDetailsAdapter
 * also calls it directly on its own holder for group-buy cards. The view ids used in bind must
 * therefore exist in both layouts.
 */
package com.welratix.mingqu.adapter.ds

import android.content.Context
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.ds.BillOrderSourceType
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 账单里的商品卡片适配器。
 *
 * 既供普通订单列表中的商品列表复用，也可独立渲染成单个商品卡片。
 */
class BillGoodsAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_bill_goods, parent)
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {
        bind(holder, item)
    }

    companion object {
        /** 绑定商品基础信息、金额信息和来源标签。 */
        fun bind(holder: QuickViewHolder, item: JSONObject?) {
            GlideUtil.loadImage(
                JsonTools.getDataStr(item, "goods_image"),
                holder.getView(R.id.rv_bill_cover),
                R.color.transparent
            )
            holder.setText(R.id.tv_bill_title, JsonTools.getDataStr(item, "goods_name"))
            // The source prefers bill_scene_text and falls back to naming order_source_type only
            // when that is empty. An empty result leaves the source line blank instead of showing
            // a bare prefix.
            val source = JsonTools.getDataStr(item, "bill_scene_text").ifEmpty {
                BillOrderSourceType.name(JsonTools.getDataStr(item, "order_source_type"))
            }
            holder.setText(R.id.tv_bill_source, if (source.isEmpty()) "" else "来源: $source")
            // commission_rate is shown exactly as received, with a percent sign appended and no
            // number formatting.
            holder.setText(R.id.tv_commission_rate, "佣金率 ${JsonTools.getDataStr(item, "commission_rate")}%")
            DrawableTool.strokeRound(holder.getView(R.id.rl_bill_money), "#B3F8F8F8", 8f)
            // goods_amount_fen is used when present; otherwise order_amount_fen fills the same
            // field.
            val goodsPriceKey = if (JsonTools.getDataStr(item, "goods_amount_fen").isNotEmpty()) {
                "goods_amount_fen"
            } else {
                "order_amount_fen"
            }
            holder.setText(R.id.tv_goods_amount_fen, formatAmount(item, goodsPriceKey))
            holder.setText(R.id.tv_total_commission_fen, formatAmount(item, "total_commission_fen"))
            holder.setText(R.id.tv_settled_commission_fen, formatAmount(item, "settled_commission_fen"))
            holder.setText(R.id.tv_estimated_service_fee_fen, formatAmount(item, "estimated_service_fee_fen"))
            holder.setText(
                R.id.tv_settlement_service_fee_fen,
                formatAmount(item, "settlement_service_fee_fen")
            )
        }

        /**
         * Missing values show as "/" instead of going through formatPrice. For example, an empty
         * settled_commission_fen renders "/", while a present value is formatted.
         */
        private fun formatAmount(data: JSONObject?, key: String): String {
            val value = JsonTools.getDataStr(data, key)
            if (value.isEmpty()) {
                return "/"
            }
            return NumberTool.formatPrice(value)
        }
    }
}

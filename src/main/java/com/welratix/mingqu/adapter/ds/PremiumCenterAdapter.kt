/*
 * Binds product cards with a cover image, a title and a price whose integer and decimal parts go
 * into separate views.
 */
package com.welratix.mingqu.adapter.ds

import android.content.Context
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 商品列表适配器。
 *
 * 负责渲染商品封面、标题，以及整数和小数分开显示的价格样式。
 */
class PremiumCenterAdapter(
    data: List<JSONObject>
) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_premium_center, parent)
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {
        val image = JsonTools.getDataStr(item, "image")
        GlideUtil.loadImage(image, holder.getView(R.id.rv_product_cover), R.color.transparent)
        holder.setText(R.id.tv_product_name, JsonTools.getDataStr(item, "title"))

        // 价格拆成整数部分和小数部分分别显示。
        val price = NumberTool.formatPrice(JsonTools.getDataInt(item, "price"))
        // If the formatted price is "12.50", the integer view shows "12" and the decimal view
        // shows ".50". With no dot, the whole string goes to the integer view.
        val priceParts = price.split(".")
        // Because holders are recycled, the decimal view is hidden when there is no fractional
        // part and shown again when one appears.
        holder.setGone(R.id.tv_decimal_number, priceParts.size < 2)
        if (priceParts.size > 1) {
            holder.setText(R.id.tv_price_integer, priceParts[0])
            holder.setText(R.id.tv_decimal_number, ".${priceParts[1]}")
        } else {
            holder.setText(R.id.tv_price_integer, price)
        }
    }
}

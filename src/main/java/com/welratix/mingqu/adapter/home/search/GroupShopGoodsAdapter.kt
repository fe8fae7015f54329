/*
 * Binds group-buy goods cards from item_group_shop_goods. Each card shows the image and title, a ¥
 * current price restyled through TextViewUtils.setSpanSize, and a struck-through underline price
 * that is hidden once the current price gets long.
 */
package com.welratix.mingqu.adapter.home.search

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.text.TextViewUtils
import com.welratix.mingqu.tool.value.NumberTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/// 描述:拼团购商品
class GroupShopGoodsAdapter(data: MutableList<JSONObject>?) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data ?: emptyList()) {
    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {
        val ivGoods = holder.getView<ImageView>(R.id.riv_goods)
        GlideUtil.loadImage(JsonTools.getDataStr(item, "image"), ivGoods)
        holder.setText(R.id.tv_goods_name, JsonTools.getDataStr(item, "title"))

        var price = JsonTools.getDataStr(item, "price")

        price = NumberTool.formatPrice(price)
        val tvGoodsPrice = "¥$price"
        // Indices 0 to 1 of "¥$price" cover only the leading ¥ sign.
        val moneySpan =
            TextViewUtils.setSpanSize(tvGoodsPrice, 10, 0, 1, true)
        holder.setText(R.id.tv_goods_price, moneySpan)

        val tvOriginalPrice = holder.getView<TextView>(R.id.tv_original_price)
        // The length is measured on the formatted price without the ¥. For example, "128.5" has
        // five characters and hides the original price, while "9.9" keeps it shown.
        tvOriginalPrice.visibility = if (price.length > 4) View.GONE else View.VISIBLE

        var materialPrice = JsonTools.getDataStr(item, "underline_price")
        materialPrice = NumberTool.formatPrice(materialPrice)
        tvOriginalPrice.text = "¥$materialPrice"
        // The strike flag is set on the TextView's own paint on every bind, so it stays on for as
        // long as the view is reused.
        tvOriginalPrice.paint.isStrikeThruText = true
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_group_shop_goods, parent)
    }
}

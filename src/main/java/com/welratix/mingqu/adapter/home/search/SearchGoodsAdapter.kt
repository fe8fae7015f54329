/*
 * Binds search result goods cards. Each card shows a cover image sized from the screen width, the
 * title, a ¥ price built from min_price and restyled by TextViewUtils.setSpanSize, and a
 * sold-count line.
 */
package com.welratix.mingqu.adapter.home.search

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.text.TextViewUtils
import com.welratix.mingqu.tool.value.NumberTool
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/// 描述:搜索商品列表
class SearchGoodsAdapter(data: MutableList<JSONObject>?) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data ?: emptyList()) {

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        it: JSONObject?
    ) {
        val ivVideoCover = holder.getView<ImageView>(R.id.riv_goods_cover)
        GlideUtil.loadImage(JsonTools.getDataStr(it, "image"), ivVideoCover)
        // 设置视图尺寸
        val w: Int = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24f)) / 2
        AppView.setViewWH(ivVideoCover, LinearLayout.LayoutParams.MATCH_PARENT, w)

        holder.setText(R.id.tv_goods_name, JsonTools.getDataStr(it, "title"))

        val originalPrice: String = JsonTools.getDataStr(it, "min_price")
        val finalPrice = NumberTool.formatPrice(originalPrice)
        val tvOriginalPrice = "¥$finalPrice"
        // Indices 0 to 1 of the price string cover only the ¥ sign. It is given size 12 here,
        // where the group-buy cards use 10.
        val moneySpan =
            TextViewUtils.setSpanSize(tvOriginalPrice, 12, 0, 1, true)
        holder.setText(R.id.tv_goods_price, moneySpan)

        val sales_count = JsonTools.getDataStr(it, "sales_count")
        // sales_count is inserted unformatted between 已售 and 件.
        holder.setText(R.id.tv_goods_sale, "已售${sales_count}件")
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_search_goods, parent)
    }
}

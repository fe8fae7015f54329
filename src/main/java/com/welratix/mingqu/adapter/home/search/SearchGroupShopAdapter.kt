/*
 * Binds one search-result row per shop JSON object: logo, name, a location label and a nested
 * horizontal list of that shop's goods. The label shows either a distance or the district, chosen
 * by isLocal, which callers must set before rows bind. Each bind builds a new
 * GroupShopGoodsAdapter from the item's "goods" array. A tap on any of those goods is passed up
 * through onGoodsItemClick with the outer shop row's position.
 */
package com.welratix.mingqu.adapter.home.search

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * @Name SearchGroupShopAdapter
 */
class SearchGroupShopAdapter(
    private val activity: FragmentActivity,
    data: List<JSONObject>
) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    /**
     * Read at every bind, so a change only reaches rows already on screen once they are rebound.
     */
    var isLocal = true // 是否为同城
    var city = ""

    /**
     * 商品点击事件
     */
    var onGoodsItemClick: ((position: Int) -> Unit)? = null

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_group_shop, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        //店铺头像
        val ivHead = holder.getView<ImageView>(R.id.riv_shop)
        GlideUtil.loadImage(JsonTools.getDataStr(item, "logo"), ivHead)

        //店铺名
        val tvShopName = holder.getView<TextView>(R.id.tv_shop)
        tvShopName.text = JsonTools.getDataStr(item, "shop_name")

        //店铺距离
        val city = JsonTools.getDataStr(item, "district")
        // The "m" suffix is added whatever the field holds, e.g. "350" becomes "350m".
        val distance = JsonTools.getDataStr(item, "distance") + "m"
        val tvDistance = holder.getView<TextView>(R.id.tv_shop_distance)
        // This reads the local district value, which shadows the city property, not the property
        // itself.
        tvDistance.text = if (isLocal) {
            distance
        } else {
            city
        }

        val recyclerView = holder.getView<RecyclerView>(R.id.recycle_shop_goods)
        RecyclerViewTool.setHorizontalLinearLayoutManager(recyclerView, activity, 5, false)
        // With nested scrolling off, the inner horizontal list does not take part in the outer
        // list's vertical scrolling.
        recyclerView.isNestedScrollingEnabled = false

        val goodsList = JsonTools.getList(item, "goods")
        var newList = JsonTools.toLists(goodsList)
        // A new inner adapter is made on every bind, so a recycled holder never keeps the goods of
        // the shop it showed before.
        val groupShopGoodsAdapter = GroupShopGoodsAdapter(newList)
                recyclerView.adapter = groupShopGoodsAdapter
        // The goods index is ignored; the callback gets the shop row's position as it was when
        // this row was bound.
        groupShopGoodsAdapter.setOnItemClickListener { _, _, _ ->
            onGoodsItemClick?.invoke(position)
        }


    }

}

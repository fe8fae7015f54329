/*
 * Shows map-search places as a title and an address. Each bind also stores that item's city in the
 * public city property, so city only holds the value for the row bound most recently.
 */
package com.welratix.mingqu.adapter.home.search

import android.content.Context
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * @Name SearchLocationAdapter
 */
class SearchLocationAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    /**
     * Overwritten on every bind; it is not tied to any chosen or tapped row.
     */
    var city = ""

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_search_location, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {

        //公司
        holder.setText(
            R.id.tv_company,
            JsonTools.getDataStr(item, "title")

        )

        //单位地址
        holder.setText(
            R.id.tv_address,
            JsonTools.getDataStr(item, "address")
        )

        //上级城市
        city = JsonTools.getDataStr(item, "city")
        // When the item has no top-level city, the value is taken from its nested "ad_info"
        // object.
        if (city.isEmpty()) {
            val adInfo = JsonTools.getData(item, "ad_info")
            city = JsonTools.getDataStr(adInfo, "city")
        }
    }

}

/*
 * Binds diamond top-up options into price cards and highlights the card at the selected position.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 我的钻石
 */
class MyDiamondAdapter(data: MutableList<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    /**
     * Adapter position of the selected card. A change shows only after the affected rows are
     * rebound.
     */
    var index = 0

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        // The option with id "9" is the custom-amount card. It shows an input prompt and a 1 yuan
        // minimum instead of a coin count and price.
        if (JsonTools.getDataStr(item,"id") == "9"){
            holder.setText(R.id.tv_diamond, "")
            holder.setText(R.id.tv_txt, "输入金额")
            holder.setText(R.id.tv_price, "最低可充1元")
        }else{
            holder.setText(R.id.tv_txt, "鸣钻")
            holder.setText(R.id.tv_diamond, JsonTools.getDataStr(item,"coin"))
            holder.setText(R.id.tv_price, NumberTool.formatPrice(JsonTools.getDataStr(item,"money"))+ "元")
        }

        val rlContent = holder.getView<LinearLayout>(R.id.layout_diamond_price)
        if (index == holder.absoluteAdapterPosition){
            // The selected card gets a pink stroke over a faint pink background; the others get a
            // light grey stroke.
            DrawableTool.strokeRound(rlContent,  "#FE3469","#1AFE3469", 6f)
        }else{
            DrawableTool.strokeRound(rlContent,  "#F6F5F8",6f)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_diamond_price, parent)
    }
}

/*
 * Binds live income records into item_diamond_income, reading different JSON fields depending on
 * type. A type of 1 shows the server's strings unchanged; any other type shows a fixed title and
 * formats integer amounts through NumberTool. Each row can also show the related user's avatar and
 * nickname.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 直播收入
 */
class LiveIncomeAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    var type = 1

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val txt = if (type == 1) JsonTools.getDataStr(item, "biz_name") else "直播场次收入"
        holder.setText(R.id.tv_income_title, txt)

        // Only the non-1 branch adds a plus sign; type 1 shows amount unchanged.
        val change = if (type == 1) JsonTools.getDataStr(item, "amount")
        else "+" + NumberTool.formatMoney(JsonTools.getDataInt(item, "change_amount"))
        holder.setText(R.id.tv_income_num, change)

        val balance = if (type == 1) JsonTools.getDataStr(item, "balance_after")
        else NumberTool.formatMoney(JsonTools.getDataInt(item, "balance_after"))
        holder.setText(R.id.tv_balance, "余额:$balance")

        val time = if (type == 1) JsonTools.getDataStr(item, "time")
        else JsonTools.getDataStr(item, "created_at")
        holder.setText(R.id.tv_income_time, time)
        // The divider is hidden on the first row only.
        holder.setGone(R.id.view_line, holder.absoluteAdapterPosition == 0)

        // related_user must be present, because the !! throws when the lookup returns null. An
        // empty object hides both the avatar and the name.
        val itemSender = JsonTools.getData(item, "related_user")!!
        val empty = itemSender.isEmpty()
        holder.setGone(R.id.civ_anchor, empty)
        holder.setGone(R.id.tv_anchor_name, empty)
        if(!empty){
            holder.setText(R.id.tv_anchor_name, JsonTools.getDataStr(itemSender, "nickname"))

            val ivAvatar = holder.getView<ImageView>(R.id.civ_anchor)
            val urlAvatar = JsonTools.getDataStr(itemSender, "avatar")
            GlideUtil.loadImage(urlAvatar, ivAvatar)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_diamond_income, parent)
    }
}

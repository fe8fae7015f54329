/*
 * Shows invitation messages from JSON objects, one per row, with merchant logo, merchant name,
 * invite text and invite time. Each row switches between an unread set of views and a read set of
 * views according to the is_read field.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class MessListAdapter(itemList: MutableList<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(itemList) {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val civShop = holder.getView<ImageView>(R.id.civ_shop)
        GlideUtil.loadImage(JsonTools.getDataStr(item, "merchant_logo"), civShop, R.color.transparent)
        holder.setText(R.id.tv_shop_name, JsonTools.getDataStr(item, "merchant_name"))
        holder.setText(R.id.tv_mess_content, JsonTools.getDataStr(item, "invite_content"))
        holder.setText(R.id.tv_time, JsonTools.getDataStr(item, "invited_at"))

        // Only the exact string "1" counts as read, so "0" or any other value shows the row as
        // unread.
        val isRead = JsonTools.getDataStr(item, "is_read") == "1"
        val tvRead = holder.getView<TextView>(R.id.tv_read)
        // Each background is styled on every bind, whether or not the view ends up visible.
        DrawableTool.strokeRound(tvRead, "#FFF8F8F8", 8f)
        // Unread rows show tv_read and tv_skip_detail, and read rows hide both.
        tvRead.visibility = if (isRead) View.GONE else View.VISIBLE
        val tvSkipDetail = holder.getView<TextView>(R.id.tv_skip_detail)
        DrawableTool.strokeRound(tvSkipDetail, "#1AFE3469", 8f)
        tvSkipDetail.visibility = if (!isRead) View.VISIBLE else View.GONE
        // setGone hides a view when its flag is true, so view_line and tv_skip_detail2 appear only
        // on read rows, the opposite of the two views above.
        holder.setGone(R.id.view_line, !isRead)
        holder.setGone(R.id.tv_skip_detail2, !isRead)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_mess_list, parent)
    }
}

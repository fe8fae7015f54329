/*
 * Lists filter words as strings, and an item that is an empty string is drawn as an "add" tile
 * instead of a named filter. For that tile the add icon is visible and the name/delete layout is
 * removed. For every other item, including null, the icon is invisible but keeps its space, and
 * the item's text fills the name.
 */
package com.welratix.mingqu.adapter.live.settings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class LiveFilterAdapter(data: List<String>) : BaseQuickAdapter<String, QuickViewHolder>(data) {
    var isAlpha = false

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_filter, parent)
    }
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: String?) {
        val isAdd = (item != null && item.isEmpty())
        holder.getView<ImageView>(R.id.iv_filter_add).apply {
            visibility = if (!isAdd) View.INVISIBLE else View.VISIBLE
            // isAlpha dims the add icon to 20% opacity; a change only shows on rows rebound
            // afterwards.
            alpha = if (isAlpha) 0.2f else 1f
        }
        holder.setGone(R.id.layout_filter, isAdd)
        holder.setText(R.id.tv_filter_name, item)
        DrawableTool.horRound(holder.getView(R.id.iv_filter_delete), "#261C1C1E", 21f, 4)
    }
}

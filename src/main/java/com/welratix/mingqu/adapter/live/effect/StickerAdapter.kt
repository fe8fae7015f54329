/*
 * Binds sticker options as cells with an icon and a marquee-capable name, highlighting the item
 * whose "key" matches selectedKey with a rounded red outline and white text. Like the beauty
 * adapters, it does not notify anything when selectedKey changes; the caller must refresh the old
 * and new rows.
 */
package com.welratix.mingqu.adapter.live.effect

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.text.MarqueeTextView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class StickerAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    var selectedKey: String = ""

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_sticker, parent)
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {
        val key: String = JsonTools.getDataStr(item, "key")

        val isSelect: Boolean = selectedKey == key
        val bgResId = if (isSelect) R.drawable.bg_red_stroke_radius_8 else R.color.transparent
        holder.setBackgroundResource(R.id.rl_sticker, bgResId)

        val name: String = JsonTools.getDataStr(item, "name")

        val color = Color.parseColor(if (isSelect) "#FFFFFF" else "#999999")

        // 仅选中项滚动显示名称
        holder.getView<MarqueeTextView>(R.id.tv_sticker_name).apply {
            setTextColor(color)
            setText(name)
            // Written on every bind, not only for the selected row, so a recycled view that was
            // scrolling for a previously selected item stops scrolling when reused for an
            // unselected one.
            isMarqueeEnabled = isSelect
        }

        GlideUtil.loadImage(
            JsonTools.getDataStr(item, "icon"),
            holder.getView(R.id.rv_sticker_icon),
            R.color.transparent
        )
    }
}

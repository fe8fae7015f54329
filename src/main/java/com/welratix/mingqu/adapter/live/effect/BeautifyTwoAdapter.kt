/*
 * Shows the same beauty-option cells as the single-selection adapter and adds two things. Binding
 * the selected row hands its position and JSON to BeautifyTool.setSeekbar.
 * notifySelectionIndexChanged redraws only the previous and new selected rows. Set selectedKey
 * first, then call notifySelectionIndexChanged, so the rebinding sees the new key.
 */
package com.welratix.mingqu.adapter.live.effect

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class BeautifyTwoAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    var selectedKey: String = ""

    /**
     * 局部刷新选中变化
     */
    fun notifySelectionIndexChanged(fromPos: Int, toPos: Int) {
        // Skips an out-of-range old position, such as -1 when nothing was selected before. It also
        // skips the old position when it equals toPos, so reselecting row 3 notifies row 3 once
        // instead of twice.
        if (fromPos >= 0 && fromPos < itemCount && fromPos != toPos) {
            notifyItemChanged(fromPos)
        }
        if (toPos >= 0 && toPos < itemCount) {
            notifyItemChanged(toPos)
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_beautify, parent)
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {
        val key: String = JsonTools.getDataStr(item, "key")

        val isSelect: Boolean = selectedKey == key
        // The seekbar sync is a side effect of binding, so it runs again whenever the selected row
        // is rebound, scrolled back into view or refreshed.
        if (isSelect) {
            BeautifyTool.setSeekbar(position, item)
        }
        val bgResId = if (isSelect) R.drawable.circle_red_stroke else R.color.transparent
        holder.setBackgroundResource(R.id.rl_beautify, bgResId)

        holder.setText(R.id.tv_beautify_name, JsonTools.getDataStr(item, "name"))
        holder.setTextColor(
            R.id.tv_beautify_name,
            Color.parseColor(if (isSelect) "#FFFFFF" else "#999999")
        )

        GlideUtil.loadImage(
            JsonTools.getDataStr(item, "icon"),
            holder.getView(R.id.iv_beautify_icon),
            R.color.transparent
        )
    }
}

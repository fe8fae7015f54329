/*
 * Binds a list of JSON beauty options into icon-and-name cells, marking each cell whose "key"
 * equals selectedKey with a red circular outline and white text. Selection lives only in
 * selectedKey, and nothing in this class notifies rows when it changes, so the caller must refresh
 * the old and new rows itself.
 */
package com.welratix.mingqu.adapter.live.effect

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class BeautifyAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    /**
     * Compared by string equality with each item's "key" on every bind, so two items sharing a key
     * would both show as selected.
     */
    var selectedKey: String = ""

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

/*
 * Filter options for group-buy shop search, drawn as text rows whose text field depends on a mode
 * flag, with one position highlighted. The host sets both the selection and the mode.
 */
package com.welratix.mingqu.adapter.home.search

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 团购店铺搜索的筛选项：距离（label/value）或分类（type 2，name/id），选中项加粗深色。
 */
class GroupShopTypeAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    /**
     * -1 means nothing is selected. It is a position, so it does not follow an item if the list
     * changes.
     */
    private var index = -1
    private var type = 1

    /** 选中 [position]，旧选中项与新选中项重绘 */
    fun setIndex(position: Int) {
        val old = index
        index = position
        // Redraws only the rows that change: moving from 2 to 5 redraws rows 2 and 5.
        if (old >= 0) notifyItemChanged(old)
        notifyItemChanged(position)
    }

    /** 2 为分类（文字取 name），其余为距离（文字取 label） */
    fun setType(t: Int) {
        // No redraw happens here, so rows already bound keep their old text until they are
        // rebound.
        type = t
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val tv = holder.getView<TextView>(R.id.tv_type_name)
        tv.text = JsonTools.getDataStr(item, if (type == 2) "name" else "label")
        val selected = position == index
        tv.typeface = Typeface.defaultFromStyle(if (selected) Typeface.BOLD else Typeface.NORMAL)
        tv.setTextColor(Color.parseColor(if (selected) "#1C1C1E" else "#666666"))
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_group_shop_type, parent)
    }
}

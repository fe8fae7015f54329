/*
 * Displays tier labels as selectable chips. index holds the selected position and is compared with
 * each holder's absolute adapter position at bind time. When enableCustomSlot is set, the last
 * item acts as a custom slot. replaceLast overwrites its label, and the slot shows an edit icon
 * once the label no longer reads CUSTOM_TEXT. Changing index does not refresh rows by itself.
 */
package com.welratix.mingqu.adapter.live.luckybag

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welratix.mingqu.R
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 档位列表：背景与标题颜色随选中态切换
 */
class LuckyBagTierAdapter(
    data: MutableList<String>,
    var enableCustomSlot: Boolean = false
) : BaseQuickAdapter<String, QuickViewHolder>(data) {

    companion object {
        const val CUSTOM_TEXT = "自定义"
    }

    /**
     * The selected position starts at the first item. Nothing checks it against the list size.
     */
    var index = 0

    /** 是否是“自定义”占位位（放在末尾） */
    fun isCustomSlot(position: Int): Boolean =
        enableCustomSlot && items.isNotEmpty() && position == items.lastIndex

    /** 把最后一位（自定义占位）替换为外部传入的文案 */
    fun replaceLast(value: String) {
        // An empty list is ignored. Otherwise the last item is overwritten even when
        // enableCustomSlot is false.
        if (items.isEmpty()) return
        set(items.lastIndex, value)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: String?) {
        val selected = index == holder.absoluteAdapterPosition
        holder.itemView.setBackgroundResource(if (selected) R.drawable.bg_lucky_bag_tier_selected else R.drawable.bg_lucky_bag_tier_normal)
        val tv = holder.getView<TextView>(R.id.tv_tier)
        tv.text = item
        tv.setTextColor(Color.parseColor(if (selected) "#FE3469" else "#1C1C1E"))
        // Only the placeholder label is drawn smaller; every other label uses the larger size.
        tv.textSize = if (item == CUSTOM_TEXT) 14f else 16f
        holder.getView<View>(R.id.iv_tier_edit)
            .visibility = if (isCustomSlot(position) && item != CUSTOM_TEXT) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_lucky_bag_tier, parent)
    }
}

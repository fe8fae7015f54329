/*
 * Shows history passwords as text rows and tracks one selected string. select updates the
 * selection and asks for a rebind of only the previously selected row and the newly selected row.
 * Binding then marks the matching row through the TextView's selected state.
 */
package com.welratix.mingqu.adapter.live.luckybag

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.welratix.mingqu.R
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 历史口令列表
 */
class LuckyBagPasswordAdapter : BaseQuickAdapter<String, QuickViewHolder>(arrayListOf()) {

    var selected: String = ""
        private set

    fun select(value: String) {
        // Reselecting the current value returns early, so no rows are rebound. The old row is
        // looked up before selected is overwritten. A value that is not in the list is still
        // stored, and only the old row is cleared.
        if (selected == value) return
        val old = items.indexOf(selected)
        selected = value
        if (old >= 0) notifyItemChanged(old)
        val now = items.indexOf(value)
        if (now >= 0) notifyItemChanged(now)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: String?) {
        val tv = holder.getView<TextView>(R.id.tv_history_password)
        tv.text = item
        tv.isSelected = item == selected
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_lucky_bag_password, parent)
    }
}

/*
 * Binds MyEntryItem rows into item_my_entry views: each row shows the item's title beside its icon
 * as a start drawable, and a debounced tap runs the item's callback.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.welratix.mingqu.R
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class MyEntryAdapter(data: MutableList<MyEntryItem>) :
    BaseQuickAdapter<MyEntryItem, QuickViewHolder>(data) {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: MyEntryItem?) {
        val textView = holder.getView<TextView>(R.id.tv_entry)
        textView.text = item?.title ?: ""
        // A null item or an icon of 0 passes resource id 0, which leaves no start drawable, so a
        // recycled view drops any previous icon.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(item?.icon ?: 0, 0, 0, 0)
        // Global debouncing ignores taps that arrive too soon after another debounced click on any
        // view; a null item makes the tap do nothing.
        ClickUtils.applyGlobalDebouncing(holder.itemView) { item?.onClick?.invoke() }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_my_entry, parent)
    }
}

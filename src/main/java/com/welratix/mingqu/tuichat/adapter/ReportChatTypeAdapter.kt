/*
 * Shows a single-choice list of report types, where each row is a JSONObject whose "name" fills a
 * text view and whose KEY_SELECTED flag drives a checked view. Tapping a row calls selectPosition,
 * which rewrites the flag on every item so only the tapped one is true, refreshes the affected
 * rows, then passes the chosen object to onSelectedData. The selection state lives inside the data
 * objects themselves, so the list's supplier sees the same flags.
 */
package com.welratix.mingqu.tuichat.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 举报类型列表：数据为 JSONObject，字段见 [KEY_SELECTED]、name。
 */
class ReportChatTypeAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    /**
     * 当前选中后的回调，返回选中的 JSONObject。
     */
    var onSelectedData: ((JSONObject) -> Unit)? = null

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, data: JSONObject?) {
        if (data == null) {
            return
        }
        holder.getView<TextView>(R.id.tv_content).text = JsonTools.getDataStr(data, "name")
        // getBooleanValue yields false when the key is absent, so items that were never touched
        // show unchecked.
        holder.getView<CheckedTextView>(R.id.select_checkbox).isChecked = data.getBooleanValue(KEY_SELECTED)
        holder.itemView.setOnClickListener {
            // The position is read at click time rather than captured at bind time, so it follows
            // moves; if it is NO_POSITION, the range check in selectPosition rejects it.
            selectPosition(holder.absoluteAdapterPosition)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.tui_item_report_chat_type, parent)
    }

    /**
     * 单选：仅选中 [position]，并触发 [onSelectedData]。
     */
    fun selectPosition(position: Int) {
        if (position !in items.indices) {
            return
        }
        var oldPosition = -1
        items.forEachIndexed { index: Int, item: JSONObject ->
            if (item.getBooleanValue(KEY_SELECTED)) {
                oldPosition = index
            }
            // Each item is rewritten, for example with four items, an old selection at 1 and
            // position 3, item 1 becomes false and item 3 true.
            item[KEY_SELECTED] = index == position
        }
        // Tapping the already selected row skips the extra refresh but still fires the callback
        // below.
        if (oldPosition >= 0 && oldPosition != position) {
            notifyItemChanged(oldPosition)
        }
        notifyItemChanged(position)
        onSelectedData?.invoke(items[position])
    }

    companion object {
        const val KEY_SELECTED = "isSelected"
    }
}

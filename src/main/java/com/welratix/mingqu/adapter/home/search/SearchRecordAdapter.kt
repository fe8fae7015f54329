/*
 * Shows the search history: each item's "txt" value goes into the single text view of an
 * item_search_record row, with no other state or click handling.
 */
package com.welratix.mingqu.adapter.home.search

import android.content.Context
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * @Name SearchRecordAdapter
 */
class SearchRecordAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_search_record, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        holder.setText(
            R.id.tv_content,
            JsonTools.getDataStr(item, "txt")
        )
    }

}

/*
 * Lists common phrases as plain text rows, showing each JSON item's "content" field. It holds no
 * state and defines no styling or click handling of its own.
 */
package com.welratix.mingqu.adapter.live.settings

import android.content.Context
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class CommonPhrasesAdapter( data: List<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_common_phrases,parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        holder.setText(R.id.tv_common_phrase, JsonTools.getDataStr(item,"content"))
    }

}

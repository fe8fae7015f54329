/*
 * Shows selectable phrases from each JSON item's "content" field, the same field the
 * common-phrases list reads. It styles each row's send button with a pink oval outline. The
 * adapter keeps no selection or other state, and the action on the button is left to whoever
 * handles its clicks.
 */
package com.welratix.mingqu.adapter.live.settings

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class SetPhraseAdapter( data: List<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_select_phrase,parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        holder.setText(R.id.tv_common_phrase, JsonTools.getDataStr(item,"content"))
        DrawableTool.ovalStroke(holder.getView<TextView>(R.id.tv_phrases_send), "#FE3469", 26f)
    }
}

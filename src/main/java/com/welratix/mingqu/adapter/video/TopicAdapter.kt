/*
 * Lists topics, one item_topic row each, showing the item's "topic_name" and its preformatted
 * "format_play_count" followed by a play-count suffix.
 */
package com.welratix.mingqu.adapter.video

import android.content.Context
import android.view.ViewGroup

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class TopicAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        holder.setText(R.id.tv_topic_txt, JsonTools.getDataStr(item, "topic_name"))
        // A format_play_count of "35" is shown as "35次播放".
        holder.setText(
            R.id.tv_play_num,
            JsonTools.getDataStr(item, "format_play_count") + "次播放"
        )
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_topic, parent)
    }
}

/*
 * Fills the same item_live_privileges layout as the status-aware privileges adapter, but only with
 * level, title, description and sample image. It never touches the check, status text or status
 * icon views. Those views therefore stay as the layout defines them, or as this adapter last left
 * them, for every row.
 */
package com.welratix.mingqu.adapter.live.privilege

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class LivePrivilegesNotAdapter(data: MutableList<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_privileges,parent)
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {
        // A null item leaves the holder unchanged.
        if (item == null)return

        val level = JsonTools.getDataStr(item,"level")
        val title = JsonTools.getDataStr(item,"title")
        val description = JsonTools.getDataStr(item,"description")
        val sampleImage = JsonTools.getDataStr(item,"sample_image")
        holder.getView<TextView>(R.id.tv_level).text = level
        holder.getView<TextView>(R.id.tv_level_title).text = title
        // The same 30-character cut applies here: longer text shows 30 characters plus "...".
        holder.getView<TextView>(R.id.tv_level_describe).text = if (description.length > 30){
            description.take(30) + "..."
        }else description
        val image = holder.getView<ImageView>(R.id.iv_level)
        GlideUtil.loadImage(sampleImage,image)
    }

}

/*
 * Lists violation records for room management. Each row shows the member's "nickname" and avatar,
 * the "operator_nickname" of whoever acted, and the "updated_at" string exactly as given in the
 * JSON, with no parsing or formatting. The remove button is only styled here, with a light oval
 * outline; no action is attached to it in this class.
 */
package com.welratix.mingqu.adapter.live.settings

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 直播设置-房间管理-违规记录
 */
class LiveViolationAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_violation, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        holder.setText(R.id.tv_name, JsonTools.getDataStr(item, "nickname"))
        holder.setText(R.id.tv_manage, JsonTools.getDataStr(item, "operator_nickname"))
        holder.setText(R.id.tv_time, JsonTools.getDataStr(item, "updated_at"))
        GlideUtil.loadImage(JsonTools.getDataStr(item, "avatar"), holder.getView(R.id.civ_avatar))
        DrawableTool.ovalStroke(holder.getView<TextView>(R.id.tv_remove), "#1A1C1C1E", 24f)
    }
}

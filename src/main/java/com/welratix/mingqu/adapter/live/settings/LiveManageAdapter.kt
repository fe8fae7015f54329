/*
 * Binds room-manager rows with an avatar, a name and an action button whose look depends on type.
 * With type 1 the list holds current managers, and every button reads "remove" on a light oval
 * outline. With any other value it is a candidate list, where each item's "is_manager" flag picks
 * a grey "added" button or a pink "add" button.
 */
package com.welratix.mingqu.adapter.live.settings

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 直播设置-房间管理
 */
class LiveManageAdapter(data: List<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    /**
     * Set this before binding, because it also picks the JSON name key: "nickname" for type 1 and
     * "nick_name" otherwise. The two lists' payloads use different field names.
     */
    var type: Int = 1 // 1-管理员列表（移除），其他-添加管理员
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_manage, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        holder.setText(R.id.tv_name, JsonTools.getDataStr(item, if (type == 1) "nickname" else "nick_name"))
        val civAvatar = holder.getView<ImageView>(R.id.civ_avatar)
        GlideUtil.loadImage(JsonTools.getDataStr(item, "avatar"), civAvatar)
        val tvLiveButton = holder.getView<TextView>(R.id.tv_live_button)
        val textNameValue: CharSequence
        val textNameColor: String
        val bgColor: String
        if (type == 1) {
            bgColor = "#1A1C1C1E"
            textNameColor = "#1C1C1E"
            textNameValue = "移除"
            DrawableTool.ovalStroke(tvLiveButton, bgColor, 24f)
        } else {
            // A null item or a missing "is_manager" yields false, so the row shows the pink "add"
            // state.
            val isAdd = item?.getBooleanValue("is_manager", false) == true
            bgColor = if (isAdd) "#1A1C1C1E" else "#FE3469"
            textNameColor = if (isAdd) "#999999" else "#FFFFFF"
            textNameValue = if (isAdd) "已添加" else "添加"
            DrawableTool.strokeRound(tvLiveButton, bgColor, 24f)
        }
        tvLiveButton.text = textNameValue
        tvLiveButton.setTextColor(Color.parseColor(textNameColor))
    }
}

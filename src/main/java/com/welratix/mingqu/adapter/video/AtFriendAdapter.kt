/*
 * Shows a list of friends, one item_at_friend row each, loading the item's "avatar" URL into the
 * civ_avatar image through GlideUtil and putting its "nick_name" into the name text.
 */
package com.welratix.mingqu.adapter.video

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class AtFriendAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        GlideUtil.loadImage(JsonTools.getDataStr(item, "avatar"), holder.getView<ImageView>(R.id.civ_avatar))
        holder.setText(R.id.tv_name, JsonTools.getDataStr(item, "nick_name"))
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        // Every row uses the same layout, so viewType is ignored.
        return QuickViewHolder(R.layout.item_at_friend, parent)
    }
}

/*
 * Shows a grid of sticker images, one per JSON item, loading each item's "image_url" into the
 * cell's image view. Unlike the other effect adapters it keeps no selection state and ignores the
 * position, so cells differ only in their picture.
 */
package com.welratix.mingqu.adapter.live.effect

import android.content.Context
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class LiveStickerAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_sticker, parent)
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {

        GlideUtil.loadImage(
            JsonTools.getDataStr(item, "image_url"),
            holder.getView(R.id.iv_sticker),
            R.color.transparent
        )
    }
}

/*
 * Binds video thumbnails for a grid in which every third position loses its right margin, fitting
 * three cells per row. Each cell shows a schedule, like or play icon with matching text, chosen
 * from "is_scheduled" and "bottom_info". The cover height is derived from the screen width so that
 * each cell is about 3:4 portrait.
 */
package com.welratix.mingqu.adapter.video

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class WorkListAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val index = position + 1
        // Position 2 gives index 3, so m is true and that cell gets no right margin; positions 0
        // and 1 keep a 4-unit gap.
        val m = index % 3 == 0
        DrawableTool.strokeRound(holder.getView(R.id.layout_txt), "#661C1C1E", 40f)
        AppView.setMargin(
            holder.getView(R.id.rl_my_video),
            0,
            0,
            if (m) 0 else 4,
            4
        )

        // 定时发布、点赞状态与底部信息
        val schedule = JsonTools.getDataInt(item, "is_scheduled")
        val isLike = JsonTools.getDataInt(item, "is_like")
        val bottomInfo = JsonTools.getData(item, "bottom_info")
        val icon = JsonTools.getDataStr(bottomInfo, "icon")
        // 图标显示
        val imgRes = if (schedule == "1") R.mipmap.ic_my_time else when {
            icon == "like" -> if (isLike == "0") R.mipmap.ic_like_no else R.mipmap.ic_like_yes
            else -> R.mipmap.ic_my_play
        }
        holder.setImageResource(R.id.iv_my_time, imgRes)
        // A scheduled item shows its "scheduled_at" text; otherwise it shows the count from
        // bottom_info.
        val topText = if (schedule == "1") {
            JsonTools.getDataStr(item, "scheduled_at")
        } else {
            JsonTools.getDataStr(bottomInfo, "format_count")
        }
        holder.setText(R.id.tv_my_time, topText)
        val imageView = holder.getView<ImageView>(R.id.iv_my_video)
        val imgUrl = JsonTools.getDataStr(item, "thumb")
        GlideUtil.loadImage(imgUrl, imageView, R.mipmap.ic_video_cover)
        // On a 1080-pixel-wide screen where 2dp is 6 px, (1080 - 6) / 3 = 358.
        val offer = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(2f)) / 3
        // Dividing before multiplying truncates first: 358 / 3 * 4 = 119 * 4 = 476.
        val height = offer / 3 * 4
        AppView.setViewWH(imageView, 0, height)
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_my_video, parent)
    }
}

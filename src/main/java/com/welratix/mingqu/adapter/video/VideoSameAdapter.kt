/*
 * A grid of same-style videos whose rows keep their binding in the view tag. Each bind sets the
 * like icon's image, colour and view id from is_like, and forwards taps on the icon to
 * onItemChildClick. The host tells a like from an unlike by the clicked view's id.
 */
package com.welratix.mingqu.adapter.video

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.databinding.ItemSameVideoBinding
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 拍同款作品网格。点赞图标的 id 随状态取 iv_video_like_yes / iv_video_like_no，
 * 宿主按这两个 id 注册的子项点击即分别对应取消点赞与点赞。
 */
class VideoSameAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    /** The row's binding rides on its view tag, since the like icon's id changes after inflation. */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        val binding = ItemSameVideoBinding.inflate(LayoutInflater.from(context), parent, false)
        return QuickViewHolder(binding.root.apply { tag = binding })
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        // Relies on the tag set in onCreateViewHolder; a row created any other way would fail this
        // cast.
        val b = holder.itemView.tag as ItemSameVideoBinding
        GlideUtil.loadImage(JsonTools.getDataStr(item, "thumb"), b.rivVideoCover, R.mipmap.ic_video_cover)
        // Only the string "1" counts as liked.
        val liked = JsonTools.getDataInt(item, "is_like") == "1"
        b.tvLike.text = JsonTools.getDataStr(item, "format_like_count")
        b.tvLike.setTextColor(Color.parseColor(if (liked) "#FE3469" else "#FFFFFF"))
        b.ivLike.setImageResource(if (liked) R.mipmap.ic_video_like_yes else R.mipmap.ic_video_like_no)
        b.ivLike.id = if (liked) R.id.iv_video_like_yes else R.id.iv_video_like_no
        // The adapter position is read when the tap happens, so it matches the row even after
        // earlier rows have moved.
        b.ivLike.setOnClickListener { onItemChildClick(it, holder.bindingAdapterPosition) }
    }
}

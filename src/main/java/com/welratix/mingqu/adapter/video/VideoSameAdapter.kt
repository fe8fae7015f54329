package com.welratix.mingqu.adapter.video

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.databinding.ItemSameVideoBinding
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter

/**
 * 拍同款作品网格。点赞图标的 id 随状态取 iv_video_like_yes / iv_video_like_no，
 * 宿主按这两个 id 注册的子项点击即分别对应取消点赞与点赞。
 */
class VideoSameAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, VideoSameAdapter.VH>(data) {

    class VH(val binding: ItemSameVideoBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        VH(ItemSameVideoBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int, item: JSONObject?) {
        val b = holder.binding
        GlideUtil.loadImage(JsonTools.getDataStr(item, "thumb"), b.rivVideoCover, R.mipmap.ic_video_cover)
        val liked = JsonTools.getDataInt(item, "is_like") == "1"
        b.tvLike.text = JsonTools.getDataStr(item, "format_like_count")
        b.tvLike.setTextColor(Color.parseColor(if (liked) "#FE3469" else "#FFFFFF"))
        b.ivLike.setImageResource(if (liked) R.mipmap.ic_video_like_yes else R.mipmap.ic_video_like_no)
        b.ivLike.id = if (liked) R.id.iv_video_like_yes else R.id.iv_video_like_no
        b.ivLike.setOnClickListener { onItemChildClick(it, holder.bindingAdapterPosition) }
    }
}

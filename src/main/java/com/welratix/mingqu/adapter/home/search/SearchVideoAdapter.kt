/*
 * Binds video search results: the author's name and avatar, the cover image, title, publish time
 * and like state. The cover height comes from the screen width, so all covers in the list get the
 * same size. The like state drives three views at once: which of the two heart icons shows and the
 * colour of the like count.
 */
package com.welratix.mingqu.adapter.home.search

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * @Name SearchVideoAdapter
 */
class SearchVideoAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_search_video, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {

        // 视频发布用户信息
        val authorObject = JsonTools.getData(item, "author")
        // 昵称
        holder.setText(
            R.id.tv_user_name,
            JsonTools.getDataStr(authorObject, "nick_name")
        )
        // 头像
        val civAvatar = holder.getView<ImageView>(R.id.civ_user_avatar)
        // The name and avatar come from the nested "author" object, not from the video item.
        GlideUtil.loadImage(JsonTools.getDataStr(authorObject, "avatar"), civAvatar)


        // 视频封面图
        var ivCover = holder.getView<ImageView>(R.id.riv_video_cover)
        GlideUtil.loadImage(
            JsonTools.getDataStr(item, "thumb"),
            ivCover,
            R.mipmap.ic_video_cover
        )
        // The value is integer pixels, multiplied before dividing. For example, at 1080 px wide
        // with 24dp at 72 px, (1080 − 72) × 2 / 3 = 672.
        val coverHeight = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24f)) *2/3
        AppView.setViewWH(ivCover, -1,coverHeight)

        // 视频标题
        holder.setText(
            R.id.tv_video_txt, JsonTools.getDataStr(item, "title")
        )
        // An empty title hides the text view, so there is no blank gap above the rest of the row.
        holder.setGone(
            R.id.tv_video_txt,
            JsonTools.getDataStr(item, "title").isEmpty()
        )

        // 发布时间
        holder.setText(
            R.id.tv_release_time,
            JsonTools.getDataStr(item, "publish_time")
        )
        // 喜欢视频个数
        holder.setText(
            R.id.tv_like_num,
            JsonTools.getDataInt(item, "format_like_count")
        )
        // 是否点赞
        val isLike = JsonTools.getDataInt(item, "is_like")
        // "1" shows only the liked icon and "0" only the unliked one; other values leave both
        // icons visible.
        holder.setGone(R.id.iv_video_like_no, isLike == "1")
        holder.setGone(R.id.iv_video_like_yes, isLike == "0")

        // Only "1" gets the highlight colour; every other value, including an empty one, uses the
        // grey.
        val likeTvColor = if (isLike == "1") {
            "#FE3469"
        } else {
            "#666666"
        }
        holder.setTextColor(
            R.id.tv_like_num,
            Color.parseColor(likeTvColor)
        )

    }

}

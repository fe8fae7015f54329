/*
 * Renders a mixed search result list in which each JSONObject's "type" field picks both the layout
 * and the binder. "user", "works" and "live" each have their own path, and any other value, a
 * missing one included, becomes TYPE_GOODS. getItemViewType and onBindViewHolder read that field
 * separately, so a new type must be added to both. Every binder goes through setBaseData for the
 * name and avatar, using the item itself for users, "author" for works and "anchor" for live
 * entries. The constructor's activity is used only for the live badge.
 */
package com.welratix.mingqu.adapter.home.search

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.makeramen.roundedimageview.RoundedImageView

/// 描述:全部 用户、短视频、直播、商品
class SearchAllAdapter(
    private val activity: FragmentActivity,
    data: MutableList<JSONObject>?
) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data ?: emptyList()) {

    /**
     * These are the view type codes returned by getItemViewType and switched on in
     * onCreateViewHolder; RecyclerView only needs them to be distinct.
     */
    companion object {
        private const val TYPE_USER = 1
        private const val TYPE_VIDEO = 2
        private const val TYPE_LIVE = 3
        private const val TYPE_GOODS = 4
    }


    override fun getItemViewType(
        position: Int,
        list: List<JSONObject>
    ): Int {
        val type = JsonTools.getDataStr(getItem(position), "type")
        when (type) {
            "user" -> {
                return TYPE_USER
            }

            "works" -> {
                return TYPE_VIDEO
            }

            "live" -> {
                return TYPE_LIVE
            }

            else -> {
                return TYPE_GOODS
            }
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        when (viewType) {
            TYPE_USER -> {
                return QuickViewHolder(R.layout.item_search_all_user, parent)
            }

            TYPE_VIDEO -> {
                return QuickViewHolder(R.layout.item_search_video, parent)
            }

            TYPE_LIVE -> {
                return QuickViewHolder(R.layout.item_search_all_live, parent)
            }

            else -> {
                return QuickViewHolder(R.layout.item_search_all_live, parent)
            }
        }
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {
        when (JsonTools.getDataStr(item, "type")) {
            "user" -> {
                bindUserView(holder, item)
            }

            "works" -> {
                bindVideoView(holder, item)
            }

            "live" -> {
                bindLiveView(holder, item)
            }

            else -> {
                bindUserView(holder, item)
            }
        }
    }

    //加载用户信息
    private fun bindUserView(holder: QuickViewHolder, item: JSONObject?) {
        //基础信息
        setBaseData(holder, item)
        //粉丝数
        val tvFansNum = holder.getView<TextView>(R.id.tv_fans_num)
        tvFansNum.text = "粉丝:${JsonTools.getDataStr(item, "format_total_fans")}"
        //是否直播
        val isLive = item?.getBooleanValue("is_live") ?: false
        //直播
        val civAvatar = holder.getView<ImageView>(R.id.civ_user_avatar)
        val tvLiving = holder.getView<TextView>(R.id.tv_living)
        val rlLiving = holder.getView<RelativeLayout>(R.id.rl_living)
        LiveData.isLiveShow(activity, tvLiving, civAvatar, rlLiving, isLive)
        //关注
        val tvFollow = holder.getView<TextView>(R.id.tv_follow)
        val userId = JsonTools.getDataStr(item, "id")
        // The signed-in user's own entry hides the follow button. INVISIBLE rather than GONE keeps
        // the button's space, so the row does not reflow.
        if (userId == UserInfo.getUserId()) {
            tvFollow.visibility = View.INVISIBLE
        } else {
            tvFollow.visibility = View.VISIBLE
            // The value is compared as text. Only "0" counts as not followed, and any other value,
            // an empty one included, shows the followed style.
            val isStore = JsonTools.getDataInt(item, "is_store")
            if (isStore == "0") {//未关注
                DrawableTool.ovalStroke(tvFollow, "#1C1C1C", 26f)
                tvFollow.setTextColor(Color.parseColor("#1C1C1C"))
                tvFollow.text = "关注"
            } else {//已关注
                DrawableTool.strokeRound(tvFollow, "#E8E8E8", 26f)
                tvFollow.setTextColor(Color.parseColor("#999999"))
                tvFollow.text = "已关注"
            }
        }
    }

    //加载短视频
    private fun bindVideoView(holder: QuickViewHolder, item: JSONObject?) {
        //用户信息
        val author = JsonTools.getData(item, "author")
        setBaseData(holder, author)
        //封皮
        val ivVideoCover = holder.getView<ImageView>(R.id.riv_video_cover)
        GlideUtil.loadImage(
            JsonTools.getDataStr(item, "thumb"),
            ivVideoCover,
            R.mipmap.ic_video_cover
        )
        // The cover height is two thirds of the screen width minus 24dp, in integer math. For
        // example, a 1080px screen at density 3 gives (1080 - 72) * 2 / 3 = 672px.
        val h: Int = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24f)) * 2 / 3
        AppView.setViewWH(ivVideoCover, LinearLayout.LayoutParams.MATCH_PARENT, h)
        //标题文字
        val title: String = JsonTools.getDataStr(item, "title")
        holder.setText(R.id.tv_video_txt, title)
        // An empty title removes the text view instead of leaving it blank.
        holder.setGone(R.id.tv_video_txt, "" == title)
        //发布时间
        val publishTime = JsonTools.getDataStr(item, "publish_time")
        holder.setText(R.id.tv_release_time, publishTime)
        //点赞数量
        val likeCount = JsonTools.getDataInt(item, "format_like_count")
        holder.setText(R.id.tv_like_num, likeCount)
        //是否点赞
        val hasLike = JsonTools.getDataInt(item, "is_like")
        // "1" shows only the liked icon, with the count in pink. "0" shows only the unliked icon,
        // with the count in grey.
        holder.setGone(R.id.iv_video_like_no, hasLike == "1")
        holder.setGone(R.id.iv_video_like_yes, hasLike == "0")
        val likeColor = if (hasLike == "1") "#FE3469" else "#666666"
        holder.setTextColor(R.id.tv_like_num, Color.parseColor(likeColor))
    }

    //加载直播信息
    private fun bindLiveView(holder: QuickViewHolder, item: JSONObject?) {
        //用户信息
        val anchor = JsonTools.getData(item, "anchor")
        setBaseData(holder, anchor)
        //标题文字
        val title = JsonTools.getDataStr(item, "title")
        holder.setText(R.id.tv_live_txt, title)
        //观众人数
        val audienceNum = JsonTools.getDataStr(item, "heat_value_format")
        // The audience figure is the formatted heat value string, shown exactly as received.
        holder.setText(R.id.tv_audience_num, audienceNum)
        //封皮
        val ivCover: RoundedImageView = holder.getView<RoundedImageView>(R.id.riv_live_cover)
        GlideUtil.loadImage(JsonTools.getDataStr(item, "cover"), ivCover)
        //直播状态
        val tvState = holder.getView<TextView>(R.id.tv_live_state)

        val bgColorStart = "#FC0E58"
        val bgColorEnd = "#FF12A0"
        // The state badge's gradient background is rebuilt on every bind, whatever the entry's
        // data.
        DrawableTool.gradientHorRound(
            tvState,
            bgColorStart,
            bgColorEnd,
            4f,
            4
        )
    }

    /**
     * Every layout these binders use must contain tv_user_name and civ_user_avatar, because both
     * are looked up unconditionally. A null d is passed to JsonTools as it is.
     */
    private fun setBaseData(holder: QuickViewHolder, d: JSONObject?) {
        //名称
        holder.setText(R.id.tv_user_name, JsonTools.getDataStr(d, "nick_name"))
        val civAvatar = holder.getView<ImageView>(R.id.civ_user_avatar)
        //用户头像
        GlideUtil.loadImage(JsonTools.getDataStr(d, "avatar"), civAvatar)
    }
}

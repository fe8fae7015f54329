/*
 * Binds each fans intimacy ranking entry to an item_fans_intimacy row: avatar, shortened nickname,
 * rank medal or number, consume-level icon, contribution value and fans-club badge. The
 * isAnonymous flag masks other users' avatars and contributions, while the user whose id equals
 * UserInfo.userId still sees their own. The row's layoutPosition picks the medal image, and the
 * item's rank field picks the rank number's color and size.
 */
package com.welratix.mingqu.adapter.live.fans

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.ConfigData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.tool.image.AvatarTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class FansIntimacyAdapter(data: MutableList<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    /**
     * Read on every bind, so a change reaches only rows bound afterwards.
     */
    var isAnonymous: Boolean = false

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_fans_intimacy, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val avatar = JsonTools.getDataStr(item, "avatar")
        val userId = JsonTools.getDataStr(getItem(position), "id")
        val isSelf = userId == UserInfo.userId

        // Anonymous rows get a local avatar resource chosen by AvatarTool from the user id instead
        // of the remote avatar URL.
        if (isAnonymous && !isSelf) {
            val avatarResId = AvatarTool.getAvatarResIdByUserId(userId)
            holder.setImageResource(R.id.iv_audience_header, avatarResId)
        } else {
            GlideUtil.loadImage(avatar, holder.getView(R.id.iv_audience_header))
        }
        // Layout positions 0, 1 and 2 show a medal image set by the when block below, and every
        // later row shows the tv_rank number instead.
        val iv_rank = holder.getView<ImageView>(R.id.iv_rank)
        // 控制 iv_rank 和 tv_rank 的显示
        if (holder.layoutPosition > 2) {
            // 当排名超过 2 时，隐藏 iv_rank，显示 tv_rank
            holder.setVisible(R.id.iv_rank, false)  // 隐藏 iv_rank
            holder.setVisible(R.id.tv_rank, true)   // 显示 tv_rank
        } else {
            // 当排名小于等于 2 时，显示 iv_rank，隐藏 tv_rank
            holder.setVisible(R.id.iv_rank, true)  // 显示 iv_rank
            holder.setVisible(R.id.tv_rank, false)  // 隐藏 tv_rank
        }
        // 排行榜
        when(holder.layoutPosition){
            0->{
                iv_rank.setImageResource(R.mipmap.icon_fans_rank_a)
            }
            1->{
                iv_rank.setImageResource(R.mipmap.icon_fans_rank_b)
            }
            2->{
                iv_rank.setImageResource(R.mipmap.icon_fans_rank_c)
            }
        }

        holder.setText(R.id.tv_audience_name, JsonTools.getDataStr(item, "nick_name").let {
            // Names longer than six characters are cut to six plus an ellipsis, so "ABCDEFGH"
            // becomes "ABCDEF...".
            if (it.length > 6) it.take(6) + "..." else it
        })

        val consumeLevel=JsonTools.getDataInt(item, "consume_level")
        // The value is parsed with Integer.parseInt, so a non-numeric consume_level throws
        // NumberFormatException; level 0 hides the level icon.
        holder.setGone(R.id.iv_audience_level, Integer.parseInt(consumeLevel)==0)
        val badgeIcon = ConfigData.getLevelIcon(consumeLevel)
        // When ConfigData gives an empty icon for the level, the item's own level_icon is loaded
        // instead.
        GlideUtil.loadLevelImage(badgeIcon.ifEmpty { JsonTools.getDataStr(item, "level_icon") }, holder.getView(R.id.iv_audience_level))

        val totalIntimacy = JsonTools.getDataStr(item, "total_intimacy_format")
        val isAnon = isAnonymous && !isSelf
        holder.setText(R.id.tv_audience_contribution, if (isAnon) "" else totalIntimacy)
        // Rank values "1" to "3" get their own colors and 22sp text, and any other value is grey
        // at 16sp.
        val rank=JsonTools.getDataStr(item, "rank")
        // 排名文字颜色
        val colorValue = when (rank) {
            "1" -> "#FE3469"  // 粉红色
            "2" -> "#FF7B07"  // 橙色
            "3" -> "#FED234"  // 黄色
            else -> "#999999"  // 默认灰色
        }
        // 处理排行榜
        val tvRank=holder.getView<TextView>(R.id.tv_rank)
        tvRank.text=rank
        tvRank.setTextColor(Color.parseColor(colorValue))
        // 计算字体大小
        val textSize = when (rank) {
            "1" -> 22f
            "2" -> 22f
            "3" -> 22f
            else -> 16f
        }
        tvRank.textSize=textSize
        // 粉丝等级
        val intimacyLevel=JsonTools.getDataInt(item, "intimacy_level")
        // 勋章状态
        val medalStatus=JsonTools.getDataInt(item, "medal_status")
        // 粉丝团名称
        val clubName=JsonTools.getDataStr(item, "club_name")
        // An intimacy level of 0 hides the whole fans-level block, and a blank club name hides
        // only its label.
        holder.setGone(R.id.layout_fans_level, Integer.parseInt(intimacyLevel)==0)
        holder.setGone(R.id.tv_fans_level, clubName.isBlank())
        holder.getView<TextView>(R.id.tv_fans_level).text=clubName
        
        GlideUtil.loadLevelImage(AppData.getResourceBadges(1,5, Integer.parseInt(intimacyLevel),Integer.parseInt(medalStatus)), holder.getView(R.id.iv_fans_level))

        if (Integer.parseInt(intimacyLevel) > 10) {
            holder.getView<LinearLayout>(R.id.layout_fans_level)
                .setBackgroundResource(R.drawable.bgd_audience_level_high)  // 设置高亮背景
        }else{
            holder.getView<LinearLayout>(R.id.layout_fans_level)
                .setBackgroundResource(R.drawable.bgd_audience_level_low) // 恢复默认背景
        }
        // Applied after the level-based background, so any medal status other than "1" overrides
        // it: level 12 with status "0" ends on bgd_audience_level_, not the high background.
        if (medalStatus != "1") {
            holder.getView<LinearLayout>(R.id.layout_fans_level)
                .setBackgroundResource(R.drawable.bgd_audience_level_)  // 恢复默认背景
        }
    }
}

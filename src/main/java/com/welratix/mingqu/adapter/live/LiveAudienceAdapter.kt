/*
 * Binds live-room audience rows, each a JSON object, into the item_live_audience layout: avatar,
 * nickname, level icon, contribution and rank. When isAnonymous is on, other users' rows show a
 * local avatar picked from their id and an empty contribution, while the current user's row keeps
 * real data. The top three ranks get their own colors and larger text.
 */
package com.welratix.mingqu.adapter.live

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.ConfigData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.tool.image.AvatarTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class LiveAudienceAdapter(val activity: FragmentActivity, data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    /**
     * Read on every bind, so a change shows only on rows bound after it.
     */
    var isAnonymous: Boolean = false

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val imageUrl = JsonTools.getDataStr(item, "avatar")
        //头像
        val id = JsonTools.getDataStr(getItem(position), "id")
        val isSelf = UserInfo.userId == id
        if (isAnonymous && !isSelf) {
            // In anonymous mode every other user's row must carry an id, or the non-null assertion
            // throws.
            holder.setImageResource(R.id.iv_audience_header, AvatarTool.getAvatarResIdByUserId(id!!))
        } else {
            GlideUtil.loadImage(imageUrl, holder.getView<ImageView>(R.id.iv_audience_header))
        }
        //昵称
        val name = JsonTools.getDataStr(item, "nick_name")
        holder.setText(R.id.tv_audience_name, name)
        //等级
        val level = JsonTools.getDataInt(item, "consume_level")
        // Every row needs consume_level, or the assertion throws.
        val levelIcon = ConfigData.getLevelIcon(level!!)
        GlideUtil.loadLevelImage(levelIcon, holder.getView<ImageView>(R.id.iv_audience_level))
        //贡献
        val contribution = JsonTools.getDataStr(item, "contribution_format")
        val showContribution = if (isAnonymous && !isSelf) "" else contribution
        holder.setText(R.id.tv_audience_contribution, showContribution)
        //排名
        val rank = JsonTools.getDataStr(item, "rank")
       // Rank is matched as text: "2" picks #FF7B07 here and 22f below, while "10" or a missing
       // rank falls to #999999 and 16f.
       val rankColor= when(rank){
            "1"->{
                "#FE3469"
            }
            "2"->{
                "#FF7B07"
            }
            "3"->{
                "#FED234"
            }
            else->{
                "#999999"
            }
        }
        holder.getView<TextView>(R.id.tv_rank).apply {
            text = rank
            setTextColor(Color.parseColor(rankColor))
            textSize = when (rank) {
                "1", "2", "3" -> 22f
                else -> 16f
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        // viewType is ignored, so every row uses the same layout.
        return QuickViewHolder(R.layout.item_live_audience, parent)
    }
}

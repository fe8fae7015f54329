/*
 * Binds user search results: avatar, live badge, nickname, fan count, account number and follow
 * buttons. The follow state uses two views that are hidden in turn instead of one toggled view.
 * The row for the logged-in user hides both follow views and returns early. Every bind sets the
 * visibility of both views again, so a recycled holder keeps no stale state from an earlier row.
 */
package com.welratix.mingqu.adapter.home.search

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * @Name SearchUserAdapter
 */
class SearchUserAdapter(private var activity : FragmentActivity, data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_search_user, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {

        // The two backgrounds are set again on every bind, whichever view ends up shown.
        DrawableTool.strokeRound(holder.getView(R.id.tv_user_follow_no), "#FE3469", 6f)
        DrawableTool.strokeRound(holder.getView(R.id.tv_user_follow_yes), "#1AFE3469", 6f)

        val ivAvatar = holder.getView<ImageView>(R.id.civ_user_avatar)
        GlideUtil.loadImage(JsonTools.getDataStr(item, "avatar"), ivAvatar)

        // A null item counts as not live.
        val is_live = item?.getBooleanValue("is_live")?:false

        // 直播显示
        val tvLive = holder.getView<TextView>(R.id.tv_living)
        val bgRl = holder.getView<RelativeLayout>(R.id.rl_living)
        // The live text, avatar and background layout are handed over together, along with the
        // live flag.
        LiveData.isLiveShow(activity,tvLive,ivAvatar,bgRl,is_live)

        // 昵称
        holder.setText(
            R.id.tv_user_name,
            JsonTools.getDataStr(item, "nick_name")
        )

        // 粉丝数
        holder.setText(
            R.id.tv_user_fans,
            "粉丝: ${JsonTools.getDataInt(item, "format_total_fans")}"
        )

        // 鸣趣号
        holder.setText(
            R.id.tv_mq_code,
            "鸣趣号: ${JsonTools.getDataStr(item, "uuid")}"
        )

        // 本人不显示关注
        val userId = JsonTools.getDataStr(item, "id")
        // Matching the logged-in user's id hides both follow views and skips the follow-state
        // logic below.
        if (userId == UserInfo.getUserId()) {
            holder.setGone(R.id.tv_user_follow_no, true)
            holder.setGone(R.id.tv_user_follow_yes, true)
            return
        }

        // 是否关注
        val is_store = JsonTools.getDataInt(item, "is_store")
        LogTools.getInstance().debug("=======is_store=======$is_store==")
        // "1" shows only tv_user_follow_yes and "0" shows only tv_user_follow_no; any other value
        // leaves both visible.
        holder.setGone(R.id.tv_user_follow_no, is_store == "1")
        holder.setGone(R.id.tv_user_follow_yes, is_store == "0")


    }

}

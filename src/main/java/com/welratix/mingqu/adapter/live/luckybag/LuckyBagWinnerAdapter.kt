/*
 * Lists winners with a nickname, an avatar and the coins they won. The avatar loads from its URL
 * through GlideUtil, or falls back to a resource chosen from user_id when the URL is empty. isShow
 * is fixed at construction and decides whether the coin amount is visible.
 */
package com.welratix.mingqu.adapter.live.luckybag

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.AvatarTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.text.TextViewUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 获奖列表：头像 + 昵称 + 中奖鸣钻
 */
class LuckyBagWinnerAdapter(
    data: MutableList<JSONObject> = arrayListOf(),
    private val isShow: Boolean = false
) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        holder.setText(R.id.tv_winner_name, JsonTools.getDataStr(item, "nick_name"))
        val avatarUrl = JsonTools.getDataStr(item, "avatar")
        // With an empty avatar URL, AvatarTool picks a local resource based on the user_id string.
        if (avatarUrl.isEmpty()) {
            holder.setImageResource(R.id.civ_winner_avatar, AvatarTool.getAvatarResIdByUserId(JsonTools.getDataStr(item, "user_id")))
        } else {
            GlideUtil.loadImage(avatarUrl, holder.getView<ImageView>(R.id.civ_winner_avatar))
        }
        val coin = JsonTools.getDataStr(item, "win_coin")
        // When isShow is false the coin view is gone, but its text is still set below.
        holder.setGone(R.id.tv_winner_coin, isShow.not())
        // The span runs from index 0 to coin.length, so only the number is resized, not the unit.
        // For example, "120鸣钻" resizes "120", which is indices 0 to 3.
        holder.setText(R.id.tv_winner_coin, TextViewUtils.setSpanSize("${coin}鸣钻", 17, 0, coin.length))
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_lucky_bag_winner, parent)
    }
}

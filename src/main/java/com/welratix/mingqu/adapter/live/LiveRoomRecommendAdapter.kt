/*
 * Binds recommended items inside a live room, reusing the recommend card layout with the anchor
 * nickname, heat text and cover. Every card gets a 1 dp margin in the first, third and fourth
 * slots, and the cover height scales with the screen width.
 */
package com.welratix.mingqu.adapter.live

import android.content.Context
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
 * 直播间推荐
 */
class LiveRoomRecommendAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val dp2px = SizeUtils.dp2px(1f)
        AppView.setMargin(holder.getView(R.id.rl_live_recommend), dp2px, 0, dp2px, dp2px)
        holder.setText(
            R.id.tv_name,
            JsonTools.getDataStr(JsonTools.getData(item, "anchor"), "nick_name")
        )
        holder.setText(R.id.tv_live_heat, JsonTools.getDataStr(item, "heat_value_format"))
        val view = holder.getView<ImageView>(R.id.iv_live_cove)
        GlideUtil.loadImage(JsonTools.getDataStr(item, "cover"), view)
        // Applies the same four-thirds rule to a half-width column after subtracting 18 dp: on a
        // 1080 px screen where 18 dp is 54 px, (1026 / 2) / 3 = 171, so the height is 684 px.
        val w = ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(18f)) / 2) / 3
        AppView.setViewWH(view, 0, w * 4)
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_recommend, parent)
    }
}

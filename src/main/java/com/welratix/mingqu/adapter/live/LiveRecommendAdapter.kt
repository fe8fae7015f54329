/*
 * Binds recommended live items to a card with the anchor nickname, heat text and cover image. The
 * cover height is computed from the screen width, and one margin alternates with position parity.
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

class LiveRecommendAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        // Position 0 gives mod 1 and a margin of 4 in the third slot; position 1 gives mod 0 and a
        // margin of 0, alternating from there.
        val mod = (position + 1) % 2
        AppView.setMargin(holder.getView(R.id.rl_live_recommend), 0, 0, if (mod == 0) 0 else 4, 4)
        holder.setText(
            R.id.tv_name,
            JsonTools.getDataStr(JsonTools.getData(item, "anchor"), "nick_name")
        )
        holder.setText(R.id.tv_live_heat, JsonTools.getDataStr(item, "heat_value_format"))
        val view = holder.getView<ImageView>(R.id.iv_live_cove)
        GlideUtil.loadImage(JsonTools.getDataStr(item, "cover"), view)
        // Uses integer math: on a 1080 px screen where 2 dp is 6 px, (1074 / 2) / 3 = 179, so the
        // cover height is 716 px.
        val w = ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(2f)) / 2) / 3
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

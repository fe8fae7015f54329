/*
 * Renders gift rows in one of two layouts picked by the item's isVis flag, filling both with the
 * same name, price and image. When isVis is "1" the send-gift layout also pulses: once the view
 * has a size, it shrinks and then springs back with an overshoot.
 */
package com.welratix.mingqu.adapter.live

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class LiveGiftListAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val isVis = JsonTools.getDataInt(item, "isVis")
        // The two layouts use opposite tests, so "1" and "0" each flip one layout, and any other
        // value passes false to both.
        AppView.setGone(holder.getView(R.id.layout_gift), isVis == "1")
        AppView.setGone(holder.getView(R.id.layout_send_gift), isVis == "0")
        holder.setText(R.id.tv_gift_name, JsonTools.getDataStr(item, "gift_name"))
        holder.setText(R.id.tv_send_gift_num, "${JsonTools.getDataStr(item, "coin_price")}鸣钻")
        holder.setText(R.id.tv_gift_num, "${JsonTools.getDataStr(item, "coin_price")}鸣钻")
        val url = JsonTools.getDataStr(item, "gift_img")
        GlideUtil.loadImage(url, holder.getView<ImageView>(R.id.iv_send_gift))
        GlideUtil.loadImage(url, holder.getView<ImageView>(R.id.iv_gift))
        if (isVis == "1") {
            pulseView(holder.getView(R.id.layout_send_gift))
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_gift_list, parent)
    }

    private fun pulseView(view: View) {
        // Before layout the size is zero and the pivot could not be centred, so the method
        // re-posts itself until the view has been measured.
        if (view.width == 0 || view.height == 0) {
            view.post { pulseView(view) }
            return
        }

        view.pivotX = view.width / 2f
        view.pivotY = view.height / 2f

        val scaleDownX = 0.8f
        val scaleDownY = 0.8f
        val scaleUpX = 1.0f
        val scaleUpY = 1.0f

        view.animate()
            .scaleX(scaleDownX)
            .scaleY(scaleDownY)
            .setDuration(100)
            .withEndAction {
                view.animate()
                    .scaleX(scaleUpX)
                    .scaleY(scaleUpY)
                    .setDuration(150)
                    .setInterpolator(OvershootInterpolator(1.5f))
                    .start()
            }
            .start()
    }
}

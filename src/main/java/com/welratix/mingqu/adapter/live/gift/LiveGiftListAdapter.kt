/*
 * Binds gift rows into item_live_gift_list. isVis switches each row between a plain gift layout
 * and a send layout. Name, price and image are filled in both layouts, and the send layout is
 * pulsed through pulseView. This adapter keeps no lock state and no record of pulsed gifts.
 */
package com.welratix.mingqu.adapter.live.gift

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

class LiveGiftListAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_gift_list, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val isVis = JsonTools.getDataInt(item, "isVis")
        val layoutGift = holder.getView<View>(R.id.layout_gift)
        val layoutSendGift = holder.getView<View>(R.id.layout_send_gift)
        // The two flags test different values: "1" and "0" each pick one layout, while any other
        // value passes false to both calls.
        AppView.setGone(layoutGift, isVis == "1")
        AppView.setGone(layoutSendGift, isVis == "0")

        val giftName = JsonTools.getDataStr(item, "gift_name");
        // Both price labels get this same text.
        val giftNum = JsonTools.getDataStr(item, "coin_price") + "鸣钻";
        val image = JsonTools.getDataStr(item, "gift_img");
        holder.setText(R.id.tv_gift_name, giftName)
        holder.setText(R.id.tv_send_gift_num, giftNum)
        holder.setText(R.id.tv_gift_num, giftNum)

        GlideUtil.loadImage(image, holder.getView<ImageView>(R.id.iv_send_gift))
        GlideUtil.loadImage(image, holder.getView<ImageView>(R.id.iv_gift))

        // Pulse the send button while it is shown
        if (isVis == "1") {
            val sendView = holder.getView<View>(R.id.layout_send_gift)
            pulseView(sendView)
        }
    }

    private fun pulseView(view: View) {
        // A view that has not been measured is retried through post, so the pivot comes from its
        // real size.
        if (view.width == 0 || view.height == 0) {
            view.post { pulseView(view) }
            return
        }
        view.pivotX = view.width / 2f
        view.pivotY = view.height / 2f
        // Scales down to 0.8 over 100 ms, then back to 1 over 150 ms with overshoot tension 1.5.
        view.animate()
            .scaleX(0.8f)
            .scaleY(0.8f)
            .setDuration(100)
            .withEndAction {
                view.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(150)
                    .setInterpolator(OvershootInterpolator(1.5f))
                    .start()
            }
            .start()
    }
}

/*
 * Binds gift rows into item_live_fans_gift_list. Each row has a plain gift layout and a send
 * layout, chosen by the item's isVis value. A row is dimmed and shows a lock icon unless the
 * member is lit and the gift is not locked. The level label's text, visibility and background all
 * come from unlock_level. The adapter-wide lastAnimatedGiftId lets pulseView run only when a
 * different unlocked gift's send layout is shown.
 */
package com.welratix.mingqu.adapter.live.gift

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class LiveFansGiftListAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    /**
     * Holds the id of the last pulsed gift. It is shared by all rows and written only in
     * onBindViewHolder.
     */
    private var lastAnimatedGiftId: String = ""

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_fans_gift_list, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val isVis = JsonTools.getDataInt(item, "isVis")
        val memberLit = JsonTools.getDataStr(item, "member_status") == "lit"
        // Unlocking needs both member_status "lit" and is_locked not true. For example, "lit" with
        // is_locked false unlocks, while any other status locks the row even when is_locked is
        // false.
        val isLock = !(memberLit && item?.getBooleanValue("is_locked") != true)
        // A blank unlock_level falls back to "1", so such a row reads "LV.1". The same string is
        // parsed with toInt further down.
        val level = JsonTools.getDataStr(item, "unlock_level").ifBlank { "1" }
        val giftName = JsonTools.getDataStr(item, "gift_name")
        // The same price text fills both the plain and the send price labels.
        val giftNum = JsonTools.getDataStr(item, "coin_price") + "鸣钻"
        val image = JsonTools.getDataStr(item, "gift_img")
        val isVisible = isVis == "1"
        val sendGift = holder.getView<View>(R.id.layout_send_gift)
        val tvSendGift = holder.getView<TextView>(R.id.tv_send_gift)

        // The two layouts get opposite flags from isVisible, so for any isVis value exactly one of
        // them is passed true.
        AppView.setGone(holder.getView<View>(R.id.layout_gift), isVisible)
        AppView.setGone(sendGift, !isVisible)
        sendGift.setBackgroundResource(if (isLock) R.drawable.gift_send_stroke_ else R.drawable.gift_send_stroke)
        tvSendGift.setBackgroundResource(if (isLock) R.drawable.gift_send_ else R.drawable.gift_send)

        holder.setText(R.id.tv_gift_level, "LV.$level")
        // Level "0" hides the label. The text is still set, so it is correct when a later bind
        // shows the label.
        holder.setGone(R.id.tv_gift_level, level == "0")
        holder.setText(R.id.tv_gift_name, giftName)
        holder.setText(R.id.tv_gift_num, giftNum)
        holder.setText(R.id.tv_send_gift_num, giftNum)

        GlideUtil.loadImage(image, holder.getView<ImageView>(R.id.iv_gift))
        GlideUtil.loadImage(image, holder.getView<ImageView>(R.id.iv_send_gift))

        val ivLock = holder.getView<ImageView>(R.id.iv_gift_lock)
        val ivGift = holder.getView<ImageView>(R.id.iv_gift)
        val tvName = holder.getView<TextView>(R.id.tv_gift_name)
        val tvNum = holder.getView<TextView>(R.id.tv_gift_num)
        // Every lock-dependent property is set in both branches, so recycled rows drop the
        // previous item's state.
        ivLock.visibility = if (isLock) View.VISIBLE else View.GONE
        ivGift.alpha = if (isLock) 0.6f else 1f
        tvName.alpha = if (isLock) 0.68f else 1f
        tvNum.alpha = if (isLock) 0.68f else 1f

        // Pulse the shown send button once for each newly shown unlocked gift
        val giftId = JsonTools.getDataStr(item, "id")
        // Only one id is kept. Binding gift "7" twice pulses it once, but binding "8" in between
        // makes "7" pulse again.
        if (isVisible && !isLock && giftId != lastAnimatedGiftId) {
            lastAnimatedGiftId = giftId
            pulseView(sendGift)
        }

        // Levels above 10 use bg_fans_gift_level_label. So "11" gets it, while "10" and "1" get
        // the underscore variant.
        if (level.toInt() > 10) {
            holder.getView<TextView>(R.id.tv_gift_level)
                .setBackgroundResource(R.drawable.bg_fans_gift_level_label)
        } else {
            holder.getView<TextView>(R.id.tv_gift_level)
                .setBackgroundResource(R.drawable.bg_fans_gift_level_label_)
        }
    }

    private fun pulseView(view: View) {
        // Before layout the size is zero and the centre pivot would be wrong. The call reposts
        // itself to the view and retries until a size is known.
        if (view.width == 0 || view.height == 0) {
            view.post { pulseView(view) }
            return
        }
        view.pivotX = view.width / 2f
        view.pivotY = view.height / 2f
        // Shrinks to 0.8 over 100 ms. withEndAction then starts a 150 ms return to full size with
        // overshoot tension 1.5, so the view briefly passes 1.0 before settling.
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

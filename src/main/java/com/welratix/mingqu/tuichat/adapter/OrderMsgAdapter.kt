/*
 * Renders order notification rows from JSONObjects. Time, title, description and goods image come
 * from each item, while one adapter-wide iconUrl feeds every row's icon. A tap on the row goes to
 * onFollowClick and a tap on the more button goes to onMoreClick, each receiving the item and its
 * position. Both listeners are attached again on each bind and resolve the position only when
 * clicked.
 */
package com.welratix.mingqu.tuichat.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.makeramen.roundedimageview.RoundedImageView

class OrderMsgAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    // 图标
    var iconUrl: String? = null

    // 关注点击回调(完整数据模型, position)
    var onFollowClick: ((JSONObject, Int) -> Unit)? = null

    // 更多点击回调(完整数据模型, position)
    var onMoreClick: ((JSONObject, Int) -> Unit)? = null

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_order_msg, parent)
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder, position: Int, item: JSONObject?
    ) {
        val title = JsonTools.getDataStr(item, "title")
        val content = JsonTools.getDataStr(item, "content")
        val push_time = JsonTools.getDataStr(item, "push_time")
        val img_url = JsonTools.getDataStr(item, "img_url")

        val tvTime = holder.getView<TextView>(R.id.tv_time)
        tvTime.text = push_time

        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle.text = title

        val tvDescription = holder.getView<TextView>(R.id.tv_description)
        tvDescription.text = content

        val ivGoods = holder.getView<RoundedImageView>(R.id.iv_goods)
        // No placeholder is passed for the goods image, unlike the icon below.
        GlideUtil.loadImage(img_url, ivGoods)

        val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
        // A change to iconUrl shows only on rows bound after the change; icon_order_notify is the
        // fallback.
        GlideUtil.loadImage(iconUrl, ivIcon, R.mipmap.icon_order_notify)

        // 绑定点击事件(onBindViewHolder中安全绑定)
        bindClick(holder, item)
    }

    /**
     * 绑定点击事件
     */
    private fun bindClick(holder: QuickViewHolder, item: JSONObject?) {
        if (item == null) return
        holder.itemView.setOnClickListener {
            // Reading the position at click time keeps the callback pointed at the row's current
            // slot after earlier rows are inserted or removed.
            val position = validPosition(holder) ?: return@setOnClickListener
            onFollowClick?.invoke(item, position)
        }
        holder.getView<ImageView>(R.id.iv_more).setOnClickListener {
            val position = validPosition(holder) ?: return@setOnClickListener
            onMoreClick?.invoke(item, position)
        }
    }

    /**
     * 校验位置是否有效
     */
    private fun validPosition(holder: QuickViewHolder): Int? {
        val position: Int = holder.bindingAdapterPosition
        // NO_POSITION means the holder is detached from its data, for example during removal, so
        // null tells the listener to ignore the click.
        if (position == RecyclerView.NO_POSITION) return null
        return position
    }
}

package com.welratix.mingqu.tuichat.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.view.StackAvatarView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * Rows of the interaction messages: likes, comments and mentions on a work (with its cover, the
 * comment's images and a hint when the work or comment is gone), and new fans or visitors, which
 * open a list.
 */
class InteractMsgAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    // 点击回调(完整数据模型, position)
    private var onFollowClick: ((JSONObject, Int) -> Unit)? = null

    fun setOnFollowClick(listener: (JSONObject, Int) -> Unit) {
        onFollowClick = listener
    }

    override fun getItemViewType(position: Int, list: List<JSONObject>): Int {
        // Types 6 (new fans) and 7 (visitors) open a list instead of a work.
        val msgType = JsonTools.getDataInt(list.getOrNull(position), "msg_type")
        return if (msgType == "6" || msgType == "7") TYPE_INTENT else TYPE_WORK
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        val layout = if (viewType == TYPE_INTENT) R.layout.tui_item_interact_intent else R.layout.tui_item_interact_msg
        return QuickViewHolder(layout, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        holder.getView<TextView>(R.id.tv_title).text = JsonTools.getDataStr(item, "title")
        holder.getView<TextView>(R.id.tv_description).text = JsonTools.getDataStr(item, "content")
        holder.getView<TextView>(R.id.tv_time).text = JsonTools.getDataStr(item, "push_time")
        holder.getView<View>(R.id.view_dot).visibility =
            if (JsonTools.getDataInt(item, "is_read") == "1") View.GONE else View.VISIBLE
        val avatars = JsonTools.getList(item, "latest_users").map { user ->
            (user as? JSONObject)?.getString("avatar")
        }
        holder.getView<StackAvatarView>(R.id.iv_avatar).setAvatarList(avatars)
        if (holder.itemViewType == TYPE_WORK) bindWork(holder, item)
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION || item == null) return@setOnClickListener
            onFollowClick?.invoke(item, pos)
        }
    }

    private fun bindWork(holder: QuickViewHolder, item: JSONObject?) {
        val work = JsonTools.getData(item, "work")
        val comment = JsonTools.getData(item, "comment")
        GlideUtil.loadImage(JsonTools.getDataStr(work, "cover"), holder.getView<ImageView>(R.id.iv_cover))
        val workDeleted = JsonTools.getDataInt(work, "is_deleted") == "1"
        val commentHidden = comment.isNotEmpty() && JsonTools.getDataInt(comment, "is_visible") != "1"
        val disabled = workDeleted || commentHidden
        holder.getView<View>(R.id.layout_disabled).visibility = if (disabled) View.VISIBLE else View.GONE
        holder.getView<TextView>(R.id.tv_disabled_hint).visibility = if (disabled) View.VISIBLE else View.GONE
        holder.getView<TextView>(R.id.tv_disabled_tip).visibility = if (disabled) View.VISIBLE else View.GONE
        holder.getView<TextView>(R.id.tv_disabled_hint).text = if (workDeleted) "视频被删除" else "评论被删除"
        val images = JsonTools.getList(comment, "images").map { it.toString() }
        val imageList = holder.getView<RecyclerView>(R.id.rv_image)
        imageList.visibility = if (images.isEmpty() || disabled) View.GONE else View.VISIBLE
        if (imageList.layoutManager == null) {
            imageList.layoutManager = LinearLayoutManager(imageList.context, LinearLayoutManager.HORIZONTAL, false)
        }
        imageList.adapter = InteractMsgImageAdapter(images)
    }

    private companion object {
        const val TYPE_WORK = 0
        const val TYPE_INTENT = 1
    }
}

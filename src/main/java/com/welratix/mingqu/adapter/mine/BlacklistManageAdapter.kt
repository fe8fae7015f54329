/*
 * Binds each blacklist entry, a JSON object, to an item_blacklist_manage row with its name and
 * avatar, hiding the divider on the final row; appendPage adds later pages.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 黑名单管理
 */
class BlacklistManageAdapter(mData: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(mData) {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
    ) = QuickViewHolder(R.layout.item_blacklist_manage, parent)

    /**
     * Rebinds the row that was last before adding so its divider shows again; with 3 rows, oldLast
     * is 2, two rows are added and row 2 is rebound. Empty data adds nothing, and an empty list
     * gives -1, so nothing is rebound.
     */
    fun appendPage(data: Collection<JSONObject>) {
        if (data.isEmpty()) return
        val oldLast = itemCount - 1
        addAll(data)
        if (oldLast >= 0) notifyItemChanged(oldLast)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        // An empty nickname falls back to user_id.
        val nickname = JsonTools.getDataStr(item, "nickname")
        holder.setText(
            R.id.tv_blacklist_user,
            nickname.ifEmpty { JsonTools.getDataStr(item, "user_id") },
        )
        GlideUtil.loadImage(
            JsonTools.getDataStr(item, "avatar"),
            holder.getView<ImageView>(R.id.civ_blacklist_avatar),
        )
        holder.setGone(R.id.tv_blacklist_divider, position == itemCount - 1)
    }
}

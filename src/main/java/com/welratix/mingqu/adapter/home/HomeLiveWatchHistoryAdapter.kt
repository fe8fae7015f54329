/*
 * Shows a watch-history row for each JSON item, with the anchor's avatar, nick name and a live
 * status indicator. LiveData.isLiveShow receives the activity, the status views and a flag based
 * only on whether the item has any content.
 */
package com.welratix.mingqu.adapter.home

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 直播 歷史 觀看 列表
 */
class HomeLiveWatchHistoryAdapter(
    private val activity: FragmentActivity,
    data: MutableList<JSONObject>
) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    var index: Int = 0

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        // True for any non-null item with at least one key, so an empty object counts as not live;
        // no field of the item is checked.
        val isLive = item != null && item.isNotEmpty()

        val ivAnchor: ImageView = holder.getView(R.id.civ_live_anchor)
        val avatar = JsonTools.getDataStr(item, "avatar")
        GlideUtil.loadImage(avatar, ivAnchor)

        val tvAnchorStatus = holder.getView<TextView>(R.id.tv_living)
        val layoutAnchorStatus = holder.getView<RelativeLayout>(R.id.rl_living)

        LiveData.isLiveShow(activity, tvAnchorStatus, ivAnchor, layoutAnchorStatus, isLive)

        holder.setText(R.id.tv_anchor_name, JsonTools.getDataStr(item, "nick_name"))
        // This looks up the same civ_live_anchor view as ivAnchor, so the avatar is requested
        // again for that view, this time with R.mipmap.ic_live_watch_record passed to GlideUtil.
        val ivLiveAnchor: ImageView = holder.getView(R.id.civ_live_anchor)
        GlideUtil.loadImage(avatar, ivLiveAnchor,R.mipmap.ic_live_watch_record)
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_recommend_live, parent)
    }
}

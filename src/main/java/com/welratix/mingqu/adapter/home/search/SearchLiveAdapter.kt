/*
 * Binds live-stream search results through an inflated view binding. Each view holder creates one
 * SearchLiveView the first time it binds and reuses it after recycling, passing it new data on
 * every bind. Every SearchLiveView created is also appended to liveViewList, so the outer code can
 * reach all of them through that list. The rest of each bind fills in the anchor's name and avatar
 * and the stream title, and styles their backgrounds.
 */
package com.welratix.mingqu.adapter.home.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.databinding.ItemSearchLiveBinding
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.viewmodel.home.SearchLiveView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * @Name SearchLiveAdapter
 */
class SearchLiveAdapter(private var activity: FragmentActivity, data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, SearchLiveAdapter.ViewHolder>(data) {

    // 直播 列表
    var liveViewList = arrayListOf<SearchLiveView>()

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: JSONObject?) {
        // A null item leaves the holder showing whatever it was last bound to.
        item?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding = ItemSearchLiveBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    inner  class ViewHolder(private val binding: ItemSearchLiveBinding) : QuickViewHolder(binding.root) {
        private var liveView: SearchLiveView? = null

        fun bind(item: JSONObject) {

            // Creating the view and calling init(activity) only once per holder means the list
            // grows by one entry per holder, not per bind.
            if (liveView == null) {
                val searchLiveView = SearchLiveView(binding)
                liveViewList.add(searchLiveView)
                searchLiveView.init(activity)
                liveView = searchLiveView
            }

            // Runs on every bind, so a reused SearchLiveView always gets the current row's data.
            liveView?.setLiveData(item)

            //主播信息
            val jsonObject = JsonTools.getData(item, "anchor")
            // The nickname and avatar come from the nested "anchor" object, not from the item
            // itself.
            val anchorNickName = JsonTools.getDataStr(jsonObject, "nick_name")

            binding.tvAnchorName.text = anchorNickName

            val layoutAnchor = binding.layoutAnchor
            DrawableTool.horRound(layoutAnchor, "#B3FFFFFF", 20f, 4)

            val civAnchor = binding.civAnchor
            GlideUtil.loadImage(JsonTools.getDataStr(jsonObject, "avatar"), civAnchor)

            DrawableTool.ovalShape(civAnchor, "#FE3469")

            //直播间状态
            DrawableTool.gradientHorRound(binding.tvLiveState, "#FC0E58", "#FF12A0", 4f, 3)

            //直播间标题
            val tvLiveTitle = binding.tvLiveTitle
            DrawableTool.topRound(tvLiveTitle, "#1A1C1C1C", 8F, 2)
            tvLiveTitle.text = JsonTools.getDataStr(item, "title")
        }
    }
}

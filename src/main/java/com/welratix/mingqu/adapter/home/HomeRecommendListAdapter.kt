/*
 * Binds recommendation JSON items into rows and records each row's HomeRecommendView in
 * recommendViewList at the row's adapter position. Binding pads the list with placeholder views up
 * to that position and then replaces the entry there, so list indices follow adapter positions.
 * onItemRemovedAt removes an entry to keep that alignment after a deletion.
 */
package com.welratix.mingqu.adapter.home

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.databinding.ItemRecommendListBinding
import com.welratix.mingqu.viewmodel.home.HomeRecommendView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class HomeRecommendListAdapter(

    var activity: FragmentActivity,
    data: MutableList<JSONObject>,
    private val homeMixLiveType: Int = 1  // View 的布局类型

) : BaseQuickAdapter<JSONObject, HomeRecommendListAdapter.ViewHolder>(data) {

    /**
     * Passed to each HomeRecommendView when it is built, so a change reaches only rows bound
     * afterwards.
     */
    var dataSize = 0
    var recommendViewList = arrayListOf<HomeRecommendView>()


    /** 条目移除后同步删掉对应位置的卡片，保持与 adapter 下标一致 */
    fun onItemRemovedAt(position: Int) {
        if (position in recommendViewList.indices) recommendViewList.removeAt(position)
    }

    inner class ViewHolder(private val binding: ItemRecommendListBinding) :
        QuickViewHolder(binding.root) {

        fun bind(item: JSONObject, position: Int) {

            // Pad the list with placeholder views so that the position can be set
            while (recommendViewList.size <= position) {
                // Example: with two entries, binding position 4 adds placeholders at indices 2, 3
                // and 4, each given its index and no binding, and index 4 is then overwritten
                // below.
                recommendViewList.add(HomeRecommendView(null, recommendViewList.size, homeMixLiveType))
            }
            val recommendView = HomeRecommendView(
                binding,
                position,
                homeMixLiveType,
                dataSize
            )
            recommendViewList[position] = recommendView
            recommendView.initView(activity, item)

        }

    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding = ItemRecommendListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: JSONObject?) {
        item?.let {
            holder.bind(it, position)
        }
    }
}

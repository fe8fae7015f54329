/*
 * Binds full-screen detail pages through view binding and keeps one WorkDetailView controller for
 * each adapter position. workDetailViewList is indexed by position. Binding first pads it with
 * placeholder controllers that have no binding, then replaces the entry at the bound position with
 * a real controller and initialises it with the activity and item.
 */
package com.welratix.mingqu.adapter.video

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.databinding.ItemWorkDetailBinding
import com.welratix.mingqu.viewmodel.home.WorkDetailView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 全屏详情列表 Adapter。
 */
class WorkDetailAdapter(
    private var activity: FragmentActivity,
    data: MutableList<JSONObject>
) : BaseQuickAdapter<JSONObject, WorkDetailAdapter.ViewHolder>(data) {

    /**
     * The index matches the adapter position; entries for positions that were never bound are
     * placeholders with a null binding.
     */
    var workDetailViewList = ArrayList<WorkDetailView>()

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: JSONObject?) {
        // A null item is skipped, so no controller is created or replaced for that position.
        item?.let {
            holder.bind(it, position)
        }
    }

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ): ViewHolder {
        val binding = ItemWorkDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(private val binding: ItemWorkDetailBinding) : QuickViewHolder(binding.root) {
        fun bind(item: JSONObject, position: Int) {
            // 补齐到当前位置，未绑定的位置用占位控制器
            while (workDetailViewList.size <= position) {
                workDetailViewList.add(
                    WorkDetailView(null, workDetailViewList.size,0, itemCount)
                )
            }
            val wd = WorkDetailView(binding, position, 0, itemCount)
            // Rebinding a position replaces its earlier controller with a new one.
            workDetailViewList[position] = wd
            wd.init(activity, item)
        }
    }
}

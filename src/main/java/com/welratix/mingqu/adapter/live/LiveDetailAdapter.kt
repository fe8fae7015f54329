/*
 * Binds each JSON item to an inflated item-details layout through a per-row LiveDetailView. On
 * bind, the holder builds a LiveDetailView from its binding and position, records it in
 * liveDetailViewList at that position, then initialises it with the host activity and the item.
 */
package com.welratix.mingqu.adapter.live

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.databinding.ItemLiveDetailsBinding
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

import java.util.ArrayList

class LiveDetailAdapter(
    private val activity: FragmentActivity,
    data: MutableList<JSONObject>
) :
    BaseQuickAdapter<JSONObject, LiveDetailAdapter.ViewHolder>(data) {

    /**
     * Indexed by adapter position; ArrayList set() only replaces and never grows the list, so an
     * entry must already exist at each bound position.
     */
    var liveDetailViewList: ArrayList<LiveDetailView> = ArrayList()

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: JSONObject?) {
        // A null item returns early, so no view object is stored for that row.
        holder.bind(
            fastObject = item ?: return,
            position = position
        )
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding = ItemLiveDetailsBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(private val binding: ItemLiveDetailsBinding) :
        QuickViewHolder(binding.root) {
        fun bind(fastObject: JSONObject, position: Int) {
            LiveDetailView(binding, position).apply {
                liveDetailViewList[position] = this
                init(activity, this, fastObject)
            }
        }
    }

}

/*
 * Binds live-stream JSON items into list rows and keeps one HomeLiveView per adapter position so
 * callers can reach a row's cell later. Each bind builds a fresh cell, stores it in liveCells
 * under the bound position and applies the current detail flag. setDetailMode pushes the flag to
 * stored cells, onItemRemovedAt reindexes them after a removal, and clearLiveCells empties the
 * map.
 */
package com.welratix.mingqu.adapter.home

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.databinding.ItemLiveListBinding
import com.welratix.mingqu.viewmodel.home.HomeLiveView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class HomeLiveListAdapter(private var activity: FragmentActivity, data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, HomeLiveListAdapter.ViewHolder>(data) {

    /**
     * Keyed by adapter position; an entry is replaced when its position is bound again and is
     * removed only by clearLiveCells or onItemRemovedAt.
     */
    private val liveCells = SparseArray<HomeLiveView>()
    var isDetail: Boolean = false

    inner class ViewHolder(private val binding: ItemLiveListBinding) :
        QuickViewHolder(binding.root) {

        fun bind(item: JSONObject, position: Int) {


            val liveCell = HomeLiveView(
                binding,
                position,
                0
            )
            liveCells.put(position, liveCell)
            liveCell.setLiveData(item, activity)
            // When isDetail is false no call is made, so the new cell keeps whatever mode
            // HomeLiveView starts in.
            if (isDetail ) liveCell.setDetailOverlayMode(true)

        }

    }

     fun liveCellAt(position: Int): HomeLiveView? {
        // Positions outside the current item count give null, as does a position that has not been
        // bound yet.
        if (position < 0 || position >= itemCount) return null
        return liveCells.get(position)
    }

    fun setDetailMode(detail: Boolean) {
        isDetail = detail
        for (i in 0 until liveCells.size()) {
            liveCells.valueAt(i)?.setDetailOverlayMode(detail)
        }
    }

    fun clearLiveCells() {
        liveCells.clear()
    }

     fun onItemRemovedAt(removedPosition: Int) {
        if (removedPosition < 0) return
        // Drop the removed cell and shift the keys of the following cells down by one
        val shifted = SparseArray<HomeLiveView>()
        for (i in 0 until liveCells.size()) {
            val pos = liveCells.keyAt(i)
            val cell = liveCells.valueAt(i)
            // Example: keys 0,1,2,3 with removedPosition 1 become 0,1,2 holding the old cells
            // 0,2,3; the key equal to removedPosition matches neither branch and is dropped.
            when {
                pos < removedPosition -> shifted.put(pos, cell)
                pos > removedPosition -> shifted.put(pos - 1, cell)
            }
        }
        liveCells.clear()
        for (i in 0 until shifted.size()) {
            liveCells.put(shifted.keyAt(i), shifted.valueAt(i))
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding = ItemLiveListBinding.inflate(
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

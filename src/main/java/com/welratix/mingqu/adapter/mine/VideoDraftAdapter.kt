/*
 * A grid of drafts with a manage mode in which each draft can be checked. The selection is kept as
 * a set of draft ids rather than positions, so it survives list changes. Every change to it
 * redraws the grid, then tells one listener the selected count and whether all drafts are checked.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.databinding.ItemVideoDraftBinding
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter

/**
 * 草稿箱网格：管理模式下按草稿 id 记录勾选项。
 */
class VideoDraftAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, VideoDraftAdapter.VH>(data) {

    class VH(val binding: ItemVideoDraftBinding) : RecyclerView.ViewHolder(binding.root)

    private var manageMode = false
    /**
     * Insertion order is kept, so getSelectedIds returns ids in the order they were checked.
     */
    private val selectedIds = LinkedHashSet<String>()
    private var onSelectionChanged: ((Int, Boolean) -> Unit)? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        VH(ItemVideoDraftBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int, item: JSONObject?) {
        val b = holder.binding
        GlideUtil.loadImage(JsonTools.getDataStr(item, "cover_url"), b.rivVideoCover, R.mipmap.ic_video_cover)
        // The duration is in seconds, and a value that doesn't parse counts as 0. 125 shows 02:05;
        // minutes are not capped, so 3725 shows 62:05.
        val seconds = JsonTools.getDataStr(item, "duration").toLongOrNull() ?: 0L
        b.tvTime.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
        // Leaving manage mode only hides the marks; the selected ids stay until cleared.
        b.ivChecked.visibility = if (manageMode) android.view.View.VISIBLE else android.view.View.GONE
        b.ivChecked.setImageResource(
            if (idOf(item) in selectedIds) R.mipmap.ic_draft_all_checked else R.mipmap.ic_draft_all_unchecked
        )
    }

    private fun idOf(item: JSONObject?) = JsonTools.getDataStr(item, "id")

    fun setOnSelectionChanged(listener: (count: Int, all: Boolean) -> Unit) {
        onSelectionChanged = listener
    }

    fun setManageMode(enabled: Boolean) {
        manageMode = enabled
        notifyDataSetChanged()
    }

    fun toggleSelection(position: Int) {
        val id = idOf(items.getOrNull(position) ?: return)
        // remove returns false when the id was absent, so one call toggles it.
        if (!selectedIds.remove(id)) selectedIds.add(id)
        notifyItemChanged(position)
        dispatchSelection()
    }

    fun setAllSelected(all: Boolean) {
        selectedIds.clear()
        // Drafts that share an id collapse to one entry, so the count can be lower than the number
        // of items.
        if (all) items.forEach { selectedIds.add(idOf(it)) }
        notifyDataSetChanged()
        dispatchSelection()
    }

    /**
     * An empty list never counts as all selected.
     */
    fun isAllSelected(): Boolean = items.isNotEmpty() && items.all { idOf(it) in selectedIds }

    fun clearSelection() = setAllSelected(false)

    fun getSelectedIds(): List<String> = selectedIds.toList()

    fun removeItemsByIds(ids: List<String>) {
        items = items.filterNot { idOf(it) in ids }
        // The removed ids also leave the selection, so the next reported count matches what is
        // still shown.
        selectedIds.removeAll(ids.toSet())
        notifyDataSetChanged()
        dispatchSelection()
    }

    /** Drops selected ids whose drafts are no longer in the list. */
    fun reconcileSelection() {
        val present = items.map { idOf(it) }.toSet()
        selectedIds.retainAll(present)
        notifyDataSetChanged()
        dispatchSelection()
    }

    private fun dispatchSelection() {
        onSelectionChanged?.invoke(selectedIds.size, isAllSelected())
    }
}

/*
 * Shows a filterable list of recording tools, each with an icon and label, and passes clicks on
 * enabled tools to onItemClick. showOnly narrows the visible set. updateToolIcon and
 * updateToolEnabled store per-id overrides in maps kept apart from the item list, so the overrides
 * survive filtering and are applied each time a row binds.
 */
package com.welratix.mingqu.adapter.video

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.databinding.ItemCameraRecordToolBinding

class CameraRecordToolAdapter(
    private val items: List<CameraRecordTool>,
    private val onItemClick: (CameraRecordTool) -> Unit
) : RecyclerView.Adapter<CameraRecordToolAdapter.ToolViewHolder>() {
    /**
     * Keyed by tool id and never cleared, so an override set while a tool is hidden still applies
     * once that tool is shown again.
     */
    private val iconOverrides = HashMap<String, Int>()
    private val enabledOverrides = HashMap<String, Boolean>()
    private var displayedItems: List<CameraRecordTool> = items

    fun showOnly(toolIds: Set<String>?) {
        // Null shows every tool, and the filter keeps the order of items rather than the order of
        // toolIds.
        val filtered = if (toolIds == null) items else items.filter { it.id in toolIds }
        // Identical id lists skip the full refresh, for example on a second showOnly(null) call.
        if (displayedItems.map { it.id } == filtered.map { it.id }) {
            return
        }
        displayedItems = filtered
        notifyDataSetChanged()
    }

    fun updateToolIcon(toolId: String, iconRes: Int) {
        iconOverrides[toolId] = iconRes
        val position = displayedItems.indexOfFirst { it.id == toolId }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    fun updateToolEnabled(toolId: String, enabled: Boolean) {
        enabledOverrides[toolId] = enabled
        val position = displayedItems.indexOfFirst { it.id == toolId }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    inner class ToolViewHolder(private val binding: ItemCameraRecordToolBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CameraRecordTool) {
            binding.ivToolIcon.setImageResource(iconOverrides[item.id] ?: item.iconRes)
            binding.tvToolName.text = item.name
            binding.tvToolName.setShadowLayer(4f, 0f, 2f, Color.argb(64, 0, 0, 0))
            val enabled = enabledOverrides[item.id] ?: true
            binding.root.isEnabled = enabled
            binding.root.alpha = if (enabled) 1f else 0.4f
            binding.root.setOnClickListener {
                // The enabled flag is captured at bind time, so a change takes effect only after
                // the rebind that updateToolEnabled requests through notifyItemChanged.
                if (enabled) {
                    onItemClick(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolViewHolder {
        return ToolViewHolder(
            ItemCameraRecordToolBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ToolViewHolder, position: Int) {
        holder.bind(displayedItems[position])
    }

    override fun getItemCount(): Int = displayedItems.size
}

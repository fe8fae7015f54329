/*
 * Lists voice effects, each with a rounded colour cover and a name, and highlights at most one of
 * them. The selection is an index into items, set at first from selectedVoiceId and later moved
 * either by selectVoice or by a row click. A click also reports the tapped effect to onItemClick,
 * and both paths refresh only the old and new selected rows.
 */
package com.welratix.mingqu.adapter.video

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.databinding.ItemCameraRecordVoiceBinding

class CameraRecordVoiceAdapter(
    private val items: List<CameraRecordVoiceEffect>,
    selectedVoiceId: String?,
    private val onItemClick: (CameraRecordVoiceEffect) -> Unit
) : RecyclerView.Adapter<CameraRecordVoiceAdapter.VoiceViewHolder>() {

    /**
     * indexOfFirst gives -1 when no effect matches, so nothing is highlighted. A null id matches
     * the first effect whose voiceId is null.
     */
    private var selectedPosition: Int = items.indexOfFirst { it.voiceId == selectedVoiceId }

    fun selectVoice(voiceId: String?) {
        val previousPosition = selectedPosition
        selectedPosition = items.indexOfFirst { it.voiceId == voiceId }
        if (previousPosition in items.indices) {
            notifyItemChanged(previousPosition)
        }
        // Skips a second notify when the same voice is selected again, because the previous
        // position was already refreshed above.
        if (selectedPosition in items.indices && previousPosition != selectedPosition) {
            notifyItemChanged(selectedPosition)
        }
    }

    inner class VoiceViewHolder(private val binding: ItemCameraRecordVoiceBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CameraRecordVoiceEffect, selected: Boolean) {
            val density = binding.root.resources.displayMetrics.density
            binding.viewVoiceCover.background = GradientDrawable().apply {
                // Converts 8dp to pixels, for example 24px at density 3.
                cornerRadius = 8f * density
                // parseColor throws IllegalArgumentException for a colour string it cannot parse.
                setColor(Color.parseColor(item.coverColor))
            }
            binding.tvVoiceName.text = item.name
            binding.tvVoiceName.setTextColor(
                if (selected) 0xFFFFFFFF.toInt() else 0xFFB8B8BD.toInt()
            )
            binding.tvVoiceNameIn.text = item.name
            binding.viewVoiceSelected.visibility = if (selected) View.VISIBLE else View.GONE
            binding.root.setOnClickListener {
                val currentPosition = bindingAdapterPosition
                // NO_POSITION occurs while the row is being removed or the adapter has pending
                // updates, and ignoring the tap avoids using a stale index.
                if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val previousPosition = selectedPosition
                selectedPosition = currentPosition
                if (previousPosition != selectedPosition) {
                    if (previousPosition in items.indices) {
                        notifyItemChanged(previousPosition)
                    }
                    if (selectedPosition in items.indices) {
                        notifyItemChanged(selectedPosition)
                    }
                }
                // onItemClick fires even when the tapped row was already selected. For example,
                // tapping index 2 twice calls it twice but refreshes nothing the second time.
                items.getOrNull(currentPosition)?.let(onItemClick)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceViewHolder {
        val binding = ItemCameraRecordVoiceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VoiceViewHolder(binding)
    }

    override fun onBindViewHolder(holder: VoiceViewHolder, position: Int) {
        holder.bind(items[position], position == selectedPosition)
    }

    override fun getItemCount(): Int = items.size
}

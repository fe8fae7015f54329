/*
 * Shows music tracks in a RecyclerView, with at most one row highlighted as selected by id.
 * submitList replaces the whole list and the selection, then redraws every row. Each row's bind
 * reads the shared selectedId to decide on the playing icon, the title marquee and colour, the
 * text width and the action buttons. Taps go out only through the constructor callbacks, and the
 * adapter never changes selectedId itself, so the caller must call submitList again to move the
 * highlight.
 */
package com.welratix.mingqu.adapter.video

import android.content.res.Resources
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.R
import com.welratix.mingqu.databinding.ItemCameraRecordMusicBinding
import com.welratix.mingqu.tool.image.GlideUtil

class CameraRecordMusicAdapter(
    private val onSelect: (CameraRecordMusic) -> Any?,
    private val onTrim: (CameraRecordMusic) -> Any?,
    private val onDelete: (CameraRecordMusic) -> Any? = {},
    private val showUseAction: Boolean = false,
    private val onUse: (CameraRecordMusic) -> Unit = {}
) : RecyclerView.Adapter<CameraRecordMusicAdapter.ViewHolder>() {

    // The adapter owns this list; submitList copies the given elements into it, so later changes
    // to the caller's list do not reach the rows.
    private val items = mutableListOf<CameraRecordMusic>()
    // Selection is matched by id rather than by instance, so a new object with the same id stays
    // selected; null selects nothing.
    private var selectedId: String? = null

    // No diff is computed, so every row is rebound; if the selected track is not in value, no row
    // shows as selected.
    fun submitList(value: List<CameraRecordMusic>, selected: CameraRecordMusic?) {
        items.clear()
        items.addAll(value)
        selectedId = selected?.id
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCameraRecordMusicBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    private fun formatDuration(durationUs: Long): String {
        // Integer division drops partial seconds and negative values become 0, e.g. 125_500_000 µs
        // gives 125 s.
        val seconds = (durationUs / 1_000_000L).coerceAtLeast(0L)
        val min = seconds / 60
        val sec = seconds % 60
        // Minutes are not wrapped into hours, so 125 s shows as 2:05 and 3700 s shows as 61:40.
        return String.format("%d:%02d", min, sec)
    }

    // Uses the system display density and truncates the result, e.g. 136 at density 2.75 gives 374
    // px.
    private fun Int.dp(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

    inner class ViewHolder(private val binding: ItemCameraRecordMusicBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CameraRecordMusic) {
            val selected = item.id == selectedId
            binding.layoutMusicCover.isSelected = selected
            binding.ivMusicLocalCoverIcon.visibility = if (item.local) View.VISIBLE else View.GONE
            // Holders are recycled, so each cover branch sets both the container background and
            // the image, clearing whatever a previous item left behind.
            if (item.local) {
                binding.layoutMusicCover.setBackgroundResource(R.drawable.bg_camera_record_local_music_cover)
                binding.ivMusicCover.setImageDrawable(null)
                binding.ivMusicCover.background = null
            } else if (item.coverUrl.isBlank()) {
                binding.layoutMusicCover.background = null
                binding.ivMusicCover.setBackgroundResource(R.drawable.bg_1c1e_radius_8)
                binding.ivMusicCover.setImageDrawable(
                    ContextCompat.getDrawable(binding.root.context, R.drawable.bg_1c1e_radius_8)
                )
            } else {
                binding.layoutMusicCover.background = null
                binding.ivMusicCover.setBackgroundResource(R.drawable.bg_1c1e_radius_8)
                GlideUtil.loadImage(
                    item.coverUrl,
                    binding.ivMusicCover,
                    R.drawable.bg_1c1e_radius_8
                )
            }
            binding.ivMusicPlaying.visibility = if (selected) View.VISIBLE else View.GONE
            binding.tvMusicTitle.text = item.title
            // Stops any marquee left running from the item this recycled row showed before.
            binding.tvMusicTitle.isSelected = false
            if (selected) {
                // Start the title marquee once laid out, if this row is still bound to the selected item
                binding.tvMusicTitle.post {
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION && item.id == selectedId) {
                        binding.tvMusicTitle.isSelected = true
                    }
                }
            }
            binding.tvMusicTitle.setTextColor(
                if (selected) Color.parseColor("#FFFE3469") else Color.WHITE
            )
            binding.tvMusicArtist.text = "${item.artist} | ${formatDuration(item.durationUs)}"
            // If the text block is not inside a ConstraintLayout, the cast yields null and its
            // width is left unchanged.
            val textParams = binding.layoutMusicText.layoutParams as? ConstraintLayout.LayoutParams
            textParams?.let { layout ->
                layout.horizontalBias = 0f
                if (selected) {
                    // Selected rows get a fixed width that ends at the action area; unselected
                    // rows stretch to the parent with an 80 dp end gap.
                    layout.width = 136.dp()
                    layout.endToStart = R.id.layout_music_actions
                    layout.endToEnd = ConstraintLayout.LayoutParams.UNSET
                    layout.marginEnd = 0
                } else {
                    layout.width = 0
                    layout.endToStart = ConstraintLayout.LayoutParams.UNSET
                    layout.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    layout.marginEnd = 80.dp()
                }
                // The params are assigned back so that the view lays itself out again; only
                // changing the fields would not do that.
                binding.layoutMusicText.layoutParams = layout
            }
            // With showUseAction every row keeps the action area visible, but its buttons still
            // appear only on the selected row.
            binding.layoutMusicActions.visibility = if (showUseAction || selected) View.VISIBLE else View.GONE
            binding.ivMusicTrim.visibility = if (selected) View.VISIBLE else View.GONE
            // Listeners are set again on every bind so they capture the current item rather than
            // the one the recycled row last held.
            binding.ivMusicTrim.setOnClickListener { onTrim(item) }
            // Delete is offered only for local tracks.
            binding.ivMusicDelete.visibility = if (selected && item.local) View.VISIBLE else View.GONE
            binding.ivMusicDelete.setOnClickListener { onDelete(item) }
            binding.tvMusicUse.visibility = if (showUseAction && selected) View.VISIBLE else View.GONE
            binding.tvMusicUse.setOnClickListener { onUse(item) }
            binding.root.setOnClickListener { onSelect(item) }
        }
    }
}

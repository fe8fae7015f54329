/*
 * Lists resolution choices as rows that show the name, a check mark and a divider. The row whose
 * clarity equals selectedClarity gets the accent text colour and the visible check mark. A tap
 * hands the item to onSelected unless selectionEnabled is off, in which case every row is dimmed.
 */
package com.welratix.mingqu.adapter.live.settings

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welratix.mingqu.R
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class LiveResolutionAdapter(
    data: MutableList<LiveResolutionItem>,
    private val onSelected: (LiveResolutionItem) -> Unit,
) : BaseQuickAdapter<LiveResolutionItem, QuickViewHolder>(data) {

    /**
     * Read during binding only; changing it needs a later rebind before the highlight moves.
     */
    var selectedClarity: Int = 0

    /**
     * An unchanged value is ignored; any real change rebinds all rows so their alpha and enabled
     * state match.
     */
    var selectionEnabled: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_resolution, parent)
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: LiveResolutionItem?,
    ) {
        if (item == null) return
        // Both the text colour and the check mark follow this single comparison.
        val isSelected = item.clarity == selectedClarity
        holder.getView<TextView>(R.id.tv_live_selection_item).apply {
            text = item.name
            setTextColor(Color.parseColor(if (isSelected) "#FF2D6E" else "#1C1C1E"))
        }
        holder.getView<ImageView>(R.id.iv_live_selection_checked).visibility =
            if (isSelected) View.VISIBLE else View.GONE
        // The divider is hidden only under the last row. With 4 items, position 3 hides it and
        // positions 0 to 2 show it.
        holder.getView<View>(R.id.view_live_resolution_divider).visibility =
            if (position == itemCount - 1) View.GONE else View.VISIBLE
        holder.itemView.isEnabled = selectionEnabled
        holder.itemView.alpha = if (selectionEnabled) 1f else 0.5f
        holder.itemView.setOnClickListener {
            // The flag is checked when the tap happens, not when the listener is attached.
            if (!selectionEnabled) return@setOnClickListener
            onSelected.invoke(item)
        }
    }
}

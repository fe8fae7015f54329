/*
 * Lists the available clarity options as tappable text rows and marks the one whose clarity equals
 * selectedClarity with a distinct background. A tap passes the item to onSelected. Turning
 * selectionEnabled off dims every row and ignores taps.
 */
package com.welratix.mingqu.adapter.live.settings

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.welratix.mingqu.R
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class LiveDefinitionAdapter(
    data: MutableList<LiveDefinitionItem>,
    private val onSelected: (LiveDefinitionItem) -> Unit,
) : BaseQuickAdapter<LiveDefinitionItem, QuickViewHolder>(data) {

    /**
     * Compared against each item's clarity while binding. Assigning it does not redraw rows by
     * itself, so rows show the new value only when they are bound again.
     */
    var selectedClarity: Int = 0

    /**
     * Rebinds every row only when the flag really changes, so that the enabled state and alpha of
     * every visible row update together.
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
        return QuickViewHolder(R.layout.item_full_screen_definition, parent)
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: LiveDefinitionItem?,
    ) {
        if (item == null) return
        val textView = holder.getView<TextView>(R.id.tv_definition)
        textView.text = item.name
        textView.isEnabled = selectionEnabled
        // Disabled rows are drawn at half opacity.
        textView.alpha = if (selectionEnabled) 1f else 0.5f
        textView.setBackgroundResource(
            if (item.clarity == selectedClarity) {
                R.drawable.bg_full_screen_definition_selected
            } else {
                R.drawable.bg_full_screen_definition_unselected
            },
        )
        textView.setOnClickListener {
            // The flag is read again at click time, so a listener set while rows were enabled does
            // nothing once selection is turned off.
            if (!selectionEnabled) return@setOnClickListener
            onSelected.invoke(item)
        }
    }
}

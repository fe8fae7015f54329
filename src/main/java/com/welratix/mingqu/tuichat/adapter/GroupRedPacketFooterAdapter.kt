/*
 * Supplies at most one centred grey text row, with its visibility signalled to RecyclerView by the
 * text setter's insert, remove and change events. The constructor's verticalPaddingDp chooses
 * between a fixed-height row and a wrap-content row padded above and below. Taps on the row call
 * onClick, which is read at tap time, so it can be assigned after the row is bound.
 */
package com.welratix.mingqu.tuichat.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

class GroupRedPacketFooterAdapter(
    private val verticalPaddingDp: Float? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The single footer row exists only while the text is non-empty
    var text: String = ""
        set(value) {
            val hadText = field.isNotEmpty()
            // The field must change before notifying, because getItemCount reads it. Empty over
            // empty sends no event, while any non-empty value over non-empty text, even the same
            // string, rebinds the row.
            field = value
            when {
                !hadText && value.isNotEmpty() -> notifyItemInserted(0)
                hadText && value.isEmpty() -> notifyItemRemoved(0)
                hadText -> notifyItemChanged(0)
            }
        }

    var onClick: (() -> Unit)? = null

    override fun getItemCount(): Int = if (text.isEmpty()) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                if (verticalPaddingDp == null) {
                    SizeUtils.dp2px(56f)
                } else {
                    RecyclerView.LayoutParams.WRAP_CONTENT
                }
            )
            if (verticalPaddingDp != null) {
                val verticalPadding = SizeUtils.dp2px(verticalPaddingDp)
                setPadding(0, verticalPadding, 0, verticalPadding)
                includeFontPadding = false
            }
            gravity = Gravity.CENTER
            setTextColor(0xFF999999.toInt())
            textSize = 13f
        }
        return object : RecyclerView.ViewHolder(textView) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always builds a bare TextView as the item
        // view.
        val textView = holder.itemView as TextView
        textView.text = text
        holder.itemView.setOnClickListener {
            onClick?.invoke()
        }
    }
}

/*
 * Binds the shared empty-state row, whose message is chosen by the adapter that shows it.
 */
package com.welratix.mingqu.adapter.live

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.R

internal class LinkEmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(textRes: Int) {
        itemView.findViewById<TextView>(R.id.tv_link_empty).setText(textRes)
    }
}

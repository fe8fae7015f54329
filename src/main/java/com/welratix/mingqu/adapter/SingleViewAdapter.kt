/*
 * Presents one existing View as a RecyclerView list of zero or one item. setVisible sets the count
 * and sends the matching notification. The holder wraps contentView itself, and both bind and
 * attach mark it full-span under a StaggeredGridLayoutManager.
 */
package com.welratix.mingqu.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 单个原生 View 的 RecyclerView 适配器。
 */
class SingleViewAdapter(
    private val contentView: View
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var visible = false

    fun setVisible(show: Boolean) {
        // Returning on an unchanged value keeps notifications in step with getItemCount, which
        // derives from this flag alone.
        if (visible == show) {
            return
        }
        visible = show
        if (show) {
            notifyItemInserted(0)
        } else {
            notifyItemRemoved(0)
        }
    }

    override fun getItemCount(): Int = if (visible) 1 else 0

    /**
     * A View can have only one parent, so contentView is detached from any earlier one before the
     * holder reuses it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        (contentView.parent as? ViewGroup)?.removeView(contentView)
        return object : RecyclerView.ViewHolder(contentView) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = true
            return
        }
        // Params of any other type are replaced by full-width, wrap-height ones, which drops the
        // view's own size settings.
        holder.itemView.layoutParams = StaggeredGridLayoutManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            isFullSpan = true
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
    }
}

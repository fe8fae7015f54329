/*
 * A horizontal RecyclerView showing share targets as avatar cells with toggleable selection, an
 * optional trailing "更多" cell, or a single empty-state cell once an empty list has been set.
 * setItems fills friends and prunes the selection. The inner adapter derives its count and view
 * types from friends, previewLimit and itemsReady. Clicks toggle selectedIds and report through
 * the callbacks. When the parent does not fix the height, the view grows to the measured height of
 * one sample row.
 */
package com.welratix.mingqu.tuichat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import de.hdodenhof.circleimageview.CircleImageView

class ShareFriendRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var TYPE_FRIEND = 0
    /**
     * Zero means not yet measured; friendRowHeight fills it lazily.
     */
    private var cachedFriendRowHeight = 0

    private val friends = mutableListOf<ShareFriendItem>()
    /**
     * Keeps ids in click order, but selectedItems returns them in friends order.
     */
    private val selectedIds = linkedSetOf<String>()
    private val rowAdapter = RowAdapter()
    /**
     * Stays false until the first setItems call, so no empty cell appears before data arrives.
     */
    private var itemsReady = false

    var onMoreClick: (() -> Unit)? = null
    var onItemClick: ((ShareFriendItem) -> Unit)? = null
    var onSelectionChanged: ((List<ShareFriendItem>) -> Unit)? = null

    private val TYPE_MORE = 1
    private val TYPE_EMPTY = 2
    private val MAX_VISIBLE_COUNT = 20
    /**
     * Number of friend cells shown; a negative value shows every friend and hides the more cell.
     */
    private var previewLimit = MAX_VISIBLE_COUNT

    private class RowHolder(view: View) : ViewHolder(view) {
        private val avatar: CircleImageView = view.findViewById(R.id.iv_avatar)
        private val moreMark: ImageView = view.findViewById(R.id.tv_more_mark)
        private val selected: ImageView = view.findViewById(R.id.iv_selected)
        private val name: TextView = view.findViewById(R.id.tv_name)

        fun bindFriend(item: ShareFriendItem, isSelected: Boolean) {
            avatar.visibility = VISIBLE
            avatar.alpha = if (isSelected) 0.4f else 1f
            moreMark.visibility = GONE
            selected.visibility = if (isSelected) VISIBLE else GONE
            name.text = shortenName(item.name)

            if (item.avatarUrl.isBlank()) {
                avatar.setImageResource(R.mipmap.ic_default_avatar)
            } else {
                GlideUtil.loadImage(
                    item.avatarUrl,
                    avatar,
                    R.mipmap.ic_default_avatar
                )
            }
        }

        private fun shortenName(name: String): String {
            // Counts code points rather than chars so surrogate pairs are not split; a
            // six-code-point name keeps its first four and gets "..." appended.
            return if (name.codePointCount(0, name.length) <= 4) {
                name
            } else {
                val endIndex = name.offsetByCodePoints(0, 4)
                "${name.substring(0, endIndex)}..."
            }
        }

        fun bindMore() {
            avatar.visibility = GONE
            // Resets alpha because a recycled holder may still be dimmed from a selected friend.
            avatar.alpha = 1f
            moreMark.visibility = VISIBLE
            selected.visibility = GONE
            name.text = "更多"
        }
    }

    private class EmptyHolder(view: View) : ViewHolder(view)

    private inner class RowAdapter : Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int): Int {
            if (showEmpty()) return TYPE_EMPTY
            // The more cell sits right after the shown friends: with 25 friends and limit 20,
            // positions 0 to 19 are friends and 20 is more.
            return if (showMore() && position == displayedFriendCount()) TYPE_MORE else TYPE_FRIEND
        }

        override fun getItemCount(): Int{
            if (showEmpty()) return 1
            // The more cell is added even when every friend fits: 3 friends with limit 20 gives 4
            // items.
            return displayedFriendCount() + if (showMore()) 1 else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == TYPE_EMPTY) {
                EmptyHolder(inflater.inflate(R.layout.item_share_friend_row_empty, parent, false))
            } else {
                RowHolder(inflater.inflate(R.layout.item_share_friend_row, parent, false))
            }
        }

        override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            if (holder is EmptyHolder) {
                // The empty cell spans the content width at row height, so the empty state keeps
                // the row's footprint; before layout the width is 0 and MATCH_PARENT is used
                // instead.
                val contentWidth = width - paddingLeft - paddingRight
                holder.itemView.layoutParams = RecyclerView.LayoutParams(
                    if (contentWidth > 0) contentWidth else ViewGroup.LayoutParams.MATCH_PARENT,
                    friendRowHeight()
                )
                holder.itemView.setOnClickListener(null)
                return
            }

            val rowHolder = holder as RowHolder
            if (rowHolder.itemViewType == TYPE_MORE) {
                rowHolder.bindMore()
                holder.itemView.setOnClickListener { onMoreClick?.invoke() }
                return
            }

            // Friend positions index friends directly, since the more cell only ever comes after
            // them.
            val item = friends[position]
            rowHolder.bindFriend(item, selectedIds.contains(item.id))
            holder.itemView.setOnClickListener {
                if (selectedIds.contains(item.id)) {
                    selectedIds.remove(item.id)
                } else {
                    selectedIds.add(item.id)
                }
                // Rebinds only this cell to update its dimming and mark; position is the value
                // captured at bind time.
                notifyItemChanged(position)
                onItemClick?.invoke(item)
                // selectedItems is read after the toggle, so listeners see the new state.
                onSelectionChanged?.invoke(selectedItems())
            }
        }

    }

    init {
        layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, HORIZONTAL, false)
        adapter = rowAdapter
        overScrollMode = OVER_SCROLL_NEVER
        isHorizontalScrollBarEnabled = false
    }


    /**
     * An exact parent height is kept; otherwise a result shorter than one sample row grows to that
     * row's height, capped by an AT_MOST size, so an empty list measured at 0 under UNSPECIFIED
     * still takes one row's height.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        val targetHeight = friendRowHeight()
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY || measuredHeight >= targetHeight) {
            return
        }
        val height = if (MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST) {
            minOf(MeasureSpec.getSize(heightSpec), targetHeight)
        } else {
            targetHeight
        }
        setMeasuredDimension(measuredWidth, height)
    }

    fun setItems(items: List<ShareFriendItem>, previewLimit: Int = MAX_VISIBLE_COUNT) {
        // Skips the reset when the limit and list contents are unchanged, which keeps the current
        // selection and avoids a full rebind; data class equality compares items field by field.
        if (itemsReady && this.previewLimit == previewLimit && friends == items) {
            return
        }
        this.previewLimit = previewLimit
        itemsReady = true
        friends.clear()
        friends.addAll(items)
        // Drops selected ids that are no longer in the list; ids still present stay selected.
        selectedIds.retainAll(friends.map { it.id }.toSet())
        rowAdapter.notifyDataSetChanged()
    }

    /**
     * Returns a copy, so callers cannot change the internal list.
     */
    fun allItems(): List<ShareFriendItem> = friends.toList()

    fun selectedItems(): List<ShareFriendItem> {
        return friends.filter { selectedIds.contains(it.id) }
    }

    private fun displayedFriendCount(): Int {
        if (previewLimit < 0) return friends.size
        return minOf(friends.size, previewLimit)
    }

    private fun showMore(): Boolean {
        return previewLimit >= 0 && friends.isNotEmpty()
    }

    private fun showEmpty(): Boolean {
        return itemsReady && friends.isEmpty()
    }

    // Measures a sample 68dp-wide row once and caches its height.
    private fun friendRowHeight(): Int {
        if (cachedFriendRowHeight > 0) return cachedFriendRowHeight
        // Inflating against this view with attachToRoot false gives the row layout params without
        // adding it as a child.
        LayoutInflater.from(context).inflate(R.layout.item_share_friend_row, this, false).also { row ->
            row.measure(
                MeasureSpec.makeMeasureSpec((68f * resources.displayMetrics.density).toInt(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            // A measured height of 0 leaves the cache unset, so the sample row is inflated again
            // on the next call.
            cachedFriendRowHeight = row.measuredHeight
        }
        return cachedFriendRowHeight
    }
}

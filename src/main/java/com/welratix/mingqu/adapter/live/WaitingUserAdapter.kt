/*
 * Lists waiting users or link applications, and always adds one extra item after them. That extra
 * item is an empty-state message when there are no users, otherwise a footer. The footer says
 * whether more can load or the end has been reached. showAcceptAction chooses the application row
 * layout with a visible accept button over the plain waiting row. Row content comes from the
 * bindUserRow callback, and row taps and accept taps go out through the other two callbacks.
 * removeApplication drops a single entry without a full refresh.
 */
package com.welratix.mingqu.adapter.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools

class WaitingUserAdapter(
    private val showAcceptAction: Boolean,
    private val bindUserRow: (
        row: View,
        user: JSONObject,
        applyListItemSpacing: Boolean
    ) -> Unit,
    private val onUserClick: (JSONObject) -> Unit,
    private val onAcceptApplication: (JSONObject) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var users: List<JSONObject> = emptyList()
    private var hasNext: Boolean = false
    /**
     * Text resource for the empty state. Each submitList call resets it to the applications-empty
     * string unless another is passed.
     */
    private var emptyTextRes: Int = R.string.live_link_applications_empty

    fun submitList(
        users: List<JSONObject>,
        hasNext: Boolean,
        @StringRes emptyTextRes: Int = R.string.live_link_applications_empty
    ) {
        this.users = users.toList()
        this.hasNext = hasNext
        this.emptyTextRes = emptyTextRes
        notifyDataSetChanged()
    }

    fun removeApplication(applicationId: String) {
        // The stored id is trimmed before comparing, but applicationId is not. Only the first
        // match is removed.
        val index = users.indexOfFirst { user ->
            JsonTools.getDataStr(user, "application_id").trim() == applicationId
        }
        if (index < 0) return
        users = users.filterIndexed { itemIndex, _ -> itemIndex != index }
        notifyItemRemoved(index)
        // This rebinds every item from the removed index through the trailing item. For example,
        // removing index 1 of 3 users leaves 3 items and rebinds positions 1 and 2.
        notifyItemRangeChanged(index, itemCount - index)
    }

    /**
     * The +1 is the trailing empty or footer item, so the count is never zero.
     */
    override fun getItemCount(): Int = users.size + 1

    override fun getItemViewType(position: Int): Int = when {
        // With no users, the single item at position 0 is the empty view.
        users.isEmpty() -> VIEW_TYPE_EMPTY
        position < users.size -> VIEW_TYPE_USER
        else -> VIEW_TYPE_FOOTER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_USER -> {
                val layoutRes = if (showAcceptAction) {
                    R.layout.item_live_link_anchor_application
                } else {
                    R.layout.item_live_link_user_waiting
                }
                UserViewHolder(inflater.inflate(layoutRes, parent, false))
            }

            VIEW_TYPE_EMPTY -> LinkEmptyViewHolder(
                inflater.inflate(R.layout.item_live_link_empty, parent, false)
            )

            else -> FooterViewHolder(
                inflater.inflate(R.layout.item_live_link_footer, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is UserViewHolder -> holder.bind(users[position])
            is FooterViewHolder -> holder.bind(hasNext)
            is LinkEmptyViewHolder -> holder.bind(emptyTextRes)
        }
    }

    /**
     * An inner class, so it can reach the adapter's callbacks and the showAcceptAction setting.
     */
    private inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(user: JSONObject) {
            // List item spacing is applied only in the plain waiting layout, not in the
            // application layout.
            bindUserRow(itemView, user, !showAcceptAction)
            val button = itemView.findViewById<TextView>(R.id.tv_link_prioritize)
            button.isGone = !showAcceptAction
            if (showAcceptAction) {
                button.setText(R.string.live_link_accept)
                button.setOnClickListener { onAcceptApplication(user) }
            } else {
                // The listener is cleared so a recycled row cannot keep a stale accept callback.
                button.setOnClickListener(null)
            }
            itemView.setOnClickListener { onUserClick(user) }
        }
    }

    private class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(loadMore: Boolean) {
            // hasNext chooses the load-more text. Otherwise the footer shows the reached-end text.
            itemView.findViewById<TextView>(R.id.tv_link_footer).setText(
                if (loadMore) R.string.live_link_load_more else R.string.live_link_reached_end
            )
        }
    }

    private companion object {
        /**
         * View type ids used by getItemViewType and onCreateViewHolder. Any value other than user
         * or empty builds a footer.
         */
        const val VIEW_TYPE_USER = 1
        const val VIEW_TYPE_FOOTER = 2
        const val VIEW_TYPE_EMPTY = 3
    }
}

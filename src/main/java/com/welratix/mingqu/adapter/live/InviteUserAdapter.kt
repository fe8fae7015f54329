/*
 * Shows a list of users who can be invited, followed by one footer row, or by a single empty-state
 * row when the list is empty. The host pushes a fresh snapshot through submitList, which redraws
 * every row. getItemViewType picks the row kind from the current list size, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder feeds each holder its part of the state. User
 * rows report taps on the row, the avatar and the invite button through the three constructor
 * callbacks, and the invite button is disabled for users already invited.
 */
package com.welratix.mingqu.adapter.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.ConfigData
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools

class InviteUserAdapter(
    private val onUserClick: (JSONObject) -> Unit,
    private val onUserAvatarClick: (JSONObject) -> Unit,
    private val onInviteUser: (JSONObject) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Snapshot of the rows; submitList replaces it whole, and nothing here edits it in place.
     */
    private var users = emptyList<JSONObject>()
    /**
     * Drives the footer text: more pages to load, or end of the list reached.
     */
    private var hasNext = false
    private var emptyTextRes = R.string.live_link_invite_empty

    /**
     * toList copies the caller's list, so later changes to that list cannot put getItemCount out
     * of step with the rows. notifyDataSetChanged then rebinds every row, including the footer and
     * the empty row. emptyTextRes lets callers give the empty row their own message.
     */
    fun submitList(users: List<JSONObject>, hasNext: Boolean, emptyTextRes: Int = R.string.live_link_invite_empty) {
        this.users = users.toList()
        this.hasNext = hasNext
        this.emptyTextRes = emptyTextRes
        notifyDataSetChanged()
    }

    // One extra row for the footer, or for the empty view when there are no users
    override fun getItemCount(): Int = users.size + 1

    /**
     * With 3 users, positions 0 to 2 are users and position 3 is the footer. With 0 users, the
     * single row at position 0 is the empty view.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            users.isEmpty() -> TYPE_EMPTY
            position < users.size -> TYPE_USER
            else -> TYPE_FOOTER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_USER -> {
                val root = inflater.inflate(R.layout.item_live_link_anchor_invite, parent, false)
                UserViewHolder(root)
            }
            TYPE_EMPTY -> {
                val root = inflater.inflate(R.layout.item_live_link_empty, parent, false)
                LinkEmptyViewHolder(root)
            }
            else -> {
                val root = inflater.inflate(R.layout.item_live_link_footer, parent, false)
                FooterViewHolder(root)
            }
        }
    }

    /**
     * The holder type, not the position, decides which data is bound, so a user holder only gets
     * an index below users.size.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is UserViewHolder -> holder.bind(users[position])
            is FooterViewHolder -> holder.bind(hasNext)
            is LinkEmptyViewHolder -> holder.bind(emptyTextRes)
        }
    }

    private inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(user: JSONObject) {
            itemView.findViewById<TextView>(R.id.tv_link_name).text = JsonTools.getDataStr(user, "nick_name")
            itemView.findViewById<View>(R.id.iv_link_avatar).setOnClickListener { onUserAvatarClick(user) }
            GlideUtil.loadImage(JsonTools.getDataStr(user, "avatar"), itemView.findViewById<ImageView>(R.id.iv_link_avatar))
            val level = ConfigData.getLevelIcon(JsonTools.getDataInt(user, "consume_level"))
            GlideUtil.loadLevelImage(level, itemView.findViewById<ImageView>(R.id.iv_link_level))
            // Already invited users get the greyed style, a disabled button and no click listener.
            // The other branch restores the normal look, which matters because holders are reused
            // between rows.
            val alreadyInvited = JsonTools.getDataInt(user, "invite_status") == "1"
            itemView.findViewById<View>(R.id.view_link_already).isVisible = alreadyInvited
            itemView.findViewById<ImageView>(R.id.iv_link_already).isVisible = alreadyInvited
            val prioritize = itemView.findViewById<TextView>(R.id.tv_link_prioritize)
            prioritize.setText(
                if (alreadyInvited) R.string.live_link_invited else R.string.live_link_invite_action
            )
            val bgRes = if (alreadyInvited) R.drawable.bg_live_link_prioritize_ else R.drawable.bg_live_link_prioritize
            prioritize.setBackgroundResource(bgRes)
            prioritize.isEnabled = !alreadyInvited
            prioritize.setTextColor(
                ContextCompat.getColor(
                    prioritize.context,
                    if (alreadyInvited) R.color.color_1C1E else R.color.white
                )
            )
            prioritize.setOnClickListener(
                if (alreadyInvited) null else View.OnClickListener { onInviteUser(user) }
            )
            // A tap anywhere on the row outside the avatar and the invite button goes to
            // onUserClick.
            itemView.setOnClickListener { onUserClick(user) }
        }
    }

    private class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(hasNext: Boolean) {
            itemView.findViewById<TextView>(R.id.tv_link_footer).setText(
                if (hasNext) R.string.live_link_load_more else R.string.live_link_reached_end
            )
        }
    }

    private companion object {
        const val TYPE_USER = 1
        const val TYPE_FOOTER = 2
        const val TYPE_EMPTY = 3
    }
}

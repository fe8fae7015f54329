/*
 * Shows a flat list of section headers and member rows for picking group members, reading
 * selection state from a map the caller owns. The caller passes the items and the search keyword
 * through submitList, which replaces the whole list and redraws every row. Each member row is
 * bound in one of three ways: muted members appear checked, dimmed and not tappable. Selectable
 * members get a checkbox that reflects group membership or presence in selectedMap, and they
 * report taps through onToggle. All other members lose the checkbox and fade. The adapter only
 * reads selectedMap, so after a toggle the caller must update the map and resubmit or notify
 * before the checkbox changes.
 */
package com.welratix.mingqu.tuichat.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welratix.mingqu.R
import com.welratix.mingqu.tuichat.bean.TuiChatSelectableMember
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine

/**
 * selectedMap is keyed by userId and only queried here, while onToggle receives the tapped member
 * so the caller can change the selection.
 */
class TuiChatSelectableMemberAdapter(
    private val selectedMap: LinkedHashMap<String, TuiChatSelectableMember>,
    private val onToggle: (TuiChatSelectableMember) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list, replaced wholesale by submitList and never edited item by item.
     */
    private val items = ArrayList<TuiChatMemberListItem>()
    /**
     * Search term that highlight colours inside names on selectable and non-selectable rows, while
     * muted rows show plain names.
     */
    var keyword = ""

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_MEMBER = 2
    }

    /**
     * Copies the items into the adapter's own list, then redraws every row with
     * notifyDataSetChanged so the new keyword reaches all visible names, with no diffing.
     */
    fun submitList(newItems: List<TuiChatMemberListItem>, searchKeyword: String) {
        keyword = searchKeyword
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so Header and Member are the only item kinds, and
        // onCreateViewHolder and onBindViewHolder rely on this mapping when they cast holders.
        return when (items[position]) {
            is TuiChatMemberListItem.Header -> TYPE_HEADER
            is TuiChatMemberListItem.Member -> TYPE_MEMBER
        }
    }

    /**
     * Any view type other than TYPE_HEADER gets a member holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            HeaderHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.tuichat_item_select_member_header, parent, false)
            )
        } else {
            MemberHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.tuichat_item_select_member, parent, false)
            )
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item is TuiChatMemberListItem.Header) {
            (holder as HeaderHolder).title.setText(item.title)
            return
        }

        val memberHolder = holder as MemberHolder
        val data = (item as TuiChatMemberListItem.Member).data
        // In-group members count as selected even when absent from the map, so inGroup true with
        // an empty map still gives selected true.
        val selected = data.inGroup || selectedMap.containsKey(data.userId)

        memberHolder.itemView.setBackgroundResource(getBackground(item.cornerType))
        // Recycled views may still carry the dimmed alphas set by an earlier bind, so every alpha
        // is restored before the case-specific styling.
        memberHolder.itemView.alpha = 1f
        memberHolder.check.alpha = 1f
        memberHolder.avatar.alpha = 1f
        memberHolder.name.alpha = 1f
        memberHolder.roleView.alpha = 1f

        GlideEngine.loadUserIcon(memberHolder.avatar, data.faceUrl)
        bindRoleTag(memberHolder.roleView, data.role)

        if (data.muted) {
            memberHolder.name.text = data.nickName
            // Muted names use a fixed grey and no keyword highlight.
            memberHolder.name.setTextColor(0xFFC7C7CC.toInt())
            memberHolder.check.visibility = View.VISIBLE
            // Muted rows always show the selected icon, made faint below, whatever the map holds.
            memberHolder.check.setImageResource(
                com.tencent.qcloud.tuikit.timcommon.R.drawable.tuichat_ic_create_group_check_box_selected
            )
            memberHolder.check.alpha = 0.35f
            memberHolder.avatar.alpha = 0.35f
            memberHolder.roleView.alpha = 0.35f
            memberHolder.itemView.setOnClickListener(null)
            memberHolder.check.setOnClickListener(null)
            // setOnClickListener, even with null, marks a view clickable, so clickability is
            // switched off only after the listeners are cleared.
            memberHolder.itemView.isClickable = false
        } else if (data.selectable) {
            memberHolder.name.text = highlight(data.nickName, keyword)
            memberHolder.name.setTextColor(0xFF1C1C1E.toInt())
            memberHolder.check.visibility = View.VISIBLE
            memberHolder.check.setImageResource(
                if (selected) {
                    com.tencent.qcloud.tuikit.timcommon.R.drawable.tuichat_ic_create_group_check_box_selected
                } else {
                    com.tencent.qcloud.tuikit.timcommon.R.drawable.tuichat_ic_create_group_check_box_unselected
                }
            )
            // The row and the checkbox both toggle the same member, so tapping either one has the
            // same effect.
            memberHolder.itemView.setOnClickListener { onToggle(data) }
            memberHolder.check.setOnClickListener { onToggle(data) }
        } else {
            memberHolder.name.text = highlight(data.nickName, keyword)
            memberHolder.name.setTextColor(0xFF1C1C1E.toInt())
            // INVISIBLE rather than GONE keeps the checkbox's space, so names stay aligned with
            // the other rows.
            memberHolder.check.visibility = View.INVISIBLE
            memberHolder.itemView.setOnClickListener(null)
            memberHolder.check.setOnClickListener(null)
            memberHolder.itemView.isClickable = false
            // Set after the reset above, so it fades the whole row including its children.
            memberHolder.itemView.alpha = 0.6f
        }
    }

    /**
     * Only the admin and owner role constants show a label with its own colour and background, and
     * any other value hides the tag with GONE.
     */
    private fun bindRoleTag(roleView: TextView, role: Int) {
        when (role) {
            TuiChatSelectableMember.ROLE_ADMIN -> {
                roleView.visibility = View.VISIBLE
                roleView.text = "管理员"
                roleView.setTextColor(0xFF147AFF.toInt())
                roleView.setBackgroundResource(com.tencent.qcloud.tuikit.tuicontact.R.drawable.tuichat_bg_group_admin_tag)
            }
            TuiChatSelectableMember.ROLE_OWNER -> {
                roleView.visibility = View.VISIBLE
                roleView.text = "群主"
                roleView.setTextColor(0xFFFE3469.toInt())
                roleView.setBackgroundResource(com.tencent.qcloud.tuikit.tuicontact.R.drawable.tuichat_bg_group_owner_tag)
            }
            else -> roleView.visibility = View.GONE
        }
    }

    /**
     * Maps a corner type to a row background, and any value other than top, bottom or single falls
     * back to the middle shape.
     */
    private fun getBackground(cornerType: Int): Int {
        return when (cornerType) {
            TuiChatMemberListItem.CORNER_TOP -> com.tencent.qcloud.tuikit.tuicontact.R.drawable.tuichat_bg_member_item_top
            TuiChatMemberListItem.CORNER_BOTTOM -> com.tencent.qcloud.tuikit.tuicontact.R.drawable.tuichat_bg_member_item_bottom
            TuiChatMemberListItem.CORNER_SINGLE -> com.tencent.qcloud.tuikit.tuicontact.R.drawable.tuichat_bg_member_item_single
            else -> com.tencent.qcloud.tuikit.tuicontact.R.drawable.tuichat_bg_member_item_middle
        }
    }

    /**
     * Colours every case-insensitive match of keyword in text, found in the original text itself.
     */
    private fun highlight(text: String, keyword: String): CharSequence {
        // Besides the shortcut, this prevents an endless loop, because an empty keyword would be
        // found again at end forever.
        if (text.isEmpty() || keyword.isEmpty()) {
            return text
        }
        val span = SpannableString(text)
        var start = text.indexOf(keyword, 0, ignoreCase = true)
        while (start >= 0) {
            val end = start + keyword.length
            span.setSpan(
                ForegroundColorSpan(Color.parseColor("#FE3469")),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The search resumes at end, so matches never overlap, e.g. text "aaa" with keyword
            // "aa" colours 0..2 only.
            start = text.indexOf(keyword, end, ignoreCase = true)
        }
        return span
    }

    /**
     * Child views are looked up once per holder rather than on every bind.
     */
    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.header_title)
    }

    class MemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val check: ImageView = itemView.findViewById(R.id.check_view)
        val avatar: ImageView = itemView.findViewById(R.id.avatar_view)
        val name: TextView = itemView.findViewById(R.id.name_view)
        val roleView: TextView = itemView.findViewById(R.id.role_view)
    }
}

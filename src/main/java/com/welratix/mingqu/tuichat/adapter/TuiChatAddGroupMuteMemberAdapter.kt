/*
 * Shows a flat list of section headers and member rows for choosing which group members to mute.
 * `submitList` replaces the rows and the search keyword, and then `onBindViewHolder` puts each
 * member row into one of three states. A muted row is dimmed and shows a checked box that cannot
 * be tapped. A selectable row's box reflects `inGroup` or membership in the caller's
 * `selectedMap`, and tapping it calls `onToggle`. Any other row hides the box and fades. The
 * caller owns the selection map and must rebind rows after toggling, since this adapter only reads
 * the map.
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

import java.util.LinkedHashMap
import java.util.Locale

/**
 * Keys of `selectedMap` are member userIds, and only `containsKey` is used on it here.
 */
class TuiChatAddGroupMuteMemberAdapter(
    private val selectedMap: LinkedHashMap<String, TuiChatSelectableMember>,
    private val onToggle: (TuiChatSelectableMember) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<TuiChatMemberListItem>()
    var keyword: String = ""

    /**
     * Each call replaces everything and redraws every row, so the new keyword applies to all
     * visible names.
     */
    fun submitList(newItems: List<TuiChatMemberListItem>, searchKeyword: String) {
        keyword = searchKeyword
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Type 1 means header and type 2 means member, and `onCreateViewHolder` relies on the same two
     * numbers.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is TuiChatMemberListItem.Header -> 1
            is TuiChatMemberListItem.Member -> 2
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.tuichat_item_select_member_header, parent, false)
            HeaderHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.tuichat_item_add_group_mute_member, parent, false)
            MemberHolder(view)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is TuiChatMemberListItem.Header -> (holder as HeaderHolder).title.text = item.title
            is TuiChatMemberListItem.Member -> {
                val memberHolder = holder as MemberHolder
                val member = item.data
                // A member already in the group counts as selected even when absent from the map.
                val selected = member.inGroup || selectedMap.containsKey(member.userId)
                // Recycled holders may still carry the 0.35 or 0.6 alpha from a previous row, so
                // every alpha is reset before the state branches.
                memberHolder.itemView.alpha = 1f
                memberHolder.check.alpha = 1f
                memberHolder.avatar.alpha = 1f
                memberHolder.name.alpha = 1f
                val memberIndex = position
                // The divider shows only when the following row is also a member. For example,
                // with [Header, Member, Member, Header], position 1 shows a divider and position 2
                // does not.
                val nextIsMember = memberIndex < items.lastIndex &&
                    items[memberIndex + 1] is TuiChatMemberListItem.Member
                memberHolder.divider.visibility = if (nextIsMember) View.VISIBLE else View.GONE
                GlideEngine.loadUserIcon(memberHolder.avatar, member.faceUrl)
                // The muted state takes priority over `selectable`, and muted names get no keyword
                // highlight.
                if (member.muted) {
                    memberHolder.name.text = member.nickName
                    memberHolder.name.setTextColor(0xFFC7C7CC.toInt())
                    memberHolder.check.visibility = View.VISIBLE
                    memberHolder.check.setImageResource(com.tencent.qcloud.tuikit.timcommon.R.drawable.tuichat_ic_create_group_check_box_selected)
                    memberHolder.check.alpha = 0.35f
                    memberHolder.avatar.alpha = 0.35f
                    memberHolder.itemView.setOnClickListener(null)
                    memberHolder.check.setOnClickListener(null)
                    // `isClickable` is cleared after the listener calls, because setting a click
                    // listener marks the view clickable.
                    memberHolder.itemView.isClickable = false
                } else if (member.selectable) {
                    memberHolder.name.text = highlight(member.nickName, keyword)
                    memberHolder.name.setTextColor(0xFF1C1C1C.toInt())
                    memberHolder.check.visibility = View.VISIBLE
                    memberHolder.check.setImageResource(
                        if (selected) {
                            com.tencent.qcloud.tuikit.timcommon.R.drawable.tuichat_ic_create_group_check_box_selected
                        } else {
                            com.tencent.qcloud.tuikit.timcommon.R.drawable.tuichat_ic_create_group_check_box_unselected
                        }
                    )
                    // Tapping does not redraw this row; the checkbox changes only when the caller
                    // rebinds.
                    memberHolder.itemView.setOnClickListener { onToggle(member) }
                    memberHolder.check.setOnClickListener { onToggle(member) }
                } else {
                    memberHolder.name.text = highlight(member.nickName, keyword)
                    memberHolder.name.setTextColor(0xFF1C1C1C.toInt())
                    // `INVISIBLE` rather than `GONE` keeps the box's space so the avatar and name
                    // stay aligned with other rows.
                    memberHolder.check.visibility = View.INVISIBLE
                    memberHolder.itemView.setOnClickListener(null)
                    memberHolder.check.setOnClickListener(null)
                    memberHolder.itemView.isClickable = false
                    memberHolder.itemView.alpha = 0.6f
                }
            }
        }
    }

    /**
     * Matching ignores case by lowercasing both strings with `Locale.ROOT`, but the spans are
     * placed on the original text. For example, "AnnA" with keyword "an" gets colour on indices 0
     * to 2 only.
     */
    private fun highlight(text: String, keyword: String): CharSequence {
        if (text.isEmpty() || keyword.isEmpty()) return text
        val source = text.lowercase(Locale.ROOT)
        val key = keyword.lowercase(Locale.ROOT)
        val spannable = SpannableString(text)
        var index = source.indexOf(key)
        while (index >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#FE3469")),
                index,
                index + keyword.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The next search starts after the current match, so matches never overlap.
            index = source.indexOf(key, index + keyword.length)
        }
        return spannable
    }

    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.header_title)
    }

    /**
     * Each view is looked up once per holder and reused on every later bind.
     */
    class MemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val check: ImageView = itemView.findViewById(R.id.check_view)
        val avatar: ImageView = itemView.findViewById(R.id.avatar_view)
        val name: TextView = itemView.findViewById(R.id.name_view)
        val divider: View = itemView.findViewById(R.id.member_divider)
    }
}

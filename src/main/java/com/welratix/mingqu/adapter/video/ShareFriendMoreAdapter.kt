/*
 * Shows share targets as one flat list: matching conversations first, then matching follows under
 * a single header row, all filtered by a trimmed keyword. Each setter stores its data and calls
 * rebuild, which regenerates the rows, notifies the RecyclerView and reports whether a search
 * found nothing. Person rows show a send button until markSent records their id, and then a note
 * button.
 */
package com.welratix.mingqu.adapter.video

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welratix.mingqu.R
import com.welratix.mingqu.dialog.share.ShareChatLoader
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tuichat.view.ShareFriendItem

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 分享 → 更多好友：对话列表在前 + 我的关注(header)在后，合并单列。
 */
class ShareFriendMoreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only a row's subclass decides its view type in getItemViewType, so a new Row kind needs its
     * own type and holder.
     */
    private sealed class Row {
        data class Person(val item: ShareFriendItem) : Row()
        data class Header(val title: String) : Row()
    }

    private val rows = ArrayList<Row>()
    private var conversations: List<ShareFriendItem> = emptyList()
    /**
     * The ready flags only gate the noResults signal; once set they are never cleared.
     */
    private var conversationsReady = false
    private var follows: List<ShareFriendItem> = emptyList()
    private var followsReady = false
    private var keyword = ""

    /**
     * Sent ids outlive rebuilds and keyword changes, so a row keeps its note button after it is
     * filtered out and back in.
     */
    private val sentIds = HashSet<String>()

    var onNoteClick: ((ShareFriendItem) -> Unit)? = null
    var onSendClick: ((ShareFriendItem) -> Unit)? = null

    /** 有关键字且两类数据都已就绪但无结果时为 true */
    var onRowsChanged: ((noResults: Boolean) -> Unit)? = null

    fun markSent(id: String) {
        // add returns false for an id already marked, so repeat calls skip the full redraw.
        if (sentIds.add(id)) notifyDataSetChanged()
    }

    fun setConversations(items: List<ShareFriendItem>) {
        conversationsReady = true
        conversations = items
        rebuild()
    }

    /**
     * follows is replaced by items, not extended; append only changes how rebuild notifies.
     */
    fun setFollows(items: List<ShareFriendItem>, ready: Boolean, append: Boolean = false) {
        followsReady = ready
        follows = items
        rebuild(append)
    }

    /**
     * Trimming before the compare means input that differs only by outer spaces causes no rebuild.
     */
    fun setKeyword(value: String) {
        val k = value.trim()
        if (k == keyword) return
        keyword = k
        rebuild()
    }

    /**
     * Follows only the conversations currently shown, and drops keys that are null or not numeric.
     */
    fun displayedConversationUserIds(): List<Long> = filter(conversations).mapNotNull {
        ShareChatLoader.shareUserKey(it)?.toLongOrNull()
    }

    private fun rebuild(append: Boolean = false) {
        val oldCount = rows.size
        rows.clear()
        val convFiltered = filter(conversations)
        convFiltered.forEach { rows.add(Row.Person(it)) }
        val followFiltered = filter(follows)
        // With no matching follows, no header is added, so the list never ends on a bare header.
        if (followFiltered.isNotEmpty()) {
            rows.add(Row.Header("我的关注"))
            followFiltered.forEach { rows.add(Row.Person(it)) }
        }
        // 关注分页加载追加时，只通知新增尾部
        if (!append) {
            notifyDataSetChanged()
        } else if (rows.size > oldCount) {
            notifyItemRangeInserted(oldCount, rows.size - oldCount)
        }
        // Example: keyword "ab", both sources ready and zero rows gives true; an empty keyword
        // always gives false, so an empty list alone is not a failed search.
        onRowsChanged?.invoke(keyword.isNotEmpty() && rows.isEmpty() && conversationsReady && followsReady)
    }

    /** 按名称或分享名忽略大小写匹配；空关键字不过滤 */
    private fun filter(items: List<ShareFriendItem>): List<ShareFriendItem> {
        // Returns the same list object unfiltered when there is no keyword.
        if (keyword.isEmpty()) return items
        return items.filter {
            it.name.contains(keyword, true) || it.shareName().contains(keyword, true)
        }
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int =
        if (rows[position] is Row.Header) TYPE_HEADER else TYPE_PERSON

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            // The section layout's root view must be a TextView, or this cast throws.
            val tv = inflater.inflate(R.layout.item_share_friend_section, parent, false) as TextView
            HeaderHolder(tv)
        } else {
            val v = inflater.inflate(R.layout.item_share_friend_more, parent, false)
            PersonHolder(v as ViewGroup)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder casts rely on onCreateViewHolder choosing the holder from the same view type
        // as the row.
        when (val row = rows[position]) {
            is Row.Header -> (holder as HeaderHolder).title.setText(row.title)
            is Row.Person -> (holder as PersonHolder).bind(row.item, sentIds.contains(row.item.id), onSendClick, onNoteClick)
        }
    }

    private class HeaderHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    private class PersonHolder(v: ViewGroup) : RecyclerView.ViewHolder(v) {
        val avatar: CircleImageView = v.findViewById(R.id.civ_avatar)
        val name: TextView = v.findViewById(R.id.tv_name)
        val send: TextView = v.findViewById(R.id.tv_send_share)

        /**
         * Holders are recycled, so every bind resets text, colors, background and listener for
         * both states.
         */
        fun bind(item: ShareFriendItem, sent: Boolean, onSend: ((ShareFriendItem) -> Unit)?, onNote: ((ShareFriendItem) -> Unit)?) {
            name.text = item.shareName()
            if (item.avatarUrl.isBlank()) {
                avatar.setImageResource(R.mipmap.ic_default_avatar)
            } else {
                GlideUtil.loadImage(item.avatarUrl, avatar, R.mipmap.ic_default_avatar)
            }
            // The callbacks are captured at bind time; a callback assigned later reaches only rows
            // bound afterwards.
            if (sent) {
                send.text = "捎句话"
                send.setTextColor(Color.parseColor("#FFFE3469"))
                DrawableTool.strokeRound(send, "#1AFE3469", 15f)
                send.setOnClickListener { onNote?.invoke(item) }
            } else {
                send.text = "发送"
                send.setTextColor(Color.WHITE)
                send.setBackgroundResource(R.drawable.bg_fe3469_radius_15)
                send.setOnClickListener { onSend?.invoke(item) }
            }
        }
    }

    private companion object {
        const val TYPE_PERSON = 0
        const val TYPE_HEADER = 1
    }
}

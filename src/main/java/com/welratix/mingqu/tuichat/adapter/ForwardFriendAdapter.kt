/*
 * Binds friend JSON objects as forward targets, each row with avatar, highlighted nickname and its
 * own send button. Send progress is kept in sendStateMap, keyed by the IM user id, rather than in
 * the views. That way it survives rebinding and search refreshes, and a missing entry counts as
 * IDLE. A tap on an idle button only calls onSendClick. The caller then moves the row forward
 * through updateSendState, for instance to SENDING and later SENT. Each such call stores the state
 * and redraws that one row.
 */
package com.welratix.mingqu.tuichat.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tuichat.helper.TuiChatIMHelper
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import java.util.LinkedHashMap

class ForwardFriendAdapter(
    data: List<JSONObject>,
    private val selectedUsers: LinkedHashMap<String, JSONObject>
) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    /**
     * Send progress of one row; IDLE is the only state in which a tap reaches onSendClick.
     */
    enum class ForwardSendState {
        IDLE,
        SENDING,
        SENT
    }

    private val highlightColor = Color.rgb(0xFE, 0x34, 0x69)
    private var searchText: String? = null
    private val sendStateMap = linkedMapOf<String, ForwardSendState>()
    /**
     * Receives the tapped row's JSON object; the row's state stays unchanged until updateSendState
     * is called for it.
     */
    var onSendClick: ((JSONObject) -> Unit)? = null

    fun setSearchText(text: String?) {
        searchText = text?.trim()?.takeIf { it.isNotEmpty() }
        notifyDataSetChanged()
    }

    /**
     * The state is stored even when no current item matches, so a row that appears later binds
     * with it. Only the first item with that user id is redrawn.
     */
    fun updateSendState(userId: String, state: ForwardSendState) {
        sendStateMap[userId] = state
        // This is a linear scan over items, resolving each item's IM user id with the same helper
        // the bind step uses.
        val position = items.indexOfFirst { TuiChatIMHelper.resolveImUserId(it) == userId }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.tuichat_item_forward_friend, parent)
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        data: JSONObject?
    ) {
        val item = data ?: return
        val ivAvatar = holder.getView<android.widget.ImageView>(R.id.iv_avatar)
        val tvName = holder.getView<android.widget.TextView>(R.id.tv_name)
        val tvSend = holder.getView<android.widget.TextView>(R.id.tv_send)
        val cardSend = holder.getView<CardView>(R.id.card_send)

        val avatar = JsonTools.getDataStr(item, "avatar")
        val nickName = JsonTools.getDataStr(item, "nick_name")
        val userId = TuiChatIMHelper.resolveImUserId(item)

        GlideUtil.loadImage(avatar, ivAvatar)
        tvName.text = if (!searchText.isNullOrEmpty()) {
            buildHighlightText(nickName, searchText!!)
        } else {
            nickName
        }

        // Binding redraws the button from the stored state every time, so a recycled view never
        // keeps another row's look.
        bindSendButton(cardSend, tvSend, sendStateMap[userId] ?: ForwardSendState.IDLE)

        cardSend.setOnClickListener {
            // The state is read at tap time rather than captured at bind. A row that moved past
            // IDLE after binding therefore cannot trigger a second send.
            val state = sendStateMap[userId] ?: ForwardSendState.IDLE
            if (state == ForwardSendState.IDLE) {
                onSendClick?.invoke(item)
            }
        }
    }

    private fun bindSendButton(
        cardSend: CardView,
        tvSend: android.widget.TextView,
        state: ForwardSendState
    ) {
        // IDLE enables the card. SENDING keeps the idle label but disables and greys the card.
        // SENT also disables it and switches to a different label.
        when (state) {
            ForwardSendState.IDLE -> {
                cardSend.isEnabled = true
                cardSend.setCardBackgroundColor(android.graphics.Color.parseColor("#1C1C1E"))
                tvSend.text = "发送"
                tvSend.setTextColor(android.graphics.Color.WHITE)
            }

            ForwardSendState.SENDING -> {
                cardSend.isEnabled = false
                cardSend.setCardBackgroundColor(android.graphics.Color.parseColor("#1A1C1C1E"))
                tvSend.text = "发送"
                tvSend.setTextColor(android.graphics.Color.parseColor("#999999"))
            }

            ForwardSendState.SENT -> {
                cardSend.isEnabled = false
                cardSend.setCardBackgroundColor(android.graphics.Color.parseColor("#1A1C1C1E"))
                tvSend.text = "已发送"
                tvSend.setTextColor(android.graphics.Color.parseColor("#999999"))
            }
        }
    }

    private fun buildHighlightText(source: String, keyword: String): SpannableString {
        val spannable = SpannableString(source)
        if (source.isEmpty()) return spannable
        if (keyword.isEmpty()) return spannable
        // The lowercased copies give case-insensitive matching. After each span the search
        // restarts at endIndex, so for "aaa" and keyword "aa" only 0..2 is coloured.
        val lowerSrc = source.lowercase()
        val lowerKey = keyword.lowercase()
        var startIndex = lowerSrc.indexOf(lowerKey, 0)
        while (startIndex >= 0) {
            val endIndex = startIndex + keyword.length
            spannable.setSpan(
                ForegroundColorSpan(highlightColor),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            startIndex = lowerSrc.indexOf(lowerKey, endIndex)
        }
        return spannable
    }
}

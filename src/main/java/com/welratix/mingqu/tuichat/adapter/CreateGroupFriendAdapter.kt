/*
 * Binds friend JSON objects as selectable rows showing avatar, nickname and a check box. The box's
 * state comes from the shared selectedUsers map, keyed by the IM user id. The caller owns that map
 * and this adapter only reads it, so after changing a selection the caller must ask for a rebind.
 * setSearchText keeps a trimmed keyword and redraws every row. Each bind then colours the
 * keyword's occurrences in the nickname through buildHighlightText.
 */
package com.welratix.mingqu.tuichat.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.CheckBox
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tuichat.helper.TuiChatIMHelper
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import java.util.LinkedHashMap

class CreateGroupFriendAdapter(
    data: List<JSONObject>,
    private val selectedUsers: LinkedHashMap<String, JSONObject>
) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    private val highlightColor = Color.rgb(0xFE, 0x34, 0x69)
    private var searchText: String? = null

    fun setSearchText(text: String?) {
        // Blank or whitespace-only input becomes null, so rows fall back to the plain nickname
        // instead of highlighting nothing.
        searchText = text?.trim()?.takeIf { it.isNotEmpty() }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.tuichat_item_create_group_friend, parent)
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        data: JSONObject?
    ) {
        val item = data ?: return
        val ivAvatar = holder.getView<android.widget.ImageView>(R.id.iv_avatar)
        val tvName = holder.getView<android.widget.TextView>(R.id.tv_name)
        val cbSelect = holder.getView<CheckBox>(R.id.cb_select)

        val avatar = JsonTools.getDataStr(item, "avatar")
        val nickName = JsonTools.getDataStr(item, "nick_name")
        // This id is the key into selectedUsers, so membership is decided by the IM user id rather
        // than by the nickname.
        val userId = TuiChatIMHelper.resolveImUserId(item)

        GlideUtil.loadImage(avatar, ivAvatar)
        tvName.text = if (!searchText.isNullOrEmpty()) {
            buildHighlightText(nickName, searchText!!)
        } else {
            nickName
        }
        cbSelect.isChecked = selectedUsers.containsKey(userId)
        // The box only mirrors selectedUsers; with clicks off, a tap cannot toggle it and leave it
        // out of step with the map.
        cbSelect.isClickable = false
    }

    private fun buildHighlightText(source: String, keyword: String): SpannableString {
        val spannable = SpannableString(source)
        if (source.isEmpty()) return spannable
        if (keyword.isEmpty()) return spannable
        // Matching runs on lowercased copies so it ignores case, while the spans are set on the
        // original text.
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
            // The search resumes at endIndex, so matches never overlap: for "Banana" and keyword
            // "an" the spans cover 1..3 and 3..5, then indexOf returns -1 and the loop ends.
            startIndex = lowerSrc.indexOf(lowerKey, endIndex)
        }
        return spannable
    }
}

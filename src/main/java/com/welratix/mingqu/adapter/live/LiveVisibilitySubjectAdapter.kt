/*
 * Shows a list of JSON subject rows that can be checked, with an optional footer after the last
 * row. submitRows replaces the rows and all display state, then redraws everything.
 * updateCandidateViewportHeight can later add or remove the end footer on its own as the viewport
 * height changes. A null tab puts the adapter in history mode. History mode and flatRows both give
 * plain white rows and use the TextView footer. Taps report the current row and its live adapter
 * index through onSubjectClick.
 */
package com.welratix.mingqu.adapter.live

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.databinding.ItemLiveVisibilitySubjectBinding
import com.welratix.mingqu.tool.json.JsonTools
import com.blankj.utilcode.util.SizeUtils

class LiveVisibilitySubjectAdapter(
    private val isChecked: (JSONObject) -> Boolean,
    private val onSubjectClick: (JSONObject, Int) -> Unit,
    private val onRetry: () -> Unit,
    private val flatRows: Boolean = false,
    private val isSelectable: (JSONObject) -> Boolean = { true }
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var rows: List<JSONObject> = emptyList()
    private var onHistory: Boolean = false
    private var keyword: String = ""
    private var rowHeight: Int = 0
    // True when the last page has been loaded (hasNext was false), which the end footer requires.
    private var endReached: Boolean = false
    private var showRetry: Boolean = false
    private var hasFooter: Boolean = false

    private val usesCandidateFooter: Boolean
        get() = !onHistory && !flatRows

    fun submitRows(
        rows: List<JSONObject>,
        tab: String?,
        keyword: String,
        hasNext: Boolean,
        failed: Boolean,
        availableHeight: Int
    ) {
        // toList copies the caller's list, so later changes to that list do not reach the adapter
        // until the next submit.
        this.rows = rows.toList()
        onHistory = tab == null
        this.keyword = keyword
        // The fixed 72dp row height is used both for laying out each row and for the footer height
        // check.
        rowHeight = SizeUtils.dp2px(72f)
        endReached = !hasNext
        showRetry = failed
        hasFooter =
            (rows.isNotEmpty() && showRetry) || shouldShowEndFooter(availableHeight)
        notifyDataSetChanged()
    }

    fun updateCandidateViewportHeight(availableHeight: Int) {
        // The height check applies only in candidate mode. A retry footer is never swapped out
        // here.
        if (!usesCandidateFooter || showRetry) return
        val shouldShow = shouldShowEndFooter(availableHeight)
        if (shouldShow == hasFooter) return
        hasFooter = shouldShow
        if (shouldShow) {
            // The footer sits at position rows.size, just after the last row, so only that one
            // slot is inserted or removed.
            notifyItemInserted(rows.size)
        } else {
            notifyItemRemoved(rows.size)
        }
    }

    // Outside the candidate list the rows must fill twice the viewport before the end footer shows.
    private fun shouldShowEndFooter(availableHeight: Int): Boolean {
        // With 216px rows (72dp at density 3), 10 rows give 2160px. That passes a 1800px candidate
        // viewport but not the 3600px limit used outside candidate mode.
        val rowsHeight = rows.size * rowHeight
        val endLimit = if (usesCandidateFooter) availableHeight else availableHeight * 2
        // A zero or negative height, such as before layout, never shows the footer.
        return endReached && availableHeight > 0 && rowsHeight > endLimit
    }

    override fun getItemCount(): Int = rows.size + if (hasFooter) 1 else 0

    override fun getItemViewType(position: Int): Int = when {
        // 0 is a subject row. 2 is the inflated end layout, used only in candidate mode without a
        // retry. 1 is the TextView footer used for retry or for the end in the other modes.
        position < rows.size -> 0
        usesCandidateFooter && !showRetry -> 2
        else -> 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            SubjectHolder(
                ItemLiveVisibilitySubjectBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else if (viewType == 2) {
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_live_visibility_end,
                    parent,
                    false
                )
            ) {}
        } else {
            // The footer is built in code as a full-width, 56dp-high centered TextView.
            // onBindViewHolder casts to TextView on this basis.
            object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(-1, SizeUtils.dp2px(56f))
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context, R.color.color_66))
                textSize = 12f
            }) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SubjectHolder) {
            val item = rows[position]
            // A row counts as a group only when subject_type reads as "2". Only groups show a
            // member count.
            val isGroup = JsonTools.getDataInt(item, "subject_type") == "2"
            val checked = isChecked(item)
            val selectable = isSelectable(item)
            val last = position == rows.lastIndex
            val b = holder.binding
            b.root.setBackgroundResource(
                if (onHistory || flatRows) {
                    R.color.white
                } else {
                    when {
                        // In candidate mode the rows form one rounded card. A single row is
                        // rounded on all corners, the first row on top only, the last row on
                        // bottom only.
                        position == 0 && last -> R.drawable.bg_white_radius_12
                        position == 0 -> R.drawable.bg_white_radius_top_12
                        last -> R.drawable.bg_white_radius_bottom_12
                        else -> R.color.white
                    }
                }
            )
            b.root.layoutParams = (b.root.layoutParams as RecyclerView.LayoutParams).apply {
                height = rowHeight
            }
            val horizontalPadding = SizeUtils.dp2px(if (onHistory || flatRows) 16f else 12f)
            b.root.setPadding(horizontalPadding, b.root.paddingTop, SizeUtils.dp2px(16f), b.root.paddingBottom)
            // Rows that cannot be selected also show as selected, and are disabled so they cannot
            // be toggled.
            b.root.isSelected = checked || !selectable
            b.root.isEnabled = selectable
            b.ivCheck.setImageResource(
                when {
                    !selectable -> R.mipmap.ic_checked_visibility_un
                    checked -> R.drawable.ic_checked_visibility
                    else -> R.drawable.ic_checked_visibility_
                }
            )
            loadAvatar(item, b.ivAvatar)
            b.tvName.text =
                highlight(JsonTools.getDataStr(item, "nick_name"), ContextCompat.getColor(b.root.context, R.color.color_3469))
            b.tvMembers.isVisible = isGroup
            if (isGroup) {
                b.tvMembers.text = "(${JsonTools.getDataInt(item, "member_count")})"
            }
            // The last row hides its divider.
            b.divider.isGone = last
            b.root.setOnClickListener {
                // The position is read at tap time rather than at bind time, so the index stays
                // correct after inserts or removals. getOrNull guards against a stale index.
                val index = holder.bindingAdapterPosition
                if (index != RecyclerView.NO_POSITION) {
                    rows.getOrNull(index)?.let { onSubjectClick(it, index) }
                }
            }
            // setOnClickListener makes the view clickable, so clickable has to be reset after it
            // for rows that cannot be selected.
            b.root.isClickable = selectable
        } else if (holder.itemViewType != 2) {
            (holder.itemView as TextView).apply {
                // The text switches between the retry prompt and the reached-the-end message. Only
                // the retry case gets a click listener that calls onRetry.
                text = if (showRetry) "加载失败，点击重试" else "已经到底了"
                setOnClickListener(if (showRetry) View.OnClickListener { onRetry() } else null)
                isClickable = showRetry
            }
        }
    }

    private fun highlight(text: String, color: Int): CharSequence {
        if (keyword.isEmpty()) return text
        // Matching ignores case. With no match, or an empty keyword, the plain text is returned
        // unchanged.
        val start = text.indexOf(keyword, ignoreCase = true)
        if (start < 0) return text
        return SpannableString(text).apply {
            var index = start
            while (index >= 0) {
                setSpan(ForegroundColorSpan(color), index, index + keyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Each search resumes past the previous match, so matches never overlap. For
                // keyword "ab" in "xAbab", spans cover 1..3 and 3..5.
                index = text.indexOf(keyword, index + keyword.length, ignoreCase = true)
            }
        }
    }

    private class SubjectHolder(val binding: ItemLiveVisibilitySubjectBinding) :
        RecyclerView.ViewHolder(binding.root)
}

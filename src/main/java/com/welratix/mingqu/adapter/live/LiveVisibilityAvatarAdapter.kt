/*
 * Shows JSON rows as small round avatar images built in code, with no layout file. The caller's
 * subjectKey decides row identity for diffing, and content changes are found by JSONObject
 * equality. Binding hands each row to the shared loadAvatar helper.
 */
package com.welratix.mingqu.adapter.live

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.blankj.utilcode.util.SizeUtils

class LiveVisibilityAvatarAdapter(
    subjectKey: (JSONObject) -> String
) : ListAdapter<JSONObject, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<JSONObject>() {
    /**
     * Rows whose keys match count as one item, so a changed key shows as a removal plus an
     * insertion.
     */
    override fun areItemsTheSame(oldItem: JSONObject, newItem: JSONObject): Boolean {
        return subjectKey(oldItem) == subjectKey(newItem)
    }
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: JSONObject, newItem: JSONObject): Boolean {
        // The reference check first skips the full equals comparison when the same object is
        // submitted again.
        return oldItem === newItem || oldItem == newItem
    }
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = ImageView(parent.context)
        val lp = RecyclerView.LayoutParams(SizeUtils.dp2px(30f), SizeUtils.dp2px(30f))
        lp.marginEnd = SizeUtils.dp2px(2f)
        v.layoutParams = lp
        v.foreground = ContextCompat.getDrawable(v.context, R.drawable.bg_mute_selected_avatar_stroke)
        v.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        return object : RecyclerView.ViewHolder(v) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The cast always holds, because onCreateViewHolder makes a bare ImageView as every item
        // view.
        loadAvatar(item, holder.itemView as ImageView)
    }
}

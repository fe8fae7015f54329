/*
 * Backs a ListView-style pop menu by copying PopMenuAction entries into a private list.
 * setDataSource replaces that list and refreshes the view. getView reuses rows through a holder
 * kept in each view's tag, then binds the action's name, its text colour, an optional icon, and a
 * divider line. The divider is shown under every row except the last.
 */
package com.welratix.mingqu.tuichat.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.welratix.mingqu.R
import com.tencent.qcloud.tuikit.timcommon.component.action.PopMenuAction

/**
 * Pop 列表适配器：支持设置 [PopMenuAction.getActionName]，并在存在 [PopMenuAction.getIconResId] 时显示图标。
 */
class SocialConversationPopAdapter : BaseAdapter() {

    private val dataSource = mutableListOf<PopMenuAction>()

    /**
     * The entries are copied, so later changes to the caller's list have no effect until this is
     * called again.
     */
    fun setDataSource(data: List<PopMenuAction>) {
        dataSource.clear()
        dataSource.addAll(data)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = dataSource.size

    override fun getItem(position: Int): PopMenuAction = dataSource[position]

    /**
     * Ids are plain positions, so they do not stay tied to an action across setDataSource calls.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.tuichat_item_social_conversation_pop_action, parent, false)
            holder = ViewHolder(
                view.findViewById(R.id.iv_action_icon),
                view.findViewById(R.id.tv_action_name),
                view.findViewById(R.id.view_line),
            )
            view.tag = holder
        } else {
            view = convertView
            // This cast works because every recycled view was inflated in the branch above, which
            // sets its tag to a holder.
            holder = convertView.tag as ViewHolder
        }
        val action = getItem(position)
        holder.text.text = action.actionName
        // For example, with three actions, rows 0 and 1 show the divider and row 2 hides it.
        holder.viewLine.visibility = if (position != count - 1) View.VISIBLE else View.GONE
        holder.text.setTextColor(
            if (action.textColor != 0) action.textColor else Color.parseColor("#1C1C1C")
        )
        // Visibility is set in both branches because a recycled row may still hold the previous
        // action's icon state.
        if (action.iconResId != 0) {
            holder.icon.visibility = View.VISIBLE
            holder.icon.setImageResource(action.iconResId)
        } else {
            holder.icon.visibility = View.GONE
        }
        return view
    }

    private data class ViewHolder(
        val icon: ImageView,
        val text: TextView,
        val viewLine: View,
    )
}

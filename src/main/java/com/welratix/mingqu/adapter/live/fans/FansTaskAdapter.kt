/*
 * Binds task rows into item_live_fans_task. The title and description fill two text views. The
 * item's action string, together with the nested gift object's is_locked value, decides whether
 * tv_submit_join is shown and which background it uses.
 */
package com.welratix.mingqu.adapter.live.fans

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class FansTaskAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_fans_task, parent)
    }

    /**
     * There is no null check here. The item goes straight to JsonTools, and the gift read from it
     * feeds the two lookups that follow.
     */
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val title = JsonTools.getDataStr(item, "title");
        val description = JsonTools.getDataStr(item, "description");
        val action = JsonTools.getDataStr(item, "action");
        val gift = JsonTools.getData(item, "gift");
        val unlock_level = JsonTools.getDataStr(gift, "unlock_level");
        val is_locked = JsonTools.getDataStr(gift, "is_locked");
        val tvTask = holder.getView<TextView>(R.id.tv_task_join)
        tvTask.text = title
        val tvTaskGap = holder.getView<TextView>(R.id.tv_task_gap)
        tvTaskGap.text = description
        val tvSubmitJoin = holder.getView<TextView>(R.id.tv_submit_join)
        // There are three cases. "locked" shows the button with the underscore-suffixed
        // background. "send_gift" shows it and picks the background from is_locked. Any other
        // action hides it.
        if (action == "locked") {
            // Passing false to setGone makes the button visible again, which matters when a
            // recycled row was hidden by the last branch.
            holder.setGone(R.id.tv_submit_join, false)
            tvSubmitJoin.setBackgroundResource(R.drawable.bg_fans_task_submit_)
        } else if (action == "send_gift") {
            holder.setGone(R.id.tv_submit_join, false)
            // is_locked is compared as text, so only the exact string "true" selects the locked
            // background. Any other value gives bg_fans_task_submit.
            if (is_locked == "true") {
                tvSubmitJoin.setBackgroundResource(R.drawable.bg_fans_task_submit_)
            } else {
                tvSubmitJoin.setBackgroundResource(R.drawable.bg_fans_task_submit)
            }
        } else {
            holder.setGone(R.id.tv_submit_join, true)
        }

    }

}

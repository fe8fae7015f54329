/*
 * Binds each fans-club benefit JSON object to an item_live_fans_club row, filling title,
 * description and button text and deciding which of the button, the earned-intimacy label and the
 * gain label show. The action field picks the button background, the button field picks button
 * versus earned label, and an earned_intimacy of "0" finally hides both labels.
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

class FansClubBenefitAdapter(data: MutableList<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_fans_club, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        if (item!=null) {
            val title=JsonTools.getDataStr(item, "title")
            val description=JsonTools.getDataStr(item, "description")
            val button=JsonTools.getDataStr(item, "button")
            val earned_intimacy=JsonTools.getDataStr(item, "earned_intimacy")
            val can_earned_intimacy=JsonTools.getDataStr(item, "can_earned_intimacy")
            val watch_goal_minutes=JsonTools.getDataStr(item, "watch_goal_minutes")
            val action=JsonTools.getDataStr(item, "action")
            // Only join, send_gift and light get bg_fans_task_submit; any other value falls back
            // to bg_cc_radius_6, so a recycled row never keeps the previous row's background.
            when (action) {
                "join","send_gift","light" -> {
                    val tdw = holder.getView<TextView>(R.id.tv_submit_join)
                    tdw.setBackgroundResource(R.drawable.bg_fans_task_submit)//按钮颜色改变
                }

                else -> {
                    val tdw = holder.getView<TextView>(R.id.tv_submit_join)
                    tdw.setBackgroundResource(R.drawable.bg_cc_radius_6)
                }
            }

            val tvName  = holder.getView<TextView>(R.id.tv_name)
            tvName.text=title
            val tvDescription  = holder.getView<TextView>(R.id.tv_description)
            tvDescription.text=description
            //已得多少亲密度
            val tvReceive  = holder.getView<TextView>(R.id.tv_receive)
            tvReceive.text="已得"+earned_intimacy+"亲密度"
            val tvGain  = holder.getView<TextView>(R.id.tv_gain)
            tvGain.text="  |  已得"+earned_intimacy+"亲密度"
            val tvSubmitJoin  = holder.getView<TextView>(R.id.tv_submit_join)

            // A blank button text hides the button and shows tv_receive, a non-blank one does the
            // reverse, so exactly one of them is visible until the check below.
            holder.setGone(R.id.tv_submit_join, button!!.isBlank())
            holder.setGone(R.id.tv_receive, !button.isBlank())
            tvSubmitJoin.text=button
            if(button=="去送礼"){
                holder.setGone(R.id.tv_gain, false)  // 显示tv_gain
            }else{
                holder.setGone(R.id.tv_gain, true)   // 隐藏tv_gain
            }
            // Runs last so it overrides the earlier choices: button "去送礼" with earned_intimacy "0"
            // keeps the button but hides both labels, while "5" with a blank button shows only
            // "已得5亲密度".
            if(earned_intimacy=="0"){
                holder.setGone(R.id.tv_receive, true)   // 隐藏tv_receive
                holder.setGone(R.id.tv_gain, true)  // 隐藏tv_gain
            }
        }
    }
}

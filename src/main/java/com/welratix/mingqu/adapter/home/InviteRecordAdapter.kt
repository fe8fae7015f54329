/*
 * Fills an invite-record row from a JSON item. The invitee's avatar goes into an image view, and
 * the nick name, masked phone, registration time and reward content go into text views. Each value
 * is read by key through JsonTools and set as given, with no formatting or per-row state.
 */
package com.welratix.mingqu.adapter.home

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class InviteRecordAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {



    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val avatar = JsonTools.getDataStr(item, "invitee_avatar")
        GlideUtil.loadImage(avatar, holder.getView<ImageView>(R.id.civ_user))
        holder.setText(R.id.tv_user_name, JsonTools.getDataStr(item,"invitee_nick_name"))
        holder.setText(R.id.tv_user_phone, JsonTools.getDataStr(item,"invitee_phone_masked"))
        // registered_at is shown as the raw string from the item, so any date format comes from
        // the data.
        holder.setText(R.id.tv_invite_time, JsonTools.getDataStr(item,"registered_at"))
        holder.setText(R.id.tv_invite_reward, JsonTools.getDataStr(item,"reward_content"))


    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_invite_record, parent)
    }
}

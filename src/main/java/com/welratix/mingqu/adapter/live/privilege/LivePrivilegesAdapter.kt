/*
 * Shows each privilege, given as a raw JSON object, as one row of item_live_privileges. Every
 * field is read as a string through JsonTools, and the level, title, shortened description and
 * sample image are filled in first. The "status" string then decides which of three indicators is
 * visible: the check text, the status text or the status icon. For the "unlocked" status,
 * privilege_type chooses between the check text and the icon.
 */
package com.welratix.mingqu.adapter.live.privilege

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * The adapter keeps no state of its own; everything a row shows comes from the bound JSONObject.
 */
class LivePrivilegesAdapter (data: MutableList<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_privileges,parent)
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {
        // A null item leaves the recycled holder exactly as it was.
        if (item == null)return
        val status = JsonTools.getDataStr(item,"status")
        val level = JsonTools.getDataStr(item,"level")
        val title = JsonTools.getDataStr(item,"title")
        val description = JsonTools.getDataStr(item,"description")
        val sampleImage = JsonTools.getDataStr(item,"sample_image")
        val privilegeType = JsonTools.getDataStr(item,"privilege_type")
        holder.getView<TextView>(R.id.tv_level).text = level
        holder.getView<TextView>(R.id.tv_level_title).text = title
        // A description longer than 30 characters is cut to its first 30 plus "...". A
        // 45-character text therefore shows 33 characters, while one of 30 or fewer is shown
        // whole.
        holder.getView<TextView>(R.id.tv_level_describe).text = if (description.length > 30){
            description.take(30) + "..."
        }else description
        val image = holder.getView<ImageView>(R.id.iv_level)
        val tvCheck = holder.getView<TextView>(R.id.tv_check)
        val tvStatus = holder.getView<TextView>(R.id.tv_status)
        val ivStatus = holder.getView<ImageView>(R.id.iv_status)
        GlideUtil.loadImage(sampleImage,image)
        // Each listed branch sets the visibility of all three indicator views, so a recycled row
        // does not keep indicators from its previous item; setGone(id, true) hides the view.
        when(status){
            //隐藏 显示 即将解锁
            "coming_soon"->{
                // "coming_soon" and "expired" differ only in the label and its colour; both show
                // the text status alone.
                tvStatus.text = "即将解锁"
                tvStatus.setTextColor(ContextCompat.getColor(tvStatus.context,R.color.color_FFA631))
                holder.setGone(R.id.tv_check,true)
                holder.setGone(R.id.tv_status,false)
                holder.setGone(R.id.iv_status,true)
            }
            //隐藏显示 已失效
            "expired"->{
                tvStatus.text = "已失效"
                tvStatus.setTextColor(ContextCompat.getColor(tvStatus.context,R.color.color_99))
                holder.setGone(R.id.tv_check,true)
                holder.setGone(R.id.tv_status,false)
                holder.setGone(R.id.iv_status,true)
            }
            //锁
            "locked"->{
                // A locked privilege shows only the icon, with the check text and the status text
                // hidden.
                holder.setGone(R.id.tv_check,true)
                holder.setGone(R.id.tv_status,true)
                holder.setGone(R.id.iv_status,false)
                ivStatus.setImageResource(R.mipmap.ic_fans_unlocked_)
            }
            // 锁打开
            "unlocked"->{
                holder.setGone(R.id.tv_status,true)
                // Only privilege_type "2" shows the check text. Any other value, including an
                // empty one, shows the icon instead.
                if (privilegeType == "2"){
                    holder.setGone(R.id.tv_check,false)
                    holder.setGone(R.id.iv_status,true)
                }else{
                    holder.setGone(R.id.tv_check,true)
                    holder.setGone(R.id.iv_status,false)
                    ivStatus.setImageResource(R.mipmap.ic_fans_unlocked)
                }
            }
        }
    }

}

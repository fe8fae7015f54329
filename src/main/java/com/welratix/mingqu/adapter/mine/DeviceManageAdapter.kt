/*
 * Binds each device record, a JSON object, to an item_device_manage row showing its name, last
 * active time and login platform text.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.ViewGroup

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 设备管理
 */
class DeviceManageAdapter(mData: MutableList<JSONObject>): BaseQuickAdapter<JSONObject, QuickViewHolder>(mData) {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_device_manage, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {

        // An empty device_name or login_platform_text gets a fixed default label, while
        // last_active_at is shown as given, even when empty.
        val device_name = JsonTools.getDataStr(item, "device_name")
        val last_active_at = JsonTools.getDataStr(item, "last_active_at")
        val login_platform_text = JsonTools.getDataStr(item, "login_platform_text")

        holder.setText(R.id.tv_device_name, device_name.ifEmpty { "未知设备" })
        holder.setText(R.id.tv_device_login_time, last_active_at)
        // Only the row at the last position when bound hides its divider, so a one-item list shows
        // none.
        holder.setGone(R.id.tv_device_divider, position == itemCount - 1)
        holder.setText(R.id.tv_device_app_name, login_platform_text.ifEmpty { "鸣趣APP" })

    }
}

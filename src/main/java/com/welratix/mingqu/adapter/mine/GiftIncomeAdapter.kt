/*
 * Binds gift income rows from JSON objects into item_income_gift, showing the gift image, title,
 * time and earnings. The adapter-wide type picks either the layout's default sizes or a compact
 * style, and every row gets the same one.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 礼物收入
 */
class GiftIncomeAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    /**
     * When 2, every bound row gets a 34dp icon and 13sp/12sp text; any other value leaves the
     * sizes as the layout defines them.
     */
    var type = 1

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val ivIcon: ImageView = holder.getView(R.id.iv_gift_icon)
        GlideUtil.loadImage(JsonTools.getDataStr(item, "gift_img"), ivIcon)
        if (type == 2) {
            val width = SizeUtils.dp2px(34f)
            AppView.setViewWH(ivIcon, width, width)
        }

        val tvName: TextView = holder.getView(R.id.tv_gift_name)
        tvName.text = JsonTools.getDataStr(item, "title")
        if (type == 2) {
            tvName.textSize = 13f
        }

        val tvTime: TextView = holder.getView(R.id.tv_time)
        tvTime.text = JsonTools.getDataStr(item, "time")
        if (type == 2) {
            tvTime.textSize = 12f
        }

        val tvIncome: TextView = holder.getView(R.id.tv_gift_income)
        // The earning string gets a plus sign and the 浪趣 unit, e.g. "12" gives "+12浪趣".
        tvIncome.text = "+" + JsonTools.getDataStr(item, "earning") + "浪趣"
        if (type == 2) {
            tvIncome.textSize = 13f
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_income_gift, parent)
    }
}

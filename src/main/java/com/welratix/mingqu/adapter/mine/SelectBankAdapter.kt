/*
 * Lists bank cards for choosing or managing, with a check on the selected position and an optional
 * Alipay switch under the final row. A row without bank_name reads 添加银行卡. A fully empty object
 * acts as the add-card entry, with an arrow and no check. The switch's visibility and click
 * handler come from setters that must be called before the rows bind.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 选择银行卡 && 我的银行卡
 */
class SelectBankAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    var index = 0
    private var showAlipaySwitch = false
    private var onAlipaySwitch: (() -> Unit)? = null

    /**
     * This does not refresh rows; set it before the list binds or notify the adapter afterwards.
     */
    fun setShowAlipaySwitch(show: Boolean) {
        showAlipaySwitch = show
    }

    fun setOnAlipaySwitch(listener: () -> Unit) {
        onAlipaySwitch = listener
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        //** 银行卡名称
        var name = JsonTools.getDataStr(item, "bank_name")
        if (name.isEmpty()){
            name = "添加银行卡"
        }
        holder.setText(R.id.tv_bank_name, name)

        val bankIcon = holder.getView<ImageView>(R.id.iv_bank_icon)
        val bankIconUrl = JsonTools.getDataStr(item, "icon")
        GlideUtil.loadImage(bankIconUrl, bankIcon, R.mipmap.ic_bank_card_add)
        // A null item counts as non-empty here, so it gets the check and no arrow.
        val isEmpty = item?.isEmpty() == true
        holder.setGone(R.id.iv_arrow, !isEmpty)

        val cbCheck = holder.getView<CheckedTextView>(R.id.ct_select)
        cbCheck.isChecked = index == holder.absoluteAdapterPosition
        cbCheck.visibility = if(isEmpty) View.GONE else View.VISIBLE
        // The switch to Alipay sits under the last row.
        holder.setGone(R.id.tv_alipay_switch, !showAlipaySwitch || position != itemCount - 1)
        // The listener is attached on every row, but only the visible switch on the last row can
        // be tapped.
        holder.getView<View>(R.id.tv_alipay_switch).setOnClickListener { onAlipaySwitch?.invoke() }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_select_bank, parent)
    }
}

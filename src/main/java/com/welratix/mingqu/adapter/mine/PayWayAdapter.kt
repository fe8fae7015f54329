/*
 * Binds payment-method rows, each built from a JSON object whose tag string sets its look. Tag "2"
 * greys the text and shows an arrow. Tag "3" uses a lighter grey and shows the
 * insufficient-balance note. Tags "1" and "2" hide the selection check. The index field marks the
 * checked row by adapter position, and type_code picks a local icon.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 选择支付方式
 */
class PayWayAdapter(data: MutableList<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    var index = 0
    private val iconMap = mutableMapOf(
        "WECHAT" to R.mipmap.ic_pay_wechat,
        "ALIPAY" to R.mipmap.ic_pay_alipay,
        "BANK"   to R.mipmap.ic_bank_card_add,
        "WALLET" to R.mipmap.ic_bill_wallet,
    )

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val tag = JsonTools.getDataInt(item, "tag")
        var title = JsonTools.getDataStr(item, "title")
        // An empty title falls back to bank_name.
        if (title.isEmpty()) {
            title = JsonTools.getDataStr(item, "bank_name")
        }
        val amount = JsonTools.getDataStr(item, "amount_fen")
        // Available balance suffix, e.g. title "余额" with amount_fen "30" gives "余额（可用¥0.30）". An
        // empty amount adds nothing.
        val yuan = amount.toBigDecimalOrNull()?.movePointLeft(2)?.toPlainString() ?: amount
        val balance = if (amount.isEmpty()) "" else "（可用¥$yuan）"
        holder.setText(R.id.tv_pay_way, title+balance)
        val color = when(tag) {
            "2" -> "#666666"
            "3" -> "#999999"
            else -> "#1C1C1C"
        }
        holder.setTextColor(R.id.tv_pay_way, Color.parseColor(color))
        // The arrow shows only for tag "2".
        holder.setGone(R.id.iv_arrow,  tag != "2")

        val ivIcon = holder.getView<ImageView>(R.id.iv_pay_icon)
        val typeCode = JsonTools.getDataStr(item, "type_code")
        var visibilityIv = View.VISIBLE
        // Without type_code the icon is INVISIBLE and still takes up its space; a code outside
        // iconMap sets no image.
        if (typeCode.isEmpty()) {
            visibilityIv = View.INVISIBLE
        } else {
            iconMap[typeCode]?.let {
                ivIcon.setImageResource(it)
            }
        }
        ivIcon.visibility = visibilityIv


        val cbCheck = holder.getView<CheckedTextView>(R.id.ct_select)
        // The checked state is recomputed on every bind, so moving index needs the old and new
        // rows rebound.
        cbCheck.isChecked = index == holder.absoluteAdapterPosition
        val visibility = if (tag == "1" || tag == "2") View.GONE else View.VISIBLE
        cbCheck.visibility = visibility

        val show =  tag == "3"
        holder.setGone(R.id.tv_balance_lack, !show)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_select_pay_way, parent)
    }
}

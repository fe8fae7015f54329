/*
 * Shows goods rows from JSON objects with image, title, shop, price, commission, monthly sales and
 * service-guarantee tags, plus a selection icon and an add-to-cart label. Selection state lives in
 * addMap, keyed by goods_id and filled by callers, who then call refreshSelectUiState so every row
 * rebinds and redraws its icon. markGoodsAdded writes in_cart = "1" into the matching item objects
 * themselves before refreshing, so the cart label changes on the next bind. A row counts as failed
 * when status is not "1" or stock is "0", and a failed row shows the disabled icon and a failure
 * label whatever addMap holds.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class MessShopAdapter(itemList: MutableList<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(itemList) {

    /**
     * onBindViewHolder reads only the keys, which are goods_id strings, and never reads the
     * values.
     */
    var addMap = mutableMapOf<String, String>()


    /**
     * Rebinds every item instead of tracking the changed rows, and does nothing on an empty list.
     */
    fun refreshSelectUiState() {
        if (items.isNotEmpty()) {
            notifyItemRangeChanged(0, items.size)
        }
    }

    /**
     * Writes the flag into the shared item objects, so it survives later rebinds. Ids that match
     * no item are ignored, and every item sharing a matching goods_id is marked.
     */
    fun markGoodsAdded(goodsIds: Collection<String>) {
        if (goodsIds.isEmpty()) return
        items.forEach { goods ->
            if (goodsIds.contains(JsonTools.getDataStr(goods, "goods_id"))) {
                goods["in_cart"] = "1"
            }
        }
        refreshSelectUiState()
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val rivGoods = holder.getView<ImageView>(R.id.riv_goods)
        GlideUtil.loadImage(JsonTools.getDataStr(item, "image"), rivGoods, R.color.transparent)
        holder.setText(R.id.tv_goods_name, JsonTools.getDataStr(item, "title"))
        holder.setText(R.id.tv_shop_name, JsonTools.getDataStr(item, "shop_name"))
        val price = JsonTools.getDataStr(item, "price")
        val formatPrice = NumberTool.formatPrice(price)
        holder.setText(R.id.tv_goods_price, "¥${formatPrice}")

        val commissionAmount = JsonTools.getDataInt(item, "commission_amount")
        val formatCommission = NumberTool.formatPrice(commissionAmount)
        // The commission text is cleared only when the formatted amount is exactly "0", and any
        // other result gets the 赚¥ prefix.
        holder.setText(R.id.tv_commission, if (formatCommission == "0") "" else "赚¥${formatCommission}")

        val type = JsonTools.getDataInt(item, "commission_type")
        // Only commission_type "0" gets the plain label, and every other value gets the
        // maximum-commission label.
        holder.setText(R.id.tv_commission_tab, if (type == "0") "佣金" else "最高可赚佣金")

        val rate = JsonTools.getDataInt(item, "max_commission_rate")
        holder.setText(R.id.tv_commission_rate, "${rate}%")

        val count = JsonTools.getDataInt(item, "monthly_sales_count")
        holder.setText(R.id.tv_monthly_sales, count)

        val ll_tags = holder.getView<LinearLayout>(R.id.ll_tags)
        val array = JsonTools.getList(item, "service_guarantees")
        addShopLabel(array, ll_tags)

        val status = JsonTools.getDataInt(item, "status")
        val stock = JsonTools.getDataInt(item, "stock")
        // For example, status "1" with stock "0" fails and reads 商品缺货, and status "2" with stock
        // "5" fails and reads 已失效. When both conditions hold, the out-of-stock text wins.
        val failure = status != "1" || stock == "0"

        val cb_select = holder.getView<ImageView>(R.id.cb_select)
        cb_select.setImageResource(
            when {
                failure -> R.mipmap.ic_radio_no_click
                addMap.containsKey(JsonTools.getDataStr(item, "goods_id")) -> R.mipmap.ic_pay_way_yes
                else -> R.mipmap.ic_pay_way_no
            }
        )

        val tvAddCart = holder.getView<TextView>(R.id.tv_add_cart)
        // This reads the flag that markGoodsAdded sets, and in-cart rows dim the button to 30%
        // opacity and show the added text.
        val inCart = JsonTools.getDataInt(item, "in_cart") == "1"
        tvAddCart.alpha = if (inCart) 0.30f else 1f
        tvAddCart.text = if (inCart) "已加优品车" else "加优品车"

        val tvGoodsFailure = holder.getView<TextView>(R.id.tv_goods_failure)
        DrawableTool.strokeRound(tvGoodsFailure, "#4D1C1C1E", 8f)
        tvGoodsFailure.visibility = if (failure) View.VISIBLE else View.GONE
        tvGoodsFailure.text = if (stock == "0") "商品缺货" else if (status != "1") "已失效" else ""
    }


    /**
     * Holders are recycled, so old tags are removed before new ones are added, and each array
     * element is shown through toString().
     */
    private fun addShopLabel(array: JSONArray, ly: LinearLayout) {
        if (ly.childCount > 0) {
            ly.removeAllViews()
        }
        for (label in array) {
            val textView = TextView(context).apply {
                textSize = 11f
                setTextColor(Color.parseColor("#B3FE3469"))
                text = label.toString()
                DrawableTool.ovalStroke(this, "#B3FE3469", 2f)
                setPadding(
                    SizeUtils.dp2px(4f),
                    SizeUtils.dp2px(1f),
                    SizeUtils.dp2px(4f),
                    SizeUtils.dp2px(1f)
                )
            }
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The end margin is added after every tag, including the last one.
                marginEnd = SizeUtils.dp2px(4f)
            }
            ly.addView(textView, layoutParams)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_mess_shop, parent)
    }
}

/*
 * Shows expression icons, each taken from the drawable resource id stored under an item's "resId"
 * key.
 */
package com.welratix.mingqu.adapter.home.comment

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class ExpressionAdapter(data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val imageView = holder.getView<ImageView>(R.id.iv_expression)
        val intValue = item?.getIntValue("resId") ?: 0
        // An item with no resId reads as 0 and leaves the image view unchanged.
        if (intValue!= 0)
            imageView.setImageResource(intValue)
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_expression, parent)
    }

}

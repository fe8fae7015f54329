/*
 * Binds a list of strings to keys, putting each string into one TextView of the item layout, which
 * defaults to R.layout.item_keyboard_num but can be replaced through the constructor.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.ViewGroup
import com.welratix.mingqu.R
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class KeyboardAdapter(
    itemList: MutableList<String>,
    private val itemLayoutId: Int = R.layout.item_keyboard_num
) : BaseQuickAdapter<String, QuickViewHolder>(itemList) {

    var index: Int = 0


    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: String?) {
        holder.setText(R.id.tv_keyboard_num, item)

    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        // viewType is ignored, so every item uses the single layout passed to the constructor.
        return QuickViewHolder(itemLayoutId, parent)
    }
}

/*
 * Shows a mutable list of strings as rows, each built from the item_agreement layout with its
 * string placed in the title text view.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.ViewGroup

import com.welratix.mingqu.R
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class AgreementAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, QuickViewHolder>(data) {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        // Every row uses this one layout, so viewType is ignored.
        return QuickViewHolder(R.layout.item_agreement, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: String?) {
        holder.setText(R.id.tv_agreement_title, item)
    }

}

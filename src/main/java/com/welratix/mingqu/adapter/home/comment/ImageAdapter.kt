/*
 * Shows each image URL string as one picture row, loading it into the row's image view with
 * GlideUtil.
 */
package com.welratix.mingqu.adapter.home.comment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class ImageAdapter(data: MutableList<String>) : BaseQuickAdapter<String, QuickViewHolder>(data) {
    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_comment_picture, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: String?) {
        val iv_add_picture = holder.getView<ImageView>(R.id.iv_add_picture)!!
        // Set on every bind, so the picture shows whatever visibility the layout or an earlier use
        // left on the view.
        iv_add_picture.visibility = View.VISIBLE
        GlideUtil.loadImage(item, iv_add_picture)
    }
}

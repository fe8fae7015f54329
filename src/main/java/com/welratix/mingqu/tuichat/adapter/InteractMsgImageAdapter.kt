/*
 * Binds each image URL in the given list to the iv_image view of its own cell, loading it through
 * GlideUtil.
 */
package com.welratix.mingqu.tuichat.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class InteractMsgImageAdapter(imageUrl: List<String>) :
    BaseQuickAdapter<String, QuickViewHolder>(imageUrl) {

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.tui_item_interact_comment_image, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: String?) {
        val ivimage = holder.getView<ImageView>(R.id.iv_image)
        // ic_no_home_follow is passed as the fallback image, so a null URL still goes to the
        // loader and is not skipped here.
        GlideUtil.loadImage(item, ivimage, R.mipmap.ic_no_home_follow)
    }
}

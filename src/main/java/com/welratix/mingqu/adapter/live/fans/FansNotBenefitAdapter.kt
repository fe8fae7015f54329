/*
 * Binds JSON items into item_live_fans_not rows that show a sample image, a title and a
 * description. The row's background is chosen again on every bind from the item's position.
 */
package com.welratix.mingqu.adapter.live.fans

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class FansNotBenefitAdapter(data: List<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_fans_not, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        // A null item returns before any view is touched, so the holder keeps whatever it showed
        // last.
        if (item == null) return
        val title = JsonTools.getDataStr(item, "title");
        val description = JsonTools.getDataStr(item, "description");
        val sampleImage = JsonTools.getDataStr(item, "sample_image");
        val layoutRoot = holder.getView<ConstraintLayout>(R.id.layout_root)
        // Both branches set a background, so a recycled holder never carries the first row's
        // drawable to a later position. Only position 0 gets bgd_live_fans_not.
        if (position == 0) {
            layoutRoot.setBackgroundResource(R.drawable.bgd_live_fans_not)
        } else {
            layoutRoot.setBackgroundResource(R.drawable.bg_f6_radius_12)
        }
        val img = holder.getView<ImageView>(R.id.iv_icon)
        GlideUtil.loadImage(sampleImage, img)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        tvName.text = title
        val tvDescribe = holder.getView<TextView>(R.id.tv_describe)
        tvDescribe.text = description

    }

}

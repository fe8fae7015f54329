package com.welratix.mingqu.adapter.home.comment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.makeramen.roundedimageview.RoundedImageView

/**
 * type picks the layout: 1 is a picker slot with add and delete icons, 2 and 4 show video covers
 * sized by number, 3 is a report image slot, 5 is a picture slot of up to maxPictures pictures with
 * radiusDp corners and marginDp after each cell, where an empty item is the add slot.
 */
class AddPictureAdapter(
    private val type: Int, data: MutableList<JSONObject>,
    private val maxPictures: Int = 0, private val radiusDp: Float = 0f, private val marginDp: Float = 0f
) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    var number=0

    /** Items with a url, i.e. not counting the add slot. */
    val pictureCount: Int
        get() = items.count { JsonTools.getDataStr(it, "url") != "" }

    /** Puts the picture before the add slot; the slot goes once maxPictures pictures are in. */
    fun addPicture(url: String) {
        val slot = items.indexOfFirst { JsonTools.getDataStr(it, "url") == "" }
        add(if (slot < 0) itemCount else slot, JSONObject().apply { put("url", url) })
        if (pictureCount >= maxPictures) {
            items.indexOfFirst { JsonTools.getDataStr(it, "url") == "" }.takeIf { it >= 0 }?.let { removeAt(it) }
        }
    }

    /** Removes the picture at position and returns its index among the pictures (null for the add slot). */
    fun removePicture(position: Int): Int? {
        val item = items.getOrNull(position) ?: return null
        if (JsonTools.getDataStr(item, "url") == "") return null
        val pictureIndex = items.take(position).count { JsonTools.getDataStr(it, "url") != "" }
        removeAt(position)
        if (items.none { JsonTools.getDataStr(it, "url") == "" }) add(JSONObject())
        return pictureIndex
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val view = holder.getView<RoundedImageView>(R.id.riv_picture)
        when (type) {
            1 -> {
                val dp2px = SizeUtils.dp2px(68f)
                AppView.setViewWH(view, dp2px, dp2px)
                val url = JsonTools.getDataStr(item, "url")
                // An empty url marks the add slot, so it shows the add icon and hides delete; a
                // filled slot does the opposite.
                holder.setGone(R.id.iv_add_picture,url!="")
                holder.setGone(R.id.iv_delete_picture,url=="")
                val b= view.visibility==View.VISIBLE&&url==""
                if (url=="")
                    GlideUtil.loadImage(url, view,R.color.transparent)
                else
                    GlideUtil.loadImagePickerPath(url, view)
            }

            2 ->{
                // When number is above 1, cells are 100dp; when it is 1 or less, the single cell
                // is 120dp.
                val dp2px = SizeUtils.dp2px(if (number>1)100f else 120f)
                AppView.setViewWH(view, dp2px, dp2px)
                val url = JsonTools.getDataStr(item, "url")
                GlideUtil.loadImage(url, view,R.mipmap.ic_video_cover)
            }
            3 ->{
                val url = JsonTools.getDataStr(item, "url")
                holder.setImageResource(R.id.iv_add_picture, R.mipmap.ic_report_image_default)
                holder.setGone(R.id.iv_add_picture, url != "")
                val iv = holder.getView<ImageView>(R.id.iv_delete_picture)
                iv.visibility = if (url == "") View.GONE else View.VISIBLE
                val size28 = SizeUtils.dp2px(28f)
                AppView.setViewWH(iv, size28, size28)
                val tv = holder.getView<TextView>(R.id.tv_picture_num)
                tv.visibility = if (url == "") View.VISIBLE else View.GONE
                // The counter uses the adapter position, so the item at position 1 reads "1/3".
                tv.text = "${holder.absoluteAdapterPosition}/3"
                val dp2px = SizeUtils.dp2px(112f)
                // -1 is the value of LayoutParams.MATCH_PARENT, so the width is passed as that
                // constant while the height is fixed at 112dp.
                AppView.setViewWH(view, -1, dp2px)
                DrawableTool.strokeRound(view, "#0D1C1C1E", 8f)
                // An empty slot loads only a transparent placeholder, so only the default add icon is shown.
                if (url != "")
                    GlideUtil.loadImagePickerPath(url, view)
                else
                    GlideUtil.loadImage(url, view, R.color.transparent)
            }

            5 -> {
                val url = JsonTools.getDataStr(item, "url")
                view.cornerRadius = SizeUtils.dp2px(radiusDp).toFloat()
                holder.setGone(R.id.iv_add_picture, url != "")
                holder.setGone(R.id.iv_delete_picture, url == "")
                (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd = SizeUtils.dp2px(marginDp)
                if (url == "") view.setImageDrawable(null) else GlideUtil.loadImagePickerPath(url, view)
            }

            4 ->{
                val dp2px = SizeUtils.dp2px(if (number>1)84f else 120f)
                AppView.setViewWH(view, dp2px, dp2px)
                val url = JsonTools.getDataStr(item, "url")
                GlideUtil.loadImage(url, view,R.mipmap.ic_video_cover)
            }
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_comment_picture, parent)
    }

}

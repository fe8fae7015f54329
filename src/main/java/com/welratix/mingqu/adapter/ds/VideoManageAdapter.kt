/*
 * Binds each video record JSONObject into an item_video_manage row: cover, duration, title,
 * publish time, sales figures and the two mount states. The "is_mounted" and
 * "is_comment_recommend" flags are read once and drive both the tag visibility and the matching
 * button through bindMountButton, so a tag and its button always agree. Every visual property is
 * set on every bind, because rows are recycled and would otherwise keep an earlier item's state.
 */
package com.welratix.mingqu.adapter.ds

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class VideoManageAdapter(data: MutableList<JSONObject>) :
	BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
	override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
		GlideUtil.loadImage(
			JsonTools.getDataStr(item, "thumb"),
			holder.getView(R.id.iv_video_cover),
			R.mipmap.ic_video_cover
		)
		holder.setText(
			R.id.tv_video_duration,
			NumberTool.formatVideoDuration(JsonTools.getDataInt(item, "duration"))
		)
		holder.setText(
			R.id.tv_video_title,
			JsonTools.getDataStr(item, "title").trim().ifEmpty { "暂无视频名称" }
		)

		holder.setText(R.id.tv_publish_time, JsonTools.getDataStr(item, "published_at"))
		holder.setText(
			R.id.tv_gmv_amount,
			NumberTool.formatAmountWithWan(JsonTools.getDataInt(item, "gmv_amount"))
		)
		// The settled commission is passed through formatPrice and then prefixed with the yuan
		// sign.
		holder.setText(
			R.id.tv_commission_amount,
			"¥" + NumberTool.formatPrice(JsonTools.getDataInt(item, "settled_commission"))
		)
		holder.setText(R.id.tv_order_count, JsonTools.getDataInt(item, "order_count"))

		DrawableTool.strokeRound(holder.getView(R.id.cl_video_stats), "#B3F8F8F8", 10f)

		// Only the exact string "1" counts as mounted; "0", an empty value or a missing key all
		// leave the flag false.
		val isMounted = JsonTools.getDataInt(item, "is_mounted") == "1"
		val isCommentMounted = JsonTools.getDataInt(item, "is_comment_recommend") == "1"

		holder.getView<TextView>(R.id.tv_promote_tag).apply {
			isVisible = isMounted
			// The text is set even when the tag is hidden, so it is already correct if a later
			// bind shows the tag.
			text = "购物 | ${JsonTools.getDataStr(item, "promote_title")}"
		}
		holder.setGone(R.id.tv_comment_tag, !isCommentMounted)
		DrawableTool.strokeRound(holder.getView(R.id.tv_bg), "#33111111", 6f)

		bindMountButton(
			holder.getView(R.id.tv_mount_video),
			isMounted,
			"视频已挂载橱窗",
			"视频挂载橱窗"
		)
		bindMountButton(
			holder.getView(R.id.tv_mount_comment),
			isCommentMounted,
			"评论已挂载橱窗",
			"评论挂载橱窗"
		)
	}

	/**
	 * Sets the label, text colour and rounded background together in both branches, so a recycled
	 * button never keeps the grey mounted look on an unmounted item, or the reverse.
	 */
	private fun bindMountButton(
		view: TextView,
		mounted: Boolean,
		mountedText: String,
		actionText: String
	) {
		view.text = if (mounted) mountedText else actionText
		if (mounted) {
			view.setTextColor(Color.parseColor("#666666"))
			DrawableTool.strokeRound(view, "#1A1C1C1E", 26f)
		} else {
			view.setTextColor(Color.parseColor("#FE3469"))
			DrawableTool.strokeRound(view, "#1AFE3469", 26f)
		}
	}

	override fun onCreateViewHolder(
		context: Context,
		parent: ViewGroup,
		viewType: Int
	): QuickViewHolder {
		return QuickViewHolder(R.layout.item_video_manage, parent)
	}
}

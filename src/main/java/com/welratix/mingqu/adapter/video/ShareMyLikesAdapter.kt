/*
 * Shows the user's liked works, given as JSON objects, in a three-column grid, and lets the user
 * pick up to MAX_SELECT of them. Selection is a set of work ids, not positions. toggle and
 * clearSelection change that set and refresh only the affected cells, and onBindViewHolder draws
 * each cell's check mark from it. workId and coverUrl each read a primary key and fall back to a
 * second key when the first is empty.
 */
package com.welratix.mingqu.adapter.video

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.time.DateUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 分享：我点赞的作品多选，最多 [MAX_SELECT] 个。
 */
class ShareMyLikesAdapter : BaseQuickAdapter<JSONObject, QuickViewHolder>(ArrayList()) {

    /**
     * Keeps insertion order; keyed by workId, so an item with no id can never be selected.
     */
    private val selectedIds = LinkedHashSet<String>()

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_my_video, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        if (item == null) return
        // Positions 2, 5, 8 and so on end a row and get no right margin.
        val isRowEnd = (position + 1) % 3 == 0
        AppView.setMargin(holder.getView<View>(R.id.rl_my_video),
            0, 0, if (isRowEnd) 0 else 4, 4)
        val (cover, stats) = holder.getView<ImageView>(R.id.iv_my_video) to holder.getView<View>(R.id.layout_txt)
        GlideUtil.loadImage(coverUrl(item), cover, R.mipmap.ic_video_cover)
        // Example: a 1080 px screen with 2 dp = 6 px gives (1080 - 6) / 3 = 358, then 358 / 3 =
        // 119, so the cover height is 476 px.
        var margin = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(2F)) / 3
        margin /= 3
        AppView.setViewWH(cover, 0, 4 * margin)
        stats.visibility = View.VISIBLE
        val isTime = (JsonTools.getDataInt(item, "is_scheduled") == "1")
        val isLike = (JsonTools.getDataInt(item, "is_like") != "0")
        // Icon priority: scheduled clock first, then the like icon when bottom_info's icon is
        // "like", else the play icon.
        holder.setImageResource(R.id.iv_my_time, if (isTime) R.mipmap.ic_my_time
        else if (JsonTools.getDataStr(JsonTools.getData(item, "bottom_info"), "icon") == "like") {
            if (!isLike) R.mipmap.ic_like_no else R.mipmap.ic_like_yes
        } else R.mipmap.ic_my_play)
        // Scheduled works show their scheduled time; others show bottom_info's format_count.
        var text = if (isTime) DateUtils.formatScheduledListTime(JsonTools.getDataStr(item, "scheduled_at"))
        else JsonTools.getDataStr(JsonTools.getData(item, "bottom_info"), "format_count")
        holder.setText(R.id.tv_my_time, text)
        val id = workId(item)
        // An empty id is never shown as checked.
        val checked = id.isNotEmpty() && selectedIds.contains(id)
        holder.getView<ImageView>(R.id.iv_check).visibility = View.VISIBLE
        holder.setImageResource(R.id.iv_check,
            if (checked) R.mipmap.ic_share_like_checked else R.mipmap.ic_share_like_uncheck)
    }

    fun isSelected(id: String) = selectedIds.contains(id)

    fun clearSelection() {
        // Redraws only when something was actually cleared.
        if (selectedIds.isNotEmpty()) {
            selectedIds.clear()
            notifyDataSetChanged()
        }
    }

    /** 切换选中状态；无 id 返回 IGNORED，已满 [MAX_SELECT] 个时返回 LIMIT。 */
    fun toggle(item: JSONObject): SelectResult {
        val id = workId(item)
        if (id.isEmpty()) return SelectResult.IGNORED
        // remove returning true means the item was already selected and is now deselected;
        // deselecting works even at the limit. Example: with 9 selected, a tenth item returns
        // LIMIT and nothing changes.
        if (!selectedIds.remove(id)) {
            if (selectedIds.size >= MAX_SELECT) return SelectResult.LIMIT
            selectedIds.add(id)
        }
        // Refreshes every position holding this id, so duplicate entries stay in sync.
        items.forEachIndexed { i, ele ->
            if (workId(ele) == id) notifyItemChanged(i)
        }
        return SelectResult.CHANGED
    }

    enum class SelectResult { CHANGED, LIMIT, IGNORED }

    companion object {
        const val MAX_SELECT = 9
        /** 优先 `id`，为空时取 `works_id` */
        fun workId(item: JSONObject): String  {
            val id = JsonTools.getDataStr(item, "id")
            if (id.isNotEmpty()) return id
            return JsonTools.getDataStr(item, "works_id")
        }
        /** 优先 `thumb`，为空时取 `cover_url` */
        fun coverUrl(item: JSONObject): String {
            val fromThumb = JsonTools.getDataStr(item, "thumb")
            if (fromThumb.isNotEmpty()) return fromThumb
            return JsonTools.getDataStr(item, "cover_url")
        }
    }
}

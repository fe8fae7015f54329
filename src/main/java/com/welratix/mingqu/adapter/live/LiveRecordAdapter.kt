/*
 * Lists live watch-record rows with the anchor name, avatar, live status, title and a follow
 * button, plus a section header and a delete checkbox. isDelete swaps the follow button for the
 * checkbox, deleteMap holds selected items keyed by id, and beforeIndex marks where the earlier
 * section starts. These fields are read only at bind time, so rows must be refreshed after they
 * change.
 */
package com.welratix.mingqu.adapter.live

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

import java.util.HashMap

class LiveRecordAdapter(
    private val activity: FragmentActivity,
    data: MutableList<JSONObject>
) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    var isDelete = false

    var deleteMap: MutableMap<String, JSONObject> = HashMap()

    /**
     * The default of -1 matches no row, so only row 0 shows a header.
     */
    var beforeIndex = -1
    var index = -1
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val anchor = JsonTools.getData(item, "anchor")
        holder.setText(R.id.tv_name, JsonTools.getDataStr(anchor, "nick_name"))
        val isLive = item?.getBooleanValue("is_live") ?: false
        val imageView = holder.getView<ImageView>(R.id.civ_avatar)
        GlideUtil.loadImage(JsonTools.getDataStr(anchor, "avatar"), imageView)
        val textView = holder.getView<TextView>(R.id.tv_living)
        val relativeLayout = holder.getView<RelativeLayout>(R.id.rl_living)
        LiveData.isLiveShow(activity, textView, imageView, relativeLayout, isLive)
        holder.setText(R.id.tv_time, JsonTools.getDataStr(item, "title"))
        val tvRecordTab = holder.getView<TextView>(R.id.tv_record_tab)
        val absoluteAdapterPosition = holder.absoluteAdapterPosition
        // A header shows on row 0 and on row beforeIndex; row 0 reads the within-a-week label
        // unless beforeIndex is also 0, in which case it reads the earlier label.
        tvRecordTab.visibility =
            if (absoluteAdapterPosition == 0 || absoluteAdapterPosition == beforeIndex) View.VISIBLE else View.GONE
        tvRecordTab.text =
            if (absoluteAdapterPosition == 0 && beforeIndex != 0) "一周内" else "更早"
        val isStore = item?.getBooleanValue("is_store") ?: false
        val isFans = item?.getBooleanValue("is_fans") ?: false
        val tvFollow = holder.getView<TextView>(R.id.tv_follow)
        // INVISIBLE rather than GONE keeps the button's space in edit mode.
        tvFollow.visibility = if (isDelete) View.INVISIBLE else View.VISIBLE
        // Followed rows use the translucent white colour and all other rows use #FE3469.
        DrawableTool.strokeRound(
            tvFollow,
            (if (isStore) "#1AFFFFFF" else "#FE3469"),
            26f
        )
        // Both flags false gives the follow label, only is_fans gives follow-back, only is_store
        // gives followed, and both give mutual.
        tvFollow.text = if (!isStore && !isFans) {
            "关注"
        } else if (!isStore && isFans) {
            "回关"
        } else if (isStore && !isFans) {
            "已关注"
        } else {
            "互相关注"
        }
        val checkedTextView = holder.getView<CheckedTextView>(R.id.ct_delete)
        val l = JsonTools.getDataStr(item, "id")
        // Restoring the checked state from deleteMap keeps a recycled row from showing another
        // item's selection.
        checkedTextView.isChecked = deleteMap.containsKey(l)
        checkedTextView.visibility = if (isDelete) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_live_record, parent)
    }
}

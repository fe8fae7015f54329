/*
 * Binds rows of per-user gift earnings: avatar, nickname, level icon, a "+total浪趣" label and a
 * nested list of that user's gifts. Binding and appendListByIndex both read index, which marks the
 * one expanded row whose nested list is visible; every other row hides its gift list.
 * appendListByIndex merges a fetched page of gifts into the expanded row's "gift_list" and rebinds
 * that row, so the nested adapter is rebuilt from the updated data.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.ConfigData
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class UserGiftIncomeAdapter(val activity: FragmentActivity, data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    /**
     * Position of the expanded row; -1 means no row is expanded, and appendListByIndex then does
     * nothing.
     */
    var index = -1
    /**
     * Page of the gift list being appended; when it is 1, appendListByIndex replaces the row's
     * gifts instead of adding to them.
     */
    var pageNo = 1
    var pages = 1

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val userObj = JsonTools.getData(item, "user")
        val header = JsonTools.getDataStr(userObj, "avatar")
        val userName = JsonTools.getDataStr(userObj, "nickname")
        val level = JsonTools.getDataStr(item, "level")
        // For total_earning "120" this gives "+120浪趣".
        val incomeGift = "+" + JsonTools.getDataStr(item, "total_earning") + "浪趣"

        GlideUtil.loadImage(header, holder.getView(R.id.iv_user_header))
        holder.setText(R.id.tv_user_name, userName)
        GlideUtil.loadLevelImage(ConfigData.getLevelIcon(level!!), holder.getView(R.id.iv_user_level))
        holder.setText(R.id.tv_gift_income, incomeGift)

        val recycleGift = holder.getView<RecyclerView>(R.id.recycle_gift)
        val tvDetail = holder.getView<CheckedTextView>(R.id.income_detail_check)
        val giftJson = JsonTools.getList(item, "gift_list")
        val list = JsonTools.toLists(giftJson)
        // A new nested adapter is built on every bind, so it always reflects the row's current
        // "gift_list".
        val giftAdapter = GiftIncomeAdapter(list)
        RecyclerViewTool.setLinearLayoutManager(recycleGift, activity, 10)
        recycleGift.adapter = giftAdapter
        /** 默认隐藏 选中项展示 */
        tvDetail.isChecked = holder.absoluteAdapterPosition == index
        // Only the row at index shows its gifts; a recycled holder is reset here so no stale
        // expansion remains.
        recycleGift.visibility = if (!tvDetail.isChecked) View.GONE else View.VISIBLE
        giftAdapter.type = 2
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_income_user_gift, parent)
    }

    /**
     * Needs index set to a valid row first; an empty page is ignored, so an existing list is never
     * cleared by it.
     */
    fun appendListByIndex(newList: JSONArray) {
        if (index >= 0 && newList.isNotEmpty()) {
            val obj = items[index]
            if (this.pageNo == 1) {
                obj["gift_list"] = JSONArray()
            }
            JsonTools.getList(obj, "gift_list").addAll(newList)
            // Rebinding the row runs onBindViewHolder again, which wraps the grown list in a fresh
            // nested adapter.
            notifyItemChanged(index)
        }
    }
}

/*
 * Shows bill history grouped by month. Each outer row holds the month label, the formatted expense
 * and income totals, and a nested transaction list drawn by BillTransactionAdapter, with an empty
 * view and a tap that opens BillDetailActivity. appendListByMonth merges paged results so that a
 * month split across pages stays one row.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.my.property.BillDetailActivity
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.value.NumberTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class BillDateAdapter(
	private val activity: FragmentActivity,
	data: List<JSONObject>
) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

	override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
		holder.setText(R.id.tv_transaction_date, JsonTools.getDataStr(item, "monthLabel"))
		
		val expense = JsonTools.getDataStr(item, "expenseFen")
		holder.setText(R.id.tv_expenses, "支出：${NumberTool.formatMoney(expense)}")
		val income = JsonTools.getDataStr(item, "incomeFen")
		holder.setText(R.id.tv_income, "收入：${NumberTool.formatMoney(income)}")
		
		// The nested adapter and its click listener are rebuilt on every bind, so a recycled
		// holder shows this month's transactions and not those of the row it last held.
		val recycler: RecyclerView = holder.getView(R.id.recycle_income)
		RecyclerViewTool.setLinearLayoutManager(recycler, activity, 5)
		val array = JsonTools.getList(item, "items")
		val list = JsonTools.toLists(array)
		val adapter = BillTransactionAdapter(list)
		recycler.setAdapter(adapter)
		adapter.isStateViewEnable = true
		adapter.stateView = AppView.setEmptyView(activity, "暂无明细", "", R.mipmap.ic_no_transaction_details)
		// The id comes from the raw items array at the clicked position, so list must keep the
		// same order as array for the tap to open the right bill.
		adapter.setOnItemClickListener { _, _, position ->
			val jsonObject = array.getJSONObject(position)
			val id = JsonTools.getDataStr(jsonObject, "id")
			BillDetailActivity.onNewIntent(activity, id)
		}
	}

	override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
		return QuickViewHolder(R.layout.item_diamond_date, parent)
	}

	/**
	 * months must be non-empty, because months[0] throws on an empty list. If the first month
	 * already has a row, its items are appended to that row and the row is rebound. Any later
	 * months are then added as new rows; otherwise every month is added as a new row.
	 */
	fun appendListByMonth(months: List<JSONObject>) {
		val monthData = months[0]
		val month = JsonTools.getDataStr(monthData, "month")
		val newItems = JsonTools.getList(monthData, "items")
		val position = items.indexOfFirst { JsonTools.getDataStr(it, "month") == month }
		if (position < 0) {
			addAll(months)
		} else {
			val currentItems = JsonTools.getList(items[position], "items")
			currentItems.addAll(newItems)
			notifyItemChanged(position)
			if (months.size > 1) {
				addAll(months.drop(1))
			}
		}
	}
}

/*
 * Groups diamond records by month. Each outer row shows the month heading, the expense and income
 * from the summary object, and a nested LiveIncomeAdapter list with its own empty view.
 * appendListByMonth merges each newly loaded page into the month row it continues. It mirrors
 * BillDateAdapter but reads the month, summary and list keys and has no item click.
 */
package com.welratix.mingqu.adapter.mine

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class DiamondDateAdapter(
	private val activity: FragmentActivity,
	data: List<JSONObject>
) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

	override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
		val month = JsonTools.getDataStr(item, "month")
		// A month such as Y.M becomes Y年M月. Without a dot the heading is not set, so a recycled
		// row keeps its previous text.
		val items = month.split(".")
		if (items.size > 1) {
			holder.setText(R.id.tv_transaction_date, "${items[0]}年${items[1]}月")
		}

		val summary = JsonTools.getData(item, "summary")
		holder.setText(R.id.tv_expenses, "支出：${JsonTools.getDataStr(summary, "expense")}")
		holder.setText(R.id.tv_income, "收入：${JsonTools.getDataStr(summary, "income")}")

		val recycler: RecyclerView = holder.getView(R.id.recycle_income)
		RecyclerViewTool.setLinearLayoutManager(recycler, activity, 5)
		val list = JsonTools.toLists(JsonTools.getList(item, "list"))
		val adapter = LiveIncomeAdapter(list)
		recycler.setAdapter(adapter)
		adapter.isStateViewEnable = true
		adapter.stateView = (
			AppView.setEmptyView(
				activity,
				"暂无明细",
				"鸣钻充值、消费支出等可产生记录",
				R.mipmap.ic_no_transaction_details
			)
		)

	}

	override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
		return QuickViewHolder(R.layout.item_diamond_date, parent)
	}

	/**
	 * months must be non-empty. The first month's list is appended to an existing row with the
	 * same month, and that row is rebound. The remaining months become new rows, or all of them do
	 * if the month is new.
	 */
	fun appendListByMonth(months: List<JSONObject>) {
		val monthData = months[0]
		val month = JsonTools.getDataStr(monthData, "month")
		val newItems = JsonTools.getList(monthData, "list")
		val position = items.indexOfFirst { JsonTools.getDataStr(it, "month") == month }
		if (position < 0) {
			addAll(months)
		} else {
			val currentItems = JsonTools.getList(items[position], "list")
			currentItems.addAll(newItems)
			notifyItemChanged(position)
			if (months.size > 1) {
				addAll(months.drop(1))
			}
		}
	}
}

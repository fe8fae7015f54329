/*
 * Shows income records grouped by month. Each outer row is one month label with its own nested
 * RecyclerView, driven by a PropertyIncomeAdapter over that month's "list". appendListByMonth
 * feeds paged results in and merges a month that continues from the previous page instead of
 * adding the same month twice.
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

/**
 * 收入 - 日期
 */
class IncomeDateAdapter(private var activity: FragmentActivity, data: MutableList<JSONObject>) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    var type = 1

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        holder.setText(R.id.tv_transaction_date, JsonTools.getDataStr(item, "month_label"))
        // Both month totals are hidden on every row.
        holder.setGone(R.id.tv_expenses, true)
        holder.setGone(R.id.tv_income, true)

        val rvIncome = holder.getView<RecyclerView>(R.id.recycle_income)  //总的列表
        RecyclerViewTool.setLinearLayoutManager(rvIncome, activity, 5)

        //单个子列表
        val itemArray = JsonTools.getList(item, "list")
        val listIncome = JsonTools.toLists(itemArray)
        // A new child adapter is built on each bind, so a rebind after a merge shows the month's
        // current list.
        val adapterIncome = PropertyIncomeAdapter(listIncome)
        rvIncome.adapter = adapterIncome
        adapterIncome.isStateViewEnable = true

        // The type 1 hint also mentions balance top-ups.
        val strHint = if (type == 1) "余额充值、余额提现、消费支出等可产生记录"
        else "余额提现、消费支出等可产生记录"
        adapterIncome.stateView = AppView.setEmptyView(activity, "暂无明细", strHint, R.mipmap.ic_no_transaction_details)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_diamond_date, parent)
    }

    /**
     * months must not be empty, since months[0] is read directly. Only its first entry is matched
     * against existing rows. For stored [Jan] and incoming [Jan with 3 records, Feb], the 3
     * records are appended to the list read from the stored Jan item, that row is rebound, and Feb
     * is added as a new row.
     */
    fun appendListByMonth(months: MutableList<JSONObject>) {
        val item = months[0]
        val month = JsonTools.getDataStr(item, "month")
        val list = JsonTools.getList(item, "list")

        val index = items.indexOfFirst {
            JsonTools.getDataStr(it, "month") == month
        }

        if (index < 0) {
            addAll(months)
        } else {
            JsonTools.getList(items[index], "list").addAll(list)
            notifyItemChanged(index)

            // 添加后面的月份数据
            if (months.size > 1) {
                addAll(months.drop(1))
            }
        }
    }
}

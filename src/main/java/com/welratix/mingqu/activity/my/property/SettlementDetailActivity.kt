/*
 * Shows a paged list of settlement records filtered by a year-month and a status, with the pending
 * total above it. init wires the date picker, the status dialog, the hint icon and the list, then
 * loads the first page. requestData builds the query from selectedDate and statusType and sends it
 * through PayRequest, whose callback passes the response to handleResult. Either filter change
 * sets currentPage to 1 before requesting, so the list is replaced rather than appended. Scrolling
 * near the end asks for more pages only while hasNext is true and no load is pending.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.mine.SettlementAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivitySettlementDetailBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.dialog.property.PropertyDialog
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.time.NumPickerCustom
import com.welratix.mingqu.tool.value.NumberTool
import java.util.Calendar

class SettlementDetailActivity : BaseActivity<ActivitySettlementDetailBinding>() {

    companion object {
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, SettlementDetailActivity::class.java))
        }
    }

    private val settlementAdapter = SettlementAdapter(mutableListOf())
    /**
     * Holds the year and a zero-padded month joined by a dot, such as month 3 giving "….03". It is
     * sent as the date parameter and reformatted by bindDateText for display.
     */
    private var selectedDate: String = ""
    /**
     * Holds the label chosen in the status dialog. requestData maps the two known labels to API
     * values, and anything else, including this initial value, becomes "all".
     */
    private var statusType: String = "全部"
    /**
     * Incremented on every request. A callback whose captured id no longer matches belongs to a
     * newer query and is dropped.
     */
    private var listRequestId = 0
    /**
     * True from sending a request until the current request's response arrives. It stops the
     * scroll listener from asking for the same page twice.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.let {
            setTopTitle("结算明细", it.includeTitle)
            it.includeTitle.rlTitle.setBackgroundColor(Color.WHITE)

            val now = Calendar.getInstance()
            selectedDate = String.format(
                "%d.%02d",
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1
            )
            bindDateText()

            it.tvSettlementDate.setOnClickListener {
                showYearMonthPicker(selectedDate)
            }
            it.tvSettlementType.setOnClickListener {
                showStatusPicker()
            }
            it.ivPendingQuery.setOnClickListener {
                showPendingHint()
            }

            val recyclerView = it.recycleSettlement
            RecyclerViewTool.setLinearLayoutManager(recyclerView, activity, 10)
            recyclerView.adapter = settlementAdapter
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // Load the next page once scrolling stops near the end of the list
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // State 0 is the idle scroll state, so paging starts only after a fling
                    // settles and the last visible row is past the threshold AppView.getPreloadNum
                    // gives for the item count.
                    if (newState == 0 && layoutManager.findLastVisibleItemPosition() > AppView.getPreloadNum(layoutManager.itemCount) && hasNext && !loading) {
                        requestData()
                    }
                }
            })

            settlementAdapter.isStateViewEnable = true
            settlementAdapter.setOnItemClickListener { _, _, position ->
                val id = JsonTools.getDataInt(settlementAdapter.getItem(position), "id")
                // Rows whose id reads "0" open nothing.
                if (id != "0") {
                    IncomeDetailActivity.onNewIntent(activity, id)
                }
            }

            requestData()
        }
    }

    private fun bindDateText() {
        // Turns "2024.03" into "2024年03月" by replacing the dot and appending the month character.
        viewBind?.tvSettlementDate?.text = "${selectedDate.replace(".", "年")}月"
    }

    private fun requestData() {
        val requestId = ++listRequestId
        // The page is captured so the callback reports the page actually requested.
        val page = currentPage
        // A fresh query disables scroll paging until the response has been handled.
        if (page == 1) {
            hasNext = false
        }
        loading = true
        val param = hashMapOf<String, Any>()
        val status = when (statusType) {
            "结算中" -> "settling"
            "已结算" -> "settled"
            else -> "all"
        }
        param["status"] = status
        param["page"] = page
        param["per_page"] = 10
        param["date"] = selectedDate
        PayRequest(request) { bean, success ->
            // Ignore responses from superseded requests
            if (requestId != listRequestId) return@PayRequest
            // Only the latest response clears loading, because a dropped response returns before
            // this line.
            loading = false
            handleResult(bean, success, page)
        }.requestData(23, param)
    }

    private fun handleResult(bean: JSONObject, success: Boolean, page: Int) {
        // On failure the list and total stay as they were, and the empty view is not set.
        if (!success) return
        val obj = DataRequest.getData(bean)
        viewBind?.let {
            val totalAmount = JsonTools.getDataInt(obj, "total_amount")
            it.tvPendingAmount?.text = NumberTool.formatMoney(totalAmount)
        }
        // The records are read from "data", falling back to "list" when that array is empty.
        val arr = JsonTools.getList(obj, "data").ifEmpty { JsonTools.getList(obj, "list") }
        val list = JsonTools.toLists(arr)
        val adapter = settlementAdapter
        // Page 1 replaces the rows, so stale rows from the previous filter disappear. Later pages
        // append.
        if (page == 1) {
            adapter.submitList(list)
        } else {
            adapter.addAll(list)
        }
        val emptyView = AppView.setEmptyView(activity, "当前暂无结算明细", "", R.mipmap.ic_no_transaction_details)
        adapter.stateView = emptyView
        // getPagesNo receives the response object only after the rows are in place.
        getPagesNo(obj)
    }

    private fun showYearMonthPicker(currentDate: String) {
        var initialYear = Calendar.getInstance().get(Calendar.YEAR)
        var initialMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
        // If there is no dot, or the split yields fewer than two parts, the picker opens on the
        // current year and month.
        if (currentDate.contains(".")) {
            val split = currentDate.split(".")
            if (split.size > 1) {
                initialYear = split[0].toInt()
                initialMonth = split[1].toInt()
            }
        }
        NumPickerCustom(
            this,
            initialYear,
            initialMonth
        ) { selectedYear, selectedMonth ->
            selectedDate = String.format("%d.%02d", selectedYear, selectedMonth)
            bindDateText()
            // Resetting to page 1 makes requestData clear hasNext and makes handleResult replace
            // the list.
            currentPage = 1
            requestData()
        }.show()
    }

    private fun showStatusPicker() {
        PropertyDialog().billTypeDialog(activity, 7, statusType, object : PropertyDialog.DialogBack {
            // The chosen label becomes both the displayed text and the key that requestData maps
            // to a status.
            override fun onSure(id: Int, type: String) {
                statusType = type
                viewBind?.tvSettlementType?.text = type
                currentPage = 1
                requestData()
            }
        })
    }

    private fun showPendingHint() {
        val dialogBean = DialogBean(
            1,
            "待结算金额",
            "为了确保每一笔交易都安全无误，您的礼物收益将在当期结算周期完成后，自动转入可提现金额中",
            "知道了",
            "",
            true
        )
        HintDialog.horizontalDialog(activity, dialogBean, object : HintDialog.HintBack {
            override fun onSure(number: String) {
                // Informational only; nothing to do on confirm
            }
        })
    }
}

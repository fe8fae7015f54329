/*
 * Lists commission income and expense records one page at a time, with month and record-type
 * filters. Every load goes through requestData, which tags the call with listRequestId so that
 * only the latest response is applied. bindSummary then updates the month label and totals, and
 * the rows either replace or extend the adapter. The outer scroll view's listener loads the next
 * page near the bottom. The month and type pickers change selectedMonth or recordType and restart
 * from page 1 through resetAndRequest. Tapping a row opens the withdraw detail, the commission
 * detail or a deduction dialog, depending on record_type.
 */
package com.welratix.mingqu.activity.my.ds

import android.content.Intent
import android.os.Bundle
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.my.property.WithdrawDetailActivity
import com.welratix.mingqu.adapter.ds.CommissionLedgerAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityCommissionLedgerBinding
import com.welratix.mingqu.dialog.property.IncomeDialog
import com.welratix.mingqu.dialog.property.PropertyDialog
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.time.NumPickerCustom
import com.welratix.mingqu.tool.value.NumberTool
import java.util.Calendar

/**
 * 佣金收支明细
 */
class CommissionLedgerActivity : BaseActivity<ActivityCommissionLedgerBinding>() {

    /**
     * Read lazily because the intent is only available once the activity exists; it selects
     * source_type 5 instead of 4.
     */
    private val isGroupBuy by lazy { intent.getBooleanExtra("is_group_buy", false) }

    private val ledgerAdapter = CommissionLedgerAdapter(arrayListOf())

    /**
     * Each request takes the next number, and a response whose number is no longer the latest is
     * ignored.
     */
    private var listRequestId = 0
    /**
     * True from sending until the latest response arrives, which stops the scroll listener from
     * firing duplicate page loads.
     */
    private var loading = false

    /**
     * Empty means no month is sent. Otherwise it holds "year.month" as built by the picker, or the
     * month echoed by the server.
     */
    private var selectedMonth = ""
    /**
     * Holds the picker's display label; requestData maps it to the API value, and unknown labels
     * map to "all".
     */
    private var recordType = "全部"

    companion object {

        fun onNewIntent(context: FragmentActivity, isGroupBuy: Boolean = false) {
            val intent = Intent(context, CommissionLedgerActivity::class.java)
            intent.putExtra("is_group_buy", isGroupBuy)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.let { bind ->
            setTopWhiteTitle("收支记录", bind.includeTitle)
            val defaultDate = Calendar.getInstance()
            bind.tvLedgerMonth.text =
                String.format("%d年%02d月", defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH) + 1)
            bind.tvLedgerMonth.setOnClickListener { showYearMonthPicker() }
            bind.tvRecordType.setOnClickListener { showRecordTypePicker() }
            bind.recycleLedger.apply {
                RecyclerViewTool.setLinearLayoutManager(this, activity, 10)
                setHasFixedSize(false)
                // Nested scrolling is disabled so the outer NestedScrollView does the scrolling
                // and drives paging through its listener.
                isNestedScrollingEnabled = false
                adapter = ledgerAdapter
            }
            // 滑动到接近底部时加载下一页
            bind.scrollLedger.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
                if (loading || !hasNext) return@OnScrollChangeListener
                val child = v.getChildAt(0) ?: return@OnScrollChangeListener
                val contentHeight = child.height
                // Skips the check before the content has been laid out.
                if (contentHeight <= 0) return@OnScrollChangeListener
                // Fires within 50px of the bottom. For example, content 2000, viewport 800 and
                // scrollY 1150 give 1950 >= 1950, so the next page loads.
                if (scrollY + v.height >= contentHeight - 50) {
                    requestData()
                }
            })
            ledgerAdapter.isStateViewEnable = true
            ledgerAdapter.setOnItemClickListener { _, _, position ->
                openRecord(ledgerAdapter.getItem(position))
            }
            requestData()
        }
    }

    private fun openRecord(item: JSONObject?) {
        // Rows of any other record_type do nothing when tapped.
        when (JsonTools.getDataStr(item, "record_type")) {
            "withdraw", "withdraw_return" -> {
                val id = JsonTools.getDataStr(item, "id")
                // Withdraw rows with an empty or "0" id are not opened, whereas commission rows
                // are opened even with an empty id.
                if (id.isNotEmpty() && id != "0") {
                    WithdrawDetailActivity.onNewIntent(activity, id)
                }
            }
            "commission_income" ->
                CommissionIncomeDetailActivity.onNewIntent(activity, JsonTools.getDataStr(item, "id"))
            "platform_deduct" ->
                IncomeDialog().platformDeductDialog(activity)
        }
    }

    private fun requestData() {
        val requestId = ++listRequestId
        val page = currentPage
        // Clearing hasNext on a first-page load keeps the scroll listener from requesting more
        // pages before this response arrives.
        if (page == 1) hasNext = false
        loading = true
        val list = HashMap<String, Any>()
        list["source_type"] = if (isGroupBuy) 5 else 4
        if (selectedMonth.isNotEmpty()) list["month"] = selectedMonth
        list["record_type"] = when (recordType) {
            "收入" -> "income"
            "提现" -> "withdraw"
            "平台扣款" -> "platform_deduct"
            else -> "all"
        }
        list["page"] = page
        list["per_page"] = 10
        // A stale response returns without touching loading, because the newer request owns it. On
        // failure, only loading is cleared.
        val request = PayRequest(request) { data, success ->
            if (requestId != listRequestId) return@PayRequest
            loading = false
            if (success) {
                val dataJson = DataRequest.getData(data)
                bindSummary(dataJson)
                val result = JsonTools.toLists(JsonTools.getList(dataJson, "list"))
                // Page 1 replaces the list, so filter changes drop the old rows; later pages
                // append.
                if (page == 1) ledgerAdapter.submitList(result) else ledgerAdapter.addAll(result)
                ledgerAdapter.stateView = AppView.setEmptyView(activity, "暂无收支明细", "", R.mipmap.ic_no_transaction_details)
                // requestData reads currentPage but never advances it, so moving to the next page
                // depends on getPagesNo.
                getPagesNo(dataJson)
                // Posted so the list is laid out again after its items change, which updates the
                // content height the scroll listener measures.
                viewBind?.recycleLedger?.post { viewBind?.recycleLedger?.requestLayout() }
            }
        }
        request.requestData(58, list)
    }

    private fun bindSummary(data: JSONObject) {
        val month = JsonTools.getDataStr(data, "month")
        // Adopting the server's month means later pages and filter changes send that month
        // explicitly.
        if (month.isNotEmpty()) selectedMonth = month
        viewBind?.let { bind ->
            bind.tvLedgerMonth.text =
                JsonTools.getDataStr(data, "month_label").ifEmpty { formatMonthLabel(selectedMonth) }
            bind.tvExpense.text = "支出：${fenText(JsonTools.getDataStr(data, "expense_fen"))}"
            bind.tvIncome.text = "收入：${fenText(JsonTools.getDataStr(data, "income_fen"))}"
        }
    }

    private fun fenText(fen: String): String {
        // Unparseable amounts show "0" here, unlike the "/" used on the detail screen.
        return NumberTool.formatMoney(fen.toIntOrNull()?.toString() ?: return "0")
    }

    private fun showRecordTypePicker() {
        val dialog = PropertyDialog()
        dialog.billTypeDialog(activity, 9, recordType, object : PropertyDialog.DialogBack {
            override fun onSure(type: Int, str: String) {
                // Picking the current type again does not reload.
                if (recordType == str) return
                recordType = str
                // Choosing 全部 shows the placeholder label rather than 全部 itself.
                viewBind?.tvRecordType?.text = if (str == "全部") "收支类型" else str
                resetAndRequest()
            }
        })
    }

    private fun showYearMonthPicker() {
        var year = Calendar.getInstance().get(Calendar.YEAR)
        var month = Calendar.getInstance().get(Calendar.MONTH) + 1
        // The picker starts on the current month unless selectedMonth parses; each part falls back
        // separately if it is not a number.
        if (selectedMonth.contains(".")) {
            val arr = selectedMonth.split(".")
            if (arr.size > 1) {
                year = arr[0].toIntOrNull() ?: year
                month = arr[1].toIntOrNull() ?: month
            }
        }
        NumPickerCustom(this, year, month) { pickedYear, pickedMonth ->
            selectedMonth = String.format("%d.%02d", pickedYear, pickedMonth)
            viewBind?.tvLedgerMonth?.text = formatMonthLabel(selectedMonth)
            resetAndRequest()
        }.show()
    }

    private fun resetAndRequest() {
        // Resetting to page 1 makes the response replace the list. The new listRequestId also
        // causes any response still in flight to be ignored.
        currentPage = 1
        hasNext = false
        loading = false
        requestData()
    }

    private fun formatMonthLabel(month: String): String {
        val arr = month.split(".")
        // A value with no dot, including empty, is returned unchanged.
        return if (arr.size >= 2) "${arr[0]}年${arr[1]}月" else month
    }
}

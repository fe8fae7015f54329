/*
 * Shows a paged list of withdrawal records filtered by month and by a group-buy or normal source
 * type. init sets up the month label, the list, scroll paging and item clicks, then requests page
 * 1. requestData stamps each call with a sequence id, so only the newest response reaches
 * handleResult. handleResult replaces the list on page 1 and appends on later pages, and bindMonth
 * takes the month the server reports. Picking a month resets paging to page 1 and requests again,
 * using the inherited currentPage and hasNext.
 */
package com.welratix.mingqu.activity.my.ds

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.my.property.WithdrawDetailActivity
import com.welratix.mingqu.adapter.ds.WithdrawRecordAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityWithdrawRecordBinding
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.time.NumPickerCustom
import java.util.Calendar

class WithdrawRecordActivity : BaseActivity<ActivityWithdrawRecordBinding>() {
    /**
     * Raised on every request. A response is applied only if its captured id still equals this
     * value, so the latest request wins.
     */
    private var listRequestId = 0
    /**
     * True while a request is in flight. It stops scroll paging from starting a second request.
     */
    private var loading = false
    private val isGroupBuy: Boolean by lazy {
        intent.getBooleanExtra("is_group_buy", false)
    }

    companion object {
        fun onNewIntent(context: FragmentActivity, isGroupBuy: Boolean = false) {
            val intent = Intent(context, WithdrawRecordActivity::class.java)
            intent.putExtra("is_group_buy", isGroupBuy)
            context.startActivity(intent)
        }
    }

    private val recordAdapter = WithdrawRecordAdapter(mutableListOf())
    /**
     * Empty means no month filter is sent. Otherwise it holds the year, a dot, then a two-digit
     * month.
     */
    private var selectedMonth = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        val bind = viewBind ?: return
        setTopWhiteTitle("提现记录", bind.includeTitle)

        val calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so one is added to show the current month.
        bind.tvWithdrawMonth.text = String.format("%d年%02d月", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
        bind.tvWithdrawMonth.setOnClickListener { showYearMonthPicker() }

        val recyclerView = bind.recycleWithdrawRecord
        RecyclerViewTool.setLinearLayoutManager(recyclerView, activity, 10)
        recyclerView.setHasFixedSize(false)
        recyclerView.adapter = recordAdapter
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads the next page only once scrolling stops past the preload threshold,
                    // more pages exist, and no request is running.
                    if (layoutManager.findLastVisibleItemPosition() > AppView.getPreloadNum(layoutManager.itemCount) && hasNext && !loading) {
                        requestData()
                    }
                }
            }
        })
        recordAdapter.isStateViewEnable = true
        recordAdapter.setOnItemClickListener { _, _, position ->
            val item = recordAdapter.getItem(position)
            val withdrawId = JsonTools.getDataInt(item, "withdrawalId")
            // Records whose id comes back as "0" open no detail screen.
            if (withdrawId != "0") {
                WithdrawDetailActivity.onNewIntent(activity, withdrawId!!)
            }
        }

        requestData()
    }

    fun requestData() {
        // The pre-increment gives this call a new id before any older response can arrive.
        val requestId = ++listRequestId
        val page = currentPage
        // A first-page load clears hasNext, so scroll paging cannot fire until the new pagination
        // is read.
        if (page == 1) {
            hasNext = false
        }
        loading = true

        val map = HashMap<String, Any>().apply {
            this["source_type"] = if (isGroupBuy) 5 else 4
            // The month key is sent only after a month is known, either picked or reported by the
            // server.
            if (selectedMonth.isNotEmpty()) this["month"] = selectedMonth
            this["page"] = page
            this["per_page"] = 10
        }
        PayRequest(request) { jsonObject, isOk ->
            // Ignore responses from superseded requests
            if (requestId != listRequestId) return@PayRequest
            // A superseded response returns before this line, leaving loading to be cleared by the
            // newer request's callback.
            loading = false
            handleResult(jsonObject, isOk, page)
        }.requestData(57, map)
    }

    private fun handleResult(jsonObject: JSONObject, isOk: Boolean, page: Int) {
        if (isOk) {
            val data = DataRequest.getData(jsonObject)
            bindMonth(data)
            val lists = JsonTools.toLists(JsonTools.getList(data, "list"))
            if (page == 1) {
                recordAdapter.submitList(lists)
            } else {
                // Later pages are appended to what is already shown.
                recordAdapter.addAll(lists!!)
            }
            recordAdapter.stateView = (
                AppView.setEmptyView(
                    activity,
                    "暂无提现明细",
                    "", R.mipmap.ic_no_transaction_details
                )
            )
            getPagination(data)
            // Posting defers the relayout until the adapter update has been queued.
            viewBind?.recycleWithdrawRecord?.post {
                viewBind?.recycleWithdrawRecord?.requestLayout()
            }
        }
    }

    private fun bindMonth(data: JSONObject) {
        // A blank server month keeps the current selection instead of clearing it.
        val month = JsonTools.getDataStr(data, "month")!!
        if (month.isNotEmpty()) {
            selectedMonth = month
        }
        val monthLabel = JsonTools.getDataStr(data, "monthLabel")
        viewBind?.tvWithdrawMonth?.text = monthLabel.ifEmpty { formatMonthLabel(selectedMonth) }
    }

    private fun showYearMonthPicker() {
        var year = Calendar.getInstance().get(Calendar.YEAR)
        var month = Calendar.getInstance().get(Calendar.MONTH) + 1
        // Seeds the picker from the current selection. Any part that does not parse falls back to
        // today's year or month.
        if (selectedMonth.contains(".")) {
            val parts = selectedMonth.split(".")
            if (parts.size > 1) {
                year = parts[0].toIntOrNull() ?: year
                month = parts[1].toIntOrNull() ?: month
            }
        }
        NumPickerCustom(this, year, month) { selectedYear, selectedMonth ->
            this.selectedMonth = String.format("%d.%02d", selectedYear, selectedMonth)
            viewBind?.tvWithdrawMonth?.text = formatMonthLabel(this.selectedMonth)
            // A new month starts again at page 1, and that response replaces the list instead of
            // appending to it.
            currentPage = 1
            hasNext = false
            requestData()
        }.show()
    }

    private fun formatMonthLabel(month: String): String {
        val parts = month.split(".")
        // Input without a dot, such as the empty string, is returned unchanged.
        return if (parts.size < 2) month else "${parts[0]}年${parts[1]}月"
    }
}

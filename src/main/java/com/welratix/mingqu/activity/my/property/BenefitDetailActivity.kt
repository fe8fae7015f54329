/*
 * Shows a paginated list of benefit wallet transactions grouped by month, with filters for month
 * and transaction type. init wires up the views, adapter, pickers and load-more, then requests the
 * first page. Changing either filter sets currentPage back to 1 and requests again. onReceive
 * replaces the list on page 1 and appends by month on later pages. Scrolling fades a floating top
 * tab in or out and fills it with the month of the first visible row, and isTopTabVisible ensures
 * each fade runs only once per change.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.mine.IncomeDateAdapter
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityDiamondDetailBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.animation.AnimationTool
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.time.NumPickerCustom
import com.welratix.mingqu.view.refresh.SearchLoadMoreFooter
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * 活动福利钱包明细界面
 */
class BenefitDetailActivity : BaseActivity<ActivityDiamondDetailBinding>(),
    HttpListener {

    private lateinit var dateAdapter: IncomeDateAdapter
    /**
     * Display label of the type filter; requestData maps any label other than "收入" or "支出" to
     * "all", so this default requests every type.
     */
    private var selectType = "全部"
    /**
     * Empty means no month filter, and requestData then leaves the month parameter out.
     */
    private var selectedDate = ""
    /**
     * Tracks whether rlTopTab has faded in, so handleScroll does not restart the same animation on
     * every scroll event.
     */
    private var isTopTabVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.apply {
            setTopBarHeight(rlTitle)
            tvTitle.text = "活动福利钱包明细"
            ivBack.setOnClickListener { finish() }

            DrawableTool.strokeRound(tvTransactionType, "#FFFFFF", 29f)

            // Income and expense totals are hidden on this screen.
            tvExpenses.visibility = View.GONE
            tvIncome.visibility = View.GONE

            dateAdapter = IncomeDateAdapter(activity, ArrayList())

            tvTransactionDate.setOnClickListener {
                // The tag holds the raw month value set by updateTopTabContent, while the text
                // shows its label, so the picker opens on the month currently shown.
                val currentDate = tvTransactionDate.tag?.toString() ?: ""
                showYearMonthPicker(currentDate)
            }
            tvTransactionType.setOnClickListener { showTransactionTypePicker() }

            val recyclerView = recycleTransaction
            RecyclerViewTool.setLinearLayoutManager(recyclerView, activity, 5)
            recyclerView.adapter = dateAdapter
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager

            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    handleScroll(layoutManager)
                }
            })

            dateAdapter.apply {
                type = 2
                // Tapping a row's date header opens the picker on that row's month; the bounds
                // check skips positions outside the current items.
                addOnItemChildClickListener(R.id.tv_transaction_date) { _, _, position ->
                    if (position >= 0 && position < items.size) {
                        val dateStr = JsonTools.getDataStr(items[position], "month")
                        showYearMonthPicker(dateStr)
                    }
                }
            }

            searchFooter.setEndColor("#999999")
            swipeLoad.setEnableRefresh(false)
            // Pull-to-refresh is disabled, so load-more is the only paging path, and it requests
            // only while hasNext is true.
            swipeLoad.setOnLoadMoreListener {
                if (hasNext) {
                    requestData()
                } else {
                    swipeLoad.finishLoadMore()
                }
            }

            requestData()
        }
    }

    private fun handleScroll(layoutManager: LinearLayoutManager) {
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        // Only item 0 is measured. Once it is fully off screen its view is null and the tab's fade
        // state stays as it was.
        val firstVisibleView = layoutManager.findViewByPosition(0)

        firstVisibleView?.findViewById<View>(R.id.tv_transaction_date)?.let { dateView ->
            val dividerOffset = firstVisibleView.top + dateView.bottom
            viewBind?.let { binding ->
                if (dividerOffset <= 0) {
                    if (!isTopTabVisible) {
                        AnimationTool.fadeIn(binding.rlTopTab, 300)
                        isTopTabVisible = true
                    }
                } else {
                    if (isTopTabVisible) {
                        AnimationTool.fadeOut(binding.rlTopTab, 300)
                        isTopTabVisible = false
                    }
                }
            }
        }

        updateTopTabContent(firstVisibleItem)
    }

    private fun updateTopTabContent(firstVisibleItem: Int) {
        // Skips the update when nothing is visible (position -1) or the adapter has not caught up
        // with the layout.
        if (firstVisibleItem < 0 || firstVisibleItem >= dateAdapter.items.size) return

        val monthData = dateAdapter.items[firstVisibleItem]
        viewBind?.let { binding ->
            JsonTools.getDataStr(monthData, "month").let { dateValue ->
                binding.tvTransactionDate.tag = dateValue
                binding.tvTransactionDate.text = JsonTools.getDataStr(monthData, "month_label")
            }
        }
    }

    private fun requestData() {
        val map = HashMap<String, Any>()
        if (selectedDate.isNotEmpty()) {
            map["month"] = selectedDate
        }
        map["page"] = currentPage
        // Pages hold 10 entries; the request tag 1 is what onReceive checks for.
        map["per_page"] = 10
        map["type"] = when (selectType) {
            "收入" -> "income"
            "支出" -> "expense"
            else -> "all"
        }
        request.okhttpRequestGet(1, Url.benefitDetailList, map, this)
    }

    override fun onFailure(info: String?) {
        // Closes the load-more footer so it does not keep spinning after a failed request.
        viewBind?.swipeLoad?.finishLoadMore()
    }

    private fun showYearMonthPicker(dateStr: String = "") {
        var year = Calendar.getInstance().get(Calendar.YEAR)
        var month = Calendar.getInstance().get(Calendar.MONTH) + 1

        // Without a dotted value the picker opens on the current year and month, because Calendar
        // months start at 0.
        if (dateStr.isNotEmpty() && dateStr.contains(".")) {
            val parts = dateStr.split(".")
            if (parts.size > 1) {
                year = parts[0].toInt()
                month = parts[1].toInt()
            }
        }

        NumPickerCustom(this, year, month) { y, m ->
            selectedDate = String.format("%d.%02d", y, m)
            currentPage = 1
            requestData()
        }.show()
    }

    private fun showTransactionTypePicker() {
        // Opens with the current type label; the callback's second value is unused.
        NumPickerCustom(this, selectType, 2) { value, _ ->
            selectType = value
            viewBind?.tvTransactionType?.text = value
            currentPage = 1
            requestData()
        }.show()
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance()
            .debug("${model.tag}--BenefitDetailActivity--$json")

        // Only successful replies to the list request (tag 1) go on to update the list.
        if (DataRequest.getCode(json) != 0 || model.tag != 1) return

        val adapter = dateAdapter
        val data = JsonTools.getData(DataRequest.getData(json), "list")
        val dataList = JsonTools.toLists(JsonTools.getList(data, "months"))

        val isLoadMore = currentPage > 1
        // Resetting hasNext before getPagination runs means the first-page branch below always
        // replaces the list.
        if (currentPage == 1) hasNext = false

        viewBind?.run {
            if (isLoadMore) {
                if (dataList.isNotEmpty()) {
                    adapter.appendListByMonth(dataList)
                }
            } else {
                if (!hasNext) {
                    adapter.submitList(dataList)
                    // After a filter change the view jumps to the top, and the floating tab is
                    // hidden until scrolling shows it again.
                    recycleTransaction.scrollToPosition(0)
                    rlTopTab.visibility = View.GONE
                }
            }

            getPagination(data)
            swipeLoad.finishLoadMore()

            // Posting runs the footer update after the current list update has been handled.
            recycleTransaction.post {
                (swipeLoad.refreshFooter as? SearchLoadMoreFooter)?.setNoMoreData(hasNext)
            }
        }
    }

    companion object {
        /**
         * Starts the screen without extras; both filters begin at their defaults.
         */
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, BenefitDetailActivity::class.java)
            context.startActivity(intent)
        }
    }
}

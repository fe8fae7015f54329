/*
 * Lists the user's diamond transactions grouped by month. The list can be filtered by a chosen
 * year-month, a transaction type and an optional record number passed in through the intent.
 * requestData builds the query from the selectedDate, selectType and order fields plus the
 * inherited currentPage. onReceive replaces the adapter's list on page 1 and appends months on
 * later pages. Picking a date or a type resets currentPage to 1 and requests again, while
 * scrolling drives a floating header that shows the month and the income and expense totals of the
 * first visible group.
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
import com.welratix.mingqu.adapter.mine.DiamondDateAdapter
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
import java.util.Calendar
import java.util.HashMap

/**
 * 钻石明细
 */
class DiamondDetailActivity : BaseActivity<ActivityDiamondDetailBinding>(),
    HttpListener {
    /**
     * Holds month groups as JSON objects; the scroll header and the row date picker both read the
     * "month" and "summary" fields of its items.
     */
    private lateinit var dateAdapter: DiamondDateAdapter
    /**
     * Remembers whether the floating header is shown, so handleScroll fades it only when the state
     * changes and not on every scroll event.
     */
    private var isTopTabVisible: Boolean = false
    /**
     * Display label of the type filter; requestData maps "充值" to recharge, "送礼" to gift and
     * anything else, including this default, to all.
     */
    private var selectType = "全部"
    /**
     * Year-month filter written by the picker in "%d.%02d" form; while it is empty, no date
     * parameter is sent.
     */
    private var selectedDate = ""
    /**
     * Record number from the launching intent, sent as record_no; choosing a date clears it, but
     * choosing a type does not.
     */
    private var order = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.let { binding ->
            setTopBarHeight(binding.rlTitle)
            binding.ivBack.setOnClickListener { finish() }
            DrawableTool.strokeRound(binding.tvTransactionType, "#FFFFFF", 29f)
            dateAdapter = DiamondDateAdapter(activity, mutableListOf())
            // getStringExtra yields null when the extra is missing or was stored as null, so an
            // absent order becomes an empty string and is left out of the query.
            order = intent.getStringExtra("order") ?: ""
            binding.tvTransactionDate.setOnClickListener {
                // The label's tag holds the raw month string of the first visible group, so the
                // picker opens at that month. Before any scroll update it falls back to
                // selectedDate, and when both are empty the picker starts at the current month.
                showYearMonthPicker(binding.tvTransactionDate.tag?.toString() ?: selectedDate)
            }
            binding.tvTransactionType.setOnClickListener { showTransactionTypePicker() }
            binding.recycleTransaction.apply {
                RecyclerViewTool.setLinearLayoutManager(
                    this, activity, 5
                )
                // The cast relies on setLinearLayoutManager having installed a
                // LinearLayoutManager; any other manager would throw ClassCastException here.
                val linearManager = layoutManager as LinearLayoutManager
                adapter = dateAdapter
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        handleScroll(linearManager)
                    }
                })
            }
            // Tapping the date inside a list row opens the picker preset to that row's month.
            dateAdapter.addOnItemChildClickListener(R.id.tv_transaction_date) { _, _, position ->
                if (position < 0 || position >= dateAdapter.items.size) return@addOnItemChildClickListener // 防越界
                val item = dateAdapter.items[position] // 获取当前 item 对象
                val month = JsonTools.getDataStr(item, "month")
                showYearMonthPicker(month)
            }
            binding.searchFooter.setEndColor("#999999")
            binding.swipeLoad.apply {
                setEnableRefresh(false)
                // Paging only moves forward through load-more; when hasNext is false, no request
                // is sent and the spinner is simply closed.
                setOnLoadMoreListener {
                    if (hasNext) {
                        requestData()
                    } else {
                        finishLoadMore()
                    }
                }
            }
            requestData()
        }
    }

    /**
     * Shows the floating header once the date label in the list's first row has scrolled above the
     * list top, and hides it when the label comes back. It then refreshes the header text from the
     * first visible row. When row 0 is no longer laid out, findViewByPosition returns null and the
     * header's visibility is left as it was.
     */
    private fun handleScroll(layoutManager: LinearLayoutManager) {
        // 1. 获取第一个可见的 item 位置
        var firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        // 2. 获取第一个 item (position 0) 的 View 对象
        val firstItemView = layoutManager.findViewByPosition(0)
        // 检查第一个 item View 是否存在
        if (firstItemView != null) {
            // 3. 在第一个 item View 中找到需要监听的目标 View (TextView)
            val targetTextView = firstItemView.findViewById<View?>(R.id.tv_transaction_date)
            if (targetTextView != null) {
                // 4. 获取目标 View (TextView) 底部相对列表顶部的位置(Y轴)
                val textViewLocation = targetTextView.bottom + firstItemView.top
                viewBind?.let { binding ->
                    // 5. 判断目标 View 是否已滑出列表顶部
                    if (textViewLocation <= 0) {
                        // 已滑出，确保 TopTab 可见
                        if (!isTopTabVisible) {
                            AnimationTool.fadeIn(binding.rlTopTab, 300)
                            isTopTabVisible = true
                        }
                    } else {
                        // 仍可见，确保 TopTab 不可见
                        if (isTopTabVisible) {
                            AnimationTool.fadeOut(binding.rlTopTab, 300)
                            isTopTabVisible = false
                        }
                    }
                }

            }
        }
        updateTopTabContent(firstVisibleItem)
    }

    /**
     * Copies the month and the summary's expense and income of the given row into the header;
     * positions outside the items, such as -1 on an empty list, leave the header unchanged.
     */
    private fun updateTopTabContent(firstVisibleItem: Int) {
        // 确保 position 在有效范围内
        if (firstVisibleItem < 0 || firstVisibleItem >= dateAdapter.items.size) return // 防越界

        // 获取 date 和两个 num 数据
        val items = dateAdapter.items[firstVisibleItem] // 获取当前 item 对象
        val date = JsonTools.getDataStr(items, "month")
        viewBind?.let { binding ->
            binding.tvTransactionDate.tag = date
            // Only a value containing a dot is rewritten as year 年 month 月; any other value keeps
            // the previous text, although the tag above has already been updated.
            date.split(".").let {
                if (it.size > 1) binding.tvTransactionDate.text = it[0] + "年" + it[1] + "月"
            }
            val data = JsonTools.getData(items, "summary")
            val expense = JsonTools.getDataStr(data, "expense")
            val income = JsonTools.getDataStr(data, "income")
            // 更新 top tab 的内容
            binding.tvExpenses.text = "支出：" + expense
            binding.tvIncome.text = "收入：" + income
        }
    }

    /**
     * Builds the GET query for tag 1 from the optional date, the current page, a fixed page size
     * of 10, the mapped type and the optional record_no; the response arrives in onReceive.
     */
    private fun requestData() {
        val data = HashMap<String, Any>()
        if (selectedDate.isNotEmpty())
            data["date"] = selectedDate
        data["page"] = currentPage
        data["per_page"] = 10
        data["type"] = if (selectType == "充值") {
            "recharge"
        } else if (selectType == "送礼") {
            "gift"
        } else {
            "all"
        }
        if (order.isNotEmpty()) data["record_no"] = order
        request.okhttpRequestGet(1, Url.diamondRecord, data, this)
    }


    override fun onReceive(model: HttpModel) {
        // 1. 将 String 转换为 JSONObject
        val jsonObject = JSONObject.parseObject(model.json)
        LogTools.getInstance()
            .debug(model.tag.toString() + "--" + "DiamondDetailActivity" + "--" + jsonObject)
        // A non-zero code only closes the load-more spinner, so the list keeps what it already
        // shows.
        val code = DataRequest.getCode(jsonObject)
        if (code != 0) {
            viewBind?.swipeLoad?.finishLoadMore()
            return
        }
        if (model.tag == 1) {
            val data = JsonTools.getData(DataRequest.getData(jsonObject), "list")
            val list =
                JsonTools.toLists(JsonTools.getList(data, "months"))
            // Any page after the first is treated as a continuation and passed to
            // appendListByMonth; empty pages add nothing.
            val fromSearch = currentPage > 1
            // On page 1, hasNext is cleared before the branch, so the !hasNext check below holds:
            // the list is replaced, scrolled to the top and the header is hidden. The response
            // data is then handed to getPagination.
            if (currentPage == 1) hasNext = false
            viewBind?.let { binding ->
                if (fromSearch) {
                    if (list.isNotEmpty()) dateAdapter.appendListByMonth(list)
                } else {
                    if (!hasNext) {
                        dateAdapter.submitList(list)
                        binding.recycleTransaction.scrollToPosition(0)
                        binding.rlTopTab.setVisibility(View.GONE)
                    }
                }
                getPagination(data)
                binding.swipeLoad.finishLoadMore()
                // The footer update is posted to the list's message queue, so it runs after the
                // current work on the main thread. The safe cast skips the update when the footer
                // is of another type.
                binding.recycleTransaction.post {
                    val footer = binding.swipeLoad.refreshFooter as? SearchLoadMoreFooter
                    footer?.setNoMoreData(hasNext)
                }
            }

        }
    }


    /**
     * Only closes the spinner; the page and filters stay as they are, so the next load-more sends
     * the same request again.
     */
    override fun onFailure(info: String?) {
        viewBind?.swipeLoad?.finishLoadMore()
    }

    /**
     * Opens at the month given as "year.month", or else at the current month; Calendar.MONTH
     * counts from 0, hence the +1. Confirming a month clears the record filter and reloads from
     * page 1.
     */
    private fun showYearMonthPicker(dateStr: String = "") {
        var selectedYear = Calendar.getInstance().get(Calendar.YEAR)
        var selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
        if (dateStr.isNotEmpty() && dateStr.contains(".")) {
            dateStr.split(".").let {
                if (it.size > 1) {
                    selectedYear = it[0].toInt()
                    selectedMonth = it[1].toInt()
                }
            }

        }
        NumPickerCustom(this, selectedYear, selectedMonth) { year, month ->
            order = ""
            // Zero-pads the month, so month 3 is written as 03 after the dot.
            selectedDate = String.format("%d.%02d", year, month)
            currentPage = 1
            requestData()
        }.show()
    }

    /**
     * 交易类型选择
     */
    private fun showTransactionTypePicker() {
        // Opens the picker with the current label preselected; the chosen label is shown, mapped
        // to an API value in requestData, and the list reloads from page 1 with the record filter
        // kept.
        NumPickerCustom(this, selectType, 1) { type, _ ->
            selectType = type
            viewBind.let {
                it?.tvTransactionType?.text = type
            }
            currentPage = 1
            requestData()
        }.show()
    }

    companion object {

        /**
         * 跳转
         */
        fun onNewIntent(context: FragmentActivity, order: String? = "") {
            // An order passed here is sent as record_no until the user picks a date.
            val intent = Intent(context, DiamondDetailActivity::class.java)
            intent.putExtra("order", order)
            context.startActivity(intent)

        }
    }
}

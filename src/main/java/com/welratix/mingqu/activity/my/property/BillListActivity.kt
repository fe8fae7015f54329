/*
 * Shows the user's bills as a month-grouped list fetched page by page, with filters for scene,
 * transaction type, payment method and month. A change to any filter or the month sets currentPage
 * to 1 and calls requestData. onReceive then replaces the adapter's list on page 1, or appends to
 * it by month on later pages. A scroll listener fades a sticky header in once the month title of
 * adapter item 0 scrolls above the list, and keeps the header's month, expense and income in step
 * with the first visible item. The header's tag carries that month string, so tapping the header
 * opens the picker at that month.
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
import com.welratix.mingqu.adapter.mine.BillDateAdapter
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityBillListBinding
import com.welratix.mingqu.dialog.PropertyDialog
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
import com.welratix.mingqu.tool.value.NumberTool
import com.welratix.mingqu.view.refresh.SearchLoadMoreFooter
import java.util.Calendar

class BillListActivity : BaseActivity<ActivityBillListBinding>(), HttpListener {

    companion object {
        /**
         * Opens this screen without extras, so it always starts with every filter at 全部 and no
         * month chosen.
         */
        fun onNewIntent(context: FragmentActivity) {
            context.startActivity(Intent(context, BillListActivity::class.java))
        }
    }

    private var isTopTabVisible = false
    private lateinit var dateAdapter: BillDateAdapter
    /**
     * The three filter fields hold the labels the dialog returns, not request codes; requestData
     * translates them through typeMaps.
     */
    private var sceneType = "全部"
    private var transType = "全部"
    private var transWay = "全部"
    /**
     * One map serves all three filters, turning each label into the code sent to the server; 全部
     * maps to an empty string.
     */
    private val typeMaps: HashMap<String,String> = hashMapOf(
        "全部" to "",
        "鸣趣商城" to "mall", "鸣趣团购" to "group_buy", "直播" to "live","钱包" to "wallet",
        "支出" to "expense","收入" to "income","退款" to "refund","提现" to "withdraw","充值" to "recharge",
        "微信" to "wechat", "支付宝" to "alipay", "银行卡" to "bank_card","支付宝" to "alipay")
    /**
     * Month filter as year, dot, two-digit month; while it is empty requestData sends no month
     * parameter.
     */
    private var selectedDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // All setup runs only when the binding exists; otherwise no listener is set and no request
        // is made.
        viewBind?.let { it ->
            setTopBarHeight(it.rlTitle)
            it.ivBack.setOnClickListener { finish() }

            DrawableTool.strokeRound(it.layoutSceneType,"#FFFFFF",29f)
            DrawableTool.strokeRound(it.layoutTransactionType,"#FFFFFF",29f)
            DrawableTool.strokeRound(it.layoutTransactionWay,"#FFFFFF",29f)

            dateAdapter = BillDateAdapter(activity, mutableListOf())

            // The tag is only set by updateTopTabContent, so before that the picker opens at the
            // current month.
            it.tvTransactionDate.setOnClickListener { _ ->
                val date = it.tvTransactionDate.tag?.toString() ?: ""
                showYearMonthPicker(date)
            }
            it.layoutSceneType.setOnClickListener {
                // The first argument tells the dialog and onSure which filter is edited: 1 scene,
                // 2 transaction type, 3 payment method.
                showTransactionType(1,sceneType)
            }

            it.layoutTransactionType.setOnClickListener {
                showTransactionType(2,transType)
            }

            it.layoutTransactionWay.setOnClickListener {
                showTransactionType(3,transWay)
            }

            RecyclerViewTool.setLinearLayoutManager(it.recycleTransaction, activity, 5)
            it.recycleTransaction.adapter = dateAdapter
            // The cast assumes RecyclerViewTool installed a LinearLayoutManager; any other manager
            // makes it throw.
            val linearManager = it.recycleTransaction.layoutManager as LinearLayoutManager
            it.recycleTransaction.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    handleScroll(linearManager)
                }
            })


            // Tapping a month title inside the list opens the picker at that group's month.
            dateAdapter.addOnItemChildClickListener(R.id.tv_transaction_date) { _, _, position ->
                if (position < 0 || position >= dateAdapter.items.size) return@addOnItemChildClickListener
                val item = dateAdapter.items[position]
                val monthYearStr = JsonTools.getDataStr(item, "month")

                showYearMonthPicker(monthYearStr!!)
            }

            // 上拉加载更多
            it.searchFooter.setEndColor("#999999")
            val swipeLoad = it.swipeLoad
            // Only loading more is enabled; a fresh first page comes from changing a filter or the
            // month.
            swipeLoad.setEnableRefresh(false)
            swipeLoad.setOnLoadMoreListener {
                // hasNext gates further pages; when it is false the footer's loading state is just
                // closed.
                if (hasNext) requestData() else swipeLoad.finishLoadMore()
            }

            requestData()
        }
    }

    private fun handleScroll(layoutManager: LinearLayoutManager) {
        // Used only for the header content; the fade decision below looks at adapter position 0
        // instead.
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        // 获取月份标题 View
        val firstVisibleView = layoutManager.findViewByPosition(0)
        // findViewByPosition gives null once item 0 is off screen, and then the fade state is left
        // as it is.
        val monthTitleView = firstVisibleView?.findViewById<View>(R.id.tv_transaction_date)

        // 判断标题是否还可见
        if (firstVisibleView != null && monthTitleView != null) {
            // Title bottom relative to the list top; an item top of -120 with a title bottom of 80
            // gives -40, so the title is hidden and the header fades in.
            val titleBottom = firstVisibleView.top + monthTitleView.bottom
            val binding = this.viewBind
            if (binding != null) {
                if (titleBottom <= 0) {
                    // The flag stops each fade from restarting on every scroll event.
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

        // 获取当前最顶部的可见月份数据
        updateTopTabContent(firstVisibleItemPosition)
    }

    private fun updateTopTabContent(position: Int) {
        // Position is -1 when nothing is visible, so out-of-range positions leave the header
        // unchanged.
        if (position < 0 || position >= dateAdapter.items.size) return

        val item = dateAdapter.items[position]
        val binding = this.viewBind ?: return

        val monthStr = JsonTools.getDataStr(item, "month")
        // Stored so a tap on the header reopens the picker at this month.
        binding.tvTransactionDate.tag = monthStr
        val monthLabelStr = JsonTools.getDataStr(item, "monthLabel")
        binding.tvTransactionDate.text = monthLabelStr
        val expenseFen = JsonTools.getDataStr(item, "expenseFen")
        val expense = NumberTool.formatMoney(expenseFen)
        binding.tvExpenses.text = "支出：$expense"

        val incomeFen = JsonTools.getDataStr(item, "incomeFen")
        val income = NumberTool.formatMoney(incomeFen)
        binding.tvIncome.text = "收入：$income"
    }

    private fun requestData(){
        // Page size is fixed at 10 and page comes from currentPage, so callers set currentPage to
        // 1 before a fresh query.
        val param = hashMapOf<String, Any?>()
        if (selectedDate.isNotEmpty())  param["month"] = selectedDate
        param["page"] = currentPage
        param["per_page"] = 10
        // Each filter sends its mapped code; a label of 全部 sends an empty string.
        param["scene"] = typeMaps[sceneType].toString()
        param["transaction_type"] = typeMaps[transType].toString()
        param["payment_method"] = typeMaps[transWay].toString()
        // Tag 1 is the value onReceive checks before handling the list.
        request.okhttpRequestGet(1, Url.getBillList,param,this)
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        val logTools = LogTools.getInstance()
        logTools.debug(model.tag.toString() + "--BillListActivity--" + json)
        // A non-zero code only closes the footer's loading state and leaves the list unchanged.
        val code = DataRequest.getCode(json!!)
        if (code != 0) viewBind?.swipeLoad?.finishLoadMore()
        if (code == 0 && model.tag == 1){
            val dataMap = DataRequest.getData(json)
            val list = JsonTools.getList(dataMap, "list")
            val listS = JsonTools.toLists(list)
            // Read before getPagination runs, so it reflects the page that was requested.
            val isMorePage = currentPage > 1
            // Clearing hasNext on page 1 makes the check below always replace the list for a first
            // page.
            if (currentPage == 1) hasNext = false
            viewBind?.let { viewBind ->
                if (isMorePage) {
                    // 追加新一页数据
                    if (listS!!.isNotEmpty()) {
                        // Later pages are merged by month in the adapter; an empty page changes
                        // nothing.
                        dateAdapter.appendListByMonth(listS)
                    }
                } else {
                    if (!hasNext) {
                        dateAdapter.submitList(listS)
                        viewBind.recycleTransaction.scrollToPosition(0)
                        // A replaced list starts at the top with its first month title visible, so
                        // the sticky header is hidden.
                        viewBind.rlTopTab.visibility = View.GONE
                    }
                }
                getPagination(dataMap)
                viewBind.swipeLoad.finishLoadMore()
                // post runs the footer update from the message queue, after the current handling
                // has finished.
                viewBind.recycleTransaction.post {
                    (viewBind.swipeLoad.refreshFooter as? SearchLoadMoreFooter)?.setNoMoreData(hasNext)
                }
            }

        }
    }

    private fun showYearMonthPicker(dateStr: String = "") {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        var yearSelect = Calendar.getInstance().get(Calendar.YEAR)
        var monthSelect = Calendar.getInstance().get(Calendar.MONTH) + 1
        // Only a string with a dot overrides the current year and month; non-numeric parts make
        // toInt throw.
        if (dateStr.isNotEmpty() && dateStr.contains(".")){
            val datas = dateStr.split(".")
            if (datas.size > 1){
                yearSelect = datas[0].toInt()
                monthSelect = datas[1].toInt()
            }
        }

        val dialog = NumPickerCustom(
            this@BillListActivity, yearSelect, monthSelect
        ) { year, month ->
            selectedDate = "%d.%02d".format(year, month)
            // A new month restarts paging so onReceive replaces the list.
            currentPage = 1
            requestData()
        }
        dialog.show()
    }

    /**
     * value is the filter's current label, passed so the dialog can show it.
     */
    private fun showTransactionType(type: Int,value: String){
        PropertyDialog().billTypeDialog(activity,type,value,object : PropertyDialog.DialogBack{
            override fun onSure(type: Int, valued: String) {
                viewBind?.let {
                    when (type){
                        1 -> {
                            sceneType = valued;
                            it.tvSceneType.text = sceneType
                        }
                        2 -> {
                            transType = valued
                            it.tvTransactionType.text = transType
                        }
                        3 -> {
                            transWay = valued
                            it.tvTransactionWay.text = transWay
                        }
                    }
                    // Any filter change restarts paging from page 1 and reloads; without a binding
                    // nothing changes.
                    currentPage = 1
                    requestData()
                }
            }
        })
    }
    override fun onFailure(info: String?) {
        // A failed request only closes the load-more indicator, so the user can pull again.
        viewBind?.swipeLoad?.finishLoadMore()
    }
}

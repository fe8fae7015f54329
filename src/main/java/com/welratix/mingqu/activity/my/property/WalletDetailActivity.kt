/*
 * Shows the wallet transaction history as month groups, loaded page by page from
 * Url.walletDetailList and filtered by an optional month and a transaction type. The date and type
 * pickers store their choice in selectedDate and selectType, reset currentPage to 1 and call
 * requestData. The reply arrives in onReceive under tag 1 and either replaces or appends the
 * adapter's month list. Scrolling drives handleScroll, which fades a sticky month header in or out
 * and copies the first visible month into it. The header keeps the raw month in its tag and the
 * label in its text, so reopening the picker starts from the shown month.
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
import java.util.HashMap

/**
 钱包明细页
 */
class WalletDetailActivity : BaseActivity<ActivityDiamondDetailBinding>(),HttpListener {
    companion object{
        fun onNewIntent(context: FragmentActivity){
            context.startActivity(Intent(context,WalletDetailActivity::class.java))
        }
    }
    /**
     * Created in init before the list and the listeners use it; its items are JSON objects from
     * which this screen reads the "month" and "month_label" keys.
     */
    private lateinit var dateAdapter: IncomeDateAdapter
    /**
     * Holds the picker label; requestData maps the two known labels to income and expense, and
     * anything else, including this starting value, to all.
     */
    private var selectType = "全部"
    /**
     * Empty means no month filter, and requestData then leaves "month" out; otherwise it holds the
     * picker's year.month string.
     */
    private var selectedDate: String = ""
    // 顶部Tab显示状态
    private var isTopTabVisible = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.apply {
            setTopBarHeight(rlTitle)
            tvTitle.text = "钱包明细"
            ivBack.setOnClickListener {
                finish()
            }
            DrawableTool.strokeRound(tvTransactionType,"#FFFFFF",29f)
            // The income and expense views are kept hidden on this screen.
            tvExpenses.visibility = View.GONE
            tvIncome.visibility = View.GONE
            // Starts empty; onReceive fills or extends it from each page reply.
            dateAdapter = IncomeDateAdapter(activity, arrayListOf())
            tvTransactionDate.setOnClickListener{
                // 从 TextView 的 tag 中获取保存的原始日期值
                val currentDate = tvTransactionDate.tag?.toString() ?: ""
                // An empty tag, before any scroll update has run, makes the picker open on the
                // current year and month.
                showYearMonthPicker(currentDate)
            }
            tvTransactionType.setOnClickListener{
                showTransactionTypePicker()
            }
            recycleTransaction.apply {
                // The cast to LinearLayoutManager just below assumes this call installs one; any
                // other manager would throw ClassCastException.
                RecyclerViewTool.setLinearLayoutManager(this, activity, 5)
                adapter = dateAdapter
                // 设置滚动监听
                val layoutManager = recycleTransaction.layoutManager as LinearLayoutManager
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Runs on every scroll step, so handleScroll only animates when the header
                        // state actually changes.
                        handleScroll(layoutManager)
                    }
                })
            }
            // Tapping a row's month heading opens the picker at that row's raw month; the bounds
            // check skips stale positions, and a missing "month" key throws on the !!.
            dateAdapter.addOnItemChildClickListener(R.id.tv_transaction_date) { _, _, position ->
                if (position >= 0 && position < dateAdapter.items.size) {
                    val item = dateAdapter.items[position]
                    val monthValue = JsonTools.getDataStr(item, "month")
                    showYearMonthPicker(monthValue!!)
                }
            }
            searchFooter.setEndColor("#999999")
            swipeLoad.apply {
                setEnableRefresh(false) // 禁用下拉刷新
                // When hasNext is false, no request is sent and the spinner is simply closed.
                setOnLoadMoreListener {
                    if (hasNext) {
                        requestData()
                    } else {
                        swipeLoad.finishLoadMore()
                    }
                }
            }
            // Initial load, with no month filter and the starting type.
            requestData()
        }
    }

    /**
     * 处理滚动监听
     */
    private fun handleScroll(layoutManager: LinearLayoutManager) {
        // 找到第一个可见位置
        val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()

        // 获取第一个item的view
        val firstItemView = layoutManager.findViewByPosition(0)
        // findViewByPosition returns null once item 0 is no longer attached, so the header state
        // only changes while the first group is still laid out; otherwise the last state stays.
        if (firstItemView != null) {
            // 获取item内部的 tv_transaction_date（id 为 tv_transaction_date）
            val innerTransactionDateView = firstItemView.findViewById<View>(R.id.tv_transaction_date)

            // Example: an item top of -150 and an inner date bar bottom of 120 give itemBottom
            // -30, so the bar has scrolled off and the header fades in; a top of -50 gives 70 and
            // it fades out.
            if (innerTransactionDateView != null) {
                // 计算第一个item内日期栏的bottom（相对于RecyclerView）
                val itemBottom = firstItemView.top + innerTransactionDateView.bottom

                // 如果item过了，显示顶部Tab
                if (itemBottom <= 0) {
                    // The flag keeps each fade from restarting on every scroll event while the
                    // state is unchanged.
                    if (!isTopTabVisible) {
                        viewBind?.apply {
                            AnimationTool.fadeIn(rlTopTab,300) // 显示动画
                            isTopTabVisible = true
                        }
                    }
                } else {
                    if (isTopTabVisible) {
                        viewBind?.apply {
                            AnimationTool.fadeOut(rlTopTab,300) // 隐藏动画
                            isTopTabVisible = false
                        }
                    }
                }
            }
        }

        // 更新Top Tab显示的内容（显示第一个可见的item的日期）
        updateTopTabContent(firstVisiblePos)
    }

    /**
     * 更新顶部Tab显示的内容
     */
    private fun updateTopTabContent(firstVisiblePos: Int) {
        // Guards the -1 (no position) result from an empty list and any position past the
        // adapter's items.
        if (firstVisiblePos >= 0 && firstVisiblePos < dateAdapter.items.size) {
            val item = dateAdapter.items[firstVisiblePos]

            viewBind?.apply {
                // 原始日期值
                val monthText = JsonTools.getDataStr(item, "month")
                // 设置到“原始值在tag”、“显示文本在text”
                tvTransactionDate.tag = monthText
                tvTransactionDate.text  = JsonTools.getDataStr(item, "month_label")
            }
        }
    }

    /**
     * Builds the GET query from the current filter and page, with the page size fixed at 10; tag 1
     * is how onReceive recognises the reply.
     */
    private fun requestData(){
        val param:MutableMap<String,Any> = HashMap()
        if(selectedDate.isNotEmpty()){
            param["month"] = selectedDate
        }
        param["page"]=currentPage
        param["per_page"]=10
        // Example: choosing the expense label sends type=expense, while the starting label falls
        // through to all.
        param["type"] = when(selectType){
            "收入" -> "income"
            "支出" -> "expense"
            else -> "all"
        }
        request.okhttpRequestGet(1, Url.walletDetailList,param,this)
    }

    /**
     * A failed request only stops the load-more spinner.
     */
    override fun onFailure(info: String) {
        viewBind?.swipeLoad?.finishLoadMore()
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--WalletDetailActivity--" + json)
        // The !! throws if the body parses to null.
        val code = DataRequest.getCode(json!!)
        // A non-zero code stops the spinner and leaves the list untouched.
        if (code != 0) {
            viewBind?.swipeLoad?.finishLoadMore()
        }
        // Replies with a non-zero code only stop the spinner; replies with any other tag are ignored.
        if(code==0&& model.tag==1){
            val data = JsonTools.getData(DataRequest.getData(json),"list")
            val newList = JsonTools.toLists(JsonTools.getList(data, "months"))
            // On page 1, hasNext is cleared first, so the !hasNext test below passes and the list
            // is replaced; pages above 1 append instead.
            val isLoadMore = currentPage > 1
            if (currentPage == 1) {
                hasNext = false
            }
            viewBind?.apply {
                if (isLoadMore) {
                    // 加载更多：追加数据
                    if (newList.isNotEmpty()) {
                        // Only non-empty pages are appended; an empty later page leaves the list
                        // as it is.
                        dateAdapter.appendListByMonth(newList)
                    }
                } else {
                    if(!hasNext){
                        // 首次加载或刷新：替换数据
                        dateAdapter.submitList(newList)
                        // Jumping to the top and hiding the header resets the view for the newly
                        // replaced data.
                        recycleTransaction.scrollToPosition(0)
                        rlTopTab.visibility = View.GONE
                    }
                }

                getPagination(data)
                swipeLoad.finishLoadMore()
                // Posting runs the footer update on a later main-thread pass, after the adapter
                // changes above have been handled.
                recycleTransaction.post{
                    (swipeLoad.refreshFooter as? SearchLoadMoreFooter)?.setNoMoreData(hasNext)
                }
            }
        }
    }

    private fun showYearMonthPicker(dateStr:String="") {
        var currentYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        // Calendar.MONTH is zero-based, so 1 is added to get a value from 1 to 12.
        var currentMonth = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1
        // A value of the form year.month overrides the defaults; both parts must be integers, or
        // toInt throws.
        if ((dateStr.isNotEmpty())&&(dateStr.contains("."))) {
            val list = dateStr.split(".")
            if (list.size > 1) {
                currentYear = list[0].toInt()
                currentMonth = list[1].toInt()
            }
        }
        // The callback formats the choice as year.month with a two-digit month, so month 7 becomes
        // 07, and reloads from page 1 with that filter.
        NumPickerCustom(this,currentYear, currentMonth){ year, month ->
            val date = "%d.%02d".format(year, month)
           selectedDate = date
            currentPage = 1
            requestData()
        }.show()
    }
    private fun showTransactionTypePicker() {
        // The chosen label is both shown on the type button and kept in selectType for
        // requestData's mapping; a null label throws on the !!.
        NumPickerCustom(this, selectType,2){ type, _ ->
            selectType = type!!
            viewBind?.tvTransactionType?.text = type
            currentPage = 1
            requestData()
        }.show()
    }
}

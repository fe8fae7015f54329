/*
 * Lists income and withdrawal records for one month, together with a monthly summary and the
 * withdrawable balance. init sets the current month, wires the date and type pickers and the
 * withdraw hint dialog, and then fires two requests: tag 1 for the filtered, paged list and
 * summary, and tag 2 for the balance. onReceive routes each reply by tag. The tag 1 path shares
 * incomeDate, incomeType, currentPage, hasNext and isLoadingMore with the scroll listener and with
 * the pickers, which reset currentPage to 1 and ask again. Tapping a record opens the detail
 * screen for its biz_id.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.mine.LiveIncomeAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityLiveIncomeBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.system.IntentSystem
import com.welratix.mingqu.tool.time.NumPickerCustom
import com.welratix.mingqu.tool.value.NumberTool
import java.util.Calendar

class LiveIncomeActivity : BaseActivity<ActivityLiveIncomeBinding>(),HttpListener {
    /**
     * Set when the scroll listener asks for more and cleared by a tag 1 reply or any failure, so
     * one scroll position does not send several requests at once.
     */
    private var isLoadingMore = false
    private var liveIncomeAdapter = LiveIncomeAdapter(arrayListOf())

    companion object {
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, LiveIncomeActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.run{
            setTopBar(ivBack)
            appbarLayout.outlineProvider = null
            ivBack.setOnClickListener { finish() }
            DrawableTool.strokeRound(tvMoneyBt, "#1C1C1C", 13f)

            val calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            val currentMonth = calendar.get(Calendar.MONTH) + 1

            // Formats the date as year.month with a two digit month, so month 3 becomes 03; this
            // exact text is sent as the date parameter.
            incomeDate = String.format("%d.%02d", currentYear, currentMonth)
            // The label swaps the dot for 年 and appends 月, while the tag keeps the raw year.month
            // text for the picker to parse.
            tvIncomeDate.text = incomeDate.replace(".","年")+"月"
            tvIncomeDate.tag = incomeDate
            tvIncomeDate.setOnClickListener {
                showYearMonthPicker(tvIncomeDate.tag?.toString() ?: incomeDate)
            }
            tvIncomeType.setOnClickListener {
                showTransactionTypePicker()
            }
            tvMoneyBt.setOnClickListener {
                // Only when onSure receives "0" is the external support page opened; any other
                // answer does nothing.
                HintDialog.horizontalDialog(activity, DialogBean(1, "提示", "提现失败，请联系客服进行操作", "联系客服", "取消",true), object : HintDialog.HintBack{
                    override fun onSure(str: String) {
                        when(str){
                            "0"->{
                                IntentSystem.skipExternalApp(activity,"https://ykf-api.uincall.com/implugin/im_index.html?id=YOUR_SERVICE_ID")
                            }
                        }
                    }
                })
            }

            RecyclerViewTool.setLinearLayoutManager(recycleLiveIncome,activity,10)
            recycleLiveIncome.adapter = liveIncomeAdapter
            // With nested scrolling off, the outer NestedScrollView does the scrolling, which is
            // why paging hangs on its scroll listener.
            recycleLiveIncome.isNestedScrollingEnabled = false
            nestedScrollLiveIncome.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (!this@LiveIncomeActivity.isLoadingMore && hasNext) {
                    val contentHeight = nestedScrollLiveIncome.getChildAt(0)?.height ?: 0
                    if (contentHeight > 0) {
                        // Loads more once the view is within 50 px of the bottom. With content
                        // height 2000 and visible height 800, the threshold is 1150, so any
                        // scrollY of 1150 or more triggers.
                        val scrollThreshold = contentHeight - nestedScrollLiveIncome.height - 50
                        if (scrollY >= scrollThreshold) {
                            isLoadingMore = true
                            requestData(1)
                        }
                    }
                }
            })
            liveIncomeAdapter.let {
                it.type = 2
                it.isStateViewEnable = true
                it.setOnItemClickListener { list, view, position ->
                    val bizId = JsonTools.getDataStr(it.getItem(position), "biz_id")
                    IncomeDetailActivity.onNewIntent(activity, bizId)
                }
            }

            requestData(1)
            requestData(2)
        }

    }

    private fun monthIncome(month:JSONObject){
        viewBind?.run{
            // month arrives as year.month and only the part after the dot is shown, so a value
            // without a dot throws.
            tvIncomeMonth.text = JsonTools.getDataStr(month,"month").split(".")[1]
            tvExpenses.text = "支出："+NumberTool.formatMoney(JsonTools.getDataStr(month,"expense"))
            tvIncome.text = "收入："+NumberTool.formatMoney(JsonTools.getDataStr(month,"income"))
        }
    }
    private var incomeType = "全部"
    private var incomeDate = ""
    private fun requestData(type: Int) {
        val map = HashMap<String, Any>()
        when (type) {
            1 -> {
                // Maps the shown filter label to the server value: 收入 to income, 支出 to withdraw,
                // and anything else to all.
                map["type"] = if (incomeType == "收入") "income" else if (incomeType == "支出") "withdraw" else "all"
                map["date"] = incomeDate
                map["page"] = currentPage
                map["per_page"] = "10"
                request.okhttpRequestGet(type, Url.incomeList, map, this)
            }
            2->{
                // The balance request takes no parameters, so the map goes out empty.
                request.okhttpRequestGet(type, Url.usedAmount, map, this)
            }
        }
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--LiveIncomeActivity--$json")
        // Cleared before the code check, so a rejected reply still lets scrolling ask again.
        if (model.tag == 1) isLoadingMore = false
        if (DataRequest.getCode(json) == 0) {
            when (model.tag) {
                1 -> {
                    isLoadingMore = false
                    val data = DataRequest.getData(json)
                    val month = JsonTools.getData(data, "monthly_summary")

                    monthIncome(month)
                    val list = JsonTools.toLists(JsonTools.getList(data, "list"))
                    // A first page always replaces the list instead of appending to older results.
                    if (currentPage == 1){
                        hasNext = false
                    }
                    if (!hasNext){
                        if (list.isEmpty()) {
                            // An empty first page puts in one blank item, which the posted block
                            // below clears again so the empty state view can show.
                            liveIncomeAdapter.submitList(arrayListOf(JSONObject()))
                        } else{
                            liveIncomeAdapter.submitList(list)
                        }
                    }else{
                        liveIncomeAdapter.addAll(list)
                    }
                    getPagesNo(data)
                    liveIncomeAdapter.stateView =
                        AppView.setEmptyView(
                            activity,
                            "当前暂无收入",
                            "",
                            R.mipmap.ic_no_live_income
                        )
                    viewBind?.run{
                        recycleLiveIncome.post {
                            recycleLiveIncome.requestLayout()
                            if (list.isEmpty() && currentPage == 1) {
                                liveIncomeAdapter.submitList(arrayListOf())
                            }
                            // The no more text shows only when the list has items and there is no
                            // further page.
                            tvNoMore.visibility = if (liveIncomeAdapter.items.isEmpty() || hasNext) View.INVISIBLE else View.VISIBLE
                        }
                    }
                }
                2->{
                    viewBind?.tvUsedAccount?.text =NumberTool.formatMoney(JsonTools.getDataStr(DataRequest.getData(json),"withdrawable_amount"))
                }
            }

        }
    }

    override fun onFailure(info: String) {
        isLoadingMore = false
    }

    /**
     * Starts the picker from the given year.month text when it contains a dot, and otherwise from
     * the current month. toInt throws if either part is not a number.
     */
    private fun showYearMonthPicker(dateStr: String = "") {
        var currentYear = Calendar.getInstance().get(Calendar.YEAR)
        var currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1

        if (dateStr.isNotEmpty() && dateStr.contains(".")) {
            val parts = dateStr.split(".")
            if (parts.size > 1) {
                currentYear = parts[0].toInt()
                currentMonth = parts[1].toInt()
            }
        }

        NumPickerCustom(
            this,
            currentYear,
            currentMonth
        ) { year, month ->

            incomeDate = String.format("%d.%02d", year, month)
            viewBind?.tvIncomeDate?.text = incomeDate.replace(".","年")+"月"
            viewBind?.tvIncomeDate?.tag = incomeDate
            // Picking a month restarts paging at page 1 and reloads the list for the new date.
            currentPage = 1
            requestData(1)
        }.show()
    }

    private fun showTransactionTypePicker() {
        NumPickerCustom(
            this,
            incomeType,
            2
        ) { type, _ ->

            incomeType = type!!

            viewBind?.tvIncomeType?.text = incomeType

            // Changing the type likewise restarts at page 1 and reloads the list.
            currentPage = 1
            requestData(1)
        }.show()
    }
}

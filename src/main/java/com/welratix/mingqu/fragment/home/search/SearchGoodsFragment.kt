/*
 * Shows goods search results in a two-column staggered grid and loads them page by page from the
 * goods search endpoint. A keyword arrives as a UI message from the hosting search screen. The
 * keyword, a change of sort tab or a flip of the price-order checkbox resets to page 1 and
 * requests again. Swiping up loads the next page only while hasNext is set. Each request carries
 * the keyword, sort key and direction held in fields, and onReceive either replaces the list on
 * page 1 or appends to it.
 */
package com.welratix.mingqu.fragment.home.search

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.SearchActivity
import com.welratix.mingqu.activity.shop.ProductDetailActivity
import com.welratix.mingqu.adapter.home.search.SearchGoodsAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.FragmentSearchUserBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.view.refresh.SearchLoadMoreFooter
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UiMessageUtils

import java.util.ArrayList
import java.util.HashMap

/**
 * description:搜索-商品
 */
class SearchGoodsFragment: BaseFragment<FragmentSearchUserBinding>(), HttpListener {
    private lateinit var mActivity: SearchActivity
    private lateinit var messUtil: UiMessageUtils

    private val goodsAdapter = SearchGoodsAdapter(ArrayList())
    private var searchListener: UiMessageUtils.UiMessageCallback? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messUtil = UiMessageUtils.getInstance()
        // The cast needs the host to be a SearchActivity; any other host throws ClassCastException
        // here, before any listener is wired.
        mActivity = requireActivity() as SearchActivity
        init()
    }

    private fun init() {
        viewBind?.let {
            it.swipeLoadRefresh.setBackgroundColor(Color.parseColor("#F8F8F8"))
            goodsAdapter.isStateViewEnable = true
            // Passes the id field of the tapped item's JSON object to the product detail screen.
            goodsAdapter.setOnItemClickListener { _, _, pos ->
                if (!isLogin) {
                    ProductDetailActivity.onNewIntent(
                        requireActivity(),
                        JsonTools.getDataStr(
                            goodsAdapter.items[pos],
                            "id"
                        )
                    )
                }
            }
            it.recycleSearchUser.adapter = goodsAdapter
            RecyclerViewTool.setStaggeredGridLayoutManager(it.recycleSearchUser, 2)
            // Every flip of the checkbox, whether by the user or by goodsSortTab, reloads from
            // page 1.
            it.cbSortPrice.setOnCheckedChangeListener { _, _ ->
                firstRequestData()
            }
            it.tvSortSales.setOnClickListener {
                goodsSortTab(1)
            }
            it.tvSortPrice.setOnClickListener {
                goodsSortTab(2)
            }
            it.tvSortNew.setOnClickListener {
                goodsSortTab(3)
            }
            it.swipeLoadRefresh.setEnableRefresh(false)
            it.swipeLoadRefresh.setEnableLoadMore(true)
            // Refresh is disabled, so this is the only paging trigger; with no further page it
            // just closes the footer's loading state.
            it.swipeLoadRefresh.setOnLoadMoreListener { refreshLayout ->
                if (hasNext) {
                    requestData()
                } else {
                    refreshLayout.finishLoadMore()
                }
            }
        }
        // The listener is registered under id 111111 and removed under the same id when the view
        // is destroyed. It searches only while this fragment is shown.
        val listener = UiMessageUtils.UiMessageCallback { message ->
            if (isShowView) {
                // The message payload is stored as text and becomes the keyword of every later
                // request until the next message.
                searchTxt = message.getObject().toString()
                firstRequestData()
            }
        }
        searchListener = listener
        messUtil.addListener(111111, listener)
    }

    /**
     * tabType is 1 for sales, 2 for price and 3 for newest; the initial sortKey matches tab 1.
     */
    private var tabType = 1
    private var sortKey = "sales_count"
    private fun goodsSortTab(type: Int) {
        viewBind?.let {
            // Tapping the tab that is already selected flips the checkbox instead, and the
            // checkbox listener reloads. With tabType 1, the first tap on sales only flips it.
            if (type == tabType) {
                it.cbSortPrice.isChecked = !it.cbSortPrice.isChecked
            } else {
                tabType = type
                setTabStyle(it.tvSortSales, type == 1)
                setTabStyle(it.tvSortPrice, type == 2)
                setTabStyle(it.tvSortNew, type == 3)
                sortKey = when (type) {
                    1 -> "sales_count"
                    2 -> "price"
                    else -> "on_sale_at"
                }
                firstRequestData()
            }
        }
    }

    private fun setTabStyle(tv: TextView, isSelect: Boolean) {
        tv.setTextColor(Color.parseColor(if (isSelect) "#1C1C1C" else "#666666"))
        tv.typeface = Typeface.defaultFromStyle(if (isSelect) Typeface.BOLD else Typeface.NORMAL)
    }

    private fun firstRequestData() {
        // onReceive checks currentPage == 1 to decide whether to replace the list and re-evaluate
        // the tab bar.
        currentPage = 1
        request.showLoading()
        requestData()
    }

    private var searchTxt = ""

    private fun requestData() {
        val params: MutableMap<String, Any> = HashMap()
        params["page"] = currentPage
        params["per_page"] = "10"
        params["keyword"] = searchTxt
        params["sort_key"] = sortKey
        viewBind?.let {
            // Ascending order applies only to price. For example, tab 2 with the box checked sends
            // sort_key price and sort_type asc, while tab 3 sends on_sale_at and desc whatever the
            // box holds.
            params["sort_type"] = if (tabType == 2 && it.cbSortPrice.isChecked) "asc" else "desc"
        }
        // Tag 1 marks this request, and onReceive handles only responses with that tag.
        request.okhttpRequestGet(1, Url.searchGoods, params, this)
    }

    override fun onReceive(model: HttpModel) {
        val data = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--SearchGoodsFragment--" + data)
        request.dismissLoading()
        // Any other code or tag only dismisses the loading indicator.
        if (DataRequest.getCode(data) == 0 && model.tag == 1) {
            val pages = JsonTools.getData(data, "data")
            val list = JsonTools.toLists(
                JsonTools.getList(
                    pages,
                    "list"
                )
            )
            viewBind?.let {
                if (currentPage == 1) {
                    // The sort tabs are hidden when the first page is empty, so they show only
                    // when results exist.
                    AppView.setGone(it.layoutGoodsTab, list.isEmpty())
                    // Clearing hasNext here makes the adapter call below replace the old items
                    // rather than append to them.
                    hasNext = false
                }
                goodsAdapter.run {
                    if (!hasNext) submitList(list)
                    else addAll(list!!)
                    // Reset on every response. With isStateViewEnable on, this view shows whenever
                    // the list is empty.
                    stateView = (
                        AppView.setEmptyView(
                            requireActivity(), "搜不到您想要的商品", "",
                            R.mipmap.ic_search_record
                        )
                    )
                }
                getPagesNo(pages)
                it.swipeLoadRefresh.finishLoadMore()
                // Posted to the list's queue, so the footer is updated after the current layout
                // pass.
                it.recycleSearchUser.post {
                    val refreshLoading = it.swipeLoadRefresh.refreshFooter
                    if (refreshLoading is SearchLoadMoreFooter) {
                        refreshLoading.setNoMoreData(hasNext)
                    }
                }
            }
        }
    }

    override fun onFailure(info: String) {
        request.dismissLoading()
        // Also ends a pending load-more, so the footer does not keep spinning after an error.
        viewBind?.swipeLoadRefresh?.finishLoadMore()
        ToastUtils.showShort(info)
    }

    override fun onDestroyView() {
        // Removed under the same id it was added with and then cleared, so a second teardown
        // removes nothing and no search message reaches a destroyed view.
        searchListener?.let { messUtil.removeListener(111111, it) }
        searchListener = null
        super.onDestroyView()
    }
}

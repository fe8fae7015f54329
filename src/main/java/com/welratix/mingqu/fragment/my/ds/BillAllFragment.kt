/*
 * Shows one status tab of a paged bill list inside DsBillDetailsActivity. It builds filter
 * parameters from the activity's dates, group-buy flag and source type, and fetches a page through
 * PayRequest. Results either replace or extend BillDetailsAdapter's items. Pull-to-refresh, date
 * changes and an empty onResume restart at page 1, while stopping a scroll near the end fetches
 * the next page. A request counter and the loading flag keep stale responses out and stop
 * overlapping scroll loads.
 */
package com.welratix.mingqu.fragment.my.ds

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.my.ds.DsBillDetailsActivity
import com.welratix.mingqu.adapter.ds.BillDetailsAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.FragmentBillDetailsBinding
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.time.DateUtils

class BillAllFragment : BaseFragment<FragmentBillDetailsBinding>() {
    /**
     * Tab selector from arguments: 1 and 2 map to settled or pending (swapped for group buy), and
     * anything else means all.
     */
    private var index = 0
    /**
     * Each request takes the next number, and a callback whose number no longer matches is
     * dropped, so only the newest response touches the list.
     */
    private var listRequestId = 0
    private var mActivity: DsBillDetailsActivity? = null
    private lateinit var mAdapter: BillDetailsAdapter
    /**
     * True while the newest request is in flight; it blocks scroll paging and the onResume reload.
     */
    var loading = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be DsBillDetailsActivity, or this cast throws.
        mActivity = context as DsBillDetailsActivity
        loading = false
        mAdapter = BillDetailsAdapter(ArrayList(), mActivity?.isGroupBuy == true)
        init()
    }

    private fun init() {
        index = arguments?.getInt("index") ?: 0
        val viewBind = viewBind ?: return
        viewBind.recycleBillDetails.apply {
            adapter = mAdapter
            RecyclerViewTool.setLinearLayoutManager(
                this, requireActivity(), 10
            )
            // Relies on the manager installed just above being a LinearLayoutManager.
            val manager = (layoutManager as LinearLayoutManager)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView, newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val lastItemPosition = manager.findLastVisibleItemPosition()
                        val preLoadNum: Int = AppView.getPreloadNum(manager.itemCount)
                        // The next page loads only when scrolling stops past the preload
                        // threshold, more pages remain, and nothing is loading.
                        if (lastItemPosition > preLoadNum && hasNext && !loading) {
                            requestData()
                        }
                    }
                }
            })
        }
        mAdapter.isStateViewEnable = true
        viewBind.swipeLoadRefresh.apply {
            // Paging comes from the scroll listener, not the layout's load-more.
            setEnableLoadMore(false)
            setOnRefreshListener {
                currentPage = 1
                requestData()
            }
        }
    }

    internal fun requestData() {
        // The id and page are captured now, so the callback sees the page actually requested even
        // if currentPage changes meanwhile.
        val requestId = ++listRequestId
        val page = currentPage

        if (page == 1) {
            // Clearing hasNext on a first-page load stops scroll paging until the response
            // arrives.
            hasNext = false
        }
        loading = true
        val map = kotlin.collections.HashMap<String, Any>().apply {
            mActivity?.let {
                // A date is sent only when toStandardDate returns a non-empty string.
                DateUtils.toStandardDate(it.startDate).takeIf { n -> n.isNotEmpty() }?.let { n ->
                    put("start_date", n)
                }
                DateUtils.toStandardDate(it.endDate).takeIf { n -> n.isNotEmpty() }?.let { n ->
                    put("end_date", n)
                }
            }
            val isGroupBuy = mActivity?.isGroupBuy == true
            // Example: index 1 sends "pending" for group buy and "settled" otherwise.
            val status = when (index) {
                1 -> if (isGroupBuy) "pending" else "settled"
                2 -> if (isGroupBuy) "settled" else "pending"
                else -> "all"
            }
            put("status", status)
            // The source-type filter applies only outside group buy.
            if (!isGroupBuy) {
                mActivity?.orderSourceType?.takeIf { n -> n.isNotEmpty() }?.let { n ->
                    put("order_source_type", n)
                }
            }
            put("page", page)
            put("per_page", "10")
        }

        val requestCode = if (mActivity?.isGroupBuy == true) 56 else 55
        PayRequest(request) { response, ok ->
            // Ignore responses of requests that have been superseded
            if (requestId != listRequestId) return@PayRequest
            // Only the newest response clears loading; a dropped one leaves it set.
            loading = false
            handleResult(response, ok, page)
        }.requestData(
            requestCode, map
        )
    }

    private fun handleResult(jsonObject: JSONObject, ok: Boolean, page: Int) {
        val viewBind = viewBind
        // The refresh spinner stops on both success and failure, and a failure leaves the list
        // unchanged.
        cancelRefresh(viewBind?.swipeLoadRefresh)
        if (ok) {
            val data = JsonTools.getData(jsonObject, "data")
            val list = JsonTools.getData(data, "list")
            val billDetailsList = JsonTools.getList(list, "bill_list")
            // Page 1 replaces the items, and later pages are appended.
            if (page == 1) {
                mAdapter.submitList(JsonTools.toLists(billDetailsList))
            } else {
                mAdapter.addAll(JsonTools.toLists(billDetailsList))
            }
            mAdapter.run {
                // This view is shown whenever the adapter ends up with no items.
                stateView = AppView.setEmptyView(
                    requireActivity(),
                    "暂无明细",
                    "",
                    R.mipmap.ic_no_transaction_details
                )
            }

            if (mActivity?.isGroupBuy == true) {
                // Group-buy responses carry per-status totals that the activity shows on its tabs.
                val statusCount = resolveStatusCount(list, data)
                mActivity?.let {
                    // A missing or non-numeric count becomes 0.
                    val totalCount = JsonTools.getDataInt(statusCount, "all").toIntOrNull() ?: 0
                    val waitCount = JsonTools.getDataInt(statusCount, "pending").toIntOrNull() ?: 0
                    val finishedCount = JsonTools.getDataInt(statusCount, "settled").toIntOrNull() ?: 0
                    it.updateGroupBuyTabCounts(
                        all = totalCount,
                        pending = waitCount,
                        settled = finishedCount
                    )
                }
            }

            getPagesNo(data)
            // The activity displays the date range the server actually used.
            val date = JsonTools.getData(list, "date")
            mActivity?.setDataTimeView(
                JsonTools.getDataStr(date, "start_date"),
                JsonTools.getDataStr(date, "end_date")
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // It reloads only if nothing is pending and the list is empty, so returning to a filled
        // tab does not refetch.
        if (!loading) {
            if (mAdapter.items.isEmpty()) {
                requestData()
            }
        }
    }

    /**
     * Restarts from page 1 so the new dates replace the current list.
     */
    fun refreshByDate() {
        currentPage = 1
        requestData()
    }

    /**
     * Prefers list.status_count and falls back to data.status_count when the first is empty.
     */
    private fun resolveStatusCount(list: JSONObject, data: JSONObject): JSONObject {
        val listStatusCount = JsonTools.getData(list, "status_count")
        if (listStatusCount.isNotEmpty()) {
            return listStatusCount
        }
        return JsonTools.getData(data, "status_count")
    }
}

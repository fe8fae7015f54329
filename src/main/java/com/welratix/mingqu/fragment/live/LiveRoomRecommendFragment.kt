/*
 * Shows a paged list of recommended live rooms for the live record whose id comes from the "id"
 * argument, and opens the room that is tapped. init sets up the adapter, the grid layout, paging
 * on scroll and pull-to-refresh, then makes the first request. Every request goes through
 * requestData with tag 1. onReceive and onFailure both stop the refresh indicator and clear
 * loadingMore. A page replaces the list when it is page 1 or hasNext is false; otherwise it is
 * appended.
 */
package com.welratix.mingqu.fragment.live

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.adapter.live.LiveRoomRecommendAdapter
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.databinding.FragmentLiveRoomRecommendBinding
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool

class LiveRoomRecommendFragment : BaseFragment<FragmentLiveRoomRecommendBinding>(), HttpListener {
    /**
     * Set only through setBack; while it is null, item clicks skip the host notification.
     */
    private var callBack: LiveDialog.DialogBack? = null
    val mAdapter = LiveRoomRecommendAdapter(arrayListOf())
    /**
     * Keeps the scroll listener from starting a second page request while one is in flight; both
     * onReceive and onFailure clear it.
     */
    private var loadingMore = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.run {
            val mActivity = requireActivity()
            recycleLive.adapter = mAdapter
            RecyclerViewTool.setGridLayoutManager(
                recycleLive, mActivity, 8, 2
            )
            // The cast works because the grid layout manager set just above is a
            // LinearLayoutManager subclass.
            val manager = recycleLive.layoutManager as LinearLayoutManager
            recycleLive.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Loads more only when scrolling stops with the last item visible. With 10
                    // items, a last visible position of 9 is greater than 8 and triggers a load;
                    // position 8 does not.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && manager.findLastVisibleItemPosition() > mAdapter.itemCount - 2 && hasNext && !loadingMore) {
                        loadingMore = true
                        requestData()
                    }
                }
            })
            mAdapter.run {
                isStateViewEnable = true
                setOnItemClickListener { _, _, position ->
                    val mJson = getItem(position)
                    // The host is told with -1 and an empty string before this screen navigates
                    // away.
                    callBack?.onSure(-1, "")
                    val id = JsonTools.getDataStr(mJson, "id")
                    // Any live detail player already showing is hidden before the new room is
                    // opened; a null player is skipped.
                    LiveData.liveDetailPlayer?.hideLiveDetail()
                    LiveDetailActivity.onNewIntent(mActivity, id, "recommend_works_live_entry")
                }
            }
            swipeLoadRefresh.run {
                // The first load starts at setup, before the refresh listener exists.
                requestData()
                setOnRefreshListener {
                    // Refresh disables load-more and resets to page 1, so the response replaces
                    // the list instead of adding to it.
                    setEnableLoadMore(false)
                    currentPage = 1
                    requestData()
                }
            }
        }
    }

    fun setBack(back: LiveDialog.DialogBack) {
        this.callBack = back
    }

    private fun requestData() {
        val mMap = mutableMapOf<String, Any>()
        mMap["page"] = currentPage
        mMap["per_page"] = "10"
        // If the argument is missing, Kotlin's null toString() sends the text "null".
        mMap["live_record_id"] = arguments?.getString("id").toString()
        request.okhttpRequestGet(1, Url.liveList, mMap, this)
    }


    override fun onReceive(model: HttpModel) {
        // Indicators are reset before parsing, so a response with an error code also ends the
        // refresh and frees the paging guard.
        cancelRefresh(viewBind?.swipeLoadRefresh)
        loadingMore = false
        val mObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}=====LiveRoomRecommendFragment===$mObject")
        if (DataRequest.getCode(mObject) == 0) {
            when (model.tag) {
                1 -> {
                    val adapter = mAdapter
                    val mData = JsonTools.getData(mObject, "data")
                    val list = JsonTools.getList(mData, "list")
                    if (currentPage == 1) {
                        // Forcing hasNext to false on page 1 makes the next branch replace the
                        // list, so a refresh never duplicates rows.
                        hasNext = false
                    }
                    if (!hasNext) {
                        adapter.submitList(JsonTools.toLists(list))
                    } else {
                        adapter.addAll(JsonTools.toLists(list))
                    }

                    getPagesNo(mData, viewBind?.swipeLoadRefresh)
                }
            }
        }
    }

    /**
     * On failure the list is left unchanged; because loadingMore is cleared, the next idle scroll
     * at the end retries the request.
     */
    override fun onFailure(info: String?) {
        cancelRefresh(viewBind?.swipeLoadRefresh)
        loadingMore = false
    }
}

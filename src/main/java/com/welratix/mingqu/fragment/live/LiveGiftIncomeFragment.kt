/*
 * Lists gift income for one settlement, grouped either by gift (type 0) or by user (any other
 * type). The first onResume sends a tag-1 request that is paged with the base class's currentPage
 * and hasNext, and further pages come from the swipe layout's load-more. When type is 1, tapping a
 * user row expands it by storing its position in the adapter's index and loading that sender's
 * gifts as tag-2 requests. Later sender pages load when scrolling stops at the bottom, tracked by
 * the adapter's pageNo and pages. onReceive dispatches on the tag, and isSenderLoading stops
 * overlapping scroll-triggered sender requests.
 */
package com.welratix.mingqu.fragment.live

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.mine.GiftIncomeAdapter
import com.welratix.mingqu.adapter.mine.UserGiftIncomeAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.FragmentShareFriendBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.view.refresh.SearchLoadMoreFooter
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class LiveGiftIncomeFragment : BaseFragment<FragmentShareFriendBinding>(), HttpListener {
    private lateinit var giftAdapter: BaseQuickAdapter<JSONObject, QuickViewHolder>
    /**
     * Chooses both the adapter class and the view_type sent to the server ("gift" for 0, "user"
     * otherwise).
     */
    private var type = 0//type，0 按礼物统计，其他 按用户统计
    /**
     * Makes only the first onResume load data, so returning to the screen does not reload it.
     */
    private var isShow = false
    private var settlementId = ""
    /**
     * The user_id of the expanded row, reused by the scroll listener to fetch that user's next
     * pages.
     */
    var userId = ""
    /**
     * Set before a scroll-triggered sender request and cleared on any tag-2 reply or failure, so a
     * pending page is not requested twice.
     */
    private var isSenderLoading = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // getInt yields 0 when the key is absent, and null arguments also give 0, which means gift
        // mode.
        type = arguments?.getInt("type") ?: 0
        // The string template turns a missing id into the text "null".
        settlementId = "${arguments?.getString("id")}"
        viewBind?.apply {
            giftAdapter = if (type == 0) {
                GiftIncomeAdapter(ArrayList())
            } else {
                UserGiftIncomeAdapter(requireActivity(), ArrayList())
            }
            recycleMyFriend.apply {
                RecyclerViewTool.setLinearLayoutManager(this, requireActivity(), 8)
                adapter = giftAdapter
                if (type == 1) {
                    (giftAdapter as UserGiftIncomeAdapter?)?.apply {
                        addOnItemChildClickListener(R.id.layout_gift_income) { _, _, position ->
                            pageNo = 1
                            // The previously expanded row is redrawn before index changes, so it
                            // renders collapsed.
                            notifyItemChanged(index)
                            // Tapping the expanded row again collapses it (index -1); tapping
                            // another row expands that one and requests page 1 of its sender list.
                            if (position == index) {
                                index = -1
                                (swipeLoadRefresh.refreshFooter as? SearchLoadMoreFooter)?.setNoMoreData(hasNext)
                            } else {
                                index = position
                                notifyItemChanged(position)
                                userId = JsonTools.getDataStr(items[position], "user_id")
                                requestData(userId, pageNo)
                            }
                        }
                        val layoutManager = layoutManager as LinearLayoutManager
                        addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                super.onScrollStateChanged(recyclerView, newState)
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                                    // 判断是否滚动到底部
                                    val isBottom = lastVisibleItemPosition > index || lastVisibleItemPosition == itemCount - 1
                                    // Stops when nothing is expanded, when not at the bottom, when
                                    // pageNo has passed pages or when a request is pending; e.g.
                                    // after current_page 2 of last_page 2, pageNo becomes 3 and
                                    // loading stops.
                                    if (index == -1 || !isBottom || pageNo > pages || isSenderLoading) {
                                        return
                                    }
                                    isSenderLoading = true
                                    requestData(userId, pageNo)
                                }
                            }
                        })
                    }
                }
            }
            //=============================刷新加载===========================
            searchFooter.setEndColor("#999999")
            swipeLoadRefresh.apply {
                setEnableRefresh(false)
                setEnableLoadMore(false)
                setOnLoadMoreListener {
                    // When hasNext is false the footer is finished at once without a request.
                    if (hasNext) {
                        requestData()
                    } else {
                        finishLoadMore()
                    }
                }
            }
        }
    }

    /**
     * Tag-1 request for the main list, 10 per page, using the base class's currentPage.
     */
    private fun requestData() {
        HashMap<String, Any>().apply {
            put("view_type", if (type == 0) "gift" else "user")
            put("settlement_id", settlementId)
            put("page", currentPage)
            put("per_page", 10)
            request.okhttpRequestGet(1, Url.incomeGiftDetail, this, this@LiveGiftIncomeFragment)
        }
    }

    /**
     * Tag-2 request for one sender's gifts, 20 per page, with the page number supplied by the
     * caller.
     */
    fun requestData(userId: String, page: Int) {
        HashMap<String, Any>().apply {
            put("settlement_id", settlementId)
            put("sender_user_id", userId)
            put("page", page)
            put("per_page", 20)
            request.okhttpRequestGet(2, Url.giftSenderList, this, this@LiveGiftIncomeFragment)
        }
    }

    override fun onReceive(model: HttpModel) {
        val jsonObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--LiveGiftIncomeFragment--" + jsonObject)
        // The flag is cleared before the code check, so even an error reply unlocks further sender
        // loads.
        if (model.tag == 2) {
            isSenderLoading = false
        }
        // A non-zero code skips all list and footer updates.
        if (DataRequest.getCode(jsonObject) == 0) {
            when (model.tag) {
                1 -> {
                    // The data's "list" object holds the item array under its own "list" key and
                    // is also handed to getPagination.
                    val data = JsonTools.getData(DataRequest.getData(jsonObject), "list")
                    val summary = JsonTools.getList(data, "list")
                    val giftList = JsonTools.toLists(summary)
                    //如果是第一页，那么把 hasNext 改成false
                    if (currentPage == 1) {
                        hasNext = false
                    }
                    //如果是第一页  并且当前界面有数据 那么设置自动加载更多
                    if (currentPage == 1) {
                        // Load-more is enabled only if the first page has items, so an empty
                        // settlement never offers it.
                        if (giftList!!.isNotEmpty()) {
                            viewBind?.swipeLoadRefresh?.setEnableLoadMore(true)
                        }
                    }
                    // If hasNext is false the list is replaced with submitList; otherwise the page
                    // is appended.
                    if (!hasNext) {
                        giftAdapter.submitList(giftList)
                    } else {
                        (giftAdapter as? BaseQuickAdapter<JSONObject, *>)?.addAll(giftList)
                    }
                    // The empty view is reset on every successful tag-1 reply.
                    giftAdapter.stateView = AppView.setEmptyView(requireActivity(), "当前暂无送礼记录", "", 0)
                    getPagination(data)//分页处理统一封装
                    viewBind?.apply {
                        swipeLoadRefresh.finishLoadMore()//加载完成
                        // Posting defers the footer update until after the list's layout pass.
                        recycleMyFriend.post {
                            (swipeLoadRefresh.refreshFooter as? SearchLoadMoreFooter)?.setNoMoreData(hasNext)
                        }
                    }
                }
                2 -> {
                    (giftAdapter as UserGiftIncomeAdapter).apply {
                        val data = JsonTools.getData(DataRequest.getData(jsonObject), "list")
                        val list = JsonTools.getList(data, "list")
                        appendListByIndex(list)
                        // On the first sender page the expanded row is scrolled into view.
                        if (pageNo == 1) {
                            viewBind?.recycleMyFriend?.scrollToPosition(index)
                        }
                        val pagination = JsonTools.getData(data, "pagination")
                        // pageNo is set from the server's current_page and then moved on to the
                        // next page; e.g. current 1 of last 3 gives 2, and current 3 of last 3
                        // gives 4, which ends scroll loading.
                        pageNo = JsonTools.getDataInt(pagination, "current_page").toInt()
                        pages = JsonTools.getDataInt(pagination, "last_page").toInt()
                        if (pageNo <= pages) {
                            pageNo++
                        }
                        LogTools.getInstance().debug("${pageNo}++++++++++++++++++++++++++$pages")
                        viewBind?.apply {
                            swipeLoadRefresh.finishLoadMore()//加载完成
                            recycleMyFriend.post {
                                // While pages remain the footer gets setNoMoreData(true);
                                // otherwise it gets false after a 300 ms delay.
                                if (pageNo <= pages) {
                                    (swipeLoadRefresh.refreshFooter as? SearchLoadMoreFooter)?.setNoMoreData(true)
                                    return@post
                                }
                                (swipeLoadRefresh.refreshFooter as? SearchLoadMoreFooter)?.apply {
                                    postDelayed({
                                        setNoMoreData(false)
                                    }, 300)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isShow) {
            isShow = true
            requestData()
        }
    }

    /**
     * On failure the list is left unchanged; only the sender lock and the load-more animation are
     * cleared.
     */
    override fun onFailure(info: String) {
        isSenderLoading = false
        viewBind?.swipeLoadRefresh?.finishLoadMore()
    }
}

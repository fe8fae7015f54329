/*
 * Lists the users an anchor has blacklisted (type 0) or muted (type 1) and lets each one be
 * removed. init reads type and anchorId from the arguments and sets up the header, the list with
 * its remove buttons, and load-more. The first request happens in onResume, once per instance.
 * requestData (tag 1) fetches a page; deletePhrases (tag 2) sends a DELETE, and when it succeeds
 * the list reloads from page 1. onReceive updates the count header, the rows, the empty view and
 * the load-more footer.
 */
package com.welratix.mingqu.fragment.live

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.settings.LiveViolationAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.FragmentShareFriendBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.TextViewUtils
import com.welratix.mingqu.view.refresh.SearchLoadMoreFooter

class LiveViolationFragment : BaseFragment<FragmentShareFriendBinding>(), HttpListener {
    /**
     * Position of the row whose remove button was tapped most recently.
     */
    private var index: Int = 0
    /**
     * Limits the initial load to the first onResume, so coming back to the screen does not
     * refetch.
     */
    private var isShow = false
    /**
     * total and max come from the latest list response and are shown as "(total/max)"; max is kept
     * as text.
     */
    var total = 0
    private var type = 0//0:黑名单 1:禁言用户
    private val liveAdapter = LiveViolationAdapter(arrayListOf())
    private var anchorId: String = ""
    var max = "0"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        type = arguments?.getInt("type") ?: 0
        // A missing anchorId becomes the text "null" through Kotlin's null toString().
        anchorId = arguments?.getString("anchorId").toString()
        viewBind?.run {
            tvTabTitle.text = "已" + (if (type == 0) "拉黑" else "禁言") + "用户"
            layoutTabNum.visibility = View.VISIBLE
            RecyclerViewTool.setLinearLayoutManager(
                recycleMyFriend, requireActivity(), 8
            )
            recycleMyFriend.adapter = liveAdapter
            liveAdapter.isStateViewEnable = true
            liveAdapter.addOnItemChildClickListener(R.id.tv_remove) { _, _, position ->
                index = position
                val id = JsonTools.getDataStr(liveAdapter.getItem(position), "user_id")
                deletePhrases(id)
            }
            swipeLoadRefresh.run {
                // Both are off at first; onReceive turns load-more on only after a first page that
                // has rows.
                setEnableRefresh(false)
                setEnableLoadMore(false)
                // When there are no more pages, the footer is just closed and no request is sent.
                setOnLoadMoreListener {
                    if (hasNext) {
                        requestData()
                    } else {
                        finishLoadMore()
                    }
                }
            }
        }
    }

    private fun requestData() {
        val mMap = mutableMapOf<String, Any>()
        mMap["page"] = currentPage
        mMap["per_page"] = 10
        mMap["anchor_user_id"] = anchorId
        val url = if (type == 0) Url.blackList else Url.muteList
        request.okhttpRequestGet(1, url, mMap, this)
    }

    private fun deletePhrases(id: String) {
        val mMap = mutableMapOf<String, Any>()
        mMap["anchor_user_id"] = anchorId
        val url = if (type == 0) Url.deleteBlackList else Url.deleteMute
        // The user id is appended straight to the removal URL, and the anchor id travels as a
        // parameter.
        request.okhttpRequestDelete(2, "$url$id", mMap, this)
    }

    override fun onReceive(model: HttpModel) {
        val mObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--LiveViolationFragment--$mObject")
        if (DataRequest.getCode(mObject) == 0) {
            when (model.tag) {
                1 -> {
                    val adapter = liveAdapter
                    val mData = DataRequest.getData(mObject)
                    // getDataInt returns text here, so total is converted with toInt() while max
                    // keeps the text.
                    total = JsonTools.getDataInt(mData, "total").toInt()
                    max = JsonTools.getDataInt(mData, "max_count")
                    // Indexes 1 and total.length + 1 cover the digits of total. For "(12/50)" they
                    // are 1 and 3, which is "12".
                    viewBind?.tvNum?.text = TextViewUtils.setSpan(
                        "(" + total + "/" + max + ")", "#1C1C1E", 1, total.toString().length + 1
                    )
                    val list = JsonTools.toLists(JsonTools.getList(mData, "list"))
                    if (currentPage == 1) hasNext = false
                    // Page 1 always replaces the rows; later pages are appended only while hasNext
                    // is true.
                    if (!hasNext) adapter.submitList(list) else adapter.addAll(list)
                    if (currentPage == 1 && list.isNotEmpty()) {
                        viewBind?.swipeLoadRefresh?.setEnableLoadMore(true)
                    }
                    val text = "当前暂无${if (type == 0) "拉黑" else "禁言"}的用户哦～"
                    val img = if (type == 0) R.mipmap.ic_no_black_list else R.mipmap.ic_no_mute_list
                    // The empty view is rebuilt on every list response, so its text and image
                    // match the current type.
                    adapter.stateView = (
                        AppView.setEmptyView(
                            requireActivity(),
                            text,
                            "查看直播观众的资料卡, 点击“管理”即可设置",
                            img
                        )
                    )
                    getPagesNo(mData)
                    viewBind?.let {
                        it.swipeLoadRefresh.finishLoadMore()
                        // The footer update is posted to run after the current layout pass; if the
                        // footer is not a SearchLoadMoreFooter, the safe cast gives null and the
                        // call is skipped.
                        it.recycleMyFriend.post {
                            (it.swipeLoadRefresh.refreshFooter as? SearchLoadMoreFooter).apply {
                                this?.setNoMoreData(hasNext)
                            }
                        }
                    }
                }

                2 -> {
                    // After a removal, the list and the count are reloaded from page 1 so they
                    // match the server.
                    ToastTool.setCenterToast("操作成功")
                    currentPage = 1
                    requestData()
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
     * Only the load-more footer is finished; the rows stay as they were and no message is shown.
     */
    override fun onFailure(info: String?) {
        viewBind?.swipeLoadRefresh?.finishLoadMore()
    }
}

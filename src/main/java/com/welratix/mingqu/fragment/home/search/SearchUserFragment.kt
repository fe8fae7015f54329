/*
 * Shows the user results of a search in a paged list and lets the user open a profile or a live
 * room, or follow and unfollow from a row. A UiMessageUtils callback registered in init delivers
 * each new search text. That callback resets the page and the list and requests page 1, and
 * load-more asks for later pages with the same text. Responses reach onReceive under tag 1, which
 * replaces the list on page 1 and appends on later pages, then sets the empty view and the footer.
 * Follow taps send the request and change the row at once, without waiting for a reply.
 */
package com.welratix.mingqu.fragment.home.search

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.SearchActivity
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.adapter.home.search.SearchUserAdapter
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
import com.welratix.mingqu.tool.value.NumberTool
import com.welratix.mingqu.view.refresh.SearchLoadMoreFooter
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UiMessageUtils

class SearchUserFragment : BaseFragment<FragmentSearchUserBinding>(),
    HttpListener {
    private var searchTxt = ""
    /**
     * Runs only while isShowView is true, so a broadcast search reloads this tab only when it is
     * showing. The payload's toString becomes the keyword for every later page.
     */
    private val searchListener = UiMessageUtils.UiMessageCallback { obj ->
        if (isShowView) {
            searchTxt = obj.`object`.toString()
            firstRequestData()
        }
    }
    private lateinit var messUtil: UiMessageUtils
    private lateinit var mAdapter: SearchUserAdapter
    private var mActivity: SearchActivity? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        messUtil = UiMessageUtils.getInstance()
        // The cast throws if any other activity hosts this fragment. The reference is used again
        // in onResume.
        mActivity = requireActivity() as SearchActivity
        init()
    }

    private fun init() {
        viewBind?.let { binding ->
            val itemView = this@SearchUserFragment
            mAdapter =
                SearchUserAdapter(
                    requireActivity(),
                    ArrayList()
                )
            mAdapter.isStateViewEnable = true
            mAdapter.setOnItemClickListener { _, _, position ->
                val item =
                    mAdapter.getItem(position) ?: return@setOnItemClickListener

                // Live users open the live room with live_record_id and the source tag
                // "search_user", then return early, so no profile request is made for them.
                if (item.getBooleanValue("is_live")) {
                    LiveDetailActivity.onNewIntent(
                        itemView.requireActivity(),
                        JsonTools.getDataStr(
                            item,
                            "live_record_id"
                        ),
                        "search_user"
                    )
                    return@setOnItemClickListener
                }

                DataRequest.otherUser(
                    JsonTools.getDataStr(
                        item,
                        "id"
                    ),
                    position
                )
            }
            // Follow handler. It acts only when isLogin is false, and it changes the row locally
            // right after sending the request.
            mAdapter.addOnItemChildClickListener(R.id.tv_user_follow_no) { _, _, position ->
                if (!isLogin) {
                    val item =
                        mAdapter.getItem(position) ?: return@addOnItemChildClickListener

                    val itemId =
                        JsonTools.getDataStr(item, "id")
                    val totalFans =
                        JsonTools.getDataStr(
                            item,
                            "format_total_fans"
                        )
                    // Follow type 1 is sent. Then the fan count is recomputed with
                    // calculateCount(…, true), is_store becomes "1", and set(position, item)
                    // rebinds the row. The unfollow handler below mirrors this with type 2, false
                    // and "0".
                    DataRequest.followRequest(1, itemId)
                    item["format_total_fans"] =
                        NumberTool.calculateCount(
                            totalFans,
                            true
                        )
                    item["is_store"] = "1"
                    mAdapter.set(position, item)
                }
            }
            mAdapter.addOnItemChildClickListener(R.id.tv_user_follow_yes) { _, _, position ->
                val item =
                    mAdapter.getItem(position) ?: return@addOnItemChildClickListener

                val itemId =
                    JsonTools.getDataStr(item, "id")
                val totalFans =
                    JsonTools.getDataStr(
                        item,
                        "format_total_fans"
                    )
                DataRequest.followRequest(2, itemId)
                item["format_total_fans"] =
                    NumberTool.calculateCount(
                        totalFans,
                        false
                    )
                item["is_store"] = "0"
                mAdapter.set(position, item)
            }
            binding.recycleSearchUser.adapter = mAdapter
            RecyclerViewTool.setLinearLayoutManager(
                binding.recycleSearchUser,
                requireActivity(),
                10
            )
            binding.swipeLoadRefresh.setEnableRefresh(false)
            binding.swipeLoadRefresh.setEnableLoadMore(true)
            binding.swipeLoadRefresh.setOnLoadMoreListener {
                // hasNext holds what the last response left there. When it is false, the spinner
                // is closed and no request is sent.
                if (itemView.hasNext) {
                    itemView.requestData()
                } else {
                    binding.swipeLoadRefresh.finishLoadMore()
                }
            }
        }

        // The same id and callback are passed to removeListener in onDestroy.
        messUtil.addListener(111111, searchListener)
    }

    private fun firstRequestData() {
        // Going back to page 1 and clearing the adapter first keeps results of an earlier keyword
        // out of the new list.
        currentPage = 1
        mAdapter.submitList(ArrayList())
        request.showLoading()
        requestData()
    }

    private fun requestData() {
        val map = HashMap<String, Any>()
        map["page"] = currentPage
        map["per_page"] = "10"
        map["type"] = "user"
        map["keywords"] = searchTxt
        request.okhttpRequestGet(
            1,
            Url.allSearch,
            map,
            this
        )
    }

    /**
     * Only tag 1 is handled, matching requestData. When the code is not 0, the list stays
     * unchanged and the footer is not finished here.
     */
    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(
            "${model.tag}--UserFragment--$json"
        )
        request.dismissLoading()

        if (DataRequest.getCode(json) == 0) {
            when (model.tag) {
                1 -> {
                    val data =
                        JsonTools.getData(json, "data")
                    val liveList = JsonTools.getList(
                        data,
                        "list"
                    )
                    // hasNext is read before getPagesNo sees this response. Example: a new search
                    // sets currentPage to 1, so hasNext is forced false and submitList replaces
                    // the list. On a later load-more, with hasNext still true from the page
                    // before, addAll appends instead.
                    if (currentPage == 1) {
                        hasNext = false
                    }
                    if (!hasNext) {
                        mAdapter.submitList(
                            JsonTools.toLists(
                                liveList
                            )
                        )
                    } else {
                        mAdapter.addAll(
                            JsonTools.toLists(
                                liveList
                            )
                        )
                    }
                    // The empty view is set again on every successful response and is displayed
                    // through the state view enabled in init.
                    mAdapter.stateView =
                        AppView.setEmptyView(
                            requireActivity(),
                            "搜不到您想要的内容",
                            "",
                            R.mipmap.ic_search_record
                        )
                    getPagesNo(data)
                    viewBind?.let { binding ->
                        binding.swipeLoadRefresh.finishLoadMore()
                        // Posting to the RecyclerView defers the footer change until after the
                        // queued list update. The safe cast skips footers of any other type.
                        binding.recycleSearchUser.post {
                            (binding.swipeLoadRefresh.refreshFooter as? SearchLoadMoreFooter)?.setNoMoreData(
                                hasNext
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        messUtil.removeListener(111111, searchListener)
    }

    override fun onFailure(info: String?) {
        request.dismissLoading()
        viewBind?.let { binding ->
            binding.swipeLoadRefresh.finishLoadMore(false)
        }
        if (!info.isNullOrEmpty()) {
            ToastUtils.showShort(info)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and hands this adapter to the host activity's updateFollow.
        mActivity?.updateFollow(mAdapter)
    }
}

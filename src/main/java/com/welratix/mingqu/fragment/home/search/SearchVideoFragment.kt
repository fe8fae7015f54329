/*
 * Shows the works results of a search in a two-column staggered grid and keeps that grid tied to
 * the host SearchActivity's video detail view. The adapter and the RecyclerView are both handed to
 * the activity's videoView, and item taps go to enterVideoDetail. Each successful page is copied
 * into the detail adapter along with a matching list of WorkDetailView entries. A UiMessageUtils
 * callback delivers the search text and resets to page 1, while later pages come from load-more or
 * requestMoreData. Like and unlike taps are throttled per work, sent to the server and shown in
 * the row at once.
 */
package com.welratix.mingqu.fragment.home.search

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.SearchActivity
import com.welratix.mingqu.adapter.home.search.SearchVideoAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.FragmentSearchUserBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.ui.InteractionThrottleTool
import com.welratix.mingqu.tool.value.NumberTool
import com.welratix.mingqu.view.refresh.SearchLoadMoreFooter
import com.welratix.mingqu.viewmodel.home.WorkDetailView
import com.blankj.utilcode.util.UiMessageUtils

class SearchVideoFragment : BaseFragment<FragmentSearchUserBinding>(),
    HttpListener {
    private var searchTxt = ""
    /**
     * Ignored unless isShowView is true, so only the visible tab reloads when a search is
     * broadcast.
     */
    private val searchListener = UiMessageUtils.UiMessageCallback { obj ->
        if (isShowView) {
            searchTxt = obj.`object`.toString()
            firstRequestData()
        }
    }
    private lateinit var messUtil: UiMessageUtils
    /**
     * Created along with the fragment rather than in init, so the adapter exists before the view
     * does.
     */
    private var mAdapter = SearchVideoAdapter(ArrayList())
    private var mActivity: SearchActivity? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        messUtil = UiMessageUtils.getInstance()
        // The cast throws if another activity hosts this fragment.
        mActivity = requireActivity() as SearchActivity
        init()
    }

    private fun init() {
        viewBind?.let { binding ->
            val itemView = this@SearchVideoFragment
            DrawableTool.strokeTopRound(
                binding.swipeLoadRefresh,
                "#FFFFFF",
                "#F8F8F8",
                0f
            )
            mAdapter.isStateViewEnable = true
            // Sharing the adapter lets the activity's video view work with the same items this
            // grid shows.
            mActivity?.videoView?.workListAdapter =
                mAdapter
            // The grid position is passed on unchanged. It lines up with the detail list because
            // onReceive builds that list from these same items.
            mAdapter.setOnItemClickListener { _, _, position ->
                mActivity?.enterVideoDetail(
                    position
                )
            }
            mAdapter.addOnItemChildClickListener(R.id.iv_video_like_no) { _, _, position ->
                if (!isLogin) {
                    val item =
                        mAdapter.getItem(position) ?: return@addOnItemChildClickListener

                    val itemId =
                        JsonTools.getDataStr(item, "id")
                    // A throttle key made of the action and the work id drops a tap whenever
                    // tryAcquire returns false. The add and remove keys differ, so liking and
                    // unliking are throttled separately.
                    if (!InteractionThrottleTool.tryAcquire(
                            "works_like_add:$itemId"
                        )
                    ) {
                        return@addOnItemChildClickListener
                    }

                    val likeCount =
                        JsonTools.getDataStr(
                            item,
                            "format_like_count"
                        )
                    // Like type 3 is sent. Then the count is recomputed with calculateCount(…,
                    // true), is_like becomes "1", and set(position, item) rebinds the row. The
                    // unlike handler below mirrors this with type 4, false and "0".
                    DataRequest.likeRequest(3, itemId)
                    item["format_like_count"] =
                        NumberTool.calculateCount(
                            likeCount,
                            true
                        )
                    item["is_like"] = "1"
                    mAdapter.set(position, item)
                }
            }
            mAdapter.addOnItemChildClickListener(R.id.iv_video_like_yes) { _, _, position ->
                val item =
                    mAdapter.getItem(position) ?: return@addOnItemChildClickListener

                val itemId =
                    JsonTools.getDataStr(item, "id")
                if (!InteractionThrottleTool.tryAcquire(
                        "works_like_remove:$itemId"
                    )
                ) {
                    return@addOnItemChildClickListener
                }

                val likeCount =
                    JsonTools.getDataStr(
                        item,
                        "format_like_count"
                    )
                DataRequest.likeRequest(4, itemId)
                item["format_like_count"] =
                    NumberTool.calculateCount(
                        likeCount,
                        false
                    )
                item["is_like"] = "0"
                mAdapter.set(position, item)
            }
            binding.recycleSearchUser.adapter = mAdapter
            // The activity also gets the RecyclerView itself, alongside the adapter given above.
            mActivity?.videoView?.workListRecycleView =
                binding.recycleSearchUser
            RecyclerViewTool.setStaggeredGridLayoutManager(binding.recycleSearchUser, 2)
            binding.swipeLoadRefresh.setEnableRefresh(false)
            binding.swipeLoadRefresh.setEnableLoadMore(true)
            binding.swipeLoadRefresh.setOnLoadMoreListener {
                if (itemView.hasNext) {
                    itemView.requestData()
                } else {
                    binding.swipeLoadRefresh.finishLoadMore()
                }
            }
        }

        messUtil.addListener(111111, searchListener)
    }

    private fun firstRequestData() {
        // Clearing the adapter and going back to page 1 keeps results of a previous keyword out of
        // the new grid.
        currentPage = 1
        mAdapter.submitList(ArrayList())
        request.showLoading()
        requestData()
    }

    private fun requestData() {
        val map = HashMap<String, Any>()
        map["page"] = currentPage
        map["per_page"] = 10
        map["type"] = "works"
        map["keywords"] = searchTxt
        request.okhttpRequestGet(
            1,
            Url.allSearch,
            map,
            this
        )
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(
            "${model.tag}--VideoFragment--$json"
        )
        request.dismissLoading()

        if (DataRequest.getCode(json) == 0) {
            when (model.tag) {
                1 -> {
                    val data =
                        JsonTools.getData(json, "data")
                    val list = JsonTools.toLists(
                        JsonTools.getList(
                            data,
                            "list"
                        )
                    )
                    // hasNext still holds the previous page's value here, because getPagesNo reads
                    // this page only afterwards. Example: on a new search currentPage is 1, so
                    // hasNext is forced false and submitList replaces the grid. On a later page
                    // with hasNext true, addAll appends instead.
                    if (currentPage == 1) {
                        hasNext = false
                    }

                    if (!hasNext) {
                        mAdapter.submitList(list)
                    } else {
                        mAdapter.addAll(list)
                    }
                    mAdapter.stateView =
                        AppView.setEmptyView(
                            requireActivity(),
                            "搜不到您想要的内容",
                            "",
                            R.mipmap.ic_search_record
                        )
                    getPagesNo(data)
                    // The detail adapter receives the full item list, not just this page.
                    // workDetailViewList is then rebuilt with one WorkDetailView(null, i) per
                    // item, so index i in the detail view matches position i in the grid. Example:
                    // 10 items after page 1 give entries 0–9, and 20 items after page 2 give
                    // entries 0–19.
                    mActivity?.videoView?.let { videoView ->
                        videoView.workDetailAdapter?.let {
                            it.submitList(mAdapter.items)
                            it.workDetailViewList.clear()
                            for (i in 0 until it.itemCount) {
                                it.workDetailViewList
                                    .add(WorkDetailView(null, i))
                            }
                        }
                    }
                    viewBind?.let { binding ->
                        binding.swipeLoadRefresh.finishLoadMore()
                        // Posted so the footer changes after the list update is queued. Footers of
                        // any other type are skipped by the safe cast.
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

    /**
     * Public way to fetch the next page outside the load-more gesture. It does nothing when
     * hasNext is false and does not show the loading dialog.
     */
    fun requestMoreData() {
        if (hasNext) {
            requestData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same id and callback that init registered.
        messUtil.removeListener(111111, searchListener)
    }

    override fun onFailure(info: String?) {
        // Unlike the user tab, a failure here only logs, dismisses loading and closes the
        // load-more spinner. It shows no toast and passes no failed-load flag.
        LogTools.getInstance().debug("--VideoFragment--onFailure--$info")
        request.dismissLoading()
        viewBind?.swipeLoadRefresh?.finishLoadMore()
    }
}

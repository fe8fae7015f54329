/*
 * Shows a paged list of the user's videos sorted by publish time, GMV or commission, and keeps
 * rows in step with the pages opened from it. Tapping one of the three sort tabs changes sortField
 * and sortOrder, redraws the tab styles and restarts loading from page one. Scrolling near the end
 * fetches the following pages through requestData. Each request is tagged with an increasing id,
 * so only the latest response touches the adapter. Row taps open the detail and comment-recommend
 * pages for a result, and VideoManageListBridge applies that result to the row at the returned
 * position.
 */
package com.welratix.mingqu.activity.my.ds

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.ds.VideoManageAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityVideoManageBinding
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.blankj.utilcode.util.ClickUtils

/**
 * 视频管理：列表排序，并与详情、评论推荐页同步状态
 */
class VideoManageActivity : BaseActivity<ActivityVideoManageBinding>() {
    companion object {
        fun onNewIntent(context: FragmentActivity) {
            val i = Intent(context, VideoManageActivity::class.java)
            context.startActivity(i)
        }

        private const val SORT_PUBLISHED_AT = "published_at"
        private const val SORT_GMV_AMOUNT = "gmv_amount"
        private const val SORT_COMMISSION_AMOUNT = "commission_amount"

        private const val ORDER_DESC = "desc"
        private const val ORDER_ASC = "asc"
    }

    /**
     * True while a page request is pending; the scroll listener checks it before asking for the
     * next page.
     */
    var loading = false
    val mAdapter = VideoManageAdapter(arrayListOf())

    // 0 = 发布时间, 1 = GMV, 2 = 佣金
    private var activeSortType = 0
    private var sortField = SORT_PUBLISHED_AT
    private var sortOrder = ORDER_DESC
    /**
     * Incremented by each requestData call; a response whose captured id no longer matches this
     * value is dropped.
     */
    private var listRequestId = 0

    /**
     * Both launchers pass their result to the bridge, which updates the row at the position the
     * child page returns; any other result is ignored there.
     */
    private val detailLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            VideoManageListBridge.applyListUpdate(mAdapter, result)
        }

    private val commentRecommendLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            VideoManageListBridge.applyListUpdate(mAdapter, result)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        val binding = viewBind ?: return

        setTopTitle("视频管理", binding.includeTitle)

        ClickUtils.applySingleDebouncing(binding.layoutSortPublish) {
            onSortClick(0)
        }
        ClickUtils.applySingleDebouncing(binding.layoutSortGmv) {
            onSortClick(1)
        }
        ClickUtils.applySingleDebouncing(binding.layoutSortCommission) {
            onSortClick(2)
        }
        updateSortUi()

        val recycleVideoManage = binding.recycleVideoManage
        recycleVideoManage.adapter = mAdapter
        RecyclerViewTool.setLinearLayoutManager(recycleVideoManage, activity, 0)
        val layoutManager = recycleVideoManage.layoutManager as LinearLayoutManager
        recycleVideoManage.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val totalItemCount = mAdapter.getItemCount()
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

                // The preload test runs when scrolling settles, not on every scroll event.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastVisibleItemPosition > AppView.getPreloadNum(totalItemCount)) {
                        // refreshList clears hasNext, so no further page is fetched while a new
                        // first page is loading.
                        if (hasNext && !loading) {
                            requestData()
                        }
                    }
                }
            }
        })

        mAdapter.isStateViewEnable = true
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // The row position goes with the intent so the detail page can report which row to
            // update.
            val worksId = JsonTools.getDataInt(item, "works_id")
            detailLauncher.launch(
                VideoDetailActivity.createIntent(
                    activity,
                    worksId,
                    position
                )
            )
        }
        mAdapter.addOnItemChildClickListener(R.id.tv_mount_comment) { _, _, position ->
            val item = mAdapter.getItem(position)
            // A row already recommended (flag "1") ignores the tap; the bridge changes this flag
            // when the recommend page returns.
            if (JsonTools.getDataInt(item, "is_comment_recommend") == "1") {
                return@addOnItemChildClickListener
            }
            commentRecommendLauncher.launch(
                VideoCommentRecommendActivity.createIntent(
                    activity,
                    JsonTools.getDataInt(item, "works_id"),
                    JsonTools.getDataStr(item, "comment_text"),
                    position
                )
            )
        }
        mAdapter.addOnItemChildClickListener(R.id.iv_video_cover) { _, _, position ->
            val item = mAdapter.getItem(position)
            VideoPlayActivity.onNewIntent(activity, JsonTools.getDataInt(item, "works_id"))
        }

        val swipeLoadRefresh = binding.swipeLoadRefresh
        // Load-more is off; further pages come only from the scroll listener.
        swipeLoadRefresh.setEnableLoadMore(false)
        swipeLoadRefresh.setOnRefreshListener {
            refreshList()
        }

        refreshList()
    }

    private fun onSortClick(type: Int) {
        // The same tab flips the order, and another tab switches the field and resets to
        // descending. Example: from published_at desc, tapping GMV gives gmv_amount desc, and
        // tapping GMV again gives gmv_amount asc.
        if (activeSortType == type) {
            sortOrder = if (sortOrder == ORDER_DESC) ORDER_ASC else ORDER_DESC
        } else {
            activeSortType = type
            sortField = when (type) {
                1 -> SORT_GMV_AMOUNT
                2 -> SORT_COMMISSION_AMOUNT
                else -> SORT_PUBLISHED_AT
            }
            sortOrder = ORDER_DESC
        }
        updateSortUi()
        refreshList()
    }

    private fun updateSortUi() {
        val binding = viewBind ?: return
        updateSortItem(binding.tvSortPublish, binding.ivSortPublish, activeSortType == 0)
        updateSortItem(binding.tvSortGmv, binding.ivSortGmv, activeSortType == 1)
        updateSortItem(binding.tvSortCommission, binding.ivSortCommission, activeSortType == 2)
    }

    private fun updateSortItem(textView: TextView, iconView: ImageView, active: Boolean) {
        val selectedColor = Color.parseColor("#FFAF75F8")
        val normalColor = Color.parseColor("#666666")
        textView.setTextColor(if (active) selectedColor else normalColor)
        // Inactive tabs show the default icon whatever sortOrder is.
        val iconRes = when {
            !active -> R.mipmap.ic_sort_default
            sortOrder == ORDER_DESC -> R.mipmap.ic_sort_desc
            else -> R.mipmap.ic_sort_asc
        }
        iconView.setImageResource(iconRes)
    }

    private fun refreshList() {
        // Page 1 makes the response replace the list rather than append to it.
        currentPage = 1
        hasNext = false
        requestData()
    }

    fun requestData() {
        // 只处理最近一次请求的结果
        val requestId = ++listRequestId
        // Snapshot of the page this request asks for, so the callback picks replace or append by
        // it even if the shared counter changes in the meantime.
        val currentPage = currentPage
        loading = true

        val params = HashMap<String, Any?>()
        params["sort"] = sortField
        params["order"] = sortOrder
        params["page"] = currentPage
        params["per_page"] = 10

        VideoRequest(
            request
        ) { it, isRequest ->
            if (requestId != listRequestId) {
                return@VideoRequest
            }
            // Done before the success check, so a failed request still ends loading and stops the
            // refresh spinner.
            loading = false
            cancelRefresh(viewBind?.swipeLoadRefresh)
            if (!isRequest) {
                return@VideoRequest
            }
            val data = JsonTools.getData(it, "data")

            val recyclerX = JsonTools.getList(data, "list")
            if (currentPage == 1) {
                mAdapter.submitList(JsonTools.toLists(recyclerX))
            } else {
                mAdapter.addAll(JsonTools.toLists(recyclerX))
            }

            // Set on each successful response as the placeholder for an empty list, enabled by
            // isStateViewEnable in init.
            mAdapter.stateView = (
                AppView.setEmptyView(
                    activity,
                    "暂无视频",
                    "",
                    R.mipmap.ic_no_transaction_details
                )
            )
            getPagesNo(data!!)
        }.requestData(
            49,
            params
        )
    }
}

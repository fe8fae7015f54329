/*
 * Shows the user's saved video drafts in a paged grid, where a manage mode lets drafts be selected
 * and deleted in bulk. requestList fetches one page, and handleListResponse either replaces the
 * list (page 1) or appends to it, then works out the next page and whether more exist. A
 * generation counter makes any response from a superseded request be ignored. While a delete runs,
 * paging and selection changes are blocked. After a successful delete the list reloads from page
 * 1, and the screen closes if no drafts remain.
 */
package com.welratix.mingqu.activity.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.add.CameraRecordPreviewActivity
import com.welratix.mingqu.adapter.mine.VideoDraftAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityVideoDraftBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager

/**
 * 功 能：草稿箱
 */
class VideoDraftActivity : BaseActivity<ActivityVideoDraftBinding>() {
    private val mAdapter =
        VideoDraftAdapter(arrayListOf())

    //是否在管理状态
    private var isManage = false

    //是否全选
    private var isCheckedAll = false

    /**
     * True from the moment a page request is sent until its matching response is handled or the
     * request is invalidated; blocks a second page load in the meantime.
     */
    private var isListRequesting = false

    /**
     * Set while the delete call is in flight; click handlers, scroll paging and requestList all
     * check it and do nothing while it is set.
     */
    private var isDeleteRequesting = false

    /**
     * One-shot flag: set after a successful delete and consumed by the next handled list response,
     * which closes the screen if the reloaded list is empty; a failed request clears it.
     */
    private var finishIfReloadEmpty = false
    /**
     * Bumped by invalidateListRequest; each request captures the current value, and a response
     * whose value no longer matches is dropped.
     */
    private var listRequestGeneration = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * When the activity is reused with EXTRA_REFRESH_LIST set to true, it leaves manage mode and
     * reloads from page 1; setIntent makes later getIntent calls return this intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.getBooleanExtra(EXTRA_REFRESH_LIST, false)) {
            setManageMode(false)
            requestList(refresh = true)
        }
    }

    private fun init() {
        // Without a binding the list is still requested, but no listeners or views are set up.
        val v = viewBind ?: run {
            requestList(refresh = true)
            return
        }
        setTopBar(v.rlTitle)
        v.ivBack.setOnClickListener { finish() }
        mAdapter.isStateViewEnable = true
        // In manage mode a tap toggles selection, unless a delete is running. Otherwise it opens
        // the draft, but only when its "id" parses to a positive Long.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (isManage && !isDeleteRequesting) {
                mAdapter.toggleSelection(position)
            } else if (!isManage) {
                val id = JsonTools.getDataStr(mAdapter.items.getOrNull(position), "id")
                    .toLongOrNull()
                if (id != null && id > 0) {
                    CameraRecordPreviewActivity.openDraft(this, id)
                } else {
                    ToastTool.setCenterToast("草稿数据异常，请刷新后重试")
                }
            }
        }
        mAdapter.setOnSelectionChanged { selectedCount, allSelected ->
            updateSelectionState(selectedCount, allSelected)
        }

        val rv = v.rvVideo
        rv.adapter = mAdapter
        RecyclerViewTool.setGridLayoutManager(rv, activity, 3, 3)
        val manager = rv.layoutManager as QuickGridLayoutManager
        // Loads the next page only once scrolling stops past the preload threshold, and only while
        // more pages exist and no list or delete request is running.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisible = manager.findLastVisibleItemPosition()
                    val preloadNum = AppView.getPreloadNum(manager.itemCount)
                    if (lastVisible > preloadNum &&
                        hasNext &&
                        !isListRequesting &&
                        !isDeleteRequesting
                    ) {
                        requestList()
                    }
                }
            }
        })

        v.tvManage.setOnClickListener {
            if (!isDeleteRequesting) {
                setManageMode(!isManage)
            }
        }
        v.layoutChecked.setOnClickListener {
            if (!isDeleteRequesting) {
                mAdapter.setAllSelected(!mAdapter.isAllSelected())
            }
        }
        v.tvSubmit.setOnClickListener {
            if (!isDeleteRequesting) {
                showDeleteConfirmDialog()
            }
        }

        setManageMode(false)
        requestList(refresh = true)
    }

    /**
     * Every switch, on or off, clears the selection, so the selection never carries over between
     * sessions.
     */
    private fun setManageMode(enabled: Boolean) {
        isManage = enabled
        mAdapter.setManageMode(enabled)
        mAdapter.clearSelection()
        val v = viewBind ?: return
        v.tvManage.text = if (enabled) "取消" else "管理"
        v.layoutManager.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    private fun updateSelectionState(selectedCount: Int, allSelected: Boolean) {
        isCheckedAll = allSelected
        val v = viewBind ?: return
        v.tvTitle.text = if (isManage) {
            "已选择${selectedCount}个"
        } else {
            "草稿箱"
        }
        v.ivChecked.setImageResource(
            if (isCheckedAll) R.mipmap.ic_draft_all_checked else R.mipmap.ic_draft_all_unchecked
        )
        // Submit stays disabled with nothing selected or while a delete is running, and is drawn
        // at half opacity when disabled.
        v.tvSubmit.isEnabled = selectedCount > 0 && !isDeleteRequesting
        v.tvSubmit.alpha = if (v.tvSubmit.isEnabled) 1f else 0.5f
    }

    private fun showDeleteConfirmDialog() {
        val selectedIds = mAdapter.getSelectedIds()
        if (selectedIds.isEmpty()) {
            ToastTool.setCenterToast("请选择要删除的草稿")
            return
        }
        // Every selected id must parse as Int; for example ["12","x"] yields [12], the sizes
        // differ, and the delete is refused.
        val ids = selectedIds.mapNotNull { it.toIntOrNull() }
        if (ids.size != selectedIds.size) {
            ToastTool.setCenterToast("草稿数据异常，请刷新后重试")
            return
        }
        val bean = DialogBean(
            1,
            "确定删除选中的${ids.size}个草稿吗?",
            "",
            "确定",
            "取消",
            true
        )
        HintDialog.horizontalDialog(activity, bean, object : HintDialog.HintBack {
            override fun onSure(str: String) {
                // Only the callback value "0" starts the delete; the flag check stops a second tap
                // from sending a duplicate request.
                if ("0" == str && !isDeleteRequesting) {
                    requestDelete(ids)
                }
            }
        })
    }

    private fun requestDelete(selectedIds: List<Int>) {
        // Invalidating first makes any in-flight page response be discarded, so it cannot re-add
        // drafts that are about to be deleted.
        invalidateListRequest()
        isDeleteRequesting = true
        updateSelectionState(selectedIds.size, mAdapter.isAllSelected())
        val map = hashMapOf<String, Any?>("ids" to selectedIds)
        VideoRequest(request) { json, success ->
            isDeleteRequesting = false
            if (success) {
                // The deleted items are removed locally right away; the refresh that follows then
                // reconciles the list with the server.
                mAdapter.removeItemsByIds(selectedIds.map { it.toString() })
                ToastTool.setCenterToast("删除成功")
                finishIfReloadEmpty = true
                requestList(refresh = true)
            } else {
                // A failure with an empty JSON body also cancels any pending close-on-empty.
                if (json.isEmpty()) {
                    finishIfReloadEmpty = false
                }
                updateSelectionState(mAdapter.getSelectedIds().size, mAdapter.isAllSelected())
            }
        }.requestData(38, map)
    }

    private fun requestList(refresh: Boolean = false) {
        // A refresh resets paging and clears the in-flight flag through invalidation, so it is
        // never blocked by an older page request. A non-refresh call returns early while another
        // request is running.
        if (refresh) {
            invalidateListRequest()
            currentPage = 1
            hasNext = false
        }
        if (isListRequesting || isDeleteRequesting) {
            return
        }

        val generation = listRequestGeneration
        val page = currentPage
        val map = hashMapOf<String, Any?>(
            "page" to page,
            "per_page" to PAGE_SIZE
        )
        isListRequesting = true
        VideoRequest(request) { json, result ->
            handleListResponse(json, result, page, generation)
        }.requestData(36, map)
    }

    private fun invalidateListRequest() {
        listRequestGeneration++
        isListRequesting = false
    }

    private fun handleListResponse(
        json: JSONObject,
        result: Boolean,
        requestedPage: Int,
        generation: Int
    ) {
        // Stale response: e.g. a refresh raised the generation from 3 to 4, so this reply tagged 3
        // is ignored.
        if (generation != listRequestGeneration) {
            return
        }
        if (!result) {
            finishIfReloadEmpty = false
            isListRequesting = false
            return
        }
        val data = JsonTools.getData(json, "data")
        val list = JsonTools.toLists(JsonTools.getList(data, "list"))
        // Falls back to the requested page when "current_page" is missing, not numeric, or not
        // positive.
        val responseCurrentPage = (if (data.containsKey("current_page")) {
            JsonTools.getDataInt(data, "current_page").toIntOrNull()?.takeIf { it > 0 }
        } else {
            null
        }) ?: requestedPage
        val isFirstPage = responseCurrentPage == 1
        // If everything was selected before a later page is appended, the new items are selected
        // too; otherwise the selection is trimmed to items that still exist.
        val shouldKeepAllSelected = !isFirstPage && mAdapter.isAllSelected()
        val total = if (data.containsKey("total")) {
            JsonTools.getDataInt(data, "total").toIntOrNull()
        } else {
            null
        }

        if (isFirstPage) {
            mAdapter.submitList(list)
        } else {
            mAdapter.addAll(list)
        }
        if (shouldKeepAllSelected) {
            mAdapter.setAllSelected(true)
        } else {
            mAdapter.reconcileSelection()
        }

        // The empty view is created only once, on the first empty first page.
        if (isFirstPage && mAdapter.items.isEmpty() && mAdapter.stateView == null) {
            mAdapter.stateView = (
                AppView.setEmptyView(
                    activity,
                    "暂无草稿",
                    "",
                    R.mipmap.ic_no_work
                )
            )
        }

        val responseHasNext = responseHasNext(data)
        // Precedence is has_next, then total, then a full-page guess. With PAGE_SIZE 15 and
        // neither field present, 15 items gives true and 9 gives false. With total 30 and 30 items
        // loaded, it gives false. An empty page always ends paging.
        hasNext = when {
            responseHasNext != null -> responseHasNext
            total != null -> mAdapter.items.size < total
            else -> list.size >= PAGE_SIZE
        } && list.isNotEmpty()
        // The next request asks for the page after the one the server reports, not the one that
        // was requested.
        currentPage = responseCurrentPage + 1
        isListRequesting = false
        if (finishIfReloadEmpty) {
            finishIfReloadEmpty = false
            if (mAdapter.items.isEmpty()) {
                finish()
            }
        }
    }

    /**
     * Returns true for "1"/"true" and false for "0"/"false", ignoring case and surrounding spaces;
     * a missing or other value returns null so the caller uses its fallbacks.
     */
    private fun responseHasNext(data: JSONObject): Boolean? {
        if (!data.containsKey("has_next")) {
            return null
        }
        return when (JsonTools.getDataStr(data, "has_next").trim().lowercase()) {
            "1", "true" -> true
            "0", "false" -> false
            else -> null
        }
    }

    companion object {
        /**
         * Sent as per_page and used by the full-page guess for whether more pages exist.
         */
        private const val PAGE_SIZE = 15
        const val EXTRA_REFRESH_LIST = "refresh_list"

        /**
         * 跳转
         */
        fun onNewIntent(context: FragmentActivity) {
            // Starts the activity without EXTRA_REFRESH_LIST, so if an existing instance is reused
            // it is not reloaded.
            context.startActivity(Intent(context, VideoDraftActivity::class.java))
        }
    }
}

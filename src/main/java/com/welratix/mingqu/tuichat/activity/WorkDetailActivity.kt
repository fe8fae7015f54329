/*
 * Shows one work on a full-screen detail page, using an id and optional review context passed in
 * intent extras. onCreate reads the extras and builds a WorkPlayerView bound to the layout, then
 * requests the work by id. When that succeeds, the returned JSON gets the extras merged in, goes
 * into a one-item adapter list and is handed to the player view. Shared VideoData fields are
 * pointed at this page's player so other code drives it; onResume points them back once the detail
 * has loaded, and onDestroy clears them.
 */
package com.welratix.mingqu.tuichat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.video.WorkListAdapter
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.TuiActivityWorkDetailBinding
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.system.WorkDetailSystemBars
import com.welratix.mingqu.viewmodel.video.WorkPlayerView

class WorkDetailActivity : BaseActivity<TuiActivityWorkDetailBinding>() {

    /**
     * Starts empty; showWorkDetail fills it with exactly one item and gives it to the player view.
     */
    private val workListAdapter = WorkListAdapter(mutableListOf())

    private var workPlayerView: WorkPlayerView? = null
    private var workId = ""
    /**
     * Stays -1 when the extra is absent, which leaves out the review fields in showWorkDetail.
     */
    private var checkType = -1
    private var aggregateId = ""
    private var parentCommentId = ""
    private var latestUsers = ""
    /**
     * Set only at the end of showWorkDetail, so onResume reclaims shared VideoData state only
     * after the list is attached.
     */
    private var detailLoaded = false
    private var showPublishTime = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        workId = intent.getStringExtra(EXTRA_WORK_ID).orEmpty()
        checkType = intent.getIntExtra(EXTRA_CHECK_TYPE, -1)
        aggregateId = intent.getStringExtra(EXTRA_AGGREGATE_ID).orEmpty()
        parentCommentId = intent.getStringExtra(EXTRA_PARENT_COMMENT_ID).orEmpty()
        latestUsers = intent.getStringExtra(EXTRA_LATEST_USERS).orEmpty()
        showPublishTime = intent.getBooleanExtra(EXTRA_SHOW_PUBLISH_TIME, false)
        // Returning before initView means no player is created, so onPause and onDestroy see a
        // null workPlayerView and skip their player calls.
        if (workId.isBlank()) {
            ToastTool.setCenterToast("作品不存在")
            finish()
            return
        }
        initView()
        requestWorkDetail()
    }

    private fun initView() {
        WorkDetailSystemBars.applyDetailDark(activity)
        viewBind?.run {
            setTopBar(ivBack)
            ivBack.setOnClickListener { closePage() }
            // The player view draws on the shared VideoData.commonVodPlayers pool, and its layout
            // views are assigned before initPlayer and initWorkDetailData run.
            workPlayerView = WorkPlayerView(activity, VideoData.commonVodPlayers).apply {
                rlView = rlWorkDetail
                workDetailRecycleView = recycleWorkDetail
                initPlayer()
                initWorkDetailData()
            }
            // Claims shared video state before the request returns, so anything reading VideoData
            // during loading targets this page at index 0.
            VideoData.videoType = 0
            VideoData.workPlayerView = workPlayerView
            VideoData.videoIndex = 0
        }
    }

    private fun requestWorkDetail() {
        val param = hashMapOf<String, Any?>()
        param["works_id"] = workId
        // On failure, an empty response shows the generic network message, otherwise the server's
        // own message; either way the page closes.
        VideoRequest(request) { json, success ->
            if (success) {
                showWorkDetail(DataRequest.getData(json))
            } else {
                ToastTool.setCenterToast(if (json.isEmpty()) "网络错误，请稍后重试" else DataRequest.getMsg(json))
                finish()
            }
        }.requestData(6, param)
    }

    private fun showWorkDetail(workData: JSONObject) {
        // An empty data object leaves nothing to show, so the page closes as it does for a blank
        // id.
        if (workData.isEmpty()) {
            ToastTool.setCenterToast("作品不存在")
            finish()
            return
        }
        if (showPublishTime) {
            workData["show_publish_time"] = 1
        }
        // Review-related extras are only attached for check types 0 to 2
        if (checkType >= 0 && checkType < 3) {
            workData["checkType"] = checkType
            if (aggregateId.isNotEmpty()) workData["aggregate_id"] = aggregateId
            if (parentCommentId.isNotEmpty()) workData["parent_comment_id"] = parentCommentId
            if (latestUsers.isNotEmpty()) workData["latest_users"] = latestUsers
        }
        // Prefers the server's id; if the response has no "id", getDataStr yields empty and the
        // intent's workId is used instead.
        val realWorkId = JsonTools.getDataStr(workData, "id").ifEmpty { workId }
        VideoData.workId = realWorkId
        VideoData.videoType = 0
        VideoData.workPlayerView = workPlayerView
        VideoData.videoIndex = 0
        // A single-element list, so the work always sits at position 0, which matches the start
        // index passed to setWorkDetails.
        workListAdapter.submitList(mutableListOf(workData))
        workPlayerView?.run {
            this.workListAdapter = this@WorkDetailActivity.workListAdapter
            addWorkDetail()
            setWorkDetails(0, 4)
        }
        detailLoaded = true
    }

    override fun onResume() {
        super.onResume()
        WorkDetailSystemBars.applyDetailDark(activity)
        if (detailLoaded) {
            VideoData.workPlayerView = workPlayerView
            VideoData.videoType = 0
            // Restores the index the player was on, or 0 when there is no player.
            VideoData.videoIndex = workPlayerView?.videoIndex ?: 0
            workPlayerView?.onCommonDetailHostResume()
        }
    }

    override fun onPause() {
        // Hook runs before super.onPause, while the activity is still fully resumed.
        workPlayerView?.onCommonDetailHostPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Cleared only while it still points here, so a newer page that has since taken over
        // VideoData keeps its player.
        if (VideoData.workPlayerView === workPlayerView) {
            VideoData.workPlayerView = null
        }
        workPlayerView?.run {
            // Runs before the reference is nulled below, since the safe call would skip it
            // afterwards.
            tabPlayer(videoIndex, -1)
            releaseWork()
        }
        workPlayerView = null
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Goes through closePage so the detail view is hidden before finishing, the same as
        // tapping the back icon.
        closePage()
    }

    /**
     * System bars are styled by WorkDetailSystemBars in initView and onResume instead.
     */
    override fun shouldApplyDefaultSystemBars(): Boolean = false

    private fun closePage() {
        workPlayerView?.hideWorkDetail()
        finish()
    }

    companion object {
        private const val EXTRA_WORK_ID = "work_id"
        private const val EXTRA_CHECK_TYPE = "check_type"
        private const val EXTRA_AGGREGATE_ID = "aggregate_id"
        private const val EXTRA_PARENT_COMMENT_ID = "parent_comment_id"
        private const val EXTRA_LATEST_USERS = "latest_users"
        private const val EXTRA_SHOW_PUBLISH_TIME = "show_publish_time"

        fun onNewIntent(
            context: Context,
            workId: String,
            checkType: Int = -1,
            aggregateId: String = "",
            parentCommentId: String = "",
            latestUsers: String = "",
            showPublishTime: Boolean = false
        ) {
            // Blank ids are dropped without starting anything; others are trimmed, so " 42 "
            // arrives as "42".
            if (workId.isBlank()) return
            context.startActivity(
                Intent(context, WorkDetailActivity::class.java)
                    .putExtra(EXTRA_WORK_ID, workId.trim())
                    .putExtra(EXTRA_CHECK_TYPE, checkType)
                    .putExtra(EXTRA_AGGREGATE_ID, aggregateId)
                    .putExtra(EXTRA_PARENT_COMMENT_ID, parentCommentId)
                    .putExtra(EXTRA_LATEST_USERS, latestUsers)
                    .putExtra(EXTRA_SHOW_PUBLISH_TIME, showPublishTime)
            )
        }

        fun onNewIntent(
            context: FragmentActivity,
            workId: String,
            checkType: Int = -1,
            aggregateId: String = "",
            parentCommentId: String = "",
            latestUsers: String = "",
            showPublishTime: Boolean = false
        ) {
            // The cast selects the Context overload; without it the call would resolve to this
            // same overload and recurse.
            onNewIntent(context as Context, workId, checkType, aggregateId, parentCommentId, latestUsers, showPublishTime)
        }
    }
}

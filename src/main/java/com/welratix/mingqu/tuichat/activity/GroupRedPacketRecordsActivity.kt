/*
 * Shows a year's received group red packet records as a paged list, with totals above the list and
 * a bottom-sheet year picker. load sends a year/page request, and its callback goes either to
 * handleResult, which validates and merges rows into the RecordsState ViewModel and re-renders, or
 * to showLoadFailure. A generation counter goes up on every reset load, so stale network,
 * list-commit and friend-remark callbacks discard themselves. The pending* fields carry the latest
 * request's flags from load to handleResult. The year and scroll offset survive recreation through
 * the saved-state bundle, while rows and totals live in the ViewModel.
 */
package com.welratix.mingqu.tuichat.activity

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Space
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnNextLayout
import androidx.core.view.doOnPreDraw
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityGroupRedPacketRecordsBinding
import com.welratix.mingqu.databinding.DialogGroupRedPacketYearBinding
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tuichat.adapter.GroupRedPacketFooterAdapter
import com.welratix.mingqu.tuichat.adapter.GroupRedPacketRecordAdapter
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.scwang.smart.refresh.layout.simple.SimpleBoundaryDecider
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper
import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.time.Year
import java.time.ZoneId

/** 展示用户收到的群红包分页记录、汇总信息和年度筛选。 */
class GroupRedPacketRecordsActivity : BaseActivity<ActivityGroupRedPacketRecordsBinding>() {

    /**
     * Keys for the saved-state bundle; PAGE_SIZE is sent as per_page on every request.
     */
    companion object {
        private const val PAGE_SIZE = 20
        private const val STATE_YEAR = "records_year"
        private const val STATE_SCROLL_Y = "records_scroll_y"

        @JvmStatic
        fun start(activity: FragmentActivity) {
            activity.startActivity(Intent(activity, GroupRedPacketRecordsActivity::class.java))
        }
    }

    /**
     * Kept through ViewModelProvider so rows, totals, page and remarks outlive configuration
     * changes. Null totals mean no load has succeeded yet, and showLoadFailure relies on that.
     * year starts as the current year in the Asia/Shanghai zone.
     */
    class RecordsState : ViewModel() {
        var year: Int = Year.now(ZoneId.of("Asia/Shanghai")).value
        var rows: List<JSONObject> = emptyList()
        var totalCoin: Long? = null
        var packetCount: Long? = null
        var bestLuckCount: Long? = null
        var page: Int = 0
        var hasMore = false
        /**
         * Sender user id to non-blank friend remark; withRemark reads it to replace sender names.
         */
        val remarks = mutableMapOf<Long, String>()
    }

    /**
     * Lazy so the provider is first queried from onCreate, once the activity is attached, not
     * during construction.
     */
    private val state by lazy {
        ViewModelProvider(this)[RecordsState::class.java]
    }
    private val records = GroupRedPacketRecordAdapter { openDetail(it) }
    private val footer = GroupRedPacketFooterAdapter(16f)
    private var yearDialog: BottomSheetDialog? = null
    private var loading = false
    /**
     * Nullable so the first updateHeader call always applies colours.
     */
    private var headerCollapsed: Boolean? = null
    /**
     * Scroll offset from the saved bundle; the next position-preserving load consumes it once.
     */
    private var restoreScroll: Int? = null
    /**
     * Captured by each request and compared in its callbacks; a newer reset makes older results
     * no-ops.
     */
    internal var generation = 0
    /**
     * Blocks repeated taps from opening several detail screens until onComplete resets it.
     */
    private var openingDetail = false
    /**
     * Skips the first onResume, because onCreate already starts a load.
     */
    private var resumed = false
    private var pendingReset = false
    private var pendingPreservePosition = false
    private var pendingScroll: Int? = null
    /**
     * Set when a result is submitted; whichever comes first, onListChanged or the submitList
     * commit callback, clears it and runs updateFooter once.
     */
    private var pendingFooterUpdate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            state.year = it.getInt(STATE_YEAR, state.year)
            // A restored scroll offset is only applied by the position-preserving load below.
            restoreScroll = it.getInt(STATE_SCROLL_Y, 0)
        }
        initView()
        renderSummary()
        records.submitList(state.rows)
        // Rows already in the ViewModel mean a recreation, so the list is kept and a fresh page 1
        // is merged in front of it.
        load(reset = true, preservePosition = state.rows.isNotEmpty())
    }

    private fun initView() {
        viewBind?.apply {
            // Edge-to-edge layout; the listener pads only the bottom by the system-bar inset.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
                root.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
                insets
            }
            tvTitle.text = "收到的红包"
            setTopBar(ivBack)
            ivBack.setOnClickListener { finish() }
            setTopBar(layoutContent)
            window.statusBarColor = Color.TRANSPARENT
            scrollRecords.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
                updateHeader()
            })
            // Runs once before the first draw so the header colour matches a restored scroll
            // offset.
            scrollRecords.doOnPreDraw { updateHeader() }
            // Pull-to-refresh is off; load-more stays disabled until updateFooter enables it from
            // hasMore.
            refreshRecords.setEnableRefresh(false)
            refreshRecords.setEnableLoadMore(false)
            refreshRecords.setEnableAutoLoadMore(false)
            refreshRecords.setEnableLoadMoreWhenContentNotFull(true)
            refreshRecords.setEnableOverScrollDrag(true)
            refreshRecords.setEnableOverScrollBounce(true)
            refreshRecords.setScrollBoundaryDecider(object : SimpleBoundaryDecider() {
                override fun canRefresh(content: View?) = false
            })
            refreshRecords.setEnableScrollContentWhenLoaded(false)
            // The refresh footer is an empty 56dp Space, so the load-more gesture shows nothing;
            // status text goes to the footer adapter row.
            refreshRecords.setRefreshFooter(
                RefreshFooterWrapper(Space(activity)),
                LinearLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(56f),
            )
            refreshRecords.setOnLoadMoreListener {
                // Ends the gesture at once when a load is running or no pages remain.
                if (loading || !state.hasMore) refreshRecords.finishLoadMore() else load(reset = false)
            }
            layoutYear.setOnClickListener { showYears() }
            btnRetry.setOnClickListener { load(reset = true) }
            recyclerRecords.layoutManager = LinearLayoutManager(activity)
            records.onListChanged = {
                if (pendingFooterUpdate) {
                    pendingFooterUpdate = false
                    updateFooter()
                }
            }
            // Records first, then the single footer row.
            recyclerRecords.adapter = ConcatAdapter(records, footer)
            val divider = ColorDrawable(getColor(R.color.color_5_1C1C1E))
            val dividerMargin = SizeUtils.dp2px(16f)
            val dividerSize = SizeUtils.dp2px(1f)
            // Draws a 1dp line, inset 16dp on both sides, at the top of every record row except
            // position 0. It skips footer rows and adds translationY so lines follow item
            // animations.
            recyclerRecords.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun onDraw(
                    canvas: Canvas, parent: RecyclerView, state: RecyclerView.State,
                ) {
                    for (index in 0 until parent.childCount) {
                        val child = parent.getChildAt(index)
                        val holder = parent.getChildViewHolder(child)
                        if (holder.bindingAdapter !== records || holder.bindingAdapterPosition <= 0) continue
                        val top = (child.top + child.translationY).toInt()
                        divider.setBounds(
                            parent.paddingLeft + dividerMargin,
                            top,
                            parent.width - parent.paddingRight - dividerMargin,
                            top + dividerSize,
                        )
                        divider.draw(canvas)
                    }
                }
            })
            // Holds back RecyclerView state restoration until rows have arrived.
            records.stateRestorationPolicy =
                RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
            footer.onClick = { load(reset = false) }
        }
    }

    private fun ActivityGroupRedPacketRecordsBinding.updateHeader() {
        // Scroll offset at which the summary's bottom passes under the title bar. Example: content
        // top 0, summary bottom 300, title bottom 100 gives collapse at scrollY 200 or more.
        val distance = scrollRecords.scrollY - (
                layoutContent.top + layoutSummary.bottom - rlTitle.bottom
                )
        val collapsed = distance >= 0
        // Colours change only on a state flip, not on every scroll tick.
        if (headerCollapsed == collapsed) return
        headerCollapsed = collapsed
        rlTitle.setBackgroundColor(if (collapsed) getColor(R.color.color_F6) else Color.TRANSPARENT)
        window.statusBarColor = if (collapsed) getColor(R.color.color_F6) else Color.TRANSPARENT
    }

    override fun onResume() {
        super.onResume()
        // On later resumes, such as returning from a detail screen, page 1 is refetched and kept
        // rows and scroll are preserved.
        if (resumed) load(reset = true, preservePosition = true)
        resumed = true
    }

    private fun renderSummary() = viewBind?.apply {
        tvYear.text = state.year.toString()
        // Null totals render as empty text.
        tvTotal.text = state.totalCoin?.toString().orEmpty()
        tvCount.text = state.packetCount?.toString().orEmpty()
        tvBestCount.text = state.bestLuckCount?.toString().orEmpty()
    }

    private fun load(reset: Boolean, preservePosition: Boolean = false) {
        // Next-page loads need an idle state and more pages. A reset always proceeds, and bumping
        // generation makes any in-flight response drop out.
        if (!reset && (loading || !state.hasMore)) return
        if (reset) generation++
        val year = state.year
        // A reset asks for page 1; otherwise, for example after page 2, it asks for page 3.
        val page = if (reset) 1 else state.page + 1
        pendingReset = reset
        pendingPreservePosition = preservePosition
        // A saved bundle offset wins over the current scroll position.
        pendingScroll = if (preservePosition) {
            restoreScroll ?: viewBind?.scrollRecords?.scrollY
        } else null
        restoreScroll = null
        loading = true
        pendingFooterUpdate = false
        // Stops any running load-more gesture so it can't start a page load during the reset.
        if (reset) viewBind?.refreshRecords?.run {
            finishLoadMore()
            setEnableLoadMore(false)
        }
        // A plain reset, such as a year change or retry, clears everything to the top and shows
        // the busy state.
        if (reset && !preservePosition) {
            viewBind?.scrollRecords?.fling(0)
            viewBind?.scrollRecords?.scrollTo(0, 0)
            state.rows = emptyList()
            state.totalCoin = null
            state.packetCount = null
            state.bestLuckCount = null
            state.page = 0
            state.hasMore = false
            records.submitList(emptyList())
            renderSummary()
            footer.text = ""
            showState("加载中…", busy = true)
        } else if (!reset) {
            footer.text = "加载中…"
        }
        val params = HashMap<String, Any>()
        params["year"] = year
        params["page"] = page
        params["per_page"] = PAGE_SIZE
        // Business errors are not toasted by the request layer; showLoadFailure reports them here.
        request.setBusinessErrorToastEnabled(false)
        val requestGeneration = generation
        QsRequest(
            request,
        ) { root, success ->
            if (requestGeneration != generation) return@QsRequest
            if (!success) showLoadFailure() else handleResult(requestGeneration, year, page, root)
        }.requestData(17, params)
    }

    private fun handleResult(
        requestGeneration: Int,
        requestYear: Int,
        page: Int,
        root: JSONObject,
    ) {
        // The pending fields belong to the latest load, which is this request because stale
        // generations return early.
        val reset = pendingReset
        val preservePosition = pendingPreservePosition
        val preservedScroll = pendingScroll
        pendingScroll = null
        val data = DataRequest.getData(root)
        val total = JsonTools.getDataStr(data, "total_coin").toLongOrNull()
        val packets = JsonTools.getDataStr(data, "packet_count").toLongOrNull()
        val luck = JsonTools.getDataStr(data, "best_luck_count").toLongOrNull()
        // A response counts only with code 0, an echoed year equal to the requested one, a list
        // array, three numeric totals and has_next. Anything else goes through the failure path.
        val valid = JsonTools.getDataStr(root, "code").toIntOrNull() == 0 &&
                JsonTools.getDataStr(data, "year").toIntOrNull() == requestYear &&
                data["list"] is JSONArray && total != null && packets != null &&
                luck != null && data["has_next"] != null
        if (!valid) {
            showLoadFailure()
            return
        }
        loading = false
        val loaded = JsonTools.toLists(JsonTools.getList(data, "list"))
        // distinctBy keeps the first copy of each packet_id. On a preserved reset, fresh page-1
        // rows win: kept [5,4,3] plus loaded [6,5] gives [6,5,4,3]. On append it drops rows
        // repeated by shifted pages.
        val merged = (if (reset) {
            if (preservePosition) loaded + state.rows else loaded
        } else state.rows + loaded)
            .distinctBy { JsonTools.getDataInt(it, "packet_id").toLong() }
            .map(::withRemark)
        state.rows = merged
        state.totalCoin = total
        state.packetCount = packets
        state.bestLuckCount = luck
        state.hasMore = JsonTools.getDataBool(data, "has_next")
        // A preserved reset keeps the furthest page, at least 1, so the next load continues from
        // there. Example: page 3 stays 3 and the next request is page 4.
        state.page = if (reset && preservePosition) state.page.coerceAtLeast(1) else
            page
        renderSummary()
        pendingFooterUpdate = true
        // Footer and scroll are updated once the diff is committed; the generation check drops
        // commits from superseded loads.
        records.submitList(merged) {
            if (requestGeneration != generation) return@submitList
            if (pendingFooterUpdate) {
                pendingFooterUpdate = false
                updateFooter()
            }
            // Only resets restore the scroll, to the preserved offset or to 0. requestLayout
            // forces the layout pass that doOnNextLayout waits for.
            viewBind?.scrollRecords?.takeIf { reset }?.apply {
                doOnNextLayout {
                    if (requestGeneration == generation)
                        scrollTo(0, preservedScroll ?: 0)
                }
                requestLayout()
            }
        }
        if (merged.isEmpty()) {
            showState("本年度暂无收到的红包")
        } else viewBind?.layoutState?.visibility = View.GONE
        // Only the newly loaded rows are checked for friend remarks.
        resolveRemarks(loaded, requestGeneration)
    }

    private fun showLoadFailure() {
        loading = false
        pendingScroll = null
        viewBind?.refreshRecords?.finishLoadMore(false)
        viewBind?.refreshRecords?.setEnableLoadMore(state.hasMore)
        // Null totals mean nothing is on screen yet, so the full-screen retry state shows.
        // Otherwise data stays visible with a toast, and page loads also show the message in the
        // footer.
        if (state.totalCoin == null) {
            showState("红包记录加载失败，请重试", retry = true)
        } else {
            ToastTool.setCenterToast("红包记录加载失败，请重试")
            if (!pendingReset) footer.text = "红包记录加载失败，请重试"
        }
    }

    private fun updateFooter() {
        // "No more" appears only once all pages are loaded and more than 10 rows exist; with 8
        // rows the footer stays blank.
        footer.text = if (state.hasMore || state.rows.size <= 10) "" else "没有更多了～"
        viewBind?.refreshRecords?.finishLoadMore()
        viewBind?.refreshRecords?.setEnableLoadMore(state.hasMore)
    }

    private fun showState(message: String, busy: Boolean = false, retry: Boolean = false) {
        viewBind?.apply {
            // Plain messages such as the empty text sit near the top with a 120dp margin, while
            // busy and retry states are centred with 16dp.
            val center = !busy && !retry
            layoutState.gravity = if (center) Gravity.CENTER_HORIZONTAL or Gravity.TOP else Gravity.CENTER
            (tvState.layoutParams as LinearLayout.LayoutParams).topMargin = SizeUtils.dp2px(if (center) 120f else 16f)
            // Reassigning the layout params requests a relayout, so the changed margin takes
            // effect.
            tvState.layoutParams = tvState.layoutParams
            layoutState.visibility = View.VISIBLE
            progressLoading.visibility = if (busy) View.VISIBLE else View.GONE
            tvState.text = message
            btnRetry.visibility = if (retry) View.VISIBLE else View.GONE
        }
    }

    private fun openDetail(row: JSONObject) {
        if (openingDetail) return
        openingDetail = true
        // onComplete clears the guard whichever way the detail open ends.
        GroupRedPacketDetailActivity.open(
            this,
            JsonTools.getDataInt(row, "packet_id").toLong(),
            fromRecords = true,
            network = request,
            onComplete = { openingDetail = false },
        )
    }

    private fun showYears() {
        // The years run from 2022 to the current year, clamped to 2100; in 2024 that gives [2022,
        // 2023, 2024].
        val current = Year.now(ZoneId.of("Asia/Shanghai")).value.coerceIn(2022, 2100)
        val years = (2022..current).toList()
        val dialogBinding =
            DialogGroupRedPacketYearBinding.inflate(layoutInflater)
        val dialog = AppDialog.createBottomSheet(
            this,
            R.style.GroupRedPacketYearDialogTheme,
            WindowManager.LayoutParams.MATCH_PARENT,
            dialogBinding.root,
        ).also { yearDialog = it }
        dialogBinding.pickerYear.apply {
            minValue = 0
            maxValue = years.lastIndex
            displayedValues = years.map { "${it}年" }.toTypedArray()
            wrapSelectorWheel = false
            // The picker works on list indices. A year missing from the list gives -1, which
            // becomes 0, the first year.
            value = years.indexOf(state.year).coerceAtLeast(0)
        }
        dialogBinding.tvCancel.setOnClickListener { dialog.dismiss() }
        dialogBinding.tvConfirm.setOnClickListener {
            val selected = years[dialogBinding.pickerYear.value]
            dialog.dismiss()
            // Choosing the year already shown does not reload.
            if (selected != state.year) {
                state.year = selected
                load(reset = true)
            }
        }
        // Clears the reference so onDestroy only dismisses a live dialog.
        dialog.setOnDismissListener { yearDialog = null }
        dialog.show()
        // Behaviour is set after show, so the sheet opens fully expanded and can't be dragged.
        dialog.behavior.apply {
            isDraggable = false
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        dialog.window?.setDimAmount(0.3f)
    }

    private fun withRemark(row: JSONObject): JSONObject {
        val userId = JsonTools.getDataInt(row, "sender_user_id").toLong()
        val remark = state.remarks[userId] ?: return row
        // Returns a new object with sender_nick_name replaced, leaving the loaded row as it was;
        // rows without a cached remark are returned as is.
        return JSONObject().apply {
            putAll(row)
            put("sender_nick_name", remark)
        }
    }

    private fun resolveRemarks(rows: List<JSONObject>, requestGeneration: Int) {
        // Only positive, uncached, distinct ids are queried. Ids without a remark are never
        // cached, so later loads ask for them again.
        val userIds = rows.map { JsonTools.getDataInt(it, "sender_user_id").toLong() }
            .filter { it > 0 && it !in state.remarks }
            .distinct()
        if (userIds.isEmpty()) return
        V2TIMManager.getFriendshipManager().getFriendsInfo(
            userIds.map { "u_$it" },
            object : V2TIMValueCallback<List<V2TIMFriendInfoResult>?> {
                override fun onSuccess(results: List<V2TIMFriendInfoResult>?) {
                    runOnUiThread {
                        // The callback can arrive after the screen finishes or after a reset, and
                        // then does nothing.
                        if (isFinishing || isDestroyed || requestGeneration != generation) return@runOnUiThread
                        (results ?: emptyList()).filter { it.resultCode == 0 }.forEach { result ->
                            val friendInfo = result.friendInfo ?: return@forEach
                            val userId = friendInfo.userID.removePrefix("u_").toLongOrNull() ?: return@forEach
                            val remark = friendInfo.friendRemark.orEmpty()
                            if (remark.isNotBlank()) state.remarks[userId] = remark
                        }
                        // All stored rows are remapped, not only this batch, so rows merged
                        // earlier also get the new remarks.
                        state.rows = state.rows.map(::withRemark)
                        records.submitList(state.rows)
                    }
                }

                override fun onError(code: Int, desc: String?) {}
            },
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(STATE_YEAR, state.year)
        // The scroll offset goes into the bundle and comes back through restoreScroll.
        outState.putInt(STATE_SCROLL_Y, viewBind?.scrollRecords?.scrollY ?: 0)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        yearDialog?.dismiss()
        // Detaching the adapter lets the RecyclerView release its views before the activity goes
        // away.
        viewBind?.recyclerRecords?.adapter = null
        super.onDestroy()
    }
}

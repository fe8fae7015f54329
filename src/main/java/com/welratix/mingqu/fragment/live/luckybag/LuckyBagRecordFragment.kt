/*
 * Shows one live session's lucky bag records as a paged list under a summary header. Arguments
 * from newInstance are read in onViewCreated, and init sets up the list, its scroll paging and its
 * item clicks. The first onResume asks LiveRequest for page 1, and each reply reaches
 * handleRecords, which either replaces or extends the adapter's list and refreshes the summary.
 * Adapter countdowns are restarted on resume and released on pause and view destruction. Record
 * details open only through a dialog passed to bindDialog beforehand.
 */
package com.welratix.mingqu.fragment.live.luckybag

import androidx.core.view.isVisible
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.live.luckybag.LuckyBagRecordAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.FragmentLuckyBagRecordBinding
import com.welratix.mingqu.dialog.live.luckybag.LuckyBagDialog
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LuckyBagTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.TextViewUtils

class LuckyBagRecordFragment : BaseFragment<FragmentLuckyBagRecordBinding>() {

    private var liveId: String = ""
    /**
     * Any value other than "session" shows the cumulative summary label.
     */
    private var scope: String = "cumulative"
    private var luckyBagDialog: LuckyBagDialog? = null
    private val recordAdapter = LuckyBagRecordAdapter()
    private var liveRequest: LiveRequest? = null
    /**
     * Makes sure only the first onResume of a view loads data. onDestroyView resets it, so a
     * recreated view loads again.
     */
    private var isLoaded = false

    /**
     * Without this call, luckyBagDialog stays null and clicking a record does nothing.
     */
    fun bindDialog(dialog: LuckyBagDialog) {
        luckyBagDialog = dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        liveId = arguments?.getString("live_id").orEmpty()
        // A missing or empty scope argument falls back to "cumulative".
        scope = arguments?.getString("scope").orEmpty().ifEmpty { "cumulative" }

        init()
    }

    override fun onResume() {
        super.onResume()
        // Later resumes skip the reload and only restart the countdowns that onPause released.
        if (!isLoaded) {
            requestRecords(true)
        } else {
            recordAdapter.syncCountdown()
        }
    }

    override fun onPause() {
        super.onPause()
        recordAdapter.releaseCountdown()
    }

    override fun onDestroyView() {
        // Cancelling here stops a late reply from updating this view after it is gone.
        liveRequest?.cancel()
        liveRequest = null
        isLoaded = false
        recordAdapter.releaseCountdown()
        super.onDestroyView()
    }

    private fun init() {
        viewBind?.apply {
            rvLuckyBagRecord.apply {
                RecyclerViewTool.setLinearLayoutManager(this, requireActivity(), 8)
                adapter = recordAdapter
                val layoutManager = layoutManager as LinearLayoutManager

                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                            // Loads the next page when scrolling stops within the last two rows.
                            // With 10 items, a last visible index of 8 or more triggers it, but
                            // only while hasNext is true.
                            if (lastVisibleItemPosition >= recordAdapter.items.size - 2 && hasNext) {
                                requestRecords(false)
                            }
                        }
                    }
                })
            }

            recordAdapter.apply {
                isStateViewEnable = true
                setOnItemClickListener { _, _, position ->
                    val item = getItem(position)
                    // The status value is parsed from text, and an unparsable value counts as 0.
                    // Only status 2 opens the detail.
                    val status = JsonTools.getDataInt(item, "status").toIntOrNull() ?: 0
                    if (status == 2) {
                        val luckyBagId = JsonTools.getDataInt(item, "lucky_bag_id")
                        luckyBagDialog?.showLuckyBagDetail(luckyBagId)
                    }
                }
            }
        }
    }

    private fun requestRecords(isRefresh: Boolean) {
        if (isRefresh) currentPage = 1
        // This is set before any reply arrives, so a failed first load is not retried on the next
        // resume.
        isLoaded = true
        // Only the newest request can deliver results, so a slow older page cannot overwrite a
        // refresh.
        liveRequest?.cancel()
        liveRequest = LiveRequest(requireActivity()) { data, isSuccess ->
            if (isSuccess && viewBind != null) {
                handleRecords(data)
            }
        }.apply {
            val params: HashMap<String, Any> = hashMapOf(
                "live_record_id" to liveId,
                "page" to currentPage,
                "per_page" to 10,
                "scope" to scope,
            )
            requestData(62, params)
        }
    }

    private fun handleRecords(data: JSONObject) {
        val list = JsonTools.toLists(JsonTools.getList(data, "list"))
        bindSummary(JsonTools.getData(data, "summary"))
        recordAdapter.apply {
            // Page 1 replaces the list with ongoing bags pinned first. Later pages are appended as
            // they arrive, without pinning.
            if (currentPage == 1) {
                submitList(LuckyBagTool.pinOngoingFirst(list))
                // When the fragment is not resumed, the next onResume syncs the countdowns
                // instead.
                if (isResumed) syncCountdown()
            } else {
                addAll(list)
            }
            stateView = AppView.setEmptyView(requireActivity(), "暂无福袋记录", "发放福袋即可看到福袋记录", -1)
        }
        getPagesNo(data)
    }

    private fun bindSummary(summary: JSONObject) {
        viewBind?.apply {
            // The summary block is hidden when the response has no summary fields.
            layoutRecordSummary.isVisible = !summary.isEmpty()
            tvSummaryLaunchLabel.text = if (scope == "session") "本场发起" else "累计发起"
            val launch = JsonTools.getDataInt(summary, "launch_count")
            val participants = JsonTools.getDataInt(summary, "participant_count")
            val paidCoin = JsonTools.getDataInt(summary, "paid_coin")
            // Only the number is enlarged to size 24. For launch "12", the text "12次" gets the
            // span over characters 0 to 2, and "次" keeps its normal size.
            tvSummaryLaunch.text = TextViewUtils.setSpanSize("${launch}次", 24, 0, launch.length)
            tvSummaryParticipant.text = TextViewUtils.setSpanSize("${participants}人", 24, 0, participants.length)
            tvSummaryPaid.text = TextViewUtils.setSpanSize("${paidCoin}鸣钻", 24, 0, paidCoin.length)
        }
    }

    companion object {
        /**
         * The arguments stored here are read back in onViewCreated.
         */
        fun newInstance(liveId: String, scope: String = "cumulative") =
            LuckyBagRecordFragment().apply {
                arguments = Bundle().apply {
                    putString("live_id", liveId)
                    putString("scope", scope)
                }
            }
    }
}

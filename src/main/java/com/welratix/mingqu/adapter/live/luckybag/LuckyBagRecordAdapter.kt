/*
 * Binds lucky-bag record rows from JSON: start time, status text, participant count, totals, and a
 * second stats row that appears only for finished records. syncCountdown finds the first ongoing
 * record and draws its status once. If time remains, it runs a CountDownTimer that redraws only
 * that row's status TextView every second through refreshOngoingStatus. countdownIndex and
 * countdownTimer are the shared state, and releaseCountdown clears both. syncCountdown calls
 * releaseCountdown first, so callers re-sync after changing items and release when the list is
 * torn down.
 */
package com.welratix.mingqu.adapter.live.luckybag

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LuckyBagTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * 红包记录列表：每个 Item 展示状态与统计数据。
 *
 * 第一条进行中的记录按秒刷新状态文案。
 *
 * 倒计时期间仅刷新对应 Item 的状态文案，不触发整列表重排。
 */
class LuckyBagRecordAdapter(data: MutableList<JSONObject> = arrayListOf()) :
    BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {

    /** 当前参与倒计时的 Item 下标，-1 表示没有 */
    private var countdownIndex = -1
    /**
     * Holds the running timer so it can be cancelled later; null while no countdown runs.
     */
    private var countdownTimer: CountDownTimer? = null

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JSONObject?) {
        val titleTime = LuckyBagTool.formatStartedAt(JsonTools.getDataStr(item, "started_at"))
        //设置开始时间
        holder.setText(R.id.tv_record_started, titleTime)
        //设置状态
        val status = JsonTools.getDataInt(item, "status")
        // getDataInt yields a string here. A missing or non-numeric refund_coin becomes 0, which
        // selects the "actual paid" branch further down.
        val refundCoin = JsonTools.getDataInt(item, "refund_coin").toIntOrNull() ?: 0
        holder.getView<TextView>(R.id.tv_record_status)
            .let {
                // The last argument is whether this record counts as ongoing. refreshOngoingStatus
                // always passes true for the row it tracks.
                LuckyBagTool.bindRecordStatus(
                    it, status, refundCoin, JsonTools.getDataStr(item, "draw_at"),
                    LuckyBagTool.isOngoing(status)
                )
            }
        // 统计数据
        val statFrozen = JsonTools.getDataInt(item, "frozen_coin_format")
        val statWinnerCount = JsonTools.getDataInt(item, "winner_count")
        val statActualWinners = JsonTools.getDataInt(item, "actual_winner_count")
        val statParticipant = JsonTools.getDataInt(item, "participant_count_format")
        val statActualPaid = JsonTools.getDataInt(item, "actual_paid_coin_format")
        holder.setText(R.id.tv_record_participant, "${statParticipant}人已参与")
        setDataCount(holder.getView(R.id.tv_stat_total), statFrozen, "鸣钻")
        val rowResult = holder.getView<View>(R.id.layout_stat_row2)
        val tvResultLabel = holder.getView<TextView>(R.id.tv_stat_winner_label)
        val tvResult = holder.getView<TextView>(R.id.tv_stat_winner)

        // Ongoing records and status "3" hide the second stats row. The winner quota is still
        // written into tvResult under the "中奖名额" label.
        if (LuckyBagTool.isOngoing(status) || status == "3") {
            rowResult.visibility = View.GONE
            setDataCount(tvResult, statWinnerCount, "个")
            tvResultLabel.text = "中奖名额"
        } else {
            rowResult.visibility = View.VISIBLE
            setDataCount(tvResult, "$statActualWinners/$statWinnerCount", "人")
            setDataCount(holder.getView(R.id.tv_stat_join), statParticipant, "人")
            tvResultLabel.text = "中奖结果"
            val tvPaidOrRefund = holder.getView<TextView>(R.id.tv_stat_paid_or_refund)
            // A positive refund takes precedence over the paid amount. For example, refund_coin
            // "50" shows 50 under "退回鸣钻" instead of the actual paid coins.
            if (refundCoin > 0) {
                // 有退款：显示退回的鸣钻
                setDataCount(tvPaidOrRefund, refundCoin.toString(), "鸣钻")
                holder.setText(R.id.tv_stat_paid_or_refund_label, "退回鸣钻")
            } else {
                // 无退款：显示实际发放的鸣钻
                setDataCount(tvPaidOrRefund, statActualPaid, "鸣钻")
                holder.setText(R.id.tv_stat_paid_or_refund_label, "实际发放")
            }
        }
        //参与目标
        holder.setText(R.id.tv_tag_target, LuckyBagTool.joinTargetText(JsonTools.getDataInt(item, "join_target")))
        //参与条件
        holder.setText(R.id.tv_tag_condition, LuckyBagTool.joinConditionTag(JsonTools.getDataInt(item, "join_condition"), JsonTools.getDataStr(item, "password")))
    }

    /**
     * All stat values go through LuckyBagTool.spanCount, which pairs the number with its unit
     * text.
     */
    private fun setDataCount(
        tv: TextView,
        data: String,
        unit: String
    ) {
        tv.text = LuckyBagTool.spanCount(data, unit)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_lucky_bag_record, parent)
    }

    /** 开始/重启倒计时：定位进行中的第一条并按照其剩余毫秒 tick。 */
    fun syncCountdown() {
        releaseCountdown()
        // Only the first ongoing record is tracked. Any later ongoing records show only the status
        // drawn at bind time.
        countdownIndex = items.indexOfFirst {
            LuckyBagTool.isOngoing(JsonTools.getDataInt(it, "status"))
        }
        if (countdownIndex < 0) return
        val remaining = LuckyBagTool.remainingMillis(JsonTools.getDataStr(items[countdownIndex], "draw_at"))
        // The status is redrawn before the remaining-time check, so a draw time that has already
        // passed still gets one update without a timer.
        refreshOngoingStatus()
        if (remaining <= 0) return
        // The timer ticks every 1000 ms for the remaining duration. For example, 5500 ms yields
        // ticks roughly once per second, then onFinish redraws the row a final time.
        countdownTimer = object : CountDownTimer(remaining, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                refreshOngoingStatus()
            }

            override fun onFinish() {
                refreshOngoingStatus()
            }
        }.apply { start() }
    }

    fun releaseCountdown() {
        // The timer is cancelled before its reference is dropped, so no further ticks write into
        // rows. The index reset makes refreshOngoingStatus a no-op.
        countdownTimer?.cancel()
        countdownTimer = null
        countdownIndex = -1
    }

    /** 仅刷新当前倒计时 Item 的状态 TextView，避免整表刷新。 */
    private fun refreshOngoingStatus() {
        val idx = countdownIndex
        val data = items.getOrNull(idx) ?: return
        // Reading recyclerView is guarded because it can throw while the adapter is not attached.
        // In that case the refresh is skipped.
        val rv = try { recyclerView } catch (_: Throwable) { null } ?: return
        // A row that is off screen has no holder, so it is skipped here. Its status is drawn by
        // onBindViewHolder when it scrolls back in.
        val holder = rv.findViewHolderForAdapterPosition(idx) as? QuickViewHolder ?: return
        val statusView = holder.getView<TextView>(R.id.tv_record_status)
        val status = JsonTools.getDataInt(data, "status")
        val refund = JsonTools.getDataInt(data, "refund_coin").toIntOrNull() ?: 0
        LuckyBagTool.bindRecordStatus(
            statusView, status, refund,
            JsonTools.getDataStr(data, "draw_at"), true
        )
    }
}

/*
 * Counts down a live-ban wait in one-second ticks, writing the remaining time, formatted by
 * dialog.formatCountDownTime, into the ban dialog's start-time and continue-live labels.
 */
package com.welratix.mingqu.dialog.live.start

import android.os.CountDownTimer
import android.widget.TextView
import com.welratix.mingqu.R
import com.liys.dialoglib.LDialog

internal class LiveBanCountDownTimer(
    millisInFuture: Long,
    private val dialog: StartLiveDialog,
    private val banDialog: LDialog,
    private val continueLiveBtn: TextView
) : CountDownTimer(millisInFuture, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        val timeText = dialog.formatCountDownTime(millisUntilFinished)
        banDialog.setText(R.id.tv_start_time, "${timeText}后可点击继续直播")
        banDialog.setText(R.id.tv_continue_live, "${timeText}继续直播")
    }

    /**
     * When time runs out, both labels switch to their final text and the continue button becomes
     * clickable.
     */
    override fun onFinish() {
        banDialog.setText(R.id.tv_start_time, "点击继续直播 可继续进行正常直播")
        banDialog.setText(R.id.tv_continue_live, "继续直播")
        continueLiveBtn.isClickable = true
    }
}

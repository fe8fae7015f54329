/*
 * Runs a CountDownTime of 60 that writes the remaining value into the resend label each tick, then
 * re-enables the label with a retry prompt.
 */
package com.welratix.mingqu.dialog.property

import android.widget.TextView
import com.welratix.mingqu.tool.time.CountDownTime

class BankSmsCountDownTimer(private val tvResend: TextView) : CountDownTime(60) {
    override fun onTick(millisUntilFinished: Long) {
        tvResend.text = "${millisUntilFinished}秒后可重新获取短信"
    }

    override fun onFinish() {
        tvResend.isEnabled = true
        tvResend.text = "重新获取短信"
    }
}

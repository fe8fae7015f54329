/*
 * Counts down a pay-password retry lockout, rewriting the error hint each tick with text from
 * payDialog.formatPayPasswordRetryMessage.
 */
package com.welratix.mingqu.dialog.property

import com.welratix.mingqu.R
import com.welratix.mingqu.tool.time.CountDownTime
import com.liys.dialoglib.LDialog

class PayPasswordRetryCountDown(
    millisInFuture: Long,
    private val payDialog: PayDialog,
    private val dialog: LDialog,
    private val message: String,
) : CountDownTime(millisInFuture) {

    override fun onTick(millisUntilFinished: Long) {
        val passwordDialog = payDialog.passwordDialog
        // Ticks do nothing while the password dialog is missing or hidden.
        if (passwordDialog == null || !passwordDialog.isShowing) return
        // A remainder of zero or less is handled like the finish: the hint is set through setGone
        // instead of showing formatted text.
        if (millisUntilFinished <= 0L) {
            dialog.setGone(R.id.tv_error_hint, false)
            return
        }
        val text = payDialog.formatPayPasswordRetryMessage(message, millisUntilFinished)
        dialog.setText(R.id.tv_error_hint, text)
    }

    override fun onFinish() {
        val passwordDialog = payDialog.passwordDialog
        if (passwordDialog != null && passwordDialog.isShowing) {
            dialog.setGone(R.id.tv_error_hint, false)
        }
        // Clears the shared reference only if it still points to this timer, so a newer countdown
        // stored there stays in place.
        if (payDialog.payPasswordCountDown === this) {
            payDialog.payPasswordCountDown = null
        }
    }
}

/*
 * Handles a hint dialog result during a live ban: on "0" it cancels the shared countdown,
 * dismisses the ban dialog and reports code 6 through configCallback.
 */
package com.welratix.mingqu.dialog.live.start

import android.os.CountDownTimer
import com.welratix.mingqu.dialog.common.HintDialog
import kotlin.jvm.internal.Ref

internal class LiveBanHintBack(
    private val countDownTimer: Ref.ObjectRef<CountDownTimer?>,
    private val dialog: StartLiveDialog
) : HintDialog.HintBack {
    override fun onSure(str: String) {
        if (str == "0") {
            countDownTimer.element?.cancel()
            dialog.liveBanDialog?.dismiss()
            dialog.configCallback?.onSure(6, "")
        }
    }
}

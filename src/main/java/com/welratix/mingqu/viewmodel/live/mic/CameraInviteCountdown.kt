/*
 * Reschedules itself on the decor view every second until the dialog closes or the
 * elapsed-realtime deadline passes.
 */
package com.welratix.mingqu.viewmodel.live.mic

import android.os.SystemClock
import android.view.View
import com.welratix.mingqu.R
import com.liys.dialoglib.LDialog

/** 摄像头邀请：显示并刷新拒绝倒计时；到期后自动关闭弹窗。 */
internal class CameraInviteCountdown(
    private val invitation: LDialog,
    private val deadline: Long,
    private val decor: View
) : Runnable {
    override fun run() {
        // A closed dialog ends the loop.
        if (!invitation.isShowing) return
        val remainingMs = deadline - SystemClock.elapsedRealtime()
        if (remainingMs <= 0L) {
            invitation.dismiss()
            return
        }
        // Rounds up, so 1001 ms left shows 2s and 1000 ms shows 1s.
        val seconds = (remainingMs + 999L) / 1000L
        invitation.setText(R.id.tv_link_invite_reject, "拒绝${seconds}s")
        decor.postDelayed(this, 1000L)
    }
}

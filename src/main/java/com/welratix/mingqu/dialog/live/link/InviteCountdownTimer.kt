/*
 * A CountDownTimer that ticks each second, rewriting the invite reject label with
 * inviteRejectText, and at the end dismisses the invite dialog through the module. Both callbacks
 * do nothing unless that dialog is still showing.
 */
package com.welratix.mingqu.dialog.live.link

import android.os.CountDownTimer

import com.welratix.mingqu.R

class InviteCountdownTimer(
    millisInFuture: Long,
    private val module: LiveLinkDialogModule
) : CountDownTimer(millisInFuture, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        if (module.inviteDialog?.isShowing == true) {
            module.inviteDialog?.setText(R.id.tv_link_invite_reject, module.inviteRejectText(millisUntilFinished))
        }
    }

    override fun onFinish() {
        if (module.inviteDialog?.isShowing == true) {
            module.dismissInviteDialog()
        }
    }
}

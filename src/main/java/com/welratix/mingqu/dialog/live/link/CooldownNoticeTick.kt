/*
 * A once-per-second Runnable that refreshes the cooldown notice. It dismisses the dialog when
 * cooldownRemainSeconds reaches zero and stops when the generation changes or the dialog is
 * replaced or hidden.
 */
package com.welratix.mingqu.dialog.live.link

import com.liys.dialoglib.LDialog

class CooldownNoticeTick(
    private val generation: Int,
    private val module: LiveLinkDialogModule,
    private val targetDialog: LDialog
) : Runnable {
    override fun run() {
        if (generation != module.cooldownNoticeTickGeneration || module.cooldownNoticeDialog !== targetDialog || !targetDialog.isShowing) {
            return
        }
        // Dismissal happens before any rebinding, so a zero or negative remainder never gets
        // drawn.
        if (module.cooldownRemainSeconds() <= 0) {
            targetDialog.dismiss()
            return
        }
        module.bindCooldownNotice(targetDialog)
        module.activity.window.decorView.postDelayed(this, 1000)
    }
}

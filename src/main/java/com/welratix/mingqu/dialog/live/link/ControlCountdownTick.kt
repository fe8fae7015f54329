/*
 * A self-rescheduling Runnable that calls bindControlLabels once per second. It stops once the
 * generation changes, the module's dialog is replaced, or the dialog is hidden.
 */
package com.welratix.mingqu.dialog.live.link

import android.view.View
import com.welratix.mingqu.R
import com.liys.dialoglib.LDialog

class ControlCountdownTick(
    private val generation: Int,
    private val module: LiveLinkDialogModule,
    private val targetDialog: LDialog
) : Runnable {
    override fun run() {
        if (generation != module.controlCountdownGeneration || module.dialog !== targetDialog || !targetDialog.isShowing) {
            return
        }
        module.bindControlLabels(targetDialog)
        // Scheduling runs through the title view's handler, so ticks depend on that view staying
        // attached.
        targetDialog.getView<View>(R.id.tv_title).postDelayed(this, 1000)
    }
}

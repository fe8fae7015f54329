/*
 * Wraps an LDialog as a no-argument action that dismisses it.
 */
package com.welratix.mingqu.viewmodel.live.mic

import com.liys.dialoglib.LDialog

internal class DismissRetryInviteAction(private val dialog: LDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}

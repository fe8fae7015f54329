/*
 * Function value whose invocation dismisses the held LDialog.
 */
package com.welratix.mingqu.viewmodel.live.mic

import com.liys.dialoglib.LDialog

internal class MainGuestInviteDismissAction(private val dialog: LDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}

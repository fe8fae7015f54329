/*
 * Function value that forwards an enabled flag to the main-guest invite dialog's
 * setActionsEnabled.
 */
package com.welratix.mingqu.viewmodel.live.mic

import com.welratix.mingqu.dialog.live.link.GuestMainGuestInviteDialog

internal class MainGuestInviteActionsToggle(private val dialog: GuestMainGuestInviteDialog) :
    (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        dialog.setActionsEnabled(enabled)
    }
}

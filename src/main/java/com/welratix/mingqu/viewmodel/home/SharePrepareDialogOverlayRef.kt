/*
 * Calls LiveDetailView's prepareDialogOverlay whenever this no-argument function is invoked.
 */
package com.welratix.mingqu.viewmodel.home

internal class SharePrepareDialogOverlayRef(private val receiver: LiveDetailView) : () -> Unit {
    override fun invoke() {
        receiver.prepareDialogOverlay()
    }
}

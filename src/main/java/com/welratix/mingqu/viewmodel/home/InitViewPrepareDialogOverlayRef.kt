/*
 * Calls LiveDetailView.prepareDialogOverlay whenever this no-argument function object is invoked.
 */
package com.welratix.mingqu.viewmodel.home

internal class InitViewPrepareDialogOverlayRef(private val receiver: LiveDetailView) : () -> Unit{
    override fun invoke() {
        receiver.prepareDialogOverlay()
    }
}

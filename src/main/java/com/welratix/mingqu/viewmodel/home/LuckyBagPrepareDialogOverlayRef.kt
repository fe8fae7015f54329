/*
 * Function object whose invoke simply calls LiveDetailView.prepareDialogOverlay on the held
 * receiver.
 */
package com.welratix.mingqu.viewmodel.home

internal class LuckyBagPrepareDialogOverlayRef(private val receiver: LiveDetailView) : () -> Unit{
    override fun invoke() {
        receiver.prepareDialogOverlay()
    }
}

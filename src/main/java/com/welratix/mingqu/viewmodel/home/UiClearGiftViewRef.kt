/*
 * Calls LiveDetailView.clearGiftView each time this no-argument function value is invoked.
 */
package com.welratix.mingqu.viewmodel.home

internal class UiClearGiftViewRef(private val receiver: LiveDetailView) : () -> Unit {
    override fun invoke() {
        receiver.clearGiftView()
    }
}

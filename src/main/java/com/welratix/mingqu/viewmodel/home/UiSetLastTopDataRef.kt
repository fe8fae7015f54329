/*
 * Invokes LiveDetailView.setLastTopData each time this no-argument function value is run.
 */
package com.welratix.mingqu.viewmodel.home

internal class UiSetLastTopDataRef(private val receiver: LiveDetailView) : () -> Unit {
    override fun invoke() {
        receiver.setLastTopData()
    }
}

/*
 * Lets callers invoke LiveDetailView.hostBack through a plain no-argument function value.
 */
package com.welratix.mingqu.viewmodel.home

internal class SessionHostBackRef(private val receiver: LiveDetailView) : () -> Unit {
    override fun invoke() {
        receiver.hostBack()
    }
}

/*
 * Lets callers trigger LiveDetailView.setupIMMessageHandler through a plain no-argument function
 * value.
 */
package com.welratix.mingqu.viewmodel.home

internal class SessionSetupIMMessageHandlerRef(private val receiver: LiveDetailView) : () -> Unit {
    override fun invoke() {
        receiver.setupIMMessageHandler()
    }
}

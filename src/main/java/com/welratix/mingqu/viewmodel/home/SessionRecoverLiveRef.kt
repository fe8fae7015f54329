/*
 * Calls LiveDetailView.recoverLive whenever this no-argument function object is invoked.
 */
package com.welratix.mingqu.viewmodel.home

internal class SessionRecoverLiveRef(private val receiver: LiveDetailView) : () -> Unit{
    override fun invoke() {
        receiver.recoverLive()
    }
}

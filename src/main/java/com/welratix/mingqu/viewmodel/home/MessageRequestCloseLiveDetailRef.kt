/*
 * Passes its Boolean flag straight to LiveDetailView.requestCloseLiveDetail as a (Boolean) -> Unit
 * callback.
 */
package com.welratix.mingqu.viewmodel.home

internal class MessageRequestCloseLiveDetailRef(private val receiver: LiveDetailView) : (Boolean) -> Unit{
    override fun invoke(p1: Boolean) {
        receiver.requestCloseLiveDetail(p1)
    }
}

/*
 * No-argument function object that calls LiveDetailView.showHostLeave on its held receiver.
 */
package com.welratix.mingqu.viewmodel.home

internal class SessionShowHostLeaveRef(private val receiver: LiveDetailView) : () -> Unit{
    override fun invoke() {
        receiver.showHostLeave()
    }
}

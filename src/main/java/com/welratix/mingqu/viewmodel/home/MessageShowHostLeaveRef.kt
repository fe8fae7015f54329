/*
 * Calls LiveDetailView.showHostLeave on each invoke of this no-argument function object.
 */
package com.welratix.mingqu.viewmodel.home

internal class MessageShowHostLeaveRef(private val receiver: LiveDetailView) : () -> Unit{
    override fun invoke() {
        receiver.showHostLeave()
    }
}

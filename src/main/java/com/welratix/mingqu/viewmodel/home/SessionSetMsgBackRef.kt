/*
 * Forwards each Int and String pair, in order, to LiveDetailView.setMsgBack.
 */
package com.welratix.mingqu.viewmodel.home

internal class SessionSetMsgBackRef(private val receiver: LiveDetailView) : (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) {
        receiver.setMsgBack(p1, p2)
    }
}

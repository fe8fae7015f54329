/*
 * Forwards the given String unchanged to LiveDetailView.userMess as a (String) -> Unit callback.
 */
package com.welratix.mingqu.viewmodel.home

internal class DialogActionUserMessRef(private val receiver: LiveDetailView) : (String) -> Unit{
    override fun invoke(p1: String) {
        receiver.userMess(p1)
    }
}

/*
 * Passes the Int and String arguments, in order, to LiveDetailView.handleLiveDialogAction and
 * returns nothing.
 */
package com.welratix.mingqu.viewmodel.home

internal class InitLiveSetHandleLiveDialogActionRef(private val receiver: LiveDetailView) : (Int, String) -> Unit{
    override fun invoke(p1: Int, p2: String) {
        receiver.handleLiveDialogAction(p1, p2)
    }
}

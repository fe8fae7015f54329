/*
 * Forwards both Boolean arguments, in order, to LiveDetailView.updateFollow through a two-argument
 * function type.
 */
package com.welratix.mingqu.viewmodel.home

internal class DialogActionUpdateFollowRef(private val receiver: LiveDetailView) : (Boolean, Boolean) -> Unit{
    override fun invoke(p1: Boolean, p2: Boolean) {
        receiver.updateFollow(p1, p2)
    }
}
